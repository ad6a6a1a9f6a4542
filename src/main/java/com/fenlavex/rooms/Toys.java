package com.fenlavex.rooms;

import com.fenlavex.moy5.Game;

/**
 * The toy room, whose screen is not in this build. Game builds and saves it; it
 * keeps nothing.
 */
public class Toys {

	public Toys(Game g) {
	}

	public void saveData() {
	}
}
