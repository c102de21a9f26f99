/*
 * Lists the theme catalog in a pull-to-refresh list whose pull labels and drawable are blanked.
 * The catalog is queried on a background thread and posted back to the main thread. A null or
 * empty result shows an error panel whose text depends on network availability, and tapping that
 * text retries. Whenever the fragment resumes or becomes visible again, each loaded theme's status
 * is recomputed from installed packages and purchase history. Tapping a row opens
 * ThemeDetailActivity with the Theme as its "theme" extra.
 */
package com.calbevex.easytouch.evo.iphone;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calbevex.common.download.utils.NetworkUtils;
import com.calbevex.easytouch.evo.bean.Theme;
import com.calbevex.easytouch.evo.manager.ThemeManager;
import com.calbevex.easytouch.evo.ui.BaseAdatperImpl;
import com.calbevex.easytouch.evo.utils.ImageLoaderFactory;

import java.util.ArrayList;
import java.util.List;

public class ThemeShopFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private PullToRefreshListView ptrListViewThemes;
	private Adapter adapter;

	/**
	 * Posts the background query result back to the thread that created the fragment, where the
	 * views are touched.
	 */
	private Handler handler = new Handler();

	@Override
	protected int getContentView() {
		return R.layout.fragment_theme_shop;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
	}

	@Override
	protected void initUI() {
		ptrListViewThemes = (PullToRefreshListView) contentView
				.findViewById(R.id.lv_themes);
		ptrListViewThemes.setOnItemClickListener(this);
		// 去掉下拉样式
		ILoadingLayout loadingLayoutProxy = ptrListViewThemes
				.getLoadingLayoutProxy();

		loadingLayoutProxy.setLastUpdatedLabel("");
		loadingLayoutProxy.setLoadingDrawable(null);
		loadingLayoutProxy.setPullLabel("");
		loadingLayoutProxy.setRefreshingLabel("");
		loadingLayoutProxy.setReleaseLabel("");

		contentView.findViewById(R.id.tv_error).setOnClickListener(this);
	}

	public void initData() {
		// The spinner stays visible and the error panel hidden until the query result is posted
		// back.
		final View pb = contentView.findViewById(R.id.progress);
		pb.setVisibility(View.VISIBLE);
		contentView.findViewById(R.id.error).setVisibility(View.GONE);
		new Thread() {

			@Override
			public void run() {
				// The query runs on a plain thread; only the posted Runnable touches views.
				final ArrayList<Theme> themes = ThemeManager.getInstance(
						getApplicationContext()).queryThemes(
						getApplicationContext());
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (themes == null || themes.isEmpty()) {
							TextView tvError = (TextView) contentView
									.findViewById(R.id.tv_error);
							if (NetworkUtils
									.isNetworkAvailable(getApplicationContext())) {
								tvError.setText(R.string.ac_theme_shop_error_load_theme_fail);
							} else {
								tvError.setText(R.string.ac_theme_shop_error_load_theme_network);
							}
							contentView.findViewById(R.id.error).setVisibility(
									View.VISIBLE);
							ptrListViewThemes.setVisibility(View.GONE);
						} else {
							// The first successful load creates and attaches the adapter; later
							// retries swap its list and notify it instead of attaching a new
							// adapter.
							if (adapter == null) {
								adapter = new Adapter(themes);
								ptrListViewThemes.setAdapter(adapter);
							} else {
								adapter.setList(themes);
								adapter.notifyDataSetChanged();
							}
							contentView.findViewById(R.id.error).setVisibility(
									View.GONE);
							ptrListViewThemes.setVisibility(View.VISIBLE);
						}
						// The spinner is hidden after both outcomes.
						pb.setVisibility(View.GONE);
					}

				});
			}

		}.start();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Until the first load succeeds the adapter is null and nothing is refreshed.
		if (adapter != null) {
			List<Theme> themes = adapter.getList();
			if (themes != null && !themes.isEmpty()) {
				updateThemeStatus(themes);
			}
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Refreshes only on becoming visible, which covers show/hide switching where onResume does
		// not run.
		if (!hidden && adapter != null) {
			List<Theme> themes = adapter.getList();
			if (themes != null && !themes.isEmpty()) {
				updateThemeStatus(themes);
			}
		}
	}

	/**
	 * Applies the same status rules as ThemeDetailActivity.updateThemeStatus, writing the result
	 * into each Theme object in the adapter's list in place.
	 */
	private void updateThemeStatus(List<Theme> themes) {
		PackageManager pm = getApplicationContext().getPackageManager();
		for (Theme theme : themes) {
			PackageInfo packageInfo = null;
			try {
				packageInfo = pm.getPackageInfo(theme.getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			if (packageInfo != null) {
				if (packageInfo.versionCode >= theme.versionCode) {
					theme.status = Theme.STATUS_INSTALLED;
				} else {
					theme.status = Theme.STATUS_UPDATE;
				}
			} else {
				// 还没安装，如果在已购买的记录里
				if (ThemeManager.getInstance(getApplicationContext())
						.isPurchasedTheme(theme.getPackageName())) {
					theme.status = Theme.STATUS_BOUGHT;
				} else {
					// 还没安装且没购买
					theme.status = Theme.STATUS_UN_BUY;
				}
			}
		}
	}

	@Override
	protected String getFragmentTitle(Context context) {
		return context.getString(R.string.ac_theme_shop_title);
	}

	public static String getFragmentTag() {
		// The fully qualified class name serves as a unique fragment tag.
		return ThemeShopFragment.class.getName();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Theme theme = (Theme) parent.getItemAtPosition(position);
		// ThemeDetailActivity builds its whole screen from the "theme" extra, so it must always be
		// set.
		Intent intent = new Intent(getApplicationContext(),
				ThemeDetailActivity.class);
		intent.putExtra("theme", theme);
		startActivity(intent);
	}

	/**
	 * Wraps the Theme list; initData and the status refreshes reach the items through
	 * BaseAdatperImpl's getList and setList.
	 */
	private class Adapter extends BaseAdatperImpl<Theme> {

		public Adapter(List<Theme> list) {
			super(list);
		}

		@Override
		public long getItemId(int position) {
			return R.layout.item_theme_shop;
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			Theme theme = getItem(position);
			ViewHolder vh = (ViewHolder) convertView.getTag();
			if (vh == null) {
				vh = new ViewHolder();
				vh.ivIcon = (ImageView) convertView.findViewById(R.id.v_icon);
				vh.tvCategory = (TextView) convertView
						.findViewById(R.id.v_category);
				vh.tvName = (TextView) convertView.findViewById(R.id.v_name);
				vh.tvCoin = (TextView) convertView.findViewById(R.id.v_coin);
				vh.tvUnit = (TextView) convertView.findViewById(R.id.v_unit);
			}
			// Every bind resets the icon, texts and price, so a recycled row never shows a
			// previous theme's values.
			ImageLoaderFactory.getInstance(getApplicationContext()).displayImage(
					theme.getIconUrl(), vh.ivIcon,
					ImageLoaderFactory.getDefaultDisplayImageOptions());
			vh.tvCategory.setText(theme.getCategory());
			vh.tvName.setText(theme.getName());
			vh.tvCoin.setText(String.valueOf(theme.getCoinStr()));
			vh.tvUnit.setText(String.valueOf(theme.getUnit()));
			return convertView;
		}

		class ViewHolder {
			public ImageView ivIcon;
			public TextView tvCategory;
			public TextView tvName;
			public TextView tvCoin;
			public TextView tvUnit;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_error:
			// Tapping the error text reruns the whole load, including the network-dependent error
			// message.
			initData();
			break;
		}

	}

}
