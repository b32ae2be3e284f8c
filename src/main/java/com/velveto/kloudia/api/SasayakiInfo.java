package com.velveto.kloudia.api;

/**
 * Read-position marker: the status id and when it was set, in milliseconds.
 */
public class SasayakiInfo {
    private long status_id;
    private long update;

    public long getStatus_id() {
        return status_id;
    }

    public void setStatus_id(long status_id) {
        this.status_id = status_id;
    }

    public long getUpdate() {
        return update;
    }

    public void setUpdate(long update) {
        this.update = update;
    }
}
