/*
 * Callbacks a DownloadTask calls on its own thread: onStart, onProgress with a percent from 0 to
 * 100, and finally onFinished or onError.
 */
package com.calbevex.common.download;

public abstract class DownloadTaskListener {

	public abstract void onStart(DownloadTask downloadTask);

	public abstract void onProgress(DownloadTask downloadTask, int progress);

	public abstract void onFinished(DownloadTask downloadTask);

	public abstract void onError(DownloadTask downloadTask, Exception e);

}
