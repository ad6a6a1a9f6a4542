/*
 * Runs a guided first-play sequence: the player taps an egg to hatch the creature, names it,
 * scrubs it with a sponge and rinses it with a shower, feeds it, and turns off the lamp so it
 * sleeps. Each frame `update` copies touch input from `main` into fields, then either steps the
 * numbered stages in `updateStages` or, after the sleep transition finishes, plays the evolution
 * animation and leaves. `draw` mirrors the same split. Stages advance through shared flags
 * (`hatched`, `nameSet`, `lampOn`) and through tween callbacks. `onSetName` and `onEvolutionEvent`
 * must be called from outside for the sequence to progress.
 */
package com.fenlavex.rooms;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.fenlavex.handlers.AppHandler;
import com.fenlavex.interfaces.DragableListener;
import com.fenlavex.interfaces.SpineListener;
import com.fenlavex.interfaces.TransitionListener;
import com.fenlavex.moy5.Game;
import com.fenlavex.moy5.Main;
import com.fenlavex.moy5.Moy;
import com.fenlavex.utils.DragableObject;
import com.fenlavex.utils.SpineObject;
import com.fenlavex.utils.Transition;
import com.fenlavex.utils.Tweenable;

public class Introduction extends AppHandler {
	
	/**
	 * Drives banner placement and screen orientation in `load`, and `landscape` is set to its
	 * negation.
	 */
	static final boolean PORTRAIT = true;
	static final float LERP_SPEED = 0.05f;
	/**
	 * Added to `stage` in the stage switch, so a non-zero value starts the sequence at a later
	 * stage.
	 */
	static final int TEST_STAGE = 0;
	
	float bucketBubbleT, spawnShowerDropT, dreamT, sleepAlpha;
	boolean hatched, nameSet, shownNamePrompt, startedEvolution, moyEvolved;
	int stage, handPhase, foodType;
	/**
	 * Their x values run from 0 to 1 to slide the cleaning tools and the food plate in and out.
	 * The stage code checks for exactly 0 or 1 to tell "hidden" and "fully shown" apart from
	 * "mid-slide".
	 */
	Tweenable cleanTween = new Tweenable(), foodTween = new Tweenable();
	Circle showerBounds = new Circle(240, 600, 50),
			lampBounds = new Circle(68, 384, 80),
			eggBounds = new Circle(240, 304, 120);
	Rectangle pokeBounds = new Rectangle(175, 202, 117, 147);
	DragableObject shower;
	Transition transition;
	SpineObject hand, dream, egg, toy;
	boolean drawHand;
	float x, y, delta;
	boolean isTouched, justTouched;
	/**
	 * `moySize` starts at half scale and grows back to 1 only after the evolution event.
	 */
	float evolutionDuration, moySize = 0.5f;
	
	public Introduction(Game game) {
		super(game);
		g.stats.bottomStats();
		
		// Field initializers such as `spongeBounds` run before this constructor body, so both
		// start positions are already set here.
		sponge = new DragableObject(g, spongeBounds.x, spongeBounds.y);
		shower = new DragableObject(g, showerBounds.x, showerBounds.y);
		
		transition = new Transition(g);
		// Fires when the fade started in the sleep stage completes, switching the room into its
		// evolution mode.
		transition.setListener(new TransitionListener() {
			@Override
			public void transitionDone(int state) {
				setMoyIdle();
				assets.loadIntroduction(false);
				loadEvolutionStage();
			}
		});
		hand = new SpineObject(g, assets.tutorialD);
		dream = new SpineObject(g, assets.dreamD);
		
		landscape = !PORTRAIT;
		
		egg = new SpineObject(g, assets.eggD);
		// The egg first plays "enter" and then loops "idle". Stage 0 accepts a tap only while
		// "idle" is active.
		egg.setAnimation("enter", false);
		egg.addAnimation("idle", true);
		egg.setPosition(240, 220);
		egg.setListener(new SpineListener() {
			@Override
			public void onEvent(String name) {
				// "spawn" sets `hatched`, which makes the creature visible and later allows the
				// name prompt.
				if (name.equals("spawn")) {
					System.out.println("hatched");
					hatched = true;
					playSound(assets.introHatchS, 1);
					playSound(assets.introPickNameS, 1);
				} else if (name.equals("question")) {
					playSound(assets.introQuestionS, 1);
				} else if (name.equals("slide")) {
					playSound(assets.introSlideS, 1);
				}
				// Events named "scratch0", "scratch1", … play the sound at the same index of
				// `introScratchS`.
				for (int i = 0; i < assets.introScratchS.length; i ++) {
					if (name.equals("scratch"+i)) {
						playSound(assets.introScratchS[i], 1);
					}
				}
			}
		});
		dragableFood = new DragableObject(g, 240, 75);
		dragableFood.setListener(foodListener);
		
		toy = new SpineObject(g, assets.toyD, "idle");
		toy.setPosition(340, 320);
	}
	
	void playSound(Sound sound, float volume) {
		g.playSound(sound, volume);
	}
	
	TextureAtlas atlas;
	TextureRegion backgroundR, frontR;
	boolean evolutionStage;
	/**
	 * Music volume is set to 0 here and restored in `dispose`, which also disposes this atlas.
	 */
	private void loadEvolutionStage() {
		main.MUSIC_VOLUME = 0;
		atlas = new TextureAtlas("levelUp/items.atlas");
		backgroundR = atlas.findRegion("background");
		frontR = atlas.findRegion("front");
		evolutionStage = true;
	}
	private void setMoyIdle() {
		g.moy.setIdle();
	}
	private void setName() {
		g.setName(true);
	}
	
	@Override
	public void update(float delta) {
		// The input is cached in fields so the nested classes and listeners read the same values
		// as the stage code within a frame.
		this.delta = delta;
		x = main.x;
		y = main.y;
		justTouched = main.justTouched;
		isTouched = main.isTouched;
		transition.update(delta);
		
		if (evolutionStage) {
			updateEvolutionStage();
		} else {
			updateNormalStages();
		}
	}
	/**
	 * Starts the evolution animation once, on the first frame after the transition is no longer
	 * active. The room leaves when the animation's duration has counted down to zero.
	 */
	private void updateEvolutionStage() {
		if (!transition.active() && !startedEvolution) {
			startedEvolution = true;
			g.playSound(assets.evolutionStartS);
			g.moy.spine.setAnimation("tutorial_evolution", false);
			evolutionDuration = g.moy.spine.getAnimationDuration("tutorial_evolution");
		}
		if (moyEvolved) {
			if (moySize < 1) {
				// The creature grows at 0.5 per second, so going from 0.5 to full size takes 1
				// second.
				moySize += delta * 0.5f;
				if (moySize > 1) moySize = 1;
				g.moy.setSize(moySize);
			}
		}
		if (evolutionDuration > 0) {
			evolutionDuration -= delta;
			if (evolutionDuration <= 0) {
				leave();
			}
		}
	}
	public void onEvolutionEvent() {
		Moy moy = g.moy;
		moy.hatVisible = moy.shirtVisible = false;
		g.moy.resetClothes();
		moyEvolved = true;
	}
	
	private void updateNormalStages() {
		if (isTouched) {
			g.moy.lookAt(x, y);
		} else {
			g.moy.moveEyesRandomly(delta);
		}
		
		toy.update(delta);
		
		// Poking works only before the lights go out and after hatching.
		if (lampOn && justTouched) {
			if (hatched) {
				if (pokeBounds.contains(x, y)) {
					g.moy.poke();
				}
			}
		}
		
		updateStages();
	}

	
	private void updateStages() {
		// Stage 0 is the egg and naming, 1 is cleaning, 2 is feeding and 3 is sleeping. Stage 4
		// does nothing while the evolution mode takes over.
		switch (stage+(TEST_STAGE)) {
		case 0:
			if (justTouched && egg.isAnimationActive("idle")) {
				if (eggBounds.contains(x, y)) {
					egg.setAnimation("break", false);
					g.playSound(assets.introTapEggS);
				}
			}
			// The name prompt opens once, after the egg animation has fully ended. The stage
			// advances only when `onSetName` sets `nameSet`.
			if (hatched && !egg.active()) {
				if (!shownNamePrompt) {
					setName();
					shownNamePrompt = true;
				}
			}
			if (nameSet) {
				stage ++;
			}
			break;
		case 1:
			// This tween starts only while x is exactly 0. Once it is running, x lies between 0
			// and 1, so it is not restarted on later frames.
			if (cleanTween.getX() == 0 && nameSet) {
				g.playSound(assets.swoshS);
				Tween.to(cleanTween, 0, 1).ease(TweenEquations.easeOutBack).target(1).start(main.tweenManager);
			}
			if (cleanTween.getX() == 1) {
				updateCleaning();
				
				hygiene = g.stats.stat[1];
				// The hand first shows a drag from the sponge to the body, then a downward drag
				// from the shower.
				if (needSponge) {
					if (sponge.draging()) {
						hideHand();
					} else {
						moveHand(94, 131, 239, 265);
					}
				} else {
					if (shower.draging()) {
						hideHand();
					} else {
						// The slide-out is started when x is exactly 1. On the next frame x is
						// below 1, so it starts only once, and its callback advances the stage.
						if (hygiene < 1 || staticBubbles.size > 0) {
							moveHand(240, 595, 240, 478);
							} else {
							Tween.to(cleanTween, 0, 1).ease(TweenEquations.easeInBack).target(0).setCallback(new TweenCallback() {
								@Override
								public void onEvent(int type, BaseTween<?> source) {
									stage ++;
									g.moy.setIdle();
								}
							}).start(main.tweenManager);
						}
					}
				}
			}
			break;
		case 2:
			if (foodTween.getX() == 0) {
				g.playSound(assets.swoshS);
				Tween.to(foodTween, 0, 1).target(1).ease(TweenEquations.easeOutBack).start(main.tweenManager);
			}
			if (foodTween.getX() == 1) {	
				updateFood();
				// The hand is hidden while the player drags, while the creature chews, while the
				// food is away from the plate, or when no food is left.
				if (dragableFood.draging() || foodType == -1  || chewDuration > 0 || !dragableFood.atOrigin()) {
					hideHand();
				} else {
					moveHand(240, 96, 240, 250);
				}
				// The stage finishes only when both portions are eaten, chewing is over and stat 0
				// is at 1.
				if (foodType == -1 && chewDuration <= 0 && g.stats.stat[0] == 1) {
					Tween.to(foodTween, 0, 1).target(0).ease(TweenEquations.easeInBack).setCallback(new TweenCallback() {
						@Override
						public void onEvent(int type, BaseTween<?> source) {
							stage ++;
						}
					}).start(main.tweenManager);
				}
			}
			break;
		case 3:
			if (lampOn) {
				drawHandPush(65, 382);
				if (justTouched) {
					if (lampBounds.contains(x, y)) {
						lampOn = false;
						g.playSound(assets.lightSwitchS);
						g.moy.spine.setAnimation("sleep_idle", true);
						// This delays the first dream by half a second.
						dreamT = 0.5f;
					}
				}
			}
			if (!lampOn) {
				hideHand();
				// Stat 2 rises by delta/7, so filling it from 0 takes 7 seconds.
				g.stats.modifyStat(2, delta*1/7f);
				// The dream countdown runs only between dreams. Each new dream sets a fresh pause
				// of 1 to 3 seconds.
				if (!dream.active()) dreamT -= delta;
				if (dreamT <= 0) {
					onStartDreaming();
				}
				// The darkening overlay grows by one alpha per second and is capped at 0.6.
				sleepAlpha = Math.min(0.6f, sleepAlpha+=delta);
				// The `active()` check keeps the transition from restarting each frame while it
				// runs.
				if (g.stats.stat[2] == 1 && !transition.active()) {
					transition.start(0);
				}
			}
			break;
		case 4:
			break;
		}
	}

	private void drawHandPush(int handX, int handY) {
		drawHand = true;
		handPos.set(handX, handY);
		hand.setAnimation("push", true);
	}
	void onStartDreaming() {
		// `MathUtils.random(3)` is inclusive, so the animation name ends in 0 to 3.
		dream.setAnimation("dream"+MathUtils.random(3), false);
		dreamT = MathUtils.random(1f, 3f);
	}
	private void hideHand() {
		// Resetting the phase makes the next `moveHand` call restart its gesture from the
		// press-down.
		handPhase = 0;
		drawHand = false;
	}
	
	@Override
	public void load() {
		// `load` prepares the creature at half size and dressed, and `onEvolutionEvent` later
		// removes those clothes.
		communicator.showBanners(PORTRAIT);
		g.app = this;
		g.m.setOrientation(PORTRAIT);
		g.moy.setSize(moySize);
		g.moy.hatVisible = g.moy.shirtVisible = true;
		g.moy.equipShirt(32);
		g.moy.equipHat(24);
	}
	@Override
	public void leave() {
		g.appTransition.start(Game.APP_TO_MAIN);
	}
	@Override
	public void draw() {
		spriteBatch.begin();
		{
			if (evolutionStage) {
				drawEvolutionStage();
			} else {
				drawNormalStages();
			}
		}
		spriteBatch.end();
		
		// Drawn after `end()`, so the transition covers the whole scene.
		transition.draw();
	}
	private void drawEvolutionStage() {
		// The full-screen background is drawn without blending because it covers everything behind
		// it.
		spriteBatch.disableBlending();
		spriteBatch.draw(backgroundR, 0, 0);
		spriteBatch.enableBlending();
		g.moy.draw(240, 220, delta);
		spriteBatch.draw(frontR, 0, 640);
	}
	private void drawNormalStages() {
		spriteBatch.disableBlending();
		spriteBatch.draw(assets.introductionR, 0,0);
		spriteBatch.enableBlending();
		
		// The lamp is centered at x 68, the same center as `lampBounds`.
		spriteBatch.draw(!lampOn ? assets.introLampR : assets.introLampOnR, 68-assets.w(assets.introLampR)/2, 312);
		
		toy.draw();
		
		if (hatched) g.moy.draw(240, 220, delta);
		if (egg.active()) egg.render(delta);
		if (hatched && g.name.length() > 0) {
			assets.font.getData().setScale(0.4f);
			assets.font.setColor(Color.WHITE);
			assets.font.draw(spriteBatch, g.name, 0, 375, 480, Align.center, false);
		}
		
		if (cleanTween.getX() > 0) {
			// The tool offset runs from -140 at x 0 (off screen to the left) to 0 at x 1, while
			// the shower enters from the right as 300 − x·300.
			float dx = -140f+cleanTween.getX()*140;
			spriteBatch.draw(assets.bucketR, 10+dx, 130);
			renderBubbles(dx);
			renderStaticBubbles();
			renderShowerDrops();
			sponge.draw(assets.spongeR, dx, 0, 1, 0);
			shower.draw(assets.showerR, 300-cleanTween.getX()*300, 240, 1, 0);
		}
		if (foodTween.getX() > 0) {
			drawFood(-320f+foodTween.getX()*320);
		}	
		// The hand is offset 30 px to the right of the tracked point.
		hand.setPosition(handPos.x+30, handPos.y);
		if (drawHand) {
			hand.render(delta);
		}
		
		// `sleepAlpha` dims everything drawn so far, while the dream bubble stays on top.
		spriteBatch.setColor(1, 1, 1, sleepAlpha);
		spriteBatch.draw(assets.blackR, 0, 0, 480, 800);
		spriteBatch.setColor(Color.WHITE);
		
		if (dream.active()) {
			dream.setPosition(200, 328);
			dream.render(delta);
		}
	}

	
	public void onSetName() {
		nameSet = true;
	}
	
	@Override
	public void dispose() {
		main.musicIntermissionT = 3;
		main.MUSIC_VOLUME = Main.DEFAULT_MUSIC_VOLUME;
		main.introduction = false;
		g.moy.reset();
		atlas.dispose();
		prefs.putBoolean("introductionCompleted", true);
		prefs.flush();
	}
	
//---------------// FOOD //---------------//
	
	DragableObject dragableFood;
	float chewDuration;
	Circle foodCircle = new Circle(240, 86, 45), mouthCircle = new Circle(240, 247, 45);
	/**
	 * Uses the room's current touch position rather than the release parameters. Two portions are
	 * served: `foodType` starts at 0, becomes 6 after the first feed and becomes -1 after the
	 * second.
	 */
	DragableListener foodListener = new DragableListener() {
		@Override
		public void releasedObject(float x, float y) {
			if (mouthCircle.contains(Introduction.this.x, Introduction.this.y)) {
				if (g.stats.stat[0] < 1) {
					if (g.moy.isAnimationActive("food_chew")) return;
					// The chew time is the length of the mood-prefixed animation. During that time
					// `updateFood` raises stat 0 by 0.3 per second.
					chewDuration = g.moy.spine.getAnimationDuration(Moy.moodPrepend[g.moy.mood]+"_food_chew");
					g.moy.setAnimation("food_chew", false);
					g.moy.queueIdle();
					
					g.playSound(assets.eatS, 1);
					
					dragableFood.reset();
					if (foodType == 6)
						foodType = -1;
					else foodType = 6;
				} else {
					// A full stat 0 makes the creature refuse the food instead of eating it.
					g.moy.setAnimation("food_refuse", false);
					g.moy.queueIdle();
				}
			} else {
				if (!g.moy.isAnimationActive("food_chew"))
					g.moy.setIdle();
			}
		}
	};
	void drawFood(float dx) {
		main.drawTexture(assets.plateR, 240+dx, 77);
		if (foodType > -1) {
			TextureRegion r = assets.foodR[0][foodType];
			// The food is drawn at the dragged position, bottom-centered and shifted by the
			// plate's slide offset.
			spriteBatch.draw(r, dx+dragableFood.getX()-assets.w(r)/2, dragableFood.getY(), assets.w(r)/2, 0, assets.w(r), assets.h(r), 1, 1, 0);
		}
	}
	private void updateFood() {
		if (chewDuration > 0) {
			chewDuration -= delta;
			g.stats.modifyStat(0, delta*0.3f);
		}
		dragableFood.update(delta, x, y, isTouched);
		
		if (justTouched) {
			// Food can be picked up only from the plate area and only while a portion remains.
			if (foodCircle.contains(x, y)) {
				if (foodType > -1) {
					dragableFood.startDraging();
					if (!g.moy.isAnimationActive("food_chew")) {
						g.moy.setAnimation("food_open", false);
						g.moy.queueAnimation("food_idle", true);
					}
				}
			}
		}
	}
	
	
	//---------------// CLEANING //---------------//
	protected static final int MAX_BUBBLES = 40;
	/**
	 * `bubbles` are the rising bubbles from the sponge and the bucket. `staticBubbles` stick to
	 * the body until the shower fades them, and `showerDrops` are the falling water.
	 */
	Array<Bubble> bubbles = new Array<Bubble>();
	Array<StaticBubble> staticBubbles = new Array<StaticBubble>();
	Array<ShowerDrop> showerDrops = new Array<ShowerDrop>();
	float bubbleT, hygiene;
	boolean lampOn = true, needSponge = true;
	DragableObject sponge;
	/**
	 * A value of -1 means that sound's loop is not playing.
	 */
	long spongeSound = -1, showerSound = -1;
	
	void renderBubbles(float dx) {
		// Iterating backwards lets `removeIndex` remove an element without skipping the next one.
		for (int i = bubbles.size-1; i >= 0; i --) {
			Bubble bubble = bubbles.get(i);
			bubble.update();
			bubble.draw(dx);
			if (bubble.alpha <= 0) {
				bubbles.removeIndex(i);
			}
		}
	}
	void renderStaticBubbles() {
		for (int i = staticBubbles.size-1; i >= 0; i --) {
			StaticBubble bubble = staticBubbles.get(i);
			bubble.update();
			bubble.draw();
			if (bubble.alpha <= 0) {
				staticBubbles.removeIndex(i);
				
				// Each faded static bubble adds 0.025 hygiene once hygiene is at least 0.5, so 20
				// rinsed bubbles add 0.5.
				if (hygiene >= 0.5f)
					g.stats.modifyStat(1, 0.025f);
			}
		}
	}
	void renderShowerDrops() {
		for (int i = showerDrops.size-1; i >= 0; i --) {
			ShowerDrop drop = showerDrops.get(i);
			drop.update();
			drop.draw();
			for (StaticBubble bubble : staticBubbles) {
				// Each frame of overlap lowers the bubble's target alpha and the drop's alpha by
				// 0.3. The bubble then fades toward its target at 5 alpha per second.
				if (Intersector.overlaps(bubble.bounds, drop.bounds)) {
					bubble.tarAlpha -= 0.3f;
					drop.alpha -= 0.3f;
				}
			}
			if (drop.bounds.y < -30 || drop.alpha <= 0) {
				showerDrops.removeIndex(i);
			}
		}
	}
	Circle spongeBounds = new Circle(96, 131, 45);
	/**
	 * Outline of the creature's body in screen coordinates. Scrubbing and foam placement count
	 * only inside it.
	 */
	Polygon bodyBounds = new Polygon(new float[] {
		185, 225,
		236, 215,
		293, 222,
		278, 262,
		273, 308,
		238, 323,
		206, 305,
		198, 255
	});
	void updateCleaning() {
		if (sponge.atOrigin() && justTouched) {
			if (spongeBounds.contains(x, y)) {
				sponge.startDraging();
				g.moy.setIdle();
			}
		}
		sponge.update(delta, x, y, isTouched);
		if (sponge.draging()) {
			if (bodyBounds.contains(x, y)) {
				bubbleT -= delta;
				if (bubbleT < 0) {
					if (bubbles.size < MAX_BUBBLES) {
						bubbleT = MathUtils.random(0.05f, 0.1f);
						bubbles.add(new Bubble(x, y, 30, 0));
					}
					// Each bubble tick makes four random tries at offsets from -28 to 18. A foam
					// bubble is added only where it lands inside the body and outside any existing
					// foam.
					for (int i = 0; i < 4; i ++) {
						float px = x+MathUtils.random(-28, 18);
						float py = y+MathUtils.random(-28, 18);
						if (bubbleFreeSpot(px, py) && bodyBounds.contains(px, py)) {
							staticBubbles.add(new StaticBubble(px, py));
						}
					}
				}
				// The sponge raises hygiene at 0.2 per second up to 0.5, which takes 2.5 seconds
				// from 0. After that, 20 foam bubbles switch the guidance to the shower.
				if (hygiene < 0.5f) {
					g.stats.modifyStat(1, 0.2f*delta);
				} else {
					if (staticBubbles.size >= 20) {
						needSponge = false;
					}
				}
			}
			if (g.soundOn && spongeSound == -1) spongeSound = assets.soap_bubblesS.loop();
		} else {
			if (spongeSound != -1) {
				assets.soap_bubblesS.stop(spongeSound);
				spongeSound = -1;
			}
		}
		
		bucketBubbleT -= delta;
		if (bucketBubbleT < 0) {
			bucketBubbleT = MathUtils.random(0.15f, 0.35f);
			bubbles.add(new Bubble(56, 227, 30, 5));
		}
		
		if (shower.atOrigin() && justTouched) {
			if (showerBounds.contains(x, y)) {
				shower.startDraging();
			}
		}
		// The y value is clamped to at least 478, so the shower cannot be dragged below that line.
		shower.update(delta, x, Math.max(478, y), isTouched);
		
		if (shower.draging()) {
			spawnShowerDropT -= delta;
			if (spawnShowerDropT < 0) {
				spawnShowerDropT = MathUtils.random(0.05f, 0.1f);
				if (g.soundOn && showerSound == -1) showerSound = assets.showerS.loop();
				int am = MathUtils.random(3, 6);
				for (int i = 0; i < am; i ++) {
					showerDrops.add(new ShowerDrop(shower.getX()+MathUtils.random(-40, 40), shower.getY()+MathUtils.random(-10, 10)-20));
				}
			}
		} else {
			// Every instance of the shower sound is stopped on each frame the shower is not being
			// dragged.
			assets.showerS.stop();
			showerSound = -1;
		}
	}
	private boolean bubbleFreeSpot(float px, float py) {
		for (StaticBubble bubble : staticBubbles) {
			if (bubble.bounds.contains(px, py)) {
				return false;
			}
		}
		return true;
	}
	
	class Bubble {
		float posX, posY, alpha = 1, size, deg;
		/**
		 * `rx` and `ry` are random jitter ranges around the spawn point. For example, the bucket
		 * uses 30 and 5.
		 */
		Bubble(float x, float y, float rx, float ry) {
			size = MathUtils.random(0.5f, 1.0f);
			deg = MathUtils.random(360);
			posX = x+MathUtils.random(-rx, rx);
			posY = y+MathUtils.random(-ry, ry);
		}
		void update() {
			// The bubble rises at 70·size px per second, sways along a sine of `deg`, and fades at
			// 0.7 per second, so it lasts about 1.4 seconds.
			deg += delta*80 * size;
			posY += delta*70 * size;
			alpha -= delta*0.7f;
		}
		void draw(float dx) {
			spriteBatch.setColor(1, 1, 1, Math.max(alpha, 0));
			main.drawTexture(assets.bubbleR, posX+MathUtils.sinDeg(deg)*10*size+dx, posY, false, false, size, 0);
			spriteBatch.setColor(Color.WHITE);
		}
	}
	class StaticBubble {
		Circle bounds = new Circle();
		float alpha = 1, tarAlpha = 1, size, rotation;
		StaticBubble(float x, float y) {
			size = MathUtils.random(0.3f, 0.6f);
			// The radius works out to 9.5·size. For example, a size of 0.4 gives a radius of 3.8.
			bounds.set(x, y, (size/2*29)-5*size);
			rotation = MathUtils.random(-20, 20);
		}
		void update() {
			// Alpha only falls, stopping once it is no longer above `tarAlpha`.
			if (alpha > tarAlpha) alpha -= delta*5;
		}
		void draw() {
			spriteBatch.setColor(1, 1, 1, Math.max(0, alpha));
			main.drawTexture(assets.bubbleR, bounds.x, bounds.y, size, rotation);
			spriteBatch.setColor(Color.WHITE);
		}
	}
	class ShowerDrop {
		Circle bounds;
		float alpha, speedMult;
		ShowerDrop(float x, float y) {
			bounds = new Circle();
			bounds.set(x, y, 5);
			alpha = MathUtils.random(0.3f, 0.8f);
			speedMult = MathUtils.random(0.7f, 1.3f);
		}
		void update() {
			// The drop falls at 400·`speedMult` px per second, which is 280 to 520 px per second.
			bounds.y -= delta*400*speedMult;
		}
		void draw() {
			spriteBatch.setColor(1, 1, 1, Math.max(0, alpha));
			main.drawTexture(assets.waterDropR, bounds.x, bounds.y);
			spriteBatch.setColor(Color.WHITE);
		}
	}
	
	
	//---------------// TUTORIAL HAND //---------------//
	Vector2 handPos = new Vector2(), target = new Vector2();
	/**
	 * Phase 0 shows the hand pressing at the start point, phase 1 glides it to the end point and
	 * plays "drag_up", and phase 2 moves it back while it is hidden. Each frame the lerp covers 5%
	 * of the remaining distance, and a gap of 5 px counts as arrived.
	 */
	void moveHand(float x, float y, float x2, float y2) {
		if (handPhase == 0) {
			if (!drawHand) {
				handPos.set(x, y);
				target.set(handPos.cpy());
				drawHand = true;
				hand.setAnimation("drag_down", false);
				hand.addAnimation("drag_idle", true);
			}
			if (hand.isAnimationActive("drag_idle")) {
				handPhase ++;
				target.set(x2, y2);
			}
		} else if (handPhase == 1) {
			if (handPos.dst(target) > 5) {
				handPos.lerp(target, LERP_SPEED);
			} else {
				hand.setAnimation("drag_up", false);
				// The phase advances only after "drag_up" has finished playing.
				if (hand.isComplete()) {
					handPhase ++;
					target.set(x, y);
					drawHand = false;
					hand.clearAnimations();
				}
			}
		} else if (handPhase == 2) {
			if (handPos.dst(target) > 5) {
				handPos.lerp(target, LERP_SPEED);
			} else {
				handPhase = 0;
			}
		}
	}
	
}
