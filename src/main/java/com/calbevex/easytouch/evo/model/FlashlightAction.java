/*
 * Torch switch built on the legacy Camera API. Turning it on opens the camera, sets the torch
 * flash mode and starts a preview; turning it off resets the mode, stops the preview and releases
 * the camera. The static camera field is both the torch state that isFlashlightOpening reads and
 * the handle that release frees.
 */
package com.calbevex.easytouch.evo.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;

import com.calbevex.easytouch.evo.bean.Item;
import com.calbevex.easytouch.evo.iphone.R;
import com.calbevex.easytouch.evo.manager.ThemeManager;

/**
 * Camera torch. The open camera is kept in a static field while the torch is on, so every
 * instance sees the same state and can turn it off.
 */
public class FlashlightAction extends Action {

	private static Camera camera;

	public FlashlightAction(Context context, Item item) {
		super(context, item);
	}

	/**
	 * Turns the torch on or off. A camera that cannot be opened (missing or in use) leaves it off.
	 */
	public void doAction(boolean on) {
		// An on call while the torch is lit, or an off call while it is dark, matches neither
		// branch and does nothing.
		if (on && camera == null) {
			try {
				camera = Camera.open();
				Camera.Parameters parameters = camera.getParameters();
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				camera.setParameters(parameters);
				// Some devices light the torch only while a preview runs.
				camera.startPreview();
			} catch (RuntimeException e) {
				e.printStackTrace();
				// Frees the camera when open succeeded but a later step threw, so a failed attempt
				// leaves camera null and the torch reported off.
				release();
			}
		} else if (!on && camera != null) {
			try {
				Camera.Parameters parameters = camera.getParameters();
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				camera.setParameters(parameters);
				camera.stopPreview();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			// Runs even when resetting the flash mode threw, so the camera is still handed back
			// after an off call.
			release();
		}
	}

	private static void release() {
		if (camera != null) {
			camera.release();
		}
		// Nulling outside the check lets release run twice without harm, and keeps
		// isFlashlightOpening in step with the real handle.
		camera = null;
	}

	public boolean isFlashlightOpening() {
		return camera != null;
	}

	@Override
	public Drawable getIcon() {
		return ThemeManager.getInstance(context).getDrawable("selector_ic_flashlight");
	}

	@Override
	public String getLabel() {
		return context.getString(R.string.panel_item_flashlight);
	}
}
