/*
 * Application subclass that installs MultiDex and, on create, calls ExoPlayer's Util.getUserAgent
 * with the app name.
 */
package com.ixtanix.mitiviin.ApplicationMain;

import android.app.Application;
import android.content.Context;

import com.ixtanix.mitiviin.R;

import androidx.multidex.MultiDex;

import com.google.android.exoplayer2.util.Util;

public class App extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Done in attachBaseContext so secondary dex files are loaded before other app classes are
        // needed.
        MultiDex.install(App.this);
    }
    @Override
    public void onCreate() {
        super.onCreate();

        // The returned user-agent string is not kept.
        Util.getUserAgent(this, getString(R.string.application_name));
    }
}
