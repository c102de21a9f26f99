/*
 * Callbacks fired at the start and end of the floating panel's show and hide animations.
 */
package com.calbevex.easytouch.evo.ui.listener;

import android.view.View;

public interface FloatingPanelListener {

	public void onShowFloatingPanelAnimStart(View v);
	public void onShowFloatingPanelAnimEnd(View v);
	
	public void onHideFloatingPanelAnimStart(View v);
	public void onHideFloatingPanelAnimEnd(View v);
	
}
