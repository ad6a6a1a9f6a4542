package com.fenlavex.rooms.bomber;

import com.badlogic.gdx.math.MathUtils;

/**
 * A wall (type 0) or a crate (type 1) on one tile. A crate broken by a blast is destroyed and drops
 * powerupToDrop, or nothing when it is -1.
 */
public class Block extends Entity {
	static final float POWERUP_CHANCE = 0.35f;
	int tileX, tileY, type, powerupToDrop, look = MathUtils.random(5);
	boolean destroyed;

	Block(Bomber bomber, int col, int row, int type){
		super(bomber);
		tileX = col;
		tileY = row;
		this.type = type;
		powerupToDrop = MathUtils.randomBoolean(POWERUP_CHANCE) ? MathUtils.random(5) : -1;
		comparableY = bomber.getY(row);
		bomber.tileBlocked[col][row] = true;
	}

	@Override
	void draw(){
		bomber.main.drawTexture(type == 0 ? bomber.blockR[look % 3] : bomber.crateR[look % 2], bomber.getX(tileX), bomber.getY(tileY) + 6);
	}
}
