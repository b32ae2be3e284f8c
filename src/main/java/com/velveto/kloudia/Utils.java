/*
 * Holds the consumer credential constants and builds the HTTP client for Retrofit. getOkClient
 * wraps a new OkHttpClient with a 15-second connect timeout and a 30-second read timeout.
 */
package com.velveto.kloudia;

import android.content.Context;

import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit.client.OkClient;

public class Utils {
    public static final String CONSUMER_KEY = "YOUR_CONSUMER_KEY";
    public static final String CONSUMER_SECRET = "YOUR_CONSUMER_SECRET";

    public static void init(Context context) {
    }

    public static OkClient getOkClient() {
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setConnectTimeout(15, TimeUnit.SECONDS);
        okHttpClient.setReadTimeout(30, TimeUnit.SECONDS);
        return new OkClient(okHttpClient);
    }

}
