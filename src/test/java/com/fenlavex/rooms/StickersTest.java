package com.fenlavex.rooms;

import static com.fenlavex.GameHarness.*;
import static org.junit.Assert.*;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.ScreenUtils;
import com.fenlavex.moy5.Game;

public class StickersTest {

	Game g;
	Stickers s;

	void open() {
		g = start(true).g;
		s = g.stickers;
		openApp(s);
	}

	/** Swipes from x0 to x1 at height y, in steps. */
	void swipe(float x0, float x1, float y) {
		press(x0, y);
		frames(1);
		for (int i = 1; i <= 6; i++) {
			drag(x0 + (x1 - x0) * i / 6, y);
			frames(1);
		}
		release();
	}

	/** Takes a pack and swipes it open; returns the sticker it holds, once it waits at its place. */
	int openPack() {
		tap(50, 60);
		assertTrue(s.spine.isAnimationActive("idle"));
		swipe(100, 250, 400);
		waitUntil(() -> s.stickerBeingPlaced != Stickers.NO_STICKER && s.dragable.atOrigin(), 10);
		return s.stickerBeingPlaced;
	}

	/** Swipes to the sticker's page and drags it from its place into slot (its own or another). */
	void place(int sticker, int slot) {
		for (int p = 0; p < sticker / 7; p++) {
			swipe(400, 100, 600);
			seconds(1);
		}
		assertEquals(sticker / 7, s.page);
		Rectangle r = s.pageBounds[s.page][slot];
		press(420, 40);
		frames(2);
		drag(r.x + r.width / 2, r.y + r.height / 2);
		frames(2);
		release();
		frames(2);
	}

	@Test
	public void aSwipedPackGivesAStickerThatGoesToItsSlot() {
		open();
		assertEquals(3, s.stickersAvailable);
		int sticker = openPack();
		assertEquals(2, s.stickersAvailable);
		place(sticker, sticker % 7);
		assertTrue(s.stickerObtained[sticker]);
		assertEquals(Stickers.NO_STICKER, s.stickerBeingPlaced);
		assertEquals(1, s.stickersCollected);
	}

	@Test
	public void aStickerIsTakenOnlyByItsOwnSlot() {
		open();
		int sticker = openPack();
		place(sticker, (sticker + 1) % 7);
		assertFalse(s.stickerObtained[sticker]);
		assertEquals(sticker, s.stickerBeingPlaced);
	}

	@Test
	public void pagesSwipe() {
		open();
		swipe(400, 100, 600);
		waitUntil(() -> s.menuPos == -520, 5);
		assertEquals(1, s.page);
		swipe(100, 400, 600);
		waitUntil(() -> s.menuPos == 0, 5);
		assertEquals(0, s.page);
	}

	@Test
	public void withNoPackLeftOneCosts850CoinsOrAVideo() {
		open();
		run(() -> {
			s.stickersAvailable = 0;
			g.coins = 900;
		});
		tap(50, 60);
		assertEquals(1, s.stickersAvailable);
		assertEquals(50, g.coins);
		run(() -> s.stickersAvailable = 0);
		tap(50, 60);
		frames(2);
		assertEquals(1, s.stickersAvailable);
		assertEquals(50, g.coins);
	}

	/** Draws a frame and reads the colour it gives the virtual point (x, y). */
	byte[] pixel(float x, float y) {
		return get(() -> {
			main.render();
			float scale = Gdx.graphics.getBackBufferWidth() / 480f;
			return ScreenUtils.getFrameBufferPixels((int) (x * scale), (int) (y * scale), 1, 1, false);
		});
	}

	@Test
	public void theCardShowsWhileAPackWaitsEvenAtTheLastSticker() {
		open();
		byte[] card = pixel(20, 160);
		run(() -> {
			for (int i = 0; i < 34; i++)
				s.stickerObtained[i] = true;
			s.stickersAvailable = 1;
		});
		assertArrayEquals(card, pixel(20, 160));
	}
}
