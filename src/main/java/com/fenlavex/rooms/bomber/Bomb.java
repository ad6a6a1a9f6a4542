package com.fenlavex.rooms.bomber;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;

/**
 * A bomb of player index. After its fuse it bursts across power tiles in the four directions; the
 * flames stop at walls and take in the first crate or bomb they reach: the crate breaks, the bomb
 * goes off too, and every player touching the flames dies.
 */
public class Bomb extends Entity {
	static final float FUSE = 2.5f, FLAME_DURATION = 0.6f, FLAME_WIDTH = 40;
	int tileX, tileY, index, power;
	int[] reach = new int[4];
	boolean active = true, exploded;
	float t = FUSE;
	Rectangle flameH = new Rectangle(), flameV = new Rectangle();

	Bomb(Bomber bomber, int tx, int ty, int index, int power){
		super(bomber);
		tileX = tx;
		tileY = ty;
		this.index = index;
		this.power = power;
		comparableY = bomber.getY(ty) + 1;
		bomber.tileBlocked[tx][ty] = true;
	}

	/**
	 * How many tiles a blast from (x, y) covers in direction d: it ends at the board's edge and
	 * before a wall, and on the first crate or bomb.
	 */
	static int reach(Bomber bomber, int x, int y, int power, int d){
		for (int k = 1; k <= power; k++){
			int tx = x + DX[d] * k, ty = y + DY[d] * k;
			if (tx < 0 || ty < 0 || tx > 8 || ty > 8) return k - 1;
			if (bomber.tileBlocked[tx][ty]) return bomber.getCrate(tx, ty) != null || bomber.tileIsBomb(tx, ty) ? k : k - 1;
		}
		return power;
	}

	void update(float delta){
		t -= delta;
		if (!exploded){
			if (t > 0) return;
			explode();
		}
		for (Player p : bomber.players){
			if (p.active && (p.bounds.overlaps(flameH) || p.bounds.overlaps(flameV))) p.kill();
		}
		if (t <= 0) active = false;
	}

	void explode(){
		exploded = true;
		t = FLAME_DURATION;
		bomber.tileBlocked[tileX][tileY] = false;
		if (index == bomber.player.index){
			bomber.bombsActive--;
		} else {
			bomber.reduceBombsActive(index);
		}
		bomber.game.playSound(new Sound[] {bomber.explosionS, bomber.explosion1S, bomber.explosion2S}[MathUtils.random(2)]);
		for (int d = 0; d < 4; d++){
			int k = reach[d] = reach(bomber, tileX, tileY, power, d), x = tileX + DX[d] * k, y = tileY + DY[d] * k;
			if (k == 0) continue;
			Block crate = bomber.getCrate(x, y);
			if (crate != null && !crate.destroyed){
				crate.destroyed = true;
				bomber.game.playSound(bomber.crateExplosionS);
			}
			for (Bomb b : bomber.bombs){
				if (!b.exploded && b.tileX == x && b.tileY == y) b.t = 0;
			}
		}
		float w = FLAME_WIDTH;
		flameH.set(bomber.getX(tileX - reach[2]) - 25, bomber.getY(tileY) - w / 2, (reach[0] + reach[2] + 1) * 50, w);
		flameV.set(bomber.getX(tileX) - w / 2, bomber.getY(tileY - reach[3]) - 25, w, (reach[1] + reach[3] + 1) * 50);
	}

	@Override
	void draw(){
		if (!exploded){
			bomber.main.drawTexture(bomber.bombR, bomber.getX(tileX), bomber.getY(tileY), 1 + MathUtils.sin(t * 12) * 0.06f);
			return;
		}
		TextureRegion r = bomber.explosionR[Math.min(6, (int)((1 - t / FLAME_DURATION) * 7))];
		for (int d = 0; d < 4; d++){
			for (int k = d == 0 ? 0 : 1; k <= reach[d]; k++){
				bomber.main.drawTexture(r, bomber.getX(tileX + DX[d] * k), bomber.getY(tileY + DY[d] * k));
			}
		}
	}

	void drawExplosionDebug(){
		if (!exploded) return;
		bomber.debug.rect(flameH.x, flameH.y, flameH.width, flameH.height);
		bomber.debug.rect(flameV.x, flameV.y, flameV.width, flameV.height);
	}
}
