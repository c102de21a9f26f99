/*
 * Holds one downloadable theme's catalogue data as a serializable bean with public fields and
 * matching getter/setter pairs. The four STATUS constants are the values meant for status. Four
 * display getters choose between paired c and e fields by reading the default locale on every
 * call, so their results follow a locale change made while the object is alive. Callers that need
 * a fixed value should use the plain getters.
 */
package com.calbevex.easytouch.evo.bean;

import java.io.Serializable;
import java.util.Locale;

/**
 * Every field is public, so the setters are not the only way to change state. Serialization writes
 * all of these non-transient fields.
 */
public class Theme implements Serializable {
	/**
	 * Status codes start at 1, so a Theme built with the no-argument constructor has status 0 and
	 * matches none of them until status is set.
	 */
	public static final int STATUS_UN_BUY = 1; // 还没有购买
	public static final int STATUS_BOUGHT = 2; // 已经购买，未安装
	public static final int STATUS_INSTALLED = 3; // 已经安装
	public static final int STATUS_UPDATE = 4; // 新的版本可以升级
	public int id;
	public String packageName; // 包名
	public int versionCode; // 版本号
	public String cCategoryName;
	public String cName;
	public String eCategoryName;
	public String eName;
	public String iconUrl; // 图标地址
	public String apkUrl; // 下载地址
	public int weight; // 权重
	public int star; // 星级
	public int coin; // 价格
	public String cCoin;
	public String cUnit;
	public String eCoin;
	public String eUnit;
	public int discount; // 折扣
	public int flag;
	public int status; // 状态

	/**
	 * Leaves every int at 0 and every String null; the fields are meant to be filled afterwards
	 * through the setters or by direct assignment.
	 */
	public Theme() {

	}

	/**
	 * Arguments follow field declaration order, so swapping two neighbours of the same type, such
	 * as weight and star or cCoin and cUnit, still compiles but stores the wrong values.
	 */
	public Theme(int id, String packageName, int versionCode,
			String cCategoryName, String cName, String eCategoryName,
			String eName, String iconUrl, String apkUrl, int weight, int star,
			int coin, String cCoin, String cUnit, String eCoin, String eUnit,
			int discount, int flag, int status) {
		super();
		this.id = id;
		this.packageName = packageName;
		this.versionCode = versionCode;
		this.cCategoryName = cCategoryName;
		this.cName = cName;
		this.eCategoryName = eCategoryName;
		this.eName = eName;
		this.iconUrl = iconUrl;
		this.apkUrl = apkUrl;
		this.weight = weight;
		this.star = star;
		this.coin = coin;
		this.cCoin = cCoin;
		this.cUnit = cUnit;
		this.eCoin = eCoin;
		this.eUnit = eUnit;
		this.discount = discount;
		this.flag = flag;
		this.status = status;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getcCategoryName() {
		return cCategoryName;
	}

	public void setcCategoryName(String cCategoryName) {
		this.cCategoryName = cCategoryName;
	}

	public String getcName() {
		return cName;
	}

	public void setcName(String cName) {
		this.cName = cName;
	}

	public String geteCategoryName() {
		return eCategoryName;
	}

	public void seteCategoryName(String eCategoryName) {
		this.eCategoryName = eCategoryName;
	}

	public String geteName() {
		return eName;
	}

	public void seteName(String eName) {
		this.eName = eName;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public int getStar() {
		return star;
	}

	public void setStar(int star) {
		this.star = star;
	}

	public int getCoin() {
		return coin;
	}

	public void setCoin(int coin) {
		this.coin = coin;
	}

	public String getcCoin() {
		return cCoin;
	}

	public void setcCoin(String cCoin) {
		this.cCoin = cCoin;
	}

	public String getcUnit() {
		return cUnit;
	}

	public void setcUnit(String cUnit) {
		this.cUnit = cUnit;
	}

	public String geteCoin() {
		return eCoin;
	}

	public void seteCoin(String eCoin) {
		this.eCoin = eCoin;
	}

	public String geteUnit() {
		return eUnit;
	}

	public void seteUnit(String eUnit) {
		this.eUnit = eUnit;
	}

	public int getDiscount() {
		return discount;
	}

	public void setDiscount(int discount) {
		this.discount = discount;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Compares only the language part of the default locale, ignoring case. For zh_CN or zh_TW the
	 * language is zh, so cCategoryName is returned; for en_US or fr_FR it is eCategoryName. There
	 * is no fallback to the other field if the chosen one is null.
	 */
	public String getCategory() {
		String language = Locale.getDefault().getLanguage();
		if (language.equalsIgnoreCase("zh")) {
			return cCategoryName;
		} else {
			return eCategoryName;
		}
	}

	/**
	 * Uses the same language test as getCategory to choose between cName and eName.
	 */
	public String getName() {
		String language = Locale.getDefault().getLanguage();
		if (language.equalsIgnoreCase("zh")) {
			return cName;
		} else {
			return eName;
		}
	}
	
	/**
	 * Returns the text price field for the current language, not the numeric coin field; discount
	 * is not applied here.
	 */
	public String getCoinStr(){
		String language = Locale.getDefault().getLanguage();
		if (language.equalsIgnoreCase("zh")) {
			return cCoin;
		} else {
			return eCoin;
		}
	}
	
	/**
	 * Uses the same zh test to choose between cUnit and eUnit. Pair it with getCoinStr so that
	 * price and unit come from the same language.
	 */
	public String getUnit(){
		String language = Locale.getDefault().getLanguage();
		if (language.equalsIgnoreCase("zh")) {
			return cUnit;
		} else {
			return eUnit;
		}
	}
	
}
