/*
 * Told which transition, by id, has finished.
 */
package com.fenlavex.interfaces;

public interface TransitionListener {

	void transitionDone(int id);
}
