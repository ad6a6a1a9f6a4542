package com.fenlavex.rooms.outdoors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.fenlavex.moy5.Game;
import com.fenlavex.utils.Coin;

/**
 * A ball that falls, bounces and rolls. The pet's own balls are kicked by the pet, bounce off the
 * hoop's rim and score a goal when they drop through it; a friend's balls are drawn faded.
 */
public class Ball {

	static final float RADIUS = 20, BOUNCE = 0.6f;
	static final int GOAL_COINS = 10;
	Game g;
	Outdoor o;
	Circle circle;
	float velX, velY, rotation, kickT;
	boolean own, inHoop;

	public Ball(Game game, Outdoor outdoor, float x, float y, int index, boolean own) {
		g = game;
		o = outdoor;
		this.own = own;
		circle = new Circle(x, y, RADIUS);
	}

	void update(float delta) {
		velY -= delta * 60 * Outdoor.GRAVITY;
		circle.x += delta*velX;
		circle.y += delta*velY;
		rotation -= delta*velX/RADIUS*MathUtils.radiansToDegrees;

		if (circle.y < Outdoor.GROUND+RADIUS) {
			circle.y = Outdoor.GROUND+RADIUS;
			velY = velY < -100 ? -velY*BOUNCE : 0;
			velX -= velX*delta;
		}
		if (circle.x < Outdoor.MIN_X+RADIUS || circle.x > Outdoor.MAX_X-RADIUS) {
			circle.x = MathUtils.clamp(circle.x, Outdoor.MIN_X+RADIUS, Outdoor.MAX_X-RADIUS);
			velX = -velX*BOUNCE;
		}
		if (!own) return;

		// A kick sends the ball away from the pet's centre, higher when the pet jumps into it.
		kickT -= delta;
		if (kickT < 0 && Intersector.overlaps(circle, o.bounds)) {
			kickT = 0.3f;
			velX = Math.signum(circle.x-o.bounds.x-o.bounds.width/2) * MathUtils.random(250, 400);
			velY = MathUtils.random(300, 450) + Math.max(0, o.velY);
		}
		bounce(o.basketGoalLeft);
		bounce(o.basketGoalRight);

		boolean wasInHoop = inHoop;
		inHoop = o.basketGoalBottom.contains(circle.x, circle.y);
		if (inHoop && !wasInHoop && velY < 0) goal();
	}

	private void bounce(Circle rim) {
		float dx = circle.x-rim.x, dy = circle.y-rim.y, dst = (float)Math.sqrt(dx*dx+dy*dy), min = RADIUS+rim.radius;
		if (dst >= min) return;
		dx /= dst;
		dy /= dst;
		circle.setPosition(rim.x+dx*min, rim.y+dy*min);
		float dot = velX*dx+velY*dy;
		if (dot < 0) {
			velX -= (1+BOUNCE)*dot*dx;
			velY -= (1+BOUNCE)*dot*dy;
		}
	}

	void goal() {
		o.hoopShaker.shake();
		g.playSound(g.a.coinS);
		g.addCoins(GOAL_COINS);
		for (int i = 0; i < GOAL_COINS; i++) g.coinArray.add(new Coin(g, circle.x, circle.y, 0.8f));
	}

	void draw() {
		if (!own) o.b.setColor(1, 1, 1, Outdoor.PVP_ITEM_ALPHA);
		o.m.drawTexture(o.ballR[o.theme], circle.x, circle.y, 1, rotation);
		o.b.setColor(Color.WHITE);
	}

	void debug(ShapeRenderer debug) {
		debug.circle(circle.x, circle.y, RADIUS);
	}
}
