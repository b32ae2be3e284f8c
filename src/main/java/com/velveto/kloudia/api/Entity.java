package com.velveto.kloudia.api;

import io.realm.RealmObject;

/**
 * Realm model of a range in a status text: type 0 is a URL, 1 a hashtag, 2 a user.
 */
public class Entity extends RealmObject {
    private int type;
    private String value;
    private int start;
    private int end;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }
}
