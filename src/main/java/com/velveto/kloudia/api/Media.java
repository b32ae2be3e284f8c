/*
 * Single-field holder for an image's address, reached from a status or mail through its Entities.
 */
package com.velveto.kloudia.api;

import io.realm.RealmObject;

/**
 * Realm model of one attached image.
 */
public class Media extends RealmObject {
    private String media_url_https;

    public String getMedia_url_https() {
        return media_url_https;
    }

    public void setMedia_url_https(String media_url_https) {
        this.media_url_https = media_url_https;
    }
}
