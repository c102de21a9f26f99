/*
 * Wraps the system accelerometer-rotation setting, where 1 is on and 0 is off. The switch writes
 * it directly, and the long click opens the display settings.
 */
package com.calbevex.easytouch.evo.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.provider.Settings;

import com.calbevex.easytouch.evo.bean.Item;
import com.calbevex.easytouch.evo.iphone.R;
import com.calbevex.easytouch.evo.manager.ThemeManager;

/**
 * Auto-rotation switch. Writing needs WRITE_SETTINGS.
 */
public class AutoRotationAction extends Action {

	public AutoRotationAction(Context context, Item item) {
		super(context, item);
	}

	/**
	 * An absent setting reads as off.
	 */
	public boolean isEnable() {
		return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
	}

	public void setEnable(boolean enable) {
		// Only 1 or 0 is written. A SecurityException from a missing permission is not caught here
		// and reaches the caller.
		Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, enable ? 1 : 0);
	}

	public void doLongClickAction() {
		startActivity(new Intent(Settings.ACTION_DISPLAY_SETTINGS));
	}

	@Override
	public Drawable getIcon() {
		return ThemeManager.getInstance(context).getDrawable("selector_ic_auto_orientation");
	}

	@Override
	public String getLabel() {
		return context.getString(R.string.panel_item_auto_rotation);
	}
}
