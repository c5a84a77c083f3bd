/*
 * Holds one search-result entry built on HuaXiongTuiJianBean. It carries subject fields (id,
 * title, text, time, join, post and like counts, and recommend, like, status and pinned flags),
 * creator name, avatar and id, a group name with member, fan and post counts, a follow flag, and a
 * list of images. Apart from getTime and getUser_name, every getter returns its field exactly as
 * stored, and no setter validates its input.
 */
package cn.ixtatia.hx.bean;

import cn.ixtatia.hx.util.common.StringUtils;

import java.util.List;

public class GlobalSearchOtherBean extends HuaXiongTuiJianBean {

    private int model_id;//模块ID
    /**
     * Int codes such as this one, user_flag, subject_is_tj, subject_is_zan and subject_status are
     * stored as given; no setter checks that they fall within the listed values.
     */
    private int user_flag;//; 类型 0 官方 普通 1VIP 2元老
    private String subject_id;// ":120717011721216,
    private String subject_time;//":"2015-07-17 14:50:55",
    private String subject_title;
    private String subject_ctx;
    private String user_name;
    private String user_imgurl;//": "/img/userimg/201507/11/20150711171325934.png"
    private String subject_user_id;//"创建人ID";
    private int subject_join_count;//参与人数
    private int subject_hot_count;//发贴数
    private int subject_zan_count;//赞数量
    private int subject_is_tj;//是否推荐了该话题  0 没有推荐 1推荐了
    private String subject_istj_url;
    private int subject_is_zan;// ":0,//是否赞了该话题 0 没赞 1赞了
    private int subject_status;//": 0//话题是否可以编辑 【0正常 1不正常】
    private String subject_last_user;
    private String user_click_info;// ": ,"                    \\ 用户点赞详情的提示
    /**
     * Defaults to 0, so an entry is not pinned unless setSubject_is_top is called.
     */
    private int subject_is_top=0;//是否置顶，默认0 ..............自己定义 置顶数据使用
    /**
     * A String rather than an int, defaulting to "0", so compare it with equals, not ==.
     */
    private String gzflag="0";// ": "0",

    /**
     * Defaults to 0 and is set independently of subject_is_top.
     */
    private int topUser = 0;

    public String getTime(){
        // Falls back to the inherited inputtime only when subject_time is null; an empty
        // subject_time is returned as is, not replaced.
        return subject_time ==null?inputtime:subject_time;
    }
    /**
     * Member and post counts are held as Strings while fusernum is an int, so callers must parse
     * these two before doing arithmetic.
     */
    private String group_usernum;//": 0,//成员数
    private int fusernum;//": 2,//粉丝量
    private String topicnum;// ":0,//帖子量
    private String groupname;
    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }


    /**
     * Null until setImg_urls is called, and it is returned without copying.
     */
    private List<ImgBean> img_urls;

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

    public String getGroup_usernum() {
        return group_usernum;
    }

    public void setGroup_usernum(String group_usernum) {
        this.group_usernum = group_usernum;
    }

    public int getFusernum() {
        return fusernum;
    }

    public void setFusernum(int fusernum) {
        this.fusernum = fusernum;
    }

    public String getTopicnum() {
        return topicnum;
    }

    public void setTopicnum(String topicnum) {
        this.topicnum = topicnum;
    }


    public int getUser_flag() {
        return user_flag;
    }

    public void setUser_flag(int user_flag) {
        this.user_flag = user_flag;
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

    public String getUser_name() {
        // Returns the name after StringUtils.replaceBlank, while setUser_name stores the raw
        // value.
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


}
