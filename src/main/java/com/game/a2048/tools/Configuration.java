package com.game.a2048.tools;

public class Configuration {
	/**
	 * 0 plays the sound effects, 1 keeps quiet. DataUtil keeps it between starts.
	 */
	public static int sound = 0;
}
