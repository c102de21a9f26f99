/*
 * Asks the package manager for every launcher activity, sorts them by label and shows them in a
 * grid. A tap stores the tapped component for the item id taken from the starting intent. It then
 * broadcasts ACTION_FAVOR_CHANGED with show_floating_panel set and closes the activity.
 */
package com.calbevex.easytouch.evo.iphone;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbevex.easytouch.evo.model.AppShortcutAction;
import com.calbevex.easytouch.evo.ui.BaseAdatperImpl;

import java.util.Collections;
import java.util.List;

/**
 * Lists the launchable apps by name. A pick becomes the app of the shortcut item "item_id", and the
 * favourites panel is shown again with it.
 */
public class SelectFavorActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private PackageManager packageManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_favor);
		packageManager = getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// With flags 0 every activity matching MAIN plus LAUNCHER is returned, one entry per
		// activity, so an app with two launcher activities appears twice.
		List<ResolveInfo> apps = packageManager.queryIntentActivities(intent, 0);
		// Sorts the list in place by the label the comparator loads for each entry.
		Collections.sort(apps, new ResolveInfo.DisplayNameComparator(packageManager));
		GridView gridView = (GridView) findViewById(R.id.gv_apps);
		gridView.setAdapter(new Adapter(apps));
		gridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter item is the ResolveInfo itself, so the tapped position maps straight into
		// the sorted list.
		ActivityInfo info = ((ResolveInfo) parent.getItemAtPosition(position)).activityInfo;
		// When the intent has no item_id, the default 0 is used, and the pick is stored under the
		// key "app_shortcut_0".
		AppShortcutAction.saveShortcut(getApplicationContext(), getIntent().getIntExtra("item_id", 0), new ComponentName(info.packageName, info.name));
		Intent intent = new Intent(MainService.ACTION_FAVOR_CHANGED);
		intent.putExtra("show_floating_panel", true);
		sendBroadcast(intent);
		finish();
	}

	private class Adapter extends BaseAdatperImpl<ResolveInfo> {

		public Adapter(List<ResolveInfo> list) {
			super(list);
		}

		@Override
		public long getItemId(int position) {
			return R.layout.item_select_favor;
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			// convertView is used without a null check, so it must arrive already holding the icon
			// and label views. The icon and label are loaded on the UI thread for every cell that
			// is shown.
			ResolveInfo info = getItem(position);
			((ImageView) convertView.findViewById(R.id.icon)).setImageDrawable(info.loadIcon(packageManager));
			((TextView) convertView.findViewById(R.id.label)).setText(info.loadLabel(packageManager));
			return convertView;
		}
	}
}
