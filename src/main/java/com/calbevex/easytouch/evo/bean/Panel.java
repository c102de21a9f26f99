package com.calbevex.easytouch.evo.bean;

import android.view.ViewGroup;

import java.util.List;

/**
 * This holds one panel's view, items and size; Item.calcBounds divides width and height into the
 * item cells.
 */
public class Panel {

	public static final int FIRST = 0x3E9;

	public static final int FAVOR = 0x3EB;
	public static final int SWITCH_VOLUME = 0x3EE;
	public static final int SWITCH_SCREEN_BRIGHTNESS = 0x3ED;
	public static final int SWITCH = 0x3EC;
	public static final int SECOND = 0x3EA;

    public int id;
	public int which;
    public ViewGroup view;
	public List<Item> items;
	public int width;
	public int height;
}
