package com.ixtanix.mitiviin.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixtanix.mitiviin.storage.JsonApi;

import l.m;

public class IpApiReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

    }

    /**
     * Builds a new JsonApi instance on every call, against the plain-HTTP base URL below.
     */
    public static JsonApi createIpApi()
    {
        m.b builder = new m.b();
        builder.b("http://ip-api.com/");
        builder.a(l.p.a.a.d());
        return builder.d().d(JsonApi.class);
    }
}
