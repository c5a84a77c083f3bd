/*
 * Holds one chat message for display: the EMMessage behind it, the sender's name, avatar, id and
 * online status, a type taken from the constants, text or system text, small, large and gif image
 * addresses, a target resource id and a forwarded flag. Everything except msgId is plain get/set
 * state with no checks. The constructor gives each instance an id from the clock through a static
 * atomic counter. Ids made in one process therefore strictly increase, even within the same
 * millisecond or across threads.
 */
package cn.ixtatia.hx.bean;

import com.hyphenate.chat.EMMessage;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Chat message modle
 */
public class ChatMassage {
    public static final int TXT = 1;// 消息基础类型：文字
    public static final int PIC = 2;// 消息基础类型：图片
    public static final int SYS = 3;// 消息基础类型：系统消息
    public static final int TOPIC = 4;// 消息基础类型：话题
    public static final int SUBJECT = 5;// 消息基础类型：专题
    public static final int PKG = 6;// 消息基础类型：工具包
    public static final int ELE = 7;// 消息基础类型：元素分享
    public static final int CHAT = 8;// 消息基础类型：聊天
    public static final int FORUM = 9;// 消息基础类型：专题社区
    private EMMessage message;//环信对象
    private String userName;//用户名
    private String userImg;//用户头像
    private String userId;//用户ID
    private int type;//消息类型
    private String msgSysText;//系统消息内容
    private String msg;//内容
    private int v1 = 0;
    private int v2 = 0;
    private String itemId;//对应跳转的资源ID
    private String isOnline;//用户在线状态
    private String imgSUrl;//图片的小图地址
    private String imgLUrl;//图片的大图地址
    private String imgGUrl;//图片的gif图地址
    private boolean forward=false;//是否是转发
    /**
     * Public and mutable, so other code may overwrite the id the constructor assigns; the value is
     * the decimal string of a long.
     */
    public String msgId="0";//消息ID

    /**
     * Shared by every instance in the process, it holds the last id handed out and starts at 0, so
     * the first message gets the current time.
     */
    private static final AtomicLong LAST_ID = new AtomicLong();

    /**
     * 默认初始化,系统时间戳计算。
     */
    public ChatMassage() {
        // Millisecond time as id, moved forward past the last id handed out so each msgId is distinct.
        long now = System.currentTimeMillis();
        // A compare-and-set loop: if another thread moves LAST_ID between the read and the update,
        // the compareAndSet fails and the step is retried with the new value.
        long prev, next;
        do {
            prev = LAST_ID.get();
            // For two messages made at millisecond 1000, the first gets max(1000, 0+1) = 1000 and
            // the second gets max(1000, 1001) = 1001. If the clock goes back, ids keep climbing
            // from the last one.
            next = Math.max(now, prev + 1);
        } while (!LAST_ID.compareAndSet(prev, next));
        msgId=""+next;
    }


    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getV1() {
        return v1;
    }

    public void setV1(int v1) {
        this.v1 = v1;
    }

    public int getV2() {
        return v2;
    }

    public void setV2(int v2) {
        this.v2 = v2;
    }

    public String getMsgSysText() {
        return msgSysText;
    }

    public void setMsgSysText(String msgSysText) {
        this.msgSysText = msgSysText;
    }


    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(String isOnline) {
        this.isOnline = isOnline;
    }

    public String getImgSUrl() {
        return imgSUrl;
    }

    public void setImgSUrl(String imgSUrl) {
        this.imgSUrl = imgSUrl;
    }

    public String getImgLUrl() {
        return imgLUrl;
    }

    public void setImgLUrl(String imgLUrl) {
        this.imgLUrl = imgLUrl;
    }


    public String getImgGUrl() {
        return imgGUrl;
    }

    public void setImgGUrl(String imgGUrl) {
        this.imgGUrl = imgGUrl;
    }

    public EMMessage getMessage() {
        return message;
    }

    /**
     * Stores the EMMessage as given; no other field is filled from it here.
     */
    public void setMessage(EMMessage message) {
        this.message = message;
    }

    public boolean isForward() {
        return forward;
    }

    public void setForward(boolean forward) {
        this.forward = forward;
    }
}
