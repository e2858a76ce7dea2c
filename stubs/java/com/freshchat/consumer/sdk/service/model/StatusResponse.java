/*
 * Stand-in for com.freshchat.consumer.sdk.service.model.StatusResponse (Freshchat SDK, not
 * served): a response that is only a success flag.
 */
package com.freshchat.consumer.sdk.service.model;

public class StatusResponse extends ServiceResponse {
    private final boolean success;

    public StatusResponse(boolean success) {
        this.success = success;
    }

    @Override
    public boolean isSuccess() {
        return success;
    }
}
