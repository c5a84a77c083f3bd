/*
 * Thin facade over UserRemoteDataSource for login, profile, follow, block, list and messaging
 * calls. Each remote method returns the data source's Flowable unchanged. Paged list methods fix
 * the page size at 20 and pass the caller's page number through. One local operation deletes a
 * single conversation from the two chat tables.
 */
package cn.ixtatia.hx.data.source;

import cn.ixtatia.hx.data.bean.BaseUserInfo;
import cn.ixtatia.hx.data.bean.LoginBean;
import cn.ixtatia.hx.data.bean.PackageDetailBean;
import cn.ixtatia.hx.data.bean.PostDetailBean;
import cn.ixtatia.hx.data.bean.UserChatBean;
import cn.ixtatia.hx.data.bean.UserCommentBean;
import cn.ixtatia.hx.data.bean.base.BaseListResponse;
import cn.ixtatia.hx.data.bean.base.BaseResponse;
import cn.ixtatia.hx.data.bean.zenmenia.UserInfoBean;
import cn.ixtatia.hx.data.greendao.MessageDbBeanDao;
import cn.ixtatia.hx.data.greendao.MessageItemBeanDao;
import cn.ixtatia.hx.data.source.remote.UserRemoteDataSource;

import app.database.SessionManager;

import io.reactivex.Flowable;

/**
 * 用户接口的操作
 */
public enum UserRepository {
    /**
     * Single-constant enum used as a stateless singleton.
     */
    INSTANCE;

    /**
     * 发送短信验证码
     * @param phone 手机号
     */
    public Flowable<BaseResponse> sendSms(final String phone) {
        return UserRemoteDataSource.INSTANCE.sendSms(phone);
    }

    /**
     * 手机验证码登录
     */
    public Flowable<BaseResponse<LoginBean>> loginByMobile(final String phone, final String code) {
        return UserRemoteDataSource.INSTANCE.loginByMobile(phone, code);
    }

    public Flowable<BaseResponse<LoginBean>> loginByWechat(String wechatAuthToken) {
        return UserRemoteDataSource.INSTANCE.loginByWechat(wechatAuthToken);
    }

    public Flowable<BaseResponse<LoginBean>> loginByDouyin(String douToken) {
        return UserRemoteDataSource.INSTANCE.loginByDouyin(douToken);
    }

    public Flowable<BaseResponse<LoginBean>> loginByQQ(String authToken, String openId) {
        return UserRemoteDataSource.INSTANCE.loginByQQ(authToken, openId);
    }

    public Flowable<BaseResponse<UserInfoBean>> myInfo(Long id) {
        return UserRemoteDataSource.INSTANCE.myInfo(id);
    }

    public Flowable<BaseResponse<UserInfoBean>> userDetail(Long id) {
        return UserRemoteDataSource.INSTANCE.userDetail(id);
    }

    /**
     * The three fields are forwarded as given.
     */
    public Flowable<BaseResponse> updateUserInfo(final String avatar, final int sex, final String nickname) {
        return UserRemoteDataSource.INSTANCE.updateUserInfo(avatar,sex,nickname);
    }

    public Flowable<BaseResponse> follow(Long id) {
        return UserRemoteDataSource.INSTANCE.follow(id);
    }

    public Flowable<BaseResponse> unFollow(Long id) {
        return UserRemoteDataSource.INSTANCE.unFollow(id);
    }

    public Flowable<BaseResponse> black(Long id) {
        return UserRemoteDataSource.INSTANCE.black(id);
    }

    public Flowable<BaseResponse> unBlcak(Long id) {
        return UserRemoteDataSource.INSTANCE.unBlcak(id);
    }

    /**
     * Page size is fixed at 20 here and in the other list methods; page is passed through as
     * given.
     */
    public Flowable<BaseListResponse<BaseUserInfo>> userFollowList(Long id, int page) {
        return UserRemoteDataSource.INSTANCE.userFollowList(id,page,20);
    }

    public Flowable<BaseListResponse<BaseUserInfo>> userFansList(Long id, int page) {
        return UserRemoteDataSource.INSTANCE.userFansList(id,page,20);
    }

    public Flowable<BaseListResponse<BaseUserInfo>> userBlackList(Long id, int page) {
        return UserRemoteDataSource.INSTANCE.userBlackList(id,page,20);
    }

    public Flowable<BaseListResponse<PostDetailBean>> userPostList(Long id, int page) {
        return UserRemoteDataSource.INSTANCE.userPostList(id,page,20);
    }

    public Flowable<BaseListResponse<PostDetailBean>> userWorkList(Long id, int page) {
        return UserRemoteDataSource.INSTANCE.userWorkList(id,page,20);
    }

    public Flowable<BaseListResponse<PackageDetailBean>> userPackage(int page) {
        return UserRemoteDataSource.INSTANCE.userPackage(page, 20);
    }

    /**
     * The timestamp is forwarded unchanged to the remote call.
     */
    public Flowable<BaseListResponse<UserChatBean>> messageNew(Long timestamp) {
        return UserRemoteDataSource.INSTANCE.messageNew(timestamp);
    }

    public Flowable<BaseListResponse<UserCommentBean>> userCommentList(Long id, int page) {
        return UserRemoteDataSource.INSTANCE.userCommentList(id, page, 20);
    }

    /**
     * type and message are passed through as given.
     */
    public Flowable<BaseResponse> sendMessage(Long id, String type, String message) {
        return UserRemoteDataSource.INSTANCE.sendMessage(id, type, message);
    }



    /**
     * Deletes only the rows whose typeId equals toId, unlike loginOut, which empties both tables.
     * executeDeleteWithoutDetachingEntities runs a direct SQL delete and leaves greenDAO's cached
     * entity objects in place.
     */
    public void cleanUserChat(Long toId){
        //清除聊天记录
        SessionManager.getSession().getMessageDbBeanDao().queryBuilder()
                .where(MessageDbBeanDao.Properties.typeId.eq(toId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
        // Applies the same typeId filter to the second chat table, so the conversation is removed
        // from both.
        SessionManager.getSession().getMessageItemBeanDao().queryBuilder()
                .where(MessageItemBeanDao.Properties.typeId.eq(toId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }


}
