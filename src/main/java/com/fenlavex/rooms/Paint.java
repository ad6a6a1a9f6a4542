package com.fenlavex.rooms;

import com.fenlavex.handlers.AppHandler;
import com.fenlavex.moy5.Game;

/**
 * The painting app, whose screen is not in this build: it is never loaded, so it holds no drawing
 * to save or to keep over a pause.
 */
public class Paint extends AppHandler {

	public Paint(Game g) {
		super(g);
	}

	public void saveData() {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	@Override
	public void update(float delta) {
	}

	@Override
	public void draw() {
	}

	@Override
	public void load() {
	}

	@Override
	public void leave() {
	}

	@Override
	public void dispose() {
	}
}
