/*
 * Panel action that opens the system recent-apps view by reaching the hidden status bar service
 * through reflection. It does no root check and injects no key.
 */
package com.calbevex.easytouch.evo.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.IBinder;

import com.calbevex.easytouch.evo.bean.Item;
import com.calbevex.easytouch.evo.iphone.R;
import com.calbevex.easytouch.evo.manager.ThemeManager;

import java.lang.reflect.Method;

public class RecentAppAction extends Action {
	

	/**
	 * Item is null here, which is fine because doAction never reads it.
	 */
	public RecentAppAction(Context context) {
		super(context, null);
	}
	
	public RecentAppAction(Context context,Item item) {
		super(context, item);
	}
	
	/**
	 * Finds the first nested class of the status bar service interface and its asInterface method,
	 * and gets the raw binder registered as "statusbar" from ServiceManager. It wraps that binder,
	 * then calls toggleRecentApps on the result. Any failure, such as a missing class or method,
	 * is only printed.
	 */
	public void doAction(){
		Method methodGetService;
		try {
			Method methodAsInterface = Class.forName("com.android.internal.statusbar.IStatusBarService").getDeclaredClasses()[0]
			        .getDeclaredMethod("asInterface", IBinder.class);
			
			methodGetService = Class.forName("android.os.ServiceManager").getMethod(
			        "getService", String.class);
			
			Object serviceBinder = methodGetService.invoke(null, "statusbar");
			Object stubObject = methodAsInterface.invoke(null, serviceBinder);
			
			Class<?> clazz = Class.forName("com.android.internal.statusbar.IStatusBarService").getDeclaredClasses()[0];
			
			Method methodToggleRecentApps = clazz.getMethod("toggleRecentApps");
			methodToggleRecentApps.invoke(stubObject);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public Drawable getIcon(){
		return ThemeManager.getInstance(context).getDrawable("selector_ic_recent_app");
	}
	
	@Override
	public String getLabel(){
		return context.getString(R.string.panel_item_recent_app);
	}

}
