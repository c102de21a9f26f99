/*
 * Reads a boolean DEBUG flag from the application's own manifest meta-data, answering false
 * whenever it cannot be read.
 */
package com.calbevex.easytouch.evo.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Debug {

    public static boolean isDebug(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getApplicationInfo().packageName, 
                    PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) {
                // Bundle.getBoolean gives false when the key is missing or is not a boolean.
                return metaData.getBoolean("DEBUG");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached when meta-data is absent or the package lookup fails, so both cases count as not
        // debug.
        return false;
    }
}
