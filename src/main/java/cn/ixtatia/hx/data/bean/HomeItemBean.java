/*
 * Holds one home-feed entry as parsed by fastjson. Each JSONField name maps a snake_case key onto
 * a camelCase field, and fields without one keep their own name as the key. Alongside the server
 * data, the item carries client-side attachments that are left out of JSON output: a styled
 * content span, a card, a top list, two native ad objects, a lucky bean and a package bean. equals
 * and hashCode key on id plus snsType, so collection lookups treat items with the same pair as one
 * entry. Every getter and setter passes the field through with no checks.
 */
package cn.ixtatia.hx.data.bean;

import android.text.Spannable;

import androidx.annotation.Nullable;

import cn.ixtatia.hx.data.bean.base.BaseBean;

import com.alibaba.fastjson.annotation.JSONField;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.ArrayList;
import java.util.List;

public class HomeItemBean extends BaseBean {
    /**
     * This is the second half of the identity used by equals and hashCode. Changing it while the
     * item sits in a HashSet or HashMap leaves the item under a stale hash.
     */
    @JSONField(name = "sns_type")
    public String snsType;
    @JSONField(name = "ex_type")
    public String exType;
    @JSONField(name = "topic_id")
    public long topicId;
    @JSONField(name = "top")
    public int top;
    /**
     * Boxed, so it stays null when the JSON carries no id; equals() checks it for null.
     */
    public Long id;
    public String content;
    /**
     * Styled form of content, built on the client. Nothing in this class derives it from content,
     * so it stays null until setContentSpan is called. serialize = false keeps it out of fastjson
     * output.
     */
    @JSONField(serialize = false)
    public transient Spannable contentSpan;
    public BaseUserInfo user;
    /**
     * Starts as an empty list, so reads are non-null unless setUserList passes null. transient
     * marks it as local state, not part of the serialized form.
     */
    public transient List<BaseUserInfo> userList = new ArrayList<>();
    /**
     * Unlike userList, this has no initializer, so it is null whenever the JSON omits the key. The
     * same holds for images.
     */
    public List<OptionBean> vote;
    public List<PostImageBean> images;
    /**
     * Boxed, so a missing creator key reads as null, not 0.
     */
    public Long creator;
    /**
     * Has no JSONField. The snake_case field name is itself the key, and
     * getCreate_time/setCreate_time keep the same property name.
     */
    public String create_time;
    public int status;
    /**
     * Primitive counters read as 0 when the key is absent. Nothing here bounds or adjusts them.
     */
    @JSONField(name = "show_count")
    public int showCount;
    @JSONField(name = "comment_count")
    public int commentCount;
    @JSONField(name = "share_count")
    public int shareCount;
    @JSONField(name = "praise_count")
    public int praiseCount;
    /**
     * Int flags like lockRead, lockComment, isPraise and isJoin read as 0 when the key is absent.
     * A missing flag therefore can't be told apart from an explicit 0.
     */
    @JSONField(name = "lock_read")
    public int lockRead;
    @JSONField(name = "lock_comment")
    public int lockComment;
    @JSONField(name = "is_praise")
    public int isPraise;
    @JSONField(name = "is_join")
    public int isJoin;
    @JSONField(name = "plan_image")
    public String planImage;
    @JSONField(name = "plan_content")
    public String planContent;
    /**
     * Attached on the client through setCard rather than read from this item's JSON output. Both
     * transient and serialize = false keep it out of serialization.
     */
    @JSONField(serialize = false)
    public transient HomeRecommendCardBean card;
    @JSONField(name = "plan_name_show")
    public String planNameShow;
    @JSONField(name = "plan_name")
    public String planName;
    @JSONField(name = "plan_h5")
    public String planH5;
    @JSONField(name = "plan_auth")
    public String planAuth;
    @JSONField(name = "plan_extra")
    public String planExtra;
    /**
     * Primitive int, 0 when absent; the class gives the values no meaning of its own.
     */
    @JSONField(name = "plan_show_type")
    public int planShowType;
    @JSONField(name = "join_num")
    public int joinNum;
    @JSONField(name = "begin_time")
    public String beginTime;
    @JSONField(name = "end_time")
    public String endTime;
    @JSONField(name = "ex_title")
    public String exTitle;
    @JSONField(name = "ex_detail")
    public String exDetail;
    /**
     * List attached through setTopList and excluded from serialization. It is null until set.
     */
    @JSONField(serialize = false)
    public transient List<HomeRecommendTopBean> topList;
    /**
     * Ad objects from two native ad SDKs ride on the item so one feed list can hold content and
     * ads together. Neither is written to JSON.
     */
    @JSONField(serialize = false)
    public transient NativeExpressADView nativeAD;
    @JSONField(serialize = false)
    public transient TTNativeExpressAd ttNativeExpressAd;
    /**
     * luckyBean and pkgSimpleBean are not transient. serialize = false only skips them in fastjson
     * output, while Java serialization would still include them.
     */
    @JSONField(serialize = false)
    public LuckyBean luckyBean;
    @JSONField(serialize = false)
    public PkgSimpleBean pkgSimpleBean;
    /**
     * Every new instance starts at 1. The value is client-local, and nothing in this class reads
     * or changes it apart from its accessors.
     */
    public transient int localItemType = 1;

    public HomeRecommendCardBean getCard() {
        return card;
    }

    public void setCard(HomeRecommendCardBean card) {
        this.card = card;
    }

    /**
     * Returns null until setContentSpan has been called.
     */
    public Spannable getContentSpan() {
        return contentSpan;
    }

    public void setContentSpan(Spannable contentSpan) {
        this.contentSpan = contentSpan;
    }

    public TTNativeExpressAd getTtNativeExpressAd() {
        return ttNativeExpressAd;
    }

    public void setTtNativeExpressAd(TTNativeExpressAd ttNativeExpressAd) {
        this.ttNativeExpressAd = ttNativeExpressAd;
    }

    public NativeExpressADView getNativeAD() {
        return nativeAD;
    }

    public void setNativeAD(NativeExpressADView nativeAD) {
        this.nativeAD = nativeAD;
    }

    public PkgSimpleBean getPkgSimpleBean() {
        return pkgSimpleBean;
    }

    public void setPkgSimpleBean(PkgSimpleBean pkgSimpleBean) {
        this.pkgSimpleBean = pkgSimpleBean;
    }

    public LuckyBean getLuckyBean() {
        return luckyBean;
    }

    public void setLuckyBean(LuckyBean luckyBean) {
        this.luckyBean = luckyBean;
    }

    public List<HomeRecommendTopBean> getTopList() {
        return topList;
    }

    public void setTopList(List<HomeRecommendTopBean> topList) {
        this.topList = topList;
    }

    public String getExType() {
        return exType;
    }

    public void setExType(String exType) {
        this.exType = exType;
    }

    public String getExTitle() {
        return exTitle;
    }

    public void setExTitle(String exTitle) {
        this.exTitle = exTitle;
    }

    public String getExDetail() {
        return exDetail;
    }

    public void setExDetail(String exDetail) {
        this.exDetail = exDetail;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getJoinNum() {
        return joinNum;
    }

    public void setJoinNum(int joinNum) {
        this.joinNum = joinNum;
    }

    public int getPlanShowType() {
        return planShowType;
    }

    public void setPlanShowType(int planShowType) {
        this.planShowType = planShowType;
    }

    public String getPlanExtra() {
        return planExtra;
    }

    public void setPlanExtra(String planExtra) {
        this.planExtra = planExtra;
    }

    public String getPlanH5() {
        return planH5;
    }

    public void setPlanH5(String planH5) {
        this.planH5 = planH5;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public String getPlanNameShow() {
        return planNameShow;
    }

    public void setPlanNameShow(String planNameShow) {
        this.planNameShow = planNameShow;
    }

    public String getPlanAuth() {
        return planAuth;
    }

    public void setPlanAuth(String planAuth) {
        this.planAuth = planAuth;
    }

    public String getPlanImage() {
        return planImage;
    }

    public void setPlanImage(String planImage) {
        this.planImage = planImage;
    }

    public String getPlanContent() {
        return planContent;
    }

    public void setPlanContent(String planContent) {
        this.planContent = planContent;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public long getTopicId() {
        return topicId;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    public int getIsJoin() {
        return isJoin;
    }

    public void setIsJoin(int isJoin) {
        this.isJoin = isJoin;
    }

    public int getLockComment() {
        return lockComment;
    }

    public void setLockComment(int lockComment) {
        this.lockComment = lockComment;
    }

    public int getLockRead() {
        return lockRead;
    }

    public void setLockRead(int lockRead) {
        this.lockRead = lockRead;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public String getSnsType() {
        return snsType;
    }

    public void setSnsType(String snsType) {
        this.snsType = snsType;
    }

    /**
     * Returns null when the JSON carried no id. Such an item is equal only to itself.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public BaseUserInfo getUser() {
        return user;
    }

    public void setUser(BaseUserInfo user) {
        this.user = user;
    }

    /**
     * Two items are equal only when both id and snsType match, so one id under two snsType values
     * counts as two entries. An item with a null id or snsType equals only itself. A null or
     * non-HomeItemBean argument returns false.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        // Identity shortcut, so an item whose id or snsType is null still equals itself.
        if (this == obj) {
            return true;
        }
        // instanceof also returns false for null. The other item's getId or getSnsType may be
        // null, which Long.equals and String.equals report as unequal.
        return obj instanceof HomeItemBean && this.id != null && this.snsType != null
                && this.id.equals(((HomeItemBean) obj).getId())
                && this.snsType.equals(((HomeItemBean) obj).getSnsType());
    }

    @Override
    public int hashCode() {
        // Mirrors equals by hashing the same two fields. A null field counts as 0, so an item with
        // both fields null hashes to 0.
        int result = id != null ? id.hashCode() : 0;
        // Worked example: id 5 and snsType "a" give 31 * 5 + 97 = 252. Equal items share both
        // values, so their hashes always match.
        return 31 * result + (snsType != null ? snsType.hashCode() : 0);
    }

    public Long getCreator() {
        return creator;
    }

    public void setCreator(Long creator) {
        this.creator = creator;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getShowCount() {
        return showCount;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public List<PostImageBean> getImages() {
        return images;
    }

    public void setImages(List<PostImageBean> images) {
        this.images = images;
    }

    public List<OptionBean> getVote() {
        return vote;
    }

    public void setVote(List<OptionBean> vote) {
        this.vote = vote;
    }

    /**
     * Returns the stored list itself, so a caller that adds to it changes this item.
     */
    public List<BaseUserInfo> getUserList() {
        return userList;
    }

    public void setUserList(List<BaseUserInfo> userList) {
        this.userList = userList;
    }

    public int getLocalItemType() {
        return localItemType;
    }

    public void setLocalItemType(int localItemType) {
        this.localItemType = localItemType;
    }
}
