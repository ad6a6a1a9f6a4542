package com.fenlavex.rooms;

import com.fenlavex.moy5.Game;

/**
 * The level-up screen, whose screen is not in this build. Game only builds it.
 */
public class LevelUp {

	public LevelUp(Game g) {
	}
}
