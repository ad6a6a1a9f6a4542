package com.fenlavex.utils;

import com.badlogic.gdx.graphics.Color;
import com.fenlavex.interfaces.TransitionListener;
import com.fenlavex.moy5.Game;

/**
 * A fade to black and back. At full black the listener's transitionDone(id) is called, the screen
 * stays black for the blackout duration, then fades back in.
 */
public class Transition {

	static final int IDLE = 0, FADE_OUT = 1, BLACKOUT = 2, FADE_IN = 3;

	Game g;
	TransitionListener listener;
	int state, id;
	float alpha, speed = 2, blackoutDuration = 0.25f, blackoutT;

	public Transition(Game game) {
		g = game;
	}

	public Transition(Game game, TransitionListener listener) {
		this(game);
		this.listener = listener;
	}

	public void start() {
		start(0);
	}

	public void start(int id) {
		this.id = id;
		state = FADE_OUT;
	}

	public void update(float delta) {
		switch (state) {
		case FADE_OUT:
			if ((alpha += delta * speed) >= 1) {
				alpha = 1;
				blackoutT = blackoutDuration;
				state = BLACKOUT;
				listener.transitionDone(id);
			}
			break;
		case BLACKOUT:
			if ((blackoutT -= delta) <= 0)
				state = FADE_IN;
			break;
		case FADE_IN:
			if ((alpha -= delta * speed) <= 0)
				reset();
			break;
		}
	}

	/** Draws in its own batch pass, over whatever projection the screen left. */
	public void draw() {
		if (alpha <= 0)
			return;
		g.b.begin();
		g.b.setColor(1, 1, 1, alpha);
		// 800x800 covers both the portrait and the landscape space.
		g.b.draw(g.a.blackR, 0, 0, 800, 800);
		g.b.setColor(Color.WHITE);
		g.b.end();
	}

	/** From start() until full black is reached. */
	public boolean started() {
		return state == FADE_OUT;
	}

	public boolean active() {
		return state != IDLE;
	}

	public void reset() {
		state = IDLE;
		alpha = 0;
	}

	public void setListener(TransitionListener listener) {
		this.listener = listener;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public void setBlackoutDuration(float duration) {
		blackoutDuration = duration;
	}
}
