/*
 * Models one page of a list response: paging fields, a list of item entries, and integer type
 * codes. Each item carries ids, counters, a raw flag and optional nested beans for a topic, reply,
 * floor, subject, user, message, ad, package or recommended user. getFlag translates the raw flag
 * stored by setFlag into a value in the numeric range of the constants here. Items compare and
 * hash by center_id, so any collection that relies on equals treats two items with the same
 * non-empty center_id as one.
 */
package cn.ixtatia.hx.bean;

import cn.ixtatia.hx.util.NoRepetitionList;
import cn.ixtatia.hx.util.http.HttpResultVO;

public class FirTopicBean extends HttpResultVO {
    /**
     * The constants take every value from 0 to 20 exactly once, plus 99, so a new type needs an
     * unused number. getFlag() yields values in this range; for example, a raw flag of 1 yields 0,
     * the value of TOPIC_GOOD.
     */
    public static final int TOPIC_GOOD = 0; //最新帖子点赞
    public static final int USER_GZ = 1; //用户关注
    public static final int TOPIC_REPLY=2;//最新帖子评论
    public static final int FLOOR_GOOD=3;// 3=最新楼层点赞
    public static final int FLOOR_REPLY=4;//最新评论回复
    public static final int SUBJJECT_REPLY=6;
    public static final int GZ_T=8; //我关注的圈子
    public static final int GOOD_T=9; //我发出的点赞
    public static final int REPLY_T=10; //我的评论
    public static final int AD=13; //广告
    public static final int TJ_USER=14; //推荐用户
    public static final int TOPIC=15; //话题

    public static final int SUBJJECT_GOOD = 5;//话题点赞
    public static final int SYSTEM_MSG = 7;//系统消息
    public static final int WUGAN = 11;
    public static final int GUI = 12;
    public static final int NEED_LOGIN = 17;//需要登录
    public static final int ELE = 18;
    public static final int GIF = 19;//动图
    public static final int DUOGE = 20;//多格
    public static final int TYPE_TOTAL = 99;//总类型

    public static final int SUBJECT = 16;//话题

    private int totalPage;
    private int pageNo;
    /**
     * Stays 0 unless setHasNext is called.
     */
    private int hasNext = 0;
    public int getTotalPage() {
        return totalPage;
    }
    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
    public int getPageNo() {
        return pageNo;
    }
    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }
    public int getHasNext() {
        return hasNext;
    }
    /**
     * Only exactly 1 counts as another page, so 0, 2 and -1 all give false.
     */
    public boolean hasNext(){
        return hasNext == 1;
    }
    public void setHasNext(int hasNext) {
        this.hasNext = hasNext;
    }
    /**
     * Null until setList is called, and getList returns this same instance, not a copy.
     */
    private NoRepetitionList<item> list;
    public NoRepetitionList<item> getList() {
        return list;
    }
    public void setList(NoRepetitionList<item> list) {
        this.list = list;
    }
    /**
     * This is a non-static inner class, so every instance holds a reference to an enclosing
     * FirTopicBean and cannot be created without one.
     */
    public class item extends HttpResultVO{
        /**
         * This is the only field that equals and hashCode look at.
         */
        private String center_id;//:126137330743490,
        private String user_id;// :2,
        private String reply_id;
        private String friend_user_id;// :123
        private int tj;// :0,
        private String topic_id;// :126137330743490,
        private String subject_id;// :126136648604290,
        private String floor_id;// :126370607400962,
        private String msg_id;// :126137330743490,
        private long gz_num;// :0,//关注
        private long good_num;// :0,//赞数量
        private long reply_num;// :0,//总回复数量
        /**
         * Defaults to an empty string rather than null, unlike the other String fields here.
         */
        private String inputtime = "";
        /**
         * Holds the raw value exactly as set; read it through getFlag, which shifts it.
         */
        private int flag;// :1

        /**
         * Package-private, unlike the other fields, so code in the same package can read it
         * without the getter.
         */
        int tooltype;

        public int getTooltype() {
            return tooltype;
        }

        public void setTooltype(int tooltype) {
            this.tooltype = tooltype;
        }

        private PackageInfoBean pkg;

        private  int topicnum;

        public int getTopicnum() {
            return topicnum;
        }

        public void setTopicnum(int topicnum) {
            this.topicnum = topicnum;
        }

        private VIPUserBean tjUser;

        public VIPUserBean getTjUser() {
            return tjUser;
        }

        public void setTjUser(VIPUserBean tjUser) {
            this.tjUser = tjUser;
        }

        private TopicBean topic;
        private ReplyBean reply;
        private FloorBean floor;
        private SubjectBean subject;
        private UserBean user;
        private MsgBean msg;
        private ADBean.item ad;
        @Override
        public boolean equals(Object o) {
            // Equal only when this center_id is non-null, non-empty and matches the other item's.
            // An item with a null or empty center_id is not even equal to itself. o is expected to
            // be an item, since it is cast directly.
            if(o!=null&&center_id!= null&&!center_id.equals("")&&center_id.equals(((item)o).getCenter_id())){
                return true;
            }
            return false;
        }
        @Override
        public int hashCode() {
            // Hashes the same center_id that equals compares, so items that equals matches share a
            // hash; a null center_id hashes to 0.
            return center_id == null ? 0 : center_id.hashCode();
        }
        public String getCenter_id() {
            return center_id;
        }
        public void setCenter_id(String center_id) {
            this.center_id = center_id;
        }
        public String getUser_id() {
            return user_id;
        }
        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }
        public String getReply_id() {
            return reply_id;
        }
        public void setReply_id(String reply_id) {
            this.reply_id = reply_id;
        }
        public String getFriend_user_id() {
            return friend_user_id;
        }
        public void setFriend_user_id(String friend_user_id) {
            this.friend_user_id = friend_user_id;
        }
        public int getTj() {
            return tj;
        }
        public void setTj(int tj) {
            this.tj = tj;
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
        public String getSubject_id() {
            return subject_id;
        }
        public void setSubject_id(String subject_id) {
            this.subject_id = subject_id;
        }
        public String getMsg_id() {
            return msg_id;
        }
        public void setMsg_id(String msg_id) {
            this.msg_id = msg_id;
        }
        public long getGz_num() {
            return gz_num;
        }
        public void setGz_num(long gz_num) {
            this.gz_num = gz_num;
        }
        public long getGood_num() {
            return good_num;
        }
        public void setGood_num(long good_num) {
            this.good_num = good_num;
        }
        public long getReply_num() {
            return reply_num;
        }
        public void setReply_num(long reply_num) {
            this.reply_num = reply_num;
        }

        public String getInputtime() {
            return inputtime;
        }

        public void setInputtime(String inputtime) {
            this.inputtime = inputtime;
        }

        public int getFlag() {
            // Four raw values jump to fixed codes: 22 gives 15 (TOPIC), 23 gives 16 (SUBJECT), 25
            // gives 18 (ELE) and 26 gives 19 (GIF).
            switch (flag)
            {
                case 22:
                    return 15;
                case 23:
                    return 16;
                case 25:
                    return 18;
                case 26:
                    return 19;
                default:
                    // Every other positive raw flag drops by one, so 14 becomes 13 (AD) and 24
                    // becomes 23. Zero and negative values become 0.
                    if(flag>0)
                        return flag-1;
                    else
                        return 0;
            }
        }


        /**
         * Stores the raw value unchanged, so setFlag(5) followed by getFlag() returns 4, not 5.
         */
        public void setFlag(int flag) {
            this.flag = flag;
        }
        public TopicBean getTopic() {
            return topic;
        }
        public void setTopic(TopicBean topic) {
            this.topic = topic;
        }
        public ReplyBean getReply() {
            return reply;
        }
        public void setReply(ReplyBean reply) {
            this.reply = reply;
        }
        public FloorBean getFloor() {
            return floor;
        }
        public void setFloor(FloorBean floor) {
            this.floor = floor;
        }
        public SubjectBean getSubject() {
            return subject;
        }
        public void setSubject(SubjectBean subject) {
            this.subject = subject;
        }
        public UserBean getUser() {
            return user;
        }
        public void setUser(UserBean user) {
            this.user = user;
        }
        public MsgBean getMsg() {
            return msg;
        }
        public void setMsg(MsgBean msg) {
            this.msg = msg;
        }
        public ADBean.item getAd() {
            return ad;
        }
        public void setAd(ADBean.item ad) {
            this.ad = ad;
        }
        public PackageInfoBean getPkg() {
            return pkg;
        }
        public void setPkg(PackageInfoBean pkg) {
            this.pkg = pkg;
        }
    }
}
