/*
 * Reads and writes rating flags and counters in the default shared preferences. Reads go straight
 * to them, boolean writes go through PrefsHelper.putPreference, and integer writes go through an
 * editor whose commit writes synchronously.
 */
package com.talridex.deletedPhotoRecoverySD;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The rating and suggestion state of RestoreMainDialog (APP_RATED, APP_RATE_DISSMISED,
 * RESTOR_COUNTER), kept in the default preferences like PrefsHelper's.
 */
public class RatePrefs {

    /**
     * A key not written yet yields defaultValue; the same holds for getInt.
     */
    public static boolean getBoolean(Context c, String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(c).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context c, String key, boolean value) {
        PrefsHelper.putPreference(key, value, c);
    }

    public static int getInt(Context c, String key, int defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(c).getInt(key, defaultValue);
    }

    public static void putInt(Context c, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(c).edit().putInt(key, value).commit();
    }
}
