package com.fenlavex.rooms.outdoors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.fenlavex.moy5.Game;

/**
 * A teeter the pet gets on and off with the teeter button while standing by it. The pet sits on
 * the left end, which rests down; a jump pushes it up and it falls back with a thump.
 */
public class Teeter {

	static final float LENGTH = 140, MAX_DEG = 18, PUSH = 150, FALL = 250, PIVOT_Y = Outdoor.GROUND+45;
	Outdoor o;
	float x, deg = MAX_DEG, vel, buttonScale;
	Rectangle bounds;

	public Teeter(Game game, Outdoor outdoor, float x) {
		o = outdoor;
		this.x = x;
		bounds = new Rectangle(x-LENGTH-50, Outdoor.GROUND, LENGTH*2+100, 100);
	}

	boolean available() {
		return !o.onTeeter && o.onGround && bounds.overlaps(o.bounds);
	}

	void onEnter() {
		o.onTeeter = true;
		o.moy.setAnimation("idle0", true);
	}

	void onLeave() {
		o.onTeeter = false;
		o.onGround = false;
	}

	void update(float delta) {
		buttonScale = MathUtils.clamp(buttonScale+(available() || o.onTeeter ? 4 : -4)*delta, 0, 1);
		vel += FALL*delta;
		deg += vel*delta;
		if (deg > MAX_DEG) {
			if (vel > 50) o.g.playSound(o.teeterS);
			deg = MAX_DEG;
			vel = 0;
		}
		else if (deg < -MAX_DEG) {
			deg = -MAX_DEG;
			vel = 0;
		}
	}

	void updateOnTeeter() {
		if ((o.input.upPointer > -1 || Gdx.input.isKeyJustPressed(Keys.SPACE)) && deg == MAX_DEG) {
			o.input.upPointer = -1;
			vel = -PUSH;
			o.moy.setAnimation("jump", 4, false);
		}
		o.bounds.x = x-LENGTH*MathUtils.cosDeg(deg)-o.bounds.width/2;
		o.bounds.y = PIVOT_Y-LENGTH*MathUtils.sinDeg(deg);
	}

	void draw() {
		o.b.draw(o.teeterSupportR[o.theme], x-o.a.w(o.teeterSupportR[o.theme])/2, Outdoor.GROUND);
		o.m.drawTexture(o.teeterR[o.theme], x, PIVOT_Y, 1, deg);
	}

	void debug(ShapeRenderer debug) {
		debug.rect(bounds.x, bounds.y, bounds.width, bounds.height);
	}
}
