/*
 * Shows one sticker package: a header with logo, title, description, author and picture count, a
 * tab strip whose pages each hold an element list, and a favorite star. onCreate takes the package
 * id from a serialized PackageBean or a raw id extra, fills the header at once when a bean was
 * passed, then loadDetail fetches the full detail. bindDetail keeps it in detailBean, builds
 * pkgBean when none was passed, sets the star and fills fragments and tabBeans, which
 * DetailPagerAdapter reads. The canToggle flag starts false and turns true once the favorite state
 * is known or a toggle finishes, so taps on the star are ignored while a toggle is pending.
 * Favorites go to the server when the user is logged in and to the local package table otherwise.
 */
package cn.ixtatia.hx.android.ui.source;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.database.SessionManager;
import app.event.bus.RxBus;
import app.glide.ext.GlideRequestManager;
import app.glide.ext.GlideUtils;
import app.net.BaseSubscriber;
import app.net.RxSchedulers;
import app.packages.EleListFragment;
import app.ui.dialog.PackageShareDialog;
import app.util.LinkRouter;
import app.util.ScreenUtils;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.base.BaseActivity;
import cn.ixtatia.hx.android.ui.zenmenia.ZenmeNiaActivity;
import cn.ixtatia.hx.android.ui.user.UserDetailActivity;
import cn.ixtatia.hx.data.bean.BaseUserInfo;
import cn.ixtatia.hx.data.bean.PackageBean;
import cn.ixtatia.hx.data.bean.PackageDetailBean;
import cn.ixtatia.hx.data.bean.PackageTabBean;
import cn.ixtatia.hx.data.bean.RxMessages;
import cn.ixtatia.hx.data.bean.base.BaseResponse;
import cn.ixtatia.hx.data.source.ElePackageRepository;
import cn.ixtatia.hx.data.source.PreferenceRepository;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class StickerPkgDetailActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Intent keys: EXTRA_PKG_INFO carries a Serializable PackageBean, EXTRA_ID a long package id.
     */
    public static final String EXTRA_PKG_INFO = "pkg_info";
    public static final String EXTRA_ID = "id";

    public PackageBean pkgBean = null;
    /**
     * -1 means no package was given; onCreate finishes the screen while it is still -1 (or null).
     */
    public Long pkgId = -1L;

    /**
     * Holds only the detail request, which onDestroy disposes.
     */
    public Disposable subscription = null;
    public ImageView pkgLogoView;
    public ImageView authorAvatarView;
    /**
     * When true, each favorite change is also published on RxBus as a STICKER_COLLECT or
     * STICKER_UNCOLLECT message carrying the package id.
     */
    public boolean fromCollect = false;

    public TextView titleView;
    public TextView pkgInfoView;
    public TextView authorNameView;
    public TextView countView;
    public DetailPagerAdapter pagerAdapter;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public ImageView collectView;


    /**
     * Gate for the star: onClick clears it before a toggle, and the local or remote result sets it
     * again.
     */
    public boolean canToggle = false;
    /**
     * Null until a detail response is bound; the vLeft, vRight and ivMore clicks do nothing while
     * it is null.
     */
    public PackageDetailBean detailBean = null;
    /**
     * Attached to the avatar and name only when the detail has a user, and opens that user's page.
     */
    public View.OnClickListener authorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(getDetail() != null && getDetail().getUser() != null)
            {
                UserDetailActivity.startWithUser(v.getContext(), getDetail().getUser());
            }
        }
    };

    /**
     * Parallel lists: entry i of fragments is the page for entry i of tabBeans, and the adapter
     * reads both by the same index.
     */
    public List<EleListFragment> fragments = new ArrayList<>();
    public List<PackageTabBean> tabBeans = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        setTransparentStatusBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_pkg_detail);

        if(getIntent() != null)
        {
            // When both extras are present, EXTRA_ID wins because it is read second; a bean with
            // id 5 plus an id extra of 9 opens package 9.
            if(getIntent().hasExtra(EXTRA_PKG_INFO))
            {
                pkgBean = (PackageBean) getIntent().getSerializableExtra(EXTRA_PKG_INFO);
                if(pkgBean != null)
                {
                    pkgId = pkgBean.getPackageId();
                }
            }
            if(getIntent().hasExtra(EXTRA_ID))
            {
                pkgId = getIntent().getLongExtra(EXTRA_ID, -1);
            }

            // The "from" key is the one startFromCollect sets.
            fromCollect = getIntent().getBooleanExtra("from", false);
        }
        if(pkgId == null || pkgId == -1)
        {
            // Return right away so initView and loadDetail never run without an id.
            finish();
            return;
        }
        initView();
        // Prefill from the passed bean so the header shows before the network answers; bindDetail
        // later replaces the author name with the user's nickname.
        if(pkgBean != null)
        {
            titleView.setText(pkgBean.getPackageTitle());
            pkgInfoView.setText(pkgBean.getPackageDesc());
            authorNameView.setText(pkgBean.getPackageAuthor());
            findViewById(R.id.ivGif).setVisibility(View.GONE);
            GlideRequestManager.with(this)
                    .load(LinkRouter.toImageUrl(pkgBean.getPackageImageUrl()))
                    .centerCrop()
                    .transform(new CenterCrop(), new RoundedCorners(ScreenUtils.dpToPxApp(7.0F)))
                    .into(pkgLogoView);
        }
        loadDetail();
    }

    /**
     * Decides the star for a logged-out user by looking up pkgId in the local package table on the
     * io thread and delivering the result on the main thread.
     */
    private void loadLocalState()
    {
        Flowable.just(pkgId)
                .map(new Function<Long, PackageBean>() {
                    @Override
                    public PackageBean apply(Long aLong) throws Exception {
                        return SessionManager.getSession().getPackageBeanDao().load(aLong);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.subscribers.DisposableSubscriber<PackageBean>() {
                    @Override
                    public void onNext(PackageBean packageBean) {
                        // A row found for this id means the package is stored locally, so the star
                        // is selected; isDisposed is this subscriber's own state.
                        if(!isFinishing() && !isDisposed() && packageBean != null)
                        {
                            collectView.setSelected(true);

                        }
                    }

                    @Override
                    public void onError(Throwable t) {

                        // Even on a failed lookup the star becomes usable, left in its current
                        // state.
                        canToggle = true;
                    }

                    @Override
                    public void onComplete() {

                        canToggle = true;
                    }
                });
    }

    /**
     * Binds views and listeners; the pager adapter starts with zero pages and gets its tabs in
     * bindDetail.
     */
    private void initView()
    {
        findViewById(R.id.ivBack).setOnClickListener(finishClickListener);

        tabLayout = findViewById(R.id.tbEleTitle);
        viewPager = findViewById(R.id.vpEleList);
        collectView = findViewById(R.id.ivCollect);

        pagerAdapter = new DetailPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Tabs are built from the adapter's page titles, so they follow tabBeans.
        tabLayout.setupWithViewPager(viewPager);


        pkgLogoView = findViewById(R.id.ivPkgLogo);
        authorAvatarView = findViewById(R.id.ivAuthorAvatar);
        titleView = findViewById(R.id.tvTitle);
        pkgInfoView = findViewById(R.id.tvPkgInfo);
        authorNameView = findViewById(R.id.tvAuthorName);
        countView = findViewById(R.id.tvCount);

        findViewById(R.id.ivMore).setVisibility(View.VISIBLE);
        // vLeft, vRight and ivMore all route to onClick.
        findViewById(R.id.vLeft).setOnClickListener(this);
        findViewById(R.id.vRight).setOnClickListener(this);
        findViewById(R.id.ivMore).setOnClickListener(this);


    }

    public static void startById(Context context, long id)
    {
        Intent intent = new Intent(context, StickerPkgDetailActivity.class);
        intent.putExtra(EXTRA_ID, id);
        context.startActivity(intent);
    }

    public static void startWithBean(Context context, PackageBean pkgBean)
    {
        Intent intent = new Intent(context, StickerPkgDetailActivity.class);
        intent.putExtra(EXTRA_PKG_INFO, pkgBean);
        context.startActivity(intent);
    }

    public static void startFromCollect(Context context, PackageBean pkgBean)
    {
        Intent intent = new Intent(context, StickerPkgDetailActivity.class);
        intent.putExtra(EXTRA_PKG_INFO, pkgBean);
        intent.putExtra("from", true);
        context.startActivity(intent);
    }

    /**
     * Builds the intent without starting it; "id" is the same key as EXTRA_ID.
     */
    public static Intent createIntent(Context context, long id)
    {
        Intent intent = new Intent(context, StickerPkgDetailActivity.class);
        intent.putExtra("id", id);
        return intent;
    }

    /**
     * The result is bound only while the activity is alive and its views exist; failures are
     * ignored, so detailBean stays null and the action buttons stay inactive.
     */
    private void loadDetail()
    {
        subscription = ElePackageRepository.INSTANCE.getPackageDetail(0, pkgId, 1)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseResponse<PackageDetailBean>>() {
                    @Override
                    public void onSuccess(BaseResponse<PackageDetailBean> response) {
                        if(!isFinishing() && titleView != null)
                        {
                            bindDetail(response.getData());
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {

                    }
                });
    }

    /**
     * pkgBean is non-null once a detail has been bound, which onClick requires before calling
     * this.
     */
    private void toggleFavorite(boolean toFavorite)
    {
        if(pkgBean == null)
        {
            return;
        }
        if(PreferenceRepository.INSTANCE.isUserLogin())
        {
            setRemoteFavorite(toFavorite);
        }
        else
        {
            setLocalFavorite(toFavorite);
        }
    }

    /**
     * 同步本地收藏
     */
    private void setLocalFavorite(boolean isFav)
    {
        // Runs the table write on the calling thread, then updates the star and re-enables
        // toggling at once.
        if(isFav)
        {
            SessionManager.getSession().getPackageBeanDao().insert(pkgBean);
            if(fromCollect)
            {
                RxBus.getInstance().publish(new RxMessages(RxMessages.STICKER_COLLECT, pkgBean.getPackageId()));
            }
        }
        else
        {
            SessionManager.getSession().getPackageBeanDao().deleteByKey(pkgBean.getPackageId());
            if(fromCollect)
                RxBus.getInstance().publish(new RxMessages(RxMessages.STICKER_UNCOLLECT, pkgBean.getPackageId()));
        }
        collectView.setSelected(isFav);
        canToggle = true;
    }

    /**
     * 同步远程库收藏
     */
    private void setRemoteFavorite(boolean isFav)
    {
        // The star changes only after the server answers; on error it keeps its state and toggling
        // is re-enabled.
        if(isFav)
        {
            ElePackageRepository.INSTANCE.favoritePkg(pkgBean.getPackageId())
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new io.reactivex.subscribers.DisposableSubscriber<BaseResponse>() {
                        @Override
                        public void onNext(BaseResponse baseResponse) {
                            if(!isFinishing())
                            {
                                canToggle = true;
                                collectView.setSelected(true);

                            }
                            // Published whether or not the activity is finishing, so the
                            // collection list still learns of the change.
                            if(fromCollect)
                                RxBus.getInstance().publish(new RxMessages(RxMessages.STICKER_COLLECT, pkgBean.getPackageId()));
                        }

                        @Override
                        public void onError(Throwable t) {
                            if(!isFinishing())
                            {
                                canToggle = true;
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
        else
        {
            ElePackageRepository.INSTANCE.removeFavoritePkg(pkgBean.getPackageId())
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new io.reactivex.subscribers.DisposableSubscriber<BaseResponse>() {
                        @Override
                        public void onNext(BaseResponse baseResponse) {
                            if(!isFinishing())
                            {
                                canToggle = true;
                                collectView.setSelected(false);

                            }
                            if(fromCollect)
                                RxBus.getInstance().publish(new RxMessages(RxMessages.STICKER_UNCOLLECT, pkgBean.getPackageId()));
                        }

                        @Override
                        public void onError(Throwable t) {
                            canToggle = true;
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }

    }

    public PackageDetailBean getDetail()
    {
        return detailBean;
    }

    /**
     * Null detail is ignored. Otherwise the detail becomes detailBean, a PackageBean is derived
     * when none was passed, and the favorite state, count, author and tabs are bound.
     */
    private void bindDetail(PackageDetailBean detail)
    {
        if(detail != null)
        {
            detailBean = detail;
            // Header is filled here only when no bean was passed, since onCreate already filled it
            // from the bean; numeric detail fields are cast to int for the bean.
            if(pkgBean == null)
            {
                pkgBean = new PackageBean();
                pkgBean.setPackageId(detailBean.getPkgid());
                pkgBean.setPackageTitle(detailBean.getPkgtitle());
                pkgBean.setPackageIco(detailBean.getPkgico());
                pkgBean.setPackageImageUrl(detailBean.getPkgimg());
                pkgBean.setPackageDesc(detailBean.getPkgdesc());
                pkgBean.setMcorele(detailBean.getMcorele());
                pkgBean.setPackageAuthorId((int) detailBean.getPkgauthorid());
                pkgBean.setPackagePicNum((int) detailBean.getPkgpicnum());
                pkgBean.setPackageFavNum((int) detailBean.getPkgfavorite());
                pkgBean.setPackageUseNum((int) detailBean.getPkgusenum());

                titleView.setText(detail.getPkgtitle());
                pkgInfoView.setText(detail.getPkgdesc());
                findViewById(R.id.ivGif).setVisibility(View.GONE);
                GlideRequestManager.with(this)
                        .load(LinkRouter.toImageUrl(detail.getPkgimg()))
                        .centerCrop()
                        .transform(new CenterCrop(), new RoundedCorners(ScreenUtils.dpToPxApp(7.0F)))
                        .into(pkgLogoView);
            }
            // Logged in: trust the server's favorite flag and enable the star now; otherwise the
            // local lookup sets both later.
            if(PreferenceRepository.INSTANCE.isUserLogin())
            {
                collectView.setSelected(detailBean.isPkgIsfav());
                canToggle = true;
            }
            else
            {
                loadLocalState();
            }
            if(detail.getElelist() != null)
            {
                // Count is the size of the element list, e.g. 12 elements show "12张".
                countView.setText(detail.getElelist().size() + "张");
            }

            BaseUserInfo user = detail.getUser();
            if(user != null)
            {
                GlideUtils.loadUrlWithPlaceholder(authorAvatarView, LinkRouter.toImageUrl(user.getAvatar()));
                authorNameView.setText(user.getNickname());
                authorAvatarView.setOnClickListener(authorClickListener);
                authorNameView.setOnClickListener(authorClickListener);
            }
            // The tab list is read back from PreferenceRepository right after the detail is stored
            // there, not taken from the detail directly.
            PreferenceRepository.INSTANCE.setZenmeniaUserPkg(detail, 0, false);
            List<PackageTabBean> tablist = PreferenceRepository.INSTANCE.getZenmeniaUsePkg().getTablist();

            // Pages are appended, not replaced; loadDetail runs only from onCreate, so this
            // binding happens once.
            for(PackageTabBean tabBean : tablist)
            {
                fragments.add(EleListFragment.newInstance(tabBean));
                tabBeans.add(tabBean);
            }
            // With getItemPosition returning POSITION_NONE, this rebuilds every page from the new
            // lists.
            pagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy()
    {
        if(subscription != null && !subscription.isDisposed())
        {
            subscription.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.vLeft:
                // Opens the editor with this package, picking the entry point by the package's
                // mcorele value, then closes this screen.
                if(detailBean != null)
                {
                    if(detailBean.getMcorele() == 0)
                    {
                        ZenmeNiaActivity.startWithTypeOnePackage(this, detailBean);
                    }
                    else
                    {
                        ZenmeNiaActivity.startWithPackage(this, detailBean);
                    }
                    finish();
                }
                break;
            case R.id.vRight:
                // Toggles to the opposite of the star's current state; canToggle is cleared first
                // so repeated taps are dropped until the result arrives.
                if(canToggle)
                {
                    if(detailBean != null)
                    {
                        canToggle = false;
                        toggleFavorite(!collectView.isSelected());
                    }
                }
                break;
            case R.id.ivMore:
                if(detailBean != null)
                {
                    new PackageShareDialog(this, detailBean).show();
                }
                break;
        }
    }

    /**
     * Page count comes from tabBeans and pages from fragments, so both lists must grow together.
     */
    public class DetailPagerAdapter extends FragmentStatePagerAdapter
    {

        public DetailPagerAdapter(FragmentManager fm)
        {
            // Only the visible page's fragment is resumed; the others stay at most started.
            super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public int getCount() {
            return tabBeans.size();
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return tabBeans.get(position).getTabname();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position)
        {
            return super.instantiateItem(container, position);
        }

        /**
         * Makes every page count as changed, so notifyDataSetChanged discards and recreates all
         * pages.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }
}
