/*
 * Runs the shop panel. Its slide is driven by tween, from 0 (hidden) to 1 (fully up). update reads
 * taps only when fully up, and checks buttons in a fixed order where the first hit wins: close,
 * previous page, next page, item, tab. A picked item is shown if owned, bought for coins, or held
 * until a rewarded video reports back through onCompletedVideoAd. Ownership is kept per room, slot
 * and item, sized from Prices.MAIN_ROOM, and saved in prefs as "owned" followed by room, slot and
 * index. Chosen items go to MainRoom.setInterior, and draw takes its pictures from MainRoom's
 * regions and items.
 */
package com.fenlavex.moy5;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;
import com.fenlavex.utils.BaseClass;
import com.fenlavex.utils.Tweenable;
import com.fenlavex.utils.shop.Level;
import com.fenlavex.utils.shop.Prices;

/**
 * The room shop, a panel rising from the bottom: tabs for the current room's wall, floor, left and
 * right item, and the items of the chosen one, three a page. An owned item is shown in the room when
 * tapped; others are bought for coins from their level on, or for a rewarded video (price -1).
 */
public class MainShop extends BaseClass {
	static final int PAGE = 3;
	static final float HEIGHT = 200;

	public Tweenable tween = new Tweenable();
	boolean active;
	int slot, page, videoRoom, videoSlot, videoItem;
	boolean[][][] owned = new boolean[3][4][];
	Circle closeCirc = new Circle(440, 165, 30), prevCirc = new Circle(40, 75, 35), nextCirc = new Circle(440, 75, 35);
	Rectangle itemRect = new Rectangle(90, 25, PAGE * 100, 100), tabRect = new Rectangle(10, 135, 400, 65);

	public MainShop(Game game) {
		super(game);
		for (int r = 0; r < 3; r++)
			for (int s = 0; s < 4; s++) {
				owned[r][s] = new boolean[Prices.MAIN_ROOM[r][s].length];
				for (int i = 0; i < owned[r][s].length; i++)
					owned[r][s][i] = Prices.MAIN_ROOM[r][s][i] == 0 || prefs.getBoolean("owned" + r + s + i);
			}
	}

	public void saveData() {
		for (int r = 0; r < 3; r++)
			for (int s = 0; s < 4; s++)
				for (int i = 0; i < owned[r][s].length; i++)
					prefs.putBoolean("owned" + r + s + i, owned[r][s][i]);
	}

	public void toggle() {
		active = !active;
		// Each opening and closing starts again on the wall tab, first page.
		slot = page = 0;
		// Stopping the running slide lets a toggle in mid-slide turn the panel back smoothly.
		m.tweenManager.killTarget(tween);
		Tween.to(tween, 0, 0.5f).target(active ? 1 : 0)
				.ease(active ? TweenEquations.easeOutBack : TweenEquations.easeInBack).start(m.tweenManager);
		g.playSound(a.swoshS);
	}

	/** The phone leaves the game (a rewarded video among others): the shop is closed on return. */
	public void onPause() {
		active = false;
		m.tweenManager.killTarget(tween);
		tween.setX(0);
	}

	public void update(float delta) {
		// Taps count only at exactly 1, so nothing is read while the panel is still moving.
		if (tween.getX() != 1 || !m.justTouched)
			return;
		float x = m.x, y = m.y;
		int r = g.mainRoom.room, count = owned[r][slot].length;
		if (closeCirc.contains(x, y))
			toggle();
		else if (page > 0 && prevCirc.contains(x, y))
			page--;
		else if ((page + 1) * PAGE < count && nextCirc.contains(x, y))
			page++;
		else if (itemRect.contains(x, y)) {
			// Three 100-wide columns from x 90. Example: x 250 on page 1 gives column 1 and item
			// 4. x 390, on the right edge, would give column 3 and is capped to 2.
			int i = page * PAGE + Math.min(PAGE - 1, (int) ((x - itemRect.x) / 100));
			// The last page may hold fewer than three items.
			if (i < count)
				pick(r, slot, i);
		} else if (tabRect.contains(x, y)) {
			// Four 100-wide tabs from x 10. Example: x 250 gives tab 2, the left item; x 410 would
			// give 4 and is capped to 3.
			slot = Math.min(3, (int) ((x - tabRect.x) / 100));
			page = 0;
			g.playSound(a.menuButton1S);
		}
	}

	/**
	 * A locked item, or one the coins can't pay for, is ignored without a sound.
	 */
	void pick(int r, int s, int i) {
		int price = Prices.MAIN_ROOM[r][s][i];
		if (owned[r][s][i]) {
			g.playSound(a.menuButton1S);
			g.mainRoom.setInterior(r, s, i);
		} else if (g.stats.level >= Level.MAIN_ROOM[r][s][i]) {
			if (price == -1) {
				// The choice is stored because the reward arrives later, through
				// onCompletedVideoAd.
				videoRoom = r;
				videoSlot = s;
				videoItem = i;
				communicator.showRewardedVideo(2);
			} else if (g.coins >= price) {
				g.coins -= price;
				buy(r, s, i);
			}
		}
	}

	void buy(int r, int s, int i) {
		g.playSound(a.purchaseS);
		owned[r][s][i] = true;
		g.mainRoom.setInterior(r, s, i);
		g.shopParticles.start(m.x, m.y);
	}

	public void onCompletedVideoAd() {
		buy(videoRoom, videoSlot, videoItem);
	}

	public void draw() {
		// y moves the panel from -200 (hidden below) up to 0 as t goes from 0 to 1.
		float t = tween.getX(), y = HEIGHT * (t - 1);
		if (t > 0) {
			int r = g.mainRoom.room, count = owned[r][slot].length;
			b.draw(a.roomShopR, 0, y);
			for (int s = 0; s < 4; s++)
				drawItem(g.mainRoom.regions[r][s], 60 + s * 100, 165 + y, 60, s == slot);
			m.drawTexture(a.button_exitR, closeCirc.x, closeCirc.y + y);
			a.font.getData().setScale(0.3f);
			a.font.setColor(Color.WHITE);
			for (int i = page * PAGE; i < Math.min(count, (page + 1) * PAGE); i++) {
				// Example: x is 140, 240 or 340, the centres of the three item columns.
				float x = itemRect.x + 50 + i % PAGE * 100, cy = 85 + y;
				drawItem(g.mainRoom.items[r][slot][i], x, cy, 70, i == g.mainRoom.interior[r][slot]);
				int level = Level.MAIN_ROOM[r][slot][i], price = Prices.MAIN_ROOM[r][slot][i];
				// Owned items get no lock, price or video mark.
				if (owned[r][slot][i])
					continue;
				if (g.stats.level < level) {
					m.drawTexture(a.lockR, x, cy);
					a.font.draw(b, Integer.toString(level), x - 100, cy - 35, 200, Align.center, false);
				} else if (price == -1)
					m.drawTexture(a.videoR, x, cy - 45);
				else
					a.font.draw(b, Integer.toString(price), x - 100, cy - 35, 200, Align.center, false);
			}
			if (page > 0)
				m.drawTexture(a.arrowLeftR, prevCirc.x, prevCirc.y + y);
			if ((page + 1) * PAGE < count)
				m.drawTexture(a.arrowRightR, nextCirc.x, nextCirc.y + y);
		}
		// This sits outside the t check, so particles keep drawing while the panel is hidden.
		g.shopParticles.render(g.delta);
	}

	/** Draws the region fitted into a square of side size, on a light square when selected. */
	void drawItem(TextureRegion region, float x, float y, float size, boolean selected) {
		if (selected) {
			b.setColor(1, 1, 1, 0.35f);
			b.draw(a.whiteR, x - 48, y - 48, 96, 96);
			b.setColor(Color.WHITE);
		}
		// Scales the longer side to size. Example: a 140x70 region with size 70 is drawn at 0.5.
		m.drawTexture(region, x, y, size / Math.max(a.w(region), a.h(region)), 0);
	}
}
