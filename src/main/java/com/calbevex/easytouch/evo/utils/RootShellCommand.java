/*
 * Wraps one su process. The constructor starts it, writeln sends each command as a line on its
 * standard input, and release closes that input and destroys the process. bulidCommand only joins
 * parts into one string.
 */
package com.calbevex.easytouch.evo.utils;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A root shell that takes commands line by line.
 */
public class RootShellCommand {

	private Process process;
	private OutputStream os;

	public static class OutputStreamIsNullException extends Exception {
	}

	/**
	 * Starts su; throws when it cannot be started.
	 */
	public RootShellCommand() throws IOException {
		process = Runtime.getRuntime().exec("su");
		os = process.getOutputStream();
	}

	public void writeln(String cmd) throws IOException, OutputStreamIsNullException {
		// After release, os is null, so any later write throws OutputStreamIsNullException.
		if (os == null) {
			throw new OutputStreamIsNullException();
		}
		// Flushed each time so the shell receives the line at once, not when a buffer fills.
		os.write((cmd + "\n").getBytes());
		os.flush();
	}

	public static String bulidCommand(String... parts) {
		StringBuilder sb = new StringBuilder();
		for (String part : parts) {
			sb.append(part);
		}
		return sb.toString();
	}

	/**
	 * Ends the shell and its process.
	 */
	public void release() {
		try {
			if (os != null) {
				os.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		os = null;
		process.destroy();
	}
}
