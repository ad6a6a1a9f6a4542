package com.fenlavex.utils;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.fenlavex.interfaces.Communicator;
import com.fenlavex.moy5.Game;
import com.fenlavex.moy5.Main;

/**
 * Base of the main room's parts. x, y, delta and the touch flags are copied in by each part's
 * update.
 */
public class BaseClass {

	public Game g;
	public Main m;
	public Assets a;
	public SpriteBatch b;
	public Preferences prefs;
	public Communicator communicator;

	public float x, y, delta;
	public boolean isTouched, justTouched;

	public BaseClass(Game game) {
		g = game;
		m = game.m;
		a = game.a;
		b = game.b;
		prefs = game.prefs;
		communicator = game.communicator;
	}
}
