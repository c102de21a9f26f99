/*
 * Takes a screenshot in the way the stored screenshot mode picks, after first confirming root and
 * root permission. The default mode writes a PNG into the configured folder through the root
 * helper and posts a notification that opens it. The other two modes inject a long press of power
 * with home or with volume down. The returned code shows which step failed.
 */
package com.calbevex.easytouch.evo.model;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.KeyEvent;

import com.chrisplus.rootmanager.RootManager;
import com.calbevex.easytouch.evo.Config;
import com.calbevex.easytouch.evo.bean.Item;
import com.calbevex.easytouch.evo.iphone.R;
import com.calbevex.easytouch.evo.manager.KeyEventManager;
import com.calbevex.easytouch.evo.manager.SettingManager;
import com.calbevex.easytouch.evo.manager.ThemeManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ScreenshotAction extends Action {

	/**
	 * Used as both the notification ID and the PendingIntent request code, so a new shot replaces
	 * the earlier notification rather than adding one.
	 */
	private static final int NOTIFICATION_ID = Config.NOTIFICATION_ID_SCREEN_SHOT;
	public ScreenshotAction(Context context, Item item) {
		super(context, item);
	}
	
	/**
	 * 
	 * 
	 * @return
	 *      1: Success
	 *      0: Fail
	 *      -1: no root permission;
	 *      -2: no root
	 */
	public int doAction(){
		RootManager rootManager = RootManager.getInstance();
		// Root checks come first: -2 when the device has no root, -1 when permission is refused,
		// and no mode runs in either case.
		if (!rootManager.hasRooted()){
			return -2;
		}else{
			if(!rootManager.grantPermission()){
				return -1;
			}
		}
		
		int mode = SettingManager.getInstance(context).getScreenshotMode(context);
		if(mode == SettingManager.SCREENSHOT_MODE_DEFAULT){
			Date date = new Date();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
			// The file name is this timestamp to the second, with every field joined by dashes,
			// plus ".png".
			String timestamp = formatter.format(date);
			
			String savePathString = SettingManager.getInstance(context).getScreenshotFullDir(context);
			File saveDir = new File(savePathString);
			// Creates any missing parent folders before the capture writes there.
			if(!saveDir.exists())
				saveDir.mkdirs();
			savePathString += "/"+timestamp+".png";
			
			boolean result = RootManager.getInstance().screenCap(savePathString);
			if(result){
				File savePictureFile = new File(savePathString);
				// Success needs both a true capture result and an existing file. Otherwise control
				// falls through to return 0.
				if(savePictureFile.exists()){
					Intent intent = new Intent();
		            intent.setAction(Intent.ACTION_VIEW);
		            intent.setDataAndType(Uri.fromFile(new File(savePathString)), "image/*");
		            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		            
		    		Notification notification = new Notification.Builder(context)
		    				.setSmallIcon(R.drawable.ic_notification_screenshot)
		    				.setAutoCancel(true)
		    				.setContentTitle(context.getString(R.string.notification_success_screenshot)).setContentText(savePathString)
		    				.setContentIntent(PendingIntent.getActivity(context, NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT)).build();
					NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					manager.notify(NOTIFICATION_ID, notification);
					return 1;
				}
			}
		}else if(mode == SettingManager.SCREENSHOT_MODE_POWER_HOME){
			return KeyEventManager.getInstance(context).inject(KeyEventManager.ACTION_LONG_CLICK, KeyEvent.KEYCODE_POWER, KeyEvent.KEYCODE_HOME);
		}else if(mode == SettingManager.SCREENSHOT_MODE_POWER_VOLUMN){
			return KeyEventManager.getInstance(context).inject(KeyEventManager.ACTION_LONG_CLICK, KeyEvent.KEYCODE_POWER, KeyEvent.KEYCODE_VOLUME_DOWN);
		}
		
		
		// Reached after a failed default-mode capture or an unrecognized mode.
		return 0;
	}

	@Override
	public Drawable  getIcon(){
		return ThemeManager.getInstance(context).getDrawable("selector_ic_screenshot");
	}

	@Override
	public String getLabel(){
		return context.getString(R.string.panel_item_screen_shot);
	}
}
