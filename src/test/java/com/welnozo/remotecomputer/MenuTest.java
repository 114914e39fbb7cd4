/*
 * Checks that the menu lists three screens and shows just one: assertShown takes the id of a view
 * on the wanted screen and ids from the other screens, which findViewById must not find.
 */
package com.welnozo.remotecomputer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MenuTest extends LanTest {

	private static void assertShown(menu_layout menu, int shownId, int... hiddenIds) {
		assertNotNull(menu.findViewById(shownId));
		for (int id : hiddenIds)
			assertNull(menu.findViewById(id));
	}

	@Test
	public void listsTheScreensAndShowsThePickedOne() throws Exception {
		ActivityController<menu_layout> controller = openMenu();
		menu_layout menu = controller.get();
		// Three entries, one for each screen that selectItem tells apart at positions 0, 1 and 2.
		assertEquals(3, ((ListView) menu.findViewById(R.id.left_drawer)).getCount());
		assertShown(menu, R.id.fmouse, R.id.btn_multi_play, R.id.btn_game_a);

		pick(menu, 1);
		assertShown(menu, R.id.btn_multi_play, R.id.fmouse, R.id.btn_game_a);
		pick(menu, 2);
		assertShown(menu, R.id.btn_game_a, R.id.fmouse, R.id.btn_multi_play);

		// The game pad turns the screen, which recreates the menu: the game pad stays shown.
		menu = controller.recreate().get();
		assertShown(menu, R.id.btn_game_a, R.id.fmouse, R.id.btn_multi_play);
		// After recreation the list still drives selectItem, so picking 0 replaces the restored
		// game pad.
		pick(menu, 0);
		assertShown(menu, R.id.fmouse, R.id.btn_multi_play, R.id.btn_game_a);
	}
}
