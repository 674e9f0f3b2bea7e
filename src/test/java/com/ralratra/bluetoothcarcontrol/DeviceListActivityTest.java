/*
 * Builds the picker under Robolectric with a chosen set of bonded devices, then plays out a scan
 * by sending the found and finished broadcasts itself. It checks the lists, the title and the
 * result that a row tap returns. A second test covers empty lists, where both show placeholders
 * and a tap on one leaves the picker open.
 */
package com.ralratra.bluetoothcarcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class DeviceListActivityTest {
	private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

	@Test
	public void listsBondedAndFoundDevicesAndReturnsTheTappedAddress() {
		Set<BluetoothDevice> bonded = new HashSet<BluetoothDevice>();
		bonded.add(device("00:11:22:33:44:01", "Car one"));
		bonded.add(device("00:11:22:33:44:02", "Car two"));
		// This must be set before the activity is built, because onCreate reads the bonded devices
		// only once.
		shadowOf(adapter).setBondedDevices(bonded);
		DeviceListActivity picker = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
		ListView paired = (ListView) picker.findViewById(R.id.paired_devices);
		assertEquals(2, paired.getAdapter().getCount());

		// The click runs doDiscovery, which sets the scanning title checked next.
		picker.findViewById(R.id.button_scan).performClick();
		assertEquals(picker.getString(R.string.scanning), picker.getTitle().toString());
		Intent found = new Intent(BluetoothDevice.ACTION_FOUND);
		// This device is not among the bonded ones, so the receiver lists it under the other
		// devices.
		found.putExtra(BluetoothDevice.EXTRA_DEVICE, device("00:11:22:33:44:03", "Car three"));
		picker.sendBroadcast(found);
		picker.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		// Idling the looper delivers both broadcasts to the receiver, which adds the row and
		// restores the title.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(picker.getString(R.string.select_device), picker.getTitle().toString());

		ListView others = (ListView) picker.findViewById(R.id.new_devices);
		assertEquals("Car three\n00:11:22:33:44:03", others.getAdapter().getItem(0));
		// The listener takes the address from the row's text, so the result must equal the address
		// in the row.
		shadowOf(others).performItemClick(0);

		ShadowActivity shadow = shadowOf(picker);
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertEquals("00:11:22:33:44:03",
				shadow.getResultIntent().getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS));
	}

	@Test
	public void emptyListsSaySoAndTheirRowsReturnNothing() {
		// With nothing bonded the paired list holds only the none_paired row.
		shadowOf(adapter).setBondedDevices(Collections.<BluetoothDevice>emptySet());
		DeviceListActivity picker = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
		ListView paired = (ListView) picker.findViewById(R.id.paired_devices);
		assertEquals(picker.getString(R.string.none_paired), paired.getAdapter().getItem(0));

		picker.findViewById(R.id.button_scan).performClick();
		// A finished scan that found nothing adds the none_found row.
		picker.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		shadowOf(Looper.getMainLooper()).idle();
		ListView others = (ListView) picker.findViewById(R.id.new_devices);
		assertEquals(picker.getString(R.string.none_found), others.getAdapter().getItem(0));

		// The placeholder's text holds no valid address, so the listener returns before setting a
		// result or finishing.
		shadowOf(paired).performItemClick(0);
		assertEquals(false, picker.isFinishing());
	}

	/**
	 * The name is set because every row shows the device name above the address.
	 */
	private BluetoothDevice device(String address, String name) {
		BluetoothDevice device = adapter.getRemoteDevice(address);
		shadowOf(device).setName(name);
		return device;
	}
}
