package com.fenlavex.desktop;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.backends.lwjgl3.DefaultLwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;
import com.fenlavex.moy5.Main;

/**
 * Starts the game in a 480x800 desktop window, with the desktop stand-in for the phone's services.
 */
public class DesktopLauncher {

	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Moy");
		config.setWindowedMode(480, 800);
		config.setForegroundFPS(60);
		DesktopCommunicator communicator = new DesktopCommunicator();
		communicator.main = new Main(communicator);
		new Lwjgl3Application(communicator.main, config) {
			@Override
			public Lwjgl3Input createInput(Lwjgl3Window window) {
				// The phone's BACK button is Escape on the desktop.
				return new DefaultLwjgl3Input(window) {
					@Override
					public boolean isKeyPressed(int key) {
						return super.isKeyPressed(key == Keys.BACK ? Keys.ESCAPE : key);
					}
				};
			}
		};
	}
}
