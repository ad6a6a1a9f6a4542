package com.fenlavex.utils;

import com.badlogic.gdx.math.MathUtils;

/**
 * Offsets x and y that shake an object after shake() and settle within half a second.
 */
public class ObjectShaker {

	static final float DURATION = 0.5f, POWER = 6;

	public float x, y;
	float t;

	public void shake() {
		t = DURATION;
	}

	public void update(float delta) {
		if (t > 0)
			t = Math.max(0, t - delta);
		float power = POWER * t / DURATION;
		x = MathUtils.random(-power, power);
		y = MathUtils.random(-power, power);
	}
}
