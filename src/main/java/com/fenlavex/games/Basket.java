package com.fenlavex.games;

import com.fenlavex.handlers.AppHandler;
import com.fenlavex.moy5.Game;

/**
 * The basketball game, whose screen is not in this build: it is never loaded, so Moy's "basket"
 * event never finds it running and no ball is thrown.
 */
public class Basket extends AppHandler {

	public Basket(Game g) {
		super(g);
	}

	public void throwBall() {
	}

	@Override
	public void update(float delta) {
	}

	@Override
	public void draw() {
	}

	@Override
	public void load() {
	}

	@Override
	public void leave() {
	}

	@Override
	public void dispose() {
	}
}
