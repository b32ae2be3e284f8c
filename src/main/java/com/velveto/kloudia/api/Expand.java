package com.velveto.kloudia.api;

/**
 * Response of the URL shortener: the long URL of a short link.
 */
public class Expand {
    private String longUrl;

    public String getLongUrl() {
        return longUrl;
    }

    public void setLongUrl(String longUrl) {
        this.longUrl = longUrl;
    }
}
