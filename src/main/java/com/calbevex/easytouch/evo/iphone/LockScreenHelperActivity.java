/*
 * Presents a dialog offering to download a separate lock-screen helper app: the download button
 * opens a store page for its package and closes the screen, while cancel or a tap on the
 * background just closes it.
 */
package com.calbevex.easytouch.evo.iphone;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.calbevex.easytouch.evo.Config;
import com.calbevex.easytouch.evo.Intents;

public class LockScreenHelperActivity extends BaseActivity implements
		View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lock_screen_helper);
		findViewById(R.id.btn_download).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		findViewById(R.id.background).setOnClickListener(this);
		// The dialog gets this listener too, so a tap on it matches no case and is consumed
		// instead of reaching the background.
		findViewById(R.id.dialog).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_download:
			// On channel "gm", Google Play is opened and a toast is shown; any other channel goes
			// through the generic market intent.
			if (Config.getUmengChannel(getApplicationContext()).equals("gm")) {
				Intents.startGooglePlayIntent(getApplicationContext(),
						"com.calbevex.lockscreenhelper");
				Toast.makeText(getApplicationContext(),
						R.string.toast_select_googleplay, Toast.LENGTH_LONG)
						.show();
			} else {
				Intents.startMarketIntent(getApplicationContext(),
						"com.calbevex.lockscreenhelper");
			}
			finish();
			break;
		case R.id.btn_cancel:
		case R.id.background:
			finish();
			break;
		}
	}

}
