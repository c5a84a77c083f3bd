/*
 * Shows the stored follow and like notices as a paged list, newest first. loadComments reads 20
 * rows per page on an IO thread, parses each row's JSON into a UserCommentBean and builds its
 * display text. It then hands the page to onLoadSuccess or onLoadError on the main thread. The
 * fields page, hasMore, loading and lastRowCount are shared by the loader, the load-more listener
 * and the adapter footer. refresh sets page back to 1, so the next success replaces the list
 * instead of appending to it. Follow rows show a follow control, and a follow change writes the
 * bean back into its database row.
 */
package cn.ixtatia.hx.android.ui.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.home.feed.PostViewHolder;
import app.loadmore.LoadingViewHolder;
import app.database.SessionManager;
import app.util.LinkRouter;
import app.util.TimeUtils;
import app.glide.ext.GlideRequestManager;
import app.glide.ext.GlideUtils;

import cn.ixtatia.hx.Constants;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.base.BaseActivity;
import cn.ixtatia.hx.android.ui.user.UserDetailActivity;
import cn.ixtatia.hx.android.ui.widget.UserFollowLayout;
import cn.ixtatia.hx.android.ui.widget.loding.LoadMoreRecycleView;
import cn.ixtatia.hx.data.bean.BaseUserInfo;
import cn.ixtatia.hx.data.bean.MessageDbBean;
import cn.ixtatia.hx.data.bean.UserCommentBean;
import cn.ixtatia.hx.data.greendao.MessageDbBeanDao;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

/**
 * 通知
 */

public class NoticeActivity extends BaseActivity {

    /**
     * Holds the most recent load subscription so onDestroy can dispose it and no result arrives
     * after the activity is gone.
     */
    public Disposable loadDisposable = null;
    public Disposable pendingDisposable = null;

    /**
     * Opens the notice list with no extras; the list always loads from the local message table.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, NoticeActivity.class);
        context.startActivity(starter);
    }

    public LoadMoreRecycleView recyclerView;
    public CommentAdapter adapter;
    /**
     * One-based page index; page n reads from row offset (n - 1) * 20, so page 3 starts at row 40.
     * It advances only in onLoadSuccess, so a failed page is asked for again.
     */
    public int page = 1;
    /**
     * Raw row count of the last query, counted before unparseable rows are dropped. It is written
     * on the IO thread and read on the main thread, hence volatile.
     */
    private volatile int lastRowCount = 0;
    /**
     * Controls both whether load-more may fire and what the footer row shows.
     */
    public boolean hasMore = true;
    /**
     * Set while a query is in flight so the load-more listener cannot start an overlapping load of
     * the same page.
     */
    public boolean loading = false;

    /**
     * Reads the page that is current when called; the mapping runs off the main thread because it
     * queries the database.
     */
    public void loadComments() {
        loading = true;
        loadDisposable = Flowable.just(page)
                .map(new Function<Integer, List<UserCommentBean>>() {
                    @Override
                    public List<UserCommentBean> apply(@NonNull Integer integer) throws Exception {
                        // Selects only rows whose typeId equals Constants.INVALID_ID, sorted by
                        // time descending, then skips (page - 1) * 20 rows and takes up to 20.
                        List<MessageDbBean> messageDbBeans = SessionManager.getSession().getMessageDbBeanDao()
                                .queryBuilder()
                                .where(MessageDbBeanDao.Properties.typeId.eq(Constants.INVALID_ID))
                                .orderDesc(MessageDbBeanDao.Properties.time)
                                .offset((integer - 1) * 20).limit(20)
                                .list();
                        // Treats a null result as an empty page, so lastRowCount becomes 0 and
                        // hasMore turns false.
                        if (messageDbBeans == null) {
                            messageDbBeans = new ArrayList<MessageDbBean>();
                        }
                        // Uses the raw row count, so a full page of 20 keeps hasMore true even
                        // when some of its rows fail to parse.
                        lastRowCount = messageDbBeans.size();

                        List<UserCommentBean> comments = new ArrayList<>();
                        UserCommentBean bean;
                        for (MessageDbBean dbBean : messageDbBeans) {
                            // Reset on every row so that a failed parse cannot reuse the previous
                            // row's bean.
                            bean = null;
                            try {
                                // If parsing throws, or yields null so that setDbId throws, the
                                // exception is swallowed and the row is skipped.
                                bean = JSON.parseObject(dbBean.getMessage(), UserCommentBean.class);
                                // Keeps the database id on the bean so the follow listener in the
                                // adapter can find and rewrite this row.
                                bean.setDbId(dbBean.getId());
                            } catch (Exception ignored) {
                            }

                            if (bean == null) {
                                continue;
                            }

                            comments.add(bean);

                            //for self messages.
                            String content = "" + TimeUtils.formatTimeAgo(bean.getCreateTime());
                            // A null origin maps to the empty string and falls into default, which
                            // uses the same phrase as "follow". For example, origin "works" gives
                            // the relative time followed by the liked-my-work phrase.
                            switch (bean.getOrigin() == null ? "" : bean.getOrigin()) {
                                case "follow":
                                    content += " 关注了我";
                                    break;
                                case "post":
                                    content += " 赞了我的帖子";
                                    break;
                                case "works":
                                    content += " 赞了我的作品";
                                    break;
                                case "comment":
                                    content += " 赞了我的评论";
                                    break;
                                default:
                                    content += " 关注了我";
                                    break;
                            }

                            // The adapter shows this prebuilt text directly and does no formatting
                            // while binding.
                            bean.setSelfContent(content);
                        }

                        return comments;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSubscriber<List<UserCommentBean>>() {
                    @Override
                    public void onNext(List<UserCommentBean> userCommentBeen) {
                        // Drops results that arrive after onDestroy has disposed the subscription.
                        if (isDisposed()) {
                            return;
                        }

                        onLoadSuccess(userCommentBeen);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isDisposed()) {
                            return;
                        }

                        onLoadError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * When the first page fails, hasMore becomes false and load-more stops. When a later page
     * fails, hasMore stays true and page is unchanged, so the next scroll retries the same page.
     */
    public void onLoadError() {
        loading = false;
        if (page == 1) {
            //第一次
            hasMore = false;
        } else {
            hasMore = true;
        }
    }

    /**
     * For example, with 45 stored rows, pages 1 and 2 return 20 rows each and keep hasMore true.
     * Page 3 returns 5, so hasMore becomes false. With exactly 40 rows, a third query returns 0
     * and sets it false.
     */
    public void onLoadSuccess(List<UserCommentBean> commentBeans) {
        loading = false;
        if (page == 1) {
            adapter.setComments(commentBeans);
        } else {
            adapter.appendComments(commentBeans);
        }
        page++;

        if (lastRowCount < 20) {
            hasMore = false;
        } else {
            hasMore = true;
        }
    }

    /**
     * Does not clear the adapter first; the old rows stay visible until the first page replaces
     * them in onLoadSuccess.
     */
    public void refresh() {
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
        TextView ttl = (TextView) findViewById(R.id.tvTitle);
        ttl.setText(R.string.message_notice);

        recyclerView = (LoadMoreRecycleView) findViewById(R.id.rvMessageList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CommentAdapter();
        recyclerView.setAdapter(adapter);
        // Load-more fires only when more rows may exist and no query is running.
        recyclerView.setLoadingData(new LoadMoreRecycleView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (hasMore && !loading) {
                    loadComments();
                }
            }
        });
        // Starts the first page load as soon as the views and adapter are ready.
        refresh();
    }

    @Override
    public void onDestroy() {
        // Both disposables are disposed before super.onDestroy so no pending callback touches the
        // views afterwards.
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }

        if (pendingDisposable != null && !pendingDisposable.isDisposed()) {
            pendingDisposable.dispose();
        }

        super.onDestroy();
    }

    /**
     * Lists one row per bean plus one trailing footer row that shows the loading or no-more state.
     */
    public class CommentAdapter extends RecyclerView.Adapter {

        public List<UserCommentBean> comments = new ArrayList<>();

        /**
         * A null list adds nothing but still triggers a full redraw, which also refreshes the
         * footer for the new hasMore value.
         */
        public void appendComments(List<UserCommentBean> add) {
            if (add != null) {
                comments.addAll(add);
            }
            notifyDataSetChanged();
        }

        /**
         * Clears first, so loading page 1 replaces rather than duplicates the rows.
         */
        public void setComments(List<UserCommentBean> set) {
            comments.clear();
            appendComments(set);
        }

        @Override
        public int getItemCount() {
            // The extra item is the footer, so an empty list still has one item.
            return comments.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // last position shows the loading footer
            if (position == comments.size()) {
                // View type -1 must match the check in onCreateViewHolder, which builds a
                // LoadingViewHolder for it.
                return -1;
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The footer is rebound with the current hasMore value each time it scrolls into view.
            if (holder instanceof LoadingViewHolder) {
                ((LoadingViewHolder) holder).bindFooter(true, hasMore);
            } else if (holder instanceof CommentViewHolder) {
                final UserCommentBean bean = comments.get(position);
                final BaseUserInfo user = bean.getUser();
                if (user != null) {
                    CommentViewHolder commentHolder = (CommentViewHolder) holder;
                    GlideUtils.loadUrlWithPlaceholder(commentHolder.avatarView, LinkRouter.toImageUrl(user.getAvatar()));
                    commentHolder.nameView.setText(user.getNickname());
                    PostViewHolder.applyNicknameStyle(user, commentHolder.nameView, commentHolder.iconLayout);
                    commentHolder.avatarView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UserDetailActivity.startWithUser(v.getContext(), user);
                        }
                    });
                } else {
                    // Recycled holders may still carry another user's avatar request, click
                    // listener, name and icons, so all of them are cleared when this bean has no
                    // user.
                    CommentViewHolder commentHolder = (CommentViewHolder) holder;
                    GlideRequestManager.with(commentHolder.avatarView.getContext()).clear(commentHolder.avatarView);
                    commentHolder.avatarView.setImageDrawable(null);
                    commentHolder.avatarView.setOnClickListener(null);
                    commentHolder.nameView.setText("");
                    commentHolder.iconLayout.removeAllViews();
                }
                CommentViewHolder commentHolder = (CommentViewHolder) holder;
                commentHolder.contentView.setText(bean.getSelfContent());

                // Only follow notices show the follow control; rows of every other origin hide it.
                if ("follow".equals(bean.getOrigin())) {
                    commentHolder.followLayout.setVisibility(View.VISIBLE);

                    if (user != null) {
                        commentHolder.followLayout.setUserInfo(user);
                        // On any follow change, looks up the row by the bean's stored id and
                        // overwrites its message with the bean serialized again as JSON. Nothing
                        // is written if the row no longer exists.
                        commentHolder.followLayout.setOnFollowChange(new UserFollowLayout.OnFollowChangeListener() {
                            @Override
                            public void onFollowChanged(final boolean add) {
                                MessageDbBean mdb = SessionManager.getSession().getMessageDbBeanDao().queryBuilder()
                                        .where(MessageDbBeanDao.Properties.Id.eq(bean.getDbId()))
                                        .unique();
                                if (mdb != null) {
                                    mdb.setMessage(JSON.toJSONString(bean));
                                    SessionManager.getSession().getMessageDbBeanDao().update(mdb);
                                }
                            }
                        });
                    }
                } else {
                    commentHolder.followLayout.setVisibility(View.GONE);
                }
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
            // -1 is the footer type returned by getItemViewType for the last position.
            if (viewType == -1) {
                return new LoadingViewHolder(parent);
            }

            return new CommentViewHolder(
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_notice, parent, false));
        }
    }

    /**
     * Holds the views of one item_notice row, looked up once when the holder is created.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder {

        public ImageView avatarView;
        public TextView nameView;
        public TextView contentView;
        public UserFollowLayout followLayout;
        public LinearLayout iconLayout;

        public CommentViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.ivUserAvatar);
            nameView = (TextView) itemView.findViewById(R.id.tvUserName);
            contentView = (TextView) itemView.findViewById(R.id.tvMessage);
            followLayout = (UserFollowLayout) itemView.findViewById(R.id.vFollow);
            iconLayout = (LinearLayout) itemView.findViewById(R.id.llUserIcon);
        }
    }
}
