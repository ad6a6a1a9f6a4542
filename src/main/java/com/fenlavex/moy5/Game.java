/*
 * Runs the main room and every other room or mini-game it hosts (each an AppHandler), sending each
 * frame's update and draw either to the active app or to the main room, menu and shop. It swaps
 * apps through appTransition: transitionDone runs when a fade ends, saves, disposes the old app
 * and loads appToLoad. It also holds the shared player state: coins, settings switches, name, play
 * time and mini-game progress. That state is read from Preferences in the constructor and written
 * back by save, which also has each room save its own data. The constructor only loads data, so
 * postConstruct must run before update or draw, because those use the rooms it creates. Earned
 * coins fill a mini-game progress bar, and a full bar grants a random reward.
 */
package com.fenlavex.moy5;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquation;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Align;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.fenlavex.handlers.AppHandler;
import com.fenlavex.handlers.AppLoader;
import com.fenlavex.interfaces.Communicator;
import com.fenlavex.interfaces.ConfirmInterface;
import com.fenlavex.interfaces.SpineListener;
import com.fenlavex.interfaces.TransitionListener;
import com.fenlavex.misc.Language;
import com.fenlavex.rooms.Aquarium;
import com.fenlavex.rooms.Blocks;
import com.fenlavex.rooms.Cards;
import com.fenlavex.rooms.Closet;
import com.fenlavex.rooms.Cooking;
import com.fenlavex.rooms.Drums;
import com.fenlavex.rooms.Garage;
import com.fenlavex.rooms.Garden;
import com.fenlavex.rooms.Guitar;
import com.fenlavex.rooms.Introduction;
import com.fenlavex.rooms.LevelUp;
import com.fenlavex.rooms.Paint;
import com.fenlavex.rooms.PetEvolution;
import com.fenlavex.rooms.PetEvolutionWater;
import com.fenlavex.rooms.Piano;
import com.fenlavex.rooms.Stickers;
import com.fenlavex.rooms.Toys;
import com.fenlavex.rooms.Zoo;
import com.fenlavex.rooms.bomber.Bomber;
import com.fenlavex.rooms.outdoors.Outdoor;
import com.fenlavex.rooms.platformer.screens.Platformer;
import com.fenlavex.rooms.restaurant.Restaurant;
import com.fenlavex.utils.Assets;
import com.fenlavex.utils.CircleTrailParticles;
import com.fenlavex.utils.Coin;
import com.fenlavex.utils.CoinManager;
import com.fenlavex.utils.Colors;
import com.fenlavex.utils.ShopParticles;
import com.fenlavex.utils.SpineObject;
import com.fenlavex.utils.Transition;
import com.fenlavex.utils.Tweenable;

public class Game implements TransitionListener {

	/**
	 * Transition ids that appTransition passes back to transitionDone; each picks its own set of
	 * save, dispose and load steps.
	 */
	public static final int MAIN_TO_APP = 0, APP_TO_MAIN = 1, APP_TO_APP = 2;

	public Aquarium aquarium;
	public Blocks blocks;
	public Cards cards;
	public Garden garden;
	public Moy moy;
	public Outdoor outdoor;
	public Bomber bomber;
	public Paint paint;
	public Platformer platformer;
	public Restaurant restaurant;
	public Zoo zoo;
	public PetEvolution petEvolve;
	public PetEvolutionWater petEvolveWater;
	public Closet closet;
	public MainShop mainRoomShop;
	public Guitar guitar;
	public Toys toys;
	public Stickers stickers;
	public Drums drums;
	public Piano piano;
	public Cooking cooking;
	public Menu menu;

	public MainRoom mainRoom;
	public Garage garage;
	public Stats stats;

	public LevelUp levelUp;

	public Introduction introduction;

	public AppLoader appLoader;
	public AppHandler app;
	/**
	 * Loaded by transitionDone for MAIN_TO_APP and APP_TO_APP without a null check, so it must be
	 * set before either transition finishes.
	 */
	public AppHandler appToLoad;

	public ShopParticles shopParticles;
	public CircleTrailParticles circleTrailParticles;

	public Main m;
	public Assets a;
	public SpriteBatch b;
	public Communicator communicator;
	public Preferences prefs;

	public boolean soundOn;

	public SkeletonRenderer renderer;

	/**
	 * Seconds; autoSave writes only once this is zero or below, then sets it back to 30.
	 */
	public float autoSaveTimer = 30;

	/**
	 * showInterstitial acts only while this is negative, then sets it back to Main.ADS_CD.
	 */
	public float adTimer = Main.ADS_INITIAL_CD;
	public float x, y;
	/**
	 * Equals pulseTween's 0..1 value mapped onto -0.075..0.075, refreshed each update.
	 */
	public float iconPulse;

	public String name = "";

	Tweenable settingsTween = new Tweenable();
	/**
	 * Hit areas in the 480 by 800 space that draw sets up, tested against x and y copied from m
	 * each update; the settings circles are only checked while the window is fully open.
	 */
	Circle promptAccept = new Circle(240, 272, 55), promptDeny = new Circle(387, 444, 35),
			closeMenuWindowCirc = new Circle(240, 569, 40), soundCirc = new Circle(139, 329, 35),
			musicCirc = new Circle(240, 329, 35), notifCirc = new Circle(341, 329, 35),
			privacyCirc = new Circle(372, 540, 20), rateCirc = new Circle(140, 256, 40);
	Rectangle changeNameBounds = new Rectangle(118, 486, 223, 64);

	Tweenable pulseTween = new Tweenable();
	public float delta;
	/**
	 * Frame index that updateCurrencyVisuals cycles through 0..19.
	 */
	int coinF;
	float coinT;

	public int coins;
	/**
	 * Displayed coin count; updateVisualCoins moves it toward coins a bit each frame.
	 */
	float visualCoins;
	/**
	 * miniGameProgress runs from 0 to 1 and is raised by addCoins; the visual value trails it and
	 * drives the bar's width.
	 */
	float miniGameProgress, visualMiniGameProgress;
	/**
	 * True from the moment a reward is granted until the visual bar has drained to 0; addCoins
	 * adds no progress meanwhile.
	 */
	boolean resettingProgressBar;
	Bone miniGameBone;
	boolean musicOn, notifOn, rated, twoHoursRated;
	boolean showRatePrompt;

	/**
	 * coinManager is drawn only by drawCoins during a mini-game; overlayCoinManager is drawn over
	 * the main room and gets the coins from video ad location 0.
	 */
	CoinManager coinManager, overlayCoinManager;

	/**
	 * Seconds of play, saved and used for the 30 minute and 2 hour rate prompts.
	 */
	float timePlayed;
	int coinsEarned; // Total amount of coins earned

	public SpineObject miniGameReward;

	public Array<Coin> coinArray;

	/**
	 * The back button is only handled while this is negative; each handled press sets it to 0.5.
	 */
	public float backInputT;

	public Transition appTransition;

	/**
	 * Creates no rooms; postConstruct must follow. The pulse tween runs 0 to 1 over one second and
	 * back, forever.
	 */
	Game(Main main) {
		this.m = main;

		coinArray = new Array<Coin>();

		a = main.a;
		b = main.b;
		communicator = main.communicator;
		prefs = main.prefs;

		renderer = new SkeletonRenderer();

		coinManager = new CoinManager(this);
		overlayCoinManager = new CoinManager(this);

		appTransition = new Transition(this);
		appTransition.setListener(this);
		appTransition.setSpeed(5);
		appTransition.setBlackoutDuration(0.1f);

		// Runs before any room exists, so it only fills this class's own fields.
		loadData();

		Tween.to(pulseTween, 0, 1).target(1).ease(TweenEquations.easeOutSine).repeatYoyo(-1, 0)
				.start(main.tweenManager);
	}

	/**
	 * Creates every room, passing this Game in; after that, time_elapsed is applied to the rooms
	 * that track time, the reward animation is wired up, and the intro or a rate prompt may start.
	 */
	void postConstruct() {
		moy = new Moy(this, true);
		stats = new Stats(this);

		mainRoom = new MainRoom(this);
		garden = new Garden(this);
		outdoor = new Outdoor(this);

		blocks = new Blocks(this);
		aquarium = new Aquarium(this);
		paint = new Paint(this);

		petEvolve = new PetEvolution(this);
		petEvolveWater = new PetEvolutionWater(this);
		cards = new Cards(this);
		stickers = new Stickers(this);

		closet = new Closet(this);
		levelUp = new LevelUp(this);
		drums = new Drums(this);
		piano = new Piano(this);
		appLoader = new AppLoader(this);

		guitar = new Guitar(this);
		menu = new Menu(this);
		cooking = new Cooking(this);
		garage = new Garage(this);
		toys = new Toys(this);

		bomber = new Bomber(this);
		zoo = new Zoo(this);
		mainRoomShop = new MainShop(this);
		shopParticles = new ShopParticles(this);
		circleTrailParticles = new CircleTrailParticles(this);

		restaurant = new Restaurant(this);
		platformer = new Platformer(this);

		// The same elapsed seconds go to aquarium, garden, Moy, main room and stats, in that
		// order.
		int time_elapsed = stats.time_elapsed;
		aquarium.elapseTime(time_elapsed);
		garden.elapseTime(time_elapsed);

		moy.elapseTime(time_elapsed);
		mainRoom.elapseTime(time_elapsed);
		stats.elapseTime(time_elapsed);

		moy.setIdle(); // Start Moy's idle animation

		miniGameReward = new SpineObject(this, a.miniGameRewardD);
		miniGameBone = miniGameReward.getSkel().findBone("Reward");
		// The reward animation fires "spawn_coins" during its coin win; the flying coins are only
		// visual and the balance gain comes from addCoins.
		miniGameReward.setListener(new SpineListener() {

			@Override
			public void onEvent(String event) {
				if (event.equals("spawn_coins")) {
					m.out("add coins from gift");
					// Spawns 20 coins when gift is first obtained
					coinManager.addCoins(20, miniGameBone.getWorldX(), miniGameBone.getWorldY(), 0.6f);
					// resettingProgressBar is still true while this animation plays, so these 100
					// coins do not refill the progress bar.
					addCoins(100); // Adds the 100 coins extra over time
				}
			}

		});

		// Only load intro immediately when starting the game
		if (m.introduction) {
			introduction = new Introduction(this);
			a.setMainMusic(0, true);
			introduction.load();
		} else {
			// 60 * 30 is 1800 seconds. Because of the else-if, at most one prompt shows per start:
			// a player past two hours who never rated gets the 30 minute prompt first and the two
			// hour one on a later start.
			if (timePlayed >= 60 * 30 && !rated) {
				rated = true;
				showRatePrompt = true;
				a.loadRatePrompt(true);
			} else if (timePlayed >= 60 * 120 && !twoHoursRated) { // After 2 hours of play
				showRatePrompt = true;
				twoHoursRated = true;
				a.loadRatePrompt(true);
			}

			a.setMainMusic(-1, true);
		}
	}

	/**
	 * Returns early if the item already has a running tween, so repeated taps don't stack.
	 * repeatYoyo(1, 0) plays forward then back once, ending at the starting value.
	 */
	public void startItemTween(final Tweenable item, TweenEquation equation, float duration, float target) {
		if (m.tweenManager.containsTarget(item))
			return;
		Tween.to(item, 0, duration).ease(equation).repeatYoyo(1, 0).target(target).start(m.tweenManager);
	}

	public void startItemTween(final Tweenable item, TweenEquation equation, float duration) {
		startItemTween(item, equation, duration, 1f);
	}

	/**
	 * Opens the platform text dialog, prefilled with "Moy" the first time or the current name
	 * after that.
	 */
	public void setName(boolean firstTime) {
		String text = name;
		if (firstTime)
			text = "Moy";

		Gdx.input.getTextInput(new Input.TextInputListener() {

			@Override
			public void input(String text) {
				// For example "ABCDEFGHIJ" becomes "ABCDEFGH".
				if (text.length() > 8) { // Limit names to 8 characters
					text = text.substring(0, 8);
				}

				if (text.length() == 0) // If nothing is entered, default to 'Moy'
					text = "Moy";
				name = text;

				// The introduction waits for the name, so it is told on both confirm and cancel.
				if (introduction != null && app == introduction) {
					introduction.onSetName();
				}
			}

			@Override
			public void canceled() {
				// Cancelling keeps the current name, except that an empty one becomes "Moy".
				if (name.equals(""))
					name = "Moy";
				if (introduction != null && app == introduction) {
					introduction.onSetName();
				}
			}

		}, Language.NAMING, text, "");
	}

	public void playSound(Sound sound) {
		playSound(sound, 1f);
	}

	/**
	 * Does nothing while sound is off; a volume of 1.5 is played at 1.
	 */
	public void playSound(Sound sound, float volume) {
		if (soundOn)
			sound.play(MathUtils.clamp(volume, 0, 1));
	}

	/**
	 * Order matters: the always-running room updates come first, then an open rate prompt blocks
	 * the rest. Next run coins, stats and the transition; an open settings window stops there, and
	 * after that only one of app or main room is updated.
	 */
	void update(float delta) {
		this.delta = delta;

		x = m.x;
		y = m.y;

		iconPulse = pulseTween.getX() * 0.15f - 0.075f;

		timePlayed += delta;

		mainRoom.updateAlways(delta);
		garden.updateAlways(delta);
		zoo.updateAlways(delta);

		if (showRatePrompt) {
			updateRatePrompt();
			return;
		}

		coinManager.update(delta);
		overlayCoinManager.update(delta);
		updateCurrencyVisuals();

		stats.update(delta);

		// While the app is loading assets the fade is frozen, so it can't finish before loading
		// does.
		if (app == null || !app.loadingAssets) { // Don't run the transition while the app is loading its assets
			appTransition.update(delta);
		}

		if (settingsTween.getX() > 0) {
			updateSettings();
			return;
		}

		// The app is updated when no transition is running, or while it loads assets even
		// mid-transition; during any other transition nothing below runs.
		if (app != null && (!appTransition.active() || app.loadingAssets)) {
			app.update(delta);

			if (appLoader.playingGame) {
				updateMiniGameRewards();

				if (Gdx.input.isKeyPressed(Input.Keys.BACK) && backInputT < 0) { // Backbutton
					backInputT = 0.5f;
					app.leave();
				}
			}
			return;
		} else if (appTransition.active())
			return;

		// Reached only when there is no app and no transition.
		mainRoom.update(delta);
		menu.update(delta);
		mainRoomShop.update(delta);
		moy.update(delta);
	}

	/**
	 * Accept sets twoHoursRated but not rated; deny only hides the prompt, since postConstruct
	 * already set the flag that triggered it.
	 */
	void updateRatePrompt() {
		if (m.justTouched) {
			if (promptAccept.contains(x, y)) {
				twoHoursRated = true;
				showRatePrompt = false;
				a.loadRatePrompt(false);
				communicator.openURL("market://details?id=com.example.moy5");
			} else if (promptDeny.contains(x, y)) {
				showRatePrompt = false;
				a.loadRatePrompt(false);
			}
		}
	}

	/**
	 * Writes values into prefs without calling flush; autoSave flushes right after calling this.
	 */
	public void save(boolean scheduleNotification) {
		if (app != null && app == introduction) {
			// We don't want to save anything if we are in introduction
			return;
		}

		prefs.putBoolean("soundOn", soundOn);
		prefs.putString("name", name);
		prefs.putBoolean("rated", rated);
		prefs.putInteger("coins", coins);
		prefs.putBoolean("twoHoursRated", twoHoursRated);
		prefs.putBoolean("musicOn", musicOn);
		prefs.putBoolean("notificationsOn", notifOn);
		prefs.putFloat("timePlayed", timePlayed);
		prefs.putInteger("coinsEarned", coinsEarned);
		prefs.putFloat("miniGameProgress", miniGameProgress);

		aquarium.saveData();
		garden.saveData();
		stats.saveData();
		paint.saveData();
		petEvolve.saveData();
		petEvolveWater.saveData();
		stickers.saveData();
		cards.saveData();
		closet.saveData();
		moy.saveData();
		mainRoom.saveData();
		mainRoomShop.saveData();
		outdoor.saveData();
		garage.saveData();
		toys.saveData();
		bomber.saveData();
		zoo.saveData();
		restaurant.saveData();
		platformer.saveData();

		// Ends with a platform gift notification, scheduled only when the caller asks and the
		// player has notifications on.
		if (scheduleNotification && notifOn) {
			stats.setNotification();

			// GIFT_CD is 43200 seconds. With giftT at 40000 this gives ceil(3200 / 60) = 54
			// minutes. With giftT at 43000 it gives 4, which the next check raises to 20.
			int time = MathUtils.ceil((MainRoom.GIFT_CD - mainRoom.giftT) / 60);
			if (time < 20) // At least 20 minutes from now
				time = 20;

			communicator.setNotification("Gift for Moy!", "Can you find it? :)", time, 5);
		}
	}

	/**
	 * A missing "soundOn" key marks a first run: everything starts on, with 500 coins, an empty
	 * name and zero progress and play time.
	 */
	void loadData() {
		if (!prefs.contains("soundOn")) {
			soundOn = true;
			musicOn = true;

			notifOn = true;

			coins = 500;
			visualCoins = 500;
		} else {
			miniGameProgress = visualMiniGameProgress = prefs.getFloat("miniGameProgress");
			name = prefs.getString("name");
			rated = prefs.getBoolean("rated");
			twoHoursRated = prefs.getBoolean("twoHoursRated");
			soundOn = prefs.getBoolean("soundOn");
			musicOn = prefs.getBoolean("musicOn");
			notifOn = prefs.getBoolean("notificationsOn");
			visualCoins = coins = prefs.getInteger("coins");
			timePlayed = prefs.getFloat("timePlayed");
			coinsEarned = prefs.getInteger("coinsEarned");
		}
	}

	/**
	 * The ad cooldown restarts whether a redirect or an interstitial was shown.
	 */
	public void showInterstitial() {
		if (adTimer < 0) {
			if (m.redirectManager.shouldShowRedirect())
				m.redirectManager.showRedirect();
			else
				communicator.showInterstitial();
			adTimer = Main.ADS_CD;
		}
	}

	/**
	 * An active app draws itself, or draws nothing while loading assets. Otherwise the main room
	 * layers run back to front: room, Moy, foreground, menu, shop, stats, fridge, coins, settings,
	 * rate prompt, flying coins, overlay coins.
	 */
	void draw() {
		if (app != null) {

			if (!app.loadingAssets)
				app.draw();

			return;
		}

		// Set again each frame so the main room always draws in a 480 by 800 space.
		b.getProjectionMatrix().setToOrtho2D(0, 0, 480, 800);
		b.begin();

		mainRoom.draw();
		drawMoy();
		mainRoom.drawInFront();

		menu.draw();
		mainRoomShop.draw();

		stats.draw(delta);

		mainRoom.kitchen.drawFridge();

		drawCoins(0, 170);

		drawSettings();

		if (showRatePrompt) {
			m.drawOverlay(Colors.OVERLAY_PURPLE, 0.8f);
			b.draw(a.ratePromptR, 240 - a.w(a.ratePromptR) / 2, 220);
		}

		renderFlyingCoins();

		overlayCoinManager.draw();

		b.end();
	}

	/**
	 * Moy stands at (240, 200) unless room 2 is involved; then he jumps along an arc driven by the
	 * room tween.
	 */
	private void drawMoy() {
		if (mainRoom.newRoom != 2 && mainRoom.room != 2) {
			moy.draw(240, 200, delta);
		} else {
			// On room 2, t is flipped while changing rooms and held at 1 once settled.
			float t = Math.abs(mainRoom.roomTween.getX());
			if (mainRoom.room == 2) {
				if (mainRoom.changingRoom) {
					t = 1 - t;
				} else {
					t = 1;
				}
			}
			// arc = sin(t * 180 degrees) * 300: t = 0.5 gives a 300 high peak, and t = 1 gives 0
			// with a final offset of (35, 165).
			float arc = MathUtils.sinDeg(t * 180) * 300;
			float dx = 35 * t, dy = 165 * t;

			// The shadow fades as Moy leaves the ground: arc 25 gives alpha 0.5, and above 50 the
			// shadow alpha is left alone.
			if (arc > 0 && arc < 50) {
				moy.setShadowAlpha(1 - arc / 50);
			}

			moy.draw(240 + dx, 200 + arc + dy, delta * 0.5f);
		}
	}

	/**
	 * Taps count only when the window is fully open (tween at 1), not while it slides.
	 */
	private void updateSettings() {
		if (Gdx.input.isKeyPressed(Input.Keys.BACK) && backInputT < 0) { // Backbutton
			backInputT = 0.5f;
			if (settingsTween.getX() == 1) {
				toggleMenuWindow(settingsTween, -1);
			}
		}

		if (m.justTouched && settingsTween.getX() == 1) {
			if (closeMenuWindowCirc.contains(x, y)) {
				toggleMenuWindow(settingsTween, -1);
				playSound(a.menuButtonS);
			} else if (soundCirc.contains(x, y)) {
				soundOn = !soundOn;
				playSound(a.menuButton1S);
			} else if (musicCirc.contains(x, y)) {
				musicOn = !musicOn;
				playSound(a.menuButton1S);
			} else if (notifCirc.contains(x, y)) {
				notifOn = !notifOn;
				playSound(a.menuButton1S);
			} else if (privacyCirc.contains(x, y)) {
				communicator.confirm(new ConfirmInterface() {

					@Override
					public void yes() {
						communicator.openURL("http://www.apps.example/privacy-policy");
					}

					@Override
					public void no() {

					}
				}, "Would you like to view the Privacy Policy?");
			} else if (rateCirc.contains(x, y)) {
				communicator.openURL("market://details?id=com.example.moy5");
				twoHoursRated = true;
				rated = true;
				playSound(a.menuButton1S);
			} else if (changeNameBounds.contains(x, y)) {
				setName(false);
				playSound(a.menuButton1S);
			}
		}
	}

	private void drawSettings() {
		// The tween value 0..1 sets opacity, scale and slide-in: the sound switch starts 101 right
		// and 200 up and reaches its circle at 1; the notification switch mirrors it from the
		// left.
		float x = settingsTween.getX();
		if (x <= 0)
			return;

		m.drawOverlay(Colors.OVERLAY_PURPLE, x * 0.6f);
		m.drawTexture(a.menuWindowR, 240, 400, settingsTween.getX(), 0);
		m.drawTexture(this.soundOn ? a.settingsOnR : a.settingsOffR, this.soundCirc.x + 101 - 101 * x,
				this.soundCirc.y + 200 - 200 * x, x, 0);
		m.drawTexture(this.musicOn ? a.settingsOnR : a.settingsOffR, this.musicCirc.x,
				this.musicCirc.y + 200 - 200 * x, x, 0);
		m.drawTexture(this.notifOn ? a.settingsOnR : a.settingsOffR,
				this.notifCirc.x - 101 + 101 * x, this.notifCirc.y + 200 - 200 * x, x, 0);

		a.font.getData().setScale(0.38f);
		a.font.setColor(Color.WHITE);
		// The name slides from x = -160 to 140 and the birth text from 440 to 140 as the window
		// opens.
		a.font.draw(this.b, this.name, 300 * x - 160, 519, 200, Align.center, false);
		a.font.draw(this.b, this.stats.birth, 440 - 300 * x, 452, 200, Align.center, false);
	}

	/**
	 * Opens if the tween is at 0, otherwise closes. Input is off while open, and closing gives it
	 * back to the main room. asset -1 also means the window texture is unloaded when the tween
	 * completes.
	 */
	public void toggleMenuWindow(Tweenable tweenable, final int asset) {
		boolean close = tweenable.getX() > 0;

		if (!close) {
			playSound(a.swoshS, 1);
			Gdx.input.setInputProcessor(null);

			a.loadWindowTexture(asset);
		} else {
			mainRoom.setInputProcessor();
		}

		// easeOutBack overshoots when opening; easeInBack pulls back before closing.
		Tween.to(tweenable, 0, 1).target(close ? 0 : 1).ease(close ? TweenEquations.easeInBack : TweenEquations.easeOutBack)
				.setCallback(new TweenCallback() {

					@Override
					public void onEvent(int type, BaseTween<?> source) {
						if (asset == -1) {
							m.out("unload texture");
							a.loadWindowTexture(-1); // Dispose of the texture that was loaded for the window
						}
					}
				}).start(m.tweenManager);
	}

	/**
	 * During a mini-game this also draws the progress bar, whose width is the bar texture width
	 * times visualMiniGameProgress, plus the reward animation until it completes.
	 */
	public void drawCoins(float offsetX, float offsetY) {
		if (app != null && !app.loadingAssets && appLoader.playingGame) {
			b.draw(a.miniGameProgressR, 27 + offsetX, 465 + offsetY);

			b.draw(a.miniGameProgressBarR, 46.5f + offsetX, 472.6f + offsetY,
					a.w(a.miniGameProgressBarR) * visualMiniGameProgress, a.h(a.miniGameProgressBarR));

			miniGameReward.setSize(0.8f);

			miniGameReward.setPosition(159 + offsetX, 490 + offsetY);
			if (!miniGameReward.isComplete()) {
				miniGameReward.render(delta);
			}

			coinManager.draw();
		}

		updateVisualCoins();

		m.drawTexture(a.coinBkR, 65 + offsetX, 502 + offsetY);

		a.font.getData().setScale(0.33f);
		a.font.setColor(Color.WHITE);
		a.font.draw(b, Integer.toString((int) visualCoins), -20 + offsetX, 510 + offsetY, 200, Align.center, false);
		// Two-digit levels use a smaller scale and no 4 pixel lift so they fit the badge.
		a.font.getData().setScale(stats.level < 10 ? 0.32f : 0.25f);

		a.font.draw(b, Integer.toString(stats.level), -75 + offsetX, 493 + (stats.level < 10 ? 4 : 0) + offsetY, 200, Align.center, false);
	}

	/**
	 * Speed is 20 * max(gap / 10, 1) per second. A gap of 500 moves 1000 per second at first and
	 * about twice the gap thereafter; a gap of 5 moves 20 per second. Clamping stops it at coins.
	 */
	void updateVisualCoins() {
		float gain = Math.max(Math.abs(visualCoins - coins) / 10, 1);
		if (visualCoins < coins) {
			visualCoins += 20 * delta * gain;
			if (visualCoins > coins)
				visualCoins = coins;
		} else if (visualCoins > coins) {
			visualCoins -= 20 * delta * gain;
			if (visualCoins < coins) {
				visualCoins = coins;
			}
		}
	}

	public void renderFlyingCoins() {
		renderFlyingCoins(0);
	}

	public void renderFlyingCoins(float offsetX) {
		// Walks backwards so removeIndex doesn't skip the coin that shifts into the freed slot.
		for (int i = coinArray.size - 1; i >= 0; i--) {
			Coin coin = coinArray.get(i);
			coin.update(delta, offsetX);

			coin.draw();

			if (coin.alpha <= 0 || coin.scale <= 0) {
				coinArray.removeIndex(i);
			}
		}
	}

	/**
	 * Each coin also gives 2 experience. During a mini-game 300 coins fill the bar: 150 coins add
	 * 0.5, capped at 1.
	 */
	public void addCoins(int amount) {
		coins += amount;
		stats.addExperience(amount * 2);
		coinsEarned += amount;

		if (app != null && appLoader.playingGame && !resettingProgressBar) {
			miniGameProgress += amount / 300f;
			if (miniGameProgress > 1)
				miniGameProgress = 1;
		}
	}

	/**
	 * The visual bar rises at 0.3 per second; when it and the real progress both reach 1 the
	 * reward starts. After the reward animation completes, the bar drains at 1 per second.
	 */
	private void updateMiniGameRewards() {
		if (visualMiniGameProgress < miniGameProgress) {
			visualMiniGameProgress += delta * 0.3f;
			if (visualMiniGameProgress > miniGameProgress)
				visualMiniGameProgress = miniGameProgress;

			if (visualMiniGameProgress >= 1 && miniGameProgress >= 1) {
				visualMiniGameProgress = 1;
				createMiniGameReward();
			}
		} else {
			if (miniGameReward.isComplete() && resettingProgressBar) {
				visualMiniGameProgress -= delta;
				if (visualMiniGameProgress < 0) {
					visualMiniGameProgress = 0;
					resettingProgressBar = false;
				}
			}
		}
	}

	/**
	 * MathUtils.random(2) returns 0, 1 or 2. Card and sticker rolls are redrawn when none can be
	 * obtained; 0 (coins) is always allowed, so the loop ends.
	 */
	private void createMiniGameReward() {
		miniGameProgress = 0;
		resettingProgressBar = true;

		int reward = MathUtils.random(2);

		while ((!cards.canObtainMoreCards() && reward == 1)
				|| (!stickers.canObtainMoreStickers() && reward == 2)) {
			reward = MathUtils.random(2);
		}

		miniGameReward.clearAnimations();
		switch (reward) {
		case 0:
			miniGameReward.setAnimation("win_coin", false);
			break;
		case 1:
			miniGameReward.setAnimation("win_cards", false);
			cards.cardsAvailable++; // Give the player a card
			break;
		case 2:
			miniGameReward.setAnimation("win_stickers", false);
			stickers.stickersAvailable++;
			break;
		}
	}

	/**
	 * 20 frames at 0.04 seconds each make a 0.8 second cycle.
	 */
	void updateCurrencyVisuals() {
		coinT += delta;
		if (coinT >= 0.04f) {
			coinT = 0;

			coinF++;
			if (coinF > 19)
				coinF = 0;
		}
	}

	/**
	 * Flying coins are cleared on every transition so none carry into the next screen.
	 */
	@Override
	public void transitionDone(int id) {
		coinArray.clear();

		switch (id) {
		case MAIN_TO_APP:
			Gdx.input.setInputProcessor(null);
			autoSave();

			// Moy is reset and the main room's resources freed before the new app loads.
			moy.resetValues();
			mainRoom.disposeAll();
			appToLoad.load();
			break;
		case APP_TO_MAIN:
			autoSave();
			communicator.showBanners(true);
			moy.resetValues();
			// The app is disposed and nulled so update and draw fall back to the main room.
			app.dispose();
			app = null;

			if (a.music != a.mainMusic)
				a.setMainMusic(-1, true);

			m.setOrientation(true);
			mainRoom.activate();
			
			if (m.portrait) showInterstitial();

			break;
		case APP_TO_APP:
			autoSave();
			moy.resetValues();

			if (a.music != a.mainMusic)
				a.setMainMusic(-1, true);

			if (app != null) {
				// When the next app is appLoader, the mini-game flag is cleared before the current
				// app is disposed.
				if (appToLoad == appLoader) {
					appLoader.playingGame = false;
				}
				app.dispose();
				app = null;
			}

			appToLoad.load();

			if (m.portrait && appToLoad == appLoader) {
				showInterstitial();
			}
			break;
		}
	}

	/**
	 * Saves and flushes only if at least 30 seconds have run down since the last save; otherwise
	 * it does nothing.
	 */
	void autoSave() {
		if (autoSaveTimer <= 0) {
			save(false);
			prefs.flush();
			autoSaveTimer = 30;
		}
	}

	/**
	 * @return True if the settings window is open
	 */
	public boolean menuWindowOpen() {
		return settingsTween.getX() > 0;
	}

	/**
	 * location picks who gets the reward: 0 pays coins here, and 1 to 4 go to closet, shop,
	 * stickers and cards.
	 */
	public void onCompletedVideoAd(int location) {
		switch (location) {
		case 0: {
			addCoins(100);
			// 100 coins go to the balance, and 50 overlay coins are animated from (190, 350) for
			// show.
			overlayCoinManager.addCoins(50, 190, 350, 100, 100);
		}
			break;
		case 1: {
			closet.onCompletedVideoAd();
		}
			break;
		case 2: {
			mainRoomShop.onCompletedVideoAd();
		}
			break;
		case 3: {
			stickers.onCompletedVideoAd();
		}
			break;
		case 4: {
			cards.onCompletedVideoAd();
		}
			break;
		}
	}

}
