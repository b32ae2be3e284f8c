package com.velveto.kloudia.api;

import io.realm.RealmObject;

/**
 * Realm model of the media attached to a status or a mail.
 */
public class Entities extends RealmObject {
    private Media media;

    public Media getMedia() {
        return media;
    }

    public void setMedia(Media media) {
        this.media = media;
    }
}
