package com.calbevex.easytouch.evo.bean;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.calbevex.easytouch.evo.iphone.R;

/**
 * A panel item made of an id and a type code. The type code picks the label and icon shown in
 * panel settings.
 */
public class Type {
	
	/**
	 * Codes are grouped by range: 0 for back, 1001-1015 for panel actions, 2001 for app shortcuts,
	 * and 3001-3011 for system setting controls. The switches below match literal numbers, not
	 * these constants. Changing a value here means changing the matching cases as well.
	 */
	public static final int TYPE_BACK = 0; // 返回

	public static final int TYPE_FAVOR = 1001; // 最爱
	public static final int TYPE_SWITCH = 1002;// 切换最近的app
	public static final int TYPE_HOME = 1003;// 返回主页
	public static final int TYPE_LOCK_SCREEN = 1004; // 关闭屏幕
	public static final int TYPE_2ND_PANEL = 1005; // 打开二级面板
	public static final int TYPE_RECYCLE_MEMORY = 1006; // 清理内存
	public static final int TYPE_BACK_KEY = 1007; // 返回键
	public static final int TYPE_MENU_KEY = 1008; // 菜单键
	public static final int TYPE_SCREEN_SHOT = 1009; // 截屏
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
	public static final int TYPE_SCREEN_TIMEOUT = 3007; // 自动休眠时间
	public static final int TYPE_AUTO_ROTATION = 3008; // 自动旋转
	public static final int TYPE_AUTO_SYNC = 3009; // 自动同步数据
	public static final int TYPE_VOLUME_MODE = 3010; // 声音模式：无声、振动、有声
	public static final int TYPE_VOLUME = 3011; // 调节音量

	
	public static final int TYPE_APP_SHORTCUT = 2001; // 应用程序快捷方式
	

	
	public int id;
	public int type;
	
	/**
	 * Returns the localized label for type. Any code without a case returns null, for example
	 * 1010, 1012, 1014, 2001, 3007 or an unknown value, so callers must handle null.
	 */
	public String getPanelSettingLabel(Context context) {
		// 通过type类型得到视图配置的标题
		String label = null;
		// Each case number is the value of the TYPE_ constant with the same meaning. Keep this
		// case list identical to the one in getPanelSettingDrawable so every labelled item also
		// gets an icon.
		switch (type) {
		case 0:
			label = context.getString(R.string.ac_panel_setting_back);
			break;
		case 1001:
			label = context.getString(R.string.ac_panel_setting_favor);
			break;
		case 1002:
			label = context.getString(R.string.ac_panel_setting_switch);
			break;
		case 1003:
			label = context.getString(R.string.ac_panel_setting_home);
			break;
		case 1004:
			label = context.getString(R.string.ac_panel_setting_lock_screen);
			break;
		case 1005:
			label = context.getString(R.string.ac_panel_setting_second_panel);
			break;
		case 1006:
			label = context.getString(R.string.ac_panel_setting_recyle_memory);
			break;
		case 1007:
			label = context.getString(R.string.ac_panel_setting_back_key);
			break;
		case 1008:
			label = context.getString(R.string.ac_panel_setting_menu_key);
			break;
		case 1009:
			label = context.getString(R.string.ac_panel_setting_screen_shot);
			break;
		case 1011:
			label = context.getString(R.string.ac_panel_setting_flashlight);
			break;
		case 1013:
			label = context.getString(R.string.ac_panel_setting_recent_app);
			break;
		case 1015:
			label = context.getString(R.string.ac_panel_setting_et_config);
			break;

		case 3001:
			label = context.getString(R.string.ac_panel_setting_screen);
			break;
		case 3002:
			label = context.getString(R.string.ac_panel_setting_wifi);
			break;
		case 3003:
			label = context.getString(R.string.ac_panel_setting_network);
			break;
		case 3004:
			label = context.getString(R.string.ac_panel_setting_bluetooth);
			break;
		case 3005:
			label = context.getString(R.string.ac_panel_setting_gps);
			break;
		case 3006:
			label = context.getString(R.string.ac_panel_setting_airplane_mode);
			break;
		case 3008:
			label = context.getString(R.string.ac_panel_setting_auto_rotation);
			break;
		case 3009:
			label = context.getString(R.string.ac_panel_setting_auto_sync);
			break;
		case 3010:
			label = context.getString(R.string.ac_panel_setting_volume_mode);
			break;
		case 3011:
			label = context.getString(R.string.ac_panel_setting_volume);
			break;
		}
		return label;
	}
	
	/**
	 * Icon counterpart of getPanelSettingLabel. It covers the same codes and returns null for the
	 * same unmatched ones.
	 */
	public Drawable getPanelSettingDrawable(Context context){
		Drawable dr = null;
		switch (type) {
		case 0:
			// Resources.getDrawable(int) is deprecated from API 22 onward in favour of the
			// overload that takes a theme.
			dr = context.getResources().getDrawable(R.drawable.ic_panel_setting_back);
			break;
		case 1001:
			dr = context.getResources().getDrawable(R.drawable.ic_panel_setting_favor);
			break;
		case 1002:
			dr = context.getResources().getDrawable(R.drawable.ic_panel_setting_switch);
			break;
		case 1003:
			dr = context.getResources().getDrawable(R.drawable.ic_panel_setting_home);
			break;
		case 1004:
			dr = context.getResources().getDrawable(R.drawable.ic_panel_setting_power);
			break;
		case 1005:
			dr = context.getResources().getDrawable(R.drawable.ic_panel_setting_second_panel);
			break;
		case 1006:
			dr = context.getResources().getDrawable(R.drawable.ic_panel_setting_clean_memory);
			break;
		case 1007:
			dr = context.getResources().getDrawable(R.drawable.ic_panel_setting_btn_back);
			break;
		case 1008:
			dr = context.getResources().getDrawable(R.drawable.ic_panel_setting_btn_menu);
			break;
		case 1009:
			dr = context.getResources().getDrawable(R.drawable.ic_panel_setting_screenshot);
			break;
		case 1011:
			dr = context.getResources().getDrawable(R.drawable.ic_panel_setting_flashlight);
			break;
		case 1013:
			dr = context.getResources().getDrawable(R.drawable.ic_panel_setting_recent_app);
			break;
		case 1015:
			dr = context.getResources().getDrawable(R.drawable.ic_panel_setting_config_et);
			break;
			
		case 3001:
			dr = context.getResources().getDrawable(R.drawable.ic_panel_setting_screen_lightness);
			break;
		case 3002:
			dr = context.getResources().getDrawable(R.drawable.ic_panel_setting_wifi);
			break;
		case 3003:
			dr = context.getResources().getDrawable(R.drawable.ic_panel_setting_mobile_network);
			break;
		case 3004:
			dr = context.getResources().getDrawable(R.drawable.ic_panel_setting_bluetooth);
			break;
		case 3005:
			dr = context.getResources().getDrawable(R.drawable.ic_panel_setting_gps);
			break;
		case 3006:
			dr = context.getResources().getDrawable(R.drawable.ic_panel_setting_airplane_mode);
			break;
		case 3008:
			dr = context.getResources().getDrawable(R.drawable.ic_panel_setting_auto_rotation);
			break;
		case 3009:
			dr = context.getResources().getDrawable(R.drawable.ic_panel_setting_sync);
			break;
		case 3010:
			dr = context.getResources().getDrawable(R.drawable.ic_panel_setting_ringer_mode);
			break;
		case 3011:
			dr = context.getResources().getDrawable(R.drawable.ic_panel_setting_volume);
			break;
		}
		return dr;
	}
}
