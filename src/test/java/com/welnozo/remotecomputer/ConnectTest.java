/*
 * Runs the real connect over the test LAN and checks both sides: the screen's toast, the menu
 * intent and the saved password, and the texts the PC logs. Each test gets a fresh connect_layout,
 * set up by the controller field.
 */
package com.welnozo.remotecomputer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Connect, in the test LAN, with the stand-in PC at .1. */
@RunWith(RobolectricTestRunner.class)
public class ConnectTest extends LanTest {

	private final ActivityController<connect_layout> controller = Robolectric
			.buildActivity(connect_layout.class).setup();

	@Test
	public void onePressConnectsToThePcAndClosingDisconnects() throws Exception {
		connect_layout activity = controller.get();
		connect(activity, StandInPc.PASSWORD);

		assertEquals("Connected: " + StandInPc.ADDRESS, ShadowToast.getTextOfLatestToast());
		Intent menu = shadowOf(activity).getNextStartedActivity();
		assertEquals(menu_layout.class.getName(), menu.getComponent().getClassName());
		assertEquals(StandInPc.PASSWORD, RuntimeEnvironment.getApplication()
				.getSharedPreferences("password.nvi", 0).getString("pass", null));
		pc.expect("Connect~" + StandInPc.PASSWORD);
		// mTCPSocket is set some time after the click, so this polls up to 100 times 50 ms, 5 s,
		// before reading its address.
		for (int i = 0; i < 100 && connect_layout.mTCPSocket == null; i++)
			Thread.sleep(50);
		// The remote address prints as "/address:port", so substring(1) drops the slash before the
		// compare with ADDRESS:20093.
		assertEquals(StandInPc.ADDRESS + ":20093", connect_layout.mTCPSocket
				.getRemoteSocketAddress().toString().substring(1));

		// Taking the activity through pause, stop and destroy is what makes the app send the
		// disconnect text checked next.
		controller.pause().stop().destroy();
		pc.expect("disconnect(28-09)");
	}

	@Test
	public void aWrongPasswordFindsNoServer() throws Exception {
		connect_layout activity = controller.get();
		connect(activity, "not" + StandInPc.PASSWORD);

		assertEquals("No server found or wrong pasword.\nPlease try again.",
				ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
