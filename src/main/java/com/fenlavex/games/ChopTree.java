/*
 * A tree-chopping arcade game on a 480x800 screen: a tap left or right of the trunk chops the
 * bottom log, and a chop on the side where that log has a twig ends the round. Each chop adds time
 * to a countdown bar that otherwise drains. update reads touch state from g.m, streams assets
 * while loading, then runs the timer, debris, sliding logs and chop input; draw renders the trunk,
 * axe, bar and overlays with the shared batch b. load must run first: it resets the board and
 * queues assets, and updateAssets fills the region fields when loading finishes. A game over
 * starts a transition whose listener calls reset.
 */
package com.fenlavex.games;

import com.badlogic.gdx.Gdx;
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
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Align;
import com.fenlavex.handlers.AppHandler;
import com.fenlavex.interfaces.TransitionListener;
import com.fenlavex.moy5.Game;
import com.fenlavex.utils.Tools;
import com.fenlavex.utils.Transition;

import java.util.Random;

public class ChopTree extends AppHandler {

	static final String folder = "chopTree";

	static final int MUSIC = 3;

	static final int WIDTH = 480;
	static final int HEIGHT = 800;

	/**
	 * Full countdown in seconds; it is also the cap on gameT and the divisor for the timer bar
	 * width.
	 */
	static final float GAME_T_START = 3f;

	//Assets
	TextureRegion[] debrisR = new TextureRegion[4];
	TextureRegion backgroundR;
	TextureRegion instructionsR;
	TextureRegion timerR;
	TextureRegion rootR;
	TextureRegion barR;
	TextureRegion treeR;
	TextureRegion twigR;
	TextureRegion axeR;
	TextureRegion axeSwungR;

	Sound breakS;
	Sound ouchS;

	//Delta & touches
	float delta;
	boolean justTouched, isTouched;
	float x, y;

	//Gameplay variables
	float[] treeY = new float[5];
	/**
	 * Five log slots stacked 130 px apart from y 182; treeY is where each log is drawn and
	 * treeTargetY is where it is sliding to.
	 */
	float[] treeTargetY = new float[5];
	/**
	 * 0 means no twig, 1 a twig drawn on the right that a right-side chop hits, 2 a mirrored twig
	 * on the left.
	 */
	int[] twig = new int[5];

	boolean gameStarted;
	float instrAlpha;
	float gameT;
	float chopT;
	boolean chopperRightSide;
	/**
	 * Index of the log whose target is the bottom slot 182; its twig decides whether a chop hits.
	 */
	int currentLog;
	float whiteOverlayT;

	Random gen = new Random();
	Array<Debris> debris = new Array<Debris>();

	/**
	 * Flipped for every recycled log, so new logs alternate between having a twig and having none.
	 */
	boolean nextHasTwig;

	//Game logic
	boolean instructions;
	boolean gameOver;
	int score;
	int record;

	//Touch areas
	Circle playCirc = new Circle(312,245,60);
	/**
	 * Touch areas in world coordinates: play and close buttons on the instructions panel, and the
	 * exit button.
	 */
	Circle closeCirc = new Circle(168,245,60);
	Circle exitCirc = new Circle(443,660,34);

	//Transition
	Transition transition;
	/**
	 * Restarts the round when the game-over transition reports it is done.
	 */
	TransitionListener listener = new TransitionListener() {
		@Override
		public void transitionDone(int id) {
			reset();
		}
	};

	//Libgdx
	OrthographicCamera cam;
	AssetManager manager;
	ShapeRenderer debug;

	public ChopTree(Game game) {
		super(game);

		cam = new OrthographicCamera();
		cam.setToOrtho(false, WIDTH, HEIGHT);

		debug = new ShapeRenderer();
		manager = new AssetManager();
		record = game.prefs.getInteger("timber_record");

		transition = new Transition(game);
		transition.setSpeed(.7f);
		transition.setBlackoutDuration(.6f);
		transition.setListener(listener);
	}

	@Override
	public void update(float delta) {
		this.delta = delta;

		//Update game touches
		isTouched = g.m.isTouched;
		justTouched = g.m.justTouched;
		x = g.m.x;
		y = g.m.y;

		// While assets stream in, only loading progress runs; the gameplay code below would use
		// regions that are still null.
		if (loadingAssets) {
			updateAssets();
			return;
		}

		transition.update(delta);

		if (justTouched) {
			if (exitCirc.contains(x, y)) {
				if (!instructions)
					leave();
			}
		}

		// After a game over only the exit button is live, and logs, debris and the timer stay
		// frozen until reset runs.
		if (gameOver)
			return;

		// The timer drains only once the first tap has set gameStarted.
		if (!instructions && gameStarted) {
			gameT -= delta;
			if (gameT <= 0)
				gameOver();
		}

		// Walks backwards so removeIndex does not shift an unvisited piece into the current index.
		for (int i = debris.size - 1; i >= 0; i--) {
			Debris piece = debris.get(i);
			piece.update();
			if (!piece.active)
				debris.removeIndex(i);
		}

		// Logs fall at 930 px/s and snap to their target, so a 130 px drop takes about 0.14 s.
		for (int i = 0; i < 5; i++) {
			if (treeY[i] > treeTargetY[i]) {
				treeY[i] -= 930 * delta;
				if (treeY[i] < treeTargetY[i])
					treeY[i] = treeTargetY[i];
			}
		}

		whiteOverlayT -= delta;
		chopT -= delta;

		// Any tap outside exit starts the game, but only taps with y between 120 and 700 chop; the
		// left half of the screen chops the left side.
		if (justTouched) {
			if (!exitCirc.contains(x, y) && !instructions) {
				gameStarted = true;
				if (y > 120 && y < 700) {
					if (x < WIDTH/2)
						chop(false);
					else
						chop(true);
				}
			}
		}

		updateInstructions();
	}

	@Override
	public void load() {
		g.app = this;
		g.m.setOrientation(true);

		instrAlpha = 1;
		instructions = true;
		reset();
		loadAssets();
	}

	void reset() {
		gameOver = false;
		gameStarted = false;
		for (int i = 0; i < 5; i++) {
			// Slots land at 182, 312, 442, 572 and 702; only logs 1 and 3 get twigs, so the first
			// log chopped is clear and the alternation continues with a twig.
			treeY[i] = 182 + i * 130;
			treeTargetY[i] = treeY[i];
			if (i == 1 || i == 3)
				twig[i] = gen.nextInt(2) + 1;
			else
				twig[i] = 0;
		}
		nextHasTwig = true;
		chopT = 0;
		currentLog = 1;
		gameT = GAME_T_START;
		debris.clear();
	}

	void updateInstructions() {

		// Fades at 2 per second, about half a second for a full fade.
		if (instructions && instrAlpha < 1) {
			instrAlpha += delta*2;
			if (instrAlpha > 1)
				instrAlpha = 1;
		}

		if (!instructions && instrAlpha > 0) {
			instrAlpha -= delta*2;
			if (instrAlpha < 0)
				instrAlpha = 0;
		}

		// Buttons respond only once the panel is nearly opaque, so taps during a fade are ignored.
		if (justTouched && instrAlpha >= .95f) {
			if (playCirc.contains(x, y)) {
				instructions = false;
			} else if (closeCirc.contains(x, y))
				leave();
		}
	}

	private void gameOver() {
		gameOver = true;
		transition.start(0);
	}

	@Override
	public void draw() {

		b.setProjectionMatrix(cam.combined);
		b.begin();

		b.disableBlending();
		b.draw(backgroundR,0,0);
		b.enableBlending();

		//Tree drawing
		for (int i = 0; i < 5; i++) {
			if (twig[i] == 1)
				b.draw(twigR,300,(int) (treeY[i] + 20));
			else if (twig[i] == 2)
				b.draw(twigR,180,(int) (treeY[i] + 20), -a.w(twigR), a.h(twigR));
			b.draw(treeR,WIDTH/2 - a.w(treeR)/2, (int) treeY[i]);
		}

		if (chopperRightSide) {
			// A negative width anchored at x 465 mirrors the axe for the right side; both axe
			// regions use axeSwungR's size.
			b.draw((chopT > 0 ? axeSwungR : axeR),465,140, -a.w(axeSwungR), a.h(axeSwungR));
		} else {
			b.draw(chopT > 0 ? axeSwungR : axeR,15,140, a.w(axeSwungR), a.h(axeSwungR));
		}

		//Draw root over tree
		m.drawTexture(rootR,230,137);

		for (Debris piece : debris)
			piece.draw();

		m.drawTexture(timerR,WIDTH/2,70);
		// Width scales with time left, e.g. 1.5 s of 3 s draws a half-length bar.
		b.draw(barR,WIDTH/2 - a.w(barR)/2,66,a.w(barR) * gameT / GAME_T_START, a.h(barR));

		if (whiteOverlayT > 0) {
			// Alpha starts at 0.6 right after a chop and reaches 0 as whiteOverlayT runs out over
			// 0.2 s.
			b.setColor(1,1,1,whiteOverlayT*3);
			b.draw(a.whiteR,WIDTH/2 - a.w(barR)/2,66,a.w(barR) * gameT / GAME_T_START, a.h(barR));
			b.setColor(Color.WHITE);
		}

		drawDefaultUI();

		drawInstructions();

		b.end();

		// Called after b.end because it begins its own batch for the text.
		drawGameOver();
	}

	private void drawDebug() {
		Gdx.gl.glEnable(GL20.GL_BLEND);
		debug.getProjectionMatrix().setToOrtho2D(0, 0, WIDTH, HEIGHT);
		debug.updateMatrices();

		setDebugColor(Color.RED);
		debug.begin(ShapeRenderer.ShapeType.Filled);


		debug.end();
		Gdx.gl.glDisable(GL20.GL_BLEND);
	}

	private void setDebugColor(Color color) {
		debug.setColor(color.r, color.g, color.b, .6f);
	}

	@Override
	public void leave() {
		g.appToLoad = g.appLoader;
		g.appTransition.start(Game.APP_TO_APP);
	}

	@Override
	public void dispose() {
		manager.clear();
	}

	/**
	 * The first check loses at once if the bottom log has a twig on the chopped side. Otherwise
	 * every target drops 130: e.g. targets 182..702 become 52..572, the log at 52 is recycled to y
	 * 832 and slides to 702, and the log now targeting 182 becomes currentLog.
	 */
	void chop(boolean rightSide) {
		chopperRightSide = rightSide;
		chopT = .1f;
		whiteOverlayT = .2f;
		// Each chop adds 0.25 s, capped at the full 3 s.
		gameT += .25f;
		if (gameT > GAME_T_START)
			gameT = GAME_T_START;
		if ((twig[currentLog] == 1 && rightSide)
				|| (twig[currentLog] == 2 && !rightSide)) {
			g.playSound(ouchS);
			gameOver();			
			return;
		}
		for (int i = 0; i < 5; i++) {
			treeTargetY[i] -= 130;
			// Exact float comparison holds because targets only ever take whole multiples of 130
			// offset from 182.
			if (treeTargetY[i] == 182)
				currentLog = i;
			if (treeTargetY[i] < 182) {
				treeY[i] = 832;
				treeTargetY[i] = 702;
				if (nextHasTwig) { 
					twig[i] = gen.nextInt(2) + 1;
				} else
					twig[i] = 0;
				nextHasTwig = !nextHasTwig;
			}
		}

		// Second check: the new bottom log may carry a twig on the side the chopper stands on.
		if ((twig[currentLog] == 1 && rightSide)
				|| (twig[currentLog] == 2 && !rightSide)) {
			g.playSound(ouchS);
			gameOver();
		} else {
			g.playSound(breakS,.8f);
			// Each clean chop gives 2 points, which are also added as coins.
			addScore(2);
			createDebris();
		}
	}

	private void createDebris() {
		for (int i = 0; i < 2; i++)
			debris.add(new Debris(240, 280));
	}

	void addScore(int points) {
		score += points;
		g.addCoins(points);
	}

	void drawDefaultUI() {

		// The exit button fades in as the instructions fade out.
		float alpha = 1 - instrAlpha;
		b.setColor(1,1,1,alpha);
		m.drawTexture(a.button_exitR, exitCirc.x, exitCirc.y);
		b.setColor(1,1,1,1);

		g.drawCoins(-2,165);
	}

	void drawInstructions() {
		if (instrAlpha == 0)
			return;
		b.setColor(1,1,1,instrAlpha);
		// Scales with instrAlpha around the panel centre, so the panel shrinks as it fades.
		b.draw(instructionsR,245 - a.w(instructionsR)/2,200,
				a.w(instructionsR)/2,a.h(instructionsR)/2,
				a.w(instructionsR),a.h(instructionsR),
				instrAlpha,instrAlpha,0);
		b.setColor(1,1,1,1);
	}

	private void loadAssets() {
		loadingAssets = true;
		Tools.setupLoadingScreen(g.moy);

		manager.load("music/music3.mp3", Music.class);

		manager.load("arcade/chopTree/items.atlas", TextureAtlas.class);
		manager.load("arcade/chopTree/tree.png", Texture.class);

		manager.load("arcade/chopTree/break.mp3", Sound.class);
		manager.load("arcade/chopTree/ouch.mp3", Sound.class);
	}

	private void updateAssets() {
		loadingProgress = manager.getProgress();
		// update returns true only when every queued asset has loaded; only then are regions and
		// sounds fetched.
		if (manager.update()) {

			a.setMusic(manager.get("music/music3.mp3", Music.class));

			TextureAtlas atlas = manager.get("arcade/chopTree/items.atlas", TextureAtlas.class);
			backgroundR = atlas.findRegion("background");
			instructionsR = atlas.findRegion("instructions");
			barR = atlas.findRegion("bar");
			timerR = atlas.findRegion("timer");
			twigR = atlas.findRegion("twig");

			axeR = atlas.findRegion("axe");
			Texture treeTex = manager.get("arcade/chopTree/tree.png", Texture.class);
			// Takes the 171x130 region at the top-left of tree.png, matching the 130 px slot
			// spacing.
			treeR = new TextureRegion(treeTex, 171, 130);
			axeSwungR = atlas.findRegion("axeSwung");
			rootR = atlas.findRegion("root");

			Tools.loadArray(atlas, debrisR, "debris");

			breakS = manager.get("arcade/chopTree/break.mp3", Sound.class);
			ouchS = manager.get("arcade/chopTree/ouch.mp3", Sound.class);

			loadingAssets = false;
		}
	}

	private void drawGameOver() {
		transition.draw();
		if (gameOver) {
			b.begin();
			a.font.setColor(1,1,1,1);
			a.font.getData().setScale(1f);
			a.font.draw(b, "Game\nOver", 0, 460, WIDTH, Align.center, true);
			b.end();
		}
	}

	public class Debris {

		private float rotation;
		Vector2 pos = new Vector2();
		Vector2 vel = new Vector2();
		boolean active;
		private int type;
		private float gravity;
		private float rotSpd;

		/**
		 * type picks one of the four debrisR regions, 0 to 3.
		 */
		Debris(float x, float y) {
			a = g.a;
			active = true;

			type = MathUtils.random(3);

			pos.set(x,y);
			gravity = 9;

			boolean direction = MathUtils.randomBoolean();
			// Horizontal speed is 30 to 170 px/s in a random direction, and the spin turns
			// opposite to the travel.
			vel.x = (30 + gen.nextFloat()*140) * (direction ? 1 : -1);
			vel.y = 220 + gen.nextFloat()*100;
			rotSpd = MathUtils.random(.6f,1.4f) * (direction ? -1 : 1);
		}

		public void update() {
			// Gravity works out to 450 px/s², the fall speed is capped at 600 px/s, and a piece is
			// removed once it drops below y -140.
			vel.y -= gravity*delta*50;
			rotation += rotSpd*delta*100;

			if (vel.y < -600)
				vel.y = -600;

			if (pos.y < -140)
				active = false;

			pos.x += vel.x*delta;
			pos.y += vel.y*delta;
		}

		public void draw() {
			m.drawTexture(debrisR[type], pos.x, pos.y, 1, rotation);
		}

	}
}
