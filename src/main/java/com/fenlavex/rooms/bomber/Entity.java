package com.fenlavex.rooms.bomber;

/**
 * Something on the board, drawn in order of comparableY. DX and DY step right, up, left and down.
 */
public abstract class Entity {
	static final int[] DX = {1, 0, -1, 0}, DY = {0, 1, 0, -1};
	final Bomber bomber;
	float comparableY;

	Entity(Bomber bomber){
		this.bomber = bomber;
	}

	abstract void draw();
}
