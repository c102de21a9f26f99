/*
 * Tells whether a string is both non-null and non-empty.
 */
package com.calbevex.easytouch.evo.utils;

public class StringUtils {

	public static boolean isNotNull(String str) {
		// A whitespace-only string counts as not null.
		if (str != null && !str.equals("")) 
			return true;
		else
			return false;
	}

}
