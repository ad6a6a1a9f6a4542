/*
 * Drives the pet's Spine skeleton: it picks mood-prefixed animations, moves the pupils, shows dirt
 * and clothing, and turns Spine events into sounds and callbacks. Each frame, update runs first
 * and stores delta, steers the eyes, and may start a timed special animation or a poke; draw then
 * plays any queued animation once the current one completes, and renders. One-shot animations are
 * started with setAnimation and followed by queueIdle, so the queue flag carries the return to
 * idle across frames. Clothing indices, colours, visibility flags and dirt time are stored in
 * prefs by saveData and restored by loadData, which re-equips everything through resetClothes.
 */
package com.fenlavex.moy5;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.fenlavex.interfaces.SpineListener;
import com.fenlavex.utils.BaseClass;
import com.fenlavex.utils.Colors;
import com.fenlavex.utils.SpineObject;
import com.fenlavex.utils.Tools;
import com.fenlavex.utils.shop.Colored;

import java.util.Random;

public class Moy extends BaseClass implements SpineListener {
	public static final int ANIMS_JUMP = 4;
	public static final int DIRT_SPOTS = 4;
	private static final int SPECIAL_ANIMATIONS = 5, POKED_ANIMATIONS = 3;
	public static final float EYE_RAD = 12;

	static final String savePrep = "moy";

	public SpineObject spine;
	public boolean hatVisible, glassesVisible, beardVisible, shirtVisible;
	Random gen = new Random();
	public int skin, shirt, hat, glasses, beard, mood, pupils;
	public Color shirtColor = new Color(Colors.CLOTHES_COLORS[MathUtils.random(Colors.CLOTHES_COLORS.length - 1)]);
	public Color hatColor = new Color(Colors.CLOTHES_COLORS[MathUtils.random(Colors.CLOTHES_COLORS.length - 1)]);
	public Color glassesColor = new Color(Colors.CLOTHES_COLORS[MathUtils.random(Colors.CLOTHES_COLORS.length - 1)]);
	public Color beardColor = new Color(Colors.CLOTHES_COLORS[MathUtils.random(Colors.CLOTHES_COLORS.length - 1)]);

	public static String[] specificMoveEyesAnims = new String[]{"glad_poked0", "glad_poked1", "glad_poked2",
		"neutral_poked0", "sad_special1", "sad_special2", "sad_special3", "glad_special3"};
	public static String[] moveEyesAnims = new String[]{"idle0", "food_chew", "food_idle", "food_open",
		"talking", "walk", "jump0", "jump1", "jump2", "jump3"};
	public static String[] idleAnimations = new String[]{"idle0"};
	public static String[] jumpingAnimations = new String[]{"jump0", "jump1", "jump2", "jump3", "jump_mouth0",
		"jump_mouth1", "jump_mouth2", "jump_mouth3"};
	public static String[] pokeAnimations = new String[]{"poked0", "poked1", "poked2", "poked3"};

	static final int[] EYELASHES = new int[]{0};

	/**
	 * Touch hit area tested against m.x and m.y in update; the 15 vertex pairs end by repeating
	 * the first point (138, 201).
	 */
	public static Polygon BOUNDS = new Polygon(new float[]{138, 201, 183, 209, 208, 198,
			243, 210, 272, 200, 298, 213, 338, 205,
			338, 233, 318, 259, 304, 372, 257, 402,
			191, 392, 164, 331, 160, 259, 138, 201});

	/**
	 * Indexed by mood, so mood must stay within 0..2; every name passed to setAnimation or
	 * addAnimation gets one of these prefixes.
	 */
	public static final String[] moodPrepend = new String[]{"sad", "neutral", "glad"};

	/**
	 * eye is the current pupil offset, eye_target is where it is easing to, and eye_origin is the
	 * resting position read from the bone at construction.
	 */
	Vector2 eye = new Vector2(), eye_target = new Vector2(), eye_origin = new Vector2();
	/**
	 * specialT starts at 15, so no special animation can start in the first 15 seconds; delta is
	 * the last frame time stored by update and read by eyesLookAt.
	 */
	float eyeTouchedT, specialT = 15, eyeCD, eyeT, dirtT, delta;
	Bone pupilLeftBone, pupilRightBone;

	public Moy(Game game, boolean load) {
		super(game);
		spine = new SpineObject(game, a.moyD, "glad_idle0", 0, null);
		spine.setListener(this);
		pupilLeftBone = spine.getSkel().findBone("Pupil_Right");
		pupilRightBone = spine.getSkel().findBone("Pupil_Left");

		// Rest position is captured before any animation has moved the bone, so later offsets are
		// measured from the neutral pose.
		eye.x = eye_origin.x = eye_target.y = pupilLeftBone.getX();
		eye.y = eye_origin.y = eye_target.y = pupilLeftBone.getY();

		// Loading applies the saved clothes itself through resetClothes; the skin is then equipped
		// again either way.
		if (load) {
			loadData();
		}
		equipDefaultSkin();
	}

	public void loadData() {
		// The "shirt" key acts as the marker for saved clothing, so an empty save keeps the random
		// colours and zero indices; dirtT below is read in both cases.
		if (prefs.contains("shirt")) {
			shirt = prefs.getInteger("shirt");
			shirtColor.set(tryToLoadColor("shirtColor"));
			hat = prefs.getInteger("hat");
			hatColor.set(tryToLoadColor("hatColor"));
			glasses = prefs.getInteger("glasses");
			glassesColor.set(tryToLoadColor("glassesColor"));
			// beard falls back to its current value when the key is absent, unlike the other
			// integers.
			beard = prefs.getInteger("beard", beard);
			beardColor.set(tryToLoadColor("beardColor"));
			skin = prefs.getInteger("skin");
			pupils = prefs.getInteger("pupils");

			shirtVisible = prefs.getBoolean("shirtVisible");
			hatVisible = prefs.getBoolean("hatVisible");
			beardVisible = prefs.getBoolean("beardVisible");
			glassesVisible = prefs.getBoolean("glassesVisible");

			resetClothes();
		}

		dirtT = prefs.getFloat("moyDirtT");
	}

	/**
	 * Returns a random palette colour when the key is empty or the stored string does not parse,
	 * so a bad save still yields a usable tint.
	 */
	Color tryToLoadColor(String key) {
		try {
			String s = prefs.getString(key);
			if (s.length() > 0) {
				return Color.valueOf(s);
			}
		} catch (Exception e) {
		}
		return Colors.CLOTHES_COLORS[MathUtils.random(Colors.CLOTHES_COLORS.length - 1)];
	}

	public boolean isAnimationTypeActive(String[] anim) {
		for (int i = 0; i < anim.length; i++) {
			if (isAnimationActive(anim[i]))
				return true;
		}
		return false;
	}

	public void saveData() {
		prefs.putInteger("shirt", shirt);
		// Color.toString writes hex RRGGBBAA, which Color.valueOf in tryToLoadColor reads back.
		prefs.putString("shirtColor", shirtColor.toString());
		prefs.putInteger("hat", hat);
		prefs.putString("hatColor", hatColor.toString());
		prefs.putInteger("glasses", glasses);
		prefs.putString("glassesColor", glassesColor.toString());
		prefs.putInteger("beard", beard);
		prefs.putString("beardColor", beardColor.toString());
		prefs.putInteger("skin", skin);
		prefs.putInteger("pupils", pupils);

		prefs.putBoolean("shirtVisible", shirtVisible);
		prefs.putBoolean("hatVisible", hatVisible);
		prefs.putBoolean("beardVisible", beardVisible);
		prefs.putBoolean("glassesVisible", glassesVisible);

		prefs.putFloat("moyDirtT", dirtT);
	}

	public void elapseTime(int minutes) {
		// Minutes become seconds of dirt time, e.g. 5 minutes adds 300.
		dirtT += minutes * 60;
	}

	/**
	 * Matches a name under any of the three mood prefixes, because it goes through
	 * isAnimationActive.
	 */
	public boolean animationType(String[] animations) {
		for (int i = 0; i < animations.length; i++) {
			if (isAnimationActive(animations[i]))
				return true;
		}
		return false;
	}

	public void poke() {
		// Ignored while chewing or while any poke is already playing, so repeated taps do not
		// restart it.
		if (!isAnimationActive("food_chew") && !animationType(pokeAnimations)) {
			// MathUtils.random(3) is inclusive, giving poked0 to poked3 under the current mood
			// prefix.
			setAnimation("poked" + MathUtils.random(POKED_ANIMATIONS), false);
			queueIdle();
		}
	}

	public void moveEyesRandomly(float delta) {
		boolean setValues = false;
		// eyeCD is a fresh random pause of 1.5 to 4 seconds each time it expires, so the gaze
		// jumps at irregular intervals.
		if ((eyeT += delta) > eyeCD) {
			eyeT = 0;
			eyeCD = 1.5f + gen.nextFloat() * 2.5f;
			setValues = true;
		}

		if (setValues) {
			// A random direction and a distance up to EYE_RAD around the rest position; e.g. angle
			// 90 and power 6 put the target 6 units above eye_origin along y.
			int angle = MathUtils.random(360);
			float power = MathUtils.random(EYE_RAD);
			eye_target.set(eye_origin.x + MathUtils.cosDeg(angle) * power,
					eye_origin.y + MathUtils.sinDeg(angle) * power);
		}

		// Each call closes 5% of the remaining gap, e.g. a 12-unit gap shrinks to 11.4, so the
		// eyes glide instead of snapping.
		eye.lerp(eye_target, 0.05f);
		updateEyePosition();
	}

	public void setIdle() {
		setAnimation("idle0", true);
	}

	public void setShadowActive(boolean active) {
		// Shows the shadow attachment or clears the slot; no other slot is touched.
		spine.getSkel().findSlot("shadow")
				.setAttachment(active ? spine.getSkel().getAttachment("shadow", "moy/shadow") : null);
	}

	public void update(float delta) {
		// Stored before lookAt, because eyesLookAt and moveEyesRandomly read this field rather
		// than a parameter.
		this.delta = delta;
		lookAt(g.x, g.y);
		// The countdown stays below zero while the conditions fail, so the check repeats every
		// frame until Moy is idle and those scene conditions allow it.
		if ((specialT -= delta) < 0) {
			if (animationType(idleAnimations) && g.mainRoom.room != 2
					&& !g.mainRoom.bathroom.sponge.active() && g.mainRoom.bathroom.staticBubbles.size == 0) {
				// Next special comes 18 to 35 seconds later; random(5) is inclusive, so special0
				// to special5 can play.
				specialT = MathUtils.random(18f, 35f);
				setAnimation("special" + MathUtils.random(SPECIAL_ANIMATIONS), false);
				queueIdle();
			}
		}

		// Pokes only react to a fresh touch while idle, so they never cut into other animations.
		if (m.justTouched && animationType(idleAnimations)) {
			if (BOUNDS.contains(m.x, m.y) && g.mainRoom.room != 2
					&& !g.mainRoom.kitchen.fridgeOpen) {
				poke();
			}
		}
	}

	public void setDirt(float hyg) {
		for (int i = 0; i < DIRT_SPOTS; i++) {
			Skeleton skel = spine.getSkel();
			// Below 0.8 hygiene the dirt fades in linearly: hyg 0.4 gives alpha 1 - 0.4 / 0.8 =
			// 0.5, hyg 0 gives full opacity.
			if (hyg < 0.8f) {
				skel.findSlot("dirt" + i).setAttachment(
						skel.getAttachment("dirt" + i, i == 3 ? "moy/dirt2" : "moy/dirt" + i));
				skel.findSlot("dirt" + i).getColor().a = 1f - hyg / 0.8f;
			} else {
				// The null check avoids re-clearing slots that are already empty.
				if (skel.findSlot("dirt" + i).getAttachment() != null) {
					skel.findSlot("dirt" + i).setAttachment(null);
				}
			}
		}
	}

	public float getHygiene() {
		return g.stats.stat[1];
	}

	public void setAnimation(String name, boolean loop) {
		setAnimation(name, 0, loop);
	}

	public void setAnimation(String name, int animationAmount, boolean loop) {
		// Any direct animation change cancels a pending queued one; queueIdle must therefore be
		// called after setAnimation, as poke and update do.
		queuedAnim = false;
		// With animationAmount 4, mood 2 and name "jump", this picks glad_jump0 to glad_jump3;
		// with 0 the name is used unchanged.
		spine.setAnimation(moodPrepend[mood] + "_" + name + (animationAmount > 0 ? MathUtils.random(animationAmount - 1) : ""), loop);
	}

	public void addAnimation(String name, boolean loop) {
		addAnimation(name, 0, loop);
	}

	public void addAnimation(String name, int animationAmount, boolean loop) {
		// Same name building as setAnimation, but appended to Spine's queue and leaving the queued
		// flag untouched.
		spine.addAnimation(moodPrepend[mood] + "_" + name + (animationAmount > 0 ? MathUtils.random(animationAmount - 1) : ""), loop);
	}

	public void lookAt(float x, float y) {
		// specificMoveEyesAnims holds full prefixed names, so those are checked directly on the
		// spine instead of through the mood-prefixed lookup.
		if (animationType(moveEyesAnims) || specificAnimation(specificMoveEyesAnims)) {
			eyesLookAt(x, y);
		} else {
			// Outside eye-driving animations the stored offset follows the animated bone, so
			// easing resumes from where the animation left the pupil.
			eye.x = pupilLeftBone.getX();
			eye.y = pupilLeftBone.getY();
		}
	}

	private boolean specificAnimation(String[] animations) {
		for (int i = 0; i < animations.length; i++) {
			if (spine.isAnimationActive(animations[i]))
				return true;
		}
		return false;
	}

	public void updateEyePosition() {
		pupilLeftBone.setX(eye.x);
		pupilLeftBone.setY(eye.y);
		pupilRightBone.setX(eye.x);
		// Both pupil bones share x; the second is set 100 units higher in y.
		pupilRightBone.setY(eye.y + 100);
	}

	public boolean isAnimationActive(String name) {
		if (spine == null) {
			return false;
		}
		// Any mood variant counts, so callers need not know the current mood.
		return spine.isAnimationActive(moodPrepend[0] + "_" + name) ||
				spine.isAnimationActive(moodPrepend[1] + "_" + name) ||
				spine.isAnimationActive(moodPrepend[2] + "_" + name);
	}

	public void draw(float x, float y, float delta) {
		// Plays the queued animation once the current one finishes; setAnimation clears
		// queuedAnim, so it fires only once.
		if (spine.isComplete() && queuedAnim) {
			setAnimation(queuedAnimName, queuedAnimLoop);
		}
		spine.setPosition(x, y);
		spine.render(delta);
	}

	public void setSize(float size) {
		spine.setSize(size);
	}

	public void setRotation(float rotation) {
		spine.setRotation(rotation, "rotation");
	}

	public float getRotation() {
		return spine.getRotation("rotation");
	}

	public void moveEyes(float angle, float power) {
		// Clamped to ±EYE_RAD; a negative power points the pupils the opposite way.
		power = MathUtils.clamp(power, -EYE_RAD, EYE_RAD);
		eye_target.set(eye_origin.x + MathUtils.cosDeg(angle - 90) * power,
				eye_origin.y + MathUtils.sinDeg(angle - 90) * power);
		// Eases twice as fast as the random and tracking motions.
		eye.lerp(eye_target, 0.1f);
		updateEyePosition();
	}

	void eyesLookAt(float x, float y) {
		// Any touch restarts the 3-second tracking window; after it the eyes go back to wandering.
		if (Gdx.input.isTouched()) {
			eyeTouchedT = 0;
		}
		if ((eyeTouchedT += delta) < 3) {
			// The reference point lies 100 units times the size above the spine position; adding
			// PI flips the atan2 result into the direction toward (x, y).
			float angle = MathUtils.atan2(spine.getY() + spine.getSize() * 100 - y, spine.getX() - x)
					+ MathUtils.PI;
			angle *= MathUtils.radiansToDegrees;

			// Tracking always uses the full radius, so the pupils sit at the rim, turned by the
			// same -90 degree offset that moveEyes uses.
			eye_target.set(eye_origin.x + MathUtils.cosDeg(angle - 90) * EYE_RAD,
					eye_origin.y + MathUtils.sinDeg(angle - 90) * EYE_RAD);
			eye.lerp(eye_target, 0.05f);
			updateEyePosition();
		} else {
			moveEyesRandomly(delta);
		}
	}

	@Override
	public void onEvent(String name) {
		// Refusal sounds play only when no app is active (g.app is null).
		if (name.equals("glad_food_refuse")) {
			if (g.app == null)
				g.playSound(a.glad_food_refuseS, 1f);
		} else if (name.equals("glad_idle0")) {
			g.playSound(a.glad_idle0S, 1f);
		} else if (name.equals("glad_poked0")) {
			g.playSound(a.glad_poked0S, 1f);
		} else if (name.equals("glad_poked1")) {
			g.playSound(a.glad_poked1S, 1f);
		} else if (name.equals("glad_poked2")) {
			g.playSound(a.glad_poked2S, 1f);
		} else if (name.equals("glad_poked3")) {
			g.playSound(a.glad_poked3S, 1f);
		} else if (name.equals("glad_poked4")) {
			g.playSound(a.glad_poked4S, 1f);
		} else if (name.equals("glad_special0")) {
			g.playSound(a.glad_special0S, 1f);
		} else if (name.equals("glad_special1_0")) {
			g.playSound(a.glad_special1_0S, 1f);
		} else if (name.equals("glad_special1_1")) {
			g.playSound(a.glad_special1_1S, 1f);
		} else if (name.equals("glad_special2")) {
			g.playSound(a.glad_special2S, 1f);
		} else if (name.equals("glad_special3")) {
			g.playSound(a.glad_special3S, 1f);
		} else if (name.equals("glad_special4")) {
			g.playSound(a.glad_special4S, 1f);
		} else if (name.equals("glad_special5")) {
			g.playSound(a.glad_special5S, 1f);
		} else if (name.equals("neutral_food_refuse")) {
			if (g.app == null)
				g.playSound(a.neutral_food_refuseS, 1f);
		} else if (name.equals("neutral_poked0")) {
			g.playSound(a.neutral_poked0S, 1f);
		} else if (name.equals("neutral_poked1")) {
			g.playSound(a.neutral_poked1S, 1f);
		} else if (name.equals("neutral_poked2")) {
			g.playSound(a.neutral_poked2S, 1f);
		} else if (name.equals("neutral_poked3")) {
			g.playSound(a.neutral_poked3S, 1f);
		} else if (name.equals("neutral_poked4")) {
			g.playSound(a.neutral_poked4S, 1f);
		} else if (name.equals("neutral_special0")) {
			g.playSound(a.neutral_special0S, 1f);
		} else if (name.equals("neutral_special1")) {
			g.playSound(a.neutral_special1S, 1f);
		} else if (name.equals("neutral_special2")) {
			g.playSound(a.neutral_special2S, 1f);
		} else if (name.equals("sad_food_refuse")) {
			if (g.app == null)
				g.playSound(a.sad_food_refuseS, 1f);
		} else if (name.equals("sad_poked0")) {
			g.playSound(a.sad_poked0S, 1f);
		} else if (name.equals("sad_poked1")) {
			g.playSound(a.sad_poked1S, 1f);
		} else if (name.equals("sad_poked2")) {
			g.playSound(a.sad_poked2S, 1f);
		} else if (name.equals("sad_special0")) {
			g.playSound(a.sad_special0S, 1f);
		} else if (name.equals("sad_special1")) {
			g.playSound(a.sad_special1S, 1f);
		} else if (name.equals("sad_special2")) {
			g.playSound(a.sad_special2S, 1f);
		} else if (name.equals("sad_special3")) {
			g.playSound(a.sad_special3S, 1f);
		} else if (name.equals("sad_special4")) {
			g.playSound(a.sad_special4S, 1f);
		} else if (name.equals("sleep_idle")) {
			g.playSound(a.sleep_idleS, 1f);
		} else if (name.equals("basket")) {
			// Ball throw and evolution callbacks are forwarded only when their own screen is the
			// active app.
			if (g.app == g.appLoader.basket) {
				g.appLoader.basket.throwBall();
			}
		} else if (name.equals("evolution")) {
			if (g.app == g.introduction) {
				g.introduction.onEvolutionEvent();
			}
		} else if (name.equals("evolutionEvolve")) {
			g.playSound(a.evolutionEvolveS);
		}

		// These indexed checks run for every event, including names already handled above;
		// "evolution" alone does not match "evolution0".
		for (int i = 0; i < a.evolutionS.length; i++) {
			if (name.equals("evolution" + i))
				g.playSound(a.evolutionS[i]);
		}
		for (int i = 0; i < a.levelupS.length; i++) {
			if (name.equals("levelup" + i))
				g.playSound(a.levelupS[i]);
		}
	}

	/**
	 * Re-applies every slot from the stored indices, colours and visibility flags; needed after
	 * loading or after changing flags.
	 */
	public void resetClothes() {
		equipDefaultShirt();
		equipDefaultHat();
		equipDefaultGlasses();
		equipDefaultBeard();
		equipDefaultPupils();
		equipDefaultSkin();
	}

	public void equipDefaultBeard() {
		equipBeard(beard);
	}

	public void equipDefaultShirt() {
		equipShirt(shirt);
	}

	public void equipDefaultHat() {
		equipHat(hat);
	}

	public void equipDefaultGlasses() {
		equipGlasses(glasses);
	}

	public void equipDefaultPupils() {
		equipPupils(pupils);
	}

	public void equipDefaultSkin() {
		equipSkin(skin);

	}

	public void equipShirt(int index) {
		Skeleton skel = spine.getSkel();
		// A hidden shirt clears the slot, but the tint below is still set so that showing it later
		// via equipShirt is consistent.
		skel.findSlot("Shirt").setAttachment(
				shirtVisible ? skel.getAttachment("Shirt", "shirt/shirt" + index) : null);
		// Indices not listed as colourable are reset to white so a previous tint does not carry
		// over.
		if (Tools.arrayContainsValue(Colored.SHIRT, index)) {
			skel.findSlot("Shirt").getColor().set(shirtColor);
		} else {
			skel.findSlot("Shirt").getColor().set(Color.WHITE);
		}
	}

	public void equipSkin(int index) {
		try {
			// Spine's setSkin throws for an unknown skin name; the fallback keeps the character
			// drawn with skin0.
			spine.getSkel().setSkin("skin" + index);
		} catch (Exception e) {
			spine.getSkel().setSkin("skin0");
		}
	}

	public void equipGlasses(int index) {
		Skeleton skel = spine.getSkel();
		// Indices listed in EYELASHES (only 0) go into the Eyelashes slot, all others into
		// Glasses; the other slot is cleared so only one shows.
		String slotName = Tools.arrayContainsValue(EYELASHES, index) ? "Eyelashes" : "Glasses";
		String otherSlotName = Tools.arrayContainsValue(EYELASHES, index) ? "Glasses" : "Eyelashes";
		skel.findSlot(slotName).setAttachment(
				glassesVisible ? skel.getAttachment(slotName, "glasses/glasses" + index) : null);
		skel.findSlot(otherSlotName).setAttachment(null);
		if (Tools.arrayContainsValue(Colored.GLASSES, index)) {
			skel.findSlot(slotName).getColor().set(glassesColor);
		} else {
			skel.findSlot(slotName).getColor().set(Color.WHITE);
		}
	}

	public void equipHat(int index) {
		Skeleton skel = spine.getSkel();
		skel.findSlot("Hat").setAttachment(
				hatVisible ? skel.getAttachment("Hat", "hat/hat" + index) : null);
		if (Tools.arrayContainsValue(Colored.HAT, index)) {
			skel.findSlot("Hat").getColor().set(hatColor);
		} else {
			skel.findSlot("Hat").getColor().set(Color.WHITE);
		}
	}

	public void equipBeard(int index) {
		Skeleton skel = spine.getSkel();
		skel.findSlot("Beard").setAttachment(
				beardVisible ? skel.getAttachment("Beard", "beard/beard" + index) : null);
		if (Tools.arrayContainsValue(Colored.BEARD, index)) {
			skel.findSlot("Beard").getColor().set(beardColor);
		} else {
			skel.findSlot("Beard").getColor().set(Color.WHITE);
		}
	}

	public void equipPupils(int index) {
		Skeleton skel = spine.getSkel();
		// Pupils have no visibility flag; both eyes always get the same image.
		skel.findSlot("Pupil_Left").setAttachment(
				skel.getAttachment("Pupil_Left", "eyes/pupil" + index));
		skel.findSlot("Pupil_Right").setAttachment(
				skel.getAttachment("Pupil_Right", "eyes/pupil" + index));
	}

	/**
	 * Pending animation read by draw; set by queueAnimation and cleared by setAnimation.
	 */
	boolean queuedAnim;
	String queuedAnimName;
	boolean queuedAnimLoop;

	public void queueAnimation(String name, boolean loop) {
		queuedAnim = true;
		queuedAnimName = name;
		queuedAnimLoop = loop;
	}

	public void queueIdle() {
		queueAnimation("idle0", true);
	}

	public void setClothesAlpha(float alpha) {
		// The current slot colour is copied so its tint is kept and only alpha changes; only shirt
		// and hat are affected.
		Color shirt = spine.getSkel().findSlot("Shirt").getColor().cpy();
		Color hat = spine.getSkel().findSlot("Hat").getColor().cpy();
		hat.a = alpha;
		shirt.a = alpha;
		spine.setSlotColor("Shirt", shirt);
		spine.setSlotColor("Hat", hat);
	}

	public void resetValues() {
		setSize(1);
		setIdle();
		setRotation(0);
		// The root bone rotation is reset separately from the "rotation" bone that setRotation
		// drives.
		spine.setRotation(0, "root");
		setShadowActive(true);
	}

	public void reset() {
		// Animations are cleared first so setIdle in resetValues starts from an empty track.
		spine.clearAnimations();
		resetValues();
		resetClothes();
		// Reads the same stat as getHygiene.
		setDirt(g.stats.stat[1]);
	}

	public void setShadowAlpha(float alpha) {
		// Copies the shadow colour so only its alpha is replaced.
		Color shadowColor = spine.getSkel().findSlot("shadow").getColor().cpy();
		shadowColor.a = alpha;
		spine.setSlotColor("shadow", shadowColor);
	}
}
