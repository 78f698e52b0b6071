package com.ixtanix.mitiviin.network2;

import f.b.c.g_2;

import i.a0;

import java.util.concurrent.TimeUnit;

import l.m;

public class ApiClient {
    private static m retrofit = null;

    public static m getRetrofit() {
        if (retrofit == null) {
            m.b builder = new m.b();
            builder.b("http://api.streaming.example:8000");

            g_2 gson = new g_2();
            gson.c();
            builder.a(l.p.a.a.e(gson.b()));

            builder.f(createClientBuilder().a());

            retrofit = builder.d();
        }
        return retrofit;
    }

    public static a0.a createClientBuilder() {
        a0.a builder = new a0.a();
        builder.F(30, TimeUnit.SECONDS);
        builder.b(30, TimeUnit.SECONDS);
        return builder;
    }
}
