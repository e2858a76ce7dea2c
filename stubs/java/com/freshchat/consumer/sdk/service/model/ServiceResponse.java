/*
 * Stand-in for com.freshchat.consumer.sdk.service.model.ServiceResponse (Freshchat SDK, not
 * served).
 */
package com.freshchat.consumer.sdk.service.model;

public abstract class ServiceResponse {
    public abstract boolean isSuccess();
}
