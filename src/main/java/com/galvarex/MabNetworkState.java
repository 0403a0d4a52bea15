package com.galvarex;

/**
 * Holds the last known network state and hands each change to the activity, the first state
 * included.
 */
public class MabNetworkState {
	private static Boolean networkState = null;

	public static void setNetworkState(boolean connected) {
		if (networkState == null || networkState != connected) {
			networkState = connected;
			UnityPlayerGalvaRexActivity.getInstance().onNetworkStateChanged(connected);
		}
	}
}
