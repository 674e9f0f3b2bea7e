package com.ralratra.bluetoothcarcontrol;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import org.robolectric.shadows.ShadowActivity;

/** The car at the far end of Robolectric's Bluetooth: the socket the app opens to it, and what it was sent. */
class Car {
	static final String ADDRESS = "00:11:22:33:44:55";
	final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	final BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
	// Robolectric hands out one socket per test, so this is the one the app connects with
	final BluetoothSocket socket;

	Car() throws IOException {
		// The settings MainActivity loads when none are saved; other tests may have changed them
		SettingActivity.pwm_left_start = 0;
		SettingActivity.pwm_right_start = 0;
		SettingActivity.mode = 0;
		shadowOf(adapter).setEnabled(true);
		shadowOf(device).setName("Car");
		socket = device.createRfcommSocketToServiceRecord(UUID.randomUUID());
	}

	/** Picks the car in the device picker that the screen has just started, and waits for the link. */
	void pickIn(TouchActivity screen) throws InterruptedException {
		ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(DeviceListActivity.class.getName(), picker.intent.getComponent().getClassName());
		Intent result = new Intent().putExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS, ADDRESS);
		shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, result);
		awaitState(screen.mChatService_touch, 3);
	}

	/** Waits for the link's background threads to reach a state, then runs what they posted. */
	static void awaitState(BluetoothServiceTouch link, int state) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (link.getState() != state && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		// getState() waits for the lock the threads hold while they post, so all is posted now
		assertEquals(state, link.getState());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The frames the car has received since last asked. */
	String received() throws IOException {
		InputStream sink = shadowOf(socket).getOutputStreamSink();
		byte[] bytes = new byte[sink.available()];
		return new String(bytes, 0, sink.read(bytes));
	}
}
