/*
 * Stand-in for com.freshchat.consumer.sdk.util.AppLog (Freshchat SDK, not served): logcat.
 */
package com.freshchat.consumer.sdk.util;

import android.util.Log;

public class AppLog {
    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
