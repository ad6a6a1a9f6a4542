package com.fenlavex.rooms.outdoors;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.fenlavex.handlers.AppHandler;
import com.fenlavex.handlers.CamHandler;
import com.fenlavex.moy5.Game;
import com.fenlavex.moy5.Moy;
import com.fenlavex.utils.ObjectShaker;
import com.fenlavex.utils.Tools;
import com.fenlavex.utils.Tweenable;
import com.fenlavex.utils.shop.Prices;

public class Outdoor extends AppHandler {

	/**
	 * RUN_SPEED is 260 units per second; at a delta of 1/60 a walk step is about 4.33 units.
	 * TWEEN_DST is the starting x of moveTween and the divisor that turns it into a 0 to 1 button
	 * factor in drawButtons.
	 */
	static final float PET_SCALE = 0.8f, RUN_SPEED = 13 * 20, SLIDE_TOP = 391, TWEEN_DST = 145;
	/**
	 * NONE and SLIDE, like TEETER and SKATEBOARD below, are layer codes for drawFriends. MAX_X and
	 * MIN_X bound both the camera and the pet's hitbox horizontally. MUSIC is the number placed in
	 * the music file name.
	 */
	static final int MUSIC = 23, NONE = 3, SLIDE = 2, MAX_X = 1792, MIN_X = -2000;
	/**
	 * Per-theme region arrays are sized THEMES and indexed by theme when drawing.
	 */
	static final int THEMES = Prices.OUTDOOR_THEME.length, SKATEBOARD = 1, TEETER = 0;
	
	/**
	 * GROUND is the floor height that every fall, slide and climb down clamps to, and LADDER_TOP
	 * is the highest a climb can reach. The ladder values are centre x positions.
	 */
	static final float GROUND = 170, LADDER_TOP = 546, LADDER_SLIDE = 1371, LADDER_LEFT = -1905, LADDER_RIGHT = 1700;
	/**
	 * GRAVITY is applied as delta*60*GRAVITY, so velY drops by 1500 units per second each second;
	 * JUMP_FORCE is the upward velY a jump starts with.
	 */
	static final float GRAVITY = 25, JUMP_FORCE = 550, PVP_ITEM_ALPHA = 0.5f, PVP_INACTIVITY = 2.5f;
	/**
	 * Holds the slide ladder first, then LADDER_LEFT and LADDER_RIGHT.
	 */
	final static float[] LADDERS = {LADDER_SLIDE, LADDER_LEFT, LADDER_RIGHT};
	/**
	 * Width and height of the house region, cut from the top-left corner of the house texture and
	 * indexed by theme, so the theme has to stay below 5 here.
	 */
	final static int[] HOUSE_W = {512, 488, 409, 306, 411}, HOUSE_H = {386, 372, 388, 435, 348};
	
	protected final static String folder = "outdoor";
	/**
	 * Prefix for preference keys, giving the key "outdoor_theme".
	 */
	final static String savePrep = "outdoor_";
	
	Texture houseT, backgroundT;
	/**
	 * These arrays stay empty of regions until updateAssets fills them with Tools.loadArray, so
	 * nothing may draw them while loadingAssets is true.
	 */
	TextureRegion[] ballR = new TextureRegion[THEMES], basketR = new TextureRegion[THEMES], 
			hoopR = new TextureRegion[THEMES], grassBotR = new TextureRegion[6], timberBotR = new TextureRegion[6], 
			indianBotR = new TextureRegion[6], christmasBotR = new TextureRegion[6], slideR = new TextureRegion[THEMES], 
			trampolineR = new TextureRegion[THEMES], teeterR = new TextureRegion[THEMES], 
			skateboardR = new TextureRegion[THEMES], teeterSupportR = new TextureRegion[THEMES], 
			cloudR = new TextureRegion[2], platformR = new TextureRegion[THEMES], 
			ladderR = new TextureRegion[THEMES], birdNormalR = new TextureRegion[4], 
			birdTimberR = new TextureRegion[4], birdIndianR = new TextureRegion[4], 
			birdStreetR = new TextureRegion[4], birdChristmasR = new TextureRegion[4],
			flagR = new TextureRegion[14], textR = new TextureRegion[8], symbolR = new TextureRegion[14], 
			subjectR = new TextureRegion[7], emojiR = new TextureRegion[10], chatCatR = new TextureRegion[5];
	
	TextureRegion globeR, houseR, magnifyGlassR, backgroundR, chatBarR, pvpArrowR, pvpMoveR, tabR, tabActiveR, ropeR, 
			pvpConnectR, pvpDisconnectR, pvpRandomR, pvpFriendR, chatBubbleR, pvpChatR, skateboardWheelR, teeterEnterR,
			teeterExitR, chestOpenFrontR, chestOpenBackR, chestClosedR; 

	/**
	 * Field initializers run in textual order, so these outer arrays hold the same inner array
	 * objects declared above and see their contents once loaded. skipBotR and birdR are indexed by
	 * theme, with the fourth theme reusing grassBotR; chatR is indexed by chatDisplayCategory and
	 * then chatSubject.
	 */
	TextureRegion[][] skipBotR = new TextureRegion[][] {grassBotR, timberBotR, indianBotR, grassBotR, christmasBotR},
			birdR = new TextureRegion[][] {birdNormalR, birdTimberR, birdIndianR, birdStreetR, birdChristmasR}, chatR = new TextureRegion[][] {emojiR, subjectR, symbolR, textR, flagR};

	/**
	 * basketGoalX and basketGoalY are copied into the goal circles and rectangle when they are
	 * built, so changing them later moves only the basket and hoop drawing. lastMovedT counts
	 * seconds since the last walk or jump, and prevSkelX and prevSkelY keep last frame's skeleton
	 * position for moveEyes.
	 */
	float x, y, delta, velY, magDeg = 0, pvpArrowDeg, chatBubbleT, searchStringT, playerDeltaX, absDeltaX, playerDeltaY, absDeltaY, prevSkelX, prevSkelY, lastMovedT, basketGoalX = -482, basketGoalY = 392, slideAngle;
	int theme, timesJumped, searchStringDots, playerIndex, chatCategory, chatDisplayCategory, chatSubject;
	boolean onGround, onSlide, onSkateboard, skateboardAllowed, isTouched, justTouched, tweening, initialValuesSent, multiplayer, playingVsFriends, onTeeter, onPlatform, onLadder;
	Platform currentPlatform;

	/**
	 * These button circles are tested against the raw landscape touch x and y, not the world
	 * point, and are drawn under the fixed 800x480 projection.
	 */
	Circle exitCirc = new Circle(750, 440, 40), shopCirc  = new Circle(42, 377, 40), multiFeatureCirc = new Circle(750, GROUND, 35);
	Circle basketGoalLeft = new Circle(basketGoalX, basketGoalY, 5), basketGoalRight = new Circle(basketGoalX+70, basketGoalY, 5);
	/**
	 * bounds is the pet's hitbox, shrunk in the constructor to 60 by 68 from 75 by 85.
	 * trampolineRect is the bounce zone, and basketGoalBottom starts at basketGoalLeft.x+8, which
	 * is -474.
	 */
	Rectangle bounds = new Rectangle(0, GROUND, 75, 85), trampolineRect = new Rectangle(560, 257, 265, 27), basketGoalBottom = new Rectangle(basketGoalLeft.x+8, basketGoalY-15, 47, 10);
	Array<Friend> friends = new Array<Friend>();
	Array<Ball> balls = new Array<Ball>();
	Array<Platform> platforms = new Array<Platform>();
	Array<Bird> birds = new Array<Bird>();
	Array<Cloud> clouds = new Array<Cloud>();
	Vector3 mouse = new Vector3();
	AssetManager manager = new AssetManager();
    Moy moy;
	Input input;
	Shop shop;
	OrthographicCamera cam;
	Tweenable chatTween, moveTween;
	Sound pickUpChestS, teeterS;
	
	ShapeRenderer debug;
	CamHandler camHandler;
	Skateboard skateboard;
	JumpingRope jumpingRope;
	Teeter teeter;
	Chest chest;
	ObjectShaker hoopShaker;
	
	public Outdoor(Game game) {
		super(game);
		input = new Input(game, this);
		shop = new Shop(game, this);
		landscape = true;
		// atan2(-208, -397) is about -152.35 degrees; adding 360 gives about 207.65, a direction
		// pointing down and to the left that updateSlide follows.
		slideAngle = MathUtils.atan2(-208, -397)*MathUtils.radiansToDegrees+360f; //atan2 in degrees
		
		cam = new OrthographicCamera();
		cam.setToOrtho(false, 800, 480);
		chatTween = new Tweenable();
		moveTween = new Tweenable();
		// moveTween begins at TWEEN_DST, so the button factor in drawButtons starts at 1.
		moveTween.setX(TWEEN_DST);
		
		debug = new ShapeRenderer();
		hoopShaker = new ObjectShaker();
		bounds.width *= 0.80f;
		bounds.height *= 0.80f;
		
		// Four friend slots are made up front; only those marked active get updated or drawn.
		for (int i = 0; i < 4; ++i) {
			friends.add(new Friend(game, this));
		}
		
		camHandler = new CamHandler(cam, true);
		camHandler.setScreenLimits(MIN_X, MAX_X, 0, 1024);
		// theme must be loaded before load calls loadHouse and loadBackground, which build file
		// names from it.
		loadData();
		
		balls.add(new Ball(game, this, 100, 500, 0, true));
		balls.add(new Ball(game, this, -200, 300, 1, true));
		balls.add(new Ball(game, this, -644, 300, 2, true));
		
		createBirds();
		createClouds();
		createPlatforms();
		
		skateboard = new Skateboard(game, this, null);
		jumpingRope = new JumpingRope(game, this);
		teeter = new Teeter(game, this, -1500);
		chest = new Chest(game, this);
	}
	
	void createClouds() {
		// MathUtils.random with two ints includes both ends, so two to five clouds are made;
		// createBirds below works the same way.
		for (int i = 0, n = MathUtils.random(2, 5); i < n; ++i) clouds.add(new Cloud(g, this));
	}
	
	void createBirds() {
		for (int i = 0, n = MathUtils.random(2, 5); i < n; ++i) birds.add(new Bird(g, this));
	}
	
	void createPlatforms() {
		// Twelve fixed platforms: four spread from x -1836 to -747 and eight from 1495 down to
		// -460.
		platforms.add(new Platform(g, this, -1836, 487));
		platforms.add(new Platform(g, this, -1504, 616));
		platforms.add(new Platform(g, this, -1098, 702));
		platforms.add(new Platform(g, this, -747, 665));
		
		platforms.add(new Platform(g, this, 1495, 475));
		platforms.add(new Platform(g, this, 1198, 594));
		platforms.add(new Platform(g, this, 876, 669));
		platforms.add(new Platform(g, this, 584, 612));
		platforms.add(new Platform(g, this, 290, 568));
		platforms.add(new Platform(g, this, 90, 724));
		platforms.add(new Platform(g, this, -218, 677));
		platforms.add(new Platform(g, this, -460, 621));
	}
	
	private void loadData() {
		// Preferences.getInteger returns 0 for a missing key, so the first run uses theme 0.
		theme = prefs.getInteger(savePrep+"theme");
	}
	
	public void saveData() {
		// Lets the shop store its own state before the theme is written under the prefixed key.
		shop.save();
		prefs.putInteger(savePrep+"theme", theme);
	}
	
	@Override
	public void update(float delta) {
		// Touch state is copied once per frame so every object updated below sees the same values.
		this.delta = delta;
		isTouched = g.m.isTouched;
		justTouched = g.m.justTouched;
		x = g.m.xLand;
		y = g.m.yLand;
		
		// While loading, only asset progress advances; objects that read regions or moy must not
		// update yet.
		if (loadingAssets) {
			updateAssets();
			return;
		}
		
		hoopShaker.update(delta);
		// The landscape touch point is flipped and unprojected into world coordinates, which only
		// the desktop print below reads.
		mouse.set(x, 480-y, 0);
		camHandler.getCam().unproject(mouse);
		
		if (justTouched && Gdx.app.getType() == Application.ApplicationType.Desktop) {
			System.out.println("Screen: X: " + (int)x + " Y: " + (int)y + "\nWorld: X: " + (int)mouse.x + " Y: " + (int)mouse.y);
		}
		
		pvpArrowDeg += 200*delta;
		chatBubbleT -= delta;
		lastMovedT += delta;
		
		// The shadow is full at ground level and fades linearly over the 50 units above it; at
		// bounds.y 195 the alpha is 1-25/50, which is 0.5. Higher up, or on the teeter or a ladder
		// inside that band, it is hidden.
		if (bounds.y <= GROUND) {
			moy.setShadowActive(true);
			moy.setShadowAlpha(1f);
		}
		else if (bounds.y < GROUND+50 && !onTeeter && !onLadder) {
			moy.setShadowActive(true);
			moy.setShadowAlpha(1-(bounds.y-GROUND)/50f);
		} else {
			moy.setShadowActive(false);
		}
		
		jumpingRope.update(delta);
		skateboard.update(delta);
		teeter.update(delta);
		chest.update(delta);
		
		shop.update(justTouched, x, y, delta);
		for (Bird bird : birds) bird.update(delta);
		for (Cloud cloud : clouds) cloud.update(delta);
		for (Platform platform : platforms) platform.update(delta);
		for (Ball ball : balls) ball.update(delta);
		
		input.update(x, y, delta);
		for (Friend friend : friends) {
			if (friend.active) {
				friend.update(delta);
			}
		}
		
		camHandler.update();
		// The camera aims at the hitbox's centre x and 100 units above its bottom.
		camHandler.setTarget(bounds.x+bounds.width/2f, bounds.y+100, 1f);
		moveEyes();
		
		// Ladder contact is checked every frame, but setOnLadder runs only when contact changes,
		// so its velocity and jump reset happens once per entry or exit.
		boolean atLadder = checkForLadders(bounds, velY, 0);
		if (atLadder && !onLadder) setOnLadder(true);
		else if (!atLadder && onLadder) setOnLadder(false);
		
		// Exactly one movement mode runs each frame, and the slide takes priority over the teeter.
		if (onSlide) updateSlide();
		else if (onTeeter) teeter.updateOnTeeter();
		else {
			updateMovement();
			updateVerticalMovement();
		}
		
		// backInputT spaces out back presses by half a second; the first press closes an open shop
		// instead of leaving.
		if (Gdx.input.isKeyPressed(Keys.BACK) && g.backInputT < 0) {
			g.backInputT = 0.5f;
			if (shop.active) shop.toggle();
			else leave();
		}
		
		// The exit button doubles as the shop's close button; the shop and teeter buttons are
		// ignored while the shop is open, and the teeter button also while the shop tween is
		// running.
		if (justTouched) {
			if (exitCirc.contains(x, y)) {
				if (shop.active) {
					g.playSound(a.menuButton1S);
					shop.toggle();
				}
				else leave();
			}
			else if (!shop.active && shopCirc.contains(x, y)) {
				g.playSound(a.menuButton1S);
				shop.toggle();
			}
			else if (!shop.active && !shop.tweenActive && multiFeatureCirc.contains(x, y)) {
				g.playSound(a.menuButton1S);
				// Enters the teeter when it is available, otherwise leaves it if the pet is riding
				// it.
				if (teeter.available()) teeter.onEnter();
				else if (onTeeter) teeter.onLeave();
			}
		}
	}
	
	/**
	 * Called both on entering and on leaving a ladder. Zeroing velY and clearing onGround lets
	 * updateVerticalMovement take over when the pet steps off above the floor, and setting
	 * timesJumped to 1 there leaves one jump, since jump refuses at 2.
	 */
	private void setOnLadder(boolean onLadder) {
		this.onLadder = onLadder;
		velY = 0;
		onGround = false;
		skateboardAllowed = true;
		if (bounds.y > GROUND) timesJumped = 1;
	}

	boolean checkForLadders(Rectangle rectangle, float aboveVelocity, float onlyLadderX) {
		// Ladders are matched against the rectangle's horizontal centre, not its left edge.
		float centerX = rectangle.x+rectangle.width/2;
		// Nothing above LADDER_TOP touches a ladder. Above SLIDE_TOP the slide ladder stops
		// counting, so a centre x of 1380 at height 400 is within 35 of LADDER_SLIDE but still
		// returns false.
		if (rectangle.y > LADDER_TOP) return false;
		else if (rectangle.y > SLIDE_TOP && Math.abs(centerX-LADDER_SLIDE) < 35) return false;
		
		// An onlyLadderX of 0 means "test every ladder". Any other value tests only the ladder at
		// that x. The match width is 35 units either side of the ladder's centre x.
		if (onlyLadderX == 0) {
			for (int i = 0; i < LADDERS.length; ++i) {
				if (Math.abs(centerX-LADDERS[i]) < 35) {
					return true;
				}
			}
			return false;
		} else {
			return Math.abs(centerX-onlyLadderX) < 35;
		}
	}
	
	private void updateSlide() {
		// Slides at twice the run speed, 520 units per second, which along the slide angle is
		// about -460.7 in x and -241.3 in y per second.
		bounds.x += delta * RUN_SPEED*2 * MathUtils.cosDeg(slideAngle);
		bounds.y += delta * RUN_SPEED*2 * MathUtils.sinDeg(slideAngle);
		// On reaching the floor the slide ends: the hitbox snaps to GROUND, the 30 degree tilt set
		// in moveUp is undone and the jump count resets.
		if (bounds.y < GROUND) {
			bounds.y = GROUND;
			moy.spine.setRotation(0, "root");
			onGround = true;
			onSlide = false;
			velY = 0;
			timesJumped = 0;
		}
	}
	
	private void updateMovement() {
		boolean moved = false;
		// On touch devices an Input pointer of -1 means that button is not held. Right wins over
		// left, and up either jumps or, on a ladder, climbs.
		if (Gdx.app.getType() != Application.ApplicationType.Desktop) {
			if (input.rightPointer > -1) {
				moved = true;
				moveRight();
			} else if (input.leftPointer > -1) {
				moved = true;
				moveLeft();
			}
			if (input.upPointer > -1) {
				if (!onLadder) jump();
				else {
					moved = true;
					moveUp();
				}
			} else if (input.downPointer > -1 && onLadder && bounds.y > GROUND) {
				moved = true;
				moveDown();
			}
		} else {
			if (Gdx.input.isKeyPressed(Keys.RIGHT)) {
				moved = true;
				moveRight();
			} else if (Gdx.input.isKeyPressed(Keys.LEFT)) {
				moved = true;
				moveLeft();
			}
			
			// On desktop a jump needs a fresh SPACE press, and on a ladder velY is zeroed every
			// frame so gravity never builds up while climbing.
			if (!onLadder) {
				if (Gdx.input.isKeyJustPressed(Keys.SPACE)) jump();
			}
			else {
				velY = 0;
				if (Gdx.input.isKeyPressed(Keys.UP)) {
					moved = true;
					moveUp();
				} else if (Gdx.input.isKeyPressed(Keys.DOWN) && bounds.y > GROUND) {
					moved = true;
					moveDown();
				}
			}
		}
		
		// Idle is only set when neither a jump nor an idle animation is playing, so a jump
		// animation plays out and idle is not restarted every frame.
		if (!moved) {
			if (moy.animationType(Moy.jumpingAnimations) || moy.animationType(Moy.idleAnimations)) return;
			moy.setAnimation("idle0", true);
		}
	}
	
	boolean onWalkableSurface() {
		// The walk animation is only played while the pet stands on something; in the air it keeps
		// its jump animation.
		return onGround || onLadder || onPlatform || onSkateboard;
	}
	
	void moveRight() {
		lastMovedT = 0;
		if (onWalkableSurface()) {
			moy.setAnimation("walk", 0, true);
		}
		// Button indices passed to Input here and below are 1 right, 0 left, 2 down and 3 up, with
		// jump also using 3.
		input.onPressedButton(1);
		bounds.x += delta*RUN_SPEED;
		// Keeps the hitbox's right edge within MAX_X, so bounds.x stops at 1792-60, which is 1732.
		bounds.x = Math.min(bounds.x, MAX_X-bounds.width);

	}
	
	void moveLeft() {
		lastMovedT = 0;
		if (onWalkableSurface()) {
			moy.setAnimation("walk", 0, true);
		}
		input.onPressedButton(0);
		bounds.x -= delta*RUN_SPEED;
		bounds.x = Math.max(bounds.x, MIN_X);
	}
	
	private void moveDown() {
		velY = 0;
		input.onPressedButton(2);
		moy.setAnimation("walk", 0, true);
		bounds.y -= delta*RUN_SPEED;
		// Climbing down ends on the floor, which is what sets onGround for later jumps.
		if (bounds.y < GROUND) {
			onGround = true;
			bounds.y = GROUND;
		}
	}
	
	private void moveUp() {
		velY = 0;
		input.onPressedButton(3);
		moy.setAnimation("walk", 0, true);
		bounds.y += delta*RUN_SPEED;
		// Climbing stops at LADDER_TOP, where the pet switches to idle.
		if (bounds.y > LADDER_TOP) {
			bounds.y = LADDER_TOP;
			moy.setAnimation("idle0", true);
		}
		
		// The slide is entered only while climbing the slide ladder through the band from
		// SLIDE_TOP-5 to SLIDE_TOP (386 up to 391), widened to one frame's climb when that is more,
		// so no step skips it. Passing LADDER_SLIDE as onlyLadderX limits the check to that one
		// ladder.
		if (bounds.y >= SLIDE_TOP-Math.max(5, delta*RUN_SPEED) && bounds.y < SLIDE_TOP && !onSlide && checkForLadders(bounds, velY, LADDER_SLIDE)) {
			bounds.y = SLIDE_TOP;
			onSlide = true;
			// Places the hitbox's left edge at 1360, next to the slide ladder, where the slide
			// path starts.
			bounds.x = LADDER_SLIDE - 11;
			g.playSound(a.slideS, 1);
			moy.spine.setRotation(30, "root");
			moy.setAnimation("idle0", true);
		}
	}
	
	private void moveEyes() {
		// Eye direction follows the skeleton's movement since last frame. With a move of 3 right
		// and 4 up the angle is about 53 degrees and the strength 5*3.2, which is 16; after a
		// second without moving the eyes wander instead.
		float angle = MathUtils.atan2(moy.spine.getY()-prevSkelY, moy.spine.getX()-prevSkelX)*MathUtils.radiansToDegrees;
		playerDeltaX = moy.spine.getX()-prevSkelX;
		absDeltaX = Math.abs(playerDeltaX);
		playerDeltaY = moy.spine.getY()-prevSkelY;
		absDeltaY = Math.abs(playerDeltaY);
		
		if (lastMovedT < 1) moy.moveEyes(angle, (float)Math.sqrt(absDeltaX*absDeltaX+absDeltaY*absDeltaY)*3.2f);
		else moy.moveEyesRandomly(delta);
		prevSkelX = moy.spine.getX();
		prevSkelY = moy.spine.getY();
	}
	
	@Override
	public void load() {
		// moy has to be taken from the game here, before any update reads it.
		moy = g.moy;
		communicator.showBanners(false);
		moy.resetValues();
		g.m.setOrientation(false);
		g.app = this;
		loadAssets();
	}
	
	/**
	 * The house and background textures are created at once from theme-based file names, while
	 * music, the item atlas and sounds are queued for updateAssets.
	 */
	private void loadAssets() {
		loadingAssets = true;
		Tools.setupLoadingScreen(g.moy);
		loadHouse();
		loadBackground();
		
		manager.load("music/music" + MUSIC + ".mp3", Music.class);
		manager.load("outdoor/items.atlas", TextureAtlas.class);
		manager.load("outdoor/pickUpChest.mp3", Sound.class);
		manager.load("outdoor/teeter.mp3", Sound.class);
	}

	void loadBackground() {
		backgroundT = new Texture("outdoor/backgrounds/background"+theme+".png");
		// The region covers 512 by 1024 from the texture's top-left; draw tiles it eight times,
		// 512 apart, starting at x -2048.
		backgroundR = new TextureRegion(backgroundT, 512, 1024);
	}
	
	void loadHouse() {
		houseT = new Texture("outdoor/house/house" + theme + ".png");  
		houseR = new TextureRegion(houseT, HOUSE_W[theme], HOUSE_H[theme]);
	}
	
	private void updateAssets() {
		loadingProgress = manager.getProgress();
		
		// AssetManager.update returns true once everything queued is loaded; only then are regions
		// and sounds fetched, loading is cleared and onAssetsLoaded runs.
		if (manager.update()) {
			a.setMusic(manager.get("music/music" + MUSIC + ".mp3", Music.class));
			TextureAtlas atlas = manager.get("outdoor/items.atlas", TextureAtlas.class);
			pvpRandomR = atlas.findRegion("pvpRandom");
			pvpFriendR = atlas.findRegion("pvpFriend");
			pvpConnectR = atlas.findRegion("pvpConnect");
			pvpDisconnectR = atlas.findRegion("pvpDisconnect");
			globeR = atlas.findRegion("globe");
			magnifyGlassR = atlas.findRegion("magnifyGlass");
			chatBubbleR = atlas.findRegion("chatBubble");
			pvpChatR = atlas.findRegion("pvpChat");
			pvpMoveR = atlas.findRegion("pvpMove");
			chatBarR = atlas.findRegion("chatBar");
			skateboardWheelR = atlas.findRegion("skateboardWheel");
			ropeR = atlas.findRegion("rope");
			pvpArrowR = atlas.findRegion("pvpArrow");
			teeterEnterR = atlas.findRegion("teeterEnter");
			teeterExitR = atlas.findRegion("teeterExit");
			chestOpenFrontR = atlas.findRegion("chestOpenFront");
			chestOpenBackR = atlas.findRegion("chestOpenBack");
			chestClosedR = atlas.findRegion("chestClosed");
			
			tabR = atlas.findRegion("tab");
			tabActiveR = atlas.findRegion("tabActive");
			Tools.loadArray(atlas, ballR, "ball");
			Tools.loadArray(atlas, basketR, "basket");
			Tools.loadArray(atlas, hoopR, "hoop");
			Tools.loadArray(atlas, grassBotR, "grassBot");
			Tools.loadArray(atlas, timberBotR, "timberBot");
			Tools.loadArray(atlas, indianBotR, "indianBot");
			Tools.loadArray(atlas, christmasBotR, "christmasBot");
			Tools.loadArray(atlas, slideR, "slide");
			Tools.loadArray(atlas, trampolineR, "trampoline");
			Tools.loadArray(atlas, teeterR, "teeter");
			Tools.loadArray(atlas, skateboardR, "skateboard");
			Tools.loadArray(atlas, teeterSupportR, "teeterSupport");
			Tools.loadArray(atlas, cloudR, "cloud");
			Tools.loadArray(atlas, ladderR, "ladder");
			Tools.loadArray(atlas, platformR, "platform");
			
			Tools.loadArray(atlas, birdNormalR, "birdNormal");
			Tools.loadArray(atlas, birdTimberR, "birdTimber");
			Tools.loadArray(atlas, birdIndianR, "birdIndian");
			Tools.loadArray(atlas, birdStreetR, "birdStreet");
			Tools.loadArray(atlas, birdChristmasR, "christmasBird");

			Tools.loadArray(atlas, flagR, "flag");
			Tools.loadArray(atlas, textR, "text");
			Tools.loadArray(atlas, symbolR, "symbol");
			Tools.loadArray(atlas, subjectR, "subject");
			Tools.loadArray(atlas, emojiR, "emoji");
			Tools.loadArray(atlas, chatCatR, "chatCat");
			
			pickUpChestS = manager.get("outdoor/pickUpChest.mp3", Sound.class);
			teeterS = manager.get("outdoor/teeter.mp3", Sound.class);

			loadingAssets = false;
			onAssetsLoaded();
		}
	}
	
	void onAssetsLoaded() {
		g.moy.setAnimation("idle0", true);
		g.moy.setSize(0.35999998f);
		// Pointers are cleared so a touch held during loading does not move or jump the pet.
		input.rightPointer = input.leftPointer = input.upPointer = -1;
		// Snaps the camera onto the pet at height 300 before the first frame is drawn.
		camHandler.setValues(bounds.x+bounds.width/2, 300, 1);
		camHandler.update();
		input.setActive();
	}
	
	@Override
	public void dispose() {
		Gdx.input.setInputProcessor(null);
		// The manager unloads only what it loaded; the house and background textures were created
		// directly, so they are disposed separately.
		manager.clear();
		backgroundT.dispose();
		houseT.dispose();
	}

	@Override
	public void leave() {
		Gdx.input.setInputProcessor(null);
		// Clears touch input first, then schedules the loader as the next app and starts the
		// transition.
		g.appToLoad = g.appLoader;
		g.appTransition.start(Game.APP_TO_APP);
	}
	
	void updateVerticalMovement() {
		// Gravity only acts while nothing supports the pet.
		if (onSlide || onLadder || onSkateboard || onGround || onPlatform) return;
			
		// velY drops by 25 per frame at 60 fps until it reaches -700. A jump at 550 peaks after
		// about 22 frames, near 101 units up, since 550 squared divided by twice 1500 is about
		// 100.8.
		if (velY > -700) velY -= delta * 60 * GRAVITY;
		bounds.y += delta*velY;
		
		if (bounds.y < GROUND) {
			bounds.y = GROUND;
			onGround = true;
			skateboardAllowed = true;
			velY = 0;
			timesJumped = 0;
		}
		
		// Bounces only when falling and the hitbox bottom is above the trampoline's top. Setting
		// timesJumped to 2 blocks mid-air jumps until landing.
		if (Intersector.overlaps(bounds, trampolineRect) && bounds.y > trampolineRect.y && velY < 0) {
			velY = MathUtils.random(450, 800);
			moy.setAnimation("jump", 4, false);
			g.playSound(a.boingS[MathUtils.random(0, 3)], 0.3f);
			timesJumped = 2;
		}
	}
	
	void jump() {
		// timesJumped allows a double jump; it is reset by landing, by the slide ending and,
		// partly, by setOnLadder.
		if (timesJumped >= 2) return;
		lastMovedT = 0;
		input.onPressedButton(3);
		// One jump in four plays a random jump sound with the mouth animation.
		if (MathUtils.randomBoolean(0.25f)) {
			g.playSound(a.jumpS[MathUtils.random(a.jumpS.length-1)], 0.5f);
			moy.setAnimation("jump_mouth", 4, false);
		}
		else {
			moy.setAnimation("jump", 4, false);
		}
		
		// Clearing upPointer stops a held touch from jumping again on the next frame.
		input.upPointer = -1;
		onGround = false;
		onSkateboard = false;
		skateboardAllowed = true;
		currentPlatform = null;
		onPlatform = false;
		velY = JUMP_FORCE;
		timesJumped++;
	}

	@Override
	public void draw() {
		b.setProjectionMatrix(camHandler.getCam().combined);
		b.begin();
		// Background tiles are drawn without blending, and blending is turned back on for
		// everything after them.
		b.disableBlending();
		for (int i = 0; i < 8; i++) m.drawTexture(backgroundR, i*512-2048, 512);
			
		b.enableBlending();
		for (Cloud cloud : clouds) cloud.draw();
		b.draw(houseR, -200, 230);
		
		b.draw(ladderR[theme], LADDER_LEFT-a.w(ladderR[theme])/2, GROUND);
		b.draw(ladderR[theme], LADDER_RIGHT-a.w(ladderR[theme])/2, GROUND);
		for (Platform platform : platforms) platform.draw();
		
		b.draw(trampolineR[theme], trampolineRect.x-12, trampolineRect.y-64);
		m.drawTexture(basketR[theme], basketGoalX+35, basketGoalY-55, PET_SCALE, 0);
		teeter.draw();
		
		//draw friends on skateboard
		for (Friend friend : friends) if (friend.active) friend.drawSkateboard();
		jumpingRope.drawShadow();
		skateboard.draw();
		chest.draw();
		// The rope is drawn behind the pet while its angle is at least 180 and in front of it
		// otherwise, at the end of the world pass.
		if (jumpingRope.deg >= 180) jumpingRope.drawRope();
		
		// Each rider group is followed by the pet if it is in the same state, so the pet shares
		// that group's depth; the slide image comes after the slide riders and covers them.
		drawFriends(TEETER);
		if (onTeeter) drawMoy();
		drawFriends(SKATEBOARD);
		if (onSkateboard) drawMoy();
		drawFriends(SLIDE);
		if (onSlide) drawMoy();
		b.draw(slideR[theme], 980, 175);
		drawFriends(NONE);
		
		if (!onSlide && !onTeeter && !onSkateboard) drawMoy();
		for (Ball ball : balls) ball.draw();
		for (Friend friend : friends) if (friend.active) friend.drawBalls();
		if (jumpingRope.deg < 180) jumpingRope.drawRope();
		g.renderFlyingCoins();
		
		m.drawTexture(hoopR[theme], basketGoalX+35+hoopShaker.x, basketGoalY-18+hoopShaker.y, PET_SCALE, 0);
		
		float skelMiddleX = bounds.x+bounds.width/2;
		// The bubble fades over its last second because the alpha is chatBubbleT clamped to 0 to
		// 1.
		if (chatBubbleT > 0) {
			b.setColor(1, 1, 1, MathUtils.clamp(chatBubbleT, 0, 1));
			m.drawTexture(chatBubbleR, skelMiddleX+60, bounds.y+90);
			m.drawTexture(chatR[chatDisplayCategory][chatSubject], skelMiddleX+60, bounds.y+98);
			b.setColor(Color.WHITE);
		}
		
		for (Bird bird : birds) bird.draw();
		b.end();
		
		// The world batch is ended first, then the same batch is reset to a fixed 800x480
		// projection for the interface.
		b.getProjectionMatrix().setToOrtho2D(0, 0, 800, 480);
		b.begin();
		drawButtons();
		
		g.drawCoins(0, -58);
		input.draw();
		shop.draw();
		b.end();
	}
	
	private void drawButtons() {
		// moveAlpha is moveTween's x as a share of TWEEN_DST, so 1 at its starting value; the
		// return button is driven by the shop tween instead, so it and the exit button swap as the
		// shop opens.
		float t = shop.tween.getX();
		float moveAlpha = moveTween.getX()/TWEEN_DST;
		m.drawTexture(a.button_exitR, exitCirc.x, exitCirc.y, moveAlpha, -360*moveAlpha);
		m.drawTexture(a.button_shopR, shopCirc.x, shopCirc.y, moveAlpha, -360*moveAlpha);
		m.drawTexture(a.button_returnR, exitCirc.x, exitCirc.y, t, 360*t);
		
		// While moveAlpha is below 1 the teeter button shrinks by the shortfall, floored at 0: a
		// buttonScale of 1 with moveAlpha 0.4 gives 0.4, and 0.5 with 0.4 gives 0.
		float teeterScale = moveAlpha < 1 ? Math.max(0, teeter.buttonScale-(1-moveAlpha)) : teeter.buttonScale;
		m.drawTexture(onTeeter ? teeterExitR : teeterEnterR, multiFeatureCirc.x, multiFeatureCirc.y, teeterScale, -360*teeterScale);
	}
	
	private void drawMoy() {
		moy.draw(bounds.x+bounds.width/2, bounds.y, delta);
	}
	
	private void drawFriends(int toDraw) {
		if (!multiplayer) return;
		for (Friend friend : friends) {
			if (!friend.active) continue;
			// NONE draws active friends that are on none of the teeter, skateboard or slide.
			if (toDraw == TEETER && friend.onTeeter || toDraw == SKATEBOARD && friend.onSkateboard || toDraw == SLIDE && friend.onSlide || toDraw == NONE && !friend.onTeeter && !friend.onSkateboard && !friend.onSlide) friend.draw();
		}
	}
	
	public void drawDebug () {
		// Blending is enabled for the half-transparent debug shapes and turned off again after
		// drawing.
		Gdx.gl.glEnable(GL20.GL_BLEND);
		debug.setProjectionMatrix(camHandler.getCam().combined);
		debug.setColor(Color.RED.r, Color.RED.g, Color.RED.b, 0.5f);
		debug.begin(ShapeRenderer.ShapeType.Filled);
		
		debug.rect(bounds.x, bounds.y, bounds.width, bounds.height);
		debug.rect(trampolineRect.x, trampolineRect.y, trampolineRect.width, trampolineRect.height);
		debug.rect(skateboard.bounds.x, skateboard.bounds.y, skateboard.bounds.width, skateboard.bounds.height);
		
		debug.setColor(Color.YELLOW.r, Color.YELLOW.g, Color.YELLOW.b, 0.8f);
		debug.circle(basketGoalLeft.x, basketGoalLeft.y, basketGoalLeft.radius);
		debug.circle(basketGoalRight.x, basketGoalRight.y, basketGoalRight.radius);
		
		debug.setColor(Color.BLUE.r, Color.BLUE.g, Color.BLUE.b, 0.5f);
		debug.rect(basketGoalBottom.x, basketGoalBottom.y, basketGoalBottom.width, basketGoalBottom.height);
		
		for (Platform platform : platforms) platform.debug(debug);
		for (Ball ball : balls) ball.debug(debug);
		
		teeter.debug(debug);
		debug.end();
		
		Gdx.gl.glDisable(GL20.GL_BLEND);
	}
	
	public void onPause() {
		// Forwards the pause to the shop.
		shop.onPause();
	}

}
