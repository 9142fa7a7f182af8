/*
 * Lazily created singleton over one SharedPreferences file named "app_preferences"; every getter
 * and setter goes through sp(), which opens the file on first use, so RuntimeData must hold a
 * context by then.
 */
package com.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.model.RuntimeData;

/**
 * App preferences on SharedPreferences; the UserId variants keep one value per logged-in user.
 */
public class SPManager {
    private static SPManager instance;
    private SharedPreferences preferences;

    public static synchronized SPManager getInstance() {
        if (instance == null) {
            instance = new SPManager();
        }
        return instance;
    }

    private SharedPreferences sp() {
        if (preferences == null) {
            preferences = RuntimeData.getInstance().getContext().getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
        }
        return preferences;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background.
        sp().edit().putBoolean(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return sp().getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public boolean getUserIdBoolean(String key, boolean defValue) {
        // The key gets "_" and the user id appended: "tip" for user 42 reads "tip_42", and a null
        // id gives "tip_null".
        return getBoolean(key + "_" + RuntimeData.getInstance().getUserId(), defValue);
    }

    public void putUserIdBoolean(String key, boolean value) {
        putBoolean(key + "_" + RuntimeData.getInstance().getUserId(), value);
    }
}
