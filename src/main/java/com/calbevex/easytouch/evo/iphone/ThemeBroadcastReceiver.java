/*
 * Reacts to theme lifecycle broadcasts. When an installed theme package reports success, it
 * becomes the current theme. If a pending purchase record exists for it, the coins are spent and
 * the record becomes a permanent purchase. A finished download is handed to the APK installer, and
 * a failed one falls back to opening the APK URL. The purchase record saved by ThemeDetailActivity
 * at the buy click links that click to the coin deduction made here.
 */
package com.calbevex.easytouch.evo.iphone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.widget.Toast;

import com.calbevex.easytouch.evo.Config;
import com.calbevex.easytouch.evo.Intents;
import com.calbevex.easytouch.evo.bean.Theme;
import com.calbevex.easytouch.evo.manager.ThemeManager;
import com.calbevex.easytouch.evo.manager.ad.OfferLogic;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class ThemeBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.calbevex.evo.intent.ACTION_THEME_INSTALL_SUCC".equals(action)) {
			String packageName = intent.getStringExtra("package_name");
			// The package name is checked against the package manager, so a missing or empty
			// extra, or a package not present on the device, changes nothing.
			if (!isPackageInstalled(context, packageName)) {
				return;
			}
			ThemeManager.getInstance(context).setCurrentTheme(packageName);
			context.sendBroadcast(new Intent(MainService.ACTION_THEME_CHANGED));
			Toast.makeText(context,
					context.getString(R.string.toast_theme_install_succ),
					Toast.LENGTH_LONG).show();
			Theme theme = ThemeManager.getInstance(context).getPurchaseRecord(
					packageName);
			// A record exists only for themes bought from ThemeDetailActivity and not yet settled;
			// coins are deducted here at install time, never at the buy click, and the record is
			// then replaced by a permanent purchase entry.
			if (theme != null) {
				OfferLogic.getInstance(context).spendPoints(theme.getCoin(),
						context, new Handler());
				ThemeManager.getInstance(context).removePurchaseRecord(
						packageName);
				ThemeManager.getInstance(context).savePurchasedTheme(
						packageName);
				// ThemeDetailActivity listens for this broadcast to reload the displayed balance.
				Intent i = new Intent("com.calbevex.evo.intent.ACTION_THEME_PURCHASE_SUCC");
				i.putExtra("package_name", packageName);
				context.sendBroadcast(i);
				PackageManager pm = context.getPackageManager();
				// The package name stays as the displayed name if the label cannot be loaded.
				String themeName = packageName;
				try {
					ApplicationInfo appInfo = pm.getApplicationInfo(
							packageName, 0);
					themeName = appInfo.loadLabel(pm).toString();
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				Toast.makeText(
						context,
						context.getString(R.string.toast_theme_purchase_success,
								themeName), Toast.LENGTH_LONG).show();
				HashMap<String, String> map = new HashMap<String, String>();
				// The analytics event is keyed by the channel name, with the purchased package as
				// the value.
				map.put(Config.getUmengChannel(context), packageName);
				MobclickAgent.onEvent(context,"buytheme", map);
			}
		} else if ("com.calbevex.evo.intent.ACTION_THEME_DOWNLOAD_SUCC".equals(action)) {
			Theme theme = (Theme) intent.getSerializableExtra("theme");
			// This path must match the one ThemeDetailActivity.beginDownload gave DownloadService
			// as the download target.
			String apkPath = Config.getExternalStorageDir() + "/"
					+ theme.packageName + ".apk";
			Intents.startInstallApkIntent(context, apkPath);
		} else if ("com.calbevex.evo.intent.ACTION_THEME_DOWNLOAD_FAIL".equals(action)) {
			Theme theme = (Theme) intent.getSerializableExtra("theme");
			Intents.startUrlIntent(context, theme.getApkUrl());
		}
	}

	private static boolean isPackageInstalled(Context context, String packageName) {
		if (packageName == null || packageName.length() == 0) {
			return false;
		}
		try {
			context.getPackageManager().getApplicationInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

}
