/*
 * Stand-in for the Freshchat SDK's conversation screen (not served), opened by
 * Freshchat.showConversations: a plain screen listing the messages written here (kept by
 * MessageStore, built with MessageFactory) with a box and a Send button (ids MESSAGES_ID,
 * INPUT_ID, SEND_ID). Opening it asks FreshchatService to prefetch the channel icons
 * (IconPrefetchTask). There is no agent on the other side. Registered in AndroidManifest.xml.
 */
package com.freshchat.consumer.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.freshchat.consumer.sdk.beans.Message;
import com.freshchat.consumer.sdk.beans.fragment.MessageFragment;
import com.freshchat.consumer.sdk.prefs.AppSettings;
import com.freshchat.consumer.sdk.service.helpers.MessageFactory;
import com.freshchat.consumer.sdk.service.helpers.ServiceDispatcher;
import com.freshchat.consumer.sdk.service.model.ResourceRequest;
import com.freshchat.consumer.sdk.store.ChannelStore;
import com.freshchat.consumer.sdk.store.MessageStore;
import com.freshchat.consumer.sdk.util.StringUtils;

public class ConversationDetailActivity extends Activity {

    public static final int MESSAGES_ID = 0x7e000101;
    public static final int INPUT_ID = 0x7e000102;
    public static final int SEND_ID = 0x7e000103;

    private TextView messagesView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ServiceDispatcher.sendAndLogFailure(this, new ResourceRequest(ResourceRequest.ResourceType.CHANNEL_ICONS));

        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        messagesView = new TextView(this);
        messagesView.setId(MESSAGES_ID);
        screen.addView(messagesView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        final EditText input = new EditText(this);
        input.setId(INPUT_ID);
        screen.addView(input);
        Button send = new Button(this);
        send.setId(SEND_ID);
        send.setText("Send");
        // Send only adds the typed text to the in-memory MessageStore and redraws the list, and
        // empty text is ignored. Nothing goes to a chat server, so no reply ever appears, unlike
        // the Freshchat conversation screen, which sends each message to Freshchat's servers.
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString();
                if (StringUtils.isEmpty(text)) {
                    return;
                }
                String alias = AppSettings.getInstance(ConversationDetailActivity.this).getUserAlias();
                MessageStore.addMessage(MessageFactory.createMessage(alias, text, ChannelStore.INBOX_CHANNEL_ID,
                        ChannelStore.INBOX_CHANNEL_ID));
                input.setText("");
                showMessages();
            }
        });
        screen.addView(send);
        setContentView(screen);
        showMessages();
    }

    private void showMessages() {
        StringBuilder text = new StringBuilder();
        for (Message message : MessageStore.getMessages()) {
            for (MessageFragment fragment : message.getMessageFragments()) {
                text.append(fragment.getContent()).append('\n');
            }
        }
        messagesView.setText(text);
    }
}
