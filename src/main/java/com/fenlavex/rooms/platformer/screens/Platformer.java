/*
 * Runs the platformer as an app. load() starts its own asset loading behind the game's loading
 * screen, and update() feeds that loading while loadingAssets is set. After that, input goes to
 * the menu or is watched for leaving a level. Moves between menu and level run through the
 * Transition overlay, and its transitionDone callback loads or disposes the map, so level only
 * changes once the overlay finishes. Drawing uses a fixed 800 by 480 view.
 */
package com.fenlavex.rooms.platformer.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.fenlavex.handlers.AppHandler;
import com.fenlavex.interfaces.TransitionListener;
import com.fenlavex.moy5.Game;
import com.fenlavex.rooms.platformer.utils.PlatformerAssets;
import com.fenlavex.utils.Tools;
import com.fenlavex.utils.Transition;

/**
 * The platformer screen: its own assets, the world and level menu, and the loaded level's map.
 * a is the platformer's assets here; the game's are under assets.
 */
public class Platformer extends AppHandler implements TransitionListener {

	static final int TO_MENU = 0, TO_LEVEL = 3;

	PlatformerAssets a;
	Menu menu;
	Transition overlay;
	OrthogonalTiledMapRenderer mapRenderer;

	float x, y;
	boolean justTouched;
	/** Index of the level shown, -1 while the menu is. **/
	int level = -1;

	public Platformer(Game g) {
		super(g);
		landscape = true;
		a = new PlatformerAssets(this);
		menu = new Menu(this);
		overlay = new Transition(g, this);
		mapRenderer = new OrthogonalTiledMapRenderer(null, b);
	}

	@Override
	public void load() {
		m.setOrientation(false);
		communicator.showBanners(false);
		g.app = this;
		loadingAssets = true;
		Tools.setupLoadingScreen(g.moy);
		a.load();
	}

	public void postConstruct() {
		menu.load();
	}

	@Override
	public void update(float delta) {
		x = m.xLand;
		y = m.yLand;
		justTouched = m.justTouched;

		// While assets load nothing else runs; returning here keeps the overlay and menu away from
		// assets that are not there yet.
		if (loadingAssets) {
			loadingProgress = a.manager.getProgress();
			a.update(delta);
			return;
		}

		overlay.update(delta);
		if (overlay.active()) return;

		if (level < 0) menu.update(delta);
		else if (Gdx.input.isKeyPressed(Keys.BACK) && g.backInputT < 0 || justTouched && menu.exitCirc.contains(x, y)) {
			g.backInputT = 0.5f;
			overlay.start(TO_MENU);
		}
	}

	@Override
	public void transitionDone(int id) {
		if (id == TO_LEVEL) {
			level = a.loadLevel(menu.levelToLoad);
			// Tracks go by groups of eight levels: levels 0 to 7 get track 0, level 9 gets track
			// 1.
			a.loadMusic(level / 8);
			mapRenderer.setMap(a.map);
		} else {
			level = -1;
			a.map.dispose();
		}
	}

	@Override
	public void draw() {
		b.getProjectionMatrix().setToOrtho2D(0, 0, 800, 480);

		if (level < 0) menu.draw();
		else {
			mapRenderer.setView(b.getProjectionMatrix(), 0, 0, 800, 480);
			mapRenderer.render();
			b.begin();
			m.drawTexture(assets.button_exitR, menu.exitCirc.x, menu.exitCirc.y);
			b.end();
		}

		overlay.draw();
	}

	public void saveData() {
		menu.saveData();
	}

	@Override
	public void leave() {
		g.appToLoad = g.appLoader;
		g.appTransition.start(Game.APP_TO_APP);
	}

	@Override
	public void dispose() {
		a.dispose();
	}
}
