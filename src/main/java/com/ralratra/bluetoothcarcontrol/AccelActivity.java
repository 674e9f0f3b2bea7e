package com.ralratra.bluetoothcarcontrol;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;

/**
 * Tilt form of the touch screen: while in front it reads the accelerometer and drives the car
 * through TouchActivity's CalcMotor, link and frames.
 */
public class AccelActivity extends TouchActivity implements SensorEventListener {
	// One g on an axis is the full stick offset of 150 pixels
	private static final float PIXELS_PER_G = 150 / SensorManager.GRAVITY_EARTH;

	private SensorManager mSensorManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mSensorManager.registerListener(this,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mSensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Sending needs the link, which is set up once Bluetooth is on
		if (mChatService_touch == null)
			return;
		// The top edge tilted down reads a negative y and drives forward, which is up the screen;
		// the right edge tilted down reads a negative x and turns right
		CalcMotor(-event.values[0] * PIXELS_PER_G, event.values[1] * PIXELS_PER_G);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
