package com.fenlavex.rooms;

import com.badlogic.gdx.Preferences;
import com.fenlavex.moy5.Game;

/**
 * The card collection room, whose screen is not in this build. It keeps the cards won from
 * mini-game rewards and rewarded videos, up to CARDS, until that screen opens them.
 */
public class Cards {

	static final int CARDS = 35;

	public int cardsAvailable;
	Preferences prefs;

	public Cards(Game g) {
		prefs = g.prefs;
		cardsAvailable = prefs.getInteger("cards_cardsAvailable");
	}

	public boolean canObtainMoreCards() {
		return cardsAvailable < CARDS;
	}

	/**
	 * Reward for a finished rewarded video: one more card to open.
	 */
	public void onCompletedVideoAd() {
		cardsAvailable++;
	}

	public void saveData() {
		prefs.putInteger("cards_cardsAvailable", cardsAvailable);
	}
}
