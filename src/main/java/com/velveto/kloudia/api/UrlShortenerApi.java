/*
 * Declares one asynchronous GET that sends shortUrl and key as query parameters and delivers an
 * Expand.
 */
package com.velveto.kloudia.api;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface UrlShortenerApi {
    @GET("/url")
    void expand(@Query("shortUrl") String shortUrl, @Query("key") String key, Callback<Expand> cb);
}
