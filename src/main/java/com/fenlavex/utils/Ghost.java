package com.fenlavex.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.fenlavex.moy5.Game;

/**
 * A copy of a bought item that grows, rises and fades out from where the item sits.
 */
public class Ghost {

	Game g;
	TextureRegion region;
	float x, y, scale = 1;
	public float alpha = 1;

	public Ghost(Game game, float x, float y, TextureRegion region) {
		g = game;
		this.x = x;
		this.y = y;
		this.region = region;
	}

	public void update(float delta) {
		alpha -= delta * 2;
		scale += delta;
		y += delta * 40;
	}

	/** Drawn from its bottom centre, like the item it copies. */
	public void draw(float offsetX, float offsetY) {
		float w = g.a.w(region), h = g.a.h(region);
		g.b.setColor(1, 1, 1, Math.max(0, alpha));
		g.b.draw(region, x + offsetX - w / 2, y + offsetY, w / 2, 0, w, h, scale, scale, 0);
		g.b.setColor(Color.WHITE);
	}
}
