/*
 * Stand-in for com.freshchat.consumer.sdk.service.ServiceCallback (Freshchat SDK, not served).
 */
package com.freshchat.consumer.sdk.service;

import com.freshchat.consumer.sdk.service.model.ServiceResponse;

public interface ServiceCallback {
    void onResponse(ServiceResponse response);
}
