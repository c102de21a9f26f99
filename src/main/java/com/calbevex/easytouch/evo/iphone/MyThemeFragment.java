/*
 * Shows installed theme packages in a pull-to-refresh grid, marks the current one, applies a theme
 * on tap and starts uninstall on long press. initData reads the current theme and installed list
 * from ThemeManager, finds the current index and creates or refreshes the single adapter. It runs
 * on activity creation, on every resume and whenever MainActivity unhides this fragment. A tap
 * saves the theme, moves the marker and broadcasts ACTION_THEME_CHANGED, then settles any pending
 * purchase record. A long press refuses the app's own package; otherwise it falls back to the
 * default theme if needed and opens the uninstall screen.
 */
package com.calbevex.easytouch.evo.iphone;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.calbevex.easytouch.evo.bean.Theme;
import com.calbevex.easytouch.evo.manager.ThemeManager;
import com.calbevex.easytouch.evo.manager.ad.OfferLogic;
import com.calbevex.easytouch.evo.ui.BaseAdatperImpl;
import com.calbevex.easytouch.evo.utils.PackageUtils;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.List;

public class MyThemeFragment extends BaseFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private PullToRefreshGridView ptrGridViewThemes;
	/**
	 * Created by the first initData call and reused afterwards; later calls only swap its list.
	 */
	private Adapter adapter;

	@Override
	protected int getContentView() {
		return R.layout.fragment_my_theme;
	}

	@Override
	protected void initUI() {
		ptrGridViewThemes = (PullToRefreshGridView) contentView.findViewById(R.id.gv_my_themes);
		ILoadingLayout layoutProxy = ptrGridViewThemes.getLoadingLayoutProxy();
		// Clears all pull-to-refresh labels and the icon so pulling the grid shows no refresh
		// text.
		layoutProxy.setLastUpdatedLabel("");
		layoutProxy.setLoadingDrawable(null);
		layoutProxy.setPullLabel("");
		layoutProxy.setRefreshingLabel("");
		layoutProxy.setReleaseLabel("");

		// Listeners go on the inner GridView returned by getRefreshableView, not on the
		// pull-to-refresh wrapper.
		ptrGridViewThemes.getRefreshableView().setOnItemClickListener(this);
		ptrGridViewThemes.getRefreshableView().setOnItemLongClickListener(this);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// onResume also calls initData, so on first display the list is loaded twice.
		initData();
	}

	/**
	 * 数据初始化，并显示
	 */
	private void initData() {
		String pkgName = ThemeManager.getInstance(getApplicationContext()).getCurrentTheme();
		List<ApplicationInfo> themes = ThemeManager.getInstance(getApplicationContext()).getInstalledThemes();
		// Stays 0 when the current package is not installed, so the first theme is marked; with
		// current "b" and list [a, b, c] the loop sets pos to 1.
		int pos = 0;
		for (int i = 0; i < themes.size(); i++) {
			if (themes.get(i).packageName.equals(pkgName)) {
				pos = i;
				break;
			}
		}
		if (adapter == null) {
			adapter = new Adapter(themes);
			ptrGridViewThemes.setAdapter(adapter);
		} else {
			adapter.setList(themes);
		}
		adapter.setSelected(pos);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();
		initData();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// MainActivity hides this fragment instead of removing it, so the list is refreshed when
		// it is shown again to reflect installs and removals.
		if (!hidden) {
			initData();
		}
		super.onHiddenChanged(hidden);

	}

	@Override
	protected String getFragmentTitle(Context context) {
		return context.getString(R.string.ac_my_theme_title);
	}

	public static String getFragmentTag() {
		return MyThemeFragment.class.getName();
	}

	private class Adapter extends BaseAdatperImpl<ApplicationInfo> {
		/**
		 * Index of the cell showing the check mark; 0 until initData or a tap sets it.
		 */
		private int selected = 0;
		private PackageManager packageManager;

		public Adapter(List<ApplicationInfo> list) {
			super(list);
			packageManager = getApplicationContext().getPackageManager();
		}

		@Override
		public long getItemId(int position) {
			return R.layout.item_my_theme;
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ApplicationInfo info = getItem(position);

			Drawable iconDrawable = info.loadIcon(packageManager);
			String label = info.loadLabel(packageManager).toString();

			ImageView vSelected = (ImageView) convertView.findViewById(R.id.selected);
			ImageView vIcon = (ImageView) convertView.findViewById(R.id.icon);
			vIcon.setImageDrawable(iconDrawable);

			TextView vLabel = (TextView) convertView.findViewById(R.id.label);
			vLabel.setText(label);

			// Visibility is set on both branches because cells are reused; only the cell at the
			// selected index shows the mark.
			if (selected == position) {
				vSelected.setVisibility(View.VISIBLE);

			} else {
				vSelected.setVisibility(View.GONE);
			}
			return convertView;
		}

		public void setSelected(int selected) {
			this.selected = selected;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		ApplicationInfo info = (ApplicationInfo) adapterView.getItemAtPosition(position);
		String pkgName = info.packageName;
		// Saves the choice before the broadcast so MainService reads the new theme when it handles
		// ACTION_THEME_CHANGED.
		ThemeManager.getInstance(getApplicationContext()).setCurrentTheme(pkgName);
		adapter.setSelected(position);
		adapter.notifyDataSetChanged();
		getApplicationContext().sendBroadcast(new Intent(MainService.ACTION_THEME_CHANGED));
		// A purchase record marks a theme not paid for yet; on first apply its coin count is
		// spent, the record becomes a purchased entry and a success broadcast and toast follow.
		Theme theme = ThemeManager.getInstance(getApplicationContext()).getPurchaseRecord(pkgName);
		if (theme != null) {
			OfferLogic.getInstance(getApplicationContext()).spendPoints(theme.getCoin(), getApplicationContext(), new Handler());
			ThemeManager.getInstance(getApplicationContext()).removePurchaseRecord(pkgName);
			ThemeManager.getInstance(getApplicationContext()).savePurchasedTheme(pkgName);
			Intent intent = new Intent("com.calbevex.evo.intent.ACTION_THEME_PURCHASE_SUCC");
			intent.putExtra("package_name", pkgName);
			getApplicationContext().sendBroadcast(intent);
			PackageManager pkgManager = getApplicationContext().getPackageManager();
			// Falls back to the raw package name in the toast if the label lookup fails.
			String name = pkgName;
			try {
				name = pkgManager.getApplicationInfo(pkgName, 0).loadLabel(pkgManager).toString();
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.toast_theme_purchase_success, name), Toast.LENGTH_LONG)
					.show();
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
		ApplicationInfo info = (ApplicationInfo) adapterView.getItemAtPosition(position);
		String pkgName = ThemeManager.getInstance(getApplicationContext()).getCurrentTheme();
		// The app's own package serves as the default theme and cannot be removed; long pressing
		// it only shows an alert.
		if (!info.packageName.equals(getApplicationContext().getPackageName())) {
			// If the current theme is being removed, the default theme (first in the list) is
			// applied, marked and broadcast before the uninstall screen opens.
			if (info.packageName.equals(pkgName)) {
				ThemeManager.getInstance(getApplicationContext()).setCurrentTheme(getApplicationContext().getPackageName());
				adapter.setSelected(0);
				adapter.notifyDataSetChanged();
				getApplicationContext().sendBroadcast(new Intent(MainService.ACTION_THEME_CHANGED));
			}
			// The list is refreshed by onResume when the user returns from the uninstall screen.
			Intent intent = PackageUtils.getDeletePackageIntent(info.packageName);
			startActivity(intent);
		} else {
			Crouton.makeText(getActivity(), R.string.toast_error_delete_default_theme, Style.ALERT).show();
		}
		// Returning true consumes the long press, so onItemClick does not also fire for it.
		return true;
	}
}
