/*
 * Stand-in for com.freshchat.consumer.sdk.service.model.ResourceRequest (Freshchat SDK, not
 * served): asks IconPrefetchTask to prefetch one kind of icons.
 */
package com.freshchat.consumer.sdk.service.model;

public class ResourceRequest extends ServiceRequest {

    public enum ResourceType {
        FAQ_ICONS, CHANNEL_ICONS
    }

    private final ResourceType resourceType;

    public ResourceRequest(ResourceType resourceType) {
        this.resourceType = resourceType;
    }

    public ResourceType getResourceType() {
        return resourceType;
    }

    @Override
    public String toString() {
        return "ResourceRequest " + resourceType;
    }
}
