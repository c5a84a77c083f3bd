/*
 * Declares Retrofit endpoints for accounts and links between users: several login routes, SMS
 * request, profile read and update, follow and block lists, per-user posts, works and comments,
 * private messages and owned packages. Each call returns a cold Flowable that sends its request on
 * subscription. User ids are boxed Long values, and Retrofit leaves out any field whose value is
 * null. Passing a null id therefore omits user_id entirely rather than sending an empty value.
 */
package app.api;

import cn.ixtatia.hx.data.bean.BaseUserInfo;
import cn.ixtatia.hx.data.bean.LoginBean;
import cn.ixtatia.hx.data.bean.PackageDetailBean;
import cn.ixtatia.hx.data.bean.PostDetailBean;
import cn.ixtatia.hx.data.bean.UserChatBean;
import cn.ixtatia.hx.data.bean.UserCommentBean;
import cn.ixtatia.hx.data.bean.base.BaseListResponse;
import cn.ixtatia.hx.data.bean.base.BaseResponse;
import cn.ixtatia.hx.data.bean.zenmenia.UserInfoBean;

import io.reactivex.Flowable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface UserApi {
    @FormUrlEncoded
    @POST("/api/v1/user/follow/remove")
    Flowable<BaseResponse> unFollow(@Field("user_id") Long userId);

    @FormUrlEncoded
    @POST("/api/v1/user/followlist")
    Flowable<BaseListResponse<BaseUserInfo>> userFollowList(@Field("user_id") Long userId, @Field("page") int page, @Field("page_size") int pageSize);

    @FormUrlEncoded
    @POST("/api/v3/user/post")
    Flowable<BaseListResponse<PostDetailBean>> userPostList(@Field("user_id") Long userId, @Field("page") int page, @Field("page_size") int pageSize);

    @FormUrlEncoded
    @POST("/api/v1/user/black")
    Flowable<BaseResponse> black(@Field("user_id") Long userId);

    /**
     * Each login call posts a different credential set: a code, a token with an open id, or mobile
     * plus pwd. All four return a LoginBean.
     */
    @FormUrlEncoded
    @POST("/api/v1/user/login/wechat")
    Flowable<BaseResponse<LoginBean>> loginByWechat(@Field("wx_code") String code);

    /**
     * myInfo and userDetail post the same user_id field and both return UserInfoBean; only the
     * path differs.
     */
    @FormUrlEncoded
    @POST("/api/v1/user/myinfo")
    Flowable<BaseResponse<UserInfoBean>> myInfo(@Field("user_id") Long userId);

    @FormUrlEncoded
    @POST("/api/v1/user/works")
    Flowable<BaseListResponse<PostDetailBean>> userWorkList(@Field("user_id") Long userId ,
                                                       @Field("page") int page, @Field("page_size") int pageSize);

    @FormUrlEncoded
    @POST("/api/v1/user/fanslist")
    Flowable<BaseListResponse<BaseUserInfo>> userFansList(@Field("user_id") Long userId, @Field("page") int page, @Field("page_size") int pageSize);

    @FormUrlEncoded
    @POST("/api/v1/user/login/qq")
    Flowable<BaseResponse<LoginBean>> loginByQQ(@Field("qq_token") String token, @Field("qq_openid") String openId);

    @FormUrlEncoded
    @POST("/api/v1/user/sendSms")
    Flowable<BaseResponse> sendSms(@Field("mobile") String mobile);

    @FormUrlEncoded
    @POST("/api/v3/user/comment")
    Flowable<BaseListResponse<UserCommentBean>> userCommentList(@Field("user_id") Long userId,
                                        @Field("page") int page, @Field("page_size") int pageSize);
    @FormUrlEncoded
    @POST("/api/v1/user/login/mobile")
    Flowable<BaseResponse<LoginBean>> loginByMobile(@Field("mobile") String mobile, @Field("pwd") String pwd);

    @FormUrlEncoded
    @POST("/api/v1/user/myblack")
    Flowable<BaseListResponse<BaseUserInfo>> userBlackList(@Field("user_id") Long userId, @Field("page") int page, @Field("page_size") int pageSize);

    @FormUrlEncoded
    @POST("/api/v1/user/userinfo")
    Flowable<BaseResponse<UserInfoBean>> userDetail(@Field("user_id") Long userId);

    @FormUrlEncoded
    @POST("/api/v1/chat/letter/new")
    Flowable<BaseListResponse<UserChatBean>> messageNew(@Field("user_id") Long userId);

    /**
     * sex is a primitive int, so it is always sent, while a null nickname or avatar is dropped
     * from the form.
     */
    @FormUrlEncoded
    @POST("/api/v1/user/update/info")
    Flowable<BaseResponse> updateUserInfo(@Field("nickname") String nickName, @Field("sex") int sex, @Field("avatar") String avatar);

    @FormUrlEncoded
    @POST("/api/v1/user/black/remove")
    Flowable<BaseResponse> unBlack(@Field("user_id") Long userId);

    /**
     * Unlike the other list calls here, it takes no user_id, only paging.
     */
    @FormUrlEncoded
    @POST("/api/v1/user/myPackage")
    Flowable<BaseListResponse<PackageDetailBean>> userPackage(@Field("page") int page, @Field("page_size") int pageSize);

    /**
     * images is one string field, like the images fields in the post calls; a null images value is
     * simply omitted.
     */
    @FormUrlEncoded
    @POST("/api/v1/chat/letter/send")
    Flowable<BaseResponse> sendMessage(@Field("user_id") Long userId, @Field("content") String content, @Field("images") String images);

    @FormUrlEncoded
    @POST("/api/v1/user/follow")
    Flowable<BaseResponse> follow(@Field("user_id") Long userId);

    @FormUrlEncoded
    @POST("/api/v3/user/login/douyin")
    Flowable<BaseResponse<LoginBean>> loginByDouyin(@Field("code") String code);
}
