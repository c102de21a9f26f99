/*
 * Maps a numeric panel item code to the localized label and icon shown for it in panel settings. A
 * Type object carries an id and a type code. The two methods switch on type and resolve an Android
 * string or drawable resource through the supplied Context, returning null when the code has no
 * case. The codes are plain ints, so any int can be stored in type.
 */
package com.calbevex.easytouch.evo.bean;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.calbevex.easytouch.evo.iphone.R;

public class Type {
	
	/**
	 * Codes are grouped by range: 0 for back, 1001-1015 for panel actions, 2001 for app shortcuts,
	 * and 3001-3011 for system setting controls.
	 */
	public static final int TYPE_BACK = 0; // 返回

	/**
	 * Codes run contiguously from 1001 to 1015. A new panel action needs an unused code and
	 * matching cases in both switch methods below before it can display.
	 */
	public static final int TYPE_FAVOR = 1001; // 最爱
	public static final int TYPE_SWITCH = 1002;// 切换最近的app
	public static final int TYPE_HOME = 1003;// 返回主页
	public static final int TYPE_LOCK_SCREEN = 1004; // 关闭屏幕
	public static final int TYPE_2ND_PANEL = 1005; // 打开二级面板
	public static final int TYPE_RECYCLE_MEMORY = 1006; // 清理内存
	public static final int TYPE_BACK_KEY = 1007; // 返回键
	public static final int TYPE_MENU_KEY = 1008; // 菜单键
	public static final int TYPE_SCREEN_SHOT = 1009; // 截屏
	/**
	 * TYPE_APPS, TYPE_FOLDER and TYPE_APP have no case in either switch, so their label and icon
	 * come back null.
	 */
	public static final int TYPE_APPS = 1010; // 应用程序的集合（文件夹）
	public static final int TYPE_FLASHLIGHT = 1011; // 手电筒
	public static final int TYPE_FOLDER = 1012;// 文件夹
	public static final int TYPE_RECENT_APP = 1013; // 最近的应用程序
	public static final int TYPE_APP = 1014;// 单个应用快捷方式
	public static final int TYPE_EASYTOUCH_CONFIG = 1015;// 改变easytouch参数配置
	
	
	public static final int TYPE_SCREEN = 3001; // 调节亮度
	public static final int TYPE_WIFI = 3002; // wifi
	public static final int TYPE_NETWORK = 3003; // 手机网络
	public static final int TYPE_BLUETOOTH = 3004; // 蓝牙
	public static final int TYPE_GPS = 3005; // GPS定位
	public static final int TYPE_AIRPLANE_MODE = 3006; // 飞行模式
	/**
	 * TYPE_SCREEN_TIMEOUT has no case in either switch, so both methods return null for it.
	 */
	public static final int TYPE_SCREEN_TIMEOUT = 3007; // 自动休眠时间
	public static final int TYPE_AUTO_ROTATION = 3008; // 自动旋转
	public static final int TYPE_AUTO_SYNC = 3009; // 自动同步数据
	public static final int TYPE_VOLUME_MODE = 3010; // 声音模式：无声、振动、有声
	public static final int TYPE_VOLUME = 3011; // 调节音量

	
	/**
	 * This code is also absent from both switches, so getPanelSettingLabel and
	 * getPanelSettingDrawable return null for it.
	 */
	public static final int TYPE_APP_SHORTCUT = 2001; // 应用程序快捷方式
	

	
	/**
	 * Neither method here reads id; only type selects the resource.
	 */
	public int id;
	/**
	 * Holds one of the TYPE_ constants. Left unassigned it is 0, which equals TYPE_BACK, so a
	 * fresh Type resolves to the back label and icon.
	 */
	public int type;
	
	/**
	 * Reads type on each call and resolves the string with context.getString, so the label follows
	 * the Context's current resource configuration. For example, type 3002 returns the
	 * ac_panel_setting_wifi string, while 1012 falls through every case and returns null, which
	 * callers must handle. Context is dereferenced only when a case matches.
	 */
	public String getPanelSettingLabel(Context context) {
		// 通过type类型得到视图配置的标题
		String label = null;
		// Keep this case list identical to the one in getPanelSettingDrawable so every labelled
		// item also gets an icon.
		switch (type) {
		case TYPE_BACK:
			label = context.getString(R.string.ac_panel_setting_back);
			break;
		case TYPE_FAVOR:
			label = context.getString(R.string.ac_panel_setting_favor);
			break;
		case TYPE_SWITCH:
			label = context.getString(R.string.ac_panel_setting_switch);
			break;
		case TYPE_HOME:
			label = context.getString(R.string.ac_panel_setting_home);
			break;
		case TYPE_LOCK_SCREEN:
			label = context.getString(R.string.ac_panel_setting_lock_screen);
			break;
		case TYPE_2ND_PANEL:
			label = context.getString(R.string.ac_panel_setting_second_panel);
			break;
		case TYPE_RECYCLE_MEMORY:
			label = context.getString(R.string.ac_panel_setting_recyle_memory);
			break;
		case TYPE_BACK_KEY:
			label = context.getString(R.string.ac_panel_setting_back_key);
			break;
		case TYPE_MENU_KEY:
			label = context.getString(R.string.ac_panel_setting_menu_key);
			break;
		case TYPE_SCREEN_SHOT:
			label = context.getString(R.string.ac_panel_setting_screen_shot);
			break;
		case TYPE_FLASHLIGHT:
			label = context.getString(R.string.ac_panel_setting_flashlight);
			break;
		case TYPE_RECENT_APP:
			label = context.getString(R.string.ac_panel_setting_recent_app);
			break;
		case TYPE_EASYTOUCH_CONFIG:
			label = context.getString(R.string.ac_panel_setting_et_config);
			break;

		case TYPE_SCREEN:
			label = context.getString(R.string.ac_panel_setting_screen);
			break;
		case TYPE_WIFI:
			label = context.getString(R.string.ac_panel_setting_wifi);
			break;
		case TYPE_NETWORK:
			label = context.getString(R.string.ac_panel_setting_network);
			break;
		case TYPE_BLUETOOTH:
			label = context.getString(R.string.ac_panel_setting_bluetooth);
			break;
		case TYPE_GPS:
			label = context.getString(R.string.ac_panel_setting_gps);
			break;
		case TYPE_AIRPLANE_MODE:
			label = context.getString(R.string.ac_panel_setting_airplane_mode);
			break;
		case TYPE_AUTO_ROTATION:
			label = context.getString(R.string.ac_panel_setting_auto_rotation);
			break;
		case TYPE_AUTO_SYNC:
			label = context.getString(R.string.ac_panel_setting_auto_sync);
			break;
		case TYPE_VOLUME_MODE:
			label = context.getString(R.string.ac_panel_setting_volume_mode);
			break;
		case TYPE_VOLUME:
			label = context.getString(R.string.ac_panel_setting_volume);
			break;
		}
		return label;
	}
	
	/**
	 * Mirrors getPanelSettingLabel case for case, loading each icon through
	 * context.getResources().getDrawable on every call with no caching. For example, type 3010
	 * gives ic_panel_setting_ringer_mode; a code with no case returns null without touching
	 * context.
	 */
	public Drawable getPanelSettingDrawable(Context context){
		Drawable dr = null;
		switch (type) {
		case TYPE_BACK:
			dr = context.getResources().getDrawable(R.drawable.ic_panel_setting_back);
			break;
		case TYPE_FAVOR:
			dr = context.getResources().getDrawable(R.drawable.ic_panel_setting_favor);
			break;
		case TYPE_SWITCH:
			dr = context.getResources().getDrawable(R.drawable.ic_panel_setting_switch);
			break;
		case TYPE_HOME:
			dr = context.getResources().getDrawable(R.drawable.ic_panel_setting_home);
			break;
		case TYPE_LOCK_SCREEN:
			// The lock screen entry uses the power drawable, so icon names do not always follow
			// the label keys.
			dr = context.getResources().getDrawable(R.drawable.ic_panel_setting_power);
			break;
		case TYPE_2ND_PANEL:
			dr = context.getResources().getDrawable(R.drawable.ic_panel_setting_second_panel);
			break;
		case TYPE_RECYCLE_MEMORY:
			dr = context.getResources().getDrawable(R.drawable.ic_panel_setting_clean_memory);
			break;
		case TYPE_BACK_KEY:
			dr = context.getResources().getDrawable(R.drawable.ic_panel_setting_btn_back);
			break;
		case TYPE_MENU_KEY:
			dr = context.getResources().getDrawable(R.drawable.ic_panel_setting_btn_menu);
			break;
		case TYPE_SCREEN_SHOT:
			dr = context.getResources().getDrawable(R.drawable.ic_panel_setting_screenshot);
			break;
		case TYPE_FLASHLIGHT:
			dr = context.getResources().getDrawable(R.drawable.ic_panel_setting_flashlight);
			break;
		case TYPE_RECENT_APP:
			dr = context.getResources().getDrawable(R.drawable.ic_panel_setting_recent_app);
			break;
		case TYPE_EASYTOUCH_CONFIG:
			dr = context.getResources().getDrawable(R.drawable.ic_panel_setting_config_et);
			break;
			
		case TYPE_SCREEN:
			dr = context.getResources().getDrawable(R.drawable.ic_panel_setting_screen_lightness);
			break;
		case TYPE_WIFI:
			dr = context.getResources().getDrawable(R.drawable.ic_panel_setting_wifi);
			break;
		case TYPE_NETWORK:
			dr = context.getResources().getDrawable(R.drawable.ic_panel_setting_mobile_network);
			break;
		case TYPE_BLUETOOTH:
			dr = context.getResources().getDrawable(R.drawable.ic_panel_setting_bluetooth);
			break;
		case TYPE_GPS:
			dr = context.getResources().getDrawable(R.drawable.ic_panel_setting_gps);
			break;
		case TYPE_AIRPLANE_MODE:
			dr = context.getResources().getDrawable(R.drawable.ic_panel_setting_airplane_mode);
			break;
		case TYPE_AUTO_ROTATION:
			dr = context.getResources().getDrawable(R.drawable.ic_panel_setting_auto_rotation);
			break;
		case TYPE_AUTO_SYNC:
			dr = context.getResources().getDrawable(R.drawable.ic_panel_setting_sync);
			break;
		case TYPE_VOLUME_MODE:
			dr = context.getResources().getDrawable(R.drawable.ic_panel_setting_ringer_mode);
			break;
		case TYPE_VOLUME:
			dr = context.getResources().getDrawable(R.drawable.ic_panel_setting_volume);
			break;
		}
		return dr;
	}
}
