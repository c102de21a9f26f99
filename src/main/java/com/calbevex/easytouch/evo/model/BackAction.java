/*
 * A panel action that needs its hosting FloatingPanel passed in: a tap asks the panel to go back,
 * starting from the item's coordinates.
 */
package com.calbevex.easytouch.evo.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.calbevex.easytouch.evo.bean.Item;
import com.calbevex.easytouch.evo.manager.ThemeManager;
import com.calbevex.easytouch.evo.ui.FloatingPanel;

/**
 * Back entry of a sub-panel. It has no text label.
 */
public class BackAction extends Action {

	public BackAction(Context context, Item item) {
		super(context, item);
	}

	/**
	 * Returns to the previous panel from the item's position. item must not be null.
	 */
	public void doAction(FloatingPanel parent) {
		// The item's coordinates are passed unchanged to switchToPrev.
		parent.switchToPrev(item.x, item.y);
	}

	@Override
	public Drawable getIcon() {
		return ThemeManager.getInstance(context).getDrawable("selector_ic_back");
	}
}
