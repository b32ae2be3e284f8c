/*
 * Declares four asynchronous Retrofit calls. createHome and createPublic post an id, a status id
 * and a timestamp as the form fields id, status_id and update. getHome and getPublic fetch a
 * SasayakiInfo by the id in the path.
 */
package com.velveto.kloudia.api;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

public interface SasayakiMarkerApi {
    @FormUrlEncoded
    @POST("/home/")
    void createHome(@Field("id") long id, @Field("status_id") long status_id, @Field("update") long timestamp, Callback<SasayakiInfo> cb);

    @FormUrlEncoded
    @POST("/public/")
    void createPublic(@Field("id") long id, @Field("status_id") long status_id, @Field("update") long timestamp, Callback<SasayakiInfo> cb);

    @GET("/home/{id}")
    void getHome(@Path("id") long id, Callback<SasayakiInfo> cb);

    @GET("/public/{id}")
    void getPublic(@Path("id") long id, Callback<SasayakiInfo> cb);
}
