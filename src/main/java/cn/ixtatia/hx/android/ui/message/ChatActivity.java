/*
 * Shows a one-to-one chat with another user, backed by a local greenDAO message table and a remote
 * repository. History is read from the local table ten rows at a time, newest first, and shown in
 * a reversed RecyclerView so the newest message sits at the bottom. Once the first page arrives, a
 * repeating poll fetches new messages from the server, stores the ones not already in the table
 * and prepends them to the list. Outgoing text or images are shown at once, sent to the server,
 * and written locally only when the server accepts them; picked photos are first compressed and
 * uploaded to OSS. initMessageItem must resolve the conversation record before any load, because
 * every query, send and view-type choice keys on its typeId.
 */
package cn.ixtatia.hx.android.ui.message;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.album.AlbumActivity;
import cn.ixtatia.hx.android.ui.base.BaseActivity;
import cn.ixtatia.hx.android.ui.user.UserWorkActivity;
import cn.ixtatia.hx.android.ui.widget.input.ChatInputBarLayout;
import cn.ixtatia.hx.android.ui.widget.loding.LoadMoreRecycleView;
import cn.ixtatia.hx.android.ui.widget.toast.CustomToast;
import cn.ixtatia.hx.data.bean.BaseUserInfo;
import cn.ixtatia.hx.data.bean.DataHelper;
import cn.ixtatia.hx.data.bean.MessageDbBean;
import cn.ixtatia.hx.data.bean.MessageItemBean;
import cn.ixtatia.hx.data.bean.PhotoBean;
import cn.ixtatia.hx.data.bean.PostDetailBean;
import cn.ixtatia.hx.data.bean.PostImageBean;
import cn.ixtatia.hx.data.bean.RxMessages;
import cn.ixtatia.hx.data.bean.UploadImageBean;
import cn.ixtatia.hx.data.bean.UserChatBean;
import cn.ixtatia.hx.data.bean.UserCommentBean;
import cn.ixtatia.hx.data.bean.base.BaseListResponse;
import cn.ixtatia.hx.data.bean.base.BaseResponse;
import cn.ixtatia.hx.data.bean.emoji.EmojiUtils;
import cn.ixtatia.hx.data.bean.emoji.Emojicon;
import cn.ixtatia.hx.data.bean.zenmenia.UserInfoBean;
import cn.ixtatia.hx.data.greendao.MessageDbBeanDao;
import cn.ixtatia.hx.data.greendao.MessageItemBeanDao;
import cn.ixtatia.hx.data.source.PostRepository;
import cn.ixtatia.hx.data.source.PreferenceRepository;
import cn.ixtatia.hx.data.source.UserRepository;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import app.net.BaseSubscriber;
import app.net.OssClient;
import app.net.RxSchedulers;
import app.util.DebugLog;
import app.util.LinkRouter;
import app.util.ScreenUtils;
import app.util.StorageUtil;
import app.util.TimeUtils;
import app.glide.ext.GlideUtils;
import app.glide.ext.ImageUtils;
import app.event.bus.RxBus;
import app.database.SessionManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import org.greenrobot.greendao.query.QueryBuilder;
import org.reactivestreams.Subscription;

public class ChatActivity extends BaseActivity {
    /**
     * Intent extra keys read in onCreate: startWithUser sets INFO_KEY and startWithItem sets
     * ITEM_KEY. If both are present the item wins, because initMessageItem only uses the user when
     * messageItem is still null.
     */
    public static final String ITEM_KEY = "item";
    public static final String INFO_KEY = "info";

    /**
     * 图片宽高均超过此值时先缩放。
     */
    public static final int MAX_IMAGE_SIZE = 1920;

    /**
     * The conversation record. Its typeId is the other user's id (initMessageItem looks it up by
     * messageUser.getUserId()), and it keys local queries, server calls and the adapter's choice
     * between the two bubble layouts.
     */
    public MessageItemBean messageItem = null;
    public MessageAdapter messageAdapter;
    /**
     * Read from preferences in initMessageItem. If it is still null after that call, onCreate
     * shows a toast and finishes, and sendCommentContent refuses to send.
     */
    public UserInfoBean loginUser = null;
    public LoadMoreRecycleView messageList;
    public ChatInputBarLayout inputBar;

    /**
     * Handle for the endless polling chain built in loadNewMessages. It is only assigned when page
     * 1 finishes loading, and it is disposed in onDestroy.
     */
    public Disposable newMessageDisposable;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setTransitionType(2);
        setStatusBarColor(0xffffffff);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        Intent intent = getIntent();
        BaseUserInfo messageUser = null;
        if (intent != null) {
            if (getIntent().hasExtra(INFO_KEY)) {
                messageUser = (BaseUserInfo) getIntent()
                        .getSerializableExtra(INFO_KEY);
            }
            if (getIntent().hasExtra(ITEM_KEY)) {
                this.messageItem = (MessageItemBean) getIntent()
                        .getSerializableExtra(ITEM_KEY);
            }
        }

        /*其他*/
        findViewById(R.id.ivBack).setOnClickListener(finishClickListener);
        findViewById(R.id.ivMore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreMenu();
            }
        });

        /* 编辑栏 */
        findViewById(R.id.xiance).setVisibility(View.INVISIBLE);
        findViewById(R.id.zuopin).setVisibility(View.INVISIBLE);
        inputBar = findViewById(R.id.vInput);
        inputBar.loadEmojicons();
        inputBar.setChatInputMenuListener(new ChatInputBarLayout.ChatInputMenuListener() {
            @Override
            public void onFileClick() {
                UserWorkActivity.launch(ChatActivity.this, null,
                        1);
            }

            @Override
            public void onSendClick(String message) {
                // Blank input is dropped here. sendCommentContent does not check the text itself,
                // which is what lets image messages pass with an empty or placeholder string.
                if (!TextUtils.isEmpty(message)) {
                    sendCommentContent(message, null);
                }
            }

            @Override
            public void onAddClick() {

            }

            @Override
            public void onCameraClick() {
                AlbumActivity.startWithLimit(ChatActivity.this, null,
                        1);
            }

            @Override
            public void onCloseClick() {

            }

            @Override
            public void onPictureClick() {

            }

            @Override
            public void onBigEmojiSelected(Emojicon emojicon) {

            }
        });

        /* 消息列表 */
        messageList = findViewById(R.id.rvMessageList);
        // reverseLayout is true, so adapter position 0 is drawn at the bottom. Items are kept
        // newest-first, so the newest message sits at the bottom, and older pages appended to the
        // end of the list appear above it.
        messageList.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, true));
        messageAdapter = new MessageAdapter();
        messageList.setAdapter(messageAdapter);
        messageList.setLoadingData(new LoadMoreRecycleView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Both flags are needed. loading stops a second query from starting while one is
                // running and reading the same page value. hasMore stops queries once a short page
                // has shown that the table is exhausted.
                if (hasMore && !loading) {
                    loadHistory();
                }
            }
        });

        // When there is neither an item nor a user, initMessageItem returns before it reads the
        // login user. loginUser then stays null, so the check below also covers that case.
        initMessageItem(messageUser);
        if (loginUser == null) {
            showToast("聊天发起失败，请重新登陆！");
            finish();
        }

        loadFirstPage();
    }

    @Override
    public void onBackPressed() {
        // The activity only finishes when the input bar reports it had nothing of its own to
        // close. super.onBackPressed is never called.
        if (inputBar.handleBackPressed()) {
            finish();
        }
    }



    @Override
    public void onDestroy() {
        // Cancels the history query, the send, the photo upload and the endless poll. Without the
        // last one, the repeat/retry loop would keep running after the screen is gone.
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }
        if (sendDisposable != null && !sendDisposable.isDisposed()) {
            sendDisposable.dispose();
        }
        if (uploadDisposable != null && !uploadDisposable.isDisposed()) {
            uploadDisposable.dispose();
        }
        if (newMessageDisposable != null && !newMessageDisposable.isDisposed()) {
            newMessageDisposable.dispose();
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs on every pause, not just on exit, so the conversation summary is saved whenever the
        // user leaves this screen.
        saveLastMessage();
    }

    /**
     * The 1-based page that the next loadHistory call will read. Only onHistoryLoaded advances it,
     * so a failed page is read again on the next scroll.
     */
    public int page = 1;
    // Time of the newest row on the first page; later pages only read rows up to it.
    private volatile String historyAnchor = null;
    /**
     * Raw number of rows the last query returned, counted before unparseable rows are dropped. It
     * is written on the io thread and read on the main thread in onHistoryLoaded, which is why it
     * is volatile.
     */
    private volatile int lastRowCount = 0;
    public boolean hasMore = true;
    public boolean loading = false;
    public Disposable loadDisposable = null;
    public Disposable sendDisposable = null;
    /**
     * 150 dp converted to pixels. It is passed to DataHelper.userCommentBean for every bean before
     * that bean reaches the adapter.
     */
    public final float thumbSize = ScreenUtils.dpToPxApp(150f);

    /**
     * 加载首屏消息
     */
    public void loadFirstPage() {
        // Only the page number is reset; hasMore keeps its current value.
        page = 1;
        loadHistory();
    }

    /**
     * 加载历史消息
     */
    public void loadHistory() {
        // Set before subscribing and cleared in onHistoryLoaded or onLoadError, both of which run
        // on the main thread.
        loading = true;
        // Flowable.just captures the value of page at this call. The query in map runs on the io
        // thread, and the results come back on the main thread.
        loadDisposable = Flowable.just(page)
                .map(
                        new Function<Integer, List<UserCommentBean>>() {
                            @Override
                            public List<UserCommentBean> apply(Integer integer)
                                    throws Exception {
                                QueryBuilder<MessageDbBean> qb = SessionManager.getSession()
                                        .getMessageDbBeanDao().queryBuilder()
                                        .where(MessageDbBeanDao.Properties.typeId
                                                        .eq(messageItem.getTypeId()));
                                // The anchor only applies after page 1. Rows newer than the first
                                // page, such as sent or polled messages inserted since then, are
                                // excluded, so they do not shift the offsets of older pages.
                                if (integer > 1 && historyAnchor != null) {
                                    qb.where(MessageDbBeanDao.Properties.time.le(historyAnchor));
                                }
                                // Newest first, ten per page. For example, page 3 gives offset
                                // (3-1)*10 = 20 and limit 10, which is rows 21 to 30 counting back
                                // from the anchor.
                                List<MessageDbBean> mDetail = qb
                                        .orderDesc(MessageDbBeanDao.Properties.time)
                                        .offset((integer - 1) * 10).limit(10).list();
                                // The anchor is the time of the newest row on page 1, because the
                                // rows are ordered by time descending.
                                if (integer == 1 && mDetail != null && !mDetail.isEmpty()) {
                                    historyAnchor = mDetail.get(0).getTime();
                                }
                                if (mDetail == null) {
                                    mDetail = new ArrayList<>();
                                }
                                // Because this count is taken before parse failures are skipped, a
                                // full page of 10 rows with 2 bad rows still shows 8 items and
                                // keeps hasMore true.
                                lastRowCount = mDetail.size();
                                List<UserCommentBean> data = new ArrayList<>();
                                for (MessageDbBean b : mDetail) {
                                    UserCommentBean item = null;
                                    try {
                                        // Rows whose JSON cannot be parsed are skipped, so a page
                                        // can hold fewer than 10 items.
                                        item = JSON.parseObject(b.getMessage(),
                                                UserCommentBean.class);
                                    } catch (Exception e) {
                                        /**/
                                    }
                                    if (item == null) {
                                        continue;
                                    }
                                    data.add(item);
                                    // Each parsed item goes through DataHelper.userCommentBean
                                    // before the adapter sees it.
                                    DataHelper.userCommentBean(item, thumbSize);

                                }
                                return data;
                            }
                        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSubscriber<List<UserCommentBean>>() {
                    @Override
                    public void onNext(List<UserCommentBean> userCommentBeans) {
                        // Skips the callback once onDestroy has disposed this subscriber.
                        if (!isDisposed()) {
                            onHistoryLoaded(userCommentBeans);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isDisposed()) {
                            onLoadError();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 发送文字（图片）消息
     *
     * @param content  消息文字
     * @param uploadImages 消息图片
     */
    private void sendCommentContent(String content, List<UploadImageBean> uploadImages) {
        // Without a logged-in user id, nothing is shown or sent.
        if (loginUser == null || loginUser.getUserId() == null) {
            return;
        }

        // Callers pass null for plain text. Past this point the list is never null, and an empty
        // list means there is no image payload for the server.
        if (uploadImages == null) {
            uploadImages = new ArrayList<>();
        }

        /*用于服务器*/
        String images = uploadImages.size() > 0 ? JSON.toJSONString(uploadImages) : "";

        /*替换为 视图 使用的类*/
        final UserCommentBean comment = new UserCommentBean();

        comment.setFromUser(loginUser.getUserId());
        comment.setSelfContent(content);
        List<PostImageBean> postImageBeans = new ArrayList<>();
        for (UploadImageBean ib : uploadImages) {
            PostImageBean item = new PostImageBean();
            item.setImage(ib.getImage());
            item.setW(ib.getW());
            item.setH(ib.getH());
            // The full image path doubles as the thumbnail, since onBindViewHolder loads getThumb
            // for the bubble.
            item.setThumb(ib.getImage());
            postImageBeans.add(item);
        }
        comment.setSelfImages(postImageBeans);
        // This local timestamp later becomes the row time in saveMessageToDb, which is what
        // history paging orders by.
        comment.setCreateTime(TimeUtils.currentDateTime());
        DataHelper.userCommentBean(comment, thumbSize);

        /*乐观更新*/
        messageAdapter.addItemAtTop(comment);

        // On failure only a toast appears; the bubble already added stays in the list but is not
        // written to the table. On success it is persisted, so it appears again when history is
        // reloaded.
        sendDisposable = UserRepository.INSTANCE
                .sendMessage(messageItem.getTypeId(), content, images)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseResponse>() {
                    @Override
                    public void onFailure(String code, String message) {
                        showToastRes(R.string.message_send_error);
                    }

                    @Override
                    public void onSuccess(BaseResponse response) {
                        saveMessageToDb(comment);
                    }
                });
    }

    /**
     * Runs on the main thread and consumes lastRowCount set by the query that just finished.
     */
    public void onHistoryLoaded(List<UserCommentBean> list) {
        loading = false;
        // Page 1 replaces the whole list and starts the polling loop. Because polling starts only
        // here, it begins after the local history is on screen.
        if (page == 1) {
            messageAdapter.replaceItems(list);
            loadNewMessages();
        } else {
            messageAdapter.appendItems(list);
        }
        page++;
        // A page with fewer than 10 raw rows means the table is exhausted. For example, 23 rows
        // give pages of 10, 10 and 3, and after the third page hasMore becomes false.
        if (lastRowCount < 10) {
            hasMore = false;
        } else {
            hasMore = true;
        }
    }

    /**
     * A failed first page turns off load-more. A failed later page leaves hasMore true and page
     * unchanged, so the next scroll asks for the same page again.
     */
    public void onLoadError() {
        loading = false;
        if (page == 1) {
            hasMore = false;
        } else {
            hasMore = true;
        }
    }

    /**
     * 上传图片
     *
     * @param photos 手机选取图片（照相图片）
     */
    private void uploadPhotos(ArrayList<PhotoBean> photos) {
        // The loading indicator is hidden in both onNext and onError.
        showLoading();

        uploadDisposable = Flowable
                .just(photos).map(new Function<ArrayList<PhotoBean>, List<UploadImageBean>>() {
                    @Override
                    public List<UploadImageBean> apply(ArrayList<PhotoBean> list) throws Exception {
                        List<UploadImageBean> images = new ArrayList<>();

                        // A single cache file is overwritten for each non-GIF image in turn, and
                        // each one is uploaded from that file.
                        final File compressFile = new File(StorageUtil.cacheDir, "cache.jpeg");

                        Date current = new Date();
                        final SimpleDateFormat yearFmt = new SimpleDateFormat("yyyyMM", Locale.getDefault());
                        final SimpleDateFormat dayFmt = new SimpleDateFormat("dd", Locale.getDefault());

                        // Object keys are grouped under the user path by a year-month folder and
                        // then a day folder.
                        String subPath = OssClient.userPath + yearFmt.format(current) + "/" + dayFmt.format(current) + "/";
                        // i counts every photo, including skipped ones, so names keep each photo's
                        // position. With three photos where the second is already uploaded, the
                        // names end in _1 and _3.
                        int i = 0;
                        for (PhotoBean pb : list) {
                            i++;
                            // Photos that report no need to upload add nothing to the result list.
                            if (pb.needUpload() == false) {
                                //已经上传
                                continue;
                            }
                            // Any path containing ".gif" is uploaded byte for byte, with no
                            // decoding, so its UploadImageBean has no width or height.
                            if (pb.getPath().contains(".gif")) {
                                String path = subPath + buildGifName(i);
                                UploadImageBean item = new UploadImageBean();
                                // The stored image value has a leading slash, while the OSS object
                                // key passed to PutObjectRequest does not.
                                item.setImage("/" + path);
                                images.add(item);
                                PutObjectRequest put = new PutObjectRequest(OssClient.bucketName, path, pb.getPath());
                                OssClient.getInstance().getClient().putObject(put);

                            } else {
                                String path = subPath + buildJpegName(i);
                                UploadImageBean item = new UploadImageBean();
                                item.setImage("/" + path);
                                images.add(item);

                                // If the file cannot be decoded, the whole batch returns null,
                                // even if earlier photos were already uploaded. onNext turns that
                                // null into an error toast.
                                Bitmap orig = BitmapFactory.decodeFile(pb.getPath());
                                Bitmap scaled = null;
                                if (orig != null) {
                                    final Bitmap toCompress;
                                    // Sampling happens only when both sides exceed MAX_IMAGE_SIZE.
                                    // A 4000x3000 image is sampled, while a 2500x1000 image goes
                                    // straight to compressUnderLimit.
                                    if (orig.getWidth() > MAX_IMAGE_SIZE && orig.getHeight() > MAX_IMAGE_SIZE) {
                                        toCompress = ImageUtils.compressToSampled(orig, MAX_IMAGE_SIZE, MAX_IMAGE_SIZE);
                                    } else {
                                        toCompress = orig;
                                    }
                                    // compressUnderLimit writes into compressFile. A false result
                                    // aborts the whole batch with null, just like a decode
                                    // failure.
                                    boolean flag = ImageUtils.compressUnderLimit(toCompress, compressFile);
                                    if (flag) {
                                        // The compressed file is decoded again so that the
                                        // recorded width and height match what is actually
                                        // uploaded, not the original.
                                        scaled = BitmapFactory.decodeFile(compressFile.getPath());
                                        item.setH(scaled.getHeight());
                                        item.setW(scaled.getWidth());
                                        PutObjectRequest put = new PutObjectRequest(OssClient.bucketName, path, compressFile.getPath());
                                        OssClient.getInstance().getClient().putObject(put);

                                    } else {
                                        return null;
                                    }
                                } else {
                                    return null;
                                }
                                // Both bitmaps are released before the next photo is decoded.
                                // Errors while recycling are ignored.
                                try {
                                    if (orig != null && !orig.isRecycled()) {
                                        orig.recycle();
                                    }
                                    if (scaled != null && !scaled.isRecycled()) {
                                        scaled.recycle();
                                    }
                                } catch (Exception e) {
                                    // NO-OP
                                }
                            }
                        }
                        return images;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSubscriber<List<UploadImageBean>>() {
                    @Override
                    public void onNext(List<UploadImageBean> uploadImageBeans) {
                        if (!isDisposed()) {
                            hideLoading();
                            // A null result means some photo failed to decode or compress, so
                            // nothing is sent.
                            if (uploadImageBeans == null) {
                                /*图片上传失败*/
                                CustomToast.INSTANCE.showToast(ChatActivity.this, R.string.post_upload_image_error);
                                hideLoading();
                            } else {
                                // A fixed placeholder text goes along with the uploaded images. It
                                // is also what saveLastMessage later records as the conversation
                                // summary.
                                sendCommentContent("[图片]", uploadImageBeans);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isDisposed()) {
                            hideLoading();
                            DebugLog.logError(e.getMessage());
                            /*图片上传失败*/
                            CustomToast.INSTANCE.showToast(ChatActivity.this, R.string.post_upload_image_error);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Names follow the pattern userId_millis_index.gif. The index keeps two files named in the
     * same millisecond of one batch distinct.
     */
    private String buildGifName(int i) {
        return PreferenceRepository.INSTANCE.getLoginUserInfo().getUserId() + "_"
                + System.currentTimeMillis() + "_" + i + ".gif";
    }

    /**
     * Same pattern as buildGifName with a .jpeg extension. Both names are built from the login
     * user stored in preferences.
     */
    private String buildJpegName(int i) {
        return PreferenceRepository.INSTANCE.getLoginUserInfo().getUserId() + "_"
                + System.currentTimeMillis() + "_" + i + ".jpeg";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                    @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // A result for request code 16 with a photo_list extra goes through the upload path.
            if (requestCode == 16
                    && data != null && data.hasExtra("photo_list")) {
                @SuppressWarnings("unchecked")
                ArrayList<PhotoBean> photos = (ArrayList<PhotoBean>) data
                        .getSerializableExtra("photo_list");
                if (photos != null) {
                    uploadPhotos(photos);
                }

            } else if (requestCode == 25 && data != null
                    && data.hasExtra("work_list")) {
                @SuppressWarnings("unchecked")
                ArrayList<PostDetailBean> posts = (ArrayList<PostDetailBean>) data
                        .getSerializableExtra("work_list");
                if (posts != null) {
                    List<UploadImageBean> uploadImageBeans = new ArrayList<>();

                    // Only the first image of the first returned post is sent. It already has an
                    // image path, so nothing is uploaded, and the message text is empty.
                    PostImageBean pb = posts.get(0).getImages().get(0);
                    final UploadImageBean item = new UploadImageBean();
                    item.setImage(pb.getImage());
                    item.setW(pb.getW());
                    item.setH(pb.getH());
                    uploadImageBeans.add(item);
                    sendCommentContent("", uploadImageBeans);
                }
            }
        }
    }

    /**
     * Handle for the image compression and upload chain, disposed in onDestroy.
     */
    public Disposable uploadDisposable = null;

    /* 消息视图对象 */

    public class MessageAdapter extends RecyclerView.Adapter {
        /**
         * Kept newest-first. Index 0 is the newest message and is drawn at the bottom by the
         * reversed layout manager.
         */
        public List<UserCommentBean> items = new ArrayList<>();

        /**
         * A null list only triggers a refresh. replaceItems(null) relies on this to leave the list
         * empty.
         */
        public void appendItems(List<UserCommentBean> list) {
            if (list != null) {
                items.addAll(list);
            }
            notifyDataSetChanged();
        }

        /**
         * Inserting at index 0 puts an outgoing message at the newest end, and the scroll keeps it
         * in view.
         */
        public void addItemAtTop(UserCommentBean item) {
            items.add(0, item);
            notifyDataSetChanged();
            scrollToLatest();
        }

        /**
         * Called from the poll through messageList.post, so it runs on the main thread. The
         * fetched batch keeps its own order at the newest end.
         */
        public void prependItems(List<UserCommentBean> newItems) {
            items.addAll(0, newItems);
            notifyDataSetChanged();
            scrollToLatest();
        }

        /**
         * Clears the list, then refills it through appendItems, then scrolls to the newest
         * message.
         */
        public void replaceItems(List<UserCommentBean> newItems) {
            items.clear();
            appendItems(newItems);
            scrollToLatest();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Messages whose sender equals the other user's typeId get type 0, the incoming layout.
         * All others get type 1, the layout for the login user's own messages.
         */
        @Override
        public int getItemViewType(int position) {
            UserCommentBean item = items.get(position);
            if (item.getFromUser().equals(messageItem.getTypeId())) {
                //对方
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            UserCommentBean item = items.get(position);
            if (holder instanceof MessageViewHolder) {
                MessageViewHolder mh = (MessageViewHolder)holder;
                // The spacer is shown only on the last position, which is the oldest loaded
                // message, drawn at the top of the screen.
                mh.topPadding.setVisibility(position == items.size() - 1 ? View.VISIBLE : View.GONE);
                if (item.getFromUser().equals(messageItem.getTypeId())) {
                    GlideUtils.loadUrlWithPlaceholder(mh.avatarView, LinkRouter.toImageUrl(messageItem.getLogo()));
                } else {
                    // Outgoing bubbles use the login user's avatar. loginUser is non-null here
                    // because onCreate finishes the activity otherwise.
                    GlideUtils.loadUrlWithPlaceholder(mh.avatarView, LinkRouter.toImageUrl(loginUser.getAvatar()));
                }

                List<PostImageBean> images = item.getSelfImages();
                // Text and image are shown one at a time: text only when there are no images,
                // otherwise only the first image's thumbnail.
                if (images == null || images.size() == 0) {
                    mh.contentImage.setVisibility(View.GONE);
                    mh.contentText.setVisibility(View.VISIBLE);
                    mh.contentText.setText(EmojiUtils.getEmojiText(ChatActivity.this, item.getSelfContent()));
                } else {
                    //显示图(第一张)
                    mh.contentImage.setVisibility(View.VISIBLE);
                    mh.contentText.setVisibility(View.GONE);
                    GlideUtils.loadRoundedUrl(mh.contentImage, LinkRouter.toImageUrl(images.get(0).getThumb()));
                    //调整大小
                    ViewGroup.LayoutParams lp = mh.contentImage.getLayoutParams();
                    // The bubble image view takes the first image's view width and height. Every
                    // bean added by this class has been through DataHelper.userCommentBean with
                    // thumbSize first.
                    lp.width = (int) images.get(0).getViewWidth();
                    lp.height = (int)images.get(0).getViewHeight();
                }
            }
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Both layouts are wrapped in the same holder type, so each must contain the four view
            // ids that MessageViewHolder looks up.
            if (viewType == 0) {
                return new MessageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_user, parent, false));
            } else {
                return new MessageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_mine, parent, false));
            }
        }
    }

    public class MessageViewHolder extends RecyclerView.ViewHolder {
        public Space topPadding;
        public ImageView avatarView;
        public ImageView contentImage;
        public TextView contentText;

        public MessageViewHolder(@NonNull View itemView) {
            super(itemView);
            topPadding = itemView.findViewById(R.id.vTopPadding);
            avatarView = itemView.findViewById(R.id.ivUserAvatar);
            contentImage = itemView.findViewById(R.id.ivMessage);
            contentText = itemView.findViewById(R.id.tvMessage);
        }
    }

    /* 更多操作菜单 */

    private void showMoreMenu() {
        // The order of this array fixes the which index handled in the switch below.
        String items[] = new String[]{"举报", "拉黑", "清空聊天消息"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        //点击的是举报
                        reportUser ();
                        break;
                    case 1:
                        //点击的黑名单
                        blockUser();
                        break;
                    case 2:
                        //清空所有消息
                        UserRepository.INSTANCE.cleanUserChat(messageItem.getTypeId());
                        // Empties the on-screen list at once, because replaceItems with null
                        // leaves no items.
                        messageAdapter.replaceItems(null);
                        break;
                }

            }
        });
        builder.show();
    }

    /**
     * 举报用户
     */
    private void reportUser() {
        // Reports the other user by typeId. A failure is silent, and this subscription is not
        // stored, so onDestroy does not cancel it.
        PostRepository.INSTANCE.report("user",
                messageItem.getTypeId())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new BaseSubscriber<BaseResponse>() {
                    @Override
                    public void onFailure(String code, String message) {

                    }

                    @Override
                    public void onSuccess(BaseResponse response) {
                        showToastRes(R.string.report_success);
                    }
                });
    }

    /**
     * 拉黑用户
     */
    private void blockUser() {
        // Blocks the other user by typeId. Only success gives feedback; a failure is silent.
        UserRepository.INSTANCE.black(messageItem.getTypeId())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new BaseSubscriber<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        showToastRes(R.string.black_success);
                    }

                    @Override
                    public void onFailure(String code, String message) {

                    }
                });
    }

    /**
     * 获取新的消息
     */
    private void loadNewMessages() {
        // Polling loop: each fetch is handled in doOnNext on the io thread, then delayed by the
        // configured number of seconds, with errors delayed too. repeat subscribes again after
        // each completion and retry subscribes again after any error, so the loop only ends when
        // newMessageDisposable is disposed. The delay is read once, when the chain is built.
        newMessageDisposable = UserRepository.INSTANCE.messageNew(messageItem.getTypeId())
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription s) throws Exception {
                    }
                }).doOnNext(new Consumer<BaseListResponse<UserChatBean>>() {
                    @Override
                    public void accept(BaseListResponse<UserChatBean> userChatBeanBaseListResponse) throws Exception {
                        // A response with no data list changes nothing.
                        if (userChatBeanBaseListResponse.getData() != null) {
                            List<UserCommentBean> list = new ArrayList<>();
                            for (UserChatBean b : userChatBeanBaseListResponse.getData()) {
                                UserCommentBean u = new UserCommentBean();
                                u.setFromUser(b.getUserId());
                                u.setToUser(b.getToUser());
                                u.setSelfContent(b.getContent());
                                u.setSelfImages(b.getImages());
                                u.setCreateTime(b.getCreateTime());
                                BaseUserInfo info = new BaseUserInfo();
                                // Polled messages carry the other user's id, logo and name as
                                // their user info, copied from the conversation record.
                                info.setUserId(messageItem.getTypeId());
                                info.setAvatar(messageItem.getLogo());
                                info.setNickname(messageItem.getName());
                                u.setUser(info);
                                list.add(u);
                            }
                            for (UserCommentBean b : list) {
                                // The JSON is taken before DataHelper runs, so the stored row
                                // excludes anything DataHelper adds. loadHistory runs DataHelper
                                // again after parsing.
                                final String json = JSON.toJSONString(b);

                                // Duplicates are found by an exact match of typeId and JSON text,
                                // so only a message already stored with identical serialized
                                // content is skipped. unique() throws if two rows match, and that
                                // error reaches retry, which restarts the poll.
                                MessageDbBean membb = SessionManager.getSession()
                                        .getMessageDbBeanDao()
                                        .queryBuilder()
                                        .where(MessageDbBeanDao.Properties.typeId.eq(messageItem.getTypeId()),
                                                MessageDbBeanDao.Properties.message.eq(json))
                                        .unique();
                                if (membb == null) {
                                    //不存在,存储到数据库
                                    MessageDbBean messageDbBean = new MessageDbBean();
                                    messageDbBean.setTypeId(messageItem.getTypeId());
                                    // The server's create time becomes the row time, which places
                                    // the message in history paging.
                                    messageDbBean.setTime(b.getCreateTime());
                                    messageDbBean.setMessage(json);
                                    SessionManager.getSession().getMessageDbBeanDao()
                                            .insert(messageDbBean);
                                }
                                DataHelper.userCommentBean(b, thumbSize);
                            }
                            if (list.size() > 0) {
                                // Every fetched message is prepended, whether or not it was newly
                                // inserted. The adapter change is posted to the view because this
                                // code runs on the io thread.
                                prependMessages(list);
                            }
                        }
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // NO-OP
                    }
                })
                .delay(
                        PreferenceRepository.INSTANCE.getMessageLoadTime(), TimeUnit.SECONDS, true)
                .subscribeOn(Schedulers.io())
                .repeat()
                .retry()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseListResponse<UserChatBean>>() {
                        @Override
                        public void accept(BaseListResponse<UserChatBean> userVoucherBaseListResponse) throws Exception {
                            // The final consumer does no work; all handling happens in doOnNext
                            // above.
                            if (!isFinishing()) {

                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // NO-OP
                        }
                    }
                );
    }

    /* if messageItem is null, create it */

    private void initMessageItem(BaseUserInfo messageUser) {
        // An item passed in the intent is used as is. Otherwise the conversation is looked up by
        // the user's id and created if it does not exist.
        if (messageItem == null) {
            if (messageUser == null) {
                finish();
                return;

            } else {
                messageItem = SessionManager.getSession().getMessageItemBeanDao().queryBuilder()
                        .where(MessageItemBeanDao.Properties.typeId
                                .eq(messageUser.getUserId()))
                        .unique();
                if (messageItem == null) {
                    // DO NOT forget save this into DB
                    messageItem = MessageItemBean
                            .getUserItem(messageUser);
                    // insert returns the new row id. Storing it lets the later save in
                    // saveLastMessage update this row instead of inserting a second one.
                    messageItem.setId(SessionManager.getSession()
                            .getMessageItemBeanDao().insert(messageItem));
                }
            }
        }
        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(messageItem.getName());

        // Read after the title is set. Both early exits above skip it, which onCreate detects
        // through a null loginUser.
        loginUser = PreferenceRepository.INSTANCE.getLoginUserInfo();
    }

    /* 保持最后一条信息 */

    private void saveLastMessage() {
        // items[0] is the newest message, so its text and time become the conversation summary.
        // With an empty list the record is saved unchanged.
        if (messageAdapter.getItemCount() > 0) {
            UserCommentBean cb = messageAdapter.items.get(0);
            messageItem.setLastMessage(cb.getSelfContent());
            messageItem.setLastMessageTime(cb.getCreateTime());
        }
        // The save runs on the io thread and is not tracked by any Disposable, so it finishes even
        // if the activity is destroyed.
        Flowable.just(messageItem)
                .map(new Function<MessageItemBean, Boolean>() {
                    @Override
                    public Boolean apply(MessageItemBean item) throws Exception {
                        // greenDAO save updates the row when the id is set and inserts it
                        // otherwise.
                        SessionManager.getSession().getMessageItemBeanDao().save(item);
                        return true;
                    }
                }).subscribeOn(Schedulers.io())
                .subscribe(new DisposableSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean b) {
                        if (!isDisposed()) {
                            // Announces that conversation data changed so that RxBus subscribers
                            // can refresh.
                            RxBus.getInstance().publish(new RxMessages(RxMessages.MESSAGE_NEED_UPGRADE));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void prependMessages(List<UserCommentBean> userChatBeans) {
        // Posting moves the adapter change onto the main thread and runs it after pending layout
        // work.
        messageList.post(() -> messageAdapter.prependItems(userChatBeans));
    }
    /**
     * The bean already went through DataHelper in sendCommentContent, so this JSON includes
     * whatever DataHelper set. Rows written by the poll are serialized before that step.
     */
    private void saveMessageToDb(UserCommentBean userChatBean) {
        MessageDbBean dbBean = new MessageDbBean();
        dbBean.setTypeId(messageItem.getTypeId());
        dbBean.setTime(userChatBean.getCreateTime());
        dbBean.setMessage(JSON.toJSONString(userChatBean));
        SessionManager.getSession().getMessageDbBeanDao().insert(dbBean);
    }
    /**
     * Posted so that the scroll runs after the adapter change it follows has been applied.
     * Position 0 is the newest message at the bottom.
     */
    private void scrollToLatest() {
        messageList.post(() -> {
            if (messageAdapter.getItemCount() > 0) {
                messageList.scrollToPosition(0);
            }
        });
    }

    /* 跳转信息 */

    public static void startWithUser(Context context, BaseUserInfo info) {
        // Starts a chat from a user. onCreate finds or creates the matching conversation record.
        Intent i = new Intent(context, ChatActivity.class);
        i.putExtra(INFO_KEY, info);
        context.startActivity(i);
    }

    /**
     * Starts a chat from an existing conversation record. The record is used directly.
     */
    public static void startWithItem(Context context, MessageItemBean item) {
        Intent i = new Intent(context, ChatActivity.class);
        i.putExtra(ITEM_KEY, item);
        context.startActivity(i);
    }
}
