/*
 * Shows one theme, passed in as the "theme" extra, and drives its purchase. The user's coin
 * balance is fetched asynchronously through OfferLogic into the handler, and the theme's status is
 * recomputed from the installed package and purchase history on each resume. The buy button then
 * either starts a download or is disabled. Buying only writes a purchase record and starts
 * DownloadService; coins are spent by ThemeBroadcastReceiver when the downloaded theme reports
 * installation. A registered receiver shows download progress on the button and reloads the
 * balance after a purchase completes.
 */
package com.calbevex.easytouch.evo.iphone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbevex.common.download.DownloadService;
import com.calbevex.common.download.utils.NetworkUtils;
import com.calbevex.easytouch.evo.Config;
import com.calbevex.easytouch.evo.bean.Theme;
import com.calbevex.easytouch.evo.manager.ThemeManager;
import com.calbevex.easytouch.evo.manager.ad.OfferLogic;
import com.calbevex.easytouch.evo.utils.ImageLoaderFactory;
import com.calbevex.easytouch.evo.utils.StorageUtils;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

public class ThemeDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView ivIcon;
	private TextView tvCategory;
	private TextView tvName;
	private TextView tvCoin;
	private TextView tvMyCoins;
	private TextView btnBuy;

	private Theme theme;

	/**
	 * Last reported coin balance, or -1 while a query is in flight and -2 after a failed query;
	 * onClick rejects a paid purchase in either sentinel state.
	 */
	private int points;
	/**
	 * Receives OfferLogic results on the main thread: what 10 delivers the balance as a Number
	 * under "points", what -10 reports a failed query.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case -10:
				points = -2;
				tvMyCoins.setText(R.string.ac_theme_detail_my_coins_fail);
				tvMyCoins.setTextColor(getResources().getColor(
						R.color.ac_text_theme_detail_coin_red));
				break;
			case 10:
				Number n = (Number) msg.getData().get("points");
				int newPoints = n.intValue();
				points = newPoints;
				tvMyCoins.setText(String.valueOf(newPoints));
				// Green when the balance covers the price, for example 120 points against a
				// 100-coin theme; red for 80 points against the same theme.
				if (newPoints >= theme.coin) {
					tvMyCoins.setTextColor(getResources().getColor(
							R.color.ac_text_theme_detail_coin_green));
				} else {
					tvMyCoins.setTextColor(getResources().getColor(
							R.color.ac_text_theme_detail_coin_red));
				}
				break;
			}
		}

	};

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.calbevex.evo.intent.ACTION_THEME_PROGRESS".equals(action)) {
				Theme theme = (Theme) intent.getSerializableExtra("theme");
				// Progress broadcasts arrive for whichever theme is downloading, so only those
				// whose package matches the displayed theme update the button.
				if (ThemeDetailActivity.this.theme != null
						&& ThemeDetailActivity.this.theme.getPackageName()
								.equals(theme.getPackageName())) {
					int progress = intent.getIntExtra("progress", 0);
					btnBuy.setText(context.getString(
							R.string.ac_theme_detail_downloading_progress,
							String.valueOf(progress)));
				}
			} else if ("com.calbevex.evo.intent.ACTION_THEME_PURCHASE_SUCC".equals(action)) {
				// Once ThemeBroadcastReceiver has spent the coins and sent this broadcast, the
				// balance is queried again one second later rather than immediately.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						updateCoins();
					}
				}, 1000);
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_theme_detail);

		initUI();

		IntentFilter filter = new IntentFilter("com.calbevex.evo.intent.ACTION_THEME_PROGRESS");
		filter.addAction("com.calbevex.evo.intent.ACTION_THEME_PURCHASE_SUCC");
		// The receiver stays registered from onCreate until onDestroy, so progress keeps updating
		// the button while the activity is paused.
		registerReceiver(broadcastReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
	}

	private void initUI() {
		// Every view set up below reads this theme, so the caller must supply it, as
		// ThemeShopFragment does.
		theme = (Theme) getIntent().getSerializableExtra("theme");

		ivIcon = (ImageView) findViewById(R.id.v_icon);
		tvCategory = (TextView) findViewById(R.id.v_category);
		tvName = (TextView) findViewById(R.id.v_name);
		tvCoin = (TextView) findViewById(R.id.v_coin);
		TextView tvUnit = (TextView) findViewById(R.id.v_unit);
		tvMyCoins = (TextView) findViewById(R.id.v_my_coin);

		ImageLoaderFactory.getInstance(getApplicationContext()).displayImage(
				theme.getIconUrl(), ivIcon,
				ImageLoaderFactory.getDefaultDisplayImageOptions());
		tvCategory.setText(theme.getCategory());
		tvName.setText(theme.getName());
		tvCoin.setText(theme.getCoinStr());
		tvUnit.setText(theme.getUnit());
		findViewById(R.id.btn_offer).setOnClickListener(this);
		btnBuy = (TextView) findViewById(R.id.btn_buy);
		btnBuy.setOnClickListener(this);
		findViewById(R.id.btn_close).setOnClickListener(this);
	}

	private void updateCoins() {
		// Marking the balance as loading makes any buy click before the answer arrives show the
		// loading alert.
		points = -1;
		tvMyCoins.setText(R.string.ac_theme_detail_my_coins_loading);
		tvMyCoins.setTextColor(getResources().getColor(R.color.black));
		OfferLogic.getInstance(getApplicationContext()).getPoints(
				getApplicationContext(), handler);
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateCoins();
		// 重置主题的状态
		updateThemeStatus();
		// Each status sets the button label and whether it is enabled; the three owned states also
		// replace the price with the bought label and hide the unit.
		switch (theme.getStatus()) {
		case Theme.STATUS_UN_BUY:
			btnBuy.setText(R.string.ac_theme_detail_status_buy);
			btnBuy.setEnabled(true);
			break;
		case Theme.STATUS_BOUGHT:
			btnBuy.setText(R.string.ac_theme_detail_status_download);
			btnBuy.setEnabled(true);
			tvCoin.setTextColor(getResources().getColor(
					R.color.ac_text_theme_detail_coin_green));
			tvCoin.setText(R.string.ac_theme_detail_bought);
			findViewById(R.id.v_unit).setVisibility(View.INVISIBLE);
			break;
		case Theme.STATUS_INSTALLED:
			btnBuy.setText(R.string.ac_theme_detail_status_intalled);
			btnBuy.setEnabled(false);
			tvCoin.setTextColor(getResources().getColor(
					R.color.ac_text_theme_detail_coin_green));
			tvCoin.setText(R.string.ac_theme_detail_bought);
			findViewById(R.id.v_unit).setVisibility(View.INVISIBLE);
			break;
		case Theme.STATUS_UPDATE:
			btnBuy.setText(R.string.ac_theme_detail_status_update);
			btnBuy.setEnabled(true);
			tvCoin.setTextColor(getResources().getColor(
					R.color.ac_text_theme_detail_coin_green));
			tvCoin.setText(R.string.ac_theme_detail_bought);
			findViewById(R.id.v_unit).setVisibility(View.INVISIBLE);
			break;
		}
	}

	private void updateThemeStatus() {
		PackageInfo packageInfo = null;
		try {
			packageInfo = getPackageManager().getPackageInfo(
					theme.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// An installed versionCode at or above the catalog's means installed, and a lower one
		// means an update is available; for example, installed 3 against catalog 4 gives
		// STATUS_UPDATE.
		if (packageInfo != null) {
			//如果主题已安装
			if (packageInfo.versionCode >= theme.versionCode) {
				theme.status = Theme.STATUS_INSTALLED;
			} else {
				theme.status = Theme.STATUS_UPDATE;
			}
		} else {
			//还没安装，如果在已购买的记录里
			if (ThemeManager.getInstance(getApplicationContext())
					.isPurchasedTheme(theme.getPackageName())) {
				theme.status = Theme.STATUS_BOUGHT;
			} else {
				//还没安装且没购买
				theme.status = Theme.STATUS_UN_BUY;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_close:
			finish();
			break;
		case R.id.btn_offer:
			OfferLogic.getInstance(getApplicationContext()).showOffer(
					getApplicationContext(), handler);
			break;
		case R.id.btn_buy:
			switch (theme.getStatus()) {
			case Theme.STATUS_UN_BUY:
				// Free themes (coin 0 or less) skip every balance check; a 50-coin theme is
				// refused with 30 points and proceeds with 80.
				if (theme.coin > 0) {
					if (points == -1) {
						Crouton.makeText(this,
								R.string.toast_error_coins_loading, Style.ALERT)
								.show();
						return;
					} else if (points == -2) {
						Crouton.makeText(this,
								R.string.toast_error_coins_loading_fail,
								Style.ALERT).show();
						return;
					} else if (points < theme.coin) {
						Crouton.makeText(this,
								R.string.toast_error_coins_not_enough,
								Style.ALERT).show();
						return;
					}

				}

				// ThemeBroadcastReceiver later settles this record by spending the theme's coins
				// on install; nothing is deducted here.
				ThemeManager.getInstance(getApplicationContext())
						.savePurchaseRecord(theme);
				beginDownload(theme);
				Crouton.makeText(this,
						getString(R.string.toast_theme_download_begin, theme.getName()),
						Style.INFO).show();
				btnBuy.setText(R.string.ac_theme_detail_status_downloading);
				break;
			// Already owned or outdated themes download again with no balance check and no new
			// purchase record.
			case Theme.STATUS_BOUGHT:
			case Theme.STATUS_UPDATE:
				beginDownload(theme);
				Crouton.makeText(this,
						getString(R.string.toast_theme_download_begin, theme.getName()),
						Style.INFO).show();
			}
			break;
		}
	}

	/**
	 * Builds four package-restricted callback broadcasts carrying the theme, which DownloadService
	 * sends on start, success, failure and progress. ThemeBroadcastReceiver handles success and
	 * failure, and this activity's receiver handles progress.
	 */
	private void beginDownload(Theme theme) {
		if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			Crouton.makeText(this,
					R.string.toast_error_network_not_available, Style.ALERT).show();
			return;
		}
		// The download is refused when StorageUtils reports a free size below 3.
		if (StorageUtils.getExternalStorageFreeSize() < 3) {
			Crouton.makeText(this, R.string.toast_storage_space_not_enought,
					Style.ALERT).show();
			return;
		}
		Intent onStartIntent = new Intent("com.calbevex.evo.intent.ACTION_THEME_DOWNLOAD_START");
		onStartIntent.putExtra("theme", theme);
		onStartIntent.setPackage(getPackageName());

		Intent onFinishedIntent = new Intent("com.calbevex.evo.intent.ACTION_THEME_DOWNLOAD_SUCC");
		onFinishedIntent.putExtra("theme", theme);
		onFinishedIntent.setPackage(getPackageName());

		Intent onErrorIntent = new Intent("com.calbevex.evo.intent.ACTION_THEME_DOWNLOAD_FAIL");
		onErrorIntent.putExtra("theme", theme);
		onErrorIntent.setPackage(getPackageName());

		Intent onProgressIntent = new Intent("com.calbevex.evo.intent.ACTION_THEME_PROGRESS");
		onProgressIntent.putExtra("theme", theme);
		onProgressIntent.setPackage(getPackageName());

		// ThemeBroadcastReceiver builds the same path when it starts the installer on success.
		String filePath = Config.getExternalStorageDir() + "/"
				+ theme.packageName + ".apk";

		Intent downloadIntent = DownloadService.buileIntent(
				getApplicationContext(), theme.getApkUrl(), filePath, null, DownloadService.INTENT_TYPE_BROADCAST,
				onStartIntent, DownloadService.INTENT_TYPE_BROADCAST,
				onFinishedIntent, DownloadService.INTENT_TYPE_BROADCAST,
				onErrorIntent, DownloadService.INTENT_TYPE_BROADCAST,
				onProgressIntent);

		startService(downloadIntent);
	}
}
