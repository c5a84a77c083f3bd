/*
 * Declares the Retrofit endpoints behind the social side: home, following and topic feeds, posts
 * and works, comments and replies, praise, votes, search, painting subjects, jiu entries and a few
 * standalone lookups. Each call returns a cold Flowable that sends its request on subscription.
 * Results come wrapped in BaseResponse or BaseListResponse, except the two praise calls, which
 * deliver the body as a String. Content is identified by an origin string together with an origin
 * id in the complain, delete, praise and info calls.
 */
package app.api;

import cn.ixtatia.hx.data.bean.AlmanacBean;
import cn.ixtatia.hx.data.bean.BaseUserInfo;
import cn.ixtatia.hx.data.bean.CommentBean;
import cn.ixtatia.hx.data.bean.CountBean;
import cn.ixtatia.hx.data.bean.DivineGuaBean;
import cn.ixtatia.hx.data.bean.DrawBean;
import cn.ixtatia.hx.data.bean.HomeItemBean;
import cn.ixtatia.hx.data.bean.HomeRecommendBean;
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

import io.reactivex.Flowable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface PostApi {

    /**
     * originId is a boxed Long, and Retrofit skips null field values, so a null id leaves
     * origin_id out of the form.
     */
    @FormUrlEncoded
    @POST("/api/v1/sns/complain")
    Flowable<BaseResponse> complainPost(@Field("origin") String origin, @Field("origin_id") Long originId);

    @FormUrlEncoded
    @POST("/api/v3/index/follow/new")
    Flowable<BaseListResponse<HomeItemBean>> getFollowingFeed(@Field("page") int page, @Field("page_size") int pageSize);

    @FormUrlEncoded
    @POST("/api/v3/gua")
    Flowable<BaseResponse<DivineGuaBean>> getGua(@Field("gua_number") String guaNumber);

    /**
     * The /api/v3/search path backs searchPosts, searchPackageList, searchUsers and
     * searchPostList, and only the declared element type differs. The search_type sent therefore
     * has to yield results of that type.
     */
    @FormUrlEncoded
    @POST("/api/v3/search")
    Flowable<BaseListResponse<PostDetailBean>> searchPosts(@Field("search") String search, @Field("search_type") String searchType,
                                                      @Field("page") int page, @Field("page_size") int pageSize);

    @FormUrlEncoded
    @POST("/api/v1/sns/del")
    Flowable<BaseResponse> deletePost(@Field("origin") String origin, @Field("origin_id") Long originId);

    @FormUrlEncoded
    @POST("/api/v1/user/works/temp")
    Flowable<BaseResponse> saveTempWorks(@Field("images") String images);

    /**
     * Declared as String rather than a response wrapper, so no BaseResponse fields are decoded for
     * it; addPraise is the same.
     */
    @FormUrlEncoded
    @POST("/api/v3/sns/praise/remove")
    Flowable<String> removePraise(@Field("origin") String origin, @Field("origin_id") Long originId);

    @FormUrlEncoded
    @POST("/api/v2/ps/works/list")
    Flowable<BaseResponse<SubjectRecommendBean>> getSubjectWorks(@Field("painting_subject_id") long subjectId, @Field("is_recommend") int isRecommend,
                                                            @Field("page") int page, @Field("page_size") int pageSize);

    @FormUrlEncoded
    @POST("/api/v3/search")
    Flowable<BaseListResponse<PackageBean>> searchPackageList(@Field("search") String search, @Field("search_type") String searchType,
                                                         @Field("page") int page, @Field("page_size") int pageSize);

    @FormUrlEncoded
    @POST("/api/v3/jiu/sendJiu")
    Flowable<BaseResponse> sendJiu(@Field("title") String title, @Field("type") String type, @Field("labels") String labels);

    @FormUrlEncoded
    @POST("/api/v1/sns/reply/send")
    Flowable<BaseResponse<ReplyBean>> sendReply(@Field("comment_id") long commentId, @Field("content") String content);

    @FormUrlEncoded
    @POST("/api/v3/search")
    Flowable<BaseListResponse<BaseUserInfo>> searchUsers(@Field("search") String search, @Field("search_type") String searchType,
                                                    @Field("page") int page, @Field("page_size") int pageSize);

    /**
     * Sends the caller's last refresh time as a long; getRecommendSns uses the same field and
     * pages by it plus page_size instead of a page number.
     */
    @FormUrlEncoded
    @POST("/api/v1/user/CountNews")
    Flowable<BaseResponse<CountBean>> getCountNews(@Field("last_refresh_time") long lastRefreshTime);

    @FormUrlEncoded
    @POST("/api/v1/ps/list")
    Flowable<BaseListResponse<SubjectBean>> getSubjectList(@Field("page") int page, @Field("page_size") int pageSize);

    /**
     * Has no parameters and so no form annotation, since Retrofit rejects form encoding without a
     * field; getMessages, getRecommendUsers and getAlmanac follow the same rule.
     */
    @POST("/api/v3/draw")
    Flowable<BaseResponse<DrawBean>> getDraw();

    @FormUrlEncoded
    @POST("/api/v3/sns/praise/send")
    Flowable<String> addPraise(@Field("origin") String origin, @Field("origin_id") Long originId);

    @POST("/api/v1/user/message")
    Flowable<BaseListResponse<UserCommentBean>> getMessages();

    @FormUrlEncoded
    @POST("/api/v1/sns/reply/list")
    Flowable<BaseListResponse<ReplyBean>> getReplies(@Field("comment_id") long commentId, @Field("page") int page, @Field("page_size") int pageSize);


    /**
     * refresh_type is posted unchanged alongside the refresh time, and the result is a single
     * HomeRecommendBean rather than a list response.
     */
    @FormUrlEncoded
    @POST("/api/v3/index/recommend/sns")
    Flowable<BaseResponse<HomeRecommendBean>> getRecommendSns(@Field("last_refresh_time") long lastRefreshTime,
                                                                    @Field("page_size") int pageSize, @Field("refresh_type") int refreshType);

    @FormUrlEncoded
    @POST("/api/v2/ps/detail")
    Flowable<BaseResponse<SubjectBean>> getSubjectDetail(@Field("painting_subject_id") long subjectId);

    /**
     * Going by the code, folderId is posted as comment_type and postId as origin_id; getComments
     * sends the same pair to read comments back.
     */
    @FormUrlEncoded
    @POST("/api/v1/sns/comment/send")
    Flowable<BaseResponse<CommentBean>> sendComment(@Field("comment_type") String folderId, @Field("content") String comment,
                                               @Field("images") String images, @Field("origin_id") long postId);

    /**
     * Sends a subject id with an existing works_id, whereas sendSubjectWork sends the work's
     * content fields itself; both return a HomeItemBean.
     */
    @FormUrlEncoded
    @POST("/api/v2/ps/join/work")
    Flowable<BaseResponse<HomeItemBean>> joinSubjectWithWork(@Field("painting_subject_id") long subjectId, @Field("works_id") long postId);

    /**
     * Posts the same title, type and labels fields as sendJiu plus an id; the des parameter is the
     * one sent as title.
     */
    @FormUrlEncoded
    @POST("/api/v3/jiu/update")
    Flowable<BaseResponse> updateJiu(@Field("id") long jiuId, @Field("title") String des, @Field("type") String type, @Field("labels") String labels);

    @FormUrlEncoded
    @POST("/api/v3/index/topic/new")
    Flowable<BaseListResponse<HomeItemBean>> getTopicFeed(@Field("topic_id") int topicId ,
                                                     @Field("page") int page, @Field("page_size") int pageSize);

    @FormUrlEncoded
    @POST("/api/v3/jiu/myShareJiu")
    Flowable<BaseListResponse<HomeItemBean>> getMyShareJiu(@Field("page") int page, @Field("page_size") int pageSize);

    /**
     * ex_detail is also the field sendPostWithExtra uses for its detail; here the whole jiu string
     * goes in it and a MyLuckyBean comes back.
     */
    @FormUrlEncoded
    @POST("/api/v3/jiu/copyJiu")

    Flowable<BaseResponse<MyLuckyBean>> copyJiu(@Field("ex_detail") String jiu);

    @FormUrlEncoded
    @POST("/api/v1/ps/join/sendWork ")
    Flowable<BaseResponse<HomeItemBean>> sendSubjectWork(@Field("painting_subject_id") long subjectId, @Field("content") String content,
                                               @Field("images") String images, @Field("work_detail") String workDetail, @Field("keyword") String keyword,
                                               @Field("lock_read") int lockRead, @Field("work_type") int workType);

    @FormUrlEncoded
    @POST("/api/v3/search")
    Flowable<BaseListResponse<PostDetailBean>> searchPostList(@Field("search") String search, @Field("search_type") String searchType,
                                                         @Field("page") int page, @Field("page_size") int pageSize);

    @FormUrlEncoded
    @POST("/api/v3/sns/comment/list")
    Flowable<BaseListResponse<CommentBean>> getComments(@Field("comment_type") String folderId, @Field("origin_id") long postId,
                                                   @Field("page") int page, @Field("page_size") int pageSize);

    @FormUrlEncoded
    @POST("/api/v3/index/new")
    Flowable<BaseListResponse<HomeItemBean>> getNewFeed(@Field("page") int page, @Field("page_size") int pageSize);

    @FormUrlEncoded
    @POST("/api/v3/jiu/recommend")
    Flowable<BaseListResponse<HomeItemBean>> getJiuRecommend(@Field("page") int page, @Field("page_size") int pageSize);

    @FormUrlEncoded
    @POST("/api/v3/jiu/del")
    Flowable<BaseResponse> deleteJiu(@Field("id") long jiuId);

    /**
     * Returns a list of OptionBean for the post rather than a bare status.
     */
    @FormUrlEncoded
    @POST("/api/v3/post/castVote")
    Flowable<BaseListResponse<OptionBean>> castVote(@Field("post_id") long postId,@Field("vote_id") long voteId);

    /**
     * Posts to a v2 path, while sendPostWithExtra posts to the v3 path with the same three fields
     * plus ex_type, ex_title and ex_detail.
     */
    @FormUrlEncoded
    @POST("/api/v2/sns/post/send")
    Flowable<BaseResponse<PostDetailBean>> sendPost(@Field("topic_id") int topicId, @Field("content") String content,
                                @Field("images") String images);

    @FormUrlEncoded
    @POST("/api/v3/sns/post/send")
    Flowable<BaseResponse<PostDetailBean>> sendPostWithExtra(@Field("topic_id") int topicId, @Field("content") String content,
                                                        @Field("images") String images, @Field("ex_type") String type,
                                                        @Field("ex_title") String title, @Field("ex_detail") String detail);

    @FormUrlEncoded
    @POST("/api/v3/sns/postOrWorks/info")
    Flowable<BaseResponse<HomeItemBean>> getPostInfo(@Field("origin") String origin, @Field("origin_id") long postId);

    @POST("/api/v1/index/recommend/user")
    Flowable<BaseListResponse<BaseUserInfo>> getRecommendUsers();

    /**
     * commentId is a boxed Long like originId in complainPost, so null drops comment_id from the
     * form.
     */
    @FormUrlEncoded
    @POST("/api/v1/sns/comment/info")
    Flowable<BaseResponse<CommentBean>> getCommentInfo(@Field("comment_id") Long commentId);

    @FormUrlEncoded
    @POST("/api/v3/jiu/myJiu")
    Flowable<BaseListResponse<MyLuckyBean>> getMyJiu(@Field("page") int page, @Field("page_size") int pageSize);

    @POST("/api/v3/almanac")
    Flowable<BaseResponse<AlmanacBean>> getAlmanac();

}
