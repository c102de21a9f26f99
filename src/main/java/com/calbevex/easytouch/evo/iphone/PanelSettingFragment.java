/*
 * Builds an editable grid for each of the three panels, three cells per row, from items stored in
 * PanelItemManager. A panel with fewer than nine items gets an extra "add" cell after its last
 * item, and empty views fill out that row. Every cell carries its Item as a view tag. A tap opens
 * SelectPanelItemActivity with the panel, item id and position; the add cell passes id 0 and the
 * next free position. A long press deletes an item when the panel holds more than four, shifts
 * later positions down, rebuilds the panel and broadcasts ACTION_PANEL_ITEM_CHANGED.
 */
package com.calbevex.easytouch.evo.iphone;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.calbevex.easytouch.evo.bean.Item;
import com.calbevex.easytouch.evo.bean.Panel;
import com.calbevex.easytouch.evo.bean.Type;
import com.calbevex.easytouch.evo.manager.PanelItemManager;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;

public class PanelSettingFragment extends BaseFragment implements View.OnClickListener, View.OnLongClickListener {

	/**
	 * Reassigned by each update call to the container of the panel being built.
	 */
	private ViewGroup layIndexPanelItems;

	@Override
	protected int getContentView() {
		return R.layout.fragment_panel_setting;

	}

	@Override
	protected void initUI() {
		PullToRefreshScrollView scrollView = (PullToRefreshScrollView) contentView.findViewById(R.id.scrollview);
		ILoadingLayout layoutProxy = scrollView.getLoadingLayoutProxy();
		layoutProxy.setLastUpdatedLabel("");
		layoutProxy.setLoadingDrawable(null);
		layoutProxy.setPullLabel("");
		layoutProxy.setRefreshingLabel("");
		layoutProxy.setReleaseLabel("");

	}

	@Override
	protected String getFragmentTitle(Context context) {
		return context.getString(R.string.ac_panel_setting_title);
	}

	@Override
	public void onResume() {
		super.onResume();
		// All three panels are rebuilt on every resume, so changes made in SelectPanelItemActivity
		// show on return.
		update(Panel.FIRST);
		update(Panel.SECOND);
		update(Panel.SWITCH);
	}

	public void update(int panel) {
		LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
		int id = -1;
		if (panel == Panel.FIRST) {
			id = R.id.lay_1st_panel_items;
		} else if (panel == Panel.SECOND) {
			id = R.id.lay_2nd_panel_items;
		} else if (panel == Panel.SWITCH) {
			id = R.id.lay_setting_panel_items;
		}
		layIndexPanelItems = (ViewGroup) contentView.findViewById(id);
		// Clears the previous cells so repeated update calls do not stack duplicates.
		layIndexPanelItems.removeAllViews();
		ArrayList<Item> items = PanelItemManager.getInstance(getApplicationContext()).queryItems(getApplicationContext(), panel);
		int size = items.size();
		// Row holder: with rowIndex = i / 9 every index below nine uses slot 0, which always holds
		// the newest row, so columns 1 and 2 join the row started at column 0 (i = 4 is column 1
		// and joins the row made at i = 3).
		LinearLayout[] mLayItems = new LinearLayout[3];
		for (int i = 0; i < size; i++) {
			Item item = items.get(i);
			int rowIndex = i / 9;
			int columnIndex = i % 3;
			LinearLayout row = null;
			if (columnIndex == 0) {
				row = new LinearLayout(getApplicationContext());
				row.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layIndexPanelItems.addView(row, params);
				mLayItems[rowIndex] = row;
			} else {
				row = mLayItems[rowIndex];
			}
			ViewGroup child = (ViewGroup) inflater.inflate(R.layout.item_panel_setting, null);
			ImageView icon = (ImageView) child.findViewById(R.id.icon);
			TextView label = (TextView) child.findViewById(R.id.label);
			icon.setImageDrawable(item.type.getPanelSettingDrawable(getApplicationContext()));
			label.setText(item.type.getPanelSettingLabel(getApplicationContext()));
			child.setTag(item);
			// Weight 1 on every cell splits each row into equal thirds.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			row.addView(child, layoutParams);
			// Back-type items are shown but disabled and get no listeners, so they cannot be
			// edited or deleted here.
			if (item.type.type != Type.TYPE_BACK) {
				child.setOnClickListener(this);
				child.setOnLongClickListener(this);
				child.setEnabled(true);
			} else {
				child.setEnabled(false);
			}
			// append an "add" entry after the last item while the panel is not full
			if (i == size - 1 && size < 9) {
				// With 3 items the last is in column 2, so the add cell starts a new row at column
				// 0 with two fillers; with 4 the last is in column 0, so the add cell takes column
				// 1 with one filler.
				if (columnIndex == 2) {
					row = new LinearLayout(getApplicationContext());
					row.setOrientation(LinearLayout.HORIZONTAL);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					layIndexPanelItems.addView(row, params);
					columnIndex = 0;
				} else {
					columnIndex++;
				}
				child = (ViewGroup) inflater.inflate(R.layout.item_panel_setting, null);
				icon = (ImageView) child.findViewById(R.id.icon);
				label = (TextView) child.findViewById(R.id.label);
				label.setText(R.string.ac_panel_setting_title_add);
				// The add cell's Item has no type, id 0 and position equal to the item count; it
				// gets only a click listener, so onLongClick never receives it.
				item = new Item();
				item.position = size;
				item.panel = panel;
				item.id = 0;
				child.setTag(item);
				child.setOnClickListener(this);
				LinearLayout.LayoutParams addCellParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
				row.addView(child, addCellParams);
				// fill the rest of the row with empty views
				int addNum = 2 - columnIndex;
				// Fillers are empty weighted views that keep the add cell one third wide instead
				// of stretching across the row.
				if (addNum > 0) {
					for (int j = 0; j < addNum; j++) {
						child = new LinearLayout(getApplicationContext());
						row.addView(child, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
					}
				}
			}

		}

	}

	@Override
	public void onClick(View view) {
		// The tag is the Item set in update; for the add cell id is 0 and position is the current
		// item count.
		Item item = (Item) view.getTag();
		int panel = item.panel;
		Intent intent = new Intent(getApplicationContext(), SelectPanelItemActivity.class);
		intent.putExtra("panel", panel);
		intent.putExtra("item_id", item.id);
		intent.putExtra("position", item.position);
		startActivity(intent);
	}

	@Override
	public boolean onLongClick(View view) {
		Item item = (Item) view.getTag();
		ArrayList<Item> items = PanelItemManager.getInstance(getApplicationContext()).queryItems(getApplicationContext(), item.panel);
		if (items != null && items.size() > 0) {
			// Deletion needs at least five items, so a panel is never cut below four.
			if (items.size() > 4) {
				// Later items move down one slot and are saved, keeping positions contiguous:
				// deleting position 2 of 0 to 5 moves 3, 4, 5 to 2, 3, 4.
				for (Item i : items) {
					if (i.position > item.position && item.type.type != Type.TYPE_BACK) {
						i.position = i.position - 1;
						PanelItemManager.getInstance(getApplicationContext()).updateItemPosition(getApplicationContext(), i.id, i.position);
					}
				}
				Crouton.makeText(getActivity(), R.string.toast_success_delete_item, Style.INFO).show();
				// The row is deleted after positions are shifted; the panel is then rebuilt and
				// MainService is told through the broadcast.
				PanelItemManager.getInstance(getApplicationContext()).deleteItem(getApplicationContext(), item.id);
				update(item.panel);
				getApplicationContext().sendBroadcast(new Intent(MainService.ACTION_PANEL_ITEM_CHANGED));
			} else {
				Crouton.makeText(getActivity(), R.string.toast_error_delete_item, Style.ALERT).show();
			}
		}
		return true;
	}

	public static String getFragmentTag() {
		return PanelSettingFragment.class.getName();
	}
}
