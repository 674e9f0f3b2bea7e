/*
 * Shows a touch joystick that turns the finger's offset from the centre of a circle into left and
 * right motor values, and sends them over Bluetooth as short text packets. MyView reports touches
 * to CalcMotor, which works out motor_l and motor_r and passes them to sendPacket_touch. A Timer
 * posts a task to the main thread every 100 ms that resends the current packet and refreshes the
 * status text. BluetoothServiceTouch reports connection changes through mHandler, which sets
 * connect_status; packets only go out while the service state is 3. The Connect button drawn at
 * the bottom of the view opens DeviceListActivity, and the chosen address comes back to
 * onActivityResult.
 */
package com.ralratra.bluetoothcarcontrol;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

public class TouchActivity extends Activity {
	/**
	 * Received text is collected here across MESSAGE_READ chunks until a '#' arrives.
	 */
	String	inPacket = "";
	MyView v;
	private static final boolean D = true;
	TimerTask scanTask;
	/**
	 * Used as the text size of every label paint.
	 */
	private final static int OFFSET = 30;

	/**
	 * Raw wheel values from the steering formula, before the start offset from SettingActivity is
	 * applied.
	 */
	double motor_r_f, motor_l_f;
	float radius, radius2;
	private int hyp;
	private double arg;
	private int theta;
	private int xRperc, speed = 0, direction = 0;
	int motor_l = 0, motor_r = 0;
	/**
	 * Neutral command value; motor commands run from 0 to 2 * pwmMax, with forward above pwmMax
	 * and reverse below it.
	 */
	private int pwmMax = 50;
	/**
	 * Both are stored offset by pwmMax, so the timer can compare them with pwmMax to tell forward
	 * from backward and left from right.
	 */
	private int motor_speed = pwmMax, motor_direction = pwmMax;

	private String commandLeft;
	private String commandRight;

	Paint tv_speed, tv_direction, tv_angle;

	private static final String TAG = "BluetoothChat";

	// Local Bluetooth adapter
	private BluetoothAdapter mBluetoothAdapter = null;
	// Bluetoth Chat Service
	BluetoothServiceTouch mChatService_touch = null;
	
	/**
	 * Created while the activity is constructed on the main thread, so runnables posted to it run
	 * on the UI thread.
	 */
	final Handler handler_timer = new Handler();
	Timer timer = new Timer();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		connect_status = 0;
		v = new MyView(this);
		setContentView(v);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		// If the adapter is null, then Bluetooth is not supported
		if (mBluetoothAdapter == null) {
			Toast.makeText(this, "Bluetooth is not available",
					Toast.LENGTH_LONG).show();
			finish();
			return;
		} else {
			// The timer starts before any connection exists; each tick only sends while
			// connect_status is 1.
			Send_Packet_Repeatedly();
		}
	}

	public void Send_Packet_Repeatedly() {
		scanTask = new TimerTask() {
			@Override
			public void run() {
				// TimerTask.run executes on the Timer's own thread, so the work is posted to the
				// main thread, where the view and these fields are also used.
				handler_timer.post(new Runnable() {
					public void run() {

						if (connect_status == 1) {
							sendPacket_touch();

							// radius2 is capped at pwmMax in CalcMotor, so the speed shown runs
							// from 0 to 50.
							speed_str = Integer.toString(Math.abs((int) radius2));

							if (motor_speed >= pwmMax) {
								direction_str = "Forward";
							} else {
								direction_str = "Backward";
							}

							if (motor_direction >= pwmMax) {
								// Math.abs(motor_direction - pwmMax) equals Math.abs(theta), the
								// steering angle in degrees from 0 to 90.
								angle_str = "Right , "
										+ Integer.toString(Math
												.abs(motor_direction - pwmMax));
							} else {
								angle_str = "Left  , "
										+ Integer.toString(Math
												.abs(motor_direction - pwmMax));
							}
						} else {
							speed_str = "0";
							direction_str = "Forward";
							angle_str = "Right , 0";
						}
						
						v.invalidate();

					}
				});
			}
		};

		// First run after 300 ms, then every 100 ms; the last computed motor values keep being
		// resent while the finger is held still.
		timer.schedule(scanTask, 300, 100);
	}

	// Cancels the repeating packet task
	public void stopScan() {
		if (scanTask != null)
			scanTask.cancel();
	}

	@Override
	protected void onStart() {
		super.onStart();

		if (D)
			Log.e(TAG, "++ ON START ++");

		// If BT is not on, request that it be enabled.
		// setupChat() will then be called during onActivityResult
		if (!mBluetoothAdapter.isEnabled()) {
			Intent enableIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			// setupChat runs later, from onActivityResult, once the user has accepted.
			startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
		} else {
			if (mChatService_touch == null)
				setupChat();
		}
		
	}

	/**
	 * Pixel radii; BIG_CIRCLE_SIZE also bounds the touch area that counts as joystick input.
	 */
	private static final int FINGER_CIRCLE_SIZE = 20;
	private static final int BIG_CIRCLE_SIZE = 180;

	private void setupChat() {
		Log.d(TAG, "setupChat()");

		// The service reports its state, reads and writes back through mHandler.
		mChatService_touch = new BluetoothServiceTouch(this, mHandler);
		mConversationArrayAdapter = new ArrayAdapter<String>(this, R.layout.message);

		mOutStringBuffer_touch = new StringBuffer("");

	}

	/**
	 * Takes the finger's offset in pixels from the circle centre, with y pointing down, and sets
	 * motor_l, motor_r, motor_speed and motor_direction before sending a packet.
	 */
	void CalcMotor(float calc_x, float calc_y) {

		// Screen y grows downwards, so after negation pushing up gives a positive y, which means
		// forward.
		calc_y = -calc_y;
		// Only the upper bound is clamped; touches are limited to a radius of 180, so negative
		// inputs can reach -180 and scale to -60.
		if (calc_x > 150)
			calc_x = 150;

		if (calc_y > 150)
			calc_y = 150;

		// Maps 150 px to pwmMax, for example 75 px gives round(50 * 75 / 150) = 25.
		calc_x = Math.round((pwmMax * calc_x) / 150);
		calc_y = Math.round((pwmMax * calc_y) / 150);
		radius2 = (int) Math.sqrt(Math.pow(Math.abs(calc_x), 2)
				+ Math.pow(Math.abs(calc_y), 2));

		if (radius2 > pwmMax)
			radius2 = pwmMax;

		int speed = Math.round((radius2 * pwmMax) / 150);

		if (speed > pwmMax)
			speed = pwmMax;

		if (radius2 != 0) {
			// Because radius2 is capped at pwmMax, calc_x can be larger in size than it: x = -180,
			// y = 0 gives calc_x = -60 and radius2 = 50, so arg = -1.2 is clamped to -1 and theta
			// becomes -90.
			arg = (double) calc_x / radius2;
			if (arg > 1.0)
				arg = 1.0;
			else if (arg < -1.0)
				arg = -1.0;
			// asin yields the angle from straight ahead, in whole degrees from -90 (full left) to
			// 90 (full right).
			theta = (int) (180.0 * Math.asin(arg) / (Math.PI));
		}

		if (radius2 == 0)
			theta = 0;

		// Start offsets from SettingActivity are halved to suit the 0 to 100 command range.
		int pwm_left_start = SettingActivity.pwm_left_start / 2;
		int pwm_right_start = SettingActivity.pwm_right_start / 2;

		if (calc_y >= 0) // Forward
		{
			if (calc_x <= 0) {
				// The inner wheel on the turning side is slowed by cos of the angle, and the outer
				// wheel gets the full radius2. With mode 0 and theta 90, cos(90°) = 0 leaves the
				// inner wheel at neutral 50. With mode 1, (1 + sin 90°) * 90° = 180° gives cos =
				// -1, so the inner wheel drops to 0 and the car spins in place. Using -theta keeps
				// the sine positive on the left side.
				motor_l_f = pwmMax
						+ radius2
						* Math.cos((1 + SettingActivity.mode
								* Math.sin((-theta) * Math.PI / 180.0)) * theta
								* Math.PI / 180.0);
				motor_r_f = pwmMax + radius2;
			} else if (calc_x > 0) {
				motor_r_f = pwmMax
						+ radius2
						* Math.cos((1 + SettingActivity.mode
								* Math.sin((theta) * Math.PI / 180.0)) * theta
								* Math.PI / 180.0);
				motor_l_f = pwmMax + radius2;
			}

			// Rescales the forward range 50..100 to (50 + p)..100, where p is the halved start
			// offset. With p = 0, motor_l_f = 85 stays 85; with p = 10, neutral 50 becomes 60, so
			// any forward command starts above the wheel's starting point.
			motor_l = (int) (2 * pwmMax + ((2 * pwmMax - pwm_left_start - pwmMax) / (double) pwmMax)
					* (motor_l_f - 2 * pwmMax));
			motor_r = (int) (2 * pwmMax + ((2 * pwmMax - pwm_right_start - pwmMax) / (double) pwmMax)
					* (motor_r_f - 2 * pwmMax));

		}

		else // Backward
		{
			if (calc_x <= 0) {
				// Same steering formula as forward, but radius2 is subtracted, so values fall
				// below neutral.
				motor_l_f = pwmMax
						+ -radius2
						* Math.cos((1 + SettingActivity.mode
								* Math.sin((-theta) * Math.PI / 180.0)) * theta
								* Math.PI / 180.0);
				motor_r_f = pwmMax + -radius2;
			} else if (calc_x > 0) {
				motor_r_f = pwmMax
						+ -radius2
						* Math.cos((1 + SettingActivity.mode
								* Math.sin((theta) * Math.PI / 180.0)) * theta
								* Math.PI / 180.0);
				motor_l_f = pwmMax + -radius2;
			}

			// Rescales the reverse range 0..50 to 0..(50 - p); a raw value of 50 becomes 50 - p.
			motor_l = (int) ((pwmMax - pwm_left_start) / (double) pwmMax * motor_l_f);
			motor_r = (int) ((pwmMax - pwm_right_start) / (double) pwmMax * motor_r_f);
		}

		// A centred finger always gives neutral on both wheels, whatever the branches above
		// produced.
		if (radius2 == 0) {
			motor_l = pwmMax;
			motor_r = pwmMax;
		}
		// Uses the local speed, which is radius2 * 50 / 150, so motor_speed stays between 0 and
		// 100.
		if (calc_y < 0)
			motor_speed = pwmMax - speed;
		else
			motor_speed = pwmMax + speed;

		motor_direction = theta + pwmMax;

		// For x = 25, y = -25 (finger up and to the right), radius2 = 35 and theta = 45. With mode
		// 0 and no start offsets, motor_l = 85 and motor_r = 74, and the packet sent is "l085
		// r074&\r\n".
		sendPacket_touch();

	}

	/**
	 * Sends SettingActivity.frequency split into its high byte (fre >> 8) and low byte (fre &
	 * 0xFF), each as three decimal digits. For example, 1000 gives 3 and 232, which is "f003
	 * f232&\r\n".
	 */
	public void sendPacketfre() {

		String packet = "";
		int fre = SettingActivity.frequency;
		int fre_h = fre >> 8;
		int fre_l = fre & 0b0000000011111111;
		packet += ("f");
		packet += (Integer.toString(fre_h / 100));// value
		packet += (Integer.toString((fre_h % 100) / 10));// value
		packet += (Integer.toString(fre_h % 10));// value

		String packet2 = "";
		packet2 += ("f");
		packet2 += (Integer.toString(fre_l / 100));// value
		packet2 += (Integer.toString((fre_l % 100) / 10));// value
		packet2 += (Integer.toString(fre_l % 10));// value

		packet += (" ");
		packet += packet2;
		packet += ("&");
		packet += ("\r");
		packet += ("\n");

		// The same packet is written three times in a row.
		sendMessage_touch(packet);

		sendMessage_touch(packet);

		sendMessage_touch(packet);

	}

	/**
	 * Builds "lXXX rYYY&\r\n", with each motor written as three zero-padded digits, for example 85
	 * and 74 become "l085 r074".
	 */
	public void sendPacket_touch() {

		String packet_l = "";
		String packet_r = "";
		String packet = "";

		// Keeps both values from 0 to 100, so each always fits in three digits.
		if (motor_l > (2 * pwmMax))
			motor_l = (2 * pwmMax);
		else if (motor_l < 0)
			motor_l = 0;

		if (motor_r > (2 * pwmMax))
			motor_r = (2 * pwmMax);
		else if (motor_r < 0)
			motor_r = 0;

		// Reads the field speed, not the local variable of the same name in CalcMotor; when it
		// equals pwmMax, both wheels are forced to neutral.
		if (speed == pwmMax) {
			motor_l = pwmMax;
			motor_r = pwmMax;
		}

		packet_l = "";
		packet_l += ("l");
		packet_l += (Integer.toString(motor_l / 100));// value
		packet_l += (Integer.toString((motor_l % 100) / 10));// value
		packet_l += (Integer.toString(motor_l % 10));// value

		packet_r = "";
		packet_r += ("r");
		packet_r += (Integer.toString(motor_r / 100));// value
		packet_r += (Integer.toString((motor_r % 100) / 10));// value
		packet_r += (Integer.toString(motor_r % 10));// value

		packet += packet_l;
		packet += (" ");
		packet += packet_r;
		packet += ("&");
		packet += ("\r");
		packet += ("\n");

		sendMessage_touch(packet);
	}

	/**
	 * Sends a message.
	 * 
	 * @param message
	 *            A string of text to send.
	 */
	private void sendMessage_touch(String message) {
		// Check that we're actually connected (state 3) before trying anything
		if (mChatService_touch.getState() != 3) {
			return;
		}

		// Check that there's actually something to send
		if (message.length() > 0) {
			// Get the message bytes and tell the BluetoothServiceTouch to write
			byte[] send = message.getBytes();
			// Writes are silently dropped unless the service state is 3 (connected).
			mChatService_touch.write(send);

			// Reset out string buffer to zero
			mOutStringBuffer_touch.setLength(0);
		}
	}

	// The Handler that gets information back from the BluetoothServiceTouch
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_STATE_CHANGE:
				Log.i(TAG, "MESSAGE_STATE_CHANGE: " + msg.arg1);
				switch (msg.arg1) {
				// On connect, the frequency is sent first and then neutral motors. CalcMotor(0, 0)
				// sends "l050 r050&\r\n" itself, and sendPacket_touch sends it once more.
				case 3: // connected
					text_touch = getString(R.string.title_connected_to)
							+ mConnectedDeviceName;
					connect_status = 1;
					sendPacketfre();
					CalcMotor(0, 0);
					sendPacket_touch();

					v.invalidate();
					break;
				case 2: // connecting
					text_touch = getString(R.string.title_connecting);
					break;
				case 1: // listening
				case 0: // none
					connect_status = 0;
					v.invalidate();

					text_touch = getString(R.string.title_not_connected);

					break;
				}
				break;
			case MESSAGE_WRITE:
				byte[] writeBuf = (byte[]) msg.obj;
				// construct a string from the buffer
				String writeMessage = new String(writeBuf);
				mConversationArrayAdapter.add("Me:  " + writeMessage);
				break;
			case MESSAGE_READ:
				byte[] readBuf = (byte[]) msg.obj;
				// construct a string from the valid bytes in the buffer
				String readMessage = new String(readBuf, 0, msg.arg1);

				// Chunks can split a reply, so text is joined until a '#' is seen. The whole
				// buffer, including anything after the '#', is then logged and cleared.
				inPacket += readMessage;
				if (inPacket.contains("#")) {
					mConversationArrayAdapter
							.add(mConnectedDeviceName + ":  " + inPacket);
					inPacket = "";
				}

				break;
			case MESSAGE_DEVICE_NAME:
				// save the connected device's name
				mConnectedDeviceName = msg.getData().getString(DEVICE_NAME);
				Toast.makeText(getApplicationContext(),
						"Connected to " + mConnectedDeviceName,
						Toast.LENGTH_SHORT).show();
				break;
			case MESSAGE_TOAST:

				Toast.makeText(getApplicationContext(),
						msg.getData().getString(TOAST), Toast.LENGTH_SHORT)
						.show();

				// Any toast from the service is treated as a lost connection, which greys out the
				// joystick on the next draw.
				connect_status = 0;
				v.invalidate();
				break;
			}
		}
	};

	private void ensureDiscoverable() {
		if (D)
			Log.d(TAG, "ensure discoverable");
		if (mBluetoothAdapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
			Intent discoverableIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
			// Asks for 300 seconds of discoverability, and only when the adapter is not already
			// connectable and discoverable.
			discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
			startActivity(discoverableIntent);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (D)
			Log.d(TAG, "onActivityResult " + resultCode);
		switch (requestCode) {
		// Reached both from the options menu and from the Connect button in MyView.
		case REQUEST_CONNECT_DEVICE:
			// When DeviceListActivity returns with a device to connect
			if (resultCode == Activity.RESULT_OK) {
				// Get the device MAC address
				String address = data.getExtras().getString(
						DeviceListActivity.EXTRA_DEVICE_ADDRESS);
				// Get the BluetoothDevice object
				BluetoothDevice device = mBluetoothAdapter
						.getRemoteDevice(address);
				// Attempt to connect to the device
				mChatService_touch.connect(device);
			}
			break;
		case REQUEST_ENABLE_BT:
			// When the request to enable Bluetooth returns
			if (resultCode == Activity.RESULT_OK) {
				// Bluetooth is now enabled, so set up a chat session
				setupChat();
			} else {
				// User did not enable Bluetooth or an error occurred
				Log.d(TAG, "BT not enabled");
				Toast.makeText(this, R.string.bt_not_enabled_leaving,
						Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}

	// Name of the connected device
	private String mConnectedDeviceName = null;

	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Set to 1 only when the service reports state 3; state 0 or 1, a toast, and onDestroy set it
	 * back to 0.
	 */
	private int connect_status = 0;

	/**
	 * Draws the joystick, the status text and the Connect button, and turns touches into motor
	 * commands using the activity's fields.
	 */
	class MyView extends View {

		public MyView(Context context) {

			super(context);
			this.setBackgroundColor(Color.parseColor("#392fb6"));
			fingerPaint = new Paint();
			fingerPaint.setAntiAlias(true);
			fingerPaint.setColor(Color.YELLOW);
			borderPaint = new Paint();
			borderPaint.setColor(Color.BLACK);
			borderPaint.setAntiAlias(true);
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setStrokeWidth(3);
			
			textPaint = new Paint();
			textPaint.setColor(Color.WHITE);
			textPaint.setStyle(Paint.Style.FILL);
			textPaint.setColor(Color.BLACK);
			textPaint.setTextSize(OFFSET);
			
			tv_speed = new Paint();
			tv_speed.setColor(Color.WHITE);
			tv_speed.setStyle(Paint.Style.FILL);
			tv_speed.setColor(Color.BLACK);
			tv_speed.setTextSize(OFFSET);
			
			tv_direction = new Paint();
			tv_direction.setColor(Color.WHITE);
			tv_direction.setStyle(Paint.Style.FILL);
			tv_direction.setColor(Color.BLACK);
			tv_direction.setTextSize(OFFSET);
			
			tv_angle = new Paint();
			tv_angle.setColor(Color.WHITE);
			tv_angle.setStyle(Paint.Style.FILL);
			tv_angle.setColor(Color.BLACK);
			tv_angle.setTextSize(OFFSET);

			connect_text = new Paint();
			connect_text.setStyle(Paint.Style.FILL);
			connect_text.setFakeBoldText(true);
			connect_text.setColor(Color.BLACK);
			connect_text.setTextSize(OFFSET);
			
			connect_rect = new Paint();
			connect_rect.setAntiAlias(true);
			connect_rect.setColor(Color.WHITE);

		}

		Paint fingerPaint;
		Paint borderPaint;

		Paint connect_text;
		Paint connect_rect;
		
		Paint textPaint;

		boolean drag = false;
		float dragX = 0, dragY = 0;

		float x, y, xcirc, ycirc;
		int dispWidth, dispHeight;
		String directionL = "", directionR = "";

			@Override
			protected void onDraw(Canvas canvas) {

				// Connect button is 190 px wide, centred, and sits from 80 to 10 px above the
				// bottom; onTouchEvent repeats these bounds for its hit test, so both must change
				// together.
				canvas.drawRoundRect(new RectF(
						getWidth() / 2 - 95,
						getBottom() - 80,
						getWidth() / 2 + 95,
						getBottom() - 10), 20, 20,
						connect_rect);
				
				canvas.drawText(
				"   Connect  ",
				getWidth() / 2 - 85,
				getBottom() - 35, connect_text);

				// Half the view size gives the joystick centre; onTouchEvent relies on the values
				// stored by the most recent draw.
				dispWidth = (getRight() - getLeft()) / 2;
				dispHeight = (getBottom() - getTop()) / 2;

				// When no drag is active, the knob snaps back to the centre and its colour shows
				// whether a link exists.
				if (!drag) {
					x = dispWidth;
					y = dispHeight;
					if (connect_status == 1) {
						fingerPaint.setColor(Color.RED);
						borderPaint.setColor(Color.BLACK);
					} else {
						fingerPaint.setColor(Color.GRAY);
						borderPaint.setColor(Color.GRAY);
					}
				}

				// While disconnected, the knob is always drawn at the centre, even during a drag.
				if (connect_status == 1)
					canvas.drawCircle(x, y, FINGER_CIRCLE_SIZE,
							fingerPaint);
				else
					canvas.drawCircle(dispWidth, dispHeight, FINGER_CIRCLE_SIZE,
							fingerPaint);

				canvas.drawCircle(dispWidth, dispHeight,
						BIG_CIRCLE_SIZE, borderPaint);
				
				canvas.drawText("Status:",5,50,textPaint);
				canvas.drawText(text_touch,100,50,textPaint);

				canvas.drawText("Speed:",5,100,tv_speed);
				canvas.drawText(speed_str,160,100,tv_speed);
				
				canvas.drawText("Direction:",5,140,tv_direction);
				canvas.drawText(direction_str,160,140,tv_direction);
				
				canvas.drawText("Orientation:",5,180,tv_angle);
				canvas.drawText(angle_str,160,180,tv_angle);

				
			}

			@Override
			public boolean onTouchEvent(MotionEvent event) {
				float xMotionEvent = event.getX();
				float yMotionEvent = event.getY();

				// Offset of the touch from the joystick centre, passed to CalcMotor.
				xcirc = (event.getX() - dispWidth);
				ycirc = (event.getY() - dispHeight);

				radius = (float) Math.sqrt(Math.pow(Math.abs(xcirc), 2)
						+ Math.pow(Math.abs(ycirc), 2));

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					// Adding the centre back gives the raw touch position, which is tested against
					// the Connect button bounds so the button turns green while pressed.
					if (xcirc +dispWidth >= getWidth() / 2 - 95 && xcirc +dispWidth <= getWidth() / 2 + 95)
				      {
						if (ycirc+dispHeight >= getBottom() - 80
								&& ycirc+dispHeight <= getBottom() - 10) {

					   
					      connect_rect.setColor(Color.GREEN);
					      v.invalidate();
					        }
				     }

					// A drag only starts inside the big circle, with a radius of 180 px.
					if (radius >= 0 && radius <= BIG_CIRCLE_SIZE) {

						x = xMotionEvent;
						y = yMotionEvent;
						fingerPaint.setColor(Color.GREEN);
						CalcMotor(xcirc, ycirc);
						invalidate();
						drag = true;
					}

					break;
				case MotionEvent.ACTION_MOVE:

					// Moves that leave the circle are ignored, so the last command inside the
					// circle stays in effect until the finger lifts.
					if (drag && radius >= 0 && radius <= BIG_CIRCLE_SIZE) {
						x = xMotionEvent;
						y = yMotionEvent;
						fingerPaint.setColor(Color.GREEN);
						CalcMotor(xcirc, ycirc);
						invalidate();
					}
					break;
				case MotionEvent.ACTION_UP:
					connect_rect.setColor(Color.WHITE);
				      v.invalidate();
					// The device list only opens when the finger is released inside the button.
					// Any other release while disconnected shows a not-connected toast.
					if (xcirc +dispWidth >= getWidth() / 2 - 95 && xcirc +dispWidth <= getWidth() / 2 + 95
						&& ycirc+dispHeight >= getBottom() - 80
								&& ycirc+dispHeight <= getBottom() - 10) {

					   
						
						    Intent serverIntent = new Intent(TouchActivity.this,
									DeviceListActivity.class);
						    TouchActivity.this.startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
					       
					      
					        }
					
					else
				      {
				          if (connect_status == 0) {

							Toast.makeText(getApplicationContext(),
									R.string.not_connected, Toast.LENGTH_SHORT)
									.show();
					}
					      }
					
					// Every release recentres the knob and sends a neutral command through
					// CalcMotor(0, 0).
					xcirc =0;
					ycirc =0;
					drag = false;
					CalcMotor(0, 0);
					invalidate();
					break;
				}
				return true;
			}
		
	}

	// Intent request codes
	static final int REQUEST_CONNECT_DEVICE = 1;
	private static final int REQUEST_ENABLE_BT = 2;

	public static final int MESSAGE_STATE_CHANGE = 1;

	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_WRITE = 3;
	public static final int MESSAGE_DEVICE_NAME = 4;
	public static final int MESSAGE_TOAST = 5;

	// Key names received from the BluetoothServiceTouch Handler
	public static final String DEVICE_NAME = "device_name";
	public static final String TOAST = "toast";

	private ListView mConversationView;
	private ArrayAdapter<String> mConversationArrayAdapter;
	private StringBuffer mOutStringBuffer_touch;
	private TextView mTitle;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent serverIntent = null;
		switch (item.getItemId()) {

		case R.id.scan:
			// Launch the DeviceListActivity to see devices and do scan
			serverIntent = new Intent(this, DeviceListActivity.class);
			startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
			return true;
		case R.id.discoverable:
			// Ensure this device is discoverable by others
			ensureDiscoverable();
			return true;
		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		connect_status = 0;
		// Stops the repeating send task; once cancelled, a Timer cannot be scheduled again.
		timer.cancel();
		// Stop the Bluetooth chat services
		if (mChatService_touch != null)
			mChatService_touch.stop();
		if (D)
			Log.e(TAG, "--- ON DESTROY ---");
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (D)
			Log.e(TAG, "+ ON RESUME +");

		if (mChatService_touch != null) {
			// Only if the state is none (0), do we know that we haven't
			// started already
			if (mChatService_touch.getState() == 0) {
				// Start the Bluetooth chat services
				mChatService_touch.start();
			}
		}

	}
	
	/**
	 * Written by the timer task and by mHandler, and read by MyView.onDraw; all of these run on
	 * the main thread.
	 */
	String text_touch="";
	String speed_str = "0";
	String direction_str = "Forward";
	String angle_str = "Right , " +0 ;

}
