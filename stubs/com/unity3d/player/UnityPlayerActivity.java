/*
 * Stand-in for Unity's player activity (the Unity engine is not served and is not rebuilt here).
 * It creates the player, sets it as the content view and tells it when the activity resumes or
 * pauses, so that the game's activity can subclass it as it would Unity's own.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
	protected UnityPlayer a;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		a = new UnityPlayer(this);
		setContentView(a);
	}

	@Override
	protected void onResume() {
		super.onResume();
		a.resume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		a.pause();
	}
}
