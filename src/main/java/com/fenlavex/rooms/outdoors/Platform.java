package com.fenlavex.rooms.outdoors;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.fenlavex.moy5.Game;

/**
 * A ledge the pet lands on from above and stands on until it jumps or walks off its edge.
 */
public class Platform {

	Outdoor o;
	Rectangle bounds;

	public Platform(Game game, Outdoor outdoor, float x, float y) {
		o = outdoor;
		bounds = new Rectangle(x, y, 150, 30);
	}

	void update(float delta) {
		Rectangle p = o.bounds;
		float top = bounds.y+bounds.height, center = p.x+p.width/2;
		boolean above = center > bounds.x && center < bounds.x+bounds.width;
		if (o.currentPlatform == this) {
			if (!above) {
				o.onPlatform = false;
				o.currentPlatform = null;
			}
		}
		// Lands only when this frame's fall crossed the top.
		else if (above && p.y <= top && p.y-o.velY*delta >= top) {
			p.y = top;
			o.velY = 0;
			o.timesJumped = 0;
			o.onPlatform = true;
			o.currentPlatform = this;
		}
	}

	void draw() {
		o.b.draw(o.platformR[o.theme], bounds.x, bounds.y);
	}

	void debug(ShapeRenderer debug) {
		debug.rect(bounds.x, bounds.y, bounds.width, bounds.height);
	}
}
