/*
 * Carries one group or conversation record as an HTTP result, since it extends HttpResultVO. It
 * also holds list-display state: pinning, a remembered position, message counts and the last
 * message text. Identity rests on group_id alone, because equals and hashCode both read only that
 * field. As a result, lists and hash-based collections treat two beans with the same id as one
 * entry, even when every other field differs. The no-argument constructor keeps the declared
 * defaults, while the boolean constructor can build a private-message entry; the rest are plain
 * getters and setters.
 */
package cn.ixtatia.hx.bean;

import cn.ixtatia.hx.util.http.HttpResultVO;

/**
 * 群bean,以及创建会话窗口时返回的会话详细信息
 *
 */
public class GroupBean extends HttpResultVO {

    /**
     * @see cn.ixtatia.hx.bean.GroupBean#group_type
     * 聊天室的type为0
     */
    public final static int CHAT_ROOM = 0;
    /**
     * @see cn.ixtatia.hx.bean.GroupBean#group_type
     * 论坛类聊天室type为1
     */
    public final static int CHAT_FORUM = 1;
    /**
     * @see cn.ixtatia.hx.bean.GroupBean#group_type
     * 普通的聊天类型
     */
    public final static int CHAT_GROUP = 2;
    /**
     * @see cn.ixtatia.hx.bean.GroupBean#group_type
     * 单聊类型
     */
    public final static int CHAT_SINGLE = 8;
    /**
     * This is the only key used by equals and hashCode. A bean never given an id keeps 0, so all
     * such beans compare equal to each other.
     */
    private long group_id;// Long 6 群ID
    private String logo;// String 18 群Logo
    private String group_name;// String 10 群名称
    private String group_info;// String 12 群简介
    private String inputtime;// DateTime 15 创建时间
    private String group_emid;// String 17 关联群的环信ID
    private String group_name2;

    private String user_name;// String 11 管理员名称
    private String user_imgurl;// String 11 管理员头像
    private int group_ownerid;// Integer 17 群创建人ID

    /**
     * Defaults to 0, the same value as CHAT_ROOM, so a bean whose type is never set reads as a
     * chat room. The boolean constructor can overwrite it with 9.
     */
    private int group_type = 0;// 群标识
    private int group_status;// Integer 16 群状态 ：1禁言 0开放讨论
    private int group_usernum;// Integer 16 群人数
    private int joinflag;// Integer 17 加入状态：-1 未加入；0 申请中；1
    // 已加入；3用户加入时"是否允许讨论"设置为"不允许"
    private int fusernum;// Integer Y 共同加入此聊天室人数 8
    private int em_type;// Integer Y 关联群的环信类型 1讨论组 2圈子
    private int group_door; // 是否需要验证 0不需要 1需要
    private int sendmsgflag = 0; // 是否允许讨论
    private int sendsubjectflag = 0; // 是否允许发送帖子
    private int gzflag = 0; // 是否允许指路
    private int pkgflag = 0; // 是否允许发红包
    private int sys_or_user = 0; // 是否系统群
    private String group_text; // 群介绍
    private int group_lv = 0; // 群等级
    private int group_sc = 0; // 群积分
    private int group_minlv = 0; // 加入群最低等级
    private int ppid = 0; // 可以领取群PP的ID，0为没有。
    private int group_max; // 最大群人数
    private int show_type = 0;// Integer Y 群类举报 1群昵称 2群头像3群简介
    private int subject_num;
    private int look_num;
    private boolean isOnTop = false; // 是否置顶
    /**
     * oldPosition, messageCount and singleChatMessageCount start at 0 and lastMessage at an empty
     * string, so all four hold usable values before any setter runs. lastMessage stays non-null
     * unless setLastMessage is given null.
     */
    private int oldPosition = 0; //原来位于FirstVisiblePosition
    private int messageCount = 0; //消息个数
    private String lastMessage = ""; //最后一条消息
    private int singleChatMessageCount  = 0;//私信消息数

    public GroupBean() {
    }

    /**
     * When checkfollow is true, builds a private-message entry: group_type becomes 9, a value none
     * of the declared type constants use, group_name becomes "私信" and group_info the empty string.
     * When false, the result matches the no-argument constructor.
     */
    public GroupBean(boolean checkfollow) {
        if (checkfollow) {
            this.group_type = 9;
            this.group_name="私信";
            this.group_info="";
        }
    }



    public int getPkgflag() {
        return pkgflag;
    }

    public void setPkgflag(int pkgflag) {
        this.pkgflag = pkgflag;
    }



    public int getLook_num() {
        return look_num;
    }

    public void setLook_num(int look_num) {
        this.look_num = look_num;
    }

    public int getSubject_num() {
        return subject_num;
    }

    public void setSubject_num(int subject_num) {
        this.subject_num = subject_num;
    }

    /**
     * Returns true when o is a GroupBean with the same group_id, and otherwise falls back to
     * HttpResultVO's equals. For example, two beans with id 42 but different names are equal, so
     * List.indexOf or List.remove on either one finds the other.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof GroupBean && this.getGroup_id() == ((GroupBean) o).getGroup_id()) {
            return true;
        } else {
            return super.equals(o);
        }
    }

    /**
     * Folds the 64-bit group_id into 32 bits by XOR-ing its high half into its low half, the same
     * formula as Long.hashCode, which keeps it consistent with the id-based equals. Id 5 gives 5.
     * Id 4294967297 (2^32 + 1) gives 4294967297 ^ 1 = 4294967296, whose low 32 bits are 0, so it
     * hashes to 0.
     */
    @Override
    public int hashCode() {
        return (int) (group_id ^ (group_id >>> 32));
    }

    public long getGroup_id() {
        return group_id;
    }

    public void setGroup_id(long group_id) {
        this.group_id = group_id;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getGroup_info() {
        return group_info;
    }

    public void setGroup_info(String group_info) {
        this.group_info = group_info;
    }

    public String getInputtime() {
        return inputtime;
    }

    public void setInputtime(String inputtime) {
        this.inputtime = inputtime;
    }

    public String getGroup_emid() {
        return group_emid;
    }

    public void setGroup_emid(String group_emid) {
        this.group_emid = group_emid;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_imgurl() {
        return user_imgurl;
    }

    public void setUser_imgurl(String user_imgurl) {
        this.user_imgurl = user_imgurl;
    }

    public int getGroup_ownerid() {
        return group_ownerid;
    }

    public void setGroup_ownerid(int group_ownerid) {
        this.group_ownerid = group_ownerid;
    }

    public int getGroup_type() {
        return group_type;
    }

    public void setGroup_type(int group_type) {
        this.group_type = group_type;
    }

    public int getGroup_status() {
        return group_status;
    }

    public void setGroup_status(int group_status) {
        this.group_status = group_status;
    }

    public int getSendmsgflag() {
        return sendmsgflag;
    }

    public void setSendmsgflag(int sendmsgflag) {
        this.sendmsgflag = sendmsgflag;
    }

    public int getSendsubjectflag() {
        return sendsubjectflag;
    }

    public void setSendsubjectflag(int sendsubjectflag) {
        this.sendsubjectflag = sendsubjectflag;
    }

    public int getGroup_usernum() {
        return group_usernum;
    }

    public void setGroup_usernum(int group_usernum) {
        this.group_usernum = group_usernum;
    }

    public int getJoinflag() {
        return joinflag;
    }

    public void setJoinflag(int joinflag) {
        this.joinflag = joinflag;
    }

    public int getFusernum() {
        return fusernum;
    }

    public void setFusernum(int fusernum) {
        this.fusernum = fusernum;
    }

    public int getEm_type() {
        return em_type;
    }

    public void setEm_type(int em_type) {
        this.em_type = em_type;
    }

    public int getGroup_door() {
        return group_door;
    }

    public void setGroup_door(int group_door) {
        this.group_door = group_door;
    }

    public int getGroup_max() {
        return group_max;
    }

    public void setGroup_max(int group_max) {
        this.group_max = group_max;
    }

    public int getShow_type() {
        return show_type;
    }

    public void setShow_type(int show_type) {
        this.show_type = show_type;
    }

    public boolean isOnTop() {
        return isOnTop;
    }

    /**
     * Writes the pin flag that isOnTop() reads back; the flag starts false.
     */
    public void setIsOnTop(boolean isOnTop) {
        this.isOnTop = isOnTop;
    }

    public int getOldPosition() {
        return oldPosition;
    }

    public void setOldPosition(int oldPosition) {
        this.oldPosition = oldPosition;
    }

    public int getSys_or_user() {
        return sys_or_user;
    }

    public void setSys_or_user(int sys_or_user) {
        this.sys_or_user = sys_or_user;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    public String getGroup_text() {
        return group_text;
    }

    public void setGroup_text(String group_text) {
        this.group_text = group_text;
    }

    public int getGroup_lv() {
        return group_lv;
    }

    public void setGroup_lv(int group_lv) {
        this.group_lv = group_lv;
    }

    public int getGroup_sc() {
        return group_sc;
    }

    public void setGroup_sc(int group_sc) {
        this.group_sc = group_sc;
    }

    public int getGroup_minlv() {
        return group_minlv;
    }

    public void setGroup_minlv(int group_minlv) {
        this.group_minlv = group_minlv;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public int getGzflag() {
        return gzflag;
    }

    public void setGzflag(int gzflag) {
        this.gzflag = gzflag;
    }

    public int getSingleChatMessageCount() {
        return singleChatMessageCount;
    }

    public void setSingleChatMessageCount(int singleChatMessageCount) {
        this.singleChatMessageCount = singleChatMessageCount;
    }

    public int getPpid() {
        return ppid;
    }

    public void setPpid(int ppid) {
        this.ppid = ppid;
    }

    public String getGroup_name2() {
        return group_name2;
    }

    public void setGroup_name2(String group_name2) {
        this.group_name2 = group_name2;
    }
}
