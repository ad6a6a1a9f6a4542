/*
 * Runs the bathroom scene: each frame `update` copies touch input into fields, ages poop items,
 * advances the washer cycle and handles dragging the sponge and the shower, while `draw` and
 * `drawInFront` paint the layers behind and in front. Sponge strokes over `Moy.BOUNDS` raise stat
 * 1 and leave static bubbles. Shower drops that overlap those bubbles lower their target alpha
 * until they fade out, and each bubble that vanishes adds a little more to stat 1. Tapping the
 * washer fades the clothes out, runs a bouncing tween and then fades them back. `updateAlways`
 * spawns up to three poop items, and `saveData` / `loadData` persist them.
 */
package com.fenlavex.moy5;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.fenlavex.utils.BaseClass;
import com.fenlavex.utils.DragableObject;
import com.fenlavex.utils.Poop;
import com.fenlavex.utils.Tweenable;

public class Bathroom extends BaseClass {
	/**
	 * Threshold for `poopT` in `updateAlways`; the spawn count is floor(poopT / 7200), so a
	 * `poopT` of 15000 gives 2.
	 */
	static final float POOP_CD = 7200;
	float spawnShowerDropT, bubbleT, bucketBubbleT;
	float poopT;
	float clothesAlpha = 1;
	boolean cleanTweenActive;
	final static String savePrep = "bathroom_";
	/**
	 * Smoke origin per washer variant, looked up in `draw` with the selected washer index; nine
	 * entries, so that index must stay within 0 to 8.
	 */
	final static float[] SMOKE_X = {388, 388, 386, 386, 390, 387, 390, 393, 385};
	final static float[] SMOKE_Y = {312, 312, 420, 309, 327, 327, 319, 328, 318};

	/**
	 * Field initialisers run before this body, so `spongeBounds` and `showerBounds` already hold
	 * the circles used as drag origins.
	 */
	public Bathroom(Game game){
		super(game);
		sponge = new DragableObject(game, spongeBounds.x, spongeBounds.y);
		shower = new DragableObject(game, showerBounds.x, showerBounds.y);
		washerSmoke.load(Gdx.files.internal("particles/washer"), Gdx.files.internal("particles"));
	}
	/**
	 * Stores the count first and then one key per index, so `loadData` can rebuild the list in the
	 * same order.
	 */
	public void saveData(){
		prefs.putFloat(savePrep+"poopT", poopT);
		prefs.putInteger(savePrep+"poopSize", poop.size);
		for (int i = 0; i < poop.size; i++) {
			prefs.putInteger(savePrep+"poopIndex"+i, poop.get(i).index);
		}
	}
	/**
	 * Appends without clearing, so it expects `poop` to be empty; with no saved count the loop
	 * runs zero times.
	 */
	public void loadData(){
		poopT = prefs.getFloat(savePrep+"poopT");
		for (int i = 0; i < prefs.getInteger(savePrep+"poopSize"); i++) {
			poop.add(new Poop(g, prefs.getInteger(savePrep+"poopIndex"+i)));
		}
	}
	/**
	 * Helpers read `delta`, the touch flags and x/y from fields, so these must be copied before
	 * any of them runs.
	 */
	public void update(float delta){
		this.delta = delta;
		justTouched = m.justTouched;
		isTouched = m.isTouched;
		x = m.x;
		y = m.y;

		updatePoop();
		updateWasher();

		updateCleaning();
	}
	/**
	 * Only one branch fires per tap; the washer needs the shop tween at rest, fully visible
	 * clothes and a closed menu, and the toilet ignores taps inside `Moy.BOUNDS` or while its
	 * tween is running.
	 */
	void tap(){
		if(washerBounds.contains(x, y) && g.mainRoomShop.tween.getX() == 0 && clothesAlpha == 1 && !g.menu.open()) {
			washerInitiated = true;
		} else if(g.mainRoom.gift.bounds.contains(x, y)) {
			g.mainRoom.gift.onTap(1);
		} else if(toiletRect.contains(x, y) && !Moy.BOUNDS.contains(x, y) && toiletTween.getX() == 0) {
			g.startItemTween(toiletTween, TweenEquations.easeOutBack, 1.5f);
			g.playSound(a.toiletS);
		}
	}
	/**
	 * Once initiated, the clothes fade at one unit per second, so the fade takes about 1 s, and it
	 * ends early if neither shirt nor hat is shown. When the washer is idle, they fade back in at
	 * the same rate. Stat 1 rises 0.07 per second only while the washer runs and clothing is
	 * visible.
	 */
	public void updateWasher() {
		if(washerInitiated && clothesAlpha > 0 && !washerActive){
			clothesAlpha -= delta;
			if(clothesAlpha <= 0 || (!g.moy.shirtVisible && !g.moy.hatVisible)){
				washerInitiated = false;
				clothesAlpha = 0;
				startWasher();
			}
			g.moy.setClothesAlpha(clothesAlpha);
		} else if(!washerActive && clothesAlpha < 1){
			clothesAlpha += delta;
			if(clothesAlpha >= 1){
				clothesAlpha = 1;
			}
			g.moy.setClothesAlpha(clothesAlpha);
		}
		if(washerActive){
			if(g.moy.shirtVisible || g.moy.hatVisible){
				g.stats.modifyStat(1, delta * 0.07f);
			}
		}
	}
	public void startWasher() {
		// Guard keeps a second tween and sound from starting while a cycle runs.
		if(washerActive) return;
		g.playSound(a.washingMachineS);
		washerActive = true;
		// `repeatYoyo(13, 0)` plays the 0.45 s tween 14 times, about 6.3 s, and then the callback
		// ends the cycle, which lets `updateWasher` fade the clothes back.
		Tween.to(washerTween, 0, 0.45f).target(1).repeatYoyo(13, 0).ease(TweenEquations.easeInOutBounce).setCallback(new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source) {
				a.washingMachineS.stop();
				g.playSound(a.washerCompleteS);
				washerActive = false;
				washerSmoke.reset();
				washerSmoke.start();
			}
		}).start(m.tweenManager);
	}
	private void updatePoop(){
		// Walks backwards so that `removeIndex` does not shift items that have not been visited
		// yet.
		for (int i = poop.size-1; i >= 0; i--) {
			Poop p = poop.get(i);
			p.update();
			if(p.scale <= 0) poop.removeIndex(i);
		}
	}
	public void draw(float offsetX, TextureRegion[] interior){
		// The top background region is drawn with blending off, then blending is restored for
		// everything after it.
		b.disableBlending();
		b.draw(interior[0], offsetX, 400);
		b.enableBlending();
		b.draw(interior[1], offsetX, 0);

		for(Poop p : poop){
			if(!p.inFront) p.draw(offsetX);
		}

		TextureRegion toilet = interior[MainRoom.TOILET];
		// The origin at the bottom centre squashes the toilet downward by up to 20% as the tween
		// goes from 0 to 1.
		b.draw(toilet, 180+offsetX-a.w(toilet)/2, 330, a.w(toilet)/2, 0, a.w(toilet), a.h(toilet), 1, 1-toiletTween.getX()*0.2f, 0);


		TextureRegion washer = interior[MainRoom.WASHER], washerOn = interior[MainRoom.WASHER_ON];
		// The washer tween lifts the washer up to 80 px, scales x from 0.95 to 1.05 and y from
		// 0.95 to 0.85, and tilts it by sin(t·360°)·20; at t = 0.25 that is a 20 px lift and a 20°
		// tilt.
		b.draw(washerActive ? washerOn : washer, 390+offsetX-a.w(washer)/2, 245+washerTween.getX()*80, a.w(washer)/2, 0, a.w(washer), a.h(washer), 0.95f+washerTween.getX()*0.1f, 0.95f+washerTween.getX()*-0.1f, MathUtils.sinDeg(washerTween.getX()*360)*20);

		// The smoke advances only inside this call, since `delta` is passed to `draw` here.
		if(!washerSmoke.isComplete()){
			washerSmoke.setPosition(SMOKE_X[g.mainRoom.interior[1][MainRoom.WASHER]]+offsetX, SMOKE_Y[g.mainRoom.interior[1][MainRoom.WASHER]]);
			washerSmoke.draw(b, delta);
		}
	}
	void renderBubbles(float offsetX){
		// Updates and draws in one backward pass, dropping bubbles whose alpha has reached zero.
		for(int i = bubbles.size-1; i >= 0 ;i--){
			Bubble bubble = bubbles.get(i);
			bubble.update();
			bubble.draw(offsetX);
			if(bubble.alpha <= 0){
				bubbles.removeIndex(i);
			}
		}
	}
	void renderStaticBubbles(float offsetX){
		for(int i = staticBubbles.size-1; i >= 0 ;i--){
			StaticBubble bubble = staticBubbles.get(i);
			bubble.update();
			bubble.draw(offsetX);
			if(bubble.alpha <= 0){
				staticBubbles.removeIndex(i);
				// Each static bubble that fully fades adds 10/3000, about 0.0033, to stat 1.
				g.stats.modifyStat(1, 10/3000f);
			}
		}
	}
	void renderShowerDrops(float offsetX){
		for(int i = showerDrops.size-1; i >= 0 ;i--){
			ShowerDrop d = showerDrops.get(i);
			d.update();
			d.draw(offsetX);
			for(StaticBubble bubble : staticBubbles){
				// Every frame of overlap costs both objects 0.3: a bubble with a target of 1 needs
				// four hits to reach at most zero, and a drop at 0.8 alpha is gone after three.
				if(Intersector.overlaps(bubble.bounds, d.bounds)){
					bubble.tarAlpha -= 0.3f;
					d.alpha -= 0.3f;
				}
			}
			// Drops are removed once below -30 or fully faded, whichever comes first.
			if(d.bounds.y < -30 || d.alpha <= 0){
				showerDrops.removeIndex(i);
			}
		}
	}
	void updateCleaning(){
		// A drag can start only while the sponge rests at its origin and a new touch lands inside
		// its circle.
		if(sponge.atOrigin() && justTouched && spongeBounds.contains(x, y)){
			sponge.startDraging();
			g.moy.setIdle();
		}
		sponge.update(delta, x, y, isTouched);
		if(sponge.draging()){
			if(Moy.BOUNDS.contains(x, y)){
				bubbleT -= delta;
				// `bubbleT` is reset only when a rising bubble is added, so at the cap of 40 the
				// four static-bubble attempts repeat every frame.
				if(bubbleT < 0){
					if(bubbles.size < MAX_BUBBLES){
						bubbleT = MathUtils.random(0.05f, 0.1f);
						bubbles.add(new Bubble(x, y, 30, 0));
					}
					for (int i = 0; i < 4; i++) {
						// Offsets run from -28 to 18 on each axis; a spot is kept only if it is
						// free and inside `Moy.BOUNDS`.
						float xx = x + MathUtils.random(-28, 18), yy = y + MathUtils.random(-28, 18);
						if(bubbleFreeSpot(xx, yy) && Moy.BOUNDS.contains(xx, yy)) staticBubbles.add(new StaticBubble(xx, yy));
					}
				}
				g.stats.modifyStat(1, delta * 0.15f);
			}
			// A sound id of -1 means no loop is playing, so the loop starts once and is stopped
			// once when dragging ends.
			if(g.soundOn && spongeSound == -1){
				spongeSound = a.soap_bubblesS.loop();
			}
		} else if(spongeSound != -1){
			a.soap_bubblesS.stop();
			spongeSound = -1;
		}
		// Bucket bubbles rise every 0.15 to 0.35 s whether or not anything is dragged.
		bucketBubbleT -= delta;
		if(bucketBubbleT < 0){
			bucketBubbleT = MathUtils.random(0.15f, 0.35f);
			bubbles.add(new Bubble(56, 257, 30, 5));
		}

		if(shower.atOrigin() && justTouched && showerBounds.contains(x, y)){
			shower.startDraging();
		}
		// Clamps the drag y to at least 478 so the shower stays in the upper part of the screen.
		shower.update(delta, x, Math.max(478, y), isTouched);
		if(shower.draging()){
			spawnShowerDropT -= delta;
			if(g.soundOn && showerSound == -1) showerSound = a.showerS.loop();
			if(spawnShowerDropT < 0){
				spawnShowerDropT = MathUtils.random(0.05f, 0.1f);
				// Each burst adds 3 to 6 drops within ±40 px in x and 10 to 30 px below the
				// shower.
				int amount = MathUtils.random(3, 6);
				for (int i = 0; i < amount; i++) {
					showerDrops.add(new ShowerDrop(shower.getX() + MathUtils.random(-40, 40), shower.getY() + MathUtils.random(-10, 10) - 20));
				}
			}
		} else {
			// Runs every frame the shower is not dragged, so `stop` is called repeatedly.
			a.showerS.stop();
			showerSound = -1;
		}
	}
	class Bubble {
		/**
		 * A bubble rises 70·size px per second, sways by ±10·size px and loses 0.7 alpha per
		 * second, giving about 1.4 s of life.
		 */
		float posX, posY, alpha = 1, size = MathUtils.random(0.5f, 1f), deg = MathUtils.random(360);
		Bubble(float x, float y, float xr, float yr){
			posX = x + MathUtils.random(-xr, xr);
			posY = y + MathUtils.random(-yr, yr);
		}
		void update(){
			deg += delta * 80*size;
			posY += delta * 70*size;
			alpha -= delta * 0.7f;
		}
		void draw(float offsetX){
			b.setColor(1, 1, 1, Math.max(this.alpha, 0));
			m.drawTexture(a.bubbleR, posX+MathUtils.sinDeg(deg)*10*size+offsetX, posY, false, false, size, 0);
			b.setColor(Color.WHITE);
		}
	}
	class ShowerDrop {
		Circle bounds;
		float alpha, speedMult;
		ShowerDrop(float x, float y){
			bounds = new Circle();
			bounds.set(x, y, 5);
			alpha = MathUtils.random(0.3f, 0.8f);
			speedMult = MathUtils.random(0.7f, 1.3f);
		}
		void update(){
			// Falls 400 px per second scaled by 0.7 to 1.3.
			bounds.y -= delta * 400 * speedMult;
		}
		void draw(float offsetX){
			b.setColor(1, 1, 1, Math.max(0, this.alpha));
			m.drawTexture(a.waterDropR, bounds.x+offsetX, bounds.y);
			b.setColor(Color.WHITE);
		}
	}
	class StaticBubble {
		Circle bounds;
		float alpha = 1, tarAlpha = 1, size, rotation;
		StaticBubble(float x, float y){
			bounds = new Circle();
			size = MathUtils.random(0.5f, 1f);
			// The hit radius is size·14.5 − 5, so size 0.5 gives 2.25 and size 1 gives 9.5.
			bounds.set(x, y, size/2f*29-5);
			rotation = MathUtils.random(-20, 20);
		}
		void update(){
			// Alpha only moves down toward `tarAlpha`, at 5 per second, and can step slightly
			// below it.
			if(alpha > tarAlpha) alpha -= delta * 5;
		}
		void draw(float offsetX){
			b.setColor(1, 1, 1, Math.max(0, this.alpha));
			m.drawTexture(a.bubbleR, bounds.x+offsetX, bounds.y, size, rotation);
			b.setColor(Color.WHITE);
		}
	}


	public void drawInFront(float offsetX){
		// Paint order puts bubbles over the bucket, the tools over the bubbles and drops on top.
		b.draw(a.bucketR, 10+offsetX, 170);
		renderStaticBubbles(offsetX);
		renderBubbles(offsetX);
		sponge.draw(a.spongeR, offsetX, 0, 1, 0);
		shower.draw(a.showerR, offsetX, 240, 1, 0);
		g.mainRoom.gift.draw(1, offsetX);
		for(Poop p : poop){
			if(p.inFront) p.draw(offsetX);
		}
		renderShowerDrops(offsetX);
	}
	/**
	 * A spot is free when it lies outside every existing static bubble's circle.
	 */
	private boolean bubbleFreeSpot(float x, float y){
		for(StaticBubble bubble : staticBubbles){
			if(bubble.bounds.contains(x, y)) return false;
		}
		return true;
	}
	private void drawDebug(){
		// Ends `b` before `ShapeRenderer` draws and begins it again afterwards, so it must be
		// called while `b` is begun.
		b.end();
		Gdx.gl.glEnable(GL20.GL_BLEND);
		debug.getProjectionMatrix().setToOrtho2D(0, 0, 480, 800);
		debug.updateMatrices();
		debug.setColor(Color.RED.r, Color.RED.g, Color.RED.b, 0.6f);
		debug.begin(ShapeRenderer.ShapeType.Line);
		debug.polygon(Moy.BOUNDS.getTransformedVertices());
		debug.end();
		Gdx.gl.glDisable(GL20.GL_BLEND);
		b.begin();
	}
	public void updateAlways(float delta){
		if(poopT >= POOP_CD){
			int cap = 3;
			int amount = MathUtils.floor(poopT/POOP_CD);
			amount = Math.min(amount, 3);
			// retry with a new random index when that one is already taken
			spawn:
			while(amount > 0 && poop.size < cap){
				int index = MathUtils.random(2);
				for(Poop p : poop){
					if(p.index == index) continue spawn;
				}
				poop.add(new Poop(g, index));
				amount--;
			}
			// Resets the timer even when the cap blocked some spawns.
			poopT = 0;
		}
	}
	/**
	 * Reports true for the whole cycle, including the fade-out before and the fade-in after the
	 * tween.
	 */
	public boolean washerActive(){
		return washerInitiated || clothesAlpha < 1 || washerActive;
	}
	public void onLeaveRoom(){
		// Bubbles cleared here grant no stat.
		staticBubbles.clear();
	}

	protected final static int MAX_BUBBLES = 40;
	Array<Bubble> bubbles = new Array<Bubble>();
	Array<StaticBubble> staticBubbles = new Array<StaticBubble>();

	boolean washerActive, washerInitiated;
	/**
	 * -1 marks no looping sound.
	 */
	long spongeSound = -1, showerSound = -1;

	/**
	 * These circles are the grab areas, and their centres are the drag origins.
	 */
	Circle spongeBounds = new Circle(96, 171, 45), showerBounds = new Circle(346, 632, 50);
	DragableObject sponge, shower;
	Array<ShowerDrop> showerDrops = new Array<ShowerDrop>();
	Tweenable washerTween = new Tweenable(), toiletTween = new Tweenable();
	ParticleEffect washerSmoke = new ParticleEffect();

	ShapeRenderer debug = new ShapeRenderer();
	Rectangle washerBounds = new Rectangle(329, 254, 147, 202), toiletRect = new Rectangle(108, 342, 134, 244);
	Array<Poop> poop = new Array<Poop>();
}
