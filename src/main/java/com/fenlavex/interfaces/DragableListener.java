/*
 * Told where a dragged object was let go.
 */
package com.fenlavex.interfaces;

public interface DragableListener {

	void releasedObject(float x, float y);
}
