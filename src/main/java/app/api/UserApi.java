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

import m.a.j_2;

import t.x.c;
import t.x.e;
import t.x.o_2;

public interface UserApi {
    @e
    @o_2("/api/v1/user/follow/remove")
    j_2<BaseResponse> unfollowUser(@c("user_id") Long userId);

    @e
    @o_2("/api/v1/user/followlist")
    j_2<BaseListResponse<BaseUserInfo>> getFollowingList(@c("user_id") Long userId, @c("page") int page, @c("page_size") int pageSize);

    @e
    @o_2("/api/v3/user/post")
    j_2<BaseListResponse<PostDetailBean>> getUserPosts(@c("user_id") Long userId, @c("page") int page, @c("page_size") int pageSize);

    @e
    @o_2("/api/v1/user/black")
    j_2<BaseResponse> blockUser(@c("user_id") Long userId);

    @e
    @o_2("/api/v1/user/login/wechat")
    j_2<BaseResponse<LoginBean>> loginWechat(@c("wx_code") String code);

    @e
    @o_2("/api/v1/user/myinfo")
    j_2<BaseResponse<UserInfoBean>> getUserInfo(@c("user_id") Long userId);

    @e
    @o_2("/api/v1/user/works")
    j_2<BaseListResponse<PostDetailBean>> getUserWorks(@c("user_id") Long userId ,
                                                       @c("page") int page, @c("page_size") int pageSize);

    @e
    @o_2("/api/v1/user/fanslist")
    j_2<BaseListResponse<BaseUserInfo>> getFansList(@c("user_id") Long userId, @c("page") int page, @c("page_size") int pageSize);

    @e
    @o_2("/api/v1/user/login/qq")
    j_2<BaseResponse<LoginBean>> loginQq(@c("qq_token") String token, @c("qq_openid") String openId);

    @e
    @o_2("/api/v1/user/sendSms")
    j_2<BaseResponse> sendSms(@c("mobile") String mobile);

    @e
    @o_2("/api/v3/user/comment")
    j_2<BaseListResponse<UserCommentBean>> getUserComments(@c("user_id") Long userId,
                                        @c("page") int page, @c("page_size") int pageSize);
    @e
    @o_2("/api/v1/user/login/mobile")
    j_2<BaseResponse<LoginBean>> loginMobile(@c("mobile") String mobile, @c("pwd") String pwd);

    @e
    @o_2("/api/v1/user/myblack")
    j_2<BaseListResponse<BaseUserInfo>> getBlacklist(@c("user_id") Long userId, @c("page") int page, @c("page_size") int pageSize);

    @e
    @o_2("/api/v1/user/userinfo")
    j_2<BaseResponse<UserInfoBean>> getUserProfile(@c("user_id") Long userId);

    @e
    @o_2("/api/v1/chat/letter/new")
    j_2<BaseListResponse<UserChatBean>> getChatLetters(@c("user_id") Long userId);

    @e
    @o_2("/api/v1/user/update/info")
    j_2<BaseResponse> updateProfile(@c("nickname") String nickName, @c("sex") int sex, @c("avatar") String avatar);

    @e
    @o_2("/api/v1/user/black/remove")
    j_2<BaseResponse> unblockUser(@c("user_id") Long userId);

    @e
    @o_2("/api/v1/user/myPackage")
    j_2<BaseListResponse<PackageDetailBean>> getUserPackages(@c("page") int page, @c("page_size") int pageSize);

    @e
    @o_2("/api/v1/chat/letter/send")
    j_2<BaseResponse> sendLetter(@c("user_id") Long userId, @c("content") String content, @c("images") String images);

    @e
    @o_2("/api/v1/user/follow")
    j_2<BaseResponse> followUser(@c("user_id") Long userId);

    @e
    @o_2("/api/v3/user/login/douyin")
    j_2<BaseResponse<LoginBean>> loginDouyin(@c("code") String code);
}
