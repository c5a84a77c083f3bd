/*
 * Forwards post, comment, subject, search, lucky, divine and vote requests to the PostApi service
 * from ApiFactory, returning its Flowable for the caller to subscribe to. It holds no state; most
 * methods pass their arguments straight through, while some add fixed values: a type code and tag
 * for the share methods, a category string for each search, and JSON serialization of LuckyBean
 * labels for upload and edit. The praise calls return Flowable<String> rather than a wrapped
 * response.
 */
package cn.ixtatia.hx.data.source.remote;

import cn.ixtatia.hx.data.bean.AlmanacBean;
import cn.ixtatia.hx.data.bean.BaseUserInfo;
import cn.ixtatia.hx.data.bean.CommentBean;
import cn.ixtatia.hx.data.bean.CountBean;
import cn.ixtatia.hx.data.bean.DivineGuaBean;
import cn.ixtatia.hx.data.bean.DrawBean;
import cn.ixtatia.hx.data.bean.HomeItemBean;
import cn.ixtatia.hx.data.bean.HomeRecommendBean;
import cn.ixtatia.hx.data.bean.LuckyBean;
import cn.ixtatia.hx.data.bean.MyLuckyBean;
import cn.ixtatia.hx.data.bean.OptionBean;
import cn.ixtatia.hx.data.bean.PackageBean;
import cn.ixtatia.hx.data.bean.PostDetailBean;
import cn.ixtatia.hx.data.bean.ReplyBean;
import cn.ixtatia.hx.data.bean.SubjectBean;
import cn.ixtatia.hx.data.bean.SubjectRecommendBean;
import cn.ixtatia.hx.data.bean.UserCommentBean;
import cn.ixtatia.hx.data.bean.base.BaseListResponse;
import cn.ixtatia.hx.data.bean.base.BaseResponse;
import cn.ixtatia.hx.data.source.api.ApiFactory;

import com.alibaba.fastjson.JSON;

import io.reactivex.Flowable;

public enum  PostRemoteDataSource {

    INSTANCE;

    public Flowable<BaseResponse<CommentBean>> loadCommentDetail(long commentId) {
        return ApiFactory.INSTANCE.getPostService().getCommentInfo(commentId);
    }

    public Flowable<BaseListResponse<UserCommentBean>> loadNewMessages() {
        return ApiFactory.INSTANCE.getPostService().getMessages();
    }

    public Flowable<BaseResponse<SubjectBean>> loadSubjectDetail(long id) {
        return ApiFactory.INSTANCE.getPostService().getSubjectDetail(id);
    }


    public Flowable<BaseListResponse<SubjectBean>> loadSubjectList(int page, int dis) {
        return ApiFactory.INSTANCE.getPostService().getSubjectList(page, dis);
    }


    public Flowable<BaseResponse<SubjectRecommendBean>> loadSubjectWorkList(long group, int sort, int page, int size) {
        return ApiFactory.INSTANCE.getPostService().getSubjectWorks(group, sort, page, size);
    }

    /**
     * Joins a subject with an existing work, identified by workId.
     */
    public Flowable<BaseResponse<HomeItemBean>> joinSubject(long group, long workId) {
        return ApiFactory.INSTANCE.getPostService().joinSubjectWithWork(group, workId);
    }

    /**
     * This overload creates new content instead: it sends an empty string as the second argument
     * and the fixed values 0 and 17 after extra.
     */
    public Flowable<BaseResponse<HomeItemBean>> joinSubject(long group,String content,String pics,String extra) {
        return ApiFactory.INSTANCE.getPostService().sendSubjectWork(group,"",content,pics,extra,0,17);
    }

    public Flowable<BaseResponse<HomeItemBean>> loadPostDetail(String id, long userId) {
        // Post ids are Strings here and in the comment, delete, report and praise calls, while
        // subject and comment ids are longs.
        return ApiFactory.INSTANCE.getPostService().getPostInfo(id, userId);
    }

    public Flowable<BaseListResponse<HomeItemBean>> loadHomeNew(int page, int size) {
        return ApiFactory.INSTANCE.getPostService().getNewFeed(page, size);
    }

    public Flowable<BaseListResponse<HomeItemBean>> loadTopic(int topic, int page, int size) {
        return ApiFactory.INSTANCE.getPostService().getTopicFeed(topic, page, size);
    }


    //我的幸运
    public Flowable<BaseListResponse<MyLuckyBean>> mineLuckyList(int preIndex, int dis) {
        // Paginated by preIndex and dis rather than page and size, like the other lucky lists
        // below.
        return ApiFactory.INSTANCE.getPostService().getMyJiu(preIndex, dis);
    }

    //我的幸运分享列表
    public Flowable<BaseListResponse<HomeItemBean>> mineShareLuckyList(int preIndex, int dis) {
        return ApiFactory.INSTANCE.getPostService().getMyShareJiu(preIndex, dis);
    }


    //全站幸运推荐列表
    public Flowable<BaseListResponse<HomeItemBean>> luckyRecommendList(int preIndex, int dis) {
        return ApiFactory.INSTANCE.getPostService().getJiuRecommend(preIndex, dis);
    }

    public Flowable<BaseResponse<MyLuckyBean>> copyLucky(String id) {
        // Takes a String id, while delLucky and editLucky take long ids.
        return ApiFactory.INSTANCE.getPostService().copyJiu(id);
    }

    public Flowable<BaseResponse> delLucky(long jid) {
        return ApiFactory.INSTANCE.getPostService().deleteJiu(jid);
    }

    // 分享幸运
    public Flowable<BaseResponse<PostDetailBean>> shareLucky(String content, String imeages, String extra) {
        // The four share and wish methods differ only in what they pass to sendPostWithExtra: type
        // 3 with tag "jiu", 4 with "vote", 6 with "package", and 5 with an empty tag. Here imeages
        // goes in the fifth position with "" third, whereas the other three put imeages third and
        // "" fifth.
        return ApiFactory.INSTANCE.getPostService().sendPostWithExtra(3, content, "", "jiu", imeages, extra);
    }
    // 分享投票
    public Flowable<BaseResponse<PostDetailBean>> shareVote(String content, String imeages, String extra) {
        return ApiFactory.INSTANCE.getPostService().sendPostWithExtra(4, content, imeages, "vote","", extra);
    }
    // 共享表情
    public Flowable<BaseResponse<PostDetailBean>> sharePkg(String content, String imeages, String extra) {
        return ApiFactory.INSTANCE.getPostService().sendPostWithExtra(6, content, imeages, "package", "", extra);
    }
    // 许愿
    public Flowable<BaseResponse<PostDetailBean>> makeWish(String content, String imeages) {
        // Sends empty strings for the tag, the fifth argument and extra, so no extra data reaches
        // the server.
        return ApiFactory.INSTANCE.getPostService().sendPostWithExtra(5, content, imeages, "", "", "");
    }

    public Flowable<BaseResponse<PostDetailBean>> sendPost(int type, String content, String images) {
        return ApiFactory.INSTANCE.getPostService().sendPost(type, content, images);
    }

    /**
     * user is a boxed Long and is forwarded as is, null included.
     */
    public Flowable<BaseResponse> del(String id, Long user) {
        return ApiFactory.INSTANCE.getPostService().deletePost(id, user);
    }

    public Flowable<BaseResponse> report(String id, Long user) {
        return ApiFactory.INSTANCE.getPostService().complainPost(id, user);
    }


    // 搜索有关
    public Flowable<BaseListResponse<PostDetailBean>> searchWork(String keyword, int page, int size) {
        // Each search method sends a fixed category string ("works", "post", "pkg" or "user") to
        // its own PostApi method, so the caller cannot choose the category.
        return ApiFactory.INSTANCE.getPostService().searchPostList(keyword, "works", page, size);
    }

    public Flowable<BaseListResponse<PostDetailBean>> searchPost(String keyword, int page, int size) {
        return ApiFactory.INSTANCE.getPostService().searchPosts(keyword, "post", page, size);
    }

    public Flowable<BaseListResponse<PackageBean>> searchPackage(String keyword, int page, int size) {
        return ApiFactory.INSTANCE.getPostService().searchPackageList(keyword, "pkg", page, size);
    }

    public Flowable<BaseListResponse<BaseUserInfo>> searchUser(String keyword, int page, int size) {
        return ApiFactory.INSTANCE.getPostService().searchUsers(keyword, "user", page, size);
    }

    public Flowable<BaseResponse<DrawBean>> divineDraw() {
        return ApiFactory.INSTANCE.getPostService().getDraw();
    }


    public Flowable<BaseResponse<DivineGuaBean>> divineResult(String num) {
        // The num string is forwarded unchanged; nothing here checks its format.
        return ApiFactory.INSTANCE.getPostService().getGua(num);
    }

    public Flowable<BaseResponse> workTemp(String content) {
        return ApiFactory.INSTANCE.getPostService().saveTempWorks(content);
    }

    public Flowable<BaseResponse<AlmanacBean>> divineInfo() {
        return ApiFactory.INSTANCE.getPostService().getAlmanac();
    }


    public Flowable<BaseListResponse<ReplyBean>> loadReply(long commentId, int preIndex, int dis) {
        // Paginated by preIndex and dis, like the lucky lists.
        return ApiFactory.INSTANCE.getPostService().getReplies(commentId, preIndex, dis);
    }

    public Flowable<BaseResponse<ReplyBean>> setReply(long commentId, String content) {
        return ApiFactory.INSTANCE.getPostService().sendReply(commentId, content);
    }

    //投票
    public Flowable<BaseListResponse<OptionBean>> vote(long voteId, long optionId) {
        // Unlike the other write calls, the result is a list of OptionBean.
        return ApiFactory.INSTANCE.getPostService().castVote(voteId, optionId);
    }

    public Flowable<BaseResponse<CountBean>> loadHomeNewCount(long id) {
        return ApiFactory.INSTANCE.getPostService().getCountNews(id);
    }


    public Flowable<BaseResponse<CommentBean>> sendComment(String id, String context, String icon, long userId) {
        return ApiFactory.INSTANCE.getPostService().sendComment(id, context, icon, userId);
    }

    public Flowable<BaseResponse<HomeRecommendBean>> loadHomeRecommend(long id, int preIndex, int dis) {
        return ApiFactory.INSTANCE.getPostService().getRecommendSns(id, preIndex, dis);
    }

    public Flowable<BaseListResponse<BaseUserInfo>> loadHomeRecommendUser() {
        return ApiFactory.INSTANCE.getPostService().getRecommendUsers();
    }

    public Flowable<BaseListResponse<HomeItemBean>> loadFollowNew(int page, int size) {
        return ApiFactory.INSTANCE.getPostService().getFollowingFeed(page, size);
    }


    public Flowable<BaseResponse> uploadLucky(LuckyBean bean) {
        // getType() must not return null, because toString() is called on it directly; the labels
        // are serialized to a JSON string with fastjson before sending, and the title is passed as
        // is.
        return ApiFactory.INSTANCE.getPostService().sendJiu(bean.getTitle(),bean.getType().toString(), JSON.toJSONString(bean.getLabels()));
    }


    public Flowable<BaseResponse> editLucky(long id, LuckyBean bean) {
        // Same argument mapping as uploadLucky, with the id of the existing entry first; the same
        // non-null rule for getType() applies.
        return ApiFactory.INSTANCE.getPostService().updateJiu(id, bean.getTitle(), bean.getType().toString(), JSON.toJSONString(bean.getLabels()));
    }


    public Flowable<BaseListResponse<CommentBean>> loadComment(String issueId, long userId, int page, int size) {
        // Uses page and size, like loadHomeNew and loadFollowNew.
        return ApiFactory.INSTANCE.getPostService().getComments(issueId, userId, page, size);
    }

    /**
     * Returns Flowable<String>, not BaseResponse, so the result is not in the usual wrapper.
     */
    public Flowable<String> unPraise(String id, Long user) {
        return ApiFactory.INSTANCE.getPostService().removePraise(id, user);
    }

    public Flowable<String> praise(String id, Long user) {
        // Like unPraise, it returns the raw String body, so no BaseResponse fields are available
        // to the caller.
        return ApiFactory.INSTANCE.getPostService().addPraise(id, user);
    }

}
