/*
 * Turns the screen into a landscape gamepad that sends each control to the connected computer as a
 * bracketed text command. onCreateView builds one NViPacket from the socket, address and port held
 * in connect_layout's static fields, then wires every button. Arrow and play buttons pass a fixed
 * code to onArrowTouch or onPlayTouch, which picks the command name and adds _DOWN or _UP from the
 * touch action; Start and Esc have their own handlers. The accelerate button flips isAccelerate,
 * which the accelerometer listener checks before sending steering values. onDestroyView clears
 * that flag and unregisters the listener.
 */
package com.welnozo.remotecomputer;

import android.app.Fragment;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

public class game_fragment extends Fragment {

	/**
	 * Bound in onCreateView from the game_fragment layout; the arrow and play buttons share
	 * handlers that tell them apart only by the integer code each listener passes.
	 */
	Button btnUp, btnDown, btnLeft, btnRight, btnA, btnB, btnX, btnY, btnR1,
			btnR2, btnL1, btnL2, btnStart, btnEsc, btnAccelerate;

	/**
	 * Last accelerometer Y reading sent, truncated toward zero by the int cast, e.g. 4.8 becomes 4
	 * and -2.7 becomes -2.
	 */
	int steeringY;
	/**
	 * Steering mode switch shared by the accelerate click listener, which flips it, and the sensor
	 * listener, which sends nothing while it is false.
	 */
	boolean isAccelerate = false;

	private SensorManager sensorManager;
	private Sensor accelerometer;
	SensorEventListener accelerometerListener;

	/**
	 * Created in onCreateView, so no handler here may run before the view exists; every command in
	 * this fragment goes through it.
	 */
	NViPacket packet;

	public game_fragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.game_fragment, container,
				false);

		// Forced landscape
		getActivity()
				.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		// Reads connect_layout's static socket, server address and port when the view is created,
		// so the connection must be set up before this fragment is shown.
		packet = new NViPacket(connect_layout.mUDPSocket, connect_layout.ipServ, connect_layout.UDPport);

		// Link all buttons
		btnUp = (Button) rootView.findViewById(R.id.btn_game_up);
		btnDown = (Button) rootView.findViewById(R.id.btn_game_down);
		btnLeft = (Button) rootView.findViewById(R.id.btn_game_left);
		btnRight = (Button) rootView.findViewById(R.id.btn_game_right);

		btnA = (Button) rootView.findViewById(R.id.btn_game_a);
		btnB = (Button) rootView.findViewById(R.id.btn_game_b);
		btnX = (Button) rootView.findViewById(R.id.btn_game_x);
		btnY = (Button) rootView.findViewById(R.id.btn_game_y);

		btnR1 = (Button) rootView.findViewById(R.id.btn_game_r1);
		btnR2 = (Button) rootView.findViewById(R.id.btn_game_r2);
		btnL1 = (Button) rootView.findViewById(R.id.btn_game_l1);
		btnL2 = (Button) rootView.findViewById(R.id.btn_game_l2);

		btnStart = (Button) rootView.findViewById(R.id.btn_game_start);
		btnEsc = (Button) rootView.findViewById(R.id.btn_game_esc);

		btnAccelerate = (Button) rootView.findViewById(R.id.btn_game_acce);

		// Up button
		btnUp.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Code 1 selects the up commands in onArrowTouch; down, left and right pass 2, 3
				// and 4. Returning its result, which is always true, consumes the touch so the
				// button's own press handling does not run.
				return onArrowTouch(event, 1);
			}
		});

		// Down button
		btnDown.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return onArrowTouch(event, 2);
			}
		});

		// Left button
		btnLeft.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return onArrowTouch(event, 3);
			}
		});

		// Right button
		btnRight.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return onArrowTouch(event, 4);
			}
		});

		// Button A
		btnA.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Play codes map as 1 A, 2 B, 3 X, 4 Y, 5 R1, 6 R2, 7 L1, 8 L2; a code must match
				// its case in onPlayTouch or the button sends nothing.
				return onPlayTouch(event, 1);
			}
		});

		// Button B
		btnB.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return onPlayTouch(event, 2);
			}
		});

		// Button X
		btnX.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return onPlayTouch(event, 3);
			}
		});

		// Button Y
		btnY.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return onPlayTouch(event, 4);
			}
		});

		// Button R1
		btnR1.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return onPlayTouch(event, 5);
			}
		});

		// Button R2
		btnR2.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return onPlayTouch(event, 6);
			}
		});

		// Button L1
		btnL1.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return onPlayTouch(event, 7);
			}
		});

		// Button L2
		btnL2.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return onPlayTouch(event, 8);
			}
		});

		// Button Start
		btnStart.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// Start and Esc skip the code switch and go to handlers with a single command name
				// each.
				return onStartTouch(motionEvent);
			}
		});

		// Button Esc
		btnEsc.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				return onEscTouch(motionEvent);
			}
		});

		// Accelerate button
		btnAccelerate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// If steering mode is ON, when you click, it will be OFF
				if (isAccelerate == true) {
					isAccelerate = false;
					btnAccelerate.setText("OFF");
					Toast.makeText(getActivity(), "Steering mode OFF",
							Toast.LENGTH_LONG).show();
				} else {
					isAccelerate = true;
					btnAccelerate.setText("ON");
					Toast.makeText(getActivity(), "Steering mode ON",
							Toast.LENGTH_LONG).show();
				}

			}
		});

		// Sensor
		sensorManager = (SensorManager) getActivity().getSystemService(
				Context.SENSOR_SERVICE);
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		accelerometerListener = new SensorEventListener() {

			@Override
			public void onSensorChanged(SensorEvent event) {

				// Readings that arrive while steering is off are dropped, not queued, so turning
				// it on sends only new values.
				if (isAccelerate == true) {
					// values[0] = X , values[1] = Y , values[2] = Z

					steeringY = (int) event.values[1];

					// With steering on, every sensor event sends a packet, e.g. a Y of 4.8 gives
					// "[Steering]~4"; at the fastest delay that is one packet per reading.
					packet.sendPacket("[Steering]~" + steeringY);
				}
			}

			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {
			}
		};

		// The listener lives from view creation until onDestroyView unregisters it, not just while
		// steering is on.
		sensorManager.registerListener(accelerometerListener, accelerometer, SensorManager.SENSOR_DELAY_FASTEST);

		return rootView;
	}

	/**
	 * Response handler of Game Arrow buttons
	 * 
	 * @param event
	 *            touch event: DOWN & UP
	 * @param arrowButton
	 *            arrow button: Direction
	 * @return true or false
	 */
	private boolean onArrowTouch(MotionEvent event, int arrowButton) {
		// A code outside 1 to 4 matches no case and sends nothing; the method still returns true.
		switch (arrowButton) {
		case 1: {
			// Only ACTION_DOWN and ACTION_UP send, so a press and its release give one command
			// each, e.g. "[GameUp_DOWN]" then "[GameUp_UP]"; move and cancel events send nothing.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				packet.sendPacket("[GameUp_DOWN]");
				break;

			case MotionEvent.ACTION_UP:
				packet.sendPacket("[GameUp_UP]");
				break;

			}
			break;
		}

		case 2: {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				packet.sendPacket("[GameDown_DOWN]");
				break;

			case MotionEvent.ACTION_UP:
				packet.sendPacket("[GameDown_UP]");
				break;

			}
			break;
		}

		case 3: {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				packet.sendPacket("[GameLeft_DOWN]");
				break;

			case MotionEvent.ACTION_UP:
				packet.sendPacket("[GameLeft_UP]");
				break;

			}
			break;
		}

		case 4: {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				packet.sendPacket("[GameRight_DOWN]");
				break;

			case MotionEvent.ACTION_UP:
				packet.sendPacket("[GameRight_UP]");
				break;

			}
			break;
		}

		}

		// Always true, so the view keeps receiving the gesture and the ACTION_UP that sends the
		// release reaches this handler.
		return true;
	}

	private boolean onPlayTouch(MotionEvent event, int playButton) {
		// Same pattern as onArrowTouch with eight codes; each case spells out its command name
		// rather than building it from the code.
		switch (playButton) {
		case 1: {// Button A
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				packet.sendPacket("[GameA_DOWN]");
				break;

			case MotionEvent.ACTION_UP:
				packet.sendPacket("[GameA_UP]");
				break;

			}
			break;
		}

		case 2: {// Button B
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				packet.sendPacket("[GameB_DOWN]");
				break;

			case MotionEvent.ACTION_UP:
				packet.sendPacket("[GameB_UP]");
				break;

			}
			break;
		}

		case 3: {// Button X
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				packet.sendPacket("[GameX_DOWN]");
				break;

			case MotionEvent.ACTION_UP:
				packet.sendPacket("[GameX_UP]");
				break;

			}
			break;
		}

		case 4: {// Button Y
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				packet.sendPacket("[GameY_DOWN]");
				break;

			case MotionEvent.ACTION_UP:
				packet.sendPacket("[GameY_UP]");
				break;

			}
			break;
		}

		case 5: {// Button R1
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				packet.sendPacket("[GameR1_DOWN]");
				break;

			case MotionEvent.ACTION_UP:
				packet.sendPacket("[GameR1_UP]");
				break;

			}
			break;
		}

		case 6: {// Button R2
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				packet.sendPacket("[GameR2_DOWN]");
				break;

			case MotionEvent.ACTION_UP:
				packet.sendPacket("[GameR2_UP]");
				break;

			}
			break;
		}

		case 7: {// Button L1
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				packet.sendPacket("[GameL1_DOWN]");
				break;

			case MotionEvent.ACTION_UP:
				packet.sendPacket("[GameL1_UP]");
				break;

			}
			break;
		}

		case 8: {// Button L2
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				packet.sendPacket("[GameL2_DOWN]");
				break;

			case MotionEvent.ACTION_UP:
				packet.sendPacket("[GameL2_UP]");
				break;

			}
			break;
		}

		}

		return true;
	}

	// Start handler
	private boolean onStartTouch(MotionEvent event) {
		// Start sends its own down and up pair, with no code to choose, and other actions send
		// nothing.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			packet.sendPacket("[StartGame_DOWN]");
			break;
		case MotionEvent.ACTION_UP:
			packet.sendPacket("[StartGame_UP]");
			break;
		}

		return true;
	}

	// Escape handler
	private boolean onEscTouch(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			packet.sendPacket("[GameEsc_DOWN]");
			break;

		case MotionEvent.ACTION_UP:
			packet.sendPacket("[GameEsc_UP]");
			break;

		}

		return true;
	}

	// Stop sensor
	@Override
	public void onDestroyView() {

		// Reset so a recreated view starts with steering off until the button is clicked again.
		isAccelerate = false;

		// Guarded because both fields are set only once onCreateView has run.
		if (sensorManager != null && accelerometerListener != null) {
			sensorManager.unregisterListener(accelerometerListener);
		}

		super.onDestroyView();
	}

}
