/*
 * Stand-in for com.freshchat.consumer.sdk.store.ChannelStore (Freshchat SDK, not served): the chat
 * channels; the stand-in has one, the inbox (no icon).
 */
package com.freshchat.consumer.sdk.store;

import android.content.Context;

import com.freshchat.consumer.sdk.beans.Channel;

import java.util.ArrayList;
import java.util.List;

public class ChannelStore {
    public static final long INBOX_CHANNEL_ID = 1;

    public ChannelStore(Context context) {
    }

    public List<Channel> getAllChannels() {
        List<Channel> channels = new ArrayList<>();
        channels.add(new Channel(null));
        return channels;
    }
}
