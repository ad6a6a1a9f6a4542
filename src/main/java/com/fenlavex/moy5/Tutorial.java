/*
 * Runs the first-play tutorial as a numbered stage machine that moves a highlighted hole across
 * the screen and waits for taps inside it. Every frame, update copies the touch input, keeps the
 * main room, menu, currency display and app transition running, then advances the current stage.
 * draw dims everything outside a 200-pixel square around the highlight and renders the hand
 * animation. load must run before draw because it creates the circle texture, and tutorialDone
 * disposes that texture. stoppedDraggingFood sends the flow to stage 6 or 8, depending on whether
 * the food was thrown away.
 */
package com.fenlavex.moy5;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.fenlavex.utils.BaseClass;
import com.fenlavex.utils.SpineObject;
import com.fenlavex.utils.Tweenable;

// all tutorial code to introduce new mechanics
public class Tutorial extends BaseClass {
	/**
	 * active is cleared by tutorialDone. drawHand decides whether draw renders the hand.
	 */
	public boolean active, drawHand;
	float deg, x, y, delta, timer;
	int stage, foodPhase;
	SpineObject hand;
	Tweenable tutorialTween;
	/**
	 * highlight is the current hole centre, origin is the centre used for the circling stages, and
	 * target is where the lerping stages move the highlight.
	 */
	Vector2 highlight = new Vector2(184, 639), origin = highlight.cpy(), target = new Vector2(59, 53);
	Circle bounds = new Circle();
	TextureRegion circleR; Texture circleT;
	boolean justTouched, isTouched;
	
	/**
	 * Each frame the highlight covers 5% of its remaining distance, so it slows as it nears the
	 * target. The stages stop it within 5 or 3 pixels.
	 */
	static final float LERP_SPEED = 0.05f;

	public Tutorial(Game game) {
		super(game);
		hand = new SpineObject(game, a.tutorialD);
		hand.setAnimation("push", true);
		tutorialTween = new Tweenable();
	}

	public void update(float delta) {
		// Input is copied once per frame, so every stage check in this frame sees the same touch
		// state.
		this.delta = delta; x = m.x; y = m.y; justTouched = m.justTouched; isTouched = m.isTouched;
		g.mainRoom.update(delta);
		g.menu.delta = delta;
		g.updateCurrencyVisuals();
		// The transition is held still while the app screen is loading its assets.
		if (g.app == null || !g.app.loadingAssets) g.appTransition.update(delta);
		// Hits are tested against a 50-pixel circle around the highlight, set before the stage
		// logic moves it this frame.
		bounds.set(highlight.x, highlight.y, 50);
		// 450 degrees per second gives 1.25 turns per second for the circling motions.
		deg += 450 * delta;
		timer += delta;
		
		hand.setPosition(highlight.x + 30, highlight.y);
		switch (stage) {
			case 0: 
				if (timer <= 3.5f) {
					// The radius shrinks from 35 at timer 0 to 0 at 3.5 seconds, so the highlight
					// spirals in on origin.
					highlight.x = origin.x + MathUtils.cosDeg(deg) * (3.5f - timer) * 10f;
					highlight.y = origin.y + MathUtils.sinDeg(deg) * (3.5f - timer) * 10f;
				}
				else {
					if (highlight.dst(target) > 5) highlight.lerp(target, LERP_SPEED);
					else {
						drawHand = true;
						if (justTouched && bounds.contains(x,y)) {
							g.appTransition.start(Game.MAIN_TO_APP);
							// Moving the hole to -500,-500 puts it off the 480x800 screen until
							// the next stage places it.
							drawHand = false; highlight.set(-500, -500); stage++;
						}
					}
				}
				break;
			case 1:
				if (g.app != null && g.app.loadingAssets) g.app.update(delta);
				if (!g.appTransition.active() && !g.app.loadingAssets) {
					highlight.set(400, 517); 
					drawHand = true;
					if (justTouched && bounds.contains(x, y)) {
						highlight.set(-500, -500); 
						drawHand = false; hand.clearAnimations(); stage++;
					}
				}
				break;
			case 4:
				if (highlight.dst(target) > 5) highlight.lerp(target, LERP_SPEED);
				else {drawHand = true; hand.setAnimation("push", true);}
				break;
			case 5:
				if (!g.appTransition.active()) {
					highlight.set(307, 59);
					drawHand = true; hand.setAnimation("push", true);
					if (justTouched && bounds.contains(x, y)) {
						drawHand = false; hand.clearAnimations();
						target.set(240, 223);
						stage++;
					}
				}
				break;
			case 6: // go back
				if (highlight.dst(target) > 5) highlight.lerp(target, LERP_SPEED);
				else stage++;
				break;
			case 7: //drag
				// While food is being dragged, the hand is hidden and the hole follows the finger
				// 30 pixels above it.
				if (isTouched && g.mainRoom.kitchen.dragableFood.draging()) {
					foodPhase = 0;
					drawHand = false; highlight.set(x, y + 30);
				}
				else if (foodPhase == 0) { // show drag hint
					if (!drawHand) {drawHand = true; hand.setAnimation("drag_down", false); hand.addAnimation("drag_idle", true);}
					// The idle loop starts only after drag_down has finished, which is what moves
					// the hint on to the upward motion.
					if (hand.isAnimationActive("drag_idle")) {foodPhase++; target.set(240, 325);}
				}
				else if (foodPhase == 1) { // go up
					if (highlight.dst(target) > 5) highlight.lerp(target, LERP_SPEED);
					else {hand.setAnimation("drag_up", false); if (hand.isComplete()) {foodPhase++; target.set(240, 223); 
					drawHand = false; hand.clearAnimations();}}
				}
				else if (foodPhase == 2) { // go back center
					if (highlight.dst(target) > 5) highlight.lerp(target, LERP_SPEED);
					else {foodPhase = 0;}
				}
				break;
			case 8: // move to target, then wait briefly
				if (highlight.dst(target) > 3) {highlight.lerp(target, LERP_SPEED); timer = 0;}
				else {
					// timer also advances at the top of update, so 0.5 is reached after about 0.25
					// seconds of waiting.
					timer += delta;
					if (timer > 0.5f) {stage++; target.set(303, 57);}
				}
				break;
			case 9:
				if (highlight.dst(target) > 3) highlight.lerp(target, LERP_SPEED);
				else {
					drawHand = true; hand.setAnimation("push", true);
					if (justTouched && bounds.contains(x, y)) {stage++; target.set(300, 644); drawHand = false; hand.clearAnimations();}
				}
				break;
			case 10:
				if (highlight.dst(target) > 3) highlight.lerp(target, LERP_SPEED);
				else {
					stage++; timer = 0f; origin.set(highlight);
				}
				break;
			case 11: // circle around
				timer += delta; 
				if (timer <= 3f) {
					// The radius grows 10 per second to 15 at 1.5 seconds, then restarts at 16.5
					// and shrinks to 0 at timer 3.
					float radius = (timer < 1.5f) ? timer * 10f: (3 - timer) * 11f;
					highlight.x = origin.x + MathUtils.cosDeg(deg) * radius;
					highlight.y =  origin.y + MathUtils.sinDeg(deg) * radius;
				}
				else {
					stage++; target.set(240, 352);
				}
				break;
			case 12:
				if (highlight.dst(target) > 3) highlight.lerp(target, LERP_SPEED);
				else {
					drawHand = true; hand.setAnimation("push", true);
					if (justTouched && bounds.contains(x, y)) {
						g.moy.poke(); stage++; target.set(300, 644); 
						drawHand = false; hand.clearAnimations(); timer = 0;
					}
				}
				break;
			case 13:
				if (highlight.dst(target) > 3) highlight.lerp(target, LERP_SPEED);
				else timer += delta;
				if (timer > 3f) {stage++; target.set(415, 644);}
				break;
			case 14:
				if (highlight.dst(target) > 3) highlight.lerp(target, LERP_SPEED);
				else {
					stage++; timer = 0f; origin.set(highlight);
				}
				break;
			case 15: // circle around
				timer += delta;
				if (timer <= 3f) {
					float radius = (timer < 1.5f) ? timer * 10f: (3 - timer) * 11f;
					highlight.x = origin.x + MathUtils.cosDeg(deg) * radius;
					highlight.y =  origin.y + MathUtils.sinDeg(deg) * radius;
				}
				else {
					stage++; target.set(420, 61);
				}
				break;
			case 16:
				if (highlight.dst(target) > 3) highlight.lerp(target, LERP_SPEED);
				else {
					drawHand = true; hand.setAnimation("push", true);
					if (justTouched && bounds.contains(x, y)) {drawHand = false; hand.clearAnimations();
						target.set(415, 644); stage++;
					}
				}
				break;
			case 17: // fill stat 2
				if (highlight.dst(target) > 3) highlight.lerp(target, LERP_SPEED);
				// stat 2 rises by 0.0008 per frame and the stage ends only when it equals exactly
				// 1.
				g.stats.modifyStat(2, 0.0008f);
				if (g.stats.stat[2] == 1f) {stage++; target.set(240, 352);}
				break;
			case 18: // last stage, push to end the tutorial
				if (highlight.dst(target) > 3) highlight.lerp(target, LERP_SPEED);
				else {
					drawHand = true; hand.setAnimation("push", true);
					if (justTouched && bounds.contains(x, y)) {
						tutorialDone();
					}
				}
				break;
		}
	}
	void tutorialDone() {
		active = false;
		// The circle texture is released here, so draw must not run after the tutorial ends.
		circleT.dispose();
		g.stats.addExperience(300);
		prefs.putBoolean("tutorialCompleted", true);
		g.setName(true);
	}

	/**
	 * The four dark rectangles tile the 480x800 screen around a 200-pixel square centred on the
	 * highlight, and the circle image fills that square.
	 */
	void draw() {
		b.begin();
		if (drawHand) hand.render(delta);
		int rad = 100;
		int tutX = (int) highlight.x;
		int tutY = (int) highlight.y;
		b.setColor(1, 1, 1, 0.4f);
		b.draw(a.blackR, 0, 0, 480, tutY - rad);
		b.draw(a.blackR, 0, tutY + rad, 480, 800 - (tutY + rad));
		b.draw(a.blackR, 0, tutY - rad, tutX - rad, 2 * rad);
		b.draw(a.blackR, tutX + rad, tutY - rad, 480 - (tutX + rad), 2 * rad);
		b.draw(circleR, tutX - rad, tutY - rad, 2 * rad, 2 * rad);
		b.setColor(Color.WHITE);
		b.end();
	}
	public void load() {
		active = true;
		circleT = new Texture(Gdx.files.internal("tutorial/tutorialCircle.png"));
		circleR = new TextureRegion(circleT, 0, 0, 200, 200);
	}
	/**
	 * Stages 0 to 9 show one stat, stages 10 to 13 show two, and stage 14 onward shows three.
	 */
	public int getStatsToDraw() {
		if (stage < 10) return 1;
		if (stage < 14) return 2;
		return 3;
	}
	/**
	 * Calls made while the tutorial is inactive are ignored. Trashing food jumps to stage 8. Any
	 * other drop goes to stage 6, which returns the highlight to centre and then repeats the drag
	 * hint.
	 */
	public void stoppedDraggingFood(boolean trash) {
		if (!active) return;
		if (trash) {
			target.set(185, 644);
			stage = 8;
		}
		else {
			target.set(240, 223);
			stage = 6;
		}
	}
}
