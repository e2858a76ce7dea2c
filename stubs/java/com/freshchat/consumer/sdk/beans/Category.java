/*
 * Stand-in for com.freshchat.consumer.sdk.beans.Category (Freshchat SDK, not served): an FAQ
 * category's icon (the stand-in has no categories).
 */
package com.freshchat.consumer.sdk.beans;

public class Category {
    private String iconUrl;

    public String getIconUrl() {
        return iconUrl;
    }
}
