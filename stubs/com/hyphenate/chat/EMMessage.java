// Stand-in (small working replacement) for the Easemob / Hyphenate IM SDK, which no registry serves (com.hyphenate.chat.EMMessage): a message with its body,
// extension attributes and send state. As a Parcelable it is written as its id and read back from the local store.
package com.hyphenate.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class EMMessage implements Parcelable {
    public enum ChatType { Chat, GroupChat, ChatRoom }

    public enum Direct { SEND, RECEIVE }

    public enum Type { TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD }

    public enum Status { SUCCESS, FAIL, INPROGRESS, CREATE }

    static final Map<String, EMMessage> ALL = new ConcurrentHashMap<>();

    private final String msgId;
    private final Type type;
    private final Direct direct;
    private final Map<String, Object> attributes = new HashMap<>();
    private ChatType chatType = ChatType.Chat;
    private EMMessageBody body;
    private String from;
    private String to;
    private long msgTime;
    private Status status = Status.CREATE;
    private int progress;
    private boolean acked;
    private boolean unread;
    private EMCallBack statusCallback;

    private EMMessage(Type type, Direct direct) {
        this.msgId = UUID.randomUUID().toString();
        this.type = type;
        this.direct = direct;
        this.msgTime = System.currentTimeMillis();
        this.unread = direct == Direct.RECEIVE;
        ALL.put(msgId, this);
    }

    public static EMMessage createSendMessage(Type type) {
        EMMessage m = new EMMessage(type, Direct.SEND);
        m.from = EMClient.getInstance().getCurrentUser();
        return m;
    }

    public static EMMessage createTxtSendMessage(String content, String to) {
        EMMessage m = createSendMessage(Type.TXT);
        m.body = new EMTextMessageBody(content);
        m.to = to;
        return m;
    }

    public String getMsgId() { return msgId; }
    public Type getType() { return type; }
    /** Sent by the signed-in chat user, else received: every member sees one stored message from its own side. */
    public Direct direct() {
        String me = EMClient.getInstance().getCurrentUser();
        // Unlike the SDK, whose direct() returns the direction the message was made with, this
        // stub reports a sent message as RECEIVE whenever its sender is not the signed-in user.
        // For example, a message sent by user a reads as RECEIVE while user b is signed in.
        return direct == Direct.SEND && me != null && from != null && !from.equals(me) ? Direct.RECEIVE : direct;
    }
    public ChatType getChatType() { return chatType; }
    public void setChatType(ChatType chatType) { this.chatType = chatType; }
    public EMMessageBody getBody() { return body; }
    public String getFrom() { return from; }
    public void setFrom(String from) { this.from = from; }
    public String getTo() { return to; }
    public long getMsgTime() { return msgTime; }
    public Status status() { return status; }
    public void setStatus(Status status) { this.status = status; }
    public int progress() { return progress; }
    public void setProgress(int progress) { this.progress = progress; }
    public boolean isAcked() { return acked; }
    public void setAcked(boolean acked) { this.acked = acked; }
    public boolean isUnread() { return unread; }
    public void setUnread(boolean unread) { this.unread = unread; }

    public void setMessageStatusCallback(EMCallBack callback) {
        this.statusCallback = callback;
    }

    EMCallBack getMessageStatusCallback() {
        return statusCallback;
    }

    /** The conversation this message belongs to: the other party of a one-to-one chat, else the group. */
    public String conversationId() {
        if (chatType == ChatType.Chat && direct() == Direct.RECEIVE) {
            return from;
        }
        return to;
    }

    public void setAttribute(String name, String value) { attributes.put(name, value); }
    public void setAttribute(String name, int value) { attributes.put(name, value); }
    public void setAttribute(String name, boolean value) { attributes.put(name, value); }
    public void setAttribute(String name, long value) { attributes.put(name, value); }

    public String getStringAttribute(String name, String defaultValue) {
        Object v = attributes.get(name);
        return v == null ? defaultValue : String.valueOf(v);
    }

    public String getStringAttribute(String name) throws HyphenateException {
        Object v = attributes.get(name);
        if (v == null) {
            throw new HyphenateException("attribute " + name + " not found");
        }
        return String.valueOf(v);
    }

    public int getIntAttribute(String name, int defaultValue) {
        Object v = attributes.get(name);
        return v instanceof Integer ? (Integer) v : defaultValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the id is written, unlike the SDK, which writes the message's fields, so the
        // message can be read back only within this process.
        dest.writeString(msgId);
    }

    public static final Creator<EMMessage> CREATOR = new Creator<EMMessage>() {
        @Override
        public EMMessage createFromParcel(Parcel source) {
            // An id that is not in ALL, such as one parceled in another process, gives null.
            return ALL.get(source.readString());
        }

        @Override
        public EMMessage[] newArray(int size) {
            return new EMMessage[size];
        }
    };

    @Override
    public String toString() {
        return "msg{from:" + from + ", to:" + to + ", type:" + type + ", id:" + msgId + "}";
    }
}
