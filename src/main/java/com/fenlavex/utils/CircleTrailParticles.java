/*
 * Moves one particle effect along a circle, advancing it by the frame's delta, and draws it only
 * between start() and stop(); render() must run each frame.
 */
package com.fenlavex.utils;

import com.badlogic.gdx.math.MathUtils;
import com.fenlavex.moy5.Game;

/**
 * A trail of sparkles (particles/circleTrail) running round a circle, to point at something.
 */
public class CircleTrailParticles {

	static final float SPEED = 360;

	Particle trail;
	float x, y, radius, deg;
	boolean active;

	public CircleTrailParticles(Game game) {
		trail = new Particle(game, "circleTrail", 0, 0);
	}

	public void start(float x, float y, float radius) {
		this.x = x;
		this.y = y;
		this.radius = radius;
		active = true;
	}

	public void stop() {
		active = false;
	}

	public void render(float delta) {
		if (!active)
			return;
		// At 360 degrees a second the trail goes round once per second; deg is kept across stop
		// and start.
		deg += SPEED * delta;
		trail.setPosition(x + MathUtils.cosDeg(deg) * radius, y + MathUtils.sinDeg(deg) * radius);
		trail.update(delta);
		trail.draw();
	}
}
