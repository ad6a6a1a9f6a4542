/*
 * Runs the bedroom scene: tapping the lamp puts Moy to sleep, and any tap while asleep wakes it.
 * While asleep, a dark overlay fades in up to 0.6, stat 2 rises each frame and dream animations
 * play at random gaps. The bed sheet height eases toward a target that `landed` and `leaving` set.
 * `draw` paints the background, lamp and bed, and `drawInFront` paints the sheet, gift, overlay
 * and dream.
 */
package com.fenlavex.moy5;

import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.fenlavex.utils.BaseClass;
import com.fenlavex.utils.SpineObject;
import com.fenlavex.utils.Tweenable;

public class Bedroom extends BaseClass {
	public Bedroom(Game game){
		super(game);
		dream = new SpineObject(game, a.dreamD);
	}
	public void update(float delta){
		this.delta = delta;
		justTouched = m.justTouched;
		isTouched = m.isTouched;
		x = m.x;
		y = m.y;
		updateSheet();
		updateSleep();
	}
	/**
	 * While asleep, any tap wakes; the gift responds only when awake, off the lamp and with the
	 * menu closed.
	 */
	void tap(){
		if(!sleeping && lampBounds.contains(x, y)){
			setSleeping(true);
		} else if(sleeping){
			setSleeping(false);
		} else if(g.mainRoom.gift.bounds.contains(x, y) && ! g.menu.open()){
			g.mainRoom.gift.onTap(2);
		}
	}
	void updateSleep(){
		if(sleeping){
			// The overlay changes at 3 per second and may overshoot 0.6; `drawInFront` clamps it.
			if(sleepAlpha < 0.6f) sleepAlpha += delta * 3;
		}
		if(!sleeping){
			if(sleepAlpha > 0) sleepAlpha -= delta * 3;
		}
		if(sleeping){
			// Added once per frame, not scaled by `delta`, so the gain per second follows the
			// frame rate.
			g.stats.modifyStat(2, 0.0006f);
			// The countdown pauses while a dream is playing.
			if(!dream.active()) dreamT -= delta;
			if(dreamT <= 0){
				onStartDreaming();
			}
		}
	}
	void onStartDreaming(){
		// `random(3)` is inclusive, so this picks one of dream0 to dream3; the next gap is 5 to 10
		// s.
		dream.setAnimation("dream"+MathUtils.random(3), false);
		dreamT = MathUtils.random(5f, 10f);
	}
	public void setSleeping(boolean sleeping){
		this.sleeping = sleeping;
		// The switch sound plays even if the state is unchanged.
		g.playSound(a.lightSwitchS, 0.7f);
		if(sleeping){
			g.menu.forceCloseMenu();
			dreamT = MathUtils.random(2f, 5f);
			g.moy.spine.setAnimation("sleep_idle", true);
			// The first dream comes after 2 to 5 s, and the lamp tween starts only when it is at
			// rest.
			if(lampTween.getX() == 0) g.startItemTween(lampTween, TweenEquations.easeOutQuint, 0.3f, 0.5f);
		} else {
			dream.clearAnimations();
			if(lampTween.getX() == 0) g.startItemTween(lampTween, TweenEquations.easeOutQuint, 0.2f, -1);
			g.moy.setIdle();
		}
	}
	private void updateSheet(){
		// Moves one unit per second toward the target, so going from 0.6 to 1 takes 0.4 s, then
		// snaps to it.
		if(sheetHeight < sheetTarHeight){
			sheetHeight += delta;
			if(sheetHeight >= sheetTarHeight) sheetHeight = sheetTarHeight;
		} else if(sheetHeight > sheetTarHeight){
			sheetHeight -= delta;
			if(sheetHeight <= sheetTarHeight) sheetHeight = sheetTarHeight;
		}
	}
	public void draw(float offsetX, TextureRegion[] interior){
		b.disableBlending();
		b.draw(interior[1], offsetX, 0);
		b.draw(interior[0], offsetX, 380);
		b.enableBlending();
		// Lamp texture depends on `sleeping`; the tween shrinks it by up to 10% around its bottom
		// centre.
		TextureRegion lamp = sleeping ? interior[MainRoom.LAMP] : interior[MainRoom.LAMP_ON];
		b.draw(lamp, 70+offsetX-a.w(lamp)/2, 330, a.w(lamp)/2, 0, a.w(lamp), a.h(lamp), 1-lampTween.getX()*0.1f, 1-lampTween.getX()*0.1f, 0);
		m.drawTexture(a.bedR, offsetX+280, 350);
	}
	public void landed(){
		sheetTarHeight = 1;
	}
	public void leaving(){
		sheetTarHeight = 0.6f;
	}
	public void drawInFront(float offsetX, TextureRegion[] interior){
		TextureRegion sheet = interior[MainRoom.SHEET];
		// The sheet keeps full width and its height is scaled by `sheetHeight`.
		b.draw(sheet, 280+offsetX-a.w(sheet)/2, 264, a.w(sheet), a.h(sheet)*sheetHeight);
		g.mainRoom.gift.draw(2, offsetX);
		if(sleepAlpha > 0){
			b.setColor(1, 1, 1, MathUtils.clamp(sleepAlpha, 0, 0.6f));
			b.draw(a.blackR, 0, 0, 480, 800);
			b.setColor(1, 1, 1, 1);
		}
		if(dream.active()){
			dream.setPosition(220, 550);
			dream.render(delta);
		}
	}
	public void onLeaveRoom(){
		// Leaving the room wakes Moy, which also clears any dream.
		if(sleeping) setSleeping(false);
	}
	public void fixSleeping(){
		// Reapplies the looping sleep animation while asleep.
		if(sleeping) g.moy.spine.setAnimation("sleep_idle", true);
	}

	float dreamT, sleepAlpha;
	boolean sleeping;
	Tweenable lampTween = new Tweenable();
	float sheetHeight = 0.6f, sheetTarHeight = 0.6f;
	Rectangle lampBounds = new Rectangle(0, 336, 127, 224);
	SpineObject dream;
}
