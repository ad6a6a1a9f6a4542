package com.fenlavex.rooms.outdoors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.fenlavex.moy5.Game;

/**
 * A rope that two bots keep turning. deg is the turn: the rope is at the top at 0, in front of
 * the players below 180 and behind them from 180.
 */
public class JumpingRope {

	static final float X = -1050, SPAN = 260, HAND_Y = Outdoor.GROUND+70, SPEED = 240;
	Outdoor o;
	float deg;

	public JumpingRope(Game game, Outdoor outdoor) {
		o = outdoor;
	}

	void update(float delta) {
		deg = (deg+SPEED*delta) % 360;
	}

	void drawShadow() {
		o.b.setColor(0, 0, 0, 0.2f);
		o.b.draw(o.ropeR, X-SPAN/2, Outdoor.GROUND, SPAN, -20*MathUtils.sinDeg(deg));
		o.b.setColor(Color.WHITE);
	}

	void drawRope() {
		o.b.draw(o.ropeR, X-SPAN/2, HAND_Y, SPAN, (HAND_Y-Outdoor.GROUND)*MathUtils.cosDeg(deg));
		TextureRegion bot = o.skipBotR[o.theme][(int)(deg/60)];
		o.m.drawTexture(bot, X-SPAN/2-o.a.w(bot)/2, Outdoor.GROUND+o.a.h(bot)/2);
		o.m.drawTexture(bot, X+SPAN/2+o.a.w(bot)/2, Outdoor.GROUND+o.a.h(bot)/2, true, false, 1, 0);
	}
}
