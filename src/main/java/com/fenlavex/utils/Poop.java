package com.fenlavex.utils;

import com.badlogic.gdx.math.Circle;
import com.fenlavex.moy5.Game;

/**
 * A poop on the bathroom floor at one of three spots. Tapped, it shrinks away. Spots below Moy's
 * feet are drawn in front of him.
 */
public class Poop {

	static final float[] X = { 190, 420, 50 }, Y = { 80, 110, 330 };
	static final float MOY_FEET = 200;

	Game g;
	Circle bounds;
	boolean tapped;
	public int index;
	public boolean inFront;
	public float scale = 1;

	public Poop(Game game, int index) {
		g = game;
		this.index = index;
		bounds = new Circle(X[index], Y[index], 45);
		inFront = Y[index] < MOY_FEET;
	}

	public void update() {
		if (g.m.justTouched && bounds.contains(g.m.x, g.m.y))
			tapped = true;
		if (tapped)
			scale -= g.delta * 4;
	}

	public void draw(float offsetX) {
		if (scale > 0)
			g.m.drawTexture(g.a.poopR, bounds.x + offsetX, bounds.y, scale, 0);
	}
}
