/*
 * Passes the online check to RestClient's active-network test.
 */
package com.norverix.exveritas.utils;

import android.content.Context;

import com.norverix.exveritas.communication.RestClient;

public class AppUtils {

    public static boolean isOnline(Context context) {
        return RestClient.checkConex(context);
    }
}
