// Stand-in for the chat service SDK (not served by any registry, its server can't be had): login
// always succeeds, and conversations are kept in memory by peer.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMClient {

    private static final EMClient instance = new EMClient();
    private final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();
    private String currentUser;

    public static EMClient getInstance() {
        return instance;
    }

    public void login(String user, String password, EMCallBack callback) {
        currentUser = user;
        callback.onSuccess();
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public synchronized EMConversation getConversation(String peer) {
        EMConversation conversation = conversations.get(peer);
        if (conversation == null) {
            conversation = new EMConversation(peer);
            conversations.put(peer, conversation);
        }
        return conversation;
    }

    public synchronized List<EMConversation> getAllConversations() {
        return new ArrayList<EMConversation>(conversations.values());
    }

    public void sendTextMessage(String to, String text) {
        getConversation(to).getAllMessages().add(new EMMessage(currentUser, text));
    }

    /** Delivers a message from a peer, as the chat server would. */
    public void receiveTextMessage(String from, String text) {
        getConversation(from).getAllMessages().add(new EMMessage(from, text));
    }
}
