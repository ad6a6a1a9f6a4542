/*
 * Loads the main game's art, font, music and sounds. The constructor reads the loading atlas at
 * once and queues the rest on an AssetManager. update() is then called each frame to load a step
 * and draw the progress bar; once the manager reports everything loaded, create() copies the
 * assets into the public fields and done is set. The introduction, fridge, menu window and rate
 * prompt are made directly with their own load and dispose calls, outside the manager.
 */
package com.fenlavex.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.fenlavex.moy5.Main;
import com.fenlavex.utils.shop.Prices;

/**
 * The main game's assets. The constructor queues them and update() loads them behind the loading
 * screen, then fills the fields. The introduction, the fridge, the rate prompt and the menu window
 * are loaded only while they are shown.
 */
public class Assets {

	Main m;
	/**
	 * Owns every queued asset; dispose() frees them all through it.
	 */
	AssetManager manager = new AssetManager();
	TextureAtlas loadingA, items, introA, fridgeA;
	Texture ratePromptT, windowT;
	TextureRegion loadingR, loadingBarR;
	/**
	 * One slot per track, loaded from music/music0.mp3 upward; the length sets how many tracks are
	 * queued and cycled.
	 */
	Music mainMusics[] = new Music[3];
	/**
	 * Index of the current main track, used by setMainMusic(-1) to step to the next one.
	 */
	int mainMusicIndex;

	public boolean done;
	public BitmapFont font;
	public Music music, mainMusic;

	// Regions: a field here, a line in create(), the region in items.atlas
	public TextureRegion whiteR, blackR, bubbleR, waterDropR, bucketR, spongeR, showerR, plateR, arrowLeftR, arrowRightR,
		bedR, button_exitR, button_returnR, button_shopR, coinBkR, miniGameProgressR, miniGameProgressBarR, settingsOnR,
		settingsOffR, coinR, poopR;
	public TextureRegion flyR[] = new TextureRegion[2];
	public TextureRegion foodR[][] = new TextureRegion[1][Prices.FOOD.length];
	public TextureRegion giftR, menuR, roomShopR, lockR, videoR, menuButtonR[] = new TextureRegion[3],
		statR[] = new TextureRegion[3];
	public TextureRegion introductionR, introLampR, introLampOnR, ratePromptR, menuWindowR, fridgeR, fridgeShelfR,
		fridgePriceR, fridgeFoodR[] = new TextureRegion[Prices.FOOD.length];

	// Skeletons: a field here, a line in create(), FOLDER/skeleton.json with its regions in items.atlas
	public SkeletonData moyD, dreamD, tutorialD, micD, miniGameRewardD, eggD, toyD;

	// Sounds: a field here, a line in sounds(), the file in sounds/
	public Sound eatS, swoshS, lightSwitchS, soap_bubblesS, showerS, menuButtonS, menuButton1S, purchaseS, coinS, slideS,
		knockOnGlassS, fridgeOpenS, fridgeCloseS, toiletS, washingMachineS, washerCompleteS, evolutionStartS,
		evolutionEvolveS, garden_plantS, garden_fertilizerS, garden_sprayS, gardenWaterS, garden_lvlS, sticker_openS,
		stickers_normalS, stickers_rareS, stickers_epicS, sleep_idleS,
		glad_food_refuseS, glad_idle0S, glad_poked0S, glad_poked1S, glad_poked2S, glad_poked3S, glad_poked4S,
		glad_special0S, glad_special1_0S, glad_special1_1S, glad_special2S, glad_special3S, glad_special4S, glad_special5S,
		neutral_food_refuseS, neutral_poked0S, neutral_poked1S, neutral_poked2S, neutral_poked3S, neutral_poked4S,
		neutral_special0S, neutral_special1S, neutral_special2S,
		sad_food_refuseS, sad_poked0S, sad_poked1S, sad_poked2S, sad_special0S, sad_special1S, sad_special2S,
		sad_special3S, sad_special4S;
	public Sound boingS[] = new Sound[4], jumpS[] = new Sound[2], evolutionS[] = new Sound[2], levelupS[] = new Sound[2];
	public Sound introTapEggS, introHatchS, introPickNameS, introQuestionS, introSlideS, introScratchS[] = new Sound[2];

	public Assets(Main main) {
		m = main;
		loadingA = new TextureAtlas("loading.atlas");
		loadingR = loadingA.findRegion("loading");
		loadingBarR = loadingA.findRegion("loadingBar");

		manager.load("items.atlas", TextureAtlas.class);
		manager.load("font.fnt", BitmapFont.class);
		for (int i = 0; i < mainMusics.length; i++) manager.load("music/music" + i + ".mp3", Music.class);
		// Each s() call sees its file not yet loaded, so this pass only queues the sounds and
		// leaves the fields null.
		sounds();
	}

	/** Loads a step and draws the loading screen; once all is loaded the fields are filled and done is set. */
	public void update() {
		// manager.update() loads a step and returns true once the queue is empty; done keeps
		// create() from running again on later frames, while the loading screen is still drawn
		// each call.
		if (!done && manager.update()) {
			create();
			done = true;
		}
		m.b.begin();
		m.b.draw(loadingR, 0, 0);
		// The bar stretches with progress over 300 pixels: at 0.5 it is 150 wide, at full load
		// 300.
		m.b.draw(loadingBarR, 90, 120, 300 * manager.getProgress(), h(loadingBarR));
		m.b.end();
	}

	void create() {
		items = manager.get("items.atlas", TextureAtlas.class);
		font = manager.get("font.fnt", BitmapFont.class);
		// Linear filtering keeps the font smooth when drawn scaled.
		font.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		for (int i = 0; i < mainMusics.length; i++) mainMusics[i] = manager.get("music/music" + i + ".mp3", Music.class);
		// The second pass over sounds(): now every file is loaded, so each s() returns its Sound
		// and the fields are filled.
		sounds();

		// Regions
		whiteR = r("white"); blackR = r("black"); bubbleR = r("bubble"); waterDropR = r("waterDrop");
		bucketR = r("bucket"); spongeR = r("sponge"); showerR = r("shower"); plateR = r("plate");
		arrowLeftR = r("arrowLeft"); arrowRightR = r("arrowRight"); bedR = r("bed"); button_exitR = r("button_exit");
		button_returnR = r("button_return"); button_shopR = r("button_shop"); coinBkR = r("coinBk");
		miniGameProgressR = r("miniGameProgress"); miniGameProgressBarR = r("miniGameProgressBar");
		settingsOnR = r("settingsOn"); settingsOffR = r("settingsOff");
		coinR = r("coin"); poopR = r("poop");
		Tools.loadArray(items, flyR, "fly");
		Tools.loadArray(items, foodR[0], "food");
		giftR = r("gift"); menuR = r("menu"); roomShopR = r("roomShop"); lockR = r("lock"); videoR = r("video");
		Tools.loadArray(items, menuButtonR, "menuButton");
		Tools.loadArray(items, statR, "stat");

		// Skeletons
		moyD = createSkeletonData(items, "moy", 1);
		dreamD = createSkeletonData(items, "dream", 1);
		tutorialD = createSkeletonData(items, "tutorial", 1);
		micD = createSkeletonData(items, "mic", 1);
		miniGameRewardD = createSkeletonData(items, "miniGameReward", 1);

		// When the introduction is due, its assets are loaded straight after the main ones.
		if (m.introduction) loadIntroduction(true);
	}

	/** Run by the constructor to queue every sound and by create() to take them once loaded. */
	void sounds() {
		eatS = s("eat"); swoshS = s("swosh"); lightSwitchS = s("lightSwitch"); soap_bubblesS = s("soap_bubbles");
		showerS = s("shower"); menuButtonS = s("menuButton"); menuButton1S = s("menuButton1"); purchaseS = s("purchase");
		coinS = s("coin"); slideS = s("slide"); knockOnGlassS = s("knockOnGlass"); fridgeOpenS = s("fridgeOpen");
		fridgeCloseS = s("fridgeClose"); toiletS = s("toilet"); washingMachineS = s("washingMachine");
		washerCompleteS = s("washerComplete"); evolutionStartS = s("evolutionStart"); evolutionEvolveS = s("evolutionEvolve");
		garden_plantS = s("garden_plant"); garden_fertilizerS = s("garden_fertilizer"); garden_sprayS = s("garden_spray");
		gardenWaterS = s("gardenWater"); garden_lvlS = s("garden_lvl"); sticker_openS = s("sticker_open");
		stickers_normalS = s("stickers_normal"); stickers_rareS = s("stickers_rare"); stickers_epicS = s("stickers_epic");
		sleep_idleS = s("sleep_idle");
		glad_food_refuseS = s("glad_food_refuse"); glad_idle0S = s("glad_idle0"); glad_poked0S = s("glad_poked0");
		glad_poked1S = s("glad_poked1"); glad_poked2S = s("glad_poked2"); glad_poked3S = s("glad_poked3");
		glad_poked4S = s("glad_poked4"); glad_special0S = s("glad_special0"); glad_special1_0S = s("glad_special1_0");
		glad_special1_1S = s("glad_special1_1"); glad_special2S = s("glad_special2"); glad_special3S = s("glad_special3");
		glad_special4S = s("glad_special4"); glad_special5S = s("glad_special5");
		neutral_food_refuseS = s("neutral_food_refuse"); neutral_poked0S = s("neutral_poked0");
		neutral_poked1S = s("neutral_poked1"); neutral_poked2S = s("neutral_poked2"); neutral_poked3S = s("neutral_poked3");
		neutral_poked4S = s("neutral_poked4"); neutral_special0S = s("neutral_special0");
		neutral_special1S = s("neutral_special1"); neutral_special2S = s("neutral_special2");
		sad_food_refuseS = s("sad_food_refuse"); sad_poked0S = s("sad_poked0"); sad_poked1S = s("sad_poked1");
		sad_poked2S = s("sad_poked2"); sad_special0S = s("sad_special0"); sad_special1S = s("sad_special1");
		sad_special2S = s("sad_special2"); sad_special3S = s("sad_special3"); sad_special4S = s("sad_special4");
		for (int i = 0; i < boingS.length; i++) boingS[i] = s("boing" + i);
		for (int i = 0; i < jumpS.length; i++) jumpS[i] = s("jump" + i);
		for (int i = 0; i < evolutionS.length; i++) evolutionS[i] = s("evolution" + i);
		for (int i = 0; i < levelupS.length; i++) levelupS[i] = s("levelup" + i);
	}

	/** Queues the sound the first time it is asked for; gives it once it is loaded. */
	Sound s(String name) {
		String file = "sounds/" + name + ".mp3";
		// Whether this returns the Sound or queues the file depends only on the manager's state,
		// which lets the same sounds() list serve both passes.
		if (manager.isLoaded(file)) return manager.get(file, Sound.class);
		manager.load(file, Sound.class);
		// Null until loaded; a field read before create() is still null.
		return null;
	}

	TextureRegion r(String name) {
		return items.findRegion(name);
	}

	/** true loads the introduction's background, egg, toy and sounds; false disposes them. */
	public void loadIntroduction(boolean load) {
		if (!load) {
			// Disposing needs an earlier load with true, since introA and the intro sounds are
			// only set there.
			introA.dispose();
			for (Sound sound : new Sound[] {introTapEggS, introHatchS, introPickNameS, introQuestionS, introSlideS,
				introScratchS[0], introScratchS[1]}) sound.dispose();
			return;
		}
		// Read right away on the calling thread rather than through the manager, so these must be
		// freed with loadIntroduction(false).
		introA = new TextureAtlas("introduction/items.atlas");
		introductionR = introA.findRegion("introduction");
		introLampR = introA.findRegion("lamp");
		introLampOnR = introA.findRegion("lampOn");
		eggD = createSkeletonData(introA, "introduction/egg", 1);
		toyD = createSkeletonData(introA, "introduction/toy", 1);
		introTapEggS = introSound("tapEgg");
		introHatchS = introSound("hatch");
		introPickNameS = introSound("pickName");
		introQuestionS = introSound("question");
		introSlideS = introSound("slide");
		for (int i = 0; i < introScratchS.length; i++) introScratchS[i] = introSound("scratch" + i);
	}

	Sound introSound(String name) {
		// Made directly from the introduction folder, so the manager never tracks or frees it.
		return Gdx.audio.newSound(Gdx.files.internal("introduction/" + name + ".mp3"));
	}

	/** 1 loads the fridge's shop (opened in the kitchen), -1 disposes it. */
	public void loadRoomExtra(int extra) {
		// Any value other than -1 loads, and -1 needs the atlas loaded before.
		if (extra == -1) {
			fridgeA.dispose();
			return;
		}
		// Created outside the manager, so only loadRoomExtra(-1) frees it.
		fridgeA = new TextureAtlas("fridge.atlas");
		fridgeR = fridgeA.findRegion("fridge");
		fridgeShelfR = fridgeA.findRegion("shelf");
		fridgePriceR = fridgeA.findRegion("price");
		Tools.loadArray(fridgeA, fridgeFoodR, "food");
	}

	/** Loads window ASSET as menuWindowR; -1 disposes it. */
	public void loadWindowTexture(int asset) {
		// windowT holds only the latest texture, and -1 disposes that one.
		if (asset == -1) windowT.dispose();
		else menuWindowR = new TextureRegion(windowT = new Texture("window" + asset + ".png"));
	}

	public void loadRatePrompt(boolean load) {
		// ratePromptT keeps the texture so that a call with false can dispose it.
		if (load) ratePromptR = new TextureRegion(ratePromptT = new Texture("ratePrompt.png"));
		else ratePromptT.dispose();
	}

	/**
	 * Makes main track INDEX (-1: the one after the current) the music. With now it plays on the next
	 * frame, otherwise after the intermission.
	 */
	public void setMainMusic(int index, boolean now) {
		// With -1 the index wraps: from track 2 of 3, (2 + 1) % 3 gives track 0.
		mainMusicIndex = index == -1 ? (mainMusicIndex + 1) % mainMusics.length : index;
		setMusic(mainMusic = mainMusics[mainMusicIndex]);
		// Only with now is the intermission timer set to Main.MUSIC_INTERMISSION; otherwise it
		// keeps its current value.
		if (now) m.musicIntermissionT = Main.MUSIC_INTERMISSION;
	}

	/** Stops the current music and makes this one current; Main plays it and hears when it ends. */
	public void setMusic(Music newMusic) {
		// The old track is stopped before being replaced, so two tracks never play from this call.
		if (music != null) music.stop();
		music = newMusic;
		// Every new track gets Main's completion listener, which is how Main learns that a track
		// has ended.
		music.setOnCompletionListener(m.onMusicCompletedListener);
	}

	/** Reads FOLDER/skeleton.json, its attachments from the atlas. */
	public SkeletonData createSkeletonData(TextureAtlas atlas, String folder, float scale) {
		SkeletonJson json = new SkeletonJson(atlas);
		// The scale applies to all bone lengths and positions read from the JSON, so 1 keeps the
		// file's sizes.
		json.setScale(scale);
		return json.readSkeletonData(Gdx.files.internal(folder + "/skeleton.json"));
	}

	public float w(TextureRegion region) {
		// Sizes in pixels of the region, not of its whole texture.
		return region.getRegionWidth();
	}

	public float h(TextureRegion region) {
		return region.getRegionHeight();
	}

	public void disposeLoading() {
		// The loading atlas is made directly, not by the manager, so dispose() does not free it.
		loadingA.dispose();
	}

	public void dispose() {
		// Frees everything the manager loaded: items, font, main music and sounds. The directly
		// made assets need their own dispose calls.
		manager.dispose();
	}
}
