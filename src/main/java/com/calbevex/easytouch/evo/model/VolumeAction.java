package com.calbevex.easytouch.evo.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;

import com.calbevex.easytouch.evo.bean.Item;
import com.calbevex.easytouch.evo.bean.Panel;
import com.calbevex.easytouch.evo.iphone.R;
import com.calbevex.easytouch.evo.manager.ThemeManager;
import com.calbevex.easytouch.evo.ui.FloatingPanel;

/**
 * Volume panel entry, plus static helpers over AudioManager stream volumes.
 */
public class VolumeAction extends Action {

	public VolumeAction(Context context, Item item) {
		super(context, item);
	}

	/**
	 * Opens the volume panel at the item's position. item must not be null.
	 */
	public void doAction(FloatingPanel parent){
    	parent.swtichTo(Panel.SWITCH_VOLUME, item.x, item.y);
	}
	
	/**
	 * Long press opens the system sound settings. NEW_TASK is needed when the context is not an
	 * Activity.
	 */
	public void doLongClickAction(){
        Intent intent = new Intent(android.provider.Settings.ACTION_SOUND_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
        context.startActivity(intent);
	}

	/**
	 * @param context
	 * @param type
	 *        {@link AudioManager#STREAM_VOICE_CALL}
	 *        {@link AudioManager#STREAM_SYSTEM}
	 *        {@link AudioManager#STREAM_RING}
	 *        {@link AudioManager#STREAM_MUSIC}
	 *        {@link AudioManager#STREAM_ALARM}
	 *        {@link AudioManager#STREAM_NOTIFICATION}
	 *        {@link AudioManager#STREAM_DTMF}
	 * @return
	 */
	public static int getStreamVolume(Context context, int type) {
    	AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    	// Current level, from 0 up to getStreamMaxVolume for the same stream type.
    	return audioManager.getStreamVolume(type);
	}
	
	/**
	 * @param context
	 * @param type
	 *        {@link AudioManager#STREAM_VOICE_CALL}
	 *        {@link AudioManager#STREAM_SYSTEM}
	 *        {@link AudioManager#STREAM_RING}
	 *        {@link AudioManager#STREAM_MUSIC}
	 *        {@link AudioManager#STREAM_ALARM}
	 *        {@link AudioManager#STREAM_NOTIFICATION}
	 *        {@link AudioManager#STREAM_DTMF}
	 * @return
	 */
	public static int getStreamMaxVolume(Context context, int type) {
    	AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    	// The maximum differs by stream and device, so scale against it rather than a fixed
    	// number. For example, 7 of 15 is about half.
    	return audioManager.getStreamMaxVolume(type);
	}
	
	/**
	 * @param context
	 * @param streaType
	 *        {@link AudioManager#STREAM_VOICE_CALL}
	 *        {@link AudioManager#STREAM_SYSTEM}
	 *        {@link AudioManager#STREAM_RING}
	 *        {@link AudioManager#STREAM_MUSIC}
	 *        {@link AudioManager#STREAM_ALARM}
	 *        {@link AudioManager#STREAM_NOTIFICATION}
	 *        {@link AudioManager#STREAM_DTMF}
	 * @param value
	 */
	public static void setStreamVolume(Context context, int streaType, int value) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// FLAG_SHOW_UI also shows the system volume overlay. value is passed unclamped, so keep it
		// within 0..getStreamMaxVolume.
		audioManager.setStreamVolume(streaType, value, AudioManager.FLAG_SHOW_UI);
	}

	@Override
	public Drawable  getIcon(){
		return ThemeManager.getInstance(context).getDrawable("selector_ic_volume");
	}
	
	@Override
	public String getLabel(){
		return context.getString(R.string.panel_item_volume);
	}


}
