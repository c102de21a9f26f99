/*
 * Supplies screen sizes in pixels: a dimension resource looked up by name, which an int stored
 * under the same name in the preferences from Config can override, and the display's current width
 * and height.
 */
package com.calbevex.easytouch.evo.manager;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.calbevex.easytouch.evo.Config;

public class ScreenAdapterManager {

	private static ScreenAdapterManager instance;
	private Context context;
	
	public static ScreenAdapterManager getInstance(Context context){
		if(instance == null){
			instance = new ScreenAdapterManager(context);
		}
		return instance;
	}
	
	public ScreenAdapterManager(Context context){
		this.context = context;
	}
	
	/**
	 * The stored preference wins when present. A resource of 48 px with 60 saved under the same
	 * name gives 60. An unknown name makes getIdentifier return 0, and getDimensionPixelSize then
	 * throws before the preference is read.
	 */
	public int getDimensionPixelSize(String name){
		int resId = context.getResources().getIdentifier(name, "dimen", context.getPackageName());
		int value = context.getResources().getDimensionPixelSize(resId);
		value = Config.getDefaultSharedPreferences(context).getInt(name, value);
		
		return value;
	}
	
	/**
	 * Uses the Context argument rather than the stored field. Returns {width, height} for the
	 * default display in its current orientation.
	 */
	public int[] getScreenPixels(Context context){
		
		int[] sizes = new int[2];
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		
		sizes[0] = dm.widthPixels;
		sizes[1] = dm.heightPixels;
		
		return sizes;
	}
}
