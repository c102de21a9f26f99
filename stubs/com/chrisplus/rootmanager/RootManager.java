/*
 * Stand-in for the root-access library of a rooted phone (not served by any registry). It looks
 * for an Android su binary in the usual system places and runs commands through it. It never
 * uses a desktop su from the PATH, so on a machine without one it reports "not rooted" and every
 * root job ends in the app's own messages.
 */
package com.chrisplus.rootmanager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RootManager {

	private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
			"/system/sbin/su", "/vendor/bin/su", "/su/bin/su"};

	private static RootManager instance;

	public static synchronized RootManager getInstance() {
		if (instance == null) {
			instance = new RootManager();
		}
		return instance;
	}

	/**
	 * True when an su binary exists in one of the usual Android places.
	 */
	public boolean hasRooted() {
		return findSu() != null;
	}

	/**
	 * Runs su with "id"; true when it answers as uid 0.
	 */
	public boolean grantPermission() {
		String out = run("id");
		return out != null && out.contains("uid=0");
	}

	public boolean runCommand(String command) {
		return run(command) != null;
	}

	/**
	 * Saves a PNG of the screen to path.
	 */
	public boolean screenCap(String path) {
		return runCommand("screencap -p " + path);
	}

	private String findSu() {
		for (String path : SU_PATHS) {
			if (new File(path).exists()) {
				return path;
			}
		}
		return null;
	}

	/**
	 * Writes the command to a new su shell and returns what it printed, or null when there is no
	 * su or the command failed.
	 */
	private String run(String command) {
		String su = findSu();
		if (su == null) {
			return null;
		}
		try {
			Process process = new ProcessBuilder(su).redirectErrorStream(true).start();
			OutputStream os = process.getOutputStream();
			os.write((command + "\nexit\n").getBytes());
			os.flush();
			os.close();
			InputStream is = process.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int length;
			while ((length = is.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
			return process.waitFor() == 0 ? out.toString() : null;
		} catch (IOException e) {
			return null;
		} catch (InterruptedException e) {
			return null;
		}
	}
}
