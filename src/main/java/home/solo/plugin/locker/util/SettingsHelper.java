/*
 * Static wrappers over the app's default SharedPreferences for boolean, string and int values.
 * Each getter returns the supplied default when the key is absent. Each setter uses commit, so the
 * write finishes before it returns and the next read sees it. Reading a key as a different type
 * than the one written throws ClassCastException.
 */
package home.solo.plugin.locker.util;

import android.content.Context;
import android.preference.PreferenceManager;

public class SettingsHelper {

	public static boolean getBooleanPref(Context context, String name, boolean def) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(name, def);
	}

	public static void setBooleanPref(Context context, String name, boolean value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(name, value).commit();
	}

	public static String getStringPref(Context context, String name, String def) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(name, def);
	}

	public static void setStringPref(Context context, String name, String value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(name, value).commit();
	}

	public static int getIntPref(Context context, String name, int def) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(name, def);
	}

	public static void setIntPref(Context context, String name, int value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(name, value).commit();
	}
}
