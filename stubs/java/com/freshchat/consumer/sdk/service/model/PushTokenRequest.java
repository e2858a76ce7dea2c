/*
 * Stand-in for com.freshchat.consumer.sdk.service.model.PushTokenRequest (Freshchat SDK, not
 * served): a push token to send to the chat server.
 */
package com.freshchat.consumer.sdk.service.model;

public class PushTokenRequest extends ServiceRequest {
    private String pushToken;
    private boolean forceUpdate;

    public String getPushToken() {
        return pushToken;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }
}
