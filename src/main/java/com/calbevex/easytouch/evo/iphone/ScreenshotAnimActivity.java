/*
 * Shows a full-screen view and fades it from opaque to clear in 400 ms. The listener closes the
 * activity as soon as the fade ends.
 */
package com.calbevex.easytouch.evo.iphone;

import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.calbevex.easytouch.evo.anim.SimpleAnimationListener;

/**
 * The flash after a saved screenshot: a white screen fades out, then the activity closes itself.
 */
public class ScreenshotAnimActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_screenshot_amin);
		AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(400);
		// Keeps the faded state until finish, so the white view does not come back for a frame.
		animation.setFillAfter(true);
		animation.setAnimationListener(new SimpleAnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				finish();
				// Zero enter and exit animations keep the system from playing a close transition
				// over the flash.
				overridePendingTransition(0, 0);
			}
		});
		// The fade runs once on the view from the layout; nothing else on the screen moves.
		findViewById(R.id.screenshot_anim).startAnimation(animation);
	}
}
