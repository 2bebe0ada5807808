package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.prilavex.minimalclock.AppMinimalClocks;

/**
 * The app's settings, kept in one private preferences file of the application. The wallpaper
 * services and the clock fragments listen to that same file for changes.
 */
public class PreferenceStore {

    /** Name of the preferences file. */
    public static String packageName = "com.prilavex.minimalclock";

    private static PreferenceStore instance;

    public static synchronized PreferenceStore getInstance() {
        if (instance == null) {
            instance = new PreferenceStore();
        }
        return instance;
    }

    private SharedPreferences preferences() {
        return AppMinimalClocks.getInstance().getSharedPreferences(packageName, Context.MODE_PRIVATE);
    }

    public int get(String key, int defaultValue) {
        return preferences().getInt(key, defaultValue);
    }

    public boolean get(String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }

    public String get(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    public void put(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    public void put(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public void put(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public void clearAll() {
        preferences().edit().clear().apply();
    }
}
