/*
 * Shows the icons of seven apps and games and opens the tapped one through the game's app-to-app
 * transition. load must run before update. It fills apps from the game's rooms, makes this the
 * current app and queues the atlas. update then polls that atlas each frame until it is loaded and
 * cuts out the background and icon regions. Touches come from Main's touch state. The exit button
 * and the BACK key, which is limited by the game's back-input timer, start the transition back to
 * the main room.
 */
package com.fenlavex.handlers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.fenlavex.games.Basket;
import com.fenlavex.games.BubbleShooter;
import com.fenlavex.games.ChopTree;
import com.fenlavex.moy5.Game;
import com.fenlavex.utils.Tools;

/**
 * The screen from which apps and games are opened and to which they return. Apps from index GAMES
 * on are games: while one runs, playingGame is set.
 */
public class AppLoader extends AppHandler {

	static final int GAMES = 5;

	protected static final String folder = "appLoader";

	public BubbleShooter bubbleShooter;
	public ChopTree chopTree;
	public Basket basket;
	/**
	 * Set when the chosen app comes from index GAMES on, and cleared when any other app is picked.
	 */
	public boolean playingGame;

	/**
	 * Filled in load; its order matches iconCirc and iconR, so icon i opens apps[i].
	 */
	AppHandler[] apps;
	TextureRegion backgroundR, iconR[] = new TextureRegion[7];
	Circle[] iconCirc = new Circle[7];
	Circle exitCirc = new Circle(432, 700, 40);
	AssetManager manager = new AssetManager();

	public AppLoader(Game game) {
		super(game);
		bubbleShooter = new BubbleShooter(game);
		chopTree = new ChopTree(game);
		basket = new Basket(game);
		// Three icons a row, from the top left: icon 4 is centred on (240, 370).
		for (int i = 0; i < 7; i++)
			iconCirc[i] = new Circle(100 + i % 3 * 140, 540 - i / 3 * 170, 60);
	}

	@Override
	public void update(float delta) {
		if (loadingAssets) {
			// The progress is read before update() loads the next piece, for the loading screen.
			loadingProgress = manager.getProgress();
			// update() returns true once every queued asset is in; until then input is skipped by
			// the return below.
			if (manager.update()) {
				TextureAtlas atlas = manager.get(folder + "/items.atlas", TextureAtlas.class);
				backgroundR = atlas.findRegion("background");
				Tools.loadArray(atlas, iconR, "icon");
				loadingAssets = false;
			}
			return;
		}

		// The press counts only while g.backInputT is below zero; setting it to 0.5 keeps the same
		// press from firing again at once.
		if (Gdx.input.isKeyPressed(Keys.BACK) && g.backInputT < 0) {
			g.backInputT = 0.5f;
			leave();
		}

		if (m.justTouched) {
			if (exitCirc.contains(m.x, m.y))
				leave();
			for (int i = 0; i < apps.length; i++) {
				if (iconCirc[i].contains(m.x, m.y)) {
					g.playSound(a.menuButtonS);
					// Example: index 5 (bubbleShooter) or 6 (chopTree) is a game, while indices 0
					// to 4 are not.
					playingGame = i >= GAMES;
					g.appToLoad = apps[i];
					g.appTransition.start(Game.APP_TO_APP);
				}
			}
		}
	}

	@Override
	public void draw() {
		b.getProjectionMatrix().setToOrtho2D(0, 0, 480, 800);
		b.begin();
		b.disableBlending();
		b.draw(backgroundR, 0, 0);
		b.enableBlending();
		for (int i = 0; i < iconR.length; i++)
			m.drawTexture(iconR[i], iconCirc[i].x, iconCirc[i].y);
		m.drawTexture(a.button_exitR, exitCirc.x, exitCirc.y);
		g.drawCoins(0, 160);
		b.end();
	}

	@Override
	public void load() {
		g.app = this;
		m.setOrientation(true);
		// Bomber and Platformer are made after this loader, so the list is taken here.
		apps = new AppHandler[] { g.garden, g.stickers, g.outdoor, g.bomber, g.platformer, bubbleShooter, chopTree };
		loadingAssets = true;
		Tools.setupLoadingScreen(g.moy);
		manager.load(folder + "/items.atlas", TextureAtlas.class);
	}

	@Override
	public void leave() {
		g.appTransition.start(Game.APP_TO_MAIN);
	}

	@Override
	public void dispose() {
		// Clearing unloads the atlas, so the next load queues it again.
		manager.clear();
	}
}
