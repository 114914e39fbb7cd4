/*
 * Stand-in for Google Mobile Ads' AdRequest, an ad service these machines lack: only the members
 * that the app calls. A request asks for nothing, since the stand-in AdView shows no ad.
 */
package com.google.android.gms.ads;

public class AdRequest {
	public static final String DEVICE_ID_EMULATOR = "emulator";

	public static class Builder {

		/**
		 * Ignores deviceId, unlike the real builder, which records it.
		 */
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
