/*
 * Tracks the download threads that are currently running in a synchronized set. Each added task's
 * listener is wrapped so that the task leaves the set before the caller's own onFinished or
 * onError runs. This lets a caller check getRunningTaskSize from inside those callbacks to find
 * out whether the task was the last one.
 */
package com.calbevex.common.download;

import android.content.Context;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class DownloadManager {

	public static final String TAG = "common-download";

	private Context context;
	/**
	 * Tasks are added on the caller's thread and removed on each download thread, so the set is
	 * synchronized. DownloadTask does not override equals, so each task object counts once.
	 */
	private Set<DownloadTask> tasks = Collections.synchronizedSet(new HashSet<DownloadTask>());

	/**
	 * The listener must already be set, because it is read before wrapping. The task is added
	 * before start() so that a fast finish cannot remove it before it is added.
	 */
	public void addTask(final DownloadTask task) {

		final DownloadTaskListener downloadTaskListener = task.getDownloadTaskListener();

		task.setDownloadTaskListener(new DownloadTaskListener() {

			@Override
			public void onStart(DownloadTask task) {
				downloadTaskListener.onStart(task);
			}

			@Override
			public void onProgress(DownloadTask task, int progress) {
				downloadTaskListener.onProgress(task, progress);
			}

			@Override
			public void onFinished(DownloadTask task) {
				removeTask(task);
				downloadTaskListener.onFinished(task);
			}

			@Override
			public void onError(DownloadTask task, Exception e) {
				removeTask(task);
				downloadTaskListener.onError(task, e);
			}

		});

		tasks.add(task);
		task.start();
	}

	private void removeTask(DownloadTask task) {
		tasks.remove(task);
	}

	public int getRunningTaskSize() {
		return tasks.size();
	}
}
