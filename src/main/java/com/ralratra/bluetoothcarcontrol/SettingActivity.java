/*
 * Editor for four integer settings held in package-visible static fields that other screens read.
 * onCreate loads the stored values into the statics, writes them into three text fields and checks
 * one of two radio buttons from mode. A radio change updates mode in memory at once. Tapping the
 * set button parses the three fields, commits all four values to their preference files and opens
 * MainActivity, which reads them again. The preference fields are assigned in onCreate, which
 * always runs before any tap can reach the listener.
 */
package com.ralratra.bluetoothcarcontrol;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class SettingActivity extends Activity {
		
	Button btn_set;
	RadioGroup rg;
	RadioButton rb_m1;
	RadioButton rb_m2;
	/**
	 * Mode 0 corresponds to rb_1 and mode 1 to rb_2. The initial value is overwritten when
	 * onCreate reads preferences.
	 */
	static int mode = 1;

	EditText et_freq;
	static int frequency = 4000;

	EditText et_lpwm;
	static int pwm_left_start = 20;

	EditText et_rpwm;
	static int pwm_right_start = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.activity_setting);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				
		btn_set = (Button) findViewById(R.id.button_set);
		btn_set.setOnClickListener(setting_listen);

		et_freq = (EditText) findViewById(R.id.et_freq);
		mPref_fre = getSharedPreferences("lable_fre",MODE_PRIVATE);
		mPref_lpwm = getSharedPreferences("lable_lpwm",MODE_PRIVATE);
		mPref_rpwm = getSharedPreferences("lable_rpwm",MODE_PRIVATE);
		mPref_mode = getSharedPreferences("lable_mode",MODE_PRIVATE);

		frequency = mPref_fre.getInt("frequency_saved",10000);
		pwm_left_start = mPref_lpwm.getInt("lpwm_saved",0);
		pwm_right_start = mPref_rpwm.getInt("rpwm_saved",0);
		mode = mPref_mode.getInt("mode_saved",0);

		et_freq.setText(Integer.toString(frequency));

		et_lpwm = (EditText) findViewById(R.id.et_lpwm);
		et_lpwm.setText(Integer.toString(pwm_left_start));

		et_rpwm = (EditText) findViewById(R.id.et_rpwm);
		et_rpwm.setText(Integer.toString(pwm_right_start));

		rb_m1 = (RadioButton) findViewById(R.id.rb_1);
		rb_m2 = (RadioButton) findViewById(R.id.rb_2);

		rg = (RadioGroup) findViewById(R.id.mode);
		// The listener is attached before the setChecked call below, so that programmatic check
		// fires it once. It sets the same mode again: a stored 1 checks rb_m2, the listener sees
		// an id other than rb_1's, and mode stays 1.
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int selectedId = rg.getCheckedRadioButtonId();
				if(selectedId == rb_m1.getId()){
					mode = 0;
				} else{
					// This branch also runs when no button is checked, because
					// getCheckedRadioButtonId then returns -1.
					mode = 1;
				}

			}
		});
		if(mode == 1){
			rb_m2.setChecked(true);
		} else {
			rb_m1.setChecked(true);
		}


	}

	SharedPreferences mPref_fre;
	SharedPreferences mPref_lpwm;
	SharedPreferences mPref_rpwm;
	SharedPreferences mPref_mode;

	OnClickListener setting_listen = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each field must hold a decimal int. If one does not, the tap is ignored: nothing is
			// saved and the statics keep their values.
			int freq, lpwm, rpwm;
			try {
				freq = Integer.parseInt(et_freq.getText().toString());
				lpwm = Integer.parseInt(et_lpwm.getText().toString());
				rpwm = Integer.parseInt(et_rpwm.getText().toString());
			} catch (NumberFormatException e) {
				return;
			}
			// The statics change only after all three parses succeed. Input such as 5000, 30, abc
			// therefore changes nothing, and no field is partly updated.
			frequency = freq;
			pwm_left_start = lpwm;
			pwm_right_start = rpwm;


			SharedPreferences.Editor fre_Editor = mPref_fre.edit();
			fre_Editor.putInt("frequency_saved",frequency);
			// commit writes synchronously before returning. Its boolean result is not checked
			// here.
			fre_Editor.commit();

			SharedPreferences.Editor lpwm_Editor = mPref_lpwm.edit();
			lpwm_Editor.putInt("lpwm_saved",pwm_left_start);
			lpwm_Editor.commit();

			SharedPreferences.Editor rpwm_Editor = mPref_rpwm.edit();
			rpwm_Editor.putInt("rpwm_saved",pwm_right_start);
			rpwm_Editor.commit();

			SharedPreferences.Editor mode_Editor = mPref_mode.edit();
			// Mode is saved only on this tap. A radio change followed by leaving without tapping
			// set changes the static but not the stored value.
			mode_Editor.putInt("mode_saved",mode);
			mode_Editor.commit();


			// This starts a new MainActivity on top of this screen rather than returning to the
			// old one. Its onCreate rereads the values just committed.
			Intent main_intent = new Intent(SettingActivity.this, MainActivity.class);
			startActivity(main_intent);			
		}
	};
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
