package com.game.a2048;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.UUID;

/**
 * The application named in the manifest. It exposes the running instance through getInstance()
 * and tells the game's server who is asking: this install's id, the app's name and its version.
 */
public class AppContext extends Application {

	private static AppContext instance = null;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static AppContext getInstance() {
		return instance;
	}

	/**
	 * An id made once for this install and kept, so it stays the same across starts. Synchronized,
	 * as the workers of several requests may ask for it at once.
	 */
	public synchronized String getDeviceId_2() {
		SharedPreferences sp = getSharedPreferences("device", MODE_PRIVATE);
		String id = sp.getString("device_id", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			sp.edit().putString("device_id", id).commit();
		}
		return id;
	}

	public String getAppName() {
		return getString(R.string.app_name);
	}

	public String getAppVersion() {
		return getPackageInfo().versionName;
	}

	public int getAppVersionCode() {
		return getPackageInfo().versionCode;
	}

	private PackageInfo getPackageInfo() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// The running app always finds its own package.
			throw new IllegalStateException(e);
		}
	}
}
