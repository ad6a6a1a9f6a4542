package com.fenlavex.rooms;

import com.fenlavex.moy5.Game;

/**
 * The garage, whose screen is not in this build. Game builds and saves it; it
 * keeps nothing.
 */
public class Garage {

	public Garage(Game g) {
	}

	public void saveData() {
	}
}
