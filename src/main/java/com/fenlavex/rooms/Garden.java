/*
 * Runs a garden screen of nine plots where flowers are planted, treated and harvested. Each update
 * copies the pointer state, and while assets are loading it only polls the AssetManager. After
 * that it moves the four draggable tools. Dropping the seed on an empty plot plants a random
 * flower. Holding one of the other three tools over a flower whose problem code equals that tool's
 * index builds up treatment time until the flower's problem clears, and enough cleared problems
 * age the flower up to 3. Flower state moves through prefs with loadData and saveData, and a timer
 * that advances only while a flower has no problem brings new problems and, at age 3, a harvest
 * worth 100 coins.
 */
package com.fenlavex.rooms;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Sort;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.fenlavex.handlers.AppHandler;
import com.fenlavex.interfaces.DragableListener;
import com.fenlavex.interfaces.SpineListener;
import com.fenlavex.moy5.Game;
import com.fenlavex.utils.CoinManager;
import com.fenlavex.utils.DragableObject;
import com.fenlavex.utils.Particle;
import com.fenlavex.utils.SpineObject;
import com.fenlavex.utils.Tools;

import java.util.Comparator;

public class Garden extends AppHandler {

	/**
	 * Rotation speeds are in degrees per second. TWO_HOURS is in seconds and is compared with
	 * problemT, which incrementTimer advances in seconds.
	 */
	static final float FERT_ROT_SPEED = 300f, CAN_ROT_SPEED= 130f, TWO_HOURS=7200;
	/**
	 * Tool indices also serve as problem codes: a flower's problem value of 1 to 3 must equal the
	 * index of the tool that treats it. NONE marks a flower with no problem, and as a constructor
	 * argument it asks for a random type.
	 */
	static final int NONE=-1, SEED=0, FERTILIZER=1, SPRAY=2, CAN=3;
	
	protected static final String folder = "garden";
	/**
	 * Index 0 to 2 into every per-flower skeleton and atlas array; flower age 1 to 3 uses index
	 * age-1.
	 */
	static final String[] skelName = { "small", "middle", "big" };
	/** Skeletal animations. */
	TextureAtlas dingAtlas, atlas;
	SkeletonData dingData;
	
	/** Textures. */
	TextureRegion backgroundR, bugSprayR, bugSprayActiveR, canR, fertilizerR,
	fertilizerOpenR, fertilizerSeedR, flowerSeedlingR, 
	mossR, seedR;
	/**
	 * From the draw code, notifR[0..2] are the problem icons, [3] the harvest icon and [4] the
	 * empty-garden hint.
	 */
	TextureRegion[] notifR = new TextureRegion[5], shadowR = new TextureRegion[4],
			snailR = new TextureRegion[2];

	/**
	 * seedScale regrows the seed icon from 0 after planting. treatmentT counts the seconds a tool
	 * has spent treating, and it resets on any frame in which no tool treats.
	 */
	float seedScale=1, emptyAlpha, treatmentT;
	float[] shadowScale = { 1f, 1f, 1f, 1f };
	/**
	 * The three *Active flags are cleared at the start of every updateTools call and set again by
	 * treatFlower, so they are true only on frames where treatment happens.
	 */
	boolean sprayActive, isTouched, justTouched, gardenEmpty, canActive,
	fertActive, fertShake;
	/**
	 * Per-frame copies of pointer and frame time, also read by the inner Flower and FallingObject
	 * classes.
	 */
	float x, y, delta, canRotation, fertRotation, canCD, insideGardenT;
	DragableObject[] tool = new DragableObject[4];
	/**
	 * The spot on each tool that is tested against the treatment bounds. Index 0 is not tested.
	 * These points are set at the end of updateTools, so each hit test uses the previous frame's
	 * tool positions.
	 */
	Vector2[] toolDot = new Vector2[] { new Vector2(), new Vector2(),
			new Vector2(), new Vector2()};
	SkeletonData[] sunflowerData 		= new SkeletonData[3],
			 fleshplantData 			= new SkeletonData[3],
			 mushroomData 				= new SkeletonData[3],
			 rainbowData 				= new SkeletonData[3],
			 roseData 					= new SkeletonData[3],
			 shroomData 				= new SkeletonData[3],
			 treeData 					= new SkeletonData[3],
			 tubeData 					= new SkeletonData[3];
	TextureAtlas[] sunflowerAtlas 		= new TextureAtlas[3],
			 fleshplantAtlas 			= new TextureAtlas[3],
			 mushroomAtlas 				= new TextureAtlas[3],
			 rainbowAtlas 				= new TextureAtlas[3],
			 roseAtlas 					= new TextureAtlas[3],
			 shroomAtlas 				= new TextureAtlas[3],
			 treeAtlas 					= new TextureAtlas[3],
			 tubeAtlas 					= new TextureAtlas[3];

	/**
	 * Indexed [type][size]; updateAssets sets the type order (0 sunflower through 7 fleshplant),
	 * and that order is what saved flowerType values refer to.
	 */
	SkeletonData[][] flowerData = new SkeletonData[8][3];
	
	float yOffset=0;
	/**
	 * Hit area of the exit button, whose centre is also where the button is drawn.
	 */
	Circle exitCirc = new Circle(455, 660, 40);
	/**
	 * -1 means no loop is playing for that tool, so loop() is started only once per treatment and
	 * not on every frame.
	 */
	long fertSound = -1, waterSound = -1, spraySound = -1;
	
	Array<Flower> flowers = new Array<Flower>();
	Array<FallingObject> fallingObjects = new Array<FallingObject>();
	/**
	 * flowerSlot holds the plant and tap areas, flowerTreatmentBounds the areas a tool point must
	 * reach, and toolBounds the areas that start a drag.
	 */
	Rectangle[] flowerSlot = new Rectangle[9], 
			flowerTreatmentBounds = new Rectangle[9],
			toolBounds = new Rectangle[4];
	/**
	 * On release, plants into the first slot that contains the drop point and has no flower; the
	 * break stops it from planting twice. The list is re-sorted so the new flower is drawn in slot
	 * order.
	 */
	DragableListener seedListener = new DragableListener() {
		@Override
		public void releasedObject(float x, float y) {
			for (int i = 0; i < 9; i++) {
				if (flowerSlot[i].contains(x, y) && getFlowerAt(i) == null) {
					g.playSound(a.garden_plantS);
					flowers.add(new Flower(NONE, i, true));
					seedScale=0;
					gardenEmpty = false;
					sortFlowerDrawOrder();
					break;
				}
			}
		}
		
	};
	
	AssetManager manager = new AssetManager();
	Sort sorter = new Sort();
	CoinManager flyingCoins;

	ShapeRenderer debug = new ShapeRenderer();
	Particle sprayParticle;

	public Garden(Game game) {
		super(game);
		flyingCoins = new CoinManager(game);
		sprayParticle = new Particle(game, "sprayBlue", 0, 0);

		for (int i = 0; i < 4; i++)
			tool[i] = new DragableObject(game, 60 + i*120, 60);
		tool[SEED].setListener(seedListener);

		// Slot i uses column i%3 and row i/3. For example, slot 4 (x 240, y 355) gives the plot
		// rectangle (182.5, 335, 115×110) and the treatment box (200, 390, 80×80). The plots never
		// overlap, because columns are 160 apart and rows 140 apart.
		float[] x = { 80, 240, 400 }, y = { 495, 355, 211 };
		for (int i = 0; i < 9; i++) {
			flowerSlot[i] = new Rectangle(x[i % 3] - 57.5f, y[i / 3]-20+yOffset, 115, 110);
			flowerTreatmentBounds[i] = new Rectangle(x[i % 3] - 40,
					y[i / 3] + 35 - yOffset, 80, 80);
		}
		for (int i = 0; i < 4; i++) 
			toolBounds[i] = new Rectangle(60 + i*120 - 50, 35, 100, 100);
		
		// Runs before any asset is loaded, so loaded flowers get no spines here; updateAssets
		// creates them.
		loadData();
	}
	/**
	 * Ascending slot order draws the top row (the larger y) first, so flowers lower on the screen
	 * overlap the ones behind them.
	 */
	private void sortFlowerDrawOrder() {
		sorter.sort(flowers, new Comparator<Flower>() {
			@Override
			public int compare(Flower a, Flower b) {
				return a.slot - b.slot;
			}
		});
	};

	@Override
	public void update(float delta) {
		this.delta = delta;
		isTouched = g.m.isTouched;
		justTouched = g.m.justTouched;
		x = g.m.x;
		y = g.m.y;
		if (loadingAssets) {
			updateAssets();
			return;
		}

		// Counts seconds since loading finished; Flower.update will not age a flower until this
		// passes 1.
		insideGardenT += delta;
		updateTools();
		
		for (Flower f : flowers) f.update();
		
		// backInputT debounces the back key for half a second so one press does not trigger leave
		// twice.
		if (Gdx.input.isKeyPressed(Input.Keys.BACK) && g.backInputT<0) {
			g.backInputT = 0.5f;
			leave();
		}

		// A tap on exit still runs the flower and tool checks on the same frame. A drag can start
		// only for a tool resting at its origin.
		if (justTouched) {
			if (exitCirc.contains(x, y))
				leave();
			tapFlowers();
			for (int i = 0; i < 4; i++) {
				if (toolBounds[i].contains(x, y) && tool[i].atOrigin())
					tool[i].startDraging();
			}
		}
	}
	private void updateTools() {
		canActive = false; fertActive = false; sprayActive=false;
		for (int i = 0; i < 4; i++) {
			// The pointer y is raised by 10 for the seed and by 80 for the other tools before it
			// is passed to each tool.
			tool[i].update(delta, x, y + (i==SEED?10:80), isTouched);
			// Only tools 1 to 3 treat, and only flowers whose problem equals the tool index. If
			// the tool point lies inside two treatment boxes, treatFlower runs twice and adds
			// delta twice.
			if (i>0 && tool[i].draging()) {
				for (int j = 0; j < 9; j++) {
					if (flowerTreatmentBounds[j].contains(toolDot[i])) {
						Flower f = getFlowerAt(j);
						if (f == null || f.problem != i) continue;
						treatFlower(f, i, flowerTreatmentBounds[j].y);
					}
				}
			}
		}
		// Walks backwards so that removeIndex does not skip the element that shifts into the freed
		// index.
		for (int i = fallingObjects.size-1; i >= 0; i--) {
			fallingObjects.get(i).update();
			if (fallingObjects.get(i).alpha<=0)
				fallingObjects.removeIndex(i);
		}
		
		// A tool that is tilted but not in use swings back toward 0 at its own speed and is
		// clamped at exactly 0.
		if (!fertActive && fertRotation < 0)
			if ((fertRotation+=FERT_ROT_SPEED*delta) > 0)
				fertRotation=0;
		if (!canActive && canRotation < 0)
			if ((canRotation+=CAN_ROT_SPEED*delta) > 0)
				canRotation=0;
		
		// Because this resets, moving the tool off the flower restarts its progress. Sliding
		// straight onto another flower that needs the same tool keeps it.
		if (!canActive && !fertActive && !sprayActive) {
			treatmentT=0;
			stopSounds();
		}
		
		// At 3 units per second the seed icon regrows from 0 to full size in about a third of a
		// second.
		if (tool[SEED].atOrigin() && seedScale < 1) 
			seedScale += delta*3;
		toolDot[FERTILIZER].set(tool[FERTILIZER].getX() + 10,
				tool[FERTILIZER].getY());
		toolDot[SPRAY].set(tool[SPRAY].getX() + 40, tool[SPRAY].getY() + 70);
		toolDot[CAN].set(tool[CAN].getX() + 30, tool[CAN].getY() - 30);
	}
	private void stopSounds() {
		a.garden_fertilizerS.stop();
		a.garden_sprayS.stop();
		a.gardenWaterS.stop();
		fertSound=-1; spraySound=-1; waterSound=-1;
	}
	/**
	 * Called on every frame the tool sits over a flower that needs it. Past the threshold (3 s
	 * fertilizer, 2.6 s spray, 4 s can) it calls treatedProblem on every further frame, which only
	 * sets a flag that Flower.update acts on.
	 */
	private void treatFlower(Flower f, int toolIndex, float flowerBoundY) {
		float xx = toolDot[toolIndex].x, yy = toolDot[toolIndex].y;
		switch(toolIndex) {
		case FERTILIZER:
			fertActive = true;
			treatmentT += delta;
			if (g.soundOn && fertSound == -1)
				fertSound = a.garden_fertilizerS.loop();
			if (treatmentT > 3) 
				f.treatedProblem();
			// The fertilizer tilts at 300°/s to -150°, then shakes. Each shake goes down at 80°/s
			// to -160° and drops three seeds, then goes up at 40°/s back to -150°, so three seeds
			// fall about every 0.375 s.
			if (fertRotation > -150)
				fertRotation-=FERT_ROT_SPEED*delta;
			if (fertRotation <= -150) {
				if (fertShake) {
					if ((fertRotation-=80*delta) < -160) {
						fertRotation = -160f;
						fertShake = false;
						for (int i = 0; i < 3; i++) 
						fallingObjects.add(new FallingObject(
								xx - 18 + MathUtils.random(38),
								yy + MathUtils.random(5),
								flowerBoundY, fertilizerSeedR, 1));
					}
				} else {
					if ((fertRotation += 40*delta) > -150) {
						fertRotation = -150f;
						fertShake = true;
					}
				}
			}
			break;
		case SPRAY:
			sprayActive = true;
			treatmentT += delta;
			if (g.soundOn && spraySound == -1)
				spraySound = a.garden_sprayS.loop();
			if (treatmentT > 2.6f) 
				f.treatedProblem();
			sprayParticle.setPosition(xx-35, yy);
			sprayParticle.update(delta);
			break;
		case CAN:
			canActive = true;
			treatmentT += delta;
			if (g.soundOn && waterSound==-1)
				waterSound = a.gardenWaterS.loop();
			if (treatmentT > 4) 
				f.treatedProblem();
			
			// The can tilts at 130°/s to -70° (about 0.54 s from level), then releases a drop
			// whenever the canCD countdown, kept across frames, falls below 0, refilled to a
			// random 0.03 to 0.07 s.
			if (canRotation > -70) 
				canRotation-=CAN_ROT_SPEED*delta;
			if (canRotation <= -70) {
				canRotation = -70f;
				if ((canCD-=delta) < 0) {
					canCD = MathUtils.random(0.03f, 0.07f);
					fallingObjects.add(new FallingObject(
							xx - 2 + MathUtils.random(-5, 5),
							yy + 24 + MathUtils.random(-5, 5),
							flowerBoundY, a.waterDropR, 0.5f));
				}
			}
			break;
		}
	}
	/**
	 * A sprite falls at 120 px/s. Once below targetY+10 it fades out within 0.1 s, and updateTools
	 * then removes it. For example, a drop made at y 470 over a box whose bottom is 390 falls for
	 * about 0.58 s before fading.
	 */
	class FallingObject {
		TextureRegion texture;
		float targetY, posX, posY, size, alpha;
		FallingObject(float x, float y, float endY, TextureRegion r, 
				float scale) {
			texture = r; targetY = endY; posX = x; posY = y;
			size = MathUtils.random(0.6f, 1) * scale;
			alpha = 1;
		}
		void update() {
			posY -= delta*120;
			if (posY < targetY + 10)
				if ((alpha-=delta*10) < 0)
					alpha = 0;
		}
		void draw() {
			b.setColor(1, 1, 1, alpha);
			m.drawTexture(texture, posX, posY, size, 0);
			b.setColor(Color.WHITE);
		}
	}
	/**
	 * The labeled break stops at the first flower found in the tapped slot, whether or not it was
	 * harvested. Harvest needs no problem, age 3 or more, and readyForHarvest; it removes the
	 * flower and grants 100 coins, both to the counter and as a flying-coin effect.
	 */
	void tapFlowers() {
		check_flowers:
		for (int i = 0; i < 9; i++) {
			if (flowerSlot[i].contains(x, y)) {
				for (int j = flowers.size - 1; j >= 0; j--) {
					Flower f = flowers.get(j);
					if (f.slot == i) {
						if (f.problem == NONE && f.age >= 3 && f.readyForHarvest) {
							flowers.removeValue(f, true);
							flyingCoins.addCoins(100, f.posX, f.posY);
							g.addCoins(100);
						}
						break check_flowers;
					}
				}
			}
		}
	}
	
	/**
	 * A planted flower with age 0 to 3. While age < 3, PROBLEMS_TO_TREAT[age] cleared problems (1,
	 * 3, then 5) raise the age by one. problemType chooses the bug drawing and matters only when
	 * problem is SPRAY.
	 */
	class Flower {
		
		float posX, posY, bugFrameT, bugX, problemT, problemAlpha;
		int bugFrame, problem = NONE, type, slot, age, skin;
		boolean flowerEvolving, problemTreated, readyForHarvest;
		int[] PROBLEMS_TO_TREAT = { 1, 3, 5 };
		SpineObject spine, ding;
		int problemType, problemsTreated;
		/**
		 * The level-up animation fires "ding", and only then does the flower swap to the skeleton
		 * for its new age. Until that event the flower keeps drawing its old look.
		 */
		SpineListener dingListener = new SpineListener() {
			@Override
			public void onEvent(String eventID) {
				if (eventID.equals("ding")) {
					flowerEvolving = false;
					spine = new SpineObject(g, flowerData[type][age - 1], 
							posX, posY, "idle", 0.5f, 
							Integer.toString(skin));
				}
			}
		};
		
		final int SNAIL = 0, FLIES = 1, MOSS = 2;
		/**
		 * The snail paces ±20 px at 10 px/s; bugDeg gives the flies a random starting phase.
		 */
		float bugDeg = MathUtils.random(360), spd = 10, bugVel = 10;
		
		/**
		 * A fresh planting (initSpine true) gets a random skin of 0 or 1, its spines and an
		 * immediate problem. A loaded flower gets its state from setData and its spines after
		 * loading.
		 */
		Flower(int typ, int slot, boolean initSpine) {
			this.slot = slot;
			if (typ == NONE)
				type = MathUtils.random(7);
			else
				type = typ;
			
			setPosition();
			
			if (initSpine) {
				skin  = MathUtils.random(1);
				loadSpine(true);
				createProblem();
			}
		}
		void setData(int ag, int skin, float probT, int prob, int probType, 
				float alpha, boolean ready, int probTreat){
			age = ag;
			this.skin = skin;
			problem = prob;
			problemType = probType;
			problemT = probT;
			problemAlpha = alpha;
			problemsTreated = probTreat;
			readyForHarvest = ready;
		}
		void createProblem() {
			problemAlpha = 1f;
			problemT = 0;
			problem = MathUtils.random(1, 3);
			problemType = MathUtils.random(2);
		}
		/**
		 * Example: elapseTime(120) adds 7200 s, so a flower with no problem and below age 3 gets a
		 * new one at once, and createProblem resets the timer. At age 3 the timer keeps growing
		 * and the flower becomes harvestable instead.
		 */
		void incrementTimer(float amt) {
			if (problem == NONE) 
				problemT += amt;
			if (problemT >= TWO_HOURS)
				if (age < 3)
					createProblem();
				else
					readyForHarvest = true;
		}
		/**
		 * A treated problem first fades at 2 alpha per second, about 0.5 s from full. Only then is
		 * it cleared and counted. If the time or transition guard fails, the count is kept and the
		 * age check comes again only at the next cleared problem.
		 */
		void update() {
			if (problemTreated && 
				(problemAlpha -= delta*2) <= 0) {
				problem = NONE;
				problemTreated = false;
				problemsTreated++;
				if (problemsTreated >= PROBLEMS_TO_TREAT[age]
						&& insideGardenT > 1 
						&& !g.appTransition.started()) {
					if (age < 3) {
						age++;
						flowerEvolving = true;
						problemsTreated=0;
						g.stats.addExperience(50);
						ding.setAnimation("lvl_up", false);
						g.playSound(a.garden_lvlS, 1);
					}
				}
			} 
		}
		/**
		 * Centres the flower on its plot horizontally and places it 58 px above the plot's bottom.
		 */
		private void setPosition() {
			posX = flowerSlot[slot].x + flowerSlot[slot].width/2f;
			posY = flowerSlot[slot].y + 58;
		}
		/**
		 * max(0, age-1) keeps age 0 on the small skeleton, although draw shows the seedling
		 * texture at that age. Passing false drops both spine references, which dispose does
		 * before the assets are cleared.
		 */
		void loadSpine(boolean load) {
			if (load) {
				int sizeIndex = Math.max(0, age - 1);
				spine = new SpineObject(g, flowerData[type][sizeIndex], 
					posX, posY, "idle", 0.5f, Integer.toString(skin));
				ding = new SpineObject(g, dingData, posX, posY+10, 
						null, 0, null);
				ding.setListener(dingListener);
				flowerEvolving = false;
			} else {
				spine = null;
				ding = null;
			}
		}
		public void treatedProblem() { problemTreated = true; }
		/**
		 * Age 0, and age 1 while still evolving before the ding event, draw the seedling texture.
		 * problemAlpha fades the bugs and the problem icon. The harvest icon uses the same spot at
		 * full opacity.
		 */
		void draw() {
			if (age == 0 || (flowerEvolving && age==1))
				m.drawTexture(flowerSeedlingR, posX, posY + 6, false, false, 1, 0);
			else
				spine.render(delta);
			
			if (ding.active())
				ding.render(delta);
			
			b.setColor(1, 1, 1, MathUtils.clamp(problemAlpha, 0, 1));
			if (problem == SPRAY) 
				renderInfestation();
			if (problem > 0)
				m.drawTexture(notifR[problem - 1], posX + 44, 
						posY + 45, 0.5f, 0);
			b.setColor(Color.WHITE);
			if (readyForHarvest) 
				m.drawTexture(notifR[3], posX + 44, posY + 45, 0.5f, 0);
		}
		/**
		 * Two-frame animation, switching every 0.25 s for the snail and every 0.2 s for the
		 * others. The snail's flip flag is true while it moves right. The flies case turns at
		 * 120°/s, and its two flies trace different cos/sin paths.
		 */
		private void renderInfestation() {
			bugFrameT+=delta;
			float fpsDelay = (problemType == SNAIL) ? 5/20f : 4/20f;
			if (bugFrameT > fpsDelay) {
				bugFrameT = 0;
				if (++bugFrame > 1) 
					bugFrame = 0; 
			}
			
			switch (problemType) {
			case SNAIL:
				bugX+=delta*bugVel;
				if (bugX > 20)
					bugVel = -spd;
				else if (bugX < -20)
					bugVel = spd;
				m.drawTexture(snailR[bugFrame], posX + bugX, posY+3, 
						bugVel>0, false, 1, 0);
				break;
			case FLIES:
				bugDeg+=delta*(problemType==SNAIL?20:120);
				b.draw(a.flyR[bugFrame], 
						posX - 10 + MathUtils.cosDeg(bugDeg)*15, 
						posY + 5 + MathUtils.sinDeg(bugDeg)*10);
				b.draw(a.flyR[bugFrame], 
						posX - 5 + MathUtils.cosDeg(bugDeg*-.4f)*15, 
						posY + 10 + MathUtils.sinDeg(bugDeg*-.6f)*10);
				break;
			case MOSS:
				b.draw(mossR, posX - 27, posY - 6);
				break;
			}
		}
	}
	/**
	 * Queues the items atlas, the ding atlas and 24 flower atlases (8 kinds × 3 sizes). Setting
	 * loadingAssets makes update poll updateAssets instead of running the garden.
	 */
	private void loadAssets() {
		loadingAssets = true;
		Tools.setupLoadingScreen(g.moy);
		manager.load(folder + "/items.atlas", TextureAtlas.class);
		manager.load(folder + "/ding/skeleton.atlas", TextureAtlas.class);
		for (int i = 0; i < 3; i++) {
			manager.load(folder + "/flowers/sunflower/" + skelName[i] + ".atlas",
					TextureAtlas.class);
			manager.load(folder + "/flowers/fleshplant/" + skelName[i] + ".atlas",
					TextureAtlas.class);
			manager.load(folder + "/flowers/mushroom/" + skelName[i] + ".atlas",
					TextureAtlas.class);
			manager.load(folder + "/flowers/rainbow/" + skelName[i] + ".atlas",
					TextureAtlas.class);
			manager.load(folder + "/flowers/rose/" + skelName[i] + ".atlas",
					TextureAtlas.class);
			manager.load(folder + "/flowers/shroom/" + skelName[i] + ".atlas",
					TextureAtlas.class);
			manager.load(folder + "/flowers/tree/" + skelName[i] + ".atlas",
					TextureAtlas.class);
			manager.load(folder + "/flowers/tube/" + skelName[i] + ".atlas",
					TextureAtlas.class);
		}
	}
	/**
	 * manager.update() returns true only once every queued asset is loaded. Until then this only
	 * reports progress. After that it resolves regions, builds skeleton data, gives existing
	 * flowers their spines, and finally clears loadingAssets.
	 */
	private void updateAssets() {
		loadingProgress = manager.getProgress();
		if (manager.update()) {
			TextureAtlas atlas = manager.get(folder + "/items.atlas", TextureAtlas.class);
			backgroundR = atlas.findRegion("background");
			bugSprayR = atlas.findRegion("bugspray");
			bugSprayActiveR = atlas.findRegion("bugsprayActive");
			canR = atlas.findRegion("can");
			fertilizerR = atlas.findRegion("fertilizer");
			fertilizerOpenR = atlas.findRegion("fertilizerOpen");
			fertilizerSeedR = atlas.findRegion("fertilizerSeed");
			flowerSeedlingR = atlas.findRegion("flowerSeedling");
			mossR = atlas.findRegion("moss");
			seedR = atlas.findRegion("seed");
			Tools.loadArray(atlas, notifR, "notif");
			Tools.loadArray(atlas, shadowR, "shadow");
			Tools.loadArray(atlas, snailR, "snail");
			
			dingAtlas = manager.get(folder + "/ding/skeleton.atlas", 
					TextureAtlas.class);
			for (int i = 0; i < 3; i++) {
				sunflowerAtlas[i] = manager.get(folder + "/flowers/sunflower/"
						+ skelName[i] + ".atlas", TextureAtlas.class);
				fleshplantAtlas[i] = manager.get(folder + "/flowers/fleshplant/"
						+ skelName[i] + ".atlas", TextureAtlas.class);
				mushroomAtlas[i] = manager.get(folder + "/flowers/mushroom/"
						+ skelName[i] + ".atlas", TextureAtlas.class);
				rainbowAtlas[i] = manager.get(folder + "/flowers/rainbow/"
						+ skelName[i] + ".atlas", TextureAtlas.class);
				roseAtlas[i] = manager.get(folder + "/flowers/rose/"
						+ skelName[i] + ".atlas", TextureAtlas.class);
				shroomAtlas[i] = manager.get(folder + "/flowers/shroom/"
						+ skelName[i] + ".atlas", TextureAtlas.class);
				treeAtlas[i] = manager.get(folder + "/flowers/tree/"
						+ skelName[i] + ".atlas", TextureAtlas.class);
				tubeAtlas[i] = manager.get(folder + "/flowers/tube/"
						+ skelName[i] + ".atlas", TextureAtlas.class);
			}
			
			dingData = a.createSkeletonData(dingAtlas, folder + "/ding", 1);
			flowerData[0] = sunflowerData = createData(sunflowerAtlas, "sunflower", 1);
			flowerData[1] = rainbowData = createData(rainbowAtlas, "rainbow", 1);
			flowerData[2] = tubeData = createData(tubeAtlas, "tube", 1);
			flowerData[3] = mushroomData = createData(mushroomAtlas, "mushroom", 1);
			flowerData[4] = roseData = createData(roseAtlas, "rose", 1);
			flowerData[5] = treeData = createData(treeAtlas, "tree", 1);
			flowerData[6] = shroomData = createData(shroomAtlas, "shroom", 1);
			flowerData[7] = fleshplantData = createData(fleshplantAtlas, "fleshplant", 1);
			
			for (Flower f : flowers)
				f.loadSpine(true);
			
			loadingAssets = false;
			onAssetsLoaded();
		}
	}
	/**
	 * gardenEmpty is true only when no slot holds a flower; it shows the planting hint next to the
	 * seed.
	 */
	private void onAssetsLoaded() {
		boolean empty=true;
		for (int i = 0; i < 9; i++) 
			if (getFlowerAt(i) != null) {
				empty=false;
				break;
			}
		gardenEmpty = empty;
	}
	/**
	 * Reads each of the three sizes from garden/flowers/<flower>/<size>.json with the atlas of the
	 * same index, so the atlas array must follow skelName order.
	 */
	public SkeletonData[] createData(TextureAtlas[] atlas, String flower, 
			float scale) {
		SkeletonData[] data = new SkeletonData[3];
		for (int i = 0; i < 3; i++) {
			SkeletonJson json = new SkeletonJson(atlas[i]);
			json.setScale(scale); 
			data[i] = json.readSkeletonData(
					Gdx.files.internal("garden/flowers/" + flower + "/" 
							+ skelName[i] + ".json"));
		}
		return data;
	}
	/**
	 * Registers this screen as g.app and sets orientation before queueing the assets.
	 */
	@Override
	public void load() {
		g.app = this;
		g.m.setOrientation(true);
		loadAssets();
	}
	/**
	 * Flowers keep their state but lose their spines, which the next load rebuilds. Resetting
	 * insideGardenT brings back the one-second aging guard on re-entry.
	 */
	@Override
	public void dispose() {
		manager.clear();
		for (Flower f : flowers)
			f.loadSpine(false);
		
		insideGardenT=0;
	}
	
	/**
	 * Switches to g.appLoader through a transition; while that transition runs, Flower.update does
	 * not age flowers.
	 */
	@Override
	public void leave() {
		g.appToLoad = g.appLoader;
		g.appTransition.start(Game.APP_TO_APP);
	}
	
	/**
	 * The background is drawn with blending off as an opaque base. Flowers, coins, tools and the
	 * HUD follow inside the same batch.
	 */
	@Override
	public void draw() {
		b.begin();
		b.disableBlending();
		b.draw(backgroundR, 0, 0);
		b.enableBlending();

		for (Flower f : flowers) 
			f.draw();
		
		flyingCoins.render(delta);
		
		drawTools();
		
		g.drawCoins(0, 160);
		m.drawTexture(a.button_exitR, exitCirc.x, exitCirc.y, 0.8f, 0);
		b.end();
	}
	
	/**
	 * The fertilizer shows its open sprite while dragged and the spray its active sprite while
	 * spraying. Shadows grow at 4 per second, shrink at 3 per second, and are clamped to 0..1.
	 */
	private void drawTools() {
		TextureRegion[] toolR = {seedR, 
				(tool[FERTILIZER].draging()) ? fertilizerOpenR 
						: fertilizerR, 
				(sprayActive) ? bugSprayActiveR : bugSprayR, canR};
		
		float[] yOff = {20, 6, -3, 5},
			rot = {0, fertRotation, 0, canRotation};
		for (int i = 0; i < tool.length; i++) {
			shadowScale[i] += (tool[i].shouldGrowShadow() 
					? (delta*4) : -(delta*3));
			shadowScale[i] = MathUtils.clamp(shadowScale[i], 0, 1);
			m.drawTexture(shadowR[i], tool[i].getOrigX(), 
					tool[i].getOrigY() + a.h(toolR[i])/2 - 35 + yOff[i],
					shadowScale[i], 0);
			
			tool[i].draw(toolR[i], 0, a.h(toolR[i])/2,
					(i != SEED) ? 1 : this.seedScale, rot[i]);
		}
		
		if (gardenEmpty) {
			// The hint fades in at 2 per second while the seed rests at its origin and fades out
			// at the same rate while it is dragged.
			emptyAlpha += ((tool[SEED].atOrigin()) ? delta : -delta)*2;
			emptyAlpha = MathUtils.clamp(emptyAlpha, 0, 1);
			b.setColor(1, 1, 1, emptyAlpha);
			m.drawTexture(notifR[4], tool[SEED].getX() + 45, 
					tool[SEED].getY() + 60, 0.5f, 0);
			b.setColor(Color.WHITE);
		}
		
		if (sprayActive) 
			sprayParticle.draw();
		for (FallingObject fo : fallingObjects) 
			fo.draw();
	}
	/**
	 * Linear search that returns the first flower in the slot, or null when the slot is empty.
	 */
	Flower getFlowerAt(int slot) {
		for (Flower f : flowers)
			if (f.slot == slot)
				return f;
		return null;
	}
	/**
	 * Draws the plot, treatment, tool-start and tool-point areas as translucent shapes in a
	 * 480×800 projection.
	 */
	private void drawDebug() {
		Gdx.gl.glEnable(GL20.GL_BLEND);
		debug.getProjectionMatrix()
				.setToOrtho2D(0, 0, 480, 800);
		debug.updateMatrices();
		debug.setColor(Color.RED.r, Color.RED.g, Color.RED.b, 0.6f);
		debug.begin(ShapeRenderer.ShapeType.Filled);

		debug.setColor(Color.GREEN.r, Color.GREEN.g, Color.GREEN.b, 0.2f);
		for (int i = 0; i < 9; i++)
			debug.rect(flowerSlot[i].x, flowerSlot[i].y, flowerSlot[i].width, 
					flowerSlot[i].height);
		debug.setColor(Color.RED.r, Color.RED.g, Color.RED.b, 0.5f);
		for (int i = 0; i < 9; i++)
			debug.rect(flowerTreatmentBounds[i].x, flowerTreatmentBounds[i].y, 
					flowerTreatmentBounds[i].width, 
					flowerTreatmentBounds[i].height);
		debug.setColor(Color.YELLOW.r, Color.YELLOW.g, Color.YELLOW.b, 0.3f);
		for (int i = 0; i < toolBounds.length; i++)
			debug.rect(toolBounds[i].x, toolBounds[i].y, toolBounds[i].width,
					toolBounds[i].height);
		debug.setColor(Color.BLUE.r, Color.BLUE.g, Color.BLUE.b, 0.9f);
		for (int i = 1; i < 4; i++)
			debug.circle(toolDot[i].x, toolDot[i].y, 5);
		debug.end();
		Gdx.gl.glDisable(GL20.GL_BLEND);
	}
	/**
	 * Reads the per-index keys written by saveData, bounded by flowerSize; with no saved
	 * flowerSize, libGDX Preferences returns 0 and no flowers load. It sorts at the end because
	 * saved order need not follow slot order.
	 */
	public void loadData() {
		for (int i = 0; i < prefs.getInteger("flowerSize"); i++) {
			int type = prefs.getInteger("flowerType" + i), 
				slot = prefs.getInteger("flowerSlot" + i), 
				age = prefs.getInteger("flowerAge" + i);
			boolean ready = prefs.getBoolean("flowerHarvest" + i);
			int problem = prefs.getInteger("flowerProblem" + i), 
				problemType = prefs.getInteger("flowerProblemType" + i),
				problemTreat = prefs.getInteger("flowerTreatments" + i) ;
			float problemAlpha = prefs.getFloat("flowerAlpha" + i), 
				problemT = prefs.getFloat("flowerProblemT" + i);
			int skin = prefs.getInteger("flowerSkin" + i);
			
			Flower f = new Flower(type, slot, false);
			f.setData(age, skin, problemT, problem, problemType, 
					problemAlpha, ready, problemTreat);
			flowers.add(f);
		}
		sortFlowerDrawOrder();
	}

	/**
	 * Writes keys 0 to size-1. Keys left over from an earlier, larger save stay stored but are
	 * never read, because flowerSize bounds loadData. flowerEvolving and the spines are not
	 * stored.
	 */
	public void saveData() {
		prefs.putInteger("flowerSize", flowers.size);
		for (int i = 0; i < flowers.size; i++) {
			Flower f = flowers.get(i);
			prefs.putInteger("flowerAge" + i, f.age);
			prefs.putInteger("flowerType" + i, f.type);
			prefs.putInteger("flowerSlot" + i, f.slot);
			prefs.putInteger("flowerProblem" + i, f.problem);
			prefs.putInteger("flowerProblemType" + i, f.problemType);
			prefs.putFloat("flowerAlpha" + i, f.problemAlpha);
			prefs.putFloat("flowerProblemT" + i, f.problemT);
			prefs.putInteger("flowerSkin" + i, f.skin);
			prefs.putInteger("flowerTreatments" + i, f.problemsTreated);
			prefs.putBoolean("flowerHarvest" + i, f.readyForHarvest);
		}
	}

	/** Advances every flower's problem timer by the given seconds. */
	public void updateAlways(float delta) {
		for (Flower f : flowers)
			f.incrementTimer(delta);
	}
	/** Advances every flower's problem timer by the given minutes. */
	public void elapseTime(int minutes) {
		// Example: 120 minutes becomes 7200 seconds, exactly TWO_HOURS.
		for (Flower f : flowers)
			f.incrementTimer(minutes*60);
	}
}
