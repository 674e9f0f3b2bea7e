/*
 * Robolectric tests drive TouchActivity through its Bluetooth-enable prompt and its touch knob.
 * They check toasts, the connection title, the command lines a Car receives, and that the screen's
 * timer thread ends on destroy. The second test opens the screen from MainActivity's button, so it
 * gets the real starting intent. Touches go through the two static helpers, which dispatch
 * synthetic MotionEvents to a view.
 */
package com.ralratra.bluetoothcarcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TouchActivityTest {

	@Test
	public void bluetoothOffAsksToEnableItAndARefusalLeaves() {
		TouchActivity touch = Robolectric.buildActivity(TouchActivity.class).setup().get();
		Intent ask = shadowOf(touch).getNextStartedActivityForResult().intent;
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());
		// Sending RESULT_CANCELED back to the pending enable request is what must bring the
		// leaving toast and finish the activity.
		shadowOf(touch).receiveResult(ask, Activity.RESULT_CANCELED, null);
		assertEquals(touch.getString(R.string.bt_not_enabled_leaving), ShadowToast.getTextOfLatestToast());
		assertTrue(touch.isFinishing());
	}

	@Test
	public void fromHomeConnectsThroughThePickerAndDrivesByTheKnob() throws Exception {
		Car car = new Car();
		// The baseline is counted before the screen starts, so Timer threads left by other code
		// don't upset the final check.
		long timers = timerThreads();
		RuntimeEnvironment.getApplication().getSharedPreferences("lable_fre", Context.MODE_PRIVATE).edit()
				.putInt("frequency_saved", 1000).commit();
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.btn_touch).performClick();
		Intent open = shadowOf(home).getNextStartedActivity();
		ActivityController<TouchActivity> controller = Robolectric.buildActivity(TouchActivity.class, open).setup();
		TouchActivity touch = controller.get();
		View knob = touch.v;
		// onDraw measures where the circle's centre is
		knob.draw(new Canvas(Bitmap.createBitmap(knob.getWidth(), knob.getHeight(), Bitmap.Config.ARGB_8888)));
		// The centre comes from the laid-out size; tapping there before any connection must only
		// raise a toast and send nothing.
		float cx = knob.getWidth() / 2f, cy = knob.getHeight() / 2f;

		tap(knob, cx, cy);
		assertEquals(touch.getString(R.string.not_connected), ShadowToast.getTextOfLatestToast());
		assertEquals("", car.received());

		// The Connect box: 10..80 px above the bottom
		tap(knob, cx, knob.getHeight() - 40);
		car.pickIn(touch);
		assertEquals(touch.getString(R.string.title_connected_to) + "Car", touch.text_touch);
		String frequency = "f003 f232&\r\n";
		String neutral = "l050 r050&\r\n";
		// Exactly three frequency lines come first, then at least one neutral line, since the
		// repeating timer may send neutral more than once.
		assertTrue(car.received().matches("(" + frequency + "){3}(" + neutral + ")+"));

		touch(knob, MotionEvent.ACTION_DOWN, cx, cy - 30);
		touch(knob, MotionEvent.ACTION_MOVE, cx, cy - 90);
		// The down and the move each send one line, so the two levels arrive in event order.
		assertEquals("l060 r060&\r\nl080 r080&\r\n", car.received());
		touch(knob, MotionEvent.ACTION_UP, cx, cy - 90);
		assertEquals(neutral, car.received());
		controller.pause().stop().destroy();
		// Closing the screen ends its 100 ms timer's thread
		for (int i = 0; i < 50 && timerThreads() > timers; i++)
			Thread.sleep(20);
		// The check comes after polling up to 50 times at 20 ms, about one second, so a slow
		// thread exit is not a failure.
		assertEquals(timers, timerThreads());
	}

	private static long timerThreads() {
		// java.util.Timer names its threads Timer-N by default, so this counts those still alive.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
	}

	static void tap(View view, float x, float y) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
	}

	static void touch(View view, int action, float x, float y) {
		// Down time, event time and meta state are zero; only the action and position vary.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}
}
