package com.fenlavex.desktop;

import com.badlogic.gdx.Gdx;
import com.fenlavex.interfaces.Communicator;
import com.fenlavex.interfaces.ConfirmInterface;
import com.fenlavex.moy5.Main;

/**
 * Stand-in for the phone's services on the desktop: ads, the rewarded video, notifications, the
 * consent and confirmation dialogs and the store are not rebuilt. Each call is logged; the dialogs
 * answer yes and a rewarded video reports completion on the render thread.
 */
public class DesktopCommunicator implements Communicator {

	public Main main;

	@Override
	public String getLanguage() {
		return "en";
	}

	@Override
	public void setOrientation(boolean portrait) {
		Gdx.graphics.setWindowedMode(portrait ? 480 : 800, portrait ? 800 : 480);
	}

	@Override
	public void postConstruct() {
	}

	@Override
	public void showGDPR(final ConfirmInterface confirmInterface) {
		log("consent dialog shown, accepted");
		Gdx.app.postRunnable(confirmInterface::yes);
	}

	@Override
	public void cancelNotification() {
		log("notifications cancelled");
	}

	@Override
	public void setNotification(String title, String text, int minutes, int id) {
		log("notification " + id + " in " + minutes + " min: " + title + " - " + text);
	}

	@Override
	public void openURL(String url) {
		log("open " + url);
	}

	@Override
	public void confirm(final ConfirmInterface confirmInterface, String text) {
		log("confirm: " + text + " -> yes");
		Gdx.app.postRunnable(confirmInterface::yes);
	}

	@Override
	public void showInterstitial() {
		log("interstitial ad");
	}

	@Override
	public void showBanners(boolean show) {
	}

	@Override
	public void showRewardedVideo(final int location) {
		log("rewarded video " + location + " watched");
		Gdx.app.postRunnable(() -> main.g.onCompletedVideoAd(location));
	}

	@Override
	public int getAPI() {
		return 33;
	}

	@Override
	public void requestPermissionMicrophone() {
		log("microphone permission requested");
	}

	void log(String message) {
		Gdx.app.log("Communicator", message);
	}
}
