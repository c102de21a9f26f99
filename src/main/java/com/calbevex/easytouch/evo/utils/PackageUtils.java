/*
 * Package helpers that read this app's manifest meta-data and build an uninstall intent for a
 * named package.
 */
package com.calbevex.easytouch.evo.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

public class PackageUtils {

	public static Bundle getMetaData(Context context) {
        Bundle metaData = null;
		try {
            // Looks up this app's own package with GET_META_DATA so that info.metaData is filled
            // in.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getApplicationInfo().packageName, 
                    PackageManager.GET_META_DATA);
            metaData = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
		// Null when the lookup fails or the manifest declares no meta-data, so callers must check.
		return metaData;
	}
	
	public static Intent getDeletePackageIntent(String pacakgeName) {
		// For example "com.foo" gives the URI package:com.foo, which ACTION_DELETE uses to choose
		// the package.
		Uri packageURI = Uri.parse("package:" + pacakgeName);
		Intent intent = new Intent(Intent.ACTION_DELETE, packageURI);
		return intent;
	}
}
