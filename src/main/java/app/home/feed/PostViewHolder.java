/*
 * Shared binding for feed rows that show a post: the constructor looks up the author, action,
 * content, vote and sticker-package views and hides the optional blocks. bindItem fills author,
 * text, comment count, like and share, applies the review status, and shows the vote block or the
 * package block depending on the post's topic id. Subclasses supply the layout; views it lacks
 * stay null, and the optional-block code checks for that. The bound item is kept so clicks and
 * vote callbacks act on the current post.
 */
package app.home.feed;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.post.PostDetailActivity;
import cn.ixtatia.hx.android.ui.source.StickerPkgDetailActivity;
import cn.ixtatia.hx.android.ui.user.UserDetailActivity;
import cn.ixtatia.hx.android.ui.widget.OptionView;
import cn.ixtatia.hx.android.ui.widget.UserFollowLayout;
import cn.ixtatia.hx.data.bean.BaseUserInfo;
import cn.ixtatia.hx.data.bean.HomeItemBean;
import cn.ixtatia.hx.data.bean.OptionBean;

import app.home.view.HomeItemClickHandler;
import app.home.view.ImageWatchCallback;
import app.home.view.PraiseBinder;
import app.util.LinkRouter;
import app.glide.ext.GlideRequestManager;
import app.glide.ext.GlideUtils;

import java.util.List;

import com.blankj.utilcode.util.SizeUtils;

/**
 * Base view holder for post items.
 */
public abstract class PostViewHolder extends RecyclerView.ViewHolder {

    // 点赞和分享的处理
    public PraiseBinder likeBinder;
    public HomeItemClickHandler shareBinder;

    public UserFollowLayout followLayout;
    public ImageView avatarView;
    // 用户名称、用户带有的小图标
    public LinearLayout iconContainer;
    public TextView nameView;

    // 点赞、评论、分享
    public ImageView likeButton;
    public ImageView commentButton;
    public ImageView shareButton;
    public TextView likeCountView;
    public TextView commentCountView;

    // 帖子的内容
    public TextView contentView;
    public View contentLayout;

    // 投票的按钮、总的视图
    public TextView voteCountView;
    public OptionView voteOption;
    public View pkgVoteLayout;

    // 表情包的封面、标题、总视图
    public ImageView pkgIconView;
    public TextView pkgTitleView;
    public View pkgLayout;

    // 帖子的状态
    public TextView statusView;

    // 默认不显示关注
    public boolean showFollow = false;

    /**
     * Last item given to bindItem; openPostDetail sends it to the detail screen.
     */
    public HomeItemBean item = null;
    public ImageWatchCallback imageListener;

    /**
     * Looked up whether or not the vote block exists; bindVote only checks pkgVoteLayout, so a
     * layout with that block must also contain both views.
     */
    private void bindVoteViews() {
        voteCountView = itemView.findViewById(R.id.tvVotePlayCount);
        voteOption = itemView.findViewById(R.id.vVote);
    }

    private void bindPkgViews() {
        pkgTitleView = itemView.findViewById(R.id.tvPkg);
        pkgIconView = itemView.findViewById(R.id.ivPkg);
    }

    public PostViewHolder(@NonNull View itemView) {
        this(itemView, true);
    }

    /**
     * @param createHelpers true if create "Like" and "Share" button handlers
     */
    public PostViewHolder(@NonNull View itemView, boolean createHelpers) {
        super(itemView);
        followLayout = itemView.findViewById(R.id.vFollow);
        avatarView = itemView.findViewById(R.id.ivUserAvatar);
        iconContainer = itemView.findViewById(R.id.llUserIcon);
        likeButton = itemView.findViewById(R.id.ivLike);
        commentButton = itemView.findViewById(R.id.ivComment);
        shareButton = itemView.findViewById(R.id.ivShare);
        nameView = itemView.findViewById(R.id.tvUserName);
        contentView = itemView.findViewById(R.id.tvContent);
        likeCountView = itemView.findViewById(R.id.tvLike);
        commentCountView = itemView.findViewById(R.id.tvComment);

        statusView = itemView.findViewById(R.id.tvPostStatus);

        // views which may not exist
        contentLayout = itemView.findViewById(R.id.clContent);
        pkgVoteLayout = itemView.findViewById(R.id.vPkgVote);
        pkgLayout = itemView.findViewById(R.id.vPkgLayout);

        // Hidden at creation so a new holder shows no optional block until a bind turns one on.
        if (contentLayout != null) {
            contentLayout.setVisibility(View.GONE);
        }
        if (pkgVoteLayout != null) {
            pkgVoteLayout.setVisibility(View.GONE);
        }
        if (pkgLayout != null) {
            pkgLayout.setVisibility(View.GONE);
        }

        // vote subviews
        bindVoteViews();
        // pkg subviews
        bindPkgViews();

        // With false, likeBinder and shareBinder stay null, yet bindItem uses both, so such a
        // holder must set them itself or not call this bindItem.
        if (createHelpers) {
            likeBinder = new PraiseBinder();
            shareBinder = new HomeItemClickHandler();
        }
    }

    public void bindItem(HomeItemBean bean) {
        item = bean;

        bindUser(bean.getUser());
        bindContent(bean.getContentSpan());
        // The comment count, like and share views are used without null checks, unlike the
        // optional blocks below.
        commentCountView.setText(String.valueOf(bean.getCommentCount()));

        likeBinder.bindHomeItemCompact(likeButton, likeCountView, bean);
        shareBinder.bindImage(shareButton, bean);

        // 帖子的 审核中、通过、被拒绝的处理
        if (statusView != null) {
            int status = bean.getStatus();
            // Only 1 and 3 remove the click handler; default catches every other value wherever it
            // sits in the switch. Example: status 2 goes to default and a tap opens the detail
            // screen.
            switch (status) {
                case 1:
                    // 审核中
                    statusView.setVisibility(View.VISIBLE);
                    statusView.setText(R.string.post_status_review);
                    itemView.setOnClickListener(null);
                    break;
                default:
                    // 其他状态可以打开详情
                    statusView.setVisibility(View.GONE);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openPostDetail();
                        }
                    });
                    break;
                case 3:
                    // 被拒绝
                    statusView.setVisibility(View.VISIBLE);
                    statusView.setText(R.string.post_status_refuse);
                    itemView.setOnClickListener(null);
                    break;
            }
        }

        // 按话题显示投票或表情包
        if (pkgVoteLayout != null) {
            // Both blocks are hidden again on each bind because a holder is reused for rows of
            // other topics.
            pkgVoteLayout.setVisibility(View.GONE);
        }
        if (pkgLayout != null) {
            pkgLayout.setVisibility(View.GONE);
        }
        if (bean.getTopicId() == 4) {
            // 投票
            bindVote(bean);
        } else if (bean.getTopicId() == 6) {
            // 表情包
            bindPkg(bean);
        }
    }

    public void openPostDetail() {
        PostDetailActivity.start(itemView.getContext(), item);
    }

    public void bindUser(BaseUserInfo bean) {
        // With no user, the author views keep whatever they showed before.
        if (bean == null) {
            return;
        }
        GlideUtils.loadUrlWithPlaceholder(avatarView, LinkRouter.toImageUrl(bean.getAvatar()));
        if (!TextUtils.isEmpty(bean.getNickname())) {
            nameView.setText(bean.getNickname());
        } else {
            nameView.setText("");
        }

        // user click
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUserDetail(bean);
            }
        });

        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUserDetail(bean);
            }
        });

        applyNicknameStyle(bean, nameView, iconContainer);

        if (showFollow) {
            // followLayout is used in both branches, so every layout for this holder must contain
            // it.
            followLayout.setVisibility(View.VISIBLE);
            followLayout.setUserInfo(bean);
        } else {
            followLayout.setVisibility(View.GONE);
        }
    }

    public static void applyNicknameStyle(BaseUserInfo bean, TextView nameView, LinearLayout iconContainer) {
        // name view
        String color = bean.getNicknameColor();
        if (nameView != null) {
            // An empty colour falls back to black; otherwise the string goes to Color.parseColor,
            // which throws IllegalArgumentException on text it cannot parse. Example: "#FF0000"
            // gives opaque red.
            if (TextUtils.isEmpty(color)) {
                nameView.setTextColor(ContextCompat.getColor(nameView.getContext(), android.R.color.black));
            } else {
                nameView.setTextColor(Color.parseColor(color));
            }
        }

        // icons
        if (iconContainer != null) {
            // Cleared first so a reused container does not keep the previous user's icons; a null
            // or empty icon array leaves it empty.
            iconContainer.removeAllViews();
            if (bean.getNicknameIcon() != null && bean.getNicknameIcon().length > 0) {
                for (String url : bean.getNicknameIcon()) {
                    ImageView iconView = createNicknameIcon(iconContainer.getContext(), url);
                    iconContainer.addView(iconView);
                }
            }
        }
    }

    public static ImageView createNicknameIcon(Context context, String url) {
        ImageView imageView = new ImageView(context);
        // Each icon is a fixed 17 dp square converted to pixels for the screen density.
        int wh = SizeUtils.dp2px(17.0F);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(wh, wh);
        imageView.setLayoutParams(lp);

        GlideUtils.loadImage(imageView, LinkRouter.toImageUrl(url));
        return imageView;
    }

    /**
     * Static entry to the private openUserDetail for code that holds only the holder.
     */
    public static void navigateToUser(PostViewHolder holder, BaseUserInfo user) {
        holder.openUserDetail(user);
    }

    private void openUserDetail(BaseUserInfo user) {
        UserDetailActivity.startWithUser(itemView.getContext(), user);
    }

    public void bindContent(Spannable spannable) {
        // Nothing changes when the layout has no content block; otherwise null or empty text hides
        // both the block and the text view.
        if (spannable != null && spannable.length() > 0 && contentLayout != null) {
            contentLayout.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(spannable);
        } else if (contentLayout != null) {
            contentLayout.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);
        }
    }

    public void bindPkg(HomeItemBean item) {
        if (pkgLayout != null) {
            pkgLayout.setVisibility(View.VISIBLE);
            if (item.getPkgSimpleBean() != null) {
                pkgTitleView.setText(item.getPkgSimpleBean().getTitle());
                GlideUtils.loadImageArgb(pkgIconView, LinkRouter.toImageUrl(item.getPkgSimpleBean().getImage()));

                pkgLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StickerPkgDetailActivity.startById(itemView.getContext(), item.getPkgSimpleBean().getId());
                    }
                });
            } else {
                // Without package data the title, any pending image load and the click handler are
                // cleared, so a reused row shows nothing from an earlier item.
                pkgTitleView.setText("");
                GlideRequestManager.with(pkgIconView).clear(pkgIconView);
                pkgLayout.setOnClickListener(null);
            }
        }
    }

    public void setImageListener(ImageWatchCallback imageListener) {
        this.imageListener = imageListener;
    }

    public void setShowFollow(boolean showFollow) {
        this.showFollow = showFollow;
    }

    public void bindVote(HomeItemBean item) {
        if (pkgVoteLayout != null) {
            pkgVoteLayout.setVisibility(View.VISIBLE);
            // vote_count is used as a format string with the join count as its argument.
            voteCountView.setText(String.format(itemView.getContext().getString(R.string.vote_count), item.getJoinNum()));
            voteOption.showOptions(item.getId(), item.getVote(), item.getIsJoin() == 1, item.getJoinNum());
            // The listener is replaced on each bind, so it always works on the item passed here.
            voteOption.setOnVoteListener(new OptionView.VoteListener() {
                @Override
                public void onVoted(List<OptionBean> options, boolean update) {
                    // Options are replaced in the item's own list, so the change persists for
                    // later binds of the same object. Example: joinNum 10 becomes 11 and isJoin
                    // becomes 1.
                    item.getVote().clear();
                    item.getVote().addAll(options);

                    item.setIsJoin(1);
                    item.setJoinNum(item.getJoinNum() + 1);

                    // refresh the options when asked to
                    if (update) {
                        // Options are redrawn only when the view asks for it; the count line below
                        // is updated either way.
                        voteOption.showOptions(item.getId(), item.getVote(), item.getIsJoin() == 1, item.getJoinNum());
                    }

                    // update vote total count
                    voteCountView.setText(String.format(itemView.getContext().getString(R.string.vote_count), item.getJoinNum()));
                }
            });
        }
    }
}
