package cn.ixtatia.hx.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixtatia.hx.android.activity.HuatiNewActivity;
import cn.ixtatia.hx.android.adapter.HuatiAdapter;

/**
 * The works of an activity (HuatiNewActivity's topics list, which the activity loads page by
 * page); reaching the end of the list asks the activity for the next page.
 */
public class TopicListFragment extends Fragment implements HuatiNewActivity.DataListener {
    private RecyclerView listView;
    private HuatiAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final HuatiNewActivity activity = (HuatiNewActivity) getActivity();
        listView = new RecyclerView(activity);
        // HuatiAdapter's header and footer rows span the columns of a staggered grid.
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        listView.setLayoutManager(layoutManager);
        adapter = new HuatiAdapter(activity, activity.topics, false);
        listView.setAdapter(adapter);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                int[] last = layoutManager.findLastVisibleItemPositions(null);
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && Math.max(last[0], last[1]) >= adapter.getItemCount() - 1)
                    activity.setupActionBar();
            }
        });
        activity.setListener(this);
        activity.startTimer();
        return listView;
    }

    /** Page 0 arrived: back to the top. */
    public void resetList() {
        if (listView != null)
            listView.scrollToPosition(0);
    }

    @Override
    public void onLoadError(int topCount) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoaded() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onJoined() {
        ((HuatiNewActivity) getActivity()).startTimer();
    }

    @Override
    public void cancelLoad() {
    }
}
