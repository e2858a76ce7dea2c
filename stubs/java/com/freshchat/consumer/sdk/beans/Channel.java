/*
 * Stand-in for com.freshchat.consumer.sdk.beans.Channel (Freshchat SDK, not served): a chat
 * channel's icon.
 */
package com.freshchat.consumer.sdk.beans;

public class Channel {
    private String iconUrl;

    public Channel(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
