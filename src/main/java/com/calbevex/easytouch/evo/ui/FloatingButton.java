/*
 * Shows a draggable button in its own system overlay window and keeps it against a screen edge.
 * The constructor builds the window parameters, restores the last saved position and adds the
 * view. Touches go through onTouch, which handles the press highlight and hands every event to a
 * GestureDetector. Scrolls move the window with the finger and mark a drag; the following
 * ACTION_UP snaps the button to the closest edge with an animation and saves that spot. Taps, long
 * presses, double taps and flings go to the caller's onTouchListener, and every move writes
 * layoutParams before updateView pushes it to the WindowManager.
 */
package com.calbevex.easytouch.evo.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageButton;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener;
import com.calbevex.easytouch.evo.manager.ScreenAdapterManager;
import com.calbevex.easytouch.evo.manager.SettingManager;
import com.calbevex.easytouch.evo.manager.ThemeManager;

public class FloatingButton implements View.OnTouchListener {

	/**
	 * Preferences file holding the last snapped position under the keys last_floating_button_x and
	 * last_floating_button_y.
	 */
	public static final String SHARED_PREFERENCES = "FLOATING_BUTTON";

	private Context context;

	private WindowManager windowManager;
	private ImageButton floatingButton;

	private WindowManager.LayoutParams layoutParams;
	private GestureDetector gestureDetector;

	private int orientation;

	/**
	 * Receiver of forwarded gestures; it has to be set before a tap, long press, double tap or
	 * fling arrives, because OnGestureListener calls it without a null check.
	 */
	private onTouchListener onTouchListener;

	/**
	 * Reused by adjustLocation; both are played together by adjustLocationAnimatorSet, and each
	 * frame writes its coordinate into layoutParams.
	 */
	private ValueAnimator translationXAnim;
	private ValueAnimator translationYAnim;

	private AnimatorSet adjustLocationAnimatorSet;

	/**
	 * The two most recent drag positions with their event times, shifted on each scroll step.
	 */
	private Motion lastPoint;
	private Motion lastLastPoint;

	/**
	 * Set by a scroll and cleared on the following ACTION_UP, so only a drag, not a plain tap,
	 * triggers the edge snap.
	 */
	private boolean onTouchMove;

	/**
	 * Resting background alpha from settings, 0 to 255; a press raises the drawable to 255 and
	 * release restores this value.
	 */
	private int alpha;

	private ValueAnimator showAnimator;
	private ValueAnimator hideAnimator;

	public FloatingButton(Context context) {
		this.context = context;

		floatingButton = new ImageButton(context);
		alpha = SettingManager.getInstance(context).getFloatingButtonAlpha(context);
		Drawable buttonBgDrawable = ThemeManager.getInstance(context).getDrawable("selector_btn_easytouch");
		buttonBgDrawable.setAlpha(alpha);
		floatingButton.setBackgroundDrawable(buttonBgDrawable);

		layoutParams = new WindowManager.LayoutParams();
		int size = SettingManager.getInstance(context).getFloatingButtonSize(context);
		layoutParams.width = size;
		layoutParams.height = size;
		SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_MULTI_PROCESS);
		int screenPixels[] = ScreenAdapterManager.getInstance(context).getScreenPixels(context);
		// With nothing saved, the default puts the button in the bottom-right corner; a 1080x1920
		// screen and size 100 give (980, 1820).
		int x = sp.getInt("last_floating_button_x", screenPixels[0] - layoutParams.width);
		int y = sp.getInt("last_floating_button_y", screenPixels[1] - layoutParams.height);
		layoutParams.x = x;
		layoutParams.y = y;
		// A system alert window floats over other apps, which on Android needs the overlay
		// permission; FLAG_NOT_FOCUSABLE leaves key input to the windows beneath.
		layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		layoutParams.flags = LayoutParams.FLAG_LAYOUT_INSET_DECOR | LayoutParams.FLAG_NOT_FOCUSABLE;
		layoutParams.format = PixelFormat.TRANSLUCENT;
		// Top-left gravity makes x and y plain offsets from the screen's top-left corner, matching
		// the raw touch coordinates used while dragging.
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(floatingButton, layoutParams);

		floatingButton.setOnTouchListener(this);
		gestureDetector = new GestureDetector(context, new OnGestureListener());

		translationXAnim = new ValueAnimator();
		translationXAnim.addUpdateListener(new AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int x = (Integer) animation.getAnimatedValue();
				layoutParams.x = x;
				updateView();
			}
		});

		translationYAnim = new ValueAnimator();
		translationYAnim.addUpdateListener(new AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// The X animator runs first in each frame, so the new y is pushed here too, or the
				// last frame's y would never reach the window.
				int y = (Integer) animation.getAnimatedValue();
				layoutParams.y = y;
				updateView();
			}
		});

		adjustLocationAnimatorSet = new AnimatorSet();
		adjustLocationAnimatorSet.playTogether(translationXAnim, translationYAnim);
		adjustLocationAnimatorSet.setDuration(SettingManager.getInstance(context).getAnimDuration(context, "base"));
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Pressing shows the button fully opaque and selected.
			floatingButton.getBackground().setAlpha(255);
			floatingButton.setSelected(true);
			break;
		case MotionEvent.ACTION_UP:
			floatingButton.getBackground().setAlpha(alpha);
			floatingButton.setSelected(false);
			// Snap only after a drag, then reset the flag for the next gesture.
			if (onTouchMove) {
				onTouchMove = false;
				adjustLocation();
			}
			break;
		}

		// Every event, including DOWN and UP, reaches the detector, and its result decides whether
		// the touch is consumed.
		return gestureDetector.onTouchEvent(event);
	}

	public void fakeHideToNotificationBar(final AnimatorListener animatorListener) {
		// The current position is kept so the button can be put back once the slide to the corner
		// finishes.
		final int tmpX = layoutParams.x;
		final int tmpY = layoutParams.y;

		// Local animators are used so this slide does not disturb the snap animators held in the
		// fields.
		ValueAnimator translationXAnim = new ValueAnimator();
		translationXAnim.addUpdateListener(new AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				layoutParams.x = (Integer) animation.getAnimatedValue();
				updateView();
			}
		});

		ValueAnimator translationYAnim = new ValueAnimator();
		translationYAnim.addUpdateListener(new AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				layoutParams.y = (Integer) animation.getAnimatedValue();
			}
		});

		AnimatorSet adjustLocationAnimatorSet = new AnimatorSet();
		adjustLocationAnimatorSet.playTogether(translationXAnim, translationYAnim);
		adjustLocationAnimatorSet.setDuration(SettingManager.getInstance(context).getAnimDuration(context, "base"));
		adjustLocationAnimatorSet.addListener(new AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Hiding first and then moving back means the button reappears at its old place,
				// not at (0, 0), when next shown; only the caller's onAnimationEnd is invoked, so
				// its listener must not be null.
				floatingButton.setVisibility(View.GONE);
				moveTo(tmpX, tmpY);
				animatorListener.onAnimationEnd(animation);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});

		// Both coordinates run to 0, the top-left corner, over the same base duration as the snap.
		translationXAnim.setIntValues(layoutParams.x, 0);
		translationYAnim.setIntValues(layoutParams.y, 0);
		adjustLocationAnimatorSet.start();
	}

	/**
	 * Snaps the button to the nearest screen edge and stores that position.
	 */
	private void adjustLocation() {
		int tmpX = layoutParams.x;
		int tmpY = layoutParams.y;

		int screenPixels[] = ScreenAdapterManager.getInstance(context).getScreenPixels(context);
		// Each candidate keeps one coordinate and pushes the other to an edge, so each distance is
		// just the gap to that edge.
		Point topPoint = new Point(tmpX, 0);
		Point bottomPoint = new Point(tmpX, screenPixels[1] - layoutParams.height);
		Point leftPoint = new Point(0, tmpY);
		Point rightPoint = new Point(screenPixels[0] - layoutParams.width, tmpY);

		Point anchorPoint[] = new Point[4];
		anchorPoint[0] = topPoint;
		anchorPoint[1] = bottomPoint;
		anchorPoint[2] = leftPoint;
		anchorPoint[3] = rightPoint;
		int adjustPointIndex = 0;
		double minDistance = Double.MAX_VALUE;
		// Strict less-than keeps the first of equal distances, so ties go top, bottom, left,
		// right. Example: on a 1080x1920 screen with size 100, a button at (300, 1500) has gaps
		// 1500, 320, 300 and 680, so it snaps left to (0, 1500).
		for (int i = 0; i < anchorPoint.length; i++) {
			Point point = anchorPoint[i];
			double distance = Math.pow(Math.pow(point.x - tmpX, 2) + Math.pow(point.y - tmpY, 2), 0.5);
			if (distance < minDistance) {
				minDistance = distance;
				adjustPointIndex = i;
			}
		}

		Point adjustPoint = anchorPoint[adjustPointIndex];

		translationXAnim.setIntValues(tmpX, adjustPoint.x);
		translationYAnim.setIntValues(tmpY, adjustPoint.y);
		adjustLocationAnimatorSet.start();

		// The target is stored, not the animated in-between positions, and commit writes it
		// synchronously.
		SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREFERENCES,
				Context.MODE_MULTI_PROCESS).edit();
		editor.putInt("last_floating_button_x", adjustPoint.x);
		editor.putInt("last_floating_button_y", adjustPoint.y);
		editor.commit();
	}

	public void moveTo(int x, int y) {
		layoutParams.x = x;
		layoutParams.y = y;
		updateView();
	}

	/**
	 * Errors from the window manager, such as a view that is no longer attached, are printed and
	 * swallowed so animation frames keep running.
	 */
	private void updateView() {
		try {
			windowManager.updateViewLayout(floatingButton, layoutParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setVisibility(int visibility) {
		floatingButton.setVisibility(visibility);
	}

	public void setVisibilityWithAnim(int visibility) {
		if (visibility == View.VISIBLE) {
			// The fade animator is built on first use and restarted on each later call.
			if (showAnimator == null) {
				showAnimator = new ValueAnimator();
				showAnimator.setDuration(150);
				// Over 150 ms the background alpha climbs from 20 to full 255, and the view
				// becomes visible as the fade starts.
				showAnimator.setIntValues(20, 255);
				showAnimator.addUpdateListener(new AnimatorUpdateListener() {

					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						int value = (Integer) animation.getAnimatedValue();
						floatingButton.getBackground().setAlpha(value);
					}
				});
				showAnimator.addListener(new AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animation) {
						floatingButton.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {
					}

					@Override
					public void onAnimationCancel(Animator animation) {
					}
				});
			}
			showAnimator.start();
		}
	}

	/**
	 * The square window is resized first, then re-snapped so the button sits against the edge with
	 * its new size.
	 */
	public void onSizeChange() {
		int size = SettingManager.getInstance(context).getFloatingButtonSize(context);
		layoutParams.width = size;
		layoutParams.height = size;
		updateView();
		adjustLocation();
	}

	public void onAlphaChange() {
		alpha = SettingManager.getInstance(context).getFloatingButtonAlpha(context);
		floatingButton.getBackground().setAlpha(alpha);
	}

	/**
	 * The new orientation is stored before re-snapping, which reads the current screen size.
	 */
	public void onOrientationChange(int orientation) {
		setOrientation(orientation);
		adjustLocation();
	}

	/**
	 * Hides the button, then takes its overlay window off the screen.
	 */
	public void destory() {
		if (floatingButton != null) {
			floatingButton.setVisibility(View.GONE);
			windowManager.removeView(floatingButton);
		}
	}

	public ImageButton getFloatingButton() {
		return floatingButton;
	}

	public LayoutParams getLayoutParams() {
		return layoutParams;
	}

	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	/**
	 * Maps detector callbacks onto onTouchListener, except scrolling, which drags the window here.
	 */
	private class OnGestureListener extends SimpleOnGestureListener {

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return onTouchListener.onSingleTapConfirmed(e);
		}

		@Override
		public void onLongPress(MotionEvent e) {
			onTouchListener.onLongPress(e);
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return onTouchListener.onDoubleTap(e);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			onTouchMove = true;
			// Centers the button horizontally on the finger and puts its bottom edge at the
			// finger; raw (500, 800) with size 100 gives (450, 700).
			int x = (int) (e2.getRawX() - (layoutParams.width / 2));
			int y = (int) (e2.getRawY() - layoutParams.height);
			moveTo(x, y);

			lastLastPoint = lastPoint;
			lastPoint = new Motion(x, y, e2.getEventTime());

			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return onTouchListener.onFling(e1, e2, velocityX, velocityY);
		}
	}

	private class Motion {
		public Motion(int x, int y, long eventTime) {
			this.x = x;
			this.y = y;
			this.eventTime = eventTime;
		}

		int x;
		int y;
		long eventTime;
	}

	/**
	 * The default methods do nothing and report events as not handled, so a caller overrides only
	 * the gestures it needs.
	 */
	public static abstract class onTouchListener {

		public boolean onSingleTapConfirmed(MotionEvent e) {
			return false;
		}

		public void onLongPress(MotionEvent e) {
		}

		public boolean onDoubleTap(MotionEvent e) {
			return false;
		}

		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return false;
		}
	}

	public onTouchListener getOnTouchListener() {
		return onTouchListener;
	}

	public void setOnTouchListener(onTouchListener onTouchListener) {
		this.onTouchListener = onTouchListener;
	}
}
