/*
 * Shows one control screen at a time: taps on the left_drawer list, filled from R.array.items, go
 * to selectItem, which swaps a new fragment for that position into content_frame.
 */
package com.welnozo.remotecomputer;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Menu that connect_layout opens after a connect. It lists the control screens by the names in
 * R.array.items and shows the picked one in content_frame, the first one when it starts.
 */
public class menu_layout extends Activity {

	ListView listMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_layout);

		listMenu = (ListView) findViewById(R.id.left_drawer);
		listMenu.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, getResources()
						.getStringArray(R.array.items)));
		listMenu.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectItem(position);
			}
		});

		// A recreated activity (the screens set their own orientation) gets its screen back
		// from the fragment manager.
		if (savedInstanceState == null)
			selectItem(0);
	}

	/**
	 * Shows the control screen at the given position of R.array.items in content_frame.
	 */
	private void selectItem(int position) {
		Fragment fragment;
		// Position 1 gives multimedia_fragment and 2 gives game_fragment; 0 and any other position
		// fall to the mouse screen, so the labels in R.array.items must be in this order to match
		// their screens.
		switch (position) {
		case 1:
			fragment = new multimedia_fragment();
			break;
		case 2:
			fragment = new game_fragment();
			break;
		default:
			fragment = new mouse_fragment();
			break;
		}
		// replace takes out whatever fragment content_frame holds before adding the new one, so a
		// second pick shows one screen and never a stack of them.
		getFragmentManager().beginTransaction()
				.replace(R.id.content_frame, fragment).commit();
	}
}
