package com.ixtanix.mitiviin.ApplicationMain;

import android.app.Application;
import android.content.Context;

import com.ixtanix.mitiviin.R;

import e.o.a;

import f.b.a.a.h2.j0;

public class App extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Made after super.attachBaseContext so the base context is already set.
        a.l(App.this);
    }
    @Override
    public void onCreate() {
        super.onCreate();

        j0.j0(this, getString(R.string.application_name));
    }
}
