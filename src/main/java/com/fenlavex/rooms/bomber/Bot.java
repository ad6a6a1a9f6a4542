package com.fenlavex.rooms.bomber;

import java.util.Arrays;

import com.badlogic.gdx.math.MathUtils;
import com.fenlavex.utils.Tools;

/**
 * Drives one player offline, a tile at a time: it keeps out of every blast to come, heads for a
 * crate or a player to bomb, bombs only when it can still get away, and otherwise wanders. Tiles
 * are numbered col * 9 + row.
 */
public class Bot {
	Bomber bomber;
	Player p;
	int bombsActive, bombLimit, target;
	boolean[][] danger = new boolean[9][9], fire = new boolean[9][9];
	int[] first = new int[81], queue = new int[81];

	Bot(Bomber bomber, Player p){
		this.bomber = bomber;
		this.p = p;
	}

	void reset(){
		bombsActive = 0;
		bombLimit = Bomber.DEFAULT_BOMB_LIMIT;
		target = -1;
	}

	void update(float delta){
		if (p.dead) return;
		float tx = bomber.getX(target / 9), ty = bomber.getY(target % 9);
		boolean arrived = p.pos.dst(tx, ty) <= p.speed * delta;
		// A target blocked on the way (by a new bomb) is given up.
		if (target < 0 || arrived || !bomber.tileEmpty(target / 9, target % 9)){
			if (target >= 0 && arrived) p.setPosition(tx, ty);
			target = decide();
			tx = bomber.getX(target / 9);
			ty = bomber.getY(target % 9);
		}
		if (p.pos.epsilonEquals(tx, ty)){
			p.charActive.setAnimation("idle", true);
		} else {
			p.moveInDirection(Tools.getAngle(p.pos.x, p.pos.y, tx, ty));
		}
	}

	int decide(){
		markDanger();
		int x = p.tileX, y = p.tileY, here = x * 9 + y;
		boolean canBomb = bombsActive < bombLimit && p.constipatedT <= 0;
		if (!danger[x][y] && canBomb && !bomber.tileBlocked[x][y] && worth(x, y)){
			markBlast(x, y, p.bombPower, danger);
			int escape = search(false);
			if (escape >= 0){
				bombsActive++;
				bomber.game.playSound(bomber.placeBombS);
				bomber.addBomb(x, y, p.index, p.bombPower);
				return escape;
			}
			markDanger();
		}
		int step = danger[x][y] || canBomb ? search(!danger[x][y]) : -1;
		if (step >= 0 && step != here) return step;
		int d0 = MathUtils.random(3);
		for (int i = 0; i < 4; i++){
			int d = (d0 + i) % 4, nx = x + Entity.DX[d], ny = y + Entity.DY[d];
			if (bomber.tileEmpty(nx, ny) && !danger[nx][ny]) return nx * 9 + ny;
		}
		return here;
	}

	/**
	 * Breadth-first from the bot's tile, never into flames and, unless it is fleeing, never into
	 * danger. Returns the first step towards the nearest tile out of danger (and worth a bomb when
	 * goal is set), the bot's own tile when that one is, or -1 when there is none.
	 */
	int search(boolean goal){
		Arrays.fill(first, -1);
		int here = p.tileX * 9 + p.tileY, head = 0, tail = 1;
		boolean flee = danger[p.tileX][p.tileY];
		queue[0] = here;
		first[here] = here;
		while (head < tail){
			int t = queue[head++], x = t / 9, y = t % 9;
			if (!danger[x][y] && (!goal || worth(x, y))) return first[t];
			for (int d = 0; d < 4; d++){
				int nx = x + Entity.DX[d], ny = y + Entity.DY[d], n = nx * 9 + ny;
				if (bomber.tileEmpty(nx, ny) && first[n] < 0 && !fire[nx][ny] && (flee || !danger[nx][ny])){
					first[n] = t == here ? n : first[t];
					queue[tail++] = n;
				}
			}
		}
		return -1;
	}

	/** A crate next to the tile, or another living player in line within the bot's blast. */
	boolean worth(int x, int y){
		for (int d = 0; d < 4; d++){
			if (bomber.getCrate(x + Entity.DX[d], y + Entity.DY[d]) != null) return true;
		}
		for (Player o : bomber.players){
			if (o != p && o.active && !o.dead && (o.tileX == x && Math.abs(o.tileY - y) <= p.bombPower || o.tileY == y && Math.abs(o.tileX - x) <= p.bombPower)) return true;
		}
		return false;
	}

	/** danger: every tile a bomb will burn; fire: those burning now. */
	void markDanger(){
		for (int x = 0; x < 9; x++){
			Arrays.fill(danger[x], false);
			Arrays.fill(fire[x], false);
		}
		for (Bomb b : bomber.bombs){
			markBlast(b.tileX, b.tileY, b.power, danger);
			if (b.exploded) markBlast(b.tileX, b.tileY, b.power, fire);
		}
	}

	void markBlast(int x, int y, int power, boolean[][] grid){
		grid[x][y] = true;
		for (int d = 0; d < 4; d++){
			for (int k = Bomb.reach(bomber, x, y, power, d); k > 0; k--) grid[x + Entity.DX[d] * k][y + Entity.DY[d] * k] = true;
		}
	}
}
