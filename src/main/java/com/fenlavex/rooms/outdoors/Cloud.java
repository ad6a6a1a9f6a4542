package com.fenlavex.rooms.outdoors;

import com.badlogic.gdx.math.MathUtils;
import com.fenlavex.moy5.Game;

/**
 * A cloud drifting slowly across the sky; it comes back on the other side.
 */
public class Cloud {

	Outdoor o;
	int index = MathUtils.random(1);
	float x = MathUtils.random(Outdoor.MIN_X, Outdoor.MAX_X), y = MathUtils.random(450, 950), speed = MathUtils.random(10, 30);

	public Cloud(Game game, Outdoor outdoor) {
		o = outdoor;
	}

	void update(float delta) {
		x += speed*delta;
		if (x > Outdoor.MAX_X+200) x = Outdoor.MIN_X-200;
	}

	void draw() {
		o.m.drawTexture(o.cloudR[index], x, y);
	}
}
