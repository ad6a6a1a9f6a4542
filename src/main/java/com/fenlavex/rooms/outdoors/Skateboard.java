package com.fenlavex.rooms.outdoors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.fenlavex.moy5.Game;

/**
 * A skateboard on the ground. The pet steps on it when allowed and rides it: walking on the board
 * pushes it instead, and it rolls on, slowing down, until the pet jumps off or reaches a ladder.
 * A friend's board (friend not null) only follows its rider and is drawn faded.
 */
public class Skateboard {

	static final float MAX_SPEED = 600, PUSH = 15, FRICTION = 0.8f;
	Outdoor o;
	Friend friend;
	Rectangle bounds = new Rectangle(250, Outdoor.GROUND, 110, 22);
	float velX, prevX;

	public Skateboard(Game game, Outdoor outdoor, Friend friend) {
		o = outdoor;
		this.friend = friend;
	}

	void update(float delta) {
		if (friend != null) {
			if (friend.onSkateboard) bounds.x = friend.bounds.x+friend.bounds.width/2-bounds.width/2;
			return;
		}
		Rectangle p = o.bounds;
		float top = bounds.y+bounds.height, center = p.x+p.width/2;
		if (o.onSkateboard && o.onLadder) {
			o.onSkateboard = false;
			o.skateboardAllowed = false;
		}
		else if (o.onSkateboard) {
			// The pet's own step since the last frame becomes a push on the board.
			velX = MathUtils.clamp(velX+(p.x-prevX)*PUSH, -MAX_SPEED, MAX_SPEED);
			p.x = prevX;
		}
		else if (o.skateboardAllowed && !o.onLadder && !o.onSlide && !o.onTeeter && o.velY <= 0 && p.y <= top
				&& center > bounds.x && center < bounds.x+bounds.width) {
			o.onSkateboard = true;
			o.skateboardAllowed = false;
			o.onGround = o.onPlatform = false;
			o.velY = 0;
			o.timesJumped = 0;
		}

		velX -= velX*FRICTION*delta;
		float x = bounds.x;
		bounds.x = MathUtils.clamp(bounds.x+velX*delta, Outdoor.MIN_X, Outdoor.MAX_X-bounds.width);
		if (bounds.x == x) velX = 0;
		if (o.onSkateboard) {
			p.x += bounds.x-x;
			p.y = top;
		}
		prevX = p.x;
	}

	void draw() {
		if (friend != null) o.b.setColor(1, 1, 1, Outdoor.PVP_ITEM_ALPHA);
		o.b.draw(o.skateboardR[o.theme], bounds.x, bounds.y+8);
		for (int i = 0; i < 2; i++) o.m.drawTexture(o.skateboardWheelR, bounds.x+20+i*70, bounds.y+8, 1, -bounds.x/8*MathUtils.radiansToDegrees);
		o.b.setColor(Color.WHITE);
	}
}
