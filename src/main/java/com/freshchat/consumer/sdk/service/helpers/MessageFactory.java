/*
 * Builds outgoing chat messages locally, turns received JSON into Message objects, and recognizes
 * welcome messages by the ending of their alias. createMessage takes one timestamp from
 * IdGenerator and uses it for both the message alias and its creation time, so the two always
 * agree.
 */
package com.freshchat.consumer.sdk.service.helpers;

import com.freshchat.consumer.sdk.beans.Message;
import com.freshchat.consumer.sdk.beans.fragment.TextFragment;
import com.freshchat.consumer.sdk.util.JsonMapper;
import com.freshchat.consumer.sdk.util.StringUtils;
import com.freshchat.consumer.sdk.util.time.IdGenerator;

import org.json.JSONObject;

public class MessageFactory {
    public static Message createMessage(String userAlias, String content, long conversationId, long channelId) {
        Message message;
        // Shared timestamp: for example, user alias "jane" and timestamp 1700 give the alias
        // "jane_1700" and a createdMillis of 1700. A null or empty user alias gives "user_1700",
        // but the user alias field still keeps the value that was passed in.
        long createdMillis = IdGenerator.nextTimestamp();
        String alias = StringUtils.isEmpty(userAlias)
                ? "user" + "_" + Long.toString(createdMillis)
                : userAlias + "_" + Long.toString(createdMillis);
        message = new Message();
        message.setAlias(alias);
        message.setConversationId(conversationId);
        message.setMessageUserAlias(userAlias);
        message.setChannelId(channelId);
        // Null or empty content gives a message with no fragments. Any other content becomes a
        // single text fragment marked as HTML.
        if (StringUtils.isNotEmpty(content)) {
            TextFragment fragment = new TextFragment();
            fragment.setContent(content);
            fragment.setContentType("text/html");
            message.addMessageFragment(fragment);
        }
        message.setRead(true);
        message.setCreatedMillis(createdMillis);

        return message;
    }

    public static Message parseMessage(JSONObject messageJsonObject) {
        JsonMapper jsonMapper = new JsonMapper();
        // Parses by turning the object back into a JSON string and mapping that string onto
        // Message.
        return jsonMapper.fromJson(messageJsonObject.toString(), Message.class);
    }

    public static boolean isWelcomeMessage(Message message) {
        // Null-safe check. A null message or a null alias both return false, not an exception.
        return message != null && message.getAlias() != null && message.getAlias().endsWith("_welcome_message");
    }
}
