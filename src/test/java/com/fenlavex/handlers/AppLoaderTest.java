/*
 * Tests the app loader: reaching it from the main room's menu and leaving by its exit, running a
 * game with back returning to the loader, and an app whose coins don't feed the reward bar.
 */
package com.fenlavex.handlers;

import static com.fenlavex.GameHarness.*;
import static org.junit.Assert.*;

import org.junit.Test;

import com.badlogic.gdx.Input.Keys;
import com.fenlavex.moy5.Game;

public class AppLoaderTest {

	Game g;

	void openLoader() {
		g = start(true).g;
		openApp(g.appLoader);
	}

	/** Opens icon i and waits for its screen. */
	void open(int i, AppHandler app) {
		// In these tests icon 6 opens chop tree and icon 0 the garden.
		tap(g.appLoader.iconCirc[i].x, g.appLoader.iconCirc[i].y);
		waitUntil(() -> g.app == app && !app.loadingAssets && !g.appTransition.active(), 30);
	}

	@Test
	public void theMenuOpensItAndItsExitLeadsBackToTheMainRoom() {
		g = start(true).g;
		tap(425, 745);
		seconds(0.6f);
		tap(425, 650);
		waitUntil(() -> g.app == g.appLoader && !g.appLoader.loadingAssets && !g.appTransition.active(), 20);
		tap(g.appLoader.exitCirc.x, g.appLoader.exitCirc.y);
		waitUntil(() -> g.app == null && !g.appTransition.active(), 20);
	}

	@Test
	public void aGameRunsWithPlayingGameAndBackReturnsToTheLoader() {
		openLoader();
		open(6, g.appLoader.chopTree);
		assertTrue(g.appLoader.playingGame);
		// Held for two frames so the polled key state is seen before it is let go.
		key(Keys.BACK, true);
		frames(2);
		key(Keys.BACK, false);
		waitUntil(() -> g.app == g.appLoader && !g.appTransition.active(), 20);
		assertFalse(g.appLoader.playingGame);
	}

	@Test
	public void anAppIsNoGameAndItsCoinsLeaveTheRewardBar() {
		openLoader();
		open(0, g.garden);
		assertFalse(g.appLoader.playingGame);
		run(() -> {
			g.addCoins(150);
			g.save(false);
		});
		assertEquals(0, g.prefs.getFloat("miniGameProgress"), 0);
	}
}
