/*
 * Sends a back key click through KeyEventManager once root is confirmed; this class never sends a
 * long press. The icon and label come from ThemeManager and the string resources.
 */
package com.calbevex.easytouch.evo.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;

import com.chrisplus.rootmanager.RootManager;
import com.calbevex.easytouch.evo.bean.Item;
import com.calbevex.easytouch.evo.iphone.R;
import com.calbevex.easytouch.evo.manager.KeyEventManager;
import com.calbevex.easytouch.evo.manager.ThemeManager;

/**
 * Back key entry. Pressing the key goes through root key injection, as MenuKeyAction does.
 */
public class BackKeyAction extends Action {

	public BackKeyAction(Context context, Item item) {
		super(context, item);
	}

	/**
	 * Returns -2 when the device is not rooted, else the injector's result unchanged.
	 */
	public int doAction() {
		// Root is checked on every call, so a device without root returns -2 and nothing reaches
		// the injector.
		if (!RootManager.getInstance().hasRooted()) {
			return -2;
		}
		return KeyEventManager.getInstance(context).inject(KeyEventManager.ACTION_CLICK, KeyEvent.KEYCODE_BACK);
	}

	@Override
	public Drawable getIcon() {
		return ThemeManager.getInstance(context).getDrawable("selector_ic_back_key");
	}

	@Override
	public String getLabel() {
		return context.getString(R.string.panel_item_back_key);
	}
}
