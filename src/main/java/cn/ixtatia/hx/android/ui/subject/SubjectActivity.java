/*
 * Shows one subject: a header with its author and counts, a two-column grid of works loaded page
 * by page through a "more" cell, then a full-width feed of posts paged by scrolling, with one
 * express ad placed in the first feed row. The subject comes from a serialized extra or is fetched
 * by id, and each fetch rebuilds SubjectAdapter before the grid load starts; the first grid page
 * then starts the first feed page. Cells talk back to the activity through RxBus messages such as
 * load more, open a work and count changes, and the activity feeds the results into the adapter's
 * lists and totals. Depending on the stored ad plan's rule, the ad channel is fixed or alternates
 * between the two SDKs using a value saved in preferences, with a single fallback to the other
 * channel when a request yields nothing.
 */
package cn.ixtatia.hx.android.ui.subject;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.android.ui.base.BaseActivity;
import cn.ixtatia.hx.android.ui.login.LoginActivity;
import cn.ixtatia.hx.android.ui.zenmenia.ZenmeNiaActivity;
import cn.ixtatia.hx.android.ui.post.PostDetailActivity;
import cn.ixtatia.hx.android.ui.user.UserDetailActivity;
import cn.ixtatia.hx.android.ui.user.UserWorkActivity;
import cn.ixtatia.hx.android.ui.widget.loding.LoadMoreRecycleView;
import cn.ixtatia.hx.data.bean.AdConfigBean;
import cn.ixtatia.hx.data.bean.HomeItemBean;
import cn.ixtatia.hx.data.bean.PostDetailBean;
import cn.ixtatia.hx.data.bean.PostImageBean;
import cn.ixtatia.hx.data.bean.RxMessages;
import cn.ixtatia.hx.data.bean.SubjectBean;
import cn.ixtatia.hx.data.bean.SubjectRecommendBean;
import cn.ixtatia.hx.data.bean.base.BaseResponse;
import cn.ixtatia.hx.data.source.AppRepository;
import cn.ixtatia.hx.data.source.PostRepository;
import cn.ixtatia.hx.data.source.PreferenceRepository;

import com.blankj.utilcode.util.ConvertUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.github.ielse.imagewatcher.ImageBean;
import com.github.ielse.imagewatcher.ImageWatcher;
import com.github.ielse.imagewatcher.ImageWatcherHelper;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import app.ui.works.WorkViewerFragment;
import app.home.view.ImageOperationBar;
import app.home.view.LoadingView;
import app.home.view.PraiseBinder;
import app.home.view.ImageWatchCallback;
import app.home.view.HomeItemClickHandler;
import app.home.view.PageIndicator;
import app.ui.dialog.ShareSimpleDialog;
import app.loadmore.LoadingViewHolder;
import app.home.feed.HomeListFragment;
import app.home.feed.PostViewHolder;
import app.glide.ext.GlideRequestManager;
import app.glide.ext.GlideUtils;
import app.glide.ext.ImageWatcherLoader;
import app.util.AdConfig;
import app.util.LinkRouter;
import app.util.ScreenUtils;
import app.util.TimeUtils;
import app.event.bus.RxBus;
import app.net.BaseSubscriber;
import app.net.RxSchedulers;
import app.net.TimeoutConfig;
import app.ads.AdSdkHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;
import java.util.List;

public class SubjectActivity extends BaseActivity {

    /**
     * Built at the end of onCreate. Feed rows reach it through the listener set in bindSubject,
     * which calls show on it.
     */
    public ImageWatcherHelper imageWatcher;
    public ImageOperationBar imageHelper;
    /**
     * Created in onCreate from the application context and used only by loadToutiaoAd.
     */
    public TTAdNative adNative;

    /**
     * Rows are laid out as position 0 header, positions 1..r the recommendList cells (r =
     * recommendList size), then one row per entry of items, then a final footer row. For r = 4 and
     * 3 items that is 9 rows: header 0, cells 1–4, feed 5–7, footer 8. The footer carries view
     * type TYPE_AD but is drawn by LoadingViewHolder, while the ad itself lives in the first feed
     * row's container.
     */
    public class SubjectAdapter extends RecyclerView.Adapter {

        public static final int TYPE_HEADER = 1;
        public static final int TYPE_RECOMMEND = 2;
        public static final int TYPE_NORMAL = 3;
        public static final int TYPE_AD = 4;

        public SubjectBean subject = null;
        public List<HomeItemBean> recommendList = new ArrayList<>();

        /**
         * Server count of grid works, set from the first grid page. It stays 0 until then, and
         * hasMoreRecommend treats 0 as more to load.
         */
        public int totalRecommend = 0;
        /**
         * Server count of feed posts. While it is 0, canLoadMore returns false, and the footer
         * compares items.size() against it.
         */
        public int totalItems = 0;
        public List<HomeItemBean> items = new ArrayList<>();

        /**
         * Starts true, so scroll paging stays off until the first feed page finishes in
         * loadRecommendPage.
         */
        public boolean loading = true;

        /**
         * Points at the container of whichever holder last bound the first feed row. It is null
         * until that row is bound, so showAd does nothing before then.
         */
        public FrameLayout adContainer;
        /**
         * At most one of these two is non-null after setAd, and hideAd clears both.
         */
        public NativeExpressADView tencentAdView;
        public TTNativeExpressAd toutiaoAd;

        public ImageWatchCallback imageListener;

        public SubjectAdapter(SubjectBean subject) {
            this.subject = subject;
        }

        /**
         * Inserts at the head of the feed, which is also the row that hosts the ad; null is
         * ignored. A full refresh is issued, so every row after it is rebound at its shifted
         * position.
         */
        public void addNewItem(HomeItemBean item) {
            if (item != null) {
                items.add(0, item);
                notifyDataSetChanged();
            }
        }

        /**
         * Appends a fetched feed page; a null page leaves both the list and the view unchanged.
         */
        public void appendItems(List<HomeItemBean> items) {
            if (items != null) {
                this.items.addAll(items);
                notifyDataSetChanged();
            }
        }

        public void addRecommendItems(List<HomeItemBean> items) {
            if (items != null) {
                this.recommendList.addAll(items);
                notifyDataSetChanged();
            }
        }

        /**
         * Puts the given ad inside adContainer, preferring the Tencent view when both are passed;
         * with neither, the container is hidden. It runs on every bind of the first feed row, so
         * it returns early when the same ad is already attached.
         */
        public void showAd(NativeExpressADView ad, TTNativeExpressAd ttAd) {
            if (adContainer == null) return;
            if (ad != null) {
                adContainer.setVisibility(View.VISIBLE);
                // The same view is already attached, so it is left as is and a rebind does not
                // render it again.
                if (adContainer.getChildCount() > 0 && adContainer.getChildAt(0) == ad) {
                    return;
                } else {
                    if (adContainer.getChildCount() > 0) {
                        adContainer.removeAllViews();
                    }
                    // A view may have only one parent, and a recycled holder may still hold the
                    // ad, so it is detached before addView, which would otherwise throw.
                    if (ad.getParent() != null) {
                        ((ViewGroup) ad.getParent()).removeView(ad);
                    }
                    adContainer.addView(ad);
                    ad.render();
                }
            } else if (ttAd != null) {
                // For this channel, render is requested on every call, before the attached-view
                // check.
                ttAd.render();
                adContainer.setVisibility(View.VISIBLE);
                View adView = ttAd.getExpressAdView();
                if (adContainer.getChildCount() > 0 && adContainer.getChildAt(0) == adView) {
                    return;
                } else {
                    if (adContainer.getChildCount() > 0) {
                        adContainer.removeAllViews();
                    }
                    if (adView.getParent() != null) {
                        ((ViewGroup) adView.getParent()).removeView(adView);
                    }
                    adContainer.addView(adView);
                    // Choosing a dislike reason calls hideAd, which drops both ad references, so
                    // the slot stays hidden for the rest of this adapter's life.
                    ttAd.setDislikeCallback(SubjectActivity.this, new TTAdDislike.DislikeInteractionCallback() {
                        @Override
                        public void onSelected(int i, String s) {
                            hideAd();
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onRefuse() {

                        }
                    });
                }
            } else {
                adContainer.setVisibility(View.GONE);
            }
        }

        /**
         * Gates scroll paging of the feed. It is false while a feed request runs and once items
         * reaches totalItems; because totalItems is 0 until the first page returns, it is also
         * false before that.
         */
        public boolean canLoadMore() {
            if (loading) {
                // 当前正在加载
                return false;
            } else if (items.size() >= totalItems) {
                // 全部加载完毕
                return false;
            }
            return true;
        }

        /**
         * Drops both ads, so later binds of the first feed row call showAd with nulls and keep the
         * container hidden.
         */
        public void hideAd() {
            tencentAdView = null;
            toutiaoAd = null;
            if (adContainer != null)
                adContainer.setVisibility(View.GONE);
        }

        public int getRecommendCount() {
            return recommendList.size();
        }

        @Override
        public int getItemCount() {
            // Header and footer add 2 to the two list sizes; with both lists empty the count is 2,
            // header and footer only.
            return recommendList.size() + 1 + items.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_HEADER;
            } else if (position < recommendList.size() + 1) {
                return TYPE_RECOMMEND;
            } else if (position == getItemCount() - 1) {
                return TYPE_AD;
            }
            return TYPE_NORMAL;
        }

        public int getTotalRecommend() {
            return this.totalRecommend;
        }

        public List<HomeItemBean> getRecommendList() {
            return this.recommendList;
        }

        /**
         * Span count for the 2-column GridLayoutManager. Grid cells take one span so two sit side
         * by side, while the header, feed rows and footer take both.
         */
        public int getSpanSize2(int position) {
            int type = getItemViewType(position);
            return (type == TYPE_HEADER || type == TYPE_NORMAL || type == TYPE_AD) ? 2 : 1;
        }

        /**
         * True when nothing has been counted yet (total 0), nothing is loaded yet, or fewer than
         * totalRecommend works are loaded. For example, 10 of 25 gives true and 25 of 25 gives
         * false.
         */
        public boolean hasMoreRecommend() {
            if (totalRecommend == 0) {
                return true;
            } else if (recommendList.size() == 0) {
                return true;
            } else if (recommendList.size() < totalRecommend) {
                return true;
            }
            return false;
        }

        /**
         * Keeps one channel's ad only; with both arguments null nothing changes. No refresh is
         * triggered here, so the ad appears at the next bind of the first feed row.
         */
        public void setAd(NativeExpressADView ad, TTNativeExpressAd ttAd) {
            if (ad != null) {
                this.tencentAdView = ad;
                this.toutiaoAd = null;
            } else if (ttAd != null) {
                this.tencentAdView = null;
                this.toutiaoAd = ttAd;
            }
        }

        /**
         * Looks the post up by equals in recommendList only and copies its praise state and
         * comment count onto the stored instance. The +1 skips the header, so index 0 refreshes
         * position 1.
         */
        public void updateItem(HomeItemBean post) {
            int index = recommendList.indexOf(post);
            if (index >= 0) {
                HomeItemBean oldItem = recommendList.get(index);
                oldItem.setPraiseCount(post.getPraiseCount());
                oldItem.setIsPraise(post.getIsPraise());
                oldItem.setCommentCount(post.getCommentCount());
                notifyItemChanged(1 + index);
            }
        }

        public void setLoading(boolean loading) {
            this.loading = loading;
        }

        public void setImageListener(ImageWatchCallback imageListener) {
            this.imageListener = imageListener;
        }

        /**
         * Dispatches on the holder's class. The index math maps adapter positions back into the
         * two lists.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof SubjectHeaderHolder) {
                ((SubjectHeaderHolder) holder).bind(subject, recommendList.size() == 0);
            } else if (holder instanceof RecommendItemHolder) {
                // The last loaded cell becomes the more button while its position is still below
                // totalRecommend. For example, with 4 loaded of 10, position 4 turns into the
                // button and its work is not drawn until more arrive.
                boolean isMoreBtn = (position == recommendList.size() && position < totalRecommend);
                ((RecommendItemHolder) holder).bind(recommendList.get(position - 1), isMoreBtn);
                if (!isMoreBtn) {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The bind-time adapter position travels on the bus, and openWorks
                            // subtracts 1 to get the recommendList index.
                            RxBus.getInstance().publish(new RxMessages(RxMessages.SUBJECT_RECOMMEND_CLICK, Integer.valueOf(position)));
                        }
                    });
                } else {
                    // Holders are recycled, so a former work cell's listener must be cleared when
                    // it turns into the more button.
                    holder.itemView.setOnClickListener(null);
                }
            } else if (holder instanceof NormalItemHolder) {
                // The first feed row sits right after the grid, at recommendList.size() + 1.
                boolean isAdItem = (position == recommendList.size() + 1);
                if (isAdItem) {
                    // 广告
                    ((NormalItemHolder) holder).imageContainer.setVisibility(View.VISIBLE);
                    // Remembers this holder's container so that showAd and hideAd act on the view
                    // currently on screen.
                    adContainer = ((NormalItemHolder) holder).imageContainer;
                    // 展示当前的广告
                    showAd(tencentAdView, toutiaoAd);
                } else {
                    // 如果不是广告类型，就隐藏掉广告容器
                    ((NormalItemHolder) holder).imageContainer.setVisibility(View.GONE);
                }

                ((NormalItemHolder) holder).bind(items.get(position - 1 - recommendList.size()), isAdItem);
                ((NormalItemHolder) holder).setImageListener(imageListener);
            } else if (holder instanceof LoadingViewHolder) {
                ((LoadingViewHolder) holder).bindFooter(true, items.size() < totalItems);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each view type maps to one layout, and TYPE_AD produces the loading footer holder.
            if (viewType == TYPE_HEADER) {
                return new SubjectHeaderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subject_detail, parent, false));
            } else if (viewType == TYPE_RECOMMEND) {
                return new RecommendItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subject_detail_recommend, parent, false));
            } else if (viewType == TYPE_AD) {
                return new LoadingViewHolder(parent);
            } else {
                return new NormalItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subject_detail_normal, parent, false));
            }
        }

        /**
         * Clear runs first, so a null argument empties the grid list without issuing a refresh.
         */
        public void setRecommendList(List<HomeItemBean> items) {
            this.recommendList.clear();
            if (items != null) {
                this.recommendList.addAll(items);
                notifyDataSetChanged();
            }
        }

        public void setTotalRecommend(int total) {
            this.totalRecommend = total;
        }

        public void setTotalItems(int total) {
            this.totalItems = total;
        }
    }

    /**
     * Caches the header views once. bind fills them from the subject and shows the no-recommend
     * notice only when the grid is empty.
     */
    public static class SubjectHeaderHolder extends RecyclerView.ViewHolder {

        public ImageView avatarView;
        public TextView nameView;
        public TextView contentView;
        public TextView viewCountView;
        public TextView involvedCountView;
        public TextView noRecommendView;
        public LinearLayout userIconLayout;

        public SubjectHeaderHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.ivUserAvatar);
            nameView = itemView.findViewById(R.id.tvUserName);
            contentView = itemView.findViewById(R.id.tvSubjectContent);
            viewCountView = itemView.findViewById(R.id.tvViewCount);
            involvedCountView = itemView.findViewById(R.id.tvInvolvedCount);
            noRecommendView = itemView.findViewById(R.id.tvNoRecommend);
            userIconLayout = itemView.findViewById(R.id.llUserIcon);
        }

        /**
         * subject must be non-null. User fields are skipped when there is no user, while counts
         * and content are always set, and both the avatar and the name open the author's profile.
         */
        public void bind(SubjectBean subject, boolean noRecommend) {
            if (subject.getUser() != null) {
                nameView.setText(subject.getUser().getNickname());
                GlideUtils.loadUrlWithPlaceholder(avatarView, LinkRouter.toImageUrl(subject.getUser().getAvatar()));
                avatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserDetailActivity.startWithUser(itemView.getContext(), subject.getUser());
                    }
                });
                nameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserDetailActivity.startWithUser(itemView.getContext(), subject.getUser());
                    }
                });
                PostViewHolder.applyNicknameStyle(subject.getUser(), nameView, userIconLayout);
            }

            // These string resources are format patterns that receive the join and read counts.
            involvedCountView.setText(String.format(itemView.getContext().getString(R.string.subject_involved_count), subject.getJoinCount()));
            viewCountView.setText(String.format(itemView.getContext().getString(R.string.subject_view_count), subject.getReadCount()));
            contentView.setText(subject.getPsContent());
            noRecommendView.setVisibility(noRecommend ? View.VISIBLE : View.GONE);

            // The spacer follows the same flag as the notice, so the gap appears only together
            // with it.
            itemView.findViewById(R.id.vNoRecommendTopPadding).setVisibility(noRecommend ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Feed row with author, first image, like and share controls and relative time. Its
     * imageContainer serves as the ad slot when the row is the first feed row.
     */
    public static class NormalItemHolder extends RecyclerView.ViewHolder {

        public ImageView avatarView;
        public ImageView workImage;
        public ImageView likeIcon;
        public ImageView shareIcon;
        public TextView nameView;
        public TextView likeCountView;
        public TextView timeView;
        public ImageView typeIcon;
        public LinearLayout userIconLayout;
        public FrameLayout imageContainer;

        /**
         * Like and share are bound through the home-feed helpers, one instance of each per holder.
         */
        public PraiseBinder likeHelper;
        public HomeItemClickHandler shareHelper;

        public ImageWatchCallback imageListener;
        /**
         * Reused on every image click; showImages refills each with a single entry.
         */
        public SparseArray<ImageView> imageViews = new SparseArray<ImageView>();
        public List<ImageBean> imageBeans = new ArrayList<ImageBean>();

        public NormalItemHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.ivUserAvatar);
            workImage = itemView.findViewById(R.id.ivWorkImage);
            likeIcon = itemView.findViewById(R.id.ivLike);
            shareIcon = itemView.findViewById(R.id.ivShare);
            nameView = itemView.findViewById(R.id.tvUserName);
            likeCountView = itemView.findViewById(R.id.tvLike);
            timeView = itemView.findViewById(R.id.tvTime);
            typeIcon = itemView.findViewById(R.id.ivType);
            userIconLayout = itemView.findViewById(R.id.llUserIcon);
            imageContainer = itemView.findViewById(R.id.flContainer);
            likeHelper = new PraiseBinder();
            shareHelper = new HomeItemClickHandler();
        }

        /**
         * Opens the image viewer on this post's first image: index 0 maps to workImage, and a
         * single ImageBean carries the thumb and full URLs. Without a listener the click does
         * nothing.
         */
        private void showImages(PostImageBean bean) {
            if (imageListener == null) return;

            imageViews.clear();
            imageBeans.clear();

            imageViews.put(0, workImage);

            ImageBean imageBean = new ImageBean();
            imageBean.setThumb(LinkRouter.toImageUrl(bean.getThumb()));
            imageBean.setImageUri(LinkRouter.toImageUrl(bean.getImage()));
            imageBeans.add(imageBean);

            imageListener.onImagesBound(0, imageViews, imageBeans);
        }

        public void bind(HomeItemBean bean, boolean isAd) {
            // The title group above the row is visible only on the first feed row.
            itemView.findViewById(R.id.gpNormalTitle).setVisibility(isAd ? View.VISIBLE : View.GONE);
            if (bean.getUser() != null) {
                nameView.setText(bean.getUser().getNickname());
                GlideUtils.loadUrlWithPlaceholder(avatarView, LinkRouter.toImageUrl(bean.getUser().getAvatar()));
                avatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserDetailActivity.startWithUser(itemView.getContext(), bean.getUser());
                    }
                });
                nameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserDetailActivity.startWithUser(itemView.getContext(), bean.getUser());
                    }
                });
                PostViewHolder.applyNicknameStyle(bean.getUser(), nameView, userIconLayout);
            }
            // Only the first image is shown. The row uses its thumb2, while the viewer receives
            // thumb and image.
            if (bean.getImages() != null && bean.getImages().size() > 0) {
                GlideUtils.loadRoundedUrl(workImage, LinkRouter.toImageUrl(bean.getImages().get(0).getThumb2()));
                workImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showImages(bean.getImages().get(0));
                    }
                });
                // typeIcon is visible only for GIF images.
                typeIcon.setVisibility(HomeListFragment.isGif(bean.getImages().get(0)) ? View.VISIBLE : View.GONE);
            } else {
                // Clears any Glide load so a recycled row does not keep a previous post's picture,
                // and drops the stale click listener.
                GlideRequestManager.with(workImage).clear(workImage);
                workImage.setOnClickListener(null);
                typeIcon.setVisibility(View.GONE);
            }
            likeHelper.bindHomeItemCompact(likeIcon, likeCountView, bean);
            shareHelper.bindImageEditable(shareIcon, bean, false);
            // Tapping elsewhere on the row opens the post detail.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PostDetailActivity.start(itemView.getContext(), bean);
                }
            });
            timeView.setText(TimeUtils.formatRelativeTime(bean.getCreate_time()));
        }

        public void setImageListener(ImageWatchCallback imageListener) {
            this.imageListener = imageListener;
        }
    }

    /**
     * Grid cell that draws either one work or the more button. Every visibility is set in both
     * branches, because a holder may be reused for the other kind.
     */
    public static class RecommendItemHolder extends RecyclerView.ViewHolder {

        public ImageView workImage;
        public ImageView likeIcon;
        public ImageView shareIcon;
        public TextView likeCountView;
        public TextView moreView;
        public ProgressBar progressBar;
        public ImageView typeIcon;

        public PraiseBinder likeHelper;
        public HomeItemClickHandler shareHelper;

        public RecommendItemHolder(@NonNull View itemView) {
            super(itemView);
            workImage = itemView.findViewById(R.id.ivWorkImage);
            likeIcon = itemView.findViewById(R.id.ivLike);
            shareIcon = itemView.findViewById(R.id.ivShare);
            likeCountView = itemView.findViewById(R.id.tvLike);
            moreView = itemView.findViewById(R.id.tvMore);
            progressBar = itemView.findViewById(R.id.pbLoading);
            typeIcon = itemView.findViewById(R.id.ivType);
            likeHelper = new PraiseBinder();
            shareHelper = new HomeItemClickHandler();
        }

        public void bind(HomeItemBean bean, boolean showMore) {
            if (showMore) {
                GlideRequestManager.with(workImage).clear(workImage);
                workImage.setVisibility(View.GONE);
                likeIcon.setVisibility(View.INVISIBLE);
                shareIcon.setVisibility(View.INVISIBLE);
                likeCountView.setVisibility(View.INVISIBLE);
                moreView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                typeIcon.setVisibility(View.GONE);
                moreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes its own listener and shows the spinner, so repeated taps do not
                        // post extra requests. The cell gets a listener again only when rebound,
                        // which loadWorkPage triggers with a list refresh on failure and when a
                        // page arrives.
                        moreView.setOnClickListener(null);
                        progressBar.setVisibility(View.VISIBLE);
                        // Handled in subscribeMessages, which calls loadWorkPage.
                        RxBus.getInstance().publish(new RxMessages(RxMessages.SUBJECT_RECOMMEND_LOAD_MORE));
                    }
                });
            } else {
                workImage.setVisibility(View.VISIBLE);
                likeIcon.setVisibility(View.VISIBLE);
                shareIcon.setVisibility(View.VISIBLE);
                likeCountView.setVisibility(View.VISIBLE);
                moreView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                // Grid cells use the plain thumb with a placeholder, unlike feed rows, which use
                // rounded thumb2.
                if (bean.getImages() != null && bean.getImages().size() > 0) {
                    GlideUtils.loadUrlWithPlaceholder(workImage, LinkRouter.toImageUrl(bean.getImages().get(0).getThumb()));
                    typeIcon.setVisibility(HomeListFragment.isGif(bean.getImages().get(0)) ? View.VISIBLE : View.GONE);
                } else {
                    GlideRequestManager.with(workImage).clear(workImage);
                    typeIcon.setVisibility(View.GONE);
                }
                likeHelper.bindHomeItemCompact(likeIcon, likeCountView, bean);
                shareHelper.bindImageEditable(shareIcon, bean, false);
            }
        }
    }

    /**
     * Page size for grid pages in loadWorkPage; feed pages use TimeoutConfig.PAGE_SIZE instead.
     */
    public static final int PAGE_SIZE = 10;

    public LoadMoreRecycleView recyclerView;
    public GridLayoutManager layoutManager;
    public SubjectAdapter adapter;
    public TextView titleView;

    /**
     * Last grid page requested; 0 means none yet. On success, page 1 replaces the grid and later
     * pages append to it.
     */
    public int workPage = 0;
    /**
     * Last feed page requested. It is raised before each request and lowered again on failure, so
     * the same page is retried.
     */
    public int recommendPage = 0;
    /**
     * In-flight grid and feed requests. Non-null and not disposed means a request is running; both
     * callbacks dispose and null the field so the next call may proceed.
     */
    public DisposableSubscriber<?> workRequest = null;
    public DisposableSubscriber<?> recommendRequest = null;

    /**
     * Read once in onCreate; null or rule 5 means no ad is requested.
     */
    public AdConfigBean.AdPlanBean adPlan = null;

    /**
     * Set by openWorks; loadWorkPage passes new grid pages to it while it is added.
     */
    public WorkViewerFragment worksFragment = null;

    /**
     * Replaced when loadSubjectDetail succeeds. The join, share and vZenmenia actions each check
     * it for null.
     */
    public SubjectBean subject = null;

    /**
     * The adapter is not created here. It appears in bindSubject, either right away from the
     * "subject" extra or after the detail fetch returns.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setTransitionType(2);
        setTransparentStatusBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_detail);
        adPlan = PreferenceRepository.INSTANCE.getPublishPlan();
        adNative = AdSdkHelper.getAdManager().createAdNative(GlobalApplication.getInstance());
        findViewById(R.id.ivBack).setOnClickListener(finishClickListener);
        titleView = findViewById(R.id.tvTitle);
        recyclerView = findViewById(R.id.rvSubjectDetailList);
        layoutManager = new GridLayoutManager(this, 2);
        // The lookup runs only once an adapter is attached, and bindSubject assigns adapter just
        // before setAdapter, so it is non-null by then.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.getSpanSize2(position);
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration());
        // Reaching the end of the list loads the next feed page, gated by canLoadMore.
        recyclerView.setLoadingData(new LoadMoreRecycleView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (adapter.canLoadMore()) {
                    loadRecommendPage();
                }
            }
        });
        findViewById(R.id.vWork).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginActivity.checkLogin(v.getContext())) {
                    UserWorkActivity.launchForMax(SubjectActivity.this);
                }
            }
        });
        findViewById(R.id.vZenmenia).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginActivity.checkLogin(v.getContext()) && subject != null) {
                    PreferenceRepository.INSTANCE.setSubjectElePkgId(subject.getPsPkgid());
                    PreferenceRepository.INSTANCE.setSubjectId(subject.getId());
                    ZenmeNiaActivity.startWithTypeThree(SubjectActivity.this);
                }
            }
        });
        findViewById(R.id.ivMore).setVisibility(View.VISIBLE);
        findViewById(R.id.ivMore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (subject != null) {
                    ShareSimpleDialog dialog = new ShareSimpleDialog(SubjectActivity.this, subject);
                    dialog.show();
                }
            }
        });
        // Stays 0 when neither extra is present or the "subject" extra is null. loadSubjectDetail
        // then returns at once and no list is ever loaded.
        long subjectId = 0;
        if (getIntent() != null) {
            if (getIntent().hasExtra("subject")) {
                // With a full subject the screen is bound at once; the detail fetch then builds a
                // new adapter from the fresh data.
                subject = (SubjectBean) getIntent().getSerializableExtra("subject");
                if (this.subject != null) {
                    subjectId = subject.getId();
                    bindSubject();
                }
            } else if (getIntent().hasExtra("subjectId")) {
                subjectId = getIntent().getLongExtra("subjectId", 0);
            }
            // The detail fetch and chooseAd run only when there is an intent.
            loadSubjectDetail(subjectId);
            chooseAd();
        }
        subscribeMessages();

        imageHelper = new ImageOperationBar(this);
        // imageHelper serves both as the overlay view and as a page listener, and it receives the
        // watcher back below, so the two refer to each other.
        imageWatcher = ImageWatcherHelper.with(this, new ImageWatcherLoader())
                .setTranslucentStatus(0)
                .setErrorImageRes(R.mipmap.error_picture)
                .setOnPictureLongPressListener(new ImageWatcher.OnPictureLongPressListener() {
                    @Override
                    public void onPictureLongPress(ImageView imageView, ImageBean bean, int index) {

                    }
                })
                .setOnPageChangeListener(new ImageWatcher.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(ImageWatcher watcher,
                                               ImageView imageView, int position, ImageBean bean, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(ImageWatcher watcher, int position, ImageBean bean, int pageSize) {

                    }
                })
                .setOtherView(imageHelper)
                .addOnPageChangeListener(imageHelper)
                .setIndexIndicator(new PageIndicator())
                .setLoadingUIProvider(new LoadingView());
        imageHelper.setImageWatcher(imageWatcher);
    }

    /**
     * Picks the ad channel from the plan's rule: 1 is always Toutiao, 2 always Tencent, 3 and 6
     * depend on the channel saved last time, and 5 or a missing plan loads nothing. Any other rule
     * value falls to default and loads nothing.
     */
    private void chooseAd() {
        if (adPlan == null || adPlan.getRule() == 5) return;
        // 此处按规则选择广告渠道
        int lastAdType = PreferenceRepository.INSTANCE.getLastSubjectAd();
        switch (adPlan.getRule()) {
            case 1:
                // 投放头条
                loadToutiaoAd(false);
                break;
            case 2:
                // 投放广点通
                loadTencentAd(false);
                break;
            // A stored 1 picks Toutiao and a stored 2 picks Tencent, so successive openings
            // alternate; a stored 3 picks Toutiao under this rule.
            case 3:
                if (lastAdType == 3) {
                    // 投放头条
                    loadToutiaoAd(false);
                } else if (lastAdType == 1) {
                    // 投放头条
                    loadToutiaoAd(false);
                } else {
                    // 投放广点通
                    loadTencentAd(false);
                }
                break;
            // Same alternation as rule 3 for stored 1 and 2, but a stored 3 picks Tencent here.
            case 6:
                if (lastAdType == 3) {
                    // 投放广点通
                    loadTencentAd(false);
                } else if (lastAdType == 1) {
                    // 投放头条
                    loadToutiaoAd(false);
                } else {
                    // 投放广点通
                    loadTencentAd(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Requests one full-width, auto-height express ad. With fallback false, a request that yields
     * no ad runs the Toutiao loader with fallback true, which never switches back, so at most two
     * requests are made. The channel is saved before the request, so a fallback overwrites it.
     */
    private void loadTencentAd(boolean fallback) {
        PreferenceRepository.INSTANCE.setLastSubjectAd(1);
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        NativeExpressAD ad = new NativeExpressAD(this, adSize, adPlan.getTencentAd(), new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                if (list != null && !list.isEmpty()) {
                    // Without an adapter the loaded ad is not kept.
                    if (adapter != null) adapter.setAd(list.get(0), null);
                } else if (!fallback) {
                    loadToutiaoAd(true);
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {

            }

            // Closing the ad hides its slot through hideAd.
            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                if (adapter != null) {
                    adapter.hideAd();
                }
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onNoAD(AdError adError) {
                if (!fallback) {
                    loadToutiaoAd(true);
                }
            }

            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

            }
        });
        ad.setVideoOption(AdConfig.createVideoOption());
        ad.loadAD(1);
    }

    /**
     * Mirrors loadTencentAd: it saves 2 as the channel, asks for one ad whose express width is the
     * screen width in dp, and on an error or an empty list falls back once to Tencent.
     */
    private void loadToutiaoAd(boolean fallback) {
        PreferenceRepository.INSTANCE.setLastSubjectAd(2);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adPlan.getToutiaoAd())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 320)
                .setExpressViewAcceptedSize(ConvertUtils.px2dp(com.blankj.utilcode.util.ScreenUtils.getScreenWidth()), 0)
                .setAdCount(1)
                .build();
        adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                if (!fallback) {
                    loadTencentAd(true);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (list != null && !list.isEmpty()) {
                    if (adapter != null) adapter.setAd(null, list.get(0));
                } else {
                    if (!fallback) {
                        loadTencentAd(true);
                    }
                }
            }
        });
    }

    /**
     * Every bus event is cast to RxMessages, so only that type may be posted on this bus while the
     * screen lives. Handling runs on the main thread and stops once the activity is finishing; the
     * subscription is kept in the inherited disposable field.
     */
    private void subscribeMessages() {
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
                    public void accept(RxMessages rxMessages) throws Exception {
                        if (isFinishing()) return;
                        if (rxMessages.getType() == RxMessages.SUBJECT_RECOMMEND_LOAD_MORE) {
                            loadWorkPage();
                        } else if (rxMessages.getType() == RxMessages.SUBJECT_RECOMMEND_CLICK) {
                            // The payload is the adapter position of the tapped grid cell.
                            openWorks((int) rxMessages.getObject());
                        } else if (rxMessages.getType() == RxMessages.SUBJECT_JOIN_SUCCESS) {
                            // Posts that joined the subject arrive as HomeItemBean and go to the
                            // top of the feed.
                            prependItem((HomeItemBean) rxMessages.getObject());
                        } else if (rxMessages.getType() == RxMessages.SHOW_LIKE_ANIM) {
                            setSuperLikeOrigin((int[]) rxMessages.getObject());
                        } else if (rxMessages.getType() == RxMessages.HOME_ITEM_COUNT_CHANGE) {
                            // Only grid entries are updated; see updateItem.
                            if (rxMessages.getObject() != null && rxMessages.getObject() instanceof HomeItemBean) {
                                if (adapter != null) {
                                    adapter.updateItem((HomeItemBean) rxMessages.getObject());
                                }
                            }
                        }
                    }
                });
    }

    /**
     * The full serialized subject lets the header show at once, while startById waits for the
     * detail fetch.
     */
    public static void start(Context context, SubjectBean subject) {
        Intent intent = new Intent(context, SubjectActivity.class);
        intent.putExtra("subject", subject);
        context.startActivity(intent);
    }

    public static void startById(Context context, long subjectId) {
        Intent intent = new Intent(context, SubjectActivity.class);
        intent.putExtra("subjectId", subjectId);
        context.startActivity(intent);
    }

    /**
     * Scrolls to recommendCount + 1, the first feed row, where the new item now sits; with 4 grid
     * cells that is position 5.
     */
    public void prependItem(HomeItemBean item) {
        if (adapter != null) {
            adapter.addNewItem(item);
            this.recyclerView.scrollToPosition(adapter.getRecommendCount() + 1);
        }
    }

    /**
     * Returns the grid list, not the feed, and null before the adapter exists.
     */
    public List<HomeItemBean> getItems() {
        if (adapter != null) {
            return adapter.getRecommendList();
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 25 with a "work_list" extra is handled, and only the first work in the
        // list is joined.
        if (resultCode == RESULT_OK && requestCode == 25 && data != null && data.hasExtra("work_list")) {
            ArrayList<PostDetailBean> workList = (ArrayList<PostDetailBean>) data.getSerializableExtra("work_list");
            if (workList != null && workList.size() > 0) {
                joinSubject(workList.get(0).getId());
            }
        }
    }

    public static Intent intentForSubjectId(Context context, long subjectId) {
        Intent intent = new Intent(context, SubjectActivity.class);
        intent.putExtra("subjectId", subjectId);
        return intent;
    }

    /**
     * Does nothing without a subject. Otherwise it shows the loading UI until the server answers;
     * on success the returned post goes to the top of the feed, and on failure the server message
     * is shown.
     */
    public void joinSubject(long postId) {
        if (subject == null) return;
        showLoading();
        PostRepository.INSTANCE.joinSubject(subject.getId(), postId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new BaseSubscriber<BaseResponse<HomeItemBean>>() {
                    @Override
                    public void onSuccess(BaseResponse<HomeItemBean> response) {
                        hideLoading();
                        showToastRes(R.string.subject_join_success);
                        prependItem(response.getData());
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        hideLoading();
                        showToast(message);
                    }
                });
    }

    /**
     * Fetches the next feed page (list type 0) into items. It expects adapter and subject to be
     * set, and it is called by the scroll listener, by the first grid page and by a failed first
     * grid page; calls made while a request runs are ignored.
     */
    public void loadRecommendPage() {
        if (recommendRequest != null && !recommendRequest.isDisposed()) return;
        // Loading is set first, so canLoadMore blocks scroll paging until this request ends.
        adapter.setLoading(true);
        recommendPage++;
        recommendRequest = PostRepository.INSTANCE.loadSubjectWorkList(subject.getId(), 0, recommendPage, TimeoutConfig.PAGE_SIZE)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseResponse<SubjectRecommendBean>>() {
                    @Override
                    public void onSuccess(BaseResponse<SubjectRecommendBean> response) {
                        if (response.getData() != null) {
                            adapter.appendItems(response.getData().getList());
                            // The total is refreshed with every page.
                            adapter.setTotalItems(response.getData().getCount());
                        }
                        adapter.setLoading(false);
                        recommendRequest.dispose();
                        recommendRequest = null;
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        // Undoes the increment so the next attempt asks for the same page.
                        recommendPage--;
                        adapter.setLoading(false);
                        recommendRequest.dispose();
                        recommendRequest = null;
                    }
                });
    }

    /**
     * Fetches the next grid page (list type 1) into recommendList. Page 1 replaces the grid and
     * then starts the feed, so the feed always follows the grid; later pages append, scroll and
     * update an open work viewer.
     */
    public void loadWorkPage() {
        if (workRequest != null && !workRequest.isDisposed()) return;

        // Stops once the loaded works reach totalRecommend.
        if (!adapter.hasMoreRecommend()) return;

        workPage++;
        workRequest = PostRepository.INSTANCE.loadSubjectWorkList(subject.getId(), 1, workPage, PAGE_SIZE)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseResponse<SubjectRecommendBean>>() {
                    @Override
                    public void onSuccess(BaseResponse<SubjectRecommendBean> response) {
                        if (response.getData() != null) {
                            // First page: sets the total and list, then starts the first feed
                            // page.
                            if (workPage == 1) {
                                adapter.setTotalRecommend(response.getData().getCount());
                                adapter.setRecommendList(response.getData().getList());
                                loadRecommendPage();
                            } else {
                                // lastPosition is the count before appending, which is also the
                                // adapter position of the old last cell. With 4 loaded, ten new
                                // works scroll to position 5, the first new cell, and a single new
                                // work scrolls to position 4.
                                int lastPosition = adapter.getRecommendCount();
                                adapter.addRecommendItems(response.getData().getList());
                                if (response.getData().getList() != null && response.getData().getList().size() > 1) {
                                    recyclerView.scrollToPosition(lastPosition + 1);
                                } else {
                                    recyclerView.scrollToPosition(lastPosition);
                                }
                                if (worksFragment != null && worksFragment.isAdded()) {
                                    // lastPosition - 1 is the recommendList index of the last work
                                    // held before this page, 3 when four were loaded.
                                    worksFragment.updatePage(lastPosition - 1);
                                }
                            }
                        }
                        workRequest.dispose();
                        workRequest = null;
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        workRequest.dispose();
                        workRequest = null;
                        // A failed first page brings workPage back to 0, and the feed is still
                        // started so it loads anyway.
                        workPage--;
                        if (workPage == 0) {
                            loadRecommendPage();
                        }
                        // Rebinds the more cell, restoring its listener and hiding the spinner it
                        // showed on tap.
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * On failure the message is shown, and a screen already bound from the intent extra still
     * loads its lists.
     */
    public void loadSubjectDetail(long id) {
        // Id 0 means no usable subject was passed, so nothing is fetched and no list loads.
        if (id == 0) return;
        PostRepository.INSTANCE.loadSubjectDetail(id)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new BaseSubscriber<BaseResponse<SubjectBean>>() {
                    @Override
                    public void onSuccess(BaseResponse<SubjectBean> response) {
                        if (response.getData() != null) {
                            subject = response.getData();
                            // bindSubject builds a new adapter, and only then does the grid load
                            // start.
                            bindSubject();
                            loadWorkPage();
                        }
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        showToast(message);
                        if (adapter != null) loadWorkPage();
                    }
                });
    }

    /**
     * Each call builds a new SubjectAdapter for the current subject and attaches it, which also
     * lets the span lookup run. Feed rows reach the image viewer through the listener set here.
     */
    public void bindSubject() {
        if (subject != null) {
            titleView.setText(subject.getPsName());
            adapter = new SubjectAdapter(this.subject);
            recyclerView.setAdapter(adapter);
            adapter.setImageListener(new ImageWatchCallback() {
                @Override
                public void onImagesBound(int position, SparseArray<ImageView> imageMap, List<ImageBean> imageList) {
                    imageWatcher.show(position, imageMap, imageList);
                }
            });
        }
    }

    /**
     * Converts the adapter position to a recommendList index (position 3 gives 2) and shows the
     * viewer over clContainer with the total count. The back stack entry lets Back remove it, and
     * commitAllowingStateLoss lets the commit go through even after state is saved.
     */
    public void openWorks(int position) {
        worksFragment = WorkViewerFragment.newInstance(adapter.getTotalRecommend(), position - 1);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.clContainer, worksFragment, "works")
                .addToBackStack("works")
                .commitAllowingStateLoss();

        AppRepository.INSTANCE.reportSimple(505);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Adds only horizontal gaps to grid cells: 12dp on the outer edge and 1.5dp toward the
     * neighbour, so two cells in a row sit 3dp apart. Every other row gets no offset.
     */
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        public int edgeSpacing = 0;
        public int middleSpacing = 0;

        public SpaceItemDecoration() {
            edgeSpacing = ScreenUtils.dpToPxApp(12);
            middleSpacing = ScreenUtils.dpToPxApp(1.5f);
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            GridLayoutManager manager = (GridLayoutManager) parent.getLayoutManager();
            if (manager != null) {
                int type = manager.getItemViewType(view);
                if (type == SubjectAdapter.TYPE_RECOMMEND) {
                    int position = manager.getPosition(view);
                    // Grid cells start at position 1, right after the header, and each takes one
                    // span, so odd positions are the left column and even positions the right;
                    // positions 1 and 2 share a row.
                    if (position % 2 == 1) {
                        // 左列
                        outRect.set(edgeSpacing, 0, middleSpacing, 0);
                    } else {
                        // 右列
                        outRect.set(middleSpacing, 0, edgeSpacing, 0);
                    }
                } else {
                    outRect.set(0, 0, 0, 0);
                }
            }
        }
    }

}
