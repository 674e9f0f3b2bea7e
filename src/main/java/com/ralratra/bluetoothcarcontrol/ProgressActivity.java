package com.ralratra.bluetoothcarcontrol;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

/**
 * Slider form of the touch screen: seekBar1 sets the speed and seekBar2 the direction, and each
 * change drives the car through TouchActivity's CalcMotor, link and frames.
 */
public class ProgressActivity extends TouchActivity {
	// A slider's end, 50 steps from the middle, is the full stick offset of 150 pixels
	private static final float PIXELS_PER_STEP = 150 / 50f;

	SeekBar seekBar1;
	SeekBar seekBar2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_progress);

		final TextView speed = (TextView) findViewById(R.id.tv_speed);
		final TextView direction = (TextView) findViewById(R.id.tv_direction);
		final TextView angle = (TextView) findViewById(R.id.tv_angle);
		// The touch screen's timer refreshes its view after each readout; here that shows them
		v = new MyView(this) {
			@Override
			public void invalidate() {
				super.invalidate();
				speed.setText("Speed: " + speed_str);
				direction.setText("Direction: " + direction_str);
				angle.setText("Orientation: " + angle_str);
			}
		};

		seekBar1 = (SeekBar) findViewById(R.id.seekBar1);
		seekBar2 = (SeekBar) findViewById(R.id.seekBar2);
		OnSeekBarChangeListener drive = new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Speed up the bar is forward, which is up the screen, so its sign is flipped
				CalcMotor((seekBar2.getProgress() - 50) * PIXELS_PER_STEP,
						(50 - seekBar1.getProgress()) * PIXELS_PER_STEP);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		};
		seekBar1.setOnSeekBarChangeListener(drive);
		seekBar2.setOnSeekBarChangeListener(drive);

		findViewById(R.id.btn_connect_prg).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent serverIntent = new Intent(ProgressActivity.this, DeviceListActivity.class);
				startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
			}
		});
	}
}
