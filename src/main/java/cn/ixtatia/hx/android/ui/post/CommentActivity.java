/*
 * Shows one comment in full, with its paginated replies listed below it. The page starts from
 * either a whole CommentBean or only its id. With a bean it binds at once; otherwise it fetches
 * the detail first. Either path ends in bindCommentViews, which binds the header, wires the
 * buttons and loads reply page 1. ReplyAdapter puts the comment header at position 0, then the
 * replies, then a loading footer. The page and hasMore fields carry paging state between
 * loadReplies, the load-more listener and that footer. Image taps go to one shared image watcher,
 * and RxBus messages close the page when this comment is removed and report new reply counts.
 */
package cn.ixtatia.hx.android.ui.post;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.base.BaseActivity;
import cn.ixtatia.hx.android.ui.user.UserDetailActivity;
import cn.ixtatia.hx.android.ui.widget.UserFollowLayout;
import cn.ixtatia.hx.android.ui.widget.loding.LoadMoreRecycleView;
import cn.ixtatia.hx.android.ui.widget.ptr.HxPtrFrameLayout;
import cn.ixtatia.hx.data.bean.BaseUserInfo;
import cn.ixtatia.hx.data.bean.CommentBean;
import cn.ixtatia.hx.data.bean.DataHelper;
import cn.ixtatia.hx.data.bean.PostImageBean;
import cn.ixtatia.hx.data.bean.ReplyBean;
import cn.ixtatia.hx.data.bean.RxMessages;
import cn.ixtatia.hx.data.bean.base.BaseListResponse;
import cn.ixtatia.hx.data.bean.base.BaseResponse;
import cn.ixtatia.hx.data.bean.emoji.EmojiUtils;
import cn.ixtatia.hx.data.source.PostRepository;
import cn.ixtatia.hx.data.source.PreferenceRepository;

import com.github.ielse.imagewatcher.ImageBean;

import app.home.feed.HomeListFragment;
import app.home.feed.PostViewHolder;
import app.home.view.GridSpacingDecoration;
import app.home.view.ImageOperationBar;
import app.home.view.LoadingView;
import app.home.view.PageIndicator;
import app.home.view.PraiseBinder;
import app.ui.dialog.CommentInputDialog;
import app.ui.dialog.CommentMoreDialog;
import app.loadmore.LoadingViewHolder;
import app.net.BaseSubscriber;
import app.net.RxSchedulers;
import app.glide.ext.GlideRequestManager;
import app.glide.ext.GlideUtils;
import app.glide.ext.ImageWatcherLoader;
import app.event.bus.RxBus;
import app.util.LayoutUtils;
import app.util.LinkRouter;

import java.util.ArrayList;
import java.util.List;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 评论详情
 *
 */
public class CommentActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra key for a serialized CommentBean. When it is present, the header binds at once without
     * a detail request.
     */
    public static final String EXTRA_COMMENT = "comment";
    /**
     * Extra key for a long comment id. It is read after EXTRA_COMMENT, so it overrides the bean's
     * id when both extras are set.
     */
    public static final String EXTRA_ID = "id";

    public HxPtrFrameLayout ptrLayout;
    private LoadMoreRecycleView replyList;
    private ReplyAdapter replyAdapter;
    /**
     * Handle of the reply page request in flight. It is replaced on every load and disposed in
     * onDestroy.
     */
    public Disposable replyRequest = null;
    public Disposable detailRequest = null;

    /**
     * Next reply page to request, starting at 1. It is reset to 1 on refresh and advanced only
     * after a successful load, so a failed page is requested again by the next load-more.
     */
    public int page = 1; //页码
    /**
     * Whether another page may exist. The footer holder reads it each time it binds.
     */
    public boolean hasMore = false;

    /**
     * Null until the detail is passed in or loaded. The removal message handler ignores messages
     * while it is null.
     */
    private CommentBean comment;
    public Long commentId;

    private CommentDetailHolder detailHolder;
    private com.github.ielse.imagewatcher.ImageWatcherHelper imageWatcher;
    public ImageOperationBar imageWatcherHelper;

    public CommentMoreDialog moreDialog; // 评论详情更多弹窗
    public TextView likeCountView;
    public ImageView likeView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setTransitionType(2);
        setStatusBarColor(Color.WHITE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        if (getIntent() != null) {
            if (getIntent().hasExtra(EXTRA_COMMENT)) {
                comment = (CommentBean) getIntent().getSerializableExtra(EXTRA_COMMENT);
                commentId = comment.getCommentId();
            }

            if (getIntent().hasExtra(EXTRA_ID)) {
                commentId = getIntent().getLongExtra(EXTRA_ID, 0L);
            }
        }

        // A missing id closes the page before any view is set up. So does the 0L default that
        // getLongExtra returns when the extra holds no long.
        if (commentId == null || commentId == 0L) {
            finish();
            return;
        }

        initView();
        subscribeMessages();
    }

    @Override
    public void onDestroy() {
        if (replyRequest != null) {
            replyRequest.dispose();
        }
        if (detailRequest != null) {
            detailRequest.dispose();
        }
        super.onDestroy();
    }

    private void loadComment() {
        // Used only when the intent carried just an id. On failure the error text is shown and the
        // page closes, since there is nothing to display.
        detailRequest = PostRepository.INSTANCE.loadCommentDetail(commentId)
            .compose(RxSchedulers.applySchedulers())
            .subscribeWith(new BaseSubscriber<BaseResponse<CommentBean>>() {
                @Override
                public void onSuccess(BaseResponse<CommentBean> response) {
                    // A null payload leaves the page with no header bound and no replies
                    // requested, because bindCommentViews is what starts the reply load.
                    if (response.getData() == null || isFinishing()) {
                        return;
                    }
                    comment = response.getData();
                    // Width budget handed to DataHelper, about 61% of the screen. For example, a
                    // 1080 px screen gives 1080 × 0.6123 ≈ 661.3.
                    float maxWith = PreferenceRepository.INSTANCE.getScreenWidth() * 0.6123f;
                    DataHelper.commentBean(comment, maxWith);
                    bindCommentViews();
                }

                @Override
                public void onFailure(String errNo, String errMsg) {
                    showToast(errMsg);
                    finish();
                }
            });
    }

    /**
     * 初始化界面
     */
    private void initView() {
        findViewById(R.id.ivBack).setOnClickListener(finishClickListener);
        likeCountView = findViewById(R.id.tvLikeCount);
        likeView = findViewById(R.id.ivLike);

        ptrLayout = (HxPtrFrameLayout) findViewById(R.id.ptrView);
        // Pull to refresh reloads replies from page 1. checkCanDoRefresh lets the gesture start
        // only when the list is at its top, so pulling mid-list scrolls the list instead.
        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshReplies();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View content,
                                             View header) {
                return LayoutUtils.isScrolledToTop(replyList);
            }
        });

        replyList = (LoadMoreRecycleView) findViewById(R.id.rvPostList);
        replyList.setLayoutManager(new LinearLayoutManager(this));
        replyAdapter = new ReplyAdapter();
        replyList.setAdapter(replyAdapter);

        //图片查看器
        imageWatcherHelper = new ImageOperationBar(this);
        // ImageOperationBar serves as both the watcher's overlay view and its page change
        // listener. It is given the built watcher below so the two stay paired.
        imageWatcher = com.github.ielse.imagewatcher.ImageWatcherHelper.with(this, new ImageWatcherLoader())
            .setTranslucentStatus(0)
            .setErrorImageRes(R.mipmap.error_picture)
            .setOnPictureLongPressListener(new com.github.ielse.imagewatcher.ImageWatcher.OnPictureLongPressListener() {
                @Override
                public void onPictureLongPress(ImageView v, ImageBean imageBean, int pos) {
                }
            })
            .addOnStateChangedListener(new com.github.ielse.imagewatcher.ImageWatcher.OnStateChangedListener() {
                @Override
                public void onStateChangeUpdate(com.github.ielse.imagewatcher.ImageWatcher watcher, ImageView view, int pos, ImageBean imageBean, float animatedValue, int state) {
                }

                @Override
                public void onStateChanged(com.github.ielse.imagewatcher.ImageWatcher watcher, int pos, ImageBean imageBean, int state) {
                }
            })
            .setOtherView(imageWatcherHelper)
            .addOnPageChangeListener(imageWatcherHelper)
            .setIndicatorUIProvider(new PageIndicator())
            .setLoadingUIProvider(new LoadingView());
        imageWatcherHelper.setImageWatcher(imageWatcher);

        // The header view is inflated against the list for its layout params but is not attached.
        // The adapter hands back this same holder for the header view type.
        View detailView = LayoutInflater.from(this).inflate(R.layout.item_comment_detail, replyList, false);
        detailHolder = new CommentDetailHolder(detailView);

        // Either branch ends in bindCommentViews: directly when the bean came in the intent, or
        // after loadComment succeeds.
        if (comment != null) {
            bindCommentViews();
        } else {
            loadComment();
        }
    }

    private void loadReplies() {
        // Cleared before the request, so a footer bound during loading reports that no more pages
        // exist.
        hasMore = false;
        // Disposing the previous request means a refresh started during a load-more wins. The late
        // load-more result can no longer append onto the fresh page 1.
        if (replyRequest != null) {
            replyRequest.dispose();
        }
        replyRequest = PostRepository.INSTANCE.loadReply(commentId, page)
            .compose(RxSchedulers.applySchedulers())
            .subscribeWith(new BaseSubscriber<BaseListResponse<ReplyBean>>() {
                @Override
                public void onSuccess(BaseListResponse<ReplyBean> response) {
                    // Results arriving after the page started closing are dropped.
                    if (isFinishing()) {
                        return;
                    }
                    stopRefresh();
                    if (response.getData() == null) {
                        return;
                    }
                    // A full page is 20 replies. For example, 20 rows set hasMore and 13 rows
                    // clear it, so a total that is an exact multiple of 20 triggers one extra
                    // request.
                    if (response.getData().size() < 20) {
                        hasMore = false;
                    } else {
                        hasMore = true;
                    }

                    // Page 1 replaces the whole list, as after a refresh; later pages are appended
                    // to it.
                    if (page == 1) {
                        replyAdapter.setReplies(response.getData());
                    } else {
                        replyAdapter.appendReplies(response.getData());
                    }

                    page++;
                }

                @Override
                public void onFailure(String errNo, String errMsg) {
                    // Page is left unchanged, so the next load-more asks for the same page again.
                    onLoadFinished();
                }
            });
    }

    /**
     * 监听消息，收到与当前评论对应的消息时关闭页面
     */
    private void subscribeMessages() {
        // The subscription is stored in the disposable field inherited from BaseActivity. Every
        // bus event is cast to RxMessages and handled on the main thread.
        disposable = RxBus.getInstance().asObservable()
            .map(new Function<Object, RxMessages>() {
                @Override
                public RxMessages apply(@NonNull Object o) throws Exception {
                    return (RxMessages) o;
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<RxMessages>() {
                @Override
                public void accept(@NonNull RxMessages rxMessages) throws Exception {
                    if (rxMessages == null || isFinishing()) {
                        return;
                    }
                    if (rxMessages.getType() == RxMessages.HOME_ITEM_COMMENT_REMOVE) {
                        // The page closes only when the removed object is a CommentBean with the
                        // same id as the comment shown. Ids are compared with equals because they
                        // are boxed Longs.
                        if (rxMessages.getObject() != null
                            &&rxMessages.getObject() instanceof CommentBean
                            && comment != null
                            && comment.getCommentId().equals(((CommentBean) rxMessages.getObject()).getCommentId())) {
                            finish();
                        }
                    }
                }
            });
    }

    private void bindCommentViews() {
        detailHolder.bind(comment);

        // The input and more buttons are wired only once the comment exists, since both dialogs
        // are built from it.
        findViewById(R.id.tvInput).setOnClickListener(this);
        findViewById(R.id.ivMore).setOnClickListener(this);

        // Binds the like icon and count to this comment.
        new PraiseBinder().bindComment(likeView, likeCountView, comment);

        // Load-more requests whatever page holds, which the last successful load has already
        // advanced.
        replyList.setLoadingData(new LoadMoreRecycleView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadReplies();
            }
        });

        // Loads the first reply page now that the header is bound.
        refreshReplies();
    }

    private void showReplyDialog() {
        // The reply dialog is built around the shown comment. Sent replies come back through
        // replyListener.
        CommentInputDialog dialog = CommentInputDialog.newInstance(comment);
        dialog.setReplyListener(replyListener);
        dialog.show(getSupportFragmentManager(), "comment");
    }

    /**
     * Opens the page with a full bean, so no detail request is made.
     */
    public static void start(Context context, CommentBean comment) {
        Intent i = new Intent(context, CommentActivity.class);
        i.putExtra(EXTRA_COMMENT, comment);
        context.startActivity(i);
    }

    /**
     * Opens the page by id only, so the detail is fetched before anything is shown.
     */
    public static void startById(Context context, Long commentId) {
        Intent i = new Intent(context, CommentActivity.class);
        i.putExtra(EXTRA_ID, commentId);
        context.startActivity(i);
    }

    private void openUser(BaseUserInfo user) {
        UserDetailActivity.startWithUser(this, user);
    }

    /**
     * Called after a failed reply load. It stops the refresh header, then sets hasMore to false on
     * page 1 and to true on later pages, so the footer still offers more after a later page fails.
     */
    public void onLoadFinished() {
        stopRefresh();
        if (page == 1) {
            hasMore = false;
        } else {
            hasMore = true;
        }
    }

    public void refreshReplies() {
        // Restarting at page 1 makes the next success replace the list rather than append to it.
        page = 1;
        loadReplies();
    }

    public void stopRefresh() {
        // refreshComplete is called only while refreshing, so load-more results do not touch an
        // idle header.
        if (ptrLayout != null && ptrLayout.isRefreshing()) {
            ptrLayout.refreshComplete();
        }
    }

    /**
     * For a sent reply, prepends it to the list and increases the comment's reply count by one. It
     * then publishes a count change carrying the comment for other listeners on the bus.
     */
    public CommentInputDialog.OnReplySentListener replyListener = new CommentInputDialog.OnReplySentListener() {
        @Override
        public void onReplySuccess(ReplyBean reply) {
            if (replyAdapter != null) {
                replyAdapter.addReply(reply);
                comment.setReplyCount(comment.getReplyCount() + 1);

                RxBus.getInstance().publish(new RxMessages(RxMessages.HOME_ITEM_COMMENT_COUNT_CHANGE, comment));
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvInput: // 添加评论
                showReplyDialog();
                break;
            case R.id.ivMore:
                // 更多操作弹窗
                moreDialog = new CommentMoreDialog(this, comment);
                moreDialog.show();
                break;
        }
    }

    /**
     * Adapter positions are shifted by one from replies: position 0 is the comment header,
     * positions 1 to n are replies[0] to replies[n-1], and n+1 is the loading footer. For example,
     * with 3 replies the count is 5 and the footer sits at 4.
     */
    public class ReplyAdapter extends RecyclerView.Adapter {
        public List<ReplyBean> replies = new ArrayList<>();

        public void appendReplies(List<ReplyBean> data) {
            if (data != null) {
                replies.addAll(data);
            }
            // A full rebind also redraws the footer, so it picks up the latest hasMore.
            notifyDataSetChanged();
        }

        public void addReply(ReplyBean reply) {
            // The new reply becomes replies[0], which is adapter position 1 because the header
            // takes position 0.
            replies.add(0, reply);
            notifyItemInserted(1);
        }

        public void setReplies(List<ReplyBean> data) {
            replies.clear();
            appendReplies(data);
        }

        @Override
        public int getItemCount() {
            // The 2 covers the header and footer, so even an empty reply list shows both.
            return replies.size() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Types are -1 for the header, -2 for the footer and 0 for a reply. onCreateViewHolder
            // maps them back to holders.
            if (position == 0) {
                return -1;
            } else if (position == replies.size() + 1) {
                return -2;
            } else {
                return 0;
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The footer shows hasMore as it is at bind time. Replies are read at position - 1 to
            // skip the header.
            if (holder instanceof LoadingViewHolder) {
                ((LoadingViewHolder) holder).bindFooter(true, hasMore);
            } else if (holder instanceof ReplyHolder) {
                ((ReplyHolder) holder).bind(replies.get(position - 1));
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == -2) {
                return new LoadingViewHolder(parent);
            } else if (viewType == -1) {
                // Returns the single pre-built header holder instead of inflating a view. Only
                // position 0 has this type.
                return detailHolder;
            } else {
                View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_comment, parent, false);
                return new ReplyHolder(itemView);
            }
        }
    }

    /**
     * Header for the comment: the user row, then either one sized image or a grid of several, then
     * the text. constraintSet is cloned from the container once, then edited and applied on each
     * single-image bind.
     */
    public class CommentDetailHolder extends RecyclerView.ViewHolder {

        public ImageView avatarView;
        public ImageView imageView;
        public ImageView typeView;
        public TextView nameView;
        public RecyclerView imageList;
        public TextView contentView;
        public UserFollowLayout followLayout;
        public LinearLayout iconLayout;

        public GridLayoutManager layoutManager;
        public ImageGridAdapter imageAdapter;

        public ConstraintLayout containerLayout;
        public ConstraintLayout contentLayout;
        public ConstraintLayout imagesLayout;
        /**
         * Holds the container's constraints as cloned in the constructor. Single-image binds edit
         * it and apply it back.
         */
        public ConstraintSet constraintSet = new ConstraintSet();

        /**
         * Cached viewer input for the grid: thumbnails keyed by viewer index, plus beans in the
         * same order. showImageAt rebuilds both when either size differs from the image count.
         */
        public SparseArray<ImageView> imageViews = new SparseArray<ImageView>();
        public List<ImageBean> imageBeans = new ArrayList<>();

        public CommentDetailHolder(@NonNull View itemView) {
            super(itemView);

            avatarView = itemView.findViewById(R.id.ivUserAvatar);
            imageView = itemView.findViewById(R.id.ivImage);
            typeView = itemView.findViewById(R.id.ivType);
            nameView = itemView.findViewById(R.id.tvUserName);
            imageList = itemView.findViewById(R.id.tvImageList);
            contentView = itemView.findViewById(R.id.tvContent);
            followLayout = itemView.findViewById(R.id.vFollow);
            iconLayout = itemView.findViewById(R.id.llUserIcon);

            // Lifts any line limit from the layout, so the detail header shows the whole text.
            contentView.setMaxLines(Integer.MAX_VALUE);

            containerLayout = itemView.findViewById(R.id.clContainer);
            contentLayout = itemView.findViewById(R.id.clContent);
            imagesLayout = itemView.findViewById(R.id.clImages);
            constraintSet.clone(containerLayout);
        }

        public void bind(CommentBean comment) {
            final BaseUserInfo user = comment.getUser();
            if (user != null) {
                GlideUtils.loadUrlWithPlaceholder(avatarView, LinkRouter.toImageUrl(user.getAvatar()));
                PostViewHolder.applyNicknameStyle(user, nameView, iconLayout);
            }

            // With no user or no nickname the name is blanked.
            if (user != null && !TextUtils.isEmpty(user.getNickname())) {
                nameView.setText(user.getNickname());
            } else {
                nameView.setText("");
            }
            // Both taps open the user captured above, passed to openUser as it is.
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUser(user);
                }
            });
            nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUser(user);
                }
            });

            followLayout.setUserInfo(user);

            List<PostImageBean> images = comment.getImages();
            // With no images, both the single-image container and the grid section are hidden.
            if (images == null || images.size() == 0) {
                containerLayout.setVisibility(View.GONE);
                imagesLayout.setVisibility(View.GONE);
            } else {
                // Single images get about 60% of the screen width. For example, 1080 × 0.6039 ≈
                // 652.2.
                float maxWith = PreferenceRepository.INSTANCE.getScreenWidth() * 0.6039f;
                if (images.size() == 1) {
                    imagesLayout.setVisibility(View.GONE);
                    final PostImageBean imageBean = images.get(0);
                    // fitImageSize is given that budget. The view width and height the bean then
                    // holds are truncated to int for the constraints, so 652.2 becomes 652.
                    HomeListFragment.fitImageSize(imageBean, maxWith);
                    constraintSet.constrainWidth(R.id.ivImage, (int) imageBean.getViewWidth());
                    constraintSet.constrainHeight(R.id.ivImage, (int) imageBean.getViewHeight());
                    constraintSet.setVisibility(R.id.ivImage, View.VISIBLE);

                    // Types 2 and 3 show a badge over the image. Any other type clears the badge
                    // and hides it.
                    switch (imageBean.getType()) {
                        case 2:
                            constraintSet.setVisibility(R.id.ivType, View.VISIBLE);
                            typeView.setImageResource(R.drawable.image_type_icon02);
                            break;
                        case 3:
                            constraintSet.setVisibility(R.id.ivType, View.VISIBLE);
                            typeView.setImageResource(R.drawable.image_type_icon01);
                            break;
                        default:
                            typeView.setImageDrawable(null);
                            constraintSet.setVisibility(R.id.ivType, View.GONE);
                            break;
                    }

                    // Size and visibility edits made on constraintSet take effect only here.
                    constraintSet.applyTo(containerLayout);

                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A tap opens the viewer with just this one image.
                            showImage(imageBean, imageView);
                        }
                    });

                    GlideUtils.loadRoundedUrl(imageView, LinkRouter.toImageUrl(images.get(0).getImage()));
                } else {
                    containerLayout.setVisibility(View.GONE);
                    imageList.setVisibility(View.VISIBLE);

                    // The grid has three columns. This branch runs for two or more images.
                    layoutManager = new GridLayoutManager(itemView.getContext(), 3);
                    imageList.setLayoutManager(layoutManager);
                    imageList.addItemDecoration(new GridSpacingDecoration(3, itemView.getContext()));
                    imageList.setHasFixedSize(true); // 设置RecyclerView的尺寸固定
                    imageList.setNestedScrollingEnabled(false);
                    imageAdapter = new ImageGridAdapter();
                    imageList.setAdapter(imageAdapter);

                    imageAdapter.setImages(images);
                    // Grid taps arrive with the adapter position and are passed to showImageAt.
                    imageAdapter.setListener(new PostDetailActivity.OnImageClickListener() {
                        @Override
                        public void onImageClick(int pos) {
                            showImageAt(pos);
                        }
                    });
                }
            }

            // Empty text hides the whole content block. Otherwise emoji codes are rendered into
            // the text.
            if (TextUtils.isEmpty(comment.getContent())) {
                contentLayout.setVisibility(View.GONE);
            } else {
                contentLayout.setVisibility(View.VISIBLE);
                contentView.setText(EmojiUtils.getEmojiText(itemView.getContext(), comment.getContent()));
            }
        }

        /**
         * Builds a one-entry viewer input and opens the viewer at index 0. The tapped view is the
         * thumbnail at key 0, and a single bean carries the full and thumb URLs.
         */
        private void showImage(final PostImageBean imageBean, final ImageView imageView) {
            SparseArray<ImageView> thumbViews = new SparseArray<ImageView>();
            List<ImageBean> imageBeans = new ArrayList<>();
            thumbViews.put(0, imageView);
            ImageBean i = new ImageBean();
            i.setImageUri(LinkRouter.toImageUrl(imageBean.getImage()));
            i.setThumb(LinkRouter.toImageUrl(imageBean.getThumb()));
            imageBeans.add(i);

            imageWatcher.show(0, thumbViews, imageBeans);
        }

        /**
         * Maps a grid position to a viewer index and opens the viewer there. In a six-cell grid
         * whose third cell is an empty spacer, that spacer has no viewer entry. For example,
         * tapping cell 4 opens viewer index 3.
         */
        public void showImageAt(int indexInAdapter) {
            List<PostImageBean> images = imageAdapter.getImages();
            // 共 6 格且第 3 格为空占位时，其后的下标需要减一
            if (images.size() == 6 && indexInAdapter > 2 && TextUtils.isEmpty(images.get(2).getImage())) {
                indexInAdapter -= 1;
            }
            // 判断是否需要重新装配数据
            if (imageViews.size() != images.size() || imageBeans.size() != images.size()) {
                imageViews.clear();
                imageBeans.clear();
                for (int i = 0; i < images.size(); i++) {
                    PostImageBean pic = images.get(i);
                    if (TextUtils.isEmpty(pic.getImage())) {
                        continue;
                    }
                    View itemView = layoutManager.findViewByPosition(i);
                    if (itemView != null) {
                        ImageView iv = itemView.findViewById(R.id.ivPhoto);
                        int index = i;
                        // Same shift as above, so keys match the order of imageBeans. For example,
                        // cells 0, 1, 3, 4 and 5 get keys 0, 1, 2, 3 and 4.
                        if (images.size() == 6 && i > 2 && TextUtils.isEmpty(images.get(2).getImage())) {
                            index -= 1;
                        }
                        imageViews.put(index, iv);

                        ImageBean imageBean = new ImageBean();
                        imageBean.setThumb(LinkRouter.toImageUrl(pic.getThumb()));
                        imageBean.setImageUri(LinkRouter.toImageUrl(pic.getImage()));
                        imageBeans.add(imageBean);
                    }
                }
            }
            imageWatcher.show(indexInAdapter, imageViews, imageBeans);
        }
    }

    /**
     * Grid of the comment's images. Entries whose image URL is empty are kept as invisible spacer
     * cells rather than removed.
     */
    public class ImageGridAdapter extends RecyclerView.Adapter<ImageItemHolder> {
        public List<PostImageBean> images = new ArrayList<>();
        public PostDetailActivity.OnImageClickListener listener;

        public void setListener(PostDetailActivity.OnImageClickListener listener) {
            this.listener = listener;
        }

        public List<PostImageBean> getImages() {
            return images;
        }

        public void setImages(List<PostImageBean> images) {
            this.images.clear();
            // Copies the entries into this adapter's own list, so the caller's list is not held.
            this.images.addAll(images);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ImageItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ImageItemHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_home_normal_image, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ImageItemHolder holder, final int position) {
            // INVISIBLE keeps the spacer's slot in the grid. Clearing Glide and the click listener
            // stops a recycled holder from showing or reacting with its previous image.
            if (TextUtils.isEmpty(images.get(position).getImage())) {
                holder.photoView.setVisibility(View.INVISIBLE);
                holder.typeView.setVisibility(View.GONE);

                GlideRequestManager.with(holder.photoView.getContext()).clear(holder.photoView);
                holder.photoView.setOnClickListener(null);
            } else {
                holder.photoView.setVisibility(View.VISIBLE);
                holder.typeView.setVisibility(View.VISIBLE);

                // A lone type-3 item loads the full image with its thumb as a preview. Every other
                // cell loads only the thumb.
                if (getItemCount() == 1 && images.get(position).getType() == 3) {
                    GlideUtils.loadRoundedThumbnail(holder.photoView,
                        LinkRouter.toImageUrl(images.get(position).getImage()),
                        LinkRouter.toImageUrl(images.get(position).getThumb()));
                } else {
                    GlideUtils.loadRoundedUrl(holder.photoView,
                        LinkRouter.toImageUrl(images.get(position).getThumb()));
                }
                // The click reports the position captured when this holder was bound.
                holder.photoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onImageClick(position);
                        }
                    }
                });
                switch (images.get(position).getType()) {
                    case 2:
                        holder.typeView.setImageResource(R.drawable.image_type_icon02);
                        break;
                    case 3:
                        holder.typeView.setImageResource(R.drawable.image_type_icon01);
                        break;
                    // Types without a badge hide the type view that was made visible above.
                    default:
                        holder.typeView.setImageDrawable(null);
                        holder.typeView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public int getItemCount() {
            // At most nine cells are shown. For example, 12 images show only the first 9.
            return images.size() > 9 ? 9 : images.size();
        }
    }

    public class ImageItemHolder extends RecyclerView.ViewHolder {
        public ImageView photoView;
        public ImageView typeView;

        public ImageItemHolder(@NonNull View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.ivPhoto);
            typeView = itemView.findViewById(R.id.ivType);
        }
    }

    /**
     * Row for one reply, built from the shared comment item layout. The class is static, so it
     * opens users through its own view's context.
     */
    public static class ReplyHolder extends RecyclerView.ViewHolder {

        public ImageView likeIcon;
        public ImageView avatarView;
        public TextView nameView;
        public TextView commentView;
        public TextView likeCountView;
        public LinearLayout iconLayout;

        public ReplyHolder(@NonNull View itemView) {
            super(itemView);

            avatarView = itemView.findViewById(R.id.ivUserAvatar);
            nameView = itemView.findViewById(R.id.tvUserName);
            commentView = itemView.findViewById(R.id.tvComment);
            likeIcon = itemView.findViewById(R.id.ivCommentLike);
            likeCountView = itemView.findViewById(R.id.tvLikeCount);
            iconLayout = itemView.findViewById(R.id.llUserIcon);

            // Lifts any line limit, so full reply text shows.
            commentView.setMaxLines(Integer.MAX_VALUE);

            // Hides the image container and the nested reply section of that layout, which reply
            // rows do not use.
            itemView.findViewById(R.id.clContainer).setVisibility(View.GONE);
            itemView.findViewById(R.id.clReply).setVisibility(View.GONE);
        }

        public void bind(final ReplyBean reply) {
            final BaseUserInfo user = reply.getUser();
            if (user != null) {
                GlideUtils.loadUrlWithPlaceholder(avatarView, LinkRouter.toImageUrl(user.getAvatar()));
                PostViewHolder.applyNicknameStyle(user, nameView, iconLayout);
            }

            // With no user or no nickname the name is blanked, so a recycled row shows no stale
            // name.
            if (user != null && !TextUtils.isEmpty(user.getNickname())) {
                nameView.setText(user.getNickname());
            } else {
                nameView.setText("");
            }
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUserDetail(user);
                }
            });
            nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUserDetail(user);
                }
            });

            // Empty reply text is cleared and hidden. Otherwise emoji codes are rendered into the
            // text.
            if (TextUtils.isEmpty(reply.getContent())) {
                commentView.setText("");
                commentView.setVisibility(View.GONE);
            } else {
                commentView.setText(EmojiUtils.getEmojiText(itemView.getContext(), reply.getContent()));
                commentView.setVisibility(View.VISIBLE);
            }

            // The like count and icon are hidden on every bind, so reply rows never show likes.
            likeCountView.setVisibility(View.GONE);
            likeIcon.setVisibility(View.GONE);
        }

        private void openUserDetail(BaseUserInfo user) {
            UserDetailActivity.startWithUser(itemView.getContext(), user);
        }
    }
}
