/*
 * Hosts a side navigation drawer and switches the main area between four content fragments: theme
 * shop, my themes, settings and panel settings. onCreate starts MainService when the EasyTouch
 * setting is on, builds the drawer and its nav items, shows the theme shop, highlights the first
 * nav item and plays a splash overlay. Each nav tap goes through updateContent, which hides every
 * fragment and shows or adds the one for the tag. It then closes the drawer and moves the
 * highlight with selectNavItem. curFragmentTag records which fragment is shown, and Umeng session
 * tracking is paired in onResume and onPause.
 */
package com.calbevex.easytouch.evo.iphone;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.calbevex.easytouch.evo.manager.ScreenAdapterManager;
import com.calbevex.easytouch.evo.manager.SettingManager;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;
import java.util.List;

import shared.ui.actionscontentview.ActionsContentView;

public class MainActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Created with the activity on the main thread, so the delayed splash hide posted through it
	 * runs on the UI thread.
	 */
	private Handler handler = new Handler();

	/**
	 * Starts as the theme shop tag so onCreate opens that fragment first; updateContent overwrites
	 * it after each commit.
	 */
	private String curFragmentTag = ThemeShopFragment.getFragmentTag();

	/**
	 * 左侧导航容器
	 */
	private ActionsContentView sideNavigation;

	/**
	 * 响应导航的ScrollView
	 */
	private PullToRefreshScrollView vMenus;

	/**
	 * 所有导航项目
	 */
	private LinkedList<View> navItems = new LinkedList<View>();

	/**
	 * 主标题
	 */
	private TextView tvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android throws if a window feature is requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

		// The service is only started here when enabled; nothing in this activity stops it when
		// the setting is off.
		if (SettingManager.getInstance(getApplicationContext()).isEasyTouchEnable(getApplicationContext())) {
			startService(new Intent(getApplicationContext(), MainService.class));
		}

		// Must run before updateContent and selectNavItem, since both rely on tvTitle and navItems
		// being filled here.
		initUI();
		updateContent(curFragmentTag);
		// Index 0 is nav_theme_shop, the first item added in initUI, so the highlight matches the
		// initial tag.
		selectNavItem(navItems.get(0).getId());

		// swiping edge is 15% of the screen width
		int navWidth = (int) (ScreenAdapterManager.getInstance(getApplicationContext()).getScreenPixels(getApplicationContext())[0] * 0.15f);
		// For example, a first screen value of 720 pixels gives an edge of (int) 108.0 = 108
		// pixels.
		sideNavigation.setSwipingEdgeWidth(navWidth);
		// Called last, so the overlay appears on top of content that is already built.
		showSplashscreen();
	}

	/**
	 * 界面初始化
	 */
	private void initUI() {
		sideNavigation = (ActionsContentView) findViewById(R.id.side_navigation);
		sideNavigation.setSwipingType(1);
		vMenus = (PullToRefreshScrollView) findViewById(R.id.scroll_view_menu);
		ILoadingLayout layoutProxy = vMenus.getLoadingLayoutProxy();
		// Blanking every label and the loading drawable leaves the menu with pull-to-refresh
		// bounce but no refresh text or icon.
		layoutProxy.setLastUpdatedLabel("");
		layoutProxy.setLoadingDrawable(null);
		layoutProxy.setPullLabel("");
		layoutProxy.setRefreshingLabel("");
		layoutProxy.setReleaseLabel("");
		tvTitle = (TextView) findViewById(R.id.tv_title);

		View item = findViewById(R.id.nav_theme_shop);
		item.setOnClickListener(this);
		navItems.add(item);

		item = findViewById(R.id.nav_my_theme);
		item.setOnClickListener(this);
		navItems.add(item);

		item = findViewById(R.id.nav_setting);
		item.setOnClickListener(this);
		navItems.add(item);

		item = findViewById(R.id.nav_panel_setting);
		item.setOnClickListener(this);
		navItems.add(item);

		// The drawer toggle button is also kept in navItems, so every selectNavItem call for a
		// real nav item clears its selected state.
		item = findViewById(R.id.btn_side_nav);
		item.setOnClickListener(this);
		navItems.add(item);

		// onClick ignores this id, so the listener only makes the overlay clickable, which stops
		// taps from reaching views beneath it during the splash.
		findViewById(R.id.splashscreen).setOnClickListener(this);
	}

	/**
	 * 启动画面做动画显示
	 */
	private void showSplashscreen() {
		// Timeline: the logo and title each wait 1000 ms and then fade in over 1000 ms; 1000 ms
		// after the logo fade ends the overlay is removed, about 3 s in all.
		findViewById(R.id.splashscreen).setVisibility(View.VISIBLE);
		AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
		fadeInAnimation.setDuration(1000);
		fadeInAnimation.setStartOffset(1000);
		fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation arg0) {
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						findViewById(R.id.splashscreen).setVisibility(View.GONE);
					}
				}, 1000);

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationStart(Animation arg0) {
				findViewById(R.id.splashscreen_logo).setVisibility(View.VISIBLE);
			}
		});
		findViewById(R.id.splashscreen_logo).startAnimation(fadeInAnimation);

		// A separate instance with the same timing runs on the title in parallel; its listener
		// does not hide the overlay, which the logo listener handles.
		fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
		fadeInAnimation.setDuration(1000);
		fadeInAnimation.setStartOffset(1000);
		fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationStart(Animation arg0) {
				findViewById(R.id.splashscreen_title).setVisibility(View.VISIBLE);
			}
		});
		findViewById(R.id.splashscreen_title).startAnimation(fadeInAnimation);

	}

	/**
	 * 主内容更新
	 */
	private void updateContent(String tag) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fm.beginTransaction();

		// Hiding rather than removing keeps earlier fragments and their state alive, so after
		// commit only the target fragment is visible.
		List<Fragment> fragments = fm.getFragments();
		if (fragments != null && fragments.size() > 0) {
			for (Fragment added : fragments) {
				fragmentTransaction.hide(added);
			}
		}
		// Reuses the instance added under this tag on an earlier switch; a new one is created only
		// the first time a tag is shown.
		BaseFragment fragment = (BaseFragment) fm.findFragmentByTag(tag);
		if (fragment == null) {

			if (tag.equals(ThemeShopFragment.getFragmentTag())) {
				fragment = new ThemeShopFragment();
			}
			if (tag.equals(PanelSettingFragment.getFragmentTag())) {
				fragment = new PanelSettingFragment();
			}
			if (tag.equals(SettingFragment.getFragmentTag())) {
				fragment = new SettingFragment();
			}
			if (tag.equals(MyThemeFragment.getFragmentTag())) {
				fragment = new MyThemeFragment();
			}
		}
		// A newly created fragment is not added yet, so it is added under its tag, which lets
		// findFragmentByTag find it on the next switch.
		if (fragment.isAdded()) {
			fragmentTransaction.show(fragment);
		} else {
			fragmentTransaction.add(R.id.lay_content, fragment, tag);
		}
		tvTitle.setText(fragment.getFragmentTitle(getApplicationContext()));
		fragmentTransaction.commit();
		curFragmentTag = tag;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// Back closes an open drawer and consumes the key; with the drawer closed it falls
			// through to default handling.
			if (this.sideNavigation.isActionsShown()) {
				this.sideNavigation.showContent();
				return true;
			}
		} else if (KeyEvent.KEYCODE_MENU == keyCode) {
			// Menu toggles the drawer but is not consumed, so super still receives the key.
			this.sideNavigation.toggleActions();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 选中导航项目，并恢复其他项目状态
	 */
	private void selectNavItem(int id) {
		for (View item : navItems) {
			// Only the view whose id matches is selected; every other item is cleared, so at most
			// one stays highlighted.
			if (item.getId() == id) {
				item.setSelected(true);
			} else {
				item.setSelected(false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_side_nav:
				// Only opens or closes the drawer; content and highlight stay unchanged.
				sideNavigation.toggleActions();
				break;
			case R.id.nav_theme_shop:
				updateContent(ThemeShopFragment.getFragmentTag());
				// Closes the drawer after the switch so the new content is shown straight away.
				sideNavigation.showContent();
				selectNavItem(v.getId());
				break;

			case R.id.nav_my_theme:
				updateContent(MyThemeFragment.getFragmentTag());
				sideNavigation.showContent();
				selectNavItem(v.getId());
				break;
			case R.id.nav_setting:
				updateContent(SettingFragment.getFragmentTag());
				sideNavigation.showContent();
				selectNavItem(v.getId());
				break;
			case R.id.nav_panel_setting:
				updateContent(PanelSettingFragment.getFragmentTag());
				sideNavigation.showContent();
				selectNavItem(v.getId());
				break;
			default:
				break;
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking must be paired: onResume here and onPause below.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
