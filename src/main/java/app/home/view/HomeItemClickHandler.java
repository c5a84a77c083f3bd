/*
 * Opens a "more" dialog for a home feed item when its bound view is tapped, choosing the dialog
 * from the item's SNS type. Each bind method stores the anchor view and item and registers this
 * object as that view's click listener. onClick later reads the stored item and the editable flag.
 */
package app.home.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixtatia.hx.Constants;
import cn.ixtatia.hx.data.bean.HomeItemBean;

import app.ui.dialog.LuckyMoreDialog;
import app.ui.dialog.PostMoreDialog;
import app.ui.dialog.WorkMoreDialog;

public class HomeItemClickHandler implements View.OnClickListener {
    public View anchorView;
    public HomeItemBean homeItem;

    /**
     * Only WorkMoreDialog receives this flag. bindImage leaves it at its last value, which is true
     * by default.
     */
    public boolean editable = true;

    public void bindImage(ImageView anchorView, HomeItemBean homeItem) {
        this.anchorView = anchorView;
        this.homeItem = homeItem;
        this.anchorView.setOnClickListener(this);
    }


    /**
     * The boolean parameter becomes the editable flag handed to WorkMoreDialog.
     */
    public void bindImageEditable(ImageView anchorView, HomeItemBean homeItem, boolean splitter) {
        this.anchorView = anchorView;
        this.homeItem = homeItem;
        this.editable = splitter;
        this.anchorView.setOnClickListener(this);
    }

    public void bindTextEditable(TextView anchorView, HomeItemBean homeItem, boolean splitter) {
        this.anchorView = anchorView;
        this.homeItem = homeItem;
        this.editable = splitter;
        this.anchorView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A null item, or an item whose type is neither works nor post, opens no dialog.
        if (homeItem != null) {
            if ((Constants.HOME_ITEM_TYPE.works.name()).equals(homeItem.getSnsType())) {
                new WorkMoreDialog(v.getContext(), homeItem,editable).show();
            } else if ((Constants.HOME_ITEM_TYPE.post.name()).equals(homeItem.getSnsType())) {
                // Post items with topic id 3 open LuckyMoreDialog and return early, so
                // PostMoreDialog is not shown as well.
                if (homeItem.getTopicId() == 3L) {
                    new LuckyMoreDialog(v.getContext(), homeItem).show();
                    return;
                }
                new PostMoreDialog(v.getContext(), homeItem).show();
            }
        }
    }
}
