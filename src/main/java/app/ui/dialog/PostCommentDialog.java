/*
 * Shows a bottom-anchored comment composer for one post and sends the comment with either picked
 * photos or picked works attached; each picker offers to clear the other kind first. The input
 * bar's send callback fills inputText and calls submit, which shows a loading dialog and sets
 * submitting so that later sends start nothing until a failure clears it. uploadImages puts the
 * photos into object storage on an IO thread and hands their paths and sizes, as JSON, to
 * sendComment; works reuse their existing first image instead. A successful send notifies
 * listeners and dismisses, and dismissal disposes both pending subscriptions.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.net.BaseSubscriber;
import app.net.OssClient;
import app.net.RxSchedulers;
import app.home.view.GridSpacingDecoration;
import app.util.DebugLog;
import app.util.LinkRouter;
import app.util.StorageUtil;
import app.event.bus.RxBus;
import app.glide.ext.GlideUtils;
import app.glide.ext.ImageUtils;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.album.AlbumActivity;
import cn.ixtatia.hx.android.ui.user.UserWorkActivity;
import cn.ixtatia.hx.android.ui.widget.input.ChatInputBarLayout;
import cn.ixtatia.hx.android.ui.widget.toast.CustomToast;
import cn.ixtatia.hx.data.bean.CommentBean;
import cn.ixtatia.hx.data.bean.DataHelper;
import cn.ixtatia.hx.data.bean.HomeItemBean;
import cn.ixtatia.hx.data.bean.PhotoBean;
import cn.ixtatia.hx.data.bean.PostDetailBean;
import cn.ixtatia.hx.data.bean.PostImageBean;
import cn.ixtatia.hx.data.bean.RxMessages;
import cn.ixtatia.hx.data.bean.UploadImageBean;
import cn.ixtatia.hx.data.bean.base.BaseResponse;
import cn.ixtatia.hx.data.bean.emoji.Emojicon;
import cn.ixtatia.hx.data.source.PostRepository;
import cn.ixtatia.hx.data.source.PreferenceRepository;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Its public fields are shared by the input callbacks, the preview adapter, the upload pipeline
 * and onActivityResult; submit and the adapter both read selectedPhotos and selectedWorks
 * directly.
 */
public class PostCommentDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Holds the most recent confirm dialog that clears the other attachment kind before a picker
     * opens.
     */
    public ConfirmDialog cleanDialog = null;
    /**
     * Receives the CommentBean from the server response after a successful send, just before the
     * dialog dismisses.
     */
    public interface CommentCallback {
        void onCommentPosted(CommentBean comment);
    }

    /**
     * Pixel bound for non-GIF photos: a photo is sampled down only when both sides exceed it, so
     * 4000x3000 is sampled but 4000x1000 is not.
     */
    public static final int MAX_IMAGE_SIZE = 1920;
    public ArrayList<PhotoBean> selectedPhotos = new ArrayList<>();
    public ArrayList<PostDetailBean> selectedWorks = new ArrayList<>();

    public RecyclerView imageList;
    public ImageAdapter imageAdapter;
    public ChatInputBarLayout inputBar;
    /**
     * Set by submit and cleared only by upload or send failures; success leaves it set because the
     * dialog then dismisses.
     */
    public boolean submitting = false;
    public HomeItemBean homeItem;
    /**
     * Taken once per submit, so every file name in one upload shares it and differs only by index.
     */
    public long timestamp = 0;
    public String inputText = "";
    /**
     * Read from the arguments and appended to the text through DataHelper.prepareLucky just before
     * submit.
     */
    public String lucky;
    public DialogInterface.OnDismissListener dismissListener;
    public io.reactivex.disposables.Disposable uploadDisposable = null;
    public io.reactivex.disposables.Disposable sendDisposable = null;
    public CommentCallback callback;
    public LoadingDialog loadingDialog;

    /**
     * Called from onDismiss so that upload or send results do not reach a dismissed fragment; the
     * null checks cover a dismissal before any submit.
     */
    private void releaseDisposables() {
        if (uploadDisposable != null && !uploadDisposable.isDisposed()) {
            uploadDisposable.dispose();
        }
        if (sendDisposable != null && !sendDisposable.isDisposed()) {
            sendDisposable.dispose();
        }
    }

    /**
     * Used when the system re-creates the fragment; homeItem is then restored from the arguments
     * in onCreate.
     */
    public PostCommentDialog() {
    }

    public PostCommentDialog(HomeItemBean homeItem) {
        this.homeItem = homeItem;
    }

    /**
     * Sets homeItem both on the instance and in the arguments under "homeItem", with "lucky"
     * beside it; onCreate reads both keys back.
     */
    public static PostCommentDialog newInstance(HomeItemBean homeItem, String lucky) {
        PostCommentDialog dialog = new PostCommentDialog(homeItem);
        Bundle bundle = new Bundle();
        bundle.putString("lucky", lucky);
        bundle.putSerializable("homeItem", homeItem);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back press and outside touches may dismiss, and that path also runs onDismiss and
        // releases the subscriptions.
        setCancelable(true);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing "lucky" key yields an empty string rather than null.
            lucky = bundle.getString("lucky", "");
            // Read back here too, so a dialog the system re-creates still knows its post.
            homeItem = (HomeItemBean) bundle.getSerializable("homeItem");
        }
        // Set in onCreate because a dialog style only applies before the dialog itself is created.
        setStyle(STYLE_NORMAL, R.style.NormalDialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is null when the fragment is not shown as a dialog, and then the window setup
        // is skipped.
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window == null) {
                return;
            }
            WindowManager.LayoutParams params = window.getAttributes();
            // Full width, content height, pinned to the bottom; this runs in onStart because the
            // window exists only once the dialog is created.
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            params.windowAnimations = R.style.ZenmeNiaInputDialogAnimation;
            window.setAttributes(params);
            // The transparent window background lets the layout's own background show at the
            // edges.
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept, so a second onCreateView returns the same views and initViews
        // runs only once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_post_comment, container, false);
            initViews();
        }
        return rootView;
    }

    public View rootView;

    private void initViews() {
        imageList = (RecyclerView) rootView.findViewById(R.id.rvCommentImageList);
        // The preview scrolls horizontally and starts hidden; onActivityResult shows it once a
        // picker returns items.
        imageList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        imageList.addItemDecoration(new GridSpacingDecoration(5, getContext()));
        imageAdapter = new ImageAdapter();
        imageList.setAdapter(imageAdapter);
        imageList.setVisibility(View.GONE);

        inputBar = (ChatInputBarLayout) rootView.findViewById(R.id.vInput);
        // Emoji data is loaded before the listener is attached, so the bar can offer emojis from
        // its first display.
        inputBar.loadEmojicons();

        inputBar.setChatInputMenuListener(new ChatInputBarLayout.ChatInputMenuListener() {
            @Override
            public void onSendClick(String inputCotent) {
                // A send is ignored only when the text is empty and there are no attachments, so
                // an attachment-only comment may have empty text.
                if (TextUtils.isEmpty(inputCotent) && selectedPhotos.size() == 0 && selectedWorks.size() == 0) {
                    return;
                }
                inputText = inputCotent;
                // The text is stored in the field because sendComment reads inputText and may run
                // later, after an asynchronous upload.
                inputText = inputText + DataHelper.prepareLucky(lucky);
                submit();
            }

            @Override
            public void onCameraClick() {
                // Photos and works are exclusive: picking photos clears the selected works
                if (selectedWorks.size() > 0) {
                    cleanDialog = new ConfirmDialog(getContext(), R.string.clean_work);
                    cleanDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onConfirm() {
                            selectedWorks.clear();
                            imageAdapter.notifyDataSetChanged();
                            imageList.setVisibility(View.GONE);
                            AlbumActivity.startFromFragment(PostCommentDialog.this, selectedPhotos);
                        }
                    });
                    cleanDialog.show();
                } else {
                    // The current selection goes to the album screen, and the returned list
                    // arrives in onActivityResult under "photo_list".
                    AlbumActivity.startFromFragment(PostCommentDialog.this, selectedPhotos);
                }
            }

            @Override
            public void onBigEmojiSelected(Emojicon emoji) {

            }

            @Override
            public void onFileClick() {
                // Mirrors onCameraClick: any chosen photos must be cleared, after confirmation,
                // before the works picker opens.
                if (selectedPhotos.size() > 0) {
                    cleanDialog = new ConfirmDialog(getContext(), R.string.clean_photo);
                    cleanDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onConfirm() {
                            selectedPhotos.clear();
                            imageAdapter.notifyDataSetChanged();
                            imageList.setVisibility(View.GONE);
                            UserWorkActivity.launchFromFragment(PostCommentDialog.this, selectedWorks, 9);
                        }
                    });
                    cleanDialog.show();
                } else {
                    // The current works go to the picker, and the returned list arrives in
                    // onActivityResult under "work_list".
                    UserWorkActivity.launchFromFragment(PostCommentDialog.this, selectedWorks, 9);
                }
            }

            @Override
            public void onPictureClick() {

            }

            @Override
            public void onAddClick() {

            }

            @Override
            public void onCloseClick() {

            }
        });

        layoutInputBar();
    }


    /**
     * Focus is requested in a posted Runnable so that it runs after the bar is laid out;
     * onActivityResult calls this again to refocus after a picker closes.
     */
    public void layoutInputBar() {
        inputBar.post(new Runnable() {
            @Override
            public void run() {
                inputBar.requestInputFocus();
            }
        });
    }

    /**
     * Names a GIF object from the login user id, the submit timestamp and the 1-based index, e.g.
     * user 42, timestamp 1000, index 2 gives "42_1000_2.gif".
     */
    private String gifFileName(int index) {
        return PreferenceRepository.INSTANCE.getLoginUserInfo().getUserId() + "_" + timestamp + "_" + index + ".gif";
    }

    /**
     * Same scheme as gifFileName with a .jpeg suffix, so both kinds in one upload share the
     * timestamp.
     */
    private String jpegFileName(int index) {
        return PreferenceRepository.INSTANCE.getLoginUserInfo().getUserId() + "_" + timestamp + "_" + index + ".jpeg";
    }

    /**
     * images is an empty string for text-only comments, otherwise a JSON array of UploadImageBean;
     * homeItem supplies the post type and id, so it must be set by now.
     */
    private void sendComment(String images) {
        sendDisposable = PostRepository.INSTANCE.sendComment(
                homeItem.getSnsType(),
                inputText,
                images,
                homeItem.getId())
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseResponse<CommentBean>>() {
                    @Override
                    public void onSuccess(BaseResponse<CommentBean> objectBaseResponse) {
                        hideLoading();
                        // Tells other subscribers that user info has changed after the comment
                        // lands.
                        RxBus.getInstance().publish(new RxMessages(RxMessages.USER_INFO_UPDATE));
                        CustomToast.INSTANCE.showToast(getContext(), R.string.post_send_success);
                        if (callback != null) {
                            callback.onCommentPosted(objectBaseResponse.getData());
                        }
                        // dismiss goes through onDismiss, which disposes this subscription and
                        // forwards the event to dismissListener.
                        dismiss();
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        // On failure the loading dialog is hidden and a new send is allowed. This
                        // dialog stays open with its text and attachments.
                        submitting = false;
                        hideLoading();
                    }
                });
    }

    /**
     * showLoading runs before the submitting check, so a repeat tap replaces the loading dialog
     * but starts no second request.
     */
    private void submit() {
        showLoading();
        if (submitting) {
            return;
        }
        submitting = true;
        // A fresh timestamp per attempt keeps the object names of a retry apart from those of an
        // earlier attempt.
        timestamp = System.currentTimeMillis();
        // Photos win when both lists are filled; photos are uploaded first, while works and
        // text-only comments go straight to sendComment.
        if (selectedPhotos.size() > 0) {
            uploadImages();
        } else if (selectedWorks.size() > 0) {
            // Works are already uploaded, so only their first image is referenced
            List<UploadImageBean> images = new ArrayList<>();
            // A work without images adds no entry, so the array can be shorter than selectedWorks,
            // and a list of such works is sent as an empty JSON array.
            for (PostDetailBean bean : selectedWorks) {
                if (bean.getImages() != null && bean.getImages().size() > 0) {
                    PostImageBean imageBean = bean.getImages().get(0);
                    UploadImageBean uploadImageBean = new UploadImageBean();
                    uploadImageBean.setImage(imageBean.getImage());
                    uploadImageBean.setW(imageBean.getW());
                    uploadImageBean.setH(imageBean.getH());
                    images.add(uploadImageBean);
                }
            }
            sendComment(JSON.toJSONString(images));
        } else {
            // With no attachments the images parameter is an empty string.
            sendComment("");
        }
    }

    /**
     * The whole loop runs in one map call on an IO thread; photos are handled one after another
     * with blocking putObject calls, and any thrown exception ends the stream through onError.
     */
    private void uploadImages() {
        uploadDisposable = io.reactivex.Flowable.just(selectedPhotos)
                .map(new io.reactivex.functions.Function<ArrayList<PhotoBean>, List<UploadImageBean>>() {
                    @Override
                    public List<UploadImageBean> apply(ArrayList<PhotoBean> photos) throws Exception {
                        List<UploadImageBean> imageBeans = new ArrayList<>();
                        // One cache file is reused for every JPEG, each photo overwriting it; that
                        // works because each upload finishes before the next photo is compressed.
                        File cacheFile = new File(StorageUtil.cacheDir, "cache.jpeg");
                        Bitmap bitmap = null;
                        Bitmap tempBitmap;
                        // index advances for every photo, including those that need no upload, so
                        // names follow list position, 1-based.
                        int index = 0;
                        Date now = new Date();
                        SimpleDateFormat ym = new SimpleDateFormat("yyyyMM", Locale.getDefault());
                        SimpleDateFormat d = new SimpleDateFormat("dd", Locale.getDefault());
                        // The object key prefix is uploadDir followed by yyyyMM and dd folders; it
                        // is rebuilt inside each branch because path += appends a file name and
                        // would otherwise accumulate.
                        String path = OssClient.uploadDir + ym.format(now) + "/" + d.format(now) + "/";
                        UploadImageBean imageBean;
                        PutObjectRequest request;
                        for (PhotoBean photo : photos) {
                            index++;
                            if (photo.needUpload()) {
                                // GIFs are uploaded as they are; other images are downscaled and recompressed first
                                if (photo.getPath().contains(".gif")) {
                                    path = OssClient.uploadDir + ym.format(now) + "/" + d.format(now) + "/";
                                    path += gifFileName(index);
                                    imageBean = new UploadImageBean();
                                    // The stored image path carries a leading slash, while the
                                    // object key used for the upload has none.
                                    imageBean.setImage("/" + path);
                                    imageBeans.add(imageBean);

                                    // The GIF is decoded only to read its width and height, and is
                                    // recycled at once; if decoding fails the sizes stay unset but
                                    // the upload still happens.
                                    bitmap = BitmapFactory.decodeFile(photo.getPath());
                                    if (bitmap != null) {
                                        imageBean.setW(bitmap.getWidth());
                                        imageBean.setH(bitmap.getHeight());
                                        bitmap.recycle();
                                    }
                                    // The original GIF file is uploaded unchanged.
                                    request = new PutObjectRequest(OssClient.bucketName, path, photo.getPath());
                                    OssClient.getInstance().getClient().putObject(request);
                                } else {
                                    path = OssClient.uploadDir + ym.format(now) + "/" + d.format(now) + "/";
                                    path += jpegFileName(index);
                                    imageBean = new UploadImageBean();
                                    imageBean.setImage("/" + path);
                                    imageBeans.add(imageBean);

                                    bitmap = BitmapFactory.decodeFile(photo.getPath());
                                    tempBitmap = null;
                                    if (bitmap != null) {
                                        Bitmap source = bitmap;
                                        if (bitmap.getWidth() > MAX_IMAGE_SIZE && bitmap.getHeight() > MAX_IMAGE_SIZE) {
                                            source = ImageUtils.compressToSampled(bitmap, MAX_IMAGE_SIZE, MAX_IMAGE_SIZE);
                                        }
                                        // Writes the JPEG to cacheFile; a false result stops the
                                        // remaining photos and uploads.
                                        boolean success = ImageUtils.compressUnderLimit(source, cacheFile);
                                        if (!success) {
                                            return null;
                                        }
                                        // Width and height come from the re-decoded compressed
                                        // file, so they describe the uploaded JPEG rather than the
                                        // source photo.
                                        tempBitmap = BitmapFactory.decodeFile(cacheFile.getPath());

                                        imageBean.setH(tempBitmap.getHeight());
                                        imageBean.setW(tempBitmap.getWidth());
                                        request = new PutObjectRequest(OssClient.bucketName, path, cacheFile.getPath());
                                        OssClient.getInstance().getClient().putObject(request);
                                    }
                                    // Recycling happens after the upload and is wrapped so that a
                                    // failure while freeing memory does not abort the loop.
                                    try {
                                        if (bitmap != null && !bitmap.isRecycled()) {
                                            bitmap.recycle();
                                        }
                                        if (tempBitmap != null && !tempBitmap.isRecycled()) {
                                            tempBitmap.recycle();
                                        }
                                    } catch (Exception e) {

                                    }
                                }
                            }
                        }
                        return imageBeans;
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<List<UploadImageBean>>() {
                    @Override
                    public void onNext(List<UploadImageBean> imageBeans) {
                        // Skips the work once the subscription was disposed, for example by a
                        // dismissal during the upload.
                        if (!isDisposed()) {
                            if (imageBeans == null) {
                                submitting = false;
                                CustomToast.INSTANCE.showToast(getContext(), R.string.post_upload_image_error);
                                hideLoading();
                                return;
                            }
                            // Chains straight into sendComment, leaving submitting set until that
                            // request reports back.
                            sendComment(JSON.toJSONString(imageBeans));
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (!isDisposed()) {
                            // Clears the flag so the user can send again, with the selection kept.
                            submitting = false;
                            hideLoading();
                            DebugLog.logError(t.getMessage());
                            CustomToast.INSTANCE.showToast(getContext(), R.string.post_upload_image_error);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Shows photos when there are any, otherwise works; getItemCount makes the same choice, so
     * position always indexes the list being shown.
     */
    public class ImageAdapter extends RecyclerView.Adapter<ImageViewHolder> {

        @Override
        public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
            if (selectedPhotos.size() > 0) {
                PhotoBean photoBean = selectedPhotos.get(position);
                holder.selection.setVisibility(View.VISIBLE);
                holder.selection.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Removes by object, not by position, then rebinds every row; the list
                        // hides when the last photo goes.
                        selectedPhotos.remove(photoBean);
                        if (selectedPhotos.size() == 0) {
                            imageList.setVisibility(View.GONE);
                        }
                        ImageAdapter.this.notifyDataSetChanged();
                    }
                });
                // An empty listener on the row itself, so tapping a thumbnail does nothing.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
                // The photo loads from its local path with caching skipped.
                GlideUtils.loadImageSkipCache(holder.photo, photoBean.getPath());
            } else if (selectedWorks.size() > 0) {
                PostDetailBean detailBean = selectedWorks.get(position);
                holder.selection.setVisibility(View.VISIBLE);
                holder.selection.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectedWorks.remove(detailBean);
                        if (selectedWorks.size() == 0) {
                            imageList.setVisibility(View.GONE);
                        }
                        ImageAdapter.this.notifyDataSetChanged();
                    }
                });
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
                // A work without images shows no picture (a null model clears the view), as submit
                // sends it without one.
                GlideUtils.loadImageSkipCache(holder.photo, detailBean.getImages() != null && detailBean.getImages().size() > 0
                        ? LinkRouter.toImageUrl(detailBean.getImages().get(0).getThumb()) : null);
            }
        }

        @NonNull
        @Override
        public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ImageViewHolder(LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.item_comment_image, parent, false));
        }

        @Override
        public int getItemCount() {
            // Matches the branch order in onBindViewHolder; with both lists empty the count is
            // zero.
            if (selectedPhotos.size() > 0) {
                return selectedPhotos.size();
            }
            return selectedWorks.size();
        }
    }

    public void setCallback(CommentCallback callback) {
        this.callback = callback;
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * The input is refocused even for cancelled results, and returned lists replace the current
     * selection rather than adding to it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        layoutInputBar();
        if (resultCode == Activity.RESULT_OK) {
            // Request code 16 with a "photo_list" extra fills the photos, while request code 25
            // with "work_list" fills the works; other results are ignored.
            if (requestCode == 16
                    && data != null
                    && data.hasExtra("photo_list")) {
                ArrayList<PhotoBean> list = (ArrayList<PhotoBean>) data
                        .getSerializableExtra("photo_list");
                if (list != null) {
                    selectedPhotos.clear();
                    selectedPhotos.addAll(list);
                    // An empty returned list hides the preview, and a non-empty one shows it.
                    if (selectedPhotos.size() == 0) {
                        imageList.setVisibility(View.GONE);
                    } else {
                        imageList.setVisibility(View.VISIBLE);
                    }
                    imageAdapter.notifyDataSetChanged();
                }
            } else if (requestCode == 25
                    && data != null
                    && data.hasExtra("work_list")) {
                ArrayList<PostDetailBean> list = (ArrayList<PostDetailBean>) data
                        .getSerializableExtra("work_list");
                if (list != null) {
                    selectedWorks.clear();
                    selectedWorks.addAll(list);
                    // Same visibility rule as for photos, applied to works.
                    if (selectedWorks.size() == 0) {
                        imageList.setVisibility(View.GONE);
                    } else {
                        imageList.setVisibility(View.VISIBLE);
                    }
                    imageAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The subscriptions are disposed before the base dismissal, and then the outside listener
        // is told.
        releaseDisposables();
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onClick(View view) {
        int vid = view.getId();
        // Only the cancel button id is handled, and other ids are ignored.
        if (vid == R.id.cancelBtn) {
            dismiss();
        }
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {

        /**
         * photo shows the thumbnail; selection is the control that removes the item.
         */
        public ImageView photo;
        public ImageView selection;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.ivPhoto);
            selection = itemView.findViewById(R.id.ivSelection);
        }
    }

    /**
     * Any loading dialog still showing is closed first, so at most one is held; nothing is shown
     * once the fragment is detached.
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
        // The field is cleared only when the dialog was showing, so a dialog that is no longer
        // showing is left referenced.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
