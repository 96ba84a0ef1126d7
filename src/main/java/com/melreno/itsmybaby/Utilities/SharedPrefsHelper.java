package com.melreno.itsmybaby.Utilities;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes single values in a named private preferences file.
 */
public class SharedPrefsHelper {

    private Context context;

    public SharedPrefsHelper(Context context) {
        this.context = context;
    }

    public String readSharedPrefsString(String prefsFile, String key, String defaultValue) {
        return context.getSharedPreferences(prefsFile, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    /**
     * Stores value under key, or intValue / boolValue instead when one of them is given.
     * commit() writes synchronously, so a read right after sees the value.
     */
    public void writeSharedPrefs(String prefsFile, String key, String value, Integer intValue, Boolean boolValue) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsFile, Context.MODE_PRIVATE).edit();
        if (intValue != null)
            editor.putInt(key, intValue);
        else if (boolValue != null)
            editor.putBoolean(key, boolValue);
        else
            editor.putString(key, value);
        editor.commit();
    }
}
