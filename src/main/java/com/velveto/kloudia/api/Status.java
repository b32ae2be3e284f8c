/*
 * Holds one status as Gson reads it from the API and as Realm stores it in the timeline_public
 * database. Most fields mirror the response, but entity is computed on the device.
 * KloudiaApplication.extractEntites scans text and fills entity before CrostreamIntentService
 * saves the batch, so changing text without a new extraction leaves stale offsets.
 */
package com.velveto.kloudia.api;

import io.realm.RealmList;
import io.realm.RealmObject;
import java.util.Date;

/**
 * Realm model of one status. Gson fills a plain instance from the API; StatusRealmProxy backs a stored one.
 */
public class Status extends RealmObject {
    /**
     * Ordering key of the stream: poll sorts stored statuses by id descending and passes the
     * highest as the since id, so only larger ids are requested.
     */
    private long id;
    private String id_str;
    /**
     * May be null; extraction then works on an empty string and stores an empty entity list.
     */
    private String text;
    /**
     * Parsed by Gson with KloudiaApplication.DATE_FORMAT.
     */
    private Date created_at;
    private User user;
    private Source source;
    /**
     * Media from the API; unrelated to entity below, which holds ranges of the text.
     */
    private Entities entities;
    /**
     * The reply fields are plain copies of the response; a primitive id that the response leaves
     * out stays 0.
     */
    private long in_reply_to_status_id;
    private String in_reply_to_status_id_str;
    private long in_reply_to_user_id;
    private String in_reply_to_user_id_str;
    private String in_reply_to_screen_name;
    private boolean favorited;
    /**
     * The counts sit beside the favorited and spread flags and are not recomputed when those flags
     * change.
     */
    private int favorited_count;
    private boolean spread;
    private int spread_count;
    /**
     * The spread and quoted originals each come as a separate SubStatus, null when the response
     * leaves them out.
     */
    private SubStatus spread_status;
    private SubStatus quote_status;
    private RealmList<Entity> entity;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getId_str() {
        return id_str;
    }

    public void setId_str(String id_str) {
        this.id_str = id_str;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Date getCreated_at() {
        return created_at;
    }

    public void setCreated_at(Date created_at) {
        this.created_at = created_at;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Source getSource() {
        return source;
    }

    public void setSource(Source source) {
        this.source = source;
    }

    public Entities getEntities() {
        return entities;
    }

    public void setEntities(Entities entities) {
        this.entities = entities;
    }

    public long getIn_reply_to_status_id() {
        return in_reply_to_status_id;
    }

    public void setIn_reply_to_status_id(long in_reply_to_status_id) {
        this.in_reply_to_status_id = in_reply_to_status_id;
    }

    public String getIn_reply_to_status_id_str() {
        return in_reply_to_status_id_str;
    }

    public void setIn_reply_to_status_id_str(String in_reply_to_status_id_str) {
        this.in_reply_to_status_id_str = in_reply_to_status_id_str;
    }

    public long getIn_reply_to_user_id() {
        return in_reply_to_user_id;
    }

    public void setIn_reply_to_user_id(long in_reply_to_user_id) {
        this.in_reply_to_user_id = in_reply_to_user_id;
    }

    public String getIn_reply_to_user_id_str() {
        return in_reply_to_user_id_str;
    }

    public void setIn_reply_to_user_id_str(String in_reply_to_user_id_str) {
        this.in_reply_to_user_id_str = in_reply_to_user_id_str;
    }

    public String getIn_reply_to_screen_name() {
        return in_reply_to_screen_name;
    }

    public void setIn_reply_to_screen_name(String in_reply_to_screen_name) {
        this.in_reply_to_screen_name = in_reply_to_screen_name;
    }

    public boolean isFavorited() {
        return favorited;
    }

    public void setFavorited(boolean favorited) {
        this.favorited = favorited;
    }

    public int getFavorited_count() {
        return favorited_count;
    }

    public void setFavorited_count(int favorited_count) {
        this.favorited_count = favorited_count;
    }

    public boolean isSpread() {
        return spread;
    }

    public void setSpread(boolean spread) {
        this.spread = spread;
    }

    public int getSpread_count() {
        return spread_count;
    }

    public void setSpread_count(int spread_count) {
        this.spread_count = spread_count;
    }

    public SubStatus getSpread_status() {
        return spread_status;
    }

    public void setSpread_status(SubStatus spread_status) {
        this.spread_status = spread_status;
    }

    public SubStatus getQuote_status() {
        return quote_status;
    }

    public void setQuote_status(SubStatus quote_status) {
        this.quote_status = quote_status;
    }

    public RealmList<Entity> getEntity() {
        return entity;
    }

    /**
     * Replaces the whole list; extractEntites hands it a new RealmList each time.
     */
    public void setEntity(RealmList<Entity> entity) {
        this.entity = entity;
    }
}
