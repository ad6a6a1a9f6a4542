/*
 * Runs the platformer's level-select screen. It reads per-level star counts and unlock flags from
 * Preferences, shows four world frames gated by the total star count, and when a world is tapped
 * it slides in a grid of eight level boxes. update turns touches and the back key into calls to
 * toggleLevelSelect or loadLevel. toggleLevelSelect tweens levelTween's x between 0 and
 * tweenLevelOffset, and draw uses the ratio x/offset to fade the overlay, slide the rows and swap
 * the exit and return buttons. Touches are ignored while tweenActive is set. Each level's array
 * index is world * 8 + slot.
 */
package com.fenlavex.rooms.platformer.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;
import com.fenlavex.rooms.platformer.utils.PlatformerAssets;
import com.fenlavex.utils.Tweenable;

public class Menu {

	/**
	 * Eight levels per world, so both level arrays hold WORLDS_MADE * 8 = 32 entries.
	 */
	public static final int WORLDS_MADE = 4;
	protected static final float Sx = Gdx.graphics.getWidth() / 800.0f;
	
	/**
	 * Total stars needed to open world i; with 40 stars, worlds 0 to 2 open.
	 */
	static final int STARS_REQUIRED [] = {0, 18, 40, 66};
	
	//Menu stuff
	public int worldToLoad;
	/**
	 * Keeps the world whose levels are drawn while the grid slides out after worldToLoad returns
	 * to -1.
	 */
	public int lastWorldSelected;
	public int levelToLoad;
	public boolean levelUnlocked[] = new boolean [WORLDS_MADE * 8];
	public int starsCollected[] = new int[WORLDS_MADE * 8];
	float delta;
	
	//Tween stuff
	float tweenLevelOffset = (-250.0f + 510.0f);
	Tweenable levelTween;
	boolean tweenActive;
	
	private int totalStarsCollected;

	Platformer game;
	SpriteBatch batch;
	PlatformerAssets a;
	Preferences prefs;
	
	//Buttons
	Circle exitCirc = new Circle(800 -  50, 480 - 40, 40);
	
	/**
	 * Hit boxes for the eight level slots, placed where draw puts the boxes once the slide has
	 * finished.
	 */
	Rectangle levelRect[] = new Rectangle[8];
	
	Rectangle worldRect[] = {
		new Rectangle(33, 33, 260, 186),
		new Rectangle(84, 240, 337, 193),
		new Rectangle(384, 55, 334, 151),
		new Rectangle(800 - 320, 256, 277, 196)
	};
	
	public Menu (Platformer g){
		
		game = g;
		
		batch = game.b;
		a = game.a;
		
		prefs = game.prefs;
		
		levelTween = new Tweenable();
		
		// l counts 0 to 7 row by row: the top row sits at y 230, the bottom at y 30, and x runs
		// 67, 237, 407, 577.
		for (int i = 0, l = 0; i < 2; i++){
			for (int j = 0; j < 4; j++, l++){
				levelRect[l] = new Rectangle(j * 170 + 67 , 230 - i * 200, 134, 187);		
			}
		}
		
		loadData();
	}
	
	public void load (){
		
		// -1 means the world view is showing and no grid is open.
		worldToLoad = -1;
		levelTween.setX(0);
		
		updateTotalStars();
	}
	
	void updateTotalStars(){
		
		totalStarsCollected = 0;
		for (int i = 0; i < starsCollected.length; i++){
			
			totalStarsCollected += starsCollected[i];
		}
	}
	
	public void update(float delta) {
		
		this.delta = delta;
		
		// backInputT debounces the back key for 0.5 s so one press leaves only one menu.
		if (Gdx.input.isKeyPressed(Keys.BACK) && game.g.backInputT < 0){
			
			game.g.backInputT = 0.5f;
			if (worldToLoad == -1) game.leave();
			else toggleLevelSelect(-1);
		}
		
		if (game.justTouched && !tweenActive){
			
			if (worldToLoad > -1){
				
				if (exitCirc.contains(game.x, game.y)){ toggleLevelSelect(-1); }
				
				for (int j = 0; j < 8; j++){
					// Slot j of the open world maps to world * 8 + j, so world 2 slot 3 is level
					// 19.
					if (levelRect[j].contains(game.x, game.y)){ loadLevel(worldToLoad * 8 + j); }
				}
			} else {
				
				// The exit lies inside world 3's frame, so a tap on it only leaves.
				if (exitCirc.contains(game.x, game.y)){ game.leave(); return; }
				
				for (int i = 0; i < WORLDS_MADE; i++){
					
					// A world opens only if the star total meets its requirement and the tap lands
					// in its frame; with 20 stars only worlds 0 and 1 respond.
					if (totalStarsCollected >= STARS_REQUIRED[i] && worldRect[i].contains(game.x, game.y)) toggleLevelSelect(i);
				}
			}
		}
	}

	void loadLevel(int level){
		
		// A tap on a locked level does nothing, and no sound plays.
		if (!levelUnlocked[level]) return;
		
		game.g.playSound(game.g.a.menuButtonS);
		
		levelToLoad = level;
		
		game.overlay.start(Platformer.TO_LEVEL);
	}
	
	void toggleLevelSelect(int world){
		
		worldToLoad = world;
		if (world> -1) lastWorldSelected = world;
		tweenActive = true;
		
		game.g.playSound(game.g.a.menuButtonS);
		
		// Slides to the offset when opening and back to 0 when closing; the callback clears
		// tweenActive at the end so touches count again.
		Tween.to (levelTween, 0, 0.7f).target(world > -1 ? tweenLevelOffset : 0).ease(TweenEquations.easeOutQuint).setCallback(new TweenCallback(){

			@Override
			public void onEvent(int type, BaseTween<?> source) {
				
				tweenActive = false;
			}
			
		}).start(game.m.tweenManager);
	}
	
	void loadData(){
	
		for (int i = 0; i < starsCollected.length; i++){
			
			starsCollected[i] = prefs.getInteger("platformerStarsCollected" + i);
		}
		
		for (int i = 0; i < levelUnlocked.length; i++){
			
			levelUnlocked[i] = prefs.getBoolean("platformerLevelUnlocked" + i);
		}
		
		updateTotalStars();
		
		// Set after reading, so that level 0 can be played even with no saved keys, where
		// getBoolean returns false.
		levelUnlocked[0] = true;
	}
	
	public void saveData(){
		
		for (int i = 0; i < starsCollected.length; i++){

			prefs.putInteger("platformerStarsCollected" + i, starsCollected[i]);
		}
		
		for (int i = 0; i < levelUnlocked.length; i++){

			prefs.putBoolean("platformerLevelUnlocked" + i, levelUnlocked[i]);
		}
	}
	
	public void draw() {
		
		batch.setColor(1, 1, 1, 1);
		
		batch.begin();
			
			batch.disableBlending();
			batch.draw(a.worldSelectionR, 0, 0);
			batch.enableBlending();
			
			for (int i = 0; i < WORLDS_MADE - 1; i++){
				
				// Only worlds 1 to 3 can get a lock image; worldLockedR[i] covers world i + 1.
				if (totalStarsCollected >= STARS_REQUIRED[i + 1]) continue;
				batch.draw(a.worldLockedR[i], worldRect[i + 1].x, worldRect[i + 1].y);	
			}
			
			// The overlay alpha grows from 0 to 0.7 as the tween runs; at x = 130 it is 0.35.
			if (worldToLoad > -1 || tweenActive) game.m.drawOverlay(Color.BLACK, 0.7f * (levelTween.getX() / tweenLevelOffset));
			
			game.m.drawTexture(a.starWorldR, 40, 480 - 40, 0.65f, 0);
			
			game.g.a.font.getData().setScale(0.4f);
			game.g.a.font.draw(batch, Integer.toString(totalStarsCollected), 16, 480 - 32, 50, Align.center, false);
			
			if (worldToLoad > -1 || tweenActive){
				
				game.g.a.font.getData().setScale(0.7f);
				
				float offset;
				for (int i = 0, l = 0; i < 2; i++){
					for (int j = 0; j < 4; j++, l++){
						
						// The top row starts 260 above its place and the bottom row 260 below, and
						// both offsets reach 0 when x reaches 260.
						if (l < 4) offset = tweenLevelOffset - levelTween.getX();
						else offset = -tweenLevelOffset + levelTween.getX();
						
						batch.draw(a.levelBoxR, j * 170 + 67 , 230 - i * 200 + offset);
						
						for (int k = 0; k < starsCollected[lastWorldSelected * 8 + l]; k++){
							
							// Up to one star per collected count, spaced 39.4 px apart.
							batch.draw(a.starCollectedR, j * 170 + 80.8f + 39.4f * k, 239.7f - i * 200 + offset);
						}
						
						if (!levelUnlocked[lastWorldSelected * 8 + l]) batch.draw(a.levelLockedR, j * 170 + 75 , 320 - 10 - i * 200 + offset);
						else game.g.a.font.draw(batch, l + 1 + "", j * 170 + 54 + 67 , 320 - 95 - i * 200 + offset + 140);
					}
				}
			}
			
			// The scales of the exit and return buttons always add up to 1, so one shrinks and
			// spins out as the other grows in.
			game.m.drawTexture(game.g.a.button_exitR, exitCirc.x, exitCirc.y, 1.0f - levelTween.getX() / tweenLevelOffset, -(levelTween.getX() / tweenLevelOffset * 360.0f));
			game.m.drawTexture(game.g.a.button_returnR, exitCirc.x, exitCirc.y, levelTween.getX() / tweenLevelOffset, (levelTween.getX() / tweenLevelOffset * 360.0f));
			
		batch.end();
	}
}
