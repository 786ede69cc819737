package com.drateria.dbzstrikes.desktop;

import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;
import com.drateria.dbzstrikes.StrikesGame;

/**
 * Starts the game in an 800x480 window, the world size every screen uses, with the desktop
 * stand-ins for the phone's camera and host services.
 */
public class DesktopLauncher {
	public static void main(String[] args) {
		DesktopActionResolver actionResolver = new DesktopActionResolver();
		LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();
		config.width = 800;
		config.height = 480;
		new LwjglApplication(new StrikesGame(new DesktopCamera(actionResolver), actionResolver), config);
	}
}
