/*
 * Shared color constants, each parsed once from a hex string with Color.valueOf when the class
 * loads.
 */
package com.fenlavex.utils;

import com.badlogic.gdx.graphics.Color;

public class Colors {

	/** The palette clothes are tinted with. */
	public static final Color[] CLOTHES_COLORS = { Color.valueOf("e53935"), Color.valueOf("fb8c00"),
			Color.valueOf("fdd835"), Color.valueOf("7cb342"), Color.valueOf("00897b"), Color.valueOf("1e88e5"),
			Color.valueOf("3949ab"), Color.valueOf("8e24aa"), Color.valueOf("d81b60"), Color.valueOf("6d4c41"),
			Color.valueOf("546e7a"), Color.valueOf("fafafa"), Color.valueOf("212121") };

	/**
	 * Public static Color objects are shared instances, so changing one changes it everywhere it
	 * is used.
	 */
	public static final Color OVERLAY_PURPLE = Color.valueOf("2a1040"), OVERLAY_BLUE = Color.valueOf("0d2a4a");
}
