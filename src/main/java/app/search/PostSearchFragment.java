/*
 * Searches posts for the current keyword and shows them in a vertical list whose row layout
 * depends on the kind of each post. loadData fetches a page. processPosts then prepares every post
 * on an io thread, setting emoji text, a local item type, image sizing and parsed extra detail.
 * onPostsLoaded then stores the batch on the main thread and updates page and hasMore. The adapter
 * uses the local item type as the RecyclerView view type, so the values chosen in processPosts
 * must match the cases in onCreateViewHolder. Messages from the shared RxBus remove a post or
 * refresh its counts while the list is shown.
 */
package app.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixtatia.hx.Constants;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.data.bean.HomeItemBean;
import cn.ixtatia.hx.data.bean.PostDetailBean;
import cn.ixtatia.hx.data.bean.PostImageBean;
import cn.ixtatia.hx.data.bean.RxMessages;
import cn.ixtatia.hx.data.bean.base.BaseListResponse;
import cn.ixtatia.hx.data.bean.emoji.EmojiUtils;
import cn.ixtatia.hx.data.source.PostRepository;
import cn.ixtatia.hx.data.source.PreferenceRepository;

import app.event.bus.RxBus;
import app.home.feed.HomeListFragment;
import app.home.feed.HomeListFragment.ImageGridHolder;
import app.home.feed.HomeListFragment.PkgHolder;
import app.home.feed.HomeListFragment.PostTopHolder;
import app.home.feed.HomeListFragment.RecommendUsersHolder;
import app.home.feed.HomeListFragment.SingleImageHolder;
import app.home.feed.LuckyViewHolder;
import app.home.feed.PkgViewHolder;
import app.home.feed.VoteViewHolder;
import app.loadmore.LoadingViewHolder;
import app.net.BaseSubscriber;
import app.net.RxSchedulers;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

public class PostSearchFragment extends SearchListFragment {

    /**
     * Target width for the first image of a post: a fixed fraction of the screen width, read once
     * when the class is loaded. With a 1080 px screen it is about 652 px.
     */
    public static float imageWidth = PreferenceRepository.INSTANCE.getScreenWidth() * 0.6039F;

    public PostAdapter adapter;

    public static PostSearchFragment newInstance(String query) {
        PostSearchFragment fragment = new PostSearchFragment();
        Bundle arg = new Bundle();
        arg.putString("words", query);

        fragment.setArguments(arg);
        return fragment;
    }


    @Override
    public void initViews() {
        super.initViews();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new PostAdapter();
        recyclerView.setAdapter(adapter);

        // Listening starts here, after the adapter is created, so remove and count-change messages
        // have a list to act on.
        subscribeMessages();
    }

    @Override
    public void loadData() {
        loading = true;

        // The raw response is not shown directly. It is handed to processPosts, whose own
        // subscription, kept in refreshDisposable, finishes the load.
        loadDisposable = PostRepository.INSTANCE.searchPost(keyword, page)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseListResponse<PostDetailBean>>() {
                    @Override
                    public void onFailure(String code, String msg) {
                        onLoadFinished();
                    }

                    @Override
                    public void onSuccess(BaseListResponse<PostDetailBean> t) {
                        processPosts(t);
                    }
                });
    }

    /**
     * Each post is changed in place before display. Wrapping the response in a Flowable lets the
     * emoji parsing and image measuring run on the io scheduler and delivers the result on the
     * main thread. An exception thrown inside apply reaches onError, which ends the load through
     * onLoadFinished.
     */
    public void processPosts(BaseListResponse<PostDetailBean> t) {
        refreshDisposable = Flowable.just(t)
                .map(new Function<BaseListResponse<PostDetailBean>, BaseListResponse<PostDetailBean>>() {

                    @Override
                    public BaseListResponse<PostDetailBean> apply(BaseListResponse<PostDetailBean> response) throws Exception {
                        List<PostDetailBean> posts = response.getData();
                        // A missing list is replaced by an empty one and written back into the
                        // response, so onPostsLoaded can call size() without a null check.
                        if (posts == null) {
                            posts = new ArrayList<>();
                            response.setData(posts);
                        }

                        if (posts.size() > 0) {
                            for (PostDetailBean post : posts) {
                                // The emoji-rendered content is computed here, off the main
                                // thread, and kept on the post.
                                post.setContentSpan(EmojiUtils.getEmojiText(GlobalApplication.getInstance(), post.getContent()));

                                // The branch is picked by comparing snsType with the names of
                                // Constants.HOME_ITEM_TYPE. A type that matches none keeps
                                // whatever local item type the post already had.
                                if (Constants.HOME_ITEM_TYPE.pkg.name().equals(post.getSnsType())) {
                                    post.setLocalItemType(3);
                                } else if (Constants.HOME_ITEM_TYPE.works.name().equals(post.getSnsType())) {
                                    post.setLocalItemType(1);
                                    if (post.getImages() != null && post.getImages().size() > 0) {
                                        // Only the first image is measured. fitImageSize scales it
                                        // to imageWidth, then its type becomes 2 for a long image
                                        // and 3 for a GIF. The GIF check runs second, so an image
                                        // that is both ends up as 3.
                                        PostImageBean img = post.getImages().get(0);
                                        HomeListFragment.fitImageSize(img, imageWidth);
                                        if (HomeListFragment.isLongImage(img)) {
                                            img.setType(2);
                                        }
                                        if (HomeListFragment.isGif(img)) {
                                            img.setType(3);
                                        }
                                    }
                                } else if (Constants.HOME_ITEM_TYPE.post.name().equals(post.getSnsType())) {
                                    // Posts of kind post are split by topic id, and a topic id of
                                    // 0 or less leaves the local item type unchanged. Topic 3
                                    // becomes 258, which onCreateViewHolder maps to
                                    // LuckyViewHolder. Topic 5 becomes 21, which has no case there
                                    // and so gets a SingleImageHolder.
                                    if (post.getTopicId() > 0) {
                                        if (post.getTopicId() == 2) {
                                            HomeListFragment.setImageLayout(post);
                                        } else if (post.getTopicId() == 3) {
                                            post.setLocalItemType(258);
                                            post.setLuckyBean(HomeListFragment.parseLuckyBean(post.getExDetail()));
                                        } else if (post.getTopicId() == 4) {
                                            HomeListFragment.setImageLayout(post);
                                        } else if (post.getTopicId() == 5) {
                                            post.setLocalItemType(21);
                                        } else if (post.getTopicId() == 6) {
                                            HomeListFragment.setImageLayout(post);
                                            // Topic 6 gets both the image layout and a package
                                            // summary parsed from the extra detail.
                                            post.setPkgSimpleBean(HomeListFragment.parsePkgBean(post.getExDetail()));
                                        } else {
                                            HomeListFragment.setImageLayout(post);
                                        }
                                    }
                                } else if (Constants.HOME_ITEM_TYPE.ad.name().equals(post.getSnsType())) {
                                    // Ads get type 6, which also falls through to the default
                                    // SingleImageHolder.
                                    post.setLocalItemType(6);
                                }
                            }
                        }

                        return response;
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<BaseListResponse<PostDetailBean>>() {
                    @Override
                    public void onNext(BaseListResponse<PostDetailBean> resp) {
                        // Delivery is skipped if the subscriber was already disposed, for example
                        // by onDestroy in the base class.
                        if (!isDisposed()) {
                            List<PostDetailBean> posts = resp.getData();
                            onPostsLoaded(posts);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        onLoadFinished();
                    }

                    // Nothing to do here, because the single response is fully handled in onNext.
                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void onPostsLoaded(List<PostDetailBean> posts) {
        loading = false;
        // page is the page just requested and is only incremented afterwards, so page 1 replaces
        // the list and later pages append to it.
        if (page == 1) {
            adapter.replaceItems(posts);
        } else {
            adapter.appendItems(posts);
        }

        page ++;
        // posts is never null here, because processPosts substitutes an empty list; fewer than 20
        // posts marks the last page.
        if (posts.size() < 20) {
            hasMore = false;
        } else {
            hasMore = true;
        }
    }

    
    public class PostAdapter extends RecyclerView.Adapter {

        public List<PostDetailBean> items = new ArrayList<>();

        public void appendItems(List<PostDetailBean> beans) {
            if (beans != null) {
                items.addAll(beans);
            }
            notifyDataSetChanged();
        }

        public void prependItems(List<PostDetailBean> beans) {
            items.addAll(0, beans);
        }

        /**
         * True only for a post with exactly one image whose type is 3, the value processPosts
         * assigns when HomeListFragment.isGif matches.
         */
        public boolean isLargeImageItem(int position) {
            return items.get(position).getImages() != null
                    && items.get(position).getImages().size() == 1
                    && items.get(position).getImages().get(0).getType() == 3;
        }

        /**
         * The item is found with indexOf, so matching relies on how HomeItemBean defines equality;
         * an item that is not in the list is ignored. Only the removed row is notified, so the
         * other rows and the footer keep their views.
         */
        public void removeItem(HomeItemBean item) {
            int pos = items.indexOf(item);
            if (pos >= 0) {
                items.remove(pos);
                notifyItemRemoved(pos);
            }
        }

        public void updateItem(HomeItemBean item) {
            int pos = items.indexOf(item);
            if (pos >= 0) {
                // Only the praise count, praise state and comment count are copied from the
                // message object. The stored item keeps its other fields and the layout data
                // prepared in processPosts.
                HomeItemBean tmp = items.get(pos);
                tmp.setPraiseCount(item.getPraiseCount());
                tmp.setIsPraise(item.getIsPraise());
                tmp.setCommentCount(item.getCommentCount());
                notifyItemChanged(pos);
            }
        }

        public void replaceItems(List<PostDetailBean> beans) {
            items.clear();
            appendItems(beans);
        }

        @Override
        public int getItemCount() {
            // One extra row holds the footer, so positions 0 to items.size() - 1 are posts.
            return items.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // the last position is the loading footer
            if (position == items.size()) {
                return -1;
            } else {
                // The view type of a post row is its local item type, as set in processPosts or
                // left as received from the server.
                return items.get(position).getLocalItemType();
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The footer is handled first because its position equals items.size() and has no post
            // behind it.
            if (holder instanceof LoadingViewHolder) {
                ((LoadingViewHolder) holder).bindFooter(true, hasMore);
            } else {
                final PostDetailBean item = items.get(position);
                if (holder instanceof ImageGridHolder) {
                    ((ImageGridHolder) holder).bindItem(item);
                    ((ImageGridHolder) holder).bindImages(item.getImages());
                } else if (holder instanceof SingleImageHolder) {
                    ((SingleImageHolder) holder).bindItem(item);
                    ((SingleImageHolder) holder).bind(item, false);
                } else if (holder instanceof RecommendUsersHolder) {
                    ((RecommendUsersHolder) holder).setUsers(item.getUserList());
                } else if (holder instanceof PkgHolder) {
                    ((PkgHolder) holder).bind(item);
                } else if (holder instanceof LuckyViewHolder) {
                    ((LuckyViewHolder) holder).bindLucky(item);
                }
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // view types are the local item types set in processPosts; -1 is the loading footer
            switch (viewType) {
                case 2:
                    return new ImageGridHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_normal, parent, false));

                case 20:
                    return new VoteViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_vote, parent, false));

                case -1:
                    return new LoadingViewHolder(parent);

                case 259:
                    return new PostTopHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_top, parent, false));

                case 4:
                    return new RecommendUsersHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_recommend_user, parent, false));

                case 3: {
                    return new PkgHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_pkg, parent, false));
                }

                case 19:
                    return new PkgViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_share_pkg, parent, false));

                case 258: {
                    return new LuckyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_lucky, parent, false));
                }
            }
            // Every other view type, including 0, 1, 6 and 21, gets the single-image-or-text
            // layout.
            return new SingleImageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_single_or_no, parent, false));
        }
    }

    private void subscribeMessages() {
        // Every object posted on the bus must be an RxMessages, because map casts it directly.
        disposable = RxBus.getInstance().asObservable()
                .map(new Function<Object, RxMessages>() {
                    @Override
                    public RxMessages apply(@NonNull Object o) throws Exception {
                        return (RxMessages) o;
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<RxMessages>() {
                    @Override
                    public void accept(@NonNull RxMessages messages) throws Exception {
                        if (messages == null) return;
                        if (isDetached()) return;

                        // Only HOME_ITEM_REMOVE and HOME_ITEM_COUNT_CHANGE are handled, and only
                        // when the attached object is a HomeItemBean; other messages leave the
                        // list untouched.
                        switch (messages.getType()) {

                            case RxMessages.HOME_ITEM_REMOVE:
                                if (messages.getObject() != null && messages.getObject() instanceof HomeItemBean) {
                                    if (adapter != null) {
                                        adapter.removeItem((HomeItemBean) messages.getObject());
                                    }
                                }
                                break;
                            case RxMessages.HOME_ITEM_COUNT_CHANGE:
                                if (messages.getObject() != null && messages.getObject() instanceof HomeItemBean) {
                                    if (adapter != null) {
                                        adapter.updateItem((HomeItemBean) messages.getObject());
                                    }
                                }
                                break;
                        }
                    }
                });
    }
}
