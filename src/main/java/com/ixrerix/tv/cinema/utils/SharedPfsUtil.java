/*
 * Wraps one private SharedPreferences file chosen by name, with typed get and put pairs for
 * strings and ints; every write is a single-key edit committed with apply.
 */
package com.ixrerix.tv.cinema.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes one named SharedPreferences file.
 */
public class SharedPfsUtil {

    private final SharedPreferences mPreferences;

    public SharedPfsUtil(Context context, String name) {
        mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getValue(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public int getValue(String key, int defValue) {
        // getInt throws ClassCastException when the key holds a string.
        return mPreferences.getInt(key, defValue);
    }

    public void putValue(String key, String value) {
        // apply updates the in-memory values at once and writes the file in the background.
        mPreferences.edit().putString(key, value).apply();
    }

    public void putValue(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    public void removeValue(String key) {
        mPreferences.edit().remove(key).apply();
    }
}
