package com.velveto.kloudia.api;

import io.realm.RealmObject;

/**
 * Realm model of the client that posted a status.
 */
public class Source extends RealmObject {
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
