/*
 * Lists the works posted in a group. onCreateView inflates the shared list layout, attaches a
 * HuaXiongTuiJianTopicAdapter to items, and sends a yxs2_hx_topic request with the login user and
 * the intent's group id. On success, the Gson-parsed TopicBean list replaces the contents of items
 * and the adapter is notified. The adapter is therefore built before the request is started. A
 * failed request is dropped silently.
 */
package cn.ixtatia.hx.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.adapter.HuaXiongTuiJianTopicAdapter;
import cn.ixtatia.hx.bean.HttpResultListBean;
import cn.ixtatia.hx.bean.TopicBean;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;

/**
 * Tab 2 of HuaXiongTuiJian: the works posted in the group.
 */
public class HuaXiongSecondFragment extends Fragment {
    /**
     * Passed to the adapter once. Later answers are copied into this same list.
     */
    private final List<TopicBean> items = new ArrayList<TopicBean>();
    private HuaXiongTuiJianTopicAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_list, container, false);
        adapter = new HuaXiongTuiJianTopicAdapter(getActivity(), items);
        ((ListView) view.findViewById(R.id.list_view)).setAdapter(adapter);
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("acname", "yxs2_hx_topic"));
        params.add(new BasicNameValuePair("userid", GlobalApplication.getLoginUserId()));
        // Takes the intent's "groupId" long extra, with 5 as the fallback when no extra was put.
        params.add(new BasicNameValuePair("groupid", getActivity().getIntent().getLongExtra("groupId", 5) + ""));
        params.add(new BasicNameValuePair("v1", "0"));
        HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, params, null, false, true,
                new HttpCallback.HttpCallbackReturnString() {
                    @Override
                    public void onReceive(String result, String... values) {
                        // The generic TypeToken is needed so that Gson fills the list with
                        // TopicBean objects rather than untyped maps.
                        HttpResultListBean<TopicBean> list = new Gson().fromJson(result,
                                new TypeToken<HttpResultListBean<TopicBean>>() {
                                }.getType());
                        // When parsing yields null or the answer has no list, the old works stay
                        // on screen. An empty list clears them.
                        if (list != null && list.getList() != null) {
                            items.clear();
                            items.addAll(list.getList());
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFail(String message, String... values) {
                    }
                }, getActivity(), "yxs2_hx_topic");
        HttpFactory.getInstance().execRequest(sender);
        return view;
    }
}
