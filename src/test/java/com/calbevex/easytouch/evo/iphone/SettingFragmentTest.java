/*
 * Exercises the general settings page of MainActivity and the editor and gesture screens it opens,
 * checking that choices land in SettingManager and, where the service runs, reach its floating
 * button without a restart. openSettings builds a fresh MainActivity, switches to the settings
 * page, and keeps its controller in page so a test can pause and resume to make the page reload
 * stored values. select sets a spinner and idles the looper before values are read. field reads
 * private members by reflection and is shared by other tests in the package.
 */
package com.calbevex.easytouch.evo.iphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.calbevex.easytouch.evo.AppTest;
import com.calbevex.easytouch.evo.manager.SettingManager;
import com.calbevex.easytouch.evo.ui.FloatingButton;
import com.calbevex.easytouch.evo.ui.FloatingPanel;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class SettingFragmentTest extends AppTest {

	private SettingManager settings() {
		return SettingManager.getInstance(app);
	}

	private ActivityController<MainActivity> page;

	/**
	 * Replaces page on every call, so a later pause and resume acts on the most recently opened
	 * activity.
	 */
	private Activity openSettings() {
		page = Robolectric.buildActivity(MainActivity.class).setup();
		page.get().findViewById(R.id.nav_setting).performClick();
		ShadowLooper.idleMainLooper();
		return page.get();
	}

	private void select(Activity activity, int spinnerId, int position) {
		((Spinner) activity.findViewById(spinnerId)).setSelection(position);
		// Runs work that the selection change queued on the main looper, so the stored value can
		// be asserted right after.
		ShadowLooper.idleMainLooper();
	}

	static Object field(Object owner, String name) throws Exception {
		// getDeclaredField looks only at the runtime class itself, so a field inherited from a
		// superclass throws NoSuchFieldException.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	@Test
	public void easyTouchSwitchStopsAndStartsTheServiceAndTheNextStartFollows() {
		Activity activity = openSettings();
		CheckBox enable = (CheckBox) activity.findViewById(R.id.cb_et_enable);
		assertTrue(enable.isChecked());
		// Clears earlier starts so the assertions below see only the starts this test causes.
		shadowOf(app).clearStartedServices();

		enable.performClick();
		assertEquals(MainService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		// Calling onCreate again stands in for a fresh start of the app, which must respect the
		// stored disabled flag and start nothing.
		app.onCreate();
		assertNull(shadowOf(app).getNextStartedService());
		// A newly opened page reads the stored flag and shows the box unchecked.
		assertFalse(((CheckBox) openSettings().findViewById(R.id.cb_et_enable)).isChecked());
		assertNull(shadowOf(app).getNextStartedService());

		// enable still refers to the first activity's checkbox; clicking it again turns the
		// feature back on and starts the service.
		enable.performClick();
		assertEquals(MainService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		app.onCreate();
		assertEquals(MainService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void sizeAndAlphaSlidersStayInRangeAndChangeTheFloatingButtonAtOnce() throws Exception {
		// The service is started first so the floating button exists and can be checked for live
		// updates.
		FloatingButton button = (FloatingButton) field(startMainService().get(), "floatingButton");
		Activity activity = openSettings();
		int[] size = settings().getMinMaxFloatingButtonSizeValues(app);
		int[] alpha = settings().getMinMaxFloatingButtonAlphaValues(app);
		SeekBar sizeBar = (SeekBar) activity.findViewById(R.id.sb_floating_button_size);
		SeekBar alphaBar = (SeekBar) activity.findViewById(R.id.sb_floating_button_alpha);

		// Out-of-range progress is clamped by the SeekBar, so the stored values end up at the ends
		// of the ranges: size[1] is the maximum and alpha[0] is the minimum.
		sizeBar.setProgress(Integer.MAX_VALUE);
		alphaBar.setProgress(-5);
		ShadowLooper.idleMainLooper();
		assertEquals(size[1], settings().getFloatingButtonSize(app));
		assertEquals(alpha[0], settings().getFloatingButtonAlpha(app));
		// The running button takes the new size and alpha immediately.
		assertEquals(size[1], button.getLayoutParams().width);
		assertEquals(alpha[0], button.getFloatingButton().getBackground().getAlpha());

		sizeBar.setProgress(0);
		ShadowLooper.idleMainLooper();
		// Progress 0 maps to the minimum size, and the height follows as well as the width.
		assertEquals(size[0], button.getLayoutParams().height);
	}

	@Test
	public void spinnersStoreTheLevelsSettingManagerReads() {
		Activity activity = openSettings();
		// Spinner positions are the SettingManager constants themselves, so each position is the
		// level stored.
		select(activity, R.id.sp_anim_speed, SettingManager.SPEED_FAST);
		select(activity, R.id.sp_screenshot_mode, SettingManager.SCREENSHOT_MODE_POWER_VOLUMN);
		select(activity, R.id.sp_screenshot_delay, SettingManager.SCREENSHOT_DELAY_3);
		select(activity, R.id.sp_screenshot_dir, SettingManager.SCREENSHOT_DIR_PICTURES);

		// The fast speed level reads back as 111 ms for the "default" key.
		assertEquals(111, settings().getAnimDuration(app, "default"));
		assertEquals(SettingManager.SCREENSHOT_MODE_POWER_VOLUMN, settings().getScreenshotMode(app));
		// SCREENSHOT_DELAY_3 is stored as 3000 ms and labelled "3 seconds".
		assertEquals(3000, settings().getScreenshotDelayMillis(app));
		assertEquals("3 seconds", ((Spinner) activity.findViewById(R.id.sp_screenshot_delay)).getSelectedItem());
		String pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
		// The Pictures choice resolves to the public Pictures directory, and the page shows that
		// full path.
		assertEquals(pictures, settings().getScreenshotFullDir(app));
		assertEquals(pictures, ((TextView) activity.findViewById(R.id.tv_screenshot_dir)).getText().toString());
		// Fixed folder choices open no editor; only the customize entry does.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void customizeOpensTheEditorWhichSavesAUsableFolder() {
		Activity activity = openSettings();
		select(activity, R.id.sp_screenshot_dir, SettingManager.SCREENSHOT_DIR_CUSTOMIZE);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(ScreenshotDirEditActivity.class.getName(), started.getComponent().getClassName());

		Activity editor = Robolectric.buildActivity(ScreenshotDirEditActivity.class, started).setup().get();
		// The path lies under the app's files directory and does not exist yet, so the check below
		// shows the editor creates it.
		String dir = new File(app.getFilesDir(), "shots/new").getAbsolutePath();
		((EditText) editor.findViewById(R.id.et_screenshot_dir)).setText(dir);
		editor.findViewById(R.id.btn_done).performClick();
		assertTrue(editor.isFinishing());
		assertTrue(new File(dir).isDirectory());
		assertEquals(SettingManager.SCREENSHOT_DIR_CUSTOMIZE, settings().getScreenshotDir(app));
		// Reloading the page shows the custom folder in place of a fixed choice.
		page.pause().resume();
		assertEquals(dir, ((TextView) activity.findViewById(R.id.tv_screenshot_dir)).getText().toString());
	}

	@Test
	public void editorRefusesAnEmptyRelativeOrFilePath() throws Exception {
		// A regular file is created to test both a path that is a file and a path below a file.
		File file = new File(app.getFilesDir(), "a-file");
		file.getParentFile().mkdirs();
		file.createNewFile();
		Activity editor = Robolectric.buildActivity(ScreenshotDirEditActivity.class).setup().get();
		// Covers a blank entry, a relative path, an existing file, and a child of a file.
		for (String path : new String[] {"  ", "shots", file.getPath(), file.getPath() + "/sub"}) {
			// Resets toasts so each attempt is judged by its own message.
			ShadowToast.reset();
			((EditText) editor.findViewById(R.id.et_screenshot_dir)).setText(path);
			editor.findViewById(R.id.btn_done).performClick();
			assertEquals(path, app.getString(R.string.toast_screenshot_dir_not_legal), ShadowToast.getTextOfLatestToast());
			// A refused path keeps the editor open.
			assertFalse(editor.isFinishing());
		}
		// None of the refused entries changes the stored folder, which stays at the DCIM default.
		assertEquals(SettingManager.SCREENSHOT_DIR_DCIM, settings().getScreenshotDir(app));
	}

	@Test
	public void gestureRowOpensGesturesWhoseChoicesTheFloatingButtonFollows() throws Exception {
		MainService service = startMainService().get();
		Activity activity = openSettings();
		activity.findViewById(R.id.v_gesture).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(GestureActivity.class.getName(), started.getComponent().getClassName());
		Activity gestures = Robolectric.buildActivity(GestureActivity.class, started).setup().get();
		// The double-click action defaults to hiding to the notification bar.
		assertEquals(SettingManager.GESTURE_HIDE_TO_NOTIFICATION_BAR,
				((Spinner) gestures.findViewById(R.id.sp_gesture_double_click)).getSelectedItemPosition());
		select(gestures, R.id.sp_gesture_click, SettingManager.GESTURE_LAUNCH_RECENT_TASK);
		select(gestures, R.id.sp_gesture_double_click, SettingManager.GESTURE_LAUNCH_EASY_TOUCH);
		select(gestures, R.id.sp_gesture_long_click, SettingManager.GESTURE_LAUNCH_SYS_RECENT_TASK);
		gestures.findViewById(R.id.btn_back).performClick();
		assertTrue(gestures.isFinishing());
		// The three choices are stored under the keys "click", "double_click" and "long_click".
		assertEquals(SettingManager.GESTURE_LAUNCH_RECENT_TASK, settings().getGestureAction(app, "click"));
		assertEquals(SettingManager.GESTURE_LAUNCH_EASY_TOUCH, settings().getGestureAction(app, "double_click"));
		assertEquals(SettingManager.GESTURE_LAUNCH_SYS_RECENT_TASK, settings().getGestureAction(app, "long_click"));

		View button = ((FloatingButton) field(service, "floatingButton")).getFloatingButton();
		long now = SystemClock.uptimeMillis();
		// Sends a down and an up 50 ms apart at the same point, which the button treats as a
		// single tap.
		button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		// Idles one second of looper time so that delayed click handling can run before the panels
		// are checked.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// With click mapped to recent tasks, the tap shows the recent panel and leaves the main
		// floating panel hidden.
		assertEquals(View.VISIBLE, ((View) field(field(service, "floatingRecentPanel"), "window")).getVisibility());
		assertEquals(View.GONE, ((FloatingPanel) field(service, "floatingPanel")).getWindow().getVisibility());
	}
}
