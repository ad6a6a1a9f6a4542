/*
 * Plays a bomber match opened from the app loader, then checks its movement, bomb, blast, power-up
 * and win rules. The game and its bomber are shared and static, started once before the class;
 * before each test the app loader is reopened and the bomber's icon tapped. Rule tests clear the
 * board with clearBoard and call the bomber's methods directly inside one run, so the whole check
 * happens in a single pass of the game loop.
 */
package com.fenlavex.rooms.bomber;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.fenlavex.GameHarness;
import com.fenlavex.moy5.Game;

/**
 * A match opened from the app loader and played with the mouse, then the rules it rests on, each
 * run on the render thread with fixed time steps on a board laid out by the test.
 */
public class BomberTest {
	/**
	 * One fixed step of 1/60 second, used by every direct update and walk.
	 */
	static final float DT = 1 / 60f;
	static Game g;
	static Bomber b;

	@BeforeClass
	public static void startGame() {
		g = GameHarness.start(true).g;
		b = g.bomber;
	}

	@Before
	public void openBomber() {
		GameHarness.run(() -> {
			g.appToLoad = g.appLoader;
			// The transition kind depends on whether an app is already open, since a previous test
			// may leave the bomber running.
			g.appTransition.start(g.app == null ? Game.MAIN_TO_APP : Game.APP_TO_APP);
		});
		GameHarness.waitUntil(() -> g.app == g.appLoader && !g.appLoader.loadingAssets && !g.appTransition.active(), 30);
		GameHarness.tap(100, 370);
		GameHarness.waitUntil(() -> g.app == b && !b.loadingAssets && !g.appTransition.active(), 30);
	}

	@Test
	public void matchAgainstBots() {
		assertTrue(GameHarness.get(() -> b.menu));
		// The skin button at x = 194 + 2 * 109.578 + 41, about 454.2, picks skin 2, which the test
		// later finds saved.
		GameHarness.tap(194 + 109.578f * 2 + 41, 110);
		GameHarness.tap(400, 289);
		GameHarness.run(() -> {
			assertFalse(b.menu);
			assertEquals(2, b.playerSkin);
			assertTrue(b.startCountdown > 0);
			// Row 8 is blocked without crates in every column, and no player starts on a blocked
			// tile.
			for (int col = 0; col < 9; col++) assertTrue(b.tileBlocked[col][8] && b.getCrate(col, 8) == null);
			for (Player p : b.players) assertFalse(b.tileBlocked[p.tileX][p.tileY]);
		});
		GameHarness.waitUntil(() -> b.startCountdown <= 0, 10);

		// Steps right, drops a bomb, and runs back and up out of its blast.
		Player p = b.player;
		// Holding at (160, 100) walks right to tile 1; the tap at (700, 100) drops a bomb there,
		// and the next holds move left to column 0, then up to row 1, out of the blast.
		hold(160, 100, () -> p.tileX == 1);
		GameHarness.tap(700, 100);
		assertTrue(GameHarness.get(() -> b.tileIsBomb(1, 0)));
		hold(40, 100, () -> p.pos.x <= b.getX(0));
		hold(100, 160, () -> p.pos.y >= b.getY(1));
		GameHarness.waitUntil(() -> b.bombsActive == 0 && !b.tileIsBomb(1, 0), 5);
		GameHarness.run(() -> {
			assertFalse(p.dead);
			// The blast destroyed the crates at (2, 0) and (1, 1).
			assertNull(b.getCrate(2, 0));
			assertNull(b.getCrate(1, 1));
		});

		int coins = GameHarness.get(() -> {
			// Killing every other player ends the match at once with the local win message; after
			// the victory screen 50 coins are paid and every player is alive again.
			for (Player o : b.players) if (o != p) o.kill();
			assertTrue(b.matchEnded);
			assertEquals("You won!", b.victoryMessage);
			return g.coins;
		});
		GameHarness.waitUntil(() -> !b.matchEnded, Bomber.VICTORY_SCREEN_DURATION + 3);
		GameHarness.run(() -> {
			assertEquals(coins + 50, g.coins);
			for (Player o : b.players) assertFalse(o.dead);
		});

		GameHarness.tap(770, 450);
		GameHarness.waitUntil(() -> g.app == g.appLoader, 5);
		GameHarness.run(() -> g.save(false));
		// Leaving to the app loader and saving stores the chosen skin under bomber_playerSkin.
		assertEquals(2, GameHarness.prefs().getInteger("bomber_playerSkin"));
	}

	@Test
	public void walkingIsBlockedByWallsCratesAndBombs() {
		GameHarness.run(() -> {
			clearBoard();
			Player p = b.player;
			b.blocks.add(new Block(b, 1, 0, 1));
			b.blocks.add(new Block(b, 0, 1, 0));
			// A wall at (1, 0) and a crate at (0, 1) keep the player at tile (0, 0) whichever of
			// the two directions it walks.
			walk(p, 0, 1);
			walk(p, 90, 1);
			assertEquals(b.getX(0), p.pos.x, 0);
			assertEquals(b.getY(0), p.pos.y, 0);
			b.removeCrate(1, 0);
			// With the crate gone a bomb on (1, 0) still stops the walk.
			b.addBomb(1, 0, 1, 1);
			walk(p, 0, 1);
			assertEquals(b.getX(0), p.pos.x, 0);
			// While godWalkT lasts, bombs are walked over.
			p.godWalkT = 10;
			walk(p, 0, 1);
			assertEquals(2, p.tileX);
		});
	}

	@Test
	public void noMoreBombsThanTheLimit() {
		GameHarness.run(() -> {
			clearBoard();
			Player p = b.player;
			fire();
			// A second press on the next tile keeps one bomb, so the default limit is 1; once the
			// first bomb has burnt out, a new one can be dropped.
			p.setPosition(b.getX(1), b.getY(0));
			fire();
			assertEquals(1, b.bombs.size);
			p.setPosition(b.getX(4), b.getY(4));
			for (float t = 0; t < Bomb.FUSE + Bomb.FLAME_DURATION + 0.1f; t += DT) b.update(DT);
			assertEquals(0, b.bombs.size);
			fire();
			assertEquals(1, b.bombs.size);
		});
	}

	@Test
	public void blastStopsAtWallsAndCrates() {
		GameHarness.run(() -> {
			clearBoard();
			b.blocks.add(new Block(b, 2, 3, 0));
			b.blocks.add(new Block(b, 4, 2, 1));
			Player inFlames = alive(1, 2, 0), beyondCrate = alive(2, 5, 2);
			b.player.setPosition(b.getX(2), b.getY(4));
			b.addBomb(2, 2, 3, 3);
			Bomb bomb = b.bombs.first();
			bomb.update(Bomb.FUSE);
			// The wall at (2, 3) stops one arm at 0 and the crate at (4, 2) stops another at 2;
			// the crate is destroyed, the player two tiles away at (2, 0) dies, and the players
			// behind the crate and the wall live.
			assertArrayEquals(new int[] {2, 0, 2, 2}, bomb.reach);
			assertTrue(b.getCrate(4, 2).destroyed);
			assertTrue(inFlames.dead);
			assertFalse(beyondCrate.dead);
			assertFalse(b.player.dead);
		});
	}

	@Test
	public void bombsSetEachOtherOff() {
		GameHarness.run(() -> {
			clearBoard();
			b.blocks.add(new Block(b, 3, 3, 1));
			b.addBomb(1, 1, 1, 2);
			b.addBomb(3, 1, 1, 2);
			Bomb first = b.bombs.get(0), second = b.bombs.get(1);
			// The first bomb's blast reaches the second, which explodes on its next step and
			// destroys the crate at (3, 3).
			first.update(Bomb.FUSE);
			second.update(DT);
			assertTrue(second.exploded);
			assertTrue(b.getCrate(3, 3).destroyed);
		});
	}

	@Test
	public void powerUpFromACrateIsTaken() {
		GameHarness.run(() -> {
			clearBoard();
			Block crate = new Block(b, 1, 0, 1);
			// A crate already marked destroyed is removed by one update and drops power-up 0;
			// walking right for half a second picks it up and raises the bomb limit to 2.
			crate.powerupToDrop = 0;
			crate.destroyed = true;
			b.blocks.add(crate);
			b.update(DT);
			assertNull(b.getCrate(1, 0));
			assertEquals(1, b.powerups.size);
			walk(b.player, 0, 0.5f);
			b.update(DT);
			assertEquals(0, b.powerups.size);
			assertEquals(2, b.bombLimit);
		});
	}

	@Test
	public void lastPlayerStandingWins() {
		GameHarness.run(() -> {
			clearBoard();
			// With bots 1 to 3 alive, killing bot 1 and the local player leaves two standing and
			// the match goes on; killing bot 2 makes bot 3 the winner.
			for (int i = 1; i < 4; i++) alive(i, 4, 4).setBotName(i);
			b.players.get(1).kill();
			b.player.kill();
			assertFalse(b.matchEnded);
			b.players.get(2).kill();
			assertTrue(b.matchEnded);
			assertEquals(Player.BOT_NAMES[3] + " has won!", b.victoryMessage);
		});
	}

	/** An empty board with every player in its corner and only the local player alive. */
	static void clearBoard() {
		// Fields are reset one by one, so the board is empty and only the local player is alive;
		// b.delta is fixed at DT because the helpers here call player and bomb methods outside a
		// normal frame.
		b.resetTransition.reset();
		b.blocks.clear();
		b.bombs.clear();
		b.powerups.clear();
		for (boolean[] col : b.tileBlocked) Arrays.fill(col, false);
		for (Player p : b.players) {
			p.reset();
			p.active = true;
			p.dead = p != b.player;
		}
		for (Bot bot : b.bots) bot.reset();
		b.bombsActive = 0;
		b.bombLimit = Bomber.DEFAULT_BOMB_LIMIT;
		b.menu = b.matchEnded = false;
		b.startCountdown = b.playerDeathT = 0;
		b.delta = DT;
	}

	static Player alive(int index, int col, int row) {
		Player p = b.players.get(index);
		p.dead = false;
		p.setPosition(b.getX(col), b.getY(row));
		return p;
	}

	static void walk(Player p, float angle, float seconds) {
		// About 60 calls for one second; each call moves by one step of the bomber.
		for (float t = 0; t < seconds; t += DT) p.moveInDirection(angle);
	}

	/** One step of the match with a finger just put on the fire button. */
	static void fire() {
		Input input = Gdx.input;
		// The mock reports a touch on pointer 0 at virtual (700, 100) of an 800 by 480 layout,
		// scaled to the window and flipped so that y counts from the top, for a single update;
		// then the real input is put back.
		Gdx.input = new MockInput() {
			@Override
			public int getX(int pointer) {
				return 700 * Gdx.graphics.getWidth() / 800;
			}

			@Override
			public int getY(int pointer) {
				return Gdx.graphics.getHeight() - 100 * Gdx.graphics.getHeight() / 480;
			}

			@Override
			public boolean isTouched(int pointer) {
				return pointer == 0;
			}

			@Override
			public boolean justTouched() {
				return true;
			}
		};
		b.update(DT);
		Gdx.input = input;
	}

	/** Holds the mouse at the point until the condition holds. */
	static void hold(float x, float y, Callable<Boolean> until) {
		// Fails after 5 seconds if the condition is never met.
		GameHarness.press(x, y);
		GameHarness.waitUntil(until, 5);
		GameHarness.release();
	}
}
