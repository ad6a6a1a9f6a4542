/*
 * Covers the game's life cycle in the main room: settings, naming, consent, saving on pause and
 * restoring on restart, the autosave timer, the rate prompt, music fades and intermissions, and
 * ads. open() installs a communicator whose openURL, setNotification, cancelNotification and
 * showInterstitial only record a line in calls, so tests assert what would have left the game.
 * calls is copy-on-write because the render thread fills it while the test thread reads it.
 */
package com.fenlavex.moy5;

import static com.fenlavex.GameHarness.*;
import static org.junit.Assert.*;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.backends.headless.mock.audio.MockMusic;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.fenlavex.desktop.DesktopCommunicator;

public class GameLifeTest {

	/**
	 * The line openURL records for the store page opened from settings.
	 */
	static final String MARKET = "open market://details?id=com.example.moy5";

	Main m;
	Game g;
	final List<String> calls = new CopyOnWriteArrayList<String>();

	/** Starts in the main room with a stand-in that records what reaches the phone's services. */
	void open() {
		m = start(true);
		g = m.g;
		// Set on both Main and Game, as each keeps its own reference.
		run(() -> m.communicator = g.communicator = new DesktopCommunicator() {
			@Override
			public void openURL(String url) {
				calls.add("open " + url);
			}

			@Override
			public void setNotification(String title, String text, int minutes, int id) {
				calls.add(title + " " + minutes);
			}

			@Override
			public void cancelNotification() {
				calls.add("cancel");
			}

			@Override
			public void showInterstitial() {
				calls.add("ad");
			}
		});
	}

	/** Names Moy as if TYPED were entered in the text dialog (null: cancelled). */
	void type(final String typed) {
		run(() -> {
			// Restored after setName so the harness's scripted input is back for later frames.
			Input input = Gdx.input;
			Gdx.input = new MockInput() {
				@Override
				public void getTextInput(TextInputListener listener, String title, String text, String hint) {
					if (typed == null)
						listener.canceled();
					else
						listener.input(typed);
				}
			};
			// The mock answers inside getTextInput, so the name is set before setName returns.
			g.setName(false);
			Gdx.input = input;
		});
	}

	@Test
	public void theSettingsWindowTogglesAndLinksOut() {
		open();
		// Opens the menu; the wait lets it show before the settings item is tapped.
		tap(425, 745);
		seconds(0.6f);
		tap(425, 470);
		waitUntil(() -> g.settingsTween.getX() == 1, 3);
		tap(139, 329);
		tap(240, 329);
		tap(341, 329);
		assertFalse(g.soundOn || g.musicOn || g.notifOn);
		tap(372, 540);
		frames(2);
		assertTrue(calls.contains("open http://www.apps.example/privacy-policy"));
		tap(140, 256);
		assertTrue(calls.contains(MARKET) && g.rated && g.twoHoursRated);
		tap(240, 569);
		waitUntil(() -> !g.menuWindowOpen(), 3);
		assertSame(g.mainRoom.detector, Gdx.input.getInputProcessor());
	}

	@Test
	public void namesAreCutToEightAndEmptyBecomesMoy() {
		open();
		// A fresh save has no name; cancelling then gives Moy, long names keep eight characters, a
		// later cancel keeps the current name and an empty entry gives Moy.
		assertEquals("", g.name);
		type(null);
		assertEquals("Moy", g.name);
		type("Bartholomew");
		assertEquals("Bartholo", g.name);
		type(null);
		assertEquals("Bartholo", g.name);
		type("");
		assertEquals("Moy", g.name);
	}

	@Test
	public void theConsentIsAskedBeforeTheGameLoads() {
		open();
		// Removed so restart goes through the consent step, which must store the flag again.
		run(() -> m.prefs.remove("shownGDPR"));
		m = restart();
		assertTrue(prefs().getBoolean("shownGDPR"));
		assertFalse(m.showingGDPR);
	}

	@Test
	public void whatIsSavedOnPauseComesBackOnTheNextStart() {
		open();
		run(() -> {
			g.coins = 1234;
			g.name = "Bob";
			g.soundOn = g.musicOn = false;
			g.cards.cardsAvailable = 3;
			g.stickers.stickersAvailable = 7;
			g.moy.shirt = 5;
			m.pause();
		});
		float played = g.timePlayed;
		g = restart().g;
		assertEquals(1234, g.coins);
		assertEquals("Bob", g.name);
		assertFalse(g.soundOn || g.musicOn);
		// notifOn was never changed, so it comes back on.
		assertTrue(g.notifOn);
		assertEquals(played, g.timePlayed, 1);
		assertEquals(3, g.cards.cardsAvailable);
		assertEquals(7, g.stickers.stickersAvailable);
		assertEquals(5, g.moy.shirt);
	}

	@Test
	public void pauseClosesTheShopAndSchedulesTheGiftAndResumeCancelsIt() {
		open();
		tap(425, 745);
		seconds(0.6f);
		tap(425, 560);
		waitUntil(() -> g.mainRoomShop.tween.getX() == 1, 3);
		// Pausing closes the open shop at once (tween x 0) and schedules the gift notification as
		// the first call.
		run(() -> m.pause());
		assertEquals(0, g.mainRoomShop.tween.getX(), 0);
		assertTrue(calls.get(0).startsWith("Gift for Moy! "));
		run(() -> {
			m.resume();
			// With notifications off the second pause only cancels, so calls holds exactly two
			// entries.
			g.notifOn = false;
			m.pause();
		});
		assertEquals(2, calls.size());
		assertEquals("cancel", calls.get(1));
	}

	@Test
	public void transitionsSaveOnlyOnceTheAutosaveTimerRunsOut() {
		open();
		run(() -> {
			g.coins = 777;
			// A running timer keeps the transition from saving, so no coins key reaches the
			// preferences.
			g.autoSaveTimer = 5;
		});
		tap(425, 745);
		seconds(0.6f);
		tap(425, 650);
		waitUntil(() -> g.app == g.appLoader && !g.appTransition.active(), 10);
		assertFalse(prefs().contains("coins"));
		run(() -> {
			g.autoSaveTimer = 0;
			// New music is set so the switch back to mainMusic on leaving can be checked.
			g.a.setMusic(new MockMusic());
			g.appLoader.leave();
		});
		waitUntil(() -> g.app == null, 10);
		assertEquals(777, prefs().getInteger("coins"));
		// The save rearms the timer to over 29 seconds.
		assertTrue(g.autoSaveTimer > 29);
		assertSame(g.a.mainMusic, g.a.music);
	}

	@Test
	public void theRatePromptShowsAfterHalfAnHourThenAfterTwoHoursOnALaterLaunch() {
		open();
		run(() -> {
			// Thirty minutes of play: the next start shows the prompt and sets rated.
			g.timePlayed = 60 * 30;
			g.save(false);
		});
		g = restart().g;
		assertTrue(g.showRatePrompt && g.rated);
		// This choice leaves twoHoursRated unset, so the two-hour prompt still comes on a later
		// start.
		tap(387, 444);
		assertFalse(g.showRatePrompt || g.twoHoursRated);
		run(() -> {
			g.timePlayed = 60 * 120;
			g.save(false);
		});
		g = restart().g;
		assertTrue(g.showRatePrompt && g.twoHoursRated);
		// Once the second prompt is answered, no later start shows it.
		tap(240, 272);
		assertFalse(g.showRatePrompt);
		run(() -> g.save(false));
		g = restart().g;
		assertFalse(g.showRatePrompt);
	}

	@Test
	public void musicFadesInPausesWhenOffAndWaitsBetweenTracks() {
		open();
		final boolean[] playing = new boolean[1];
		// Only tracks playing and volume, so the fade and the pause can be observed.
		final Music track = new MockMusic() {
			float volume;

			@Override
			public void play() {
				playing[0] = true;
			}

			@Override
			public void pause() {
				playing[0] = false;
			}

			@Override
			public boolean isPlaying() {
				return playing[0];
			}

			@Override
			public void setVolume(float volume) {
				this.volume = volume;
			}

			@Override
			public float getVolume() {
				return volume;
			}
		};
		run(() -> g.a.setMusic(track));
		seconds(0.5f);
		// Half a second in, the fade is under way but still below the default volume.
		assertTrue(playing[0] && track.getVolume() < Main.DEFAULT_MUSIC_VOLUME);
		waitUntil(() -> track.getVolume() == Main.DEFAULT_MUSIC_VOLUME, 5);
		run(() -> g.musicOn = false);
		frames(2);
		assertFalse(playing[0]);
		run(() -> {
			g.musicOn = true;
			playing[0] = false;
			// Completion moves to another track; with this one set again, it must stay silent
			// until the intermission timer passes 2.9 and start within a second after.
			m.onMusicCompletedListener.onCompletion(track);
		});
		assertNotSame(track, g.a.music);
		run(() -> g.a.setMusic(track));
		waitUntil(() -> m.musicIntermissionT > 2.9f, 10);
		assertFalse(playing[0]);
		waitUntil(() -> playing[0], 1);
	}

	@Test
	public void adsWaitForTheTimerAndVideoRewardsReachTheirRooms() {
		open();
		run(() -> {
			// A positive timer blocks the ad; at -1 the first call shows one and rearms the timer
			// near 150, so the third is blocked. Rewards 0, 3 and 4 end as 600 coins, 4 stickers
			// and 1 card.
			g.adTimer = 1;
			g.showInterstitial();
			g.adTimer = -1;
			g.showInterstitial();
			g.showInterstitial();
			g.onCompletedVideoAd(0);
			g.onCompletedVideoAd(3);
			g.onCompletedVideoAd(4);
		});
		assertEquals("[ad]", calls.toString());
		assertEquals(150, g.adTimer, 1);
		assertEquals(600, g.coins);
		assertEquals(4, g.stickers.stickersAvailable);
		assertEquals(1, g.cards.cardsAvailable);
	}
}
