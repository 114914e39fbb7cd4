/*
 * Checks the mouse screen over the test LAN by touching its pad, buttons and key field and
 * comparing the PC's log. Before each test the menu opens on this screen and the tap speed request
 * is consumed; the 200 ms pause lets the answer arrive, so taps are judged by StandInPc.TAP_SPEED.
 * hold sleeps in real time, the gap the screen measures between events.
 */
package com.welnozo.remotecomputer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MouseScreenTest extends LanTest {

	private menu_layout menu;

	@Before
	public void openMouseScreen() throws Exception {
		menu = openMenu().get();
		pc.expect("[RequestMouseTapSpeed]");
		Thread.sleep(200); // for the PC's answer to come in
	}

	private void touch(int id, int action, float x, float y) {
		menu.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** Keeps the finger down for a while. */
	private static void hold(int millis) throws InterruptedException {
		Thread.sleep(millis);
	}

	@Test
	public void thePcsTapSpeedDecidesWhatIsATap() throws Exception {
		// longer than the app's own 150 ms, shorter than the PC's 400 ms: a tap
		touch(R.id.fmouse, MotionEvent.ACTION_DOWN, 50, 50);
		hold(StandInPc.TAP_SPEED - 150);
		touch(R.id.fmouse, MotionEvent.ACTION_UP, 50, 50);
		// A pad touch logs a zero move on DOWN and again on UP; being short, it also sends
		// "[MouseLDown]", and its "[MouseLUp]" is awaited by a separate expect.
		pc.expect("[MouseMove]~0~0", "[MouseMove]~0~0", "[MouseLDown]");
		pc.expect("[MouseLUp]");

		touch(R.id.fmouse, MotionEvent.ACTION_DOWN, 50, 50);
		// Held past TAP_SPEED, the same touch sends only its two zero moves and no click.
		hold(StandInPc.TAP_SPEED + 150);
		touch(R.id.fmouse, MotionEvent.ACTION_UP, 50, 50);
		pc.expect("[MouseMove]~0~0", "[MouseMove]~0~0");
		pc.expectNothingMore();
	}

	@Test
	public void padMovesDoubleTapsAndDrags() throws Exception {
		touch(R.id.fmouse, MotionEvent.ACTION_DOWN, 100, 100);
		touch(R.id.fmouse, MotionEvent.ACTION_MOVE, 112, 97);
		hold(1000);
		touch(R.id.fmouse, MotionEvent.ACTION_UP, 112, 97);
		// Moves are relative to the last point: (100, 100) to (112, 97) gives 12 and -3; held 1 s,
		// the lift is no tap.
		pc.expect("[MouseMove]~0~0", "[MouseMove]~12~-3", "[MouseMove]~0~0");

		// double tap
		touch(R.id.fmouse, MotionEvent.ACTION_DOWN, 50, 50);
		touch(R.id.fmouse, MotionEvent.ACTION_UP, 50, 50);
		pc.expect("[MouseMove]~0~0", "[MouseMove]~0~0", "[MouseLDown]");
		touch(R.id.fmouse, MotionEvent.ACTION_DOWN, 50, 50);
		touch(R.id.fmouse, MotionEvent.ACTION_UP, 50, 50);
		// A second tap right after the first logs the first tap's "[MouseLUp]" and then a whole
		// click; expect ignores the order among these five.
		pc.expect("[MouseMove]~0~0", "[MouseMove]~0~0", "[MouseLUp]", "[MouseLDown]",
				"[MouseLUp]");
		pc.expectNothingMore();

		// tap, then touch again and drag: the left button stays down until the lift
		touch(R.id.fmouse, MotionEvent.ACTION_DOWN, 50, 50);
		touch(R.id.fmouse, MotionEvent.ACTION_UP, 50, 50);
		pc.expect("[MouseMove]~0~0", "[MouseMove]~0~0", "[MouseLDown]");
		touch(R.id.fmouse, MotionEvent.ACTION_DOWN, 50, 50);
		touch(R.id.fmouse, MotionEvent.ACTION_MOVE, 40, 70);
		// A touch right after a tap keeps the button down, so moving from (50, 50) to (40, 70)
		// drags by -10 and 20.
		pc.expect("[MouseMove]~0~0", "[MouseMove]~-10~20");
		pc.expectNothingMore();
		hold(1000);
		touch(R.id.fmouse, MotionEvent.ACTION_UP, 40, 70);
		// Lifting ends the drag with a zero move and "[MouseLUp]"; held for 1 s, it adds no click.
		pc.expect("[MouseMove]~0~0", "[MouseLUp]");
		pc.expectNothingMore();
	}

	@Test
	public void leftAndRightButtonsPressAndRelease() throws Exception {
		touch(R.id.btn_mouse_left, MotionEvent.ACTION_DOWN, 1, 1);
		pc.expect("[MouseLDown]");
		touch(R.id.btn_mouse_left, MotionEvent.ACTION_UP, 1, 1);
		pc.expect("[MouseLUp]");
		touch(R.id.btn_mouse_right, MotionEvent.ACTION_DOWN, 1, 1);
		pc.expect("[MouseRDown]");
		touch(R.id.btn_mouse_right, MotionEvent.ACTION_UP, 1, 1);
		pc.expect("[MouseRUp]");
	}

	@Test
	public void keyboardSendsEachTypedCharacterAndBackspaceAndEnter() throws Exception {
		menu.findViewById(R.id.btn_mouse_keyboard).performClick();
		InputMethodManager keyboard = (InputMethodManager) menu
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		assertTrue(shadowOf(keyboard).isSoftInputVisible());

		EditText keys = menu.findViewById(R.id.edt_mouse_keypress);
		keys.append("a");
		pc.expect("[KeyPress]~a");
		keys.append("b");
		pc.expect("[KeyPress]~b");
		pc.expectNothingMore();

		for (int code : new int[] { KeyEvent.KEYCODE_DEL, KeyEvent.KEYCODE_ENTER }) {
			keys.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
			keys.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		}
		// DEL is sent as 8 and ENTER as 13, each on both down and up, rather than as typed
		// characters.
		pc.expect("[KeyDown]~8", "[KeyUp]~8", "[KeyDown]~13", "[KeyUp]~13");
		pc.expectNothingMore();
	}
}
