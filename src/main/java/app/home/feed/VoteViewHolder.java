/*
 * Grid holder for a vote item. bindVote2 shows the join count and the options, and a vote updates
 * the item in place.
 */
package app.home.feed;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.widget.OptionView;
import cn.ixtatia.hx.data.bean.HomeItemBean;
import cn.ixtatia.hx.data.bean.OptionBean;

import java.util.List;

public class VoteViewHolder extends HomeListFragment.ImageGridHolder {
    public TextView playCountView;
    public OptionView voteView;

    public VoteViewHolder(@NonNull View itemView) {
        super(itemView);

        playCountView = itemView.findViewById(R.id.tvVotePlayCount);
        voteView = itemView.findViewById(R.id.vVote);
    }

    public void bindVote2(HomeItemBean item) {
        bindItem(item);
        playCountView.setText(String.format(itemView.getContext().getString(R.string.vote_count), item.getJoinNum()));
        // The third argument is true only when getIsJoin() returns 1.
        voteView.showOptions(item.getId(), item.getVote(), item.getIsJoin() == 1, item.getJoinNum());
        voteView.setOnVoteListener(new OptionView.VoteListener() {
            @Override
            public void onVoted(List<OptionBean> options, boolean allSelect) {
                // The bean is changed in place: its vote list is refilled with the returned
                // options, it is marked joined, and joinNum grows by one, for example from 10 to
                // 11. When allSelect is true, the item is rebound through bindVote.
                item.getVote().clear();
                item.getVote().addAll(options);
                item.setIsJoin(1);
                item.setJoinNum(item.getJoinNum()+1);
                if (allSelect) {
                    bindVote(item);
                }
            }
        });
    }
}
