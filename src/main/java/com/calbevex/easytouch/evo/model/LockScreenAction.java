/*
 * Lock screen panel item with two routes. A tap hands off to a separate helper package through its
 * launch intent. A long press first has RootManager confirm root and grant su, then has
 * KeyEventManager inject a long press of the power key. The root route returns an int code for the
 * caller to act on.
 */
package com.calbevex.easytouch.evo.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;

import com.chrisplus.rootmanager.RootManager;
import com.calbevex.easytouch.evo.bean.Item;
import com.calbevex.easytouch.evo.iphone.LockScreenHelperActivity;
import com.calbevex.easytouch.evo.iphone.R;
import com.calbevex.easytouch.evo.manager.KeyEventManager;
import com.calbevex.easytouch.evo.manager.ThemeManager;

/**
 * Lock screen entry. A tap locks through the helper app; a long press holds the power key through
 * root.
 */
public class LockScreenAction extends Action {

	/**
	 * Package name looked up in the package manager to decide whether the helper app is installed.
	 */
	private static final String HELPER_PACKAGE = "com.calbevex.lockscreenhelper";

	public LockScreenAction(Context context, Item item) {
		super(context, item);
	}

	/**
	 * Starts the helper app when it is installed, else the screen that offers its download.
	 */
	public void doAction() {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(HELPER_PACKAGE);
		// getLaunchIntentForPackage returns null when the package is missing or has no launcher
		// activity, and that case picks the in-app download screen.
		if (intent == null) {
			intent = new Intent(context, LockScreenHelperActivity.class);
		}
		startActivity(intent);
	}

	/**
	 * @return the codes of ScreenshotAction: -2 no root, -1 no root permission, else the
	 *         injector's result (1 written, 0 write failed, -1 no connection).
	 */
	public int doLongClickAction() {
		RootManager rootManager = RootManager.getInstance();
		if (!rootManager.hasRooted()) {
			return -2;
		}
		// Checked only after hasRooted, so -2 and -1 stay distinct: -1 means a rooted device whose
		// su was not granted.
		if (!rootManager.grantPermission()) {
			return -1;
		}
		return KeyEventManager.getInstance(context).inject(KeyEventManager.ACTION_LONG_CLICK, KeyEvent.KEYCODE_POWER);
	}

	@Override
	public Drawable getIcon() {
		return ThemeManager.getInstance(context).getDrawable("selector_ic_power_down");
	}

	@Override
	public String getLabel() {
		return context.getString(R.string.panel_item_lock_screen);
	}
}
