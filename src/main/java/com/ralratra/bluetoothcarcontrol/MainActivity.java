/*
 * Home menu screen for the car-control app. Four buttons and three options-menu items start other
 * screens, and each tap pushes a new screen instance. When the screen is created, it reads four
 * saved integers from private preferences into SettingActivity's static fields. Other screens can
 * then read frequency, the two PWM start values and mode without first opening the settings
 * screen.
 */
package com.ralratra.bluetoothcarcontrol;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

public class MainActivity extends Activity {
	
	Button setting_main;
	/**
	 * The listener fields are built when the activity object is constructed, before onCreate runs.
	 * They capture MainActivity.this, so they need no view state of their own.
	 */
	OnClickListener setting_listen = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Launch the SettingActivity
			Intent setting_intent = new Intent(MainActivity.this, SettingActivity.class);
			startActivity(setting_intent);			
		}
	};

    Button btn_accel;
    OnClickListener accel_listen = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent accel_intent = new Intent(MainActivity.this, AccelActivity.class);
            startActivity(accel_intent);
        }
    };

    Button btn_touch;
    OnClickListener touch_listen = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent touch_intent = new Intent(MainActivity.this, TouchActivity.class);
            startActivity(touch_intent);
        }
    };


    Button btn_progressbar;
    OnClickListener progressbar_listen = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent progress_intent = new Intent(MainActivity.this, ProgressActivity.class);
            startActivity(progress_intent);
        }
    };

    SharedPreferences mPref_fre;
	SharedPreferences mPref_lpwm;
	SharedPreferences mPref_rpwm;
    SharedPreferences mPref_mode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Each id must exist in activity_main. If one is missing, findViewById returns null and
        // the matching setOnClickListener call below throws.
        btn_progressbar = (Button) findViewById(R.id.btn_progressbar);
        btn_touch = (Button) findViewById(R.id.btn_touch);
        btn_accel = (Button) findViewById(R.id.btn_accel);

        setting_main = (Button) findViewById(R.id.btn_setting_main);



        btn_progressbar.setOnClickListener(progressbar_listen);
        btn_touch.setOnClickListener(touch_listen);
        btn_accel.setOnClickListener(accel_listen);
        setting_main.setOnClickListener(setting_listen);

		// These file names and keys must match the ones SettingActivity writes. Each value is kept
		// in its own preferences file, opened in private mode.
		mPref_fre = getSharedPreferences("lable_fre",MODE_PRIVATE);
        mPref_lpwm = getSharedPreferences("lable_lpwm",MODE_PRIVATE);
        mPref_rpwm = getSharedPreferences("lable_rpwm",MODE_PRIVATE);
        mPref_mode = getSharedPreferences("lable_mode",MODE_PRIVATE);
		// On a first launch nothing is stored, so frequency becomes 10000 and the other three
		// become 0. These reads replace SettingActivity's field initializers (4000, 20, 20, 1)
		// whenever this screen is created. Mode 0 is the value SettingActivity shows as rb_1
		// checked.
		SettingActivity.frequency = mPref_fre.getInt("frequency_saved",10000);
        SettingActivity.pwm_left_start = mPref_lpwm.getInt("lpwm_saved",0);
        SettingActivity.pwm_right_start = mPref_rpwm.getInt("rpwm_saved",0);
        SettingActivity.mode = mPref_mode.getInt("mode_saved",0);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_about, menu);
		// Returning true lets the inflated menu be displayed.
		return true;
	}
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every handled case assigns the intent before use, so the null start value is never
        // passed to startActivity.
        Intent serverIntent = null;
        switch (item.getItemId()) {
        case R.id.about:
            serverIntent = new Intent(this, AboutActivity.class);
            startActivity(serverIntent);
            return true;
        case R.id.help:
            serverIntent = new Intent(this, HelpActivity.class);
            startActivity(serverIntent);
            return true;
        case R.id.setting:
        	serverIntent = new Intent(this, SettingActivity.class);
            startActivity(serverIntent);
            return true;

        }
        // For any other item id, false leaves the selection unhandled so the framework's default
        // handling applies.
        return false;
    }
}
