/*
 * Panel item that switches the floating panel to the second page at the item's x and y. It has a
 * themed icon and no label.
 */
package com.calbevex.easytouch.evo.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.calbevex.easytouch.evo.bean.Item;
import com.calbevex.easytouch.evo.bean.Panel;
import com.calbevex.easytouch.evo.manager.ThemeManager;
import com.calbevex.easytouch.evo.ui.FloatingPanel;

public class SecondPanelAction extends Action {

	
	public SecondPanelAction(Context context, Item item) {
		super(context, item);
	}
	
	public void doAction(FloatingPanel parent){
		parent.swtichTo(Panel.SECOND, item.x, item.y);
	}
	
	@Override
	public Drawable  getIcon(){
		return ThemeManager.getInstance(context).getDrawable("selector_ic_second_panel");
	}
	
	@Override
	public String getLabel(){
		// No text label, so callers receive null.
		return null;
	}
}
