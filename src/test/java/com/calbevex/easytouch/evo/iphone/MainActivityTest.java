/*
 * Drives MainActivity under Robolectric to check its side navigation menu. The menu button, the
 * back key and the menu key open and close the menu, and a tap on the content still in view beside
 * the open menu closes it. Each menu entry swaps the visible fragment, the title text and the
 * selected entry. Both tests build a fresh activity, so no state carries from one to the other.
 */
package com.calbevex.easytouch.evo.iphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.calbevex.easytouch.evo.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import shared.ui.actionscontentview.ActionsContentView;

public class MainActivityTest extends AppTest {

	@Test
	public void sideMenuSwitchesPagesAndTitles() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ActionsContentView sideNavigation = (ActionsContentView) activity.findViewById(R.id.side_navigation);
		// A freshly set-up activity starts on the theme shop page with its entry selected.
		assertPage(activity, ThemeShopFragment.getFragmentTag(), "Theme Shop", R.id.nav_theme_shop);

		activity.findViewById(R.id.btn_side_nav).performClick();
		assertTrue(sideNavigation.isActionsShown());
		// With the menu open, the back key closes it, and the menu key then opens it again.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(sideNavigation.isActionsShown());
		activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertTrue(sideNavigation.isActionsShown());

		// pages[i] and entries[i] are parallel arrays. Theme shop comes last, so the loop also
		// checks switching back to the page the activity started on.
		String[][] pages = {{MyThemeFragment.getFragmentTag(), "My Themes"}, {SettingFragment.getFragmentTag(), "Settings"},
				{PanelSettingFragment.getFragmentTag(), "Panel Settings"}, {ThemeShopFragment.getFragmentTag(), "Theme Shop"}};
		int[] entries = {R.id.nav_my_theme, R.id.nav_setting, R.id.nav_panel_setting, R.id.nav_theme_shop};
		for (int i = 0; i < entries.length; i++) {
			activity.findViewById(entries[i]).performClick();
			// Runs whatever the click posted to the main looper, so that the page change has
			// happened before the page is checked.
			ShadowLooper.idleMainLooper();
			assertPage(activity, pages[i][0], pages[i][1], entries[i]);
			assertFalse(sideNavigation.isActionsShown());
		}
	}

	@Test
	public void aTapOnTheMenuButtonOpensTheMenuAndATapOnTheContentInViewClosesIt() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ActionsContentView sideNavigation = (ActionsContentView) activity.findViewById(R.id.side_navigation);
		idle(4000); // the splash screen has gone
		tap(activity.findViewById(R.id.btn_side_nav));
		assertTrue(sideNavigation.isActionsShown());

		int[] at = new int[2];
		sideNavigation.getLocationInWindow(at);
		// The tap lands at 90% of the navigation view's width and at mid height, in window
		// coordinates. It goes through the root view so that it is dispatched the way a real touch
		// would be.
		tap(sideNavigation.getRootView(), at[0] + sideNavigation.getWidth() * 0.9f, at[1] + sideNavigation.getHeight() / 2f);
		assertFalse(sideNavigation.isActionsShown());
	}

	/**
	 * The page with the tag is the only one shown, the title is its own and its menu entry alone is
	 * selected.
	 */
	private void assertPage(MainActivity activity, String tag, String title, int entry) {
		assertEquals(title, ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			// The fragment's tag is the failure message. A fragment must be visible exactly when
			// its tag matches the expected one.
			assertEquals(fragment.getTag(), tag.equals(fragment.getTag()), fragment.isVisible());
		}
		// This order differs from the test's loop, which does not matter, since every entry is
		// checked.
		int[] entries = {R.id.nav_theme_shop, R.id.nav_my_theme, R.id.nav_setting, R.id.nav_panel_setting};
		for (int id : entries) {
			View view = activity.findViewById(id);
			assertEquals(id == entry, view.isSelected());
		}
	}
}
