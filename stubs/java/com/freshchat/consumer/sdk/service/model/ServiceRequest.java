/*
 * Stand-in for com.freshchat.consumer.sdk.service.model.ServiceRequest (Freshchat SDK, not
 * served): the base of every request handed to FreshchatService.
 */
package com.freshchat.consumer.sdk.service.model;

public class ServiceRequest {
    @Override
    public String toString() {
        return getClass().getSimpleName();
    }
}
