/*
 * Shows one post or work with its paged comments underneath. onCreate takes the type and id from
 * the intent, and loadPostDetail fetches the full item. PostDetailViewHolder draws that item as
 * row 0 of the comment RecyclerView. Comments are paged by loadComments, sized off the main thread
 * in requestComments and handed to CommentListAdapter; page and hasMore are shared by these
 * methods and the load-more listener. After each refresh loadAdByRule picks an ad source, falls
 * back to the other source once, and binds the result into the header. RxBus messages keep the
 * list in step with removals and count changes made on other screens.
 */
package cn.ixtatia.hx.android.ui.post;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixtatia.hx.Constants;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.android.ui.base.BaseActivity;
import cn.ixtatia.hx.android.ui.login.LoginActivity;
import cn.ixtatia.hx.android.ui.source.StickerPkgDetailActivity;
import cn.ixtatia.hx.android.ui.user.UserDetailActivity;
import cn.ixtatia.hx.android.ui.widget.OptionView;
import cn.ixtatia.hx.android.ui.widget.UserFollowLayout;
import cn.ixtatia.hx.android.ui.widget.loding.NsLoadMoreRecycleView;
import cn.ixtatia.hx.android.ui.widget.ptr.HxPtrFrameLayout;
import cn.ixtatia.hx.data.bean.AdConfigBean;
import cn.ixtatia.hx.data.bean.BaseUserInfo;
import cn.ixtatia.hx.data.bean.CommentBean;
import cn.ixtatia.hx.data.bean.DataHelper;
import cn.ixtatia.hx.data.bean.HomeItemBean;
import cn.ixtatia.hx.data.bean.LuckyBean;
import cn.ixtatia.hx.data.bean.OptionBean;
import cn.ixtatia.hx.data.bean.PostImageBean;
import cn.ixtatia.hx.data.bean.RxMessages;
import cn.ixtatia.hx.data.bean.base.BaseListResponse;
import cn.ixtatia.hx.data.bean.base.BaseResponse;
import cn.ixtatia.hx.data.bean.emoji.EmojiUtils;
import cn.ixtatia.hx.data.source.AppRepository;
import cn.ixtatia.hx.data.source.PostRepository;
import cn.ixtatia.hx.data.source.PreferenceRepository;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.github.ielse.imagewatcher.ImageBean;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.dalvivo.draw.android.view.LuckyChoiceView;
import com.dalvivo.draw.android.view.LuckyPanelView;
import com.dalvivo.draw.android.view.LuckyShakeView;
import com.dalvivo.draw.android.view.LuckyWheelView;

import app.ads.AdSdkHelper;
import app.home.feed.HomeListFragment;
import app.home.feed.PostViewHolder;
import app.home.view.GridSpacingDecoration;
import app.home.view.ImageOperationBar;
import app.home.view.ImageWatchCallback;
import app.home.view.LoadingView;
import app.home.view.PageIndicator;
import app.home.view.PraiseBinder;
import app.ui.dialog.LuckyMoreDialog;
import app.ui.dialog.PostCommentDialog;
import app.ui.dialog.PostMoreDialog;
import app.ui.dialog.WorkMoreDialog;
import app.loadmore.LoadingViewHolder;
import app.net.BaseSubscriber;
import app.net.RxSchedulers;
import app.util.AdConfig;
import app.util.LinkRouter;
import app.util.LayoutUtils;
import app.glide.ext.GlideRequestManager;
import app.glide.ext.GlideUtils;
import app.glide.ext.ImageWatcherLoader;
import app.event.bus.RxBus;

import java.util.ArrayList;
import java.util.List;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.github.ielse.imagewatcher.ImageWatcherHelper;
import lucky.draw.app.widget.listener.AwardListener;
import lottery.widget.core.view.base.BaseLotteryView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * Fields and helpers are shared with the inner holders and adapters, which read activity state
 * such as homeItem, itemId, refreshLayout and likeShareHelper directly instead of receiving it as
 * arguments.
 */
public class PostDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent key for a serialized HomeItemBean. When it is present, the page can draw the cached
     * item before the network detail arrives.
     */
    public static final String EXTRA_DATA = "data";

    /**
     * 穿山甲广告接口
     */
    public TTAdNative adNative;

    /**
     * Opens the page with an item that is already loaded. onCreate then binds it at once and
     * starts loading comments without waiting for loadPostDetail.
     */
    public static void start(Context context, HomeItemBean data) {
        Intent intent = new Intent(context, PostDetailActivity.class);
        intent.putExtra(EXTRA_DATA, data);
        context.startActivity(intent);
    }

    /**
     * Opens the page from a type string and an id only. homeItem stays null until loadPostDetail
     * succeeds, and that first success triggers the comment and ad refresh.
     */
    public static void startByTypeAndId(Context context, String type, long id) {
        Intent intent = new Intent(context, PostDetailActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * Puts the same extras as startByTypeAndId but returns the Intent for the caller to launch. An
     * empty type or a zero id makes onCreate finish immediately.
     */
    public static Intent createIntent(Context context, String type, long id) {
        Intent intent = new Intent(context, PostDetailActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("id", id);
        return intent;
    }

    /**
     * 顶部view
     */
    public ImageView topAvatarView;
    public TextView topNameView;
    public LinearLayout userIconLayout;
    public UserFollowLayout followLayout;
    public TextView titleView;
    public ImageView moreIcon;

    /**
     * 跳到作者页面
     */
    private void openUserDetail(BaseUserInfo user) {
        // Passes the user through as given, which is null when the item or comment has no user.
        UserDetailActivity.startWithUser(PostDetailActivity.this, user);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setTransitionType(2);
        setTransparentStatusBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_detail);

        // A null plan turns ads off entirely, because loadAdByRule returns early on it. The same
        // adPlan supplies the code ids read by both ad loaders.
        adPlan = PreferenceRepository.INSTANCE.getDetailPlan();

        //穿山甲广告
        adNative = AdSdkHelper.getAdManager().createAdNative(GlobalApplication.getInstance());

        //初始化数据
        if (getIntent() != null) {
            // The serialized item supplies the type and id first, and the item itself is kept so
            // it can be drawn before the detail request returns.
            if (getIntent().hasExtra(EXTRA_DATA)) {
                homeItem = (HomeItemBean) getIntent().getSerializableExtra(EXTRA_DATA);
                if (homeItem != null) {
                    snsType = homeItem.getSnsType();
                    itemId = homeItem.getId();
                }
            }
            // The type and id extras are read after the item extra, so when both kinds of extra
            // are present the explicit type and id override the item's values.
            if (getIntent().hasExtra("type") && getIntent().hasExtra("id")) {
                snsType = getIntent().getStringExtra("type");
                itemId = getIntent().getLongExtra("id", 0);
            }
        }
        // One of the two sources must yield a non-empty type and a non-zero id. Otherwise there is
        // nothing to request, and the activity closes before initView runs, so every view field
        // stays null.
        if (TextUtils.isEmpty(snsType) || itemId == 0) {
            finish();
            return;
        }
        "post".equals(snsType); //post 帖子 其它是作品

        //返回键
        View backView = findViewById(R.id.ivBack);
        backView.setOnClickListener(finishClickListener);

        //主界面
        initView();

        //图片查看
        imageWatcherHelper = new ImageOperationBar(this);
        // The ImageOperationBar is both the viewer's overlay view and its page-change listener,
        // and it receives the watcher back afterwards, so the two refer to each other. The
        // long-press and state callbacks do nothing.
        imageWatcher = ImageWatcherHelper.with(this, new ImageWatcherLoader())
                .setTranslucentStatus(0)
                .setErrorImageRes(R.mipmap.error_picture)
                .setOnPictureLongPressListener(new com.github.ielse.imagewatcher.ImageWatcher.OnPictureLongPressListener() {
                    @Override
                    public void onPictureLongPress(ImageView imageView, ImageBean data, int pos) {

                    }
                })
                .addOnStateChangedListener(new com.github.ielse.imagewatcher.ImageWatcher.OnStateChangedListener() {
                    @Override
                    public void onStateChangeUpdate(com.github.ielse.imagewatcher.ImageWatcher v, ImageView newImage, int pos, ImageBean data, float lastScale, int status) {

                    }

                    @Override
                    public void onStateChanged(com.github.ielse.imagewatcher.ImageWatcher v, int pos, ImageBean data, int quadrant) {

                    }
                })
                .setOtherView(imageWatcherHelper)
                .addOnPageChangeListener(imageWatcherHelper)
                .setIndicatorUIProvider(new PageIndicator())
                .setLoadingUIProvider(new LoadingView());
        imageWatcherHelper.setImageWatcher(imageWatcher);

        // This must exist before headerHolder.bind, which binds the header and toolbar like views
        // through it.
        likeShareHelper = new PraiseBinder();

        // moreIcon is only assigned inside initView, so this line has to follow that call.
        moreIcon.setOnClickListener(this);

        // With a cached item, the header and author bar are drawn at once, and comments start
        // loading alongside the detail request. loadPostDetail later sees homeItem as non-null and
        // only rebinds. Without a cached item, only loadPostDetail runs, and its first success
        // calls refreshPost.
        if (homeItem != null) {
            loadPostDetail();
            //加载数据
            refreshPost();
            headerHolder.bind(homeItem);
            bindTopUser();
            updateTitleForWorks();
        } else {
            loadPostDetail();
        }
        // Subscribed last, after homeItem and commentAdapter are set up, because the message
        // handlers read both.
        subscribeRxMessages();
    }

    @Override
    public void onDestroy() {
        // The detail, comment and ad subscriptions are dropped, and the lottery view is stopped,
        // before the activity goes away.
        if (detailDisposable != null && !detailDisposable.isDisposed()) {
            detailDisposable.dispose();
            detailDisposable = null;
        }
        if (commentDisposable != null && !commentDisposable.isDisposed()) {
            commentDisposable.dispose();
            commentDisposable = null;
        }
        if (adDisposable != null && !adDisposable.isDisposed()) {
            adDisposable.dispose();
            adDisposable = null;
        }
        // headerHolder is null when onCreate finished early on a bad intent, and stopLucky reads
        // header views, so the check is needed.
        if (headerHolder != null) {
            headerHolder.stopLucky();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // ivMore opens the item menu. tvInput opens the comment dialog only when
        // LoginActivity.checkLogin returns true.
        if (id == R.id.ivMore) {
            showMoreMenu();
        } else if (id == R.id.tvInput && LoginActivity.checkLogin(this)) {
            showCommentDialog();
        }
    }

    /**
     * Casts every object published on the bus to RxMessages and handles it on the main thread. The
     * subscription is kept in disposable.
     */
    private void subscribeRxMessages() {
        disposable = RxBus.getInstance()
                .asObservable()
                .map(new Function<Object, RxMessages>() {
                    @Override
                    public RxMessages apply(@NonNull Object o) throws Exception {
                        return (RxMessages) o;
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RxMessages>() {

                    @Override
                    public void accept(@NonNull RxMessages message) throws Exception {
                        if (message == null) {
                            return;
                        }
                        // Events arriving while the page is closing are ignored, so no finish or
                        // adapter update runs on a page that is going away.
                        if (isFinishing()) {
                            return;
                        }
                        switch (message.getType()) {
                            // Closes this page when the removed item equals the shown one under
                            // HomeItemBean.equals. Other removals are ignored.
                            case RxMessages.HOME_ITEM_REMOVE: //作品 帖子删除事件
                                if (message.getObject() == null) {
                                    return;
                                }
                                if (!(message.getObject() instanceof HomeItemBean)) {
                                    return;
                                }
                                if (homeItem != null && homeItem.equals(message.getObject())) {
                                    finish();
                                }
                                break;
                            // Counts changed on another screen are copied into the matching
                            // comment by updateComment. Comments not in the list are ignored.
                            case RxMessages.HOME_ITEM_COMMENT_COUNT_CHANGE:
                                if (message.getObject() == null) {
                                    return;
                                }
                                if (!(message.getObject() instanceof CommentBean)) {
                                    return;
                                }
                                if (commentAdapter == null) {
                                    return;
                                }
                                commentAdapter.updateComment((CommentBean) message.getObject());
                                break;
                            // Drops the matching comment from the list. Nothing happens when it is
                            // not loaded here.
                            case RxMessages.HOME_ITEM_COMMENT_REMOVE:
                                if (message.getObject() == null) {
                                    return;
                                }
                                if (!(message.getObject() instanceof CommentBean)) {
                                    return;
                                }
                                if (commentAdapter == null) {
                                    return;
                                }
                                commentAdapter.removeComment((CommentBean) message.getObject());
                                break;
                            case RxMessages.SHOW_LIKE_ANIM: //自己超级喜欢
                                // The payload is passed on as an int[] without a type check.
                                setSuperLikeOrigin((int[]) message.getObject());
                                break;
                        }
                    }
                });
    }

    /**
     * Fills the compact author bar in the toolbar from homeItem. When there is no item or no user
     * nothing is changed, so values from an earlier bind stay as they were.
     */
    private void bindTopUser() {
        if (homeItem != null && homeItem.getUser() != null) {
            GlideUtils.loadUrlWithPlaceholder(topAvatarView, LinkRouter.toImageUrl(homeItem.getUser().getAvatar()));
            if (!TextUtils.isEmpty(homeItem.getUser().getNickname())) {
                topNameView.setText(homeItem.getUser().getNickname());
            } else {
                topNameView.setText("");
            }
            PostViewHolder.applyNicknameStyle(homeItem.getUser(), topNameView, userIconLayout);

            followLayout.setUserInfo(homeItem.getUser());
        }
    }

    /**
     * The author group and the title/more pair are mutually exclusive. true shows avatar, name,
     * badges and follow button and hides the title and more icon; false does the reverse.
     */
    private void setTopBarVisible(boolean visible) {
        topAvatarView.setVisibility(visible ? View.VISIBLE : View.GONE);
        topNameView.setVisibility(visible ? View.VISIBLE : View.GONE);
        userIconLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        followLayout.setVisibility(visible ? View.VISIBLE : View.GONE);

        titleView.setVisibility(visible ? View.GONE : View.VISIBLE);
        moreIcon.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    //显示操作弹窗
    private void showMoreMenu() {

        // The menu depends on the loaded item, so a tap does nothing before the detail arrives.
        if (homeItem == null) {
            return;
        }

        // works gets WorkMoreDialog. A post in topic 3, which this file treats as a lucky draw,
        // gets LuckyMoreDialog, and other posts get PostMoreDialog. Any other type shows nothing.
        if (Constants.HOME_ITEM_TYPE.works.name().equals(homeItem.getSnsType())) {
            new WorkMoreDialog(this, homeItem, true).show();
        } else if (Constants.HOME_ITEM_TYPE.post.name().equals(homeItem.getSnsType())) {
            if (homeItem.getTopicId() == 3) {
                new LuckyMoreDialog(this, homeItem).show();
            } else {
                new PostMoreDialog(this, homeItem).show();
            }

        }
    }

    /////////////////////////////下面是主界面相关的内容////////////////////////////
    /**
     * 数据参数
     */
    public String snsType;//作者类型 post works
    /**
     * 0 is the "no id" value that onCreate rejects.
     */
    public long itemId = 0; //帖子id
    //数据
    public HomeItemBean homeItem;
    //广告
    public AdConfigBean.AdPlanBean adPlan = null;
    //显示顶部信息的时机
    public int scrollOffset = 0;
    /**
     * 界面元素
     */
    public NsLoadMoreRecycleView recyclerView;
    public HxPtrFrameLayout refreshLayout;
    /**
     * 顶部详情评论view holder
     */
    public PostDetailViewHolder headerHolder;
    /**
     * 评论内容adapter
     */
    public CommentListAdapter commentAdapter;
    public TextView likeCountView;
    public ImageView likeIcon;
    public ImageOperationBar imageWatcherHelper;
    public ImageWatcherHelper imageWatcher;
    public PraiseBinder likeShareHelper;//分享 喜欢的帮助类

    /**
     * 刷新
     */
    public void refreshPost() {
        // Resets to the first page and reloads comments and ads. It needs homeItem because
        // loadComments reads the type and id from it, not from snsType and itemId.
        if (homeItem == null) {
            return;
        }
        page = 1;
        loadComments();
        loadAdByRule();
    }

    /**
     * 关闭刷新
     */
    public void stopRefresh() {
        // Called from both the success and the failure paths. It only acts while the
        // pull-to-refresh header is refreshing.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }
    }

    /**
     * 作品详情标题
     */
    public void updateTitleForWorks() {
        // Only works get the work_detail title. Posts keep the layout's title, which initLucky
        // replaces with the lottery title for lucky-draw posts.
        if (homeItem != null && "works".equals(homeItem.getSnsType())) {
            titleView.setText(R.string.work_detail);
        }
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // Every toolbar view is looked up here. setTopBarVisible, bindTopUser and the header's
        // lucky setup expect these fields to be set.
        topAvatarView = findViewById(R.id.ivUserAvatarTop);
        topNameView = findViewById(R.id.tvUserNameTop);
        userIconLayout = findViewById(R.id.llUserIcon);
        followLayout = findViewById(R.id.vFollow);
        titleView = findViewById(R.id.tvTitle);
        moreIcon = findViewById(R.id.ivMore);
        likeCountView = findViewById(R.id.tvLikeCount);
        likeIcon = findViewById(R.id.ivLike);

        refreshLayout = findViewById(R.id.ptrView);
        // A pull refreshes comments and ads only. The item detail is not fetched again.
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshPost();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-to-refresh starts only when the list is at its top, so dragging down in the
                // middle of the list scrolls it instead.
                return LayoutUtils.isScrolledToTop(recyclerView);
            }
        });
        recyclerView = findViewById(R.id.rvPostList);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        commentAdapter = new CommentListAdapter();
        recyclerView.setAdapter(commentAdapter);
        // hasMore gates paging. loadComments clears it before each request, so further load-more
        // events during a pending request do nothing.
        recyclerView.setLoadingData(new NsLoadMoreRecycleView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (hasMore) {
                    PostDetailActivity.this.loadComments();
                }
            }
        });
        // scrolledY adds up every dy since the listener was created, which tracks the list's
        // scroll distance. Crossing scrollOffset downward shows the author bar, and crossing it
        // upward restores the title. For example, with scrollOffset 300, scrolling down by 120,
        // 120 and 80 reaches 320 and shows the bar; scrolling back up by 40 gives 280 and hides
        // it.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public int scrolledY = 0;

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                boolean scrollDown = dy > 0;
                scrolledY = scrolledY + dy;
                if (scrollDown && scrolledY > scrollOffset) {
                    setTopBarVisible(true);
                }
                if (!scrollDown && scrolledY < scrollOffset) {
                    setTopBarVisible(false);
                }
            }
        });
        // Runs after layout so getAvatarBottom reads real positions. headerHolder is assigned a
        // few lines below, but the runnable runs later, by which time it is set. bind later
        // recomputes this value.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                scrollOffset = headerHolder.getAvatarBottom();
            }
        });

        // The header holder is created once, and the adapter hands back this same instance for
        // view type -1, so all header state lives in this single object.
        headerHolder = new PostDetailViewHolder(LayoutInflater.from(this).inflate(R.layout.item_post_detail, recyclerView, false));

        findViewById(R.id.tvInput).setOnClickListener(this);

        // Starts with the title visible and the author bar hidden, matching a scrolledY of 0.
        setTopBarVisible(false);
    }


    /////////////////////////////下面是评论加载更多相关内容/////////////////////////////
    /**
     * 加载评论
     */
    public io.reactivex.disposables.Disposable commentDisposable = null;
    /**
     * Kept so onDestroy can cancel the detail request.
     */
    public io.reactivex.disposables.Disposable detailDisposable = null;
    /**
     * Page requested by the next loadComments call. onCommentsLoaded increments it after each
     * successful page, and refreshPost resets it to 1.
     */
    public int page = 1;//分页 起始从1开始
    /**
     * True after a full page of 20 arrived, or after a later page failed so load-more can try
     * again.
     */
    public boolean hasMore = false;
    /**
     * Cancels any pending comment request and the sizing pipeline stored in adDisposable, so a
     * refresh replaces work in flight instead of appending a stale page. A server result goes on
     * to requestComments, and a failure to onCommentsError.
     */
    private void loadComments() {
        // Cleared first so that load-more events during this request do nothing.
        hasMore = false;
        if (commentDisposable != null && !commentDisposable.isDisposed()) {
            commentDisposable.dispose();
        }
        if (adDisposable != null && !adDisposable.isDisposed()) {
            adDisposable.dispose();
        }
        // Type and id come from homeItem, which refreshPost has checked to be non-null.
        commentDisposable = PostRepository.INSTANCE.loadComment(homeItem.getSnsType(), homeItem.getId(), page).compose(RxSchedulers.applySchedulers())
        .subscribeWith(new BaseSubscriber<BaseListResponse<CommentBean>>() {
            @Override
            public void onSuccess(BaseListResponse<CommentBean> response) {
                requestComments(response);
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                onCommentsError();
            }

        });
    }

    /**
     * 加载详情
     */
    private void loadPostDetail() {
        // Uses snsType and itemId from the intent, so it can run before homeItem exists.
        detailDisposable = PostRepository.INSTANCE.loadPostDetail(snsType, itemId).compose(RxSchedulers.applySchedulers())
        .subscribeWith(new BaseSubscriber<BaseResponse<HomeItemBean>>() {
            @Override
            public void onSuccess(BaseResponse<HomeItemBean> response) {
                // A response that arrives while the page is finishing is dropped.
                if (PostDetailActivity.this.isFinishing()) {
                    return;
                }
                // A response without data leaves nothing to show, so the page closes.
                if (response.getData() == null) {
                    PostDetailActivity.this.finish();
                    return;
                }
                // Captured before homeItem is replaced. It is true only when the page was opened
                // with a type and id and no cached item.
                boolean firstLoad = homeItem == null;
                homeItem = response.getData();
                // Prepares derived fields on the fresh item before binding: the image layout, the
                // emoji span for the content, and for topics 3 and 6 the lucky or sticker-package
                // bean parsed from exDetail. The header's lucky and package branches read these
                // beans.
                HomeListFragment.setImageLayout(homeItem);
                homeItem.setContentSpan(EmojiUtils.getEmojiText(PostDetailActivity.this, homeItem.getContent()));
                if (homeItem.getTopicId() == 3) {
                    homeItem.setLuckyBean(HomeListFragment.parseLuckyBean(homeItem.getExDetail()));
                } else if (homeItem.getTopicId() == 6) {
                    homeItem.setPkgSimpleBean(HomeListFragment.parsePkgBean(homeItem.getExDetail()));
                }
                headerHolder.bind(homeItem);
                bindTopUser();
                // Binds the bottom bar's like views. headerHolder.bind also binds these views,
                // together with the header's own.
                likeShareHelper.bindHomeItemCompact(likeIcon, likeCountView, homeItem);
                updateTitleForWorks();
                // Comments and ads load here only on the first detail load. When a cached item
                // already started them in onCreate, they are not requested again.
                if (firstLoad) {
                    refreshPost();
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                // Any failure shows the server message and closes the page.
                if (!PostDetailActivity.this.isFinishing()) {
                    PostDetailActivity.this.showToast(errorMsg);
                    PostDetailActivity.this.finish();
                }
            }
        });
    }

    /**
     * A failed first page stops paging. A failed later page keeps hasMore true, and because page
     * was not advanced, the next load-more retries that same page.
     */
    public void onCommentsError() {
        stopRefresh();
        if (page == 1) {
            hasMore = false;
        } else {
            hasMore = true;
        }
    }

    public void onCommentsLoaded(List<CommentBean> data) {
        // A page shorter than 20 is treated as the last one. For example, 20 items set hasMore
        // true and move page from 1 to 2, while 7 items set hasMore false.
        if (data.size() < 20) {
            hasMore = false;
        } else {
            hasMore = true;
        }
        // Page 1 replaces the list, so a pull-to-refresh drops the pages loaded before it.
        if (page == 1) {
            commentAdapter.setComments(data);
        } else {
            commentAdapter.appendComments(data);
        }
        page++;
    }

    /////////////////////////////评论的列表相关内容//////////////////////////////
    public class CommentListAdapter extends RecyclerView.Adapter {

        /**
         * Holds comment rows only; getItemCount adds the header and footer rows around them.
         */
        public List<CommentBean> comments = new ArrayList<>();

        /**
         * Clears first so that page 1 replaces the list. A null page leaves the list empty.
         */
        public void setComments(List<CommentBean> comments) {
            this.comments.clear();
            appendComments(comments);
        }

        public void appendComments(List<CommentBean> comments) {
            if (comments != null) {
                this.comments.addAll(comments);
            }
            notifyDataSetChanged();
        }

        /**
         * New comments go to index 0, which is adapter position 1, just below the header.
         */
        public void addComment(CommentBean comment) {
            this.comments.add(0, comment);
            notifyDataSetChanged();
        }

        /**
         * Matched by CommentBean.equals. A comment not in the list is ignored.
         */
        public void removeComment(CommentBean comment) {
            int index = comments.indexOf(comment);
            if (index < 0) {
                return;
            }
            comments.remove(index);
            notifyDataSetChanged();
        }

        /**
         * 收到点赞数据变化或者回复列表变化
         *
         * @param comment
         */
        public void updateComment(CommentBean comment) {
            // Only the praise count, praise state and reply count are copied onto the stored
            // instance, so other fields of the incoming comment are not taken over.
            int index = comments.indexOf(comment);
            if (index < 0) {
                return;
            }
            CommentBean commentBean = comments.get(index);
            commentBean.setPraiseCount(comment.getPraiseCount());
            commentBean.setIsPraise(comment.getIsPraise());
            commentBean.setReplyCount(comment.getReplyCount());
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // One header row at position 0 and one footer row after the comments. For example, 3
            // comments give 5 rows: the header at 0, comments at 1 to 3, and the footer at 4.
            return comments.size() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Position p above 0 maps to comments[p - 1]. The types -1 and -2 are reserved for the
            // header and footer, and a comment's local type of 2 selects the image-grid holder in
            // onCreateViewHolder.
            if (position == 0) {
                return -1; //头部
            }
            if (position == comments.size() + 1) {
                return -2; //底部
            }
            return comments.get(position - 1).getLocalItemType();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The header holder matches none of these branches, so binding it here does nothing;
            // its content is set through headerHolder.bind.
            if (holder instanceof LoadingViewHolder) {
                ((LoadingViewHolder) holder).bindFooter(true, hasMore);
            } else if (holder instanceof CommentViewHolder) {
                CommentBean comment = comments.get(position - 1);
                CommentViewHolder cvh = (CommentViewHolder) holder;
                // The image listener is set again on every bind, sending image taps from this row
                // to the activity's shared viewer.
                cvh.bindImages(comment.getImages());
                cvh.bind(comment);
                cvh.setImageListener(new ImageWatchCallback() {
                    @Override
                    public void onImagesBound(int selectedIndex, SparseArray<ImageView> imageViews, List<ImageBean> data) {
                        onImageClicked(selectedIndex, imageViews, data);
                    }
                });
            } else if (holder instanceof CommentWithImagesViewHolder) {
                CommentBean comment = comments.get(position - 1);
                CommentWithImagesViewHolder cvh = (CommentWithImagesViewHolder) holder;
                cvh.setImages(comment.getImages());
                cvh.bind(comment);
                cvh.setImageListener(new ImageWatchCallback() {
                    @Override
                    public void onImagesBound(int selectedIndex, SparseArray<ImageView> imageViews, List<ImageBean> data) {
                        onImageClicked(selectedIndex, imageViews, data);
                    }
                });
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Returns the same headerHolder every time, so the header view exists only once. Any
            // type other than -1, -2 and 2 gets a single-image comment holder.
            if (viewType == -1) {
                return headerHolder;
            } else if (viewType == -2) {
                return new LoadingViewHolder(parent);
            } else if (viewType == 2) {
                return new CommentWithImagesViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_with_images, parent, false));
            }
            return new CommentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false));
        }
    }

    /**
     * Width handed to DataHelper.commentBean for every comment, both loaded and newly posted. It
     * is 0.3623 of the stored screen width; for example, 1080 px gives about 391 px.
     */
    public final float imageWidth = PreferenceRepository.INSTANCE.getScreenWidth() * 0.3623F;
    /**
     * Runs DataHelper.commentBean on each comment on an io thread, then delivers the page on the
     * main thread to onCommentsLoaded, and ends the pull-to-refresh on completion. The pipeline is
     * stored in adDisposable, which loadComments and onDestroy cancel.
     */
    public void requestComments(BaseListResponse<CommentBean> response) {
        //处理评论带有图片必须要算出宽 高来
        adDisposable = Flowable.just(response)
                .map(new Function<BaseListResponse<CommentBean>, BaseListResponse<CommentBean>>() {
                    @Override
                    public BaseListResponse<CommentBean> apply(BaseListResponse<CommentBean> response) throws Exception {
                        List<CommentBean> comments = response.getData();
                        // A null list becomes an empty one. onCommentsLoaded then sees size 0,
                        // sets hasMore false and, on page 1, clears the adapter.
                        if (comments == null) {
                            comments = new ArrayList<>();
                            response.setData(comments);
                        }
                        if (comments.size() > 0) {
                            for (CommentBean comment : comments) {
                                DataHelper.commentBean(comment, imageWidth);
                            }
                        }
                        return response;
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<BaseListResponse<CommentBean>>() {
                    @Override
                    public void onNext(BaseListResponse<CommentBean> response) {
                        // A page that arrives after cancellation is not applied.
                        if (!isDisposed()) {
                            List<CommentBean> comments = response.getData();
                            onCommentsLoaded(comments);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                        // The refresh header is stopped only when the pipeline completes.
                        stopRefresh();
                    }
                });
    }
    /////////////////////////////输入框///////////////////////////////
    public PostCommentDialog.CommentCallback commentListener = new PostCommentDialog.CommentCallback() {
        @Override
        public void onCommentPosted(CommentBean comment) {
            // A posted comment is sized the same way as loaded ones and put at the top. The item's
            // comment count is raised by one and broadcast as HOME_ITEM_COUNT_CHANGE so other
            // screens showing the item can update.
            if (comment != null) {
                DataHelper.commentBean(comment, imageWidth);
                commentAdapter.addComment(comment);
                // Position 1 is the new comment, just below the header row.
                recyclerView.scrollToPosition(1); //自己发的滚动到第一条
                homeItem.setCommentCount(homeItem.getCommentCount() + 1);
                RxBus.getInstance().publish(new RxMessages(RxMessages.HOME_ITEM_COUNT_CHANGE, homeItem));
            }
        }
    };
    /**
     * 显示输入框
     */
    private void showCommentDialog() {
        // The dialog gets the item and the current lucky-draw result, or "" when no result is
        // shown. commentListener receives the posted comment.
        PostCommentDialog commentDialog = PostCommentDialog.newInstance(homeItem,
                headerHolder.getLuckyResult());
        commentDialog.setCallback(commentListener);
        commentDialog.show(getSupportFragmentManager(), "comment");
    }

    /**
     * 图片单击放大或缩小
     *
     * @param position
     * @param imageViews
     * @param imageBeans
     */
    public void onImageClicked(int position, SparseArray<ImageView> imageViews, List<ImageBean> imageBeans) {
        // Shared by header and comment rows. position indexes imageBeans, and imageViews holds the
        // source views under the same indexes. Each open is also reported as event 112.
        imageWatcher.show(position, imageViews, imageBeans);
        AppRepository.INSTANCE.reportSimple(112);
    }


    /////////////////////////////广告相关////////////////////////////////
    public io.reactivex.disposables.Disposable adDisposable = null;

    /**
     * 穿山甲广告加载
     */
    private void loadToutiaoAd(boolean reQuested) {
        // Stores 2 as the last ad source before the request, so loadAdByRule's rotation moves on
        // even when this request fails. It uses the adNative created in onCreate.
        PreferenceRepository.INSTANCE.setLastDetailAd(2);
        // Asks for one express ad as wide as the screen, converted from px to dp, with a height of
        // 0.
        AdSlot adSlot = new AdSlot.Builder().setCodeId(adPlan.getToutiaoAd()).setSupportDeepLink(true)
                .setImageAcceptedSize(640, 320).setExpressViewAcceptedSize(SizeUtils.px2dp(ScreenUtils.getScreenWidth()), 0.0F).setAdCount(1)
                .build();
        adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                //加载广告失败
                if (!reQuested) {
                    // On error the other source is tried once. Passing true stops that call from
                    // falling back again, so the two loaders cannot call each other in a loop.
                    loadTencentAd(true);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.isEmpty()) {
                    if (!reQuested) {
                        loadTencentAd(true);
                    }
                    return;
                }
                //填充数据
                headerHolder.bindAd(null, ads.get(0));
            }
        });
    }

    /**
     * 腾讯广告加载
     */
    private void loadTencentAd(boolean reQuested) {
        // Stores 1 as the last ad source, then asks for one full-width, auto-height ad. An empty
        // load or onNoAD falls back to loadToutiaoAd once, and reQuested prevents a second hop.
        PreferenceRepository.INSTANCE.setLastDetailAd(1);
        ADSize size = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT); // 代表广告的大小
        NativeExpressAD mADManager = new NativeExpressAD(this, size, adPlan.getTencentAd(), new NativeExpressAD.NativeExpressADListener() {

            @Override
            public void onADLoaded(List<NativeExpressADView> ads) {

                if (ads == null || ads.isEmpty()) {
                    if (!reQuested) {
                        loadToutiaoAd(true);
                    }
                    return;
                }
                // The first ad goes into the header. The other argument is null, so bindAd takes
                // its exView branch.
                headerHolder.bindAd(ads.get(0), null);
            }

            @Override
            public void onRenderFail(NativeExpressADView adView) {

            }

            @Override
            public void onRenderSuccess(NativeExpressADView adView) {

            }

            @Override
            public void onADExposure(NativeExpressADView adView) {
                // 广告曝光回调
            }

            @Override
            public void onADClicked(NativeExpressADView adView) {
                // 广告点击回调
            }

            @Override
            public void onADClosed(NativeExpressADView adView) {
                // 广告关闭回调
                if (PostDetailActivity.this.headerHolder != null) {
                    // Closing the ad hides the whole ad block in the header.
                    PostDetailActivity.this.headerHolder.hideAd();
                }
            }

            @Override
            public void onADLeftApplication(NativeExpressADView adView) {
                // 广告离开应用回调
            }

            @Override
            public void onNoAD(AdError error) {
                if (!reQuested) {
                    loadToutiaoAd(true);
                }
            }

            @Override
            public void onADOpenOverlay(NativeExpressADView adView) {
                // 全屏广告打开回调
            }

            @Override
            public void onADCloseOverlay(NativeExpressADView adView) {
                // 全屏广告关闭回调
            }
        });
        // Video options are set before loadAD(1), which requests one ad.
        mADManager.setVideoOption(AdConfig.createVideoOption());
        mADManager.loadAD(1);
    }

    /**
     * 广告加载
     */
    private void loadAdByRule() {
        // Rule 1 always calls loadToutiaoAd and rule 2 always calls loadTencentAd. Rule 5 or a
        // null plan loads nothing, and so does any rule value without a case below.
        if (adPlan == null) { //不用显示广告
            return;
        }
        if (adPlan.getRule() == 5) { //暂时不请求广告
            return;
        }
        // The last source is read once, before the switch, and is written again by whichever
        // loader runs.
        int lastAd = PreferenceRepository.INSTANCE.getLastDetailAd();
        switch (adPlan.getRule()) {
            case 1: {
                loadToutiaoAd(false);
                break;
            }
            case 2: {
                loadTencentAd(false);
                break;
            }
            // Rule 3 with a stored last source of 3 calls loadToutiaoAd. Otherwise it falls
            // through into the rule 6 branch.
            case 3: {
                if (lastAd == 3) {
                    loadToutiaoAd(false);
                    break;
                }
            }
            // Rule 6 rotates on the stored last source: 1 picks loadToutiaoAd, and any other value
            // picks loadTencentAd. Since the loaders store 1 and 2, repeated refreshes alternate:
            // loadTencentAd, then loadToutiaoAd, then loadTencentAd again.
            case 6: {
                //随机 已上上次填充的为准
                if (lastAd == 3) {
                    loadTencentAd(false);
                } else if (lastAd == 1) {
                    loadToutiaoAd(false);
                } else {
                    loadTencentAd(false);
                }
            }
        }
    }
    /**
     * ---------------主界面头部的图文详情View----------------------
     */
    public class PostDetailViewHolder extends RecyclerView.ViewHolder {

        //Common
        public ConstraintLayout contentLayout; //内容布局存在
        public ImageView avatarView;
        public TextView nameView;
        public LinearLayout userIconLayout;
        public ConstraintLayout imageContainer;
        public ConstraintLayout imagesLayout;

        //图片
        public RecyclerView imageList;
        public GridLayoutManager imageLayoutManager;
        public PostImageAdapter imageAdapter;
        public ImageView imageView;
        public ImageView typeView;
        public TextView contentView;
        public UserFollowLayout followLayout;

        //操作
        public ImageView likeIcon;
        public ImageView commentIcon;
        public ImageView shareIcon;
        public TextView likeCountView;
        public TextView commentCountView;

        /**
         * Cloned from imageContainer in the constructor. bind resizes the single-image view
         * through it and re-applies it.
         */
        public ConstraintSet constraintSet = new ConstraintSet();

        /**
         * 点击图片列表获取对应图片的view
         */
        public SparseArray<ImageView> imageViews = new SparseArray<>();
        /**
         * Cached views and viewer beans for the header's image grid. onImageClick rebuilds them
         * whenever their sizes differ from the image count.
         */
        public List<ImageBean> imageBeans = new ArrayList<>();

        /**
         * Looks up every section of the header once. The lucky title and play count start hidden
         * and only bind's lucky branch shows them, the follow button is always shown, and the
         * content text may use unlimited lines.
         */
        public PostDetailViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.ivUserAvatar);
            nameView = itemView.findViewById(R.id.tvUserName);
            userIconLayout = itemView.findViewById(R.id.llUserIcon);
            followLayout = itemView.findViewById(R.id.vFollow);
            followLayout.setVisibility(View.VISIBLE);
            imageContainer = itemView.findViewById(R.id.clContainer);
            imageView = itemView.findViewById(R.id.ivImage);
            typeView = itemView.findViewById(R.id.ivType);
            contentLayout = itemView.findViewById(R.id.clContent);
            contentView = itemView.findViewById(R.id.tvContent);
            contentView.setMaxLines(Integer.MAX_VALUE);
            likeIcon = itemView.findViewById(R.id.ivLike);
            commentIcon = itemView.findViewById(R.id.ivComment);
            shareIcon = itemView.findViewById(R.id.ivShare);
            likeCountView = itemView.findViewById(R.id.tvLike);
            commentCountView = itemView.findViewById(R.id.tvComment);
            imagesLayout = itemView.findViewById(R.id.clImages);
            imageList = itemView.findViewById(R.id.tvImageList);
            //投票相关
            voteLayout = itemView.findViewById(R.id.clVote);
            votePlayCountView = itemView.findViewById(R.id.tvVotePlayCount);
            voteView = itemView.findViewById(R.id.vVote);
            //抽奖相关
            luckyLayout = itemView.findViewById(R.id.clLucky);
            luckyTitleLayout = itemView.findViewById(R.id.clLuckyTitle);
            luckyTitleLayout.setVisibility(View.GONE);
            playContainer = itemView.findViewById(R.id.flPlay);
            luckyResultView = itemView.findViewById(R.id.tvResult);
            luckyPlayCountView = itemView.findViewById(R.id.tvLuckyPlayCount);
            luckyPlayCountView.setVisibility(View.GONE);
            //贴纸套装简介
            pkgLayout = itemView.findViewById(R.id.clPkg);
            pkgNameView = itemView.findViewById(R.id.tvPkg);
            pkgImageView = itemView.findViewById(R.id.ivPkg);
            // Taken after all lookups; this clone is the base that later width and height changes
            // are applied on top of.
            constraintSet.clone(imageContainer);
            //广告
            initAdView();
        }

        public View adContainerView;
        public ImageView adAvatarView;
        public TextView adNameView;
        public FrameLayout adFrame;
        /**
         * The ad block starts hidden, with a random placeholder avatar and name from AdConfig.
         * bindAd shows the block only when an ad arrives.
         */
        private void initAdView(){
            adContainerView = itemView.findViewById(R.id.vAd);
            adAvatarView = adContainerView.findViewById(R.id.ivUserAvatar);
            adNameView = adContainerView.findViewById(R.id.tvUserName);
            adFrame = adContainerView.findViewById(R.id.flContainer);
            adContainerView.setVisibility(View.GONE);

            GlideUtils.loadResourceWithPlaceholder(adAvatarView, AdConfig.randomAdImageId());
            adNameView.setText(AdConfig.randomAdText());
        }
        /**
         * 绑定广告
         * @param exView
         * @param nativeAd
         */
        public void bindAd(NativeExpressADView exView, TTNativeExpressAd nativeAd) {
            // exView wins when both ads are given. An ad view already sitting in adFrame is left
            // alone; otherwise old children are removed and the view is detached from any previous
            // parent, since Android will not add a view that still has one. Calling with two nulls
            // hides the block.
            if (exView != null) {
                adContainerView.setVisibility(View.VISIBLE);
                if (adFrame.getChildCount() > 0 && adFrame.getChildAt(0) == exView) { //已经存在不用重复添加了
                    return;
                }
                if (adFrame.getChildCount() > 0) {
                    adFrame.removeAllViews();
                }

                if (exView.getParent() != null) {
                    ((ViewGroup) exView.getParent()).removeView(exView);
                }
                adFrame.addView(exView);
                exView.render();
            } else {
                // The express ad is rendered and the block shown before the duplicate check, so a
                // repeated call still leaves the block visible.
                if (nativeAd != null) {
                    // TT模板信息流广告收到的是可渲染的TTAd。通过TTAd获取展示所需的View对象
                    nativeAd.render();
                    adContainerView.setVisibility(View.VISIBLE);
                    View adView = nativeAd.getExpressAdView();
                    if (adFrame.getChildCount() > 0 && adFrame.getChildAt(0)==adView ) { //已经存在不用重复添加了
                        return;
                    }
                    if (adFrame.getChildCount() > 0) {
                        adFrame.removeAllViews();
                    }
                    if (adView.getParent() != null) {
                        ((ViewGroup) adView.getParent()).removeView(adView);
                    }
                    adFrame.addView(adView);
                    //设置dislike弹窗
                    nativeAd.setDislikeCallback(PostDetailActivity.this, new TTAdDislike.DislikeInteractionCallback() {
                        @Override
                        public void onSelected(int i, String s) {
                            // Choosing a dislike reason hides the ad block. Cancel and refuse
                            // leave it shown.
                            hideAd();
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onRefuse() {

                        }
                    });
                } else {
                    adContainerView.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Hides only the container. The ad view stays in adFrame, so a later bindAd with the same
         * view returns early without re-adding it.
         */
        public void hideAd() {
            adContainerView.setVisibility(View.GONE);
        }

        /////////////////////投票与抽奖相关内容////////////////////////////
        public ConstraintLayout voteLayout;
        public TextView votePlayCountView;
        public OptionView voteView;
        //抽奖
        public ConstraintLayout luckyLayout;  //包含抽奖并带有问题的item
        public ConstraintLayout luckyTitleLayout; //抽奖的标题stub
        public FrameLayout playContainer;
        public TextView luckyResultView;
        public TextView luckyPlayCountView;
        public BaseLotteryView luckyView = null;

        public ConstraintLayout pkgLayout;
        public TextView pkgNameView;
        public ImageView pkgImageView;

        /**
         * The avatar's bottom edge within its parent, used as the scroll distance at which the
         * toolbar author bar appears. It is 0 before layout or when the avatar view was not found.
         */
        public int getAvatarBottom() {
            return avatarView != null ? avatarView.getTop() + avatarView.getHeight() : 0;
        }

        /**
         * The result text counts only while the lucky section is visible and the lottery view
         * reports a result. Otherwise it returns "", so comments posted on other posts carry no
         * result.
         */
        public String getLuckyResult() {
            return (luckyLayout.getVisibility() == View.VISIBLE && luckyView != null && luckyView.hasResult() && luckyResultView.getText() != null) ? luckyResultView.getText().toString() : "";
        }

        /**
         * 停止旋转
         */
        public void stopLucky() {
            // Stops the lottery only when it is the direct first child of playContainer and the
            // lucky section is visible.
            if (luckyLayout.getVisibility() == View.VISIBLE && playContainer.getChildCount() > 0 && playContainer.getChildAt(0) instanceof BaseLotteryView) {
                ((BaseLotteryView) playContainer.getChildAt(0)).stop();
            }
        }

        /**
         * 初始化抽奖
         */
        private void initLucky() {
            // Pull-to-refresh is switched off for the whole screen as soon as a lottery is set up,
            // even when the lucky bean turns out to be null.
            refreshLayout.setEnabled(false);
            LuckyBean luckyBean = homeItem.getLuckyBean();
            if (luckyBean == null) {
                return;
            }
            //设置抽奖标题
            TextView titleView = luckyTitleLayout.findViewById(R.id.tvLuckyTitle);
            // Shows the lottery title wrapped in # signs inside the header, and copies the plain
            // title, in grey, into the toolbar title.
            titleView.setText("#" + luckyBean.getTitle() + "#");
            //将帖子标题设置
            PostDetailActivity.this.titleView
                    .setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.color_888888));
            PostDetailActivity.this.titleView
                    .setText(luckyBean.getTitle());

            // "????" is the placeholder shown until a draw produces a result; the reset button
            // restores it.
            luckyResultView.setText("????");
            // The lottery view follows the bean's type. line builds a panel, round a wheel, and
            // chose a choice list wrapped in a NestedScrollView with 10 dp side padding; any other
            // type gets a shake view. Each fills playContainer.
            ViewGroup.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            //动态设置View
            switch (luckyBean.getType()) {
                case line: {
                    luckyView = new LuckyPanelView(itemView.getContext());
                    luckyView.setLayoutParams(layoutParams2);
                    playContainer.addView(luckyView);
                    break;
                }
                case round: {
                    luckyView = new LuckyWheelView(itemView.getContext());
                    luckyView.setLayoutParams(layoutParams2);
                    playContainer.addView(luckyView);
                    break;
                }
                case chose: {
                    NestedScrollView nestedScrollView = new NestedScrollView(itemView.getContext());
                    nestedScrollView.setLayoutParams(layoutParams2);
                    int padding = SizeUtils.dp2px(10.0F);
                    nestedScrollView.setPadding(padding, 0, padding, 0);
                    playContainer.addView(nestedScrollView);
                    ViewGroup.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    luckyView = new LuckyChoiceView(itemView.getContext());
                    luckyView.setLayoutParams(layoutParams3);
                    nestedScrollView.addView(luckyView);
                    break;
                }
                default: {
                    luckyView = new LuckyShakeView(itemView.getContext());
                    luckyView.setLayoutParams(layoutParams2);
                    playContainer.addView(luckyView);
                    break;
                }
            }
            luckyView.setAwardsList(luckyBean.getLabels());
            // onSelected shows intermediate picks, and onStopped shows the final one and reports
            // event 601 with itemId cast to int. Empty text clears the result in both cases.
            luckyView.setOnPlayListener(new AwardListener() {
                @Override
                public void onSelected(String text) {
                    if (!TextUtils.isEmpty(text)) {
                        luckyResultView.setText(text);
                    } else {
                        luckyResultView.setText("");
                    }
                }

                @Override
                public void onStopped(String text) {
                    if (!TextUtils.isEmpty(text)) {
                        luckyResultView.setText(text);
                        AppRepository.INSTANCE.reportWithParam(601, (int) itemId);
                    } else {
                        luckyResultView.setText("");
                    }


                }
            });
            // Reset returns the lottery to its start and shows the placeholder again.
            itemView.findViewById(R.id.tvReset).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    luckyView.reset();
                    luckyResultView.setText("????");
                }
            });

            // The sound icon's selected state doubles as the mute flag: a tap flips it and passes
            // the new state to setMute.
            itemView.findViewById(R.id.ivSound).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setSelected(!v.isSelected());
                    luckyView.setMute(v.isSelected());
                }
            });
        }

        /**
         * 绑定数据
         */
        public void bind(HomeItemBean data) {
            // Fills the header from the item: author, images, the topic section, follow state,
            // text, comment count, and like state bound together with the toolbar like views. It
            // can run twice for one page (cached item, then fetched detail), so each branch sets
            // the visibility of the sections it does not use.
            BaseUserInfo user = data.getUser();
            if (user != null) {
                GlideUtils.loadUrlWithPlaceholder(avatarView, LinkRouter.toImageUrl(user.getAvatar()));
                PostViewHolder.applyNicknameStyle(user, nameView, userIconLayout);
            }
            if (user != null && !TextUtils.isEmpty(user.getNickname())) {
                nameView.setText(user.getNickname());
            } else {
                nameView.setText("");
            }
            // These listeners capture user, which may be null.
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

            //内容
            List<PostImageBean> images = data.getImages();
            // Three image layouts: no images hides both containers, one image gets the sized
            // single view, and more than one gets a 3-column grid.
            if (images == null || images.size() == 0) {
                imageContainer.setVisibility(View.GONE);
                imagesLayout.setVisibility(View.GONE);
            } else if (images.size() == 1) {
                //单张图片
                PostImageBean image = images.get(0);
                //计算最大值
                float width = PreferenceRepository.INSTANCE.getScreenWidth() * 0.6039f;
                // The single image is capped at 0.6039 of the screen width; for example, 1080 px
                // gives about 652 px. The view width and height read from the bean after
                // fitImageSize are then applied to ivImage through the constraint set.
                if (Constants.HOME_ITEM_TYPE.works.name().equals(data.getSnsType())) {
                    HomeListFragment.fitImageSize(image, width);
                } else {
                    HomeListFragment.fitImageSize(image, width);
                }
                constraintSet.constrainWidth(R.id.ivImage, (int) image.getViewWidth());
                constraintSet.constrainHeight(R.id.ivImage, (int) image.getViewHeight());
                constraintSet.applyTo(imageContainer);
                imageContainer.setVisibility(View.VISIBLE);
                imagesLayout.setVisibility(View.GONE);
                // Type 3 loads the full image with the thumb as thumbnail. Other types load only
                // the thumb.
                if (image.getType() == 3) {
                    GlideUtils.loadRoundedThumbnail(imageView, LinkRouter.toImageUrl(image.getImage()), LinkRouter.toImageUrl(image.getThumb()));
                } else {
                    GlideUtils.loadRoundedUrl(imageView, LinkRouter.toImageUrl(image.getThumb()));
                }

                // Types 2 and 3 get a badge. Any other type clears and hides the badge.
                switch (image.getType()) {
                    case 2:
                        typeView.setImageResource(R.drawable.image_type_icon02);
                        break;
                    case 3:
                        typeView.setImageResource(R.drawable.image_type_icon01);
                        break;
                    default:
                        typeView.setImageDrawable(null);
                        typeView.setVisibility(View.GONE);
                        break;
                }
                // Opens the viewer with only this image, at index 0.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openImageViewer(image, (ImageView) v);
                    }
                });
            } else {
                //多张
                imageContainer.setVisibility(View.GONE);
                imagesLayout.setVisibility(View.VISIBLE);
                // A new layout manager and adapter are created on every bind. The spacing
                // decoration is added only once, so repeated binds do not stack extra gaps.
                imageLayoutManager = new GridLayoutManager(itemView.getContext(), 3);
                imageList.setLayoutManager(imageLayoutManager);
                if (imageList.getItemDecorationCount() == 0) {
                    imageList.addItemDecoration(new GridSpacingDecoration(3, itemView.getContext()));
                }
                imageList.setHasFixedSize(true);
                imageList.setNestedScrollingEnabled(false);

                imageAdapter = new PostImageAdapter();
                imageList.setAdapter(imageAdapter);
                imageAdapter.setImages(images);
                imageAdapter.setListener(new OnImageClickListener() {
                    @Override
                    public void onImageClick(int position) {
                        PostDetailViewHolder.this.onImageClick(position);
                    }
                });
            }

            //投票内容
            if (data.getTopicId() == 4) {
                voteLayout.setVisibility(View.VISIBLE);
                luckyLayout.setVisibility(View.GONE);
                pkgLayout.setVisibility(View.GONE);
                votePlayCountView.setText(String.format(itemView.getContext().getString(R.string.vote_count), data.getJoinNum()));
                // An isJoin of 1 tells the option view that the user has already voted.
                voteView.showOptions(data.getId(), data.getVote(), data.getIsJoin() == 1, data.getJoinNum());
                // After a vote, the item's option list is replaced by the returned options, it is
                // marked as joined, and its join count is raised, so a later rebind shows the new
                // state.
                voteView.setOnVoteListener(new OptionView.VoteListener() {
                    @Override
                    public void onVoted(List<OptionBean> options, boolean isMuti) {
                        //刷新参与的人数
                        data.getVote().clear();
                        data.getVote().addAll(options);

                        data.setIsJoin(1);
                        data.setJoinNum(data.getJoinNum() + 1);
                        votePlayCountView.setText(String.format(itemView.getContext().getString(R.string.vote_count), data.getJoinNum()));
                    }
                });
            } else if (data.getTopicId() == 3) { //抽奖
                // Lucky-draw posts hide the image containers even when the post has images.
                voteLayout.setVisibility(View.GONE);
                imageContainer.setVisibility(View.GONE);
                imagesLayout.setVisibility(View.GONE);
                //贴纸套装
                pkgLayout.setVisibility(View.GONE);
                luckyTitleLayout.setVisibility(View.VISIBLE);
                luckyPlayCountView.setVisibility(View.VISIBLE);
                luckyPlayCountView.setText(String.format(getString(R.string.lucky_play_count), data.getJoinNum()));

                // initLucky runs only while playContainer is empty, so a second bind does not add
                // another lottery view.
                if (playContainer.getChildCount() == 0) {
                    //动态加载抽奖控件
                    initLucky();
                }
            } else if (data.getTopicId() == 6) {
                voteLayout.setVisibility(View.GONE);
                luckyLayout.setVisibility(View.GONE);
                pkgLayout.setVisibility(View.VISIBLE);
                if (data.getPkgSimpleBean() != null) {
                    pkgNameView.setText(data.getPkgSimpleBean().getTitle());
                    GlideUtils.loadImageArgb(pkgImageView, LinkRouter.toImageUrl(data.getPkgSimpleBean().getImage()));
                    // The whole header becomes the tap target that opens the package detail.
                    // Without a package bean the text and image are cleared and the listener
                    // removed.
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            StickerPkgDetailActivity.startById(PostDetailViewHolder.this.itemView.getContext(), data.getPkgSimpleBean().getId());
                        }
                    });
                } else {
                    pkgNameView.setText("");
                    GlideRequestManager.withView(pkgImageView).clear(pkgImageView);
                    itemView.setOnClickListener(null);
                }
            } else {
                voteLayout.setVisibility(View.GONE);
                luckyLayout.setVisibility(View.GONE);
                pkgLayout.setVisibility(View.GONE);
            }
            //关注布局
            followLayout.setUserInfo(user);

            //文字描述区域
            contentLayout.setVisibility(View.GONE);
            // The text section stays hidden unless the content is non-empty, and then shows the
            // content span.
            if (!TextUtils.isEmpty(data.getContent())) {
                contentLayout.setVisibility(View.VISIBLE);
                contentView.setText(data.getContentSpan());
            }
            //喜欢
            likeShareHelper.bindHomeItem(PostDetailActivity.this.likeIcon, likeIcon, PostDetailActivity.this.likeCountView, likeCountView, homeItem);
            //评论数量
            commentCountView.setText(String.valueOf(data.getCommentCount()));
            //更多分享弹框
            shareIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The share icon opens the same item menu as the toolbar's more icon.
                    showMoreMenu();
                }
            });
            // After layout, scrollOffset is moved below the lucky section as well, so the author
            // bar appears only once the lottery has scrolled past. For example, an avatar bottom
            // of 200 and a lucky height of 600 give 800.
            itemView.post(new Runnable() {
                @Override
                public void run() {
                    //计算偏移量
                    scrollOffset = headerHolder.getAvatarBottom() + luckyLayout.getHeight();
                }
            });
        }

        /**
         * 图片点击事件
         *
         * @param position
         */
        public void onImageClick(int position) {
            // Turns a grid position into a viewer index. A 6-entry list whose entry 2 has an empty
            // image holds a placeholder there, so positions after it move down by one; for
            // example, tapping position 4 opens viewer index 3.
            List<PostImageBean> images = imageAdapter.getImages();
            if (images.size() == 6) {
                if (position > 2 && TextUtils.isEmpty(images.get(2).getImage())) {
                    position = position - 1;
                }
            }

            // Placeholders and views not currently laid out are skipped, so imageViews is keyed by
            // viewer index while imageBeans follows image order without gaps.
            if (imageViews.size() != images.size() || imageBeans.size() != images.size()) { //图片数量不一致就需要更新数据
                //将imageView保存起来
                imageViews.clear();
                imageBeans.clear();
                for (int i = 0; i < images.size(); i++) {
                    PostImageBean image = images.get(i);
                    if (TextUtils.isEmpty(image.getImage())) { //是占位符
                        continue;
                    }
                    View view = imageLayoutManager.findViewByPosition(i);
                    if (view == null) { //异常情况
                        continue;
                    }
                    ImageView contentView = view.findViewById(R.id.ivPhoto);
                    //第3张是占位图时后面的下标前移
                    int actualIndex = i;
                    if (images.size() == 6 && actualIndex > 2) {
                        if (TextUtils.isEmpty(images.get(2).getImage())) {
                            actualIndex = i - 1;
                        }
                    }
                    imageViews.put(actualIndex, contentView);
                    ImageBean imageBean = new ImageBean();
                    imageBean.setThumb(LinkRouter.toImageUrl(image.getThumb()));
                    imageBean.setImageUri(LinkRouter.toImageUrl(image.getImage()));
                    imageBeans.add(imageBean);
                }
            }
            //点击图片显示
            onImageClicked(position, imageViews, imageBeans);
        }

        /**
         * Builds viewer input for a single image: one view and one bean, both at index 0.
         */
        private void openImageViewer(PostImageBean image, ImageView view) {
            SparseArray<ImageView> imageViews = new SparseArray<>();
            List<ImageBean> imageBeans = new ArrayList<>();
            imageViews.put(0, view);
            ImageBean imageBean = new ImageBean();
            imageBean.setImageUri(LinkRouter.toImageUrl(image.getImage()));
            imageBean.setThumb(LinkRouter.toImageUrl(image.getThumb()));
            imageBeans.add(imageBean);
            onImageClicked(0, imageViews, imageBeans);
        }


    }

    /**
     * Grid adapter for the header images. Taps are forwarded by raw position to
     * OnImageClickListener, and PostDetailViewHolder.onImageClick turns them into viewer indexes.
     */
    public class PostImageAdapter extends RecyclerView.Adapter<PostImageViewHolder> {

        public List<PostImageBean> images = new ArrayList<>();

        /**
         * Copies the entries into its own list, so later changes to the caller's list do not reach
         * the grid.
         */
        public void setImages(List<PostImageBean> images) {
            this.images.clear();
            this.images.addAll(images);
            notifyDataSetChanged();
        }

        public List<PostImageBean> getImages() {
            return images;
        }

        @Override
        public int getItemCount() {
            // Caps the grid at 9 cells. Entries after the ninth are never shown.
            return images.size() > 9 ? 9 : images.size(); //最多显示9张
        }

        public OnImageClickListener listener;

        public void setListener(OnImageClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onBindViewHolder(@NonNull PostImageViewHolder holder, int position) {
            // An entry with an empty image is a placeholder. The cell stays INVISIBLE so it still
            // takes its grid slot, and a recycled holder has its image load and click cleared.
            if (TextUtils.isEmpty(images.get(position).getImage())) { //占位图
                holder.imageView.setVisibility(View.INVISIBLE);
                holder.typeView.setVisibility(View.GONE);
                GlideRequestManager.withContext(holder.imageView.getContext()).clear(holder.imageView);
                holder.imageView.setOnClickListener(null);
                return;
            }
            holder.imageView.setVisibility(View.VISIBLE);
            holder.typeView.setVisibility(View.VISIBLE);
            // Only a lone type-3 entry loads the full image with the thumb as thumbnail. Every
            // other cell loads the thumb.
            if (getItemCount() == 1 && images.get(position).getType() == 3) {
                GlideUtils.loadRoundedThumbnail(holder.imageView, LinkRouter.toImageUrl(images.get(position).getImage()), LinkRouter.toImageUrl(images.get(position).getThumb()));
            } else {
                GlideUtils.loadRoundedUrl(holder.imageView, LinkRouter.toImageUrl(images.get(position).getThumb()));
            }
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps before setListener is called are ignored.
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
                default:
                    holder.typeView.setImageDrawable(null);
                    holder.typeView.setVisibility(View.GONE);
                    break;
            }
        }

        @NonNull
        @Override
        public PostImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PostImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_normal_image, parent, false));
        }
    }

    public class PostImageViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public ImageView typeView;

        public PostImageViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.ivPhoto);
            typeView = itemView.findViewById(R.id.ivType);
        }
    }

    /**
     * Receives a raw grid position, not a viewer index.
     */
    public interface OnImageClickListener {
        void onImageClick(int position);
    }


    /////////////////////////////评论内容view holder //////////////////////////////
    public static class CommentViewHolder extends BaseCommentViewHolder {
        public ImageView imageView;
        public ConstraintSet constraintSet = new ConstraintSet();
        public ImageView typeView;
        public ConstraintLayout imageContainer;

        /**
         * The constraint set is cloned once from the image container and reused by bindImages for
         * every comment bound to this holder.
         */
        public CommentViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.ivCommentImage);
            typeView = itemView.findViewById(R.id.ivType);
            imageContainer = itemView.findViewById(R.id.clContainer);
            constraintSet.clone(imageContainer);
        }

        /**
         * Shows only the first image of a comment, sized by the view width and height on its bean.
         * With no images the container is hidden and any pending load cleared, so a recycled row
         * shows no old picture.
         */
        public void bindImages(List<PostImageBean> images) {
            if (images == null || images.size() == 0) { //没有配置图
                imageContainer.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
                typeView.setVisibility(View.GONE);
                typeView.setImageDrawable(null);
                GlideRequestManager.withContext(imageView.getContext()).clear(imageView);
                return;
            }
            applyImageSize(images.get(0));
            GlideUtils.loadRoundedUrl(imageView, LinkRouter.toImageUrl(images.get(0).getThumb()));
            // The viewer opens at index 0 with only this one image.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openImageViewer(images.get(0), imageView);
                }
            });
            imageContainer.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.VISIBLE);
            constraintSet.constrainHeight(R.id.ivCommentImage, (int) images.get(0).getViewHeight());
            constraintSet.constrainWidth(R.id.ivCommentImage, (int) images.get(0).getViewWidth());
            typeView.setVisibility(View.VISIBLE);
            // Types 2 and 3 get a badge. Any other type clears and hides it.
            switch (images.get(0).getType()) {
                case 2:
                    typeView.setImageResource(R.drawable.image_type_icon02);
                    break;
                case 3:
                    typeView.setImageResource(R.drawable.image_type_icon01);
                    break;
                default:
                    typeView.setImageDrawable(null);
                    typeView.setVisibility(View.GONE);
                    break;
            }

            // Applied last so the width and height set above take effect.
            constraintSet.applyTo(imageContainer);
        }

        public void applyImageSize(PostImageBean image) {
            constraintSet.constrainWidth(R.id.ivImage, (int) image.getViewWidth());
            constraintSet.constrainHeight(R.id.ivImage, (int) image.getViewHeight());
            constraintSet.applyTo(imageContainer);
        }

        /**
         * Does nothing until setImageListener has been called. onBindViewHolder sets the listener
         * on every bind.
         */
        private void openImageViewer(PostImageBean image, ImageView view) {
            if (imageListener == null) {
                return;
            }
            SparseArray<ImageView> imageViews = new SparseArray<>();
            List<ImageBean> imageBeans = new ArrayList<>();
            imageViews.put(0, view);
            ImageBean imageBean = new ImageBean();
            imageBean.setImageUri(LinkRouter.toImageUrl(image.getImage()));
            imageBean.setThumb(LinkRouter.toImageUrl(image.getThumb()));
            imageBeans.add(imageBean);
            imageListener.onImagesBound(0, imageViews, imageBeans);
        }
    }

    /////////////////////////////带有图片的评论内容view holder ///////////////////////
    public static class CommentWithImagesViewHolder extends BaseCommentViewHolder {

        /**
         * Comment row with a 3-column image grid. The spacing decoration is added once in the
         * constructor because the holder is reused.
         */
        public GridLayoutManager layoutManager;
        public RecyclerView imageList;
        /**
         * Viewer inputs cached for this row's grid. setImages clears them, so the next tap
         * rebuilds them for the new comment.
         */
        public SparseArray<ImageView> imageViews = new SparseArray<>();
        public List<ImageBean> imageBeans = new ArrayList<>();
        public ImageAdapter adapter;

        public CommentWithImagesViewHolder(@NonNull View itemView) {
            super(itemView);
            layoutManager = new GridLayoutManager(itemView.getContext(), 3);
            imageList = itemView.findViewById(R.id.rvCommentImageList);
            imageList.setLayoutManager(layoutManager);
            imageList.addItemDecoration(new GridSpacingDecoration(3, itemView.getContext()));
            imageList.setHasFixedSize(true);
            imageList.setNestedScrollingEnabled(false);
            adapter = new ImageAdapter();
            imageList.setAdapter(adapter);
        }

        public void setImages(List<PostImageBean> images) {
            imageViews.clear();
            imageBeans.clear();
            adapter.setImages(images);
        }


        /**
         * Uses the same mapping as the header's onImageClick: with 6 entries and an empty image at
         * entry 2, positions above 2 shift down by one before reaching the viewer. Without an
         * image listener, taps do nothing.
         */
        public void openImage(int position) {
            if (imageListener == null) {
                return;
            }
            List<PostImageBean> images = adapter.getImages();
            if (images.size() == 6) {
                if (position > 2 && TextUtils.isEmpty(images.get(2).getImage())) {
                    position = position - 1;
                }
            }

            if (imageViews.size() != images.size() || imageBeans.size() != images.size()) { //更新数据
                //将imageView保存起来
                imageViews.clear();
                imageBeans.clear();
                for (int i = 0; i < images.size(); i++) {
                    PostImageBean image = images.get(i);
                    if (TextUtils.isEmpty(image.getImage())) { //是占位符
                        continue;
                    }
                    View view = layoutManager.findViewByPosition(i);
                    if (view == null) { //异常情况
                        continue;
                    }
                    ImageView contentView = view.findViewById(R.id.ivPhoto);
                    //第3张是占位图时后面的下标前移
                    int actualIndex = i;
                    if (images.size() == 6 && actualIndex > 2) {
                        if (TextUtils.isEmpty(images.get(2).getImage())) {
                            actualIndex =i-1;
                        }
                    }
                    imageViews.put(actualIndex, contentView);
                    ImageBean imageBean = new ImageBean();
                    imageBean.setThumb(LinkRouter.toImageUrl(image.getThumb()));
                    imageBean.setImageUri(LinkRouter.toImageUrl(image.getImage()));
                    imageBeans.add(imageBean);
                }
            }
            //点击图片显示
            imageListener.onImagesBound(position, imageViews, imageBeans);
        }

        /**
         * An inner class rather than a nested static one, so its cells can call openImage on the
         * row that owns them.
         */
        public class ImageAdapter extends RecyclerView.Adapter<ImageViewHolder> {
            public List<PostImageBean> images = new ArrayList<>();

            public void setImages(List<PostImageBean> images) {
                this.images.clear();
                this.images.addAll(images);
                notifyDataSetChanged();
            }

            public List<PostImageBean> getImages() {
                return images;
            }

            @Override
            public int getItemCount() {
                return images.size() > 9 ? 9 : images.size(); //最多显示9张
            }

            @Override
            public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
                // An empty image marks a placeholder cell. It keeps its grid slot as INVISIBLE and
                // drops its load and click.
                if (TextUtils.isEmpty(images.get(position).getImage())) { //占位图
                    holder.imageView.setVisibility(View.INVISIBLE);
                    holder.typeView.setVisibility(View.GONE);
                    GlideRequestManager.withContext(holder.imageView.getContext()).clear(holder.imageView);
                    holder.imageView.setOnClickListener(null);
                    return;
                }
                holder.imageView.setVisibility(View.VISIBLE);
                holder.typeView.setVisibility(View.VISIBLE);
                GlideUtils.loadRoundedUrl(holder.imageView, LinkRouter.toImageUrl(images.get(position).getThumb()));
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the raw cell position; openImage applies the placeholder shift.
                        openImage(position);
                    }
                });
                switch (images.get(position).getType()) {
                    case 2:
                        holder.typeView.setImageResource(R.drawable.image_type_icon02);
                        break;
                    case 3:
                        holder.typeView.setImageResource(R.drawable.image_type_icon01);
                        break;
                    default:
                        holder.typeView.setImageDrawable(null);
                        holder.typeView.setVisibility(View.GONE);
                        break;
                }
            }

            @NonNull
            @Override
            public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_normal_image, parent, false));
            }
        }

        public class ImageViewHolder extends RecyclerView.ViewHolder {

            public ImageView imageView;
            public ImageView typeView;

            public ImageViewHolder(@NonNull View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.ivPhoto);
                typeView = itemView.findViewById(R.id.ivType);
            }
        }
    }

    /**
     * Shared comment-row binding: author, text, lucky result, likes, up to two reply previews, and
     * a tap that opens CommentActivity. The class is static, so image taps go out through
     * imageListener instead of activity fields.
     */
    public abstract static class BaseCommentViewHolder extends RecyclerView.ViewHolder {
        /**
         * Pixel sizes computed once when the class loads, then passed to EmojiUtils for the reply
         * previews.
         */
        public static int spacingLarge = SizeUtils.dp2px(13f);
        public static int spacingMedium = SizeUtils.dp2px(15f);
        public static int spacingSmall = SizeUtils.dp2px(3f);

        public View contentContainer;
        public ImageView avatarView;
        public LinearLayout userIconLayout;
        public TextView nameView;
        public TextView contentView;
        public ImageView likeIcon;
        public TextView likeCountView;

        //reply部分 外层容器
        public View replyContainer;
        public TextView replyCountView;
        public TextView replyView1;
        public TextView replyView2;

        public View luckyContainer;
        public TextView luckyResultView;


        public PraiseBinder likeHelper = null;
        public ImageWatchCallback imageListener;

        /**
         * The reply and lucky sections start hidden and the like views start shown. bind decides
         * the rest for each comment.
         */
        public BaseCommentViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.ivUserAvatar);
            userIconLayout = itemView.findViewById(R.id.llUserIcon);
            likeIcon = itemView.findViewById(R.id.ivCommentLike);
            nameView = itemView.findViewById(R.id.tvUserName);
            contentView = itemView.findViewById(R.id.tvComment);
            likeCountView = itemView.findViewById(R.id.tvLikeCount);
            replyCountView = itemView.findViewById(R.id.tvReplyCount);
            contentContainer = itemView.findViewById(R.id.clContent);
            replyContainer = itemView.findViewById(R.id.clReply);
            replyView1 = itemView.findViewById(R.id.tvReply1);
            replyView2 = itemView.findViewById(R.id.tvReply2);
            luckyContainer = itemView.findViewById(R.id.vLucky);
            luckyResultView = luckyContainer.findViewById(R.id.tvLuckyResult);

            replyContainer.setVisibility(View.GONE);
            luckyContainer.setVisibility(View.GONE);

            likeIcon.setVisibility(View.VISIBLE);
            likeCountView.setVisibility(View.VISIBLE);

            likeHelper = new PraiseBinder();
        }

        public void setImageListener(ImageWatchCallback imageListener) {
            this.imageListener = imageListener;
        }

        /**
         * Sets every part of the row on each bind and handles a null user and empty content,
         * because holders are recycled between comments.
         */
        public void bind(CommentBean comment) {

            BaseUserInfo user = comment.getUser();
            if (user != null) {
                GlideUtils.loadUrlWithPlaceholder(avatarView, LinkRouter.toImageUrl(user.getAvatar()));
                PostViewHolder.applyNicknameStyle(user, nameView, userIconLayout);
            }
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

            // Empty content hides both the text and its container.
            if (TextUtils.isEmpty(comment.getContent())) {
                contentView.setText("");
                contentContainer.setVisibility(View.GONE);
                contentView.setVisibility(View.GONE);
            } else {
                contentView.setText(EmojiUtils.getEmojiText(itemView.getContext(), comment.getContent()));
                contentContainer.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.VISIBLE);
            }

            //评论抽奖结果
            if (TextUtils.isEmpty(comment.getLuckyResult())) {
                // A lucky result is shown only when the comment carries one.
                luckyContainer.setVisibility(View.GONE);
            } else {
                luckyContainer.setVisibility(View.VISIBLE);
                luckyResultView.setText(comment.getLuckyResult());
            }

            // Binds the praise views to this comment. updateComment changes the counts on the same
            // bean and then notifies the adapter, which runs this bind again.
            likeHelper.bindComment(likeIcon, likeCountView, comment);


            // Up to two replies are previewed. Both views are hidden first, then shown for each
            // reply present, and the count line shows replyCount, which can be larger than the
            // number of previews.
            if (comment.getReply() == null || comment.getReply().size() == 0) {
                replyContainer.setVisibility(View.GONE);
            } else {
                replyContainer.setVisibility(View.VISIBLE);
                //首先默认gone掉
                replyView1.setVisibility(View.GONE);
                replyView2.setVisibility(View.GONE);
                if (comment.getReply().size() > 0) {
                    replyView1.setVisibility(View.VISIBLE);
                    replyView1.setText(EmojiUtils.getEmojiText(itemView.getContext(),
                            DataHelper.getReplyString(comment.getReply().get(0)), spacingLarge, spacingMedium, spacingSmall));
                }
                if (comment.getReply().size() > 1) {
                    replyView2.setVisibility(View.VISIBLE);
                    replyView2.setText(EmojiUtils.getEmojiText(itemView.getContext(),
                            DataHelper.getReplyString(comment.getReply().get(1)), spacingLarge, spacingMedium, spacingSmall));
                }
                replyCountView.setText(String.format(itemView.getContext().getString(R.string.post_comment_reply_count), comment.getReplyCount()));
            }
            // Tapping anywhere else on the row opens CommentActivity for this comment.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommentActivity.start(v.getContext(), comment);
                }
            });
        }

        /**
         * Starts UserDetailActivity from the row's own context, since this static class holds no
         * activity.
         */
        private void openUserDetail(BaseUserInfo user) {
            UserDetailActivity.startWithUser(itemView.getContext(), user);
        }
    }

}
