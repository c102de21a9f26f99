/*
 * Tests ThemeDetailActivity against the local theme server started before each test, covering the
 * details shown, when buying is refused, the free download through DownloadService, and how the
 * button follows purchase and install state. detail finds the theme by package name in
 * ThemeManager's list and builds the activity with that Theme as the "theme" extra, clearing
 * started services so later checks see only what the page starts. buyRefused taps buy and returns
 * true only when the given message is shown and no service was started.
 */
package com.calbevex.easytouch.evo.iphone;

import static com.calbevex.easytouch.evo.iphone.ThemeShopTest.OCEAN;
import static com.calbevex.easytouch.evo.iphone.ThemeShopTest.actions;
import static com.calbevex.easytouch.evo.iphone.ThemeShopTest.install;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.calbevex.common.download.DownloadService;
import com.calbevex.common.download.DownloadServiceTest;
import com.calbevex.easytouch.evo.AppTest;
import com.calbevex.easytouch.evo.Config;
import com.calbevex.easytouch.evo.bean.Theme;
import com.calbevex.easytouch.evo.manager.ThemeManager;
import com.calbevex.easytouch.evo.manager.ad.OfferLogic;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

public class ThemeDetailActivityTest extends AppTest {

	@Before
	public void server() throws Exception {
		startThemeServer();
	}

	private ActivityController<ThemeDetailActivity> detail(String pkg) {
		shadowOf(app).clearStartedServices();
		for (Theme theme : ThemeManager.getInstance(app).queryThemes(app)) {
			if (theme.getPackageName().equals(pkg)) {
				return Robolectric.buildActivity(ThemeDetailActivity.class,
						new Intent(app, ThemeDetailActivity.class).putExtra("theme", theme));
			}
		}
		// Fails with the package name when the theme is missing from the list.
		throw new AssertionError(pkg);
	}

	private static String text(ThemeDetailActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private boolean buyRefused(ThemeDetailActivity activity, int message) {
		activity.findViewById(R.id.btn_buy).performClick();
		ShadowLooper.idleMainLooper();
		return shows(activity.getWindow().getDecorView(), app.getString(message))
				&& shadowOf(app).getNextStartedService() == null;
	}

	@Test
	public void showsThemeAndMyPointsAndRefusesAPaidThemeWithTooFewPoints() {
		ThemeDetailActivity activity = detail("com.calbevex.evo.theme.forest").setup().get();
		// Forest costs 300 points while the user has 0, so the button still reads Buy.
		assertEquals("Forest Nature 300 points 0 Buy", text(activity, R.id.v_name) + " " + text(activity, R.id.v_category)
				+ " " + text(activity, R.id.v_coin) + " " + text(activity, R.id.v_unit) + " "
				+ text(activity, R.id.v_my_coin) + " " + text(activity, R.id.btn_buy));
		assertTrue(buyRefused(activity, R.string.toast_error_coins_not_enough));
		// A refused buy leaves no purchase record.
		assertNull(ThemeManager.getInstance(app).getPurchaseRecord("com.calbevex.evo.theme.forest"));

		activity.findViewById(R.id.btn_offer).performClick();
		// With no offers available, the offer button only logs a message.
		assertEquals("no offers available", ShadowLog.getLogsForTag("OfferLogic").get(0).msg);
		activity.findViewById(R.id.btn_close).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void buyIsRefusedWhilePointsLoadOrAfterTheyFailed() {
		OfferLogic.getInstance(app).awardPoints(300, app, new Handler());
		// Created without idling the looper, so the points query has not answered yet and the page
		// is still loading.
		ThemeDetailActivity activity = detail("com.calbevex.evo.theme.forest").create().start().resume().get();
		assertEquals(app.getString(R.string.ac_theme_detail_my_coins_loading), text(activity, R.id.v_my_coin));
		assertTrue(buyRefused(activity, R.string.toast_error_coins_loading));
		// Removes the loading message so the next check sees only the new one.
		Crouton.cancelAllCroutons();

		Handler handler = ReflectionHelpers.getField(activity, "handler");
		// Sending -10 to the activity's handler puts the page into its failed-load state, as the
		// text check below shows.
		handler.sendEmptyMessage(-10);
		ShadowLooper.idleMainLooper();
		assertEquals(app.getString(R.string.ac_theme_detail_my_coins_fail), text(activity, R.id.v_my_coin));
		assertTrue(buyRefused(activity, R.string.toast_error_coins_loading_fail));
	}

	@Test
	public void freeThemeDownloadsThroughDownloadServiceWithProgressAndTheInstallerOpens() throws Exception {
		ThemeDetailActivity activity = detail(OCEAN).setup().get();
		activity.findViewById(R.id.btn_buy).performClick();
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(DownloadService.class.getName(), intent.getComponent().getClassName());
		// Runs the download described by the intent through the shared DownloadService test
		// helper.
		DownloadServiceTest.download(intent);

		File apk = new File(Config.getExternalStorageDir(), OCEAN + ".apk");
		// The saved APK must match the file served by the local theme server byte for byte.
		assertArrayEquals(Files.readAllBytes(new File("stubs/themeserver/files/ocean.apk").toPath()), Files.readAllBytes(apk.toPath()));
		// The button ends at 100 percent progress.
		assertEquals(app.getString(R.string.ac_theme_detail_downloading_progress, "100"), text(activity, R.id.btn_buy));
		// The download sends its start, progress and success broadcasts in that order.
		assertEquals(Arrays.asList("com.calbevex.evo.intent.ACTION_THEME_DOWNLOAD_START",
				"com.calbevex.evo.intent.ACTION_THEME_PROGRESS", "com.calbevex.evo.intent.ACTION_THEME_DOWNLOAD_SUCC"), actions());
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(apk.getPath(), install.getData().getPath());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void buttonFollowsTheInstalledVersionAndThePurchasedList() {
		ThemeManager themes = ThemeManager.getInstance(app);
		// Entries that share only a prefix with OCEAN do not count as buying it, so the button
		// still reads Buy.
		themes.savePurchasedTheme(OCEAN + ".old");
		themes.savePurchasedTheme("com.calbevex.evo.theme");
		ActivityController<ThemeDetailActivity> controller = detail(OCEAN).setup();
		ThemeDetailActivity activity = controller.get();
		assertEquals("Buy", text(activity, R.id.btn_buy));

		themes.savePurchasedTheme(OCEAN);
		themes.savePurchasedTheme("com.calbevex.evo.theme.forest");
		// After the theme is marked as purchased, reloading shows Download with Bought in place of
		// the price, and the button starts a download.
		controller.pause().resume();
		assertEquals("Download Bought", text(activity, R.id.btn_buy) + " " + text(activity, R.id.v_coin));
		activity.findViewById(R.id.btn_buy).performClick();
		assertEquals(DownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		// An installed version 1 turns the button into an enabled Update.
		install(OCEAN, 1, "Ocean");
		controller.pause().resume();
		assertEquals("Update", text(activity, R.id.btn_buy));
		assertTrue(activity.findViewById(R.id.btn_buy).isEnabled());

		// Installing version 2 makes the page show Installed, disables the button, and hides the
		// unit label.
		install(OCEAN, 2, "Ocean");
		controller.pause().resume();
		assertEquals("Installed", text(activity, R.id.btn_buy));
		assertFalse(activity.findViewById(R.id.btn_buy).isEnabled());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.v_unit).getVisibility());
	}
}
