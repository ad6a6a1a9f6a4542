/*
 * Receives named events from a Spine animation.
 */
package com.fenlavex.interfaces;

public interface SpineListener {

	void onEvent(String event);
}
