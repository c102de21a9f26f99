/*
 * Stores and reads user settings for the floating EasyTouch button through the default
 * SharedPreferences that Config provides. Integer levels and modes are saved under fixed keys, and
 * a default is applied on read when nothing is stored. Some getters turn stored levels into
 * concrete values: the animation speed level becomes a duration in milliseconds, the screenshot
 * delay builds on that duration, and the screenshot directory choice becomes an absolute path.
 * Size bounds come from the screen-adapted dimension in ScreenAdapterManager. Every method takes
 * its own Context, so the shared instance holds no state of its own.
 */
package com.calbevex.easytouch.evo.manager;

import android.content.Context;
import android.os.Environment;

import com.calbevex.easytouch.evo.Config;

public class SettingManager {
	
    private static SettingManager instance;
	
	/**
	 * Creates the shared instance on the first call and returns the same one afterwards; the
	 * context is otherwise unused because the constructor keeps nothing.
	 */
	public static SettingManager getInstance(Context context) {
		if(null == instance) {
			instance = new SettingManager(context);
		}
		return instance;
	}
	
	public SettingManager(Context context) {
		
	}
	
	/**
	 * 动画速度档
	 */
	public static final int SPEED_CLOSE = 0;
	public static final int SPEED_SLOW = 1;
	public static final int SPEED_NORMAL = 2;
	public static final int SPEED_FAST = 3;

	/**
	 * 设置动画速度
	 * @param speedLevel
	 */
	public void setAnimSpeed(Context context, int speedLevel) {
		// commit() writes synchronously, so a getAnimSpeed or getAnimDuration call right after
		// this already sees the new level.
		Config.getDefaultSharedPreferences(context).edit().putInt("anim_speed", speedLevel).commit();
	}

	/**
	 * 获取动画速度
	 * @return
	 */
	public int getAnimSpeed(Context context) {
		return Config.getDefaultSharedPreferences(context).getInt("anim_speed", SPEED_NORMAL);
	}

	/**
	 * 获取动画时间
	 * @return
	 */
	public long getAnimDuration(Context context, String key) {
		// Base duration in milliseconds, used as is for SPEED_NORMAL and for any level that
		// matches no case below.
		int defaut = 222;
		int speedLevel = getAnimSpeed(context);
		switch(speedLevel) {
		case SPEED_CLOSE:
			defaut = 0;
			break;
		case SPEED_SLOW:
			// The compound assignment narrows the float result back to int: 222 * 1.5 gives 333.
			defaut *= 1.5f;
			break;
		case SPEED_FAST:
			// Halves the base: 222 / 2 gives 111.
			defaut /= 2f;
			break;
		}
		// A value saved under anim_duration_ plus key overrides the speed-derived one; this class
		// never writes such a key, so here the computed value is the fallback.
		return Config.getDefaultSharedPreferences(context).getLong("anim_duration_" + key, defaut);
	}

	/**
	 * 开启/关闭EasyTouch
	 * @param enable
	 */
	public void setEasyTouchEnable(Context context, boolean enable) {
		Config.setBoolean(context, "easy_touch_enable", enable);
	}
	
	/**
	 * 检查easytouch是否已经开启，默认为开启状态
	 * @return
	 */
	public boolean isEasyTouchEnable(Context context) {
		return Config.getBoolean(context, "easy_touch_enable", true);
	}
	
	/**
	 * 开机自动启动
	 * @param enable
	 */
	public void setAutoLaunchEnable(Context context, boolean enable) {
		Config.setBoolean(context, "auto_launch_enable", enable);
	}
	
	/**
	 * 开机自动启动,默认为true
	 * @return
	 */
	public boolean isAutoLaunchEnable(Context context) {
		return Config.getBoolean(context, "auto_launch_enable", true);
	}

	/**
	 * 锁屏自动隐藏
	 */
	public void setHideWhenLockEnable(Context context, boolean enable) {
		Config.setBoolean(context, "hide_when_lock_enable", enable);
	}
	
	/**
	 * 锁屏自动隐藏，默认为关闭
	 * @return
	 */
	public boolean isHideWhenLockEnable(Context context) {
		return Config.getBoolean(context, "hide_when_lock_enable", false);
	}
	
	/**
	 * 截屏方式
	 */
	public static final int SCREENSHOT_MODE_DEFAULT = 0;
	public static final int SCREENSHOT_MODE_POWER_HOME = 1;
	public static final int SCREENSHOT_MODE_POWER_VOLUMN = 2;
	public void setScreenshotMode(Context context, int mode) {
		Config.getDefaultSharedPreferences(context).edit().putInt("screenshot_mode", mode).commit();
	}
	public int getScreenshotMode(Context context) {
		return Config.getDefaultSharedPreferences(context).getInt("screenshot_mode", SCREENSHOT_MODE_DEFAULT);
	}

	/**
	 * 截屏保存地址
	 */
	public static final int SCREENSHOT_DIR_ROOT = 0;
	public static final int SCREENSHOT_DIR_PICTURES = 1;
	public static final int SCREENSHOT_DIR_DCIM = 2;
	public static final int SCREENSHOT_DIR_EASYTOUCH = 3;
	public static final int SCREENSHOT_DIR_CUSTOMIZE = 4;
	public void setScreenshotDir(Context context, int dir) {
		Config.getDefaultSharedPreferences(context).edit().putInt("screenshot_dir", dir).commit();
	}
	public int getScreenshotDir(Context context) {
		// With nothing saved, screenshots go to the public DCIM directory.
		return Config.getDefaultSharedPreferences(context).getInt("screenshot_dir", SCREENSHOT_DIR_DCIM);
	}
	public String getScreenshotFullDir(Context context) {
		// Stays null when the stored value matches none of the SCREENSHOT_DIR_ constants, so an
		// out-of-range setting yields null.
		String path = null;
		int dir = getScreenshotDir(context);
		
		switch(dir) {
		case SCREENSHOT_DIR_ROOT:
			path = Environment.getExternalStorageDirectory().getAbsolutePath();
			break;
		case SCREENSHOT_DIR_PICTURES:
			path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
			break;
		case SCREENSHOT_DIR_DCIM:
			path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
			break;
		case SCREENSHOT_DIR_EASYTOUCH:
			// Puts screenshots in a SCREENSHOT subfolder under the external directory that Config
			// reports.
			path = Config.getExternalStorageDir() + "/SCREENSHOT";
			break;
		case SCREENSHOT_DIR_CUSTOMIZE:
			// Returns an empty string if no custom path was ever saved.
			path = getCustomizeScreenshotDir(context);
			break;
		}
		
		return path;
	}
	public String getCustomizeScreenshotDir(Context context) {
		return Config.getDefaultSharedPreferences(context).getString("customize_screenshot_dir", "");
	}
	public void setCustomizeScreenshotDir(Context context, String path) {
		Config.getDefaultSharedPreferences(context).edit().putString("customize_screenshot_dir", path).commit();
	}

	/**
	 * 截屏延时，获取的是档数，而不具体时间
	 */
	public static final int SCREENSHOT_DELAY_0 = 0;
	public static final int SCREENSHOT_DELAY_1 = 1;
	/**
	 * The names give seconds, but the values are consecutive levels: SCREENSHOT_DELAY_3 is level 2
	 * and SCREENSHOT_DELAY_5 is level 3.
	 */
	public static final int SCREENSHOT_DELAY_3 = 2;
	public static final int SCREENSHOT_DELAY_5 = 3;
	public void setScreenshotDelay(Context context, int delay) {
		Config.getDefaultSharedPreferences(context).edit().putInt("screenshot_delay", delay).commit();
	}
	public int getScreenshotDelay(Context context) {
		return Config.getDefaultSharedPreferences(context).getInt("screenshot_delay", SCREENSHOT_DELAY_0);
	}
	public long getScreenshotDelayMillis(Context context) {
		long delay = 0;

		switch(getScreenshotDelay(context)) {
		case SCREENSHOT_DELAY_0:
			// Level 0 still waits for the default animation plus 100 ms, for example 222 + 100 =
			// 322 ms at normal speed, or 100 ms with animations off.
			delay = SettingManager.getInstance(context).getAnimDuration(context, "default") + 100;
			break;
		case SCREENSHOT_DELAY_1:
			delay = 1000;
			break;
		case SCREENSHOT_DELAY_3:
			delay = 3000;
			break;
		case SCREENSHOT_DELAY_5:
			delay = 5000;
			break;
		default:
			// Any unknown level gets the same animation-based delay as level 0.
			delay = SettingManager.getInstance(context).getAnimDuration(context, "default") + 100;
		}

		return delay;
	}

	/**
	 * 悬浮圆球大小
	 */
	public void setFloatingButtonSize(Context context, int value) {
		Config.getDefaultSharedPreferences(context).edit().putInt("floating_button_size", value).commit();
	}
	public int getFloatingButtonSize(Context context) {
		// The default size is the screen-adapted floating_button dimension in pixels.
		int def = ScreenAdapterManager.getInstance(context).getDimensionPixelSize("floating_button");
		return Config.getDefaultSharedPreferences(context).getInt("floating_button_size", def);
	}
	public int[] getMinMaxFloatingButtonSizeValues(Context context) {
		int def = ScreenAdapterManager.getInstance(context).getDimensionPixelSize("floating_button");
		// The bounds are 70% and 130% of that default, truncated: a 100 px default gives 70 and
		// 130. The stored size itself is not clamped here.
		int min = (int) (def * 0.7f);
		int max = (int) (def * 1.3f);
		return new int[] {min, max};
	}

	/**
	 * 悬浮圆球透明度
	 */
	public void setFloatingButtonAlpha(Context context, int value) {
		Config.getDefaultSharedPreferences(context).edit().putInt("floating_button_alpha", value).commit();
	}
	public int getFloatingButtonAlpha(Context context) {
		// The default alpha of 125 lies inside the 20 to 240 range that
		// getMinMaxFloatingButtonAlphaValues reports.
		return Config.getDefaultSharedPreferences(context).getInt("floating_button_alpha", 125);
	}
	public int[] getMinMaxFloatingButtonAlphaValues(Context context) {
		int min = 20;
		int max = 240;
		return new int[] {min, max};
	}
	
	/**
	 * 悬浮圆球手势
	 */
	public static final int GESTURE_LAUNCH_EASY_TOUCH = 0;
	public static final int GESTURE_LAUNCH_RECENT_TASK = 1;
	public static final int GESTURE_LAUNCH_SYS_RECENT_TASK = 2;
	public static final int GESTURE_HIDE_TO_NOTIFICATION_BAR = 3;
	/**
	 * The gesture name, such as click, double_click or long_click, is used directly as the
	 * preference key.
	 */
	public void setGestureAction(Context context, String key, int value) {
		System.out.println(">>. name=" + key);
		Config.getDefaultSharedPreferences(context).edit().putInt(key, value).commit();
	}
	public int getGestureAction(Context context, String key) {
		// When nothing is stored, click opens EasyTouch, double_click hides to the notification
		// bar and long_click opens recent tasks; any other key yields -1.
		int defaultValue = -1;
		if(key.equals("click")) {
			defaultValue = GESTURE_LAUNCH_EASY_TOUCH;
		} else if(key.equals("double_click")) {
			defaultValue = GESTURE_HIDE_TO_NOTIFICATION_BAR;
		} else if(key.equals("long_click")) {
			defaultValue = GESTURE_LAUNCH_RECENT_TASK;
		}
		System.out.println(">>. name=" + key);
		return Config.getDefaultSharedPreferences(context).getInt(key, defaultValue);
	}
}
