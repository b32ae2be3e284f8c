/*
 * Holds one user profile as plain fields that the getters and setters read and write directly,
 * without checks. It extends RealmObject, so the same fields are its stored shape. Gson's default
 * naming lets JSON keys equal to the field names fill it, and one field is bound to a different
 * key by annotation. The int counts are stored as given, with no lower bound.
 */
package com.velveto.kloudia.api;

import com.google.gson.annotations.SerializedName;
import io.realm.RealmObject;
import java.util.Date;

/**
 * Realm model of a user profile, keyed by id.
 */
public class User extends RealmObject {
    private long id;
    private String name;
    private String screen_name;
    /**
     * The image and profile URLs are kept as plain strings, and nothing here checks their scheme
     * or form.
     */
    private String profile_image_url_https;
    private String cover_image_url_https;
    private String description;
    private String location;
    private String url;
    /**
     * favorites_count, statuses_count, friends_count and followers_count are ints and are
     * independent of each other.
     */
    private int favorites_count;
    private Date created_at;
    /**
     * protected is a Java keyword, so the field is named protected_ and this annotation binds it
     * to the JSON key "protected". Renaming the field without keeping the annotation would break
     * that binding.
     */
    @SerializedName("protected")
    private boolean protected_;
    private int statuses_count;
    private int friends_count;
    private int followers_count;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getScreen_name() {
        return screen_name;
    }

    public void setScreen_name(String screen_name) {
        this.screen_name = screen_name;
    }

    public String getProfile_image_url_https() {
        return profile_image_url_https;
    }

    public void setProfile_image_url_https(String profile_image_url_https) {
        this.profile_image_url_https = profile_image_url_https;
    }

    public String getCover_image_url_https() {
        return cover_image_url_https;
    }

    public void setCover_image_url_https(String cover_image_url_https) {
        this.cover_image_url_https = cover_image_url_https;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getFavorites_count() {
        return favorites_count;
    }

    public void setFavorites_count(int favorites_count) {
        this.favorites_count = favorites_count;
    }

    public Date getCreated_at() {
        return created_at;
    }

    public void setCreated_at(Date created_at) {
        this.created_at = created_at;
    }

    /**
     * The accessor pair keeps the trailing underscore of the field name, which gives isProtected_
     * and setProtected_.
     */
    public boolean isProtected_() {
        return protected_;
    }

    public void setProtected_(boolean protected_) {
        this.protected_ = protected_;
    }

    public int getStatuses_count() {
        return statuses_count;
    }

    public void setStatuses_count(int statuses_count) {
        this.statuses_count = statuses_count;
    }

    public int getFriends_count() {
        return friends_count;
    }

    public void setFriends_count(int friends_count) {
        this.friends_count = friends_count;
    }

    public int getFollowers_count() {
        return followers_count;
    }

    public void setFollowers_count(int followers_count) {
        this.followers_count = followers_count;
    }
}
