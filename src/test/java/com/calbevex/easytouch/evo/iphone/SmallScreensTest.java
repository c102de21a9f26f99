/*
 * Drives several small screens under Robolectric, one per test, and checks the intents, toasts,
 * stored points and window attributes each produces. These screens are the favourite-app shortcut
 * on the floating panel, the lock-screen helper download prompt, the points award screen and the
 * brightness update screen. The favourite test registers a fake launcher app with the shadow
 * package manager so the app picker has an entry to choose.
 */
package com.calbevex.easytouch.evo.iphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbevex.easytouch.evo.AppTest;
import com.calbevex.easytouch.evo.bean.Item;
import com.calbevex.easytouch.evo.manager.ad.OfferLogic;
import com.calbevex.easytouch.evo.ui.FloatingPanel;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class SmallScreensTest extends AppTest {

	@Test
	public void emptyFavouriteShortcutPicksAnAppThatThenShowsAndStarts() throws Exception {
		// Registers a "Notes" activity with a launcher intent filter so the app picker lists it.
		ActivityInfo info = new ActivityInfo();
		info.applicationInfo = new ApplicationInfo();
		info.packageName = info.applicationInfo.packageName = "org.example.notes";
		info.name = "org.example.notes.Main";
		info.nonLocalizedLabel = "Notes";
		shadowOf(app.getPackageManager()).addOrUpdateActivity(info);
		ComponentName notes = new ComponentName(info.packageName, info.name);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(notes, launcher);
		MainService service = startMainService().get();
		FloatingPanel panel = (FloatingPanel) SettingFragmentTest.field(service, "floatingPanel");
		// The third item of panel 1003 is the favourite shortcut used throughout this test.
		Item shortcut = panel.getPanel(1003).items.get(2);
		TextView label = (TextView) shortcut.view.findViewById(R.id.label);

		shortcut.view.performClick();
		Intent pick = shadowOf(app).getNextStartedActivity();
		assertEquals(SelectFavorActivity.class.getName(), pick.getComponent().getClassName());
		// The picker receives the shortcut's item id so it knows which item to fill.
		assertEquals(shortcut.id, pick.getIntExtra("item_id", 0));
		Activity picker = Robolectric.buildActivity(SelectFavorActivity.class, pick).setup().get();
		GridView apps = (GridView) picker.findViewById(R.id.gv_apps);
		int found = 0;
		// Builds each grid cell through the adapter and stops at the one labelled Notes.
		while (!"Notes".equals(((TextView) apps.getAdapter().getView(found, null, apps).findViewById(R.id.label)).getText())) {
			found++;
		}
		apps.performItemClick(null, found, 0);
		assertTrue(picker.isFinishing());
		// Lets the panel apply the choice before its label and icon are checked.
		ShadowLooper.idleMainLooper();
		assertEquals("Notes", label.getText());
		assertEquals(app.getPackageManager().getActivityIcon(notes).getClass(),
				((ImageView) shortcut.view.findViewById(R.id.icon)).getDrawable().getClass());
		assertEquals(View.VISIBLE, panel.getWindow().getVisibility());

		// Once filled, a tap starts the chosen app and a long press reopens the picker to change
		// it.
		shortcut.view.performClick();
		assertEquals(notes, shadowOf(app).getNextStartedActivity().getComponent());
		shortcut.view.performLongClick();
		assertEquals(SelectFavorActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void lockScreenHelperOffersGooglePlayForChannelGmAndClosesOnCancelOrBackground() {
		Activity helper = Robolectric.buildActivity(LockScreenHelperActivity.class).setup().get();
		// The download button opens a market details link aimed at the com.android.vending package
		// and shows a toast about it.
		helper.findViewById(R.id.btn_download).performClick();
		Intent store = shadowOf(app).getNextStartedActivity();
		assertEquals("market://details?id=com.calbevex.lockscreenhelper", store.getDataString());
		assertEquals("com.android.vending", store.getPackage());
		assertEquals(app.getString(R.string.toast_select_googleplay), ShadowToast.getTextOfLatestToast());
		assertTrue(helper.isFinishing());

		helper = Robolectric.buildActivity(LockScreenHelperActivity.class).setup().get();
		// Tapping the dialog itself does not close the helper, but tapping the background around
		// it does.
		helper.findViewById(R.id.dialog).performClick();
		assertFalse(helper.isFinishing());
		helper.findViewById(R.id.background).performClick();
		assertTrue(helper.isFinishing());
		helper = Robolectric.buildActivity(LockScreenHelperActivity.class).setup().get();
		// Cancel closes the helper without starting anything.
		helper.findViewById(R.id.btn_cancel).performClick();
		assertTrue(helper.isFinishing());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void lockScreenHelperOpensAnyMarketForAnotherChannel() throws Exception {
		// Changes the UMENG_CHANNEL meta-data of the app to "gp" before the helper reads it.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
				.putString("UMENG_CHANNEL", "gp");
		Activity helper = Robolectric.buildActivity(LockScreenHelperActivity.class).setup().get();
		helper.findViewById(R.id.btn_download).performClick();
		Intent store = shadowOf(app).getNextStartedActivity();
		assertEquals("market://details?id=com.calbevex.lockscreenhelper", store.getDataString());
		// With this channel, the intent names no package, so any app that handles market links may
		// take it, and no toast is shown.
		assertNull(store.getPackage());
		assertNull(ShadowToast.getLatestToast());
		assertTrue(helper.isFinishing());
	}

	@Test
	public void awardPointsActivityAdds1000Points() {
		Robolectric.buildActivity(AwardPointsActivity.class).setup();
		// Starts at -1 so a handler that is never called fails the check.
		final int[] points = {-1};
		OfferLogic.getInstance(app).getPoints(app, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				// getPoints reports the total in the "points" entry of the message data.
				points[0] = msg.getData().getInt("points");
			}
		});
		// Delivers the handler message before the value is checked.
		ShadowLooper.idleMainLooper();
		assertEquals(1000, points[0]);
	}

	@Test
	public void screenBrightUpdateAppliesTheStoredBrightnessAndCloses() {
		// 51 out of the 255 maximum gives the window brightness 51/255 = 0.2.
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 51);
		Activity activity = Robolectric.buildActivity(ScreenBrightUpdateActivity.class).setup().get();
		assertEquals(0.2f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
		// Idles 10 ms of looper time so a delayed finish can run.
		ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
		assertTrue(activity.isFinishing());
	}
}
