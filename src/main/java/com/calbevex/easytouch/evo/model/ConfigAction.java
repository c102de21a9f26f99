/*
 * Panel item that brings up the app's MainActivity, with its icon and label taken from the theme
 * and the string resources.
 */
package com.calbevex.easytouch.evo.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.calbevex.easytouch.evo.bean.Item;
import com.calbevex.easytouch.evo.iphone.MainActivity;
import com.calbevex.easytouch.evo.iphone.R;
import com.calbevex.easytouch.evo.manager.ThemeManager;

/**
 * Opens EasyTouch's own settings.
 */
public class ConfigAction extends Action {

	public ConfigAction(Context context, Item item) {
		super(context, item);
	}

	public void doAction(Context context) {
		Intent intent = new Intent(context, MainActivity.class);
		// Starting an activity from a context that is not an activity, such as a service, needs
		// FLAG_ACTIVITY_NEW_TASK; with the flag the call works from any context passed in.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public Drawable getIcon() {
		return ThemeManager.getInstance(context).getDrawable("selector_ic_config_et");
	}

	@Override
	public String getLabel() {
		return context.getString(R.string.panel_item_config_et);
	}
}
