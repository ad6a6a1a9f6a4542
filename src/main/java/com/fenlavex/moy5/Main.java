/*
 * Runs the libGDX application: it owns the shared sprite batch, the assets, the tween manager and
 * the Game, and moves from a loading screen to the game screen. Each frame, render clamps the time
 * step, maps touch input into a 480x800 portrait and an 800x480 landscape virtual space, advances
 * transitions and tweens, and fades the music. It then either polls asset loading or updates and
 * draws the game. When loading completes, the asset transition's listener calls onAssetsLoaded,
 * which switches the screen and marks initialization done. pause and resume act on the game's
 * subsystems only after that point.
 */
package com.fenlavex.moy5;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.fenlavex.interfaces.Communicator;
import com.fenlavex.interfaces.ConfirmInterface;
import com.fenlavex.interfaces.TransitionListener;
import com.fenlavex.misc.Language;
import com.fenlavex.utils.Assets;
import com.fenlavex.utils.RedirectManager;
import com.fenlavex.utils.Tools;
import com.fenlavex.utils.Transition;
import com.fenlavex.utils.Tweenable;
import com.fenlavex.utils.TweenableAccessor;

public class Main extends ApplicationAdapter {

	/**
	 * Values for the screen field, which is never explicitly set before onAssetsLoaded, so it
	 * starts as 0, LOADING.
	 */
	static final int LOADING = 0;
	static final int GAME = 2;

	public static final boolean DEBUG_LOG = false;
	public static final boolean TEST_LEVELUP_ANIM = false;
	public static final boolean SKIP_STUFF = false;
	public static final boolean PRINT_CORDS = false;
	public static final boolean TEST_ADS = false;
	public static final boolean TEST_POOP = false;
	public static final boolean TEST_GIFT = false;
	public static final boolean BOTTOM_STATS = false;
	public static final boolean DEBUG_ROOM = false;
	public static final boolean DEBUG_INTRO = false;
	public static final boolean SHOW_INTERSTITIALS = true;
	public static final boolean MUSIC_ENABLED = true;

	protected static final float ADS_CD = 150;
	protected static final float ADS_INITIAL_CD = 80;

	public static final int TOTAL_PVP_PLAYERS = 4;
	
	public static final float DEFAULT_MUSIC_VOLUME = .4f;
	
	/**
	 * Seconds of silence playMusic waits before restarting a track that is not playing.
	 */
	public static final float MUSIC_INTERMISSION = 3;

	//
	// TEST STUFF
	//

	public static final boolean MAX_COINS = false;
	public static final boolean MAX_LVL = false;
	public static final int TEST_COINS = 860;
	public static final int TEST_LVL = 99;

	public float delta;
	public float x;
	public float y;
	public float xLand, yLand;
	public boolean isTouched;
	public boolean justTouched;
	public boolean showingGDPR;
	public float MUSIC_VOLUME = DEFAULT_MUSIC_VOLUME;
	/**
	 * Starts at MUSIC_INTERMISSION, so the first frame with a positive delta pushes it past the
	 * limit and music starts without waiting.
	 */
	public float musicIntermissionT = MUSIC_INTERMISSION;
	public boolean showInvitation;
	public Game g;
	public boolean initializationDone;
	public Preferences prefs;
	public boolean introduction;
	public boolean portrait=true;
	public SpriteBatch b;
	public Communicator communicator;
	public Assets a;
	public TweenManager tweenManager;
	public Transition assetTransition;
	public boolean shareScreen;
	public RedirectManager redirectManager;
	
	/**
	 * When no app is open or the app loader is not playing a game, the timer is reset to enforce a
	 * full intermission. With no app and no active app transition, the main music is also
	 * reselected.
	 */
	public Music.OnCompletionListener onMusicCompletedListener = new Music.OnCompletionListener() {
		
		@Override
		public void onCompletion(Music music) {
			if(g.app == null || !g.appLoader.playingGame)
				musicIntermissionT = 0;
			
			if(g.app == null && !g.appTransition.active())
				a.setMainMusic(-1, false);
			
		}
	};
	
	ShapeRenderer adRenderer;
	float inputDelay;
	int screen;
	float timeSinceResume;

	/**
	 * Fires when assetTransition finishes, handing control to onAssetsLoaded.
	 */
	TransitionListener assetTransListener = new TransitionListener(){
		
		@Override
		public void transitionDone(int id) {
			onAssetsLoaded();
		}
	};
	
	public Main(Communicator c){
		communicator = c;
	}

	@Override
	public void create () {
		Gdx.app.setLogLevel(Application.LOG_DEBUG);
		// An absent key means the introduction has not been completed yet.
		prefs = Gdx.app.getPreferences("moy5");
		introduction = !prefs.contains("introductionCompleted");

		b = new SpriteBatch();
		b.getProjectionMatrix().setToOrtho2D(0, 0, 480, 800);

		a = new Assets(this);
		Language.setLanguage(communicator.getLanguage());

		setOrientation(true);
		Tween.registerAccessor(Tweenable.class, new TweenableAccessor());
		tweenManager=new TweenManager();

		adRenderer = new ShapeRenderer();

		// Game must exist before the Transition, because the Transition is built from it.
		g = new Game(this);
		redirectManager = new RedirectManager(this);
		assetTransition = new Transition(g);
		assetTransition.setListener(assetTransListener);

		// Lets the back key reach the game instead of closing the app.
		Gdx.input.setCatchKey(Keys.BACK, true);
		checkGDPR();
	}

	@Override
	public void render (){
		// Caps a long frame so timers and tweens do not jump; for example, a 0.5 s stall advances
		// only 0.04 s.
		delta = Math.min(.04f, Gdx.graphics.getDeltaTime());

		// Screen y grows downward, so it is flipped. On a 1080x1920 screen, a touch at (540,480)
		// gives x=240 and y=(1920-480)*800/1920=600.
		x =  Gdx.input.getX() * 480f / Gdx.graphics.getWidth();
		y =  (Gdx.graphics.getHeight()-Gdx.input.getY()) * 800f / Gdx.graphics.getHeight();

		xLand =  Gdx.input.getX() * 800f / Gdx.graphics.getWidth();
		yLand =  (Gdx.graphics.getHeight()-Gdx.input.getY()) * 480f / Gdx.graphics.getHeight();
		
		justTouched = Gdx.input.justTouched();
		isTouched = Gdx.input.isTouched();
		
		// Freezing the transition while the GDPR dialog is up keeps loading from handing over
		// until the user accepts.
		if(!showingGDPR){
			assetTransition.update(delta);
		}

		tweenManager.update(delta);

		inputDelay -= delta;

		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		playMusic();

		switch(screen){
			case LOADING:
				a.update();
				// The started() guard keeps the transition from restarting on every frame while
				// a.done stays true.
				if(a.done && !assetTransition.started())
					assetTransition.start(0);
				break;
			case GAME:
				redirectManager.update();
				// While a redirect is active, the game is drawn but not updated.
				if(!redirectManager.active)
					g.update(delta);
				g.draw();
				g.appTransition.draw();
				
				if(g.app != null && g.app.loadingAssets && !g.app.hideLoadingProgress){
					Tools.drawLoadingAsyncProgress(this, g.app.loadingProgress, g.app.landscape);
				}
				
				drawTestAds();
				redirectManager.draw();
				
				if(!introduction) g.adTimer -= delta;
				g.autoSaveTimer -= delta;
				g.backInputT -= delta;
				timeSinceResume += delta;
				break;
		}

		// Drawn last in both states, so the fade covers everything on screen.
		assetTransition.draw();
	}
	
	private void checkGDPR(){
		// The dialog appears only until it has been accepted once; no() leaves showingGDPR true,
		// so loading stays blocked.
		if(!prefs.contains("shownGDPR")){
			showingGDPR = true;
			ConfirmInterface confirmInterface = new ConfirmInterface(){
				@Override
				public void yes() {
					showingGDPR = false;
					prefs.putBoolean("shownGDPR", true);
					prefs.flush();
				}
				@Override
				public void no() {
				}
			};
			communicator.showGDPR(confirmInterface);
		}
	}

	private void playMusic() {
		if(a.music != null){
			// Volume moves toward MUSIC_VOLUME by delta/4, about 0.25 per second, and any
			// overshoot is snapped back. Rising from 0 to 0.4 takes about 1.6 s.
			if(g.musicOn){
				if(a.music.getVolume() < MUSIC_VOLUME){
					a.music.setVolume(MathUtils.clamp(a.music.getVolume()+delta/4, 0, 1));
					if(a.music.getVolume() > MUSIC_VOLUME)
						a.music.setVolume(MUSIC_VOLUME);
				}
				else if(a.music.getVolume() > MUSIC_VOLUME){
					a.music.setVolume(MathUtils.clamp(a.music.getVolume()-delta/4, 0, 1));
					if(a.music.getVolume() < MUSIC_VOLUME)
						a.music.setVolume(MUSIC_VOLUME);
				}
			}

			boolean playing = a.music.isPlaying();
			
			if(g.musicOn && !playing){
				musicIntermissionT += delta;
				if(musicIntermissionT > MUSIC_INTERMISSION){
					// Starting at volume 0 lets the fade above bring the track in gradually.
					a.music.play();
					a.music.setVolume(0);
				}
			}
			else if (!g.musicOn && playing){
				a.music.pause();
			}
		}
	}

	public void setOrientation(boolean portrait){
		this.portrait = portrait;

		communicator.setOrientation(portrait);
	}

	public void drawTexture(TextureRegion texture, float x, float y) {
		drawTexture(texture, x, y, false, false, 1, 0);
	}

	public void drawTexture(TextureRegion texture, float x, float y, float scale) {
		drawTexture(texture, x, y, false, false, scale, 0);
	}

	public void drawTexture(TextureRegion texture, float x, float y, float scale, float rot) {
		drawTexture(texture, x, y, false, false, scale, rot);
	}

	public void drawTexture(TextureRegion texture, float x, float y, boolean flipX, boolean flipY, float scale, float rot) {
		// The region is centred on (x,y) with its origin at its middle, so scale and rotation
		// pivot around the centre. A flip is a negative scale on that axis.
		b.draw(texture, x-a.w(texture)/2, y-a.h(texture)/2, a.w(texture)/2f, a.h(texture)/2f, a.w(texture), a.h(texture), (flipX ? -1: 1)*scale, (flipY ? -1: 1)*scale, rot);	
	}
	
	public void out(String txt){
	}

	/**
	 * Loading assets are released first, then the screen switches. initializationDone must be set
	 * before pause and resume will touch the game, and the communicator is post-constructed before
	 * the game.
	 */
	void onAssetsLoaded(){
		a.disposeLoading();
		screen = GAME;
		setOrientation(true);
		initializationDone = true;
		communicator.postConstruct();
		g.postConstruct();
	}
	
	void drawTestAds(){
		
	}

	@Override
	public void resume() {		
		Gdx.input.setCatchKey(Keys.BACK, true);
		communicator.cancelNotification();
		
		// Before initialization, only the back key and the notification are handled.
		if(!initializationDone)
			return;
		
		if(!TEST_GIFT){
			g.closet.onResume();	
		}

		g.paint.onResume();
		redirectManager.downloader.onResume();
	}
	
	@Override
	public void resize(int width, int height) {
		Tools.setScaling(portrait);
		
	}

	public void drawOverlay(Color color, float alpha){
		b.setColor(color.r, color.g, color.b, alpha);
		// Covers the whole virtual screen for the current orientation. Resetting the colour to
		// white keeps later draws from being tinted.
		b.draw(a.whiteR, 0, 0, portrait ? 480 : 800, portrait ? 800 : 480);
		b.setColor(Color.WHITE);
	}

	@Override
	public void pause() {
		if(!initializationDone)
			return;
		
		out("Pause");
		
		// Restarts the counter that render accumulates on the game screen.
		timeSinceResume = 0;
		
		if(g.app == g.paint){
			g.paint.onPause();
		}		
		
		redirectManager.downloader.onPause();
		
        g.mainRoomShop.onPause();
        g.closet.onPause();
        g.outdoor.onPause();
        g.aquarium.onPause();
        g.restaurant.shop.onPause();
        
		if(a.music != null){
			a.music.pause();
		}
		
		// The game is saved before the preferences are flushed to storage.
		g.save(true);
				
		prefs.flush();
	}

	@Override
	public void dispose(){
		a.dispose();
		b.dispose();
		adRenderer.dispose();
	}
}
