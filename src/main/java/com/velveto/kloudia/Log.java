package com.velveto.kloudia;

/**
 * The app's own debug log, written under one tag.
 */
public class Log {
    private static final String TAG = "Kloudia";

    public static void d(String msg) {
        android.util.Log.d(TAG, msg);
    }
}
