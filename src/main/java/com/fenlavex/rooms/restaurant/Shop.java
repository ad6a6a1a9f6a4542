package com.fenlavex.rooms.restaurant;

/**
 * The restaurant's shop; with the restaurant absent it is never open when the game pauses.
 */
public class Shop {

	public void onPause() {
	}
}
