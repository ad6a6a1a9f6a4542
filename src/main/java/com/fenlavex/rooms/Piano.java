package com.fenlavex.rooms;

import com.fenlavex.moy5.Game;

/**
 * The piano room, whose screen is not in this build. Game only builds it.
 */
public class Piano {

	public Piano(Game g) {
	}
}
