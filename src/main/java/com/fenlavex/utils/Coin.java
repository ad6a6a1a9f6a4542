package com.fenlavex.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.fenlavex.moy5.Game;

/**
 * A coin that pops out of a point. Without a target it falls and fades out; with one it flies
 * there after the pop and shrinks away on arrival.
 */
public class Coin {

	static final float GRAVITY = 900, POP_TIME = 0.4f;

	Game g;
	float x, y, velX, velY, tarX, tarY, t, offsetX;
	boolean toTarget;
	public float alpha = 1, scale;

	public Coin(Game game, float x, float y, float scale) {
		g = game;
		this.x = x;
		this.y = y;
		this.scale = scale;
		velX = MathUtils.random(-150f, 150f);
		velY = MathUtils.random(250f, 450f);
	}

	public Coin(Game game, float x, float y, float scale, float tarX, float tarY) {
		this(game, x, y, scale);
		this.tarX = tarX;
		this.tarY = tarY;
		toTarget = true;
	}

	/** offsetX moves the drawn coin sideways, as the rooms slide. */
	public void update(float delta, float offsetX) {
		this.offsetX = offsetX;
		t += delta;
		if (toTarget && t > POP_TIME) {
			float f = Math.min(1, delta * 8);
			x += (tarX - x) * f;
			y += (tarY - y) * f;
			if (Math.abs(tarX - x) + Math.abs(tarY - y) < 20)
				scale -= delta * 6;
		} else {
			velY -= GRAVITY * delta;
			x += velX * delta;
			y += velY * delta;
			if (!toTarget && t > POP_TIME)
				alpha -= delta * 2;
		}
	}

	public void draw() {
		g.b.setColor(1, 1, 1, Math.max(0, alpha));
		g.m.drawTexture(g.a.coinR, x + offsetX, y, Math.max(0, scale));
		g.b.setColor(Color.WHITE);
	}
}
