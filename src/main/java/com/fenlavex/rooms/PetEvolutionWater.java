package com.fenlavex.rooms;

import com.fenlavex.moy5.Game;

/**
 * The water pet evolution room, whose screen is not in this build. Game builds and saves it; it
 * keeps nothing.
 */
public class PetEvolutionWater {

	public PetEvolutionWater(Game g) {
	}

	public void saveData() {
	}
}
