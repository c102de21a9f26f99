/*
 * Location panel item. isEnable asks LocationManager about the GPS provider, and setEnable
 * switches location by the route the API level allows. A long press, or a switch the platform
 * refuses, opens the location source settings. The manager is fetched from the application context
 * on each call, so nothing is cached.
 */
package com.calbevex.easytouch.evo.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import com.calbevex.easytouch.evo.bean.Item;
import com.calbevex.easytouch.evo.iphone.R;
import com.calbevex.easytouch.evo.manager.ThemeManager;

/**
 * GPS switch.
 */
public class GPSAction extends Action {

	public GPSAction(Context context, Item item) {
		super(context, item);
	}

	private LocationManager getLocationManager() {
		return (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * True when the GPS provider is usable, which since Pie also needs location to be on.
	 */
	public boolean isEnable() {
		return getLocationManager().isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * Since Pie this switches location as a whole, before it switches the GPS provider; both need
	 * WRITE_SECURE_SETTINGS. Where the platform refuses, the location settings page opens so the
	 * user can switch it there.
	 */
	public void setEnable(boolean enable) {
		try {
			// Below 28 there is no setLocationEnabledForUser, so the per-provider Secure setting
			// is written instead; Process.myUserHandle() targets the user this app runs as.
			if (Build.VERSION.SDK_INT >= 28) {
				getLocationManager().setLocationEnabledForUser(enable, Process.myUserHandle());
			} else {
				Settings.Secure.setLocationProviderEnabled(context.getContentResolver(), LocationManager.GPS_PROVIDER, enable);
			}
		} catch (SecurityException e) {
			e.printStackTrace();
			doLongClickAction();
		}
	}

	public void doLongClickAction() {
		startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
	}

	@Override
	public Drawable getIcon() {
		return ThemeManager.getInstance(context).getDrawable("selector_ic_gps");
	}

	@Override
	public String getLabel() {
		return context.getString(R.string.panel_item_gps);
	}
}
