/*
 * Stand-in for com.freshchat.consumer.sdk.util.JsonMapper (Freshchat SDK, not served): hands
 * beans to Gson, which maps them to and from JSON by their fields.
 */
package com.freshchat.consumer.sdk.util;

import com.google.gson.Gson;

public class JsonMapper {

    private final Gson gson = new Gson();

    public String toJson(Object object) {
        return gson.toJson(object);
    }

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
