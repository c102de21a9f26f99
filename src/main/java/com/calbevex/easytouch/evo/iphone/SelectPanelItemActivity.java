/*
 * Gets the item types from PanelItemManager, filters them, and shows them in a grid. The starting
 * intent decides what a tap does. An item_id of 0, or none, adds a new item to the given panel and
 * position; any other id gives that item the picked type. In both cases ACTION_PANEL_ITEM_CHANGED
 * is broadcast after the write, and then the activity closes.
 */
package com.calbevex.easytouch.evo.iphone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbevex.easytouch.evo.bean.Type;
import com.calbevex.easytouch.evo.manager.PanelItemManager;
import com.calbevex.easytouch.evo.ui.BaseAdatperImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the item types that panel settings can show. A pick fills the "add" cell (item_id 0) at
 * the given position of the panel, or gives the item the picked type.
 */
public class SelectPanelItemActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_panel_item);
		Context context = getApplicationContext();
		// Types without a panel-setting label cannot be shown; back is placed by the panels
		// themselves.
		List<Type> types = new ArrayList<Type>();
		for (Type type : PanelItemManager.getInstance(context).queryItemTypes(context)) {
			if (type.type != Type.TYPE_BACK && type.getPanelSettingLabel(context) != null) {
				types.add(type);
			}
		}
		GridView gridView = (GridView) findViewById(R.id.gv_panel_items);
		gridView.setAdapter(new Adapter(types));
		gridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Type type = (Type) parent.getItemAtPosition(position);
		Context context = getApplicationContext();
		Intent intent = getIntent();
		int itemId = intent.getIntExtra("item_id", 0);
		if (itemId == 0) {
			// A new item gets the picked type's id and four empty strings. Without panel or
			// position extras, both fall back to 0.
			PanelItemManager.getInstance(context).saveItem(context, intent.getIntExtra("panel", 0), type.id, intent.getIntExtra("position", 0), "", "", "", "");
		} else {
			// The existing item keeps its id; only its type is replaced through PanelItemManager.
			PanelItemManager.getInstance(context).updateItemItemType(context, itemId, type);
		}
		// Sent after the write, so a receiver that reloads the panels reads the changed item.
		sendBroadcast(new Intent(MainService.ACTION_PANEL_ITEM_CHANGED));
		finish();
	}

	private class Adapter extends BaseAdatperImpl<Type> {

		public Adapter(List<Type> list) {
			super(list);
		}

		@Override
		public long getItemId(int position) {
			return R.layout.item_select_panel_item;
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			// The label and drawable come from the same panel-setting getters that the filter
			// used, so every cell shown has a label.
			Type type = getItem(position);
			((ImageView) convertView.findViewById(R.id.icon)).setImageDrawable(type.getPanelSettingDrawable(getApplicationContext()));
			((TextView) convertView.findViewById(R.id.label)).setText(type.getPanelSettingLabel(getApplicationContext()));
			return convertView;
		}
	}
}
