/*
 * Stand-in for com.freshchat.consumer.sdk.beans.Message (Freshchat SDK, not served): one chat
 * message and its fragments.
 */
package com.freshchat.consumer.sdk.beans;

import com.freshchat.consumer.sdk.beans.fragment.MessageFragment;

import java.util.ArrayList;
import java.util.List;

public class Message {
    private String alias;
    private String messageUserAlias;
    private long conversationId;
    private long channelId;
    private boolean read;
    private long createdMillis;
    private List<MessageFragment> messageFragments = new ArrayList<>();

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setMessageUserAlias(String messageUserAlias) {
        this.messageUserAlias = messageUserAlias;
    }

    public void setConversationId(long conversationId) {
        this.conversationId = conversationId;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setCreatedMillis(long createdMillis) {
        this.createdMillis = createdMillis;
    }

    public List<MessageFragment> getMessageFragments() {
        return messageFragments;
    }

    public void addMessageFragment(MessageFragment fragment) {
        messageFragments.add(fragment);
    }
}
