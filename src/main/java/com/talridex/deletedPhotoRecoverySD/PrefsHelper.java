/*
 * Reads and writes boolean flags in the app's default shared preferences.
 */
package com.talridex.deletedPhotoRecoverySD;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefsHelper {

    public static Boolean isRateActivated(String val, Context c)
    {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
        // Returns false until ActivateRate has been stored.
        return settings.getBoolean("ActivateRate", false);

    }

    public static void putPreference(String key, Boolean value, Context c)
    {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(key, value);
        // commit writes synchronously and blocks until the value is saved.
        editor.commit();
    }


}
