/*
 * Keeps the logged-in account, the IEX code, a remembered-login flag, a demo flag, a cached JSON
 * database and the selected inspector in one private SharedPreferences file. Every accessor is
 * static, opens the file itself and, for setters, writes with a synchronous commit and returns
 * true. setUser and setIEXCode save the previous value and clear the ddbb_updated flag when the
 * value changes, and setDatabaseUpdate sets it again. getSyncRequestObject reads that flag, so
 * after an account change the server sync keeps using the previous credentials until
 * setDatabaseUpdate is called.
 */
package com.norverix.exveritas.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.norverix.exveritas.models.SyncRequestObject;

public class Configuration {
    private static final String TAG = "Configuration";

    /*
     * Guarda la ultima id del usuario al iniciar sesion por si tiene cambios en la app.
     */
    public static boolean setUser(Context c, String user, String password, String iex) {
        // Puts are queued on the editor and written together by the commit at the end. The
        // getEmail/getPass/getIEX reads below go to the stored file, so they still see the
        // previous account.
        SharedPreferences preferencias = c.getSharedPreferences("Exveritas", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferencias.edit();
        Log.d("change user", "last user " + getEmail(c) + " new user " + user + " last iex " + getIEX(c) + " new iex" + iex);
        // On first login the stored email is "", so any non-empty user counts as a change and
        // last_email is saved as "". getSyncRequestObject treats that as no previous account.
        if (!getEmail(c).equals(user) || !getIEX(c).equals(iex)) {
            //There are differences in user code, so an empty database would be downloaded.
            //Will be used as boolean to export the database
            Log.d("setuser", "last user " + getEmail(c));
            editor.putString("last_email", getEmail(c));
            editor.putString("last_pass", getPass(c));
            editor.putBoolean("ddbb_updated", false);
            Log.d("database upload", "false 1");
        }
        Log.d("setuser", "new user " + user);
        editor.putString("email", user);
        editor.putString("pass", password);
        // The code passed here is stored under iex_change, which getIEX reads. setIEXCode and
        // getIEXCode use the separate key iex.
        editor.putString("iex_change", iex);
        // The commit result is not checked; the method returns true in every case.
        editor.commit();
        return true;
    }

    public static boolean setIEXCode(Context c, String IEX) {
        SharedPreferences preferencias = c.getSharedPreferences("Exveritas", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferencias.edit();
        // The stored code defaults to "", so the first code ever set counts as a change: last_iex
        // becomes "" and ddbb_updated is cleared.
        if (!preferencias.getString("iex", "").equals(IEX)) {
            //There are differences in user code, so an empty database would be downloaded.
            //Will be used as boolean to export the database
            editor.putString("last_iex", preferencias.getString("iex", ""));
            Log.d("database upload", "false ");
            editor.putBoolean("ddbb_updated", false);
        }
        editor.putString("iex", IEX);
        editor.commit();
        return true;
    }

    public static boolean setRemainingUser(Context c, String user, String pass) {
        SharedPreferences preferencias = c.getSharedPreferences("Exveritas", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferencias.edit();
        // The flag and these credentials are read back by isRemainingUser, getUser_Name and
        // getUser_Pass.
        editor.putBoolean("user_saved", true);
        editor.putString("user_name", user);
        editor.putString("user_pass", pass);
        editor.commit();
        return true;
    }

    public static boolean DeleteRemainingUser(Context c) {
        SharedPreferences preferencias = c.getSharedPreferences("Exveritas", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferencias.edit();
        // Only the flag is cleared, so isRemainingUser returns false. The inspector goes back to
        // -1, the same default getCurrentInspector uses.
        editor.putBoolean("user_saved", false);
        editor.putInt("current_inspector", -1);
        editor.commit();
        return true;
    }


    public static boolean setDataBase(Context c, String json) {
        SharedPreferences preferencias = c.getSharedPreferences("Exveritas", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferencias.edit();
        // The whole database is kept as one JSON string; getDataBase returns "" if none was saved.
        editor.putString("database", json);
        editor.commit();
        return true;
    }

    public static boolean setDatabaseUpdate(Context c) {
        SharedPreferences preferencias = c.getSharedPreferences("Exveritas", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferencias.edit();
        // Marks the sync as done. After this, getSyncRequestObject switches to the current
        // credentials. last_email is left in place, but it is ignored while the flag is true.
        editor.putString("last_iex", "");
        editor.putBoolean("ddbb_updated", true);
        editor.commit();
        return true;
    }

    public static boolean setDemoUser(Context c) {
        SharedPreferences preferencias = c.getSharedPreferences("Exveritas", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferencias.edit();
        editor.putBoolean("user_demo", true);
        editor.commit();
        return true;
    }

    public static boolean DeleteDemoUser(Context c) {
        SharedPreferences preferencias = c.getSharedPreferences("Exveritas", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferencias.edit();
        editor.putBoolean("user_demo", false);
        editor.commit();
        return true;
    }

    public static String getEmail(Context c) {
        SharedPreferences preferencias = c.getSharedPreferences("Exveritas", Context.MODE_PRIVATE);
        return preferencias.getString("email", "");
    }

    public static String getPass(Context c) {
        SharedPreferences preferencias = c.getSharedPreferences("Exveritas", Context.MODE_PRIVATE);
        return preferencias.getString("pass", "");
    }

    public static String getIEX(Context c) {
        SharedPreferences preferencias = c.getSharedPreferences("Exveritas", Context.MODE_PRIVATE);
        return preferencias.getString("iex_change", "");
    }

    public static String getOldEmail(Context c) {
        SharedPreferences preferencias = c.getSharedPreferences("Exveritas", Context.MODE_PRIVATE);
        return preferencias.getString("last_email", "");
    }

    public static String getOldPass(Context c) {
        SharedPreferences preferencias = c.getSharedPreferences("Exveritas", Context.MODE_PRIVATE);
        return preferencias.getString("last_pass", "");
    }

    public static String getIEXCode(Context c) {
        SharedPreferences preferencias = c.getSharedPreferences("Exveritas", Context.MODE_PRIVATE);
        return preferencias.getString("iex", "");
    }


    public static String getDataBase(Context c) {
        SharedPreferences preferencias = c.getSharedPreferences("Exveritas", Context.MODE_PRIVATE);
        return preferencias.getString("database", "");
    }

    public static boolean isDatabaseUpdated(Context c) {
        SharedPreferences preferencias = c.getSharedPreferences("Exveritas", Context.MODE_PRIVATE);
        // Defaults to false, so a fresh install reports the database as not updated.
        return preferencias.getBoolean("ddbb_updated", false);
    }

    public static boolean isRemainingUser(Context c) {
        SharedPreferences preferencias = c.getSharedPreferences("Exveritas", Context.MODE_PRIVATE);
        return preferencias.getBoolean("user_saved", false);
    }

    public static String getUser_Name(Context c) {
        SharedPreferences preferencias = c.getSharedPreferences("Exveritas", Context.MODE_PRIVATE);
        return preferencias.getString("user_name", "");
    }

    public static String getUser_Pass(Context c) {
        SharedPreferences preferencias = c.getSharedPreferences("Exveritas", Context.MODE_PRIVATE);
        return preferencias.getString("user_pass", "");
    }

    public static boolean isDemoUser(Context c) {
        SharedPreferences preferencias = c.getSharedPreferences("Exveritas", Context.MODE_PRIVATE);
        return preferencias.getBoolean("user_demo", false);
    }

    /**
     * Get what inspector is the user seeing (default = -1)
     */
    public static int getCurrentInspector(Context c) {
        SharedPreferences preferencias = c.getSharedPreferences("Exveritas", Context.MODE_PRIVATE);
        return preferencias.getInt("current_inspector", -1);
    }

    /**
     * Set current_inspector to inspector
     */
    public static boolean setCurrentInspector(Context c, int inspector) {
        SharedPreferences preferencias = c.getSharedPreferences("Exveritas", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferencias.edit();
        editor.putInt("current_inspector", inspector);
        editor.commit();
        return true;
    }

    public static SyncRequestObject getSyncRequestObject(Context context){
        SyncRequestObject obj = new SyncRequestObject();
        // The IEX code always comes from the iex key, whichever credentials are chosen below.
        obj.setIEXCode(getIEXCode(context));
        // Example: account A is logged in, then B logs in. last_email becomes A and the flag
        // becomes false, so this object carries A's email and password until setDatabaseUpdate
        // runs.
        if(isDatabaseUpdated(context) || getOldEmail(context).equals("")) {
            //The database is updated, there is no change in the user or  user is entering the first time.
            obj.setEmail(getEmail(context));
            obj.setPassword(getPass(context));
        }else{
            obj.setEmail(getOldEmail(context));
            obj.setPassword(getOldPass(context));
        }

        return  obj;
    }

}
