/*
 * Stores one component name per item id in the default shared preferences, as a flattened string
 * under "app_shortcut_" plus the id. doAction, getIcon and getLabel all read it back through
 * getShortcut. An empty slot turns a tap into the picker and shows the add icon with the generic
 * label.
 */
package com.calbevex.easytouch.evo.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.calbevex.easytouch.evo.Config;
import com.calbevex.easytouch.evo.bean.Item;
import com.calbevex.easytouch.evo.iphone.R;
import com.calbevex.easytouch.evo.iphone.SelectFavorActivity;
import com.calbevex.easytouch.evo.manager.ThemeManager;

/**
 * Shortcut to an app that the user picks in SelectFavorActivity. The pick is stored per item id
 * and read again on every call, so icon and label follow a change after item.invalidate().
 */
public class AppShortcutAction extends Action {

	private static final String KEY_SHORTCUT = "app_shortcut_";

	public AppShortcutAction(Context context, Item item) {
		super(context, item);
	}

	public static void saveShortcut(Context context, int itemId, ComponentName component) {
		// commit writes synchronously, so the value is stored before SelectFavorActivity sends its
		// broadcast. For example, item 7 is saved under the key "app_shortcut_7".
		Config.getDefaultSharedPreferences(context).edit()
				.putString(KEY_SHORTCUT + itemId, component.flattenToString()).commit();
	}

	/**
	 * Returns the activity stored for the item, or null when none is.
	 */
	public static ComponentName getShortcut(Context context, int itemId) {
		String value = Config.getDefaultSharedPreferences(context).getString(KEY_SHORTCUT + itemId, null);
		// A stored string without a slash also gives null, because unflattenFromString returns
		// null for it.
		return value == null ? null : ComponentName.unflattenFromString(value);
	}

	/**
	 * Starts the stored app, or lets the user pick one when the slot is empty. An app that can no
	 * longer be started (uninstalled, disabled) shows an error toast.
	 */
	public void doAction() {
		// item must not be null here, because the slot key is built from its id.
		ComponentName component = getShortcut(context, item.id);
		if (component == null) {
			doLongClickAction();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(component);
		// A component that no longer resolves goes straight to the toast. A start that still
		// throws falls through to the toast as well.
		if (context.getPackageManager().resolveActivity(intent, 0) != null) {
			try {
				startActivity(intent);
				return;
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		Toast.makeText(context, R.string.toast_error_open_app, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Lets the user pick the app for this shortcut.
	 */
	public void doLongClickAction() {
		Intent intent = new Intent(context, SelectFavorActivity.class);
		// The id travels as item_id, the extra SelectFavorActivity reads to build the key for the
		// pick.
		intent.putExtra("item_id", item.id);
		startActivity(intent);
	}

	/**
	 * The stored activity's icon, or the "add" icon when the slot is empty or the app is gone.
	 */
	@Override
	public Drawable getIcon() {
		ComponentName component = getShortcut(context, item.id);
		if (component != null) {
			try {
				// getActivityIcon falls back to the app icon when the activity has none of its
				// own.
				return context.getPackageManager().getActivityIcon(component);
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return ThemeManager.getInstance(context).getDrawable("selector_ic_favor_add");
	}

	@Override
	public String getLabel() {
		ComponentName component = getShortcut(context, item.id);
		if (component != null) {
			PackageManager pm = context.getPackageManager();
			try {
				// This is the activity's own label, which may differ from the app name.
				return pm.getActivityInfo(component, 0).loadLabel(pm).toString();
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return context.getString(R.string.panel_item_app_shortcut);
	}
}
