package com.fenlavex.utils;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.fenlavex.moy5.Game;

/**
 * Coins that pop out where they were earned and fly into the coin display at the top left.
 */
public class CoinManager {

	static final float TARGET_X = 80, TARGET_Y_PORTRAIT = 675, TARGET_Y_LANDSCAPE = 447;

	Game g;
	Array<Coin> coins = new Array<Coin>();

	public CoinManager(Game game) {
		g = game;
	}

	public void addCoins(int amount, float x, float y) {
		addCoins(amount, x, y, 1);
	}

	public void addCoins(int amount, float x, float y, float scale) {
		for (int i = 0; i < amount; i++)
			coins.add(new Coin(g, x, y, scale, TARGET_X, g.m.portrait ? TARGET_Y_PORTRAIT : TARGET_Y_LANDSCAPE));
	}

	/** Spreads the coins over the rectangle from (x, y). */
	public void addCoins(int amount, float x, float y, float width, float height) {
		for (int i = 0; i < amount; i++)
			addCoins(1, x + MathUtils.random(width), y + MathUtils.random(height));
	}

	public void update(float delta) {
		for (int i = coins.size - 1; i >= 0; i--) {
			coins.get(i).update(delta, 0);
			if (coins.get(i).scale <= 0)
				coins.removeIndex(i);
		}
	}

	public void draw() {
		for (Coin coin : coins)
			coin.draw();
	}

	public void render(float delta) {
		update(delta);
		draw();
	}

	public void clear() {
		coins.clear();
	}
}
