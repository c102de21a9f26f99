/*
 * Base of all panel actions. It holds the context and the optional item, gives defaults for the
 * background, label and double-click, and gives subclasses a startActivity that works from a
 * service context. Each subclass adds its own click, long-click or switch methods, which are not
 * declared here.
 */
package com.calbevex.easytouch.evo.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.calbevex.easytouch.evo.bean.Item;

/**
 * What a panel item does, and the icon and label it shows. Item.bind creates one per item from its
 * type; MainService calls the subclass's own doAction / doLongClickAction.
 */
public abstract class Action {

	protected Context context;
	/**
	 * The item this action belongs to, or null when the action runs without one.
	 */
	protected Item item;

	public Action(Context context, Item item) {
		// Both are kept as passed. Every getter of the subclasses uses context, so it must not be
		// null.
		this.context = context;
		this.item = item;
	}

	public abstract Drawable getIcon();

	/**
	 * A null background keeps the one the icon view already has.
	 */
	public Drawable getBackgound() {
		return null;
	}

	/**
	 * A null label hides the label view.
	 */
	public String getLabel() {
		return null;
	}

	/**
	 * When true, Item tells single taps from double taps before reporting a click.
	 */
	public boolean isDoubleClickEnable() {
		return false;
	}

	/**
	 * Starts the activity in a new task, as needed from a context that is not an Activity.
	 */
	protected void startActivity(Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
