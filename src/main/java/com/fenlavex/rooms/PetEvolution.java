package com.fenlavex.rooms;

import com.fenlavex.moy5.Game;

/**
 * The pet evolution room, whose screen is not in this build. Game builds and saves it; it
 * keeps nothing.
 */
public class PetEvolution {

	public PetEvolution(Game g) {
	}

	public void saveData() {
	}
}
