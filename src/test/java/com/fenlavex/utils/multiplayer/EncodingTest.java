/*
 * Round-trips integer messages through two encoders, checking the encoded byte count of each
 * message before decoding it back.
 */
package com.fenlavex.utils.multiplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Every message layout of the two encodings comes back from its bytes unchanged, at its wire size.
 */
public class EncodingTest {

	/**
	 * Encodes the message, requires exactly size bytes, then requires decoding to give back the
	 * same ints in the same order.
	 */
	static void bomber(int size, int... message) {
		byte[] raw = BomberEncoding.encodeMessage(message);
		assertEquals(size, raw.length);
		assertArrayEquals(message, BomberEncoding.decodeMessage(raw));
	}

	static void outdoor(int size, int... message) {
		byte[] raw = OutdoorEncoding.encodeMessage(message);
		assertEquals(size, raw.length);
		assertArrayEquals(message, OutdoorEncoding.decodeMessage(raw));
	}

	@Test
	public void bomberLayouts() {
		bomber(6, 40, 2, -1234, 30000);
		bomber(4, 47, 5, 700);
		bomber(3, 12, -3, 127);
	}

	@Test
	public void outdoorLayouts() {
		// A message of one value encodes to a single byte.
		outdoor(1, 9);
		outdoor(6, 5, 3, -500, 1024);
		outdoor(7, 72, 1, 300, -300, 7);
		outdoor(8, 13, 2, 100, -200, 359);
		// The largest and smallest ints must survive the round trip unchanged, within 22 bytes.
		outdoor(22, 8, 3, 1, -2, 3, 4, 100000, -7, Integer.MAX_VALUE, Integer.MIN_VALUE);
		outdoor(10, 35, 0, 1, -2, 3000, -32768);
		outdoor(15, 21, 1, 4, 10, -20, 30, -40, 50, 32767);
		outdoor(11, 20, 2, 6, 256, -256, 1, -1);
		outdoor(4, 3, 1, -5, 100);
	}
}
