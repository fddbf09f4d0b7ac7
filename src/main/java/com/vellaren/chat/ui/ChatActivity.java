/*
 * Builds a chat screen in code for one conversation: a title with the other user's nickname, a
 * list of every message in the conversation, and a text box with a send button. The conversation
 * comes from the chat client by the "userId" extra. Sending goes through the same client and then
 * rebuilds the list from the conversation's stored messages.
 */
package com.vellaren.chat.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vellaren.base.BaseA;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

/**
 * The conversation with the user "userId", under "toNickname"; sends typed text messages.
 */
public class ChatActivity extends BaseA {

    private EMConversation conversation;
    private ArrayAdapter<String> adapter;
    private String fromNickname;
    private String toNickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Its user name is both the recipient of sent text and the test for whose message each row
        // is.
        conversation = EMClient.getInstance().getConversation(getIntent().getStringExtra("userId"));
        fromNickname = getIntent().getStringExtra("fromNickname");
        toNickname = getIntent().getStringExtra("toNickname");

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(toNickname);
        title.setTextSize(18);
        title.setPadding(24, 24, 24, 24);
        layout.addView(title);
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        // Height 0 with weight 1 makes the list fill whatever the title and input row leave.
        layout.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout input = new LinearLayout(this);
        final EditText text = new EditText(this);
        input.addView(text, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input sends nothing; whitespace alone is still sent.
                if (text.getText().toString().isEmpty()) return;
                EMClient.getInstance().sendTextMessage(conversation.getUserName(), text.getText().toString());
                text.setText("");
                showMessages();
            }
        });
        input.addView(send);
        layout.addView(input);
        setContentView(layout);
        showMessages();
    }

    private void showMessages() {
        // Rebuilds the whole list each time rather than appending, so rows follow the
        // conversation's own order.
        adapter.clear();
        for (EMMessage message : conversation.getAllMessages()) {
            // A message whose sender isn't the other user counts as this user's and is labelled
            // with fromNickname, the rest with toNickname, each row as "nickname: text".
            boolean mine = !conversation.getUserName().equals(message.getFrom());
            adapter.add((mine ? fromNickname : toNickname) + ": " + message.getText());
        }
    }
}
