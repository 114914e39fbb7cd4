/*
 * Turns the screen into a touchpad and keyboard that send mouse and key commands to the connected
 * computer. onCreateView builds an NViPacket from connect_layout's static connection fields,
 * requests the tap speed and starts a thread that waits for the reply, then wires the mouse
 * buttons, the keyboard button and a text field. Touches on the pad go to onMouseMove, which sends
 * relative movement and drives a tap state machine; timers scheduled there call firstTapUp and
 * secondTapUp on their own threads to send clicks. These three synchronized methods share
 * tapState, tapTimer and lastTap.
 */
package com.welnozo.remotecomputer;

import android.app.Fragment;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Timer;
import java.util.TimerTask;

public class mouse_fragment extends Fragment {

	Button btnLeftMouse, btnRightMouse, btnKeyboard;
	EditText txtKeyPress;

	private AdView adview;

	/**
	 * Time in milliseconds of the touch that opened the current tap; 0 means no tap is being
	 * timed.
	 */
	private long lastTap = 0;
	private int tapState = TAP_NONE;
	/**
	 * Longest touch in milliseconds that still counts as a tap; stays 150 unless the server reply
	 * parses as an integer.
	 */
	private int mouseTapSpeed = 150;
	/**
	 * Single tap goes TAP_NONE to TAP_FIRST and back; a double tap goes TAP_FIRST to TAP_SECOND,
	 * TAP_DOUBLE, TAP_DOUBLE_FINISH and back to TAP_NONE.
	 */
	private static final int TAP_NONE = 0;
	private static final int TAP_FIRST = 1;
	private static final int TAP_SECOND = 2;
	private static final int TAP_DOUBLE = 3;
	private static final int TAP_DOUBLE_FINISH = 4;

	private Timer tapTimer;

	/**
	 * Last pointer position on the pad, used to turn absolute coordinates into the offsets sent as
	 * MouseMove.
	 */
	private float preX = 0, preY = 0;

	NViPacket packet;

	/**
	 * Null until a reply arrives; the receive thread loops on this value.
	 */
	private String mouseString = null;

	public mouse_fragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.mouse_fragment, container,
				false);

		getActivity()
				.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// load ad
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("YOUR_TEST_DEVICE_ID").build();

		adview = (AdView) rootView.findViewById(R.id.adView_Mouse);
		adview.loadAd(adRequest);

		// Create NVi packet
		packet = new NViPacket(connect_layout.mUDPSocket, connect_layout.ipServ, connect_layout.UDPport);

		// Send a message to get mouse tap speed preference
		packet.sendPacket("[RequestMouseTapSpeed]");
		Log.v("Send Request Mouse", "Sent mouse");
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Keeps calling receivePacket until it returns a non-null string; the wait holds
				// only this thread, so view setup below goes on at once.
				while (mouseString == null) {
					mouseString = packet.receivePacket();
				}
				Log.v("Mouse Receive", mouseString);

				// Set mouse tap speed preference
				try {
					// A reply such as "200" widens the tap window to 200 ms; a non-numeric reply
					// leaves it at 150.
					mouseTapSpeed = Integer.parseInt(mouseString);
				} catch (NumberFormatException e) {
					// Keep the default tap speed
				}
			}
		});
		thread.start();

		btnLeftMouse = (Button) rootView.findViewById(R.id.btn_mouse_left);
		btnRightMouse = (Button) rootView.findViewById(R.id.btn_mouse_right);
		btnKeyboard = (Button) rootView.findViewById(R.id.btn_mouse_keyboard);

		txtKeyPress = (EditText) rootView.findViewById(R.id.edt_mouse_keypress);

		btnLeftMouse.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return onLeftTouch(event);
			}
		});

		btnRightMouse.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return onRightTouch(event);
			}
		});

		btnKeyboard.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Focuses the text field so the soft keyboard types into it; toggleSoftInput shows
				// the keyboard or, on a second press, hides it.
				txtKeyPress.requestFocus();
				InputMethodManager inputMgr = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMgr.toggleSoftInput(0, 0);
				// Clearing fires onTextChanged with count 0, which sends nothing.
				txtKeyPress.setText("");
			}
		});

		// Set touch listener for the mouse pad layout
		View mousePad = rootView.findViewById(R.id.fmouse);
		mousePad.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return onMouseMove(v, event);
			}
		});

		txtKeyPress.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only delete and enter are sent here, as key codes 8 and 13 with matching down
				// and up; other characters arrive through the text watcher.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_DEL:
						packet.sendPacket("[KeyDown]~8");
						break;

					case KeyEvent.KEYCODE_ENTER:
						packet.sendPacket("[KeyDown]~13");
						break;
					}
				} else if (event.getAction() == KeyEvent.ACTION_UP) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_DEL:
						packet.sendPacket("[KeyUp]~8");
						break;

					case KeyEvent.KEYCODE_ENTER:
						packet.sendPacket("[KeyUp]~13");
						break;
					}
				}
				// False lets the field handle the key as well.
				return false;
			}
		});

		txtKeyPress.addTextChangedListener(new TextWatcher() {

			// The inserted text is the slice from start to start + count, so a keyboard that
			// commits several characters at once sends them in one KeyPress packet.
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Get character
				String strKeyPress = s.toString().substring(start,
						start + count);

				// Typing "a" into the empty field gives start 0 and count 1, so "[KeyPress]~a" is
				// sent. The setText("") below calls this method again with count 0. That call
				// sends nothing and skips the clearing, which ends the recursion.
				if (count != 0) {
					packet.sendPacket("[KeyPress]~" + strKeyPress);
					txtKeyPress.setText("");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		return rootView;
	}

	/**
	 * Response handler of Mouse in Mouse Fragment
	 * 
	 * @param v
	 * @param event
	 *            touch event: MOVE & DOWN
	 * @return true or false
	 */
	private synchronized boolean onMouseMove(View v, MotionEvent event) {
		// Offsets stay 0 for down and up, so every touch event sends a MouseMove, with zero
		// offsets for anything but a move.
		int mX = 0, mY = 0;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {

			// A first touch only records its time. A touch during TAP_FIRST, while the first tap
			// holds the left button down, cancels the timer before it sends the release, so the
			// button stays pressed.
			if (tapState == TAP_NONE)
				lastTap = System.currentTimeMillis();
			else if (tapState == TAP_FIRST) {
				if (tapTimer != null) {
					tapTimer.cancel();
					tapTimer = null;

					tapState = TAP_SECOND;
					lastTap = System.currentTimeMillis();
				}
			}

			preX = event.getX();
			preY = event.getY();

			break;
		}
		case MotionEvent.ACTION_MOVE: {
			// Moves count only while y is strictly inside the pad's height; outside it the offsets
			// stay 0 and preX and preY keep the last inside point.
			if (event.getY() < v.getHeight() && event.getY() > 0) {
				// Off set
				mX = (int) (event.getX() - preX);
				mY = (int) (event.getY() - preY);

				preX = event.getX();
				preY = event.getY();

			}

			break;
		}
		case MotionEvent.ACTION_UP: {

			long now = System.currentTimeMillis();
			long elapsedTime = now - lastTap;

			// Example with 150: a touch released after 100 ms is a tap; one released after 400 ms
			// is a hold or drag and starts no click.
			if (elapsedTime <= mouseTapSpeed) {
				if (tapState == TAP_NONE) {
					lastTap = now;
					tapTimer = new Timer();
					// First run is immediate, moving TAP_NONE to TAP_FIRST and pressing the left
					// button; 200 ms later, unless a second touch cancelled the timer, it releases
					// and resets.
					tapTimer.scheduleAtFixedRate(new TimerTask() {
						@Override
						public void run() {
							firstTapUp();
						}
					}, 0, 200);

				} else if (tapState == TAP_SECOND) {
					tapTimer = new Timer();
					// Ticks every 10 ms to send release, press, release, which after the first
					// tap's press gives down, up, down, up: a double click.
					tapTimer.scheduleAtFixedRate(new TimerTask() {
						@Override
						public void run() {
							secondTapUp();
						}
					}, 0, 10);
				}
			} else {
				lastTap = 0;

				// A second touch held past the window is a tap then drag: the button pressed by
				// the first tap stayed down during the movement and is released here.
				if (tapState == TAP_SECOND) {
					tapState = TAP_NONE;
					lastTap = 0;
					LeftMouse(false);
				}
			}
			break;
		}
		}

		SendMouse(mX, mY);
		return true;
	}

	/**
	 * Response handler of Left Mouse button
	 * 
	 * @param event
	 *            touch event: DOWN & UP
	 * @return true or false
	 */
	private boolean onLeftTouch(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			LeftMouse(true);
			break;
		}
		case MotionEvent.ACTION_UP: {
			LeftMouse(false);
			break;
		}
		}
		return true;
	}

	/**
	 * Response handler of Right Mouse button
	 * 
	 * @param event
	 *            touch event: DOWN & UP
	 * @return true or false
	 */
	private boolean onRightTouch(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			RightMouse(true);
			break;
		}
		case MotionEvent.ACTION_UP: {
			RightMouse(false);
			break;
		}
		}
		return true;
	}

	/**
	 * Handle Left Mouse button
	 * 
	 * @param isDown
	 *            if it is true, handle event DOWN
	 */
	private void LeftMouse(boolean isDown) {
		if (isDown == true)
			packet.sendPacket("[MouseLDown]");
		else
			packet.sendPacket("[MouseLUp]");
	}

	/**
	 * Handle Right Mouse Button
	 * 
	 * @param isDown
	 *            if it is true, handle event DOWN
	 */
	private void RightMouse(boolean isDown) {
		if (isDown == true)
			packet.sendPacket("[MouseRDown]");
		else
			packet.sendPacket("[MouseRUp]");
	}

	/**
	 * Send mouse packet to server
	 * 
	 * @param x
	 *            x offset distance
	 * @param y
	 *            y offset distance
	 */
	private void SendMouse(int x, int y) {
		packet.sendPacket("[MouseMove]~" + x + "~" + y);
	}

	/**
	 * Runs on the timer thread; synchronized with onMouseMove, so a touch cannot change tapState
	 * between this check and the update.
	 */
	private synchronized void firstTapUp() {
		if (tapState == TAP_NONE) {
			tapState = TAP_FIRST;

			LeftMouse(true);
		} else if (tapState == TAP_FIRST) {
			LeftMouse(false);

			tapState = TAP_NONE;
			lastTap = 0;

			tapTimer.cancel();
			tapTimer = null;
		}
	}

	/**
	 * Advances one state per 10 ms tick and cancels its own timer after the last release; a tick
	 * in any other state does nothing.
	 */
	private synchronized void secondTapUp() {
		if (tapState == TAP_SECOND) {
			LeftMouse(false);

			lastTap = 0;
			tapState = TAP_DOUBLE;
		} else if (tapState == TAP_DOUBLE) {
			LeftMouse(true);
			tapState = TAP_DOUBLE_FINISH;
		} else if (tapState == TAP_DOUBLE_FINISH) {
			LeftMouse(false);

			tapState = TAP_NONE;
			tapTimer.cancel();
			tapTimer = null;
		}
	}

	// Release the ad view
	@Override
	public void onDestroyView() {
		// Guarded because adview is set only in onCreateView.
		if (adview != null)
			adview.destroy();
		super.onDestroyView();
	}

}
