package com.fenlavex.handlers;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.fenlavex.interfaces.Communicator;
import com.fenlavex.moy5.Game;
import com.fenlavex.moy5.Main;
import com.fenlavex.utils.Assets;

/**
 * Base of every screen opened from the main room or the app loader. The shared objects are held
 * under both names the rooms use.
 */
public abstract class AppHandler {

	public Game g, game;
	public Main m, main;
	public Assets a, assets;
	public SpriteBatch b, spriteBatch;
	public Preferences prefs;
	public Communicator communicator;

	public boolean loadingAssets;
	public float loadingProgress;
	public boolean hideLoadingProgress;
	public boolean landscape;

	public AppHandler(Game game) {
		g = this.game = game;
		m = main = game.m;
		a = assets = game.a;
		b = spriteBatch = game.b;
		prefs = game.prefs;
		communicator = game.communicator;
	}

	public abstract void update(float delta);

	public abstract void draw();

	public abstract void load();

	public abstract void leave();

	public abstract void dispose();
}
