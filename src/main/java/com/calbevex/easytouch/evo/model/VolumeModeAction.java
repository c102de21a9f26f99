/*
 * Ringer-mode panel item that reads and sets the AudioManager ringer mode and chooses its icon and
 * label from the current mode. getIcon and getLabel query the mode on every call, so they follow
 * changes made through setRingerMode or elsewhere. A long press opens the sound settings screen in
 * a new task.
 */
package com.calbevex.easytouch.evo.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;

import com.calbevex.easytouch.evo.bean.Item;
import com.calbevex.easytouch.evo.iphone.R;
import com.calbevex.easytouch.evo.manager.ThemeManager;

public class VolumeModeAction extends Action {

	public VolumeModeAction(Context context, Item item) {
		super(context, item);
	}


	public void doLongClickAction(){
        Intent intent = new Intent(android.provider.Settings.ACTION_SOUND_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
        context.startActivity(intent);
	}
	
	public int getRingerMode(){
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		return audioManager.getRingerMode();
	}
	
	/**
	 * Passes mode straight to AudioManager without checking that it is one of the three
	 * RINGER_MODE constants.
	 */
	public void setRingerMode(int mode){
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		audioManager.setRingerMode(mode);
	}

	@Override
	public Drawable  getIcon(){
		Drawable drawable = null;
		// Only silent, vibrate and normal are mapped; any other value leaves drawable null.
		switch(getRingerMode()){
		case AudioManager.RINGER_MODE_SILENT:
			drawable = ThemeManager.getInstance(context).getDrawable("selector_ic_ringer_silent");
			break;
		case AudioManager.RINGER_MODE_VIBRATE:
			drawable = ThemeManager.getInstance(context).getDrawable("selector_ic_ringer_vibration");
			break;
		case AudioManager.RINGER_MODE_NORMAL:
			drawable = ThemeManager.getInstance(context).getDrawable("selector_ic_ringer_normal");
			break;
		}
		return drawable;
	}
	
	@Override
	public String getLabel(){
		String label = null;
		// Same three-way mapping as getIcon, giving null for any other mode.
		switch(getRingerMode()){
		case AudioManager.RINGER_MODE_SILENT:
			label = context.getString(R.string.panel_item_volume_mode_silent);
			break;
		case AudioManager.RINGER_MODE_VIBRATE:
			label = context.getString(R.string.panel_item_volume_mode_vibrate);
			break;
		case AudioManager.RINGER_MODE_NORMAL:
			label = context.getString(R.string.panel_item_volume_mode_normal);
			break;
		}
		return label;
	}

}
