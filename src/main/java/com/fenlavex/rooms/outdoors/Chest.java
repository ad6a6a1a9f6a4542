package com.fenlavex.rooms.outdoors;

import com.badlogic.gdx.math.Rectangle;
import com.fenlavex.moy5.Game;
import com.fenlavex.utils.Coin;

/**
 * A chest waiting on one of the platforms. The pet picks it up by touching it: it opens and pays
 * coins, and a while later a closed one waits on another platform.
 */
public class Chest {

	static final int COINS = 25;
	static final float RESPAWN = 30;
	Game g;
	Outdoor o;
	Rectangle bounds = new Rectangle(0, 0, 80, 70);
	boolean open;
	float respawnT;

	public Chest(Game game, Outdoor outdoor) {
		g = game;
		o = outdoor;
		place();
	}

	void place() {
		Rectangle platform = o.platforms.random().bounds;
		bounds.setPosition(platform.x+platform.width/2-bounds.width/2, platform.y+platform.height);
		open = false;
	}

	void update(float delta) {
		if (open) {
			if ((respawnT -= delta) < 0) place();
		}
		else if (bounds.overlaps(o.bounds)) {
			open = true;
			respawnT = RESPAWN;
			g.playSound(o.pickUpChestS);
			g.addCoins(COINS);
			for (int i = 0; i < 10; i++) g.coinArray.add(new Coin(g, bounds.x+bounds.width/2, bounds.y+bounds.height, 0.8f));
		}
	}

	void draw() {
		if (open) {
			o.b.draw(o.chestOpenBackR, bounds.x, bounds.y);
			o.b.draw(o.chestOpenFrontR, bounds.x, bounds.y);
		}
		else o.b.draw(o.chestClosedR, bounds.x, bounds.y);
	}
}
