/*
 * Shows one floor, taken by index from the shared GlobalApplication.floorList. The header fields
 * come straight from the FloorBean, and each reply is flattened by line into a single string in a
 * list that backs a plain ArrayAdapter. addReply appends to the same list, so the host can show a
 * new reply without reloading.
 */
package cn.ixtatia.hx.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.bean.FloorBean;
import cn.ixtatia.hx.bean.ReplyBean;

/**
 * One floor of a subject in FloorDetailActivity's pager (GlobalApplication.floorList[position]):
 * its author, picture and text, then its replies; a reply just sent is added at the end.
 */
public class FloorPageFragment extends Fragment {
    private final List<String> lines = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    public static FloorPageFragment newInstance(int position) {
        FloorPageFragment fragment = new FloorPageFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Formats a reply as "name：content", or as "name 回复 target：content" when it answers someone,
     * so user A answering B with "hi" gives "A 回复 B：hi". A null or empty target name counts as no
     * target.
     */
    private static String line(ReplyBean reply) {
        String to = reply.getFusername() == null || reply.getFusername().length() == 0 ? "" : " 回复 " + reply.getFusername();
        return reply.getUser_name() + to + "：" + reply.getContent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_floor_page, container, false);
        // Missing arguments fall back to the first floor.
        int position = getArguments() == null ? 0 : getArguments().getInt("position");
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, lines);
        ((ListView) view.findViewById(R.id.list_view)).setAdapter(adapter);
        // An index past the end of floorList leaves the page blank instead of throwing.
        if (position < GlobalApplication.getInstance().floorList.size()) {
            FloorBean floor = GlobalApplication.getInstance().floorList.get(position);
            ((TextView) view.findViewById(R.id.name)).setText(floor.getUser_name());
            ((TextView) view.findViewById(R.id.content)).setText(floor.getFloor_desc());
            GlobalApplication.getInstance().getImageLoader().displayImage(floor.getImg_url(false),
                    (ImageView) view.findViewById(R.id.img), GlobalApplication.getInstance().whiteOptions);
            // Cleared first because lines outlives the view; rebuilding the view would otherwise
            // list every reply twice.
            lines.clear();
            if (floor.getReplys() != null) {
                for (ReplyBean reply : floor.getReplys())
                    lines.add(line(reply));
            }
            adapter.notifyDataSetChanged();
        }
        return view;
    }

    public void addReply(ReplyBean reply) {
        lines.add(line(reply));
        // adapter is null until onCreateView has run, so the notify is skipped before then.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }
}
