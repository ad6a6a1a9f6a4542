/*
 * Tests the garden app: planting with the seed, treating a flower's problem with the matching
 * tool, two-hour growth steps and harvesting. open boots the game and opens the garden, then tools
 * are dragged from their places on the bottom row with useTool. Tests that need a set state add
 * flowers and call setData, elapseTime or updateAlways inside run, then check the flower fields.
 */
package com.fenlavex.rooms;

import static com.fenlavex.GameHarness.*;
import static org.junit.Assert.*;

import org.junit.Test;

import com.fenlavex.moy5.Game;

public class GardenTest {

	Game g;
	Garden gd;

	void open() {
		g = start(true).g;
		gd = g.garden;
		openApp(gd);
	}

	/** Drags tool i from its place until the touch is at (x, y), holds it there, and lets go. */
	void useTool(int i, float x, float y, float hold) {
		// Tool i's place is at x = 60 + i * 120 on height 80; tool 1 is picked up at (180, 80).
		press(60 + i * 120, 80);
		frames(2);
		drag(x, y);
		seconds(hold);
		release();
		frames(2);
	}

	/** Slot 4's flower, planted with the seed: its centre is (240, 390). */
	Garden.Flower plant() {
		useTool(Garden.SEED, 240, 380, 0.1f);
		// The flower is read with get because it is made inside the game loop.
		return get(() -> gd.getFlowerAt(4));
	}

	@Test
	public void aSeedIsPlantedInAFreeSlotWithAProblem() {
		open();
		Garden.Flower f = plant();
		assertNotNull(f);
		assertEquals(0, f.age);
		assertTrue(f.problem >= Garden.FERTILIZER && f.problem <= Garden.CAN);
	}

	@Test
	public void aPlantedSlotIsTaken() {
		open();
		plant();
		seconds(0.5f);
		// A second seed dropped on slot 4 after half a second leaves one flower in the list.
		plant();
		assertEquals(1, (int) get(() -> gd.flowers.size));
	}

	@Test
	public void itsToolTreatsTheProblemAndTheFlowerGrows() {
		open();
		Garden.Flower f = plant();
		int p = f.problem;
		// The touch that puts each tool's dot on slot 4's treatment box, centred on (240, 430).
		float[][] at = { {}, { 230, 350 }, { 200, 280 }, { 210, 380 } };
		int other = p == Garden.CAN ? Garden.SPRAY : Garden.CAN;
		// A wrong tool held for 4.5 seconds leaves the problem in place; the right one clears it
		// and the flower ages from 0 to 1.
		useTool(other, at[other][0], at[other][1], 4.5f);
		assertEquals(p, f.problem);
		useTool(p, at[p][0], at[p][1], 4.5f);
		seconds(1);
		assertEquals(Garden.NONE, f.problem);
		assertEquals(1, f.age);
	}

	@Test
	public void twoHoursBringANewProblemOrTheHarvest() {
		open();
		run(() -> {
			gd.flowers.add(gd.new Flower(0, 0, true));
			gd.flowers.get(0).setData(1, 0, 0, Garden.NONE, 0, 0, false, 0);
			gd.flowers.add(gd.new Flower(0, 1, true));
			gd.flowers.get(1).setData(3, 0, 0, Garden.NONE, 0, 0, false, 0);
			// 119 minutes change neither flower; the next 60 carry them past two hours, bringing a
			// problem to the first flower and the harvest to the second.
			gd.elapseTime(119);
		});
		assertEquals(Garden.NONE, gd.flowers.get(0).problem);
		assertFalse(gd.flowers.get(1).readyForHarvest);
		run(() -> gd.updateAlways(60));
		assertNotEquals(Garden.NONE, gd.flowers.get(0).problem);
		assertTrue(gd.flowers.get(1).readyForHarvest);
	}

	@Test
	public void aGrownFlowerIsHarvestedFor100Coins() {
		open();
		run(() -> {
			gd.flowers.add(gd.new Flower(0, 4, true));
			gd.flowers.get(0).setData(3, 0, 0, Garden.NONE, 0, 0, true, 0);
		});
		int coins = g.coins;
		// Tapping slot 4's centre harvests the ready flower for 100 coins and removes it from the
		// slot.
		tap(240, 390);
		assertEquals(coins + 100, g.coins);
		assertNull(get(() -> gd.getFlowerAt(4)));
	}
}
