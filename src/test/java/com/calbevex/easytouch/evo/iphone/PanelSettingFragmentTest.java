/*
 * Drives the panel-setting page of MainActivity under Robolectric while MainService runs, and
 * checks three views of the same data against each other: the cells the page draws, the positions
 * PanelItemManager stores, and the items of the service's floating panel. Each test opens the page
 * in openPanelSettings and acts on cells found by label. It then reads the results back through
 * rows, positions and floatingItems. Each edit is expected to send ACTION_PANEL_ITEM_CHANGED, and
 * the main looper has to be idled after it before the floating panel reflects the change.
 */
package com.calbevex.easytouch.evo.iphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.calbevex.easytouch.evo.AppTest;
import com.calbevex.easytouch.evo.bean.Item;
import com.calbevex.easytouch.evo.bean.Type;
import com.calbevex.easytouch.evo.manager.PanelItemManager;
import com.calbevex.easytouch.evo.ui.FloatingPanel;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

public class PanelSettingFragmentTest extends AppTest {

	private MainService service;
	private ActivityController<MainActivity> controller;
	private Activity activity;

	@Before
	public void openPanelSettings() {
		// The service is started before the activity so its floating panel already exists when the
		// page edits items.
		service = startMainService().get();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		activity.findViewById(R.id.nav_panel_setting).performClick();
		// Lets work posted by the navigation click run, so the panel layouts are in place before
		// any test queries them.
		ShadowLooper.idleMainLooper();
	}

	/** Each row as the labels of its cells; "" for a spacer, a trailing "-" for a disabled cell. */
	private List<String> rows(int panelLayout) {
		List<String> rows = new ArrayList<String>();
		ViewGroup panel = (ViewGroup) activity.findViewById(panelLayout);
		for (int r = 0; r < panel.getChildCount(); r++) {
			ViewGroup row = (ViewGroup) panel.getChildAt(r);
			StringBuilder cells = new StringBuilder();
			for (int c = 0; c < row.getChildCount(); c++) {
				// Spacer cells have no label view, so a null label adds an empty string between
				// the separators.
				TextView label = (TextView) row.getChildAt(c).findViewById(R.id.label);
				// For example, a disabled Back cell followed by Brightness and Volume gives
				// "Back-|Brightness|Volume", and an Add cell with two spacers gives "Add||".
				cells.append(c == 0 ? "" : "|").append(label == null ? "" : label.getText())
						.append(row.getChildAt(c).isEnabled() ? "" : "-");
			}
			rows.add(cells.toString());
		}
		return rows;
	}

	private View cell(int panelLayout, String label) {
		ViewGroup panel = (ViewGroup) activity.findViewById(panelLayout);
		for (int r = 0; r < panel.getChildCount(); r++) {
			ViewGroup row = (ViewGroup) panel.getChildAt(r);
			for (int c = 0; c < row.getChildCount(); c++) {
				TextView text = (TextView) row.getChildAt(c).findViewById(R.id.label);
				// Matches the whole label exactly and returns the first such cell, scanning row by
				// row.
				if (text != null && label.equals(text.getText().toString())) {
					return row.getChildAt(c);
				}
			}
		}
		// Fails the test at the lookup and names the missing label.
		throw new AssertionError(label);
	}

	private String positions(int panel) {
		StringBuilder text = new StringBuilder();
		for (Item item : PanelItemManager.getInstance(app).queryItems(app, panel)) {
			// Writes each stored position in query order and marks items whose type.type is 0 with
			// "b", so "0b 1 2" means a back item at position 0.
			text.append(item.position).append(item.type.type == 0 ? "b " : " ");
		}
		return text.toString().trim();
	}

	private List<Item> floatingItems(int panel) throws Exception {
		// Reaches the service's private floatingPanel field through the reflection helper in
		// SettingFragmentTest.
		return ((FloatingPanel) SettingFragmentTest.field(service, "floatingPanel")).getPanel(panel).items;
	}


	private Intent changedBroadcast() {
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// Returns the last broadcast the app sent, or null if none was sent; callers clear the
		// list first when they need to assert that nothing was sent.
		return sent.isEmpty() ? null : sent.get(sent.size() - 1);
	}

	@Test
	public void pageShowsThreePanelsInRowsOfThreeWithAnAddCellAndDisabledBackItems() {
		assertEquals("[More|Lock screen|Switches, Home|Favorites|Add]", rows(R.id.lay_1st_panel_items).toString());
		assertEquals("[Back-|Clean memory|Screenshot, Flashlight|Menu key|Back key, EasyTouch settings|Recent apps|Add]",
				rows(R.id.lay_2nd_panel_items).toString());
		assertEquals("[Back-|Brightness|Volume, Auto-rotate|Mobile data|Wi-Fi, Bluetooth|Airplane mode|Ringer mode]",
				rows(R.id.lay_setting_panel_items).toString());
		// The Back cell is drawn disabled, so clicking it must not open the item picker.
		cell(R.id.lay_2nd_panel_items, "Back").performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void pickerChangesATappedItemOrAddsAtTheAddCellAndRebuildsTheFloatingPanel() throws Exception {
		// Tapping an existing item opens the picker to replace it in place.
		cell(R.id.lay_1st_panel_items, "Lock screen").performClick();
		pick(shadowOf(activity).getNextStartedActivity(), "Screenshot");
		cell(R.id.lay_1st_panel_items, "Add").performClick();
		Intent add = shadowOf(activity).getNextStartedActivity();
		assertEquals(0, add.getIntExtra("item_id", -1));
		// The Add cell asks for a new item (id 0) at position 5, one past the five items already
		// stored at 0 to 4.
		assertEquals(5, add.getIntExtra("position", -1));
		pick(add, "Wi-Fi");

		// One replacement and one addition leave six items numbered 0 to 5 with no gap.
		assertEquals("0 1 2 3 4 5", positions(1001));
		// Pausing and resuming rebuilds the page, which now places the Add cell on a new row
		// padded with two spacers.
		controller.pause().resume();
		assertEquals("[More|Screenshot|Switches, Home|Favorites|Wi-Fi, Add||]", rows(R.id.lay_1st_panel_items).toString());
		List<Item> items = floatingItems(1001);
		assertEquals(6, items.size());
		// Index 1 is the slot that was replaced, and index 5 is the slot that was added.
		assertEquals(Type.TYPE_SCREEN_SHOT, items.get(1).type.type);
		assertEquals(Type.TYPE_WIFI, items.get(5).type.type);
	}

	private void pick(Intent started, String label) {
		assertEquals(SelectPanelItemActivity.class.getName(), started.getComponent().getClassName());
		// Starts the picker from the exact intent the page sent, so its extras reach the picker.
		Activity picker = Robolectric.buildActivity(SelectPanelItemActivity.class, started).setup().get();
		GridView grid = (GridView) picker.findViewById(R.id.gv_panel_items);
		int found = -1;
		for (int i = 0; i < grid.getCount(); i++) {
			String name = ((Type) grid.getItemAtPosition(i)).getPanelSettingLabel(app);
			// The picker must never offer Back as a choice.
			assertFalse(name, "Back".equals(name));
			if (name.equals(label)) {
				found = i;
			}
		}
		// Holds for every pick: the grid always lists 22 types.
		assertEquals(22, grid.getCount());
		grid.performItemClick(null, found, 0);
		assertTrue(picker.isFinishing());
		// Choosing an item closes the picker and announces the change by broadcast.
		assertEquals(MainService.ACTION_PANEL_ITEM_CHANGED, changedBroadcast().getAction());
		// Lets the service handle the broadcast before the caller reads the floating panel.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void longPressDeletesClosingTheGapAndIsRefusedAtFourItems() throws Exception {
		// The long press must be consumed, which performLongClick reports as true.
		assertTrue(cell(R.id.lay_setting_panel_items, "Volume").performLongClick());
		cell(R.id.lay_setting_panel_items, "Mobile data").performLongClick();
		cell(R.id.lay_setting_panel_items, "Ringer mode").performLongClick();
		// Three deletions from nine items leave six, renumbered 0 to 5 so the gaps are closed,
		// with back still at 0.
		assertEquals("0b 1 2 3 4 5", positions(1004));
		assertEquals("[Back-|Brightness|Auto-rotate, Wi-Fi|Bluetooth|Airplane mode, Add||]",
				rows(R.id.lay_setting_panel_items).toString());
		assertEquals(MainService.ACTION_PANEL_ITEM_CHANGED, changedBroadcast().getAction());
		ShadowLooper.idleMainLooper();
		// After the broadcast is handled, the live floating panel also holds six items.
		assertEquals(6, floatingItems(1004).size());
		assertTrue(shows(activity.getWindow().getDecorView(), app.getString(R.string.toast_success_delete_item)));

		// Removing More leaves four items in panel 1001.
		cell(R.id.lay_1st_panel_items, "More").performLongClick();
		assertEquals("0 1 2 3", positions(1001));
		// Clears earlier broadcasts and messages so the checks below see only the outcome of the
		// refused deletion.
		shadowOf(app).clearBroadcastIntents();
		Crouton.clearCroutonsForActivity(activity);
		// At four items, deletion is refused: positions stay the same, no broadcast is sent, and
		// an error message is shown instead.
		cell(R.id.lay_1st_panel_items, "Lock screen").performLongClick();
		assertEquals("0 1 2 3", positions(1001));
		assertNull(changedBroadcast());
		ShadowLooper.idleMainLooper();
		assertTrue(shows(activity.getWindow().getDecorView(), app.getString(R.string.toast_error_delete_item)));
	}
}
