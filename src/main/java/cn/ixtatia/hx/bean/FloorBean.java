/*
 * Holds one floor record: ids tying it to a topic and subject, its text and time, image URLs,
 * author name, avatar and id, like and reply counts, the current user's like state, a status,
 * nested replies, and a local File with width and height. The image-URL and user-name getters
 * return processed values while their setters store raw ones, so a get right after a set may not
 * give back the same string. Instances compare and hash by floor_id alone, and isGif reads
 * imggifurl.
 */
package cn.ixtatia.hx.bean;

import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.common.StringUtils;
import cn.ixtatia.hx.util.http.HttpResultVO;

import java.io.File;
import java.util.List;

public class FloorBean extends HttpResultVO {
    private int tooltype;

    public int getTooltype() {
        return tooltype;
    }

    public void setTooltype(int tooltype) {
        this.tooltype = tooltype;
    }

    /**
     * isGif reads this field, so it must be set before isGif is called.
     */
    private String imggifurl;//": "/img/userimg/201511/06/20151106174623794.jpg",
    public String getImggifurl() {
        return imggifurl;
    }
    public void setImggifurl(String imggifurl) {
        this.imggifurl = imggifurl;
    }



    private String subject_id;//: 136708849606659,
    private String topic_id;//: 136709081252994,                     \\ 话题ID
    private String floor_id;//: 136707939086338,                     \\ 楼层ID
    private String floor_time;//: 2015-08-21 11:00:14,               \\ 楼层创建时间
    private String floor_desc;//                                     \\ 楼层描述
    private String img_url;// ": /img/userimg/201506/15/20150615165737398.png,
    private String user_name;//                                      \\ 楼层创建人name
    private String user_imgurl;// ": /img/userimg/201508/21/201508211107456438419574.png,    \\ 楼层创建人头像
    private String floor_user_id;// ": 121849093062657,               \\ 楼层创建人ID
    private int floor_click_count;// ": 0,                       \\ 楼层点赞数
    private int floor_reply_count;// ": 0,                     \\ 楼层回复数
    /**
     * Zan.NO and Zan.YES name the 0 and 1 this field takes.
     */
    private int user_is_click;// ": 0,                         \\ 楼层点赞的区分 0表示未点赞，1已经点赞
    private String user_click_info;// ": ,                    \\ 楼层详细信息的提示
    /**
     * Status.NORMAL and Status.DELETEED name the values 0 and 1.
     */
    private int floor_status;// ": 0                     \\ 楼层状态的控制，0表示正常 1才能查看

    /**
     * These counts are kept as Strings, separate from the int floor_click_count and
     * floor_reply_count. Nothing in this class keeps the two sets in step.
     */
    private String zanNum;
    private String replyNum;
    private String shareNum;
    private int atuser_id;
    public int getAtuser_id() {
        return atuser_id;
    }

    public void setAtuser_id(int atuser_id) {
        this.atuser_id = atuser_id;
    }

    public String getAtuser_name() {
        return atuser_name;
    }

    public void setAtuser_name(String atuser_name) {
        this.atuser_name = atuser_name;
    }

    private String atuser_name;

    public String getZanNum() {
        return zanNum;
    }

    public void setZanNum(String zanNum) {
        this.zanNum = zanNum;
    }

    public String getReplyNum() {
        return replyNum;
    }

    public void setReplyNum(String replyNum) {
        this.replyNum = replyNum;
    }

    public String getShareNum() {
        return shareNum;
    }

    public void setShareNum(String shareNum) {
        this.shareNum = shareNum;
    }

    /**
     * Stored as given with no range check; both default to 0.
     */
    private int w;
    private int h;

    public boolean isGif(){
        // A case-sensitive substring test anywhere in the URL, so a URL containing only "GIF" does
        // not match, while "gifts.png" does.
        return getImggifurl().contains("gif");
    }
    @Override
    public boolean equals(Object o) {
        // Equal for the same instance, or for another FloorBean whose floor_id is non-null and
        // equal; two distinct beans with null floor_id are never equal.
        if(this==o) return true;
        if(!(o instanceof FloorBean)) return false;
        return floor_id!=null && floor_id.equals(((FloorBean)o).getFloor_id());

    }
    @Override
    public int hashCode() {
        // Uses the same floor_id as equals, so equal beans share a hash; null gives 0.
        return floor_id==null ? 0 : floor_id.hashCode();
    }

    /**
     * Zan and Status are inner classes that only hold int constants for the like and status
     * fields.
     */
    public class Zan
    {
        public static final int NO = 0;
        public static final int YES = 1;
    }
    public class Status
    {
        public static final int NORMAL = 0;
        public static final int DELETEED = 1;
    }

    public String getSubject_id() {
        return subject_id;
    }

    public void setSubject_id(String subject_id) {
        this.subject_id = subject_id;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public String getFloor_id() {
        return floor_id;
    }

    public void setFloor_id(String floor_id) {
        this.floor_id = floor_id;
    }

    public String getFloor_time() {
        return floor_time;
    }

    public void setFloor_time(String floor_time) {
        this.floor_time = floor_time;
    }

    public String getFloor_desc() {
        return floor_desc;
    }

    public void setFloor_desc(String floor_desc) {
        this.floor_desc = floor_desc;
    }


    /**
     * A local file reference kept next to the URL fields; no getter here reads it.
     */
    private File file;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getImg_url() {

        // Always passes the stored URL through Util.getWebpUrl, the same as calling
        // getImg_url(true).
        return Util.getWebpUrl(this.img_url);
    }
    /**
     * 设置是否显示webp图片格式！
     * @param isLoadWebp true 加载; false:不加载。
     * @return 取得Url地址
     */
    public String getImg_url(boolean isLoadWebp) {
        if(isLoadWebp){
            return Util.getWebpUrl(this.img_url);
        }
        // With false, returns the stored URL untouched.
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getUser_name() {
        // Returns the name after StringUtils.replaceBlank, while the field keeps the raw value
        // from setUser_name.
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

    public String getFloor_user_id() {
        return floor_user_id;
    }

    public void setFloor_user_id(String floor_user_id) {
        this.floor_user_id = floor_user_id;
    }

    public int getFloor_click_count() {
        return floor_click_count;
    }

    public void setFloor_click_count(int floor_click_count) {
        this.floor_click_count = floor_click_count;
    }

    public int getFloor_reply_count() {
        return floor_reply_count;
    }

    public void setFloor_reply_count(int floor_reply_count) {
        this.floor_reply_count = floor_reply_count;
    }

    public int getUser_is_click() {
        return user_is_click;
    }

    public void setUser_is_click(int user_is_click) {
        this.user_is_click = user_is_click;
    }

    public int getFloor_count() {
        return floor_count;
    }

    public void setFloor_count(int floor_count) {
        this.floor_count = floor_count;
    }
    private int floor_count;// ": 0                     \\ 楼层总数
    public String getUser_click_info() {
        return user_click_info;
    }

    public void setUser_click_info(String user_click_info) {
        this.user_click_info = user_click_info;
    }

    public String getSubject_title() {
        return subject_title;
    }

    public void setSubject_title(String subject_title) {
        this.subject_title = subject_title;
    }
    private String subject_title;// ": 0                     \\ 话题

    public int getFloor_status() {
        return floor_status;
    }

    public void setFloor_status(int floor_status) {
        this.floor_status = floor_status;
    }

    public List<ReplyBean> getReplys() {
        return replys;
    }

    public void setReplys(List<ReplyBean> replys) {
        this.replys = replys;
    }

    /**
     * Null until setReplys is called, and it is returned without copying, so changes a caller
     * makes show up in this bean.
     */
    private List<ReplyBean> replys ;
    public FloorBean(){
        super();
    }
    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }
}
