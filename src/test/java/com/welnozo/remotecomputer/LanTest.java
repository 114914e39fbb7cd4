/*
 * Base for tests that connect through the app itself: openMenu enters the PC's password, presses
 * connect and builds menu_layout from the intent the connect screen started, pick drives the menu
 * list, and closeSockets closes the static sockets after each test so none carries over.
 */
package com.welnozo.remotecomputer;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Tests that reach the stand-in PC of the test LAN through the app's own connect. */
public abstract class LanTest {
	/**
	 * JUnit makes a new instance for each test, so each test gets its own pc and its own count of
	 * seen lines.
	 */
	final StandInPc pc = new StandInPc();

	static void connect(connect_layout activity, String password) {
		((EditText) activity.findViewById(R.id.txt_cn_password)).setText(password);
		activity.findViewById(R.id.btn_cn).performClick();
	}

	/** Connects on the connect screen, and starts the menu that it opens. */
	ActivityController<menu_layout> openMenu() throws InterruptedException {
		connect_layout activity = Robolectric.buildActivity(connect_layout.class).setup().get();
		connect(activity, StandInPc.PASSWORD);
		pc.expect("Connect~" + StandInPc.PASSWORD);
		return Robolectric.buildActivity(menu_layout.class,
				shadowOf(activity).getNextStartedActivity()).setup();
	}

	/** Picks the menu's item at position, as a finger on the list would. */
	static void pick(menu_layout menu, int position) {
		shadowOf((ListView) menu.findViewById(R.id.left_drawer)).performItemClick(position);
		// Idling runs the fragment transaction that the click posted, so the picked screen's views
		// exist when pick returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void closeSockets() throws Exception {
		connect_layout.mUDPSocket.close();
		if (connect_layout.mTCPSocket != null)
			connect_layout.mTCPSocket.close();
		// Set back to null, since ConnectTest polls until mTCPSocket is not null.
		connect_layout.mTCPSocket = null;
	}
}
