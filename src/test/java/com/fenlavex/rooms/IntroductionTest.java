/*
 * Plays a first run of the game from the egg to the main room with the harness's touches, stage by
 * stage: hatching, cleaning with the sponge, feeding, then evolution. Each stage is awaited
 * through the introduction's own fields before the next touch, and the last check restarts the
 * game to show the introduction is not made again.
 */
package com.fenlavex.rooms;

import static com.fenlavex.GameHarness.*;
import static org.junit.Assert.*;

import java.util.concurrent.Callable;

import org.junit.Test;

import com.fenlavex.moy5.Game;

public class IntroductionTest {

	/** Moves the held touch round the points, two frames at each, until the condition holds. */
	static void sweep(Callable<Boolean> until, float... xy) {
		// The loop fails after 3000 steps; for 6 pairs, step 7 uses pair 7 % 6 = 1, i = 2, the
		// point (260, 250).
		for (int n = 0; !get(until); n++) {
			assertTrue("the step was not reached", n < 3000);
			int i = n % (xy.length / 2) * 2;
			drag(xy[i], xy[i + 1]);
			frames(2);
		}
	}

	static void drop(float x0, float y0, float x1, float y1) {
		press(x0, y0);
		frames(2);
		// The drag passes through the midpoint so the food travels in two moves rather than one
		// jump.
		drag((x0 + x1) / 2, (y0 + y1) / 2);
		frames(2);
		drag(x1, y1);
		frames(2);
		release();
		frames(2);
	}

	@Test
	public void aFirstRunGoesFromTheEggToTheMainRoomOnce() {
		Game g = start(false).g;
		Introduction in = g.introduction;
		assertSame(in, g.app);

		waitUntil(() -> in.egg.isAnimationActive("idle"), 5);
		tap(240, 304);
		waitUntil(() -> in.stage == 1, 10);
		assertEquals("Moy", g.name);

		waitUntil(() -> in.cleanTween.getX() == 1, 5);
		press(96, 131);
		frames(2);
		sweep(() -> !in.needSponge, 210, 250, 260, 250, 240, 290, 220, 300, 270, 280, 240, 240);
		release();
		frames(2);
		press(240, 600);
		frames(2);
		// The held touch is swept sideways until no static bubbles are left and stat 1 is full.
		sweep(() -> in.staticBubbles.size == 0 && g.stats.stat[1] == 1, 195, 500, 240, 500, 285, 500, 240, 500);
		release();
		waitUntil(() -> in.stage == 2, 5);

		waitUntil(() -> in.foodTween.getX() == 1, 5);
		drop(240, 86, 240, 247);
		// The first drop sets food type 6; the second waits until chewing ends and the food is
		// back at its origin.
		assertEquals(6, in.foodType);
		waitUntil(() -> in.chewDuration <= 0 && in.dragableFood.atOrigin(), 5);
		drop(240, 86, 240, 247);
		waitUntil(() -> in.stage == 3, 10);

		tap(68, 384);
		waitUntil(() -> in.evolutionStage, 12);
		waitUntil(() -> g.app == null && !g.appTransition.active(), 10);
		assertTrue(in.moyEvolved);
		assertFalse(g.m.introduction);

		// After the introduction ends the restarted game has no introduction.
		assertNull(restart().g.introduction);
	}
}
