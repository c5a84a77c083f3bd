/*
 * Shows a bottom-anchored input sheet for replying to one comment and posts the typed text as a
 * reply through the post repository. The comment travels in the fragment arguments and onCreate
 * reads it back. onCreateView inflates the layout once and wires the input bar, whose send
 * callback feeds sendReply. sendReply shows a loading dialog and keeps the request's Disposable;
 * on success it hides the loading, hands the returned reply to the listener and dismisses.
 * onDismiss disposes any pending request before forwarding to an optional dismiss listener.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.widget.input.ChatInputBarLayout;
import cn.ixtatia.hx.android.ui.widget.toast.CustomToast;
import cn.ixtatia.hx.data.bean.CommentBean;
import cn.ixtatia.hx.data.bean.ReplyBean;
import cn.ixtatia.hx.data.bean.base.BaseResponse;
import cn.ixtatia.hx.data.bean.emoji.Emojicon;
import cn.ixtatia.hx.data.source.PostRepository;

import app.net.BaseSubscriber;
import app.net.RxSchedulers;
import app.home.view.GridSpacingDecoration;

import io.reactivex.disposables.Disposable;

/**
 * 评论回复弹窗
 */
public class CommentInputDialog extends DialogFragment implements View.OnClickListener {

    public static final int DEFAULT_HEIGHT = 1920;
    public CommentBean comment;
    public View rootView;
    /**
     * Holds the running reply request so onDismiss can dispose it; it is null until the first
     * send, and each send replaces it.
     */
    public Disposable replyDisposable = null;
    public OnReplySentListener replyListener;
    public DialogInterface.OnDismissListener dismissListener;
    public ChatInputBarLayout inputBar;
    /**
     * Set by showLoading and cleared by hideLoading once the dialog it holds has been dismissed.
     */
    public LoadingDialog loadingDialog;
    public RecyclerView imageList;

    /**
     * Used when the system re-creates the fragment and restores its saved arguments before
     * onCreate reads the comment; new dialogs should come from newInstance so that a "comment"
     * argument is present.
     */
    public CommentInputDialog() {
    }

    /**
     * The comment also goes into the arguments, so onCreate reads it back when the system
     * re-creates the dialog.
     */
    public CommentInputDialog(CommentBean comment) {
        this.comment = comment;
        Bundle args = new Bundle();
        args.putSerializable("comment", comment);
        setArguments(args);
    }

    /**
     * Disposing stops the reply subscriber from reaching onSuccess after the dialog is gone; the
     * isDisposed check makes a second call harmless.
     */
    private void cancelReplyRequest() {
        if (replyDisposable != null && !replyDisposable.isDisposed()) {
            replyDisposable.dispose();
        }
    }

    public static CommentInputDialog newInstance(CommentBean comment) {
        return new CommentInputDialog(comment);
    }

    /**
     * Must run after rootView is inflated, because every lookup goes through it. The image strip
     * starts hidden, the xiance and zuopin views are disabled and dimmed to half opacity, and only
     * the send callback of the input bar does anything.
     */
    private void initViews() {
        imageList = rootView.findViewById(R.id.rvCommentImageList);
        imageList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        imageList.addItemDecoration(new GridSpacingDecoration(5, getContext()));
        imageList.setVisibility(View.GONE);

        rootView.findViewById(R.id.xiance).setEnabled(false);
        rootView.findViewById(R.id.zuopin).setEnabled(false);

        rootView.findViewById(R.id.xiance).setAlpha(0.5f);
        rootView.findViewById(R.id.zuopin).setAlpha(0.5f);

        inputBar = rootView.findViewById(R.id.vInput);
        inputBar.loadEmojicons();
        inputBar.setChatInputMenuListener(new ChatInputBarLayout.ChatInputMenuListener() {
            @Override
            public void onSendClick(String text) {
                // TextUtils.isEmpty also covers null. The input bar trims the text, so
                // whitespace-only text arrives empty and is not sent.
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                sendReply(text);
            }

            @Override
            public void onAddClick() {

            }

            @Override
            public void onCameraClick() {

            }

            @Override
            public void onPictureClick() {

            }

            @Override
            public void onFileClick() {

            }

            @Override
            public void onCloseClick() {

            }

            @Override
            public void onBigEmojiSelected(Emojicon emojicon) {

            }
        });
        // Comes last because showKeyboard posts to inputBar, which is assigned just above.
        showKeyboard();
    }

    /**
     * The parameter is the reply text, while the target comment's id comes from the field, hence
     * this.comment, which must be non-null. On failure only the loading dialog is hidden and the
     * sheet stays open.
     */
    private void sendReply(String comment) {
        showLoading();
        replyDisposable = PostRepository.INSTANCE.setReply(this.comment.getCommentId(), comment)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseResponse<ReplyBean>>() {
                    @Override
                    public void onSuccess(BaseResponse<ReplyBean> response) {
                        hideLoading();
                        CustomToast.INSTANCE.showToast(getContext(), R.string.post_send_success);
                        if (replyListener != null) {
                            replyListener.onReplySuccess(response.getData());
                        }
                        // The listener runs before dismiss, so it receives the reply while the
                        // dialog is still showing; dismiss then leads to onDismiss and the outside
                        // dismiss listener.
                        dismiss();
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        hideLoading();
                    }
                });
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    public void setReplyListener(OnReplySentListener replyListener) {
        this.replyListener = replyListener;
    }

    /**
     * Posting defers the focus request until the input bar is attached, since initViews calls this
     * before onCreateView has returned the view.
     */
    public void showKeyboard() {
        inputBar.post(new Runnable() {
            @Override
            public void run() {
                inputBar.requestInputFocus();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (R.id.cancelBtn == v.getId()) {
            dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run here in onCreate, before the dialog is created, or the NormalDialog
        // style would not apply.
        setCancelable(true);
        // This requires the arguments to carry a "comment" entry, which the one-argument
        // constructor always sets.
        comment = (CommentBean) getArguments().getSerializable("comment");
        setStyle(DialogFragment.STYLE_NORMAL, R.style.NormalDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept, so inflation and initViews run only on the first call and later calls
        // return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_post_comment, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The request is disposed before the base dismissal, so no success callback toasts or
        // dismisses again; the outside listener is told last.
        cancelReplyRequest();
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Window parameters are set in onStart because the dialog window exists only by then. The
        // window spans the full width, wraps its height and sits at the bottom, and the
        // transparent background lets the layout's own background show.
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window == null) {
                return;
            }
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            params.windowAnimations = R.style.ZenmeNiaInputDialogAnimation;
            window.setAttributes(params);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    /**
     * Hides a loading dialog that is still showing before creating a new one, so only one is
     * tracked. Returns without showing anything when the fragment is detached.
     */
    public void showLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            hideLoading();
        }
        if (isDetached()) {
            return;
        }
        loadingDialog = new LoadingDialog(getContext(), R.style.dialog, "加载中...");
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Called by sendReply on success with the reply data from the response, before the dialog
     * dismisses.
     */
    public interface OnReplySentListener {

        void onReplySuccess(ReplyBean reply);

    }
}
