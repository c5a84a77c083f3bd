/*
 * Bottom sheet of actions for a feed item that holds a lucky entry. It can share a generated image
 * to one of four social platforms, copy the entry, report the post, and, for the item's creator
 * only, delete it. Clicks go through onClick to one private action per view id. Copy and delete
 * share requestDisposable and cancel any earlier request first, while report uses its own
 * reportDisposable, and dismiss disposes both. A successful delete also publishes removal and
 * user-info-change messages on the event bus.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.MainActivity;
import cn.ixtatia.hx.android.ui.lucky.LuckDetailActivity;
import cn.ixtatia.hx.android.ui.widget.toast.CustomToast;
import cn.ixtatia.hx.data.bean.BaseUserInfo;
import cn.ixtatia.hx.data.bean.HomeItemBean;
import cn.ixtatia.hx.data.bean.MyLuckyBean;
import cn.ixtatia.hx.data.bean.RxMessages;
import cn.ixtatia.hx.data.bean.base.BaseResponse;
import cn.ixtatia.hx.data.source.AppRepository;
import cn.ixtatia.hx.data.source.PostRepository;
import cn.ixtatia.hx.data.source.PreferenceRepository;

import app.net.BaseSubscriber;
import app.net.RxSchedulers;
import app.util.LayoutUtils;
import app.util.ScreenUtils;
import app.event.bus.RxBus;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import io.reactivex.disposables.Disposable;

public class LuckyMoreDialog extends Dialog implements View.OnClickListener {
    /**
     * The item every action reads; it must be non-null, and sharing also needs its lucky bean.
     */
    public HomeItemBean homeItem;
    public Disposable reportDisposable;
    public Disposable requestDisposable;

    public LuckyMoreDialog(@NonNull Context context, HomeItemBean homeItem) {
        super(context);
        this.homeItem = homeItem;
    }

    /**
     * Compares the item's creator with the logged-in user's id, returning false when no user is
     * logged in; the creator must be non-null because equals is called on it.
     */
    public static boolean isOwner(@NonNull HomeItemBean item) {
        BaseUserInfo userInfo = PreferenceRepository.INSTANCE.getLoginUserInfo();
        return userInfo != null && item.getCreator().equals(userInfo.getUserId());
    }

    /**
     * Disposes a copy or delete that is still running, so only one of them runs at a time. On
     * success it shows a toast, opens the detail screen for the returned copy and dismisses; on
     * failure it shows the server message and stays open.
     */
    private void copyLucky() {
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }
        requestDisposable = PostRepository.INSTANCE.copyLucky(homeItem.getExDetail())
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseResponse<MyLuckyBean>>() {
                    @Override
                    public void onSuccess(BaseResponse<MyLuckyBean> response) {
                        CustomToast.INSTANCE.showToast(getContext(), "拷贝成功！");
                        LuckDetailActivity.startDetail(getContext(), response.getData());
                        dismiss();
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        CustomToast.INSTANCE.showToast(getContext(), msg);
                    }
                });
    }

    /**
     * Shares requestDisposable with copyLucky, so it cancels a running copy. On failure the server
     * message is shown and the sheet stays open.
     */
    private void deletePost() {
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }
        requestDisposable = PostRepository.INSTANCE.del("post", homeItem.getId())
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        CustomToast.INSTANCE.showToast(getContext(), "删除成功！");
                        // 发送删除帖子消息
                        RxBus.getInstance().publish(new RxMessages(RxMessages.HOME_ITEM_REMOVE, homeItem));
                        // The removal message carries the deleted item itself, and the user-info
                        // change follows it before the sheet closes.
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
     * Needs setContentView to have run. The third bottom action and its label appear only for the
     * owner; its listener is set either way, but a GONE view gets no clicks.
     */
    private void bindViews() {
        findViewById(R.id.ivShareWeChat).setOnClickListener(this);
        findViewById(R.id.ivShareQQ).setOnClickListener(this);
        findViewById(R.id.ivShareWeChatPyq).setOnClickListener(this);
        findViewById(R.id.ivShareQQZoom).setOnClickListener(this);

        findViewById(R.id.ivBottom1).setOnClickListener(this);
        findViewById(R.id.ivBottom2).setOnClickListener(this);

        findViewById(R.id.ivBottom3).setVisibility(isOwner(homeItem) ? View.VISIBLE : View.GONE);
        findViewById(R.id.tvBottom3).setVisibility(isOwner(homeItem) ? View.VISIBLE : View.GONE);
        findViewById(R.id.ivBottom3).setOnClickListener(this);
    }

    /**
     * Uses reportDisposable rather than requestDisposable, so a report neither cancels nor is
     * cancelled by a running copy or delete.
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
     * Draws a bitmap from the lucky bean's type name, title and labels, and shares it as both
     * image and thumbnail through the share SDK with MainActivity's instance as context. It then
     * reports a share event with fixed parameters and leaves the sheet open.
     */
    private void shareToPlatform(SHARE_MEDIA media) {

        // 创建分享图
        Bitmap shareBitmap = LayoutUtils.createShareBitmap(homeItem.getLuckyBean().getType().name(), homeItem.getLuckyBean().getTitle(), homeItem.getLuckyBean().getLabels(), MainActivity.getInstance());
        // 封装成UMImage
        UMImage image = new UMImage(MainActivity.getInstance(), shareBitmap);
        image.compressStyle = null;
        UMImage thumb = new UMImage(MainActivity.getInstance(), shareBitmap);
        image.setThumb(thumb);
        new ShareAction(MainActivity.getInstance())
                .withMedia(image)
                .setPlatform(media)
                .share();
        AppRepository.INSTANCE.reportWithParam(201, 6);
    }

    /**
     * The window is dismissed first, then both pending requests are disposed so that their
     * callbacks no longer toast or navigate. Success callbacks call this again, and by then their
     * own request has already finished.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (reportDisposable != null && !reportDisposable.isDisposed()) {
            reportDisposable.dispose();
        }
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 分享微信
            case R.id.ivShareWeChat:
                shareToPlatform(SHARE_MEDIA.WEIXIN);
                break;
            // 分享微信朋友圈
            case R.id.ivShareWeChatPyq:
                shareToPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            // 分享QQ
            case R.id.ivShareQQ:
                shareToPlatform(SHARE_MEDIA.QQ);
                break;
            // 分享QQ空间
            case R.id.ivShareQQZoom:
                shareToPlatform(SHARE_MEDIA.QZONE);
                break;

            // 拷贝
            case R.id.ivBottom1:
                copyLucky();
                break;
            // 举报
            case R.id.ivBottom2:
                reportPost();
                break;
            // 删除（自己）
            case R.id.ivBottom3:
                deletePost();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
        setContentView(R.layout.dialog_post_lucky_more);
        Window window = getWindow();
        // With no window the method returns before bindViews, so no click listeners are set.
        if (window == null) {
            return;
        }
        // Width is the display width in pixels and height wraps the content, with the sheet pinned
        // to the bottom.
        window.setLayout(ScreenUtils.getDisplayMetrics2(getContext()).widthPixels, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        bindViews();
    }
}
