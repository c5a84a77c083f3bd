/*
 * Shows a follow button for one user and sends follow or unfollow requests when it is tapped. It
 * stays in step with follow changes made elsewhere by listening on the RxBus event stream. A
 * caller binds a user through setUserInfo, which redraws the label and hides the button when that
 * user is the logged-in one. A tap passes a login check, and an unfollow also needs a confirmation
 * dialog, before UserRepository is called. A successful reply updates the bound userInfo and
 * publishes bus messages, and every UserFollowLayout subscribed to the bus applies follow events
 * whose id matches its own user. The subscription starts in the constructor, is disposed on detach
 * and is renewed on re-attach.
 */
package cn.ixtatia.hx.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.net.BaseSubscriber;
import app.net.RxSchedulers;
import app.ui.dialog.ConfirmDialog;
import app.event.bus.RxBus;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.login.LoginActivity;
import cn.ixtatia.hx.android.ui.widget.toast.CustomToast;
import cn.ixtatia.hx.data.bean.BaseUserInfo;
import cn.ixtatia.hx.data.bean.RxMessages;
import cn.ixtatia.hx.data.bean.base.BaseResponse;
import cn.ixtatia.hx.data.source.PreferenceRepository;
import cn.ixtatia.hx.data.source.UserRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * The bound user's isFollow value decides the state: 1 means followed and any other value means
 * not followed. That value sets the label text, the label's selected state and which request a tap
 * sends.
 */
public class UserFollowLayout extends FrameLayout implements View.OnClickListener {
    /**
     * Optional listener. It is called only from the bus subscription in subscribeRxMessages and
     * never directly by the request callbacks.
     */
    public OnFollowChangeListener followChangeListener;

    public ConfirmDialog confirmDialog;
    public BaseUserInfo userInfo;

    /**
     * Holds the latest follow or unfollow request. The failure callbacks check whether it is
     * disposed before touching the views or showing a toast.
     */
    public Disposable followDisposable = null;
    /**
     * Bus subscription. When it is null or disposed, onAttachedToWindow subscribes again.
     */
    public Disposable messageDisposable = null;

    public TextView followText;
    public ProgressBar loadingView;

    public UserFollowLayout(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Inflates the layout into this frame and starts with the spinner hidden. It subscribes to the
     * bus at once, so events that arrive before the view is attached are handled too.
     */
    public UserFollowLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.view_follow, this);
        followText = findViewById(R.id.tvFollow);
        loadingView = findViewById(R.id.pbLoading);
        loadingView.setVisibility(GONE);
        followText.setOnClickListener(this);
        subscribeRxMessages();
    }

    /**
     * Hides both the label and the spinner when the bound user's id equals the logged-in user's
     * id. With no bound user, no logged-in user, or an exception during the comparison (such as a
     * null id), the views stay as they are. It never makes anything visible, so setUserInfo and
     * onAttachedToWindow call refreshFollowView first.
     */
    private void hideIfSelf() {
        if (userInfo==null) { return;}
        BaseUserInfo loginUser = PreferenceRepository.INSTANCE.getLoginUserInfo();
        if (loginUser != null) {
            try {
                if (userInfo.getUserId().equals(loginUser.getUserId())){
                    loadingView.setVisibility(GONE);
                    followText.setVisibility(GONE);
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Shows the spinner, captures the user id at request time and sends the follow request. On
     * success the state changes only if userInfo still carries that captured id, so a late reply
     * for a user replaced through setUserInfo is dropped.
     */
    private void followUser() {
        showLoading();
        Long userId = userInfo.getUserId();
        followDisposable = UserRepository.INSTANCE.follow(userId)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseResponse>() {
                    @Override
                    public void onFailure(String code, String message) {
                        if (followDisposable.isDisposed()) {
                            return;
                        }
                        // Restores the label from the unchanged isFollow value. This replaces the
                        // empty text that showLoading left.
                        refreshFollowView();
                        CustomToast.INSTANCE.showToast(UserFollowLayout.this.getContext(), message);
                    }

                    @Override
                    public void onSuccess(BaseResponse response) {
                        if (userInfo.getUserId().equals(userId)) {
                            userInfo.setIsFollow(1);
                            refreshFollowView();
                            // 99: follow state changed, 97: the user with this id was followed
                            RxBus.getInstance().publish(new RxMessages(RxMessages.USER_INFO_UPDATE));
                            RxBus.getInstance().publish(new RxMessages(RxMessages.USER_FOLLOW, userInfo.getUserId()));
                        }

                    }
                });
    }

    /**
     * Each bus event is cast to RxMessages and handled on the Android main thread, so the view
     * updates below run on the UI thread.
     */
    private void subscribeRxMessages() {
        messageDisposable = RxBus.getInstance().asObservable().map(new Function<Object, RxMessages>() {
            @Override
            public RxMessages apply(@NonNull Object o) throws Exception {
                return (RxMessages) o;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<RxMessages>() {
            @Override
            public void accept(@NonNull RxMessages messages) throws Exception {
                // Follow and unfollow events carry the target user id as a Long object. Events for
                // other ids, or with a null id, are ignored. A matching event sets isFollow to 1
                // or 0, tells the listener, and redraws.
                if (messages.getType() == RxMessages.USER_FOLLOW || messages.getType() == RxMessages.USER_UNFOLLOW) {
                    if (userInfo==null){ return;}
                    Long targetId = (Long) messages.getObject();
                    if (targetId != null) {
                        if (targetId.equals(userInfo.getUserId())) {
                            switch (messages.getType()){
                                case RxMessages.USER_FOLLOW:
                                    userInfo.setIsFollow(1);
                                    if (followChangeListener != null) {
                                        followChangeListener.onFollowChanged(true);
                                    }
                                    break;
                                case RxMessages.USER_UNFOLLOW:
                                    userInfo.setIsFollow(0);
                                    if (followChangeListener != null) {
                                        followChangeListener.onFollowChanged(false);
                                    }
                                    break;
                            }
                            refreshFollowView();
                        }
                    }
                }else if(messages.getType() == RxMessages.USER_LOGIN_OUT || messages.getType() == RxMessages.USER_LOGIN_SUCCESS){
                    // re-check whether the shown user is the logged-in one
                    hideIfSelf();
                }
            }
        });
    }

    /**
     * Ends the loading state: it hides the spinner, shows the label and sets the label's selected
     * state and text from isFollow. It makes the label visible even for the logged-in user, which
     * is why hideIfSelf runs after it. It does nothing when no user is bound.
     */
    private void refreshFollowView() {
        if (userInfo==null){ return ;}
        loadingView.setVisibility(GONE);
        followText.setVisibility(VISIBLE);
        followText.setSelected(userInfo.getIsFollow() == 1);
        followText.setText(userInfo.getIsFollow() == 1 ? R.string.followed : R.string.follow);
    }

    /**
     * Clears the label text but leaves the label visible, so the spinner shows beside an empty
     * label until refreshFollowView runs.
     */
    private void showLoading() {
        loadingView.setVisibility(VISIBLE);
        followText.setText("");
    }

    /**
     * Works the same way as followUser, but for the unfollow request. Success sets isFollow to 0
     * and publishes the unfollow event with the captured id checked first.
     */
    private void unfollowUser() {
        showLoading();
        Long userId = userInfo.getUserId();
        followDisposable = UserRepository.INSTANCE.unFollow(userId)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseResponse>() {
                    @Override
                    public void onFailure(String code, String message) {
                        if (followDisposable.isDisposed()) {
                            return;
                        }
                        refreshFollowView();
                        CustomToast.INSTANCE.showToast(UserFollowLayout.this.getContext(), message);
                    }

                    @Override
                    public void onSuccess(BaseResponse response) {
                        if (userInfo.getUserId().equals(userId)) {
                            userInfo.setIsFollow(0);
                            refreshFollowView();
                            // 99: follow state changed, 98: the user with this id was unfollowed
                            RxBus.getInstance().publish(new RxMessages(RxMessages.USER_INFO_UPDATE));
                            RxBus.getInstance().publish(new RxMessages(RxMessages.USER_UNFOLLOW, userInfo.getUserId()));
                        }
                    }
                });
    }

    /**
     * Ignores taps when no user is bound, and stops when LoginActivity.checkLogin returns false. A
     * followed user needs confirmation in a dialog before unfollowing, while an unfollowed user is
     * followed at once.
     */
    @Override
    public void onClick(View v) {
        if (userInfo==null){ return;}
        if (LoginActivity.checkLogin(v.getContext())) {
            if (userInfo.getIsFollow() == 1) {
                confirmDialog = new ConfirmDialog(getContext(), R.string.user_unfollow_comfirm);
                confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm() {
                        unfollowUser();
                    }
                });
                confirmDialog.show();
            } else {
                followUser();
            }
        }

    }

    /**
     * Subscribes again only when the earlier subscription was disposed by a detach, or never made.
     * It then redraws from the current userInfo and re-applies the self check.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (messageDisposable == null || messageDisposable.isDisposed()) {
            subscribeRxMessages();
            refreshFollowView();
            hideIfSelf();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Disposes the bus subscription but keeps the reference. The isDisposed check in
        // onAttachedToWindow sees this and subscribes again on the next attach.
        super.onDetachedFromWindow();
        if (messageDisposable != null) {
            messageDisposable.dispose();
        }
    }

    public void setOnFollowChange(OnFollowChangeListener followChang) {
        this.followChangeListener = followChang;
    }

    /**
     * Keeps the passed object itself, not a copy. Request replies and bus events change its
     * isFollow in place, so the caller's object shows the same value.
     */
    public void setUserInfo(BaseUserInfo userInfo) {
        this.userInfo = userInfo;
        refreshFollowView();
        hideIfSelf();
    }

    /**
     * Receives true after a follow event and false after an unfollow event for the bound user's
     * id.
     */
    public interface OnFollowChangeListener {
        void onFollowChanged(boolean followed);
    }
}
