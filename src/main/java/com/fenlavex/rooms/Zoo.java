package com.fenlavex.rooms;

import com.fenlavex.moy5.Game;

/**
 * The zoo, whose screen is not in this build. It holds no animals without it, so it keeps nothing
 * for time to pass on or to save.
 */
public class Zoo {

	public Zoo(Game g) {
	}

	public void updateAlways(float delta) {
	}

	public void saveData() {
	}
}
