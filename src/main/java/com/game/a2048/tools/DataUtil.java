package com.game.a2048.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the game's settings and records in SharedPreferences. Whatever depends on the board size
 * is kept under a key that ends with the number of lines, so a 4x4 game and a 5x5 game keep their
 * own best score, undo count and saved board.
 */
public class DataUtil {

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences("game", Context.MODE_PRIVATE);
	}

	public static int loadTopScore(Context context, int lines) {
		return getPreferences(context).getInt("top_score_" + lines, 0);
	}

	public static void saveTopScore(Context context, int score, int lines) {
		getPreferences(context).edit().putInt("top_score_" + lines, score).commit();
	}

	/**
	 * Undos left in the current game; 3 when nothing is saved.
	 */
	public static int loadBackCount(Context context, int lines) {
		return getPreferences(context).getInt("back_count_" + lines, 3);
	}

	public static void saveBackCount(Context context, int backCount, int lines) {
		getPreferences(context).edit().putInt("back_count_" + lines, backCount).commit();
	}

	/**
	 * The Configuration.sound value; 0 (on) when nothing is saved.
	 */
	public static int loadSound(Context context) {
		return getPreferences(context).getInt("sound", 0);
	}

	public static void saveSound(Context context, int sound) {
		getPreferences(context).edit().putInt("sound", sound).commit();
	}

	/**
	 * The saved board as GameView wrote it, or null when none is saved.
	 */
	public static String loadMap(Context context, int lines) {
		return getPreferences(context).getString("map_" + lines, null);
	}

	/**
	 * A null map removes the saved board.
	 */
	public static void saveMap(Context context, String map, int lines) {
		getPreferences(context).edit().putString("map_" + lines, map).commit();
	}
}
