/*
 * Wraps the default SharedPreferences behind a lazily created shared instance. init must run with
 * a Context before any put or get, because prefs stays null until then.
 */
package com.ixtanix.mitiviin.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class PrefsManager {
    private SharedPreferences prefs;
    private Context context;
    private static PrefsManager instance;

    public static PrefsManager getInstance() {
        if(instance == null) instance = new PrefsManager();
        return instance;
    }

    /**
     * Calling init again replaces the stored Context and preferences.
     */
    public void init(Context c) {
        context = c;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Log.e("myPreference", "" + prefs);
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putBoolean(key, value);
        // commit writes synchronously on the calling thread; its success result is ignored.
        prefsEditor.commit();
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putString(key, value);
        prefsEditor.commit();
    }

    public String getString(String key) {
        // A missing key reads as an empty string, not null.
        return prefs.getString(key, "");
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putInt(key, value);
        prefsEditor.commit();
    }
}
