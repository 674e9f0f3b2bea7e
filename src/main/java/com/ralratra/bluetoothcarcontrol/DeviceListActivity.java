/*
 * Both lists hold rows of the form "name\naddress" and share one click listener, which reads the
 * address back out of the row's text, so placeholder rows that say nothing was paired or found
 * fail the address check and return nothing. The paired list is filled once in onCreate, while the
 * list of other devices grows as the broadcast receiver gets results from a scan. The receiver is
 * registered in onCreate and unregistered in onDestroy, where any running scan is also cancelled.
 * The result stays RESULT_CANCELED until a row with a valid address is tapped.
 */
package com.ralratra.bluetoothcarcontrol;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Set;

/**
 * Lists the paired devices and, after a scan, the other devices in range. A tap on a device
 * finishes with RESULT_OK and the device's address in EXTRA_DEVICE_ADDRESS.
 */
public class DeviceListActivity extends Activity {

	// Intent extra that carries the picked device's MAC address
	public static final String EXTRA_DEVICE_ADDRESS = "device_address";

	private BluetoothAdapter mBtAdapter;
	private ArrayAdapter<String> mNewDevicesArrayAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_list);
		setTitle(R.string.select_device);
		// Backing out returns no device
		setResult(Activity.RESULT_CANCELED);

		// The button hides itself after starting the scan, so each screen starts at most one scan
		// from it.
		findViewById(R.id.button_scan).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doDiscovery();
				v.setVisibility(View.GONE);
			}
		});

		// The paired adapter can stay local because it is filled only here; the other adapter is a
		// field because the receiver adds to it later.
		ArrayAdapter<String> pairedDevicesArrayAdapter = new ArrayAdapter<String>(this, R.layout.device_name);
		mNewDevicesArrayAdapter = new ArrayAdapter<String>(this, R.layout.device_name);

		ListView pairedListView = (ListView) findViewById(R.id.paired_devices);
		pairedListView.setAdapter(pairedDevicesArrayAdapter);
		pairedListView.setOnItemClickListener(mDeviceClickListener);

		ListView newDevicesListView = (ListView) findViewById(R.id.new_devices);
		newDevicesListView.setAdapter(mNewDevicesArrayAdapter);
		newDevicesListView.setOnItemClickListener(mDeviceClickListener);

		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		// Registered here so that the unregister in onDestroy always has a matching registration,
		// and so that results from the scan the button starts are caught.
		registerReceiver(mReceiver, filter);

		mBtAdapter = BluetoothAdapter.getDefaultAdapter();

		// With no bonded devices the list gets a single placeholder row instead of staying empty.
		Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();
		if (pairedDevices.size() > 0) {
			findViewById(R.id.title_paired_devices).setVisibility(View.VISIBLE);
			for (BluetoothDevice device : pairedDevices) {
				// The address must be the row's last part, because the click listener takes the
				// last 17 characters as the address.
				pairedDevicesArrayAdapter.add(device.getName() + "\n" + device.getAddress());
			}
		} else {
			pairedDevicesArrayAdapter.add(getString(R.string.none_paired));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A scan still running when the screen closes is stopped, and the receiver must go before
		// the activity is gone.
		mBtAdapter.cancelDiscovery();
		unregisterReceiver(mReceiver);
	}

	// Starts a scan; found devices arrive through mReceiver
	private void doDiscovery() {
		setTitle(R.string.scanning);
		findViewById(R.id.title_new_devices).setVisibility(View.VISIBLE);
		// A scan already running is cancelled before a new one starts, so the results belong to
		// this request.
		if (mBtAdapter.isDiscovering()) {
			mBtAdapter.cancelDiscovery();
		}
		mBtAdapter.startDiscovery();
	}

	private final OnItemClickListener mDeviceClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// The address is the last 17 characters of the row; the "none" rows hold none
			String info = ((TextView) v).getText().toString();
			// For "Car three\n00:11:22:33:44:03", 27 characters, the cut starts at 27 - 17 = 10
			// and yields "00:11:22:33:44:03"; Math.max keeps a row shorter than 17 characters
			// whole, and such a row then fails the address check.
			String address = info.substring(Math.max(0, info.length() - 17));
			if (!BluetoothAdapter.checkBluetoothAddress(address)) {
				return;
			}
			// The scan is ended before the result goes back, so it does not keep running after the
			// pick.
			mBtAdapter.cancelDiscovery();

			Intent intent = new Intent();
			intent.putExtra(EXTRA_DEVICE_ADDRESS, address);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	};

	// Adds each device found by the scan that is not paired already, and ends the scan's title
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// Bonded devices already appear in the paired list, so only unbonded ones are
				// added here.
				if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
					mNewDevicesArrayAdapter.add(device.getName() + "\n" + device.getAddress());
				}
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				setTitle(R.string.select_device);
				// The placeholder goes in only when the scan found nothing, so it never sits among
				// real devices.
				if (mNewDevicesArrayAdapter.getCount() == 0) {
					mNewDevicesArrayAdapter.add(getString(R.string.none_found));
				}
			}
		}
	};
}
