/*
 * Describes one discussion subject as an HttpResultVO: its id, title, text, author, counters,
 * status flags, group details and a list of ImgBean images. Several int flags are documented as 0
 * or 1, and the nested Zan, TuiJian and Stick classes give those values names. SubjectState,
 * SubjectPlay and SubjectType hold further code tables. Identity rests on subject_id alone,
 * because equals and hashCode both use it. The author-name getter returns StringUtils.replaceBlank
 * applied to the stored name, not the raw field.
 */
package cn.ixtatia.hx.bean;

import cn.ixtatia.hx.util.common.StringUtils;
import cn.ixtatia.hx.util.http.HttpResultVO;

import java.util.List;

public class SubjectBean extends HttpResultVO {

    private String user_click_info;

    /**
     * Null until setImg_urls runs; the list is stored and returned by reference, not copied.
     */
    private List<ImgBean> img_urls;

    /**
     * Package-private, unlike the other fields, so classes in cn.ixtatia.hx.bean can read or write
     * it without the accessors. It defaults to 0.
     */
    int group_id = 0;

    /**
     * Reads subject_last_time, which is declared near the end of the class.
     */
    public String getSubject_last_time() {
        return subject_last_time;
    }

    public void setSubject_last_time(String subject_last_time) {
        this.subject_last_time = subject_last_time;
    }

    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    private String groupname;

    public String getGzflag() {
        return gzflag;
    }

    public int getTopUser() {
        return topUser;
    }

    public void setTopUser(int topUser) {
        this.topUser = topUser;
    }

    public void setGzflag(String gzflag) {
        this.gzflag = gzflag;
    }

    // 主键
    private String subject_id;

    // 发表主题时间
    private String subject_time;

    // 主题标题
    private String subject_title;

    // 主题内容
    private String subject_ctx;

    // 发表该主题用户的用户名
    private String user_name;

    // 发表该主题用户的头像URL
    private String user_imgurl;

    // 发表主题用户的id
    private String subject_user_id;

    /**
     * The three counters default to 0 and change only through their setters; nothing in this class
     * increments them.
     */
    private int subject_join_count;

    private int subject_hot_count;

    private int subject_zan_count;

    // 玩法的类型
    private int model_id;

    // 是否推荐 0：未推荐；1：已推荐
    private int subject_is_tj;

    // 推荐的URL
    private String subject_istj_url;

    // 当前用户是否赞了该主题 0：没赞过；1：赞过
    private int subject_is_zan;

    // 主题状态
    private int subject_status;

    // 主题最后回复人ID
    private String subject_last_user;

    public int getUser_flag() {
        return user_flag;
    }

    public void setUser_flag(int user_flag) {
        this.user_flag = user_flag;
    }

    // 用户标志
    private int user_flag;

    /**
     * A String flag that starts as "0", so a bean that was never set reports "0" rather than null.
     */
    private String gzflag = "0";

    /**
     * Set to 0 explicitly, which equals the int default.
     */
    private int topUser = 0;

    // 话题所属组组成员数
    private String group_usernum;

    public String getGroup_usernum() {
        return group_usernum;
    }

    public void setGroup_usernum(String group_usernum) {
        this.group_usernum = group_usernum;
    }

    /**
     * An int, while group_usernum and topicnum are Strings, so any numeric use of those two needs
     * parsing.
     */
    private int fusernum;

    public int getFusernum() {
        return fusernum;
    }

    public void setFusernum(int fusernum) {
        this.fusernum = fusernum;
    }

    // 话题所属组，话题讨论总数
    private String topicnum;

    public String getTopicnum() {
        return topicnum;
    }

    public void setTopicnum(String topicnum) {
        this.topicnum = topicnum;
    }

    /**
     * Equality is by subject_id alone. It returns false for null, for a non-SubjectBean and, unless
     * compared with itself, when this object's subject_id is null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        return o instanceof SubjectBean && subject_id != null && subject_id.equals(((SubjectBean) o).getSubject_id());
    }

    /**
     * Hashes subject_id alone to match equals, and a null id hashes to 0. Changing subject_id
     * while the bean sits in a HashSet or HashMap key leaves it in the wrong bucket.
     */
    @Override
    public int hashCode() {
        return subject_id == null ? 0 : subject_id.hashCode();
    }

    public String getSubject_id() {
        return subject_id;
    }

    public void setSubject_id(String subject_id) {
        this.subject_id = subject_id;
    }

    public String getSubject_time() {
        return subject_time;
    }

    public void setSubject_time(String subject_time) {
        this.subject_time = subject_time;
    }

    public String getSubject_title() {
        return subject_title;
    }

    public void setSubject_title(String subject_title) {
        this.subject_title = subject_title;
    }

    public String getSubject_ctx() {
        return subject_ctx;
    }

    public void setSubject_ctx(String subject_ctx) {
        this.subject_ctx = subject_ctx;
    }

    /**
     * Returns StringUtils.replaceBlank applied to the stored name, so the result need not equal
     * what setUser_name stored.
     */
    public String getUser_name() {
        return StringUtils.replaceBlank(user_name);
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

    public String getSubject_user_id() {
        return subject_user_id;
    }

    public void setSubject_user_id(String subject_user_id) {
        this.subject_user_id = subject_user_id;
    }

    public int getSubject_join_count() {
        return subject_join_count;
    }

    public void setSubject_join_count(int subject_join_count) {
        this.subject_join_count = subject_join_count;
    }

    public int getSubject_hot_count() {
        return subject_hot_count;
    }

    public void setSubject_hot_count(int subject_hot_count) {
        this.subject_hot_count = subject_hot_count;
    }

    public int getSubject_zan_count() {
        return subject_zan_count;
    }

    public void setSubject_zan_count(int subject_zan_count) {
        this.subject_zan_count = subject_zan_count;
    }

    public int getModel_id() {
        return model_id;
    }

    public void setModel_id(int model_id) {
        this.model_id = model_id;
    }

    public int getSubject_is_tj() {
        return subject_is_tj;
    }

    public void setSubject_is_tj(int subject_is_tj) {
        this.subject_is_tj = subject_is_tj;
    }

    public String getSubject_istj_url() {
        return subject_istj_url;
    }

    public void setSubject_istj_url(String subject_istj_url) {
        this.subject_istj_url = subject_istj_url;
    }

    public int getSubject_is_zan() {
        return subject_is_zan;
    }

    public void setSubject_is_zan(int subject_is_zan) {
        this.subject_is_zan = subject_is_zan;
    }

    public int getSubject_status() {
        return subject_status;
    }

    public void setSubject_status(int subject_status) {
        this.subject_status = subject_status;
    }

    public String getSubject_last_user() {
        return subject_last_user;
    }

    public void setSubject_last_user(String subject_last_user) {
        this.subject_last_user = subject_last_user;
    }

    public String getUser_click_info() {
        return user_click_info;
    }

    public void setUser_click_info(String user_click_info) {
        this.user_click_info = user_click_info;
    }

    /**
     * Defaults to 0, the same value as Stick.NO.
     */
    private int subject_is_top = 0;

    public int getSubject_is_top() {
        return subject_is_top;
    }

    public void setSubject_is_top(int subject_is_top) {
        this.subject_is_top = subject_is_top;
    }

    public List<ImgBean> getImg_urls() {
        return img_urls;
    }

    public void setImg_urls(List<ImgBean> img_urls) {
        this.img_urls = img_urls;
    }

    /**
     * Declared last, but read and written through the accessors near the top of the class.
     */
    private String subject_last_time;

    /**
     * Zan and its sibling classes are non-static inner classes holding only compile-time
     * constants, so code reads SubjectBean.Zan.YES without any instance.
     */
    public class Zan {
        /** 是否赞过 0：没赞过； */
        public static final int NO = 0;
        /** 是否赞过 1：赞过 */
        public static final int YES = 1;

    }

    public class TuiJian {
        /** 是否推荐 0：未推荐 */
        public static final int NO = 0;
        /** 是否推荐 1：已推荐 */
        public static final int YES = 1;

    }

    public class Stick {
        /** 是否置顶 0：未置顶 */
        public static final int NO = 0;
        /** 是否置顶 1：已置顶 */
        public static final int YES = 1;

    }

    /**
     * Four codes from 0 to 3; nothing in this class checks subject_status against them.
     */
    public class SubjectState {
        /** 主题状态 0:正常 */
        public static final int TYPE_ZHENGC = 0;
        public static final int TYPE_YSHANGC = 1;
        public static final int TYPE_WEIKF = 2;
        public static final int TYPE_YSUOD = 3;

    }

    /**
     * Six codes from 1 to 6, none of which any member of this class reads.
     */
    public class SubjectPlay {
        public static final int PLAY_TKX = 1;
        public static final int PLAY_WHH = 2;
        public static final int PLAY_SBD = 3;
        public static final int PLAY_SFH = 4;
        public static final int PLAY_NEW_TKX = 5;
        public static final int PLAY_NEW_SFH = 6;

    }

    /**
     * Codes 0 to 3; no field here is compared with them.
     */
    public class SubjectType {
        /** 主题类别 0:普通（默认） */
        public static final int TYPE_PUT = 0;
        /** 主题类别 1:推荐 */
        public static final int TYPE_TUIJ = 1;
        /** 主题类别 2:置顶 */
        public static final int TYPE_ZHID = 2;
        /** 主题类别 3:推广 */
        public static final int TYPE_TUIG = 3;

    }
}
