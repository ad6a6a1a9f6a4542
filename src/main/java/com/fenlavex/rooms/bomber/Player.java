package com.fenlavex.rooms.bomber;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.esotericsoftware.spine.Skeleton;
import com.fenlavex.utils.SpineObject;

/**
 * One of the four players, starting in a corner: it walks from tile centre to tile centre, holds
 * the power-ups it took, and shows as a ghost over its tombstone once dead. facing is 0 right, 1 up,
 * 2 left, 3 down.
 */
public class Player extends Entity {
	static final float DEFAULT_SPEED = 100;
	static final String[] BOT_NAMES = {"Bolt", "Pip", "Rusty", "Momo"};
	int index, tileX, tileY, bombPower, facing;
	boolean active, dead;
	float speed, shield, godWalkT, constipatedT, arrowT, t;
	String name;
	Vector2 pos = new Vector2(), step = new Vector2();
	Rectangle bounds = new Rectangle(0, 0, 24, 24);
	SpineObject charFront, charSide, charBack, charActive;

	Player(Bomber bomber, int index){
		super(bomber);
		this.index = index;
	}

	void reset(){
		dead = false;
		bombPower = 1;
		speed = DEFAULT_SPEED;
		shield = godWalkT = constipatedT = 0;
		face(3);
		setPosition(bomber.getX(index % 2 * 8), bomber.getY(index / 2 * 7));
	}

	void loadSpineData(){
		charFront = new SpineObject(bomber.game, bomber.charFrontD, "idle");
		charSide = new SpineObject(bomber.game, bomber.charSideD, "idle");
		charBack = new SpineObject(bomber.game, bomber.charBackD, "idle");
		face(facing);
	}

	void setSkin(int skin){
		charFront.setSkin("character" + skin);
		charSide.setSkin("character" + skin);
		charBack.setSkin("character" + skin);
	}

	void setBotName(int skin){
		name = BOT_NAMES[skin];
	}

	void face(int dir){
		facing = dir;
		charActive = dir == 1 ? charBack : dir == 3 ? charFront : charSide;
	}

	void setPosition(float x, float y){
		pos.set(x, y);
		tileX = MathUtils.round((x - bomber.getX(0)) / 50);
		tileY = MathUtils.round((y - bomber.getY(0)) / 50);
		bounds.setCenter(pos);
		comparableY = y;
	}

	/**
	 * Walks towards the centre of the next tile in the angle's main direction, or back to the
	 * centre of its own tile when that one is blocked, so it keeps to the lanes and turns at
	 * crossings.
	 */
	void moveInDirection(float angle){
		face(MathUtils.round(angle / 90) & 3);
		charActive.setAnimation("walk", true);
		int nx = tileX + DX[facing], ny = tileY + DY[facing];
		if (!bomber.tileEmpty(nx, ny)){
			nx = tileX;
			ny = tileY;
		}
		step.set(bomber.getX(nx), bomber.getY(ny)).sub(pos).limit(speed * bomber.delta);
		setPosition(pos.x + step.x, pos.y + step.y);
	}

	void update(float delta){
		shield -= delta;
		godWalkT -= delta;
		constipatedT -= delta;
	}

	void kill(){
		if (dead || shield > 0) return;
		dead = true;
		bomber.game.playSound(bomber.deathS);
		bomber.playerDeathT = Bomber.VICTORY_SCREEN_DURATION;
		bomber.checkForVictory();
	}

	@Override
	void draw(){
		t += bomber.delta;
		if (dead){
			bomber.main.drawTexture(bomber.tombstoneR, pos.x, pos.y);
			bomber.spriteBatch.setColor(1, 1, 1, 0.7f);
			bomber.main.drawTexture(facing == 1 ? bomber.ghostBackR : facing == 3 ? bomber.ghostFrontR : bomber.ghostSideR, pos.x, pos.y + 35 + MathUtils.sin(t * 3) * 5, facing == 2, false, 1, 0);
			bomber.spriteBatch.setColor(Color.WHITE);
			return;
		}
		if (godWalkT > 0) bomber.main.drawTexture(bomber.cloudR, pos.x, pos.y - 18);
		if (speed > DEFAULT_SPEED) bomber.main.drawTexture(bomber.speedBoostR, pos.x, pos.y - 20);
		// The shield blinks in its last 2 seconds.
		if (shield > 2 || shield > 0 && t % 0.3f < 0.15f) bomber.main.drawTexture(bomber.shieldR, pos.x, pos.y + 5);
		charActive.update(bomber.delta);
		Skeleton s = charActive.getSkel();
		s.setPosition(pos.x, pos.y - 20);
		s.setScale(facing == 2 ? -1 : 1, 1);
		s.updateWorldTransform();
		bomber.game.renderer.draw(bomber.spriteBatch, s);
		if (constipatedT > 0) bomber.main.drawTexture(bomber.poisonR[(int)(t * 6) % 3], pos.x, pos.y + 50);
	}

	void drawArrow(float delta){
		if (arrowT <= 0) return;
		arrowT -= delta;
		bomber.main.drawTexture(bomber.arrowR, pos.x, pos.y + 80 + MathUtils.sin(arrowT * 8) * 6);
	}
}
