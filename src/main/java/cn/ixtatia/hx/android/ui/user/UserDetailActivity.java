/*
 * Shows a user's profile: a header with avatar, nickname and like, fan and follow counts, plus
 * three tabbed pages of that user's works, posts and comments. The user comes from the EXTRA_INFO
 * extra; without it the logged-in user from PreferenceRepository is shown, and EXTRA_PAGE picks
 * the first tab. onCreate finds the views and adds three blank tabs, then bindUserInfo fills the
 * header and settles userId before the three fragments are built with that id. For another user
 * the counts are fetched by loadUserDetail and applied when the response arrives, while for
 * oneself the stored login info is used directly. Scrolling the app bar past a measured threshold
 * swaps the title for a compact top header.
 */
package cn.ixtatia.hx.android.ui.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.base.BaseActivity;
import cn.ixtatia.hx.android.ui.message.ChatActivity;
import cn.ixtatia.hx.android.ui.widget.UserFollowLayout;
import cn.ixtatia.hx.data.bean.BaseUserInfo;
import cn.ixtatia.hx.data.bean.RxMessages;
import cn.ixtatia.hx.data.bean.base.BaseResponse;
import cn.ixtatia.hx.data.bean.zenmenia.UserInfoBean;
import cn.ixtatia.hx.data.source.PreferenceRepository;
import cn.ixtatia.hx.data.source.UserRepository;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import app.ui.base.BaseFragment;
import app.user.fragment.UserCommentFragment;
import app.user.fragment.UserPostFragment;
import app.user.fragment.UserWorkFragment;
import app.home.feed.PostViewHolder;
import app.net.BaseSubscriber;
import app.net.RxSchedulers;
import app.glide.ext.GlideUtils;
import app.util.LayoutUtils;
import app.util.LinkRouter;
import app.util.ScreenUtils;
import app.event.bus.RxBus;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class UserDetailActivity extends BaseActivity {
    /**
     * Holds a serializable BaseUserInfo for the user to show; when it is absent, the logged-in
     * user is shown.
     */
    public static final String EXTRA_INFO = "info";
    /**
     * Index of the tab to open first: 0 works, 1 posts, 2 comments.
     */
    public static final String EXTRA_PAGE = "page";

    public ViewPager viewPager;
    public UserPagerAdapter pagerAdapter;
    public TabLayout tabLayout;
    public AppBarLayout appBar;
    public ImageView avatarImage, topAvatarImage;
    public TextView titleText, userNameText;
    public TextView likeCountText, fansCountText, followCountText, messageText;
    public LinearLayout userIconLayout,bottomUserIconLayout;
    public Group topDetailGroup;
    public UserFollowLayout topFollowLayout;
    public UserFollowLayout followLayout;
    public Animation fadeInAnimation, fadeOutAnimation;
    /**
     * Absolute app bar offset in pixels beyond which the compact header appears; it stays 0 until
     * the measurement posted in onCreate runs, so before that any collapse counts as past it.
     */
    public int collapseThreshold = 0;
    /**
     * Previous offset from the listener, used to tell collapsing (offset falling) from expanding
     * (offset rising).
     */
    public int lastVerticalOffset = 0;

    /**
     * Pages in tab order; the adapter serves these same instances.
     */
    public List<BaseFragment> fragments = new ArrayList<>();

    /**
     * The viewed user; replaced by the fetched UserInfoBean once loadUserDetail succeeds.
     */
    public BaseUserInfo userInfo = null;
    /**
     * Id handed to the fragments and to the follow and fans lists; stays 0 if there is neither
     * passed user info nor a stored login user.
     */
    public Long userId = 0l;
    public int initialPage = 0;
    /**
     * True when the viewed profile belongs to the logged-in user; keeps the top follow button
     * hidden.
     */
    public boolean isSelf = false;
    public boolean topDetailVisible = false;

    public Disposable requestDisposable = null;

    /**
     * Opens the logged-in user's own profile on the given tab, because no EXTRA_INFO is set.
     */
    public static void startWithPage(Context context, int page) {
        Intent intent = new Intent(context, UserDetailActivity.class);
        intent.putExtra(EXTRA_PAGE, page);
        context.startActivity(intent);
    }

    public static void startWithUser(Context context, BaseUserInfo info) {
        Intent intent = new Intent(context, UserDetailActivity.class);
        intent.putExtra(EXTRA_INFO, info);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setTransitionType(2);
        setStatusBarColor(Color.WHITE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_detail);
        if (getIntent() != null) {
            // A present but null extra ends the activity with a toast, and onCreate returns before
            // any view is set up.
            if (getIntent().hasExtra(EXTRA_INFO)) {
                userInfo = (BaseUserInfo) getIntent().getSerializableExtra(EXTRA_INFO);
                if (userInfo == null) {
                    showToast("用户不存在！");
                    finish();
                    return;
                }
                userId = userInfo.getUserId();
            }
            initialPage = getIntent().getIntExtra(EXTRA_PAGE, 0);
        }
        findViewById(R.id.ivBack).setOnClickListener(finishClickListener);
        appBar = findViewById(R.id.appBar);
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // AppBarLayout reports 0 when fully expanded and more negative offsets as it
                // collapses. Example with threshold 300: moving from -250 to -310 falls and
                // reaches 300, so the compact header shows; moving back from -310 to -290 rises
                // and is within 300, so it hides. Rising offsets beyond the threshold and falling
                // ones inside it change nothing.
                if (verticalOffset < lastVerticalOffset && Math.abs(verticalOffset) >= collapseThreshold) {
                    //显示标题栏
                    setTopDetailVisible(true);
                } else if (verticalOffset > lastVerticalOffset && Math.abs(verticalOffset) <= collapseThreshold) {
                    //隐藏标题栏
                    setTopDetailVisible(false);
                }
                // Stored after the check so the next call compares against this offset.
                lastVerticalOffset = verticalOffset;
            }
        });
        likeCountText = findViewById(R.id.tvLikeCount);
        fansCountText = findViewById(R.id.tvFansCount);
        followCountText = findViewById(R.id.tvFollowCount);
        topFollowLayout = findViewById(R.id.uflFollowTop);
        // Hidden until the header collapses; setTopDetailVisible shows it then only for other
        // users.
        topFollowLayout.setVisibility(View.GONE);
        followLayout = findViewById(R.id.uflFollow);
        messageText = findViewById(R.id.tvMessage);
        messageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a user object there is no chat partner, so the tap does nothing.
                if (userInfo != null) {
                    ChatActivity.startWithUser(v.getContext(), userInfo);
                }
            }
        });
        titleText = findViewById(R.id.tvTitle);
        userNameText = findViewById(R.id.tvUserName);
        avatarImage = findViewById(R.id.ivUserAvatar);
        userIconLayout = findViewById(R.id.llUserIcon);
        bottomUserIconLayout = findViewById(R.id.llUserIconBottom);
        topAvatarImage = findViewById(R.id.ivUserAvatarTop);
        topDetailGroup = findViewById(R.id.gpTopDetail);
        // Type 1 makes UserListActivity show whom userId follows; userId is read at tap time,
        // after bindUserInfo has settled it.
        findViewById(R.id.vFollow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关注列表
                UserListActivity.startUserList(v.getContext(), userId, 1);
            }
        });
        // Any type other than 1 makes UserListActivity show the fans of userId.
        findViewById(R.id.vFans).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //粉丝列表
                UserListActivity.startUserList(v.getContext(), userId, 2);
            }
        });
        viewPager = findViewById(R.id.vpUser);
        tabLayout = findViewById(R.id.tbUserDetail);
        pagerAdapter = new UserPagerAdapter(getSupportFragmentManager());
        // A limit of 2 keeps all three pages attached while swiping between them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        // These two listeners keep the selected tab and the pager's page in step in both
        // directions.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        // Three blank tabs must exist before bindUserInfo runs, since updateCounts writes titles
        // into tabs 0 to 2 through getTabAt.
        tabLayout.addTab(tabLayout.newTab().setText(""));
        tabLayout.addTab(tabLayout.newTab().setText(""));
        tabLayout.addTab(tabLayout.newTab().setText(""));
        // Measured after layout, when getTop and getHeight hold real values: the avatar's bottom
        // edge minus the tool_bar_height dimension. Example: top 120, height 240 and bar height
        // 168 give a threshold of 192.
        avatarImage.post(new Runnable() {
            @Override
            public void run() {
                collapseThreshold = avatarImage.getTop() + avatarImage.getHeight() - getResources().getDimensionPixelSize(R.dimen.tool_bar_height);
            }
        });
        initAnimations();
        // Must run before the fragments are built, because for the own profile it is what sets
        // userId.
        bindUserInfo();
        fragments.add(UserWorkFragment.newInstance(userId));
        fragments.add(UserPostFragment.newInstance(userId));
        fragments.add(UserCommentFragment.newInstance(userId));
        // The adapter was attached while the list was empty, so it must be told about the three
        // pages.
        pagerAdapter.notifyDataSetChanged();
        // Posted so the page switch happens after the pager has taken the new count; false jumps
        // straight there without the slide animation.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(initialPage, false);
            }
        });
        subscribeMessages();
    }

    @Override
    public void onDestroy() {
        // Cancels a pending profile request so its callback does not touch a destroyed activity.
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-run with 20dp values on every resume, as updateCounts also does after the tab titles
        // change.
        LayoutUtils.applyTabMargins(tabLayout, ScreenUtils.dpToPxApp(20.0f), ScreenUtils.dpToPxApp(20.0f));
    }

    /**
     * Two 100 ms alpha animations, one from 0 to 1 and one from 1 to 0.
     */
    private void initAnimations() {
        fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnimation.setDuration(100);
        fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnimation.setDuration(100);
    }

    /**
     * Fetches the viewed user's full details; bindUserInfo calls it only for other users, and a
     * null userInfo makes it a no-op.
     */
    private void loadUserDetail() {
        if (userInfo == null) {
            return;
        }
        requestDisposable = UserRepository.INSTANCE.userDetail(userInfo.getUserId())
                .compose(RxSchedulers.<BaseResponse<UserInfoBean>>applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseResponse<UserInfoBean>>() {
                    @Override
                    public void onSuccess(BaseResponse<UserInfoBean> response) {
                        // A response arriving while the activity is finishing is dropped.
                        if (isFinishing()) {
                            return;
                        }
                        UserInfoBean userInfoBean = response.getData();
                        updateCounts(userInfoBean);
                        // The fetched bean replaces the passed-in user, so later chats and the
                        // follow layouts use the fresh data.
                        userInfo = userInfoBean;
                        followLayout.setUserInfo(userInfo);
                        topFollowLayout.setUserInfo(userInfo);
                    }

                    @Override
                    public void onFailure(String errorMessage, String errorCode) {

                    }
                });
    }

    /**
     * Listens on the shared RxBus and handles messages on the main thread; only SHOW_LIKE_ANIM is
     * acted on, passing its int array payload to setSuperLikeOrigin, and other types fall through
     * the switch.
     */
    private void subscribeMessages() {
        disposable = RxBus.getInstance()
                .asObservable()
                .map(new Function<Object, RxMessages>() {
                    @Override
                    public RxMessages apply(@NonNull Object o) throws Exception {
                        return (RxMessages) o;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RxMessages>() {
                    @Override
                    public void accept(RxMessages rxMessages) throws Exception {
                        if (isFinishing()) {
                            return;
                        }
                        switch (rxMessages.getType()) {
                            case RxMessages.SHOW_LIKE_ANIM:
                                setSuperLikeOrigin((int[]) rxMessages.getObject());
                                break;
                        }
                    }
                });
    }

    /**
     * 更新点赞 粉丝 关注数量
     */
    private void updateCounts(UserInfoBean userInfoBean) {
        // Every count starts at 0, so a null bean shows zeros everywhere and a single null count
        // shows 0 for that count alone. Example: praise null and fans 12 give the texts 0 and 12.
        int likeCount = 0, fansCount = 0, followCount = 0, postCount = 0, worksCount = 0, commentCount = 0;
        if (userInfoBean != null) {
            likeCount = userInfoBean.getPraiseCount() == null ? 0 : userInfoBean.getPraiseCount();
            fansCount = userInfoBean.getFansCount() == null ? 0 : userInfoBean.getFansCount();
            followCount = userInfoBean.getFollowCount() == null ? 0 : userInfoBean.getFollowCount();
            worksCount = userInfoBean.getWorksCount() == null ? 0 : userInfoBean.getWorksCount();
            postCount = userInfoBean.getPostCount() == null ? 0 : userInfoBean.getPostCount();
            commentCount = userInfoBean.getCommentCount() == null ? 0 : userInfoBean.getCommentCount();
        }
        likeCountText.setText(String.valueOf(likeCount));
        fansCountText.setText(String.valueOf(fansCount));
        followCountText.setText(String.valueOf(followCount));
        // Tab titles come from format resources filled with the counts, in tab order works, posts,
        // comments.
        tabLayout.getTabAt(0).setText(String.format(getString(R.string.user_detail_work_count), worksCount));
        tabLayout.getTabAt(1).setText(String.format(getString(R.string.user_detail_post_count), postCount));
        tabLayout.getTabAt(2).setText(String.format(getString(R.string.user_detail_comment_count), commentCount));
        LayoutUtils.applyTabMargins(tabLayout, ScreenUtils.dpToPxApp(20.0f), ScreenUtils.dpToPxApp(20.0f));
    }

    /**
     * 初始化用户信息
     */
    private void bindUserInfo() {
        // The logged-in user, or null when none is stored; its id tells the own profile apart from
        // someone else's.
        UserInfoBean userInfoBean = PreferenceRepository.INSTANCE.getLoginUserInfo();
        if (userInfo != null) {
            titleText.setText(userInfo.getNickname());
            userNameText.setText(userInfo.getNickname());
            GlideUtils.loadUrlWithPlaceholder(avatarImage, LinkRouter.toImageUrl(userInfo.getAvatar()));
            GlideUtils.loadUrlWithPlaceholder(topAvatarImage, LinkRouter.toImageUrl(userInfo.getAvatar()));
            PostViewHolder.applyNicknameStyle(userInfo, titleText,bottomUserIconLayout);
            PostViewHolder.applyNicknameStyle(userInfo, userNameText, userIconLayout);
            followLayout.setUserInfo(userInfo);
            topFollowLayout.setUserInfo(userInfo);
            userId = userInfo.getUserId();
            // The Long ids are compared with equals, so two boxed values holding the same number
            // match.
            if (userInfoBean != null && userInfoBean.getUserId().equals(userInfo.getUserId())) {
                //自己
                followLayout.setVisibility(View.GONE);
                messageText.setVisibility(View.GONE);
                topFollowLayout.setVisibility(View.GONE);
                isSelf = true;
                // Own profile: the counts come from the stored login info and no request is made.
                updateCounts(userInfoBean);
            } else {
                // Another user: zeros are shown until loadUserDetail answers and calls
                // updateCounts again.
                updateCounts(null);
                loadUserDetail();
            }
            // The compact header starts hidden; setTopDetailVisible shows it later.
            topDetailGroup.setVisibility(View.GONE);
        } else {
            //个人中心
            if (userInfoBean != null) {
                // No user was passed, so the logged-in user is shown as the own profile.
                userId = userInfoBean.getUserId();
                titleText.setText(userInfoBean.getNickname());
                userNameText.setText(userInfoBean.getNickname());
                PostViewHolder.applyNicknameStyle(userInfoBean,titleText,bottomUserIconLayout);
                PostViewHolder.applyNicknameStyle(userInfoBean, userNameText, userIconLayout);
                GlideUtils.loadUrlWithPlaceholder(avatarImage, LinkRouter.toImageUrl(userInfoBean.getAvatar()));
                GlideUtils.loadUrlWithPlaceholder(topAvatarImage, LinkRouter.toImageUrl(userInfoBean.getAvatar()));

                followLayout.setVisibility(View.GONE);
                messageText.setVisibility(View.GONE);
                topFollowLayout.setVisibility(View.GONE);
                topDetailGroup.setVisibility(View.GONE);
                isSelf = true;
            }
            // Also runs when no login user exists, in which case the null bean yields all zeros
            // and userId stays 0.
            updateCounts(userInfoBean);
        }
    }

    /**
     * Ignores calls that do not change the state, so views are toggled only when the threshold is
     * actually crossed.
     */
    private void setTopDetailVisible(boolean visible) {
        if (topDetailVisible == visible) {
            return;
        }
        topDetailVisible = visible;
        if (topDetailVisible) {
            //显示标题栏
            topDetailGroup.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.GONE);
            // The top follow button shows only for other users.
            topFollowLayout.setVisibility(isSelf ? View.GONE : View.VISIBLE);
        } else {
            //隐藏标题栏
            topDetailGroup.setVisibility(View.GONE);
            titleText.setVisibility(View.VISIBLE);
            topFollowLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Serves the prebuilt fragments from the activity's list; with
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the current page is resumed and the others stay
     * at most started.
     */
    public class UserPagerAdapter extends FragmentPagerAdapter {
        public UserPagerAdapter(FragmentManager fm) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public BaseFragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
