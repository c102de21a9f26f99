/*
 * Plain data holder for a panel's id, kind, root view, items and pixel size, with no behavior.
 * Item.calcBounds divides width and height to place items, and the int constants are fixed codes.
 */
package com.calbevex.easytouch.evo.bean;

import android.view.ViewGroup;

import java.util.List;

public class Panel {

	public static final int FIRST = 1001;

	public static final int FAVOR = 1003;
	public static final int SWITCH_VOLUME = 1006;
	public static final int SWITCH_SCREEN_BRIGHTNESS = 1005;
	public static final int SWITCH = 1004;
	public static final int SECOND = 1002;

    public int id;
	public int which;
    public ViewGroup view;
	public List<Item> items;
	public int width;
	public int height;
}
