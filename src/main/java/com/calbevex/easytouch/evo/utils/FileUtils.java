/*
 * Copies an input stream into a new file in 8 KB chunks until read stops returning bytes.
 */
package com.calbevex.easytouch.evo.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

	/**
	 * Writes the whole stream to the file. The stream is left open for the caller to close.
	 */
	public static void copyFile(InputStream is, File file) throws IOException {
		OutputStream os = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int length;
			while ((length = is.read(buffer)) > 0) {
				os.write(buffer, 0, length);
			}
			os.flush();
		} finally {
			os.close();
		}
	}
}
