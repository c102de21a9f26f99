/*
 * Panel item that goes to the home screen on a tap and asks for the assistant on a long press,
 * both through implicit intents.
 */
package com.calbevex.easytouch.evo.model;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.calbevex.easytouch.evo.bean.Item;
import com.calbevex.easytouch.evo.iphone.R;
import com.calbevex.easytouch.evo.manager.ThemeManager;

public class HomeAction extends Action {

	public HomeAction(Context context, Item item) {
		super(context, item);
	}

	/**
	 * Shows the home screen, as the home key does.
	 */
	public void doAction() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		// An implicit MAIN/HOME intent resolves to the current launcher, or to a chooser when
		// several launchers are installed and none is the default.
		startActivity(intent);
	}

	/**
	 * Opens the assistant. A device without one only logs the failure.
	 */
	public void doLongClickAction() {
		try {
			startActivity(new Intent(Intent.ACTION_ASSIST));
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public Drawable getIcon() {
		return ThemeManager.getInstance(context).getDrawable("selector_ic_home");
	}

	@Override
	public String getLabel() {
		return context.getString(R.string.panel_item_home);
	}
}
