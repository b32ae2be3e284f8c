/*
 * Holds one private message as the API returns it and as Realm stores it. Each party appears three
 * ways: as a nested User, as a numeric id and as a screen name. The attached image is reached
 * through entities and then its Media.
 */
package com.velveto.kloudia.api;

import io.realm.RealmObject;
import java.util.Date;

/**
 * Realm model of one secret mail, received or sent.
 */
public class Secretmail extends RealmObject {
    private long id;
    private String id_str;
    /**
     * Filled by Gson using KloudiaApplication.DATE_FORMAT when the message arrives through the API
     * client.
     */
    private Date created_at;
    /**
     * The recipient as a full User object; recipient_id and recipient_screen_name are separate
     * fields and are not derived from it here.
     */
    private User recipient;
    private long recipient_id;
    private String recipient_screen_name;
    /**
     * The sender likewise, beside sender_id and sender_screen_name.
     */
    private User sender;
    private long sender_id;
    private String sender_screen_name;
    /**
     * Message body as plain text; unlike Status, no entity list is derived from it.
     */
    private String text;
    /**
     * Wraps the attached image, read through getEntities().getMedia().getMedia_url_https().
     */
    private Entities entities;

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

    public Date getCreated_at() {
        return created_at;
    }

    public void setCreated_at(Date created_at) {
        this.created_at = created_at;
    }

    public User getRecipient() {
        return recipient;
    }

    public void setRecipient(User recipient) {
        this.recipient = recipient;
    }

    public long getRecipient_id() {
        return recipient_id;
    }

    public void setRecipient_id(long recipient_id) {
        this.recipient_id = recipient_id;
    }

    public String getRecipient_screen_name() {
        return recipient_screen_name;
    }

    public void setRecipient_screen_name(String recipient_screen_name) {
        this.recipient_screen_name = recipient_screen_name;
    }

    public User getSender() {
        return sender;
    }

    public void setSender(User sender) {
        this.sender = sender;
    }

    public long getSender_id() {
        return sender_id;
    }

    public void setSender_id(long sender_id) {
        this.sender_id = sender_id;
    }

    public String getSender_screen_name() {
        return sender_screen_name;
    }

    public void setSender_screen_name(String sender_screen_name) {
        this.sender_screen_name = sender_screen_name;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Entities getEntities() {
        return entities;
    }

    public void setEntities(Entities entities) {
        this.entities = entities;
    }
}
