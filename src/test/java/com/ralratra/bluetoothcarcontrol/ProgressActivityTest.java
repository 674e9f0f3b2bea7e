/*
 * Connects the slider screen to the test's Car and checks the frame sent as each slider moves,
 * along with the orientation readout that the screen's timer writes.
 */
package com.ralratra.bluetoothcarcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ProgressActivityTest {

	@Test
	public void slidersDriveTheCar() throws Exception {
		Car car = new Car();
		ActivityController<ProgressActivity> controller = Robolectric.buildActivity(ProgressActivity.class).setup();
		ProgressActivity sliders = controller.get();
		sliders.findViewById(R.id.btn_connect_prg).performClick();
		car.pickIn(sliders);
		car.received();

		SeekBar speed = (SeekBar) sliders.findViewById(R.id.seekBar1);
		SeekBar direction = (SeekBar) sliders.findViewById(R.id.seekBar2);
		// Speed 100 gives (50 - 100) * 3 = -150 pixels, a full push forward with no turn.
		speed.setProgress(100);
		assertEquals("l100 r100&\r\n", car.received());
		// Turning right slows the right wheel
		direction.setProgress(80);
		// Direction 80 adds (80 - 50) * 3 = 90 pixels to the right while keeping -150 forward.
		assertEquals("l100 r090&\r\n", car.received());
		// The touch screen's timer refreshes the readouts every 100 ms, from 300 ms after the start
		TextView angle = (TextView) sliders.findViewById(R.id.tv_angle);
		// Polls up to 40 times at 50 ms, about two seconds, idling the looper so the timer's
		// posted refreshes run.
		for (int i = 0; i < 40 && !angle.getText().toString().endsWith("36"); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("Orientation: Right , 36", angle.getText().toString());

		speed.setProgress(50);
		direction.setProgress(50);
		// Each setProgress sends its own frame, and the speed change comes first while direction
		// is still 80, so only the last frame is the centre one.
		assertTrue(car.received().endsWith("l050 r050&\r\n"));
		controller.pause().stop().destroy();
	}
}
