/*
 * Drives the pet's main room through the game harness: start or restart boots the game, the
 * harness's taps, drags and frame waits feed the game's input and render loop, and each test then
 * reads the room, the stats and the coins. Every test must call open first, since it fills g and
 * r, which the helpers read. Tests that check saving write to prefs, call restart, and must take g
 * and r again from the new game.
 */
package com.fenlavex.moy5;

import static com.fenlavex.GameHarness.*;
import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.AudioDevice;
import com.badlogic.gdx.audio.AudioRecorder;
import com.badlogic.gdx.backends.headless.mock.audio.MockAudio;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.fenlavex.desktop.DesktopCommunicator;

public class MainRoomTest {

	Game g;
	MainRoom r;

	/**
	 * Boots the game with start(true) and keeps the game and its main room for the helpers and
	 * assertions.
	 */
	void open() {
		g = start(true).g;
		r = g.mainRoom;
	}

	/**
	 * Presses at height 500, drags to toX, lets go one frame apart, then waits up to 5 seconds for
	 * the room change to finish, so the next swipe starts from a settled room.
	 */
	void swipe(float fromX, float toX) {
		press(fromX, 500);
		frames(1);
		drag(toX, 500);
		frames(1);
		release();
		frames(1);
		waitUntil(() -> !r.changingRoom, 5);
	}

	/**
	 * Two frames after the press let the game pick up what was touched before it moves; frames
	 * sets how long the drag is held before release.
	 */
	void dragTo(float fromX, float fromY, float toX, float toY, int frames) {
		press(fromX, fromY);
		frames(2);
		drag(toX, toY);
		frames(frames);
		release();
		frames(2);
	}

	@Test
	public void swipesMoveBetweenTheRoomsAndMoyOntoTheBed() {
		open();
		swipe(100, 400);
		// Swiping right from the first room leaves it at room 0, so room 0 is the lower bound.
		assertEquals(0, r.room);
		swipe(400, 100);
		assertEquals(1, r.room);
		swipe(400, 100);
		assertEquals(2, r.room);
		// In room 2 the bed sheet's target height is 1; after going back to room 1 it is 0.6.
		assertEquals(1, r.bedroom.sheetTarHeight, 0);
		swipe(400, 100);
		// A further left swipe in room 2 keeps room 2, so 2 is the last room.
		assertEquals(2, r.room);
		swipe(100, 400);
		assertEquals(1, r.room);
		assertEquals(0.6f, r.bedroom.sheetTarHeight, 0);
		// Nothing held in the room may be carried out of it.
		press(96, 171);
		frames(2);
		swipe(400, 100);
		assertEquals(1, r.room);
	}

	@Test
	public void theFridgeSellsFoodThatMoyEatsUntilFull() {
		open();
		// The tap must open the kitchen's fridge view: the wait holds until the kitchen's detector
		// receives the input.
		tap(100, 400);
		waitUntil(() -> Gdx.input.getInputProcessor() == r.kitchen.detector, 5);
		tap(140, 480);
		tap(140, 480);
		// Two taps on the same food buy it twice from the 500 starting coins: 500 - 2 * 65 = 370.
		assertEquals(500 - 2 * 65, g.coins);
		assertEquals(2, r.kitchen.getFoodQuantity(0));
		tap(240, 574);
		waitUntil(() -> !r.kitchen.fridgeActive(), 5);

		// Hunger is set to half so that eating has room to raise it; dragging the food up onto the
		// pet uses one of the two.
		run(() -> g.stats.stat[0] = 0.5f);
		dragTo(240, 159, 240, 256, 1);
		assertEquals(1, r.kitchen.getFoodQuantity(0));
		waitUntil(() -> g.stats.stat[0] > 0.55f, 5);

		// With the stat full, the same drag keeps the count at 1 and plays the refusal animation
		// instead.
		run(() -> g.stats.stat[0] = 1);
		waitUntil(() -> !g.moy.isAnimationActive("food_chew"), 5);
		dragTo(240, 159, 240, 256, 1);
		assertEquals(1, r.kitchen.getFoodQuantity(0));
		assertTrue(g.moy.isAnimationActive("food_refuse"));
	}

	@Test
	public void tapsKnockOnTheWindowFlushAndRunTheWasher() {
		open();
		tap(350, 530);
		assertTrue(r.kitchen.windowTween.getX() > 0);

		swipe(400, 100);
		tap(170, 450);
		assertTrue(r.bathroom.toiletTween.getX() > 0);
		tap(400, 350);
		// The washer is first seen running within 3 seconds, then must stop by itself within 15.
		waitUntil(() -> r.bathroom.washerActive, 3);
		waitUntil(() -> !r.bathroom.washerActive(), 15);
	}

	@Test
	public void theMicrophonePlaysBackWhatItRecordsOrAsksForPermissionWithoutOne() {
		open();
		// The audio overrides run inside the game loop while the test thread polls the list, so a
		// thread-safe list is used.
		final List<String> calls = new CopyOnWriteArrayList<String>();
		run(() -> r.kitchen.communicator = new DesktopCommunicator() {
			@Override
			public void requestPermissionMicrophone() {
				calls.add("permission");
			}
		});
		// Gdx.audio is swapped for each pass and put back in finally so later tests get the
		// original audio.
		Audio audio = Gdx.audio;
		try {
			for (final boolean microphone : new boolean[] {true, false}) {
				Gdx.audio = new MockAudio() {
					@Override
					public AudioRecorder newAudioRecorder(int rate, boolean mono) {
						if (!microphone)
							throw new GdxRuntimeException("no microphone");
						calls.add("record");
						return super.newAudioRecorder(rate, mono);
					}

					@Override
					public AudioDevice newAudioDevice(int rate, boolean mono) {
						calls.add("play");
						return super.newAudioDevice(rate, mono);
					}
				};
				tap(410, 320);
				// With a microphone one tap adds record and play, two calls; without one the
				// recorder throws and the permission request makes the third call. The music
				// volume must also read 0.4 before the pass ends.
				waitUntil(() -> calls.size() == (microphone ? 2 : 3) && g.m.MUSIC_VOLUME == 0.4f, 5);
			}
		} finally {
			Gdx.audio = audio;
		}
		assertEquals(Arrays.asList("record", "play", "permission"), calls);
	}

	@Test
	public void theSpongeCleansMoyAndATapCleansPoopOfWhichThreeAtMostCome() {
		open();
		swipe(400, 100);
		run(() -> g.stats.stat[1] = 0.2f);
		// Dragging the sponge over the pet for 30 frames raises cleanliness from 0.2 past 0.25.
		dragTo(96, 171, 240, 300, 30);
		assertTrue(g.stats.stat[1] > 0.25f);

		// Elapsing 1440 units brings only 3 poops and the poop timer is back near 0, so the count
		// is capped at 3.
		run(() -> r.elapseTime(60 * 24));
		frames(2);
		assertEquals(3, r.bathroom.poop.size);
		assertEquals(0, r.bathroom.poopT, 1);
		// One tap removes exactly one poop.
		tap(190, 80);
		seconds(0.5f);
		assertEquals(2, r.bathroom.poop.size);
	}

	@Test
	public void theLampPutsMoyToSleepAndATapWakesIt() {
		open();
		swipe(400, 100);
		swipe(400, 100);
		run(() -> g.stats.stat[2] = 0.5f);
		// The lamp tap starts sleep, which raises stat 2 above 0.52 from 0.5 within 5 seconds; a
		// tap elsewhere ends it.
		tap(60, 450);
		assertTrue(r.bedroom.sleeping);
		waitUntil(() -> g.stats.stat[2] > 0.52f, 5);
		tap(240, 600);
		assertFalse(r.bedroom.sleeping);
	}

	@Test
	public void playAndClosedTimeLowerTheStatsAndBringPoopAndMoodFollows() {
		open();
		// Setting minuteT just under 60 makes the next frames cross one minute, so stat 2 must
		// fall from 1 by exactly 60 times its decay rate.
		run(() -> g.stats.minuteT = 59.99f);
		frames(2);
		assertEquals(1 - 60 * Stats.DECAY[2], g.stats.stat[2], 1e-5f);
		run(() -> {
			g.stats.modifyStat(0, 5);
			g.stats.modifyStat(1, -5);
			g.save(false);
			// Backdating the save time by 5 hours makes the restarted game apply 300 elapsed
			// minutes; stat 0 starts full and ends near 1 - 5/8 = 0.375, stat 1 starts at 0 and
			// stays clamped at 0, mood drops to 0 and the gift timer counts 5 * 3600 seconds.
			g.prefs.putLong("saveTime", System.currentTimeMillis() - 5 * 3600000L);
			g.prefs.flush();
		});
		g = restart().g;
		r = g.mainRoom;
		assertEquals(300, g.stats.time_elapsed);
		assertEquals(1 - 5 / 8f, g.stats.stat[0], 0.01f);
		assertEquals(0, g.stats.stat[1], 0);
		assertEquals(0, g.moy.mood);
		assertEquals(5 * 3600, r.giftT, 30);
		frames(2);
		assertEquals(2, r.bathroom.poop.size);
	}

	@Test
	public void coinsEarnedGiveExperienceAndLevels() {
		open();
		// Earning 200 coins leaves level 2 with 100 experience.
		run(() -> g.addCoins(200));
		assertEquals(2, g.stats.level);
		assertEquals(100, g.stats.experience);
	}

	@Test
	public void theGiftWaitsTwelveHoursAndPaysOnATap() {
		open();
		// With 60 left on the gift timer a tap pays nothing; elapseTime(1) covers those 60, so its
		// argument counts minutes while giftT counts seconds, and the next tap pays 100 and resets
		// the timer.
		run(() -> r.giftT = MainRoom.GIFT_CD - 60);
		tap(300, 60);
		assertEquals(500, g.coins);
		run(() -> r.elapseTime(1));
		tap(300, 60);
		assertEquals(600, g.coins);
		assertEquals(0, r.giftT, 1);
	}

	@Test
	public void theMenuOpensTheShopTheSettingsAndTheAppLoader() {
		open();
		tap(425, 745);
		waitUntil(() -> g.menu.tween.getX() == 1, 3);
		tap(425, 560);
		waitUntil(() -> g.mainRoomShop.tween.getX() == 1, 3);
		// Opening the shop from the menu closes the menu.
		assertFalse(g.menu.open());
		tap(440, 165);
		waitUntil(() -> g.mainRoomShop.tween.getX() == 0, 3);

		tap(425, 745);
		waitUntil(() -> g.menu.tween.getX() == 1, 3);
		tap(425, 470);
		waitUntil(() -> g.settingsTween.getX() == 1, 3);
		tap(240, 569);
		// The settings window is closed by the tap at (240, 569), leaving no menu window open.
		waitUntil(() -> !g.menuWindowOpen(), 3);

		tap(425, 745);
		waitUntil(() -> g.menu.tween.getX() == 1, 3);
		tap(425, 650);
		// The third menu entry switches the app to the app loader, which can take up to 10 seconds
		// with its transition.
		waitUntil(() -> g.app == g.appLoader && !g.appTransition.active(), 10);
	}

	@Test
	public void theShopSellsFromItsLevelForCoinsOrAVideoAndTheRoomKeepsIt() {
		open();
		run(() -> g.mainRoomShop.toggle());
		waitUntil(() -> g.mainRoomShop.tween.getX() == 1, 3);
		// At the starting level the item is not sold; at level 4 the tap at (340, 75) costs
		// nothing, and the one at (240, 75) takes 400 coins, placing item 1 in interior slot
		// [0][0] and its region in the room.
		tap(240, 75);
		assertFalse(g.mainRoomShop.owned[0][0][1]);
		run(() -> g.stats.level = 4);
		tap(340, 75);
		assertEquals(500, g.coins);
		tap(240, 75);
		assertEquals(100, g.coins);
		assertEquals(1, r.interior[0][0]);
		assertSame(r.items[0][0][1], r.regions[0][0]);

		run(() -> g.stats.level = 6);
		tap(160, 165);
		tap(440, 75);
		tap(140, 75);
		// At level 6 the chosen item ends up owned and placed as interior 3 of slot [0][1] without
		// an asserted coin change.
		waitUntil(() -> g.mainRoomShop.owned[0][1][3], 3);
		assertEquals(3, r.interior[0][1]);

		// the right edges of the tab and item rows pick the last tab and the last item shown
		run(() -> g.coins = 1500);
		tap(410, 140);
		frames(2);
		assertEquals(3, g.mainRoomShop.slot);
		tap(390, 85);
		// The tap at (390, 85) buys from slot 3 for 500 of the 1500 coins.
		assertEquals(1000, g.coins);
		assertTrue(g.mainRoomShop.owned[0][3][2]);

		run(() -> {
			g.save(false);
			g.prefs.flush();
		});
		// After saving and restarting, both the placed item and the ownership are read back from
		// prefs.
		g = restart().g;
		assertEquals(1, g.mainRoom.interior[0][0]);
		assertTrue(g.mainRoomShop.owned[0][1][3]);
	}
}
