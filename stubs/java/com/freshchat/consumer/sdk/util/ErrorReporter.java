/*
 * Stand-in for com.freshchat.consumer.sdk.util.ErrorReporter (Freshchat SDK, not served): logs
 * the error.
 */
package com.freshchat.consumer.sdk.util;

import android.util.Log;

public class ErrorReporter {
    public static void report(Throwable error) {
        Log.e("FRESHCHAT", "Error", error);
    }
}
