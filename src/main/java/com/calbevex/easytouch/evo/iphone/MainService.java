/*
 * Runs as a background service that owns three overlay views (a floating button, a multi-page
 * floating panel and a recent-tasks panel) and routes user interaction on them to action objects.
 * Gestures on the button are looked up through SettingManager and dispatched by
 * doFloatingButtonAction to one of four behaviours. Panel items reach onItemClick or
 * onItemLongClick, and seek bars and check boxes reach the listener callbacks, while update(Panel)
 * pulls current system state back into a panel's views. Panels open from and collapse back to the
 * button's window rectangle, and the show/hide callbacks switch the button's visibility around
 * them. Other components steer the running service by broadcasting the ACTION_* strings, which the
 * inner receiver forwards to onReceive; several actions run on a new Thread and post their result
 * back through the shared handler.
 */
package com.calbevex.easytouch.evo.iphone;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Vibrator;
import android.text.format.Formatter;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.animation.Animator;
import com.calbevex.easytouch.evo.bean.Item;
import com.calbevex.easytouch.evo.bean.Panel;
import com.calbevex.easytouch.evo.bean.Type;
import com.calbevex.easytouch.evo.manager.PanelItemManager;
import com.calbevex.easytouch.evo.manager.SettingManager;
import com.calbevex.easytouch.evo.manager.ThemeManager;
import com.calbevex.easytouch.evo.model.AirPlaneModeAction;
import com.calbevex.easytouch.evo.model.AppShortcutAction;
import com.calbevex.easytouch.evo.model.AutoRotationAction;
import com.calbevex.easytouch.evo.model.AutoSyncAction;
import com.calbevex.easytouch.evo.model.BackAction;
import com.calbevex.easytouch.evo.model.BackKeyAction;
import com.calbevex.easytouch.evo.model.BlueToothAction;
import com.calbevex.easytouch.evo.model.ConfigAction;
import com.calbevex.easytouch.evo.model.FavorAction;
import com.calbevex.easytouch.evo.model.FlashlightAction;
import com.calbevex.easytouch.evo.model.GPSAction;
import com.calbevex.easytouch.evo.model.HomeAction;
import com.calbevex.easytouch.evo.model.LockScreenAction;
import com.calbevex.easytouch.evo.model.MenuKeyAction;
import com.calbevex.easytouch.evo.model.NetworkAction;
import com.calbevex.easytouch.evo.model.RecentAppAction;
import com.calbevex.easytouch.evo.model.RecycleMemoryAction;
import com.calbevex.easytouch.evo.model.ScreenAction;
import com.calbevex.easytouch.evo.model.ScreenshotAction;
import com.calbevex.easytouch.evo.model.SecondPanelAction;
import com.calbevex.easytouch.evo.model.SwitchAction;
import com.calbevex.easytouch.evo.model.VolumeAction;
import com.calbevex.easytouch.evo.model.VolumeModeAction;
import com.calbevex.easytouch.evo.model.WifiAction;
import com.calbevex.easytouch.evo.ui.FloatingButton;
import com.calbevex.easytouch.evo.ui.FloatingPanel;
import com.calbevex.easytouch.evo.ui.FloatingRecentPanel;
import com.calbevex.easytouch.evo.ui.listener.FloatingPanelListener;
import com.calbevex.easytouch.evo.ui.listener.OnOutsideTouchListener;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Acts as the single listener for every panel callback: item clicks, seek bars, check boxes,
 * outside touches and panel show/hide events all come back to this object, so the fields below are
 * the only shared state between them.
 */
public class MainService extends BaseService implements Item.OnItemClickListener, SeekBar.OnSeekBarChangeListener, FloatingPanel.PanelListener, CompoundButton.OnCheckedChangeListener, OnOutsideTouchListener, FloatingPanelListener {

	/**
	 * Each action string is added to the IntentFilter in onCreate and handled in onReceive; a
	 * broadcast carrying one of them is how the rest of the app reaches the running service.
	 */
	public static final String ACTION_FAVOR_CHANGED = "com.calbevex.easytouch.evo.ACTION_FAVOR_CHANGED";
	public static final String ACTION_PANEL_ITEM_CHANGED = "com.calbevex.easytouch.evo.ACTION_PANEL_ITEM_CHANGED";
	/**
	 * Also used as the action of the PendingIntent put into the hide-to-notification-bar
	 * notification, so tapping that notification is what brings the button and panel back.
	 */
	public static final String ACTION_SHOW_FROM_NOTIFICATION_BAR = "com.calbevex.easytouch.evo.ACTION_SHOW_FROM_NOTIFICATION_BAR";
	public static final String ACTION_FLOATING_BUTTON_SIZE_CHANGED = "com.calbevex.easytouch.evo.ACTION_FLOATING_BUTTON_SIZE_CHANGED";
	public static final String ACTION_FLOATING_BUTTON_ALPHA_CHANGED = "com.calbevex.easytouch.evo.ACTION_FLOATING_BUTTON_ALPHA_CHANGED";
	public static final String ACTION_THEME_CHANGED = "com.calbevex.easytouch.evo.ACTION_THEME_CHANGED";
	
	/**
	 * Constructed together with the service object, which Android creates on the main thread, so
	 * posts through it run there; worker threads below use it to show toasts and start activities.
	 */
	private Handler handler = new Handler();
	private FloatingButton floatingButton;
	/**
	 * Replaced by reinitFloatingPanel when the panel items change, so code must read this field
	 * each time rather than keep an old reference.
	 */
	private FloatingPanel floatingPanel;
	private FloatingRecentPanel floatingRecentPanel;
	/**
	 * One instance is kept so the same object passed to registerReceiver in onCreate can be passed
	 * to unregisterReceiver in onDestroy.
	 */
	private MainServiceBroadcastReceiver broadcastReceiver = new MainServiceBroadcastReceiver();

	@Override
	public void onCreate() {
		super.onCreate();
		// Runs before initUI so that the panel item values exist before the floating views are
		// constructed.
		PanelItemManager.getInstance(getApplicationContext()).initValuesIfNot(getApplicationContext());
		initUI();
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_FAVOR_CHANGED);
		filter.addAction(ACTION_PANEL_ITEM_CHANGED);
		filter.addAction(ACTION_SHOW_FROM_NOTIFICATION_BAR);
		filter.addAction(ACTION_FLOATING_BUTTON_SIZE_CHANGED);
		filter.addAction(ACTION_FLOATING_BUTTON_ALPHA_CHANGED);
		filter.addAction(ACTION_THEME_CHANGED);
		// Registered after initUI, so any broadcast handled by onReceive finds floatingButton and
		// floatingPanel already assigned.
		registerReceiver(broadcastReceiver, filter);
	}
	
	private void initUI() {
		floatingButton = new FloatingButton(getApplicationContext());
		floatingButton.setOnTouchListener(new FloatingButton.onTouchListener() {
			
			@Override
			public void onLongPress(MotionEvent e) {
				// Each gesture has its own settings key ("long_click", "click", "double_click");
				// the stored value picks a case in doFloatingButtonAction.
				int action = SettingManager.getInstance(getApplicationContext()).getGestureAction(getApplicationContext(), "long_click");
				doFloatingButtonAction(action);
			}
			
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				int action = SettingManager.getInstance(getApplicationContext()).
						getGestureAction(getApplicationContext(), "click");
				doFloatingButtonAction(action);
				// Returning true marks the tap as consumed by this listener.
				return true;
			}
			
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				int action = SettingManager.getInstance(getApplicationContext()).
						getGestureAction(getApplicationContext(), "double_click");
				doFloatingButtonAction(action);
				return true;
			}
		});
		// The main panel and recent panel are both built once here; only the main panel is rebuilt
		// later, by reinitFloatingPanel.
		initFloatingPanel();
		
		initFloatingRecentPanel();
	}

	private void initFloatingRecentPanel() {
		floatingRecentPanel = new FloatingRecentPanel(getApplicationContext());
		//Listen for panel touch outside.
		floatingRecentPanel.setOnOutsideTouchListener(this);
		// The service receives the recent panel's show/hide callbacks too;
		// onShowFloatingPanelAnimStart and onHideFloatingPanelAnimEnd tell the two panels apart by
		// view id.
		floatingRecentPanel.setFloatingPanelListener(this);
		floatingRecentPanel.setOnItemClick(new FloatingRecentPanel.OnItemClick() {
			
			@Override
			public void onItemClick(FloatingRecentPanel.RunningTaskInfo info) {
				  // The task's base intent is modified in place below, so the flag also stays on
				  // the intent held by the task info.
				  Intent intent = info.recentTaskInfo.baseIntent;
	                try {
	                	// A service is not an activity, so starting an activity from it needs
	                	// FLAG_ACTIVITY_NEW_TASK.
	                	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			            startActivity(intent);
			            WindowManager.LayoutParams layoutParams = floatingButton.getLayoutParams();
			    		// The panel collapses toward the button's current window rectangle only
			    		// after a successful start; on failure it stays open.
			    		floatingRecentPanel.hideToRect(layoutParams.x, layoutParams.y, layoutParams.width, layoutParams.height);
	                }catch(Exception e) {
	                	//Try other way 
	                	try {
	                		// Fallback path: resolve the base intent to its package and launch
	                		// that package's normal entry activity instead. A null resolveInfo or
	                		// a null launch intent throws here and lands in the inner catch.
	                		PackageManager pm = getPackageManager();
		                	ResolveInfo resolveInfo = pm.resolveActivity(intent, 0);
	                		String packageName = resolveInfo.activityInfo.packageName;
	                		intent = pm.getLaunchIntentForPackage(packageName);
	                		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                		startActivity(intent);

	                		WindowManager.LayoutParams layoutParams = floatingButton.getLayoutParams();
	        	    		floatingRecentPanel.hideToRect(layoutParams.x, layoutParams.y, layoutParams.width, layoutParams.height);
	        	    		// Returning here skips the error toast below, which is reached only
	        	    		// when both launch attempts have thrown.
	        	    		return;
	                	}catch (Exception e2) {
	                		//Do nothing.
	                	}
	                	
	                	Toast.makeText(getApplicationContext(), R.string.toast_error_launch_recent_task, Toast.LENGTH_SHORT).show();
	                }
	                
			}
		});
	}
	
	private void initFloatingPanel() {
		// Also called again by reinitFloatingPanel, so every listener must be attached here rather
		// than in initUI, or a rebuilt panel would lose it.
		floatingPanel = new FloatingPanel(getApplicationContext());
		//Listen for panel touch outside.
		floatingPanel.setOnOutsideTouchListener(this);
		floatingPanel.setFloatingPanelListener(this);
		floatingPanel.setPanelListener(this);
		floatingPanel.setOnItemClickListener(this);
		floatingPanel.setOnSeekBarChangeListener(this);
		floatingPanel.setOnCheckedChangeListener(this);
	}

	/**
	 * Do action according gesture.
	 */
	private void doFloatingButtonAction(int gestureAction) {
		// gestureAction comes from SettingManager; a value matching none of the four constants
		// falls to default and does nothing.
		switch (gestureAction) {
		case SettingManager.GESTURE_LAUNCH_SYS_RECENT_TASK:
			new RecentAppAction(getApplicationContext()).doAction();
			break;
		case SettingManager.GESTURE_LAUNCH_EASY_TOUCH:
			// A gesture arriving while the panel is still animating is dropped, so a second tap
			// cannot start a new show on top of a running one.
			if (!floatingPanel.isAnimationing()) {
				showFloatingPanelFromFloatingButton();
			}
			break;
		case SettingManager.GESTURE_HIDE_TO_NOTIFICATION_BAR:
			// The notification is only posted once the button's animation has ended, in
			// onAnimationEnd.
			floatingButton.fakeHideToNotificationBar(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					Intent intent = new Intent(ACTION_SHOW_FROM_NOTIFICATION_BAR);
					// Request code 823 with FLAG_UPDATE_CURRENT keeps a single PendingIntent for
					// this broadcast, so hiding again updates the same one instead of creating
					// another.
					PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 823, intent ,PendingIntent.FLAG_UPDATE_CURRENT);
					Notification notification = new Notification.Builder(getApplicationContext())
							.setSmallIcon(R.drawable.ic_notification)
							.setContentTitle(getString(R.string.notification_hide_to_status_bar_title))
							.setContentText(getString(R.string.notification_hide_to_status_bar_desc))
							.setContentIntent(pendingIntent).build();
					// Assigning flags replaces whatever flags the builder set with
					// FLAG_FOREGROUND_SERVICE alone.
					notification.flags = Notification.FLAG_FOREGROUND_SERVICE;
					
					// The same id 2012823 is passed again, with a null notification, in onReceive
					// when the notification is tapped.
					startForegroundCompat(2012823, notification);
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});
			break;
		case SettingManager.GESTURE_LAUNCH_RECENT_TASK: // vibrate and show recent tasks panel
			Vibrator vibrator=(Vibrator) getSystemService(VIBRATOR_SERVICE);
			//Single short vibration, no repeat.
			vibrator.vibrate(new long[]{0, 20}, -1);
			// The button is hidden directly here before the recent panel opens from its rectangle;
			// onShowFloatingPanelAnimStart hides it again for the recent panel.
			floatingButton.setVisibility(View.GONE);
			// The button's window layout params give the rectangle (x, y, width, height) the
			// recent panel opens from.
			WindowManager.LayoutParams layoutParams = floatingButton.getLayoutParams();
			floatingRecentPanel.showFromRect(layoutParams.x, layoutParams.y, layoutParams.width, layoutParams.height);
			break;
		default:
			break;
		}
	}

	/**
	 * Show floating panel from floating button.
	 */
	public void showFloatingPanelFromFloatingButton() {
		WindowManager.LayoutParams layoutParams = floatingButton.getLayoutParams();
		// Always opens on Panel.FIRST; the FAVOR page is opened directly only from onReceive.
		floatingPanel.showFromRect(Panel.FIRST, layoutParams.x, layoutParams.y, layoutParams.width, layoutParams.height);
	}
	
	/**
	 * Hide floating panel to floating button.
	 */
	public void hideFloatingPanelToFloatingButton() {
		WindowManager.LayoutParams layoutParams = floatingButton.getLayoutParams();
		// Collapses into the button's current rectangle, so if the button has moved, the panel
		// shrinks toward its new place.
		floatingPanel.hideToRect(layoutParams.x, layoutParams.y, layoutParams.width, layoutParams.height);
	}
	
	/**
	 * Update panel ui to latest status.
	 */
	@Override
	public void update(Panel panel) {
		// The panel's which value selects how its views are refreshed; pages not listed here are
		// left unchanged.
		switch (panel.which) {
		
		// FIRST and SECOND share one branch; on them only flashlight items are synced, from the
		// action's current state.
		case Panel.FIRST:
		case Panel.SECOND:
			List<Item> items = panel.items;
			for (final Item item : items) {
				switch (item.type.type) {
				case Type.TYPE_FLASHLIGHT:
					final FlashlightAction flashlightAction = (FlashlightAction) item.action;
					item.view.setSelected(flashlightAction.isFlashlightOpening());
					break;
				}
			}
			break;
			
		case Panel.SWITCH: // settings panel
			// Each toggle's selected state is set from the action's isEnable, undoing any drift
			// between the view and the system since the last click.
			List<Item> switchItems = panel.items;
			for (final Item item : switchItems) {
				switch (item.type.type) {
				case Type.TYPE_WIFI:
					WifiAction wifiAction = (WifiAction) item.action;
					item.view.setSelected(wifiAction.isEnable());
					break;
				case Type.TYPE_NETWORK:
					final NetworkAction networkAction = (NetworkAction) item.action;
					item.view.setSelected(networkAction.isEnable());
					break;
				case Type.TYPE_BLUETOOTH:
					final BlueToothAction blueToothAction = (BlueToothAction) item.action;
					item.view.setSelected(blueToothAction.isEnable());
					break;
				case Type.TYPE_GPS:
					final GPSAction gpsAction = (GPSAction) item.action;
					item.view.setSelected(gpsAction.isEnable());
					break;
				case Type.TYPE_AIRPLANE_MODE:
					final AirPlaneModeAction airPlaneModeAction = (AirPlaneModeAction) item.action;
					item.view.setSelected(airPlaneModeAction.isEnable());
					break;
				case Type.TYPE_AUTO_ROTATION:
					final AutoRotationAction autoRotationAction = (AutoRotationAction) item.action;
					item.view.setSelected(autoRotationAction.isEnable());
					break;
					
				case Type.TYPE_AUTO_SYNC:
					AutoSyncAction autoSyncAction = (AutoSyncAction) item.action;
					item.view.setSelected(autoSyncAction.isEnable());
					break;
				case Type.TYPE_VOLUME_MODE:
					// The volume mode item holds more than on/off, so it is redrawn through
					// invalidate instead of setSelected.
					item.invalidate();
					break;
				}
			}
			break;
			
		case Panel.SWITCH_SCREEN_BRIGHTNESS:
			SeekBar sbScreenBrightness = (SeekBar) panel.view.findViewById(R.id.sb_screen_brightness);
			// The brightness bar spans 0..255; onStopTrackingTouch writes its progress back with
			// the same range.
			sbScreenBrightness.setMax(255);
			int screenBrightness = ScreenAction.getBrightness(getApplicationContext());
			sbScreenBrightness.setProgress(screenBrightness);
			
			CheckBox cbAutoScreenBrightness = (CheckBox)panel.view.findViewById(R.id.cb_auto_screen_brightness);
			boolean autoBright = ScreenAction.isAutoBrightnessEnable(getApplicationContext());
			cbAutoScreenBrightness.setChecked(autoBright);
			
			SeekBar sbScreenTimeout = (SeekBar) panel.view.findViewById(R.id.sb_screen_timeout);
			sbScreenTimeout.setMax(5);
			// The timeout in milliseconds is bucketed into one of six bar steps, each with its
			// label. For example 45000 ms is above 30 s and at most 60 s, so the bar shows step 2
			// with the panel_item_screen_timeout_3 text.
			int timeout = ScreenAction.getScreentimeout(getApplicationContext());
			int timeoutPogress = 0;
			String timoutString = "";
			if (timeout <= 15 * 1000) {
				timeoutPogress = 0; timoutString = getString(R.string.panel_item_screen_timeout_1);
			}else if (timeout > 15 * 1000 && timeout <= 30 * 1000) {
				timeoutPogress = 1; timoutString = getString(R.string.panel_item_screen_timeout_2);
			}else if (timeout > 30 * 1000 && timeout <= 60 * 1000) {
				timeoutPogress = 2; timoutString = getString(R.string.panel_item_screen_timeout_3);
			}else if (timeout > 60 * 1000 && timeout <= 2 * 60 * 1000) {
				timeoutPogress = 3; timoutString = getString(R.string.panel_item_screen_timeout_4);
			}else if (timeout > 2 * 60 * 1000 && timeout <= 5 * 60 * 1000) {
				timeoutPogress = 4; timoutString = getString(R.string.panel_item_screen_timeout_5);
			}else if(timeout > 5 * 60 * 1000){
				timeoutPogress = 5; timoutString = getString(R.string.panel_item_screen_timeout_6);
			}
			sbScreenTimeout.setProgress(timeoutPogress);
			
			TextView tvTimeout = (TextView) panel.view.findViewById(R.id.tv_timeout);
			tvTimeout.setText(timoutString);
			break;
		
		// Each bar's maximum comes from the stream's own maximum, so progress values map one to
		// one onto volume levels for that stream.
		case Panel.SWITCH_VOLUME:
			SeekBar sbVolumeMedia = (SeekBar) panel.view.findViewById(R.id.sb_volume_media);
			sbVolumeMedia.setMax(VolumeAction.getStreamMaxVolume(getApplicationContext(), AudioManager.STREAM_MUSIC));
			sbVolumeMedia.setProgress(VolumeAction.getStreamVolume(getApplicationContext(), AudioManager.STREAM_MUSIC));
			
			SeekBar sbVolumeNotification = (SeekBar) panel.view.findViewById(R.id.sb_volume_notifications);
			sbVolumeNotification.setMax(VolumeAction.getStreamMaxVolume(getApplicationContext(), AudioManager.STREAM_NOTIFICATION));
			sbVolumeNotification.setProgress(VolumeAction.getStreamVolume(getApplicationContext(), AudioManager.STREAM_NOTIFICATION));
			
			SeekBar sbVolumeSystem = (SeekBar) panel.view.findViewById(R.id.sb_volume_system);
			sbVolumeSystem.setMax(VolumeAction.getStreamMaxVolume(getApplicationContext(), AudioManager.STREAM_SYSTEM));
			sbVolumeSystem.setProgress(VolumeAction.getStreamVolume(getApplicationContext(), AudioManager.STREAM_SYSTEM));
			
			SeekBar sbVolumeTelephone = (SeekBar) panel.view.findViewById(R.id.sb_volume_ringtone);
			sbVolumeTelephone.setMax(VolumeAction.getStreamMaxVolume(getApplicationContext(), AudioManager.STREAM_RING));
			sbVolumeTelephone.setProgress(VolumeAction.getStreamVolume(getApplicationContext(), AudioManager.STREAM_RING));
			break;
		}
	}
	
	@Override
	public void onItemClick(final Item item) {
		// Actions given floatingPanel act on the panel itself and leave it open; actions that
		// leave the panel call hideFloatingPanelToFloatingButton afterwards.
		switch (item.type.type) {
		case Type.TYPE_BACK:
			BackAction backAction = (BackAction) item.action;
			backAction.doAction(floatingPanel);
			break;
		case Type.TYPE_FAVOR:
			FavorAction favorAction = (FavorAction) item.action;
			favorAction.doAction(floatingPanel);
			break;
		case Type.TYPE_LOCK_SCREEN:
			LockScreenAction lockScreenAction = (LockScreenAction) item.action;
			lockScreenAction.doAction();
			hideFloatingPanelToFloatingButton();
			break;
		case Type.TYPE_2ND_PANEL:
			SecondPanelAction secondPanelAction = (SecondPanelAction) item.action;
			secondPanelAction.doAction(floatingPanel);
			break;
		case Type.TYPE_SCREEN:
			ScreenAction screenAction = (ScreenAction) item.action;
			screenAction.doAction(floatingPanel);
			break;
		case Type.TYPE_WIFI:
			// Toggles use the view's selected state as the current status: the view is flipped
			// first and the action is then set to the new value, and update(Panel) later resyncs
			// the view from the system.
			boolean currentWifiStatus = item.view.isSelected();
			item.view.setSelected(!currentWifiStatus);
			WifiAction wifiAction = (WifiAction) item.action;
			wifiAction.setEnable(!currentWifiStatus);
			break;
		case Type.TYPE_NETWORK:
			boolean currentNetworkStatus = item.view.isSelected();
			item.view.setSelected(!currentNetworkStatus);
			final NetworkAction networkAction = (NetworkAction) item.action;
			networkAction.setEnable(!currentNetworkStatus);
			break;
		case Type.TYPE_BLUETOOTH:
			boolean currentBTStatus = item.view.isSelected();
			item.view.setSelected(!currentBTStatus);
			final BlueToothAction blueToothAction = (BlueToothAction) item.action;
			blueToothAction.setEnable(!currentBTStatus);
			break;
		case Type.TYPE_GPS:
			boolean currentGPSStatus = item.view.isSelected();
			item.view.setSelected(!currentGPSStatus);
			final GPSAction gpsAction = (GPSAction) item.action;
			gpsAction.setEnable(!currentGPSStatus);
			break;
		case Type.TYPE_AIRPLANE_MODE:
			boolean currentAirPlaneModeStatus = item.view.isSelected();
			item.view.setSelected(!currentAirPlaneModeStatus);
			final AirPlaneModeAction airPlaneModeAction = (AirPlaneModeAction) item.action;
			// Any result other than 1 collapses the panel; a result of 1 leaves it open with the
			// toggled view.
			int result = airPlaneModeAction.setEnable(!currentAirPlaneModeStatus);
			if (result != 1) {
				hideFloatingPanelToFloatingButton();
			}
			break;
		case Type.TYPE_VOLUME:
			VolumeAction volumeAction = (VolumeAction) item.action;
			volumeAction.doAction(floatingPanel);
			break;
		case Type.TYPE_VOLUME_MODE:
			VolumeModeAction volumeModeAction = (VolumeModeAction) item.action;
			// Cycles normal to vibrate to silent to normal; a mode matching none of the three
			// cases is written back unchanged.
			int ringerMode = volumeModeAction.getRingerMode();
			switch (ringerMode) {
			case AudioManager.RINGER_MODE_SILENT:
				ringerMode = AudioManager.RINGER_MODE_NORMAL;
				break;
			case AudioManager.RINGER_MODE_VIBRATE:
				ringerMode = AudioManager.RINGER_MODE_SILENT;
				break;
			case AudioManager.RINGER_MODE_NORMAL:
				ringerMode = AudioManager.RINGER_MODE_VIBRATE;
				break;
			}
			volumeModeAction.setRingerMode(ringerMode);
			// Redraws the item so its look follows the ringer mode just set.
			item.invalidate();
			break;
		case Type.TYPE_AUTO_ROTATION:
			boolean currentAutoRotatioStatus = item.view.isSelected();
			item.view.setSelected(!currentAutoRotatioStatus);
			final AutoRotationAction autoRotationAction = (AutoRotationAction) item.action;
			autoRotationAction.setEnable(!currentAutoRotatioStatus);
			break;
		case Type.TYPE_HOME:
			HomeAction homeAction = (HomeAction) item.action;
			homeAction.doAction();
			hideFloatingPanelToFloatingButton();
			break;
		case Type.TYPE_APP_SHORTCUT:
			AppShortcutAction appShortcutAction = (AppShortcutAction) item.action;
			appShortcutAction.doAction();
			hideFloatingPanelToFloatingButton();
			break;
		case Type.TYPE_SWITCH:
			SwitchAction switchAction = (SwitchAction) item.action;
			switchAction.doAction(floatingPanel); 
			break;
		case Type.TYPE_SCREEN_SHOT:
			// The panel is collapsed first so that it is out of the way during the configured
			// delay before the capture.
			hideFloatingPanelToFloatingButton();
			// Wait the configured delay before taking the screenshot.
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					// The capture runs on a new thread, and only the result code is handed back to
					// the main thread through the handler.
					new Thread() {
						public void run() {
							ScreenshotAction screenshotAction = (ScreenshotAction) item.action;
							final int result = screenshotAction.doAction();
							handler.post(new Runnable() {
								public void run() {
									// Result 1 is success and starts ScreenshotAnimActivity only
									// when the screenshot mode is SCREENSHOT_MODE_DEFAULT. Results
									// 0, -1 and -2 each show their own toast; any other value
									// shows nothing.
									if (result == 1) {
										// Show anim when screenshot success.
										int anim = SettingManager.getInstance(getApplicationContext()).getScreenshotMode(getApplicationContext());
										if (anim == SettingManager.SCREENSHOT_MODE_DEFAULT) {
											Intent intent = new Intent(getApplicationContext(), ScreenshotAnimActivity.class);
											intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											startActivity(intent);
										}
									}else if (result == 0) {
										Toast.makeText(getApplicationContext(), R.string.toast_error_screenshot, Toast.LENGTH_SHORT).show();
									}else if(result == -1) {
										Toast.makeText(getApplicationContext(), R.string.toast_error_root_grant_permission, Toast.LENGTH_SHORT).show();
									}else if(result == -2) {
										Toast.makeText(getApplicationContext(), R.string.toast_error_root_not_has_root, Toast.LENGTH_SHORT).show();
									}
								}
							});
						};
					}.start();
				}
			}, SettingManager.getInstance(getApplicationContext()).getScreenshotDelayMillis(getApplicationContext()));
			break;
		case Type.TYPE_AUTO_SYNC:
			boolean currentAutoSyncStatus = item.view.isSelected();
			item.view.setSelected(!currentAutoSyncStatus);
			AutoSyncAction autoSyncAction = (AutoSyncAction) item.action;
			autoSyncAction.setEnable(!currentAutoSyncStatus);
			break;
		case Type.TYPE_FLASHLIGHT:
			boolean currentFlashlightStatus = item.view.isSelected();
			item.view.setSelected(!currentFlashlightStatus);
			FlashlightAction flashlightAction = (FlashlightAction) item.action;
			flashlightAction.doAction(!currentFlashlightStatus);
			break;
        // Unlike the floating-button gesture, this path collapses the panel after opening recent
        // apps.
        case Type.TYPE_RECENT_APP:
            RecentAppAction recentAppAction = (RecentAppAction) item.action;
            recentAppAction.doAction();
            hideFloatingPanelToFloatingButton();
            break;
        case Type.TYPE_RECYCLE_MEMORY:
			View view = item.view.findViewById(R.id.icon);
        	// Two full turns counter-clockwise (0 to -720 degrees) about the icon's centre in 500
        	// ms; with fillAfter false the icon returns to its starting angle when done.
        	RotateAnimation animation = new RotateAnimation(0f, -720f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        	animation.setDuration(500);
        	animation.setFillAfter(false);
        	view.startAnimation(animation);
        	// The animation runs on the main thread while the memory work runs on this new thread;
        	// the toast is posted back through the handler.
        	new Thread() {
        		public void run() {
        			RecycleMemoryAction recycleMemoryAction = (RecycleMemoryAction) item.action;
        			final long recycledMemory = recycleMemoryAction.doAction();
        			handler.post(new Runnable() {
        				public void run() {
        					// recycledMemory is treated as bytes and formatted by
        					// Formatter.formatFileSize for the success toast; zero or a negative
        					// value shows the error toast.
        					if (recycledMemory > 0) {
        						Toast.makeText(getApplicationContext(), getString(R.string.toast_success_recycle_ram, 
        								Formatter.formatFileSize(getApplicationContext(), recycledMemory)), Toast.LENGTH_SHORT).show();
        					}else {
        						Toast.makeText(getApplicationContext(), R.string.toast_error_recycle_ram, Toast.LENGTH_SHORT).show();
        					}
        				};
        			});
        		};
        	}.start();
        	break;
        case Type.TYPE_BACK_KEY:
        	// The back key is sent from a worker thread and the panel stays open; only failures
        	// produce a toast, since a result outside 0, -1 and -2 shows nothing.
        	new Thread() {
        		public void run() {
        			BackKeyAction backKeyAction = (BackKeyAction) item.action;
        			final int result = backKeyAction.doAction();
        			handler.post(new Runnable() {
        				
        				@Override
        				public void run() {
        					if (result == 0) {
    							Toast.makeText(getApplicationContext(), R.string.toast_error_back_key, Toast.LENGTH_SHORT).show();
    						}else if(result == -1) {
    							Toast.makeText(getApplicationContext(), R.string.toast_error_root_grant_permission, Toast.LENGTH_SHORT).show();
    						}else if(result == -2){
    							Toast.makeText(getApplicationContext(), R.string.toast_error_root_not_has_root, Toast.LENGTH_SHORT).show();
    						}
        				}
        			});
        		};
        	}.start();
        	
    	break;
        case Type.TYPE_MENU_KEY:
        	// Same result handling as the back key, except the toast text differs for result 0.
        	new Thread() {
        		public void run() {
        			MenuKeyAction menuKeyAction = (MenuKeyAction) item.action;
        			final int result = menuKeyAction.doAction();
        			handler.post(new Runnable() {
        				
        				@Override
        				public void run() {
        					if (result == 0) {
    							Toast.makeText(getApplicationContext(), R.string.toast_error_menu_key, Toast.LENGTH_SHORT).show();
    						}else if(result == -1) {
    							Toast.makeText(getApplicationContext(), R.string.toast_error_root_grant_permission, Toast.LENGTH_SHORT).show();
    						}else if(result == -2){
    							Toast.makeText(getApplicationContext(), R.string.toast_error_root_not_has_root, Toast.LENGTH_SHORT).show();
    						}
        				}
        			});
        		};
        	}.start();
        	// Runs right after start(), so the panel begins collapsing while the menu-key thread
        	// may still be working.
        	hideFloatingPanelToFloatingButton();
        	
    	break;
    	case Type.TYPE_EASYTOUCH_CONFIG:
    		// This action is given a Context instead of the panel and the panel collapses
    		// afterwards.
    		ConfigAction configAction = (ConfigAction) item.action;
    		configAction.doAction(getApplicationContext());
    		hideFloatingPanelToFloatingButton();
    		break;
		}
	}

	@Override
	public void onItemLongClick(final Item item) {
		// Most long presses run the action's long-click behaviour and then collapse the panel;
		// types not listed fall through to default.
		switch (item.type.type) {
		case Type.TYPE_HOME:
			HomeAction homeAction = (HomeAction) item.action;
			homeAction.doLongClickAction();
			hideFloatingPanelToFloatingButton();
			break;
		case Type.TYPE_APP_SHORTCUT:
			AppShortcutAction appShortcutAction = (AppShortcutAction) item.action;
			appShortcutAction.doLongClickAction();
			hideFloatingPanelToFloatingButton();
			break;
		case Type.TYPE_SWITCH:
			SwitchAction switchAction = (SwitchAction) item.action;
			switchAction.doLongClickAction();
			hideFloatingPanelToFloatingButton();
			break;
		case Type.TYPE_SCREEN:
			ScreenAction screenAction = (ScreenAction) item.action;
			screenAction.doLongClickAction();
			hideFloatingPanelToFloatingButton();
			break;
		case Type.TYPE_WIFI:
			WifiAction wifiAction = (WifiAction) item.action;
			wifiAction.doLongClickAction();
			hideFloatingPanelToFloatingButton();
			break;
		case Type.TYPE_NETWORK:
			NetworkAction networkAction = (NetworkAction) item.action;
			networkAction.doLongClickAction();
			hideFloatingPanelToFloatingButton();
			break;
		case Type.TYPE_BLUETOOTH:
			BlueToothAction blueToothAction = (BlueToothAction) item.action;
			blueToothAction.doLongClickAction();
			hideFloatingPanelToFloatingButton();
			break;
		case Type.TYPE_GPS:
			GPSAction gpsAction = (GPSAction) item.action;
			gpsAction.doLongClickAction();
			hideFloatingPanelToFloatingButton();
			break;
		case Type.TYPE_AIRPLANE_MODE:
			AirPlaneModeAction airPlaneModeAction = (AirPlaneModeAction) item.action;
			airPlaneModeAction.doLongClickAction();
			hideFloatingPanelToFloatingButton();
			break;
		case Type.TYPE_VOLUME:
			VolumeAction volumeAction = (VolumeAction) item.action;
			volumeAction.doLongClickAction();
			hideFloatingPanelToFloatingButton();
			break;
		case Type.TYPE_VOLUME_MODE:
			VolumeModeAction volumeModeAction = (VolumeModeAction) item.action;
			volumeModeAction.doLongClickAction();
			hideFloatingPanelToFloatingButton();
			break;
		case Type.TYPE_AUTO_ROTATION:
			AutoRotationAction autoRotationAction = (AutoRotationAction) item.action;
			autoRotationAction.doLongClickAction();
			hideFloatingPanelToFloatingButton();
			break;
		case Type.TYPE_AUTO_SYNC:
			AutoSyncAction autoSyncAction = (AutoSyncAction) item.action;
			autoSyncAction.doLongClickAction();
			hideFloatingPanelToFloatingButton();
			break;
		case Type.TYPE_LOCK_SCREEN:
			// The long-press key action runs on a worker thread and its result is posted back;
			// codes 0, -1 and -2 each show a toast.
			new Thread() {
        		public void run() {
        			LockScreenAction lockScreenAction = (LockScreenAction) item.action;
        			final int result = lockScreenAction.doLongClickAction();
        			handler.post(new Runnable() {
        				
        				@Override
        				public void run() {
        					if (result == 0) {
    							Toast.makeText(getApplicationContext(), R.string.toast_error_power_key, Toast.LENGTH_SHORT).show();
    						}else if(result == -1) {
    							Toast.makeText(getApplicationContext(), R.string.toast_error_root_grant_permission, Toast.LENGTH_SHORT).show();
    						}else if(result == -2){
    							Toast.makeText(getApplicationContext(), R.string.toast_error_root_not_has_root, Toast.LENGTH_SHORT).show();
    						}
        				}
        			});
        		};
        	}.start();
        	// The panel starts collapsing at once, without waiting for the thread's result.
        	hideFloatingPanelToFloatingButton();
        	
			break;
		default:
			// Types with no long-press behaviour of their own act as a normal tap, so for example
			// a long press on the flashlight toggles it.
			onItemClick(item);
			break;
		}
	}

	@Override
	public void onItemDoubleClick(Item item) {
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Volume bars write only when fromUser is true, so the setProgress calls made by
		// update(Panel) do not write the same volume back.
		switch (seekBar.getId()) {
		case R.id.sb_volume_media:
			if (fromUser) {
				VolumeAction.setStreamVolume(getApplicationContext(), AudioManager.STREAM_MUSIC, progress);
			}
			break;
		case R.id.sb_volume_notifications:
			if (fromUser) {
				VolumeAction.setStreamVolume(getApplicationContext(), AudioManager.STREAM_NOTIFICATION, progress);
			}
			break;
		case R.id.sb_volume_system:
			if (fromUser) {
				VolumeAction.setStreamVolume(getApplicationContext(), AudioManager.STREAM_SYSTEM, progress);
			}
			break;
		case R.id.sb_volume_ringtone:
			if (fromUser) {
				VolumeAction.setStreamVolume(getApplicationContext(), AudioManager.STREAM_RING, progress);
			}
			break;
		case R.id.sb_screen_timeout:
			if (fromUser) {
				String screentimeout = "";
				// Progress outside 0..5 cannot come from the bar, whose max is 5, but would keep
				// 30 s with an empty label.
				int setScreentimeout = 30 * 1000;
				// Inverse of the mapping in update(Panel): for example progress 3 sets 2 * 60 *
				// 1000 = 120000 ms with the panel_item_screen_timeout_4 text.
				switch (progress) {
				case 0:
					setScreentimeout = 15 * 1000;
					screentimeout = getString(R.string.panel_item_screen_timeout_1);
					break;
				case 1:
					setScreentimeout = 30 * 1000;
					screentimeout = getString(R.string.panel_item_screen_timeout_2);
					break;
				case 2:
					setScreentimeout = 60 * 1000;
					screentimeout = getString(R.string.panel_item_screen_timeout_3);
					break;
				case 3:
					setScreentimeout = 2 * 60 * 1000;
					screentimeout = getString(R.string.panel_item_screen_timeout_4);
					break;
				case 4:
					setScreentimeout = 5 * 60 * 1000;
					screentimeout = getString(R.string.panel_item_screen_timeout_5);
					break;
				case 5:
					setScreentimeout = 10 * 60 * 1000;
					screentimeout = getString(R.string.panel_item_screen_timeout_6);
					break;
				}
				// The label is looked up on the brightness page through the current floatingPanel,
				// so it updates while the user drags, before the timeout is written.
				Panel panel = floatingPanel.getPanel(Panel.SWITCH_SCREEN_BRIGHTNESS);
				TextView tvTimeout = (TextView) panel.view.findViewById(R.id.tv_timeout);
				tvTimeout.setText(String.valueOf(screentimeout));
				ScreenAction.setScreentimeout(getApplicationContext(), setScreentimeout);
			}
			break;
			
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Brightness is written once when the finger lifts, not on every progress change as the
		// volumes are.
		switch (seekBar.getId()) {
		case R.id.sb_screen_brightness:
			ScreenAction.setBrightness(getApplicationContext(), seekBar.getProgress());
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton v, boolean isChecked) {
		switch (v.getId()) {
		case R.id.cb_auto_screen_brightness:
			// The auto setting is written first, and then the manual bar is disabled while auto is
			// on and enabled again when it is off.
			ScreenAction.setAutoBrightnessEnable(getApplicationContext(), isChecked);
			View view = floatingPanel.getPanel(Panel.SWITCH_SCREEN_BRIGHTNESS).view.findViewById(R.id.sb_screen_brightness);
			view.setEnabled(!isChecked);
			break;
		}
	}

	protected void onReceive(Intent intent) {
		// Every received action is logged with the package name as tag; an action matching none of
		// the branches is ignored.
		String action = intent.getAction();
		Log.i(getPackageName(), "action=" + action);
		if (action.equals(MainService.ACTION_FAVOR_CHANGED)) {
			// Items on the FAVOR page are redrawn in place, so the panel is not rebuilt for a
			// favourite change.
			Panel panel = floatingPanel.getPanel(Panel.FAVOR);
			List<Item> items = panel.items;
			for (Item item : items) {
				item.invalidate();
			}
			//Optionally show the favor panel right away.
			boolean showFloatingPanel = intent.getBooleanExtra("show_floating_panel", false);
			if (showFloatingPanel) {
				WindowManager.LayoutParams layoutParams = floatingButton.getLayoutParams();
				floatingPanel.showFromRect(Panel.FAVOR, layoutParams.x, layoutParams.y, layoutParams.width, layoutParams.height);
			}
			
		}else if (action.equals(MainService.ACTION_PANEL_ITEM_CHANGED)) {
			// A change to the item set rebuilds the whole main panel rather than patching it.
			reinitFloatingPanel();
		}else if (action.equals(ACTION_SHOW_FROM_NOTIFICATION_BAR)) {
			// The button is made visible again before the panel opens from its rectangle, undoing
			// the fake hide done by doFloatingButtonAction.
			if (floatingButton != null) {
				floatingButton.setVisibility(View.VISIBLE);
			}
			// Uses the same id as the call that posted the notification in doFloatingButtonAction.
			startForegroundCompat(2012823, null);
			showFloatingPanelFromFloatingButton();
		}else if (action.equals(ACTION_FLOATING_BUTTON_SIZE_CHANGED)) {
			if (floatingButton != null) {
				floatingButton.onSizeChange();
			}
		}else if (action.equals(ACTION_FLOATING_BUTTON_ALPHA_CHANGED)) {
			if (floatingButton != null) {
				floatingButton.onAlphaChange();
			}
		}else if (action.equals(ACTION_THEME_CHANGED)) {
			// The theme manager's state is dropped before the restart, and the restarted service
			// builds its views again through onCreate.
			ThemeManager.getInstance(getApplicationContext()).destory();
			MainService.restartService(getApplicationContext());
		}
	}
	
	/**
	 * When panel items changed, we have to reinit floating panel.
	 */
	private void reinitFloatingPanel() {
		// The old panel is destroyed before the field is cleared, so its views are released;
		// initFloatingPanel then builds a new one and attaches all listeners again.
		floatingPanel.destory();
		floatingPanel = null;
		initFloatingPanel();
	}

	private class MainServiceBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Forwards to the outer service so that all broadcast handling stays in one method
			// with access to the views.
			MainService.this.onReceive(intent);
		}

	}

	/**
	 * Restart main service.
	 */
	public static void restart(Context context) {
		// Stops and starts in direct succession with no pause, unlike restartService, which waits
		// 200 ms in between.
		Intent intent = new Intent(context, MainService.class);
		context.stopService(intent);
		context.startService(intent);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_DOWN on one of the two panel windows is consumed and closes that panel;
		// every other event or view returns false.
		boolean need = true;
		switch (v.getId()) {
		case R.id.window_panel_main:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// An outside touch during an animation is consumed but does nothing, so a close
				// cannot interrupt a running show or hide.
				if (!floatingPanel.isAnimationing()) {
					hideFloatingPanelToFloatingButton();
				}
			}else {
				need = false;
			}
			break;
			
		case R.id.window_panel_recent:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (!floatingRecentPanel.isAnimationing()) {
					WindowManager.LayoutParams layoutParams = floatingButton.getLayoutParams();
					floatingRecentPanel.hideToRect(layoutParams.x, layoutParams.y, layoutParams.width, layoutParams.height);
				}
			}else {
				need = false;
			}
			break;
			
		default:
			need = false;
			break;
		}
		return need;
	}

	@Override
	public void onShowFloatingPanelAnimStart(View floatingPanel) {
		// The parameter is the panel's root view, not the floatingPanel field, and its id tells
		// the main panel from the recent panel.
		switch (floatingPanel.getId()) {
		case R.id.window_panel_main:
			//Hide floating button at first.
			floatingButton.setVisibility(View.GONE);
			// Paired with MobclickAgent.onPause in onHideFloatingPanelAnimEnd, so the analytics
			// session spans the main panel's open time only; the recent panel is not reported.
			MobclickAgent.onResume(MainService.this);
			break;
			
		case R.id.window_panel_recent:
			floatingButton.setVisibility(View.GONE);
			break;
			
		}
	}

	@Override
	public void onShowFloatingPanelAnimEnd(View floatingPanel) {
	}

	@Override
	public void onHideFloatingPanelAnimStart(View floatingPanel) {
	}

	@Override
	public void onHideFloatingPanelAnimEnd(View floatingPanel) {
		// The button reappears only when the hide has ended, so it never shows next to a
		// collapsing panel.
		switch (floatingPanel.getId()) {
		case R.id.window_panel_main:
			//Show floating button again.
			floatingButton.setVisibility(View.VISIBLE);
			MobclickAgent.onPause(MainService.this);
			break;

		case R.id.window_panel_recent:
			floatingButton.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		int orientation = newConfig.orientation;
		// The button is only told about the change when the orientation differs from the one it
		// records; other configuration changes, such as locale, leave it alone.
		if (floatingButton != null && (floatingButton.getOrientation() != orientation)) {
			floatingButton.onOrientationChange(orientation);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistered with the same receiver instance registered in onCreate.
		unregisterReceiver(broadcastReceiver);
		if (floatingButton != null) {
			floatingButton.destory();
		}
		
		// floatingPanel is checked for null, since reinitFloatingPanel clears the field for a
		// moment while rebuilding.
		if (floatingPanel != null) {
			floatingPanel.destory();
		}
	}

	public static void restartService(Context context) {
		// Used by the theme-change branch of onReceive; the stop and the start use the same
		// explicit intent for this class.
		final Intent intent = new Intent(context, MainService.class);
		context.stopService(intent);
		try {
			// Blocks the calling thread for 200 ms between stop and start; if interrupted, the
			// trace is printed and the service is started anyway.
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		context.startService(intent);
	}
}
