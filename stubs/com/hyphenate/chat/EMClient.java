// Stand-in for the chat service SDK (not served by any registry, its server can't be had): login
// always succeeds, and conversations are kept in memory by peer.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {

    private static final EMClient instance = new EMClient();
    private final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<EMMessageListener>();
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

    public void addMessageListener(EMMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /** Delivers a message from a peer, as the chat server would, telling the listeners on its own thread. */
    public void receiveTextMessage(String from, String text) {
        final EMMessage message = new EMMessage(from, text);
        getConversation(from).getAllMessages().add(message);
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (EMMessageListener listener : listeners) {
                    listener.onMessageReceived(Collections.singletonList(message));
                }
            }
        }).start();
    }
}
