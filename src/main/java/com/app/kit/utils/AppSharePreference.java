package com.app.kit.utils;

import android.content.Context;

import unnamed.PreferenceStore;

/**
 * Int values by key, kept in the app's one preference file (PreferenceStore's).
 */
public class AppSharePreference {

    public static int get(Context context, String key, int defaultValue) {
        return PreferenceStore.getPreferences(context).getInt(key, defaultValue);
    }

    public static void put(Context context, String key, int value) {
        PreferenceStore.getPreferences(context).edit().putInt(key, value).apply();
    }
}
