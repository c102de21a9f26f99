/*
 * Manages themes: it lists the themes offered by a remote service and those installed on the
 * device, records the current theme and purchases in the THEME SharedPreferences, and resolves
 * drawables and colors by resource name. The singleton reads the current theme once, at
 * construction, and loads that package's resources. Each lookup tries the theme package first and
 * falls back to the app's own resources. A new current theme reaches lookups only after destory
 * clears the instance and getInstance builds a new one. Purchases are kept two ways: a coin amount
 * per package under prc_ keys, and a dash-separated list of purchased package names.
 */
package com.calbevex.easytouch.evo.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.calbevex.easytouch.evo.bean.Theme;
import com.calbevex.easytouch.evo.utils.PackageUtils;
import com.calbevex.easytouch.evo.utils.StringUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeManager {
	
	private Context context;
	/**
	 * Context of the selected theme package, or the app's own context when no theme is set, the
	 * theme is the app itself, or loading fails.
	 */
	private Context themeContext;
	private Resources themeResources;
	
	private static ThemeManager instance;
	/**
	 * The first caller's context is kept for the instance's lifetime; it serves preferences,
	 * package queries and the fallback resources.
	 */
	public static ThemeManager getInstance(Context context) {
		if(null == instance) {
			instance = new ThemeManager(context);
		}
		return instance;
	}
	
	public final static String SHARED_PREFERENCES_THEME = "THEME";
	
	private ThemeManager(Context context) {
		this.context = context;

		String themePackageName = getCurrentTheme();
		if(StringUtils.isNotNull(themePackageName) && !themePackageName.equals(context.getPackageName())) {
			try {
				// CONTEXT_IGNORE_SECURITY allows loading resources from the separately installed
				// theme package. Any exception, such as the package no longer being installed,
				// falls back to the app's own context.
				themeContext = context.createPackageContext(themePackageName, Context.CONTEXT_IGNORE_SECURITY);
			} catch(Exception e) {
				themeContext = context;
			}
		} else {
			themeContext = context;
		}

		themeResources = themeContext.getResources();
	}

	/**
	 * Clears the singleton so that the next getInstance rereads current_theme; setCurrentTheme
	 * alone does not change the resources an existing instance uses.
	 */
	public void destory() {
		instance = null;
		context = null;
		themeContext = null;
		themeResources = null;
	}

	/**
	 * 查询theme
	 * 
	 * @return
	 */
	public ArrayList<Theme> queryThemes(Context context) {
		ArrayList<Theme> themes = null;

		// The channel comes from the manifest meta-data THEME_CHANNEL and defaults to gp when
		// absent.
		String channel = PackageUtils.getMetaData(context).getString("THEME_CHANNEL");
		if (channel == null) {
			channel = "gp";
		}

		LinkedList<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("channel", channel));
		String response = DataInterfaceManager.getInstance(context).requestNotThrows("data/evo/querythemes", params);
		if (null != response) {
			JSONObject jResponse = null;
			JSONArray jsonArray = null;
			try {
				jResponse = new JSONObject(response);
				// A non-200 status returns null, the same as no response; a successful reply
				// yields a list, possibly empty.
				if (jResponse.getInt("status") != 200)
					return null;

				themes = new ArrayList<Theme>();

				jsonArray = jResponse.getJSONArray("data");
				if (jsonArray == null)
					return themes;
				for (int i = 0; i < jsonArray.length(); i++) {
					jResponse = jsonArray.getJSONObject(i);
					int id = jResponse.getInt("id");
					String packageName = jResponse.getString("package_name");
					String cName = jResponse.getString("cname");
					String cCategoryName = jResponse.getString("ccategory");
					String eName = jResponse.getString("ename");
					String eCategoryName = jResponse.getString("ecategory");
					int versionCode = jResponse.getInt("version_code");
					int weight = jResponse.getInt("weight");
					int star = jResponse.getInt("star");
					int coin = jResponse.getInt("coin");
					String cCoin = jResponse.getString("ccoin");
					String cUnit = jResponse.getString("cunit");
					String eCoin = jResponse.getString("ecoin");
					String eUnit = jResponse.getString("eunit");
					int discount = jResponse.getInt("discount");
					int flag = jResponse.getInt("flag");
					String apkUrl = jResponse.getString("apk_url");
					String iconUrl = jResponse.getString("icon_url");
					// Every theme from the server starts as STATUS_UN_BUY; purchase records are
					// not merged in here.
					Theme theme = new Theme(id, packageName, versionCode, cCategoryName, cName, eCategoryName, eName, iconUrl, apkUrl, weight, star, coin, cCoin, cUnit, eCoin, eUnit, discount, flag, Theme.STATUS_UN_BUY);
					themes.add(theme);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return themes;
	}

	public List<ApplicationInfo> getInstalledThemes() {
		ArrayList<ApplicationInfo> applications = new ArrayList<ApplicationInfo>();

		PackageManager packageManager = context.getPackageManager();
		try {
			// The app itself is always listed first, as the built-in theme, ahead of any matching
			// packages.
			ApplicationInfo app = packageManager.getApplicationInfo(context.getPackageName(), 0);
			applications.add(app);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		List<ApplicationInfo> apps = packageManager.getInstalledApplications(0);
		for (ApplicationInfo app : apps) {
			// Any installed package whose name contains the theme prefix counts as a theme.
			if (app.packageName.contains("com.calbevex.evo.theme")) { // 根据包名自动读取
				applications.add(app);
			}
		}

		return applications;
	}
	
	public Theme getPurchaseRecord(String packageName) {
		// MODE_MULTI_PROCESS makes the preferences reload values written by another process.
		SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCES_THEME, Context.MODE_MULTI_PROCESS);
		// -1 marks a missing record, so a stored coin value of -1 also reads as no purchase.
		int coin = sharedPreferences.getInt("prc_" + packageName, -1);
		Theme theme = null;
		if(coin != -1) {
			theme = new Theme();
			theme.setPackageName(packageName);
			theme.setCoin(coin);
		}
		return theme;
	}
	
	public void savePurchaseRecord(Theme theme) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCES_THEME, Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("prc_" + theme.getPackageName(), theme.getCoin());
		editor.commit();
	}
	
	public void removePurchaseRecord(String packageName) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCES_THEME, Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.remove("prc_" + packageName);
		editor.commit();
	}

	public void setCurrentTheme(String packageName) {
		context.getSharedPreferences(SHARED_PREFERENCES_THEME, Context.MODE_MULTI_PROCESS).edit().putString("current_theme", packageName).commit();
	}

	public String getCurrentTheme() {
		return context.getSharedPreferences(SHARED_PREFERENCES_THEME, Context.MODE_MULTI_PROCESS).getString("current_theme", "");
	}
	
	public String[] getPurchasedTheme() {
		SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES_THEME, Context.MODE_MULTI_PROCESS);
		String purchasedThemes = sp.getString("purchased_themes", "");
		// Stored as package names each followed by a dash; a-b- splits to a and b because trailing
		// empty parts are dropped, while an empty store gives one empty string.
		String[] arrThemes = purchasedThemes.split("-");
		return arrThemes;
	}
	
	public boolean isPurchasedTheme(String packageName) {
		String[] arrThemes = getPurchasedTheme();
		if(arrThemes != null && arrThemes.length > 0) {
			for(String str : arrThemes) {
				if(str.equals(packageName)) {
					return true;
				}
			}
		}
		return false;
	}
	
	public void savePurchasedTheme(String packageName) {
		StringBuilder sThemes = new StringBuilder();
		String[] arrThemes = getPurchasedTheme();
		if(arrThemes != null && arrThemes.length > 0) {
			for(String str : arrThemes) {
				// A name already recorded leaves the store unchanged.
				if(str.equals(packageName)) {
					return;
				}
				sThemes.append(str).append("-");
			}
		}
		// Rebuilds the whole string with the new name last: a-b- plus c becomes a-b-c-. From an
		// empty store, the single empty entry yields -c-.
		sThemes.append(packageName).append("-");
		SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES_THEME, Context.MODE_MULTI_PROCESS);
		sp.edit().putString("purchased_themes", sThemes.toString()).commit();
	}
	
	public Drawable getDrawable(String name) {
		Drawable drawable = null;
		try {
			// getIdentifier returns 0 for an unknown name, and loading id 0 throws, which sends
			// the lookup to the app's own resources; if that also fails, the result is null.
			drawable = themeResources.getDrawable(themeResources.getIdentifier(name, "drawable", themeContext.getPackageName()));
		} catch(Exception e) {
			try {
				Resources r = context.getResources();
				drawable = r.getDrawable(r.getIdentifier(name, "drawable", context.getPackageName()));
			} catch (Exception e1) {}
		}
		return drawable;
	}

	public ColorStateList getColorStateList(String id) {
		ColorStateList colorStateList = null;
		try {
			colorStateList = themeResources.getColorStateList(themeResources.getIdentifier(id, "color", themeContext.getPackageName()));
		} catch(Exception e) {
			Resources r = context.getResources();
			// Unlike getDrawable, an exception in this fallback lookup is not caught and reaches
			// the caller.
			colorStateList = r.getColorStateList(r.getIdentifier(id, "color", context.getPackageName()));
		}
		return colorStateList;
	}

	public int getColor(String id) {
		int color;
		try {
			color = themeResources.getColor(themeResources.getIdentifier(id, "color", themeContext.getPackageName()));
		} catch(Exception e) {
			Resources r = context.getResources();
			// Same fallback as getColorStateList; an exception here also reaches the caller.
			color = r.getColor(r.getIdentifier(id, "color", context.getPackageName()));
		}
		return color;
	}

	public void setTextColor(TextView tv, String id) {
		tv.setTextColor(getColor(id));
	}
	
}
