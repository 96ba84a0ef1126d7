/*
 * Saves and reads string values in the app's default shared preferences, reached through the
 * application singleton so callers need no Context.
 */
package com.melreno.itsmybaby.Utilities;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.melreno.itsmybaby.ImbaApplication;

public class PreferencesManager {

    public static final String BADGECOUNT = "com.melreno.itsmybaby.BADGECOUNT";

    public static void saveToSharedPreferences(String key,String value){
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(ImbaApplication.getInstance());
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(key, value);
        // commit writes to storage before returning, blocking the calling thread until it is done.
        editor.commit();
    }

    public static String retrieveFromSharedPreferences(String key){
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(ImbaApplication.getInstance());
        // A key that was never saved yields null.
        String value = sharedPrefs.getString(key, null);
        return value;
    }
}
