/*
 * Keeps the SDK's signed-in user in a process-wide singleton, cached in memory and as JSON in
 * Preference under Item.PREF_USER. login reuses a stored token for the same uid after a server
 * check through YLUserRequest. It calls loginNow, which posts the profile and stores the returned
 * entity, when no token is stored or the check errors or reports the token invalid. Listeners are
 * held by weak references and told the new state after a successful login and after logout.
 */
package com.draralio.sdk.user;

import android.text.TextUtils;

import com.draralio.sdk.YLInit;
import com.draralio.sdk.common.util.FSDevice;
import com.draralio.sdk.common.util.FSLogcat;
import com.draralio.sdk.common.util.Item;
import com.draralio.sdk.common.util.Preference;
import com.draralio.sdk.entity.user.TokenValidWrapper;
import com.draralio.sdk.entity.user.UserEntity;
import com.draralio.sdk.entity.user.UserWrapper;
import com.draralio.sdk.net.NSubscriber;
import com.draralio.sdk.net.request.YLUserRequest;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.Map;

import com.google.gson.Gson;

/**
 *      用户模块 对外
 */
public class YLUser {

    public final String TAG = YLUser.class.getSimpleName();
    /**
     * Volatile so the double-checked locking in getInstance never hands out a reference to a
     * half-built instance.
     */
    public static volatile YLUser mInstance = null;
    public UserEntity mUserEntity;
    /**
     * Weak references keep registration from holding listeners alive. Entries whose target was
     * collected are removed only during a notification pass.
     */
    public ArrayList<WeakReference<LoginStateChange>> listeners = new ArrayList<WeakReference<LoginStateChange>>();

    /**
     * The first null check skips locking once the instance exists. The second, inside the lock,
     * stops two threads that both saw null from each creating one. The lock object is
     * YLInit.class.
     */
    public static YLUser getInstance(){
        if (mInstance == null) {
            synchronized (YLInit.class) {
                if (mInstance == null) {
                    mInstance = new YLUser();
                }
            }
        }
        return mInstance;
    }

    /**
     * 监听登录状态改变
     */
    public void addListener(LoginStateChange l){
        // No duplicate check: registering the same listener twice gives two entries and two
        // callbacks per change.
        listeners.add(new WeakReference<LoginStateChange>(l));
    }

    /**
     *
     * @param nickname  用户昵称
     * @param user_face  头像url
     * @param phone      手机号
     * @param uid        用户id
     *                   !!!!!!!!!!!!!!!!!!!!!!!
     *                   !!!!!!!!!!!!!!!!!!!!!!!
     *                   !!!!!!!!!!!!!!!!!!!!
     *                   不要随便修改以上四个必选参数的顺序
     */
    public void login(final String nickname, final String user_face, final String phone, final String uid) {
        // On a uid match getTokenLocal also loads the stored entity into mUserEntity, so getUser
        // already returns it while the server check runs.
        String yltoken = getTokenLocal(uid);
        if (!TextUtils.isEmpty(yltoken)){
            checkToken(yltoken, nickname,user_face,phone,uid);
        } else {
            loginNow(nickname,user_face,phone,uid);
        }
    }

    /**
     * 获取用户Token
     */
    public String getToken(){
        UserEntity ent = getUser();
        if (ent != null){
            return ent.getYltoken();
        }
        return "";
    }

    /**
     * 检测当前用户是否登录 即是否有token
     */
    public boolean isLogin() {
        String token = getToken();
        return !TextUtils.isEmpty(token);
    }

    /**
     * token是否有效
     */
    public boolean isValid() {
        return isLogin() && getUser().isValid();
    }
    /**
     * 退出登录
     */
    public void logout() {
        mUserEntity = null;
        // The stored JSON must be cleared as well; otherwise the next getUser call would reload
        // the old user from storage.
        Preference.instance().putString(Item.PREF_USER, "");
        ListIterator<WeakReference<LoginStateChange>> iterator = listeners.listIterator();
        while (iterator.hasNext()){
            LoginStateChange loginStateChangeWeakReference = iterator.next().get();
            if (loginStateChangeWeakReference != null){
                loginStateChangeWeakReference.onStateChange(false);
            } else {
                iterator.remove();
            }
        }
    }

    /**
     * 获取用户信息
     */
    public UserEntity getUser() {
        // Loads lazily from storage only while the field is null. A parse failure is printed and
        // leaves the field null, so the next call tries again.
        if (mUserEntity == null) {
            String userInfo = Preference.instance().getString(Item.PREF_USER);
            try {
                mUserEntity = new Gson().fromJson(userInfo, UserEntity.class);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return mUserEntity;
    }

    /**
     * 获取用户信息json
     */
    public String getUserJson() {
        UserEntity userEntity = getUser();
        if (userEntity != null) {
            return  new Gson().toJson(userEntity);
        }
        return "";
    }

    /**
     * 获取用户 user_hash
     */
    public String getUserHash() {
        UserEntity userEntity = getUser();
        if (userEntity != null) {
            return userEntity.getUser_hash();
        }
        return "";
    }

    /**
     * Only a request error or an answer marking the token invalid leads to loginNow. A valid
     * answer keeps the entity loaded by getTokenLocal and notifies no listener.
     */
    private void checkToken(final String pre_yltoken, final String nickname, final String user_face, final String phone, final String uid){
        YLUserRequest.instance().checktoken(pre_yltoken, new NSubscriber<TokenValidWrapper>() {
            @Override
            public void onError(Throwable e) {
                loginNow(nickname,user_face,phone,uid);
            }
            @Override
            public void onNext(TokenValidWrapper tokenValidWrapper) {
                super.onNext(tokenValidWrapper);
                if (!tokenValidWrapper.isValid()){
                    loginNow(nickname,user_face,phone,uid);
                }
            }
        });
    }

    /**
     * Returns the stored token only when uid is non-empty and equals the stored user id: a stored
     * user "42" and a login with uid "7" give "". No entry or a parse error also give "", which
     * sends login straight to loginNow.
     */
    private String getTokenLocal(String uid){
        String info = Preference.instance().getString(Item.PREF_USER);
        if(!TextUtils.isEmpty(info)){
           try {
               UserEntity ent = new Gson().fromJson(info,UserEntity.class);
               if (!TextUtils.isEmpty(uid) && TextUtils.equals(uid,ent.getUserId())) {
                   mUserEntity = ent;
                   return ent.getYltoken();
               }
           }catch (Throwable e){
               e.printStackTrace();
           }
        }
        return "";
    }

    /**
     * Checks in turn for the SDK access key, a nickname and a uid, logging and returning with no
     * request and no callback if one is missing. Avatar and phone are sent as given, even if
     * empty.
     */
    private void loginNow(final String nickname, final String user_face, final String phone, final String uid) {
        String accessKey = FSDevice.Client.getAccessKey();
        if (TextUtils.isEmpty(accessKey)) {
            FSLogcat.e(TAG, "must call init first");
            return;
        }
        if (TextUtils.isEmpty(nickname)){
            FSLogcat.e(TAG, "nick name is empty");
            return;
        }
        if (TextUtils.isEmpty(uid)){
            FSLogcat.e(TAG, "you must pass userId");
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("nickname", nickname);
        params.put("avatar", user_face);
        params.put("phone", phone);
        params.put("uid", uid);
        YLUserRequest.instance().login(params, new NSubscriber<UserWrapper>() {
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(UserWrapper userWrapper) {
                super.onNext(userWrapper);
                mUserEntity = userWrapper.getData();
                // setUserId stores the uid that getTokenLocal compares against on the next login.
                mUserEntity.setUserId(uid);
                mUserEntity.setPhone(phone);
                FSLogcat.e(TAG,"login success " + mUserEntity.toString());
                String userInfo = new Gson().toJson(mUserEntity);
                // Saved before listeners run, so a listener that calls getUser or isLogin already
                // sees the new user.
                Preference.instance().putString(Item.PREF_USER, userInfo);
                ListIterator<WeakReference<LoginStateChange>> iterator = listeners.listIterator();
                while (iterator.hasNext()){
                    LoginStateChange loginStateChangeWeakReference = iterator.next().get();
                    if (loginStateChangeWeakReference != null){
                        loginStateChangeWeakReference.onStateChange(true);
                    } else {
                        iterator.remove();
                    }
                }
            }
        });
    }

    /**
     * 对外给sdk外监听用户登录状态改变 提供接口
     */
    public interface LoginStateChange{
        void onStateChange(boolean isLogin);
    }

}
