package com.fenlavex.utils;

import com.fenlavex.moy5.Main;

/**
 * Stand-in for the cross-promotion ad client: no redirect ad is downloaded or shown, so it is
 * never active and never asks to show one.
 */
public class RedirectManager {

	public boolean active;
	public Downloader downloader = new Downloader();

	public RedirectManager(Main main) {
	}

	public void update() {
	}

	public void draw() {
	}

	public boolean shouldShowRedirect() {
		return false;
	}

	public void showRedirect() {
	}

	public static class Downloader {

		public void onPause() {
		}

		public void onResume() {
		}
	}
}
