/*
 * Plays the outdoor playground: landing and falling from platforms, double jumps, balls and goals,
 * the skateboard, the teeter, moving scenery, the chest, and buying themes that are kept after a
 * restart. open boots or restarts the game and goes through the app loader into the playground;
 * put places the pet freely and the tests then wait whole seconds or frames for its physics.
 */
package com.fenlavex.rooms.outdoors;

import static com.fenlavex.GameHarness.*;
import static org.junit.Assert.*;

import org.junit.Test;

import com.badlogic.gdx.Input.Keys;
import com.fenlavex.moy5.Game;

public class OutdoorTest {

	Game g;
	Outdoor o;

	/** Goes from the main room through the app loader into the playground. */
	void open(boolean fresh) {
		// fresh starts with a new game; otherwise the game restarts from saved prefs, which the
		// keep-after-saving checks need.
		g = (fresh ? start(true) : restart()).g;
		o = g.outdoor;
		openApp(g.appLoader);
		tap(380, 540);
		waitUntil(() -> g.app == o && !o.loadingAssets && !g.appTransition.active(), 30);
	}

	/** Puts the pet at (x, y), free of everything it could stand on or ride. */
	void put(float x, float y) {
		run(() -> {
			// Clearing the vertical speed and every ground, platform and skateboard flag makes the
			// pet fall from the new place rather than keep its old contact.
			o.bounds.setPosition(x, y);
			o.velY = 0;
			o.onGround = o.onPlatform = o.onSkateboard = false;
			o.currentPlatform = null;
		});
	}

	void hold(int key, float seconds) {
		key(key, true);
		seconds(seconds);
		key(key, false);
	}

	@Test
	public void petLandsOnAPlatformStandsThereAndFallsOffItsEdge() {
		open(true);
		Platform p = o.platforms.get(2);
		float top = p.bounds.y+p.bounds.height;
		put(p.bounds.x+40, top+60);
		seconds(1);
		assertSame(p, o.currentPlatform);
		assertTrue(o.onPlatform);
		// Landing on platform 2 snaps the pet's bottom exactly onto the platform top; walking left
		// half a second takes it past the edge and it falls to GROUND.
		assertEquals(top, o.bounds.y, 0);

		hold(Keys.LEFT, 0.5f);
		seconds(1.2f);
		assertNull(o.currentPlatform);
		assertEquals(Outdoor.GROUND, o.bounds.y, 0);
	}

	@Test
	public void theSecondJumpIsTheLastUntilTheNextLanding() {
		open(true);
		Platform p = o.platforms.get(0);
		put(p.bounds.x+40, p.bounds.y+p.bounds.height+40);
		seconds(1);
		run(() -> o.jump());
		frames(10);
		run(() -> o.jump());
		frames(10);
		// A third jump changes the vertical speed by 0, so two jumps are the limit, and landing
		// resets the count to 0.
		float velY = get(() -> {
			float v = o.velY;
			o.jump();
			return o.velY-v;
		});
		assertEquals(0, velY, 0);
		assertEquals(2, (int)get(() -> o.timesJumped));

		waitUntil(() -> o.onPlatform, 3);
		assertEquals(0, (int)get(() -> o.timesJumped));
	}

	@Test
	public void walkingIntoABallKicksIt() {
		open(true);
		Ball ball = o.balls.get(0);
		put(0, Outdoor.GROUND);
		run(() -> {
			// The ball's centre is one radius above the ground, so it rests there until the pet
			// walks into it.
			ball.circle.setPosition(150, Outdoor.GROUND+Ball.RADIUS);
			ball.velX = ball.velY = 0;
		});
		hold(Keys.RIGHT, 0.6f);
		assertTrue(ball.velX > 0);
		assertTrue(ball.circle.x > o.bounds.x+o.bounds.width);
	}

	@Test
	public void aBallDroppingThroughTheHoopIsAGoalAndOneBesideItIsNot() {
		open(true);
		Ball ball = o.balls.get(2);
		int coins = g.coins;
		run(() -> {
			// Dropped 100 left of the goal, the ball pays nothing; dropped 35 to its right, it
			// pays GOAL_COINS.
			ball.circle.setPosition(o.basketGoalX-100, o.basketGoalY+60);
			ball.velX = ball.velY = 0;
		});
		seconds(1);
		assertEquals(coins, g.coins);

		run(() -> {
			ball.circle.setPosition(o.basketGoalX+35, o.basketGoalY+60);
			ball.velX = ball.velY = 0;
		});
		seconds(1);
		assertEquals(coins+Ball.GOAL_COINS, g.coins);
	}

	@Test
	public void petStepsOnTheSkateboardAndRidesIt() {
		open(true);
		Skateboard board = o.skateboard;
		float x = board.bounds.x;
		put(x+20, Outdoor.GROUND+80);
		seconds(0.8f);
		assertTrue(o.onSkateboard);

		float offset = get(() -> o.bounds.x-board.bounds.x);
		hold(Keys.RIGHT, 0.5f);
		assertTrue(o.onSkateboard);
		// Riding for half a second moves the board further than running alone would, and the pet
		// stays within 10 of its place on the board.
		assertTrue(board.bounds.x > x+Outdoor.RUN_SPEED*0.5f);
		assertEquals(offset, get(() -> o.bounds.x-board.bounds.x), 10);

		run(() -> o.jump());
		frames(2);
		assertFalse(o.onSkateboard);
	}

	@Test
	public void theTeeterButtonPutsThePetOnTheTeeterAndTakesItOff() {
		open(true);
		put(o.teeter.x-100, Outdoor.GROUND);
		seconds(0.5f);
		assertTrue(get(() -> o.teeter.available()));
		tap(750, Outdoor.GROUND);
		frames(2);
		assertTrue(o.onTeeter);
		// On the teeter the pet's centre sits within 1 of teeter.x - LENGTH * cos(MAX_DEG), the
		// end of the tilted plank.
		assertEquals(o.teeter.x-Teeter.LENGTH*Math.cos(Math.toRadians(Teeter.MAX_DEG)), o.bounds.x+o.bounds.width/2, 1);

		// The pad's up button pushes the pet's end up.
		float y = o.bounds.y;
		tap(735, 65);
		frames(5);
		assertTrue(o.bounds.y > y);

		seconds(1);
		tap(750, Outdoor.GROUND);
		seconds(0.5f);
		assertFalse(o.onTeeter);
		// A second tap on the teeter button takes the pet off, back on the ground.
		assertEquals(Outdoor.GROUND, o.bounds.y, 0);
	}

	@Test
	public void theRopeTurnsAndBirdsAndCloudsMove() {
		open(true);
		// Half a second must change the rope angle and the bird's x by more than 10 and the
		// cloud's x by more than 1.
		float deg = o.jumpingRope.deg, bird = o.birds.get(0).x, cloud = o.clouds.get(0).x;
		seconds(0.5f);
		assertNotEquals(deg, o.jumpingRope.deg, 10);
		assertNotEquals(bird, o.birds.get(0).x, 10);
		assertNotEquals(cloud, o.clouds.get(0).x, 1);
	}

	@Test
	public void touchingTheChestOpensItForCoins() {
		open(true);
		Chest chest = o.chest;
		int coins = g.coins;
		// Touching the chest opens it and pays Chest.COINS within 3 frames.
		put(chest.bounds.x, chest.bounds.y+10);
		frames(3);
		assertTrue(chest.open);
		assertEquals(coins+Chest.COINS, g.coins);
	}

	@Test
	public void aBoughtThemeChangesThePlaygroundAndIsKept() {
		open(true);
		run(() -> {
			g.coins = 3000;
			g.stats.level = 5;
		});
		tapShop(42, 377);
		Object house = o.houseT;
		// The first tap on a theme previews it, changing the house texture; the second buys it,
		// 3000 - 2000 = 1000 coins left.
		tap(o.shop.themeCirc[1].x, o.shop.themeCirc[1].y);
		assertEquals(1, o.theme);
		assertNotSame(house, o.houseT);
		tap(o.shop.themeCirc[1].x, o.shop.themeCirc[1].y);
		assertTrue(o.shop.bought[1]);
		assertEquals(1000, g.coins);

		tapShop(750, 440);
		assertFalse(o.shop.active);
		run(() -> {
			g.save(false);
			g.prefs.flush();
		});
		open(false);
		assertEquals(1, o.theme);
		assertTrue(o.shop.bought[1]);
	}

	@Test
	public void aThemeIsNotSoldForTooLowALevelOrTooFewCoinsAndItsPreviewEndsWithTheShop() {
		open(true);
		run(() -> {
			g.coins = 6000;
			g.stats.level = 9;
		});
		tapShop(42, 377);
		// At level 9 two taps only preview theme 2; at level 10 with 4000 coins it is still not
		// bought and the coins stay.
		tap(o.shop.themeCirc[2].x, o.shop.themeCirc[2].y);
		tap(o.shop.themeCirc[2].x, o.shop.themeCirc[2].y);
		assertEquals(2, o.theme);
		assertFalse(o.shop.bought[2]);

		run(() -> {
			g.coins = 4000;
			g.stats.level = 10;
		});
		tap(o.shop.themeCirc[2].x, o.shop.themeCirc[2].y);
		assertFalse(o.shop.bought[2]);
		assertEquals(4000, g.coins);

		// BACK closes the shop and the unbought preview reverts to theme 0.
		key(Keys.BACK, true);
		frames(2);
		key(Keys.BACK, false);
		waitUntil(() -> !o.shop.tweenActive, 2);
		assertFalse(o.shop.active);
		assertEquals(0, o.theme);
	}

	@Test
	public void exitLeavesToTheAppLoader() {
		open(true);
		tap(750, 440);
		waitUntil(() -> g.app == g.appLoader && !g.appTransition.active(), 20);
	}

	/**
	 * Waits for the shop's tween to finish so the next tap meets a settled shop.
	 */
	void tapShop(float x, float y) {
		tap(x, y);
		waitUntil(() -> !o.shop.tweenActive, 2);
	}
}
