/*
 * Checks the multimedia screen: click presses a button and waits for its text at the PC, and play
 * also checks which drawable the play button shows afterwards.
 */
package com.welnozo.remotecomputer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaScreenTest extends LanTest {

	private void click(menu_layout menu, int id, String command) throws InterruptedException {
		menu.findViewById(id).performClick();
		pc.expect(command);
	}

	private void play(menu_layout menu, String command, int art) throws InterruptedException {
		click(menu, R.id.btn_multi_play, command);
		Button play = menu.findViewById(R.id.btn_multi_play);
		assertEquals(art, shadowOf(play.getBackground()).getCreatedFromResId());
	}

	@Test
	public void eachButtonSendsItsCommandAndPlayToggles() throws Exception {
		menu_layout menu = openMenu().get();
		pc.expect("[RequestMouseTapSpeed]");
		pick(menu, 1);

		click(menu, R.id.btn_multi_next, "[NextMedia]");
		click(menu, R.id.btn_multi_pre, "[PreviousMedia]");
		click(menu, R.id.btn_multi_stop, "[StopMedia]");
		click(menu, R.id.btn_multi_decrease, "[DecreaseVolume]");
		click(menu, R.id.btn_multi_increase, "[IncreaseVolume]");

		// Play toggles: the first press sends PlayMedia and shows the play art, the second sends
		// PauseMedia and shows pause, the third goes back.
		play(menu, "[PlayMedia]", R.drawable.play);
		play(menu, "[PauseMedia]", R.drawable.pause);
		play(menu, "[PlayMedia]", R.drawable.play);

		// Going to the mouse screen and back builds a new fragment, whose first press sends
		// PlayMedia again, so the toggle is not kept.
		pick(menu, 0);
		pc.expect("[RequestMouseTapSpeed]");
		pick(menu, 1);
		play(menu, "[PlayMedia]", R.drawable.play);
		pc.expectNothingMore();
	}
}
