package com.fenlavex.rooms;

import com.fenlavex.moy5.Game;

/**
 * The guitar room, whose screen is not in this build. Game only builds it.
 */
public class Guitar {

	public Guitar(Game g) {
	}
}
