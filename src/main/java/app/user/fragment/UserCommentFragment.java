/*
 * Shows a paged list of one user's comments and replies, each under a preview of the post it
 * answers. loadData fetches a page for userId, and processComments prepares it on an io thread: it
 * tags long and animated images, sizes single images, pads four-image sets and picks an item type.
 * showComments then runs on the main thread to fill CommentAdapter and move the inherited page,
 * loading and hasMore state forward. onCreate must read userId and initViews must create
 * commentAdapter before any page is shown, since showComments uses it directly. UserCommentHolder
 * renders a comment with no image, one sized image, or a three-column grid driven by
 * CommentImageAdapter.
 */
package app.user.fragment;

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

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.post.CommentActivity;
import cn.ixtatia.hx.android.ui.post.PostDetailActivity;
import cn.ixtatia.hx.android.ui.user.UserDetailActivity;
import cn.ixtatia.hx.data.bean.BaseUserInfo;
import cn.ixtatia.hx.data.bean.DataHelper;
import cn.ixtatia.hx.data.bean.PostImageBean;
import cn.ixtatia.hx.data.bean.UserCommentBean;
import cn.ixtatia.hx.data.bean.base.BaseListResponse;
import cn.ixtatia.hx.data.bean.emoji.EmojiUtils;
import cn.ixtatia.hx.data.source.PreferenceRepository;
import cn.ixtatia.hx.data.source.UserRepository;

import app.glide.ext.GlideRequestManager;
import app.glide.ext.GlideUtils;
import app.home.feed.HomeListFragment;
import app.home.feed.PostViewHolder;
import app.home.view.GridSpacingDecoration;
import app.loadmore.LoadingViewHolder;
import app.net.BaseSubscriber;
import app.net.RxSchedulers;
import app.search.SearchListFragment;
import app.util.LinkRouter;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

public class UserCommentFragment extends SearchListFragment{

    /**
     * Created in initViews; showComments calls it without a null check, so results must not arrive
     * before the views exist.
     */
    public CommentAdapter commentAdapter;

    /**
     * Stays 0 when the fragment has no arguments; otherwise onCreate overwrites it from the
     * "user_id" argument.
     */
    public Long userId = 0L;

    /**
     * Puts the id in the fragment arguments under "user_id", the key onCreate reads back; a null
     * userId throws NullPointerException when it is unboxed for putLong.
     */
    public static UserCommentFragment newInstance(Long userId) {

        UserCommentFragment fragment = new UserCommentFragment();
        Bundle args = new Bundle();
        args.putLong("user_id", userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void loadData(){
        // Marks a request as in flight; showComments clears the flag once a page has been applied.
        loading = true;
        // Requests the current value of page, so page must already point at the page wanted;
        // showComments advances it only after a success.
        loadDisposable = UserRepository.INSTANCE.userCommentList(userId, page)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseListResponse<UserCommentBean>>() {
                    @Override
                    public void onSuccess(BaseListResponse<UserCommentBean> result){
                        // Results that arrive after the fragment is detached are dropped without
                        // touching the adapter.
                        if(!isDetached()){
                            processComments(result);
                        }
                    }
                    @Override
                    public void onFailure(String code, String msg){
                        retryLoad();
                    }
                });
    }

    @Override
    public void initViews(){
        super.initViews();

        RecyclerView.LayoutManager lm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(lm);

        // A fresh adapter starts with an empty list, so it shows only the footer row until the
        // first page arrives.
        commentAdapter = new CommentAdapter();
        recyclerView.setAdapter(commentAdapter);

    }

    /**
     * Does the per-item work inside map, so it runs on the io scheduler, and only the final list
     * reaches the main thread; the disposable is kept in refreshDisposable.
     */
    public void processComments(BaseListResponse<UserCommentBean> result){

        refreshDisposable = Flowable.just(result)
                .map(new Function<BaseListResponse<UserCommentBean>, BaseListResponse<UserCommentBean>>() {
                    @Override
                    public BaseListResponse<UserCommentBean> apply(BaseListResponse<UserCommentBean> data) throws Exception {

                        // Widest size for a single comment image: 42.67% of the screen width, e.g.
                        // 1080 px gives 1080 × 0.4267 ≈ 460.8 px.
                        float maxWidth = PreferenceRepository.INSTANCE.getScreenWidth() * 0.4267f;

                        List<UserCommentBean> list = data.getData();

                        // A missing list is replaced by an empty one and stored back, so
                        // showComments can call size() on it; an empty page then sets hasMore to
                        // false.
                        if (list == null){
                            list = new ArrayList<>();
                            data.setData(list);
                        }

                        if(list.size() > 0){
                            List<PostImageBean> images;
                            for(UserCommentBean bean : list){
                                images = bean.getSelfImages();
                                // This empty list is local and not set back on the bean, so the
                                // holder still sees null and takes its no-image branch.
                                if(images == null){
                                    images = new ArrayList<>();
                                }

                                for(PostImageBean image : images){
                                    // Type 2 marks a long image and type 3 a GIF; the GIF check
                                    // runs second, so an image that is both ends as 3. The holders
                                    // pick the badge icon from these values.
                                    if(HomeListFragment.isLongImage(image)){
                                        image.setType(2);
                                    }
                                    if(HomeListFragment.isGif(image)){
                                        image.setType(3);
                                    }
                                }

                                //判断视图类型
                                if(images.size() == 0){

                                    bean.setLocalItemType(1);

                                }else if(images.size() == 1){

                                    bean.setLocalItemType(1);

                                    // Only the single-image case is fitted to maxWidth; the
                                    // holder's applyImageSize later sizes the image view from this
                                    // image's view width and height.
                                    HomeListFragment.fitImageSize(images.get(0), maxWidth);

                                }else{

                                    //四张图时插入空白占位，排成两行两列
                                    if(images.size() == 4){
                                        PostImageBean image1 = new PostImageBean();
                                        PostImageBean image2 = new PostImageBean();
                                        images.add(2, image1);
                                        images.add(5, image2);
                                    }

                                    bean.setLocalItemType(2);
                                }

                                DataHelper.prepareLuckyResult(bean);
                            }
                        }

                        return data;

                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<BaseListResponse<UserCommentBean>>() {

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onNext(BaseListResponse<UserCommentBean> data) {

                        // Skips a result delivered after refreshDisposable has been disposed.
                        if(isDisposed()){
                            return;
                        }

                        List<UserCommentBean> list = data.getData();

                        showComments(list);

                    }
                });

    }

    /**
     * Applies one prepared page to the adapter, then updates the paging state used to request the
     * next page.
     */
    public void showComments(List<UserCommentBean> list) {

        loading = false;

        // The first page replaces whatever is shown, so a refresh that resets page to 1 clears
        // older rows; later pages are appended.
        if (page == 1){

            commentAdapter.setComments(list);

        }else {

            commentAdapter.appendComments(list);

        }

        // Advanced only after a page has arrived, so a failed request retries the same page
        // number.
        page += 1;

        // A page of 20 is treated as full. With 20 items hasMore stays true and the next call
        // fetches page + 1; with 0 to 19 items hasMore becomes false. The footer reads this flag
        // through bindFooter.
        if (list.size() < 20){

            hasMore = false;

        }else {

            hasMore = true;

        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before loadData is called, so requests use the id passed to newInstance; with no
        // arguments the id stays 0.
        if (getArguments() != null){
            userId = getArguments().getLong("user_id", 0);
        }
    }

    /**
     * Lists comments followed by one extra footer row that shows loading state.
     */
    public class CommentAdapter extends RecyclerView.Adapter{

        public List<UserCommentBean> comments = new ArrayList<>();

        /**
         * A null page adds nothing but still triggers a full refresh, so the footer is rebound
         * with the current hasMore.
         */
        public void appendComments(List<UserCommentBean> moreComments){
            if (moreComments != null){
                comments.addAll(moreComments);
            }

            notifyDataSetChanged();
        }

        /**
         * The parameter shadows the field: the field is cleared first, then the parameter's items
         * are appended.
         */
        public void setComments(List<UserCommentBean> comments){
            this.comments.clear();
            appendComments(comments);
        }

        @Override
        public int getItemCount(){
            // The extra slot is the footer, so an empty list still has one row.
            return comments.size() + 1;
        }

        @Override
        public int getItemViewType(int position){
            // The footer always sits at index comments.size() and uses view type -1; every other
            // position is a comment row.
            if(position == comments.size()){
                return -1;
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position){
            // The footer's state comes straight from the fragment's hasMore, which showComments
            // updates before it notifies the adapter.
            if (holder instanceof LoadingViewHolder){
                ((LoadingViewHolder)holder).bindFooter(true, hasMore);
            }else if (holder instanceof UserCommentHolder){
                ((UserCommentHolder)holder).bind(comments.get(position));
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType){
            if (viewType == -1){
                return new LoadingViewHolder(parent);
            }

            // Every view type other than -1 inflates a comment row; the item type set in
            // processComments is not consulted here.
            return new UserCommentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_comment, parent, false));
        }

    }

    /**
     * Binds one comment row. The constraint set and image adapter are built once per holder and
     * reused on every bind.
     */
    public class UserCommentHolder extends RecyclerView.ViewHolder{

        public ImageView originImageView;
        public TextView originTextView;
        public ImageView avatarView;
        public TextView nameView;
        public TextView commentView;
        public TextView typeTextView;

        public ImageView typeIconView;
        public ImageView commentImageView;
        public RecyclerView commentImageList;
        public ConstraintLayout containerLayout;
        /**
         * Holds the row's cloned constraints; applyImageSize edits only the size of ivCommentImage
         * and reapplies the whole set.
         */
        public ConstraintSet constraintSet = new ConstraintSet();

        public LinearLayout userIconLayout;
        public CommentImageAdapter imageAdapter;

        public UserCommentHolder(@NonNull View itemView){
            super(itemView);

            originImageView = itemView.findViewById(R.id.ivOrigin);
            originTextView = itemView.findViewById(R.id.tvOrigin);

            avatarView = itemView.findViewById(R.id.ivUserAvatar);
            nameView = itemView.findViewById(R.id.tvUserName);
            commentView = itemView.findViewById(R.id.tvComment);
            typeTextView = itemView.findViewById(R.id.tvType);

            commentImageView = itemView.findViewById(R.id.ivCommentImage);
            typeIconView = itemView.findViewById(R.id.ivType);
            containerLayout = itemView.findViewById(R.id.clContainer);
            userIconLayout = itemView.findViewById(R.id.llUserIcon);

            // Cloning in the constructor records the inflated layout's constraints once, before
            // any bind resizes the image.
            constraintSet.clone(containerLayout);

            commentImageList = itemView.findViewById(R.id.rvCommentImageList);
            // Three columns match the decoration's spacing and the four-image padding done in
            // processComments. Nested scrolling is off so the grid scrolls with the outer list.
            commentImageList.setLayoutManager(new GridLayoutManager(itemView.getContext(), 3));
            commentImageList.addItemDecoration(new GridSpacingDecoration(3, itemView.getContext()));
            commentImageList.setHasFixedSize(true);
            commentImageList.setNestedScrollingEnabled(false);

            imageAdapter = new CommentImageAdapter();
            commentImageList.setAdapter(imageAdapter);
        }

        public void bind(final UserCommentBean bean){

            final BaseUserInfo user = bean.getUser();

            // A recycled holder may still show the previous user's avatar, so a missing user
            // clears the Glide request and hides the icon row.
            if (user != null){

                GlideUtils.loadUrlWithPlaceholder(avatarView, LinkRouter.toImageUrl(user.getAvatar()));

                userIconLayout.setVisibility(View.VISIBLE);
                PostViewHolder.applyNicknameStyle(user, nameView, userIconLayout);

            }else {
                GlideRequestManager.with(avatarView.getContext()).clear(avatarView);
                userIconLayout.setVisibility(View.GONE);
            }

            // Set after applyNicknameStyle, so this text overrides any text that call placed in
            // nameView; the name is cleared when there is no nickname, so stale names do not
            // persist.
            if (user != null && !TextUtils.isEmpty(user.getNickname())){
                nameView.setText(user.getNickname());
            }else {
                nameView.setText("");
            }

            // Only the exact type "comment" is labelled as a comment; any other value, including
            // null, is labelled a reply.
            if("comment".equals(bean.getType())){
                typeTextView.setText(R.string.message_type_comment);
            }else {
                typeTextView.setText(R.string.message_type_reply);
            }


            // Listeners are replaced on every bind so they capture this row's user; with no user,
            // a tap does nothing.
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (user != null)
                    UserDetailActivity.startWithUser(itemView.getContext(), user);
                }
            });

            nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (user != null)
                    UserDetailActivity.startWithUser(itemView.getContext(), user);
                }
            });

            List<PostImageBean> commentImages = bean.getSelfImages();

            // Three layouts: no images hides both image views, one image uses the sized single
            // view, and more images use the grid. The grid's adapter is detached in the first two
            // cases.
            if (commentImages == null || commentImages.size() == 0){

                commentImageView.setVisibility(View.GONE);
                commentImageList.setAdapter(null);
                commentImageList.setVisibility(View.GONE);
                typeIconView.setVisibility(View.GONE);

            }else if(commentImages.size() == 1){

                commentImageView.setVisibility(View.VISIBLE);
                typeIconView.setVisibility(View.VISIBLE);
                commentImageList.setAdapter(null);
                commentImageList.setVisibility(View.GONE);

                // Resizes the view before Glide loads the thumbnail, so the image is laid out at
                // the fitted size.
                applyImageSize(commentImages.get(0));

                GlideUtils.loadRoundedUrl(commentImageView, LinkRouter.toImageUrl(commentImages.get(0).getThumb()));

                commentImageView.setVisibility(View.VISIBLE);
                typeIconView.setVisibility(View.VISIBLE);

                // Both views were made visible just above; plain images, with a type other than 2
                // or 3, then hide the badge again.
                switch (commentImages.get(0).getType()) {
                    case 2:
                        typeIconView.setImageResource(R.drawable.image_type_icon02);
                        break;

                    case 3:
                        typeIconView.setImageResource(R.drawable.image_type_icon01);
                        break;

                    default:
                        typeIconView.setImageDrawable(null);
                        typeIconView.setVisibility(View.GONE);
                }

            }else{

                commentImageView.setVisibility(View.GONE);
                typeIconView.setVisibility(View.GONE);
                // The adapter is reattached because an earlier bind of this holder may have set it
                // to null. For four images the list holds six entries after padding.
                commentImageList.setAdapter(imageAdapter);
                commentImageList.setVisibility(View.VISIBLE);
                imageAdapter.setImages(commentImages);
            }

            List<PostImageBean> originImages = bean.getOriginImages();
            // Only the first original image is shown as the preview.
            if (originImages == null || originImages.size() == 0){
                originImageView.setVisibility(View.GONE);
            }else {
                originImageView.setVisibility(View.VISIBLE);
                GlideUtils.loadRoundedUrl(originImageView, LinkRouter.toImageUrl(originImages.get(0).getThumb()));
            }

            if (TextUtils.isEmpty(bean.getOriginContent())){
                originTextView.setVisibility(View.GONE);
            }else {
                originTextView.setVisibility(View.VISIBLE);
                // The original text uses the fragment's context and the spacing values from
                // PostDetailActivity.BaseCommentViewHolder, while the comment's own text below
                // uses the row's context with no spacing arguments.
                originTextView.setText(EmojiUtils.getEmojiText(getContext(), bean.getOriginContent(),
                        PostDetailActivity.BaseCommentViewHolder.spacingLarge, PostDetailActivity.BaseCommentViewHolder.spacingMedium,
                        PostDetailActivity.BaseCommentViewHolder.spacingSmall));

            }

            if (TextUtils.isEmpty(bean.getSelfContent())){
                commentView.setText("");
                commentView.setVisibility(View.GONE);
            }else {
                commentView.setText(EmojiUtils.getEmojiText(itemView.getContext(), bean.getSelfContent()));
                commentView.setVisibility(View.VISIBLE);
            }

            // Only rows of type "comment" open CommentActivity, by the comment's own id; tapping a
            // reply row does nothing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if("comment".equals(bean.getType())){
                        CommentActivity.startById(view.getContext(), bean.getSelfId());
                    }
                }
            });


            // The preview area opens post detail only when the origin is "post" or "works"; taps
            // on other origins do nothing.
            itemView.findViewById(R.id.vOrigin).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if("post".equals(bean.getOrigin()) || "works".equals(bean.getOrigin())){
                        PostDetailActivity.startByTypeAndId(view.getContext(), bean.getOrigin(), bean.getOriginId());
                    }
                }
            });

        }

        /**
         * The float view size is truncated by the int cast, e.g. 460.8 becomes 460 px; applyTo
         * reapplies every cloned constraint together with the new size.
         */
        public void applyImageSize(PostImageBean item){
            //设置显示图片的大小
            constraintSet.constrainWidth(R.id.ivCommentImage, (int) item.getViewWidth());
            constraintSet.constrainHeight(R.id.ivCommentImage, (int) item.getViewHeight());
            constraintSet.applyTo(containerLayout);
        }

    }

    /**
     * Feeds the multi-image grid of one comment row, with at most nine cells.
     */
    public class CommentImageAdapter extends RecyclerView.Adapter<CommentImageHolder>{

        public List<PostImageBean> images = new ArrayList<>();

        public List<PostImageBean> getImages() {
            return images;
        }

        /**
         * Copies the entries into its own list, so the adapter does not hold the bean's list; null
         * leaves the grid empty.
         */
        public void setImages(List<PostImageBean> images) {
            this.images.clear();
            if(images != null){
                this.images.addAll(images);
            }

            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public CommentImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CommentImageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_normal_image, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull CommentImageHolder holder, final int position) {
            // A padding entry with an empty image stays INVISIBLE, not GONE, so it keeps its grid
            // cell. Its pending load and click listener are cleared because holders are recycled.
            if (TextUtils.isEmpty(images.get(position).getImage())){

                holder.photoView.setVisibility(View.INVISIBLE);
                holder.typeView.setVisibility(View.GONE);
                GlideRequestManager.with(holder.photoView.getContext()).clear(holder.photoView);
                holder.photoView.setOnClickListener(null);
                return;
            }

            // Restores visibility that an earlier padding bind may have changed on this recycled
            // holder.
            holder.photoView.setVisibility(View.VISIBLE);
            holder.typeView.setVisibility(View.VISIBLE);

            GlideUtils.loadRoundedUrl(holder.photoView, LinkRouter.toImageUrl(images.get(position).getThumb()));

            holder.photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            // Same badge mapping as the single-image case: 2 long image, 3 GIF, anything else
            // hides the badge.
            switch (images.get(position).getType()) {
                case 2:
                    holder.typeView.setImageResource(R.drawable.image_type_icon02);
                    break;

                case 3:
                    holder.typeView.setImageResource(R.drawable.image_type_icon01);
                    break;

                default:
                    holder.typeView.setImageDrawable(null);
                    holder.typeView.setVisibility(View.GONE);
            }

        }

        @Override
        public int getItemCount() {
            // Caps the grid at nine cells, i.e. three full rows: 12 images show 9, and 6 show 6.
            return images.size() > 9 ? 9 : images.size();
        }
    }

    public class CommentImageHolder extends RecyclerView.ViewHolder{

        public ImageView photoView;
        public ImageView typeView;

        public CommentImageHolder(@NonNull View itemView) {
            super(itemView);

            photoView = itemView.findViewById(R.id.ivPhoto);
            typeView = itemView.findViewById(R.id.ivType);
        }
    }
}
