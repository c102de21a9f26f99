/*
 * Sends theme install and download broadcasts to the app and checks how the receiver responds:
 * applying and paying for an installed theme, or opening the installer or the APK link. The
 * fixtures OCEAN, install, pendingPurchase, points and actions come from ThemeShopTest.
 * installSucc records a pending 300-point purchase and clears earlier broadcasts, so actions lists
 * only what follows the install-success broadcast.
 */
package com.calbevex.easytouch.evo.iphone;

import static com.calbevex.easytouch.evo.iphone.ThemeShopTest.OCEAN;
import static com.calbevex.easytouch.evo.iphone.ThemeShopTest.actions;
import static com.calbevex.easytouch.evo.iphone.ThemeShopTest.install;
import static com.calbevex.easytouch.evo.iphone.ThemeShopTest.pendingPurchase;
import static com.calbevex.easytouch.evo.iphone.ThemeShopTest.points;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calbevex.easytouch.evo.AppTest;
import com.calbevex.easytouch.evo.Config;
import com.calbevex.easytouch.evo.bean.Theme;
import com.calbevex.easytouch.evo.manager.ThemeManager;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class ThemeBroadcastReceiverTest extends AppTest {

	private void installSucc() {
		pendingPurchase(OCEAN, 300);
		shadowOf(app).clearBroadcastIntents();
		app.sendBroadcast(new Intent("com.calbevex.evo.intent.ACTION_THEME_INSTALL_SUCC").putExtra("package_name", OCEAN));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void installSuccessAppliesTheThemeAndSettlesThePendingPurchase() {
		// Makes the package appear installed at version 2 with the label Ocean, which the receiver
		// needs before it applies the theme.
		install(OCEAN, 2, "Ocean");
		installSucc();
		ThemeManager themes = ThemeManager.getInstance(app);
		assertEquals(OCEAN, themes.getCurrentTheme());
		// The install-success broadcast is followed, in order, by a theme-changed broadcast and a
		// purchase-success broadcast.
		assertEquals(Arrays.asList("com.calbevex.evo.intent.ACTION_THEME_INSTALL_SUCC",
				"com.calbevex.easytouch.evo.ACTION_THEME_CHANGED", "com.calbevex.evo.intent.ACTION_THEME_PURCHASE_SUCC"), actions());
		assertEquals(OCEAN, shadowOf(app).getBroadcastIntents().get(2).getStringExtra("package_name"));
		// The 300 pending points are spent, leaving 0.
		assertEquals(0, points());
		// Settling removes the pending record and adds the theme to the purchased list.
		assertNull(themes.getPurchaseRecord(OCEAN));
		assertTrue(themes.isPurchasedTheme(OCEAN));
		assertEquals(app.getString(R.string.toast_theme_purchase_success, "Ocean"), ShadowToast.getTextOfLatestToast());
		// The purchase is also logged as a buytheme event under the MobclickAgent tag.
		assertEquals("onEvent buytheme {gm=" + OCEAN + "}", ShadowLog.getLogsForTag("MobclickAgent").get(0).msg);
	}

	@Test
	public void installSuccessOfAPackageNotInstalledIsIgnored() {
		installSucc();
		// Without an installed package, no theme is applied, only the sent broadcast is recorded,
		// and the points and pending record stay untouched.
		assertEquals("", ThemeManager.getInstance(app).getCurrentTheme());
		assertEquals(1, actions().size());
		assertEquals(300, points());
		assertNotNull(ThemeManager.getInstance(app).getPurchaseRecord(OCEAN));
	}

	@Test
	public void downloadSuccessOpensTheInstallerAndFailureOpensTheApkUrl() {
		Theme theme = new Theme();
		theme.setPackageName(OCEAN);
		theme.setApkUrl("http://service-api.example/files/ocean.apk");
		app.sendBroadcast(new Intent("com.calbevex.evo.intent.ACTION_THEME_DOWNLOAD_SUCC").putExtra("theme", theme));
		ShadowLooper.idleMainLooper();
		Intent install = shadowOf(app).getNextStartedActivity();
		// A successful download opens the installer for the APK saved as the package name plus
		// ".apk" in the external storage directory.
		assertEquals("file://" + Config.getExternalStorageDir() + "/" + OCEAN + ".apk application/vnd.android.package-archive",
				install.getDataString() + " " + install.getType());
		app.sendBroadcast(new Intent("com.calbevex.evo.intent.ACTION_THEME_DOWNLOAD_FAIL").putExtra("theme", theme));
		ShadowLooper.idleMainLooper();
		Intent url = shadowOf(app).getNextStartedActivity();
		// A failed download instead opens the theme's APK URL for viewing.
		assertEquals(Intent.ACTION_VIEW + " " + theme.getApkUrl(), url.getAction() + " " + url.getDataString());
	}
}
