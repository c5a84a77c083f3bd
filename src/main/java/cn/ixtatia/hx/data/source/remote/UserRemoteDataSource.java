package cn.ixtatia.hx.data.source.remote;

import cn.ixtatia.hx.data.bean.BaseUserInfo;
import cn.ixtatia.hx.data.bean.LoginBean;
import cn.ixtatia.hx.data.bean.PackageDetailBean;
import cn.ixtatia.hx.data.bean.PostDetailBean;
import cn.ixtatia.hx.data.bean.UserChatBean;
import cn.ixtatia.hx.data.bean.UserCommentBean;
import cn.ixtatia.hx.data.bean.base.BaseListResponse;
import cn.ixtatia.hx.data.bean.base.BaseResponse;
import cn.ixtatia.hx.data.bean.zenmenia.UserInfoBean;
import cn.ixtatia.hx.data.source.api.ApiFactory;

import io.reactivex.Flowable;

/**
 * 用户相关服务
 */
public enum UserRemoteDataSource {
    /**
     * Enum singleton. Every method passes its arguments unchanged to the user service from
     * ApiFactory. Nothing here checks for null or range, so callers must pass valid values.
     */
    INSTANCE;

    /**
     * 拉取用户基本信息
     *
     * @param uid uid
     * @return UserInfoBean
     */
    public Flowable<BaseResponse<UserInfoBean>> myInfo(Long uid) {
        // A null uid is forwarded as is. How it is sent depends on the service method.
        return ApiFactory.INSTANCE.getUserService().myInfo(uid);
    }

    /**
     * 更新用户基础信息
     *
     * @param nickName  昵称
     * @param sex       性别
     * @param signature 个性签名
     * @return 是否成功
     */
    public Flowable<BaseResponse> updateUserInfo(String nickName,
                                            int sex, String signature) {
        return ApiFactory.INSTANCE.getUserService().updateUserInfo(nickName,
                sex, signature);
    }

    /**
     * 获取用户主页信息
     *
     * @param uid 用户id
     * @return 用户信息
     */
    public Flowable<BaseResponse<UserInfoBean>> userDetail(Long uid) {
        return ApiFactory.INSTANCE.getUserService().userDetail(uid);
    }

    /**
     * 拉取我的包裹列表
     *
     * @param page     页码
     * @param pageSize 每页数量
     * @return 列表
     */
    public Flowable<BaseListResponse<PackageDetailBean>> userPackage(int page,
                                                                  int pageSize) {
        // Unlike the other list calls, this one takes no uid. page and pageSize are forwarded
        // without bounds checks.
        return ApiFactory.INSTANCE.getUserService().userPackage(page, pageSize);
    }

    /**
     * 拉取新消息列表
     *
     * @param uid uid
     * @return 列表
     */
    public Flowable<BaseListResponse<UserChatBean>> messageNew(Long uid) {
        return ApiFactory.INSTANCE.getUserService().messageNew(uid);
    }

    /**
     * Fetches one page of comments for uid. page and pageSize go through as given, like the other
     * paged calls.
     */
    public Flowable<BaseListResponse<UserCommentBean>> userCommentList(Long uid, int page,
                                                                  int pageSize) {
        return ApiFactory.INSTANCE.getUserService().userCommentList(uid, page, pageSize);
    }


    /**
     * 拉取我的作品列表
     *
     * @param uid      uid
     * @param page     页码
     * @param pageSize 每页数量
     * @return 列表
     */
    public Flowable<BaseListResponse<PostDetailBean>> userWorkList(Long uid, int page,
                                                              int pageSize) {
        return ApiFactory.INSTANCE.getUserService().userWorkList(uid, page, pageSize);
    }

    /**
     * 拉取用户的发布列表
     *
     * @param targetUid targetUid
     * @param page      页码
     * @param pageSize  每页数量
     * @return 列表
     */
    public Flowable<BaseListResponse<PostDetailBean>> userPostList(Long targetUid, int page,
                                                              int pageSize) {
        return ApiFactory.INSTANCE.getUserService().userPostList(targetUid, page, pageSize);
    }

    /**
     * 用户拉取关注列表
     *
     * @param uid      uid
     * @param page     页码
     * @param pageSize 每页数量
     * @return 列表
     */
    public Flowable<BaseListResponse<BaseUserInfo>> userFollowList(Long uid, int page,
                                                              int pageSize) {
        return ApiFactory.INSTANCE.getUserService().userFollowList(uid, page, pageSize);
    }

    /**
     * 关注用户
     *
     * @param targetUid targetUid
     */
    public Flowable<BaseResponse> follow(Long targetUid) {
        return ApiFactory.INSTANCE.getUserService().follow(targetUid);
    }

    /**
     * 用户取关
     *
     * @param targetUid targetUid
     */
    public Flowable<BaseResponse> unFollow(Long targetUid) {
        return ApiFactory.INSTANCE.getUserService().unFollow(targetUid);
    }

    /**
     * 用户拉取粉丝列表
     *
     * @param uid      uid
     * @param page     页码
     * @param pageSize 每页数量
     * @return 列表
     */
    public Flowable<BaseListResponse<BaseUserInfo>> userFansList(Long uid, int page,
                                                            int pageSize) {
        return ApiFactory.INSTANCE.getUserService().userFansList(uid, page, pageSize);
    }

    /**
     * 手机用户登录
     *
     * @param mobile  手机号
     * @param sms_pwd 验证码
     * @return 登录信息
     */
    public Flowable<BaseResponse<LoginBean>> loginByMobile(final String mobile,
                                                      final String sms_pwd) {
        // The mobile number and SMS code are sent exactly as entered. No trimming or format check
        // happens here.
        return ApiFactory.INSTANCE.getUserService().loginByMobile(mobile, sms_pwd);
    }

    /**
     * 获取短信验证码
     *
     * @param mobile 手机号
     * @return 发送结果
     */
    public Flowable<BaseResponse> sendSms(String mobile) {
        return ApiFactory.INSTANCE.getUserService().sendSms(mobile);
    }


    /**
     * 用户拉取黑名单列表
     *
     * @param uid      uid
     * @param page     页码
     * @param pageSize 每页数量
     * @return 列表
     */
    public Flowable<BaseListResponse<BaseUserInfo>> userBlackList(Long uid, int page,
                                                             int pageSize) {
        return ApiFactory.INSTANCE.getUserService().userBlackList(uid, page, pageSize);
    }

    /**
     * 将用户加入黑名单
     *
     * @param targetUid targetUid
     */
    public Flowable<BaseResponse> black(Long targetUid) {
        return ApiFactory.INSTANCE.getUserService().black(targetUid);
    }

    /**
     * 用户取消拉黑
     *
     * @param targetUid targetUid
     */
    public Flowable<BaseResponse> unBlcak(Long targetUid) {
        // The public name is unBlcak while the service method is unBlack. Callers must use the
        // name as written here.
        return ApiFactory.INSTANCE.getUserService().unBlack(targetUid);
    }

    /**
     * 用户发送私信
     *
     * @param tuid    目标userid
     * @param message 消息内容
     * @return 发送结果
     */
    public Flowable<BaseResponse> sendMessage(Long tuid, String message, String ext) {
        // ext is forwarded untouched alongside message. Its content is not checked here.
        return ApiFactory.INSTANCE.getUserService().sendMessage(tuid, message, ext);
    }

    /**
     * 拉取QQ联合登录用户信息
     *
     * @param openId       openId
     * @param access_token access_token
     * @return 登录信息
     */
    public Flowable<BaseResponse<LoginBean>> loginByQQ(String openId, String access_token) {
        return ApiFactory.INSTANCE.getUserService().loginByQQ(openId, access_token);
    }

    /**
     * WeChat login sends only the nickname, unlike QQ login, which sends both openId and
     * access_token.
     */
    public Flowable<BaseResponse<LoginBean>> loginByWechat(String nickname) {
        return ApiFactory.INSTANCE.getUserService().loginByWechat(nickname);
    }

    /**
     * Douyin login sends only the openId obtained by the caller.
     */
    public Flowable<BaseResponse<LoginBean>> loginByDouyin(String openId) {
        return ApiFactory.INSTANCE.getUserService().loginByDouyin(openId);
    }
}
