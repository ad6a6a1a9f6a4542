package com.fenlavex.rooms;

import com.fenlavex.moy5.Game;

/**
 * The drums room, whose screen is not in this build. Game only builds it.
 */
public class Drums {

	public Drums(Game g) {
	}
}
