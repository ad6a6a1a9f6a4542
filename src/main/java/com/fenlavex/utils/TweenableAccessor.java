/*
 * Lets the tween engine read and write a Tweenable's single x as one value, whatever the tween
 * type.
 */
package com.fenlavex.utils;

import aurelienribon.tweenengine.TweenAccessor;

public class TweenableAccessor implements TweenAccessor<Tweenable> {

	@Override
	public int getValues(Tweenable target, int tweenType, float[] returnValues) {
		returnValues[0] = target.getX();
		return 1;
	}

	@Override
	public void setValues(Tweenable target, int tweenType, float[] newValues) {
		target.setX(newValues[0]);
	}
}
