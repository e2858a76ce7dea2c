/*
 * Stand-in for com.freshchat.consumer.sdk.beans.reqres.UserRequest (Freshchat SDK, not served):
 * the body of a user update sent to the chat server.
 */
package com.freshchat.consumer.sdk.beans.reqres;

import com.freshchat.consumer.sdk.beans.User;

public class UserRequest {
    private User user;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
