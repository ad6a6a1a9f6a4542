package com.fenlavex.utils;

/**
 * A single value driven by the tween engine through TweenableAccessor.
 */
public class Tweenable {

	float x;

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}
}
