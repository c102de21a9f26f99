package com.calbevex.easytouch.evo.iphone;

/**
 * 正式版与debug版的配置
 * 
 */
public final class BuildConfig {
	public final static boolean DEBUG=false;
}
