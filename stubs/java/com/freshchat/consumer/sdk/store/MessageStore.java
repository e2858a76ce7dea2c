/*
 * Stand-in for the Freshchat SDK's message store (not served): the messages written in the
 * stand-in chat screen, kept in memory for the life of the process.
 */
package com.freshchat.consumer.sdk.store;

import com.freshchat.consumer.sdk.beans.Message;

import java.util.ArrayList;
import java.util.List;

public class MessageStore {
    private static final List<Message> MESSAGES = new ArrayList<>();

    public static synchronized void addMessage(Message message) {
        MESSAGES.add(message);
    }

    public static synchronized List<Message> getMessages() {
        return new ArrayList<>(MESSAGES);
    }
}
