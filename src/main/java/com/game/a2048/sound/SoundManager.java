package com.game.a2048.sound;

import android.content.Context;
import android.media.SoundPool;
import android.util.Log;

import com.game.a2048.AppContext;
import com.game.a2048.async.engine.RequestParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Plays the short sound effects kept in the assets, through one SoundPool.
 */
public class SoundManager {

	private static final String TAG = "SoundManager";
	private static SoundPool soundPool = null;
	private static final Map<String, Integer> soundIds = new HashMap<String, Integer>();

	/**
	 * Loads the asset at path, the first time it is asked for, and returns its sound id; 0 when
	 * the asset can't be read.
	 */
	public static synchronized int LoadSoundEffect(String path) {
		Integer id = soundIds.get(path);
		if (id == null) {
			if (soundPool == null) {
				soundPool = new SoundPool.Builder().setMaxStreams(4).build();
			}
			try {
				id = soundPool.load(copyToFile(path), 1);
			} catch (IOException e) {
				Log.e(TAG, "can't read " + path, e);
				return 0;
			}
			soundIds.put(path, id);
		}
		return id;
	}

	public static void PlayEffect(int soundId, boolean loop) {
		soundPool.play(soundId, 1, 1, 1, loop ? -1 : 0, 1);
	}

	/**
	 * SoundPool loads from a file, so the asset is copied to the cache folder first.
	 */
	private static String copyToFile(String path) throws IOException {
		Context context = AppContext.getInstance();
		File file = new File(context.getCacheDir(), path.replace('/', '_'));
		InputStream in = context.getAssets().open(path);
		OutputStream out = new FileOutputStream(file);
		try {
			RequestParser.copyStream(in, out);
		} finally {
			in.close();
			out.close();
		}
		return file.getPath();
	}
}
