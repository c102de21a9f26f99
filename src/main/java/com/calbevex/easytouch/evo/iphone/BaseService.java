/*
 * Service base whose onBind returns null, so it cannot be bound. It offers a single call that
 * either enters or leaves the foreground.
 */
package com.calbevex.easytouch.evo.iphone;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class BaseService extends Service {

	/**
	 * Puts the service in the foreground with the notification, or takes it out of the foreground
	 * and removes the notification when it is null.
	 */
	public void startForegroundCompat(int id, Notification notification) {
		if (notification == null) {
			// true also removes the notification when the service leaves the foreground.
			stopForeground(true);
		} else {
			startForeground(id, notification);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
