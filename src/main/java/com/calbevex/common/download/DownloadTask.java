/*
 * Thread that downloads one URL with a single HTTP GET. It writes the body to filePath plus ".tmp"
 * and moves it to filePath only when the written size matches the declared Content-Length. The
 * listener gets onStart, then percent updates after each chunk, and the handled outcomes end in
 * onFinished or onError. Error responses, an unknown or zero length, loss of network and a size
 * mismatch all end the run through onError.
 */
package com.calbevex.common.download;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.calbevex.common.download.exception.NetworkErrorException;
import com.calbevex.common.download.exception.ServerErrorException;
import com.calbevex.common.download.utils.NetworkUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class DownloadTask extends Thread {

	/**
	 * At most 102400 bytes are read per loop pass, so progress is reported about once per chunk.
	 */
	private static final int BUFF_LENGTH = 1024 * 100;
	/**
	 * 30000 ms, used for the connection-pool wait, the connect timeout and the socket read
	 * timeout.
	 */
	private static final int TIMEOUT = 1000 * 30;

	private Context context;

	private String url;
	private String filePath;
	private String tempFilePath;
	private Bundle data;
	private boolean stop = false;

	private DownloadTaskListener downloadTaskListener;

	public DownloadTask(Context context, String url, String filePath,
			Bundle data, DownloadTaskListener downloadTaskListener) {

		super();

		this.context = context;

		this.url = url;
		this.filePath = filePath;
		this.data = data;
		this.downloadTaskListener = downloadTaskListener;

		// Derived once here; for example "/sdcard/a.apk" gives "/sdcard/a.apk.tmp". The target
		// path only appears once the file is complete.
		this.tempFilePath = this.filePath + ".tmp";
	}

	@Override
	public void run() {

		InputStream inputStream = null;
		FileOutputStream out = null;

		try {

			downloadTaskListener.onStart(this);

			HttpGet httpget = new HttpGet(url);
			HttpClient client = getHttpClient();
			HttpResponse httpresponse = client.execute(httpget);

			// Stays 0 when there is no status line, which passes the >= 400 check below.
			int responseCode = 0;

			StatusLine statusLine = httpresponse.getStatusLine();
			if (statusLine != null) {
				responseCode = statusLine.getStatusCode();
			}

			Log.i(DownloadManager.TAG, "response code=" + responseCode);

			if (responseCode >= 400) {
				downloadTaskListener.onError(this, new ServerErrorException(
						"400:url=" + url));
				return;
			}

			HttpEntity entity = httpresponse.getEntity();

			if (entity == null) {
				downloadTaskListener.onError(this, new ServerErrorException(
						"entity is null"));
				return;
			}

			long fileLength = entity.getContentLength();
			Log.i(DownloadManager.TAG, "file length:" + fileLength);

			// getContentLength returns a negative value when the length is unknown, as with
			// chunked responses. Such responses are rejected here together with empty ones.
			if (fileLength <= 0) {
				downloadTaskListener.onError(this, new ServerErrorException(
						"file length = 0"));
				return;
			}

			File tmpFile = new File(tempFilePath);

			File parentFile = tmpFile.getParentFile();

			if (!parentFile.exists()) {
				// 创建目录,否则fileOutputStream时找不到文件
				parentFile.mkdirs();
			}

			inputStream = entity.getContent();

			int length = 0;

			byte[] buff = new byte[BUFF_LENGTH];
			int readed = 0;

			out = new FileOutputStream(tmpFile);

			// Stops once the declared length has been read, or when read returns -1 or 0 at the
			// end of the stream.
			while (readed < fileLength && (length = inputStream.read(buff)) > 0) {

				out.write(buff, 0, length);
				readed += length;

				// Float math truncates toward zero. For example, 51200 of 204800 bytes gives 25,
				// and 100 is reached only when every byte is read.
				int progress = (int) ((((float) readed) / fileLength) * 100);

				downloadTaskListener.onProgress(this, progress);
				Log.i(DownloadManager.TAG, "progress:" + progress);

				// 检查网络是否变化
				if (!NetworkUtils.isNetworkAvailable(context)) {

					downloadTaskListener.onError(this,
							new NetworkErrorException("network interrupt"));
					return;
				}
			}

			out.flush();

			try {
				// Waits half a second before comparing lengths. An interrupt is printed and
				// ignored.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// A stream that ends early, for example 150000 of 204800 bytes, lands in the else
			// branch, which reports both sizes.
			if (tmpFile.length() == fileLength) {
				// 重命名保存
				tmpFile.renameTo(new File(filePath));
				Log.i(DownloadManager.TAG, "finish:" + filePath);

				downloadTaskListener.onFinished(this);
			} else {
				downloadTaskListener.onError(
						this,
						new ServerErrorException("file not completion:"
								+ "tmp=" + tmpFile.length() + " file="
								+ fileLength));
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			downloadTaskListener.onError(this, e);
		} catch (IllegalStateException e) {
			e.printStackTrace();
			downloadTaskListener.onError(this, e);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			downloadTaskListener.onError(this, e);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			downloadTaskListener.onError(this, e);
		} catch (IOException e) {
			e.printStackTrace();
			downloadTaskListener.onError(this, e);
		} finally {

			// Runs on every path, including the early returns, so a stream that was opened is
			// always closed.
			if (inputStream != null) {

				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (out != null) {

				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Builds a new client for each task; connections are not shared between downloads.
	 */
	private HttpClient getHttpClient() {

		BasicHttpParams params = new BasicHttpParams();
		ConnManagerParams.setTimeout(params, TIMEOUT);
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT);
		HttpConnectionParams.setTcpNoDelay(params, true);
		HttpClient client = new DefaultHttpClient(params);

		return client;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * tempFilePath was derived in the constructor, so changing url or filePath afterwards does not
	 * move the temporary file.
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public Bundle getData() {
		return data;
	}

	public void setData(Bundle data) {
		this.data = data;
	}

	public DownloadTaskListener getDownloadTaskListener() {
		return downloadTaskListener;
	}

	/**
	 * run() reads this field, so DownloadManager must replace it before start() is called.
	 */
	public void setDownloadTaskListener(
			DownloadTaskListener downloadTaskListener) {
		this.downloadTaskListener = downloadTaskListener;
	}

	@Override
	public String toString() {
		return "DownloadTask [url=" + url + ", filePath=" + filePath
				+ ", data=" + data + ", downloadTaskListener="
				+ downloadTaskListener + "]";
	}

}
