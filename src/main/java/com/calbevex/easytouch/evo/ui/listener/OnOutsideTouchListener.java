/*
 * Single-method callback taking a view and its MotionEvent and returning a boolean.
 */
package com.calbevex.easytouch.evo.ui.listener;

import android.view.MotionEvent;
import android.view.View;

public interface OnOutsideTouchListener {
    
	public boolean onTouch(View v, MotionEvent event);
}
