/*
 * A lazily created singleton over one private preferences file. Each put applies its own edit and
 * returns this so calls can be chained; getters fall back to fixed defaults.
 */
package com.callavel.hzyjkd.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in one SharedPreferences file.
 */
public class SPUtils {
    private static SPUtils instance;
    private SharedPreferences sp;

    private SPUtils(Context context) {
        // The application context keeps the singleton from holding an activity; contexts passed to
        // later getInstance calls are ignored.
        sp = context.getApplicationContext().getSharedPreferences("hzyjkd_sp", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads calling first at the same time cannot create two instances.
     */
    public static synchronized SPUtils getInstance(Context context) {
        if (instance == null) {
            instance = new SPUtils(context);
        }
        return instance;
    }

    public SPUtils put(String key, String value) {
        // apply writes to disk in the background, but a getter called right after already sees the
        // new value.
        sp.edit().putString(key, value).apply();
        return this;
    }

    public SPUtils put(String key, int value) {
        sp.edit().putInt(key, value).apply();
        return this;
    }

    public SPUtils put(String key, long value) {
        sp.edit().putLong(key, value).apply();
        return this;
    }

    public SPUtils put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
        return this;
    }

    public String getString(String key) {
        // Returns "" when absent, so a missing key and a stored empty string look the same.
        return sp.getString(key, "");
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    /**
     * -1 when the key is absent.
     */
    public int getInt(String key) {
        return sp.getInt(key, -1);
    }

    public boolean getBoolean(String key) {
        // Returns false when absent, the same as a stored false.
        return sp.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }
}
