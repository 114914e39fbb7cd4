/*
 * Sends media playback and volume commands to the connected computer from a portrait panel with an
 * ad view. onCreateView builds an NViPacket from connect_layout's static connection fields and
 * gives each button a click listener that sends one fixed bracketed command. Only the play button
 * keeps state, alternating play and pause through isPlay.
 */
package com.welnozo.remotecomputer;

import android.app.Fragment;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class multimedia_fragment extends Fragment {

	private AdView adview;
	Button btnPlay, btnNext, btnPrevious, btnVolumeIN, btnVolumeDE, btnStop;
	NViPacket packet;

	/**
	 * True means the next play click sends "[PlayMedia]" and shows the play image; each click
	 * flips it, and onDestroyView sets it back to true.
	 */
	boolean isPlay = true;

	public multimedia_fragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.multimedia_fragment,
				container, false);

		getActivity()
				.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// load ad
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("YOUR_TEST_DEVICE_ID").build();

		adview = (AdView) rootView.findViewById(R.id.adView_multimedia);
		adview.loadAd(adRequest);

		// Create NVi packet
		packet = new NViPacket(connect_layout.mUDPSocket, connect_layout.ipServ, connect_layout.UDPport);

		// Play Button
		btnPlay = (Button) rootView.findViewById(R.id.btn_multi_play);
		btnPlay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				// It is off/on button
				// Depend on state
				// If state is On, when you click, it will be Off
				if (isPlay == true) {
					btnPlay.setBackgroundResource(R.drawable.play);
					packet.sendPacket("[PlayMedia]");
					isPlay = false;
				} else {
					btnPlay.setBackgroundResource(R.drawable.pause);
					packet.sendPacket("[PauseMedia]");
					isPlay = true;
				}

			}
		});

		// Next Button
		btnNext = (Button) rootView.findViewById(R.id.btn_multi_next);
		btnNext.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Next, previous, stop and the volume buttons keep no state; each click sends one
				// packet.
				packet.sendPacket("[NextMedia]");
			}
		});

		// Previous Button
		btnPrevious = (Button) rootView.findViewById(R.id.btn_multi_pre);
		btnPrevious.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				packet.sendPacket("[PreviousMedia]");
			}
		});

		// Stop Button
		btnStop = (Button) rootView.findViewById(R.id.btn_multi_stop);
		btnStop.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				packet.sendPacket("[StopMedia]");
			}
		});

		// Volume Decrease Button
		btnVolumeDE = (Button) rootView.findViewById(R.id.btn_multi_decrease);
		btnVolumeDE.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				packet.sendPacket("[DecreaseVolume]");
			}
		});

		// Volume Increase Button
		btnVolumeIN = (Button) rootView.findViewById(R.id.btn_multi_increase);
		btnVolumeIN.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				packet.sendPacket("[IncreaseVolume]");
			}
		});

		return rootView;
	}

	@Override
	public void onDestroyView() {
		if (adview != null)
			adview.destroy();

		// Reset so a recreated view again starts by sending play.
		isPlay = true;

		super.onDestroyView();
	}

}
