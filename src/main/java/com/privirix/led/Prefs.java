/*
 * Every read and write goes to one private SharedPreferences file chosen by name, so the settings
 * screen and the wallpaper see the same values through any Context. The getPref and getPrefString
 * methods only pass through to the typed getters, with overloads chosen by the default's type. The
 * store helpers build market URIs and open them with an ACTION_VIEW activity.
 */
package com.privirix.led;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * The one settings store shared by the settings screen and the wallpaper, and the store links for
 * rating the app and listing the developer's other apps.
 */
public final class Prefs {

	/**
	 * Renaming this makes the app start from an empty store and lose what was saved.
	 */
	private static final String STORE_NAME = "led_settings";

	private static SharedPreferences store(Context context) {
		return context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
	}

	/** Starts loading the store, so that the first read does not wait for the file. */
	public static void init(Context context) {
		store(context);
	}

	public static float getFloat(Context context, String key, float defaultValue) {
		return store(context).getFloat(key, defaultValue);
	}

	public static int getInt(Context context, String key, int defaultValue) {
		return store(context).getInt(key, defaultValue);
	}

	public static String getString(Context context, String key, String defaultValue) {
		return store(context).getString(key, defaultValue);
	}

	public static void putFloat(Context context, String key, float value) {
		// apply changes the in-memory values at once and writes to disk in the background, so a
		// read right after sees the new value.
		store(context).edit().putFloat(key, value).apply();
	}

	public static void putInt(Context context, String key, int value) {
		store(context).edit().putInt(key, value).apply();
	}

	public static void putString(Context context, String key, String value) {
		store(context).edit().putString(key, value).apply();
	}

	public static float getPref(Context context, String key, float defaultValue) {
		return getFloat(context, key, defaultValue);
	}

	public static int getPref(Context context, String key, int defaultValue) {
		return getInt(context, key, defaultValue);
	}

	public static String getPrefString(Context context, String key, String defaultValue) {
		return getString(context, key, defaultValue);
	}

	/** Opens the store's list of the apps by AppInfo.developer. */
	public static void showMoreApps(Activity activity) {
		// Uri.encode escapes the name, so a space reaches the query as %20.
		openStore(activity, "market://search?q=pub:" + Uri.encode(AppInfo.developer));
	}

	/** Asks the user to rate the app; yes opens the app's store page. */
	public static void showRatePrompt(final Activity activity) {
		new AlertDialog.Builder(activity)
				.setTitle(R.string.rate_title)
				.setMessage(R.string.rate_message)
				.setPositiveButton(R.string.rate_yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						openStore(activity, "market://details?id=" + activity.getPackageName());
					}
				})
				.setNegativeButton(R.string.rate_no, null)
				.show();
	}

	private static void openStore(Activity activity, String uri) {
		// When no installed app handles the market scheme, startActivity throws
		// ActivityNotFoundException, which reaches the caller.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
	}
}
