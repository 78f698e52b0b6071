/*
 * Builds one Retrofit instance on first use and returns that same instance on later calls. It
 * targets a fixed base URL, decodes with a lenient Gson converter, and sends through an OkHttp
 * client whose connect and read timeouts are each 30 seconds.
 */
package com.ixtanix.mitiviin.network2;

import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    private static Retrofit retrofit = null;

    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl("http://api.streaming.example:8000");

            GsonBuilder gson = new GsonBuilder();
            gson.setLenient();
            builder.addConverterFactory(GsonConverterFactory.create(gson.create()));

            builder.client(createClientBuilder().build());

            retrofit = builder.build();
        }
        return retrofit;
    }

    /**
     * Returns a new, unbuilt builder each time, so callers can add settings before building.
     */
    public static OkHttpClient.Builder createClientBuilder() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.connectTimeout(30, TimeUnit.SECONDS);
        return builder;
    }
}
