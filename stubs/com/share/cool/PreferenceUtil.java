package com.share.cool;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for com.share.cool.PreferenceUtil (not served by any registry): the app's key-value
 * store, one SharedPreferences file. Writes go through apply(), so a read right after a write
 * sees the new value.
 */
public class PreferenceUtil {
    private static PreferenceUtil instance;
    private final Context context;
    private final SharedPreferences sp;

    private PreferenceUtil(Context context) {
        this.context = context;
        sp = context.getSharedPreferences("cool_preference", Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceUtil getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // A new application (e.g. the next test) gets a new store.
        if (instance == null || instance.context != app) {
            instance = new PreferenceUtil(app);
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }
}
