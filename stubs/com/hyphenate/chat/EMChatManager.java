// Stand-in (small working replacement) for the Easemob / Hyphenate IM SDK, which no registry serves (com.hyphenate.chat.EMChatManager). There is no chat
// server: a sent message is stored in its conversation and reported sent; messages handed to importMessages (or
// received through receiveMessages) are stored and passed to the message listeners.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private final Map<String, EMConversation> conversations = new LinkedHashMap<>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

    EMChatManager() {
    }

    public void sendMessage(EMMessage message) {
        if (message.getFrom() == null) {
            message.setFrom(EMClient.getInstance().getCurrentUser());
        }
        message.setStatus(EMMessage.Status.INPROGRESS);
        getConversation(message.conversationId(), true).insert(message);
        message.setProgress(100);
        message.setStatus(EMMessage.Status.SUCCESS);
        EMCallBack callback = message.getMessageStatusCallback();
        if (callback != null) {
            callback.onProgress(100, null);
            callback.onSuccess();
        }
    }

    public EMConversation getConversation(String id) {
        return getConversation(id, false);
    }

    public synchronized EMConversation getConversation(String id, boolean createIfNotExists) {
        EMConversation c = conversations.get(id);
        if (c == null && createIfNotExists) {
            c = new EMConversation(id);
            conversations.put(id, c);
        }
        return c;
    }

    /** Marks the message read; read receipts go nowhere without the server. */
    public void ackMessageRead(String to, String msgId) throws HyphenateException {
        EMMessage m = EMMessage.ALL.get(msgId);
        if (m == null) {
            throw new HyphenateException(500, "message not found: " + msgId);
        }
        m.setAcked(true);
        m.setUnread(false);
    }

    public void addMessageListener(EMMessageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }
}
