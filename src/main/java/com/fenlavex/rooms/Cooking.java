package com.fenlavex.rooms;

import com.fenlavex.moy5.Game;

/**
 * The cooking room, whose screen is not in this build. Game only builds it.
 */
public class Cooking {

	public Cooking(Game g) {
	}
}
