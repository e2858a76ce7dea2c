/*
 * Stand-in for com.freshchat.consumer.sdk.util.time.IdGenerator (Freshchat SDK, not served):
 * the current time in milliseconds, never the same value twice in a process.
 */
package com.freshchat.consumer.sdk.util.time;

public class IdGenerator {
    private static long last;

    public static synchronized long nextTimestamp() {
        long now = System.currentTimeMillis();
        last = now > last ? now : last + 1;
        return last;
    }
}
