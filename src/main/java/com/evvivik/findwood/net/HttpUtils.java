/*
 * Hands out one shared Retrofit Api (Gson bodies, RxJava 2 calls) for BaseApp's base URL, caching
 * it with the URL it was built for and rebuilding only when that URL changes.
 */
package com.evvivik.findwood.net;

import com.evvivik.findwood.base.BaseApp;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The server API, built against the base URL BaseApp currently holds (rebuilt when it changes).
 */
public class HttpUtils {
    private static Api api;
    private static String apiBaseUrl;

    public static synchronized Api getHttpUtils() {
        String baseUrl = BaseApp.getBaseUrl();
        // Retrofit rejects a base URL without a trailing slash, and normalising first keeps "host"
        // and "host/" from forcing a rebuild.
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        if (api == null || !baseUrl.equals(apiBaseUrl)) {
            api = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(Api.class);
            apiBaseUrl = baseUrl;
        }
        return api;
    }
}
