/*
 * Shows a user profile header and one count row per kind of content. onCreateView wires the views
 * and the adapter, then requests my_other_userinfo for HomePageActivity's userId. The response is
 * parsed into a LoginBean and handed to show, which fills the header and rebuilds the rows. A
 * failure, an unparsed response or a detached fragment leaves the page blank.
 */
package cn.ixtatia.hx.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.activity.HomePageActivity;
import cn.ixtatia.hx.android.adapter.HomePageNextAdapter;
import cn.ixtatia.hx.bean.HomePageNextBean;
import cn.ixtatia.hx.bean.LoginBean;
import cn.ixtatia.hx.bean.TopicBean;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;

/**
 * A user's home page in HomePageActivity: avatar, name, fans and follows, then one row per kind of
 * the user's things (works, bubbles, posts, replies ...) with its count.
 */
public class HomePageFragment extends Fragment {
    private ImageView headImg;
    private TextView name;
    private TextView fans;
    private TextView follows;
    /**
     * Shared with the adapter and rebuilt in place by show.
     */
    private final List<HomePageNextBean> rows = new ArrayList<HomePageNextBean>();
    private HomePageNextAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_page, container, false);
        headImg = (ImageView) view.findViewById(R.id.head_img);
        name = (TextView) view.findViewById(R.id.name);
        fans = (TextView) view.findViewById(R.id.fans_count);
        follows = (TextView) view.findViewById(R.id.follow_count);
        adapter = new HomePageNextAdapter(getActivity(), rows);
        ((ListView) view.findViewById(R.id.list_view)).setAdapter(adapter);
        // The host must be HomePageActivity, whose userId selects the profile.
        loadUser(((HomePageActivity) getActivity()).userId);
        return view;
    }

    private void loadUser(String userId) {
        ArrayList<BasicNameValuePair> args = new ArrayList<BasicNameValuePair>();
        args.add(new BasicNameValuePair("acname", "my_other_userinfo"));
        args.add(new BasicNameValuePair("userid", userId));
        HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, args, null, false, true,
                new HttpCallback.HttpCallbackReturnString() {
                    @Override
                    public void onReceive(String resultData, String... params) {
                        LoginBean user = new Gson().fromJson(resultData, LoginBean.class);
                        // A null activity means the fragment has been detached, so its views are
                        // not touched.
                        if (user == null || getActivity() == null)
                            return;
                        show(user);
                    }

                    @Override
                    public void onFail(String errMsg, String... params) {
                    }
                }, getActivity(), "");
        HttpFactory.getInstance().execRequest(sender);
    }

    private void show(LoginBean user) {
        name.setText(user.getUsername());
        // The labels read "fans" and "follows", each followed by the count.
        fans.setText("粉丝 " + user.getUserFansNum());
        follows.setText("关注 " + user.getUserGuanZhuNum());
        GlobalApplication.getInstance().getImageLoader().displayImage(user.getUserImageUrl(), headImg,
                GlobalApplication.getInstance().logoOptions);
        // Rows 0 works, 1 bubbles, 2 posts, 3 replies, 4 stickers, 5 subjects, 6 scores (HomePageNextAdapter).
        String[] counts = {user.getUserTopicNumNew(), user.getUserOtherTopicNum(), user.getUserTopicNum() + "",
                user.getUserFloorNum() + "", user.getUserTopicStoreNum(), user.getUserSubjectNumNew(),
                user.getUserClickTopicNum()};
        // The rows are cleared first, so a second response rebuilds seven rows instead of adding
        // more.
        rows.clear();
        for (int i = 0; i < counts.length; i++) {
            HomePageNextBean row = new HomePageNextBean();
            // The row type equals its index in counts, which fixes which kind each row stands for.
            row.setType(i);
            // Counts that are already Strings may be null and become ""; numeric counts arrive
            // through + "", so a count of 5 becomes "5".
            row.setCount(counts[i] == null ? "" : counts[i]);
            // Each row starts with an empty topic list.
            row.setTopicBeanList(new ArrayList<TopicBean>());
            rows.add(row);
        }
        adapter.notifyDataSetChanged();
    }
}
