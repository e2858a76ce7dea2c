/*
 * Stand-in for com.freshchat.consumer.sdk.service.model.UserUpdateRequest (Freshchat SDK, not
 * served): the user fields setUser hands to UserUpdateTask (kept as JSON for a retry).
 */
package com.freshchat.consumer.sdk.service.model;

import com.freshchat.consumer.sdk.beans.User;

public class UserUpdateRequest extends ServiceRequest {
    private User user;

    public UserUpdateRequest(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }
}
