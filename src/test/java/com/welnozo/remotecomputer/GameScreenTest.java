/*
 * Checks the game pad over the test LAN: openGamePad connects, opens the menu and picks item 2,
 * and each test then touches buttons or feeds accelerometer events and compares what the PC logs.
 * The accelerometer is added to the shadow SensorManager before the screen opens.
 */
package com.welnozo.remotecomputer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest extends LanTest {

	private menu_layout openGamePad() throws InterruptedException {
		menu_layout menu = openMenu().get();
		// The menu first shows the mouse screen, which asks the PC for its tap speed; that text is
		// consumed here so later expects line up.
		pc.expect("[RequestMouseTapSpeed]");
		pick(menu, 2);
		return menu;
	}

	@Test
	public void eachButtonIsHeldFromTouchToRelease() throws Exception {
		menu_layout menu = openGamePad();
		// Each pair is a button id and the name the PC logs as "[name_DOWN]" on touch and
		// "[name_UP]" on release; the start button logs as StartGame.
		Object[][] buttons = { { R.id.btn_game_up, "GameUp" }, { R.id.btn_game_down, "GameDown" },
				{ R.id.btn_game_left, "GameLeft" }, { R.id.btn_game_right, "GameRight" },
				{ R.id.btn_game_a, "GameA" }, { R.id.btn_game_b, "GameB" },
				{ R.id.btn_game_x, "GameX" }, { R.id.btn_game_y, "GameY" },
				{ R.id.btn_game_r1, "GameR1" }, { R.id.btn_game_r2, "GameR2" },
				{ R.id.btn_game_l1, "GameL1" }, { R.id.btn_game_l2, "GameL2" },
				{ R.id.btn_game_start, "StartGame" }, { R.id.btn_game_esc, "GameEsc" } };
		for (Object[] button : buttons) {
			for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
				menu.findViewById((Integer) button[0])
						.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
				pc.expect("[" + button[1] + (action == MotionEvent.ACTION_DOWN ? "_DOWN]" : "_UP]"));
			}
		}
		pc.expectNothingMore();
	}

	@Test
	public void steeringSendsTheAccelerometersYWhileOn() throws Exception {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		menu_layout menu = openGamePad();
		Button steering = menu.findViewById(R.id.btn_game_acce);
		assertEquals("OFF", steering.getText().toString());

		steering.performClick();
		assertEquals("ON", steering.getText().toString());
		assertEquals("Steering mode ON", ShadowToast.getTextOfLatestToast());
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder
				.newBuilder(accelerometer, new float[] { 0.5f, 4.8f, 9.8f }).build());
		// Only y is sent, as its whole part: 4.8 gives "[Steering]~4", and the x and z values are
		// left out.
		pc.expect("[Steering]~4");

		steering.performClick();
		assertEquals("OFF", steering.getText().toString());
		assertEquals("Steering mode OFF", ShadowToast.getTextOfLatestToast());
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder
				.newBuilder(accelerometer, new float[] { 0.5f, -3.2f, 9.8f }).build());
		// Switched off, the screen sends nothing for the -3.2 event; expectNothingMore waits 300
		// ms to show it.
		pc.expectNothingMore();
	}
}
