/*
 * Shows a full-screen overlay window with a grid of recent apps that still have a live process,
 * and animates the grid panel between a caller-given rectangle and the screen centre. The overlay
 * is added to the window manager once, in the constructor, and is afterwards only toggled between
 * GONE and VISIBLE. showFromRect rebuilds the list through update() before animating in, and
 * hideToRect animates back and hides the overlay when the animation ends. A long press on an item,
 * once root permission is granted, sets the shared isEditing flag so the adapter shows a kill
 * button on items. A touch on the overlay backdrop, or the next long press, ends that mode.
 */
package com.calbevex.easytouch.evo.ui;

import android.app.ActivityManager;
import android.app.ActivityManager.RecentTaskInfo;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chrisplus.rootmanager.RootManager;
import com.calbevex.easytouch.evo.anim.SimpleAnimationListener;
import com.calbevex.easytouch.evo.iphone.R;
import com.calbevex.easytouch.evo.manager.ScreenAdapterManager;
import com.calbevex.easytouch.evo.manager.SettingManager;
import com.calbevex.easytouch.evo.manager.ThemeManager;
import com.calbevex.easytouch.evo.ui.listener.FloatingPanelListener;
import com.calbevex.easytouch.evo.ui.listener.OnOutsideTouchListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class FloatingRecentPanel implements OnClickListener, OnLongClickListener, OnItemClickListener,
		OnItemLongClickListener {
	/**
	 * One grid entry: the recent task plus the process found for its package; isRunning is set
	 * together with runningAppProcessInfo.
	 */
	public static class RunningTaskInfo {
		public ActivityManager.RecentTaskInfo recentTaskInfo;
		public ActivityManager.RunningAppProcessInfo runningAppProcessInfo;
		public boolean isRunning;
	}

	/**
	 * Callback for a tapped entry; only invoked while not in editing mode.
	 */
	public interface OnItemClick {
		void onItemClick(RunningTaskInfo taskInfo);
	}

	private Context context;

	private WindowManager windowManager;
	private LayoutParams windowLayoutParams;

	private AbsoluteLayout window;
	private ViewGroup layRecentPanel;
	private GridView gvRecentTasks;

	private Adapter adapter;

	private OnOutsideTouchListener onOutsideTouchListener;
	private FloatingPanelListener floatingPanelListener;
	private OnItemClick onItemClick;

	/**
	 * True while kill buttons are shown; read by the adapter on each bind, so any change must be
	 * followed by notifyDataSetChanged.
	 */
	private boolean isEditing;

	private Handler handler = new Handler();

	public FloatingRecentPanel(Context context) {
		this.context = context;
		initUI();
	}

	private void initUI() {
		window = (AbsoluteLayout) LayoutInflater.from(context).inflate(R.layout.window_panel_recent, null);
		window.setVisibility(View.GONE);
		window.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean consume = false;
				// While editing, any touch reaching the backdrop only leaves editing mode and is
				// consumed, so the outside-touch listener does not also fire on that touch.
				if (isEditing) {
					isEditing = false;
					adapter.notifyDataSetChanged();
					consume = true;
				} else if (onOutsideTouchListener != null) {
					consume = onOutsideTouchListener.onTouch(FloatingRecentPanel.this.window, event);
				}

				return consume;
			}
		});

		// Full-screen translucent system-alert window anchored top-left, so the panel's
		// AbsoluteLayout coordinates equal screen pixels.
		windowLayoutParams = new LayoutParams();
		windowLayoutParams.x = 0;
		windowLayoutParams.y = 0;
		windowLayoutParams.width = LayoutParams.MATCH_PARENT;
		windowLayoutParams.height = LayoutParams.MATCH_PARENT;
		windowLayoutParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
		windowLayoutParams.flags = LayoutParams.FLAG_LAYOUT_INSET_DECOR;
		windowLayoutParams.format = PixelFormat.TRANSLUCENT;
		windowLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;

		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Added hidden right away; later show and hide calls only change visibility, never add or
		// remove the view.
		windowManager.addView(window, windowLayoutParams);

		layRecentPanel = (ViewGroup) window.findViewById(R.id.panel_recent);

		gvRecentTasks = (GridView) layRecentPanel.findViewById(R.id.recent_tasks);
		gvRecentTasks.setOnItemClickListener(this);
		gvRecentTasks.setOnItemLongClickListener(this);

		layRecentPanel.setBackgroundDrawable(ThemeManager.getInstance(context).getDrawable("bg_recent_task"));

		TextView vTitle = (TextView) layRecentPanel.findViewById(R.id.v_panel_recent_title);
		vTitle.setTextColor(ThemeManager.getInstance(context).getColor("t_text_recent_panel_title"));
	}

	/**
	 * Rebuilds the adapter list from the recent-task list, in the order the system returns,
	 * keeping only tasks whose package appears in some running process's pkgList.
	 */
	private void update() {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> runningAppProcessInfos = activityManager.getRunningAppProcesses();
		// At most 20 recent tasks are examined, skipping ones the system marks unavailable.
		List<RecentTaskInfo> tasks = activityManager.getRecentTasks(20, ActivityManager.RECENT_IGNORE_UNAVAILABLE);
		List<RunningTaskInfo> runningTaskInfos = new ArrayList<RunningTaskInfo>();
		for (RecentTaskInfo taskInfo : tasks) {
			Intent baseIntent = taskInfo.baseIntent;
			if (baseIntent != null) {
				ComponentName componentName = baseIntent.getComponent();
				boolean ignored = false;

				// Ignore the home activity.
				String action = baseIntent.getAction();
				// A task is skipped when its base intent is MAIN with the HOME category, so the
				// launcher never shows up as an entry.
				if (Intent.ACTION_MAIN.equals(action)) {
					Set<String> categories = baseIntent.getCategories();
					if (categories != null) {
						Iterator<String> iter = categories.iterator();
						while (iter.hasNext()) {
							String category = iter.next();
							if (Intent.CATEGORY_HOME.equals(category)) {
								ignored = true;
								break;
							}
						}
					}
				}

				if (!ignored) {
					RunningTaskInfo runningTaskInfo = new RunningTaskInfo();
					runningTaskInfo.recentTaskInfo = taskInfo;

					// Check running app process.
					String packageName = componentName.getPackageName();
					// Stops at the first process listing the package. An entry is added only on a
					// match, so tasks without a live process are dropped.
					processLoop:
					for (RunningAppProcessInfo appProcessInfo : runningAppProcessInfos) {
						String[] pkgList = appProcessInfo.pkgList;
						for (String pkg : pkgList) {
							if (pkg.equals(packageName)) {
								runningTaskInfo.isRunning = true;
								runningTaskInfo.runningAppProcessInfo = appProcessInfo;
								runningTaskInfos.add(runningTaskInfo);
								break processLoop;
							}
						}
					}
				}
			}

			// The list is capped at 8 entries; the check runs after each task, including skipped
			// ones.
			if (runningTaskInfos.size() >= 8) {
				break;
			}
		}

		// When nothing qualifies, the adapter is left untouched and keeps the entries from the
		// previous call.
		if (runningTaskInfos.size() > 0) {
			if (adapter == null) {
				adapter = new Adapter(runningTaskInfos);
				gvRecentTasks.setAdapter(adapter);
			} else {
				adapter.setList(runningTaskInfos);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Centres the panel on screen and animates it from the given source rectangle, translating,
	 * scaling and fading in together over the configured default duration.
	 */
	public void showFromRect(int x, int y, int width, int height) {
		update();
		window.setVisibility(View.VISIBLE);

		int[] pixels = ScreenAdapterManager.getInstance(context).getScreenPixels(context);
		int panelWidth = ScreenAdapterManager.getInstance(context).getDimensionPixelSize(
				"width_floating_panel_recent");
		int panelHeight = ScreenAdapterManager.getInstance(context).getDimensionPixelSize(
				"height_floating_panel_recent");
		// Example: a 1080x1920 screen and a 600x800 panel give newX 240 and newY 560.
		int newX = (pixels[0] - panelWidth) / 2;
		int newY = (pixels[1] - panelHeight) / 2;

		AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) layRecentPanel.getLayoutParams();
		params.x = newX;
		params.y = newY;
		layRecentPanel.setLayoutParams(params);

		// The translation starts at the source point relative to the panel's final spot.
		// Continuing the example, a source x of 100 starts the panel at -140 and moves it to 0.
		x = x - newX;
		y = y - newY;
		TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, x, Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, y, Animation.ABSOLUTE, 0);

		animation.setDuration(SettingManager.getInstance(context).getAnimDuration(context, "default"));

		// Scale starts at source size over panel size, for example 120/600 = 0.2, and grows to 1.
		// With no pivot given, it grows from the panel's top-left corner.
		float xScale = (float) width / panelWidth;
		float yScale = (float) height / panelHeight;
		ScaleAnimation scaleAnimation = new ScaleAnimation(xScale, 1, yScale, 1);
		scaleAnimation.setDuration(SettingManager.getInstance(context).getAnimDuration(context, "default"));

		AlphaAnimation alphaAnimation = new AlphaAnimation(0.2f, 1f);
		alphaAnimation.setDuration(SettingManager.getInstance(context).getAnimDuration(context, "default"));

		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(scaleAnimation);
		animationSet.addAnimation(animation);
		animationSet.addAnimation(alphaAnimation);
		animationSet.setDuration(SettingManager.getInstance(context).getAnimDuration(context, "default"));
		animationSet.setAnimationListener(new SimpleAnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				layRecentPanel.setVisibility(View.VISIBLE);
				if (floatingPanelListener != null) {
					floatingPanelListener.onShowFloatingPanelAnimStart(window);
				}
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Cleared here and set right after startAnimation, so isAnimationing() reports
				// true for the whole run.
				isAnimationing = false;
				if (floatingPanelListener != null) {
					floatingPanelListener.onShowFloatingPanelAnimEnd(window);
				}
			}
		});

		layRecentPanel.startAnimation(animationSet);
		isAnimationing = true;
	}

	/**
	 * Reverse of showFromRect. It measures from the panel's current layout position and shrinks
	 * toward the target rectangle, then hides the whole overlay when done.
	 */
	public void hideToRect(int x, int y, int width, int height) {
		AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) layRecentPanel.getLayoutParams();
		x = x - params.x;
		y = y - params.y;
		TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, x,
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, y);
		animation.setDuration(SettingManager.getInstance(context).getAnimDuration(context, "default"));

		// Divides by the layout params' width and height, so these must be real pixel sizes, not
		// MATCH_PARENT or WRAP_CONTENT, for the scale to be meaningful.
		float xScale = (float) width / params.width;
		float yScale = (float) height / params.height;
		ScaleAnimation scaleAnimation = new ScaleAnimation(1, xScale, 1, yScale);
		scaleAnimation.setDuration(SettingManager.getInstance(context).getAnimDuration(context, "default"));

		AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.2f);
		alphaAnimation.setDuration(SettingManager.getInstance(context).getAnimDuration(context, "default"));

		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(scaleAnimation);
		animationSet.addAnimation(animation);
		animationSet.addAnimation(alphaAnimation);
		animationSet.setDuration(SettingManager.getInstance(context).getAnimDuration(context, "default"));
		animationSet.setAnimationListener(new SimpleAnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				layRecentPanel.setVisibility(View.VISIBLE);
				if (floatingPanelListener != null) {
					floatingPanelListener.onHideFloatingPanelAnimStart(window);
				}
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Setting the overlay to GONE is what removes the full-screen touch-catching
				// window from view; the next show makes it visible again.
				isAnimationing = false;
				layRecentPanel.setVisibility(View.INVISIBLE);
				window.setVisibility(View.GONE);
				if (floatingPanelListener != null) {
					floatingPanelListener.onHideFloatingPanelAnimEnd(window);
				}
			}
		});

		layRecentPanel.startAnimation(animationSet);
		isAnimationing = true;
	}

	/**
	 * Binds each entry's icon, label and kill button, and handles kill-button taps by running a
	 * root shell command for the entry's package.
	 */
	private class Adapter extends BaseAdatperImpl<RunningTaskInfo> implements OnClickListener {
		private PackageManager packageManager;

		public Adapter(List<RunningTaskInfo> list) {
			super(list);
			packageManager = context.getPackageManager();
		}

		@Override
		public long getItemId(int position) {
			return R.layout.item_panel_recent;
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			RunningTaskInfo taskInfo = getItem(position);
			ImageView vIcon = (ImageView) convertView.findViewById(R.id.icon);
			TextView vLabel = (TextView) convertView.findViewById(R.id.label);
			View vKillTask = convertView.findViewById(R.id.kill_task);
			vKillTask.setOnClickListener(this);

			// The label and icon come from the task's base component; if the lookup fails, both
			// are cleared so a recycled view shows no stale data.
			ActivityInfo activityInfo = null;
			try {
				activityInfo = packageManager.getActivityInfo(taskInfo.recentTaskInfo.baseIntent.getComponent(), 0);
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}

			if (activityInfo != null) {
				CharSequence label = activityInfo.loadLabel(packageManager);
				if (label != null) {
					vLabel.setText(label.toString());
				}

				Drawable icon = activityInfo.loadIcon(packageManager);
				if (icon != null) {
					vIcon.setImageDrawable(icon);
				}
			} else {
				vLabel.setText("");
				vIcon.setImageDrawable(null);
			}

			// The kill button appears only in editing mode, for a running entry whose activity was
			// resolved, and never for this app's own package.
			if (isEditing && taskInfo.isRunning && activityInfo != null
					&& !context.getPackageName().equals(activityInfo.packageName)) {
				vKillTask.setVisibility(View.VISIBLE);
			} else {
				vKillTask.setVisibility(View.GONE);
			}

			// Both views carry the entry, so the kill button's handler and the panel's onClick can
			// recover it from the view alone.
			vKillTask.setTag(taskInfo);
			convertView.setTag(taskInfo);

			convertView.setBackgroundDrawable(ThemeManager.getInstance(context)
					.getDrawable("selector_item_recent_panel"));
			vLabel.setTextColor(ThemeManager.getInstance(context).getColorStateList(
					"selector_text_color_recent_panel"));
			return convertView;
		}

		/**
		 * Reads the entry from the tapped kill button's tag. If root is granted, it sends the
		 * package name through a shell "service call" command, then drops the entry from the list
		 * and redraws. Without root, it only shows an error toast.
		 */
		@Override
		public void onClick(View v) {
			RunningTaskInfo taskInfo = (RunningTaskInfo) v.getTag();
			String packageName = taskInfo.recentTaskInfo.baseIntent.getComponent().getPackageName();

			RootManager rootManager = RootManager.getInstance();
			if (rootManager.grantPermission()) {
				String command = "service call activity 79 s16 " + packageName;
				rootManager.runCommand(command);
				// The entry is removed locally right after issuing the command; the command's
				// result is not checked.
				getList().remove(taskInfo);
				adapter.notifyDataSetChanged();
			} else {
				Toast.makeText(context, R.string.toast_error_kill_task_root_grant_permission, Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	/**
	 * Ignored in editing mode, so taps there don't open apps while kill buttons are visible.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		if (!isEditing) {
			RunningTaskInfo taskInfo = (RunningTaskInfo) adapter.getItemAtPosition(position);
			onItemClick.onItemClick(taskInfo);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapter, View view, int position, long id) {
		boolean consume = false;
		if (!isEditing) {
			consume = true;
			RootManager rootManager = RootManager.getInstance();
			if (rootManager.grantPermission()) {
				isEditing = true;
				if (this.adapter != null) {
					this.adapter.notifyDataSetChanged();
				}

				Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
				// Pattern of 0 ms delay then 50 ms on, with repeat index -1 so it plays once.
				vibrator.vibrate(new long[] { 0, 50 }, -1);
			} else {
				Toast.makeText(context, R.string.toast_error_kill_task_root_grant_permission, Toast.LENGTH_LONG)
						.show();
			}
		}

		return consume;
	}

	@Override
	public void onClick(View v) {
		if (!isEditing) {
			RunningTaskInfo taskInfo = (RunningTaskInfo) v.getTag();
			onItemClick.onItemClick(taskInfo);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		return false;
	}

	public void setOnOutsideTouchListener(OnOutsideTouchListener onOutsideTouchListener) {
		this.onOutsideTouchListener = onOutsideTouchListener;
	}

	public void setFloatingPanelListener(FloatingPanelListener floatingPanelListener) {
		this.floatingPanelListener = floatingPanelListener;
	}

	public void setOnItemClick(OnItemClick onItemClick) {
		this.onItemClick = onItemClick;
	}

	/**
	 * True from startAnimation until the show or hide animation's end callback clears it.
	 */
	private boolean isAnimationing;

	public boolean isAnimationing() {
		return isAnimationing;
	}
}
