/*
 * Panel action that reads and switches the device's default Bluetooth adapter, and opens the
 * system Bluetooth settings on a long press. The adapter is fetched afresh on every call, so no
 * state is held between calls. The icon is looked up by name in the current theme.
 */
package com.calbevex.easytouch.evo.model;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.provider.Settings;

import com.calbevex.easytouch.evo.bean.Item;
import com.calbevex.easytouch.evo.iphone.R;
import com.calbevex.easytouch.evo.manager.ThemeManager;

/**
 * Bluetooth switch. A device without Bluetooth reads as off and ignores the switch.
 */
public class BlueToothAction extends Action {

	public BlueToothAction(Context context, Item item) {
		super(context, item);
	}

	public boolean isEnable() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		return adapter != null && adapter.isEnabled();
	}

	/**
	 * Needs BLUETOOTH_ADMIN. The adapter turns on or off asynchronously on a device.
	 */
	public void setEnable(boolean enable) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) {
			return;
		}
		// enable() and disable() only start the change, so isEnable can still report the old state
		// right after this returns.
		if (enable) {
			adapter.enable();
		} else {
			adapter.disable();
		}
	}

	/**
	 * A long press leaves the switch alone and opens the system Bluetooth settings screen instead.
	 */
	public void doLongClickAction() {
		startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
	}

	@Override
	public Drawable getIcon() {
		return ThemeManager.getInstance(context).getDrawable("selector_ic_bluetooth");
	}

	@Override
	public String getLabel() {
		return context.getString(R.string.panel_item_bluetooth);
	}
}
