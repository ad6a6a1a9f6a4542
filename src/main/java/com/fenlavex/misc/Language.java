package com.fenlavex.misc;

/**
 * Texts shown through the platform's dialogs, in the device's language (English otherwise).
 */
public class Language {

	public static String NAMING;

	public static void setLanguage(String language) {
		switch (language) {
		case "de":
			NAMING = "Wie heiße ich?";
			break;
		case "es":
			NAMING = "¿Cómo me llamo?";
			break;
		case "fr":
			NAMING = "Comment je m'appelle ?";
			break;
		default:
			NAMING = "What is my name?";
		}
	}
}
