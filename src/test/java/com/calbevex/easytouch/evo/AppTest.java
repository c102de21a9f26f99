/*
 * Shared Robolectric harness that test classes extend, using its app field. A @Before step nulls
 * each listed singleton's static instance field by reflection and then takes the new Application.
 * The helpers drive the app as Android and a user would: they start MainService from the intent
 * the Application queued, advance the paused main looper, tap views through their window's root,
 * and list the window manager's windows. Others search a view tree for text, start the theme
 * server once, and draw views into PNG files.
 */
package com.calbevex.easytouch.evo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.calbevex.easytouch.evo.iphone.Application;
import com.calbevex.easytouch.evo.iphone.MainService;
import com.sun.net.httpserver.HttpServer;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import themeserver.ThemeServer;

/**
 * Base of the tests: Robolectric creates the real Application from the manifest for each test,
 * while the app's managers are process-wide singletons that keep the Context of their first caller.
 * Android gives each process one Application; here each test gets a new one, so the singletons are
 * cleared before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * Each class must have a static field named instance; a missing class or field fails every
	 * test in resetSingletons with ClassNotFoundException or NoSuchFieldException.
	 */
	private static final String[] SINGLETONS = {
			"com.calbevex.easytouch.evo.manager.ThemeManager",
			"com.calbevex.easytouch.evo.manager.SettingManager",
			"com.calbevex.easytouch.evo.manager.PanelItemManager",
			"com.calbevex.easytouch.evo.manager.ScreenAdapterManager",
			"com.calbevex.easytouch.evo.manager.DataInterfaceManager",
			"com.calbevex.easytouch.evo.manager.KeyEventManager",
			"com.calbevex.easytouch.evo.manager.ad.OfferLogic"};

	/**
	 * Static so the server outlives single tests and is started once per test process.
	 */
	private static HttpServer themeServer;

	protected Application app;

	@Before
	public void resetSingletons() throws Exception {
		for (String name : SINGLETONS) {
			Field field = Class.forName(name).getDeclaredField("instance");
			// setAccessible lets the write reach a private field; the target is null because the
			// field is static.
			field.setAccessible(true);
			field.set(null, null);
		}
		app = (Application) RuntimeEnvironment.getApplication();
	}

	/**
	 * Croutons wait in a process-wide queue: a test's must not show in the next test's activity.
	 */
	@After
	public void clearCroutons() {
		Crouton.cancelAllCroutons();
	}

	/**
	 * Does the host's part of the start: the Application asked Android for MainService (EasyTouch
	 * is on by default), and Android creates and starts it.
	 */
	protected ServiceController<MainService> startMainService() {
		// Takes and removes the oldest start request recorded by the shadow application. The
		// assert fails if that request names another class, and a missing request ends in a
		// NullPointerException on getComponent.
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(MainService.class.getName(), intent.getComponent().getClassName());
		// startCommand(0, 1) passes flags 0 and start id 1, as a first start would.
		return Robolectric.buildService(MainService.class, intent).create().startCommand(0, 1);
	}

	/**
	 * Advances the paused main looper's clock, running what falls due.
	 */
	protected static void idle(long millis) {
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	/**
	 * A finger tap, down and up at one point, given to the window's root as the user's would be;
	 * then runs the click that the view posts and the animation it starts.
	 */
	protected static void tap(View root, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Both events share now as their down time; the up is stamped 50 ms later, well under the
		// long-press timeout, so it reads as a tap.
		root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle(300);
	}

	/**
	 * A finger tap at the centre of the view, where it is drawn in its window.
	 */
	protected static void tap(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// For example, a 100x40 view at (10, 20) in its window is tapped at (60, 40) on its root.
		tap(view.getRootView(), at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
	}

	/**
	 * The windows added to the window manager (the service's floating windows among them), in the
	 * order they were added.
	 */
	protected static List<View> windows() {
		WindowManager windowManager = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
		// Copied so callers can remove windows from the returned list without changing the
		// shadow's own list.
		return new ArrayList<View>(((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews());
	}

	/**
	 * Whether a shown view of the tree has the text (Croutons are views added to the activity).
	 */
	protected static boolean shows(View view, String text) {
		// A view that is not VISIBLE stops the search, so its children are never checked.
		if (view.getVisibility() != View.VISIBLE) {
			return false;
		}
		// Only an exact match of the whole text counts; a substring does not.
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Starts the theme server stand-in once for all tests; stubs/themeserver/hosts points its name
	 * at this machine.
	 */
	public static void startThemeServer() throws IOException {
		// Later calls find the server already running and return, so every test may call this.
		if (themeServer == null) {
			themeServer = ThemeServer.start(ThemeServer.PORT);
		}
	}

	/**
	 * Draws the view as it is laid out, then each visible window over it at its place, into
	 * target/screens/name.png (the test class needs GraphicsMode NATIVE); returns the file.
	 */
	public static File savePng(View view, String name, View... windows) throws IOException {
		// Bitmap.createBitmap rejects a zero width or height, so a view not yet laid out still
		// yields a 1x1 image.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		for (View window : windows) {
			if (window.getVisibility() == View.VISIBLE) {
				WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
				canvas.save();
				// The LayoutParams x and y place each floating window; save and restore keep one
				// window's translation from adding to the next.
				canvas.translate(params.x, params.y);
				window.draw(canvas);
				canvas.restore();
			}
		}
		// A relative path, so the file lands under target/screens in the working directory.
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			// Closed in finally so a failed compress still releases the file.
			out.close();
		}
		return file.getAbsoluteFile();
	}
}
