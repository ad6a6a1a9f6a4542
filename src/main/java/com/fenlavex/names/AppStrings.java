/*
 * Holds fixed text constants for the app: store page and social page addresses, the titles and
 * descriptions used when sharing a picture or drawing, a gift message and a notification title.
 * All are public static final, so other classes read them directly without creating an instance.
 */
package com.fenlavex.names;

// important app information
public class AppStrings {
	public static final String gameWeb = "http://play.google.com/store/apps/details?id=com.example.app";
	public static final String gameMarket = "market://details?id=com.example.app";
	public static final String facebook = "https://www.facebook.com/pages/Example-Page/000000000000000";
	public static final String share_title = "Here's a picture of my Moy!";
	public static final String share_prompt = "Share your Moy!";
	public static final String share_pic_title = "My Moy 5 Drawing";
	public static final String share_pic_description = "I made this beautiful drawing with Moy 5 - Virtual Pet Game!";
	public static final String share_description = "You can also get your own cute pet by downloading Moy 5 - Virtual Pet Game! ";
	public static final String gift_title = "Gift for Moy!";
	public static final String gift_description = "Can you find it? :)";
	public static final String notif_title = "Moy 5";
}
