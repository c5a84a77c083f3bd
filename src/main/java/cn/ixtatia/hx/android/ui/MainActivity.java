/*
 * Runs the app's main screen: a four-page pager of tab fragments switched by a row of bottom
 * buttons, plus an add button, a full-screen image viewer and a red dot for unread messages.
 * onCreate builds the views, then starts a repeating poll of new-activity counts, subscribes to
 * app-wide bus events and fetches an ad. When the poll reports messages, they are fetched, merged
 * into two local database tables on an IO thread, and the red dot is raised back on the main
 * thread. Bus events can switch tabs, log the user out or restart the poll. The static instance
 * and the two static tap flags are shared by every instance of the activity, and the request
 * disposables kept in fields are released in onDestroy.
 */
package cn.ixtatia.hx.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.ads.AdSdkHelper;
import app.ui.base.BaseFragment;
import app.home.feed.HomeFragment;
import app.social.MessageFragment;
import app.ui.mine.MineFragment;
import app.packages.StickerTypeFragment;
import app.home.view.ImageOperationBar;
import app.home.view.LoadingView;
import app.home.view.PageIndicator;
import app.ui.dialog.MainAddDialog;
import app.ui.dialog.TipDialog;
import app.ad.AdHelper;
import app.database.SessionManager;
import app.net.BaseSubscriber;
import app.net.RxSchedulers;
import app.util.TimeUtils;
import app.glide.ext.ImageWatcherLoader;
import app.event.bus.RxBus;

import cn.ixtatia.hx.Constants;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.base.BaseActivity;
import cn.ixtatia.hx.android.ui.login.LoginActivity;
import cn.ixtatia.hx.android.ui.web.AdWebActivity;
import cn.ixtatia.hx.android.ui.widget.ControlScrollViewPager;
import cn.ixtatia.hx.data.bean.AdBean;
import cn.ixtatia.hx.data.bean.CountBean;
import cn.ixtatia.hx.data.bean.MessageDbBean;
import cn.ixtatia.hx.data.bean.MessageItemBean;
import cn.ixtatia.hx.data.bean.RxMessages;
import cn.ixtatia.hx.data.bean.UserCommentBean;
import cn.ixtatia.hx.data.bean.UserStarBean;
import cn.ixtatia.hx.data.bean.base.BaseListResponse;
import cn.ixtatia.hx.data.bean.base.BaseResponse;
import cn.ixtatia.hx.data.greendao.MessageDbBeanDao;
import cn.ixtatia.hx.data.greendao.MessageItemBeanDao;
import cn.ixtatia.hx.data.source.AppRepository;
import cn.ixtatia.hx.data.source.PostRepository;
import cn.ixtatia.hx.data.source.PreferenceRepository;
import cn.ixtatia.hx.data.source.local.PreferenceLocalDataSource;

import com.alibaba.fastjson.JSON;
import com.github.ielse.imagewatcher.ImageBean;
import com.igexin.sdk.PushManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import com.github.ielse.imagewatcher.ImageWatcherHelper;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this object, so it is
     * null before the first onCreate and after the last onDestroy.
     */
    public static MainActivity instance;

    public ControlScrollViewPager mainPager;
    /**
     * Red-dot view on the messages button; updateMessagePrompt keeps it hidden while the messages
     * page (pager index 2) is showing.
     */
    public View messagePrompt;
    /**
     * Built lazily in onResume by initImageWatcher and reused afterwards, so it is null until the
     * activity has resumed at least once.
     */
    public ImageWatcherHelper imageWatcher;
    public ImageOperationBar imageWatcherLoader;

    /**
     * Handle of the single polling loop started by loadNewCount; cancelCountRequest disposes it
     * before any new loop is started, so at most one loop is tracked at a time.
     */
    public Disposable countDisposable;
    public Disposable messagesDisposable;
    public Disposable userMessagesDisposable;

    /**
     * Order is fixed by initView and matches both the pager positions and the selectTab indexes: 0
     * home, 1 sticker types, 2 messages, 3 mine. The adapter may replace entries with the
     * fragments the FragmentManager actually attached.
     */
    public List<BaseFragment> tabFragments = null;

    /**
     * Must run after setContentView because it looks up views by id, and before selectTab because
     * selectTab reads mainPager.
     */
    private void initView() {
        tabFragments = new ArrayList<>();
        tabFragments.add(HomeFragment.newInstance());
        tabFragments.add(StickerTypeFragment.newInstance());
        tabFragments.add(MessageFragment.newInstance());
        tabFragments.add(MineFragment.newInstance());

        findViewById(R.id.btAdd).setOnClickListener(this);
        findViewById(R.id.btHome).setOnClickListener(this);
        findViewById(R.id.btELe).setOnClickListener(this);
        findViewById(R.id.btMessage).setOnClickListener(this);
        findViewById(R.id.btMine).setOnClickListener(this);

        messagePrompt = findViewById(R.id.vMessagePrompt);
        messagePrompt.setVisibility(View.GONE);

        mainPager = (ControlScrollViewPager) findViewById(R.id.vpMain);
        mainPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
        // With four pages a limit of three keeps every page alive whatever page is current, so
        // switching tabs never destroys a fragment's view.
        mainPager.setOffscreenPageLimit(3);

        // A generated view id is not 1, 2 or 3, so this reaches selectTab's default branch and
        // shows home; the fresh pager is already on page 0, so this call also arms the home
        // double-tap window.
        selectTab(R.id.btHome);

        // Restores the red dot from the persisted flag, so a dot raised in an earlier run survives
        // a restart.
        messagePrompt.setVisibility(PreferenceRepository.INSTANCE.hasMessage() ? View.VISIBLE : View.GONE);

    }

    /**
     * Nulling the field after dispose lets later checks treat a cancelled loop and a never-started
     * loop alike.
     */
    private void cancelCountRequest() {
        if (null != countDisposable && !countDisposable.isDisposed()) {
            countDisposable.dispose();
            countDisposable = null;
        }
    }

    /**
     * Clears the highlight on all four tab buttons; callers follow it with selectTab, which
     * highlights exactly one.
     */
    private void resetTabSelectionState() {
        findViewById(R.id.btHome).setSelected(false);
        findViewById(R.id.btELe).setSelected(false);
        findViewById(R.id.btMessage).setSelected(false);
        findViewById(R.id.btMine).setSelected(false);
    }

    /**
     * Static, so the pending state is shared across activity instances; it is written here on the
     * main thread and cleared on the timer's thread.
     */
    public static Boolean exitPending = false;

    /**
     * First back press arms the flag and shows a toast; a second press within 2000 ms finishes the
     * activity and ends the process. For example, presses at 0 s and 1.5 s exit, while presses at
     * 0 s and 2.5 s only show the toast twice.
     */
    private void confirmExit() {
        if (!exitPending) {
            exitPending = true;
            showToast("再按一次退出");
            final Timer exitTimer = new Timer();
            exitTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's own thread after 2000 ms; cancelling the timer
                    // afterwards ends that one-shot thread.
                    exitPending = false;
                    exitTimer.cancel();
                }
            }, 2000);
        } else {
            // System.exit(0) ends the whole process right after finish, not just this activity.
            finish();
            System.exit(0);
        }
    }

    /**
     * 跳入游戏
     */
    public static Intent createGameIntent(Context context, String packageName) {
        // onNewIntent reads the game and game_id extras; onCreate does not, so they only take
        // effect when the intent reaches an already running instance.
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("game", true);
        intent.putExtra("game_id", packageName);
        return intent;
    }

    /**
     * Returns null whenever no instance is between onCreate and onDestroy, so callers must handle
     * null.
     */
    public static MainActivity getInstance() {
        return instance;
    }


    /**
     * Static flag for the home double-tap window; selectTab clears it whenever another tab is
     * chosen.
     */
    public static Boolean homeTapPending = false;

    // 两秒内再次点击首页则回到顶部
    private void onHomeTapped() {
        // Called only from selectTab while page 0 is already current. The first tap arms the flag
        // for 2000 ms; a second tap inside that window calls scrollCurrentToTop on the fragment at
        // index 0, which must be a HomeFragment for the cast to hold.
        if (!homeTapPending) {
            homeTapPending = true;
            final Timer homeTapTimer = new Timer();
            homeTapTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    homeTapPending = false;
                    homeTapTimer.cancel();
                }
            }, 2000);
        } else {
            ((HomeFragment) tabFragments.get(0)).scrollCurrentToTop();
        }
    }

    /**
     * Runs on every onResume, but the bar and helper are each created only once; later calls just
     * rebind them.
     */
    private void initImageWatcher() {
        if (null == imageWatcherLoader) {
            imageWatcherLoader = new ImageOperationBar(this);
        }
        if (null == imageWatcher) {
            // The listeners are empty; the operation bar is attached both as the overlay view and
            // as the page-change listener, so it follows the picture being shown.
            imageWatcher = ImageWatcherHelper.with(this, new ImageWatcherLoader())//初始化
                    .setTranslucentStatus(0)
                    .setErrorImageRes(R.mipmap.error_picture)
                    .setOnPictureLongPressListener(new com.github.ielse.imagewatcher.ImageWatcher.OnPictureLongPressListener() {
                        @Override
                        public void onPictureLongPress(@NonNull ImageView imageView, @NonNull ImageBean imageBean, int i) {

                        }
                    }).addOnStateChangedListener(new com.github.ielse.imagewatcher.ImageWatcher.OnStateChangedListener() {
                        @Override
                        public void onStateChanged(@NonNull com.github.ielse.imagewatcher.ImageWatcher iw, int position, @NonNull ImageBean imageBean, int i) {

                        }

                        @Override
                        public void onStateChangeUpdate(@NonNull com.github.ielse.imagewatcher.ImageWatcher iw, @Nullable ImageView view, int position, @NonNull ImageBean imageBean, float alpha, int volume) {

                        }
                    }).setOtherView(imageWatcherLoader).addOnPageChangeListener(imageWatcherLoader).setIndicatorUIProvider(new PageIndicator()).setLoadingUIProvider(new LoadingView());
        }
        // Rebinding on every resume keeps the bar pointing at the current helper even when only
        // one of the two objects was just created.
        imageWatcherLoader.setImageWatcher(imageWatcher);
    }

    /**
     * Fire-and-forget request on an IO thread; the response's data is handed to
     * AdHelper.setCurrentAd and failures are ignored, so the previous current ad, if any, stays in
     * place.
     */
    private void loadAd() {
        AppRepository.INSTANCE.mainAddAd()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new BaseSubscriber<BaseResponse<AdBean>>() {
                    @Override
                    public void onSuccess(BaseResponse<AdBean> adBeanBaseResponse) {
                        AdHelper.setCurrentAd(adBeanBaseResponse.getData());
                    }

                    @Override
                    public void onFailure(String errorCode, String errorDesc) {

                    }
                });
    }

    /**
     * Starts a repeating poll: after each response the counts are handled at once in doOnNext,
     * then the item and the completion are held back by delay seconds, and repeat() resubscribes
     * for the next request. With delay 30 a request is made, handled, and the next one follows
     * about 30 s later. Errors are also held back (delayError true) and then retried by retry(),
     * so the loop runs until cancelCountRequest or onDestroy disposes it.
     */
    private void loadNewCount(int delay) {
        cancelCountRequest();
        countDisposable = PostRepository.INSTANCE.loadHomeNewCount()
                .doOnSubscribe(new Consumer<org.reactivestreams.Subscription>() {
                    @Override
                    public void accept(org.reactivestreams.Subscription dCommentStarBeanBaseListResponse) throws Exception {

                    }
                })
                .doOnNext(new Consumer<BaseResponse<CountBean>>() {
                    @Override
                    public void accept(BaseResponse<CountBean> countBeanBaseResponse) throws Exception {
                        // A null data object is skipped entirely; a follow count above zero sets
                        // the persisted flag and announces it on the bus, and a message count
                        // above zero triggers a fetch of the messages themselves.
                        if (countBeanBaseResponse.getData() != null) {
                            if (countBeanBaseResponse.getData().getFollow() != null && countBeanBaseResponse.getData().getFollow() > 0) {
                                PreferenceRepository.INSTANCE.setHasNewFollow(true);
                                RxBus.getInstance().publish(new RxMessages(RxMessages.HOME_HAS_NEW_FOLLOW));
                            }
                            if (countBeanBaseResponse.getData().getMessage() != null && countBeanBaseResponse.getData().getMessage() > 0) {
                                // Called on the polling thread; each call replaces
                                // messagesDisposable with the new request's handle.
                                loadNewMessages();
                            }
                        }
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                })
                .delay(delay, TimeUnit.SECONDS, true)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .retry()
                .repeat()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponse<CountBean>>() {
                    @Override
                    public void accept(BaseResponse<CountBean> countBeanBaseResponse) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * Fetches the new messages through RxSchedulers.applySchedulers and passes a non-null list to
     * saveMessages; failures are ignored.
     */
    private void loadNewMessages() {
        messagesDisposable = PostRepository.INSTANCE.loadNewMessages()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseListResponse<UserCommentBean>>() {
                    @Override
                    public void onSuccess(BaseListResponse<UserCommentBean> response) {
                        if (response.getData() != null) {
                            saveMessages(response.getData());
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorDesc) {

                    }
                });
    }

    /**
     * Stores the subscription in the base class's disposable field. Every bus object is cast to
     * RxMessages, and events arriving while the activity is finishing are dropped.
     */
    private void subscribeRxMessages() {
        disposable = RxBus.getInstance().asObservable().map(new Function<Object, RxMessages>() {
            @Override
            public RxMessages apply(@NonNull Object o) throws Exception {
                return (RxMessages) o;
            }
        }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RxMessages>() {
                    @Override
                    public void accept(RxMessages rxMessages) throws Exception {
                        if (rxMessages != null) {
                            if (!isFinishing()) {
                                switch (rxMessages.getType()) {
                                    case RxMessages.USER_NEED_LOGIN_OUT: {
                                        // Only acts when a user is logged in, so repeated logout
                                        // requests after the first do nothing; it clears the
                                        // login, shows a toast, tells other listeners about the
                                        // logout and then runs the login check.
                                        if (PreferenceRepository.INSTANCE.isUserLogin()) {
                                            PreferenceRepository.INSTANCE.loginOut();
                                            showToastRes(R.string.user_need_login);

                                            RxBus.getInstance().publish(new RxMessages(RxMessages.USER_LOGIN_OUT));

                                            LoginActivity.checkLogin(MainActivity.this);
                                        }
                                        break;
                                    }
                                    // After a post is sent the home tab is selected again, which
                                    // may also trigger the home double-tap logic when home is
                                    // already current.
                                    case RxMessages.POST_SEND_SUCCESS: {
                                        resetTabSelectionState();
                                        selectTab(0);
                                        break;
                                    }
                                    case RxMessages.SHOW_LIKE_ANIM: {
                                        // The event object must be an int array; any other type
                                        // makes this cast throw.
                                        setSuperLikeOrigin((int[]) rxMessages.getObject());
                                        break;
                                    }
                                    // Restarts the poll with the stored interval, so the next
                                    // count request is made immediately and the delay applies
                                    // after it.
                                    case RxMessages.HOME_HAS_NEW_FOLLOW_REFRESH: {
                                        cancelCountRequest();
                                        loadNewCount(PreferenceRepository.INSTANCE.getMessageLoadTime());
                                        break;
                                    }
                                    // Starts a new poll after login; loadNewCount disposes any
                                    // running loop first, so two loops never stay tracked at once.
                                    case RxMessages.USER_LOGIN_SUCCESS: {
                                        loadNewCount(PreferenceRepository.INSTANCE.getMessageLoadTime());
                                        break;
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Runs on an IO thread: groups the messages by conversation key, stores each new comment or
     * notice message once, then creates or updates one summary row per key. The boolean result is
     * true when at least one group exists, and only then does the main thread raise the red dot.
     */
    private void saveMessages(List<UserCommentBean> messages) {
        userMessagesDisposable = Flowable.just(messages)
                .map(new Function<List<UserCommentBean>, Boolean>() {
                    @Override
                    public Boolean apply(List<UserCommentBean> messages) throws Exception {
                        // Maps each conversation key to the messages of this batch for that key; a
                        // group exists only once a message has been added to it.
                        LongSparseArray<List<UserCommentBean>> sparseArray = new LongSparseArray<>();
                        for (UserCommentBean bean : messages) {
                            Long id = Constants.NO_VALUE_ID;
                            // Chat messages and unknown types are keyed by the sending user, all
                            // comments share Constants.NO_VALUE_ID and all notices share
                            // Constants.INVALID_ID. For example, three chats from user 7 and two
                            // comments give two groups: 7 with three messages and NO_VALUE_ID with
                            // two.
                            switch (bean.getType()) {
                                case "chat": {
                                    id = bean.getFromUser();
                                    break;
                                }
                                case "comment": {
                                    id = Constants.NO_VALUE_ID;
                                    break;
                                }
                                case "notice": {
                                    id = Constants.INVALID_ID;
                                    break;
                                }
                                default: {
                                    id = bean.getFromUser();
                                    break;
                                }
                            }
                            if (sparseArray.get(id) == null) {
                                List<UserCommentBean> chatSpace = new ArrayList<>();
                                sparseArray.put(id, chatSpace);
                            }
                            sparseArray.get(id).add(bean);

                            // The serialized message together with its key forms the duplicate
                            // test: a row with the same key and the same JSON means the message
                            // was already stored.
                            String json = JSON.toJSONString(bean);
                            MessageDbBean exist = SessionManager.getSession().getMessageDbBeanDao().queryBuilder()
                                    .where(MessageDbBeanDao.Properties.typeId.eq(id), MessageDbBeanDao.Properties.message.eq(json))
                                    .unique();
                            if (exist == null) {//没有重复数据

                                // Only comment and notice messages go into the per-message table;
                                // chat messages are reflected only in their summary row below.
                                if (id.equals(Constants.NO_VALUE_ID) || id.equals(Constants.INVALID_ID)) {
                                    MessageDbBean dbBean = new MessageDbBean();
                                    dbBean.setTypeId(id);
                                    dbBean.setTime(bean.getCreateTime());
                                    dbBean.setMessage(json);
                                    SessionManager.getSession().getMessageDbBeanDao().insert(dbBean);
                                }
                            }


                        }
                        // Second pass over the groups built above, one summary row per
                        // conversation key.
                        for (int i = 0; i < sparseArray.size(); i++) {
                            Long id = sparseArray.keyAt(i);
                            List<UserCommentBean> spaces = sparseArray.get(id);
                            // Sorting uses UserCommentBean's natural order, and the last element
                            // after sorting is taken as the latest message of a chat group.
                            Collections.sort(spaces);
                            MessageItemBean itemBean = SessionManager.getSession().getMessageItemBeanDao().queryBuilder()
                                    .where(MessageItemBeanDao.Properties.typeId.eq(id))
                                    .unique();
                            // No summary row yet: comment and notice keys get their fixed items,
                            // and a user key gets an item only when the latest message carries a
                            // user; otherwise nothing is inserted for that key.
                            if (itemBean == null) {
                                if (id.equals(Constants.NO_VALUE_ID)) {
                                    itemBean = MessageItemBean.getCommentItem();
                                    // The unread count is the size of this batch's group, e.g. 2
                                    // for the two comments in the example above.
                                    itemBean.setUnreadCount(spaces.size());
                                } else if (id.equals(Constants.INVALID_ID)) {
                                    itemBean = MessageItemBean.getNoticeItem();
                                    itemBean.setUnreadCount(spaces.size());
                                } else if (spaces.size() > 0) {
                                    UserCommentBean space = spaces.get(spaces.size() - 1);
                                    if (space.getUser() != null) {
                                        itemBean = MessageItemBean.getUserItem(space.getUser());
                                        itemBean.setLastMessageTime(space.getCreateTime());
                                        itemBean.setLastMessage(space.getSelfContent());
                                        itemBean.setUnreadCount(spaces.size());
                                    }
                                }
                                // Still null when a user group's latest message has no user
                                // attached, so such a group is skipped.
                                if (itemBean != null) {
                                    SessionManager.getSession().getMessageItemBeanDao().insert(itemBean);
                                }
                            } else {
                                // Existing row: the unread count is replaced by this batch's group
                                // size, not added to it, and user rows also take the latest
                                // message's time and text.
                                if (id.equals(Constants.NO_VALUE_ID)) {
                                    itemBean.setUnreadCount(spaces.size());
                                } else if (id.equals(Constants.INVALID_ID)) {
                                    itemBean.setUnreadCount(spaces.size());
                                } else if (spaces.size() > 0) {
                                    UserCommentBean space = spaces.get(spaces.size() - 1);
                                    itemBean.setLastMessageTime(space.getCreateTime());
                                    itemBean.setLastMessage(space.getSelfContent());
                                    itemBean.setUnreadCount(spaces.size());
                                }
                                // The row is written back even when none of the branches above
                                // changed it.
                                SessionManager.getSession().getMessageItemBeanDao().update(itemBean);
                            }
                        }
                        // True whenever the batch was non-empty, whether or not any message was
                        // new to the database.
                        return sparseArray.size() > 0;
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (!this.isDisposed()) {
                            // A false result leaves the red dot untouched; only a true result
                            // calls updateMessagePrompt.
                            if (aBoolean) {
                                updateMessagePrompt(aBoolean);
                            }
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

    /**
     * Callers clear all highlights first; this highlights one button and jumps to the page without
     * animation. Indexes 1 to 3 also end any pending home double-tap, and any other value selects
     * home.
     */
    private void selectTab(int index) {
        switch (index) {
            case 1: {
                homeTapPending = false;
                findViewById(R.id.btELe).setSelected(true);
                mainPager.setCurrentItem(1, false);
                break;
            }
            case 2: {
                homeTapPending = false;
                findViewById(R.id.btMessage).setSelected(true);
                mainPager.setCurrentItem(2, false);
                break;
            }
            case 3: {
                homeTapPending = false;
                findViewById(R.id.btMine).setSelected(true);
                mainPager.setCurrentItem(3, false);
                break;
            }
            default: {
                // The double-tap check runs before the pager moves, so only a tap on home while
                // home is already showing counts toward scrolling to top.
                if (mainPager.getCurrentItem() == 0) {
                    onHomeTapped();
                }
                findViewById(R.id.btHome).setSelected(true);
                mainPager.setCurrentItem(0, false);
                break;
            }
        }
    }

    /**
     * Reports an event and shows the add dialog; any exception from either step is discarded, so a
     * failure leaves the screen as it was.
     */
    private void showAddDialog() {
        try {
            AppRepository.INSTANCE.reportSimple(109);
            MainAddDialog.newInstance().show(getSupportFragmentManager(), "add");
        } catch (Exception e) {

        }
    }

    /**
     * Decides off the main thread whether to show the prompt with the stored words; nothing
     * happens when the words are empty.
     */
    private void showStarDialog() {
        String words = PreferenceRepository.INSTANCE.getStarWords();

        if (!TextUtils.isEmpty(words)) {
            Flowable.just(PreferenceLocalDataSource.INSTANCE.getKeyUserStar())
                    .map(new Function<String, Boolean>() {
                        @Override
                        public Boolean apply(String s) throws Exception {

                            // First run stores the current time with a count of 1 and shows
                            // nothing.
                            if (TextUtils.isEmpty(s)) {
                                UserStarBean bean = new UserStarBean(System.currentTimeMillis(), 1);
                                PreferenceLocalDataSource.INSTANCE.setKeyUserStar(JSON.toJSONString(bean));
                                return false;
                            } else {
                                UserStarBean bean = JSON.parseObject(s, UserStarBean.class);
                                long current = System.currentTimeMillis();
                                // A launch on the same day, as judged by TimeUtils.isSameDay,
                                // leaves the stored record unchanged.
                                if (TimeUtils.isSameDay(current, bean.getLastOpenTime())) {
                                    return false;
                                } else {
                                    bean.setLastOpenTime(current);
                                    bean.setCount(bean.getCount() + 1);
                                    PreferenceLocalDataSource.INSTANCE.setKeyUserStar(JSON.toJSONString(bean));

                                    // True only when the count becomes exactly 5: with one counted
                                    // launch on each of five days the dialog shows on the fifth,
                                    // and later days pass 5 without showing it again.
                                    if (bean.getCount() == 5) {
                                        return true;
                                    } else {
                                        return false;
                                    }
                                }

                            }
                        }
                    })
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.subscribers.DisposableSubscriber<Boolean>() {
                        @Override
                        public void onNext(Boolean aBoolean) {
                            if (aBoolean) {
                                TipDialog dialog = new TipDialog(MainActivity.this, words);
                                dialog.show();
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
    }

    /**
     * Tab buttons clear every highlight before selecting their tab, so only one button stays
     * selected.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btAdd: {
                showAddDialog();
                break;
            }
            case R.id.btELe: {
                resetTabSelectionState();
                selectTab(1);
                break;
            }
            case R.id.btHome: {
                resetTabSelectionState();
                selectTab(0);
                break;
            }
            case R.id.btMessage: {
                // The messages tab only switches when checkLogin returns true; otherwise the
                // current tab and its highlight stay as they were.
                if (LoginActivity.checkLogin(this)) {
                    resetTabSelectionState();
                    selectTab(2);
                }
                break;
            }
            case R.id.btMine: {
                resetTabSelectionState();
                selectTab(3);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * initView must run before loadNewCount and the bus subscription, because their callbacks
     * touch mainPager and messagePrompt.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTransparentStatusBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // An ad passed in the main_ad extra is opened in the web activity at startup; a missing or
        // null ad is skipped.
        if (getIntent() != null && getIntent().hasExtra("main_ad")) {
            AdBean target = (AdBean) getIntent().getSerializableExtra("main_ad");
            if (target != null) {
                AdWebActivity.start(this, target.getPlanH5());
            }
        }

        initView();

        // Initialises the push manager with the application context rather than the activity.
        PushManager.getInstance().initialize(this.getApplicationContext());
        // Starts the polling loop with the stored interval; the first request is made immediately.
        loadNewCount(PreferenceRepository.INSTANCE.getMessageLoadTime());
        // Published only after the views and the poll exist, so getInstance never returns an
        // instance before initView has run.
        instance = this;
        subscribeRxMessages();
        loadAd();


        showStarDialog();

        // Asks the ad SDK's manager to request any permissions it needs, once per onCreate.
        AdSdkHelper.getAdManager().requestPermissionIfNecessary(this);
    }

    /**
     * Disposes the polling loop and the two message requests so their callbacks no longer run
     * against this activity.
     */
    @Override
    public void onDestroy() {
        cancelCountRequest();
        if (null != messagesDisposable && !messagesDisposable.isDisposed()) {
            messagesDisposable.dispose();
            messagesDisposable = null;
        }
        if (null != userMessagesDisposable && !userMessagesDisposable.isDisposed()) {
            userMessagesDisposable.dispose();
            userMessagesDisposable = null;
        }
        // A newer MainActivity may already have replaced instance, so it is cleared only while it
        // still points here.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * Serves the fragments held in tabFragments, so the page count is the list size.
     */
    public class MainPagerAdapter extends FragmentPagerAdapter {
        public MainPagerAdapter(FragmentManager fm) {
            // With this behaviour only the page on screen reaches the resumed state; the other
            // kept pages stay started.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public int getCount() {
            return tabFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return tabFragments.get(position);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // When the FragmentManager already holds a fragment for this position, for example
            // after recreation, that one is returned instead of getItem's; storing it keeps
            // tabFragments pointing at the fragments actually shown, which the HomeFragment cast
            // in onHomeTapped relies on.
            Object item = super.instantiateItem(container, position);
            if (item instanceof BaseFragment) {
                tabFragments.set(position, (BaseFragment) item);
            }
            return item;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When the viewer exists and handleBackPressed() returns true, back is consumed here and
            // the exit prompt is skipped.
            if (null != imageWatcher && imageWatcher.handleBackPressed()) {
                return true;
            } else {
                // A back press not taken by the image viewer goes through the double-press exit
                // check.
                confirmExit();
            }
        }
        return false;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (null != intent) {
            // Only intents with the game flag set to true are handled; other new intents are
            // ignored here.
            if (intent.hasExtra("game") && intent.getBooleanExtra("game", false)) {

                String pkg = intent.getStringExtra("game_id");
                // An empty package id, or one rejected by CmGameSdk.hasGame, leads to event 71 instead of
                // opening the game.
                if (TextUtils.isEmpty(pkg)) {
                    RxBus.getInstance().publish(new RxMessages(RxMessages.HOME_SHOW_GAME));
                } else {
                    if (com.cmcm.cmgame.CmGameSdk.hasGame(pkg)) {
                        com.cmcm.cmgame.CmGameSdk.startH5Game(pkg);
                    } else {
                        RxBus.getInstance().publish(new RxMessages(RxMessages.HOME_SHOW_GAME));
                    }
                }
            }
        }
    }

    /**
     * The image viewer is built or rebound on every resume, after the base class has resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        initImageWatcher();
    }

    /**
     * Persists the unread flag, shows the red dot only when there is unread content and the
     * messages page is not current, and on unread content also announces on the bus that the
     * message list needs refreshing.
     */
    public void updateMessagePrompt(boolean unread) {
        PreferenceRepository.INSTANCE.setHasNewMessage(unread);

        // While the user is on the messages page the dot stays hidden even with unread content,
        // since the page itself shows them.
        if (unread && mainPager.getCurrentItem() != 2) {
            messagePrompt.setVisibility(View.VISIBLE);
        } else {
            messagePrompt.setVisibility(View.GONE);
        }
        if (unread) {
            RxBus.getInstance().publish(new RxMessages(RxMessages.MESSAGE_NEED_UPGRADE));
        }
    }

    /**
     * Requires that onResume has already run, because imageWatcher is created there; after showing
     * the images an event is reported.
     */
    public void showImageViewer(int index, SparseArray<ImageView> imageViews, List<ImageBean> images) {
        imageWatcher.show(index, imageViews, images);
        AppRepository.INSTANCE.reportSimple(112);
    }

}
