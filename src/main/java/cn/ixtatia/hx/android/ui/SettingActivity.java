/*
 * Builds a settings screen as a single-column list of fixed rows, each identified by a zero or
 * negative id, and routes row taps to navigation, cache clearing or account cancellation. onCreate
 * assembles the rows according to login state and then starts an async cache-size load. The inner
 * adapter renders the rows and sends clicks back into the activity through static forwarding
 * methods. Cache work and the cancellation request run on the io scheduler, and their results are
 * delivered on the main thread.
 */
package cn.ixtatia.hx.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.net.BaseSubscriber;
import app.ui.dialog.ConfirmDialog;
import app.event.bus.RxBus;
import app.glide.ext.GlideUtils;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.base.BaseActivity;
import cn.ixtatia.hx.android.ui.user.UserSettingActivity;
import cn.ixtatia.hx.android.ui.web.AppWebActivity;
import cn.ixtatia.hx.data.bean.MineMoreBean;
import cn.ixtatia.hx.data.bean.RxMessages;
import cn.ixtatia.hx.data.bean.base.BaseResponse;
import cn.ixtatia.hx.data.source.AppRepository;
import cn.ixtatia.hx.data.source.PreferenceRepository;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.Glide;

import io.reactivex.subscribers.DisposableSubscriber;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

public class SettingActivity extends BaseActivity {

    public RecyclerView recyclerView;
    /**
     * Created in onCreate. The loadCacheSize callback reaches it through getAdapter, so it must
     * exist before loadCacheSize first runs; the order at the end of onCreate makes sure of this.
     */
    public MineMoreAdapter adapter;

    /**
     * These static forwarders take the activity as an argument and call its private methods. The
     * adapter and the Rx callbacks go through them instead of calling those methods directly.
     */
    public static void startLogout(SettingActivity settingActivity) {
        settingActivity.logoutAndFinish();
    }

    public static MineMoreAdapter getAdapter(SettingActivity settingActivity) {
        return settingActivity.adapter;
    }

    public static void refreshCacheSize(SettingActivity settingActivity) {
        settingActivity.loadCacheSize();
    }

    public static void startCancelAccount(SettingActivity settingActivity) {
        settingActivity.cancelAccount();
    }

    public static void startClearCache(SettingActivity settingActivity) {
        settingActivity.clearCache();
    }

    /**
     * No extras are passed, because onCreate reads the login state itself.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Window options are applied before super.onCreate and setContentView.
        setTransitionType(2);
        setTransparentStatusBar();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting);

        View ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(finishClickListener);

        recyclerView = findViewById(R.id.rvSetting);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MineMoreAdapter();
        recyclerView.setAdapter(adapter);

        TextView tvVersion = findViewById(R.id.tvVersion);
        String template = getString(R.string.setting_version_info);
        // The setting_version_info template is filled with one fixed string through String.format,
        // so the template must not ask for more than one argument.
        tvVersion.setText(String.format(template, "4.1.2"));

        findViewById(R.id.tvLoginOut).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutAndFinish();
            }
        });

        // Rows are keyed by the id that onBindViewHolder switches on. -2 is the cache row, -3 and
        // -4 open web pages, and -5 opens feedback. Ids -1 and 0 are added only for a logged-in
        // user.
        List<MineMoreBean> list = new ArrayList<>();

        MineMoreBean cacheItem = new MineMoreBean();
        cacheItem.setId(-2L);
        cacheItem.setCount(0);
        cacheItem.setTitle("清除缓存");
        list.add(cacheItem);

        MineMoreBean privacyItem = new MineMoreBean();
        privacyItem.setId(-3L);
        privacyItem.setCount(0);
        privacyItem.setTitle("隐私政策");
        list.add(privacyItem);

        MineMoreBean serviceItem = new MineMoreBean();
        serviceItem.setId(-4L);
        serviceItem.setCount(0);
        serviceItem.setTitle("服务协议");
        list.add(serviceItem);

        MineMoreBean feedbackItem = new MineMoreBean();
        feedbackItem.setId(-5L);
        feedbackItem.setCount(0);
        feedbackItem.setTitle("意见反馈");
        list.add(feedbackItem);

        // For a logged-in user the profile row (-1) goes first and the cancellation row (0) goes
        // last, giving the order -1, -2, -3, -4, -5, 0. For a logged-out user the list is -2, -3,
        // -4, -5 and the logout button is hidden.
        if (PreferenceRepository.INSTANCE.isUserLogin()) {
            //用户信息编辑
            MineMoreBean infoItem = new MineMoreBean();
            infoItem.setId(-1L);
            infoItem.setCount(0);
            infoItem.setTitle("个人资料编辑");
            list.add(0, infoItem);

            MineMoreBean cancelItem = new MineMoreBean();
            cancelItem.setId(0L);
            cancelItem.setCount(0);
            cancelItem.setTitle("账号注销");
            list.add(cancelItem);


            findViewById(R.id.tvLoginOut).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tvLoginOut).setVisibility(View.GONE);
        }

        // setItems copies these rows into the adapter's own list, so later changes to this local
        // list would not show.
        adapter.setItems(list);

        // Runs last, after the adapter already holds its rows, so the cache row exists when
        // setCacheSize looks for it.
        loadCacheSize();
    }

    /**
     * Shows the loading indicator and clears Glide's disk cache on the io scheduler, since Glide's
     * clearDiskCache must not run on the main thread. Back on the main thread it hides the
     * indicator, reloads the displayed cache size and shows a success toast.
     */
    private void clearCache() {
        showLoading();
        // The emitted value only triggers map. subscribeOn makes the upstream, including map, run
        // on an io thread.
        Flowable.just(this)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<Context, Boolean>() {
                    @Override
                    public Boolean apply(Context context) throws Exception {
                        Glide.get(SettingActivity.this).clearDiskCache();
                        return true;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSubscriber<Boolean>() {
                    @Override
                    public void onNext(@NonNull Boolean aBoolean) {
                        // Skips all UI work once this subscriber has been disposed.
                        if (!isDisposed()) {
                            hideLoading();
                            refreshCacheSize(SettingActivity.this);
                            showToast("清理成功");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // On failure only the indicator is hidden. No message is shown and the
                        // cache size is not refreshed.
                        if (!isDisposed()) {
                            hideLoading();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sends the cancellation request. On success it shows a toast and then runs the same path as
     * the logout button: it clears login state, broadcasts USER_LOGIN_OUT and finishes. On failure
     * the message passed to onFailure is shown and the screen stays open.
     */
    private void cancelAccount() {
        AppRepository.INSTANCE
                .userCancel()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<BaseResponse>() {
                    @Override
                    public void onFailure(String s, String message) {
                        showToast(message);
                    }

                    @Override
                    public void onSuccess(BaseResponse response) {
                        showToast("已成功注销账号！");
                        startLogout(SettingActivity.this);
                    }

                });
    }

    /**
     * Computes the cache text with GlideUtils.getDiskCachePath off the main thread and hands the
     * returned string to the adapter, which shows it on row -2. Errors are dropped, which leaves
     * the earlier text in place (empty at first).
     */
    private void loadCacheSize() {
        Flowable.just(this)
                .map(new Function<Context, String>() {
                    @Override
                    public String apply(Context context) throws Exception {
                        return GlideUtils.getDiskCachePath(context);
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSubscriber<String>() {
                    @Override
                    public void onNext(@NonNull String s) {
                        if (!isDisposed()) {
                            getAdapter(SettingActivity.this).setCacheSize(s);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Clears the stored login through PreferenceRepository, publishes USER_LOGIN_OUT on RxBus for
     * any subscribers, then finishes. Both the logout button and a successful cancellation use
     * this path.
     */
    private void logoutAndFinish() {
        PreferenceRepository.INSTANCE.loginOut();
        RxBus.getInstance().publish(new RxMessages(RxMessages.USER_LOGIN_OUT));
        finish();
    }

    /**
     * It is an inner class, so it can pass SettingActivity.this to the forwarders. It holds its
     * own item list and the latest cache text.
     */
    public class MineMoreAdapter extends RecyclerView.Adapter<MineMoreViewHolder> {

        public List<MineMoreBean> items;
        /**
         * Starts empty, so row -2 shows blank text until loadCacheSize delivers a value.
         */
        public String cacheSize = "";

        public MineMoreAdapter() {
            items = new ArrayList<>();
        }

        @NonNull
        @Override
        public MineMoreViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_mine_more, parent, false);
            return new MineMoreViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull MineMoreViewHolder holder, int position) {
            MineMoreBean bean = items.get(position);

            // Only the cache row shows cacheSize. Every other row is set to empty explicitly,
            // because a recycled holder may still carry the cache text from an earlier bind.
            if (bean.getId() == -2) {
                holder.count.setText(cacheSize);
            } else {
                holder.count.setText("");
            }
            holder.title.setText(bean.getTitle());
            // A new listener is set on each bind and captures this position's bean, so a recycled
            // holder acts on the row it currently shows.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The ids are small, so the long-to-int cast keeps them exact. An id that
                    // matches no case does nothing.
                    switch ((int) bean.getId().longValue()) {
                        case -1:
                            UserSettingActivity.start(v.getContext());
                            break;
                        case -2:
                            startClearCache(SettingActivity.this);
                            break;
                        case -3:
                            AppWebActivity.start(v.getContext(),"/h5/app/privacy");
                            break;
                        case -4:
                            AppWebActivity.start(v.getContext(),"/h5/app/reg");
                            break;
                        case -5:
                            FeedBackActivity.start(v.getContext());
                            break;
                        case 0:
                            // Cancellation starts only from onConfirm, the one dialog callback
                            // handled here.
                            ConfirmDialog dialog = new ConfirmDialog(SettingActivity.this, R.string.setting_confirm_cancel_account);
                            dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                                @Override
                                public void onConfirm() {
                                    startCancelAccount(SettingActivity.this);
                                }
                            });
                            dialog.show();
                            break;
                    }
                }
            });
        }

        /**
         * Stores the text for onBindViewHolder and redraws all rows. The lookup builds a probe
         * bean with id -2. List.indexOf compares using equals, so it finds the cache row, and
         * updates that row's count, only if MineMoreBean equality matches this probe.
         */
        public void setCacheSize(String cacheSize) {
            this.cacheSize = cacheSize;
            MineMoreBean bean = new MineMoreBean();
            bean.setId(-2L);
            int index = items.indexOf(bean);
            if (index >=0){
                MineMoreBean cacheBean = items.get(index);
                cacheBean.setCount(88);
            }
            notifyDataSetChanged();
        }

        /**
         * Replaces the contents but keeps the adapter's own list object. A null argument would
         * fail at addAll.
         */
        public void setItems(List<MineMoreBean> items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Holds the item_mine_more views. The margins and the logo are hidden for every row on this
     * screen, which leaves only the title and the count visible.
     */
    public class MineMoreViewHolder extends RecyclerView.ViewHolder {

        public Space topMargin;
        public Space bottomMargin;
        public View itemLayout;
        public ImageView logo;
        public TextView title;
        public TextView count;

        public MineMoreViewHolder(@NonNull View itemView) {
            super(itemView);

            topMargin = (Space) itemView.findViewById(R.id.vTopMargin);
            bottomMargin = (Space) itemView.findViewById(R.id.vBottomMargin);
            itemLayout = itemView.findViewById(R.id.vItem);
            logo = (ImageView) itemView.findViewById(R.id.ivLogo);
            title = (TextView) itemView.findViewById(R.id.tvTitle);
            count = (TextView) itemView.findViewById(R.id.tvCount);
            topMargin.setVisibility(View.GONE);
            bottomMargin.setVisibility(View.GONE);
            logo.setVisibility(View.GONE);
        }
    }
}
