/*
 * Static helpers for app-wide settings: a boolean store kept in one SharedPreferences file, the
 * folder path the app uses on external storage, and a channel string read from the package
 * metadata.
 */
package com.calbevex.easytouch.evo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.calbevex.easytouch.evo.utils.PackageUtils;

public class Config {

    public static final String URL_DATA_INTERFACE = "http://data.example";

    public static final int NOTIFICATION_ID_HIDE_CONTROL_CENTER = 88888;
    public static final int NOTIFICATION_ID_SCREEN_SHOT = 88889;

    public static SharedPreferences getDefaultSharedPreferences(Context context) {
        // Every getter and setter goes through this one file named "DATA", opened in multi-process
        // mode so that reads can see values other processes wrote.
        return context.getSharedPreferences("DATA", Context.MODE_MULTI_PROCESS);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        // commit writes to storage before it returns, so the caller waits for the write to finish.
        getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
    }

    public static String getExternalStorageDir() {
        // The folder is built from the external storage root; this only returns a path and does
        // not create the folder.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "EASYTOUCH";
    }

    public static String getUmengChannel(Context context) {
        // Reads the value from the metadata bundle that PackageUtils returns for this context.
        return PackageUtils.getMetaData(context).getString("UMENG_CHANNEL");
    }
}
