/*
 * Runs a four-player bomb arena on a 9x9 tile grid: the local player sits at index 0, and players
 * 1 to 3 are driven by bots whenever the game is not online. load() queues assets and shows the
 * menu, and update() polls the loader until it finishes. After that, the menu picks a skin and
 * starts a round, and each frame runs bots, input, block removal, powerups, bombs and players, in
 * that order. Blocks, bombs and powerups live in separate arrays, which draw() merges each frame
 * and sorts by depth. The tileBlocked grid, indexed [col][row], is cleared by reset() and
 * removeCrate() and consulted by dropBomb() and tileEmpty().
 */
package com.fenlavex.rooms.bomber;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Sort;
import com.esotericsoftware.spine.SkeletonData;
import com.fenlavex.handlers.AppHandler;
import com.fenlavex.interfaces.TransitionListener;
import com.fenlavex.moy5.Game;
import com.fenlavex.utils.CoinManager;
import com.fenlavex.utils.Colors;
import com.fenlavex.utils.SpineObject;
import com.fenlavex.utils.Tools;
import com.fenlavex.utils.Transition;

import java.util.Comparator;

public class Bomber extends AppHandler{
	AssetManager manager;
	float delta;
	static final float TICKRATE = 10f;
	/**
	 * Selects the music file by number; loadAssets() and updateAssets() build the same path from
	 * it, so the two must stay in step.
	 */
	static final int MUSIC = 21;
	/**
	 * Virtual screen size in which every hit area is placed; raw touch coordinates are scaled into
	 * it in handlePlayerInput() and the debug projection uses it too.
	 */
	static final int WIDTH = 800, HEIGHT = 480;
	protected static final String folder = "bomber";
	boolean matchEnded;
	String victoryMessage = "Someone won!";
	/**
	 * Touch position in landscape virtual coordinates, copied from main at the start of every
	 * update().
	 */
	float x, y;
	CoinManager coinManager;
	/**
	 * Remaining coin payouts after a local victory, plus the seconds gathered toward the next
	 * payout.
	 */
	int victoryCoinCount;
	float victoryCoinT;

	SkeletonData charFrontD, charSideD, charBackD;
	SpineObject[] menuChar = new SpineObject[4];
	TextureRegion cloudR, magnifyGlassR, shieldR, speedBoostR, leaveGameR, ghostFrontR, ghostSideR, ghostBackR, charHighlightR, globeR, arrowR, joystickR, joystickBkR, disconnectR, tombstoneR, backgroundR, fireR, menuR, wallFrontR, bombR;
	/**
	 * Filled by Tools.loadArray() in updateAssets() from atlas regions sharing a name prefix.
	 */
	TextureRegion[] powerupR = new TextureRegion[6], crateR = new TextureRegion[2], blockR = new TextureRegion[3], explosionR = new TextureRegion[7], poisonR = new TextureRegion[3];
	Sound curseS, deathS, explosionS, explosion1S, explosion2S, placeBombS, powerupS, victoryS, crateExplosionS;

	static final boolean PORTRAIT = false;
	boolean menu, acceptedInvitation;
	boolean online, playingVsFriends;
	/**
	 * Indexed [col][row]; a true entry makes dropBomb() refuse the tile and makes tileEmpty()
	 * report it occupied.
	 */
	boolean[][] tileBlocked = new boolean[9][9];
	static final int DEFAULT_BOMB_LIMIT = 1;
	/**
	 * Compared against bombsActive in dropBomb(); reset() restores the default each round.
	 */
	int bombLimit = DEFAULT_BOMB_LIMIT;

	static final boolean DEBUG = false;
	ShapeRenderer debug;
	/**
	 * Joystick direction in degrees from Tools.getAngle(), later fed to cosDeg/sinDeg and to the
	 * player's movement.
	 */
	float walkAngle;
	float magDeg;
	Sort sorter;

	/**
	 * Seconds before play begins; reset() sets it to 3, and while it is positive update() stops
	 * early and draw() shows its ceiling.
	 */
	float startCountdown;
	float placeBombCD;
	/**
	 * While positive, it counts down in updatePlayerDeath(), which may restart the round when it
	 * reaches zero.
	 */
	float playerDeathT;
	float searchStringT;
	int searchStringDots;

	Player player;
	int playerSkin = 0;
	static final int DEFAULT_HOST_INDEX = 0;
	/**
	 * reset() generates the random layout only when the local player's index equals this value.
	 */
	int hostIndex = DEFAULT_HOST_INDEX;
	int peersConnected;

	Rectangle joystickBounds;
	Circle fireBounds, exitCirc, disconnectCirc, playBounds;
	Vector2 joystick, joystickCenter;
	boolean justTouched, isTouched;

	/**
	 * Hit boxes of the four skin slots in the menu, also used to position the menu characters.
	 */
	Rectangle[] characterRect = new Rectangle[4];

	/**
	 * Rebuilt from the other arrays in every draw() call, so it is only a per-frame draw list.
	 */
	Array<Entity> entities = new Array<Entity>();
	Array<Block> blocks = new Array<Block>();
	Array<Player> players = new Array<Player>();
	Array<Bomb> bombs = new Array<Bomb>();
	Array<PowerUp> powerups = new Array<PowerUp>();
	Array<MQueue> multiplayerQueue = new Array<MQueue>();
	Array<Bot> bots = new Array<Bot>();
	/**
	 * Tiles changed by layout generation: createdBlocks records crates turned into solid blocks,
	 * and removedCrates records crates taken away.
	 */
	Array<Tile> createdBlocks = new Array<Tile>();
	Array<Tile> removedCrates = new Array<Tile>();
	Array<Tile> cratePowerUp = new Array<Tile>();
	
	/**
	 * Flat col,row pairs for 12 tiles, three in each corner of the 9-column by 8-row play area,
	 * which are never filled with crates or turned into blocks; for example, reservedTile(1, 7)
	 * matches the pair at indices 10 and 11.
	 */
	static final int[] RESERVED_TILES = new int[] {0,0, 1,0, 0,1, 0,6, 0,7, 1,7, 7,0, 8,0, 8,1, 8,6, 8,7, 7,7};
	public static final float VICTORY_SCREEN_DURATION = 4;
	
	/**
	 * Skin slot x positions step by 109.578, giving 194, 303.578, 413.156 and 522.734. Four
	 * players are built, and bots wrap players 1 to 3. player must be assigned before reset()
	 * runs, because reset() reads player.index. The saved skin is read afterwards, so it is not
	 * applied until a game starts.
	 */
	public Bomber(Game g){
		super(g);
		for (int i = 0; i < characterRect.length; i++){
			characterRect[i] = new Rectangle(194 + 109.578f * i, 65, 82, 89);
		}
		coinManager = new CoinManager(game);
		manager = new AssetManager();
		fireBounds = new Circle(700, 100, 75);
		exitCirc = new Circle(770, 450, 40);
		disconnectCirc = new Circle(680, 450, 40);
		playBounds = new Circle(400, 289, 75);
		joystickBounds = new Rectangle(0, 0, 280, 280);
		joystick = new Vector2(100, 100);
		joystickCenter = new Vector2(joystick.x, joystick.y);
		debug = new ShapeRenderer();
		sorter = new Sort();
		resetTransition = new Transition(g, resetListener);
		landscape = true;
		for (int i = 0; i < 4; i++){
			players.add(new Player(this, i));
			if (i > 0){
				bots.add(new Bot(this, players.get(i)));
			}
		}
		player = players.get(0);
		player.active = true;
		reset();
		playerSkin = prefs.getInteger("bomber_playerSkin", 0);
	}
	/**
	 * Writes the skin under the same key the constructor reads.
	 */
	public void saveData(){
		prefs.putInteger("bomber_playerSkin", playerSkin);
	}
	/**
	 * Fires when the reset transition finishes, so the board is rebuilt behind the transition.
	 */
	TransitionListener resetListener = new TransitionListener(){
		@Override
		public void transitionDone(int id){
			reset();
		}
	};
	Transition resetTransition;
	/**
	 * Sorts by descending comparableY, so entities higher on screen are drawn first and lower ones
	 * overlap them. The difference is cast to int, so values less than 1 apart compare equal; for
	 * example, 10.7 and 10.2 give 0.
	 */
	void arrangeDrawOrder(){
		sorter.sort(entities, new Comparator<Entity>(){
			@Override
			public int compare(Entity e1, Entity e2){
				return (int)(e2.comparableY - e1.comparableY);
			}
		});
	}
	/**
	 * Row 8 is a full row of type 0 blocks, and rows 0 to 7 get type 1 crates on every
	 * non-reserved tile, giving 9 + 60 = 69 blocks. Block takes column then row, which is why j
	 * comes before i.
	 */
	private void resetBlocks(){
		blocks.clear();
		cratePowerUp.clear();
		for (int i = 0; i < 9; i++){
			for (int j = 0; j < 9; j++){
				if (i == 8){
					blocks.add(new Block(this, j, i, 0));
				} else if (!reservedTile(j, i)){
					blocks.add(new Block(this, j, i, 1));
				}
			}
		}
	}
	private boolean reservedTile(int col, int row){
		for (int i = 0; i < RESERVED_TILES.length; i += 2){
			if (RESERVED_TILES[i] == col && RESERVED_TILES[i + 1] == row) return true;
		}
		return false;
	}
	@Override
	public void update(float delta){
		this.delta = delta;
		isTouched = main.isTouched;
		justTouched = main.justTouched;
		x = main.xLand;
		y = main.yLand;
		if (loadingAssets){
			updateAssets();
			return;
		}
		if (justTouched){
			if (exitCirc.contains(x, y)){
				leave();
			} else if (!menu && disconnectCirc.contains(x, y)){
				game.playSound(assets.menuButton1S);
			}
		}
		if (Gdx.input.isKeyPressed(Keys.BACK) && game.backInputT < 0){
			game.backInputT = 0.5f;
			leave();
		}
		if (menu){
			updateMenu();
			return;
		}
		
		// The coin effects and the reset transition keep running after the match ends so the
		// victory screen can animate and the next round can start.
		coinManager.update(delta);
		resetTransition.update(delta);
		updatePlayerDeath();
		// After a local win, one batch of 5 coins is paid every 0.4 s; 10 batches add up to 50
		// coins over about 4 seconds. Returning stops all gameplay simulation.
		if (matchEnded){
			if (victoryCoinCount > 0){
				victoryCoinT += delta;
				if (victoryCoinT >= 0.4f){
					victoryCoinCount--;
					victoryCoinT = 0;
					addCoins(5, player.pos.x, player.pos.y);
				}
			}
			return;
		}
		// The countdown is frozen while the transition is still playing, so the 3 seconds start
		// only once the board is visible.
		if (startCountdown > 0){
			if (!resetTransition.active()){
				startCountdown -= delta;
			}
			return;
		}
		
		updateBots();
		broadcastLocF--;
		placeBombCD -= delta;
		handlePlayerInput();
		// Walks backward because removeCrate() deletes entries from blocks. The powerup is spawned
		// first while the block's fields are still at hand.
		for (int i = blocks.size - 1; i >= 0; i--){
			Block block = blocks.get(i);
			if (block.destroyed){
				spawnPowerup(block.tileX, block.tileY, block.powerupToDrop);
				removeCrate(block.tileX, block.tileY);
			}
		}
		// Reverse iteration keeps removeIndex() from skipping the next element; the bomb loop
		// below uses the same pattern.
		for (int i = powerups.size - 1; i >= 0; i--){
			PowerUp p = powerups.get(i);
			p.update(delta);
			if (p.collected){
				powerups.removeIndex(i);
			}
		}
		for (int i = bombs.size - 1; i >= 0; i--){
			Bomb b = bombs.get(i);
			b.update(delta);
			if (!b.active){
				bombs.removeIndex(i);
			}
		}
		for (Player p : players){
			if (player.active){
				p.update(delta);
			}
		}
	}
	/**
	 * Starts the transition only on the frame the timer crosses zero, and only if the local player
	 * is dead or at most one player is still alive.
	 */
	private void updatePlayerDeath() {
        if (playerDeathT > 0) {
            playerDeathT -= delta;
            if (playerDeathT <= 0 && (this.player.dead || this.getPlayersAlive() < 2)) {
                resetTransition.start();
            }
        }

    }
	private void updateBots(){
		// Bots are driven only in offline play.
		if (online) return;
		for (Bot b : bots){
			b.update(delta);
		}
	}
	int cratesActive(){
		int cr = 0;
		for (int i = 0; i < blocks.size; i++){
			if (blocks.get(i).type == 1) cr++;
		}
		return cr;
	}
	private void setMenuActive(){
		// Resetting the transition cancels any pending round restart while the menu is showing.
		resetTransition.reset();
		menu = true;
		acceptedInvitation = false;
	}
	private void updateMenu() {
		if (this.justTouched) {
			if (this.playBounds.contains(this.x, this.y)) {
				this.game.playSound(this.assets.menuButtonS);
				this.onStartOfflineGame();
			}
			// A tap on the slot already selected does nothing; break stops at the first slot that
			// matches.
			for (int skin = 0; skin < 4; ++skin) {
				if (this.characterRect[skin].contains(this.x, this.y) && this.playerSkin != skin) {
					this.game.playSound(this.assets.menuButton1S);
					this.playerSkin = skin;
					break;
				}
			}
		}

	}
	/**
	 * reset() runs before the players are activated. Bots take skin n unless it equals the local
	 * skin, in which case they take skin 0, so all four skins stay distinct; for example,
	 * playerSkin 2 gives the bots skins 1, 0 and 3.
	 */
	private void onStartOfflineGame() {
		this.hostIndex = DEFAULT_HOST_INDEX;
		this.player = this.players.first();
		this.player.setSkin(this.playerSkin);
		this.player.arrowT = 5;
		reset();

		for(int n = 0; n < 4; ++n) {
			Player p = this.players.get(n);
			p.active = true;
			if (n > 0) {
				int botSkin = n;
				if (n == this.playerSkin) {
					botSkin = 0;
				}

				p.setBotName(botSkin);
				p.setSkin(botSkin);
			}
		}

		this.online = false;
		this.menu = false;
	}
	/**
	 * Frame counter decremented once per gameplay frame.
	 */
	int broadcastLocF = 0;
	/**
	 * The knob snaps back to centre every frame unless a pointer holds it. Up to five pointers are
	 * polled. Offline, a dead player gets no input at all.
	 */
	private void handlePlayerInput(){
		joystick.x = joystickCenter.x;
		joystick.y = joystickCenter.y;
		if (player.dead && !online) return;
		boolean movePlayer = false;
		for (int i = 0; i < 5; i++){
			// The scaling uses integer arithmetic and the y axis is flipped. On a 1600x960 screen,
			// a touch at (200, 760) gives tx 100 and ty (960-760)*480/960 = 100, which is the
			// joystick centre.
			float tx = Gdx.input.getX(i) * WIDTH / Gdx.graphics.getWidth();
			float ty = (Gdx.graphics.getHeight() - Gdx.input.getY(i)) * HEIGHT / Gdx.graphics.getHeight();
			if (Gdx.input.isTouched(i)){
				if (joystickBounds.contains(tx, ty)){
					joystick.x = tx;
					joystick.y = ty;
					walkAngle = Tools.getAngle(joystickCenter.x, joystickCenter.y, joystick.x, joystick.y);
					// Only the drawn knob is clamped to a radius of 30; the angle was already
					// taken from the real touch, so movement direction is unaffected.
					if (Vector2.dst(joystickCenter.x, joystickCenter.y, joystick.x, joystick.y) > 30){
						//Setup joystick image
						joystick.x = joystickCenter.x + MathUtils.cosDeg(walkAngle) * 30;
						joystick.y = joystickCenter.y + MathUtils.sinDeg(walkAngle) * 30;
					}
					player.moveInDirection(walkAngle);
					movePlayer = true;
				}
				if (!player.dead){
					// A bomb drops only on a touch that began this frame inside the fire circle.
					if (Gdx.input.justTouched() && fireBounds.contains(tx, ty)){
						dropBomb();
					}
				}
			}
		}
		// Without a pointer in the joystick area, the local character falls back to the idle
		// animation.
		if (!movePlayer){
			player.charActive.setAnimation("idle", true);
		}
	}
	/**
	 * Counts players that are both active and alive; inactive slots never count.
	 */
	private int getPlayersAlive() {
        int alive = 0;

        for(int i = 0; i < 4; ++i) {
            Player p = this.players.get(i);
            if (!p.dead && p.active) {
                ++alive;
            }
        }

        return alive;
    }
	private void spawnPowerup(int col, int row, int item){
		// An item value of -1 means the block drops nothing.
		if (item == -1) return;
		powerups.add(new PowerUp(this, col, row, item));
	}
	/**
	 * The local player's bomb count; reduceBombsActive() only adjusts bot counters.
	 */
	int bombsActive;
	private void dropBomb(){
		int tx = player.tileX;
		int ty = player.tileY;
		// A bomb is refused when the limit is reached, when the tile is already blocked, or while
		// constipatedT is positive.
		if (bombsActive >= bombLimit || tileBlocked[tx][ty]) return;
		if (player.constipatedT > 0) return;
		bombsActive++;
		game.playSound(placeBombS);
		addBomb(tx, ty, player.index, player.bombPower);
	}
	void reduceBombsActive(int index){
		// Matches a bot to the owner index of the bomb.
		for (Bot b : bots){
			if (b.p.index == index) b.bombsActive--;
		}
	}
	void addBomb(int tx, int ty, int index, int bombPower){
		bombs.add(new Bomb(this, tx, ty, index, bombPower));
	}
	@Override
	public void load() {
		game.m.setOrientation(PORTRAIT);
		communicator.showBanners(false);
		game.app = this;
		loadAssets();
		reset();
		setMenuActive();
	}
	private void loadAssets(){
		loadingAssets = true;
		Tools.setupLoadingScreen(game.moy);
		manager.load("music/music" + MUSIC + ".mp3", Music.class);
		manager.load("bomber/items.atlas", TextureAtlas.class);
		manager.load("bomber/char_back/skeleton.atlas", TextureAtlas.class);
		manager.load("bomber/char_side/skeleton.atlas", TextureAtlas.class);
		manager.load("bomber/char_front/skeleton.atlas", TextureAtlas.class);
		manager.load("bomber/crateExplosion.mp3", Sound.class);
		manager.load("bomber/curse.mp3", Sound.class);
		manager.load("bomber/death.mp3", Sound.class);
		manager.load("bomber/explosion.mp3", Sound.class);
		manager.load("bomber/placeBomb.mp3", Sound.class);
		manager.load("bomber/powerup.mp3", Sound.class);
		manager.load("bomber/explosion1.mp3", Sound.class);
		manager.load("bomber/explosion2.mp3", Sound.class);
		manager.load("bomber/victory.mp3", Sound.class);
	}
	private void updateAssets(){
		// manager.update() returns true only once everything queued has loaded. Regions and sounds
		// are fetched only then, and loadingAssets is cleared to release update().
		loadingProgress = manager.getProgress();
		if (manager.update()){
			assets.setMusic(manager.get("music/music" + MUSIC + ".mp3", Music.class));
			TextureAtlas textureAtlas = manager.get("bomber/items.atlas", TextureAtlas.class);
			backgroundR = textureAtlas.findRegion("background");
			bombR = textureAtlas.findRegion("bomb");
			fireR = textureAtlas.findRegion("fire");
			joystickR = textureAtlas.findRegion("joystick");
			joystickBkR = textureAtlas.findRegion("joystickBk");
			menuR = textureAtlas.findRegion("menu");
			tombstoneR = textureAtlas.findRegion("tombstone");
			wallFrontR = textureAtlas.findRegion("wallFront");
			cloudR = textureAtlas.findRegion("cloud");
			shieldR = textureAtlas.findRegion("shield");
			speedBoostR = textureAtlas.findRegion("speedBoost");
			charHighlightR = textureAtlas.findRegion("charHighlight");
			globeR = textureAtlas.findRegion("globe");
			disconnectR = textureAtlas.findRegion("disconnect");
			magnifyGlassR = textureAtlas.findRegion("magnifyGlass");
			arrowR = textureAtlas.findRegion("arrow");
			leaveGameR = textureAtlas.findRegion("leaveGame");
			ghostFrontR = textureAtlas.findRegion("ghostFront");
			ghostSideR = textureAtlas.findRegion("ghostSide");
			ghostBackR = textureAtlas.findRegion("ghostBack");
			Tools.loadArray(textureAtlas, powerupR, "powerup");
			Tools.loadArray(textureAtlas, blockR, "block");
			Tools.loadArray(textureAtlas, crateR, "crate");
			Tools.loadArray(textureAtlas, explosionR, "exp");
			Tools.loadArray(textureAtlas, poisonR, "poison");

			TextureAtlas charSideA = manager.get("bomber/char_side/skeleton.atlas", TextureAtlas.class);
			TextureAtlas charBackA = manager.get("bomber/char_back/skeleton.atlas", TextureAtlas.class);
			TextureAtlas charFrontA = manager.get("bomber/char_front/skeleton.atlas", TextureAtlas.class);

			this.charFrontD = assets.createSkeletonData(charFrontA, folder + "/char_front", 1);
			this.charSideD = assets.createSkeletonData(charSideA, folder + "/char_side", 1);
			this.charBackD = assets.createSkeletonData(charBackA, folder + "/char_back", 1);

			crateExplosionS = manager.get("bomber/crateExplosion.mp3", Sound.class);
			curseS = manager.get("bomber/curse.mp3", Sound.class);
			deathS = manager.get("bomber/death.mp3", Sound.class);
			explosionS = manager.get("bomber/explosion.mp3", Sound.class);
			placeBombS = manager.get("bomber/placeBomb.mp3", Sound.class);
			powerupS = manager.get("bomber/powerup.mp3", Sound.class);
			explosion1S = manager.get("bomber/explosion1.mp3", Sound.class);
			explosion2S = manager.get("bomber/explosion2.mp3", Sound.class);
			victoryS = manager.get("bomber/victory.mp3", Sound.class);


			loadingAssets = false;
			// Must come after the skeleton data is created, because the menu characters and
			// players are built from charFrontD and the other skeleton data.
			onTexturesLoaded();
		}
	}
	private void onTexturesLoaded() {
		for(int n = 0; n < 4; ++n) {
			this.players.get(n).loadSpineData();
			// Each of the four menu characters shows the skin named "character" plus its slot.
			this.menuChar[n] = new SpineObject(this.game, this.charFrontD, "idle");
			this.menuChar[n].setSkin("character" + n);
		}

	}
	@Override
	public void dispose(){
		manager.clear();
	}
	@Override
	public void leave(){
		game.appToLoad = game.appLoader;
		game.appTransition.start(Game.APP_TO_APP);
	}
	void addCoins(int coinsPerStep, float x, float y){
		game.playSound(assets.coinS);
		game.addCoins(coinsPerStep);
		// The full amount is awarded, but the number of flying coins is clamped to 5 to 10; an
		// award of 3 shows 5 coins and 20 shows 10.
		coinManager.addCoins(MathUtils.clamp(coinsPerStep, 5, 10), x, y, 0.8f);
	}
	@Override
	public void draw(){
		spriteBatch.begin();
		// The background is drawn with blending off, then blending is turned back on for
		// everything layered above it.
		spriteBatch.disableBlending();
		spriteBatch.draw(backgroundR, 0, 0);
		spriteBatch.enableBlending();
		entities.clear();
		entities.addAll(players);
		entities.addAll(bombs);
		entities.addAll(powerups);
		entities.addAll(blocks);
		arrangeDrawOrder();
		// Players are hidden in the menu and skipped while inactive; every other entity always
		// draws.
		for (Entity e : entities){
			if (e instanceof Player){
				if (menu) continue;
				Player p = (Player) e;
				if (p.active) p.draw();
			} else {
				e.draw();
			}
		}
		// Drawn after the sorted entities, so the front wall overlaps them.
		main.drawTexture(wallFrontR, 400, -2.5f);
		
		coinManager.draw();
		// The joystick stays visible for a dead player only online; the fire button needs a living
		// player.
		if (!menu && (online || !player.dead)){
			main.drawTexture(joystickBkR, 100, 100);
			main.drawTexture(joystickR, joystick.x, joystick.y);
			if (!player.dead){
				main.drawTexture(fireR, 700, 100);
			}
		}
		player.drawArrow(delta);
		assets.font.getData().setScale(.45f);
		assets.font.setColor(Color.WHITE);
		if (startCountdown > 0){
			assets.font.draw(spriteBatch, "Starting in " + MathUtils.ceil(startCountdown), 0, 270, WIDTH, Align.center, false);
		}
		if (matchEnded){
			assets.font.draw(spriteBatch, victoryMessage, 0, 270, WIDTH, Align.center, false);
			assets.font.getData().setScale(.32f);
			assets.font.draw(spriteBatch, "New game starting soon...", 0, 210, WIDTH, Align.center, false);
		}
		game.drawCoins(0, -58);
		if (menu){
			main.drawOverlay(Colors.OVERLAY_PURPLE, 0.6f);
			main.drawTexture(menuR, 400, 220);
			for (int i = 0; i < 4; i++){
				menuChar[i].setPosition(characterRect[i].x + characterRect[i].width / 2, characterRect[i].y + 7.5f);
				// Only the selected skin animates and gets the highlight; the others stay on their
				// current frame.
				if (playerSkin == i){
					menuChar[i].update(delta);
					main.drawTexture(charHighlightR, characterRect[i].x + characterRect[i].width / 2 + 0.5f, characterRect[i].y + characterRect[i].height / 2);
				}
				menuChar[i].draw();
			}
		}
		main.drawTexture(assets.button_exitR, exitCirc.x, exitCirc.y);
		spriteBatch.end();
		// Drawn after the batch ends, so it covers the whole frame.
		resetTransition.draw();
		if (DEBUG) drawDebug();
	}
	private void drawDebug(){
		Gdx.gl.glEnable(GL20.GL_BLEND);
		debug.getProjectionMatrix().setToOrtho2D(0, 0, WIDTH, HEIGHT);
		debug.updateMatrices();
		debug.setColor(Color.RED.r, Color.RED.g, Color.RED.b, 0.6f);
		debug.begin(ShapeType.Filled);
		debug.rect(player.bounds.x, player.bounds.y, player.bounds.width, player.bounds.height);
		for (Bomb b : bombs){
			b.drawExplosionDebug();
		}
		debug.end();
		Gdx.gl.glDisable(GL20.GL_BLEND);
	}
	/**
	 * Tiles outside 0 to 8 count as not empty. A blocked tile counts as empty only while the local
	 * player's godWalkT is positive and the tile holds a bomb.
	 */
	boolean tileEmpty(int tx, int ty){
		if (tx > 8 || ty > 8 || tx < 0 || ty < 0){
			return false;
		} else if (tileBlocked[tx][ty]){
			if (player.godWalkT > 0 && tileIsBomb(tx, ty)) return true;
			return false;
		} else {
			return true;
		}
	}
	boolean tileIsBomb(int tx, int ty){
		for (int i = 0; i < bombs.size; i++){
			Bomb b = bombs.get(i);
			if (b.tileX == tx && b.tileY == ty) return true;
		}
		return false;
	}
	/**
	 * The matchEnded guard makes this act once per round. A local survivor is set up for 10 coin
	 * payouts; otherwise the message names the survivor.
	 */
	void checkForVictory(){
		int playersAlive = getPlayersAlive();
		if (playersAlive < 2 && !matchEnded){
			matchEnded = true;
			game.playSound(victoryS);
			if (!player.dead){
				victoryMessage = "You won!";
				victoryCoinCount = 10;
				victoryCoinT = 0;
			} else {
				victoryMessage = getLastPlayerName() + " has won!";
			}
		}
	}
	/**
	 * Returns the first active living player, falling back to "Player " plus the index when no
	 * name is set, and "unknown" when nobody survived.
	 */
	String getLastPlayerName(){
		for (int i = 0; i < 4; i++){
			Player p = players.get(i);
			if (p.active && !p.dead){
				if (p.name != null && p.name.length() > 0){
					return p.name;
				} else {
					return "Player " + p.index;
				}
			}
		}
		return "unknown";
	}
	/**
	 * Clears all round state and rebuilds the crate grid. Offline, hostIndex 0 matches player 0,
	 * so the random layout is always generated.
	 */
	private void reset(){
		for (int x = 0; x < tileBlocked.length; x++){
			for (int y = 0; y < tileBlocked[x].length; y++){
				tileBlocked[x][y] = false;
			}
		}
		for (int i = 0; i < 4; i++){
			players.get(i).reset();
		}
		for (Bot b : bots){
			b.reset();
		}
		victoryCoinCount = 0;
		coinManager.clear();
		matchEnded = false;
		multiplayerQueue.clear();
		joystick.set(joystickCenter.x, joystickCenter.y);
		startCountdown = 3;
		playerDeathT = 0;
		bombsActive = 0;
		powerups.clear();
		bombs.clear();
		resetBlocks();
		bombLimit = DEFAULT_BOMB_LIMIT;
		
		//Only the host generates the level layout
		if (player.index == hostIndex){
			createBlocks();
			removeRandomCrates();
		}
	}
	/**
	 * Turns 8 to 16 crates in columns 1 to 7 and rows 1 to 6 into solid blocks. A pick is retried
	 * when it is reserved or holds no crate, so a converted tile never counts twice.
	 */
	private void createBlocks(){
		createdBlocks.clear();
		int amountToCreate = MathUtils.random(8, 16);
		while (amountToCreate > 0){
			int col = MathUtils.random(1, 7);
			int row = MathUtils.random(1, 6);
			if (reservedTile(col, row)) continue;
			if (convertCrateToBlock(col, row)){
				createdBlocks.add(new Tile(col, row));
				amountToCreate--;
			}
		}
	}
	/**
	 * Takes 5 to 10 random crates away, retrying on picks that are not crates. At least 60 - 16 =
	 * 44 crates remain, so the loop can finish.
	 */
	private void removeRandomCrates(){
		removedCrates.clear();
		int amountToRemove = MathUtils.random(5, 10);
		while (amountToRemove > 0){
			Block b = blocks.get(MathUtils.random(blocks.size - 1));
			if (b.type == 1){
				removedCrates.add(new Tile(b.tileX, b.tileY));
				removeCrate(b.tileX, b.tileY);
				amountToRemove--;
			}
		}
	}
	private boolean convertCrateToBlock(int col, int row){
		Block b = getCrate(col, row);
		if (b != null){
			b.type = 0;
			return true;
		}
		return false;
	}
	/**
	 * Removes every block of any type on the tile and frees that tile in tileBlocked.
	 */
	void removeCrate(int tx, int ty){
		for (int i = blocks.size - 1; i >= 0; i--){
			Block b = blocks.get(i);
			if (b.tileX == tx && b.tileY == ty){
				tileBlocked[tx][ty] = false;
				blocks.removeIndex(i);
			}
		}
	}
	/**
	 * Returns only type 1 blocks, or null when the tile holds none.
	 */
	public Block getCrate(int tx, int ty){
		for (int i = 0; i < blocks.size; i++){
			Block b = blocks.get(i);
			if (b.type != 1) continue;
			if (b.tileX == tx && b.tileY == ty) return b;
		}
		return null;
	}
	/**
	 * Centre of a column: left edge 175, 50 per tile, plus half a tile; column 0 gives 200 and
	 * column 8 gives 600.
	 */
	float getX(int col){
		return 175 + col * 50 + 25;
	}
	/**
	 * Centre of a row from a bottom edge of 15; row 0 gives 40 and row 8 gives 440.
	 */
	float getY(int row){
		return 15 + row * 50 + 25;
	}
}
