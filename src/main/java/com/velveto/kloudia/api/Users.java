package com.velveto.kloudia.api;

import java.util.List;

/**
 * One page of a user list; next_cursor 0 means no page follows.
 */
public class Users {
    private List<User> users;
    private long next_cursor;

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }

    public long getNext_cursor() {
        return next_cursor;
    }

    public void setNext_cursor(long next_cursor) {
        this.next_cursor = next_cursor;
    }
}
