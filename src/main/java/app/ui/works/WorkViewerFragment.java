/*
 * Full-screen pager of subject works shown over SubjectActivity, which supplies the item list. The
 * page total comes from the fragment arguments and can exceed the loaded items, so pages past the
 * list show cleared views until refreshItem rebinds them. Selecting a page updates the counter and
 * the like state. When the page is near the end of the loaded items, it also publishes a load-more
 * message on the bus. Share and save act on the current page's item, and save runs on an IO thread
 * whose disposable onDestroyView disposes. A finished swipe-back gesture presses back on the host
 * activity.
 */
package app.ui.works;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.glide.ext.GlideRequestManager;
import app.glide.ext.GlideUtils;
import app.event.bus.RxBus;
import app.home.feed.PostViewHolder;
import app.home.view.HomeItemClickHandler;
import app.home.view.PraiseBinder;
import app.ui.base.BaseFragment;
import app.ui.dialog.WorkMoreDialog;
import app.util.LinkRouter;
import app.util.StorageUtil;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.post.PostDetailActivity;
import cn.ixtatia.hx.android.ui.subject.SubjectActivity;
import cn.ixtatia.hx.android.ui.user.UserDetailActivity;
import cn.ixtatia.hx.android.ui.widget.UserFollowLayout;
import cn.ixtatia.hx.android.ui.widget.swipeback.SwipeBackLayout;
import cn.ixtatia.hx.android.ui.widget.toast.CustomToast;
import cn.ixtatia.hx.data.bean.HomeItemBean;
import cn.ixtatia.hx.data.bean.PostImageBean;
import cn.ixtatia.hx.data.bean.RxMessages;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

public class WorkViewerFragment extends BaseFragment {

    /**
     * Pages kept alive on each side of the current one. It is also the distance from the end of
     * the loaded items at which more items are requested.
     */
    public static final int OFFSCREEN_PAGE_LIMIT = 3;
    public SwipeBackLayout swipeBackLayout;
    public ViewPager2 viewPager;
    public WorkAdapter adapter;

    public TextView pageCountView;
    public TextView likeView;
    public ImageView likeIcon;

    public HomeItemClickHandler actionHelper;
    public PraiseBinder likeBinder;

    /**
     * Both values are read from the arguments in onCreate. itemCount is the page total shown to
     * the user and passed to the adapter.
     */
    public int initialPosition = 0;
    public int itemCount = 0;
    /**
     * Kept so onDestroyView can dispose it, which stops the toast callbacks.
     */
    public Disposable saveDisposable = null;

    /**
     * Creates a viewer for count pages that opens at position. Both values are read back in
     * onCreate.
     */
    public static WorkViewerFragment newInstance(int count, int position) {
        WorkViewerFragment instance = new WorkViewerFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putInt("count", count);
        instance.setArguments(args);
        return instance;
    }

    /**
     * Maps the URL to a success flag through StorageUtil on an IO thread, then shows a success or
     * failure toast on the main thread. A thrown exception also shows the failure toast. The
     * isDisposed checks skip the toast once the subscription has been disposed.
     */
    private void downloadAndSave(String url) {
        saveDisposable = Flowable.just(url)
                .map(new Function<String, Boolean>() {
                    @Override
                    public Boolean apply(String url) throws Exception {
                        return StorageUtil.saveImageToGallery(url);
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (!isDisposed()) {
                            if (aBoolean) {
                                CustomToast.INSTANCE.showToast(getContext(), R.string.image_save_success);
                            } else {
                                CustomToast.INSTANCE.showToast(getContext(), R.string.image_save_fail);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (!isDisposed()) {
                            CustomToast.INSTANCE.showToast(getContext(), R.string.image_save_fail);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void initViews() {
        // The layout root must be a SwipeBackLayout, or this cast throws.
        swipeBackLayout = (SwipeBackLayout) rootView;
        swipeBackLayout.setDirectionMode(4);
        swipeBackLayout.setOnSwipeBackFinishListener(new SwipeBackLayout.OnSwipeBackFinishListener() {
            @Override
            public void onFinish() {
                getActivity().onBackPressed();
            }
        });

        pageCountView = (TextView) rootView.findViewById(R.id.tvPageCount);
        likeView = (TextView) rootView.findViewById(R.id.tvLike);
        likeIcon = (ImageView) rootView.findViewById(R.id.ivLike);
        viewPager = (ViewPager2) rootView.findViewById(R.id.vpWorks);
        // The adapter gets the argument count, not the list size, so getItemCount can exceed the
        // number of loaded items.
        adapter = new WorkAdapter(itemCount);
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(OFFSCREEN_PAGE_LIMIT);
        // The host must be SubjectActivity, or this cast throws. setItems keeps the activity's
        // list as given, or uses an empty list for null.
        adapter.setItems(((SubjectActivity) getActivity()).getItems());
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                updatePage(position);
                // size() counts loaded items only. With 10 loaded, every selection of position 7
                // or later publishes again.
                if (position >= adapter.size() - OFFSCREEN_PAGE_LIMIT) {
                    // 接近列表末尾时发出消息 113
                    RxBus.getInstance().publish(new RxMessages(RxMessages.SUBJECT_RECOMMEND_LOAD_MORE));
                }
            }
        });
        rootView.findViewById(R.id.tvShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int currentItem = viewPager.getCurrentItem();
                // Pages past the loaded items have no item, so no dialog opens for them.
                if (adapter.getItems() == null || currentItem >= adapter.getItems().size()) {
                    return;
                }
                WorkMoreDialog workMoreDialog = new WorkMoreDialog(getContext(), adapter.getItems().get(currentItem), false);
                workMoreDialog.show();
            }
        });
        rootView.findViewById(R.id.tvSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int currentItem = viewPager.getCurrentItem();
                if (adapter.getItems() == null || currentItem >= adapter.getItems().size()) {
                    return;
                }
                List<PostImageBean> images = adapter.getItems().get(currentItem).getImages();
                if (images == null || images.isEmpty()) {
                    return;
                }
                // Only the first image is saved. The original URL is used when it contains .gif;
                // otherwise thumb2 is used.
                PostImageBean item = images.get(0);
                if (!TextUtils.isEmpty(item.getImage()) && item.getImage().contains(".gif")) {
                    saveImage(item.getImage());
                } else {
                    saveImage(item.getThumb2());
                }
            }
        });
        likeBinder = new PraiseBinder();
        // Jumps to the page without animation. updatePage is then called directly because
        // ViewPager2 sends no selection event when the item is already current, as with position
        // 0.
        viewPager.setCurrentItem(initialPosition, false);
        updatePage(initialPosition);
    }

    /**
     * Rebinds this position and every later loaded page. Positions at or past the loaded size are
     * ignored.
     */
    public void refreshItem(int position) {
        adapter.refreshItem(position);
    }

    private void saveImage(String url) {
        downloadAndSave(url);

    }

    public void updatePage(int position) {
        // The counter uses the argument count even when fewer items are loaded. For example,
        // position 2 with a count of 20 shows 3/20.
        pageCountView.setText((position + 1) + "/" + itemCount);
        // The like views are bound only when a loaded item exists for this page.
        if (adapter.getItems() == null || position >= adapter.getItems().size()) {
            return;
        }
        likeBinder.bindHomeItemCompact(likeIcon, likeView, adapter.getItems().get(position));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both values stay 0, which gives an adapter with no pages.
        if (getArguments() != null) {
            initialPosition = getArguments().getInt("position", 0);
            itemCount = getArguments().getInt("count", 0);
        }
    }

    @Override
    public void onDestroyView() {
        // Disposing before the view goes away stops a pending save from showing its toast
        // afterwards.
        if (saveDisposable != null) {
            saveDisposable.dispose();
        }
        super.onDestroyView();
    }

    @Override
    public void onLazyLoad() {

    }

    @Override
    public void onResumeAgain() {

    }


    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation anim;
        if (enter) {
            anim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_activity_right_in);
        } else {
            anim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_activity_bottom_out);
        }
        if (anim == null) {
            anim = new TranslateAnimation(0, 0, 0, 0);
        }
        anim.setDuration(300);
        return anim;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_subject_works;
    }

    public class WorkViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatarView;
        public ImageView workImage;
        public TextView nameView;
        public LinearLayout userIconContainer;
        public UserFollowLayout followLayout;

        /**
         * The follow view starts visible. bind hides it when the item or its user is missing.
         */
        public WorkViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.ivUserAvatar);
            workImage = (ImageView) itemView.findViewById(R.id.ivWorkImage);
            nameView = (TextView) itemView.findViewById(R.id.tvUserName);
            userIconContainer = (LinearLayout) itemView.findViewById(R.id.llUserIcon);
            followLayout = (UserFollowLayout) itemView.findViewById(R.id.vFollow);
            followLayout.setVisibility(View.VISIBLE);
        }


        /**
         * Every branch sets or clears each view and each click listener, so a recycled holder
         * keeps nothing from its previous item. A null item arrives for pages past the loaded
         * list.
         */
        public void bind(HomeItemBean item) {
            if (item != null) {
                if (item.getUser() != null) {
                    nameView.setText(item.getUser().getNickname());
                    GlideUtils.loadUrlWithPlaceholder(avatarView, LinkRouter.toImageUrl(item.getUser().getAvatar()));
                    avatarView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UserDetailActivity.startWithUser(itemView.getContext(), item.getUser());
                        }
                    });
                    nameView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UserDetailActivity.startWithUser(itemView.getContext(), item.getUser());
                        }
                    });
                    followLayout.setVisibility(View.VISIBLE);
                    followLayout.setUserInfo(item.getUser());
                    PostViewHolder.applyNicknameStyle(item.getUser(), nameView, userIconContainer);
                } else {
                    nameView.setText("");
                    GlideRequestManager.with(avatarView)
                            .clear(avatarView);
                    avatarView.setOnClickListener(null);
                    nameView.setOnClickListener(null);
                    followLayout.setVisibility(View.GONE);
                }
                // Only the first image is shown, through the GIF-capable loader. With no images
                // the view is cleared, though the click still opens the post detail.
                if (item.getImages() != null && item.getImages().size() > 0) {
                    GlideUtils.loadGifSafely(workImage,
                            LinkRouter.toImageUrl(item.getImages().get(0).getImage()));
                } else {
                    GlideRequestManager.with(workImage)
                            .clear(workImage);
                }
                workImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PostDetailActivity.start(v.getContext(), item);
                    }
                });
            } else {
                nameView.setText("");
                GlideRequestManager.with(avatarView)
                        .clear(avatarView);
                GlideRequestManager.with(workImage)
                        .clear(workImage);
                avatarView.setOnClickListener(null);
                nameView.setOnClickListener(null);
                workImage.setOnClickListener(null);
                followLayout.setVisibility(View.GONE);
            }

        }
    }

    public class WorkAdapter extends RecyclerView.Adapter<WorkViewHolder> {
        public List<HomeItemBean> items;
        public int itemCount = 0;

        public WorkAdapter(int count) {
            this.itemCount = count;
        }

        /**
         * Counts loaded items, which can be fewer than getItemCount. Returns 0 before setItems has
         * run.
         */
        public int size() {
            if (items != null) {
                return items.size();
            }
            return 0;
        }

        /**
         * Notifies from position to the end of the loaded list. For example, position 3 with 8
         * items changes 5 pages.
         */
        public void refreshItem(int position) {
            if (items != null && items.size() > 0 && items.size() > position) {
                notifyItemRangeChanged(position, items.size() - position);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull WorkViewHolder holder, int position) {
            // While items is still null nothing is bound, and the holder keeps whatever it showed
            // before. setItems always makes items non-null.
            if (items != null) {
                if (position < items.size()) {
                    holder.bind(items.get(position));
                } else {
                    holder.bind(null);
                }
            }
        }

        @NonNull
        @Override
        public WorkViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new WorkViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subject_work, parent, false));
        }

        @Override
        public int getItemCount() {
            // Returns the fixed count from the arguments, independent of items.size().
            return itemCount;
        }

        /**
         * Stores the caller's list itself, so later changes to that list appear on the next bind.
         */
        public void setItems(List<HomeItemBean> items) {
            if (items == null) {
                this.items = new ArrayList<>();
            } else {
                this.items = items;
            }
        }

        public List<HomeItemBean> getItems() {
            return items;
        }
    }


}
