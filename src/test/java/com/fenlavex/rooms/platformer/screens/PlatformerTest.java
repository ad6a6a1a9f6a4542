package com.fenlavex.rooms.platformer.screens;

import static com.fenlavex.GameHarness.*;
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;

import org.junit.Test;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.files.FileHandle;
import com.fenlavex.moy5.Game;

public class PlatformerTest {

	Game g;
	Platformer p;

	/** Goes from the main room to the app loader, taps the platformer and waits for its world menu. */
	void open(boolean fresh) {
		g = (fresh ? start(true) : restart()).g;
		p = g.platformer;
		openApp(g.appLoader);
		tap(240, 370); // the platformer's icon
		waitUntil(() -> g.app == p && !p.loadingAssets && !g.appTransition.active(), 30);
	}

	/** World 0 is at (163, 126), world 1 at (252, 336), level slots 0 and 1 at (134, 323) and (304, 323), the exit at (750, 440). **/
	void tapAndWait(float x, float y) {
		tap(x, y);
		waitUntil(() -> !p.menu.tweenActive && !p.overlay.active(), 10);
	}

	@Test
	public void opensAWorldAndALevelAndComesBack() {
		open(true);
		assertFalse(main.portrait);
		tapAndWait(163, 126);
		assertEquals(0, p.menu.worldToLoad);
		tapAndWait(134, 323);
		assertEquals(0, p.level);
		assertSame(p.a.map, p.mapRenderer.getMap());
		assertNotSame(g.a.mainMusic, g.a.music);

		key(Keys.BACK, true);
		frames(2);
		key(Keys.BACK, false);
		waitUntil(() -> p.level == -1 && !p.overlay.active(), 10);
		tapAndWait(134, 323);
		assertEquals(0, p.level);
		tapAndWait(750, 440);
		assertEquals(-1, p.level);
		assertEquals(0, p.menu.worldToLoad);

		// one press of BACK, held 0.1 s, closes the level menu and stays in the platformer
		key(Keys.BACK, true);
		seconds(0.1f);
		key(Keys.BACK, false);
		waitUntil(() -> !p.menu.tweenActive, 10);
		assertEquals(-1, p.menu.worldToLoad);
		assertTrue(g.app == p && !g.appTransition.active());
		tapAndWait(163, 126);
		tapAndWait(750, 440);
		assertEquals(-1, p.menu.worldToLoad);
		// the exit lies inside world 3's frame: once that world is open, the tap only leaves
		run(() -> {
			for (int i = 0; i < 22; i++) p.menu.starsCollected[i] = 3;
			p.menu.updateTotalStars();
		});
		tap(750, 440);
		waitUntil(() -> g.app == g.appLoader && !g.appTransition.active(), 20);
		assertEquals(-1, p.menu.worldToLoad);
		assertTrue(main.portrait);
	}

	@Test
	public void lockedWorldsAndLevelsStayShutUnreadableLevelsAreSkippedAndProgressIsKept() {
		open(true);
		tapAndWait(252, 336);
		assertEquals(-1, p.menu.worldToLoad);
		tapAndWait(163, 126);
		tapAndWait(304, 323);
		assertEquals(-1, p.level);

		final Files files = get(() -> Gdx.files);
		final FileHandle unreadable = new FileHandle("level1.tmx") {
			@Override
			public InputStream read() {
				return new ByteArrayInputStream("x".getBytes());
			}
		};
		run(() -> {
			p.menu.levelUnlocked[1] = true;
			Gdx.files = (Files) Proxy.newProxyInstance(Files.class.getClassLoader(), new Class<?>[] { Files.class },
					(proxy, method, args) -> method.getName().equals("internal") && args[0].toString().endsWith("/level1.tmx")
							? unreadable : method.invoke(files, args));
		});
		try {
			tapAndWait(304, 323);
			assertEquals(2, p.level);
		} finally {
			run(() -> Gdx.files = files);
		}

		run(() -> {
			for (int i = 0; i < 6; i++) p.menu.starsCollected[i] = 3;
			g.save(false);
			g.prefs.flush();
		});
		open(false);
		assertTrue(p.menu.levelUnlocked[1]);
		tapAndWait(252, 336);
		assertEquals(1, p.menu.worldToLoad);
	}
}
