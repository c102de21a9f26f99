/*
 * Converts usable bytes on external storage to whole megabytes, rounding down: 3,670,016 bytes
 * gives 3.
 */
package com.calbevex.easytouch.evo.utils;

import android.os.Environment;

public class StorageUtils {

	/**
	 * Free space of the external storage in megabytes; 0 when it cannot be read.
	 */
	public static long getExternalStorageFreeSize() {
		return Environment.getExternalStorageDirectory().getUsableSpace() / (1024 * 1024);
	}
}
