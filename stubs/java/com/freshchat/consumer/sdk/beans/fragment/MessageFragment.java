/*
 * Stand-in for com.freshchat.consumer.sdk.beans.fragment.MessageFragment (Freshchat SDK, not
 * served): one part of a message, with its content type.
 */
package com.freshchat.consumer.sdk.beans.fragment;

public class MessageFragment {
    private String contentType;
    private String content;

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
