package com.fenlavex.rooms.outdoors;

import com.badlogic.gdx.math.MathUtils;
import com.fenlavex.moy5.Game;

/**
 * A bird flapping across the sky in the theme's look; it comes back on the other side.
 */
public class Bird {

	Outdoor o;
	float x = MathUtils.random(Outdoor.MIN_X, Outdoor.MAX_X), y = MathUtils.random(400, 950),
			speed = MathUtils.random(60, 140)*(MathUtils.randomBoolean() ? 1 : -1), frameT;

	public Bird(Game game, Outdoor outdoor) {
		o = outdoor;
	}

	void update(float delta) {
		x += speed*delta;
		frameT += delta*8;
		if (x > Outdoor.MAX_X+100) x = Outdoor.MIN_X-100;
		else if (x < Outdoor.MIN_X-100) x = Outdoor.MAX_X+100;
	}

	void draw() {
		o.m.drawTexture(o.birdR[o.theme][(int)frameT % 4], x, y, speed < 0, false, 1, 0);
	}
}
