/*
 * Callbacks for a yes-or-no answer from a platform dialog.
 */
package com.fenlavex.interfaces;

public interface ConfirmInterface {

	void yes();

	void no();
}
