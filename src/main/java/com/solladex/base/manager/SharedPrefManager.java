/*
 * Reads and writes boolean, int and string values in one private preferences file of the app
 * context. Every getter returns the given default when the key is missing, and every save goes
 * through apply, so it returns before the value reaches disk.
 */
package com.solladex.base.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.solladex.base.HiManager;
import com.solladex.base.entity.ISingleable;

/**
 * 本地键值存储（文件 hi_prefs）
 */
public class SharedPrefManager implements ISingleable {

    /**
     * Fetched again on each call from HiManager's context; the platform hands back the same
     * instance for the same file name.
     */
    private SharedPreferences getPrefs() {
        return HiManager.getContext().getSharedPreferences("hi_prefs", Context.MODE_PRIVATE);
    }

    public boolean getBooleanByKey(String key, boolean def) {
        return getPrefs().getBoolean(key, def);
    }

    public void saveBooleanValue(String key, boolean value) {
        getPrefs().edit().putBoolean(key, value).apply();
    }

    public int getIntByKey(String key, int def) {
        return getPrefs().getInt(key, def);
    }

    public void saveIntValue(String key, int value) {
        getPrefs().edit().putInt(key, value).apply();
    }

    public String getStringByKey(String key, String def) {
        return getPrefs().getString(key, def);
    }

    public void saveStringValue(String key, String value) {
        getPrefs().edit().putString(key, value).apply();
    }
}
