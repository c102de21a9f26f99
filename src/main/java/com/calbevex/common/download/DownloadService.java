/*
 * Android service that turns start intents into downloads. Each intent carries a URL, a target
 * path, an optional bundle and up to four callback intents, each with a delivery type. The service
 * builds a DownloadTask whose listener sends those intents as an activity start, a service start
 * or a broadcast. It passes the task to its DownloadManager and stops itself once a finish or
 * error leaves no task running.
 */
package com.calbevex.common.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

public class DownloadService extends Service {

	public static final String EXTRA_URL = "url";
	public static final String EXTRA_FILE_PATH = "file_path";
	public static final String EXTRA_DATA = "data";

	public static final String EXTRA_ON_START_INTENT = "on_start_intent";
	public static final String EXTRA_ON_START_INTENT_TYPE = "on_start_intent_type";

	public static final String EXTRA_ON_PROGRESS_INTENT = "on_progress_intent";
	public static final String EXTRA_ON_PROGRESS_INTENT_TYPE = "on_progress_intent_type";

	public static final String EXTRA_ON_FINISHED_INTENT = "on_finished_intent";
	public static final String EXTRA_ON_FINISHED_INTENT_TYPE = "on_finished_intent_type";

	public static final String EXTRA_ON_ERROR_INTENT = "on_error_intent";
	public static final String EXTRA_ON_ERROR_INTENT_TYPE = "on_error_intent_type";

	/**
	 * Activity
	 */
	public static final int INTENT_TYPE_ACTIVITY = 0x1;

	/**
	 * Service
	 */
	public static final int INTENT_TYPE_SERVICE = 0x2;

	/**
	 * Broadcast
	 */
	public static final int INTENT_TYPE_BROADCAST = 0x3;

	/**
	 * There is one manager per service instance. Its task count is the only thing that decides
	 * when stopSelf is called.
	 */
	private DownloadManager downloadManager = new DownloadManager();

	/**
	 * Packs the arguments into extras for a DownloadService start intent. A null callback intent
	 * is never sent. A type other than 1, 2 or 3 makes its callback do nothing.
	 */
	public static Intent buileIntent(Context context, String url,
			String filePath, Bundle data, final int onStartIntentType,
			final Intent onStartIntent,

			int onFinishedIntentType, Intent onFinishedIntent,

			int onErrorIntentType, Intent onErrorIntent,

			int onProgressIntentTpye, Intent onProgressIntent) {

		Intent intent = new Intent(context, DownloadService.class);

		intent.putExtra(EXTRA_URL, url);
		intent.putExtra(EXTRA_FILE_PATH, filePath);
		intent.putExtra(EXTRA_DATA, data);

		intent.putExtra(EXTRA_ON_START_INTENT_TYPE, onStartIntentType);
		intent.putExtra(EXTRA_ON_START_INTENT, onStartIntent);

		intent.putExtra(EXTRA_ON_FINISHED_INTENT_TYPE, onFinishedIntentType);
		intent.putExtra(EXTRA_ON_FINISHED_INTENT, onFinishedIntent);

		intent.putExtra(EXTRA_ON_ERROR_INTENT_TYPE, onErrorIntentType);
		intent.putExtra(EXTRA_ON_ERROR_INTENT, onErrorIntent);

		intent.putExtra(EXTRA_ON_PROGRESS_INTENT_TYPE, onProgressIntentTpye);
		intent.putExtra(EXTRA_ON_PROGRESS_INTENT, onProgressIntent);

		return intent;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {

		// Every non-null start intent creates a new, independent task, even when the URL repeats.
		// Downloads for the same URL therefore run at the same time.
		super.onStart(intent, startId);

		if (intent != null) {

			final String url = intent.getStringExtra(EXTRA_URL);
			final String filePath = intent.getStringExtra(EXTRA_FILE_PATH);
			final Bundle data = intent.getBundleExtra(EXTRA_DATA);

			// A missing type extra reads as 0, which falls into the default branch of action, so
			// that callback sends nothing.
			final int onStartIntentType = intent.getIntExtra(
					EXTRA_ON_START_INTENT_TYPE, 0);
			final Intent onStartIntent = intent
					.getParcelableExtra(EXTRA_ON_START_INTENT);

			final int onFinishedIntentType = intent.getIntExtra(
					EXTRA_ON_FINISHED_INTENT_TYPE, 0);
			final Intent onFinishedIntent = intent
					.getParcelableExtra(EXTRA_ON_FINISHED_INTENT);

			final int onErrorIntentType = intent.getIntExtra(
					EXTRA_ON_ERROR_INTENT_TYPE, 0);
			final Intent onErrorIntent = intent
					.getParcelableExtra(EXTRA_ON_ERROR_INTENT);

			final int onProgressIntentType = intent.getIntExtra(
					EXTRA_ON_PROGRESS_INTENT_TYPE, 0);
			final Intent onProgresIntent = intent
					.getParcelableExtra(EXTRA_ON_PROGRESS_INTENT);

			final DownloadTask task = new DownloadTask(
					getApplicationContext(), url, filePath, data,
					new DownloadTaskListener() {

						// Starts at -1 so that even a first progress value of 0 is sent. Several
						// reads often give the same whole percent, and this keeps each percent to
						// one delivery.
						int lastProgress = -1;

						// Runs on the download thread. Any exception from starting or sending is
						// printed and dropped, so a failing callback intent cannot end the
						// download.
						private void action(int intentType, Intent intent) {

							switch (intentType) {
							case INTENT_TYPE_ACTIVITY:

								try {
									startActivity(intent);
								} catch (Exception e) {
									e.printStackTrace();
								}

								break;

							case INTENT_TYPE_SERVICE:

								try {
									startService(intent);
								} catch (Exception e) {
									e.printStackTrace();
								}

								break;

							case INTENT_TYPE_BROADCAST:

								try {
									sendBroadcast(intent);
								} catch (Exception e) {
									e.printStackTrace();
								}

								break;

							default:
								break;
							}
						}

						@Override
						public void onStart(DownloadTask task) {

							if (onStartIntent != null) {
								action(onStartIntentType, onStartIntent);
							}
						}

						@Override
						public void onProgress(DownloadTask task, int progress) {

							if (onProgresIntent != null
									&& lastProgress != progress) {

								lastProgress = progress;

								// The same Intent object is reused for every update, and each call
								// overwrites its "progress" extra.
								onProgresIntent.putExtra("progress", progress);
								action(onProgressIntentType, onProgresIntent);
							}
						}

						@Override
						public void onFinished(DownloadTask task) {

							if (onFinishedIntent != null) {
								action(onFinishedIntentType, onFinishedIntent);
							}

							// DownloadManager's wrapper removed this task before this callback
							// ran, so the count leaves it out. For example, with two tasks the
							// first finish sees 1 and keeps the service alive, and the second sees
							// 0 and stops it.
							if (downloadManager.getRunningTaskSize() < 1) {
								stopSelf();
							}
						}

						@Override
						public void onError(DownloadTask task, Exception e) {

							// Every failure is passed to MobclickAgent.reportError, even when
							// there is no error intent.
							MobclickAgent.reportError(getApplicationContext(),
									e);

							if (onErrorIntent != null) {
								// The exception travels in the "exception" extra as a
								// Serializable.
								onErrorIntent.putExtra("exception", e);
								action(onErrorIntentType, onErrorIntent);
							}

							if (downloadManager.getRunningTaskSize() < 1) {
								stopSelf();
							}
						}
					});

			Log.i(DownloadManager.TAG, "receive task:" + task);

			// The listener callbacks above run on the task's own thread, not on the main thread.
			downloadManager.addTask(task);
		}
	}
}
