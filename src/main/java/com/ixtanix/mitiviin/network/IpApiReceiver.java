package com.ixtanix.mitiviin.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.ixtanix.mitiviin.storage.JsonApi;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class IpApiReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

    }

    /**
     * Builds a new JsonApi instance on every call, against the plain-HTTP base URL below. Answers
     * are handed to their callbacks on the main thread.
     */
    public static JsonApi createIpApi()
    {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl("http://ip-api.com/");
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.callbackExecutor(new Handler(Looper.getMainLooper())::post);
        return builder.build().create(JsonApi.class);
    }
}
