package com.norverix.exveritas.application;

import android.app.Application;

import com.norverix.exveritas.database.DBAdapter;

/**
 * The application. It opens the local database once, and every screen reads it from here.
 */
public class Exveritas extends Application {

    public DBAdapter dbAdapter;

    @Override
    public void onCreate() {
        super.onCreate();
        dbAdapter = new DBAdapter(getApplicationContext());
    }
}
