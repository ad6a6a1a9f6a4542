package com.fenlavex.moy5;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.fenlavex.utils.BaseClass;
import com.fenlavex.utils.Tools;
import com.fenlavex.utils.Tweenable;
import com.fenlavex.utils.shop.Prices;

/**
 * The home screen: kitchen (0), bathroom (1) and bedroom (2), side by side and changed by swiping.
 * Each room's wall, floor, left and right item is picked in the room shop; their regions come from
 * the rooms' atlas, which is let go while an app runs.
 */
public class MainRoom extends BaseClass {
	/** Region slots of a room: 0 wall, 1 floor, 2 left item, 3 right item, 4 the lit washer or lamp. */
	public static final int FRIDGE = 2, WINDOW = 3, TOILET = 2, WASHER = 3, WASHER_ON = 4, LAMP = 2, LAMP_ON = 4,
			SHEET = 3;
	static final String[] ROOMS = {"kitchen", "bathroom", "bedroom"}, SLOTS = {"_wall", "_floor", "_left", "_right", "_on"};
	static final float GIFT_CD = 60 * 60 * 12, SWIPE = 80;
	static final int GIFT_COINS = 100;
	static final float[] GIFT_X = {300, 100, 200}, GIFT_Y = {60, 60, 630};

	public Kitchen kitchen;
	public Bathroom bathroom;
	public Bedroom bedroom;
	public int room, newRoom;
	public boolean changingRoom;
	public Tweenable roomTween = new Tweenable();
	public int[][] interior = new int[3][4];
	public float giftT;
	public Gift gift = new Gift();
	TextureAtlas atlas;
	TextureRegion[][][] items = new TextureRegion[3][5][];
	TextureRegion[][] regions = new TextureRegion[3][5];
	float swipeX, swipeY;

	GestureDetector detector = new GestureDetector(new GestureDetector.GestureAdapter() {
		@Override
		public boolean touchDown(float x, float y, int pointer, int button) {
			swipeX = swipeY = 0;
			return false;
		}

		@Override
		public boolean pan(float x, float y, float deltaX, float deltaY) {
			swipeX += deltaX;
			swipeY += deltaY;
			return false;
		}

		@Override
		public boolean panStop(float x, float y, int pointer, int button) {
			// A mostly sideways drag longer than SWIPE units changes the room: leftwards to the next.
			if (Math.abs(swipeX) > SWIPE * Tools.Sx && Math.abs(swipeX) > Math.abs(swipeY))
				changeRoom(swipeX < 0 ? 1 : -1);
			return false;
		}

		@Override
		public boolean tap(float x, float y, int count, int button) {
			if (!changingRoom && g.mainRoomShop.tween.getX() == 0) {
				if (room == 0)
					kitchen.tap();
				else if (room == 1)
					bathroom.tap();
				else
					bedroom.tap();
			}
			return false;
		}
	});

	public MainRoom(Game game) {
		super(game);
		kitchen = new Kitchen(game);
		bathroom = new Bathroom(game);
		bedroom = new Bedroom(game);
		kitchen.loadData();
		bathroom.loadData();
		for (int r = 0; r < 3; r++)
			for (int s = 0; s < 4; s++)
				interior[r][s] = prefs.getInteger("interior" + r + s);
		giftT = prefs.getFloat("giftT");
		gift.place(prefs.getInteger("giftRoom"), prefs.getInteger("giftSpot"));
		activate();
	}

	public void saveData() {
		kitchen.saveData();
		bathroom.saveData();
		for (int r = 0; r < 3; r++)
			for (int s = 0; s < 4; s++)
				prefs.putInteger("interior" + r + s, interior[r][s]);
		prefs.putFloat("giftT", giftT);
		prefs.putInteger("giftRoom", gift.room);
		prefs.putInteger("giftSpot", gift.spot);
	}

	/** Loads the rooms' regions when they were let go, and takes back the input. */
	public void activate() {
		if (atlas == null) {
			atlas = new TextureAtlas("mainRoom/rooms.atlas");
			for (int r = 0; r < 3; r++) {
				for (int s = 0; s < (r > 0 ? 5 : 4); s++) {
					items[r][s] = new TextureRegion[Prices.MAIN_ROOM[r][s < 4 ? s : litSlot(r)].length];
					Tools.loadArray(atlas, items[r][s], ROOMS[r] + SLOTS[s]);
				}
				setRegions(r);
			}
		}
		setInputProcessor();
		bedroom.fixSleeping();
	}

	public void disposeAll() {
		atlas.dispose();
		atlas = null;
	}

	public void setInputProcessor() {
		Gdx.input.setInputProcessor(detector);
	}

	/** Shows item index in slot s of room r. */
	void setInterior(int r, int s, int index) {
		interior[r][s] = index;
		setRegions(r);
	}

	void setRegions(int r) {
		for (int s = 0; s < 4; s++)
			regions[r][s] = items[r][s][interior[r][s]];
		if (r > 0)
			regions[r][4] = items[r][4][interior[r][litSlot(r)]];
	}

	/** The slot whose item has a lit form: the bathroom's washer, the bedroom's lamp. */
	static int litSlot(int r) {
		return r == 1 ? WASHER : LAMP;
	}

	/** Starts sliding to the next (1) or previous (-1) room, unless something in this one is held. */
	void changeRoom(int dir) {
		int target = room + dir;
		if (changingRoom || target < 0 || target > 2 || kitchen.fridgeActive() || kitchen.dragableFood.draging()
				|| bathroom.sponge.draging() || bathroom.shower.draging() || bathroom.washerActive())
			return;
		newRoom = target;
		changingRoom = true;
		if (room == 1)
			bathroom.onLeaveRoom();
		if (room == 2) {
			bedroom.onLeaveRoom();
			bedroom.leaving();
		}
		// Moy jumps onto the bed or off it.
		if (room == 2 || newRoom == 2) {
			g.moy.setAnimation("jump", Moy.ANIMS_JUMP, false);
			g.moy.queueIdle();
			g.playSound(a.jumpS[MathUtils.random(a.jumpS.length - 1)]);
		}
		g.playSound(a.swoshS);
		Tween.to(roomTween, 0, 0.6f).target(-dir).ease(TweenEquations.easeInOutQuad).setCallback(new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source) {
				room = newRoom;
				roomTween.setX(0);
				changingRoom = false;
				if (room == 2)
					bedroom.landed();
			}
		}).start(m.tweenManager);
	}

	public void update(float delta) {
		// Nothing under the open shop is touched; the bedroom runs through a change to move its sheet.
		if (!changingRoom && g.mainRoomShop.tween.getX() == 0) {
			if (room == 0)
				kitchen.update(delta);
			else if (room == 1)
				bathroom.update(delta);
		}
		if (room == 2 || newRoom == 2)
			bedroom.update(delta);
	}

	/** Runs in every screen: the gift and poop timers count play time. */
	public void updateAlways(float delta) {
		giftT += delta;
		bathroom.poopT += delta;
		bathroom.updateAlways(delta);
	}

	public void elapseTime(int minutes) {
		giftT += minutes * 60;
		bathroom.poopT += minutes * 60;
	}

	public void draw() {
		float x = roomTween.getX() * 480;
		drawRoom(room, x, false);
		if (changingRoom)
			drawRoom(newRoom, x + (newRoom > room ? 480 : -480), false);
	}

	public void drawInFront() {
		float x = roomTween.getX() * 480;
		drawRoom(room, x, true);
		if (changingRoom)
			drawRoom(newRoom, x + (newRoom > room ? 480 : -480), true);
	}

	void drawRoom(int r, float x, boolean front) {
		if (r == 0) {
			if (front)
				kitchen.drawInFront(x);
			else
				kitchen.draw(x, regions[0]);
		} else if (r == 1) {
			if (front)
				bathroom.drawInFront(x);
			else
				bathroom.draw(x, regions[1]);
		} else if (front)
			bedroom.drawInFront(x, regions[2]);
		else
			bedroom.draw(x, regions[2]);
	}

	/** A present that waits in one room once giftT reaches 12 hours; a tap on it pays coins. */
	public class Gift {
		public Rectangle bounds = new Rectangle(0, 0, 80, 80);
		int room, spot;

		void place(int room, int spot) {
			this.room = room;
			this.spot = spot;
			bounds.setCenter(GIFT_X[spot], GIFT_Y[spot]);
		}

		public void onTap(int room) {
			if (room != this.room || giftT < GIFT_CD)
				return;
			giftT = 0;
			g.addCoins(GIFT_COINS);
			g.overlayCoinManager.addCoins(20, bounds.x, bounds.y, bounds.width, bounds.height);
			g.playSound(a.coinS);
			place(MathUtils.random(2), MathUtils.random(GIFT_X.length - 1));
		}

		public void draw(int room, float x) {
			if (room == this.room && giftT >= GIFT_CD)
				m.drawTexture(a.giftR, GIFT_X[spot] + x, GIFT_Y[spot], 1 + g.iconPulse, 0);
		}
	}
}
