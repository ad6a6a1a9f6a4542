/*
 * A sticker album screen with five pages of seven slots each, one slot for each of the 35
 * stickers. Tapping the card pile starts the pack animation, and a fast rightward pan breaks it
 * open. The animation's "done" event then picks a random sticker the player does not have yet and
 * makes it draggable. Dropping it on its own slot marks it obtained and plays a rarity effect. The
 * pages form one horizontal strip that pan and fling scroll and updateSwipe snaps to the nearest
 * page. Progress is kept in prefs under "stickers_" keys, and nothing but asset loading runs until
 * the atlases are ready.
 */
package com.fenlavex.rooms;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.input.GestureDetector.GestureAdapter;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;
import com.esotericsoftware.spine.SkeletonData;
import com.fenlavex.handlers.AppHandler;
import com.fenlavex.interfaces.DragableListener;
import com.fenlavex.interfaces.SpineListener;
import com.fenlavex.moy5.Game;
import com.fenlavex.utils.DragableObject;
import com.fenlavex.utils.SpineObject;
import com.fenlavex.utils.Tools;
import com.fenlavex.utils.Tweenable;

public class Stickers extends AppHandler {
	
	
	/**
	 * NO_STICKER means no sticker is pending. RARE and EPIC are the quality codes that
	 * checkQuality accepts, and THEMES is the page count.
	 */
	static final int 	NO_STICKER 	= -1,
						RARE 				=  0,
						EPIC 				=  1,
					THEMES 				=  5;
	

	public int stickersAvailable;
	/**
	 * stickerBeingPlaced is an index from 0 to 34 into stickerR and stickerObtained, or
	 * NO_STICKER. page is derived from menuPos on every frame.
	 */
	int stickerBeingPlaced, stickersCollected, page;
	/**
	 * Page i is aligned when menuPos equals -520*i. flingVel is a per-frame step in pixels,
	 * cardDeg is the phase of the card's bobbing, and videoAdCooldown counts down in seconds.
	 */
	float menuPos, flingVel, cardDeg, videoAdCooldown;


	boolean 	isTouched, justTouched,
				stickerObtained[];


	TextureAtlas atlas;


	float x, y, delta;


	protected static final String folder = "stickers";
	AssetManager manager = new AssetManager();
	TextureAtlas animationA, placeAnimationA;
	SkeletonData animationD, placeAnimationD;


	/**
	 * The 35 entries of stickerR set the size of stickerObtained and the upper bound of the random
	 * pick, and 35 matches THEMES times seven slots.
	 */
	TextureRegion 	cardsCollectedR, pageDotR, pageR[] = new TextureRegion [THEMES],
						cardR, stickerR[] = new TextureRegion[35];
	TextureRegion buyVideoR, buyCoinsR, cardsAvailableR;


	SpineObject spine, spinePlace;


	Circle exitCirc = new Circle(432, 660, 40);


	/**
	 * takeStickerRect covers the card pile in the bottom-left corner. stickerRect covers the
	 * bottom-right spot where a pending sticker waits to be dragged.
	 */
	Rectangle takeStickerRect;
	Rectangle stickerRect;
	
	
	String savePrep = "stickers_";


	/**
	 * Slot i on page p belongs to sticker p*7+i. Slots 4 and 5 are rare and slot 6 is epic.
	 */
	Rectangle page0[] = {
			new Rectangle (43, 537, 128, 126),
			new Rectangle (284, 482, 134, 192),
			new Rectangle (32, 385, 124, 109),
			new Rectangle (298, 306, 119, 146),
			new Rectangle (141, 224, 147, 151),
			new Rectangle (267, 71, 180, 193),
			new Rectangle (30, 69, 200, 190),
	};
	Rectangle page1[] = {
			new Rectangle (79, 483, 168, 211),
			new Rectangle (280, 414, 174, 255),
			new Rectangle (23, 324, 124, 128),
			new Rectangle (196, 259, 96, 126),
			new Rectangle (318, 227, 132, 137),
			new Rectangle (45, 108, 142, 179),
			new Rectangle (301, 61, 120, 120),
	};
	Rectangle page2[] = {
			new Rectangle (14, 512, 153, 169),
			new Rectangle (304, 558, 127, 122),
			new Rectangle (184, 406, 162, 161),
			new Rectangle (38, 277, 188, 210),
			new Rectangle (278, 292, 136, 117),
			new Rectangle (55, 82, 160, 157),
			new Rectangle (259, 53, 179, 201),
	};
	Rectangle page3[] = {
			new Rectangle (25, 517, 172, 150),
			new Rectangle (291, 546, 142, 106),
			new Rectangle (40, 334, 120, 139),
			new Rectangle (260, 348, 129, 131),
			new Rectangle (282, 262, 131, 89),
			new Rectangle (20, 101, 181, 187),
			new Rectangle (257, 50, 178, 184),
	};
	Rectangle page4[] = {
			new Rectangle (30, 529, 150, 143),
			new Rectangle (269, 520, 122, 153),
			new Rectangle (43, 346, 143, 156),
			new Rectangle (264, 335, 367, 149),
			new Rectangle (111, 222, 148, 111),
			new Rectangle (26, 84, 164, 82),
			new Rectangle (277, 59, 183, 209),
	};


	Rectangle pageBounds[][] = {page0, page1, page2, page3, page4};


	DragableListener dragableListener = new DragableListener() {


		@Override
		public void releasedObject(float dragX, float dragY) {
			for (int i = 0; i < 7; i++) {
				if (pageBounds[page][i].contains(dragX, dragY)) {
					if ((page*7 + i) == stickerBeingPlaced) {
						stickerObtained[stickerBeingPlaced] = true;
						dragable.setActive(false);
						spinePlace.clearAnimations();
                        g.stats.addExperience(50);
						// The placement effect is centred on the slot the sticker was dropped
						// into.
						spinePlace.setPosition(pageBounds[page][i].x + pageBounds[page][i].width/2, pageBounds[page][i].y + pageBounds[page][i].height/2);
						if (checkQuality(RARE, stickerBeingPlaced)) {
							spinePlace.setAnimation("rare", false);
							g.playSound(a.stickers_rareS, 1);
						} else if (checkQuality(EPIC, stickerBeingPlaced)) {
							spinePlace.setAnimation("epic", false);
							g.playSound(a.stickers_epicS, 1);
						} else {
							spinePlace.setAnimation("normal", false);
							g.playSound(a.stickers_normalS, 1);
						}
						stickerBeingPlaced = NO_STICKER;
						getStickersCollected();
						break;
					}
				}
			}
		}


	};


	SpineListener spineListener = new SpineListener() {


		@Override
		public void onEvent(String event) {
			if (event.equals("done")) {
				stickerBeingPlaced = MathUtils.random(stickerR.length - 1);
				while (stickerObtained[stickerBeingPlaced]) {
					stickerBeingPlaced = MathUtils.random(stickerR.length - 1);
				}
				dragable.reset();
				// The new sticker appears at 240,400, the same point where the pack skeleton is
				// placed.
				dragable.setPosition(240, 400);
				dragable.setActive(true);
				getStickersCollected();
			}
		}


	};


	GestureAdapter adapter = new GestureAdapter() {


		@Override
		public boolean pan(float x, float y, float deltaX, float deltaY) {
			if (canSwipeMenu()) {
				menuPos += deltaX/Tools.Sx;
			}
			if (spine.isAnimationActive("idle") && Stickers.this.y > 293 && Stickers.this.y < 505) {
				if (deltaX/Tools.Sx > 20) {
					spine.setAnimation("break", false);
					g.playSound(a.sticker_openS, 1);
				}
			}
			return false;
		}


		@Override
		public boolean fling(float velocityX, float velocityY, int button) {
			if (canSwipeMenu()) {
				flingVel = velocityX/35/Tools.Sx;
			}
			return false;
		}


		@Override
		public boolean touchDown(float x, float y, int pointer, int button) {
			if (canSwipeMenu()) {
				flingVel = 0;
			}
			return false;
		}


	};
	{landscape = false;}
	GestureDetector detector = new GestureDetector(adapter);


	DragableObject dragable = new DragableObject(g, 420, 40);


	ShapeRenderer debug = new ShapeRenderer();


	Tweenable promptTween = new Tweenable();


	public Stickers(Game g) {
		
		super(g);
		// stickerObtained must exist before loadData fills it and counts it.
		stickerObtained = new boolean[stickerR.length];


		takeStickerRect = new Rectangle (0, 0, 107, 119);
		stickerRect = new Rectangle (355, 0, 125, 126);


		stickerBeingPlaced = NO_STICKER;


		dragable.setListener(dragableListener);


		loadData();


	}


	@Override
	public void update(float delta) {
		
		this.delta = delta;
		
		isTouched = g.m.isTouched;
		justTouched = g.m.justTouched;
		x = g.m.x;
		y = g.m.y;
		
		if (loadingAssets) {
			updateAssets();
			return;
		}
		
		if (videoAdCooldown > 0) {
			videoAdCooldown -= delta;
		}
		
		cardDeg += 340 * delta;
		if (!spine.active()) {
			dragable.update(delta, x, y, isTouched);
		}
		updateSwipe();
		
		if (dragable.atOrigin()) {
			// While the sticker waits at its origin it bobs ±5 px. cardDeg grows 340 degrees a
			// second, which is about one cycle every 1.06 s.
			dragable.setPosition(dragable.getOrigX(), dragable.getOrigY() + MathUtils.sinDeg(cardDeg) * 5);
		} else {
			cardDeg = 0;
		}
		
		if (Gdx.input.isKeyPressed(Keys.BACK)) {
			// g.backInputT blocks another back press for 0.5 s.
			if (g.backInputT < 0 && !spine.active()) {
				g.backInputT = 0.5f;
				leave();
			}
		}
		
		if (justTouched && !spine.active()) {
			// Taps are checked in order: the exit first, then the pile (only when no sticker is
			// pending), then a grab on the pending sticker. All are ignored while the pack
			// animation plays.
			if (exitCirc.contains(x, y)) {
				leave();
			} else if (takeStickerRect.contains(x, y) && stickerBeingPlaced == NO_STICKER) {
				if (stickersAvailable > 0) {
					pickUpSticker();
					stickersAvailable--;
				} else if (stickersAvailable == 0 && canObtainMoreStickers()) {
					purchaseSticker();
				}
			} else if (dragable.atOrigin() && stickerBeingPlaced != NO_STICKER) {
				if (stickerRect.contains(x, y)) {
					dragable.startDraging();
				}
			}
		}
		
	}


	private void pickUpSticker() {
		spine.clearAnimations();
		// The looping "idle" animation waits for the pan in the gesture adapter to switch it to
		// "break".
		spine.setAnimation("idle", true);
	}


	private void purchaseSticker() {
		// A sticker costs 850 coins. Without enough coins a rewarded video is requested, at most
		// once every 10 seconds.
		if (g.coins >= 850) {
			g.playSound(a.purchaseS);
			g.coins -= 850;
			stickersAvailable++;
		} else {
			if (videoAdCooldown <= 0) {
				videoAdCooldown = 10;
				communicator.showRewardedVideo(3);
			}
		}
	}


	public void onCompletedVideoAd() {
		g.playSound(a.stickers_normalS);
		stickersAvailable++;
	}


	public void saveData() {
		prefs.putInteger(savePrep + "cardBeingPlaced", stickerBeingPlaced);
		prefs.putInteger(savePrep + "cardsAvailable", stickersAvailable);
		prefs.putInteger(savePrep + "page", page);
		for (int i = 0; i < stickerObtained.length; i++) {
			prefs.putBoolean(savePrep + "cardObtained"+i, stickerObtained[i]);
		}
	}


	public void loadData() {
		if (!prefs.contains(savePrep + "cardBeingPlaced")) {
            // With no saved key this is the first run, so the player gets 3 stickers and the other
            // fields keep their defaults.
            stickersAvailable = 3;
			return;
		}
		stickerBeingPlaced = prefs.getInteger(savePrep + "cardBeingPlaced");
		stickersAvailable = prefs.getInteger(savePrep + "cardsAvailable");
		// The saved page is restored as a scroll offset, for example page 3 becomes -1560, and
		// updateSwipe then derives page again.
		menuPos = prefs.getInteger(savePrep + "page") * -520;
		for (int i = 0; i < stickerObtained.length; i++) {
			stickerObtained[i] = prefs.getBoolean(savePrep + "cardObtained"+i);
		}
		// A sticker that was pending at save time becomes draggable again.
		if (stickerBeingPlaced != NO_STICKER) {
			dragable.setActive(true);
		}
		getStickersCollected();
	}


	private void loadAssets() {
		
		loadingAssets = true;
		
		Tools.setupLoadingScreen(g.moy);
		
		manager.load("stickers/items.atlas", TextureAtlas.class);
		manager.load("stickers/animation/skeleton.atlas", TextureAtlas.class);
		manager.load("stickers/placeAnimation/skeleton.atlas", TextureAtlas.class);
		
	}


	/**
	 * Called every frame while loading. manager.update() returns true once all three queued
	 * atlases are loaded, and only then are regions and skeletons built.
	 */
	private void updateAssets() {
		
		loadingProgress = manager.getProgress();
		if (manager.update()) {
			
			TextureAtlas atlas = manager.get("stickers/items.atlas", TextureAtlas.class);
			animationA = manager.get("stickers/animation/skeleton.atlas", TextureAtlas.class);
			placeAnimationA = manager.get("stickers/placeAnimation/skeleton.atlas", TextureAtlas.class);
			animationD = a.createSkeletonData(animationA, "stickers/animation", 1f);
			placeAnimationD = a.createSkeletonData(placeAnimationA, "stickers/placeAnimation", 1f);
			
			spine = new SpineObject(g, animationD);
			spine.setListener(spineListener);
			spine.setPosition(240, 400);
			spinePlace = new SpineObject(g, placeAnimationD);
			
			cardsCollectedR = atlas.findRegion("cardsCollected");
			pageDotR = atlas.findRegion("pageDot");
			cardR = atlas.findRegion("card");
			buyVideoR = atlas.findRegion("buyVideo");
			buyCoinsR = atlas.findRegion("buyCoins");
			cardsAvailableR = atlas.findRegion("cardsAvailable");
			
			Tools.loadArray(atlas, pageR, "page");
			Tools.loadArray(atlas, stickerR, "sticker");
			
			onAssetsLoaded();
			loadingAssets = false;
		}
		
	}


	private void onAssetsLoaded() {
		// Gestures are wired only now, because the adapter reads spine, which is created just
		// before.
		Gdx.input.setInputProcessor(detector);
	}


	@Override
	public void load() {
		g.m.setOrientation(true);
		g.app = this;
		loadAssets();
	}


	boolean checkQuality(int quality, int sticker) {
		// The quality depends only on the slot within a page. For example, sticker 20 gives 20%7 =
		// 6, which is epic. Any other quality value returns false.
		int pos = sticker % 7;
		if (quality == RARE) {
			if (pos == 4 || pos == 5) {
				return true;
			} else {
				return false;
			}
		} else if (quality == EPIC) {
			if (pos == 6) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}


	int getStickersCollected() {
		int obtained = 0;
		for (int i = 0; i < stickerObtained.length; i++) {
			if (stickerObtained[i]) {
				obtained++;
			}
		}
		stickersCollected = obtained;
		return obtained;
	}


	public boolean canObtainMoreStickers() {
        stickersCollected = getStickersCollected();
		// Stock, collected and pending stickers together may not exceed 35. For example, 30
		// collected, 4 in stock and 1 pending makes 35, which returns false. The method also
		// refreshes stickersCollected.
		int allStickersUsed = stickersCollected + stickersAvailable + (stickerBeingPlaced != NO_STICKER ? 1 : 0);
		if (allStickersUsed >= stickerR.length) {
			return false;
		}
		return true;
	}


	@Override
	public void dispose() {
		Gdx.input.setInputProcessor(null);
		manager.clear();
		spine = null;
		spinePlace = null;
	}


	@Override
	public void leave() {
		// Clearing the input processor stops gesture callbacks during the transition to
		// g.appLoader.
		g.appToLoad = g.appLoader;
		g.appTransition.start(Game.APP_TO_APP);
		Gdx.input.setInputProcessor(null);
	}


	@Override
	public void draw() {
		
		Gdx.gl.glClearColor(0.4f, 0.4f, 0.4f, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		b.begin();
		b.disableBlending();
		
		for (int i = 0; i < THEMES; i++) {
			b.draw(pageR[i], menuPos + 520*i, 0, 480, 800);
		}
		
		b.enableBlending();
		
		for (int i = 0; i < pageR.length; i++) {
			if (page == i) {
				// The current page's dot fades from alpha 1 when aligned down to 0.3 at 260 px
				// off. For example, an offset of 130 gives 0.5*0.7+0.3 = 0.65.
				float alpha = (1 - (Math.abs(i*-520 - menuPos)/260)) * 0.7f + 0.3f;
				b.setColor(1, 1, 1, alpha);
			} else {
				b.setColor(1, 1, 1, 0.3f);
			}
			// The dots are 35 px apart, and dot 2 of the 5 sits at the screen centre.
			b.draw(pageDotR, MathUtils.round(240 - a.w(pageDotR)/2 + 35*i - 70), 20);
			b.setColor(Color.WHITE);
		}
		
		// stickerPos runs through theme*7+sticker in step with the two loops.
		int stickerPos = 0;
		for (int theme = 0; theme < THEMES; theme++) {
			for (int sticker = 0; sticker < 7; sticker++) {
				if (stickerObtained[stickerPos]) {
					b.draw(stickerR[stickerPos], pageBounds[theme][sticker].x + 520 * theme + menuPos, pageBounds[theme][sticker].y);
				}
				stickerPos++;
			}
		}
		
		if (canObtainMoreStickers() || stickersAvailable > 0) {
			b.draw(cardR, 5, 5);
			m.drawTexture(cardsAvailableR, 79, 89);
			a.font.setColor(Color.WHITE);
			a.font.getData().setScale(0.4f);
			a.font.draw(b, Integer.toString(stickersAvailable), 30, 100, 100, Align.center, true);
			if (stickersAvailable <= 0) {
				// The coin button shows while the player can afford a sticker or while the video
				// cooldown runs. Otherwise the video button shows.
				if (g.coins >= 850 || videoAdCooldown > 0) {
					m.drawTexture(buyCoinsR, 53, 24);
				} else {
					m.drawTexture(buyVideoR, 60, 24);
				}
			}
		}
		
		if (dragable.active()) {
			dragable.draw(stickerR[stickerBeingPlaced], 1, 0);
		}
		if (spinePlace.active()) {
			spinePlace.render(delta);
		}
		
		b.draw(cardsCollectedR, 300, 638);
		a.font.setColor(Color.WHITE);
		a.font.getData().setScale(0.55f);
		a.font.draw(b, stickersCollected + "/" + stickerR.length, 88, 680, 200, Align.right, true);
		m.drawTexture(a.button_exitR, exitCirc.x, exitCirc.y);
		
		g.drawCoins(0, 160);
		
		if (spine.active()) {
			// The dark overlay follows the alpha of the skeleton's "bottom" slot, scaled by 0.8.
			b.setColor(1, 1, 1, spine.getSkel().findSlot("bottom").getColor().a * 0.8f);
			b.draw(a.blackR, 0, 0, 480, 800);
			b.setColor(1, 1, 1, 1);
			spine.render(delta);
		}
		
		b.end();
		
	}


	/**
	 * Draws the current page's slot rectangles in translucent red in 480x800 coordinates.
	 */
	private void drawDebug() {
		Gdx.gl.glEnable(GL20.GL_BLEND);
		debug.getProjectionMatrix().setToOrtho2D(0, 0, 480, 800);
		debug.updateMatrices();
		debug.setColor(Color.RED.r, Color.RED.g, Color.RED.b, 0.6f);
		debug.begin(ShapeType.Filled);
		for (int i = 0; i < pageBounds[0].length + 2; i++) {
			debug.rect(pageBounds[page][i].x, pageBounds[page][i].y, pageBounds[page][i].width, pageBounds[page][i].height);
		}
		debug.end();
		Gdx.gl.glDisable(GL20.GL_BLEND);
	}


	boolean canSwipeMenu() {
		return !spine.active() && !dragable.draging();
	}


	void updateSwipe() {
		// A fling moves the strip only while its step is over 3.5 px, and it decays by 0.93 each
		// frame.
		if (flingVel > 3.5f || flingVel < -3.5f) {
			menuPos += flingVel;
		}
		flingVel *= 0.93f;
		
		// menuPos is kept between -2160 and 80, so the strip can overshoot either end by at most
		// 80 px.
		if (menuPos > 80) {
			menuPos = 80;
			flingVel = 0;
		}
		if (menuPos < -(THEMES-1)*520 - 80) {
			menuPos = -(THEMES-1)*520 - 80;
			flingVel = 0;
		}
		
		// The page is the one whose aligned offset is nearest to menuPos.
		float shortest = 999;
		int p = -1;
		for (int i = 0; i < THEMES; i++) {
			if (Math.abs(menuPos - i*-520) < shortest) {
				shortest = Math.abs(menuPos - i*-520);
				p = i;
			}
		}
		page = p;
		
		if (!isTouched || dragable.draging()) {
			if (flingVel < -3.5f || flingVel > 3.5f) {
				// no gravity while flinging
			} else {
				float target = p*-520;
				if (menuPos > target) {
					// The snap speed grows with distance. For example, 100 px off at delta 1/60
					// moves 100/20+0.1 = 5.1 px this frame. The step is clamped so it never passes
					// the target.
					menuPos -= delta * 60 * (Math.abs(target - menuPos)/20 + 0.1f);
					if (menuPos < target) {
						menuPos = target;
					}
				} else if (menuPos < target) {
					menuPos += delta * 60 * (Math.abs(target - menuPos)/20 + 0.1f);
					if (menuPos > target) {
						menuPos = target;
					}
				}
			}
		}
	}


}
