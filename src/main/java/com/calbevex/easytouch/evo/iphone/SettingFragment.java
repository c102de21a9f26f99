/*
 * initUI reads each stored value through SettingManager, sets the control to it, and only then
 * attaches the listener. Each listener writes the new value straight back. The floating-button
 * seek bars also broadcast the change, and the EasyTouch switch starts or stops MainService. For
 * the folder spinner, "customize" is left to ScreenshotDirEditActivity, and screenshotDir together
 * with onResume keep the spinner matching the stored level.
 */
package com.calbevex.easytouch.evo.iphone;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.calbevex.easytouch.evo.manager.SettingManager;

/**
 * The settings page: EasyTouch on/off, the floating button's size and alpha, the animation speed,
 * the gestures and the screenshot options. Every change is stored at once through SettingManager.
 */
public class SettingFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener,
		SeekBar.OnSeekBarChangeListener, AdapterView.OnItemSelectedListener, View.OnClickListener {

	private Spinner spScreenshotDir;

	/**
	 * The folder level the spinner last reported; a spinner may report one choice more than once.
	 */
	private int screenshotDir;

	private TextView tvScreenshotDir;

	@Override
	protected int getContentView() {
		return R.layout.fragment_setting;
	}

	@Override
	protected void initUI() {
		Context context = getApplicationContext();
		SettingManager manager = SettingManager.getInstance(context);
		CheckBox cbEnable = (CheckBox) contentView.findViewById(R.id.cb_et_enable);
		// The box is checked before its listener is set, so showing the stored state does not
		// start or stop the service.
		cbEnable.setChecked(manager.isEasyTouchEnable(context));
		cbEnable.setOnCheckedChangeListener(this);
		// For example, a size range {20, 80} with a stored 50 gives a maximum of 60 and a progress
		// of 30.
		initSeekBar(R.id.sb_floating_button_size, manager.getMinMaxFloatingButtonSizeValues(context), manager.getFloatingButtonSize(context));
		initSeekBar(R.id.sb_floating_button_alpha, manager.getMinMaxFloatingButtonAlphaValues(context), manager.getFloatingButtonAlpha(context));
		// Each spinner's entries are in the order of its SettingManager levels, so a position is a
		// level.
		initSpinner(R.id.sp_anim_speed, manager.getAnimSpeed(context));
		initSpinner(R.id.sp_screenshot_mode, manager.getScreenshotMode(context));
		initSpinner(R.id.sp_screenshot_delay, manager.getScreenshotDelay(context));
		// Only the folder spinner is kept in a field, because onResume must reselect it.
		spScreenshotDir = initSpinner(R.id.sp_screenshot_dir, manager.getScreenshotDir(context));
		tvScreenshotDir = (TextView) contentView.findViewById(R.id.tv_screenshot_dir);
		tvScreenshotDir.setOnClickListener(this);
		contentView.findViewById(R.id.v_gesture).setOnClickListener(this);
	}

	/**
	 * A SeekBar counts from 0, so its progress is the value less the range's minimum; the minimum
	 * is kept in the tag.
	 */
	private void initSeekBar(int id, int[] range, int value) {
		SeekBar seekBar = (SeekBar) contentView.findViewById(id);
		// range[0] is the minimum and range[1] the maximum. A value outside that range is clamped
		// by the SeekBar to 0 or to its maximum.
		seekBar.setMax(range[1] - range[0]);
		seekBar.setProgress(value - range[0]);
		seekBar.setTag(range[0]);
		// The listener is set last, so setProgress above does not call onProgressChanged and store
		// the value again.
		seekBar.setOnSeekBarChangeListener(this);
	}

	private Spinner initSpinner(int id, int level) {
		Spinner spinner = (Spinner) contentView.findViewById(id);
		// The spinner may still report this selection once after layout. For the other spinners
		// that only rewrites the same level.
		spinner.setSelection(level);
		spinner.setOnItemSelectedListener(this);
		return spinner;
	}

	/**
	 * Coming back from ScreenshotDirEditActivity: the folder level is shown as stored, which undoes
	 * a "customize" choice that was cancelled.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// screenshotDir is read before the selection is set, so the report that setSelection
		// causes equals it and is skipped.
		screenshotDir = SettingManager.getInstance(getApplicationContext()).getScreenshotDir(getApplicationContext());
		spScreenshotDir.setSelection(screenshotDir);
		// Refreshed on every resume, so a folder saved by the editor shows at once.
		tvScreenshotDir.setText(SettingManager.getInstance(getApplicationContext()).getScreenshotFullDir(getApplicationContext()));
	}

	@Override
	protected String getFragmentTitle(Context context) {
		return context.getString(R.string.ac_setting_title);
	}

	public static String getFragmentTag() {
		// The class name serves as the tag under which this page is added and found.
		return SettingFragment.class.getName();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Context context = getApplicationContext();
		SettingManager.getInstance(context).setEasyTouchEnable(context, isChecked);
		Intent intent = new Intent(context, MainService.class);
		if (isChecked) {
			context.startService(intent);
		} else {
			context.stopService(intent);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		Context context = getApplicationContext();
		// The tag holds the range minimum. For example, a minimum of 20 and a progress of 30 store
		// 50.
		int value = progress + (Integer) seekBar.getTag();
		// Any other seek bar is treated as alpha; only the two set up in initUI have this
		// listener.
		if (seekBar.getId() == R.id.sb_floating_button_size) {
			SettingManager.getInstance(context).setFloatingButtonSize(context, value);
			// Runs on every progress step, not only at release, and fromUser is not checked, so
			// the button follows the drag.
			context.sendBroadcast(new Intent(MainService.ACTION_FLOATING_BUTTON_SIZE_CHANGED));
		} else {
			SettingManager.getInstance(context).setFloatingButtonAlpha(context, value);
			context.sendBroadcast(new Intent(MainService.ACTION_FLOATING_BUTTON_ALPHA_CHANGED));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		Context context = getApplicationContext();
		SettingManager manager = SettingManager.getInstance(context);
		switch (parent.getId()) {
		case R.id.sp_anim_speed:
			// The position is stored as the level. This relies on the entry order matching the
			// levels.
			manager.setAnimSpeed(context, position);
			break;
		case R.id.sp_screenshot_mode:
			manager.setScreenshotMode(context, position);
			break;
		case R.id.sp_screenshot_delay:
			manager.setScreenshotDelay(context, position);
			break;
		case R.id.sp_screenshot_dir:
			// "customize" is stored by the editor once it has a usable folder. A level reported
			// again (after layout, or the one set in onResume) must not open the editor again.
			if (position == screenshotDir) {
				break;
			}
			// Example: the stored level is 0 and the user picks customize, then cancels.
			// screenshotDir becomes the customize level and the editor opens. onResume then resets
			// screenshotDir to 0 and reselects 0, and that report is skipped.
			screenshotDir = position;
			if (position != SettingManager.SCREENSHOT_DIR_CUSTOMIZE) {
				// Other levels are stored at once, and the shown full path is refreshed from the
				// new level.
				manager.setScreenshotDir(context, position);
				tvScreenshotDir.setText(manager.getScreenshotFullDir(context));
			} else {
				startActivity(new Intent(context, ScreenshotDirEditActivity.class));
			}
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onClick(View v) {
		// The folder line opens the editor too, so a custom folder can be changed while it is the
		// chosen one.
		if (v.getId() == R.id.v_gesture) {
			startActivity(new Intent(getApplicationContext(), GestureActivity.class));
		} else {
			// tvScreenshotDir is the only other view with this listener, so every click that is
			// not on the gesture view lands here.
			startActivity(new Intent(getApplicationContext(), ScreenshotDirEditActivity.class));
		}
	}
}
