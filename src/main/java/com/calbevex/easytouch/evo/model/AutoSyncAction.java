/*
 * Reads and sets the master sync flag through static ContentResolver calls, which need no context.
 * The context serves only the icon, the label and the settings page.
 */
package com.calbevex.easytouch.evo.model;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.provider.Settings;

import com.calbevex.easytouch.evo.bean.Item;
import com.calbevex.easytouch.evo.iphone.R;
import com.calbevex.easytouch.evo.manager.ThemeManager;

/**
 * Master auto-sync switch for all accounts. Reading needs READ_SYNC_SETTINGS, writing
 * WRITE_SYNC_SETTINGS.
 */
public class AutoSyncAction extends Action {

	public AutoSyncAction(Context context, Item item) {
		super(context, item);
	}

	public boolean isEnable() {
		return ContentResolver.getMasterSyncAutomatically();
	}

	public void setEnable(boolean enable) {
		ContentResolver.setMasterSyncAutomatically(enable);
	}

	public void doLongClickAction() {
		// The long click opens the sync settings, where single accounts can be set.
		startActivity(new Intent(Settings.ACTION_SYNC_SETTINGS));
	}

	@Override
	public Drawable getIcon() {
		return ThemeManager.getInstance(context).getDrawable("selector_ic_sync");
	}

	@Override
	public String getLabel() {
		return context.getString(R.string.panel_item_auto_sync);
	}
}
