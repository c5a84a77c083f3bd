/*
 * Binds like icons and count labels to either a home feed item or a comment, and applies a
 * one-time praise on click. A bind method stores the views and the item, makes each bound view
 * call onClick, and draws the current state through refreshPraiseViews. onClick marks the item
 * praised, increments its count, publishes a fly-animation position and calls the repository. It
 * then always publishes a count-change message and redraws. When both homeItem and commentItem are
 * set, the home item wins because both methods test it first.
 */
package app.home.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.event.bus.RxBus;
import cn.ixtatia.hx.data.bean.CommentBean;
import cn.ixtatia.hx.data.bean.HomeItemBean;
import cn.ixtatia.hx.data.bean.RxMessages;
import cn.ixtatia.hx.data.source.PostRepository;

public class PraiseBinder implements View.OnClickListener {
    public ImageView praiseIcon, bottomPraiseIcon;
    public TextView praiseCountView, bottomPraiseCountView;
    public HomeItemBean homeItem;
    public CommentBean commentItem;


    /**
     * Uses the tapped view's horizontal centre and top edge in screen coordinates. For example, a
     * view at x=100 with width 40 yields x=120 and its top y.
     */
    private void emitPraiseFlyPosition(View view) {
        int[] position = new int[2];
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        position[0] = location[0] + view.getWidth() / 2;
        position[1] = location[1];

        RxBus.getInstance().publish(new RxMessages(RxMessages.SHOW_LIKE_ANIM, position));
    }

    public void bindHomeItem(ImageView praiseIcon, ImageView bottomPraiseIcon,
                             TextView praiseCountView, TextView bottomPraiseCountView, HomeItemBean homeItem) {
        this.praiseIcon = praiseIcon;
        this.bottomPraiseIcon = bottomPraiseIcon;
        this.praiseCountView = praiseCountView;
        this.bottomPraiseCountView = bottomPraiseCountView;
        this.homeItem = homeItem;
        this.praiseIcon.setOnClickListener(this);
        this.praiseCountView.setOnClickListener(this);
        this.bottomPraiseIcon.setOnClickListener(this);
        this.bottomPraiseCountView.setOnClickListener(this);
        refreshPraiseViews();
    }

    public void bindComment(ImageView praiseIcon, TextView praiseCountView, CommentBean commentItem) {
        this.praiseIcon = praiseIcon;
        this.praiseCountView = praiseCountView;
        this.commentItem = commentItem;
        // A null count is replaced by 0, so refreshPraiseViews and onClick can unbox and compare
        // it without a NullPointerException.
        if (this.commentItem.getPraiseCount() == null) this.commentItem.setPraiseCount(0);
        this.praiseIcon.setOnClickListener(this);
        this.praiseCountView.setOnClickListener(this);
        refreshPraiseViews();
    }


    /**
     * Binds only one icon and one label. The bottom fields are not touched, so they keep whatever
     * an earlier bindHomeItem on this object stored.
     */
    public void bindHomeItemCompact(ImageView praiseIcon, TextView praiseCountView, HomeItemBean homeItem) {
        this.praiseIcon = praiseIcon;
        this.praiseCountView = praiseCountView;
        this.homeItem = homeItem;
        this.praiseIcon.setOnClickListener(this);
        this.praiseCountView.setOnClickListener(this);
        refreshPraiseViews();
    }


    private void refreshPraiseViews() {
        if (homeItem != null) {
            // A count of zero or below shows as "0". The icon's selected state reflects isPraise
            // == 1.
            praiseCountView.setText(homeItem.getPraiseCount() > 0 ? String.valueOf(homeItem.getPraiseCount()) : "0");
            praiseIcon.setSelected(homeItem.getIsPraise() == 1);
            // Only bindHomeItem sets the bottom views, so they are null-checked here.
            if (bottomPraiseCountView != null)
                bottomPraiseCountView.setText(homeItem.getPraiseCount() > 0 ? String.valueOf(homeItem.getPraiseCount()) : "0");
            if (bottomPraiseIcon != null)
                bottomPraiseIcon.setSelected(homeItem.getIsPraise() == 1);
        } else if (commentItem != null) {
            praiseCountView.setText(commentItem.getPraiseCount() > 0 ? String.valueOf(commentItem.getPraiseCount()) : "0");
            praiseIcon.setSelected(commentItem.getIsPraise() == 1);
            if (bottomPraiseCountView != null)
                bottomPraiseCountView.setText(commentItem.getPraiseCount() > 0 ? String.valueOf(commentItem.getPraiseCount()) : "0");
            if (bottomPraiseIcon != null)
                bottomPraiseIcon.setSelected(commentItem.getIsPraise() == 1);
        }
    }

    @Override
    public void onClick(View v) {
        if (homeItem != null) {
            // Praise is applied only once. When the item is already praised, the increment and the
            // request are skipped, but the change message is still published and the views
            // redrawn.
            if (homeItem.getIsPraise() != 1) {
                homeItem.setIsPraise(1);
                homeItem.setPraiseCount(homeItem.getPraiseCount() + 1);
                emitPraiseFlyPosition(v);
                PostRepository.INSTANCE.praise(homeItem.getSnsType(), homeItem.getId());
            }
            RxBus.getInstance().publish(new RxMessages(RxMessages.HOME_ITEM_COUNT_CHANGE, homeItem));
        } else if (commentItem != null) {
            if (commentItem.getIsPraise() != 1) {
                commentItem.setIsPraise(1);
                emitPraiseFlyPosition(v);
                commentItem.setPraiseCount(commentItem.getPraiseCount() + 1);
                // Comments go through the same repository call, with the fixed type "comment" and
                // the comment id.
                PostRepository.INSTANCE.praise("comment", commentItem.getCommentId());
            }
            RxBus.getInstance().publish(new RxMessages(RxMessages.HOME_ITEM_COMMENT_COUNT_CHANGE, commentItem));
        }
        // Redraws after the local count change so the labels show the new value at once.
        refreshPraiseViews();
    }
}
