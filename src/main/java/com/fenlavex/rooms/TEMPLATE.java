/*
 * A minimal portrait screen. It loads folder/items.atlas in the background, draws the background
 * and an exit button once the atlas is ready, and returns to g.appLoader on an exit tap or the
 * back key.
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
import com.badlogic.gdx.math.Circle;
import com.fenlavex.handlers.AppHandler;
import com.fenlavex.moy5.Game;
import com.fenlavex.utils.Tools;

public class TEMPLATE extends AppHandler {
	
	
	/**
	 * These sizes set only the debug projection.
	 */
	static final int 	WIDTH 	= 480,
						HEIGHT 	= 800;
	
	static final boolean PORTRAIT = true;
	
	
	TextureRegion 	backgroundR;
	boolean isTouched, justTouched;
	
	
	float x, y, delta;
	TextureAtlas atlas;
	
	/**
	 * This is the centre of the exit button, and draw offsets the region by half its size.
	 */
	Circle exitCirc = new Circle(432, 634, 40);
	
	
	protected static final String folder = "replace";
	AssetManager manager = new AssetManager();
	
	
	ShapeRenderer debug = new ShapeRenderer();
	
	
	public TEMPLATE(Game g) {
		
		super(g);
		
		landscape = false;
		
	}
	

	@Override
	public void update(float delta) {
		
		this.delta = delta;
		
		isTouched = m.isTouched;
		justTouched = m.justTouched;
		x = m.x;
		y = m.y;
		
		// Until the atlas is ready only updateAssets runs, because backgroundR is still null.
		if (loadingAssets) {
			updateAssets();
			return;
		}
		
		if (Gdx.input.isKeyPressed(Keys.BACK)) {
			// g.backInputT blocks another back press for 0.5 s.
			if (g.backInputT < 0) {
				g.backInputT = 0.5f;
				leave();
			}
		}
		
		if (justTouched) {
			if (exitCirc.contains(x, y)) {
				leave();
			}
		}
		
	}

	
	@Override
	public void load() {
		g.m.setOrientation(true);
		g.app = this;
		loadAssets();
	}
	
	
	private void loadAssets() {
		
		loadingAssets = true;
		
		Tools.setupLoadingScreen(g.moy);
		
		manager.load(folder + "/items.atlas", TextureAtlas.class);
		
	}
	
	
	private void updateAssets() {
		
		loadingProgress = manager.getProgress();
		// manager.update() returns true once the queued atlas is loaded.
		if (manager.update()) {
			
			TextureAtlas atlas = manager.get(folder + "/items.atlas", TextureAtlas.class);
			
			backgroundR = atlas.findRegion("background");
			
			loadingAssets = false;
		}
		
	}


	@Override
	public void dispose() {
		manager.clear();
	}
	

	@Override
	public void leave() {
		g.appToLoad = g.appLoader;
		g.appTransition.start(Game.APP_TO_APP);
	}
	

	@Override
	public void draw() {
		
		b.begin();
		
		b.disableBlending();
		
		b.draw(backgroundR, 0, 0);
		
		b.enableBlending();
		
		b.draw(a.button_exitR, exitCirc.x - a.w(a.button_exitR)/2, exitCirc.y - a.h(a.button_exitR)/2);
		
		b.end();
		
	}


	private void drawDebug() {
		// The filled shape batch is empty, so nothing is drawn between begin and end.
		Gdx.gl.glEnable(GL20.GL_BLEND);
		debug.getProjectionMatrix().setToOrtho2D(0, 0, WIDTH, HEIGHT);
		debug.updateMatrices();
		debug.setColor(Color.RED.r, Color.RED.g, Color.RED.b, 0.6f);
		debug.begin(ShapeType.Filled);
		
		debug.end();
		Gdx.gl.glDisable(GL20.GL_BLEND);
	}
	
	
}
