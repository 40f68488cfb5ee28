package com.talvavel.tmsapi.retrofit2.factory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class ApiFactory {

    /**
     * A new OkHttp builder with the timeouts every helper's client uses.
     */
    public static OkHttpClient.Builder clientBuilder() {
        return new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS);
    }
}
