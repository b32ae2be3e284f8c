/*
 * Declares the REST calls as a Retrofit 1 interface, where each method maps to one HTTP path. Its
 * annotated parameters become query strings, form fields, multipart parts or path segments.
 * Methods whose last parameter is a Callback run asynchronously and hand the parsed body, such as
 * User, Users, Status or a list of them, to that callback. The two methods that return a value
 * instead, token and public_timeline, block the calling thread. The calls are grouped into auth,
 * users, timeline, favorites, statuses and secret mail.
 */
package com.velveto.kloudia.api;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedFile;

public interface CroudiaApi {
    // --- Auth ---
    @FormUrlEncoded
    @POST("/oauth/token")
    void token(@Field("grant_type") String grantType, @Field("client_id") String clientId, @Field("client_secret") String clientSecret
    , @Field("code") String code, @Field("refresh_token") String refreshToken , Callback<Auth> cb);

    /**
     * Blocking twin of the token call above: it returns the Auth or throws RetrofitError, and must
     * not run on the Android main thread, where network access is refused.
     */
    @FormUrlEncoded
    @POST("/oauth/token")
    Auth token(@Field("grant_type") String grantType, @Field("client_id") String clientId, @Field("client_secret") String clientSecret
            , @Field("code") String code, @Field("refresh_token") String refreshToken);

    // --- users ---
    @GET("/account/verify_credentials.json")
    void verify_credentials(Callback<User> cb);

    /**
     * Either user_id or screen_name names the user; Retrofit 1 leaves out a query parameter whose
     * value is null, so the other may be passed as null.
     */
    @GET("/users/show.json")
    void users_show(@Query("user_id") Long user_id, @Query("screen_name") String screen_name, Callback<User> cb);

    /**
     * Returns a Relationship, which wraps a Relation for the source and target screen names.
     */
    @GET("/friendships/show.json")
    void friendships_show (@Query("source_screen_name") String source, @Query("target_screen_name") String target, Callback<Relationship> cb);

    /**
     * The follow, unfollow, block and mute calls here send only screen_name as a form field and
     * return the affected User.
     */
    @FormUrlEncoded
    @POST("/friendships/create.json")
    void friendships_create (@Field("screen_name") String target, Callback<User> cb);

    @FormUrlEncoded
    @POST("/friendships/destroy.json")
    void friendships_destroy (@Field("screen_name") String target, Callback<User> cb);

    /**
     * cursor pages through the result: UserListFragment sends -1 for the first page and then the
     * next_cursor from each Users response.
     */
    @GET("/friends/list.json")
    void friends_list (@Query("user_id") Long user_id, @Query("screen_name") String screen_name,@Query("cursor") Long cursor, @Query("trim_user") Boolean trim_user, Callback<Users> cb);

    @GET("/followers/list.json")
    void followers_list (@Query("user_id") Long user_id, @Query("screen_name") String screen_name,@Query("cursor") Long cursor, @Query("trim_user") Boolean trim_user, Callback<Users> cb);

    @GET("/blocks/list.json")
    void blocks_list (@Query("cursor") Long cursor, @Query("trim_user") Boolean trim_user, Callback<Users> cb);

    @GET("/mutes/users/list.json")
    void mutes_list (@Query("cursor") Long cursor, @Query("trim_user") Boolean trim_user, Callback<Users> cb);

    @FormUrlEncoded
    @POST("/blocks/create.json")
    void blocks_create (@Field("screen_name") String target, Callback<User> cb);

    @FormUrlEncoded
    @POST("/mutes/users/create.json")
    void mutes_create (@Field("screen_name") String target, Callback<User> cb);

    @FormUrlEncoded
    @POST("/blocks/destroy.json")
    void blocks_destroy (@Field("screen_name") String target, Callback<User> cb);

    @FormUrlEncoded
    @POST("/mutes/users/destroy.json")
    void mutes_destroy (@Field("screen_name") String target, Callback<User> cb);

    // --- timeline ---
    @GET("/2/statuses/user_timeline.json")
    void user_timeline (@Query("user_id") Long user_id, @Query("screen_name") String screen_name, @Query("trim_user") boolean trim_user, @Query("include_entities") boolean include_entities, @Query("since_id") Long since_id, @Query("max_id") Long max_id, @Query("count") Integer count, @Query("cursor") Integer cursor, Callback<List<Status>> cb);

    /**
     * trim_user and include_entities are primitive booleans and so are always sent; since_id,
     * max_id, count and cursor are boxed and may be null.
     */
    @GET("/2/statuses/home_timeline.json")
    void home_timeline (@Query("trim_user") boolean trim_user, @Query("include_entities") boolean include_entities, @Query("since_id") Long since_id, @Query("max_id") Long max_id, @Query("count") Integer count, @Query("cursor") Integer cursor, Callback<List<Status>> cb);

    @GET("/2/statuses/mentions.json")
    void mentions (@Query("trim_user") boolean trim_user, @Query("include_entities") boolean include_entities, @Query("since_id") Long since_id, @Query("max_id") Long max_id, @Query("count") Integer count, @Query("cursor") Integer cursor, Callback<List<Status>> cb);

    @GET("/2/statuses/public_timeline.json")
    void public_timeline (@Query("trim_user") boolean trim_user, @Query("include_entities") boolean include_entities, @Query("since_id") Long since_id, @Query("max_id") Long max_id, @Query("count") Integer count, @Query("cursor") Integer cursor, Callback<List<Status>> cb);
    /**
     * Same request as the asynchronous public_timeline above; without a Callback it blocks and
     * returns the list.
     */
    @GET("/2/statuses/public_timeline.json")
    List<Status> public_timeline (@Query("trim_user") boolean trim_user, @Query("include_entities") boolean include_entities, @Query("since_id") Long since_id, @Query("max_id") Long max_id, @Query("count") Integer count, @Query("cursor") Integer cursor);

    // --- favorites ---
    @GET("/favorites.json")
    void favorites(@Query("trim_user") Boolean trim_user, @Query("include_entities") Boolean include_entities, @Query("since_id") Long since_id, @Query("max_id") Long max_id, @Query("count") Integer count, @Query("cursor") Integer cursor, Callback<List<Status>> cb);

    /**
     * {id} in the path is replaced by the status id, and the two flags go in the form body.
     */
    @FormUrlEncoded
    @POST("/2/favorites/create/{id}.json")
    void favorites_create(@Path("id") long id, @Field("trim_user") Boolean trim_user, @Field("include_entities") Boolean include_entities, Callback<Status> cb);

    @FormUrlEncoded
    @POST("/2/favorites/destroy/{id}.json")
    void favorites_destroy(@Path("id") long id, @Field("trim_user") Boolean trim_user, @Field("include_entities") Boolean include_entities, Callback<Status> cb);


    // --- statuses ---
    @GET("/2/statuses/show/{id}.json")
    void show (@Path("id") long id, @Query("trim_user") Boolean trim_user, @Query("include_entities") Boolean include_entities, Callback<Status> cb);

    /**
     * timer is a primitive boolean and is always sent; in_reply_to_status_id may be null for a
     * status that replies to nothing.
     */
    @FormUrlEncoded
    @POST("/2/statuses/update.json")
    void update(@Field("status") String status, @Field("timer") boolean isTimer, @Field("in_reply_to_status_id") Long in_reply_to_status_id, Callback<Status> cb);

    @FormUrlEncoded
    @POST("/2/statuses/destroy/{id}.json")
    void destroy(@Path("id") long id, @Field("trim_user") Boolean trim_user, @Field("include_entities") Boolean include_entities, Callback<Status> cb);

    /**
     * Unlike the other status actions, comment sends the target status id in the form body instead
     * of the path.
     */
    @FormUrlEncoded
    @POST("/2/statuses/comment.json")
    void comment (@Field("status") String status, @Field("id") long id, @Field("trim_user") Boolean trim_user, @Field("include_entities") Boolean include_entities, Callback<Status> cb);

    @FormUrlEncoded
    @POST("/2/statuses/spread/{id}.json")
    void spread(@Path("id") long id, @Field("trim_user") Boolean trim_user, @Field("include_entities") Boolean include_entities, Callback<Status> cb);

    /**
     * Multipart upload: the TypedFile becomes the image part and is sent with its own mime type.
     */
    @Multipart
    @POST("/account/update_cover_image.json")
    void update_cover_image(@Part("image") TypedFile file, Callback<User> cb);

    @FormUrlEncoded
    @POST("/account/update_profile.json")
    void update_profile(@Field("name") String name, @Field("url") String url, @Field("location") String location, @Field("description") String description , @Field("timersec") Integer timersec, @Field("protected") Boolean protect, Callback<User> cb);

    @Multipart
    @POST("/account/update_profile_image.json")
    void update_profile_image(@Part("image") TypedFile tf, Callback<User> cb);

    /**
     * Like update, but multipart, with the media file as a separate part.
     */
    @Multipart
    @POST("/2/statuses/update_with_media.json")
    void update_with_media(@Part("status") String status, @Part("media") TypedFile tf, @Part("in_reply_to_status_id") Long in_reply_to_status_id, Callback<Status> cb);

    @Multipart
    @POST("/2/statuses/comment_with_media.json")
    void comment_with_media(@Part("status") String status, @Part("media") TypedFile tf,  @Part("id") long id, @Part("trim_user") Boolean trim_user, @Part("include_entities") Boolean include_entities, Callback<Status> cb);

    // --- secretmail ---
    @GET ("/secret_mails.json")
    void secret_mails(@Query("since_id") Long since_id, @Query("max_id") Long max_id, @Query("count") Integer count, Callback<List<Secretmail>> cb);

    @GET ("/secret_mails/sent.json")
    void secret_mails_sent(@Query("since_id") Long since_id, @Query("max_id") Long max_id, @Query("count") Integer count, Callback<List<Secretmail>> cb);

    /**
     * The id is sent twice, once as a path segment and once as the optional form field s_id.
     */
    @FormUrlEncoded
    @POST("/secret_mails/destroy/{id}.json")
    void secret_mails_destroy(@Path("id") long id, @Field("id") Long s_id, Callback<Secretmail> cb);

    /**
     * The recipient is named by user_id or screen_name, and the media file travels as its own
     * part.
     */
    @Multipart
    @POST("/secret_mails/new_with_media.json")
    void secret_mails_new_with_media(@Part("text") String text, @Part("media") TypedFile tf, @Part("user_id") Long user_id, @Part("screen_name") String screen_name, Callback<Secretmail> cb);

    @FormUrlEncoded
    @POST("/secret_mails/new.json")
    void secret_mails_new(@Field("text") String text, @Field("user_id") Long user_id, @Field("screen_name") String screen_name, Callback<Secretmail> cb);
}
