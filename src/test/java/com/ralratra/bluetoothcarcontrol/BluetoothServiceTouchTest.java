/*
 * Drives BluetoothServiceTouch against Robolectric's shadow sockets with a Handler on the main
 * looper that collects every message. It checks the order of the messages through a connect, a
 * write, a read and a lost link, and checks that a failed connect reports a toast and falls back
 * to listening.
 */
package com.ralratra.bluetoothcarcontrol;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BluetoothServiceTouchTest {
	private final List<Message> messages = new ArrayList<Message>();
	private final Handler screen = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// The looper recycles a message once handleMessage returns, so a copy is kept.
			messages.add(Message.obtain(msg));
		}
	};

	@Test
	public void connectsWritesReadsAndReportsALostLink() throws Exception {
		Car car = new Car();
		BluetoothServiceTouch link = new BluetoothServiceTouch(RuntimeEnvironment.getApplication(), screen);
		link.connect(car.device);
		Car.awaitState(link, 3);
		// The first three messages are state 2 from connect(), the device name, and state 3 from
		// connected().
		assertEquals(2, messages.get(0).arg1);
		assertEquals("Car", messages.get(1).getData().getString(TouchActivity.DEVICE_NAME));
		assertEquals(3, messages.get(2).arg1);

		link.write("l050 r050&\r\n".getBytes());
		assertEquals("l050 r050&\r\n", car.received());
		// MESSAGE_WRITE is posted after the bytes go out, and idling the looper delivers it.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(TouchActivity.MESSAGE_WRITE, messages.get(3).what);

		OutputStream fromCar = shadowOf(car.socket).getInputStreamFeeder();
		fromCar.write("ok#".getBytes());
		fromCar.flush();
		long end = System.currentTimeMillis() + 5000;
		// The read message comes from the connected thread, so the test polls for up to five
		// seconds until a fifth message arrives.
		while (messages.size() < 5 && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Message read = messages.get(4);
		assertEquals(TouchActivity.MESSAGE_READ, read.what);
		// arg1 holds the byte count read, 3 for "ok#".
		assertEquals("ok#", new String((byte[]) read.obj, 0, read.arg1));

		// Closing the feeder ends the read loop, the thread calls linkEnded with the toast, and
		// start() moves the link to state 1.
		fromCar.close();
		Car.awaitState(link, 1);
		assertEquals("Device connection was lost", messages.get(5).getData().getString(TouchActivity.TOAST));
		link.stop();
		assertEquals(0, link.getState());
	}

	@Test
	public void aFailedConnectionReportsAToastAndListensAgain() throws Exception {
		Car car = new Car();
		// A closed socket makes connect() fail, so the messages run: state 2, the toast, and state
		// 1 from start().
		car.socket.close();
		BluetoothServiceTouch link = new BluetoothServiceTouch(RuntimeEnvironment.getApplication(), screen);
		link.connect(car.device);
		Car.awaitState(link, 1);
		assertEquals(TouchActivity.MESSAGE_TOAST, messages.get(1).what);
		assertEquals("Unable to connect device", messages.get(1).getData().getString(TouchActivity.TOAST));
		assertEquals(1, messages.get(2).arg1);
		link.stop();
	}
}
