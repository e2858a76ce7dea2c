/*
 * Stand-in for com.freshchat.consumer.sdk.util.StringUtils (Freshchat SDK, not served).
 */
package com.freshchat.consumer.sdk.util;

public class StringUtils {
    public static boolean isEmpty(String value) {
        return value == null || value.trim().length() == 0;
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }
}
