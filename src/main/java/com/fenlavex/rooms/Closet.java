package com.fenlavex.rooms;

import com.fenlavex.moy5.Game;

/**
 * The closet, whose screen is not in this build. The clothes Moy wears are Moy's to save, so it
 * keeps nothing: with the screen absent, pausing, resuming and the video reward find nothing open.
 */
public class Closet {

	public Closet(Game g) {
	}

	public void saveData() {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onCompletedVideoAd() {
	}
}
