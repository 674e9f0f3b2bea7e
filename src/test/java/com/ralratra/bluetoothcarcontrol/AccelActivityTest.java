/*
 * Runs the tilt screen under Robolectric with a shadow accelerometer, connects it to the test's
 * Car through the scan menu and the device picker, and then checks the frame that each injected
 * reading sends. Pausing must unregister the screen from the sensor manager.
 */
package com.ralratra.bluetoothcarcontrol;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class AccelActivityTest {

	@Test
	public void tiltingDrivesTheCarWhileTheScreenIsInFront() throws Exception {
		Car car = new Car();
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The sensor must exist before the activity is built, because onResume looks it up with
		// getDefaultSensor.
		shadowOf(sensors).addSensor(accelerometer);
		ActivityController<AccelActivity> controller = Robolectric.buildActivity(AccelActivity.class).setup();
		AccelActivity tilt = controller.get();
		shadowOf(tilt).clickMenuItem(R.id.scan);
		car.pickIn(tilt);
		// Frames sent while connecting are discarded, so each assert below sees only the frame
		// from its own tilt.
		car.received();

		// A y of -9.81 is about -150 pixels, a full push up the screen, so both wheels read 100.
		tilt(sensors, accelerometer, 0, -9.81f, 0);
		assertEquals("l100 r100&\r\n", car.received());
		// An x of -9.81 becomes about +150 pixels to the right on top of no forward push, and the
		// right wheel drops to 050.
		tilt(sensors, accelerometer, -9.81f, 0, 0);
		assertEquals("l100 r050&\r\n", car.received());
		// With gravity on z alone both offsets are zero, which gives the centre frame.
		tilt(sensors, accelerometer, 0, 0, 9.81f);
		assertEquals("l050 r050&\r\n", car.received());

		controller.pause();
		// onPause must drop the listener; otherwise readings would keep sending frames while the
		// screen is hidden.
		assertEquals(false, shadowOf(sensors).hasListener(tilt));
		controller.stop().destroy();
	}

	private static void tilt(SensorManager sensors, Sensor accelerometer, float x, float y, float z) {
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {x, y, z})
						.setTimestamp(System.nanoTime()).build());
	}
}
