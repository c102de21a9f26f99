/*
 * Reads and writes the global airplane setting directly. A write the platform refuses falls back
 * to the airplane settings page, which the long click also opens.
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
 * Airplane mode switch.
 */
public class AirPlaneModeAction extends Action {

	public AirPlaneModeAction(Context context, Item item) {
		super(context, item);
	}

	public boolean isEnable() {
		// Any non-zero value counts as on; a missing setting reads as 0, which is off.
		return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
	}

	/**
	 * Writes the setting and announces the change, which the radios follow.
	 *
	 * @return 1 when the mode was switched here; 0 when the platform refused (only system apps
	 *         may switch it) and the airplane mode settings page was opened instead.
	 */
	public int setEnable(boolean enable) {
		try {
			Settings.Global.putInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, enable ? 1 : 0);
			Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
			// The "state" extra carries the new value for the receivers of the broadcast.
			intent.putExtra("state", enable);
			context.sendBroadcast(intent);
			return 1;
		} catch (SecurityException e) {
			e.printStackTrace();
			doLongClickAction();
			return 0;
		}
	}

	public void doLongClickAction() {
		startActivity(new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS));
	}

	@Override
	public Drawable getIcon() {
		// Loaded by name through ThemeManager, so the current theme supplies the image.
		return ThemeManager.getInstance(context).getDrawable("selector_ic_airplane");
	}

	@Override
	public String getLabel() {
		return context.getString(R.string.panel_item_airplane_mode);
	}
}
