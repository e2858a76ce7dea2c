/*
 * Stand-in for com.freshchat.consumer.sdk.service.model.VersionUpdateRequest (Freshchat SDK, not
 * served): asks ClientVersionTask to report the SDK version.
 */
package com.freshchat.consumer.sdk.service.model;

public class VersionUpdateRequest extends ServiceRequest {
}
