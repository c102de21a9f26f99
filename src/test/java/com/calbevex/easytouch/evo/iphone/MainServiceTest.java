/*
 * Starts MainService under Robolectric, drives its floating windows with synthetic touch events,
 * and reads positions from layout params and visibility from the window roots. The helpers share
 * the controller, the button's root view and the down time of the current gesture. start() must
 * therefore run before any touch helper, and it must run again after the controller is destroyed.
 * Beyond touch, the tests cover edge snapping and the place stored in shared preferences, the
 * recent-task panel fed from shadowed ActivityManager lists, the foreground notification, the
 * settings broadcasts, rotation, rebuilding from the database, and item bounds.
 */
package com.calbevex.easytouch.evo.iphone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.GridView;

import com.calbevex.easytouch.evo.AppTest;
import com.calbevex.easytouch.evo.bean.Item;
import com.calbevex.easytouch.evo.bean.Panel;
import com.calbevex.easytouch.evo.bean.Type;
import com.calbevex.easytouch.evo.manager.PanelItemManager;
import com.calbevex.easytouch.evo.manager.SettingManager;
import com.calbevex.easytouch.evo.manager.ThemeManager;
import com.calbevex.easytouch.evo.ui.FloatingButton;
import com.calbevex.easytouch.evo.ui.FloatingRecentPanel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The floating button, the main panel and the recent-task panel, driven through MainService as
 * Android starts it. The screen is Robolectric's default 320x470 px (mdpi): the 56 px button
 * starts at (264, 414), the 270 px panel is split into 90 px cells holding 80 px items.
 */
public class MainServiceTest extends AppTest {

	/**
	 * Set by start(). Tests that restart the service destroy it and then call start() again.
	 */
	private ServiceController<MainService> controller;
	/**
	 * Root view of the floating button's window, found again by every start().
	 */
	private View button;
	/**
	 * Down time of the gesture in progress. touch() sets it on ACTION_DOWN and reuses it for every
	 * later event, so moves and ups belong to the same gesture.
	 */
	private long downTime;

	private void start() {
		controller = startMainService();
		// Lets the service's posted work run so its windows exist before they are looked up.
		ShadowLooper.idleMainLooper();
		button = window(View.NO_ID); // the button's window is the only one without an id
	}


	/**
	 * Returns the first window root whose id matches, or null when none does.
	 */
	private static View window(int id) {
		for (View view : windows()) {
			if (view.getId() == id) {
				return view;
			}
		}
		return null;
	}


	private void touch(View view, int action, float x, float y) {
		// Times come from SystemClock.uptimeMillis(), so the idle calls between events count
		// toward how long a press or gap lasts.
		long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN) {
			downTime = now;
		}
		// The last argument is the meta state. The event goes straight to the view rather than
		// through the window manager.
		view.dispatchTouchEvent(MotionEvent.obtain(downTime, now, action, x, y, 0));
	}

	/**
	 * Down, hold for millis, up, then a second of idle so the resulting handling finishes. In
	 * these tests 50 ms acts as a tap and 1000 ms as a long press.
	 */
	private void press(View view, float x, float y, long millis) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		idle(millis);
		touch(view, MotionEvent.ACTION_UP, x, y);
		idle(1000);
	}

	/**
	 * Every drag starts inside the button at its starting place. Release leaves the button's
	 * top-left at (x - 28, y - 56) before snapping.
	 */
	private void drag(float x, float y) {
		touch(button, MotionEvent.ACTION_DOWN, 290, 440);
		idle(20);
		touch(button, MotionEvent.ACTION_MOVE, x, y);
		idle(20);
		touch(button, MotionEvent.ACTION_UP, x, y);
		// A second of idle lets the snapping after release finish before positions are read.
		idle(1000);
	}

	private void assertAt(int x, int y, View view) {
		// Panel children are placed by AbsoluteLayout params and windows by WindowManager params.
		// Either way, x and y are the top-left the service set, not a measured location.
		ViewGroup.LayoutParams params = view.getLayoutParams();
		int[] at = params instanceof AbsoluteLayout.LayoutParams
				? new int[] {((AbsoluteLayout.LayoutParams) params).x, ((AbsoluteLayout.LayoutParams) params).y}
				: new int[] {((WindowManager.LayoutParams) params).x, ((WindowManager.LayoutParams) params).y};
		assertArrayEquals(new int[] {x, y}, at);
	}

	private static SharedPreferences place() {
		// The preferences where the floating button keeps its last place, under
		// last_floating_button_x and last_floating_button_y.
		return RuntimeEnvironment.getApplication().getSharedPreferences(FloatingButton.SHARED_PREFERENCES, 0);
	}

	/** The id of the one panel shown in the main panel window; -1 when several are. */
	private static int shownPanel() {
		ViewGroup panels = (ViewGroup) window(R.id.window_panel_main).findViewById(R.id.lay_panels);
		// Stays 0 when no panel is visible. The first visible child stores its id, and any further
		// visible child turns the result into -1.
		int shown = 0;
		for (int i = 0; i < panels.getChildCount(); i++) {
			if (panels.getChildAt(i).getVisibility() == View.VISIBLE) {
				shown = shown == 0 ? panels.getChildAt(i).getId() : -1;
			}
		}
		return shown;
	}

	private static void clickItem(int panel, int index) {
		((ViewGroup) window(R.id.window_panel_main).findViewById(panel)).getChildAt(index).performClick();
		idle(1000);
	}

	@Test
	public void buttonStartsBottomRightADragMovesItAndTheSnappedPlaceIsKept() {
		start();
		assertAt(264, 414, button);

		touch(button, MotionEvent.ACTION_DOWN, 290, 440);
		idle(20);
		touch(button, MotionEvent.ACTION_MOVE, 40, 200);
		assertAt(12, 144, button); // centred under the finger, one button height above it
		touch(button, MotionEvent.ACTION_UP, 40, 200);
		idle(1000);
		// At (12, 144) the gaps are 12 to the left, 252 to the right, 144 to the top and 270 to
		// the bottom. The left is nearest, so x snaps to 0 while y stays at 144.
		assertAt(0, 144, button);
		assertEquals(0, place().getInt("last_floating_button_x", -1));
		assertEquals(144, place().getInt("last_floating_button_y", -1));

		// A new service instance must read the place back from preferences, because nothing in
		// memory survives.
		controller.destroy();
		app.startService(new Intent(app, MainService.class));
		start();
		assertAt(0, 144, button);
	}

	@Test
	public void releaseSnapsToTheNearestEdge() {
		// The button snaps to the edge with the smallest gap. For (150, 30) the gaps are 150 left,
		// 114 right, 30 top and 384 bottom, so y becomes 0. The bottom and right cases end at 470
		// - 56 = 414 and 320 - 56 = 264.
		start();
		drag(178, 86); // at (150, 30)
		assertAt(150, 0, button);
		drag(178, 456); // at (150, 400)
		assertAt(150, 414, button);
		drag(278, 256); // at (250, 200)
		assertAt(264, 200, button);
	}

	@Test
	public void tapShowsTheMainPanelWithItsItemsAndATouchOutsideHidesItBackToTheButton() {
		start();
		// A 50 ms press counts as a tap.
		press(button, 290, 440, 50);
		View window = window(R.id.window_panel_main);
		assertEquals(View.VISIBLE, window.getVisibility());
		assertEquals(R.id.panel_1st, shownPanel());
		assertEquals(View.GONE, button.getVisibility());
		// Five items: centre, then top, right, bottom, left.
		ViewGroup first = (ViewGroup) window.findViewById(R.id.panel_1st);
		// Each 80 px item sits 5 px inside its 90 px cell. The centre cell starts at 90 and the
		// outer cells at 0 and 180, which gives 95, 5 and 185.
		int[][] places = {{95, 95}, {95, 5}, {185, 95}, {95, 185}, {5, 95}};
		assertEquals(places.length, first.getChildCount());
		for (int i = 0; i < places.length; i++) {
			assertAt(places[i][0], places[i][1], first.getChildAt(i));
		}

		// A touch inside the panel leaves it open. Only a touch outside, such as the corner at (5,
		// 5), closes it.
		touch(window, MotionEvent.ACTION_DOWN, 160, 235); // on the panel
		idle(1000);
		assertEquals(View.VISIBLE, window.getVisibility());
		touch(window, MotionEvent.ACTION_DOWN, 5, 5);
		idle(1000);
		assertEquals(View.GONE, window.getVisibility());
		assertEquals(View.VISIBLE, button.getVisibility());
	}

	@Test
	public void panelItemsOpenTheOtherPanelsAndBackReturns() {
		start();
		press(button, 290, 440, 50);
		clickItem(R.id.panel_1st, 0); // second panel
		assertEquals(R.id.panel_2nd, shownPanel());
		clickItem(R.id.panel_2nd, 0); // back
		assertEquals(R.id.panel_1st, shownPanel());
		clickItem(R.id.panel_1st, 4); // favourites
		assertEquals(R.id.panel_favor, shownPanel());
		// Item 0 of the favourites and switch panels also returns to the first panel.
		clickItem(R.id.panel_favor, 0);
		assertEquals(R.id.panel_1st, shownPanel());
		clickItem(R.id.panel_1st, 2); // switches
		assertEquals(R.id.panel_switch, shownPanel());
		clickItem(R.id.panel_switch, 1); // brightness
		assertEquals(R.id.panel_switch_screen_brightness, shownPanel());
		// The brightness and volume panels are left through their own back buttons. The assertion
		// that follows needs no idle, so this switch takes effect immediately.
		window(R.id.window_panel_main).findViewById(R.id.btn_back_panel_switch_screen_brightness).performClick();
		assertEquals(R.id.panel_switch, shownPanel());
		clickItem(R.id.panel_switch, 2); // volume
		assertEquals(R.id.panel_switch_volume, shownPanel());
		window(R.id.window_panel_main).findViewById(R.id.btn_back_panel_switch_volume).performClick();
		assertEquals(R.id.panel_switch, shownPanel());
		clickItem(R.id.panel_switch, 0);
		assertEquals(R.id.panel_1st, shownPanel());
	}

	/** Recent tasks pkg0..pkg11: pkg1 is the home screen, pkg3 has no running process. */
	private void recentTasks() {
		List<ActivityManager.RecentTaskInfo> tasks = new ArrayList<ActivityManager.RecentTaskInfo>();
		List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<ActivityManager.RunningAppProcessInfo>();
		for (int i = 0; i < 12; i++) {
			ActivityManager.RecentTaskInfo task = new ActivityManager.RecentTaskInfo();
			task.baseIntent = new Intent(Intent.ACTION_MAIN).setClassName("pkg" + i, "pkg" + i + ".Task");
			if (i == 1) {
				task.baseIntent.addCategory(Intent.CATEGORY_HOME);
			}
			tasks.add(task);
			if (i != 3) {
				// Each process is named after its package and lists that package, matching the
				// task's package name.
				processes.add(new ActivityManager.RunningAppProcessInfo("pkg" + i, 100 + i, new String[] {"pkg" + i}));
			}
		}
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		// Both recent-task tests set these lists before start().
		shadowOf(am).setRecentTasks(tasks);
		shadowOf(am).setProcesses(processes);
	}

	private GridView openRecentPanel() {
		// A 1000 ms hold is a long press, which opens the recent-task panel instead of the main
		// one.
		press(button, 290, 440, 1000);
		return (GridView) window(R.id.window_panel_recent).findViewById(R.id.recent_tasks);
	}

	private void tapTask(GridView grid, int position, long millis) {
		View cell = grid.getChildAt(position);
		// The tap goes to the grid at the cell's centre, in grid coordinates, so the grid resolves
		// the position itself. millis of 1000 turns it into a long press.
		press(grid, cell.getLeft() + cell.getWidth() / 2, cell.getTop() + cell.getHeight() / 2, millis);
	}

	@Test
	public void longPressVibratesAndShowsRunningRecentTasksAndATapStartsOne() {
		recentTasks();
		start();
		GridView grid = openRecentPanel();
		// The vibration pattern is no delay followed by 20 ms.
		assertArrayEquals(new long[] {0, 20}, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
		assertEquals(View.VISIBLE, window(R.id.window_panel_recent).getVisibility());
		assertEquals(View.GONE, button.getVisibility());
		StringBuilder listed = new StringBuilder();
		for (int i = 0; i < grid.getCount(); i++) {
			listed.append(((FloatingRecentPanel.RunningTaskInfo) grid.getItemAtPosition(i)).recentTaskInfo.baseIntent
					.getComponent().getPackageName()).append(' ');
		}
		// The home task and the task without a process are skipped, and nothing after pkg9 is
		// listed, so the grid holds eight of the twelve tasks.
		assertEquals("pkg0 pkg2 pkg4 pkg5 pkg6 pkg7 pkg8 pkg9 ", listed.toString());

		// Position 1 is pkg2, because pkg1 was skipped.
		tapTask(grid, 1, 50);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(new ComponentName("pkg2", "pkg2.Task"), started.getComponent());
		assertEquals(View.GONE, window(R.id.window_panel_recent).getVisibility());
		assertEquals(View.VISIBLE, button.getVisibility());
	}

	@Test
	public void recentTaskThatCannotStartToastsAndEditingAsksForRoot() {
		recentTasks();
		// With activity checking on, starting an intent that nothing resolves fails instead of
		// being recorded. That failure is what produces the toast checked below.
		shadowOf(app).checkActivities(true); // no task's package is installed
		start();

		tapTask(openRecentPanel(), 1, 50);
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(app.getString(R.string.toast_error_launch_recent_task), ShadowToast.getTextOfLatestToast());

		GridView grid = openRecentPanel();
		// A long press on a cell asks for root. Without root the toast appears and the cell's kill
		// control stays gone.
		tapTask(grid, 0, 1000);
		assertEquals(app.getString(R.string.toast_error_kill_task_root_grant_permission), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.kill_task).getVisibility());
	}

	@Test
	public void doubleTapHidesToTheNotificationBarAndItsNotificationBringsButtonAndPanelBack() throws Exception {
		start();
		touch(button, MotionEvent.ACTION_DOWN, 290, 440);
		idle(50);
		touch(button, MotionEvent.ACTION_UP, 290, 440);
		// Two taps 60 ms apart make a double tap. The second pair has no idle between down and up.
		idle(60);
		touch(button, MotionEvent.ACTION_DOWN, 290, 440);
		touch(button, MotionEvent.ACTION_UP, 290, 440);
		idle(1000);
		assertEquals(View.GONE, button.getVisibility());
		// Hiding leaves the button's place unchanged.
		assertAt(264, 414, button);
		Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
		assertNotNull(notification);
		assertFalse(shadowOf(controller.get()).isForegroundStopped());

		notification.contentIntent.send();
		idle(1000);
		// Sending the content intent ends foreground mode and reopens the first panel. The button
		// returns only once that panel is closed.
		assertTrue(shadowOf(controller.get()).isForegroundStopped());
		assertEquals(R.id.panel_1st, shownPanel());
		touch(window(R.id.window_panel_main), MotionEvent.ACTION_DOWN, 5, 5);
		idle(1000);
		assertEquals(View.VISIBLE, button.getVisibility());
	}

	@Test
	public void sizeAndAlphaBroadcastsApplyTheStoredValues() {
		start();
		// The values are stored first, and the broadcasts tell the service to read them again.
		SettingManager.getInstance(app).setFloatingButtonSize(app, 70);
		SettingManager.getInstance(app).setFloatingButtonAlpha(app, 200);
		app.sendBroadcast(new Intent(MainService.ACTION_FLOATING_BUTTON_SIZE_CHANGED));
		app.sendBroadcast(new Intent(MainService.ACTION_FLOATING_BUTTON_ALPHA_CHANGED));
		idle(1000);
		assertEquals(70, button.getWidth());
		assertEquals(70, button.getHeight());
		assertAt(264, 400, button); // re-snapped to the bottom edge
		assertEquals(200, button.getBackground().getAlpha());
	}

	@Test
	public void rotationReSnapsTheButton() {
		// A stored place on the bottom edge of the portrait screen, since 470 - 56 = 414.
		place().edit().putInt("last_floating_button_x", 200).putInt("last_floating_button_y", 414).commit();
		start();
		assertAt(200, 414, button);
		RuntimeEnvironment.setQualifiers("+land"); // 470x320
		controller.get().onConfigurationChanged(app.getResources().getConfiguration());
		idle(1000);
		// In landscape the bottom edge is at 320 - 56 = 264. y is moved there and stored, while x
		// stays at 200.
		assertAt(200, 264, button);
		assertEquals(264, place().getInt("last_floating_button_y", -1));
	}

	@Test
	public void panelItemChangedRebuildsThePanelFromTheDatabase() {
		start();
		PanelItemManager items = PanelItemManager.getInstance(app);
		for (Type type : items.queryItemTypes(app)) {
			if (type.type == 1011) { // flashlight
				// Adds one more item to panel 1001, which gives the first panel the sixth child
				// checked below.
				items.saveItem(app, 1001, type.id, 5, "", "", "", "");
			}
		}
		app.sendBroadcast(new Intent(MainService.ACTION_PANEL_ITEM_CHANGED));
		idle(0);
		// After the rebuild there are still exactly three windows, so the old ones were not left
		// behind.
		assertEquals(3, windows().size());

		press(button, 290, 440, 50);
		ViewGroup first = (ViewGroup) window(R.id.window_panel_main).findViewById(R.id.panel_1st);
		assertEquals(6, first.getChildCount());
		assertAt(162, 5, first.getChildAt(2)); // top-right half cell of six
		// The sixth item's cell is at (0, 180), and the item sits 5 px inside it.
		assertAt(5, 185, first.getChildAt(5));
	}

	@Test
	public void themeChangedRestartsTheServiceWithTheNewTheme() {
		start();
		ThemeManager old = ThemeManager.getInstance(app);
		// Only the theme name is stored here. The broadcast is what makes the service stop itself.
		old.setCurrentTheme("com.calbevex.evo.theme.blue");
		app.sendBroadcast(new Intent(MainService.ACTION_THEME_CHANGED));
		idle(0);
		assertEquals(MainService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

		// A fresh start after destroy must build a new ThemeManager instance and still show the
		// button.
		controller.destroy();
		start();
		assertNotSame(old, ThemeManager.getInstance(app));
		assertEquals(View.VISIBLE, button.getVisibility());
	}

	@Test
	public void itemCellsStayInsideThePanelAndApart() {
		// A 300x300 panel with no other fields set. calcBounds is called directly, so no service
		// is needed.
		Panel panel = new Panel();
		panel.width = 300;
		panel.height = 300;
		Rect whole = new Rect(0, 0, 300, 300);
		for (int count = 4; count <= 9; count++) {
			for (int i = 0; i < count; i++) {
				Rect cell = Item.calcBounds(panel, count, i);
				// Each cell must be non-empty and lie inside the panel. It is then compared once
				// against every earlier cell, and Rect.intersects counts cells that only share an
				// edge as apart.
				assertTrue(count + ":" + i, !cell.isEmpty() && whole.contains(cell));
				for (int j = 0; j < i; j++) {
					assertFalse(count + ":" + i + "/" + j, Rect.intersects(cell, Item.calcBounds(panel, count, j)));
				}
			}
		}
	}
}
