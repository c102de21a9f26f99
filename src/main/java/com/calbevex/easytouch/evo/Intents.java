/*
 * Static helpers that build a view or install intent and pass it to start. start adds
 * FLAG_ACTIVITY_NEW_TASK and launches the activity. Nothing is returned; when no app can handle
 * the intent, startActivity throws ActivityNotFoundException.
 */
package com.calbevex.easytouch.evo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Starts the outside screens the app hands over to. Callers pass an application context, so every
 * intent gets FLAG_ACTIVITY_NEW_TASK.
 */
public class Intents {

	/**
	 * The package's page in the Google Play app.
	 */
	public static void startGooglePlayIntent(Context context, String pkg) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
		// Setting the package sends the request only to the Play Store app, and never to another
		// market.
		intent.setPackage("com.android.vending");
		start(context, intent);
	}

	/**
	 * The package's page in whichever market answers.
	 */
	public static void startMarketIntent(Context context, String pkg) {
		start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
	}

	public static void startInstallApkIntent(Context context, String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The archive MIME type on a file: URI is what routes this view request to a package
		// installer.
		intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
		start(context, intent);
	}

	public static void startUrlIntent(Context context, String url) {
		start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	private static void start(Context context, Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
