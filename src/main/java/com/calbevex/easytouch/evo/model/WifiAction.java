/*
 * Wi-Fi panel item: reads and sets the radio through WifiManager, fetched afresh on each call, and
 * opens the system Wi-Fi settings on a long press instead of switching.
 */
package com.calbevex.easytouch.evo.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.calbevex.easytouch.evo.bean.Item;
import com.calbevex.easytouch.evo.iphone.R;
import com.calbevex.easytouch.evo.manager.ThemeManager;

public class WifiAction extends Action {

	public WifiAction(Context context, Item item) {
		super(context, item);
	}

	/**
	 * The application context's WifiManager, which older platforms need to avoid a leak.
	 */
	private WifiManager getWifiManager() {
		return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * True only in the enabled state, not while Wi-Fi is still turning on.
	 */
	public boolean isEnable() {
		return getWifiManager().isWifiEnabled();
	}

	/**
	 * Needs CHANGE_WIFI_STATE.
	 */
	public void setEnable(boolean enable) {
		// The radio switches asynchronously, so isEnable may report the old state until it has
		// finished turning on or off.
		getWifiManager().setWifiEnabled(enable);
	}

	public void doLongClickAction() {
		startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
	}

	@Override
	public Drawable getIcon() {
		return ThemeManager.getInstance(context).getDrawable("selector_ic_wifi");
	}

	@Override
	public String getLabel() {
		return context.getString(R.string.panel_item_wifi);
	}
}
