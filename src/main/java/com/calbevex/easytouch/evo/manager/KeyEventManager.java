/*
 * Injects key events through a helper program started in a root shell. The constructor copies the
 * helper jar from assets into the app's files directory once. connectKeyExecutor starts the shell,
 * points CLASSPATH at that jar and launches the helper with app_process. inject then writes one
 * line per call, made of an action code and key codes. The shell lives in a field these methods
 * share. After any write error it is dropped, so the next inject call reconnects.
 */
package com.calbevex.easytouch.evo.manager;

import android.content.Context;
import android.os.Build;

import com.calbevex.easytouch.evo.utils.FileUtils;
import com.calbevex.easytouch.evo.utils.RootShellCommand;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class KeyEventManager {

	/**
	 * Values passed as inject's action argument and written ahead of the key codes.
	 */
	public static final String ACTION_CLICK = "1";
	public static final String ACTION_LONG_CLICK = "2";

	private static KeyEventManager instance;
	private Context context;
	private RootShellCommand shell;

	public static KeyEventManager getInstance(Context context) {
		if (instance == null) {
			instance = new KeyEventManager(context);
		}
		return instance;
	}

	/**
	 * The constructor is public as well, so each direct construction repeats the copy check.
	 */
	public KeyEventManager(Context context) {
		this.context = context;
		// The copy happens only when the file is missing, so a file that already exists is never
		// replaced.
		String jarPath = context.getFilesDir().getAbsolutePath() + "/key_executor.jar";
		File jarFile = new File(jarPath);
		if (!jarFile.exists()) {
			String jarName = "key_executor.jar";
			// On Jelly Bean and later a different asset is copied, but it is still saved as
			// key_executor.jar, the fixed path connectKeyExecutor reads.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				jarName = "key_executor_jb.jar";
			}
			InputStream is = null;
			try {
				is = context.getAssets().open(jarName);
				FileUtils.copyFile(is, jarFile);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public void connectKeyExecutor() throws IOException,
			RootShellCommand.OutputStreamIsNullException {
		shell = new RootShellCommand();
		String jarPath = context.getFilesDir().getAbsolutePath()
				+ "/key_executor.jar";
		// From Ice Cream Sandwich on, the library path is also set before CLASSPATH in the same
		// line.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			shell.writeln("export LD_LIBRARY_PATH=/vendor/lib:/system/lib;"
					+ "export CLASSPATH=" + jarPath);
		} else {
			shell.writeln("export CLASSPATH=" + jarPath);
		}
		String cmd = RootShellCommand.bulidCommand("exec app_process ",
				context.getFilesDir().getAbsolutePath(),
				" com.calbevex.common.keyexecutor.KeyExecutor");
		shell.writeln(cmd);
	}

	public void disconnectKeyExecutor() {
		if (shell != null) {
			shell.release();
		}
		shell = null;
	}

	/**
	 * Returns 1 when the line was written, 0 when the write failed and the shell was dropped, and
	 * -1 when no shell could be started. Codes are joined with single spaces, so {24, 25} becomes
	 * "24 25" before being combined with the action.
	 */
	public int inject(String action, int... codes) {

		if (shell == null) {
			try {
				connectKeyExecutor();
			} catch (Exception e) {
				e.printStackTrace();
				disconnectKeyExecutor();
			}
		}

		if (shell != null) {
			StringBuilder sb = new StringBuilder();
			int length = codes.length;
			for (int i = 0; i < length; i++) {
				if (i != 0) {
					sb.append(" ");
				}
				sb.append(codes[i]);
			}
			String cmd = RootShellCommand.bulidCommand(action, " ",
					sb.toString());
			try {
				shell.writeln(cmd);
			} catch (Exception e) {
				e.printStackTrace();
				disconnectKeyExecutor();
				return 0;
			}
		} else {
			return -1;
		}
		return 1;
	}
}
