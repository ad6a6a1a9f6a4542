package com.fenlavex.utils;

import com.badlogic.gdx.graphics.Color;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationState.AnimationStateAdapter;
import com.esotericsoftware.spine.AnimationState.TrackEntry;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.fenlavex.interfaces.SpineListener;
import com.fenlavex.moy5.Game;

/**
 * One Spine skeleton with its animation state, drawn with the Game's renderer and batch. Animation
 * events are passed on to the listener.
 */
public class SpineObject {

	Game g;
	Skeleton skel;
	AnimationState state;
	SpineListener listener;
	float x, y, size = 1;

	public SpineObject(Game game, SkeletonData data) {
		this(game, data, 0, 0, null, 0, null);
	}

	public SpineObject(Game game, SkeletonData data, String animation) {
		this(game, data, 0, 0, animation, 0, null);
	}

	public SpineObject(Game game, SkeletonData data, String animation, float mix, String skin) {
		this(game, data, 0, 0, animation, mix, skin);
	}

	/**
	 * @param animation looped from the start, or null for none
	 * @param mix default mix time between animations
	 * @param skin skin name, or null for the default skin
	 */
	public SpineObject(Game game, SkeletonData data, float x, float y, String animation, float mix, String skin) {
		g = game;
		skel = new Skeleton(data);
		AnimationStateData stateData = new AnimationStateData(data);
		stateData.setDefaultMix(mix);
		state = new AnimationState(stateData);
		state.addListener(new AnimationStateAdapter() {
			@Override
			public void event(TrackEntry entry, Event event) {
				if (listener != null)
					listener.onEvent(event.getData().getName());
			}
		});
		if (skin != null)
			setSkin(skin);
		if (animation != null)
			setAnimation(animation, true);
		setPosition(x, y);
		skel.updateWorldTransform();
	}

	/** Does nothing while the same animation is already current, so it may be called every frame. */
	public void setAnimation(String name, boolean loop) {
		TrackEntry current = state.getCurrent(0);
		if (current != null && current.getAnimation().getName().equals(name))
			return;
		state.setAnimation(0, name, loop);
	}

	public void addAnimation(String name, boolean loop) {
		state.addAnimation(0, name, loop, 0);
	}

	public void clearAnimations() {
		state.clearTracks();
	}

	/** A looping animation, one that has not reached its end, or one queued after it. */
	public boolean active() {
		TrackEntry current = state.getCurrent(0);
		return current != null && (current.getLoop() || !current.isComplete() || current.getNext() != null);
	}

	public boolean isAnimationActive(String name) {
		return active() && state.getCurrent(0).getAnimation().getName().equals(name);
	}

	/** True with no animation, or once the current one has played through with none queued. */
	public boolean isComplete() {
		TrackEntry current = state.getCurrent(0);
		return current == null || current.isComplete() && current.getNext() == null;
	}

	public float getAnimationDuration(String name) {
		return skel.getData().findAnimation(name).getDuration();
	}

	public void update(float delta) {
		state.update(delta);
		state.apply(skel);
	}

	public void draw() {
		skel.setPosition(x, y);
		skel.setScale(size, size);
		skel.updateWorldTransform();
		g.renderer.draw(g.b, skel);
	}

	public void render(float delta) {
		update(delta);
		draw();
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public void setSize(float size) {
		this.size = size;
	}

	public float getSize() {
		return size;
	}

	public void setRotation(float rotation, String bone) {
		skel.findBone(bone).setRotation(rotation);
	}

	public float getRotation(String bone) {
		return skel.findBone(bone).getRotation();
	}

	public void setSkin(String skin) {
		skel.setSkin(skin);
	}

	public void setSlotColor(String slot, Color color) {
		skel.findSlot(slot).getColor().set(color);
	}

	public Skeleton getSkel() {
		return skel;
	}

	public void setListener(SpineListener listener) {
		this.listener = listener;
	}
}
