package com.fenlavex.rooms;

import com.fenlavex.moy5.Game;

/**
 * The block-building room, whose screen is not in this build. Game only builds it.
 */
public class Blocks {

	public Blocks(Game g) {
	}
}
