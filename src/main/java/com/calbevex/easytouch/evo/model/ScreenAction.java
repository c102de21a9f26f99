/*
 * Brightness panel entry plus static helpers over Settings.System for brightness mode, brightness
 * level and screen-off timeout. A tap switches the floating panel to its brightness view, and a
 * long press opens display settings. The static methods need no instance, and writing system
 * settings needs the platform's write-settings permission.
 */
package com.calbevex.easytouch.evo.model;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;

import com.calbevex.easytouch.evo.bean.Item;
import com.calbevex.easytouch.evo.bean.Panel;
import com.calbevex.easytouch.evo.iphone.R;
import com.calbevex.easytouch.evo.iphone.ScreenBrightUpdateActivity;
import com.calbevex.easytouch.evo.manager.ThemeManager;
import com.calbevex.easytouch.evo.ui.FloatingPanel;

public class ScreenAction extends Action {

	public ScreenAction(Context context, Item item) {
		super(context, item);
	}
	
	/**
	 * item must be non-null, because its x and y tell the panel where to open.
	 */
	public void doAction(FloatingPanel parent){
		parent.swtichTo(Panel.SWITCH_SCREEN_BRIGHTNESS, item.x, item.y);
	}
	
	public void doLongClickAction(){
        Intent intent = new Intent(android.provider.Settings.ACTION_DISPLAY_SETTINGS);
        // NEW_TASK is required because context need not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
        context.startActivity(intent);
	}
	
	/**
	 * True only when the stored mode equals the automatic constant. A missing setting is logged
	 * and gives false.
	 */
	public static boolean isAutoBrightnessEnable(Context context){
		int autoBrightness = 0;
		boolean enable = false;
		try {
            autoBrightness = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE);
            if (autoBrightness == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC){
            	enable = true;
            }else{
            	enable = false;
            }
        } catch (SettingNotFoundException e) {
        	e.printStackTrace();
        }
		return enable;
		
	}
	
	/**
	 * Stores the automatic constant for true and the manual constant for false.
	 */
	public static void setAutoBrightnessEnable(Context context,boolean enable){
		Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
				enable?Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC:Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
	}
	
	/**
	 * Writes the level as given, without clamping, and notifies observers of that setting's URI.
	 * It then starts ScreenBrightUpdateActivity in a new task.
	 */
	public static void setBrightness(Context context,int brightness){
		 ContentResolver resolver = context.getContentResolver();  
		 Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
		 Settings.System.putInt(resolver,Settings.System.SCREEN_BRIGHTNESS,  
		 brightness);  
		 resolver.notifyChange(uri, null);
		Intent intent = new Intent(context,ScreenBrightUpdateActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		 
 }  
	
	/**
	 * Returns 0 when reading fails, so a failure looks the same as a stored zero.
	 */
	public static int getBrightness(Context context){
		int brightness = 0;
		try {
			brightness = Settings.System.getInt(context.getContentResolver(),    
			 Settings.System.SCREEN_BRIGHTNESS);    
		}catch (Exception e) {
			e.printStackTrace();
		}
		return brightness;
	}
	
		/**
		 * Writes timeout unchanged, in milliseconds, the unit of SCREEN_OFF_TIMEOUT.
		 */
		public static void setScreentimeout(Context context, int timeout) {
	        Settings.System.putInt(context.getContentResolver(),  
	                Settings.System.SCREEN_OFF_TIMEOUT, timeout);  
		}
	
		
		/**
		 * Returns -1 when the setting is missing.
		 */
		public static int getScreentimeout(Context context) {
		    int curTimeout = -1;
			try {
			    curTimeout = Settings.System.getInt(  
		                    context.getContentResolver(),  
		                    Settings.System.SCREEN_OFF_TIMEOUT);
			} catch (SettingNotFoundException e) {
				e.printStackTrace();
			}
			
		    return curTimeout;
		}

	@Override
	public Drawable getIcon(){
		return ThemeManager.getInstance(context).getDrawable("selector_ic_screen_lightness");
	}
	
	@Override
	public String getLabel(){
		return context.getString(R.string.panel_item_screen_brightness);
	}

}
