/*
 * Wraps the SharedPreferences file named by AdsClass.PREFERENCE_NAME, opened in private mode, with
 * int reads and writes.
 */
package com.lansania.status.Util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own settings, kept in the AdsClass.PREFERENCE_NAME preferences file.
 */
public class Preferen {
    private final SharedPreferences sharedPreferences;

    public Preferen(Context context) {
        sharedPreferences = context.getSharedPreferences(AdsClass.PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defValue) {
        return sharedPreferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        // apply writes asynchronously, so getInt sees the new value at once while the disk write
        // may come later.
        sharedPreferences.edit().putInt(key, value).apply();
    }
}
