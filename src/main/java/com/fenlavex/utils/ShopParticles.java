/*
 * Loads particles/shop once as a template and hands out pooled copies. start() takes one and
 * starts it at a point; render() draws and advances every running burst and returns finished ones
 * to the pool.
 */
package com.fenlavex.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool.PooledEffect;
import com.badlogic.gdx.utils.Array;
import com.fenlavex.moy5.Game;

/**
 * Bursts of sparkles where something is bought (particles/shop).
 */
public class ShopParticles {

	Game g;
	ParticleEffectPool pool;
	Array<PooledEffect> effects = new Array<PooledEffect>();

	public ShopParticles(Game game) {
		g = game;
		ParticleEffect effect = new ParticleEffect();
		effect.load(Gdx.files.internal("particles/shop"), Gdx.files.internal("particles"));
		// The pool starts with room for one effect and keeps at most five freed ones; extra bursts
		// at once still work as new copies.
		pool = new ParticleEffectPool(effect, 1, 5);
	}

	public void start(float x, float y) {
		PooledEffect effect = pool.obtain();
		effect.setPosition(x, y);
		effect.start();
		effects.add(effect);
	}

	public void render(float delta) {
		// Walking backwards lets removeIndex drop finished effects without skipping the next one.
		for (int i = effects.size - 1; i >= 0; i--) {
			PooledEffect effect = effects.get(i);
			effect.draw(g.b, delta);
			if (effect.isComplete()) {
				effect.free();
				effects.removeIndex(i);
			}
		}
	}
}
