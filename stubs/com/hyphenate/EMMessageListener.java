// Stand-in for the chat service SDK's message listener (the SDK is not served by any registry).
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface EMMessageListener {
    /** Called on the client's delivery thread, not the main thread. */
    void onMessageReceived(List<EMMessage> messages);
}
