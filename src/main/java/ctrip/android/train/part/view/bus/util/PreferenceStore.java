package ctrip.android.train.part.view.bus.util;

import android.content.Context;
import android.content.SharedPreferences;

import ctrip.base.logical.component.CtripBaseApplication;

/**
 * The bus screens' small settings, kept in the app's shared preferences.
 */
public class PreferenceStore {

    private static final String NAME = "train_bus_preferences";
    private static PreferenceStore instance;

    public static synchronized PreferenceStore getInstance() {
        if (instance == null) {
            instance = new PreferenceStore();
        }
        return instance;
    }

    private SharedPreferences preferences() {
        return CtripBaseApplication.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }
}
