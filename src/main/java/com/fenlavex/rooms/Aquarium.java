package com.fenlavex.rooms;

import com.fenlavex.moy5.Game;

/**
 * The aquarium, whose screen is not in this build. No fish or decorations are bought without it,
 * so it keeps nothing for time to pass on, to save or to pause.
 */
public class Aquarium {

	public Aquarium(Game g) {
	}

	public void elapseTime(int minutes) {
	}

	public void saveData() {
	}

	public void onPause() {
	}
}
