/*
 * Stand-in for com.freshchat.consumer.sdk.util.AdIdUtils (Freshchat SDK, not served): the stand-in
 * reads no advertising id, so none is available.
 */
package com.freshchat.consumer.sdk.util;

import android.content.Context;

public class AdIdUtils {
    public static boolean isAdIdAvailable(Context context) {
        return false;
    }

    public static String getAdId(Context context) {
        return null;
    }
}
