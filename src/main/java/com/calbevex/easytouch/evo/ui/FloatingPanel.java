/*
 * Shows a full-screen overlay window holding several sub-panels and moves between them. The
 * constructor adds the window to the WindowManager hidden, builds four item-grid panels from
 * PanelItemManager data, and adds a screen-brightness panel and a volume panel built from themed
 * seek bars. showFromRect makes the window visible, centres the panel container and animates it
 * out from a given point. switchPanel and switchToPrev swap the visible sub-panel and keep a Stack
 * of shown panels. hideToRect shrinks the container back to a point and clears that stack. Item,
 * seek bar and checkbox events are forwarded to listeners supplied by the caller; panelListener,
 * floatingPanelListener, onItemClickListener and onCheckedChangeListener are used without null
 * checks, so they must be set before the matching calls or events.
 */
package com.calbevex.easytouch.evo.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.calbevex.easytouch.evo.anim.SimpleAnimationListener;
import com.calbevex.easytouch.evo.bean.Item;
import com.calbevex.easytouch.evo.bean.Item.OnItemClickListener;
import com.calbevex.easytouch.evo.bean.Panel;
import com.calbevex.easytouch.evo.iphone.R;
import com.calbevex.easytouch.evo.manager.PanelItemManager;
import com.calbevex.easytouch.evo.manager.ScreenAdapterManager;
import com.calbevex.easytouch.evo.manager.SettingManager;
import com.calbevex.easytouch.evo.manager.ThemeManager;
import com.calbevex.easytouch.evo.ui.listener.FloatingPanelListener;
import com.calbevex.easytouch.evo.ui.listener.OnOutsideTouchListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

/**
 * 主面板
 *
 */
public class FloatingPanel implements OnItemClickListener, OnClickListener, OnSeekBarChangeListener, OnCheckedChangeListener {
	private Handler handler = new Handler();
	/**
	 * Root overlay view, added to the WindowManager once in initUI; its visibility switches
	 * between GONE and VISIBLE as the panel is shown and hidden.
	 */
	private AbsoluteLayout window;
	private WindowManager windowManager;
	private WindowManager.LayoutParams windowLayoutParams;

	/**
	 * Container for every sub-panel view; it is positioned by its absolute x/y and animated as one
	 * unit.
	 */
	private ViewGroup layPanels;
	/**
	 * Keyed by each Panel's which constant; holds the four grid panels plus the brightness and
	 * volume panels.
	 */
	private HashMap<Integer, Panel> panels = new HashMap<Integer, Panel>();
	/**
	 * Panels in the order shown; the top entry is the current panel, and switchToPrev pops entries
	 * to go back.
	 */
	private Stack<Panel> history = new Stack<Panel>();

	private OnItemClickListener onItemClickListener;
	private OnSeekBarChangeListener onSeekBarChangeListener;
	private OnCheckedChangeListener onCheckedChangeListener;
	/**
	 * Called by showPanel each time a panel becomes visible.
	 */
	private PanelListener panelListener;

	/**
	 * Receives start and end callbacks for both the show and hide animations.
	 */
	private FloatingPanelListener floatingPanelListener;

	/**
	 * Optional; when null, touches on the root are not consumed.
	 */
	private OnOutsideTouchListener onOutsideTouchListener;
	private OnClickListener onClickListener;
	private OnLongClickListener onLongClickListener;

	private Context context;

	/**
	 * True from the start of a show or hide animation until its onAnimationEnd runs; exposed
	 * through isAnimationing().
	 */
	private boolean isAnimationing;

	/**
	 * initUI must run first because initPanels looks up views inside layPanels, which initUI
	 * creates.
	 */
	public FloatingPanel(Context context) {
		this.context = context;
		initUI();
		initPanels();
	}

	/**
	 * 初始化窗口
	 */
	private void initUI() {
		// Inflated with no parent, so its size and placement come from windowLayoutParams when it
		// is added.
		window = (AbsoluteLayout) LayoutInflater.from(context).inflate(R.layout.window_panel_main, null);
		window.setVisibility(View.GONE);
		// Only touches not consumed by a child reach this listener; returning false lets the touch
		// go unhandled.
		window.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return onOutsideTouchListener != null ? onOutsideTouchListener
						.onTouch(window, event) : false;
			}
		});

		// Full-screen system-alert overlay anchored top-left, so AbsoluteLayout coordinates inside
		// it are screen coordinates.
		windowLayoutParams = new WindowManager.LayoutParams();
		windowLayoutParams.x = 0;
		windowLayoutParams.y = 0;
		windowLayoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
		windowLayoutParams.height = WindowManager.LayoutParams.FILL_PARENT;
		windowLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		// FLAG_NOT_FOCUSABLE keeps key input focus away from this window.
		windowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
								| WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
		// A translucent format lets the areas outside the panel container show what lies beneath.
		windowLayoutParams.format = PixelFormat.TRANSLUCENT;
		windowLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		windowLayoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;

		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// The window is added here while GONE; destory removes it.
		windowManager.addView(window, windowLayoutParams);

		layPanels = (ViewGroup) window.findViewById(R.id.lay_panels);
		// The empty listener makes the container clickable, so taps inside it are consumed and
		// never reach the root's outside-touch listener.
		layPanels.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		layPanels.setBackgroundDrawable(ThemeManager.getInstance(context).getDrawable("bg_panel_main"));
	}

	/**
	 * 初始化面板
	 */
	private void initPanels() {
		//面板编号与布局Id
		int[] arrPanels = new int[] {Panel.FIRST, Panel.SECOND, Panel.SWITCH, Panel.FAVOR};
		// Parallel to arrPanels: index i pairs a panel number with its layout id, so both arrays
		// must keep the same length and order.
		int[] arrPanelIds = new int[] {R.id.panel_1st, R.id.panel_2nd, R.id.panel_switch, R.id.panel_favor};

		int width;
		int height;

		for (int i=0 ; i<arrPanels.length ; i++) {
			// Every grid panel is a square whose side is the "floating_panel" dimension.
			width = ScreenAdapterManager.getInstance(context).getDimensionPixelSize("floating_panel");
			height = width;
			//创建对象
			Panel panel = new Panel();
			panel.which = arrPanels[i];
			panel.id = arrPanelIds[i];
			panel.view = (ViewGroup) layPanels.findViewById(panel.id);
			panel.width = width;
			panel.height = height;
			//初始化items
			ArrayList<Item> items = PanelItemManager.getInstance(context).queryItems(context, panel.which);
			for (Item item:items) {
				// Bounds depend on the item count and this item's position; only the rectangle's
				// centre is used.
				Rect rect = Item.calcBounds(panel, items.size(), item.position);

				//实体化
				View itemView;
				// The FAVOR panel uses a different item layout; all other grids share item_panel.
				if (panel.which == Panel.FAVOR) {
					itemView = LayoutInflater.from(context).inflate(R.layout.item_panel_favor, null);
				} else {
					itemView = LayoutInflater.from(context).inflate(R.layout.item_panel, null);
				}

				int x = rect.centerX();
				int y = rect.centerY();
				int itemWidth = ScreenAdapterManager.getInstance(context).getDimensionPixelSize("width_floating_panel_item");
				int itemHeight = ScreenAdapterManager.getInstance(context).getDimensionPixelSize("height_floating_panel_item");
				// Converts the centre to a top-left corner: a centre of (120, 80) with a 60x70
				// item gives x = 90, y = 45.
				x = x - itemWidth/2;
				y = y - itemHeight/2;
				//布局item
				AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(itemWidth, itemHeight, x, y);
				panel.view.addView(itemView, layoutParams);

				//关联数据
				item.bind(x, y, panel.view, itemView, this);
			}
			// Only these four grid panels get an item list; the brightness and volume panels never
			// have items assigned here.
			panel.items = items;
			//保存
			panels.put(panel.which, panel);
		}

		//面板-屏幕亮度
		width = ScreenAdapterManager.getInstance(context).getDimensionPixelSize("floating_panel");
		height = width;
		ViewGroup screenBrightnessView = (ViewGroup) layPanels.findViewById(R.id.panel_switch_screen_brightness);
		ImageView btnBackScreenBrightness = (ImageView) screenBrightnessView.findViewById(R.id.btn_back_panel_switch_screen_brightness);
		// Handled in onClick, which returns to the previous panel.
		btnBackScreenBrightness.setOnClickListener(this);
		btnBackScreenBrightness.setImageDrawable(ThemeManager.getInstance(context).getDrawable("selector_btn_panel_close"));

		SeekBar sbScreenBrightness = (SeekBar) screenBrightnessView.findViewById(R.id.sb_screen_brightness);
		sbScreenBrightness.setOnSeekBarChangeListener(this);
        Drawable progressDrawable = ThemeManager.getInstance(context).getDrawable("panel_seekbar_progress");
        Drawable controlDrawable = ThemeManager.getInstance(context).getDrawable("panel_seekbar_control");
        // The theme may return null for a drawable name; in that case the layout's default
        // drawable stays in place.
        if (progressDrawable != null) {
        	sbScreenBrightness.setProgressDrawable(progressDrawable);
        }
        if (controlDrawable != null) {
        	sbScreenBrightness.setThumb(controlDrawable);
        }

		SeekBar sbScreenTimeout = (SeekBar) screenBrightnessView.findViewById(R.id.sb_screen_timeout);
		sbScreenTimeout.setOnSeekBarChangeListener(this);
        progressDrawable = ThemeManager.getInstance(context).getDrawable("panel_seekbar_progress");
        controlDrawable = ThemeManager.getInstance(context).getDrawable("panel_seekbar_control");
        if (progressDrawable != null) {
        	sbScreenTimeout.setProgressDrawable(progressDrawable);
        }
        if (controlDrawable != null) {
        	sbScreenTimeout.setThumb(controlDrawable);
        }

        // Looked up from layPanels instead of screenBrightnessView; either works while the id is
        // unique within the container.
        CheckBox cbAutoScreenBrightness = (CheckBox) layPanels.findViewById(R.id.cb_auto_screen_brightness);
        cbAutoScreenBrightness.setOnCheckedChangeListener(this);
        Drawable buttonDrawable = ThemeManager.getInstance(context).getDrawable("panel_checkbox");
        if (buttonDrawable != null) {
        	cbAutoScreenBrightness.setButtonDrawable(buttonDrawable);
        }

		((TextView)layPanels.findViewById(R.id.tv_panel_item_screen_brightness_screen_brightness)).setTextColor(ThemeManager.getInstance(context).getColor("t_text_item_main_panel"));
		((TextView)layPanels.findViewById(R.id.tv_panel_item_screen_brightness_auto)).setTextColor(ThemeManager.getInstance(context).getColor("t_text_item_main_panel"));
		((TextView)layPanels.findViewById(R.id.tv_panel_item_screen_brightness_screen_timeout)).setTextColor(ThemeManager.getInstance(context).getColor("t_text_item_main_panel"));
		((TextView)layPanels.findViewById(R.id.tv_timeout)).setTextColor(ThemeManager.getInstance(context).getColor("t_text_item_main_panel"));

		// Registered without items, so switchPanel skips the item animation for it.
		Panel screenBrightnessPanel = new Panel();
		screenBrightnessPanel.which = Panel.SWITCH_SCREEN_BRIGHTNESS;
		screenBrightnessPanel.id = R.id.panel_switch_screen_brightness;
		screenBrightnessPanel.view = screenBrightnessView;
		screenBrightnessPanel.width = width;
		screenBrightnessPanel.height = height;
		panels.put(screenBrightnessPanel.which, screenBrightnessPanel);

		//面板-音量
		width = ScreenAdapterManager.getInstance(context).getDimensionPixelSize("floating_panel");
		height = width;
		ViewGroup volumeView = (ViewGroup) layPanels.findViewById(R.id.panel_switch_volume);
		ImageView btnBackVolume = (ImageView) volumeView.findViewById(R.id.btn_back_panel_switch_volume);
		btnBackVolume.setOnClickListener(this);
		btnBackVolume.setImageDrawable(ThemeManager.getInstance(context).getDrawable("selector_btn_panel_close"));

		((TextView)layPanels.findViewById(R.id.tv_volume_ringtone)).setTextColor(ThemeManager.getInstance(context).getColor("t_text_item_main_panel"));
		((TextView)layPanels.findViewById(R.id.tv_volume_notifications)).setTextColor(ThemeManager.getInstance(context).getColor("t_text_item_main_panel"));
		((TextView)layPanels.findViewById(R.id.tv_volume_system)).setTextColor(ThemeManager.getInstance(context).getColor("t_text_item_main_panel"));
		((TextView)layPanels.findViewById(R.id.tv_volume_media)).setTextColor(ThemeManager.getInstance(context).getColor("t_text_item_main_panel"));

		SeekBar sbVolumeMedia = (SeekBar) volumeView.findViewById(R.id.sb_volume_media);
		sbVolumeMedia.setOnSeekBarChangeListener(this);
        progressDrawable = ThemeManager.getInstance(context).getDrawable("panel_seekbar_progress");
        controlDrawable = ThemeManager.getInstance(context).getDrawable("panel_seekbar_control");
        if (progressDrawable != null) {
        	sbVolumeMedia.setProgressDrawable(progressDrawable);
        }
        if (controlDrawable != null) {
        	sbVolumeMedia.setThumb(controlDrawable);
        }
		SeekBar sbVolumeNotifications = (SeekBar) volumeView.findViewById(R.id.sb_volume_notifications);
		sbVolumeNotifications.setOnSeekBarChangeListener(this);
        progressDrawable = ThemeManager.getInstance(context).getDrawable("panel_seekbar_progress");
        controlDrawable = ThemeManager.getInstance(context).getDrawable("panel_seekbar_control");
        if (progressDrawable != null) {
        	sbVolumeNotifications.setProgressDrawable(progressDrawable);
        }
        if (controlDrawable != null) {
        	sbVolumeNotifications.setThumb(controlDrawable);
        }
		SeekBar sbVolumeSystem = (SeekBar) volumeView.findViewById(R.id.sb_volume_system);
		sbVolumeSystem.setOnSeekBarChangeListener(this);
        progressDrawable = ThemeManager.getInstance(context).getDrawable("panel_seekbar_progress");
        controlDrawable = ThemeManager.getInstance(context).getDrawable("panel_seekbar_control");
        if (progressDrawable != null) {
        	sbVolumeSystem.setProgressDrawable(progressDrawable);
        }
        if (controlDrawable != null) {
        	sbVolumeSystem.setThumb(controlDrawable);
        }
		SeekBar sbVolumeRingtone = (SeekBar) volumeView.findViewById(R.id.sb_volume_ringtone);
		sbVolumeRingtone.setOnSeekBarChangeListener(this);
        progressDrawable = ThemeManager.getInstance(context).getDrawable("panel_seekbar_progress");
        controlDrawable = ThemeManager.getInstance(context).getDrawable("panel_seekbar_control");
        if (progressDrawable != null) {
        	sbVolumeRingtone.setProgressDrawable(progressDrawable);
        }
        if (controlDrawable != null) {
        	sbVolumeRingtone.setThumb(controlDrawable);
        }

		// Built the same way as the brightness panel: no items, with a square size.
		Panel volumePanel = new Panel();
		volumePanel.which = Panel.SWITCH_VOLUME;
		volumePanel.id = R.id.panel_switch_volume;
		volumePanel.view = volumeView;
		volumePanel.width = width;
		volumePanel.height = height;
		panels.put(volumePanel.which, volumePanel);
	}

	/**
	 * 给定播放坐标，显示
	 * @param iPanel
	 * @param fromX
	 * @param fromY
	 * @param width
	 * @param height
	 */
	public void showFromRect(int iPanel, int fromX, int fromY, int width, int height) {
		// The window must be visible before the animation starts.
		window.setVisibility(View.VISIBLE);

		// Makes the requested sub-panel visible and notifies panelListener.
		Panel panel = showPanel(iPanel);

		//获取当前屏幕大小
		int[] size = ScreenAdapterManager.getInstance(context).getScreenPixels(context);

		//缩放和平移动画
		final int toX = (size[0] - panel.width)/2;
		// Centres the container on screen: a 720x1280 screen with a 480-pixel panel gives toX =
		// 120 and toY = 400.
		final int toY = (size[1] - panel.height)/2;
		//修改 layPanels 的坐标
		AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) layPanels.getLayoutParams();
		layoutParams.x = toX;
		layoutParams.y = toY;
		// The final position is applied before animating, so the animation only offsets the
		// drawing from this spot.
		layPanels.setLayoutParams(layoutParams);

		// Turns the start point into an offset from the final position: fromX = 20 with toX = 120
		// gives -100.
		fromX = fromX - toX;
		fromY = fromY - toY;
		TranslateAnimation translateAnimation = new TranslateAnimation(
				Animation.ABSOLUTE,
				fromX,	Animation.ABSOLUTE,
				0,
				Animation.ABSOLUTE,
				fromY,	Animation.ABSOLUTE,
				0
		);
		translateAnimation.setDuration(SettingManager.getInstance(context).getAnimDuration(context, "default"));

		int fromWidth = ScreenAdapterManager.getInstance(context).getDimensionPixelSize("floating_button");
		// Starts at the floating button's size relative to the panel, e.g. 60 / 480 = 0.125. The
		// pivot is the top-left corner, since no pivot is given.
		float fromScale = (float)fromWidth/panel.width;
		ScaleAnimation scaleAnimation = new ScaleAnimation(
				fromScale, 1,
				fromScale, 1
		);
		scaleAnimation.setDuration(SettingManager.getInstance(context).getAnimDuration(context, "default"));

		// Fades in from 20% to full opacity over the same duration.
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.2F, 1F);
		alphaAnimation.setDuration(SettingManager.getInstance(context).getAnimDuration(context, "default"));

		// Passing true makes the three animations share one interpolator. The set's own duration
		// applies to all of them.
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(scaleAnimation);
		animationSet.addAnimation(translateAnimation);
		animationSet.addAnimation(alphaAnimation);
		animationSet.setDuration(SettingManager.getInstance(context).getAnimDuration(context, "default"));

		animationSet.setAnimationListener(new SimpleAnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// Made visible only when the animation starts, so the container doesn't flash at
				// full size first.
				layPanels.setVisibility(View.VISIBLE);
				floatingPanelListener.onShowFloatingPanelAnimStart(window);
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				isAnimationing = false;
				floatingPanelListener.onShowFloatingPanelAnimEnd(window);
			}
		});
		layPanels.startAnimation(animationSet);
		// Set after startAnimation; onAnimationEnd clears it.
		isAnimationing = true;

		//非主面板时，先把主面板压入历史记录
		if (iPanel != Panel.FIRST) {
			// FIRST is pushed beneath any other starting panel so that going back from it lands on
			// FIRST. The pushed FIRST panel is not made visible here.
			history.add(panels.get(Panel.FIRST));
		}
		history.add(panel);
	}

	/**
	 * 收缩页面，动画隐藏
	 * @param toX
	 * @param toY
	 * @param width
	 * @param height
	 */
	public void hideToRect(int toX, int toY, int width, int height) {
		// With an empty history nothing is animated, and the window and listener are left
		// untouched.
		if (!history.isEmpty()) {
			// The current panel's width sets the scale ratio below.
			Panel originPanel = history.peek();

			AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) layPanels.getLayoutParams();
			// Converts the screen target into an offset from the container's current top-left
			// corner.
			toX = toX - layoutParams.x;
			toY = toY - layoutParams.y;

			TranslateAnimation translateAnimation = new TranslateAnimation(
					Animation.ABSOLUTE,
					0,	Animation.ABSOLUTE,
					toX,
					Animation.ABSOLUTE,
					0,	Animation.ABSOLUTE,
					toY
			);
			translateAnimation.setDuration(SettingManager.getInstance(context).getAnimDuration(context, "default"));

			// Shrinks to the target width: 60 / 480 = 0.125. With the default top-left pivot, the
			// container's corner moves to (toX, toY).
			float toScale = (float)width/originPanel.width;
			ScaleAnimation scaleAnimation = new ScaleAnimation(
					1, toScale,
					1, toScale
			);
			scaleAnimation.setDuration(SettingManager.getInstance(context).getAnimDuration(context, "default"));

			// Fades out completely, so the end of the animation coincides with hiding.
			AlphaAnimation alphaAnimation = new AlphaAnimation(1F, 0F);
			alphaAnimation.setDuration(SettingManager.getInstance(context).getAnimDuration(context, "default"));

			AnimationSet animationSet = new AnimationSet(true);
			animationSet.addAnimation(scaleAnimation);
			animationSet.addAnimation(translateAnimation);
			animationSet.addAnimation(alphaAnimation);
			animationSet.setDuration(SettingManager.getInstance(context).getAnimDuration(context, "default"));

			animationSet.setAnimationListener(new SimpleAnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					floatingPanelListener.onHideFloatingPanelAnimStart(window);
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					isAnimationing = false;
					// The container becomes INVISIBLE and the whole window GONE, which stops it
					// from catching touches.
					layPanels.setVisibility(View.INVISIBLE);
					window.setVisibility(View.GONE);
					floatingPanelListener.onHideFloatingPanelAnimEnd(window);
					//hide the top panel and clear the history
					if (!history.empty()) {
						// Only the top panel's view is hidden here; panels left through
						// switchPanel were already set to GONE there.
						history.pop().view.setVisibility(View.GONE);
					}
					// Cleared so the next showFromRect builds a new stack from scratch.
					history.clear();
				}
			});

			isAnimationing = true;
			layPanels.startAnimation(animationSet);
		}
	}

	/**
	 * 切换界面
	 * @param toIPanel 需要跳转的面板编号
	 */
	public void switchPanel(int toIPanel, int originX, int originY) {
		// Uses the history top as the current panel; on an empty stack, peek throws
		// EmptyStackException.
		switchPanel(history.peek().which, toIPanel, originX, originY);
	}

	/**
	 * 切换界面
	 * @param fromIPanel 当前面板编号
	 * @param toIPanel 需要跳转的面板编号
	 */
	public void switchPanel(int fromIPanel, int toIPanel, int originX, int originY) {
		// panels.get returns null for an unregistered number, and the next line would then throw a
		// NullPointerException.
		Panel panel = panels.get(fromIPanel);
		panel.view.setVisibility(View.GONE);

		panel = showPanel(toIPanel);
		// Pushing the target makes it the current panel for later switches and for going back.
		history.add(panel);

		if (panel.items != null) {

			// -1, -1 means "reuse the last origin"; before any recorded switch the stored values
			// are 0.
			if (originX == -1 && originY == -1) {
				originX = lastOriginX;
				originY = lastOriginY;
			}

			for (Item item:panel.items) {
				// Each item animates out from the origin point.
				item.showFromPosition(originX, originY);
			}
		}

		// Recorded even when the panel has no items, so a later -1, -1 call reuses this point.
		lastOriginX = originX;
		lastOriginY = originY;
	}

	/**
	 * Last origin passed to switchPanel; the fields default to 0.
	 */
	int lastOriginX;
	int lastOriginY;
	/**
	 * 切换界面
	 * @param panel 需要跳转的面板编号
	 */
	public void swtichTo(int panel, int originX, int originY) {
		// Does the same as the three-argument switchPanel: the top of the history is the panel
		// being left.
		int from = history.peek().which;
		switchPanel(from, panel, originX, originY);
	}

	/**
	 * 切换到上一个界面
	 */
	public void switchToPrev(int originX, int originY) {
		if (!history.isEmpty()) {
			// Pops the current panel and the one beneath it; switchPanel then pushes the earlier
			// panel back. For example, [FIRST, SWITCH, SWITCH_VOLUME] becomes [FIRST, SWITCH].
			// This needs at least two entries; with only one, the second pop throws
			// EmptyStackException.
			int from = history.pop().which;
			int to = history.pop().which;
			switchPanel(from, to, originX, originY);
		}
	}

	/**
	 * 显示面板
	 * @param iPanel
	 */
	public Panel showPanel(int iPanel) {
		//get panel
		Panel panel = panels.get(iPanel);

		//show panel
		panel.view.setVisibility(View.VISIBLE);

		//notify listener
		panelListener.update(panel);

		// Returned so callers can read its size and items. An unregistered number gives null, and
		// the dereference above then throws; panelListener must be set before the first show or
		// switch.
		return panel;
	}

	@Override
	public void onItemClick(Item item) {
		// Item callbacks arrive from the views bound in initPanels and are passed on without a
		// null check.
		onItemClickListener.onItemClick(item);
	}

	@Override
	public void onItemLongClick(Item item) {
		onItemClickListener.onItemLongClick(item);
	}

	@Override
	public void onItemDoubleClick(Item item) {
		onItemClickListener.onItemDoubleClick(item);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Seek bar events are optional: each of the three callbacks is dropped when no listener is
		// set.
		if (onSeekBarChangeListener != null) {
			onSeekBarChangeListener.onProgressChanged(seekBar, progress, fromUser);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if (onSeekBarChangeListener != null) {
			onSeekBarChangeListener.onStartTrackingTouch(seekBar);
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (onSeekBarChangeListener != null) {
			onSeekBarChangeListener.onStopTrackingTouch(seekBar);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton v, boolean isChecked) {
		// Unlike the seek bar events, this is forwarded without a null check.
		onCheckedChangeListener.onCheckedChanged(v, isChecked);
	}

	public void destory() {
		if (window != null) {
			// Hidden before removal, so a removed window is also left GONE.
			window.setVisibility(View.GONE);
			windowManager.removeView(window);
		}
	}

	public AbsoluteLayout getWindow() {
		return window;
	}

	public void setFloatingPanelListener(FloatingPanelListener floatingPanelListener) {
		this.floatingPanelListener = floatingPanelListener;
	}

	public void setOnOutsideTouchListener(OnOutsideTouchListener onOutsideTouchListener) {
		this.onOutsideTouchListener = onOutsideTouchListener;
	}

	/**
	 * Returns the same object that was passed to addView.
	 */
	public WindowManager.LayoutParams getWindowLayoutParams() {
		return windowLayoutParams;
	}

	public Panel getPanel(int panel) {
		return panels.get(panel);
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * Lets the owner react whenever showPanel makes a panel visible.
	 */
	public interface PanelListener {
		void update(Panel panel);
	}

	public void setPanelListener(PanelListener panelListener) {
		this.panelListener = panelListener;
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
		this.onSeekBarChangeListener = l;
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener l) {
		this.onCheckedChangeListener = l;
	}

	public boolean isAnimationing() {
		return isAnimationing;
	}

	@Override
	public void onClick(View v) {
		// Both back buttons return to the previous panel with -1, -1, so its items animate out
		// from the last recorded origin.
		switch (v.getId()) {
			case R.id.btn_back_panel_switch_screen_brightness:
				switchToPrev(-1, -1);
				break;
			case R.id.btn_back_panel_switch_volume:
				switchToPrev(-1, -1);
				break;
		}
	}
}
