/*
 * Network helpers: a connection check, plus a POST and a GET method that share one executor. Each
 * request builds a new client with the configured timeouts, runs the request, returns the body
 * text or an empty string for an error status, and then closes the client.
 */
package com.norverix.exveritas.communication;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norverix.exveritas.config.Keys;

import java.io.IOException;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.config.RequestConfig;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.CloseableHttpClient;
import cz.msebera.android.httpclient.impl.client.HttpClients;
import cz.msebera.android.httpclient.util.EntityUtils;

/**
 * Plain HTTP calls and the connection check.
 */
public class RestClient {

    /**
     * True when the active network is connected.
     */
    public static boolean checkConex(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return info != null && info.isConnected();
    }

    /**
     * Sends a POST with no body, so any data must already be in the URL.
     */
    public static String postDataEncryptNoError(String url) throws IOException {
        return execute(new HttpPost(url));
    }

    public static String getDataEncryptNoError(String url) throws IOException {
        return execute(new HttpGet(url));
    }

    /**
     * The response body, or "" on an HTTP error status.
     */
    private static String execute(HttpUriRequest request) throws IOException {
        // The timeouts come from Keys, in milliseconds as the client library expects.
        RequestConfig config = RequestConfig.custom()
                .setConnectTimeout(Keys.TIMEOUT_CONNECTION)
                .setSocketTimeout(Keys.TIMEOUT_SOCKET).build();
        CloseableHttpClient client = HttpClients.custom().setDefaultRequestConfig(config).build();
        try {
            HttpResponse response = client.execute(request);
            // For example, a 404 or 500 status yields "", while a connection failure or timeout
            // throws IOException to the caller.
            if (response.getStatusLine().getStatusCode() >= 400) {
                return "";
            }
            return EntityUtils.toString(response.getEntity());
        } finally {
            // The client is closed in finally, whether the call ends in a body, an error status or
            // an exception.
            client.close();
        }
    }
}
