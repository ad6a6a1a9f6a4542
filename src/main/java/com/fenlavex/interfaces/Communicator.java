package com.fenlavex.interfaces;

/**
 * The services of the host platform: ads, notifications, store links, consent and permissions.
 */
public interface Communicator {

	String getLanguage();

	void setOrientation(boolean portrait);

	void postConstruct();

	void showGDPR(ConfirmInterface confirmInterface);

	void cancelNotification();

	void setNotification(String title, String text, int minutes, int id);

	void openURL(String url);

	void confirm(ConfirmInterface confirmInterface, String text);

	void showInterstitial();

	void showBanners(boolean show);

	void showRewardedVideo(int location);

	int getAPI();

	void requestPermissionMicrophone();
}
