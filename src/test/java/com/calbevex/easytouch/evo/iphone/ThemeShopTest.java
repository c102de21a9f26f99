package com.calbevex.easytouch.evo.iphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calbevex.easytouch.evo.AppTest;
import com.calbevex.easytouch.evo.bean.Theme;
import com.calbevex.easytouch.evo.manager.ThemeManager;
import com.calbevex.easytouch.evo.manager.ad.OfferLogic;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The theme shop and my-themes pages of MainActivity, against the theme server stand-in. */
public class ThemeShopTest extends AppTest {

	static final String OCEAN = "com.calbevex.evo.theme.ocean";

	@Before
	public void server() throws Exception {
		startThemeServer();
	}

	@Test
	public void shopListsTheChannelsThemesAndATapOnAnIconOpensDetail() throws Exception {
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView list = loaded(activity);
		assertEquals(Arrays.asList("Ocean Simple Free ", "Forest Nature 300 points", "Night Dark 800 points"), rows(list));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) list.getChildAt(3).findViewById(R.id.v_icon)).getDrawable() != null;
			}
		});

		idle(4000); // the splash screen has gone
		tap(list.getChildAt(2).findViewById(R.id.v_icon));
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(ThemeDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("Forest", ((Theme) intent.getSerializableExtra("theme")).getName());
	}

	/** The zh fields for any Chinese locale, the other-language fields otherwise. */
	@Test
	public void shopShowsTheChineseFieldsUnderAChineseLocale() throws Exception {
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.TRADITIONAL_CHINESE);
		try {
			ListView list = loaded(Robolectric.buildActivity(MainActivity.class).setup().get());
			assertEquals(Arrays.asList("海洋 简约 免费 ", "森林 自然 300 积分", "夜晚 暗色 800 积分"), rows(list));
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void errorTextTellsNoNetworkFromLoadFailureAndTapRetries() throws Exception {
		ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
		info.metaData.putString("THEME_CHANNEL", "unknown");
		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = loaded(activity);
		TextView error = (TextView) activity.findViewById(R.id.tv_error);
		assertEquals(app.getString(R.string.ac_theme_shop_error_load_theme_network), error.getText().toString());
		assertTrue(error.isShown());

		shadowOf(cm).setActiveNetworkInfo(network);
		error.performClick();
		loaded(activity);
		assertEquals(app.getString(R.string.ac_theme_shop_error_load_theme_fail), error.getText().toString());

		info.metaData.remove("THEME_CHANNEL");
		error.performClick();
		loaded(activity);
		assertEquals(3, rows(list).size());
		assertTrue(list.isShown());
	}

	@Test
	public void myThemesListsInstalledThemesAndTapAppliesAndSettlesAPurchase() throws Exception {
		install(OCEAN, 2, "Ocean");
		install("com.example.notes", 1, "Notes");
		ThemeManager themes = ThemeManager.getInstance(app);
		themes.setCurrentTheme(OCEAN);
		pendingPurchase(OCEAN, 300);
		AdapterView<?> grid = myThemes();
		assertEquals("EasyTouch Ocean*", labels(grid));

		grid.performItemClick(grid.getChildAt(0), 0, 0);
		ShadowLooper.idleMainLooper();
		assertEquals(app.getPackageName(), themes.getCurrentTheme());
		assertEquals("EasyTouch* Ocean", labels(grid));
		assertTrue(actions().contains("com.calbevex.easytouch.evo.ACTION_THEME_CHANGED"));
		assertNotNull(themes.getPurchaseRecord(OCEAN));

		grid.performItemClick(grid.getChildAt(1), 1, 0);
		ShadowLooper.idleMainLooper();
		assertEquals(OCEAN, themes.getCurrentTheme());
		assertEquals(0, points());
		assertEquals(null, themes.getPurchaseRecord(OCEAN));
		assertTrue(themes.isPurchasedTheme(OCEAN));
		assertTrue(actions().contains("com.calbevex.evo.intent.ACTION_THEME_PURCHASE_SUCC"));
		assertEquals(app.getString(R.string.toast_theme_purchase_success, "Ocean"), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void longPressUninstallsAThemeButRefusesTheDefault() throws Exception {
		install(OCEAN, 2, "Ocean");
		AdapterView<?> grid = myThemes();
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(1), 1, 0);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, intent.getAction());
		assertEquals("package:" + OCEAN, intent.getDataString());

		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
		ShadowLooper.idleMainLooper();
		assertTrue(shows(grid.getRootView(), app.getString(R.string.toast_error_delete_default_theme)));
		assertEquals(null, shadowOf(app).getNextStartedActivity());
	}

	private AdapterView<?> myThemes() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.nav_my_theme).performClick();
		ShadowLooper.idleMainLooper();
		shadowOf(app).clearNextStartedActivities();
		return ((PullToRefreshGridView) activity.findViewById(R.id.gv_my_themes)).getRefreshableView();
	}

	/** The items' labels, the marked one with a "*". */
	private static String labels(AdapterView<?> grid) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < grid.getChildCount(); i++) {
			View item = grid.getChildAt(i);
			sb.append(i > 0 ? " " : "").append(((TextView) item.findViewById(R.id.label)).getText());
			sb.append(item.findViewById(R.id.selected).getVisibility() == View.VISIBLE ? "*" : "");
		}
		return sb.toString();
	}

	static void install(String pkg, int versionCode, String label) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionCode = versionCode;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(app().getPackageManager()).installPackage(info);
	}

	/** A purchase bought but not yet settled, and the points to pay for it. */
	static void pendingPurchase(String pkg, int coin) {
		Theme record = new Theme();
		record.setPackageName(pkg);
		record.setCoin(coin);
		ThemeManager.getInstance(app()).savePurchaseRecord(record);
		OfferLogic.getInstance(app()).awardPoints(coin, app(), new Handler());
	}

	static int points() {
		return app().getSharedPreferences("OFFER", 0).getInt("points", 0);
	}

	static List<String> actions() {
		List<String> actions = new ArrayList<String>();
		for (Intent intent : shadowOf(app()).getBroadcastIntents()) {
			actions.add(intent.getAction());
		}
		return actions;
	}

	static Application app() {
		return (Application) RuntimeEnvironment.getApplication();
	}

	static ListView loaded(Activity activity) throws Exception {
		final View progress = activity.findViewById(R.id.progress);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return progress.getVisibility() == View.GONE;
			}
		});
		return ((PullToRefreshListView) activity.findViewById(R.id.lv_themes)).getRefreshableView();
	}

	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (row.findViewById(R.id.v_name) != null) {
				rows.add(text(row, R.id.v_name) + " " + text(row, R.id.v_category) + " " + text(row, R.id.v_coin) + " " + text(row, R.id.v_unit));
			}
		}
		return rows;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Idles the main looper until the condition holds, for at most 20 s. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(condition.call());
	}
}
