/*
 * Panel action that simulates a press of the Menu key. It returns -2 on a device without root;
 * otherwise it hands a click of the menu keycode to the shared key-event injector and passes that
 * result back unchanged. The icon comes from the theme and the label from string resources.
 */
package com.calbevex.easytouch.evo.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;

import com.chrisplus.rootmanager.RootManager;
import com.calbevex.easytouch.evo.bean.Item;
import com.calbevex.easytouch.evo.iphone.R;
import com.calbevex.easytouch.evo.manager.KeyEventManager;
import com.calbevex.easytouch.evo.manager.ThemeManager;

public class MenuKeyAction extends Action {


	public MenuKeyAction(Context context, Item item) {
		super(context, item);
	}
	
	
	public int doAction() {
		RootManager rootManager = RootManager.getInstance();
		if (!rootManager.hasRooted()) {
			return -2;
		}
		return KeyEventManager.getInstance(context).inject(KeyEventManager.ACTION_CLICK, KeyEvent.KEYCODE_MENU);
	}
	
	@Override
	public Drawable getIcon(){
		return ThemeManager.getInstance(context).getDrawable("selector_ic_menu");
	}
	
	@Override
	public String getLabel(){
		return context.getString(R.string.panel_item_menu_key);
	}

}
