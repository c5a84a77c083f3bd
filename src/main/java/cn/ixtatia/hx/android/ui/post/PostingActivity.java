/*
 * Lets the user compose a post from text with emoji, plus either local photos or their own
 * published works, optional vote options, and a lucky draw, a package or a GIF work passed in as
 * an intent extra. On submit, any local photos are first compressed and uploaded to object storage
 * on an io thread. This yields a JSON list of image keys and sizes, and one repository call is
 * then chosen by a fixed precedence: GIF work, lucky, vote, package, wish, plain post. The photos
 * and works lists are read by the grid adapter and filled by the two pickers, and confirm dialogs
 * keep only one of them non-empty. The posting flag is set on submit and reset on every failure
 * path, so a second tap waits for the first request.
 */
package cn.ixtatia.hx.android.ui.post;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.album.AlbumActivity;
import cn.ixtatia.hx.android.ui.base.BaseActivity;
import cn.ixtatia.hx.android.ui.user.UserWorkActivity;
import cn.ixtatia.hx.android.ui.widget.OptionView;
import cn.ixtatia.hx.android.ui.widget.input.EmojiconMenu;
import cn.ixtatia.hx.data.bean.LuckyBean;
import cn.ixtatia.hx.data.bean.PhotoBean;
import cn.ixtatia.hx.data.bean.PkgSimpleBean;
import cn.ixtatia.hx.data.bean.PostDetailBean;
import cn.ixtatia.hx.data.bean.PostImageBean;
import cn.ixtatia.hx.data.bean.RxMessages;
import cn.ixtatia.hx.data.bean.UploadImageBean;
import cn.ixtatia.hx.data.bean.base.BaseResponse;
import cn.ixtatia.hx.data.bean.emoji.EmojiUtils;
import cn.ixtatia.hx.data.bean.emoji.Emojicon;
import cn.ixtatia.hx.data.bean.emoji.EmojiconGroupEntity;
import cn.ixtatia.hx.data.bean.emoji.NewEmojiconDatas;
import cn.ixtatia.hx.data.bean.zenmenia.GifLocalPathBean;
import cn.ixtatia.hx.data.source.ElePackageRepository;
import cn.ixtatia.hx.data.source.PostRepository;
import cn.ixtatia.hx.data.source.PreferenceRepository;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import app.home.view.GridSpacingDecoration;
import app.ui.dialog.VoteEditDialog;
import app.ui.dialog.ConfirmDialog;
import app.chat.input.EmojiconMenu2.EmojiconMenuListener;
import app.net.OssClient;
import app.net.RxSchedulers;
import app.net.BaseSubscriber;
import app.event.bus.RxBus;
import app.util.DebugLog;
import app.util.LinkRouter;
import app.util.AppUtils;
import app.util.StorageUtil;
import app.glide.ext.GlideUtils;
import app.glide.ext.ImageUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

/**
 * Holds the whole composing state in fields, because click handlers, picker results, the upload
 * pipeline and the adapter all read and change the same lists.
 */
public class PostingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys: EXTRA_WORK carries a GifLocalPathBean, EXTRA_LUCKY a LuckyBean, EXTRA_PKG
     * a PkgSimpleBean and EXTRA_WISH a boolean, matching the casts in onCreate.
     */
    public static final String EXTRA_LUCKY = "lucky";
    public static final String EXTRA_PKG = "pkg";
    public static final String EXTRA_WISH = "wish";
    public static final String EXTRA_WORK = "work";
    public static final String EXTRA_CAMERA = "camera";

    private EditText contentInput;
    private EmojiconMenu emojiconMenu;

    /**
     * Local images chosen in the album picker; while non-empty, the grid shows these and not
     * works, and submit sends them through uploadImages.
     */
    private ArrayList<PhotoBean> photos = new ArrayList<>();
    /**
     * The user's published works chosen in UserWorkActivity; their first hosted image is reused on
     * submit without any upload.
     */
    private ArrayList<PostDetailBean> works = new ArrayList<>();

    /**
     * Non-null only when started through startWithGif; it switches uploads to the works path, file
     * names to .png, and the send call to sendWork.
     */
    private GifLocalPathBean gifBean = null;

    private LuckyBean luckyBean = null;

    private PkgSimpleBean pkgBean = null;

    /**
     * Selection limit handed to both pickers: 9 by default, lowered to 3 in package mode.
     */
    private int maxCount = 9;

    private boolean wishMode = false;

    /**
     * A non-empty list makes sendPost share a vote, unless a GIF work or lucky bean is present,
     * because those branches are checked first.
     */
    private ArrayList<String> voteOptions = new ArrayList<>();

    private View optionsLayout;

    /**
     * True from submit until the request fails (reset) or succeeds (the activity finishes), so
     * repeated taps don't send twice.
     */
    private boolean posting = false;

    /**
     * Set once per submit and built into every uploaded object name, so files of one submit share
     * it and a retry gets new names.
     */
    private long timestamp = 0;

    private RecyclerView imageList;

    private PostImageAdapter imageAdapter;

    /**
     * Kept so onDestroy can stop an upload still running on the io thread.
     */
    private Disposable uploadDisposable = null;

    private Disposable sendDisposable = null;

    private ConfirmDialog dialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setTransitionType(1);
        setTransparentStatusBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_posting);
        // Extras are read before the views are built, because gifBean decides the adapter's
        // selectable flag and each mode changes the layout below.
        if (getIntent() != null) {
            if (getIntent().hasExtra(EXTRA_WORK)) {
                gifBean = (GifLocalPathBean) getIntent().getSerializableExtra(EXTRA_WORK);
            }
            if (getIntent().hasExtra(EXTRA_LUCKY)) {
                luckyBean = (LuckyBean) getIntent().getSerializableExtra(EXTRA_LUCKY);
            }
            if (getIntent().hasExtra(EXTRA_PKG)) {
                pkgBean = (PkgSimpleBean) getIntent().getSerializableExtra(EXTRA_PKG);
            }
            if (getIntent().hasExtra(EXTRA_WISH)) {
                wishMode = getIntent().getBooleanExtra(EXTRA_WISH, false);
            }
        }
        findViewById(R.id.ivBack).setOnClickListener(finishClickListener);
        findViewById(R.id.ivAddEmoji).setOnClickListener(this);
        findViewById(R.id.ivAddPhoto).setOnClickListener(this);
        findViewById(R.id.ivAddVote).setOnClickListener(this);
        findViewById(R.id.vPosting).setOnClickListener(this);
        findViewById(R.id.ivAddMyWork).setOnClickListener(this);
        optionsLayout = findViewById(R.id.clOptions);
        optionsLayout.setVisibility(View.GONE);

        contentInput = findViewById(R.id.etPostContent);
        imageList = findViewById(R.id.rvPostImageList);
        // Three-column grid with 12 spacing; nested scrolling is off so the grid scrolls with the
        // page.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        imageList.setLayoutManager(layoutManager);
        GridSpacingDecoration decoration = new GridSpacingDecoration(3, 12, this);
        imageList.addItemDecoration(decoration);
        imageList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        imageList.setNestedScrollingEnabled(false);
        // In GIF mode the adapter hides the delete icon, so the single GIF cannot be removed from
        // the post.
        imageAdapter = new PostImageAdapter(gifBean == null);
        imageList.setAdapter(imageAdapter);

        contentInput.setOnClickListener(this);
        contentInput.requestFocus();

        emojiconMenu = findViewById(R.id.emojicon_menu);
        emojiconMenu.setTabBarVisibility(false);
        List<EmojiconGroupEntity> emojiconGroupList = new ArrayList<EmojiconGroupEntity>();
        // Only one emoji group is registered, and the tab bar is hidden.
        emojiconGroupList.add(new EmojiconGroupEntity(R.drawable.tab_bq, Arrays.asList(NewEmojiconDatas.getData())));
        emojiconMenu.init(emojiconGroupList);
        emojiconMenu.setEmojiconMenuListener(new EmojiconMenuListener() {
            @Override
            public void onEmojiSelected(Emojicon emojicon) {
                // Only NORMAL emojis are inserted. At or past the end of the text the span is
                // appended, otherwise it goes in at the cursor: for text "ab" with cursor 2 it is
                // appended; with cursor 1 it lands between a and b.
                if (emojicon.getType() == Emojicon.Type.NORMAL) {
                    Spannable span = EmojiUtils.getEmojiText(PostingActivity.this, emojicon.getEmojiText());
                    String text = contentInput.getText().toString();
                    if (!TextUtils.isEmpty(span)) {
                        int start;
                        int i = contentInput.getSelectionStart();
                        if (i >= text.length()) {

                            contentInput.append(span);
                        } else {
                            start = i;
                            contentInput.getText().insert(start, span);
                        }
                    }
                }
            }

            @Override
            public void onSendClick() {

            }

            @Override
            public void onEmojiTabClick() {
                // deletes one character as if typed on the soft keyboard
                if (!TextUtils.isEmpty(contentInput.getText())) {
                    KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                            KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
                    contentInput.dispatchKeyEvent(event);
                }
            }

            @Override
            public void onBackspaceClick() {

            }
        });


        // Both attachment cards start hidden and only the matching extra shows one.
        findViewById(R.id.vLucky).setVisibility(View.GONE);
        findViewById(R.id.vPkg).setVisibility(View.GONE);
        // GIF mode: the GIF becomes the only image and the photo, work and vote buttons are
        // disabled; INVISIBLE keeps their space in the layout.
        if (gifBean != null) {
            findViewById(R.id.ivAddPhoto).setEnabled(false);
            findViewById(R.id.ivAddMyWork).setEnabled(false);
            findViewById(R.id.ivAddVote).setEnabled(false);

            findViewById(R.id.ivAddPhoto).setVisibility(View.INVISIBLE);
            findViewById(R.id.ivAddMyWork).setVisibility(View.INVISIBLE);
            findViewById(R.id.ivAddVote).setVisibility(View.INVISIBLE);

            PhotoBean photoBean = new PhotoBean();
            if (gifBean.isGifCache()) {
                photoBean.setPath(gifBean.getGifPath());
            } else {
                photoBean.setPath(gifBean.getGifPath());
            }
            // A non-empty photos list routes submit through uploadImages, which uploads the GIF
            // under the works path.
            photos.add(photoBean);
            imageAdapter.notifyDataSetChanged();
        }
        // Lucky mode shows the lucky card with its left guideline at 3.62% of the width, hides the
        // image grid and disables all media buttons, so the post carries only text and the lucky
        // bean.
        if (luckyBean != null) {
            ConstraintLayout vLucky = findViewById(R.id.vLucky);
            vLucky.setVisibility(View.VISIBLE);
            ConstraintSet set = new ConstraintSet();
            set.clone(vLucky);
            set.setGuidelinePercent(R.id.glLeft, 0.0362f);
            vLucky.setConstraintSet(set);
            findViewById(R.id.rvPostImageList).setVisibility(View.GONE);

            findViewById(R.id.ivAddPhoto).setEnabled(false);
            findViewById(R.id.ivAddMyWork).setEnabled(false);
            findViewById(R.id.ivAddVote).setEnabled(false);
            findViewById(R.id.ivAddPhoto).setVisibility(View.INVISIBLE);
            findViewById(R.id.ivAddMyWork).setVisibility(View.INVISIBLE);
            findViewById(R.id.ivAddVote).setVisibility(View.INVISIBLE);

            TextView tvTitle = findViewById(R.id.tvLuckyTitle);
            TextView tvLuckyPlayCount = findViewById(R.id.tvLuckyPlayCount);
            ImageView ivType = findViewById(R.id.ivLuckyType);
            tvTitle.setText(luckyBean.getTitle());
            ivType.setImageResource(luckyBean.getType().getLargeImage());
            tvLuckyPlayCount.setVisibility(View.GONE);
        }
        // Package mode allows up to 3 photos or works and disables voting; photo and work buttons
        // stay active.
        if (pkgBean != null) {
            maxCount = 3;
            // Hides the lucky card, so if both extras are given only the package card shows, while
            // the lucky card's disabled buttons stay disabled.
            findViewById(R.id.vLucky).setVisibility(View.GONE);
            findViewById(R.id.ivAddVote).setEnabled(false);
            findViewById(R.id.ivAddVote).setVisibility(View.INVISIBLE);

            ConstraintLayout vPkg = findViewById(R.id.vPkg);
            vPkg.setVisibility(View.VISIBLE);
            ConstraintSet set = new ConstraintSet();
            set.clone(vPkg);
            set.setGuidelinePercent(R.id.glLeft, 0.0362f);
            TextView tvTitle = findViewById(R.id.tvPkg);
            ImageView ivPkg = findViewById(R.id.ivPkg);
            tvTitle.setText(pkgBean.getTitle());
            GlideUtils.loadImageArgb(ivPkg, LinkRouter.toImageUrl(pkgBean.getImage()));
            vPkg.setConstraintSet(set);
        }
        // GONE removes the vote button from the layout entirely, unlike the INVISIBLE used in the
        // other modes.
        if (wishMode) {
            findViewById(R.id.ivAddVote).setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        disposeRequests();
        super.onDestroy();
    }

    /**
     * Either disposable is still null before the first submit or upload, so each is checked before
     * disposing.
     */
    private void disposeRequests() {
        if (uploadDisposable != null && !uploadDisposable.isDisposed()) {
            uploadDisposable.dispose();
        }
        if (sendDisposable != null && !sendDisposable.isDisposed()) {
            sendDisposable.dispose();
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, PostingActivity.class);
        context.startActivity(intent);
    }

    /**
     * Only this entry point starts for a result (request code 817); the GIF send branch is the
     * only one that calls setResult(RESULT_OK) before finishing.
     */
    public static void startWithGif(Activity activity, GifLocalPathBean bean) {
        Intent intent = new Intent(activity, PostingActivity.class);
        intent.putExtra(EXTRA_WORK, bean);
        activity.startActivityForResult(intent, 817);
    }

    public static void startWithLucky(Context context, LuckyBean bean) {
        Intent intent = new Intent(context, PostingActivity.class);
        intent.putExtra(EXTRA_LUCKY, bean);
        context.startActivity(intent);
    }

    public static void startWithPkg(Context context, PkgSimpleBean bean) {
        Intent intent = new Intent(context, PostingActivity.class);
        intent.putExtra(EXTRA_PKG, bean);
        context.startActivity(intent);
    }

    private void openAlbum() {

        // Hands the current selection and the mode's limit to the album picker.
        AlbumActivity.startWithLimit(this, photos, maxCount);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vPosting:
                submitPost();
                break;
            // Tapping the text field hides the emoji panel so it doesn't sit beside the keyboard.
            case R.id.etPostContent:
                emojiconMenu.setVisibility(View.GONE);
                break;
            case R.id.ivAddPhoto:
                // Photos and works are exclusive: picking photos while works exist first asks to
                // clear the works, and dismissing the dialog leaves both lists unchanged.
                if (works.size() > 0) {
                    dialog = new ConfirmDialog(this, R.string.clean_work);
                    dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onConfirm() {
                            works.clear();
                            imageAdapter.notifyDataSetChanged();
                            openAlbum();
                        }
                    });
                    dialog.show();

                } else {
                    openAlbum();
                }
                break;
            case R.id.ivAddMyWork:
                // Mirror of the photo case: existing photos must be cleared before works can be
                // picked.
                if (photos.size() > 0) {
                    dialog = new ConfirmDialog(this, R.string.clean_photo);
                    dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onConfirm() {
                            photos.clear();
                            imageAdapter.notifyDataSetChanged();
                            UserWorkActivity.launch(PostingActivity.this, works, maxCount);
                        }
                    });
                    dialog.show();
                } else {
                    UserWorkActivity.launch(this, works, maxCount);
                }
                break;
            case R.id.ivAddEmoji:
                // Hides the keyboard first and shows the panel 50 ms later; the last branch covers
                // INVISIBLE by showing the panel directly.
                if (emojiconMenu.getVisibility() == View.GONE) {
                    AppUtils.hideKeyboard(this, contentInput);
                    emojiconMenu.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            emojiconMenu.setVisibility(View.VISIBLE);
                        }
                    }, 50);
                } else if (emojiconMenu.getVisibility() == View.VISIBLE) {
                    emojiconMenu.setVisibility(View.GONE);
                } else {
                    emojiconMenu.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ivAddVote:
                this.showVoteDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. Request 16 replaces the whole photo list from photo_list and
        // request 25 the whole work list from work_list; a missing extra or a null list keeps the
        // current selection.
        if (resultCode == RESULT_OK) {
            if (requestCode == 16) {
                if (data != null && data.hasExtra("photo_list")) {
                    ArrayList<PhotoBean> photos2 = (ArrayList<PhotoBean>) data.getSerializableExtra("photo_list");
                    if (photos2 != null) {
                        photos.clear();
                        photos.addAll(photos2);
                        imageAdapter.notifyDataSetChanged();
                    }
                }
            } else if (requestCode == 25) {
                if (data != null && data.hasExtra("work_list")) {
                    ArrayList<PostDetailBean> works2 = (ArrayList<PostDetailBean>) data.getSerializableExtra("work_list");
                    if (works2 != null) {
                        works.clear();
                        works.addAll(works2);
                        imageAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

    }

    /**
     * Pixel bound used when downsampling photos before compression.
     */
    public static final int MAX_IMAGE_SIZE = 1920;

    private void uploadImages() {

        // Runs the whole upload for one post. The result holds one entry per photo that needs
        // upload, in list order. A null result means a photo failed to decode or compress, and
        // onNext reports that as an upload error.
        uploadDisposable = Flowable.just(photos).map(new Function<ArrayList<PhotoBean>, List<UploadImageBean>>() {
            @Override
            public List<UploadImageBean> apply(ArrayList<PhotoBean> photos) throws Exception {

                List<UploadImageBean> result = new ArrayList<>();

                // One cache file is reused for every compressed photo; this works because each
                // upload finishes synchronously before the next photo overwrites the file.
                File cacheFile = new File(StorageUtil.cacheDir, "cache.jpeg");

                Date day = new Date();

                int imageCount = 0;
                // Folder is the storage prefix plus yyyyMM, "/", dd, "/", formatted in the device
                // default locale from one Date, so all files of a submit share a folder.
                SimpleDateFormat monthDateFormat = new SimpleDateFormat("yyyyMM", Locale.getDefault());
                SimpleDateFormat dayDateFormat = new SimpleDateFormat("dd", Locale.getDefault());

                String folderPath;

                // GIF posts go under the works prefix, all other posts under the post prefix.
                if (gifBean != null) {
                    folderPath = OssClient.snsWorksPath + monthDateFormat.format(day) + "/" + dayDateFormat.format(day) + "/";
                } else {
                    folderPath = OssClient.snsPostPath + monthDateFormat.format(day) + "/" + dayDateFormat.format(day) + "/";
                }


                // imageCount rises for every photo, skipped ones included, so names follow list
                // position: if photo 2 needs no upload, photo 3 is still named with index 3.
                for (PhotoBean photo : photos) {
                    imageCount++;
                    if (photo.needUpload()) {
                        // Any path containing ".gif" is uploaded as the raw file. If decoding
                        // returns null, W and H stay unset but the upload still runs.
                        if (photo.getPath().contains(".gif")) {
                            String objectName = folderPath + gifFileName(imageCount);

                            UploadImageBean image = new UploadImageBean();
                            // The key kept for the post starts with "/", while the object is
                            // stored under the name without it.
                            image.setImage("/" + objectName);
                            result.add(image);

                            Bitmap bitmap = BitmapFactory.decodeFile(photo.getPath());

                            if (bitmap != null) {
                                image.setW(bitmap.getWidth());
                                image.setH(bitmap.getHeight());
                                bitmap.recycle();
                            }

                            PutObjectRequest put = new PutObjectRequest(OssClient.bucketName, objectName, photo.getPath());
                            // putObject blocks this io thread; an exception it throws leaves map
                            // and arrives in onError.
                            OssClient.getInstance().getClient().putObject(put);

                        } else {

                            String objectName = folderPath + imageFileName(imageCount);

                            UploadImageBean image = new UploadImageBean();
                            image.setImage("/" + objectName);
                            result.add(image);

                            //压缩图片
                            Bitmap sourceBitmap = BitmapFactory.decodeFile(photo.getPath());
                            Bitmap resultBitmap = null;

                            if (sourceBitmap != null) {

                                boolean success;

                                PutObjectRequest put;
                                // In GIF mode a non-.gif file is uploaded unchanged under a .png
                                // name, with its decoded size.
                                if (gifBean != null) {
                                    image.setH(sourceBitmap.getHeight());
                                    image.setW(sourceBitmap.getWidth());

                                    put = new PutObjectRequest(OssClient.bucketName, objectName, photo.getPath());
                                } else {

                                    Bitmap bitmap = sourceBitmap;

                                    // Downsampling happens only when both sides exceed 1920:
                                    // 4000x3000 is sampled, 4000x1000 is not, because its height
                                    // is below the bound.
                                    if (bitmap.getWidth() > MAX_IMAGE_SIZE && bitmap.getHeight() > MAX_IMAGE_SIZE) {
                                        bitmap = ImageUtils.compressToSampled(bitmap, MAX_IMAGE_SIZE, MAX_IMAGE_SIZE);
                                    }
                                    // compressUnderLimit writes the JPEG into cacheFile; a false
                                    // result aborts the whole post by returning null.
                                    success = ImageUtils.compressUnderLimit(bitmap, cacheFile);
                                    if (!success) {
                                        return null;
                                    }
                                    // The size is read back from the compressed file, so W and H
                                    // match the uploaded image rather than the source.
                                    resultBitmap = BitmapFactory.decodeFile(cacheFile.getPath());
                                    image.setH(resultBitmap.getHeight());
                                    image.setW(resultBitmap.getWidth());

                                    put = new PutObjectRequest(OssClient.bucketName, objectName, cacheFile.getPath());

                                }
                                OssClient.getInstance().getClient().putObject(put);

                            } else {
                                // A photo that no longer decodes (removed, or a format it can't
                                // read) is never uploaded, so the post is not sent with it.
                                return null;
                            }
                            // Bitmaps are recycled only after the upload; recycle errors are
                            // swallowed so they can't fail a finished upload.
                            try {
                                if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                                    sourceBitmap.recycle();
                                }
                                if (resultBitmap != null && !resultBitmap.isRecycled()) {
                                    resultBitmap.recycle();
                                }
                            } catch (Exception ignore) {
                            }
                        }
                    }
                }

                return result;
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<List<UploadImageBean>>() {
            @Override
            public void onNext(List<UploadImageBean> images) {
                // Skips UI work when the subscription was disposed, e.g. by onDestroy.
                if (!isDisposed()) {
                    if (images == null) {
                        posting = false;
                        showToastRes(R.string.post_upload_image_error);
                        hideLoading();
                    } else {
                        // The JSON array of image keys and sizes becomes the images argument of
                        // sendPost.
                        sendPost(JSON.toJSONString(images));
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (!isDisposed()) {
                    posting = false;
                    hideLoading();
                    DebugLog.logError(e.getMessage());
                    showToastRes(R.string.post_upload_image_error);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Name is userId_timestamp_index plus an extension: user 42, third photo, timestamp T gives
     * "42_T_3.jpeg", or "42_T_3.png" in GIF mode.
     */
    private String imageFileName(int imageCount) {
        if (gifBean != null) {
            return PreferenceRepository.INSTANCE.getLoginUserInfo().getUserId() + "_" + timestamp + "_" + imageCount + ".png";
        } else {
            return PreferenceRepository.INSTANCE.getLoginUserInfo().getUserId() + "_" + timestamp + "_" + imageCount + ".jpeg";
        }

    }

    /**
     * Same userId_timestamp_index pattern as imageFileName, ending in .gif.
     */
    private String gifFileName(int imageCount) {
        return PreferenceRepository.INSTANCE.getLoginUserInfo().getUserId() + "_" + timestamp + "_" + imageCount + ".gif";
    }

    /**
     * Exactly one request is made; the first matching case wins, so a GIF work beats lucky, lucky
     * beats votes, votes beat packages, and packages beat wishes.
     */
    private void sendPost(String object) {


        // The work send also passes the GIF's XML and words plus the stored type incremented by
        // one, and reports RESULT_OK to the startWithGif caller.
        if (gifBean != null) {
            sendDisposable = ElePackageRepository.INSTANCE
                    .sendWork(contentInput.getText().toString(), object, gifBean.getXml(), gifBean.getWords(), PreferenceRepository.INSTANCE.getZenmeniaType() + 1)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribeWith(new BaseSubscriber<BaseResponse>() {
                        @Override
                        public void onSuccess(BaseResponse data) {
                            hideLoading();
                            RxBus.getInstance().publish(new RxMessages(RxMessages.USER_INFO_UPDATE));
                            showToastRes(R.string.post_send_success);
                            setResult(RESULT_OK);
                            finish();
                        }

                        @Override
                        public void onFailure(String code, String msg) {
                            posting = false;
                            hideLoading();
                            showToast(msg);
                        }

                    });

        } else if (luckyBean != null) {
            // The lucky share ignores the uploaded image JSON and sends the lucky bean itself
            // serialized as JSON.
            sendDisposable = PostRepository.INSTANCE
                    .shareLucky(contentInput.getText().toString(), luckyBean.getTitle(), JSON.toJSONString(luckyBean))
                    .compose(RxSchedulers.applySchedulers())
                    .subscribeWith(new BaseSubscriber<BaseResponse<PostDetailBean>>() {
                        @Override
                        public void onSuccess(BaseResponse<PostDetailBean> data) {
                            hideLoading();
                            RxBus.getInstance().publish(new RxMessages(RxMessages.LUCKY_SHARE_SUCCESS));
                            RxBus.getInstance().publish(new RxMessages(RxMessages.USER_INFO_UPDATE));
                            showToastRes(R.string.post_send_success);
                            finish();
                        }

                        @Override
                        public void onFailure(String code, String msg) {
                            posting = false;
                            hideLoading();
                            showToast(msg);
                        }

                    });
        } else if (voteOptions.size() > 0) {
            // Vote options go out as a JSON array of strings alongside the image JSON.
            sendDisposable = PostRepository.INSTANCE
                    .shareVote(contentInput.getText().toString(), object, JSON.toJSONString(voteOptions))
                    .compose(RxSchedulers.applySchedulers())
                    .subscribeWith(new BaseSubscriber<BaseResponse<PostDetailBean>>() {
                        @Override
                        public void onSuccess(BaseResponse<PostDetailBean> data) {
                            hideLoading();
                            RxBus.getInstance().publish(new RxMessages(RxMessages.USER_INFO_UPDATE));
                            // POST_SEND_SUCCESS carries the new post returned by the server to bus
                            // listeners.
                            RxBus.getInstance().publish(new RxMessages(RxMessages.POST_SEND_SUCCESS, data.getData()));
                            showToastRes(R.string.post_send_success);
                            finish();
                        }

                        @Override
                        public void onFailure(String code, String msg) {
                            posting = false;
                            hideLoading();
                            showToast(msg);
                        }

                    });
        } else if (pkgBean != null) {
            // The package share sends the image JSON and the package bean serialized as JSON.
            sendDisposable = PostRepository.INSTANCE
                    .sharePkg(contentInput.getText().toString(), object, JSON.toJSONString(pkgBean))
                    .compose(RxSchedulers.applySchedulers())
                    .subscribeWith(new BaseSubscriber<BaseResponse<PostDetailBean>>() {
                        @Override
                        public void onSuccess(BaseResponse<PostDetailBean> data) {
                            hideLoading();
                            RxBus.getInstance().publish(new RxMessages(RxMessages.USER_INFO_UPDATE));
                            RxBus.getInstance().publish(new RxMessages(RxMessages.POST_SEND_SUCCESS, data.getData()));
                            showToastRes(R.string.post_send_success);
                            finish();
                        }

                        @Override
                        public void onFailure(String code, String msg) {
                            posting = false;
                            hideLoading();
                            showToast(msg);
                        }

                    });
        } else if (wishMode) {
            // A wish sends only the text and image JSON and announces WISH_SEND_SUCCESS on
            // success.
            sendDisposable = PostRepository.INSTANCE
                    .makeWish(contentInput.getText().toString(), object)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribeWith(new BaseSubscriber<BaseResponse<PostDetailBean>>() {
                        @Override
                        public void onSuccess(BaseResponse<PostDetailBean> data) {
                            hideLoading();
                            RxBus.getInstance().publish(new RxMessages(RxMessages.WISH_SEND_SUCCESS));
                            RxBus.getInstance().publish(new RxMessages(RxMessages.USER_INFO_UPDATE));
                            showToastRes(R.string.post_send_success);
                            finish();
                        }

                        @Override
                        public void onFailure(String code, String msg) {
                            posting = false;
                            hideLoading();
                            showToast(msg);
                        }

                    });
        } else {
            // Plain post: text plus the image JSON, or an empty string when no media was attached.
            sendDisposable = PostRepository.INSTANCE
                    .sendPost(contentInput.getText().toString(), object)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribeWith(new BaseSubscriber<BaseResponse<PostDetailBean>>() {
                        @Override
                        public void onSuccess(BaseResponse<PostDetailBean> data) {
                            hideLoading();
                            RxBus.getInstance().publish(new RxMessages(RxMessages.USER_INFO_UPDATE));
                            RxBus.getInstance().publish(new RxMessages(RxMessages.POST_SEND_SUCCESS, data.getData()));
                            showToastRes(R.string.post_send_success);
                            finish();
                        }

                        @Override
                        public void onFailure(String code, String msg) {
                            posting = false;
                            hideLoading();
                            showToast(msg);
                        }

                    });
        }

    }

    /**
     * Requires text or at least one photo; works alone with empty text do not pass this check.
     */
    private void submitPost() {
        showLoading();
        if (posting) {
            return;
        }
        posting = true;
        if (TextUtils.isEmpty(contentInput.getText().toString()) && photos.size() == 0) {
            posting = false;
            showToast("内容为空！");
            hideLoading();
            return;
        }
        // Set before any upload so every object name from this submit carries the same value.
        timestamp = System.currentTimeMillis();
        // Photos are checked first; since the pickers keep the lists exclusive, at most one of
        // these branches has data.
        if (photos.size() > 0) {
            uploadImages();
        } else if (works.size() > 0) {
            List<UploadImageBean> images = new ArrayList<>();
            // Each work contributes its first hosted image with its stored width and height; works
            // without images are skipped, so the list can be shorter than works.
            for (PostDetailBean work : works) {
                if (work.getImages() == null || work.getImages().size() == 0) {
                    continue;
                } else {
                    PostImageBean bean = work.getImages().get(0);
                    UploadImageBean image = new UploadImageBean();
                    image.setImage(bean.getImage());
                    image.setW(bean.getW());
                    image.setH(bean.getH());
                    images.add(image);
                }
            }
            String object = JSON.toJSONString(images);
            sendPost(object);
        } else {
            // With no photos or works, the image argument is an empty string rather than a JSON
            // array.
            sendPost("");
        }


    }

    public static void startWish(Context context) {
        Intent intent = new Intent(context, PostingActivity.class);
        intent.putExtra(EXTRA_WISH, true);
        context.startActivity(intent);
    }

    /**
     * The dialog opens with the current options; confirming replaces the whole list and redraws
     * the vote block.
     */
    private void showVoteDialog() {
        VoteEditDialog dialog = VoteEditDialog.newInstance(this.voteOptions);
        dialog.setListener(new VoteEditDialog.VoteConfirmListener() {
            @Override
            public void onOptionsConfirmed(ArrayList<String> options) {
                voteOptions.clear();
                voteOptions.addAll(options);
                showVoteOptions();
            }
        });
        dialog.show(getSupportFragmentManager(), "vote");
    }

    /**
     * Shows the vote block only while options exist; the delete icon empties the list, so the next
     * send no longer goes out as a vote.
     */
    private void showVoteOptions() {
        if (voteOptions.size() > 0) {
            optionsLayout.setVisibility(View.VISIBLE);
            OptionView vOptions = optionsLayout.findViewById(R.id.vOptions);
            vOptions.setDataList(voteOptions);
            optionsLayout.findViewById(R.id.ivDelVote).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    voteOptions.clear();
                    vOptions.clearOptions();
                    optionsLayout.setVisibility(View.GONE);
                }
            });
        } else {
            optionsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Grid cell with the thumbnail and a delete icon.
     */
    public class PhotoViewHolder extends RecyclerView.ViewHolder {

        public ImageView photoView;

        public ImageView selectView;

        public PhotoViewHolder(@NonNull View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.ivPhoto);
            selectView = itemView.findViewById(R.id.ivSelection);
        }
    }

    /**
     * Shows photos when any exist, otherwise works; getItemCount makes the same choice, so
     * positions always index the list being drawn.
     */
    public class PostImageAdapter extends RecyclerView.Adapter<PhotoViewHolder> {

        /**
         * Controls the delete icon for photos only; works always show it.
         */
        public boolean selectable;

        public PostImageAdapter(boolean selectable) {
            this.selectable = selectable;
        }

        @Override
        public void onBindViewHolder(@NonNull PhotoViewHolder holder, int position) {

            if (photos.size() > 0) {
                PhotoBean photo = photos.get(position);
                if (selectable) {
                    holder.selectView.setVisibility(View.VISIBLE);
                    holder.selectView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Removes by object rather than by bound position, so the click stays
                            // correct even if earlier removals shifted the list.
                            photos.remove(photo);
                            notifyDataSetChanged();
                        }
                    });
                } else {
                    holder.selectView.setVisibility(View.GONE);
                }


                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });


                // Shows the local file path of the photo.
                GlideUtils.loadImageSkipCache(holder.photoView, photo.getPath());
            } else if (works.size() > 0) {
                PostDetailBean work = works.get(position);
                holder.selectView.setVisibility(View.VISIBLE);
                holder.selectView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        works.remove(work);
                        notifyDataSetChanged();
                    }
                });
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                // Uses the first image's thumbnail; a work with no images shows no picture (a null
                // model clears the view), as submit sends it without one.
                GlideUtils.loadImageSkipCache(holder.photoView, work.getImages() != null && work.getImages().size() > 0
                        ? LinkRouter.toImageUrl(work.getImages().get(0).getThumb()) : null);
            }


        }

        @NonNull
        @Override
        public PhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated against the parent for layout params but not attached; RecyclerView
            // attaches it.
            return new PhotoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_post_image, parent, false));
        }

        @Override
        public int getItemCount() {
            // Photos win whenever any exist, matching onBindViewHolder.
            if (photos.size() > 0) {
                return photos.size();
            } else {
                return works.size();
            }
        }
    }
}
