/*
 * Starts MainService at most once per test, reaches its FloatingPanel through reflection, and
 * drives items by clicking, long clicking and dragging their views. It then checks the started
 * intents, the system settings and managers, the toasts, and which panel is visible. Panels are
 * addressed by numeric ids and items by type codes. openPanel() clicks its way from the first
 * panel on every call, because each open() starts over there. Work done off the main thread is
 * awaited by polling with short sleeps and bounded counts, and two shadows let one test see a
 * rooted phone and the lines sent to its root shell.
 */
package com.calbevex.easytouch.evo.iphone;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.hardware.Camera;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calbevex.easytouch.evo.AppTest;
import com.calbevex.easytouch.evo.bean.Item;
import com.calbevex.easytouch.evo.bean.Type;
import com.calbevex.easytouch.evo.manager.KeyEventManager;
import com.calbevex.easytouch.evo.manager.PanelItemManager;
import com.calbevex.easytouch.evo.manager.SettingManager;
import com.calbevex.easytouch.evo.model.AppShortcutAction;
import com.calbevex.easytouch.evo.ui.FloatingPanel;
import com.calbevex.easytouch.evo.utils.RootShellCommand;
import com.chrisplus.rootmanager.RootManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

/**
 * Every panel item as MainService routes it: the service is started the way the Application asks
 * Android to, the main panel opens as from the floating button, and items are tapped, long pressed
 * and dragged through their views.
 */
public class PanelItemActionsTest extends AppTest {

	/**
	 * Started by the first open() and kept for the rest of the test.
	 */
	private MainService service;
	private FloatingPanel panel;

	private void open() throws Exception {
		if (service == null) {
			service = startMainService().get();
			// floatingPanel is a private field, so it is read by reflection. Renaming it breaks
			// every test here.
			Field field = MainService.class.getDeclaredField("floatingPanel");
			field.setAccessible(true);
			panel = (FloatingPanel) field.get(service);
		}
		// Every call reopens the main panel the way the floating button does, so navigation always
		// starts from panel 1001.
		service.showFloatingPanelFromFloatingButton();
		idle();
	}

	/** Opens the main panel and taps the items that lead to the panel given (1001-1006). */
	private void openPanel(int which) throws Exception {
		open();
		// Panel 1002 comes from item 1005 on panel 1001, 1003 from item 1001, and 1004 from item
		// 1002. Panels 1005 and 1006 go through 1004 and then its item 3001 or 3011.
		if (which == 1002 || which == 1003 || which == 1004) {
			click(1001, which == 1002 ? 1005 : which == 1003 ? 1001 : 1002);
		} else if (which > 1004) {
			click(1001, 1002);
			click(1004, which == 1005 ? 3001 : 3011);
		}
	}

	private static void idle() {
		// Runs everything already due on the main looper without advancing its clock.
		shadowOf(getMainLooper()).idle();
	}

	private Item item(int which, int type) {
		// Items are matched on type code, not position. The first match wins, and a missing item
		// fails the test with the panel and type named.
		for (Item item : panel.getPanel(which).items) {
			if (item.type.type == type) {
				return item;
			}
		}
		throw new AssertionError("no item " + type + " on panel " + which);
	}

	private Item click(int which, int type) {
		Item item = item(which, type);
		// performClick returns true only when a click listener ran, so this also checks that the
		// item is wired to one.
		assertTrue(item.view.performClick());
		idle();
		return item;
	}

	private void longClick(int which, int type) {
		assertTrue(item(which, type).view.performLongClick());
		idle();
	}

	private boolean shown(int which) {
		// The panel window and the sub-panel view must both be visible, so a hidden window counts
		// as no panel shown.
		return panel.getWindow().getVisibility() == View.VISIBLE && panel.getPanel(which).view.getVisibility() == View.VISIBLE;
	}

	private Intent started() {
		// Each call takes the next recorded started activity, so the assertions consume intents in
		// the order they were started.
		return shadowOf(app).getNextStartedActivity();
	}

	private void assertStarted(String action, Class<?> component) {
		Intent intent = started();
		assertEquals(action, intent.getAction());
		if (component != null) {
			assertEquals(component.getName(), intent.getComponent().getClassName());
		}
		// A service has no task of its own to start an activity into, so every start must carry
		// FLAG_ACTIVITY_NEW_TASK.
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	/** Waits (bounded) for a worker thread's result posted to the main looper. */
	private static String awaitToast() throws InterruptedException {
		// Polls up to 500 rounds of 10 ms, about five seconds, and runs the looper each round so a
		// posted toast gets shown. Returns null if no toast appeared.
		for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(10);
			idle();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Drags the bar as a finger does: down at the far end from the step (so the move passes the
	 * touch slop), move to the step, up.
	 */
	private void drag(int which, int barId, int step, Runnable beforeUp) {
		SeekBar bar = (SeekBar) panel.getPanel(which).view.findViewById(barId);
		// Track width excluding padding. x is where step lands: for example, a 300 px track with
		// max 255 and step 255 puts x at paddingLeft + 300.
		int width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
		float x = bar.getPaddingLeft() + (float) width * step / bar.getMax();
		// Steps below half the max start at the right edge and the rest at 0. Step 4 of 6, for
		// example, starts at 0.
		float from = step * 2 < bar.getMax() ? bar.getWidth() : 0;
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 5, 0));
		// All three events share down time t so they form one gesture. y of 5 lies within the bar.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, 5, 0));
		// beforeUp runs between the move and the up, so a test can check what has been written
		// while the finger is still down.
		if (beforeUp != null) {
			beforeUp.run();
		}
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, 5, 0));
		idle();
	}

	private String text(int which, int id) {
		return ((TextView) panel.getPanel(which).view.findViewById(id)).getText().toString();
	}

	@Test
	public void panelItemsSwitchPanelsAndBackReturns() throws Exception {
		// Each row holds the panel, the item type to click, and the panel expected next. Type 0
		// leads back to panel 1001.
		int[][] steps = {{1001, 1001, 1003}, {1003, 0, 1001}, {1001, 1005, 1002}, {1002, 0, 1001},
				{1001, 1002, 1004}, {1004, 3001, 1005}};
		open();
		for (int[] step : steps) {
			click(step[0], step[1]);
			assertTrue(Arrays.toString(step), shown(step[2]) && !shown(step[0]));
		}
		// The brightness and volume panels are left through their own back buttons, not a type 0
		// item.
		panel.getPanel(1005).view.findViewById(R.id.btn_back_panel_switch_screen_brightness).performClick();
		click(1004, 3011);
		assertTrue(shown(1006) && !shown(1005) && !shown(1004));
		panel.getPanel(1006).view.findViewById(R.id.btn_back_panel_switch_volume).performClick();
		click(1004, 0);
		// an item without a long-press job does its click
		longClick(1001, 1001);
		assertTrue(shown(1003));
	}

	@Test
	public void homeShowsLauncherAndLongPressAssistant() throws Exception {
		open();
		click(1001, 1003);
		Intent home = started();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		// Starting the home screen also hides the panel.
		assertFalse(shown(1001));
		open();
		longClick(1001, 1003);
		assertStarted(Intent.ACTION_ASSIST, null);
		assertFalse(shown(1001));
	}

	@Test
	public void lockScreenUsesHelperAppOrOffersItAndLongPressNeedsRoot() throws Exception {
		open();
		click(1001, 1004);
		// With no helper app installed, the click opens LockScreenHelperActivity with no action
		// set.
		assertStarted(null, LockScreenHelperActivity.class);
		assertFalse(shown(1001));

		ComponentName helper = new ComponentName("com.calbevex.lockscreenhelper", "com.calbevex.lockscreenhelper.Lock");
		// Once a launcher activity is registered for the helper package, the click starts that
		// activity directly.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(helper);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(helper, filter);
		open();
		click(1001, 1004);
		assertEquals(helper, started().getComponent());

		open();
		longClick(1001, 1004);
		assertFalse(shown(1001));
		// Without the RootedPhone shadow the root check fails, and the no-root toast arrives from
		// another thread, so it is awaited.
		assertEquals(app.getString(R.string.toast_error_root_not_has_root), awaitToast());
	}

	@Test
	public void recycleMemoryKillsOtherAppsAndToastsWhatWasFreed() throws Exception {
		PackageInfo other = new PackageInfo();
		other.packageName = "com.example.other";
		other.applicationInfo = new ApplicationInfo();
		other.applicationInfo.packageName = other.packageName;
		// An installed package with a running process is what the action kills.
		shadowOf(app.getPackageManager()).installPackage(other);
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
		process.processName = other.packageName;
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setProcesses(Arrays.asList(process));
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// Available memory starts at 100 << 20 bytes. Setting it to 150 << 20 after the kill makes
		// the freed amount 50 << 20, formatted exactly as the toast expects.
		memory.availMem = 100L << 20;
		shadowOf(am).setMemoryInfo(memory);
		openPanel(1002);

		click(1002, 1006);
		// the system hands back memory once the process is gone, within the action's wait
		for (int i = 0; i < 200 && shadowOf(am).getBackgroundPackage() == null; i++) {
			Thread.sleep(5);
		}
		// The shadow reports the package that was last passed to killBackgroundProcesses.
		assertEquals(other.packageName, shadowOf(am).getBackgroundPackage());
		ActivityManager.MemoryInfo after = new ActivityManager.MemoryInfo();
		after.availMem = 150L << 20;
		shadowOf(am).setMemoryInfo(after);
		String freed = Formatter.formatFileSize(app, 50L << 20);
		assertEquals(app.getString(R.string.toast_success_recycle_ram, freed), awaitToast());

		ShadowToast.reset();
		// A second run with memory unchanged ends in the error toast.
		click(1002, 1006);
		assertEquals(app.getString(R.string.toast_error_recycle_ram), awaitToast());
	}

	@Test
	public void backAndMenuKeysEndInNotRootedToast() throws Exception {
		for (int type : new int[] {1007, 1008}) {
			// The toast is reset for each type so awaitToast sees only that type's toast.
			ShadowToast.reset();
			openPanel(1002);
			click(1002, type);
			assertEquals("type " + type, app.getString(R.string.toast_error_root_not_has_root), awaitToast());
		}
		assertFalse(shown(1002));
	}

	@Test
	public void screenshotWaitsTheSetDelayThenNeedsRoot() throws Exception {
		SettingManager.getInstance(app).setScreenshotDelay(app, SettingManager.SCREENSHOT_DELAY_1);
		openPanel(1002);
		long clicked = SystemClock.uptimeMillis();
		click(1002, 1009);
		assertFalse(shown(1002));
		// the set delay is 1000 ms, counted from the tap; the hide animation's frames are within it
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(clicked + 900 - SystemClock.uptimeMillis()));
		assertNull(ShadowToast.getTextOfLatestToast());
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(app.getString(R.string.toast_error_root_not_has_root), awaitToast());
	}

	/** A phone that is rooted and grants root: its root shell records the lines written to it. */
	@Implements(RootManager.class)
	public static class RootedPhone {
		/**
		 * Both checks report success, so the screenshot path goes on to the root shell.
		 */
		@Implementation
		public boolean hasRooted() {
			return true;
		}

		@Implementation
		public boolean grantPermission() {
			return true;
		}
	}

	@Implements(RootShellCommand.class)
	public static class RecordingRootShell {
		/**
		 * Static and shared across tests, so the test clears it before use.
		 */
		static final List<String> lines = new ArrayList<String>();

		/**
		 * An empty body keeps the real constructor from running, so no shell is started.
		 */
		@Implementation
		protected void __constructor__() {
		}

		@Implementation
		public void writeln(String cmd) {
			lines.add(cmd);
		}
	}

	@Test
	@Config(shadows = {RootedPhone.class, RecordingRootShell.class})
	public void screenshotPowerVolumeModePressesPowerAndVolumeDown() throws Exception {
		SettingManager.getInstance(app).setScreenshotMode(app, SettingManager.SCREENSHOT_MODE_POWER_VOLUMN);
		RecordingRootShell.lines.clear();
		openPanel(1002);
		click(1002, 1009);
		// Lets the configured delay pass so the screenshot runs.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(SettingManager.getInstance(app).getScreenshotDelayMillis(app)));
		// The lines are written off the main thread, so the test waits up to about five seconds
		// for at least three of them.
		for (int i = 0; i < 500 && RecordingRootShell.lines.size() < 3; i++) {
			Thread.sleep(10);
		}
		// Only the last line is checked: a long click of power together with volume down.
		assertEquals(KeyEventManager.ACTION_LONG_CLICK + " " + KeyEvent.KEYCODE_POWER + " " + KeyEvent.KEYCODE_VOLUME_DOWN,
				RecordingRootShell.lines.get(RecordingRootShell.lines.size() - 1));
	}

	@Test
	public void flashlightTurnsTheTorchOnAndOff() throws Exception {
		openPanel(1002);
		Item item = click(1002, 1011);
		// The item shows as selected while the torch is on.
		assertTrue(item.view.isSelected());
		// Opens the camera the action opened last, to read the flash mode the action set on it.
		Camera camera = Camera.open(ShadowCamera.getLastOpenedCameraId());
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		openPanel(1002);
		// Reopening the panel does not clear the selected state.
		assertTrue(item.view.isSelected());
		click(1002, 1011);
		assertFalse(item.view.isSelected());
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
	}

	@Test
	public void recentAppsHidesThePanel() throws Exception {
		// SDK 35's status bar service has no toggleRecentApps: the action logs that and does nothing
		openPanel(1002);
		click(1002, 1013);
		assertFalse(shown(1002));
	}

	@Test
	public void configOpensMainActivity() throws Exception {
		openPanel(1002);
		click(1002, 1015);
		assertStarted(null, MainActivity.class);
		assertFalse(shown(1002));
	}

	@Test
	public void appShortcutPicksAnAppThenStartsIt() throws Exception {
		openPanel(1003);
		Item slot = click(1003, 2001);
		Intent pick = started();
		assertEquals(SelectFavorActivity.class.getName(), pick.getComponent().getClassName());
		// The item_id extra tells the picker which slot to fill.
		assertEquals(slot.id, pick.getIntExtra("item_id", -1));

		// what SelectFavorActivity does with the pick
		AppShortcutAction.saveShortcut(app, slot.id, new ComponentName(app, MainActivity.class));
		// The broadcast makes the service reload the slot, whose label then shows the app's name.
		app.sendBroadcast(new Intent(MainService.ACTION_FAVOR_CHANGED));
		idle();
		assertEquals(app.getString(R.string.app_name), ((TextView) slot.view.findViewById(R.id.label)).getText().toString());
		openPanel(1003);
		click(1003, 2001);
		Intent launch = started();
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		// A filled slot launches the saved component with the launcher category.
		assertTrue(launch.hasCategory(Intent.CATEGORY_LAUNCHER));

		openPanel(1003);
		longClick(1003, 2001);
		// A long press on a filled slot opens the picker again for the same slot.
		assertEquals(slot.id, started().getIntExtra("item_id", -1));
		assertFalse(shown(1003));
	}

	@Test
	public void brightnessIsWrittenWhenTheDragEndsAndAutoBrightnessToggles() throws Exception {
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
		openPanel(1005);
		SeekBar bar = (SeekBar) panel.getPanel(1005).view.findViewById(R.id.sb_screen_brightness);
		// The bar shows the stored brightness on its 0..255 scale.
		assertEquals(100, bar.getProgress());
		assertEquals(255, bar.getMax());
		// The check inside the drag proves the value is not written while the finger is down, only
		// once the drag ends.
		drag(1005, R.id.sb_screen_brightness, 255, () -> assertEquals(100, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1)));
		assertEquals(255, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
		assertStarted(null, ScreenBrightUpdateActivity.class);

		CheckBox auto = (CheckBox) panel.getPanel(1005).view.findViewById(R.id.cb_auto_screen_brightness);
		// The first click turns automatic mode on and disables the bar. The second returns to
		// manual mode and enables it again.
		for (int mode : new int[] {Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL}) {
			auto.performClick();
			assertEquals(mode, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
			assertEquals(mode == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, bar.isEnabled());
		}
	}

	@Test
	public void timeoutStepsWriteAndReadTheSixBuckets() throws Exception {
		// Timeout in ms for each of the six bar steps.
		int[] millis = {15000, 30000, 60000, 120000, 300000, 600000};
		openPanel(1005);
		for (int step = 0; step < millis.length; step++) {
			drag(1005, R.id.sb_screen_timeout, step, null);
			assertEquals(millis[step], Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1));
			assertEquals(app.getString(R.string.panel_item_screen_timeout_1 + step), text(1005, R.id.tv_timeout));
		}
		// Pairs of stored timeout and expected step. Each value maps to the smallest bucket at or
		// above it, and anything past 600000 maps to step 5. For example, 45000 is above 30000 but
		// not above 60000, so it maps to step 2.
		int[][] reads = {{-1, 0}, {15000, 0}, {15001, 1}, {30000, 1}, {45000, 2}, {60000, 2}, {60001, 3},
				{120000, 3}, {300000, 4}, {300001, 5}, {1800000, 5}};
		for (int[] read : reads) {
			Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, read[0]);
			// Reopening the panel reads the setting into the bar again.
			openPanel(1005);
			SeekBar bar = (SeekBar) panel.getPanel(1005).view.findViewById(R.id.sb_screen_timeout);
			assertEquals("timeout " + read[0], read[1], bar.getProgress());
			assertEquals(app.getString(R.string.panel_item_screen_timeout_1 + read[1]), text(1005, R.id.tv_timeout));
		}
	}

	@SuppressWarnings("deprecation")
	@Test
	public void switchesToggleTheRealStateAndShowIt() throws Exception {
		placeGpsAndSync();
		final Context c = app;
		// types[i] and states[i] are parallel. Each callable reads the system's own state for that
		// switch.
		final int[] types = {3002, 3003, 3004, 3005, 3006, 3008, 3009};
		@SuppressWarnings("unchecked")
		Callable<Boolean>[] states = new Callable[] {
				() -> ((WifiManager) c.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled(),
				() -> ((TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE)).isDataEnabled(),
				() -> BluetoothAdapter.getDefaultAdapter().isEnabled(),
				() -> ((LocationManager) c.getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER),
				() -> Settings.Global.getInt(c.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1,
				() -> Settings.System.getInt(c.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1,
				() -> ContentResolver.getMasterSyncAutomatically()};
		for (int i = 0; i < types.length; i++) {
			openPanel(1004);
			Item item = item(1004, types[i]);
			boolean before = states[i].call();
			assertEquals("type " + types[i], before, item.view.isSelected());
			// The first click flips the state and the second restores it. The item's selected
			// state must follow each change.
			for (boolean expected : new boolean[] {!before, before}) {
				click(1004, types[i]);
				assertEquals("type " + types[i], expected, states[i].call());
				assertEquals("type " + types[i], expected, item.view.isSelected());
			}
			// Switch items leave the panel open.
			assertTrue(shown(1004));
		}
	}

	@Test
	public void longPressesOpenTheSystemSettingsPages() throws Exception {
		placeGpsAndSync();
		// Rows of panel, item type, and the settings action its long press starts. On long press,
		// 3001 and 3011, which open sub-panels on click, open display and sound settings.
		Object[][] rows = {{1001, 1002, Settings.ACTION_SETTINGS}, {1004, 3002, Settings.ACTION_WIFI_SETTINGS},
				{1004, 3003, Settings.ACTION_DATA_ROAMING_SETTINGS}, {1004, 3004, Settings.ACTION_BLUETOOTH_SETTINGS},
				{1004, 3005, Settings.ACTION_LOCATION_SOURCE_SETTINGS}, {1004, 3006, Settings.ACTION_AIRPLANE_MODE_SETTINGS},
				{1004, 3008, Settings.ACTION_DISPLAY_SETTINGS}, {1004, 3009, Settings.ACTION_SYNC_SETTINGS},
				{1004, 3001, Settings.ACTION_DISPLAY_SETTINGS}, {1004, 3011, Settings.ACTION_SOUND_SETTINGS}};
		for (Object[] row : rows) {
			openPanel((Integer) row[0]);
			longClick((Integer) row[0], (Integer) row[1]);
			assertStarted((String) row[2], null);
			assertFalse(shown((Integer) row[0]));
		}
	}

	/** The user put GPS and auto sync on the switch panel in place of back and ringer mode. */
	private void placeGpsAndSync() {
		PanelItemManager manager = PanelItemManager.getInstance(app);
		// Fills in the default values if needed, so the query below has items to change.
		manager.initValuesIfNot(app);
		for (Item item : manager.queryItems(app, 1004)) {
			for (Type type : manager.queryItemTypes(app)) {
				// Type 0 becomes 3005 and type 3010 becomes 3009.
				if ((item.type.type == 0 && type.type == 3005) || (item.type.type == 3010 && type.type == 3009)) {
					manager.updateItemItemType(app, item.id, type);
				}
			}
		}
	}

	@Test
	public void ringerModeCyclesNormalVibrateSilent() throws Exception {
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		openPanel(1004);
		// Starting from normal, each click moves to the next mode in this cycle and updates the
		// label.
		int[] modes = {AudioManager.RINGER_MODE_VIBRATE, AudioManager.RINGER_MODE_SILENT, AudioManager.RINGER_MODE_NORMAL};
		int[] labels = {R.string.panel_item_volume_mode_vibrate, R.string.panel_item_volume_mode_silent, R.string.panel_item_volume_mode_normal};
		for (int i = 0; i < modes.length; i++) {
			Item item = click(1004, 3010);
			assertEquals(modes[i], audio.getRingerMode());
			assertEquals(app.getString(labels[i]), ((TextView) item.view.findViewById(R.id.label)).getText().toString());
		}
		longClick(1004, 3010);
		assertStarted(Settings.ACTION_SOUND_SETTINGS, null);
		assertFalse(shown(1004));
	}

	@Test
	public void volumeSlidersShowAndSetTheirStreams() throws Exception {
		int[][] bars = {{R.id.sb_volume_media, AudioManager.STREAM_MUSIC}, {R.id.sb_volume_notifications, AudioManager.STREAM_NOTIFICATION},
				{R.id.sb_volume_system, AudioManager.STREAM_SYSTEM}, {R.id.sb_volume_ringtone, AudioManager.STREAM_RING}};
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		for (int[] bar : bars) {
			// Every stream starts at volume 2, with no flags.
			audio.setStreamVolume(bar[1], 2, 0);
		}
		openPanel(1006);
		for (int[] bar : bars) {
			SeekBar seekBar = (SeekBar) panel.getPanel(1006).view.findViewById(bar[0]);
			// Each bar's max is its stream's max volume.
			assertEquals(audio.getStreamMaxVolume(bar[1]), seekBar.getMax());
			assertEquals(2, seekBar.getProgress());
			// Dragging to 4 shows the stream already at 4 before the finger lifts, so volume is
			// written during the drag, unlike brightness.
			drag(1006, bar[0], 4, () -> assertEquals(4, audio.getStreamVolume(bar[1])));
		}
	}
}
