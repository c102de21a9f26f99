/*
 * Implements all three callbacks as no-ops, so an anonymous subclass such as the one in
 * ScreenshotAnimActivity can override just one.
 */
package com.calbevex.easytouch.evo.anim;

import android.view.animation.Animation;

/**
 * Animation listener with empty bodies, so callers override only the callbacks they need.
 */
public class SimpleAnimationListener implements Animation.AnimationListener {

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
