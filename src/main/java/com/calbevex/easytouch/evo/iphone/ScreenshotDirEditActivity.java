/*
 * Fills a text field with the stored custom folder. On done it checks the entered path and stores
 * it through SettingManager. SettingFragment reads the settings again in onResume, so what is
 * stored here shows there once this activity closes.
 */
package com.calbevex.easytouch.evo.iphone;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.calbevex.easytouch.evo.manager.SettingManager;

import java.io.File;

/**
 * Edits the custom screenshot folder. Done keeps only an absolute path that is, or can be made, a
 * folder, and makes it the chosen screenshot folder; cancel leaves the settings as they were.
 */
public class ScreenshotDirEditActivity extends BaseActivity implements View.OnClickListener {

	private EditText etScreenshotDir;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_screenshot_dir_edit);
		etScreenshotDir = (EditText) findViewById(R.id.et_screenshot_dir);
		etScreenshotDir.setText(SettingManager.getInstance(getApplicationContext()).getCustomizeScreenshotDir(getApplicationContext()));
		findViewById(R.id.btn_done).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_done) {
			// The text is trimmed so spaces around a typed path neither fail the absolute check
			// nor become part of the folder name.
			File dir = new File(etScreenshotDir.getText().toString().trim());
			// mkdirs runs only for a path that is not a folder yet; it fails on a file or where
			// nothing may be written.
			if (!dir.isAbsolute() || !(dir.isDirectory() || dir.mkdirs())) {
				Toast.makeText(getApplicationContext(), R.string.toast_screenshot_dir_not_legal, Toast.LENGTH_SHORT).show();
				// An illegal path keeps the editor open so the user can correct it; nothing is
				// stored.
				return;
			}
			SettingManager manager = SettingManager.getInstance(getApplicationContext());
			manager.setCustomizeScreenshotDir(getApplicationContext(), dir.getAbsolutePath());
			// The folder is written before the level, so the customize level is only saved once a
			// checked folder is behind it.
			manager.setScreenshotDir(getApplicationContext(), SettingManager.SCREENSHOT_DIR_CUSTOMIZE);
		}
		// Reached both after a successful done and on cancel.
		finish();
	}
}
