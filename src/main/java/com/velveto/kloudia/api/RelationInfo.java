/*
 * Plain Realm record of four yes/no relationship flags attached to one screen name; each flag
 * starts false on a new instance and changes only through its setter.
 */
package com.velveto.kloudia.api;

import io.realm.RealmObject;

/**
 * Realm model of one side of a relationship, keyed by screen_name.
 */
public class RelationInfo extends RealmObject {
    private String screen_name;
    /**
     * following and followed_by are separate flags, so a mutual follow sets both.
     */
    private boolean following;
    private boolean followed_by;
    /**
     * muting and blocking are independent of each other and of the follow flags.
     */
    private boolean muting;
    private boolean blocking;

    public String getScreen_name() {
        return screen_name;
    }

    public void setScreen_name(String screen_name) {
        this.screen_name = screen_name;
    }

    public boolean isFollowing() {
        return following;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    public boolean isFollowed_by() {
        return followed_by;
    }

    public void setFollowed_by(boolean followed_by) {
        this.followed_by = followed_by;
    }

    public boolean isMuting() {
        return muting;
    }

    public void setMuting(boolean muting) {
        this.muting = muting;
    }

    public boolean isBlocking() {
        return blocking;
    }

    public void setBlocking(boolean blocking) {
        this.blocking = blocking;
    }
}
