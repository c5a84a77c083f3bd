/*
 * Holds one page of a message list: page counters, a more-pages flag, and a NoRepetitionList of
 * item entries. Each item combines identifiers, counters and nested beans such as topic, reply,
 * floor, subject, user, message, package, group and ad. The class doc on item relates tooltype
 * values to message kinds, and that kind decides which of those beans a reader should expect to be
 * filled. Equality and hash code of an item depend only on center_id, so any collection that
 * compares with equals treats items sharing a center_id as one entry.
 */
package cn.ixtatia.hx.bean;

import cn.ixtatia.hx.util.NoRepetitionList;
import cn.ixtatia.hx.util.http.HttpResultVO;

/**
 * Extends HttpResultVO, so the paging data and the item list travel together with the fields of
 * that base class in one result object.
 */
public class MessagesBean extends HttpResultVO {
    public final static int TYPE_TOTAL = 99;
    /**
     * Total number of pages and the current page number, kept exactly as set; nothing here checks
     * that pageNo stays within totalPage.
     */
    private int totalPage;
    private int pageNo;
    //0无后续页面，1有后续页面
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

    /**
     * Returns the raw flag value; callers that only need a yes or no answer should use hasNext(),
     * which hides the encoding.
     */
    public int getHasNext() {
        return hasNext;
    }

    /**
     * True only for the value 1; 0 and any other value, such as an unexpected 2, read as no
     * further page.
     */
    public boolean hasNext(){
        return hasNext==1;
    }

    public void setHasNext(int hasNext) {
        this.hasNext = hasNext;
    }

    /**
     * Has no initializer, so getList returns null until setList is called.
     */
    private NoRepetitionList<item> list;

    public NoRepetitionList<item> getList() {
        return list;
    }

    public void setList(NoRepetitionList<item> list) {
        this.list = list;
    }

    /**
     * tooltype：1.表情更新提醒；2:有新贴纸了；3:有人关注你</n>；4:有人赞了你</n>；5:收到新推贴纸了</n>；6:学用表情100个</n>
     * 7:收到来自自己的新推贴纸7条</n>；8:有好友@我了</n>；9有人评论了你</n>；10好友回复了</n>；11消息箱更新提醒</n>
     * 12:最热今天（本周、本月）</n>；13:有新官方贴纸</n>；14:通知消息（包含所有被运营关闭的贴纸以及人为识别绝对该贴纸无法使用的贴纸）</ne>；
     * 15:好友回复了标签话题</n>；16:您的举报已被证实有效，感谢您为维护社区正常运转做出的贡献</n>；17通知消息（信息内容在text参数中）</n>；18：好友推了贴纸，点击跳到观察tab</n>；19:点击推荐入口推进来的（相当于是系统推荐了贴纸给你）</n>
     */
    public class item extends HttpResultVO {
        /**
         * <p>收藏列表</p></n>
         *
         * <p>时间</p>
         */
        private String inputtime = "";
        /**
         * The only field that equals and hashCode rely on; leaving it null or empty makes the item
         * unequal to every object.
         */
        private String center_id;
        private String user_id;
        private String reply_id;
        private String friend_user_id;
        /**
         * <p>tooltype : 8有人@我</p></n>
         * <p>flag :   收藏话题（34）</p></n>
         * 收藏楼层（35）</p></n>
         * 收藏回复（36）</p></n>
         * 收藏首页帖（37）</p></n>
         * 收藏模板（38）</p></n>
         * 收藏用户（39）</p></n>
         */
        private int flag = 0;
        /**
         * Package-private rather than private, unlike its neighbours, so code in this package can
         * read it directly without the getter.
         */
        int tooltype;
        private int tj;
        private String topic_id;
        private int topicnum;
        private String floor_id;
        private String subject_id;
        private String msg_id;
        /**
         * Counters are longs, so large counts do not overflow an int; each reads 0 until set.
         */
        private long gz_num;
        private long good_num;
        private long reply_num;
        /**
         * Nested beans are all null until set, and which ones are filled varies by message kind,
         * so readers must check each one before use.
         */
        private TopicBean topic;
        private ReplyBean reply;
        private FloorBean floor;
        private SubjectBean subject;
        private UserBean user;
        private MsgBean msg;
        private PackageInfoBean pkg;
        private GroupBean group;
        //广告信息
        private ADBean.item ad;
        //推荐人
        private VIPUserBean tjUser;
        //1已处理；0未处理；2 拒绝处理
        private int done;
        private String doneusername;
        //好图召集令数据
        private RequestEssenceBean.Essence ht;

        public int getTooltype() {
            return tooltype;
        }

        public void setTooltype(int tooltype) {
            this.tooltype = tooltype;
        }

        public int getTopicnum() {
            return topicnum;
        }

        public void setTopicnum(int topicnum) {
            this.topicnum = topicnum;
        }

        /**
         * Needs o to be an item whenever center_id is non-empty, since o is cast directly.
         * Example: two items whose center_id is "42" are equal; if this item's center_id is null
         * or "", the result is false whatever o is.
         */
        public boolean equals(Object o) {
            if (o == null)
                return false;
            if (center_id != null && !center_id.equals("")) {
                return center_id.equals(((item) o).getCenter_id());
            }
            return false;
        }

        /**
         * Consistent with equals: items that compare equal share a center_id and therefore a hash;
         * a null center_id hashes to 0.
         */
        public int hashCode() {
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
            return flag;
        }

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

        public VIPUserBean getTjUser() {
            return tjUser;
        }

        public void setTjUser(VIPUserBean tjUser) {
            this.tjUser = tjUser;
        }

        public PackageInfoBean getPkg() {
            return pkg;
        }

        public void setPkg(PackageInfoBean pkg) {
            this.pkg = pkg;
        }

        public GroupBean getGroup() {
            return group;
        }

        public void setGroup(GroupBean group) {
            this.group = group;
        }

        public int getDone() {
            return done;
        }

        public void setDone(int done) {
            this.done = done;
        }

        public String getDoneusername() {
            return doneusername;
        }

        public void setDoneusername(String doneusername) {
            this.doneusername = doneusername;
        }

        public RequestEssenceBean.Essence getHt() {
            return ht;
        }

        public void setHt(RequestEssenceBean.Essence ht) {
            this.ht = ht;
        }
    }
}
