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

import m.a.j_2;

import t.x.c;
import t.x.e;
import t.x.o_2;

public interface PostApi {

    @e
    @o_2("/api/v1/sns/complain")
    j_2<BaseResponse> complainPost(@c("origin") String origin, @c("origin_id") Long originId);

    @e
    @o_2("/api/v3/index/follow/new")
    j_2<BaseListResponse<HomeItemBean>> getFollowingFeed(@c("page") int page, @c("page_size") int pageSize);

    @e
    @o_2("/api/v3/gua")
    j_2<BaseResponse<DivineGuaBean>> getGua(@c("gua_number") String guaNumber);

    @e
    @o_2("/api/v3/search")
    j_2<BaseListResponse<PostDetailBean>> searchPosts(@c("search") String search, @c("search_type") String searchType,
                                                      @c("page") int page, @c("page_size") int pageSize);

    @e
    @o_2("/api/v1/sns/del")
    j_2<BaseResponse> deletePost(@c("origin") String origin, @c("origin_id") Long originId);

    @e
    @o_2("/api/v1/user/works/temp")
    j_2<BaseResponse> saveTempWorks(@c("images") String images);

    @e
    @o_2("/api/v3/sns/praise/remove")
    j_2<String> removePraise(@c("origin") String origin, @c("origin_id") Long originId);

    @e
    @o_2("/api/v2/ps/works/list")
    j_2<BaseResponse<SubjectRecommendBean>> getSubjectWorks(@c("painting_subject_id") long subjectId, @c("is_recommend") int isRecommend,
                                                            @c("page") int page, @c("page_size") int pageSize);

    @e
    @o_2("/api/v3/search")
    j_2<BaseListResponse<PackageBean>> searchPackageList(@c("search") String search, @c("search_type") String searchType,
                                                         @c("page") int page, @c("page_size") int pageSize);

    @e
    @o_2("/api/v3/jiu/sendJiu")
    j_2<BaseResponse> sendJiu(@c("title") String title, @c("type") String type, @c("labels") String labels);

    @e
    @o_2("/api/v1/sns/reply/send")
    j_2<BaseResponse<ReplyBean>> sendReply(@c("comment_id") long commentId, @c("content") String content);

    @e
    @o_2("/api/v3/search")
    j_2<BaseListResponse<BaseUserInfo>> searchUsers(@c("search") String search, @c("search_type") String searchType,
                                                    @c("page") int page, @c("page_size") int pageSize);

    @e
    @o_2("/api/v1/user/CountNews")
    j_2<BaseResponse<CountBean>> getCountNews(@c("last_refresh_time") long lastRefreshTime);

    @e
    @o_2("/api/v1/ps/list")
    j_2<BaseListResponse<SubjectBean>> getSubjectList(@c("page") int page, @c("page_size") int pageSize);

    @o_2("/api/v3/draw")
    j_2<BaseResponse<DrawBean>> getDraw();

    @e
    @o_2("/api/v3/sns/praise/send")
    j_2<String> addPraise(@c("origin") String origin, @c("origin_id") Long originId);

    @o_2("/api/v1/user/message")
    j_2<BaseListResponse<UserCommentBean>> getMessages();

    @e
    @o_2("/api/v1/sns/reply/list")
    j_2<BaseListResponse<ReplyBean>> getReplies(@c("comment_id") long commentId, @c("page") int page, @c("page_size") int pageSize);


    @e
    @o_2("/api/v3/index/recommend/sns")
    j_2<BaseResponse<HomeRecommendBean>> getRecommendSns(@c("last_refresh_time") long lastRefreshTime,
                                                                    @c("page_size") int pageSize, @c("refresh_type") int refreshType);

    @e
    @o_2("/api/v2/ps/detail")
    j_2<BaseResponse<SubjectBean>> getSubjectDetail(@c("painting_subject_id") long subjectId);

    @e
    @o_2("/api/v1/sns/comment/send")
    j_2<BaseResponse<CommentBean>> sendComment(@c("comment_type") String folderId, @c("content") String comment,
                                               @c("images") String images, @c("origin_id") long postId);

    @e
    @o_2("/api/v2/ps/join/work")
    j_2<BaseResponse<HomeItemBean>> joinSubjectWithWork(@c("painting_subject_id") long subjectId, @c("works_id") long postId);

    @e
    @o_2("/api/v3/jiu/update")
    j_2<BaseResponse> updateJiu(@c("id") long jiuId, @c("title") String des, @c("type") String type, @c("labels") String labels);

    @e
    @o_2("/api/v3/index/topic/new")
    j_2<BaseListResponse<HomeItemBean>> getTopicFeed(@c("topic_id") int topicId ,
                                                     @c("page") int page, @c("page_size") int pageSize);

    @e
    @o_2("/api/v3/jiu/myShareJiu")
    j_2<BaseListResponse<HomeItemBean>> getMyShareJiu(@c("page") int page, @c("page_size") int pageSize);

    @e
    @o_2("/api/v3/jiu/copyJiu")

    j_2<BaseResponse<MyLuckyBean>> copyJiu(@c("ex_detail") String jiu);

    @e
    @o_2("/api/v1/ps/join/sendWork ")
    j_2<BaseResponse<HomeItemBean>> sendSubjectWork(@c("painting_subject_id") long subjectId, @c("content") String content,
                                               @c("images") String images, @c("work_detail") String workDetail, @c("keyword") String keyword,
                                               @c("lock_read") int lockRead, @c("work_type") int workType);

    @e
    @o_2("/api/v3/search")
    j_2<BaseListResponse<PostDetailBean>> searchPostList(@c("search") String search, @c("search_type") String searchType,
                                                         @c("page") int page, @c("page_size") int pageSize);

    @e
    @o_2("/api/v3/sns/comment/list")
    j_2<BaseListResponse<CommentBean>> getComments(@c("comment_type") String folderId, @c("origin_id") long postId,
                                                   @c("page") int page, @c("page_size") int pageSize);

    @e
    @o_2("/api/v3/index/new")
    j_2<BaseListResponse<HomeItemBean>> getNewFeed(@c("page") int page, @c("page_size") int pageSize);

    @e
    @o_2("/api/v3/jiu/recommend")
    j_2<BaseListResponse<HomeItemBean>> getJiuRecommend(@c("page") int page, @c("page_size") int pageSize);

    @e
    @o_2("/api/v3/jiu/del")
    j_2<BaseResponse> deleteJiu(@c("id") long jiuId);

    @e
    @o_2("/api/v3/post/castVote")
    j_2<BaseListResponse<OptionBean>> castVote(@c("post_id") long postId,@c("vote_id") long voteId);

    @e
    @o_2("/api/v2/sns/post/send")
    j_2<BaseResponse<PostDetailBean>> sendPost(@c("topic_id") int topicId, @c("content") String content,
                                @c("images") String images);

    @e
    @o_2("/api/v3/sns/post/send")
    j_2<BaseResponse<PostDetailBean>> sendPostWithExtra(@c("topic_id") int topicId, @c("content") String content,
                                                        @c("images") String images, @c("ex_type") String type,
                                                        @c("ex_title") String title, @c("ex_detail") String detail);

    @e
    @o_2("/api/v3/sns/postOrWorks/info")
    j_2<BaseResponse<HomeItemBean>> getPostInfo(@c("origin") String origin, @c("origin_id") long postId);

    @o_2("/api/v1/index/recommend/user")
    j_2<BaseListResponse<BaseUserInfo>> getRecommendUsers();

    @e
    @o_2("/api/v1/sns/comment/info")
    j_2<BaseResponse<CommentBean>> getCommentInfo(@c("comment_id") Long commentId);

    @e
    @o_2("/api/v3/jiu/myJiu")
    j_2<BaseListResponse<MyLuckyBean>> getMyJiu(@c("page") int page, @c("page_size") int pageSize);

    @o_2("/api/v3/almanac")
    j_2<BaseResponse<AlmanacBean>> getAlmanac();

}
