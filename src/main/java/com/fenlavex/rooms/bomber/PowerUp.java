package com.fenlavex.rooms.bomber;

import com.badlogic.gdx.math.MathUtils;

/**
 * A power-up left by a broken crate, taken by the first living player on its tile. Types: 0 one
 * bomb more, 1 longer blasts, 2 speed, 3 a shield, 4 walking over bombs, 5 the curse that stops
 * bombing for a while.
 */
public class PowerUp extends Entity {
	static final float SPEED_BOOST = 25, DURATION = 10;
	int tileX, tileY, type;
	boolean collected;
	float t;

	PowerUp(Bomber bomber, int col, int row, int type){
		super(bomber);
		tileX = col;
		tileY = row;
		this.type = type;
		comparableY = bomber.getY(row) + 1;
	}

	void update(float delta){
		t += delta;
		for (Player p : bomber.players){
			if (p.active && !p.dead && p.tileX == tileX && p.tileY == tileY){
				take(p);
				return;
			}
		}
	}

	void take(Player p){
		collected = true;
		bomber.game.playSound(type == 5 ? bomber.curseS : bomber.powerupS);
		switch (type){
		case 0:
			if (p == bomber.player) bomber.bombLimit++;
			for (Bot b : bomber.bots){
				if (b.p == p) b.bombLimit++;
			}
			break;
		case 1:
			p.bombPower++;
			break;
		case 2:
			p.speed += SPEED_BOOST;
			break;
		case 3:
			p.shield = DURATION;
			break;
		case 4:
			p.godWalkT = DURATION;
			break;
		case 5:
			p.constipatedT = DURATION;
		}
	}

	@Override
	void draw(){
		bomber.main.drawTexture(bomber.powerupR[type], bomber.getX(tileX), bomber.getY(tileY) + MathUtils.sin(t * 4) * 3);
	}
}
