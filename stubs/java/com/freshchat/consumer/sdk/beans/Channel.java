/*
 * Stand-in for com.freshchat.consumer.sdk.beans.Channel (Freshchat SDK, not served): a chat
 * channel (topic) and its icon.
 */
package com.freshchat.consumer.sdk.beans;

public class Channel {
    private long id;
    private String name;
    private String iconUrl;

    public Channel(long id, String name, String iconUrl) {
        this.id = id;
        this.name = name;
        this.iconUrl = iconUrl;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
