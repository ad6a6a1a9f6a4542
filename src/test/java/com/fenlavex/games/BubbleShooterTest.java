/*
 * Plays the bubble shooter through the harness on the render thread. open() starts a fresh game
 * and enters play. layOut() rigs a known grid, and each test then fires or lands a ball and checks
 * the grid, the ball counts per colour and the coins.
 */
package com.fenlavex.games;

import static com.fenlavex.GameHarness.*;
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Random;

import org.junit.Test;

import com.fenlavex.moy5.Game;

public class BubbleShooterTest {

	Game g;
	BubbleShooter bs;

	/** Opens the game from the app loader and closes its instructions with play. */
	void open() {
		g = start(true).g;
		bs = g.appLoader.bubbleShooter;
		// Set before openApp so the screen opens as a game rather than an app.
		run(() -> g.appLoader.playingGame = true);
		openApp(bs);
		seconds(0.6f);
		tap(bs.playCirc.x, bs.playCirc.y);
	}

	/**
	 * Every new ball, the cannon's included, gets colour 0 and the grid is emptied; rows 0 to 3 are
	 * then laid out with colour 1, but for the given balls {col, row} in colour 0.
	 */
	void layOut(int[]... zero) {
		run(() -> {
			// nextInt returns 0 for any bound, so every colour drawn from gen is 0 until it is
			// replaced.
			bs.gen = new Random() {
				@Override
				public int nextInt(int n) {
					return 0;
				}
			};
			bs.loadCannon();
			bs.loadCannon();
			for (BubbleShooter.Ball b : bs.balls)
				bs.grid[b.tileX][b.tileY] = null;
			bs.balls.clear();
			bs.populateGrid();
			// Walks backwards so remove(i) doesn't shift the entries still to visit; dropping row
			// 4 leaves rows 0 to 3.
			for (int i = bs.balls.size() - 1; i >= 0; i--) {
				BubbleShooter.Ball b = bs.balls.get(i);
				b.color = 1;
				if (b.tileY == 4) {
					bs.balls.remove(i);
					bs.grid[b.tileX][4] = null;
				}
			}
			for (int[] z : zero)
				bs.grid[z[0]][z[1]].color = 0;
		});
	}

	int colour(int c) {
		return get(() -> {
			int n = 0;
			for (BubbleShooter.Ball b : bs.balls)
				if (b.color == c)
					n++;
			return n;
		});
	}

	@Test
	public void aShotChainOfThreePopsAndPays() {
		open();
		int[][] row3 = new int[9][];
		for (int i = 0; i < 9; i++)
			row3[i] = new int[] { i, 3 };
		// All nine balls of row 3 get colour 0, the row the straight shot joins.
		layOut(row3);
		int coins = g.coins;
		press(240, 600);
		frames(2);
		release();
		// layOut leaves 38 balls; the nine in row 3 plus the shot pop, so 38 + 1 - 10 = 29 remain.
		waitUntil(() -> bs.balls.size() != 38, 5);
		assertEquals(0, colour(0));
		assertEquals(29, bs.balls.size());
		assertTrue(g.coins > coins);
	}

	/** Lands the cannon's ball at (col, row) as a shot would. */
	void land(int col, int row) {
		run(() -> {
			bs.fireCannon(0, 0);
			// Rows step down by ROW_HEIGHT from row 0; even rows sit 24 in from each 48-wide
			// column and odd rows a half ball further, so (5, 4) gives x = 5 * 48 + 24 = 264.
			bs.ball_pos.set(col * 48 + (row % 2 == 0 ? 24 : 48), bs.grid[0][0].y - row * BubbleShooter.ROW_HEIGHT);
			bs.parkBall();
		});
	}

	@Test
	public void aChainUnderThreeStays() {
		open();
		layOut(new int[] { 4, 3 });
		int coins = g.coins;
		// The colour-0 ball at (4, 3) and the landed one make a chain of two, under three, so
		// nothing pops and no coins are paid.
		land(5, 4);
		assertEquals(2, colour(0));
		assertEquals(coins, g.coins);
	}

	@Test
	public void ballsLeftUnlinkedFall() {
		open();
		// (4, 3) and (5, 3) pop with the ball landed at (5, 4); (4, 4) hangs from (4, 3) once (3, 3) is gone.
		layOut(new int[] { 4, 3 }, new int[] { 5, 3 });
		run(() -> {
			bs.balls.remove(bs.grid[3][3]);
			bs.grid[3][3] = null;
			// x 216 = 4 * 48 + 24 places it in column 4 of even row 4.
			bs.balls.add(bs.new Ball(216, bs.grid[0][0].y - 4 * BubbleShooter.ROW_HEIGHT, 2, 4, 4));
		});
		land(5, 4);
		assertNull(bs.grid[4][4]);
		assertEquals(0, colour(0));
	}

	@Test
	public void atTheLineTheGameEndsAndStartsAgain() {
		open();
		run(() -> {
			for (BubbleShooter.Ball b : bs.balls)
				b.moveBallsDown(600);
		});
		waitUntil(() -> bs.balls.size() == 48 && bs.balls.get(47).y > 256, 10);
	}

	@Test
	public void from20000PointsTheRowsKeepDroppingAtTheTopSpeed() {
		open();
		layOut();
		run(() -> {
			try {
				// Set through reflection because the field can't be reached from here directly.
				Field score = BubbleShooter.class.getDeclaredField("score");
				score.setAccessible(true);
				score.setInt(bs, 20000);
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			}
		});
		float y = get(() -> bs.balls.get(0).y);
		seconds(1);
		// At the top speed the first ball drops about 7 units in a second; 1.5 allows for frame
		// timing.
		assertEquals(7, y - get(() -> bs.balls.get(0).y), 1.5f);
	}

	@Test
	public void aShotThroughAnEmptyColumnStopsAtTheTopRow() {
		open();
		run(() -> {
			// Grid and balls are emptied so the shot meets nothing before the top row.
			bs.reset();
			for (BubbleShooter.Ball b : bs.balls)
				bs.grid[b.tileX][b.tileY] = null;
			bs.balls.clear();
		});
		press(240, 600);
		frames(2);
		release();
		waitUntil(() -> bs.balls.size() == 1, 3);
		assertEquals(0, (int) get(() -> bs.balls.get(0).tileY));
		assertNotNull(bs.grid[5][0]);
	}
}
