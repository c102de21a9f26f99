/*
 * Mobile data panel item. isEnable and setEnable pick the platform call by API level:
 * TelephonyManager from Lollipop on, ConnectivityManager before. Any failure of the switch sends
 * the user to the mobile network settings page, which a long press also opens. Both managers are
 * looked up from the application context on every call.
 */
package com.calbevex.easytouch.evo.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.calbevex.easytouch.evo.bean.Item;
import com.calbevex.easytouch.evo.iphone.R;
import com.calbevex.easytouch.evo.manager.ThemeManager;

/**
 * Mobile data switch.
 */
public class NetworkAction extends Action {

	public NetworkAction(Context context, Item item) {
		super(context, item);
	}

	private TelephonyManager getTelephonyManager() {
		return (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
	}

	private ConnectivityManager getConnectivityManager() {
		return (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * The user's mobile data setting, whether or not a data connection is up.
	 */
	public boolean isEnable() {
		// 26 and up use isDataEnabled, 21 to 25 use getDataEnabled, and below 21
		// ConnectivityManager's getMobileDataEnabled; an API 23 device, for example, takes the
		// middle branch.
		if (Build.VERSION.SDK_INT >= 26) {
			return getTelephonyManager().isDataEnabled();
		} else if (Build.VERSION.SDK_INT >= 21) {
			return getTelephonyManager().getDataEnabled();
		}
		return getConnectivityManager().getMobileDataEnabled();
	}

	/**
	 * Since Lollipop the switch is TelephonyManager's and needs MODIFY_PHONE_STATE; before, it is
	 * ConnectivityManager's hidden setMobileDataEnabled. Where the platform refuses, the mobile
	 * network settings page opens so the user can switch it there.
	 */
	public void setEnable(boolean enable) {
		try {
			if (Build.VERSION.SDK_INT >= 21) {
				getTelephonyManager().setDataEnabled(enable);
			} else {
				// Looked up by reflection at run time; a NoSuchMethodException, or an
				// InvocationTargetException thrown from inside the call, lands in the catch below.
				ConnectivityManager.class.getMethod("setMobileDataEnabled", boolean.class)
						.invoke(getConnectivityManager(), enable);
			}
		} catch (Exception e) {
			e.printStackTrace();
			doLongClickAction();
		}
	}

	public void doLongClickAction() {
		startActivity(new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS));
	}

	@Override
	public Drawable getIcon() {
		return ThemeManager.getInstance(context).getDrawable("selector_ic_mobile_network");
	}

	@Override
	public String getLabel() {
		return context.getString(R.string.panel_item_network);
	}
}
