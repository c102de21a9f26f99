/*
 * Panel item that, when run, tells the floating panel it sits in to switch to the favourites
 * panel, opened where this item is placed.
 */
package com.calbevex.easytouch.evo.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.calbevex.easytouch.evo.bean.Item;
import com.calbevex.easytouch.evo.bean.Panel;
import com.calbevex.easytouch.evo.iphone.R;
import com.calbevex.easytouch.evo.manager.ThemeManager;
import com.calbevex.easytouch.evo.ui.FloatingPanel;

public class FavorAction extends Action {

	public FavorAction(Context context, Item item) {
		super(context, item);
	}

	/**
	 * Opens the favourites panel at the item's position. item must not be null.
	 */
	public void doAction(FloatingPanel parent) {
		// item.x and item.y come from the Item given at construction, so FavorActions built on
		// different items open the panel at different places.
		parent.swtichTo(Panel.FAVOR, item.x, item.y);
	}

	@Override
	public Drawable getIcon() {
		return ThemeManager.getInstance(context).getDrawable("selector_ic_favor");
	}

	@Override
	public String getLabel() {
		return context.getString(R.string.panel_item_favor);
	}
}
