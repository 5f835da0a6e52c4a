/*
 * Launches the game in a 480 by 800 desktop window with no ad handler.
 */
package com.prirafen;

import com.badlogic.gdx.backends.lwjgl.LwjglApplication;

public class DesktopStarter {
	public static void main(String[] args) {
		new LwjglApplication(new PhilGame(null), "title", 480, 800, false);
	}
}
