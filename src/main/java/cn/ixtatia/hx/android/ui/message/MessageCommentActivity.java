/*
 * Lists comment and reply messages stored in a local greenDAO table, 20 rows per page with the
 * newest first. loadComments queries and parses a page on the io thread, precomputes each item's
 * layout type and image sizes, and hands the list to onCommentsLoaded on the main thread, which
 * replaces or appends rows and advances paging. The page, hasMore and loading fields are shared
 * state that gate load-more requests coming from the list. CommentAdapter adds a footer row after
 * the comments, and each CommentViewHolder chooses between no image, one sized image or a
 * three-column PhotoAdapter grid, then wires clicks to user, comment and origin screens.
 */
package cn.ixtatia.hx.android.ui.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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

import app.home.feed.HomeListFragment;
import app.home.feed.PostViewHolder;
import app.home.view.GridSpacingDecoration;
import app.loadmore.LoadingViewHolder;
import app.database.SessionManager;
import app.util.LinkRouter;
import app.glide.ext.GlideRequestManager;
import app.glide.ext.ImageLoader;

import cn.ixtatia.hx.Constants;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.base.BaseActivity;
import cn.ixtatia.hx.android.ui.post.CommentActivity;
import cn.ixtatia.hx.android.ui.post.PostDetailActivity;
import cn.ixtatia.hx.android.ui.user.UserDetailActivity;
import cn.ixtatia.hx.android.ui.widget.loding.LoadMoreRecycleView;
import cn.ixtatia.hx.data.bean.BaseUserInfo;
import cn.ixtatia.hx.data.bean.DataHelper;
import cn.ixtatia.hx.data.bean.MessageDbBean;
import cn.ixtatia.hx.data.bean.PostImageBean;
import cn.ixtatia.hx.data.bean.UserCommentBean;
import cn.ixtatia.hx.data.bean.emoji.EmojiUtils;
import cn.ixtatia.hx.data.greendao.MessageDbBeanDao;
import cn.ixtatia.hx.data.source.PreferenceRepository;

import com.alibaba.fastjson.JSON;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MessageCommentActivity extends BaseActivity {
    public LoadMoreRecycleView commentList;
    public CommentAdapter adapter;

    public Disposable loadDisposable = null, refreshDisposable = null;
    /**
     * Holds the number of raw database rows in the last fetched page, counted before parsing. It
     * is written on the io thread and read on the main thread, hence volatile.
     */
    private volatile int lastRowCount = 0;
    /**
     * One-based number of the next page to load; it is incremented only after a successful load.
     */
    public int page = 1;
    public boolean hasMore = true, loading = false;

    /**
     * Target size for a single comment image: 0.4267 of the screen width, for example 1080 px ×
     * 0.4267 ≈ 460.8.
     */
    public final float imageSize = PreferenceRepository.INSTANCE.getScreenWidth() * 0.4267f;

    public static void start(Context context) {
        Intent intent = new Intent(context, MessageCommentActivity.class);
        context.startActivity(intent);
    }

    public void loadComments() {
        // Set before the query starts; it is cleared only in onCommentsLoaded or onLoadError.
        loading = true;
        // Flowable.just captures the value of page at call time, so the query uses the page number
        // current when the load started.
        loadDisposable = Flowable.just(page)
                .map(new Function<Integer, List<UserCommentBean>>() {
                    @Override
                    public List<UserCommentBean> apply(Integer page) throws Exception {
                        // Pages by offset: page 3 skips (3 - 1) × 20 = 40 rows and reads rows 41
                        // to 60 in descending time order.
                        List<MessageDbBean> dbBeans = SessionManager.getSession().getMessageDbBeanDao().queryBuilder()
                                .where(MessageDbBeanDao.Properties.typeId.eq(Constants.NO_VALUE_ID))
                                .orderDesc(MessageDbBeanDao.Properties.time)
                                .offset((page - 1) * 20)
                                .limit(20).list();
                        if (dbBeans == null) {
                            dbBeans = new ArrayList<>();
                        }
                        // Counted from raw rows, so a page of 20 rows with some unparseable
                        // entries still reports 20 and paging continues.
                        lastRowCount = dbBeans.size();
                        List<UserCommentBean> result = new ArrayList<>();
                        for (MessageDbBean db : dbBeans) {
                            UserCommentBean bean = null;
                            try {
                                // A parse failure is swallowed and leaves bean null, so that row
                                // is skipped below.
                                bean = JSON.parseObject(db.getMessage(), UserCommentBean.class);
                            } catch (Exception e) {
                            }
                            if (bean == null) {
                                continue;
                            }
                            result.add(bean);
                            List<PostImageBean> images = bean.getSelfImages();
                            if (images == null) {
                                images = new ArrayList<>();
                            }
                            for (PostImageBean img : images) {
                                // The GIF check runs after the long-image check, so an image that
                                // matches both ends with type 3.
                                if (HomeListFragment.isLongImage(img)) {
                                    img.setType(2);
                                }
                                if (HomeListFragment.isGif(img)) {
                                    img.setType(3);
                                }
                            }
                            // Zero or one image uses item type 1, and a single image is fitted to
                            // imageSize here. Two or more images use the grid type 2.
                            if (images.size() == 0) {
                                bean.setLocalItemType(1);
                            } else if (images.size() == 1) {
                                bean.setLocalItemType(1);
                                HomeListFragment.fitImageSize(images.get(0), imageSize);
                            } else {
                                // 四张图时插入两个空位，使三列网格排成两行两列
                                if (images.size() == 4) {
                                    PostImageBean spacing1 = new PostImageBean();
                                    PostImageBean spacing2 = new PostImageBean();
                                    // Four images A,B,C,D become A,B,_,C,D and then A,B,_,C,D,_;
                                    // in three columns this gives rows A B _ and C D _. The blank
                                    // entries have no image URL, so PhotoAdapter renders them
                                    // invisible.
                                    images.add(2, spacing1);
                                    images.add(5, spacing2);
                                }
                                bean.setLocalItemType(2);
                            }
                            DataHelper.prepareLuckyResult(bean);
                        }
                        return result;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<List<UserCommentBean>>() {
                    @Override
                    public void onNext(List<UserCommentBean> beans) {
                        // Skips results from a subscription that has already been disposed, such
                        // as after onDestroy.
                        if(isDisposed()) {
                            return;
                        }
                        onCommentsLoaded(beans);
                    }

                    @Override
                    public void onError(Throwable t) {
                        if(isDisposed()) {
                            return;
                        }
                        // The page number is left unchanged, so a retry asks for the same page
                        // again.
                        MessageCommentActivity.this.onLoadError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * A failed first page stops further load-more. A failed later page keeps hasMore true, so the
     * next scroll to the end retries that page.
     */
    public void onLoadError() {
        loading = false;
        if(page == 1) {
            hasMore = false;
        } else {
            hasMore = true;
        }
    }

    public void onCommentsLoaded(List<UserCommentBean> result) {
        loading = false;
        // Page 1 replaces the whole list, which lets reload2 reset the screen; later pages are
        // appended.
        if (page == 1) {
            adapter.replace(result);
        } else {
            adapter.append(result);
        }
        page++;
        // A short page ends paging. For example, 7 rows sets hasMore false. If the total is
        // exactly 20 rows, the second request returns 0 rows and then stops.
        if (lastRowCount < 20) {
            hasMore = false;
        } else {
            hasMore = true;
        }
    }

    /**
     * Resets to the first page and loads it; a successful load then replaces the list through
     * onCommentsLoaded.
     */
    public void reload2() {
        page = 1;
        loadComments();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setTransitionType(2);
        setTransparentStatusBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        findViewById(R.id.ivBack).setOnClickListener(finishClickListener);
        ((TextView)findViewById(R.id.tvTitle)).setText(R.string.message_comment_title);
        commentList = findViewById(R.id.rvMessageList);
        commentList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CommentAdapter();
        commentList.setAdapter(adapter);
        commentList.setLoadingData(new LoadMoreRecycleView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Prevents overlapping loads and further requests after the last page.
                if (hasMore && !loading) {
                    loadComments();
                }
            }
        });
        // Starts the first load as soon as the list and adapter are set up.
        reload2();
    }

    @Override
    public void onDestroy() {
        // Both subscriptions are disposed before the superclass tears down the activity.
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }
        if (refreshDisposable != null && !refreshDisposable.isDisposed()) {
            refreshDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Shows the comments followed by one footer row that reflects the activity's hasMore state.
     */
    public class CommentAdapter extends RecyclerView.Adapter {
        public List<UserCommentBean> comments = new ArrayList<>();

        public void append(List<UserCommentBean> result) {
            if (result != null) {
                comments.addAll(result);
            }
            // Rebinds every row, including the footer, so the footer picks up the current hasMore
            // value.
            notifyDataSetChanged();
        }

        public void replace(List<UserCommentBean> result) {
            comments.clear();
            append(result);
        }

        @Override
        public int getItemCount() {
            // The extra row is the footer; an empty comment list still shows one row.
            return comments.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == comments.size()) {
                // View type -1 marks the footer position just past the last comment; all other
                // rows are type 0.
                return -1;
            } else {
                return 0;
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof LoadingViewHolder) {
                ((LoadingViewHolder) holder).bindFooter(true, hasMore);
                return;
            }
            if (holder instanceof CommentViewHolder) {
                ((CommentViewHolder) holder).bind(comments.get(position));
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == -1) {
                return new LoadingViewHolder(parent);
            }
            return new CommentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_comment, parent, false));
        }
    }

    public class CommentViewHolder extends RecyclerView.ViewHolder {
        public ImageView originImage;
        public TextView originText;
        public ImageView avatar, commentImage, typeIcon;
        public TextView userName, commentText, typeText;
        public ConstraintLayout container;
        public RecyclerView imageList;
        public PhotoAdapter imageAdapter;
        public ConstraintSet constraintSet = new ConstraintSet();
        public LinearLayout userIcon;

        public CommentViewHolder(@NonNull View itemView) {
            super(itemView);
            originImage = itemView.findViewById(R.id.ivOrigin);
            originText = itemView.findViewById(R.id.tvOrigin);
            avatar = itemView.findViewById(R.id.ivUserAvatar);
            userName = itemView.findViewById(R.id.tvUserName);
            commentText = itemView.findViewById(R.id.tvComment);
            typeText = itemView.findViewById(R.id.tvType);
            commentImage = itemView.findViewById(R.id.ivCommentImage);
            typeIcon = itemView.findViewById(R.id.ivType);
            container = itemView.findViewById(R.id.clContainer);
            userIcon = itemView.findViewById(R.id.llUserIcon);
            // Captures the layout's constraints once; applyImageSize edits this copy and reapplies
            // it, so each bind overwrites the size set by the previous one.
            constraintSet.clone(container);

            imageList = itemView.findViewById(R.id.rvCommentImageList);
            // A three-column grid, which the four-image padding in loadComments relies on.
            imageList.setLayoutManager(new GridLayoutManager(itemView.getContext(), 3));
            imageList.addItemDecoration(new GridSpacingDecoration(3, itemView.getContext()));
            imageList.setHasFixedSize(true);
            imageList.setNestedScrollingEnabled(false);
            imageAdapter = new PhotoAdapter();
            imageList.setAdapter(imageAdapter);
        }

        /**
         * Holders are recycled, so every view below is set in both branches of each check to clear
         * what an earlier item left behind.
         */
        public void bind(final UserCommentBean bean) {
            final BaseUserInfo user = bean.getUser();
            if (user != null) {
                ImageLoader.loadUrlWithPlaceholder(avatar, LinkRouter.toImageUrl(user.getAvatar()));
                PostViewHolder.applyNicknameStyle(user, userName, userIcon);
            } else {
                // Without a user, any pending image load is cancelled and the avatar and user
                // icons are cleared.
                GlideRequestManager.with(avatar.getContext()).clear(avatar);
                avatar.setImageDrawable(null);
                userIcon.removeAllViews();
            }
            // Runs after applyNicknameStyle, so the name text is always set here, empty when there
            // is no user or nickname.
            if (user != null && !TextUtils.isEmpty(user.getNickname())) {
                userName.setText(user.getNickname());
            } else {
                userName.setText("");
            }
            avatar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    UserDetailActivity.startWithUser(itemView.getContext(), user);
                }
            });
            userName.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    UserDetailActivity.startWithUser(itemView.getContext(), user);
                }
            });
            // Only the origin "post" is labelled as a comment; every other origin is labelled as a
            // reply.
            if ("post".equals(bean.getOrigin())) {
                typeText.setText(R.string.message_type_comment);
            } else {
                typeText.setText(R.string.message_type_reply);
            }

            // Three layouts: no image hides both image views, one image uses the sized single
            // view, and more images use the grid. The grid adapter is detached whenever the grid
            // is hidden.
            final List<PostImageBean> images = bean.getSelfImages();
            if (images == null || images.size() == 0) {
                commentImage.setVisibility(View.GONE);
                imageList.setAdapter(null);
                imageList.setVisibility(View.GONE);
                typeIcon.setVisibility(View.GONE);
            } else if (images.size() == 1) {
                commentImage.setVisibility(View.VISIBLE);
                typeIcon.setVisibility(View.VISIBLE);
                imageList.setAdapter(null);
                imageList.setVisibility(View.GONE);
                applyImageSize(images.get(0));
                ImageLoader.loadRoundedUrl(commentImage, LinkRouter.toImageUrl(images.get(0).getThumb()));
                commentImage.setVisibility(View.VISIBLE);
                typeIcon.setVisibility(View.VISIBLE);
                // Type 3 and type 2, as set in loadComments, get their own badge; any other type
                // hides the badge.
                switch (images.get(0).getType()) {
                    case 3:
                        typeIcon.setImageResource(R.drawable.image_type_icon01);
                        break;
                    case 2:
                        typeIcon.setImageResource(R.drawable.image_type_icon02);
                        break;
                    default:
                        typeIcon.setImageDrawable(null);
                        typeIcon.setVisibility(View.GONE);
                }
            } else {
                commentImage.setVisibility(View.GONE);
                typeIcon.setVisibility(View.GONE);
                // The adapter is reattached here because the other two branches set it to null.
                imageList.setAdapter(imageAdapter);
                imageList.setVisibility(View.VISIBLE);
                imageAdapter.setPhotos(images);
            }

            final List<PostImageBean> originImages = bean.getOriginImages();
            if (originImages == null || originImages.size() == 0) {
                // Only the first origin image is shown.
                originImage.setVisibility(View.GONE);
            } else {
                originImage.setVisibility(View.VISIBLE);
                ImageLoader.loadRoundedUrl(originImage, LinkRouter.toImageUrl(originImages.get(0).getThumb()));
            }
            if (TextUtils.isEmpty(bean.getOriginContent())) {
                originText.setVisibility(View.GONE);
            } else {
                originText.setVisibility(View.VISIBLE);
                originText.setText(EmojiUtils.getEmojiText(itemView.getContext(), bean.getOriginContent(),
                        PostDetailActivity.BaseCommentViewHolder.spacingLarge, PostDetailActivity.BaseCommentViewHolder.spacingMedium, PostDetailActivity.BaseCommentViewHolder.spacingSmall));
            }
            if (TextUtils.isEmpty(bean.getSelfContent())) {
                commentText.setText("");
                commentText.setVisibility(View.GONE);
            } else {
                commentText.setText(EmojiUtils.getEmojiText(itemView.getContext(), bean.getSelfContent()));
                commentText.setVisibility(View.VISIBLE);
            }

            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // For "post" or "works" origins, the row opens comments by the comment's own
                    // id; for other origins it uses the origin id.
                    if ("post".equals(bean.getOrigin()) || "works".equals(bean.getOrigin())) {
                        CommentActivity.startById(v.getContext(), bean.getSelfId());
                    } else {
                        CommentActivity.startById(v.getContext(), bean.getOriginId());
                    }
                }
            });
            if ("post".equals(bean.getOrigin()) || "works".equals(bean.getOrigin())) {
                // The origin area opens the post detail only for "post" or "works" origins;
                // otherwise its listener is cleared so that a recycled row keeps none.
                itemView.findViewById(R.id.vOrigin).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        PostDetailActivity.startByTypeAndId(v.getContext(), bean.getOrigin(), bean.getOriginId());
                    }
                });
            } else {
                itemView.findViewById(R.id.vOrigin).setOnClickListener(null);
            }
        }

        /**
         * Uses the view width and height stored on the image, which fitImageSize set in
         * loadComments. The int cast truncates, for example 460.8 becomes 460.
         */
        public void applyImageSize(PostImageBean image) {
            constraintSet.constrainWidth(R.id.ivCommentImage, (int) image.getViewWidth());
            constraintSet.constrainHeight(R.id.ivCommentImage, (int) image.getViewHeight());
            constraintSet.applyTo(container);
        }
    }

    public class PhotoAdapter extends RecyclerView.Adapter<PhotoViewHolder> {
        public List<PostImageBean> photos = new ArrayList<>();

        public List<PostImageBean> getPhotos() {
            return photos;
        }

        @Override
        public int getItemCount() {
            // Shows at most nine cells; for example, 12 photos show 9, and a padded four-image
            // list shows 6.
            return photos.size() <= 9 ? photos.size() : 9;
        }

        @Override
        public void onBindViewHolder(@NonNull PhotoViewHolder holder, final int position) {
            // An entry without an image URL is a padding cell: INVISIBLE keeps its grid space, and
            // any pending load on the recycled view is cleared.
            if (TextUtils.isEmpty(photos.get(position).getImage())) {
                holder.photo.setVisibility(View.INVISIBLE);
                holder.typeIcon.setVisibility(View.GONE);
                GlideRequestManager.with(holder.photo.getContext()).clear(holder.photo);
                holder.photo.setOnClickListener(null);
            } else {
                holder.photo.setVisibility(View.VISIBLE);
                holder.typeIcon.setVisibility(View.VISIBLE);
                ImageLoader.loadRoundedUrl(holder.photo, LinkRouter.toImageUrl(photos.get(position).getThumb()));
                holder.photo.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                });
                // Same badge mapping as the single-image view: type 3 and type 2 get a badge, and
                // any other type hides it.
                switch (photos.get(position).getType()) {
                    case 3:
                        holder.typeIcon.setImageResource(R.drawable.image_type_icon01);
                        break;
                    case 2:
                        holder.typeIcon.setImageResource(R.drawable.image_type_icon02);
                        break;
                    default:
                        holder.typeIcon.setImageDrawable(null);
                        holder.typeIcon.setVisibility(View.GONE);
                }
            }
        }

        @NonNull
        @Override
        public PhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PhotoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_normal_image, parent, false));
        }

        /**
         * Copies the entries into this adapter's own list; a null argument leaves the list empty.
         */
        public void setPhotos(List<PostImageBean> images) {
            this.photos.clear();
            if (images != null) {
                this.photos.addAll(images);
            }
            notifyDataSetChanged();
        }
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder {
        public ImageView photo, typeIcon;

        public PhotoViewHolder(@NonNull View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.ivPhoto);
            typeIcon = itemView.findViewById(R.id.ivType);
        }
    }
}
