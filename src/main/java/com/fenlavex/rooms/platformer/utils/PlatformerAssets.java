/*
 * Queues the platformer's atlases, font textures, Spine skeleton atlases, sounds and eight music
 * tracks in an AssetManager, then resolves them into public fields that other classes read. The
 * call order matters: load queues everything, then update is called every frame. Once the manager
 * reports it has finished and alphaCD has run out, alpha fades down, and when it passes zero
 * createTextures fills the fields, game.postConstruct runs and loadingAssets is cleared. Level
 * maps do not go through the manager: loadLevel reads them at once with TmxMapLoader into map,
 * moving to the next index whenever a file cannot be parsed.
 */
package com.fenlavex.rooms.platformer.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.utils.SerializationException;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.fenlavex.moy5.Main;
import com.fenlavex.rooms.platformer.screens.Menu;
import com.fenlavex.rooms.platformer.screens.Platformer;

public class PlatformerAssets {
	
	/**
	 * The last level map that loaded; each successful getLevel replaces it.
	 */
	public TiledMap map;
	
	public AssetManager manager;
	
	/**
	 * Fade value that runs from 1 down to 0 during loading; alphaCD is a delay counted down before
	 * the fade starts.
	 */
	float alpha = 1;
	float alphaCD = 0;
	
	Platformer game;
	
	public BitmapFont font, fontSimple;
	
	TextureAtlas items;
	/**
	 * Each array's length sets how many numbered regions loadArray fetches; keyR takes "key0" to
	 * "key3".
	 */
	public TextureRegion keyR[] = new TextureRegion[4];
	/**
	 * One lock image for each world after the first.
	 */
	public TextureRegion worldLockedR []= new TextureRegion[3];
	public TextureRegion springR, springBoardR, fireballR, skyR, starR, heartR, worldSelectionR, levelLockedR, arrowR, overlayHorizontalR, overlayVerticalR, arrowLeftR, arrowRightR, arrowUpR, arrowDownR, starCollectedR, starWorldR, cloudR, bubbleR, randomBoxDepletedR, powerSpeedR, powerCannonR, powerShieldR, buttonShootR, ballR, levelBoxR,
		iceSkyR;
	
	public TextureRegion shopIconR[] = new TextureRegion[5];

	public TextureRegion snotR[] = new TextureRegion[4];
	public TextureRegion fishR[] = new TextureRegion[2], fishRedR[] = new TextureRegion[2], fishTealR[] = new TextureRegion[2];
	public TextureRegion coinBoxR[] = new TextureRegion[11];
	public TextureRegion randomBoxR[] = new TextureRegion[9];
	
	public SkeletonData elephantData, wormData, barnacleData, ghostData, snailData, tentaData, treasureData, victoryData;
	
	public Sound springS, jumpS, coinS, blockS, elephantHitS, snailHitS, keyS, splashS, hitS, fireballS, lockS, fallS, starS, barnacle_deathS, ghost_deathS, snail_deathS, deathS, elephant_deathS, worm_deathS, victoryS, treasureS, breakWeakS, purchaseS, coinBoxS, cannonS, power_hitS, power_takeS;
	/**
	 * Tracks music0.mp3 to music7.mp3, so loadMusic accepts indices 0 to 7.
	 */
	Music music[] = new Music[8];
	
	public PlatformerAssets(Platformer g) {
		
		game = g;
		
		manager = new AssetManager();
	}
	
	/**
	 * Only queues the files; no field is usable until update has finished and createTextures has
	 * run.
	 */
	public void load (){
		
		manager.load("rooms/platformer/items.atlas", TextureAtlas.class);
		manager.load("rooms/platformer/font.png", Texture.class);
		manager.load("rooms/platformer/fontSimple.png", Texture.class);
		
		manager.load("rooms/platformer/worm/skeleton.atlas", TextureAtlas.class);
		manager.load("rooms/platformer/barnacle/skeleton.atlas", TextureAtlas.class);
		manager.load("rooms/platformer/elephant/skeleton.atlas", TextureAtlas.class);
		manager.load("rooms/platformer/ghost/skeleton.atlas", TextureAtlas.class);
		manager.load("rooms/platformer/snail/skeleton.atlas", TextureAtlas.class);
		manager.load("rooms/platformer/tenta/skeleton.atlas", TextureAtlas.class);
		manager.load("rooms/platformer/treasure/skeleton.atlas", TextureAtlas.class);
		manager.load("rooms/platformer/victory/skeleton.atlas", TextureAtlas.class);
		
		manager.load("rooms/platformer/sounds/spring.mp3", Sound.class);
		manager.load("rooms/platformer/sounds/jump.mp3", Sound.class);
		manager.load("rooms/platformer/sounds/coin.mp3", Sound.class);
		manager.load("rooms/platformer/sounds/coinBox.mp3", Sound.class);
		manager.load("rooms/platformer/sounds/block.mp3", Sound.class);
		manager.load("rooms/platformer/sounds/elephantHit.mp3", Sound.class);
		manager.load("rooms/platformer/sounds/snailHit.mp3", Sound.class);
		manager.load("rooms/platformer/sounds/key.mp3", Sound.class);
		manager.load("rooms/platformer/sounds/breakWeak.mp3", Sound.class);
		manager.load("rooms/platformer/sounds/splash.mp3", Sound.class);
		manager.load("rooms/platformer/sounds/hit.mp3", Sound.class);
		manager.load("rooms/platformer/sounds/treasure.mp3", Sound.class);
		manager.load("rooms/platformer/sounds/fireball.mp3", Sound.class);
		manager.load("rooms/platformer/sounds/lock.mp3", Sound.class);
		manager.load("rooms/platformer/sounds/fall.mp3", Sound.class);
		manager.load("rooms/platformer/sounds/star.mp3", Sound.class);
		manager.load("rooms/platformer/sounds/victory.mp3", Sound.class);
		manager.load("rooms/platformer/sounds/purchase.mp3", Sound.class);
		manager.load("rooms/platformer/sounds/power_hit.mp3", Sound.class);
		manager.load("rooms/platformer/sounds/power_take.mp3", Sound.class);
		manager.load("rooms/platformer/sounds/cannon.mp3", Sound.class);
		manager.load("rooms/platformer/sounds/death0.mp3", Sound.class);
		manager.load("rooms/platformer/sounds/barnacle_death.mp3", Sound.class);
		manager.load("rooms/platformer/sounds/ghost_death.mp3", Sound.class);
		manager.load("rooms/platformer/sounds/snail_death.mp3", Sound.class);
		manager.load("rooms/platformer/sounds/worm_death.mp3", Sound.class);
		manager.load("rooms/platformer/sounds/tentacle_death.mp3", Sound.class);
		manager.load("rooms/platformer/sounds/death0.mp3", Sound.class);
		// The file name is built from the array length, which keeps load and createTextures in
		// step.
		for (int i = 0; i < music.length; i++) manager.load("rooms/platformer/music/music" + i + ".mp3", Music.class);
 	}
	
	public void update(float delta){
		
		manager.update();
		
		if (manager.update()){
			
			// alphaCD counts down only after loading completes; since it starts at 0, the fade
			// begins on the first finished frame.
			if ((alphaCD -= delta) > 0 ){
				
				return;
			}
			
			// alpha falls by 1.2 per second, about 0.83 s from 1 to 0; on passing zero it is
			// clamped and the assets are resolved.
			if ((alpha -= delta * 1.2f) < 0){
				
				alpha = 0;
				createTextures();
				game.postConstruct();
				game.loadingAssets = false;
			}
		}
	}
	
	/** @return The first level from levelToLoad on whose map could be loaded. **/
	public int loadLevel(int levelToLoad) {

		// A level that fails to load is skipped for the next index, which wraps from 31 back to 0;
		// the loop keeps going until some map parses.
		while (!getLevel(levelToLoad)){

			levelToLoad++;
			if (levelToLoad >= Menu.WORLDS_MADE * 8) levelToLoad = 0;
		}
		return levelToLoad;
	}
	
	boolean getLevel(int levelToLoad){
		
		try {
			// A new loader is made for every attempt; only SerializationException counts as a
			// failure, and other exceptions propagate.
			map = new TmxMapLoader().load("rooms/platformer/levels/level" + levelToLoad + ".tmx");
			
		} catch (SerializationException e) {
			
			return false;
		}
		
		return true;
	}
	
	void createTextures(){
		
		// Relies on the manager having finished, which update checks before it calls this method.
		items = manager.get("rooms/platformer/items.atlas", TextureAtlas.class);
		
		springR = items.findRegion("spring");
		springBoardR = items.findRegion("springBoard");
		fireballR = items.findRegion("fireball");
		skyR = items.findRegion("sky");
		iceSkyR = items.findRegion("iceSky");
		starR = items.findRegion("star");
		heartR = items.findRegion("heart");
		worldSelectionR = items.findRegion("worldSelection");
		levelLockedR = items.findRegion("levelLocked");
		arrowR = items.findRegion("arrow");
		overlayHorizontalR = items.findRegion("overlayHorizontal");
		overlayVerticalR = items.findRegion("overlayVertical");
		// Flips the shared atlas regions in place: the horizontal overlay top to bottom, the
		// vertical one left to right.
		overlayHorizontalR.flip(false, true); overlayVerticalR.flip(true, false);
		arrowLeftR = items.findRegion("arrowLeft");
		arrowRightR = items.findRegion("arrowRight");
		arrowUpR = items.findRegion("arrowUp");
		arrowDownR = items.findRegion("arrowDown");
		starCollectedR = items.findRegion("starCollected");
		starWorldR = items.findRegion("starWorld");
		powerSpeedR = items.findRegion("powerSpeed");
		powerCannonR = items.findRegion("powerCannon");
		powerShieldR = items.findRegion("powerShield");
		buttonShootR = items.findRegion("buttonShoot");
		ballR = items.findRegion("ball");
		bubbleR = items.findRegion("bubble");
		randomBoxDepletedR = items.findRegion("randomBoxDepleted");
		cloudR = items.findRegion("cloud");
		levelBoxR = items.findRegion("levelBox0");
		
		Texture fontTex = manager.get("rooms/platformer/font.png", Texture.class);
		fontTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		// The glyph page is the top-left 512 x 512 of the texture; fontSimple uses 512 x 256.
		TextureRegion fontR = new TextureRegion(fontTex, 0, 0, 512, 512);
		// The .fnt file is read from internal files, while its page comes from the managed
		// texture; false keeps y pointing up.
		font = new BitmapFont(Gdx.files.internal("rooms/platformer/font.fnt"), fontR, false);
		
		Texture fontSimpleTex = manager.get("rooms/platformer/fontSimple.png", Texture.class);
		fontSimpleTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		TextureRegion fontSimpleR = new TextureRegion(fontSimpleTex, 0, 0, 512, 256);
		fontSimple = new BitmapFont(Gdx.files.internal("rooms/platformer/fontSimple.fnt"), fontSimpleR, false);
		
		loadArray(coinBoxR, "coinBox");
		loadArray(fishR, "fish");
		loadArray(fishRedR, "fishRed");
		loadArray(fishTealR, "fishTeal");
		loadArray(keyR, "key");
		loadArray(shopIconR, "shopIcon");
		loadArray(snotR, "snot");
		// randomBoxR takes regions "power_up0" to "power_up8", not names that start with
		// randomBox.
		loadArray(randomBoxR, "power_up");
		loadArray(worldLockedR, "worldLocked");
		
		elephantData = getSpineData("rooms/platformer/elephant", 1.0f);
		wormData = getSpineData("rooms/platformer/worm", 1.0f);
		barnacleData = getSpineData("rooms/platformer/barnacle", 1.0f);
		ghostData = getSpineData("rooms/platformer/ghost", 1.0f);
		snailData = getSpineData("rooms/platformer/snail", 1.0f);
		// Only this skeleton is scaled, to 0.85; all the others keep 1.0.
		tentaData = getSpineData("rooms/platformer/tenta", 0.85f);
		treasureData = getSpineData("rooms/platformer/treasure", 1.0f);
		victoryData = getSpineData("rooms/platformer/victory", 1.0f);
		
		springS = manager.get("rooms/platformer/sounds/spring.mp3", Sound.class);
		jumpS = manager.get("rooms/platformer/sounds/jump.mp3", Sound.class);
		coinS = manager.get("rooms/platformer/sounds/coin.mp3", Sound.class);
		coinBoxS = manager.get("rooms/platformer/sounds/coinBox.mp3", Sound.class);
		blockS = manager.get("rooms/platformer/sounds/block.mp3", Sound.class);
		elephantHitS = manager.get("rooms/platformer/sounds/elephantHit.mp3", Sound.class);
		snailHitS = manager.get("rooms/platformer/sounds/snailHit.mp3", Sound.class);
		keyS = manager.get("rooms/platformer/sounds/key.mp3", Sound.class);
		breakWeakS = manager.get("rooms/platformer/sounds/breakWeak.mp3", Sound.class);
		splashS = manager.get("rooms/platformer/sounds/splash.mp3", Sound.class);
		hitS = manager.get("rooms/platformer/sounds/hit.mp3", Sound.class);
		treasureS = manager.get("rooms/platformer/sounds/treasure.mp3", Sound.class);
		fireballS = manager.get("rooms/platformer/sounds/fireball.mp3", Sound.class);
		lockS = manager.get("rooms/platformer/sounds/lock.mp3", Sound.class);
		fallS = manager.get("rooms/platformer/sounds/fall.mp3", Sound.class);
		starS = manager.get("rooms/platformer/sounds/star.mp3", Sound.class);
		victoryS = manager.get("rooms/platformer/sounds/victory.mp3", Sound.class);
		purchaseS = manager.get("rooms/platformer/sounds/purchase.mp3", Sound.class);
		power_hitS = manager.get("rooms/platformer/sounds/power_hit.mp3", Sound.class);
		power_takeS = manager.get("rooms/platformer/sounds/power_take.mp3", Sound.class);
		cannonS = manager.get("rooms/platformer/sounds/cannon.mp3", Sound.class);
		barnacle_deathS = manager.get("rooms/platformer/sounds/barnacle_death.mp3", Sound.class);
		ghost_deathS = manager.get("rooms/platformer/sounds/ghost_death.mp3", Sound.class);
		snail_deathS = manager.get("rooms/platformer/sounds/snail_death.mp3", Sound.class);
		deathS = manager.get("rooms/platformer/sounds/tentacle_death.mp3", Sound.class);
		worm_deathS = manager.get("rooms/platformer/sounds/worm_death.mp3", Sound.class);
		elephant_deathS = manager.get("rooms/platformer/sounds/death0.mp3", Sound.class);
		for (int i = 0; i < music.length; i++) music[i] = manager.get("rooms/platformer/music/music" + i + ".mp3", Music.class);
	}
	
	/**
	 * link names a directory: its skeleton.atlas must already be queued in load, while
	 * skeleton.json is read straight from internal files. The scale multiplies the skeleton's
	 * sizes and positions as they are read.
	 */
	SkeletonData getSpineData(String link, float scale){
		
		TextureAtlas atlas = manager.get(link + "/skeleton.atlas", TextureAtlas.class);
		SkeletonJson json = new SkeletonJson(atlas);
		json.setScale(scale);
		
		return json.readSkeletonData(Gdx.files.internal(link + "/skeleton.json"));
	}
	/**
	 * Hands the chosen track to game.g.a.setMusic and resets the music volume to the default.
	 */
	public void loadMusic(int num){
		
		game.g.a.setMusic(music[num]);
		game.m.MUSIC_VOLUME = Main.DEFAULT_MUSIC_VOLUME;
	}
	/**
	 * Fills each slot with the region named name plus its index; findRegion yields null for a name
	 * the atlas lacks.
	 */
	void loadArray(TextureRegion array [], String name){
		
		for (int i = 0; i < array.length; i++){

			array[i] = items.findRegion(name + i);
		}
	}
	
	/**
	 * Region width in pixels, as a float.
	 */
	public float w (TextureRegion region){
		
		return region.getRegionWidth();
	}
	
	/**
	 * Region height in pixels, as a float.
	 */
	public float h (TextureRegion region){
		
		return region.getRegionHeight();
	}
	
	/**
	 * Unloads everything the manager holds and empties its queue.
	 */
	public void dispose (){
		
		manager.clear();
	}
}
