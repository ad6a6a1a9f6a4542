package com.fenlavex.handlers;

import com.badlogic.gdx.graphics.OrthographicCamera;

/**
 * Moves a camera after a target and zoom, keeping the view inside the screen limits.
 */
public class CamHandler {

	static final float SMOOTHING = 0.1f;

	OrthographicCamera cam;
	boolean smooth;
	float tarX, tarY, tarZoom = 1, minX, maxX, minY, maxY;

	/** @param smooth eases towards the target instead of jumping to it */
	public CamHandler(OrthographicCamera cam, boolean smooth) {
		this.cam = cam;
		this.smooth = smooth;
	}

	public void setScreenLimits(float minX, float maxX, float minY, float maxY) {
		this.minX = minX;
		this.maxX = maxX;
		this.minY = minY;
		this.maxY = maxY;
	}

	public void setTarget(float x, float y, float zoom) {
		tarX = x;
		tarY = y;
		tarZoom = zoom;
	}

	/** Places the camera on the target at once. */
	public void setValues(float x, float y, float zoom) {
		setTarget(x, y, zoom);
		cam.position.set(x, y, 0);
		cam.zoom = zoom;
		clamp();
	}

	public void update() {
		float f = smooth ? SMOOTHING : 1;
		cam.position.x += (tarX - cam.position.x) * f;
		cam.position.y += (tarY - cam.position.y) * f;
		cam.zoom += (tarZoom - cam.zoom) * f;
		clamp();
	}

	void clamp() {
		float halfW = cam.viewportWidth * cam.zoom / 2, halfH = cam.viewportHeight * cam.zoom / 2;
		cam.position.x = Math.max(minX + halfW, Math.min(maxX - halfW, cam.position.x));
		cam.position.y = Math.max(minY + halfH, Math.min(maxY - halfH, cam.position.y));
		cam.update();
	}

	public OrthographicCamera getCam() {
		return cam;
	}
}
