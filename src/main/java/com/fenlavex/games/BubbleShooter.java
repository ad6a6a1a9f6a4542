/*
 * Runs a bubble-shooter minigame in which a hex-offset grid of coloured balls scrolls down while
 * the player aims a cannon by dragging and fires on release; a shot that completes a same-coloured
 * group of three or more pops it, and any balls no longer linked to the top row drop too. Each
 * update reads touch state, polls asset loading until it completes, then handles swapping, aiming,
 * firing, the flying shot through shootBall and parkBall, and the grid scroll through moveBalls,
 * while draw renders the same state. Every ball is held both in the balls list, used for drawing
 * and collision, and in the grid array indexed by column and row, so each add or removal has to
 * update both. A ball sinking to the danger line starts a transition whose listener calls reset
 * for a new round.
 */
package com.fenlavex.games;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool.PooledEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Align;
import com.fenlavex.handlers.AppHandler;
import com.fenlavex.interfaces.TransitionListener;
import com.fenlavex.moy5.Game;
import com.fenlavex.utils.CoinManager;
import com.fenlavex.utils.Tools;
import com.fenlavex.utils.Transition;

import java.util.ArrayList;
import java.util.Random;

/**
 * Grid row r has its centre at (GRID_MAX - r) * ROW_HEIGHT + BALL_RADIUS - grid_offset, since
 * 877.8 is 21 * 41.8. Even rows hold ten balls at x = col * 48 + 24, and odd rows hold nine at x =
 * col * 48 + 48.
 */
public class BubbleShooter extends AppHandler
{
	// Constants
	protected static final float CANNON_BALL_OFFSET_Y = 5;
	/**
	 * Aiming only responds to touches with y above this plus 137, which is 227, so taps on the
	 * lower controls never turn the cannon.
	 */
	protected static final float CANNON_CENTER_Y = 90;
	protected static final float ROW_HEIGHT = 41.8f;
	
	/**
	 * Number of row slots in the grid array; column index comes first, then row.
	 */
	protected static final int GRID_HEIGHT = 19;
	/**
	 * Inverse of the row-centre formula, used by parkBall to turn a screen y back into a row
	 * index.
	 */
	protected static final int GRID_MAX = 21;
	
	protected static final int GRID_WIDTH = 10;
	
	/**
	 * Number of 0.01-second steps previewed by projectTrajectory, so the dotted path covers 0.7
	 * seconds of flight.
	 */
	protected static final float MAX_DOTS = 70;
	
	static final int MUSIC = 20;
	
	protected static final float BALL_RADIUS = 24;
	static final float UI_OFFSET = 98;

	static final String folder = "bubbleShooter";
	
	private boolean ballActive;
	/**
	 * velX and velY follow the aim while the finger is held, and ballVelX and ballVelY are copied
	 * from them on release so the shot's path is fixed even if the player aims again while it
	 * flies.
	 */
	private float cannon_angle_degrees = 90f, velX, velY, ballVelX, ballVelY, BALL_SPEED = 730;
	public Ball[][] grid = new Ball[GRID_WIDTH][GRID_HEIGHT];
	/**
	 * Sub-scroll distance in pixels since the last two-row insertion; moveBalls keeps it below 2 *
	 * ROW_HEIGHT, which is 83.6.
	 */
	private float grid_offset;
	private int score, color, combo, first_color, second_color;
	private boolean holdBall, instructions, gameOver, isTouched, justTouched;
	/**
	 * first_alpha and second_alpha fade the loaded and next balls back in at 1.3 per second after
	 * a swap or shot, and vel_balls is the grid drop in pixels for the current frame.
	 */
	private float first_alpha, second_alpha, vel_balls;

	Random gen = new Random();

	/**
	 * combo_t is the remaining display time of the combo text, with -1 or less meaning hidden, and
	 * combo_offset is how far the text has risen.
	 */
	private float combo_t, combo_offset;
	private String combo_text;
	
	Vector2 center = new Vector2( 480/2f, 95);
	Vector2 ball_pos = new Vector2();
	Vector2 origin = new Vector2( 480/2f, 95);
	Circle player_ball = new Circle();
	/**
	 * Tapping inside this circle swaps the loaded colour with the next colour.
	 */
	Circle swap = new Circle( 160, 35, 70 );
	Circle playCirc = new Circle( 312, 245, 60 );
	Circle closeCirc = new Circle( 168, 245, 60 );
	Circle exitCirc = new Circle( 443, 758, 34 );
	
	private float delta, x, y;
	
	ArrayList<Ball> balls = new ArrayList<Ball>();
	/**
	 * Scratch lists for the flood fills: connArray for getConnections, chainArray for getChain,
	 * and linkedArray collects balls already proven to reach row 0 during one removeUnlinked pass.
	 */
	ArrayList<Ball> connArray = new ArrayList<Ball>();
	ArrayList<Ball> chainArray = new ArrayList<Ball>();
	ArrayList<Ball> linkedArray = new ArrayList<Ball>();
	
	/**
	 * Fires when the game-over transition finishes, so the new board appears only after the screen
	 * has blacked out.
	 */
	TransitionListener listener = new TransitionListener() {
		@Override
		public void transitionDone(int id) {
			reset();
		}
	};

	Sound shootS;

	AssetManager manager = new AssetManager();

	TextureRegion[] ballR = new TextureRegion[6];
	TextureRegion backgroundR, instructionsR, cannonOverR, cannonUnderR, cannonSupportR,
	swapR, trajectoryR;

	Transition transition;
	CoinManager coinManager;

	private float instrAlpha;

	private float animTimer;

	public boolean active;

	private float pausedDelay;

	/**
	 * One placed ball; its constructor registers it in grid at its tile, but adding it to the
	 * balls list is left to the caller.
	 */
	public class Ball
	{
		int color, tileX, tileY;
		float x, y;

		Circle circ = new Circle();
		
		boolean connected;
		
		public Ball(float x, float y, int color, int tileX, int tileY) {
			this.color = color;
			this.tileX = tileX;
			this.tileY = tileY;
			this.y = y;
			this.x = x;
			grid[tileX][tileY] = this;
			circ.set(x, y, BALL_RADIUS);
		}
		
		/**
		 * Moves the ball down by vel pixels and keeps the collision circle in step; any ball
		 * centre at or below y 256 ends the game.
		 */
		public void moveBallsDown(float vel) {
			y -= vel;
			circ.set(x, y, BALL_RADIUS);

			if ( y <= 256 )
				gameOver();
		}
		
		/**
		 * Called for every ball when two new rows are inserted at the top. A ball lower in the
		 * list may have already moved into this slot, so the slot is cleared only if it still
		 * points to this ball. Shifting by two rows keeps each ball's row parity, so its even or
		 * odd x offset stays valid.
		 */
		public void moveGridPosDown() {
			if( grid[tileX][tileY] == this)
				grid[tileX][tileY] = null;
			tileY += 2;
			grid[tileX][tileY] = this;
		}
	}
	
    /**
     * The grid is filled here as well as in reset, so balls exist before load runs.
     */
    public BubbleShooter(Game game) {
    	super( game );

		coinManager = new CoinManager( game );

		transition = new Transition( game );
		transition.setSpeed( 0.7f );
		transition.setBlackoutDuration( 0.6f );
		transition.setListener( listener );
		
		the_particle_system = new Particles();
		
	    ball_pos.set( origin );
	    // One pixel smaller than a placed ball, so a shot can slide past a ball that it only
	    // grazes.
	    player_ball.radius = BALL_RADIUS - 1;
	    
	    populateGrid();
	}
	
	/**
	 * Clears both the balls list and every grid slot before populateGrid refills them, so no stale
	 * ball stays reachable through either structure.
	 */
	public void reset() {
		gameOver = false;
		cannon_angle_degrees = 90;
		ballActive = false;
		combo_t = -1;
		balls.clear();
		// MathUtils.random(5) returns 0 to 5 inclusive, the same range as gen.nextInt(6) and the
		// six entries of ballR.
		first_color = MathUtils.random( 5 );
		second_color = MathUtils.random( 5 );
		for ( int row = 0; row < GRID_HEIGHT; row ++ )
			for ( int col = 0; col < GRID_WIDTH; col ++ )
				grid[col][row] = null;
		
		second_alpha = first_alpha = 1;
		grid_offset = 0;
		score = 0;
		
		coinManager.clear();
		populateGrid();
	}

	/**
	 * Owns a pool of particle effects for popped and dropped balls; live effects are drawn each
	 * frame and returned to the pool once complete.
	 */
	public class Particles
	{
		
		protected static final int MAX_EFFECTS = 20;
		protected static final float particleCD = 0.4f;
		
		ParticleEffectPool effectPool;
		
		Array<PooledEffect> effects = new Array<PooledEffect>();
		float[] colors = new float[3];
		
		public Particles() {
			ParticleEffect effect = new ParticleEffect();
			effect.load(Gdx.files.internal("data/particle"), Gdx.files.internal("data"));
			// The pool starts with room for 5 effects and keeps up to MAX_EFFECTS freed ones for
			// reuse.
			effectPool = new ParticleEffectPool(effect, 5, MAX_EFFECTS);
		}
		
		public void createParticle(float x, float y) {
			// New bursts are dropped when 20 are already playing, so a large clear cannot grow the
			// list without limit.
			if(effects.size >= MAX_EFFECTS ) return;
			PooledEffect effect = effectPool.obtain();
			effect.setPosition(x, y);
			effect.start();
			effects.add(effect);
		}
		
		public void drawParticles(SpriteBatch batch, float dt ) {
			for( int i = 0; i < effects.size; i++ ) {
				PooledEffect effect = effects.get(i);
				effect.draw( batch, dt);
				if (effect.isComplete()) {
					effect.free();
					// Decrementing i after removeIndex keeps the effect that shifts into this
					// index from being skipped.
					effects.removeIndex(i--);
				}
			}
		}
	}
	
	Particles the_particle_system;
	Sound[] landS = new Sound[4];

	@Override
	public void dispose() {
		manager.clear();
		active=false;
	}
	
	/**
	 * Input is sampled once here and reused by updateInstructions and leave checks. While assets
	 * are still loading, nothing else runs.
	 */
	@Override
	public void update(float delta) {

		this.delta = delta;
		isTouched = g.m.isTouched;
		justTouched = g.m.justTouched;
		x = g.m.x;
		y = g.m.y;

		if ( loadingAssets ) {
			updateAssets();
			return;
		}

		coinManager.update( delta );
		transition.update( delta );

		// Gameplay, including the grid scroll, freezes while the instructions show and after game
		// over; the exit and instruction checks further down still run.
		if ( !gameOver ) {
			if ( !instructions ) {
				if ( justTouched ) {
					if ( swap.contains( x, y )) {
						int temp = first_color;
						first_color = second_color;
						second_color = temp;
						first_alpha = second_alpha = 0;						
					} else {
						// A press in the aiming area arms the cannon; aiming and firing are driven
						// by holdBall from then on.
						if ( y > CANNON_CENTER_Y + 137 ) {
							if ( !holdBall ) {
								holdBall = true;
							}
						}
					}
				}
				
				// Move cannon if true
				if (holdBall && isTouched) {
					if ( y > CANNON_CENTER_Y + 137 ) {
						// The angle is measured from the cannon centre (240, 95) to the finger, so
						// a touch straight above gives 90 degrees and velocity (0, 730).
						cannon_angle_degrees = MathUtils.atan2( y - center.y, x - center.x ) * MathUtils.radiansToDegrees;
						velX = BALL_SPEED * MathUtils.cosDeg( cannon_angle_degrees );
						velY = BALL_SPEED * MathUtils.sinDeg( cannon_angle_degrees );
					} 
				} 

				// Release fires only when no shot is in flight; otherwise holdBall stays set and
				// the shot fires on a later frame once the current one has landed.
				if ( !isTouched && holdBall && !ballActive ) {
					holdBall = false;
					ballVelX = velX;
					ballVelY = velY;
					fireCannon( x, y );	
				}
					
				if ( combo_t >= 0 ) {
					combo_offset += 30 * delta;
					combo_t -= delta;
				}

				// The shot moves before the grid scrolls, so parkBall snaps it using this frame's
				// grid_offset before moveBalls advances it.
				if ( ballActive )
					shootBall();	
				
				ballsAlpha();
				moveBalls(); 
			}			
		}

		if ( justTouched ) {
			if( exitCirc.contains( x, y ) && !instructions )
				leave();
		}

		updateInstructions();
	}

	/**
	 * Queues the music, atlas and sounds; update keeps calling updateAssets until the manager
	 * reports it is done.
	 */
	private void loadAssets() {
		loadingAssets = true;
		Tools.setupLoadingScreen( g.moy );

		manager.load( "music/music"+MUSIC+".mp3", Music.class );
		manager.load( "arcade/"+folder+"/items.atlas", TextureAtlas.class );
		manager.load( "arcade/"+folder+"/shoot.mp3", Sound.class );
		for( int i = 0; i < 4; i++ )
			manager.load( "arcade/"+folder+"/land"+i+".mp3", Sound.class );
	}

	private void updateAssets() {
		loadingProgress = manager.getProgress();

		// AssetManager.update returns true only when every queued asset has loaded, so the regions
		// and sounds are looked up once everything is present.
		if ( manager.update() ) {
			a.setMusic( manager.get( "music/music"+MUSIC+".mp3", Music.class ));
			TextureAtlas atlas = manager.get( "arcade/"+folder+"/items.atlas", TextureAtlas.class );
			backgroundR 		= atlas.findRegion( "background" );
			instructionsR 		= atlas.findRegion( "instructions" );
			trajectoryR 		= atlas.findRegion( "trajectory" );
			cannonOverR 		= atlas.findRegion( "cannonOver" );
			cannonUnderR 		= atlas.findRegion( "cannonUnder" );
			cannonSupportR 		= atlas.findRegion( "cannonSupport" );
			swapR 				= atlas.findRegion( "swap" );
			Tools.loadArray( atlas, ballR, "ball" );
			shootS = manager.get( "arcade/"+folder+"/shoot.mp3", Sound.class );
			for( int i = 0; i < 4; i++ )
				landS[i] = manager.get( "arcade/"+folder+"/land"+i+".mp3", Sound.class );
			loadingAssets = false;
			onAssetsLoaded();
		}
	}

	private void onAssetsLoaded() {
		g.moy.setIdle();
		g.moy.setShadowActive( true );
	}

	@Override
	public void load() {
		communicator.showBanners( false );
		g.app = this;

		g.m.setOrientation( true );  
		
		instrAlpha = 1;
		instructions = true;
		
		reset();
		loadAssets();
	}
	
	/**
	 * Fades back in over about 0.77 seconds and clamps at 1.
	 */
	public void ballsAlpha() {
		if ( first_alpha < 1 ) {
			first_alpha += (delta * 1.3f);
			if ( first_alpha > 1 )
				first_alpha = 1;
		}
		
		if ( second_alpha < 1 ) {
			second_alpha += (delta * 1.3f);
			if ( second_alpha > 1 )
				second_alpha = 1;
		}
	}
	
	/**
	 * Captures the loaded colour in color before loadCannon moves the queue forward, so the flying
	 * ball keeps its own colour.
	 */
	public void fireCannon(float touchX, float touchY)
	{
		color = first_color;
		ballActive=true;
	    g.playSound( shootS );
	    ball_pos.set( origin );
		loadCannon();
	}
	
	/**
	 * The next ball becomes the loaded one with a fade-in, and a new random next colour from 0 to
	 * 5 is drawn.
	 */
	public void loadCannon() {
		first_alpha = 0;
		first_color = second_color;
		second_color = gen.nextInt( 6 );
		ball_pos.set( origin );
	}
	
	/**
	 * The fast check looks at row 2 once more than one row's height has scrolled and at row 3
	 * before that, using only the first nine columns in the odd row. Any gap there makes the grid
	 * drop at 40 pixels per second until those rows fill; otherwise speed steps up with score,
	 * from 2.5 below 1000 to 7 at 10000 and above.
	 */
	public void moveBalls() {

		// Determine current speed: fast while the upper rows still have gaps
		boolean fast = false;
		if ( grid_offset > ROW_HEIGHT ) {
			for (int i=0;i<GRID_WIDTH ;i++ )
				if ( grid[i][2] == null )
					fast = true;							
		} else {
			for (int i=0;i<GRID_WIDTH -1 ;i++ )
				if ( grid[i][3] == null )
					fast=true;
		}
		
		if ( fast )
			vel_balls = delta * 40f;
		else {
			if (score < 1000)
				vel_balls = delta * 2.5f;	
			else if (score < 5000)
				vel_balls = delta * 3.5f;	
			else if (score < 10000)
				vel_balls = delta * 5f;		
			else
				vel_balls = delta * 7f;
		}
			
		// Shift grid down
		grid_offset += vel_balls;

		// Every two row heights of scroll, all tiles shift two rows down and two fresh rows fill
		// rows 0 and 1. The remainder stays in grid_offset, so a 90-pixel offset becomes 6.4 and
		// nothing jumps on screen.
		if( grid_offset >= ROW_HEIGHT * 2 ) {
			grid_offset -= ROW_HEIGHT * 2;
			
			for(Ball ball : balls)
				ball.moveGridPosDown();
			
			insertNewRows();
		}

		
		for(Ball ball : balls)
			ball.moveBallsDown( vel_balls );
		
		
	}
	
	/**
	 * Builds the new rows 0 and 1 above the visible grid using the same x layout as populateGrid,
	 * so nine balls go into row 1.
	 */
	public void insertNewRows() {
		for ( int row = 0; row < 2; row ++ ) {
			for ( int col = 0; col < GRID_WIDTH; col ++ ) {
				float ball_x;
				int ball_color = gen.nextInt( 6 );
				// grid_offset has just been reduced to its remainder, so the new rows start at the
				// current sub-row scroll position. vel_balls is added back because moveBalls moves
				// these balls down by it once more.
				float ball_y = 877.8f - (row * ROW_HEIGHT) + 24 - grid_offset + vel_balls;
				if ( row % 2 == 0 ) {
					ball_x = col * BALL_RADIUS * 2f + 24;
				} else {
					ball_x = col * BALL_RADIUS * 2f + 48;
					// Don't add offset column on odd rows or new rows
					if ( col == GRID_WIDTH - 1 )
						break;
				}
				Ball ball = new Ball( ball_x, ball_y, ball_color, col, row );
				balls.add(ball);
			}
		}
	}
	
	/**
	 * Advances the shot by its velocity times delta and mirrors the x velocity at x 25 and 455,
	 * one ball radius plus a pixel from each edge of the 480-wide screen.
	 */
	public void shootBall()
	{
		ball_pos.add( ballVelX * delta, ballVelY * delta );
		if ( ball_pos.x > 480 - 25 ) {
			ball_pos.x = 480 - 25;
			ballVelX *= -1;
		} else if( ball_pos.x < 24 + 1 ) {
			ball_pos.x = 24 + 1;
			ballVelX *= -1;
		}
		// Past the centre of row 0 the shot lands there, so a gap in the top rows can't let it out.
		if ( ball_pos.y + grid_offset > 877.8f + 24 ) {
			ball_pos.y = 877.8f + 24 - grid_offset;
			parkBall();
			return;
		}

		// The circle is refreshed only after the top-row check, so a shot parked at the top never
		// runs the collision loop.
		player_ball.set( ball_pos.x, ball_pos.y, BALL_RADIUS -1 );

		// Check for collisions on all balls
		for ( int i = 0; i < balls.size(); i++ ) {
			// Any overlap ends the flight at once; parkBall then snaps the shot to the nearest
			// grid slot rather than to the touching ball.
			Ball ball = balls.get(i);

			if ( Intersector.overlaps( player_ball, ball.circ )) {
				parkBall();										 			
				return;
			}
		}
	}
	
	/**
	 * Snaps the shot to a grid tile, registers it, and pops its group if it has three or more
	 * balls. Row: a shot at grid-space y 901.8 gives 901.8 / 41.8 = 21.57, floored to 21, so gr =
	 * 21 - 21 = 0.
	 */
	public void parkBall() {
		// find the correct row
		int gr = (int) ( GRID_MAX - Math.floor((ball_pos.y + grid_offset) / ROW_HEIGHT) );

		// Column: on even rows x 130 gives floor(130 / 48) = 2, snapped to x 120; on odd rows x is
		// first shifted left by 24 and the column is clamped to 0 through 8, because odd rows have
		// nine slots.
		int g_col; 
		// Check if odd row or even row to determine offset to the left
		if ( gr % 2 == 0 ) {
			g_col = (int) Math.floor( ball_pos.x / ( BALL_RADIUS * 2 ) );
			ball_pos.x = g_col * BALL_RADIUS * 2f + 24;
		} else {
			// else offset by ball radius to the left
			g_col = (int) Math.floor( (ball_pos.x -24 )/ ( BALL_RADIUS * 2 ) );
			if ( g_col < 0 )
				g_col = 0;
			if ( g_col > 8 )
				g_col = 8;
			ball_pos.x = g_col * BALL_RADIUS * 2f + 48;
		}

		// Uses the same formula as insertNewRows, so the parked ball sits exactly on its row's
		// centre line.
		ball_pos.y = 877.8f - (gr * ROW_HEIGHT) + 24 - grid_offset;
		balls.add( new Ball( ball_pos.x, ball_pos.y, color, g_col, gr ) );								
		g.playSound( landS[ MathUtils.random( 0, landS.length -1 ) ]);
		
		// The chain list must be empty before the flood fill, because isNewChain treats any ball
		// already in it as visited.
		chainArray.clear();

		// check for chains
		getChain( g_col, gr, color );
		// chainArray includes the shot itself, so this needs at least two neighbouring balls of
		// the same colour. Each entry is removed from both balls and grid, and combo counts it
		// before removeUnlinked adds the balls that drop.
		if ( chainArray.size() > 2 ) {
			combo=0;
			for (int i=0;i<chainArray.size();i++) {
				the_particle_system.createParticle( grid[chainArray.get(i).tileX][chainArray.get(i).tileY].x, grid[chainArray.get(i).tileX][chainArray.get(i).tileY].y );
				coinManager.addCoins( 1, grid[chainArray.get(i).tileX][chainArray.get(i).tileY].x, grid[chainArray.get(i).tileX][chainArray.get(i).tileY].y, 1f );

				balls.remove( grid[chainArray.get(i).tileX][chainArray.get(i).tileY] );
				grid[chainArray.get(i).tileX][chainArray.get(i).tileY] = null;
				combo ++;
			}
			removeUnlinked();
			showCombo();
		}
		
		ballActive=false;
	}

	/**
	 * Draws the aim preview by stepping from the cannon origin in 0.01-second steps at the current
	 * aim velocity. x is mirrored at the same walls the shot bounces off; the path does not stop
	 * at balls.
	 */
	public void projectTrajectory() {
		float x = origin.x;
		float y = origin.y;
		int dot = 0;
		while ( dot < MAX_DOTS ) {
			x += velX * 0.01f;
			float draw_x = x;
			// Only one reflection is applied: a step at x 470 is drawn at 455 - 15 = 440.
			if( x > 480 - 25 ) {
				draw_x = 480-25 - ( x - ( 480 - 25 ));
			} else if( x < 24 + 1 && x > 0 ) {
				draw_x = 24 + 1 + (x - ( 24 + 1 )) * -1;				
			} else if( x < 0 ) {
				draw_x = 24 + 1 + (x - ( 24 + 1 )) * -1;				
			}
			
			y += velY * 0.01f;
			
			// Every third step is drawn, and steps 0 to 11 are skipped so the dots begin clear of
			// the cannon.
			if ( dot % 3 == 0 ) {
				if ( dot > 11 ) {
					// Alpha fades with distance; at dot 12 it is (69 - 12) / 70, about 0.81.
					b.setColor( 1, 1, 1, ( MAX_DOTS-1 - dot ) / MAX_DOTS );
					m.drawTexture( trajectoryR, draw_x, y );
					b.setColor( 1, 1, 1, 1 );
				}
			}
			dot ++;
		}
	}
	
	/**
	 * combo holds the popped count plus the dropped count. A plain three-ball match with no drops
	 * gives 30 score and 3 coins. Five balls give "Heavenly!", 75 score, 8 coins, and 1.5 seconds
	 * of text.
	 */
	public void showCombo() {
		if ( combo > 3 ) {

			switch ( combo ) {
			case 4: combo_text = "Good Job!"; break;
			case 5: combo_text = "Heavenly!"; break;
			case 6: combo_text = "Smashing!"; break;
			case 7: combo_text = "Unbelievable!"; break;
			case 8: combo_text = "Exquisite!"; break;
			case 9: combo_text = "Superb!"; break;
			case 10: combo_text = "Awesome!"; break;
			case 11: combo_text = "Outstanding!"; break;
			case 12: combo_text = "Incredible!"; break;
			default: combo_text = "Exceptional!"; break;
			} 
			score += combo * 15;
			g.addCoins( combo + 3 );
			combo_t = 1.5f;
			combo_offset = 0;
		} else {
			g.addCoins( combo );
			score += 30;
		}
		
		g.playSound( a.coinS );
	}
	
	/**
	 * True only for an occupied slot that the current getConnections fill has not visited yet.
	 */
	public boolean isNewConnection(  int col, int row ) {
		if ( grid[col][row] != null )
			if( !connArray.contains(grid[col][row])) return true;
		return false;
	}
	
	/**
	 * True only for an occupied slot that the current getChain fill has not visited yet.
	 */
	public boolean isNewChain( int col, int row ) {
		if ( grid[col][row] != null )
			if( !chainArray.contains(grid[col][row])) return true;
		return false;
	}
	
	/**
	 * Depth-first fill over every occupied neighbour regardless of colour, adding each visited
	 * ball to connArray. When a neighbour lies in row 0, the starting ball at index 0 is flagged
	 * connected and that call stops scanning; the row-0 ball itself is not added. Callers must
	 * clear connArray first.
	 */
	private void getConnections	(int other_col, int other_row) {

		// check all surrounding balls; marks the first ball as connected if a ball in row 0 is reached
		connArray.add( grid[other_col][other_row] );

		// Rows above the bottom of the array have no upper bound check here; the lower bound and
		// both column bounds are checked below.
		for ( int row = other_row -1; row < other_row + 2; row ++ ) {
			for ( int col = other_col - 1; col < other_col + 2; col ++ ) {
				// don't check any negative spots
				if ( row >= 0 && col >= 0 && col <= GRID_WIDTH -1 ) {
					// don't check the center
					if ( col != other_col || row != other_row ) {
						// don't check offset corner square on even rows
						if ( other_row % 2 == 0 ) {
							// Odd rows sit half a ball to the right, so an even-row ball touches
							// columns col - 1 and col in the rows above and below; the col + 1
							// diagonals are excluded.
							if( col != other_col +1 || row != other_row -1 )
								if( col != other_col +1 || row != other_row +1 )
									if ( isNewConnection( col, row ) ) {
										if ( row == 0 ) {
											connArray.get( 0 ).connected = true;
											return;
										}
										getConnections( col, row );
									}
						} else {
							// don't check offset corner square on odd rows
							if( col != other_col -1 || row != other_row -1 )
								if( col != other_col -1 || row != other_row +1 )
									if ( isNewConnection( col, row ) ) {
										if ( row == 0 ) {
											connArray.get( 0 ).connected = true;
											return;
										}
										getConnections( col, row );
									}
						}
					}
				}
			}
		}
	}

	/**
	 * Depth-first fill over neighbours with the same colour using the same hex adjacency as
	 * getConnections, collecting every ball of the group in chainArray. The caller clears
	 * chainArray first, and the start tile must already hold a ball.
	 */
	public void getChain( int other_col, int other_row, int other_color )
	{
		chainArray.add(grid[other_col][other_row]);
		// check all surrounding balls
		for ( int row = other_row-1 ; row < other_row + 2; row ++ )
		{
			for ( int col = other_col -1; col < other_col+2; col ++ )
			{
				// don't check any negative spots
				if ( row >= 0 && col >= 0 && col <= GRID_WIDTH -1 )
					// don't check the center
					if (col != other_col || row != other_row)
						// don't check offset corner square on even rows
						if (other_row % 2 == 0)
						{
							if ( col != other_col +1 || row != other_row -1 )
							if ( col != other_col +1 || row != other_row +1 )
							if ( grid[col][row] != null )
							if ( other_color == grid[col][row].color )
							if ( isNewChain(col,row) )
								getChain( col, row, other_color );
							
						}
						// don't check offset corner square on odd rows
						else
						{
							// For odd rows the neighbours above and below are col and col + 1, so
							// the col - 1 diagonals are skipped.
							if ( col != other_col -1 || row != other_row -1 )
							if ( col != other_col -1 || row != other_row +1 )
							if ( grid[col][row] != null )
							if ( other_color == grid[col][row].color )
							if ( isNewChain( col,row) )
									getChain( col, row, other_color );
						}
			}
		}
		
	}

	/**
	 * Finds balls that are cut off from row 0 and drops them. Each ball below row 1 that has not
	 * been proven linked starts a fresh fill. If the fill never reaches row 0, every ball it
	 * visited is removed with particles, coins and combo credit. Otherwise the visited balls are
	 * recorded in linkedArray so they are not searched again.
	 */
	public void removeUnlinked() {
		
		linkedArray.clear();
		for ( int row = 0; row < GRID_HEIGHT; row++ ) {
			for ( int col = 0; col < GRID_WIDTH; col++ ) {
				if ( grid[col][row] != null )
				if ( row > 1 )
				if( !linkedArray.contains(grid[col][row]))
				{
					connArray.clear();
					getConnections( col, row );
					if( !connArray.get(0).connected )
					{
						for (int i=0;i<connArray.size();i++)
						{
							the_particle_system.createParticle( connArray.get(i).x, connArray.get(i).y );
							coinManager.addCoins( 1, connArray.get(i).x, connArray.get(i).y, 1f );
							balls.remove( connArray.get(i) );
							grid[connArray.get(i).tileX][connArray.get(i).tileY] = null;
							combo ++;
						}
					} else {
						
						// The flag is reset because it lives on the ball and would otherwise mark
						// that ball as linked in a later pass.
						connArray.get(0).connected = false;
						for (int i=0;i<connArray.size();i++)
							linkedArray.add( connArray.get(i) );
					}
				}
			}
		}
	}
	
	/**
	 * Creates the opening layout of five rows with grid_offset at zero, 48 balls in all: three
	 * rows of ten and two of nine.
	 */
	public void populateGrid() {
		for ( int row = 0; row < 5; row ++ ) {
			for ( int col = 0; col < GRID_WIDTH; col ++ ) {
				float ball_x;
				int ball_color = gen.nextInt( 6 );
				float ball_y = 877.8f - (row * ROW_HEIGHT) + 24;
				if ( row % 2 == 0 ) {
					ball_x = col * BALL_RADIUS * 2f + 24;
				} else {
					ball_x = col * BALL_RADIUS * 2f + 48;
					// Don't add offset column on odd rows or new rows
					if ( col == GRID_WIDTH - 1 )
						break;
				}
				Ball ball = new Ball( ball_x, ball_y, ball_color, col, row );
				balls.add(ball);
			}
		}
	}

	@Override
	public void draw() {

		b.begin();

		// Blending is turned off for the background, so its alpha is ignored and it is drawn
		// opaque.
		b.disableBlending();
		b.draw( backgroundR, 0, 0 );
		b.enableBlending();

		g.moy.draw( 74, 60, delta );
		g.moy.setSize( 0.65f );
		if( ballActive )
			g.moy.lookAt( ball_pos.x, ball_pos.y );
		else
			g.moy.moveEyesRandomly( delta );

		 
		 m.drawTexture( cannonSupportR, 240, 50 );

		 // The cannon art points up at 90 degrees, so it is rotated by the angle minus 90. The
		 // pivot is set 19 pixels below the region's centre.
		 b.draw(cannonUnderR, 240 - a.w( cannonUnderR )/2, 56.5f,
				 a.w( cannonUnderR )/2, a.h( cannonUnderR )/2 - 19, a.w( cannonUnderR ), a.h( cannonUnderR ), 1, 1, cannon_angle_degrees - 90 );

		 
		 // The loaded ball is drawn at the cannon origin and rotated with the cannon. The next
		 // ball gets a darkened, squashed copy underneath as a shadow.
		 b.setColor( 1, 1, 1, first_alpha );
		 b.draw(ballR[ first_color ],
				 origin.x - 25, origin.y - 25, 25, 25, 50, 50, 1, 1, cannon_angle_degrees-90);
		 b.setColor( 0, 0, 0, second_alpha * 0.3f );
		 b.draw(ballR[ second_color ], 50, 25, 50,20);
		 b.setColor( 1, 1, 1, second_alpha );
		 b.draw(ballR[ second_color ], 50, 30, 50,50);

		b.setColor( Color.WHITE );
		 
		if ( ballActive )
			b.draw(ballR[ color ], ball_pos.x - 25, ball_pos.y - 25, 50, 50);

		// Balls are drawn from their collision circles, which moveBallsDown keeps in step with
		// each frame's scroll.
		for (int i=0;i<balls.size();i++)
		{
			Ball ball = balls.get(i);
			b.draw(ballR[ball.color], ball.circ.x - 25, ball.circ.y - 25, 50, 50);
		}
		 // The cannon's upper part is drawn after the balls so it covers the loaded ball.
		 b.draw(cannonOverR, 240 - a.w( cannonOverR )/2, 56.5f, 
				 a.w( cannonOverR )/2, a.h( cannonOverR )/2 - 19, a.w( cannonOverR ), a.h( cannonOverR ), 1, 1, cannon_angle_degrees-90);

		// particle effects
		 the_particle_system.drawParticles( b, delta );
		 
		 if(holdBall)
			 projectTrajectory();

		 coinManager.draw();

		 // The text is fully opaque for the first half second and fades over its final second,
		 // rising 30 pixels per second.
		 if( combo_t > 0 ) {
			 float alpha = combo_t > 1 ? 1 : combo_t;
			 a.font.setColor( 1, 1, 1, alpha );
			 a.font.getData().setScale( 0.6f );
			 a.font.draw( b, combo_text, 0, 600 + combo_offset, 480, Align.center, true );	
		 }
		
		m.drawTexture( swapR, swap.x, swap.y );
		 
		drawDefaultUI();
		drawInstructions();

		b.end();
		// Runs after b.end(), and begins its own batch for the game-over text.
		drawGameOver();
	}

	private void drawGameOver() {

		transition.draw();
		
		if ( gameOver ) {
			b.begin();
			a.font.setColor( 1, 1, 1, 1 );
			a.font.getData().setScale( 1 );
			a.font.draw( b, "Game\nOver", 0, 460, 480, Align.center, true);						
			b.end();
		}
	}

	void drawDefaultUI() {
		// The exit button fades out as the instructions fade in; update also ignores exit taps
		// while instructions show.
		b.setColor( 1, 1, 1, 1 - instrAlpha );

		m.drawTexture( a.button_exitR, exitCirc.x, exitCirc.y );

		b.setColor( 1, 1, 1, 1 );
		g.drawCoins( -2, 263 );
	}

	void drawInstructions() {
		// Skips drawing once the instructions have fully faded; otherwise they scale with their
		// alpha as they appear and vanish.
		if ( instrAlpha == 0 ) return;
		b.setColor( 1, 1, 1, instrAlpha );
		b.draw( instructionsR, 245-a.w( instructionsR )/2, 200, a.w( instructionsR )/2, a.h( instructionsR )/2, a.w( instructionsR ), a.h( instructionsR ), instrAlpha, instrAlpha, 0 );
		b.setColor( 1, 1, 1, 1 );
	}

	/**
	 * transition.start(0) leads to the listener's reset once the transition is done.
	 */
	private void gameOver(){
		gameOver = true;
		transition.start( 0 );
	}
	
	/**
	 * Fades the instructions in or out at 2 per second, about half a second each way. Their play
	 * and close buttons accept taps only at alpha 0.95 or more, so taps during a fade are ignored.
	 */
	void updateInstructions() {
		if ( instructions )
			if ( instrAlpha < 1 ) {
				instrAlpha += delta * 2;
				if ( instrAlpha > 1 )
					instrAlpha = 1;
			}

		if ( !instructions )
			if ( instrAlpha > 0 ) {
				instrAlpha -= (delta * 2);
				if( instrAlpha < 0 )
					instrAlpha = 0;
			}

		if ( justTouched && instrAlpha >= 0.95f ) {
			if ( playCirc.contains( x, y ))
				instructions = false;
			else if ( closeCirc.contains( x, y )) // exit to game select
				leave();
		}
	}

	/**
	 * Hands control back to the app loader through the app-to-app transition.
	 */
	@Override
	public void leave() {
		g.appToLoad = g.appLoader;
		g.appTransition.start( Game.APP_TO_APP );
	}
}
