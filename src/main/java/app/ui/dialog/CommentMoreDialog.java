/*
 * Bottom dialog that offers a report action on one comment, plus a delete action when the comment
 * is the current user's. Each button starts a request through PostRepository on the app's
 * schedulers. On success it shows a toast and dismisses; a successful delete also publishes a
 * removal message carrying the comment on RxBus. Failures show the server message and keep the
 * dialog open. The two Disposables are kept so dismiss can cancel a request that is still running.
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
import cn.ixtatia.hx.android.ui.widget.toast.CustomToast;
import cn.ixtatia.hx.data.bean.BaseUserInfo;
import cn.ixtatia.hx.data.bean.CommentBean;
import cn.ixtatia.hx.data.bean.RxMessages;
import cn.ixtatia.hx.data.bean.base.BaseResponse;
import cn.ixtatia.hx.data.source.PostRepository;
import cn.ixtatia.hx.data.source.PreferenceRepository;

import app.event.bus.RxBus;
import app.net.BaseSubscriber;
import app.net.RxSchedulers;
import app.util.ScreenUtils;

import io.reactivex.disposables.Disposable;

public class CommentMoreDialog extends Dialog implements View.OnClickListener {
    public CommentBean comment;
    public Disposable reportDisposable, deleteDisposable;


    public CommentMoreDialog(@NonNull Context context, CommentBean comment) {
        super(context);
        this.comment = comment;
    }

    /**
     * The comment counts as the user's own when its creator id equals the logged-in user's id;
     * with no login the result is false. getCreator() is dereferenced, so the comment must carry a
     * creator.
     */
    public static boolean isOwnComment(@NonNull CommentBean commentBean) {
        BaseUserInfo mine = PreferenceRepository.INSTANCE.getLoginUserInfo();
        return mine != null && commentBean.getCreator().equals(mine.getUserId());
    }

    private void deleteComment() {
        // The first argument names the kind of item the id belongs to; reportComment sends the
        // same pair.
        deleteDisposable = PostRepository.INSTANCE.del("comment", comment.getCommentId())
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseResponse>() {
                    @Override
                    public void onFailure(String code, String msg) {
                        CustomToast.INSTANCE.showToast(getContext(), msg);
                    }

                    @Override
                    public void onSuccess(BaseResponse response) {
                        CustomToast.INSTANCE.showToast(getContext(), "删除成功！");
                        // The dialog holds no list, so other screens learn of the removal only
                        // through this message.
                        RxBus.getInstance().publish(new RxMessages(RxMessages.HOME_ITEM_COMMENT_REMOVE, comment));
                        dismiss();
                    }
                });
    }

    private void bindButtons() {
        findViewById(R.id.ivSaveReport).setOnClickListener(this);
        // The delete icon and its label are hidden together for other users' comments. A view set
        // to GONE takes no taps, so its listener does nothing there.
        findViewById(R.id.ivSaveDel).setVisibility(isOwnComment(comment) ? View.VISIBLE : View.GONE);
        findViewById(R.id.tvSaveDel).setVisibility(isOwnComment(comment) ? View.VISIBLE : View.GONE);
        findViewById(R.id.ivSaveDel).setOnClickListener(this);
    }

    private void reportComment() {
        reportDisposable = PostRepository.INSTANCE.report("comment", comment.getCommentId()).compose(RxSchedulers.applySchedulers()).subscribeWith(new BaseSubscriber<BaseResponse>() {
            @Override
            public void onFailure(String code, String msg) {
                CustomToast.INSTANCE.showToast(getContext(), msg);
            }

            @Override
            public void onSuccess(BaseResponse response) {
                CustomToast.INSTANCE.showToast(getContext(), "举报成功！");
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Disposing after super.dismiss drops any pending result. A late success or failure then
        // shows no toast and publishes nothing.
        if (reportDisposable != null && !reportDisposable.isDisposed()) {
            reportDisposable.dispose();
        }
        if (deleteDisposable != null && !deleteDisposable.isDisposed()) {
            deleteDisposable.dispose();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivSaveReport:
                reportComment();
                break;
            case R.id.ivSaveDel:
                deleteComment();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_comment_more);
        Window window = getWindow();
        if (window == null) {
            return;
        }
        // The window takes the full display width and its content height, anchored to the bottom.
        int width = ScreenUtils.getDisplayMetrics2(getContext()).widthPixels;
        window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // bindButtons runs after setContentView because findViewById needs the inflated layout. It
        // is skipped when there is no window.
        bindButtons();
    }
}
