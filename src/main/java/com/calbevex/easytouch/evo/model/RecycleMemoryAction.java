/*
 * Panel action that frees memory by killing the background processes of apps that are not system
 * apps, then reports how much available memory that gained. doAction samples free memory through
 * getAvailableMemory before and after the kills, and uses isSystemApp to spare system packages.
 */
package com.calbevex.easytouch.evo.model;

import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.Drawable;

import com.calbevex.easytouch.evo.bean.Item;
import com.calbevex.easytouch.evo.iphone.R;
import com.calbevex.easytouch.evo.manager.ThemeManager;

import java.util.List;

public class RecycleMemoryAction extends Action {


	public RecycleMemoryAction(Context context, Item item) {
		super(context, item);
	}

	/**
	 * 
	 * 
	 * @return 清理了多少内存，单位byte
	 */
	public long doAction() {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		PackageManager pm = context.getPackageManager();

		// Baseline for the result. The second sample minus this one is returned, so a drop in free
		// memory yields a negative number.
		long availableMemoryBefore = getAvailableMemory(context);
		// 获得系统里正在运行的所有进程
		List<RunningAppProcessInfo> runningAppList = activityManager
				.getRunningAppProcesses();
		for (RunningAppProcessInfo appProcessInfo : runningAppList) {
			ApplicationInfo appInfo;
			try {
				// The process name is looked up as a package name. A process whose name is not an
				// installed package throws NameNotFoundException, which is logged, and the process
				// is skipped.
				appInfo = pm.getApplicationInfo(
						appProcessInfo.processName, 0);
				// 过滤掉系统进程
				if (appInfo != null) {
					if (!isSystemApp(appInfo)) {
						// Never kills this app's own process.
						if(context.getPackageName().equals(appInfo.packageName)){
							continue;
						}
						activityManager
								.killBackgroundProcesses(appProcessInfo.processName);
					}
				}
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		try {
			// Half-second pause between the kills and the second sample; an interrupt cuts it
			// short and is only logged.
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		long availableMemoryAfter = getAvailableMemory(context);
		return (availableMemoryAfter - availableMemoryBefore);
	}

	/**
	 * 是否为系统程序
	 * 
	 * @param appInfo
	 * @return
	 */
	private boolean isSystemApp(ApplicationInfo appInfo) {
		// True when the FLAG_SYSTEM bit is set in the application flags.
		if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
			return true;
		}
		return false;
	}

	private long getAvailableMemory(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		MemoryInfo mi = new MemoryInfo();
		activityManager.getMemoryInfo(mi);
		return mi.availMem;
	}

	@Override
	public Drawable getIcon(){
		return ThemeManager.getInstance(context)
				.getDrawable("selector_ic_clean_memory");
	}
	
	@Override
	public String getLabel(){
		return context.getString(R.string.panel_item_recyle_memory);
	}
}
