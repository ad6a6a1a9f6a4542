package com.fenlavex.rooms.outdoors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.utils.Align;
import com.fenlavex.moy5.Game;
import com.fenlavex.utils.Colors;
import com.fenlavex.utils.Tools;
import com.fenlavex.utils.Tweenable;
import com.fenlavex.utils.shop.Level;
import com.fenlavex.utils.shop.Prices;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;

/**
 * The theme shop. Tapping a theme shows it; tapping the shown theme again buys it when the level
 * and the coins allow. A theme shown but not bought is dropped when the shop closes or the game
 * pauses.
 */
public class Shop {

	Game g;
	Outdoor o;
	Tweenable tween = new Tweenable();
	boolean active, tweenActive;
	boolean[] bought = new boolean[Outdoor.THEMES];
	TextureRegion[] themeR = new TextureRegion[Outdoor.THEMES];
	Circle[] themeCirc = new Circle[Outdoor.THEMES];
	int chosen;

	public Shop(Game game, Outdoor outdoor) {
		g = game;
		o = outdoor;
		for (int i = 0; i < Outdoor.THEMES; i++) {
			bought[i] = g.prefs.getBoolean(Outdoor.savePrep+"bought"+i, i == 0);
			themeCirc[i] = new Circle(160+i*120, 270, 55);
		}
	}

	void toggle() {
		active = !active;
		if (active) {
			chosen = o.theme;
			Tools.loadArray(o.manager.get("outdoor/items.atlas", TextureAtlas.class), themeR, "theme");
		}
		else onPause();
		Tween.to(tween, 0, 0.5f).target(active ? 1 : 0).ease(active ? TweenEquations.easeOutBack : TweenEquations.easeInBack).start(g.m.tweenManager);
		Tween.to(o.moveTween, 0, 0.5f).target(active ? 0 : Outdoor.TWEEN_DST).start(g.m.tweenManager);
	}

	void update(boolean justTouched, float x, float y, float delta) {
		tweenActive = g.m.tweenManager.containsTarget(tween);
		if (!active || tweenActive || !justTouched) return;
		for (int i = 0; i < Outdoor.THEMES; i++) {
			if (!themeCirc[i].contains(x, y)) continue;
			if (i == o.theme && !bought[i]) buy(i);
			else {
				if (bought[i]) chosen = i;
				setTheme(i);
			}
		}
	}

	void buy(int i) {
		if (g.stats.level < Level.OUTDOOR_THEME[i] || g.coins < Prices.OUTDOOR_THEME[i]) return;
		g.coins -= Prices.OUTDOOR_THEME[i];
		bought[i] = true;
		chosen = i;
		g.playSound(g.a.purchaseS);
	}

	/**
	 * The object regions are picked by theme where they are drawn; house and background are
	 * textures of their own and are loaded again.
	 */
	void setTheme(int i) {
		if (i == o.theme) return;
		o.theme = i;
		o.houseT.dispose();
		o.backgroundT.dispose();
		o.loadHouse();
		o.loadBackground();
	}

	void draw() {
		float t = tween.getX();
		if (t <= 0) return;
		// A band behind the themes leaves the return button and the coins in sight.
		g.b.setColor(Colors.OVERLAY_PURPLE.r, Colors.OVERLAY_PURPLE.g, Colors.OVERLAY_PURPLE.b, t*0.6f);
		g.b.draw(g.a.whiteR, 0, 170, 800, 190);
		g.b.setColor(Color.WHITE);
		g.a.font.getData().setScale(0.3f);
		g.a.font.setColor(Color.WHITE);
		for (int i = 0; i < Outdoor.THEMES; i++) {
			Circle c = themeCirc[i];
			g.m.drawTexture(themeR[i], c.x, c.y, t*(i == o.theme ? 1.15f+g.iconPulse : 1), 0);
			if (!bought[i]) g.a.font.draw(g.b, g.stats.level < Level.OUTDOOR_THEME[i] ? "LV "+Level.OUTDOOR_THEME[i] : Integer.toString(Prices.OUTDOOR_THEME[i]), c.x-100, c.y-70*t, 200, Align.center, false);
		}
	}

	void save() {
		for (int i = 0; i < Outdoor.THEMES; i++) g.prefs.putBoolean(Outdoor.savePrep+"bought"+i, bought[i]);
	}

	void onPause() {
		if (!bought[o.theme]) setTheme(chosen);
	}
}
