/*
 * Stand-in for com.freshchat.consumer.sdk.beans.Category (Freshchat SDK, not served): an FAQ
 * category and its icon.
 */
package com.freshchat.consumer.sdk.beans;

public class Category {
    private String name;
    private String iconUrl;

    public Category(String name, String iconUrl) {
        this.name = name;
        this.iconUrl = iconUrl;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
