package com.fenlavex.moy5;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.math.Circle;
import com.fenlavex.utils.BaseClass;
import com.fenlavex.utils.Tweenable;

/**
 * The main room's menu button, top right. Open, it drops its buttons: the app loader, the room shop
 * and the settings window.
 */
public class Menu extends BaseClass {
	public boolean openingMenu;
	Tweenable tween = new Tweenable();
	Circle menuCirc = new Circle(425, 745, 40);
	Circle[] buttons = {new Circle(425, 650, 40), new Circle(425, 560, 40), new Circle(425, 470, 40)};

	public Menu(Game game) {
		super(game);
	}

	/** @return True while any part of the menu shows */
	public boolean open() {
		return tween.getX() > 0;
	}

	public void toggleMenu() {
		openingMenu = !openingMenu;
		m.tweenManager.killTarget(tween);
		Tween.to(tween, 0, 0.4f).target(openingMenu ? 1 : 0)
				.ease(openingMenu ? TweenEquations.easeOutBack : TweenEquations.easeInBack).start(m.tweenManager);
	}

	public void forceCloseMenu() {
		m.tweenManager.killTarget(tween);
		tween.setX(0);
		openingMenu = false;
	}

	public void update(float delta) {
		this.delta = delta;
		if (!m.justTouched || g.mainRoomShop.tween.getX() > 0 || g.mainRoom.kitchen.fridgeActive())
			return;
		if (menuCirc.contains(m.x, m.y)) {
			g.playSound(a.menuButtonS);
			toggleMenu();
			return;
		}
		// The buttons answer only once the menu has fully opened.
		for (int i = 0; i < buttons.length; i++) {
			if (openingMenu && tween.getX() == 1 && buttons[i].contains(m.x, m.y)) {
				g.playSound(a.menuButton1S);
				toggleMenu();
				if (i == 0) {
					g.appToLoad = g.appLoader;
					g.appTransition.start(Game.MAIN_TO_APP);
				} else if (i == 1)
					g.mainRoomShop.toggle();
				else
					g.toggleMenuWindow(g.settingsTween, 0);
			}
		}
	}

	public void draw() {
		float t = tween.getX();
		for (int i = 0; i < buttons.length && t > 0; i++)
			m.drawTexture(a.menuButtonR[i], menuCirc.x, menuCirc.y + (buttons[i].y - menuCirc.y) * t, t, 0);
		m.drawTexture(a.menuR, menuCirc.x, menuCirc.y, 1, -90 * t);
	}
}
