// Stand-in for the chat UI kit (not served by any registry): lists the chat client's
// conversations, each with its last message.
package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.List;

public class EaseConversationListFragment extends Fragment {

    public interface EaseConversationListItemClickListener {
        void onListItemClicked(EMConversation conversation);
    }

    private EaseConversationListItemClickListener listener;
    private List<EMConversation> conversations;
    private ArrayAdapter<String> adapter;

    public void setConversationListItemClickListener(EaseConversationListItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onListItemClicked(conversations.get(position));
            }
        });
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /** Reads the conversations again. */
    public void refresh() {
        if (adapter == null) return;
        // Every conversation is listed, even one with no messages, in the order the client first
        // made it; the chat UI kit's own fragment leaves out empty conversations and sorts the
        // rest by the time of their last message.
        conversations = EMClient.getInstance().getAllConversations();
        adapter.clear();
        for (EMConversation conversation : conversations) {
            List<EMMessage> messages = conversation.getAllMessages();
            adapter.add(conversation.getUserName() + (messages.isEmpty() ? ""
                    : ": " + messages.get(messages.size() - 1).getText()));
        }
    }
}
