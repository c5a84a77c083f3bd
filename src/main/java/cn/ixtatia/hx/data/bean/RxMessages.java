/*
 * Defines integer message codes and a small message object that pairs one code with an optional
 * payload. Related codes sit in their own value blocks, for example 17–22, 33–34, 49–55 and 65–71.
 * All of the codes shown are distinct, so a receiver can tell messages apart by type alone. A
 * sender builds an RxMessages with a code and, if needed, an Object payload. A receiver reads
 * getType() and casts getObject() to whatever that code carries.
 */
package cn.ixtatia.hx.data.bean;

public class RxMessages {
    /**
     * Login and user-session codes fill the block 49–55. A new code in this group should take an
     * unused value.
     */
    public static final int USER_LOGIN_SUCCESS = 49;
    public static final int USER_LOGIN_OUT = 50;
    public static final int WEIXIN_LOGIN = 51;
    public static final int USER_INFO_CHANGE = 52;
    public static final int USER_NEED_LOGIN_OUT = 53;
    public static final int USER_FOLLOW_REFRESHED = 54;
    public static final int DOUYIN_LOGIN = 55;


    /**
     * Collect and uncollect codes for stickers, 33 and 34.
     */
    public static final int STICKER_COLLECT = 33;
    public static final int STICKER_UNCOLLECT = 34;

    /**
     * Package and element codes fill the block 17–22, with one value per step: loading, finish,
     * fail, reload and the two selection events.
     */
    public static final int ZENMENIA_PACKAGE_LOADING = 17;
    public static final int ZENMENIA_PACKAGE_LOAD_FINISH = 18;
    public static final int ZENMENIA_PACKAGE_LOAD_FAIL = 19;
    public static final int ZENMENIA_PACKAGE_RELOAD = 20;
    public static final int ZENMENIA_PACKAGE_SELECTED = 21;
    public static final int ZENMENIA_ELE_SELECTED = 22;

    /**
     * Home-feed codes fill the block 65–71.
     */
    public static final int HOME_HAS_NEW_FOLLOW = 65;
    public static final int HOME_HAS_NEW_FOLLOW_REFRESH = 66;
    public static final int HOME_ITEM_COUNT_CHANGE = 67;
    public static final int HOME_ITEM_REMOVE = 68;
    public static final int HOME_ITEM_COMMENT_COUNT_CHANGE = 69;
    public static final int HOME_ITEM_COMMENT_REMOVE = 70;
    public static final int HOME_SHOW_GAME = 71;
    
    public static final int MESSAGE_NEED_UPGRADE = 81;

    public static final int USER_FOLLOW = 97;
    public static final int USER_UNFOLLOW = 98;
    public static final int USER_INFO_UPDATE = 99;
    
    /**
     * These values are not listed in numeric order: 513 comes before 257 and 258. Any code added
     * here must be checked against all the others for a clash, not only against its neighbours.
     */
    public static final int VOTE_UPDATE_SUCCESS = 513;
    public static final int DIVINE_UPDATE_SUCCESS = 257;
    public static final int DIVINE_DRAW_SUCCESS = 258;

    //许愿
    public static final int WISH_SEND_SUCCESS = 769;

    public static final int LUCKY_SEND_SUCCESS = 145;
    public static final int LUCKY_SHARE_SUCCESS = 146;

    //话题
    public static final int SUBJECT_RECOMMEND_LOAD_MORE = 113;
    public static final int SUBJECT_RECOMMEND_CLICK = 114;
    public static final int SUBJECT_JOIN_SUCCESS = 115;
    public static final int SUBJECT_NEED_REFRESH = 116;

    //发表成功
    public static final int POST_SEND_SUCCESS = 129;

    //显示点赞动画
    public static final int SHOW_LIKE_ANIM = 130;


    /**
     * No constant uses 0. Both constructors overwrite this field, so it holds 0 only when a caller
     * passes 0 or calls setType(0).
     */
    public int type = 0;
    /**
     * The payload has no fixed type. The receiver must know which class goes with each code before
     * it casts.
     */
    public Object object;

    public Object getObject() {
        return object;
    }

    public int getType() {
        return type;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Builds a message that has no payload, so object stays null.
     */
    public RxMessages(int type){
        this.type = type;
    }

    /**
     * Builds a message with a payload. The payload is stored as given, and o may be null.
     */
    public RxMessages(int type, Object o){
        this.type = type;
        this.object = o;
    }
}
