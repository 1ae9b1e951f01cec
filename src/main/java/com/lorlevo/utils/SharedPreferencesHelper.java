package com.lorlevo.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores string values in the named SharedPreferences file, so that they outlast a restart.
 */
public class SharedPreferencesHelper {

	private SharedPreferences sp;

	public SharedPreferencesHelper(Context context, String name) {
		sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** Returns the stored value, or null when the key was never stored. */
	public String getValue(String key) {
		return sp.getString(key, null);
	}

	public void putValue(String key, String value) {
		// commit writes synchronously before returning, and its success result is ignored.
		sp.edit().putString(key, value).commit();
	}
}
