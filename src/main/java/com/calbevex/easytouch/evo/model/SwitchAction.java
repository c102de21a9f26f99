/*
 * Panel item for the switches page: a tap moves the floating panel there at the item's position. A
 * long press opens the system settings screen in a new task. The icon comes from the theme and the
 * label from strings.
 */
package com.calbevex.easytouch.evo.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.calbevex.easytouch.evo.bean.Item;
import com.calbevex.easytouch.evo.bean.Panel;
import com.calbevex.easytouch.evo.iphone.R;
import com.calbevex.easytouch.evo.manager.ThemeManager;
import com.calbevex.easytouch.evo.ui.FloatingPanel;

public class SwitchAction extends Action {

	public SwitchAction(Context context, Item item) {
		super(context, item);
	}

	public void doAction(FloatingPanel parent){
		// item must be non-null, because its coordinates are read.
		parent.swtichTo(Panel.SWITCH, item.x, item.y);
	}
	
	public void doLongClickAction(){
        Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
        context.startActivity(intent);
	}

	@Override
	public Drawable  getIcon(){
		return ThemeManager.getInstance(context).getDrawable("selector_ic_phone");
	}
	
	@Override
	public String getLabel(){
		return context.getString(R.string.panel_item_switch);
	}
}
