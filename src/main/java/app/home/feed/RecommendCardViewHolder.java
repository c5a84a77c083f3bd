/*
 * Post row for a recommendation card. bindCard fills the user, content, image, tip and button text
 * from the item's card. It also keeps that card for the shared click listener on the image and the
 * action button.
 */
package app.home.feed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.glide.ext.GlideUtils;
import app.util.DebugLog;
import app.util.LinkRouter;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.data.bean.HomeItemBean;
import cn.ixtatia.hx.data.bean.HomeRecommendCardBean;

public class RecommendCardViewHolder extends PostViewHolder {

    public ImageView cardImage;
    public TextView infoView;
    public TextView actionView;

    public HomeRecommendCardBean card;

    /**
     * Reads card at tap time, so it opens whichever card was bound last; with no card bound, a tap
     * does nothing. The card dump is logged through logError, then opened as a URL.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (card == null) {
                return;
            }
            DebugLog.logError(card.getCardDump());

            LinkRouter.openUrl(itemView.getContext(), card.getCardDump());
        }
    };

    public RecommendCardViewHolder(@NonNull View itemView) {
        super(itemView, false);
        cardImage = itemView.findViewById(R.id.ivCard);
        infoView = itemView.findViewById(R.id.tvInfo);
        actionView = itemView.findViewById(R.id.tvAction);
        cardImage.setOnClickListener(clickListener);
        actionView.setOnClickListener(clickListener);
    }

    public void bindCard(HomeItemBean item) {
        // Without a card the method clears `card` and returns before touching any view.
        if (item.getCard() == null) {
            card = null;
            return;
        }
        // User and content come from the card, not from the item itself.
        bindUser(item.getCard().getUser());
        bindContent(item.getCard().getContentSpan());

        card = item.getCard();
        GlideUtils.loadRoundedUrl(cardImage, LinkRouter.toImageUrl(item.getCard().getImage()));
        infoView.setText(item.getCard().getTip());
        actionView.setText(item.getCard().getButton());

    }
}
