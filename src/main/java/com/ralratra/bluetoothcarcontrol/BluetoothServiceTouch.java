package com.ralratra.bluetoothcarcontrol;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * Keeps the Bluetooth serial (RFCOMM) link to the car: listens for it, connects to it, reads and
 * writes on it, and reports each step to the screen's Handler. States: 0 none, 1 listening,
 * 2 connecting, 3 connected.
 */
public class BluetoothServiceTouch {
	private static final String TAG = "BluetoothServiceTouch";
	private static final String NAME = "BluetoothCarControl";
	// The serial-port profile
	private static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private final BluetoothAdapter mAdapter;
	private final Handler mHandler;
	private AcceptThread mAcceptThread;
	private ConnectThread mConnectThread;
	private ConnectedThread mConnectedThread;
	private int mState = 0;

	public BluetoothServiceTouch(Context context, Handler handler) {
		mAdapter = BluetoothAdapter.getDefaultAdapter();
		mHandler = handler;
	}

	private synchronized void setState(int state) {
		mState = state;
		mHandler.obtainMessage(TouchActivity.MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
	}

	public synchronized int getState() {
		return mState;
	}

	// Drops any link and waits for the car to connect
	public synchronized void start() {
		cancelLinks();
		if (mAcceptThread == null) {
			mAcceptThread = new AcceptThread();
			mAcceptThread.start();
		}
		setState(1);
	}

	public synchronized void connect(BluetoothDevice device) {
		cancelLinks();
		mConnectThread = new ConnectThread(device);
		mConnectThread.start();
		setState(2);
	}

	private synchronized void connected(BluetoothSocket socket, BluetoothDevice device) {
		cancelLinks();
		stopListening();
		mConnectedThread = new ConnectedThread(socket);
		mConnectedThread.start();

		sendText(TouchActivity.MESSAGE_DEVICE_NAME, TouchActivity.DEVICE_NAME, device.getName());
		setState(3);
	}

	public synchronized void stop() {
		cancelLinks();
		stopListening();
		setState(0);
	}

	// Writes on the open link; does nothing when not connected
	public void write(byte[] out) {
		ConnectedThread r;
		synchronized (this) {
			if (mState != 3)
				return;
			r = mConnectedThread;
		}
		r.write(out);
	}

	private void cancelLinks() {
		if (mConnectThread != null) {
			mConnectThread.cancel();
			mConnectThread = null;
		}
		if (mConnectedThread != null) {
			mConnectedThread.cancel();
			mConnectedThread = null;
		}
	}

	private void stopListening() {
		if (mAcceptThread != null) {
			mAcceptThread.cancel();
			mAcceptThread = null;
		}
	}

	// Hands the screen a message whose bundle holds one string
	private void sendText(int what, String key, String text) {
		Message msg = mHandler.obtainMessage(what);
		Bundle bundle = new Bundle();
		bundle.putString(key, text);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	// Closes a socket that may not have been opened; a failure only ends up in the log
	private static void close(Closeable socket) {
		try {
			if (socket != null)
				socket.close();
		} catch (IOException e) {
			Log.e(TAG, "close() failed", e);
		}
	}

	// A link that failed or was lost, unless it was already replaced or stopped: tell the screen and listen again
	private synchronized void linkEnded(Thread link, String text) {
		if (link != mConnectThread && link != mConnectedThread)
			return;
		sendText(TouchActivity.MESSAGE_TOAST, TouchActivity.TOAST, text);
		start();
	}

	private class AcceptThread extends Thread {
		private final BluetoothServerSocket mmServerSocket;

		AcceptThread() {
			BluetoothServerSocket tmp = null;
			try {
				tmp = mAdapter.listenUsingRfcommWithServiceRecord(NAME, MY_UUID);
			} catch (IOException e) {
				Log.e(TAG, "listen() failed", e);
			}
			mmServerSocket = tmp;
		}

		@Override
		public void run() {
			if (mmServerSocket == null)
				return;
			try {
				BluetoothSocket socket = mmServerSocket.accept();
				connected(socket, socket.getRemoteDevice());
			} catch (IOException e) {
				Log.d(TAG, "listening ended", e);
			}
		}

		void cancel() {
			// accept() may not return on close alone
			interrupt();
			close(mmServerSocket);
		}
	}

	private class ConnectThread extends Thread {
		private final BluetoothDevice mmDevice;
		private volatile BluetoothSocket mmSocket;

		ConnectThread(BluetoothDevice device) {
			mmDevice = device;
		}

		@Override
		public void run() {
			try {
				mmSocket = mmDevice.createRfcommSocketToServiceRecord(MY_UUID);
				// Discovery slows the connection down
				mAdapter.cancelDiscovery();
				mmSocket.connect();
			} catch (IOException e) {
				linkEnded(this, "Unable to connect device");
				return;
			}
			synchronized (BluetoothServiceTouch.this) {
				if (mConnectThread != this)
					return;
				// Keeps connected() from closing this socket
				mConnectThread = null;
				connected(mmSocket, mmDevice);
			}
		}

		void cancel() {
			close(mmSocket);
		}
	}

	private class ConnectedThread extends Thread {
		private final BluetoothSocket mmSocket;

		ConnectedThread(BluetoothSocket socket) {
			mmSocket = socket;
		}

		@Override
		public void run() {
			byte[] buffer = new byte[1024];
			try {
				InputStream in = mmSocket.getInputStream();
				int bytes;
				while ((bytes = in.read(buffer)) != -1) {
					mHandler.obtainMessage(TouchActivity.MESSAGE_READ, bytes, -1,
							Arrays.copyOf(buffer, bytes)).sendToTarget();
				}
			} catch (IOException e) {
				Log.d(TAG, "read ended", e);
			}
			linkEnded(this, "Device connection was lost");
		}

		void write(byte[] buffer) {
			try {
				mmSocket.getOutputStream().write(buffer);
				mHandler.obtainMessage(TouchActivity.MESSAGE_WRITE, -1, -1, buffer).sendToTarget();
			} catch (IOException e) {
				Log.e(TAG, "Exception during write", e);
			}
		}

		void cancel() {
			close(mmSocket);
		}
	}
}
