/*
 * Maps touches to the four pad buttons and keeps which pointer holds each, so several fingers can
 * press at once. touchDown scales screen pixels into an 800 by 480 space with y up, touchDragged
 * repeats it for a left or right finger, and touchUp drops that finger's hold.
 */
package com.fenlavex.rooms.outdoors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.math.Circle;
import com.fenlavex.moy5.Game;

/**
 * The on-screen pad: left, right, down and up (jump or climb) buttons, in that index order. Each
 * pointer holding a button is kept in that button's field, -1 when none holds it.
 */
public class Input extends InputAdapter {

	Outdoor o;
	int leftPointer = -1, rightPointer = -1, downPointer = -1, upPointer = -1;
	Circle[] buttons = {new Circle(65, 65, 55), new Circle(185, 65, 55), new Circle(615, 65, 55), new Circle(735, 65, 55)};
	float[] pressedT = new float[4];

	public Input(Game game, Outdoor outdoor) {
		o = outdoor;
	}

	void setActive() {
		Gdx.input.setInputProcessor(this);
	}

	void onPressedButton(int button) {
		pressedT[button] = 0.1f;
	}

	void update(float x, float y, float delta) {
		// Timers keep falling below zero; draw only checks whether one is still above zero.
		for (int i = 0; i < 4; i++) pressedT[i] -= delta;
	}

	void draw() {
		for (int i = 0; i < 4; i++) {
			// Only index 0 uses the left arrow; the others turn the right arrow: 0 for right, -90
			// for down, 90 for up.
			o.m.drawTexture(i == 0 ? o.a.arrowLeftR : o.a.arrowRightR, buttons[i].x, buttons[i].y, pressedT[i] > 0 ? 1.2f : 1, i < 2 ? 0 : i == 2 ? -90 : 90);
		}
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		// Releasing first keeps each pointer on at most one button, and a drag off every button
		// drops it.
		release(pointer);
		// On a 1600 by 960 screen, a touch at (130, 830) maps to (65, 65), the left button's
		// centre.
		float x = screenX*800f/Gdx.graphics.getWidth(), y = 480-screenY*480f/Gdx.graphics.getHeight();
		if (buttons[0].contains(x, y)) leftPointer = pointer;
		else if (buttons[1].contains(x, y)) rightPointer = pointer;
		else if (buttons[2].contains(x, y)) downPointer = pointer;
		else if (buttons[3].contains(x, y)) upPointer = pointer;
		return false;
	}

	/**
	 * A finger sliding between left and right switches direction.
	 */
	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		if (pointer == leftPointer || pointer == rightPointer) touchDown(screenX, screenY, pointer, 0);
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		release(pointer);
		return false;
	}

	void release(int pointer) {
		if (leftPointer == pointer) leftPointer = -1;
		if (rightPointer == pointer) rightPointer = -1;
		if (downPointer == pointer) downPointer = -1;
		if (upPointer == pointer) upPointer = -1;
	}
}
