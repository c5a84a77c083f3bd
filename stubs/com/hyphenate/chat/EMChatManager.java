// Stand-in (small working replacement) for the Easemob / Hyphenate IM SDK, which no registry serves (com.hyphenate.chat.EMChatManager). There is no chat
// server: the conversations are kept in this process for every user alike, so a sent message is stored in its
// conversation, reported sent and shows to the other members (as received, see EMMessage.direct); a one-to-one
// message is also handed to the message listeners, as the other side receives it. A conversation asked for is made
// when it is not there yet.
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
        if (message.getChatType() == EMMessage.ChatType.Chat) {
            getConversation(message.getFrom(), true).insert(message);
            for (EMMessageListener l : listeners) {
                l.onMessageReceived(Collections.singletonList(message));
            }
        }
        EMCallBack callback = message.getMessageStatusCallback();
        if (callback != null) {
            callback.onProgress(100, null);
            callback.onSuccess();
        }
    }

    public EMConversation getConversation(String id) {
        return getConversation(id, true);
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
