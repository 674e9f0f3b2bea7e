/*
 * Shows the help layout, held in portrait orientation whatever way the device is turned.
 */
package com.ralratra.bluetoothcarcontrol;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

public class HelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
}
