/*
 * Holds one comment record exchanged as JSON, with @JSONField mapping snake_case keys onto fields
 * for both the comment's own content and images and the content it replies to. Beside the JSON
 * data it carries local-only values (localItemType, dbId, luckyResult) that Java serialization
 * skips, and luckyResult is also kept out of fastjson output. Instances sort by createTime through
 * compareTo, and main shows that order on five sample values.
 */
package cn.ixtatia.hx.data.bean;

import cn.ixtatia.hx.data.bean.base.BaseBean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserCommentBean extends BaseBean implements Comparable<UserCommentBean> {
    @JSONField(name = "create_time")
    public String createTime;
    @JSONField(name = "from_user")
    public Long fromUser;
    @JSONField(name = "origin_content")
    public String originContent;
    @JSONField(name = "origin_id")
    public Long originId;
    @JSONField(name = "self_content")
    public String selfContent;
    @JSONField(name = "self_id")
    public Long selfId;
    @JSONField(name = "to_user")
    public Long toUser;
    @JSONField(name = "origin_images")
    public List<PostImageBean> originImages;
    @JSONField(name = "self_images")
    public List<PostImageBean> selfImages;
    public String origin;
    /**
     * Marked both transient and serialize=false, so neither Java serialization nor fastjson output
     * includes it, while its getter and setter still work locally.
     */
    @JSONField(serialize = false)
    public transient String luckyResult;
    public String type;
    public BaseUserInfo user;

    /**
     * Starts at 1 when constructed, but Java deserialization leaves it at 0, because field
     * initializers of a serializable class do not run when an object is read back.
     */
    public transient int localItemType = 1;
    /**
     * Local storage id, transient like localItemType, so it is 0 after Java deserialization.
     */
    public transient long dbId;

    /**
     * Sorts five beans holding 1989, 1980, 2000, 1988 and 2010, then prints them through toString,
     * giving the order 1980, 1988, 1989, 2000, 2010.
     */
    public static void main(String[] args) {
        List<UserCommentBean> beans = new ArrayList<UserCommentBean>();

        UserCommentBean userCommentBean = new UserCommentBean();
        userCommentBean.setCreateTime("1989");
        beans.add(userCommentBean);


        userCommentBean = new UserCommentBean();
        userCommentBean.setCreateTime("1980");
        beans.add(userCommentBean);

        userCommentBean = new UserCommentBean();
        userCommentBean.setCreateTime("2000");
        beans.add(userCommentBean);

        userCommentBean = new UserCommentBean();
        userCommentBean.setCreateTime("1988");
        beans.add(userCommentBean);

        userCommentBean = new UserCommentBean();
        userCommentBean.setCreateTime("2010");
        beans.add(userCommentBean);
        // Collections.sort depends on compareTo, so every bean in the list needs a non-null
        // createTime here.
        Collections.sort(beans);

        System.out.println(beans.toString());
    }

    public String getCreateTime() {
        return createTime;
    }

    public long getDbId() {
        return dbId;
    }

    public Long getFromUser() {
        return fromUser;
    }

    public int getLocalItemType() {
        return localItemType;
    }

    public String getLuckyResult() {
        return luckyResult;
    }

    public String getOrigin() {
        return origin;
    }

    public String getOriginContent() {
        return originContent;
    }

    public Long getOriginId() {
        return originId;
    }

    public List<PostImageBean> getOriginImages() {
        return originImages;
    }

    public String getSelfContent() {
        return selfContent;
    }

    public Long getSelfId() {
        return selfId;
    }

    public List<PostImageBean> getSelfImages() {
        return selfImages;
    }

    public Long getToUser() {
        return toUser;
    }

    public String getType() {
        return type;
    }

    public BaseUserInfo getUser() {
        return user;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDbId(long dbId) {
        this.dbId = dbId;
    }

    public void setFromUser(Long fromUser) {
        this.fromUser = fromUser;
    }

    public void setLocalItemType(int localItemType) {
        this.localItemType = localItemType;
    }

    public void setLuckyResult(String luckyResult) {
        this.luckyResult = luckyResult;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setOriginContent(String originContent) {
        this.originContent = originContent;
    }

    public void setOriginId(Long originId) {
        this.originId = originId;
    }

    public void setOriginImages(List<PostImageBean> originImages) {
        this.originImages = originImages;
    }

    public void setSelfContent(String selfContent) {
        this.selfContent = selfContent;
    }

    public void setSelfId(Long selfId) {
        this.selfId = selfId;
    }

    public void setSelfImages(List<PostImageBean> selfImages) {
        this.selfImages = selfImages;
    }

    public void setToUser(Long toUser) {
        this.toUser = toUser;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUser(BaseUserInfo user) {
        this.user = user;
    }

    @Override
    public String toString() {
        // Only createTime is printed, which is all main needs to show the sort order.
        return "UserCommentBean{" +
                "createTime='" + createTime + '\'' +
                '}';
    }

    @Override
    public int compareTo(UserCommentBean o) {

        // Plain String comparison of createTime: "1980" comes before "2010", but "999" would sort
        // after "1000" because comparison is character by character, so values must share one
        // format and length for this to follow time order; a null createTime on either side throws
        // NullPointerException.
        return this.createTime.compareTo(o.getCreateTime());
    }
}
