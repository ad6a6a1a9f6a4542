package com.fenlavex.rooms.outdoors;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.fenlavex.moy5.Game;
import com.fenlavex.moy5.Moy;

/**
 * An online player's pet with its skateboard and balls. It is active only while its player sends
 * moves, and drops out after PVP_INACTIVITY seconds without one.
 */
public class Friend {

	Outdoor o;
	Moy pet;
	Skateboard skateboard;
	Array<Ball> balls = new Array<Ball>();
	Rectangle bounds = new Rectangle(0, Outdoor.GROUND, 60, 68);
	boolean active, onTeeter, onSkateboard, onSlide;
	float inactiveT;

	public Friend(Game game, Outdoor outdoor) {
		o = outdoor;
		pet = new Moy(game, false);
		skateboard = new Skateboard(game, outdoor, this);
		for (int i = 0; i < 3; i++) balls.add(new Ball(game, outdoor, 0, Outdoor.GROUND, i, false));
	}

	void update(float delta) {
		if ((inactiveT += delta) > Outdoor.PVP_INACTIVITY) active = false;
		skateboard.update(delta);
		for (Ball ball : balls) ball.update(delta);
	}

	void draw() {
		pet.draw(bounds.x+bounds.width/2, bounds.y, o.delta);
	}

	void drawSkateboard() {
		skateboard.draw();
	}

	void drawBalls() {
		for (Ball ball : balls) ball.draw();
	}
}
