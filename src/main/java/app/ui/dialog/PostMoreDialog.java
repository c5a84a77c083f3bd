/*
 * Bottom sheet of actions for a feed post. It shares the post to one of four social platforms
 * through ShareHelper, reports it, and, for the post's creator only, deletes it. Share clicks
 * dismiss at once, while report and delete wait for the server and dismiss only on success. Report
 * and delete keep separate disposables, dismiss disposes both, and a successful delete announces
 * the removal on the event bus.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.MainActivity;
import cn.ixtatia.hx.android.ui.widget.toast.CustomToast;
import cn.ixtatia.hx.data.bean.BaseUserInfo;
import cn.ixtatia.hx.data.bean.HomeItemBean;
import cn.ixtatia.hx.data.bean.RxMessages;
import cn.ixtatia.hx.data.bean.base.BaseResponse;
import cn.ixtatia.hx.data.source.PostRepository;
import cn.ixtatia.hx.data.source.PreferenceRepository;

import app.net.BaseSubscriber;
import app.net.RxSchedulers;
import app.util.ScreenUtils;
import app.util.ShareHelper;
import app.event.bus.RxBus;

import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.disposables.Disposable;

public class PostMoreDialog extends Dialog implements View.OnClickListener {

    public HomeItemBean homeItem;
    public Disposable reportDisposable;
    public Disposable deleteDisposable;

    public PostMoreDialog(@NonNull Context context, HomeItemBean homeItem) {
        super(context);
        this.homeItem = homeItem;
    }

    /**
     * True only when a user is logged in and the item's creator, which must be non-null, equals
     * that user's id.
     */
    public static boolean isOwner(@NonNull HomeItemBean item) {
        BaseUserInfo userInfo = PreferenceRepository.INSTANCE.getLoginUserInfo();
        return userInfo != null && item.getCreator().equals(userInfo.getUserId());
    }

    /**
     * On success it toasts, publishes HOME_ITEM_REMOVE with the item and then USER_INFO_CHANGE,
     * and dismisses; on failure it shows the server message and the sheet stays open.
     */
    private void deletePost() {
        deleteDisposable = PostRepository.INSTANCE.del("post", homeItem.getId())
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        CustomToast.INSTANCE.showToast(getContext(), "删除成功！");
                        // 发送删除帖子消息
                        RxBus.getInstance().publish(new RxMessages(RxMessages.HOME_ITEM_REMOVE, homeItem));
                        RxBus.getInstance().publish(new RxMessages(RxMessages.USER_INFO_CHANGE));
                        dismiss();
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        CustomToast.INSTANCE.showToast(getContext(), msg);
                    }
                });
    }

    /**
     * Needs setContentView to have run. The delete icon and its label are shown only to the owner;
     * the listener is set either way, but a GONE view gets no clicks.
     */
    private void bindViews() {
        findViewById(R.id.ivShareWeChat).setOnClickListener(this);
        findViewById(R.id.ivShareQQ).setOnClickListener(this);
        findViewById(R.id.ivShareWeChatPyq).setOnClickListener(this);
        findViewById(R.id.ivShareQQZoom).setOnClickListener(this);

        findViewById(R.id.ivSaveReport).setOnClickListener(this);

        findViewById(R.id.ivSaveDel).setVisibility(isOwner(homeItem) ? View.VISIBLE : View.GONE);
        findViewById(R.id.tvSaveDel).setVisibility(isOwner(homeItem) ? View.VISIBLE : View.GONE);
        findViewById(R.id.ivSaveDel).setOnClickListener(this);
    }

    /**
     * Kept in its own disposable, so it runs independently of a delete; it dismisses only after
     * the server confirms.
     */
    private void reportPost() {
        reportDisposable = PostRepository.INSTANCE.report("post", homeItem.getId())
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        CustomToast.INSTANCE.showToast(getContext(), "举报成功！");
                        dismiss();
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        CustomToast.INSTANCE.showToast(getContext(), msg);
                    }
                });
    }

    /**
     * Dismisses the window first, then disposes both requests so that a late response does not
     * toast or publish bus messages.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (reportDisposable != null && !reportDisposable.isDisposed()) {
            reportDisposable.dispose();
        }
        if (deleteDisposable != null && !deleteDisposable.isDisposed()) {
            deleteDisposable.dispose();
        }
    }

    @Override
    public void onClick(View v) {
        // Share cases pass the item and platform to ShareHelper with MainActivity's instance and
        // close right away; report and delete close only after a successful response.
        switch (v.getId()) {
            // 分享微信
            case R.id.ivShareWeChat:
                ShareHelper.sharePost(MainActivity.getInstance(), SHARE_MEDIA.WEIXIN, homeItem);
                dismiss();
                break;
            // 分享微信朋友圈
            case R.id.ivShareWeChatPyq:
                ShareHelper.sharePost(MainActivity.getInstance(), SHARE_MEDIA.WEIXIN_CIRCLE, homeItem);
                dismiss();
                break;
            // 分享QQ
            case R.id.ivShareQQ:
                ShareHelper.sharePost(MainActivity.getInstance(), SHARE_MEDIA.QQ, homeItem);
                dismiss();
                break;
            // 分享QQ空间
            case R.id.ivShareQQZoom:
                ShareHelper.sharePost(MainActivity.getInstance(), SHARE_MEDIA.QZONE, homeItem);
                dismiss();
                break;
            // 举报
            case R.id.ivSaveReport:
                reportPost();
                break;
            // 删除（自己）
            case R.id.ivSaveDel:
                deletePost();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
        setContentView(R.layout.dialog_post_more);
        Window window = getWindow();
        // With no window the method returns before bindViews, leaving every action without a
        // listener.
        if (window == null) {
            return;
        }
        window.setLayout(ScreenUtils.getDisplayMetrics2(getContext()).widthPixels, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        bindViews();
    }
}
