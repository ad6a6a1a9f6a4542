/*
 * Wraps one ParticleEffect: the constructor loads particles/NAME, reads its images from the
 * particles folder and starts it at (x, y). update() then draw() each frame advances it and draws
 * it with the game's batch.
 */
package com.fenlavex.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.fenlavex.moy5.Game;

/**
 * A libGDX particle effect loaded from particles/NAME, drawn with the Game's batch.
 */
public class Particle {

	Game g;
	ParticleEffect effect = new ParticleEffect();

	public Particle(Game game, String name, float x, float y) {
		g = game;
		effect.load(Gdx.files.internal("particles/" + name), Gdx.files.internal("particles"));
		effect.setPosition(x, y);
		effect.start();
	}

	public void setPosition(float x, float y) {
		effect.setPosition(x, y);
	}

	public void update(float delta) {
		effect.update(delta);
	}

	public void draw() {
		effect.draw(g.b);
	}
}
