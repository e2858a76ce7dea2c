/*
 * Stand-in for com.freshchat.consumer.sdk.FreshchatConfig (Freshchat SDK, not served).
 * The app id and key; the two attachment switches the app sets change nothing, as the stand-in
 * chat takes no attachments.
 */
package com.freshchat.consumer.sdk;

public class FreshchatConfig {
    private final String appId;
    private final String appKey;

    public FreshchatConfig(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public FreshchatConfig setCameraCaptureEnabled(boolean cameraCaptureEnabled) {
        return this;
    }

    public FreshchatConfig setGallerySelectionEnabled(boolean gallerySelectionEnabled) {
        return this;
    }
}
