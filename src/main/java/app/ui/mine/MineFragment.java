/*
 * Shows the signed-in user's profile header and a fixed menu list, filled from the login user
 * cached in PreferenceRepository and refreshed from the server. initViews wires the views, builds
 * six menu entries, paints the header from the cache and subscribes to bus events. Lazy load, each
 * later resume and some bus events call loadUserInfo, which fetches at most once a minute and, on
 * success, stores the user and repaints. The header and three menu badge counts are always painted
 * together by updateUserInfoView. Clicks route to other screens, several behind a login check.
 */
package app.ui.mine;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.event.bus.RxBus;
import app.glide.ext.ImageLoader;
import app.net.BaseSubscriber;
import app.net.RxSchedulers;
import app.ui.base.BaseFragment;
import app.ui.dialog.ShareInviteDialog;
import app.util.AppUtils;
import app.util.LinkRouter;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.SettingActivity;
import cn.ixtatia.hx.android.ui.login.LoginActivity;
import cn.ixtatia.hx.android.ui.user.UserDetailActivity;
import cn.ixtatia.hx.android.ui.user.UserListActivity;
import cn.ixtatia.hx.android.ui.user.UserSettingActivity;
import cn.ixtatia.hx.data.bean.MineMoreBean;
import cn.ixtatia.hx.data.bean.RxMessages;
import cn.ixtatia.hx.data.bean.base.BaseResponse;
import cn.ixtatia.hx.data.bean.zenmenia.UserInfoBean;
import cn.ixtatia.hx.data.source.AppRepository;
import cn.ixtatia.hx.data.source.PreferenceRepository;
import cn.ixtatia.hx.data.source.UserRepository;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class MineFragment extends BaseFragment
        implements View.OnClickListener {
    public TextView userNameView;
    public ImageView avatarView;
    public TextView likeCountView;
    public TextView fansCountView;
    public TextView followCountView;
    public RecyclerView recyclerView;

    /**
     * Adapter for the fixed menu; buildMoreItems must fill it before updateCounts runs, since
     * updateCounts looks entries up by id.
     */
    public MoreAdapter mAdapter;

    /**
     * Holds only the most recent profile request, so onDestroy can dispose it if it is still
     * running.
     */
    public Disposable requestDisposable = null;
    /**
     * Wall-clock millis when the last profile request started; 0 means no request yet or a forced
     * refresh.
     */
    public long lastRefreshTime = 0;
    /**
     * The most recently created share dialog; each showShareDialog call replaces it.
     */
    public ShareInviteDialog shareDialog = null;

    /**
     * @return 返回实例对象
     */
    public static MineFragment newInstance() {
        return new MineFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void initViews() {
        rootView.findViewById(R.id.vLike).setOnClickListener(this);
        rootView.findViewById(R.id.vFans).setOnClickListener(this);
        rootView.findViewById(R.id.vFollow).setOnClickListener(this);
        userNameView = (TextView) rootView.findViewById(R.id.tvUserName);
        avatarView = (ImageView) rootView.findViewById(R.id.ivUserAvatar);
        avatarView.setOnClickListener(this);
        userNameView.setOnClickListener(this);
        likeCountView = (TextView) rootView.findViewById(R.id.tvLikeCount);
        fansCountView = (TextView) rootView.findViewById(R.id.tvFansCount);
        followCountView = (TextView) rootView.findViewById(R.id.tvFollowCount);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rvMoreList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new MoreAdapter();
        recyclerView.setAdapter(mAdapter);

        // This order matters: updateUserInfoView ends in updateCounts, which needs the entries
        // with ids -1 to -3 to exist, and items.get would throw on an index of -1 if
        // buildMoreItems had not run first.
        buildMoreItems();
        updateUserInfoView();
        subscribeMessages();
    }

    /**
     * First load and later resumes both go through loadUserInfo, so its one-minute throttle
     * decides whether a request is sent; resuming 30 seconds after a fetch sends nothing.
     */
    @Override
    public void onLazyLoad() {
        loadUserInfo();
    }

    @Override
    public void onResumeAgain() {
        loadUserInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivUserAvatar:
            case R.id.tvUserName:
                // The avatar and the name share one action, opening the user settings screen only
                // when checkLogin returns true.
                if (LoginActivity.checkLogin(getContext())) {
                    UserSettingActivity.start(getContext());
                }
                break;

            case R.id.vLike:
                break;

            case R.id.vFans:
                // Fans and follow open the same list screen for the logged-in user's id with mode
                // 2 and 1; the stored user is read only after checkLogin returns true.
                if (LoginActivity.checkLogin(getContext())) {
                    UserListActivity.startUserList(getContext(), PreferenceRepository.INSTANCE.getLoginUserInfo().getUserId(), 2);
                }
                break;

            case R.id.vFollow:
                if (LoginActivity.checkLogin(getContext())) {
                    UserListActivity.startUserList(getContext(), PreferenceRepository.INSTANCE.getLoginUserInfo().getUserId(), 1);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Only the latest profile request is tracked, so this disposes that one if it has not
        // already finished.
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }

        super.onDestroy();
    }

    /**
     * Ids are the negative constants -1 to -6 that handleMoreItemClick and updateCounts key on,
     * and list order here is display order. Counts start at 0, so no badge shows until
     * updateCounts fills the first three.
     */
    private void buildMoreItems() {
        List<MineMoreBean> datas = new ArrayList<>();
        MineMoreBean bean = new MineMoreBean();
        bean.setId(-1L);
        bean.setCount(0);
        bean.setRecId(R.drawable.more_01);
        bean.setTitle("我的作品");
        datas.add(bean);

        bean = new MineMoreBean();
        bean.setId(-2L);
        bean.setCount(0);
        bean.setRecId(R.drawable.more_02);
        bean.setTitle("我的帖子");
        datas.add(bean);

        bean = new MineMoreBean();
        bean.setId(-3L);
        bean.setCount(0);
        bean.setRecId(R.drawable.more_03);
        bean.setTitle("我的评论");
        datas.add(bean);

        bean = new MineMoreBean();
        bean.setId(-4L);
        bean.setCount(0);
        bean.setRecId(R.drawable.more_04);
        bean.setTitle("评分鼓励！");
        datas.add(bean);

        bean = new MineMoreBean();
        bean.setId(-5L);
        bean.setCount(0);
        bean.setRecId(R.drawable.more_05);
        bean.setTitle("分享给朋友");
        datas.add(bean);

        bean = new MineMoreBean();
        bean.setId(-6L);
        bean.setCount(0);
        bean.setRecId(R.drawable.more_06);
        bean.setTitle("设置");
        datas.add(bean);

        mAdapter.setItems(datas);
    }

    private void handleMoreItemClick(MineMoreBean bean) {
        // Dispatches on the id set in buildMoreItems: -1, -2 and -3 open the user detail screen on
        // pages 0, 1 and 2 after a login check, while -4 to -6 (rating, share, settings) need no
        // login. Any other id does nothing.
        switch (bean.getId().intValue()) {
            case -6:
                SettingActivity.start(getContext());
                break;

            case -5:
                showShareDialog();
                break;

            case -4:
                AppUtils.openMarket(getContext(), "cn.ixtatia.hx", "");
                break;

            case -3:
                if (LoginActivity.checkLogin(getContext())) {
                    UserDetailActivity.startWithPage(getContext(), 2);
                }
                break;

            case -2:
                if (LoginActivity.checkLogin(getContext())) {
                    UserDetailActivity.startWithPage(getContext(), 1);
                }
                break;

            case -1:
                if (LoginActivity.checkLogin(getContext())) {
                    UserDetailActivity.startWithPage(getContext(), 0);
                }
                break;

            default:
                break;
        }
    }

    private void subscribeMessages() {
        // The subscription is kept in the inherited disposable field; each bus event is cast to
        // RxMessages and handled on the main thread.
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
                        // Events arriving after the fragment is detached are ignored, so no views
                        // are touched or requests started then.
                        if (rxMessages != null && !isDetached()) {
                            switch (rxMessages.getType()) {
                                case RxMessages.USER_LOGIN_SUCCESS:
                                case RxMessages.USER_INFO_CHANGE:
                                case RxMessages.USER_INFO_UPDATE:
                                    // Resetting the timestamp to 0 bypasses the one-minute
                                    // throttle, so a login or profile change fetches at once even
                                    // if a fetch just ran.
                                    lastRefreshTime = 0;
                                    loadUserInfo();
                                    break;

                                case RxMessages.USER_LOGIN_OUT:
                                    // Logout only repaints from the cache without a request; with
                                    // no stored user, loadUserInfo would send nothing anyway.
                                    updateUserInfoView();
                                    break;

                                default:
                                    break;
                            }
                        }
                    }
                });
    }

    private void updateUserInfoView() {
        // With no stored user the header falls back to the placeholder avatar, the login prompt
        // and zero counts, and updateCounts receives null so the menu badges also drop to 0.
        UserInfoBean userData = PreferenceRepository.INSTANCE.getLoginUserInfo();
        if (userData == null) {
            ImageLoader.loadUrlWithPlaceholder(avatarView, "");
            userNameView.setText(R.string.login_in);
            likeCountView.setText(String.valueOf(0));
            fansCountView.setText(String.valueOf(0));
            followCountView.setText(String.valueOf(0));
        } else {
            ImageLoader.loadUrlWithPlaceholder(avatarView, LinkRouter.toImageUrl(userData.getAvatar()));
            userNameView.setText(userData.getNickname());
            likeCountView.setText(String.valueOf(userData.getPraiseCount()));
            fansCountView.setText(String.valueOf(userData.getFansCount()));
            followCountView.setText(String.valueOf(userData.getFollowCount()));
        }

        mAdapter.updateCounts(userData);
    }

    private void loadUserInfo() {
        // Does nothing when no user is stored, since the request needs the stored user's id.
        if (PreferenceRepository.INSTANCE.getLoginUserInfo() != null) {
            final long curTime = System.currentTimeMillis();
            // refresh at most once a minute
            if (lastRefreshTime != 0 && (curTime - lastRefreshTime) <= 60 * 1000) {
                return;
            }

            // The timestamp is set before the request is sent, so a request that fails still
            // blocks new ones for the next minute.
            lastRefreshTime = curTime;
            requestDisposable = UserRepository.INSTANCE.myInfo(PreferenceRepository.INSTANCE.getLoginUserInfo().getUserId())
                    .compose(RxSchedulers.applySchedulers())
                    .subscribeWith(new BaseSubscriber<BaseResponse<UserInfoBean>>() {
                        @Override
                        public void onSuccess(BaseResponse<UserInfoBean> response) {
                            // The fresh user is stored first so that updateUserInfoView, which
                            // reads from the cache, paints the new values.
                            if (!isDetached()) {
                                PreferenceRepository.INSTANCE.setUserInfo(response.getData());
                                updateUserInfoView();
                            }
                        }

                        // Failures are ignored; the header keeps showing the cached values until a
                        // later refresh succeeds.
                        @Override
                        public void onFailure(String code, String msg) {
                        }
                    });
        }
    }

    /**
     * Renders the menu entries; updateCounts changes the item objects in place and rebinds all
     * rows.
     */
    public class MoreAdapter extends RecyclerView.Adapter<MoreViewHolder> {

        public List<MineMoreBean> items = new ArrayList<>();

        public MoreAdapter() {
            super();
        }

        @NonNull
        @Override
        public MoreViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mine_more, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MoreViewHolder holder, int position) {
            // The spacers give extra room above the first row and below the last; every other row
            // hides both.
            holder.topMarginView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            holder.bottomMarginView.setVisibility(position == getItemCount() - 1 ? View.VISIBLE : View.GONE);
            final MineMoreBean bean = items.get(position);
            if (bean.getRecId() != null) {
                holder.logoView.setImageResource(bean.getRecId());
            }
            // The badge shows only for a count above 0; a null or 0 count hides it.
            if (bean.getCount() != null && bean.getCount() > 0) {
                holder.countView.setVisibility(View.VISIBLE);
                holder.countView.setText(String.valueOf(bean.getCount()));
            } else {
                holder.countView.setVisibility(View.GONE);
            }
            holder.titleView.setText(bean.getTitle());
            // Binds the click to the bean for this position; the listener goes on the holder's own
            // itemView field, which is the vItem child view.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleMoreItemClick(bean);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void setItems(List<MineMoreBean> newItems) {
            // Copies the entries into the adapter's own list, so later changes to the caller's
            // list do not show up here.
            items.clear();
            items.addAll(newItems);
            notifyDataSetChanged();
        }

        public void updateCounts(UserInfoBean userInfo) {
            // A probe bean carrying only an id is used with indexOf, so finding each entry depends
            // on MineMoreBean equality matching the ids from buildMoreItems.
            MineMoreBean bean = new MineMoreBean();
            MineMoreBean item = null;

            bean.setId(-1L);
            item = items.get(items.indexOf(bean));
            // A null user sets all three counts to 0, which hides their badges on the next bind.
            item.setCount(userInfo == null ? 0 : userInfo.getWorksCount());

            bean.setId(-2L);
            item = items.get(items.indexOf(bean));
            item.setCount(userInfo == null ? 0 : userInfo.getPostCount());

            bean.setId(-3L);
            item = items.get(items.indexOf(bean));
            item.setCount(userInfo == null ? 0 : userInfo.getCommentCount());

            notifyDataSetChanged();
        }
    }

    /**
     * Looks up the row's subviews once per holder; its itemView field hides the base class field
     * and points to the vItem child, not the whole row.
     */
    public class MoreViewHolder extends RecyclerView.ViewHolder {
        public Space topMarginView;
        public Space bottomMarginView;
        public View itemView;
        public ImageView logoView;
        public TextView titleView;
        public TextView countView;

        public MoreViewHolder(@NonNull View v) {
            super(v);
            topMarginView = (Space) v.findViewById(R.id.vTopMargin);
            bottomMarginView = (Space) v.findViewById(R.id.vBottomMargin);
            itemView = v.findViewById(R.id.vItem);
            logoView = (ImageView) v.findViewById(R.id.ivLogo);
            titleView = (TextView) v.findViewById(R.id.tvTitle);
            countView = (TextView) v.findViewById(R.id.tvCount);
        }
    }

    public void showShareDialog() {
        // Each call creates and shows a new dialog; choosing a platform in it builds and sends the
        // share.
        shareDialog = ShareInviteDialog.newInstance();
        shareDialog.setListener(new ShareInviteDialog.ShareListener() {
            @Override
            public void onShare(SHARE_MEDIA platform) {
                // The shared link carries the app name as title, a fixed description and the
                // bundled share logo as thumbnail.
                UMWeb web = new UMWeb("http://share.example/h5/app/index");
                web.setTitle(getString(com.qq.e.R.string.app_name));//标题
                web.setDescription(getString(R.string.share_app_share_content));
                web.setThumb(new UMImage(getContext(), R.drawable.share_logo));  //缩略图
                // The share callbacks are empty, so success, error and cancel leave this screen
                // unchanged.
                new ShareAction(getActivity()).withMedia(web)
                        .setPlatform(platform).setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA platform) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA platform) {

                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {

                    }
                }).share();

                // The report is sent right after share() is called, whatever the share's outcome.
                AppRepository.INSTANCE.reportWithParam(201, 5);
            }
        });
        shareDialog.show(getChildFragmentManager(), "share");
    }
}
