/*
 * Smoke run of the whole app under Robolectric with native graphics, ending in two PNG captures.
 * Control passes from the launcher activity to MainService. The service's floating windows are
 * then read back from the window manager, tapped, and drawn over the activity's screen.
 */
package com.calbevex.easytouch.evo;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.calbevex.easytouch.evo.bean.Theme;
import com.calbevex.easytouch.evo.iphone.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start of the program: Robolectric plays Android. It starts the theme server stand-in, lets
 * Robolectric create the Application from the manifest, launches the launcher activity, starts the
 * service that the app asks for, waits for the theme shop's list, taps the floating button, and
 * saves what the screen shows under target/screens/. Run it with: mvn -B test -Dtest=AppStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

	@Test
	public void start() throws Exception {
		startThemeServer();
		// The launcher activity is found through the package manager from the manifest's
		// MAIN/LAUNCHER filter, not named, and is then set as the intent's explicit component.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
		launcher.setClassName(app, info.activityInfo.name);
		Activity activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher).setup().get();
		startMainService();

		ListView list = (ListView) activity.findViewById(R.id.lv_themes).findViewById(android.R.id.list);
		List<String> names = new ArrayList<String>();
		// Polls at most 100 times with 100 ms of looper time each, so for up to 10 s, until the
		// list holds a Theme; rows of other types are skipped.
		for (int i = 0; i < 100 && names.isEmpty(); i++) {
			idle(100);
			for (int p = 0; p < list.getCount(); p++) {
				Object item = list.getItemAtPosition(p);
				if (item instanceof Theme) {
					names.add(((Theme) item).getName());
				}
			}
		}
		assertTrue("the theme shop loaded no themes", !names.isEmpty());
		idle(4000);
		System.out.println("Themes shown: " + names);
		View screen = activity.getWindow().getDecorView();
		List<View> windows = windows();
		// The activity's decor view is itself among the window manager's views; removing it keeps
		// it from being drawn a second time over itself.
		windows.remove(screen);
		System.out.println("Screen with the floating button: " + savePng(screen, "start_main_screen", windows.toArray(new View[0])));

		for (View window : windows) {
			// Every ImageButton window is tapped; the other windows are only drawn.
			if (window instanceof ImageButton) {
				tap(window);
			}
		}
		idle(1000);
		System.out.println("Screen with the main panel: " + savePng(screen, "start_main_panel", windows.toArray(new View[0])));
	}
}
