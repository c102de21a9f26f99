/*
 * Applies the brightness read by ScreenAction to this activity's own window and closes the
 * activity 10 ms later.
 */
package com.calbevex.easytouch.evo.iphone;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.calbevex.easytouch.evo.model.ScreenAction;

public class ScreenBrightUpdateActivity extends Activity {
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int value = ScreenAction.getBrightness(getApplicationContext());
		Window window = getWindow();
		WindowManager.LayoutParams attr = window.getAttributes();
		// Maps a 0 to 255 value to the 0.0 to 1.0 window range: 128 gives about 0.502.
		attr.screenBrightness = value / 255.f;
		window.setAttributes(attr);
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				finish();
			}
		}, 10);
	}
}
