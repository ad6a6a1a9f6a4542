package com.fenlavex.rooms.restaurant;

import com.fenlavex.moy5.Game;

/**
 * The restaurant, whose screen is not in this build. Nothing is cooked or bought without it, so it
 * and its shop keep nothing.
 */
public class Restaurant {

	public Shop shop = new Shop();

	public Restaurant(Game g) {
	}

	public void saveData() {
	}
}
