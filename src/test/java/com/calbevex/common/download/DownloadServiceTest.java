/*
 * Robolectric tests of DownloadService's outcomes, read from the broadcasts it sends and from its
 * shadow. Each test starts the theme server, builds an intent with buileIntent and runs it through
 * download. That helper starts the service, joins the DownloadTask threads it spawned, and drains
 * the main looper, so the broadcasts are recorded before the asserts run.
 */
package com.calbevex.common.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calbevex.easytouch.evo.AppTest;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

public class DownloadServiceTest extends AppTest {

	/**
	 * A missing file (404), an empty 200 body and a transfer cut short each end in the error intent,
	 * and the service, its only download failed, stops itself.
	 */
	@Test
	public void errorIntentForA404AnEmptyBodyAndABrokenTransfer() throws Exception {
		startThemeServer();
		// Port 0 lets the system pick a free port, which is read back below to build the local
		// URLs.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/empty", exchange -> {
			// A length of -1 tells HttpServer to send no body, so the client gets a 200 with
			// nothing in it.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.createContext("/cut", exchange -> {
			// Promises 100000 bytes but writes 1000 and closes, so the client sees the stream end
			// early.
			exchange.sendResponseHeaders(200, 100000);
			OutputStream body = exchange.getResponseBody();
			body.write(new byte[1000]);
			body.flush();
			exchange.close();
		});
		server.start();
		String local = "http://localhost:" + server.getAddress().getPort();
		try {
			// The first URL names a file the theme server does not have, which gives the 404 case.
			for (String url : new String[] {"http://service-api.example/files/none.apk", local + "/empty", local + "/cut"}) {
				File file = new File(app.getCacheDir(), "theme.apk");
				// Cleared for each URL, so get(0) and the last entry refer to this download only.
				shadowOf(app).clearBroadcastIntents();
				DownloadService service = download(DownloadService.buileIntent(app, url, file.getPath(), null,
						3, new Intent("start"), 3, new Intent("finished"), 3, new Intent("error"), 3, new Intent("progress")));
				Intent last = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
				assertEquals(url, "error", last.getAction());
				assertTrue(url, last.getSerializableExtra("exception") instanceof Exception);
				assertEquals(url, "start", shadowOf(app).getBroadcastIntents().get(0).getAction());
				// The target must not exist afterwards, so a failed download leaves no partial or
				// empty file.
				assertFalse(url, file.exists());
				assertTrue(url, shadowOf(service).isStoppedBySelf());
			}
		} finally {
			server.stop(0);
		}
	}

	/** Once its only download has finished, the service stops itself. */
	@Test
	public void serviceStopsItselfOnceItsOnlyDownloadHasFinished() throws Exception {
		startThemeServer();
		DownloadService service = download(DownloadService.buileIntent(app, "http://service-api.example/files/forest.apk",
				new File(app.getCacheDir(), "forest.apk").getPath(), null, 3, null, 3, new Intent("finished"), 3, null, 3, null));
		assertEquals("finished", shadowOf(app).getBroadcastIntents().get(0).getAction());
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	/** Does the host's part: creates and starts DownloadService, waits for its DownloadTask. */
	public static DownloadService download(Intent intent) throws Exception {
		DownloadService service = Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1).get();
		// Finds the worker by its type among all live threads. join waits at most 20 s, and the
		// assert fails the test if the thread is still running.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof DownloadTask) {
				thread.join(20000);
				assertFalse(thread.isAlive());
			}
		}
		// Runs whatever was queued on the main looper while the worker ran, so results sent
		// through it are visible to the caller.
		ShadowLooper.idleMainLooper();
		return service;
	}
}
