/*
 * Static helpers shared across screens: Sx and Sy scale the virtual 480x800 (portrait) or 800x480
 * (landscape) space to the real window, drawLoadingAsyncProgress paints a progress bar with Moy
 * walking along it, and the rest are small conversions. The byte helpers put the most significant
 * byte first, and each bytesToX reads back the layout its xToBytes writes.
 */
package com.fenlavex.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Align;
import com.fenlavex.moy5.Main;
import com.fenlavex.moy5.Moy;

/**
 * Shared helpers: screen scaling, the loading screen, atlas arrays, angles and the byte packing of
 * the multiplayer encodings (big-endian).
 */
public class Tools {

	/** Screen pixels per virtual unit. */
	public static float Sx = 1, Sy = 1;

	public static void setScaling(boolean portrait) {
		// Example: a 1080x1920 portrait window gives Sx = 1080 / 480 = 2.25 and Sy = 1920 / 800 =
		// 2.4.
		Sx = Gdx.graphics.getWidth() / (portrait ? 480f : 800f);
		Sy = Gdx.graphics.getHeight() / (portrait ? 800f : 480f);
	}

	/** Moy walks along the loading bar while an app loads its assets. */
	public static void setupLoadingScreen(Moy moy) {
		moy.setSize(0.4f);
		moy.setAnimation("walk", true);
	}

	public static void drawLoadingAsyncProgress(Main main, float progress, boolean landscape) {
		float w = landscape ? 800 : 480, h = landscape ? 480 : 800, barX = w / 2 - 150;
		SpriteBatch b = main.b;
		// Sets the batch to the virtual space, so the bar is laid out in virtual units; the
		// earlier projection is not restored.
		b.getProjectionMatrix().setToOrtho2D(0, 0, w, h);
		b.begin();
		b.setColor(Color.DARK_GRAY);
		b.draw(main.a.whiteR, barX, h / 2 - 60, 300, 8);
		b.setColor(Color.WHITE);
		// progress runs 0..1; at 0.5 the fill is 150 wide and Moy stands at its right end.
		b.draw(main.a.whiteR, barX, h / 2 - 60, 300 * progress, 8);
		main.g.moy.draw(barX + 300 * progress, h / 2 - 50, main.delta);
		main.a.font.getData().setScale(0.4f);
		main.a.font.setColor(Color.WHITE);
		main.a.font.draw(b, (int) (progress * 100) + "%", 0, h / 2 - 80, w, Align.center, false);
		b.end();
	}

	/** Fills regions with name0 .. nameN-1. */
	public static void loadArray(TextureAtlas atlas, TextureRegion[] regions, String name) {
		for (int i = 0; i < regions.length; i++)
			regions[i] = atlas.findRegion(name + i);
	}

	/** Direction from (x1, y1) to (x2, y2) in degrees. */
	public static float getAngle(float x1, float y1, float x2, float y2) {
		return MathUtils.atan2(y2 - y1, x2 - x1) * MathUtils.radiansToDegrees;
	}

	public static boolean arrayContainsValue(int[] array, int value) {
		for (int v : array)
			if (v == value)
				return true;
		return false;
	}

	public static byte[] shortToBytes(short value) {
		// Arithmetic shift keeps the sign, so -2 (0xFFFE) gives {0xFF, 0xFE}.
		return new byte[] { (byte) (value >> 8), (byte) value };
	}

	public static short bytesToShort(byte[] bytes) {
		// Only the low byte is masked, since a byte widens with sign extension and would otherwise
		// overwrite the high bits.
		return (short) ((bytes[0] << 8) | (bytes[1] & 0xff));
	}

	public static byte[] intToBytes(int value) {
		return new byte[] { (byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value };
	}

	public static int bytesToInt(byte[] bytes) {
		// bytes[0] stays signed so the int's sign returns; the other three are masked so no sign
		// bits spill above them.
		return (bytes[0] << 24) | ((bytes[1] & 0xff) << 16) | ((bytes[2] & 0xff) << 8) | (bytes[3] & 0xff);
	}

	public static byte[] toPrimitives(Array<Byte> bytes) {
		byte[] out = new byte[bytes.size];
		for (int i = 0; i < out.length; i++)
			out[i] = bytes.get(i);
		return out;
	}
}
