/*
 * Shows a bottom-anchored, full-width action sheet for one HomeItemBean. It offers four share
 * targets, saving the first image to the gallery, reporting the item and, for the owner, deleting
 * it. onCreate inflates the layout, and bindViews wires the icons to onClick, which dispatches on
 * the clicked view's id. Delete, report and save run as RxJava subscriptions held in fields.
 * Delete and report close the dialog on success, and save closes it on completion. dismiss
 * disposes any subscription still live, so its callbacks stop once the dialog closes.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import app.event.bus.RxBus;
import app.net.BaseSubscriber;
import app.net.RxSchedulers;
import app.util.ScreenUtils;
import app.util.ShareHelper;
import app.util.StorageUtil;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.MainActivity;
import cn.ixtatia.hx.android.ui.widget.toast.CustomToast;
import cn.ixtatia.hx.data.bean.HomeItemBean;
import cn.ixtatia.hx.data.bean.RxMessages;
import cn.ixtatia.hx.data.bean.base.BaseResponse;
import cn.ixtatia.hx.data.source.AppRepository;
import cn.ixtatia.hx.data.source.PostRepository;

public class WorkMoreDialog extends Dialog implements View.OnClickListener {
    public HomeItemBean item;
    /**
     * The delete option also requires PostMoreDialog.isOwner to accept the item; false hides it
     * even for the owner.
     */
    public boolean showDelete = true;
    /**
     * Each is null until its action is first used, and a new subscription replaces it on every
     * repeat click.
     */
    public io.reactivex.disposables.Disposable reportDisposable,deleteDisposable;
    public io.reactivex.disposables.Disposable saveDisposable = null;
    public WorkMoreDialog(@NonNull Context context,HomeItemBean data) {
        super(context);
        this.item = data;
    }
    public WorkMoreDialog(@NonNull Context context,HomeItemBean data,boolean showDelete) {
        super(context);
        this.item = data;
        this.showDelete = showDelete;
    }

    private void deleteWork() {
        // On failure only a toast shows and the dialog stays open. On success, the item is
        // published on RxBus for removal and a user-info change is published before the dialog
        // closes.
        deleteDisposable = PostRepository.INSTANCE.del("works",item.getId()).compose(RxSchedulers.applySchedulers()).subscribeWith(new BaseSubscriber<BaseResponse>(){

            @Override
            public void onSuccess(BaseResponse response) {
                CustomToast.INSTANCE.showToast(getContext(),"删除成功！");

                RxBus.getInstance().publish(new RxMessages(RxMessages.HOME_ITEM_REMOVE,item));

                RxBus.getInstance().publish(new RxMessages(RxMessages.USER_INFO_CHANGE));
                dismiss();
            }

            @Override
            public void onFailure(String code, String msg) {
                CustomToast.INSTANCE.showToast(getContext(),msg);
            }
        });
    }

    private void bindViews() {
        this.findViewById(R.id.ivShareWeChatBq).setOnClickListener(this);
        this.findViewById(R.id.ivShareQQBq).setOnClickListener(this);
        this.findViewById(R.id.ivShareWeChat).setOnClickListener(this);
        this.findViewById(R.id.ivShareQQ).setOnClickListener(this);
        this.findViewById(R.id.ivSaveLocal).setOnClickListener(this);
        this.findViewById(R.id.ivSaveReport).setOnClickListener(this);
        // The icon and its label are shown only when both checks pass. A GONE view takes no
        // clicks, so the listener below fires only in that case.
        this.findViewById(R.id.ivSaveDel).setVisibility(PostMoreDialog.isOwner(item)&&showDelete?View.VISIBLE:View.GONE);
        this.findViewById(R.id.tvSaveDel).setVisibility(PostMoreDialog.isOwner(item)&&showDelete?View.VISIBLE:View.GONE);
        this.findViewById(R.id.ivSaveDel).setOnClickListener(this);
    }

    private void reportPost() {
        // Sent with the post kind and the item id; the dialog closes only on success.
        reportDisposable = PostRepository.INSTANCE.report("post",item.getId()).compose(RxSchedulers.applySchedulers()).subscribeWith(new BaseSubscriber<BaseResponse>(){

            @Override
            public void onSuccess(BaseResponse response) {
                CustomToast.INSTANCE.showToast(getContext(),"举报成功！");
                dismiss();
            }

            @Override
            public void onFailure(String code, String msg) {
                CustomToast.INSTANCE.showToast(getContext(),msg);
            }
        });
    }
    private void saveImage(String url){
        // StorageUtil.saveImageToGallery runs on an io thread, and its boolean result is handled
        // on the main thread.
        saveDisposable = io.reactivex.Flowable.just(url).map(new io.reactivex.functions.Function<String, Boolean>() {
            @Override
            public Boolean apply(String s) throws Exception {
                return StorageUtil.saveImageToGallery(s);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<Boolean>() {
            @Override
            public void onComplete() {
                // Closes the dialog whether the save returned true or false; a thrown error skips
                // this and leaves the dialog open.
                dismiss();
            }

            @Override
            public void onError(Throwable e) {
                // The isDisposed checks stop toasts once dismiss has disposed this subscriber.
                if (!this.isDisposed()) {
                    CustomToast.INSTANCE.showToast(getContext(), R.string.image_save_fail);
                }
            }

            @Override
            public void onNext(Boolean t) {
                if (!this.isDisposed()) {
                    // A false result means the save ran without throwing but reported failure; it
                    // shows the same message as an error.
                    if(t) {
                        CustomToast.INSTANCE.showToast(getContext(), R.string.image_save_success);
                    } else {
                        CustomToast.INSTANCE.showToast(getContext(),R.string.image_save_fail);
                    }
                }
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Only live subscriptions are disposed, so a repeat call, or a call from a finished
        // subscription's callback, skips the ones already done.
        if (reportDisposable != null && !reportDisposable.isDisposed()) {
            reportDisposable.dispose();
        }
        if (deleteDisposable != null && !deleteDisposable.isDisposed()) {
            deleteDisposable.dispose();
        }
        if (saveDisposable != null && !saveDisposable.isDisposed()) {
            saveDisposable.dispose();
        }

    }
    @Override
    public void onClick(View v) {
        // Every action, including delete and report, needs at least one image. With a null or
        // empty image list, each click does nothing and the dialog stays open.
        if (item.getImages() == null || item.getImages().size() == 0) {
            return;
        }

        switch (v.getId()) {
            case R.id.ivShareQQBq:
                // Each share button passes a different integer code to ShareHelper, together with
                // the first image and the main activity instance, then closes the dialog.
                ShareHelper.sharePostImage(MainActivity.getInstance(), 4, item.getImages().get(0));
                dismiss();
                break;
            case R.id.ivShareWeChatBq:
                ShareHelper.sharePostImage(MainActivity.getInstance(), 1, item.getImages().get(0));
                dismiss();
                break;
            case R.id.ivShareQQ:
                ShareHelper.sharePostImage(MainActivity.getInstance(), 3, item.getImages().get(0));
                dismiss();
                break;
            case R.id.ivShareWeChat:
                ShareHelper.sharePostImage(MainActivity.getInstance(), 2, item.getImages().get(0));
                dismiss();
                break;

            case R.id.ivSaveDel:
                deleteWork();
                break;
            case R.id.ivSaveReport:
                reportPost();
                break;
            case R.id.ivSaveLocal:
                // GIFs are saved from the original image, everything else from the thumbnail
                String imageUrl1=!TextUtils.isEmpty(item.getImages().get(0).getImage())&&item.getImages().get(0).getImage().contains(".gif")?  (item.getImages().get(0)).getImage():(item.getImages().get(0)).getThumb2();
                // For example, an image ending in .gif is saved as is, while a .png image or an
                // empty image field saves the thumb2 URL instead.
                saveImage(imageUrl1);

                //上报打点
                AppRepository.INSTANCE.reportWithParam(201, 4);
                break;


        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_work_more);
        Window window = this.getWindow();
        // Without a window, bindViews is skipped, so none of the icons respond.
        if(window == null) return;
        window.setLayout(ScreenUtils.getDisplayMetrics2(this.getContext()).widthPixels, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        this.bindViews();
    }
}
