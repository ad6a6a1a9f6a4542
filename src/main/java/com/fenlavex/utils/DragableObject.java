package com.fenlavex.utils;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.fenlavex.interfaces.DragableListener;
import com.fenlavex.moy5.Game;

/**
 * An item that follows the touch while dragged and glides back to its origin once released. The
 * listener hears where it was let go.
 */
public class DragableObject {

	static final float RETURN_SPEED = 12;

	Game g;
	DragableListener listener;
	float x, y, origX, origY;
	boolean draging, returning, active;

	public DragableObject(Game game) {
		g = game;
	}

	public DragableObject(Game game, float x, float y) {
		this(game);
		forcePosition(x, y);
	}

	public void startDraging() {
		draging = true;
		returning = false;
	}

	public void update(float delta, float x, float y, boolean touched) {
		if (draging) {
			if (touched) {
				this.x = x;
				this.y = y;
			} else {
				draging = false;
				returning = true;
				if (listener != null)
					listener.releasedObject(this.x, this.y);
			}
		} else if (returning) {
			float f = Math.min(1, delta * RETURN_SPEED);
			this.x += (origX - this.x) * f;
			this.y += (origY - this.y) * f;
			if (Math.abs(origX - this.x) < 1 && Math.abs(origY - this.y) < 1) {
				this.x = origX;
				this.y = origY;
				returning = false;
			}
		}
	}

	public void draw(TextureRegion region, float scale, float rotation) {
		draw(region, 0, 0, scale, rotation);
	}

	/** Centred on the position plus the offset. */
	public void draw(TextureRegion region, float offsetX, float offsetY, float scale, float rotation) {
		g.m.drawTexture(region, x + offsetX, y + offsetY, scale, rotation);
	}

	/** Lets go of the item without telling the listener; it glides back from where it is. */
	public void reset() {
		draging = false;
		returning = true;
	}

	/** Moves both the item and its origin. */
	public void forcePosition(float x, float y) {
		origX = this.x = x;
		origY = this.y = y;
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public boolean draging() {
		return draging;
	}

	public boolean atOrigin() {
		return !draging && !returning;
	}

	/** The shadow under the origin grows back once the item is let go. */
	public boolean shouldGrowShadow() {
		return !draging;
	}

	/** Shown (setActive) or in the hand. */
	public boolean active() {
		return active || draging;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getOrigX() {
		return origX;
	}

	public float getOrigY() {
		return origY;
	}

	public void setListener(DragableListener listener) {
		this.listener = listener;
	}
}
