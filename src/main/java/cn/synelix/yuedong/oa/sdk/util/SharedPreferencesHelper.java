/*
 * Wraps one named preferences file in a lazily bound singleton. Every read and write first asks
 * preferences() for the application's current store, and the shared editor is rebound when that
 * store object has changed. Writes wait on the editor until apply() or clearAll() commits them.
 */
package cn.synelix.yuedong.oa.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.synelix.yuedong.oa.sdk.App;

/**
 * The app's main key/value store, the preferences file "userInfo" (MessageReceiver reads it
 * directly too). One editor is shared, so a save without apply() is written by the next apply().
 */
public class SharedPreferencesHelper implements ISharedPreferencesHelper {
    private static final String FILE_NAME = "userInfo";
    private static final SharedPreferencesHelper INSTANCE = new SharedPreferencesHelper();
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private SharedPreferencesHelper() {
    }

    public static SharedPreferencesHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The store of the running application, and the editor that belongs to it.
     */
    private synchronized SharedPreferences preferences() {
        // Fetched anew on each call. When App returns a different store object, a fresh editor is
        // made and any edits queued on the old editor are left behind.
        SharedPreferences current = App.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (current != preferences) {
            preferences = current;
            editor = current.edit();
        }
        return current;
    }

    /**
     * "" for a missing key.
     */
    public String getStringValue(String key) {
        return preferences().getString(key, "");
    }

    public boolean getBooleanValue(String key) {
        // A missing key reads as false.
        return preferences().getBoolean(key, false);
    }

    @Override
    public synchronized ISharedPreferencesHelper save(String key, String value) {
        // Called for its side effect: it makes sure the editor exists and belongs to the current
        // store before the put.
        preferences();
        editor.putString(key, value);
        return this;
    }

    @Override
    public synchronized ISharedPreferencesHelper save(String key, boolean value) {
        preferences();
        editor.putBoolean(key, value);
        return this;
    }

    @Override
    public synchronized void apply() {
        preferences();
        editor.apply();
    }

    public synchronized void clearAll() {
        preferences();
        // An editor applies clear() before its puts, so saves still queued on the shared editor
        // survive this and are written after the wipe.
        editor.clear().apply();
    }
}
