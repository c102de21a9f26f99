/*
 * Shows three spinners for choosing the action of a click, a double click and a long click. Each
 * choice is stored through SettingManager as a spinner position under the key "click",
 * "double_click" or "long_click". onCreate restores each saved position before attaching the
 * listener, and any later selection writes its position back; the back button closes the screen.
 */
package com.calbevex.easytouch.evo.iphone;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.calbevex.easytouch.evo.manager.SettingManager;

public class GestureActivity extends BaseActivity implements
        AdapterView.OnItemSelectedListener, View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture);
        Spinner sp = (Spinner) findViewById(R.id.sp_gesture_click);
        int position = SettingManager.getInstance(getApplicationContext())
                .getGestureAction(getApplicationContext(), "click");
        // The listener is attached after setSelection, but once laid out the spinner can still
        // report this initial selection to onItemSelected, which only rewrites the same stored
        // position.
        sp.setSelection(position);
        sp.setOnItemSelectedListener(this);
        sp = (Spinner) findViewById(R.id.sp_gesture_double_click);
        position = SettingManager
                .getInstance(getApplicationContext())
                .getGestureAction(getApplicationContext(), "double_click");
        sp.setSelection(position);
        sp.setOnItemSelectedListener(this);
        sp = (Spinner) findViewById(R.id.sp_gesture_long_click);
        position = SettingManager.getInstance(getApplicationContext())
                .getGestureAction(getApplicationContext(), "long_click");
        sp.setSelection(position);
        sp.setOnItemSelectedListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos,
            long id) {
        // action stays empty only if this listener is attached to some other view; each of the
        // three spinners here maps to a key.
        String action = "";
        switch (parent.getId()) {
        case R.id.sp_gesture_click:
            action = "click";
            break;
        case R.id.sp_gesture_double_click:
            action = "double_click";
            break;
        case R.id.sp_gesture_long_click:
            action = "long_click";
            break;
        }
        SettingManager.getInstance(getApplicationContext()).setGestureAction(
                getApplicationContext(), action, pos);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onClick(View v) {
        finish();
    }

}
