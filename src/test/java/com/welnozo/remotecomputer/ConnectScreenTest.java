/*
 * Robolectric checks of the connect screen on its own, with no PC reached: launch first asserts
 * that the package's launcher intent targets connect_layout, then starts it with that intent, and
 * each test drives the screen by views and key events and reads the outcome from toasts and
 * isFinishing.
 */
package com.welnozo.remotecomputer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConnectScreenTest {

	private connect_layout launch() {
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(connect_layout.class.getName(), launcher.getComponent().getClassName());
		return Robolectric.buildActivity(connect_layout.class, launcher).setup().get();
	}

	private static void pressBack(connect_layout activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void savedPasswordIsFilledInAndAnEmptyOneIsRefused() {
		// The preference is written before launch, so the test checks that setup fills the field
		// from "pass" in "password.nvi".
		RuntimeEnvironment.getApplication().getSharedPreferences("password.nvi", 0).edit()
				.putString("pass", "kept").commit();
		connect_layout activity = launch();
		EditText password = activity.findViewById(R.id.txt_cn_password);
		assertEquals("kept", password.getText().toString());

		password.setText("");
		activity.findViewById(R.id.btn_cn).performClick();
		assertEquals("Please enter password.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backTwiceWithinTwoSecondsLeaves() {
		connect_layout activity = launch();
		pressBack(activity);
		assertEquals("Press BACK again to exit", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());

		// Idling 2100 ms moves the main looper's clock past the 2 s window, so this BACK counts as
		// a first press again and only shows the hint.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		// Clearing the last toast makes the next assertion see a toast from this press and not the
		// earlier one.
		ShadowToast.reset();
		pressBack(activity);
		assertEquals("Press BACK again to exit", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());

		// 1500 ms is inside the window that the press before opened, so this third press finishes
		// the activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		pressBack(activity);
		assertTrue(activity.isFinishing());
	}
}
