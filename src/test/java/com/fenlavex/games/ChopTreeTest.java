package com.fenlavex.games;

import static com.fenlavex.GameHarness.*;
import static org.junit.Assert.*;

import org.junit.Test;

import com.fenlavex.moy5.Game;

public class ChopTreeTest {

	Game g;
	ChopTree c;

	/** Opens the game from the app loader and closes its instructions with play. */
	void open() {
		g = start(true).g;
		c = g.appLoader.chopTree;
		run(() -> g.appLoader.playingGame = true);
		openApp(c);
		seconds(0.6f);
		tap(c.playCirc.x, c.playCirc.y);
	}

	/** Chops on the side away from the bottom log's twig (1: right, 2: left). */
	void chopSafely() {
		tap(get(() -> c.twig[c.currentLog]) == 1 ? 100 : 380, 400);
	}

	@Test
	public void eachChopPaysAndTheLogsComeDown() {
		open();
		int coins = g.coins;
		chopSafely();
		assertFalse(c.gameOver);
		assertEquals(coins + 2, g.coins);
		assertEquals(182 + 130 * 3, c.treeTargetY[4], 0);
	}

	@Test
	public void aTwigOnTheChoppedSideEndsTheRun() {
		open();
		chopSafely();
		int coins = g.coins;
		tap(get(() -> c.twig[c.currentLog]) == 1 ? 380 : 100, 400);
		assertTrue(c.gameOver);
		assertEquals(coins, g.coins);
		waitUntil(() -> !c.gameOver, 10);
		assertFalse(c.gameStarted);
	}

	@Test
	public void theTimerEndsTheRun() {
		open();
		chopSafely();
		seconds(2.5f);
		assertFalse(c.gameOver);
		waitUntil(() -> c.gameOver, 5);
	}
}
