/*
 * Runs at process start to start MainService when the saved setting enables it, and to install a
 * process-wide crash handler. Once init has stored the application Context, the nested singleton
 * handler turns any uncaught exception on any thread into a text report. The report holds package
 * and version details, network state, the Android release and stack traces. It is logged and sent
 * through MobclickAgent, written to external storage only in debug, and then the process is
 * killed.
 */
package com.calbevex.easytouch.evo.iphone;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.calbevex.common.download.utils.NetworkUtils;
import com.calbevex.easytouch.evo.manager.SettingManager;
import com.calbevex.easytouch.evo.utils.Debug;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Application extends android.app.Application {
	@Override
	public void onCreate() {
		super.onCreate();
		// 自动启动
		if (SettingManager.getInstance(getApplicationContext())
				.isEasyTouchEnable(getApplicationContext())) {
			// The setting is read before the crash handler is registered, so a crash at this point
			// goes to the previous default handler.
			startService(new Intent(getApplicationContext(), MainService.class));
		}
		CrashHandler crashHandler = CrashHandler.getInstance();
		// 注册crashHandler
		crashHandler.init(getApplicationContext());
	}

	/**
	 * defines an exception handler to your implementation
	 */
	private static class CrashHandler implements Thread.UncaughtExceptionHandler {
		/**
		 * Created eagerly when the class loads, and the same instance is returned by every
		 * getInstance call. context stays null until init runs, and uncaughtException depends on
		 * it.
		 */
		private static CrashHandler INSTANCE = new CrashHandler(); // CrashHandler实例
		private Context context;
		private Thread.UncaughtExceptionHandler defaultHandler; // 系统默认的UncaughtException处理类

		/**
		 * Replaces the default uncaught-exception handler for every thread in the process, keeping
		 * the previous one in defaultHandler.
		 */
		public void init(Context context) {
			this.context = context;
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();// 获取系统默认的UncaughtException处理器
			Thread.setDefaultUncaughtExceptionHandler(this);// 设置该CrashHandler为程序的默认处理器
		}

		public static CrashHandler getInstance() {
			return INSTANCE;
		}

		/**
		 * 当UncaughtException发生时会转入该函数来处理
		 */
		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			String crashInfo = collectCrashInfo(ex);
			if (Debug.isDebug(context)) {
				saveCrashInfo(crashInfo);// 保存CrashInfo
			}
			Log.e(context.getPackageName(), crashInfo);
			MobclickAgent.reportError(context, crashInfo);
			// The two-second pause comes after the log and report calls and before the kill. An
			// interrupt only prints its trace, and the code then goes on to the kill.
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// Kills its own process, then calls System.exit(1) as a second stop. Neither returns,
			// so the crashed thread never resumes.
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);

		}

		/**
		 * Lines end with CRLF. The report begins "package name=", then version name, version code,
		 * "network=true" or "false" and "android version=", followed by the stack trace of ex and
		 * then the trace of each cause reached through getCause.
		 */
		private String collectCrashInfo(Throwable ex) {
			StringBuilder crashInfo = new StringBuilder();
			String pkgName = context.getPackageName();
			// 应用的版本名称和版本号
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = null;
			try {
				pi = pm.getPackageInfo(pkgName, 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			crashInfo.append("package name=").append(pkgName).append("\r\n");
			crashInfo.append("version name=").append(pi.versionName)
					.append("\r\n");
			crashInfo.append("version code=").append(pi.versionCode)
					.append("\r\n");
			// 是否有网络
			crashInfo
					.append("network=")
					.append(NetworkUtils.isNetworkAvailable(context))
					.append("\r\n");
			// android版本号
			crashInfo.append("android version=")
					.append(Build.VERSION.RELEASE).append("\r\n");

			Writer info = new StringWriter();
			PrintWriter printWriter = new PrintWriter(info);
			ex.printStackTrace(printWriter);
			Throwable cause = ex.getCause();
			while (cause != null) {
				cause.printStackTrace(printWriter);
				cause = cause.getCause();
			}
			printWriter.close();
			crashInfo.append(info.toString());
			return crashInfo.toString();
		}

		/**
		 * 保存错误信息到文件中
		 */
		private void saveCrashInfo(String crashInfo) {
			// Nothing is written when external storage is not mounted; the report still goes to
			// the log and to MobclickAgent.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				String filePath = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/crash";
				long timestamp = System.currentTimeMillis();
				// The name has the form <package>-<yyyy-MM-dd_HH-mm>-<millis>.log. The millisecond
				// part keeps two crashes in the same minute from sharing a file.
				String time = new SimpleDateFormat("yyyy-MM-dd_HH-mm")
						.format(new Date());
				// 文件名根据程序的包名
				String fileName = context.getPackageName() + "-" + time + "-"
						+ timestamp + ".log";
				File dir = new File(filePath);
				if (!dir.exists()) {
					// If the directory cannot be created, opening the file throws
					// FileNotFoundException, which is caught and printed.
					dir.mkdirs();// mkdirs创建多级目录
				}
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(filePath + "/" + fileName);
					// getBytes encodes with the platform default charset.
					fos.write(crashInfo.getBytes());// 保存崩溃信息
					fos.flush();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// Closing in finally releases the stream even when the write throws.
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

}
