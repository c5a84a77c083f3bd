/*
 * Loads the first page of works for the host's activity id once, when the view is created, into a
 * list shared with HuaXiongTuiJianTopicAdapter. It reads actId straight from the host, so it only
 * works inside EssenceDetailActivity; any other host makes the cast fail.
 */
package cn.ixtatia.hx.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.activity.EssenceDetailActivity;
import cn.ixtatia.hx.android.adapter.HuaXiongTuiJianTopicAdapter;
import cn.ixtatia.hx.bean.RequestEssenceDetailBean;
import cn.ixtatia.hx.bean.TopicBean;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;

/**
 * The works handed in to EssenceDetailActivity's activity (actId), first page.
 */
public class EssenceFragment extends Fragment {
    /**
     * Owned here and read by the adapter; the callback replaces its contents in place.
     */
    private final List<TopicBean> items = new ArrayList<TopicBean>();
    private HuaXiongTuiJianTopicAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_list, container, false);
        adapter = new HuaXiongTuiJianTopicAdapter(getActivity(), items);
        ((ListView) view.findViewById(R.id.list_view)).setAdapter(adapter);
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("acname", "yxs2_activity_item"));
        params.add(new BasicNameValuePair("userid", GlobalApplication.getLoginUserId()));
        params.add(new BasicNameValuePair("v1", "0"));
        // Read at view creation, so actId must already be set on the activity before this
        // fragment's view is built.
        params.add(new BasicNameValuePair("v2", ((EssenceDetailActivity) getActivity()).actId));
        HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, params, null, false, true,
                new HttpCallback.HttpCallbackReturnString() {
                    @Override
                    public void onReceive(String result, String... values) {
                        RequestEssenceDetailBean data = new Gson().fromJson(result, RequestEssenceDetailBean.class);
                        // A null body or a missing list keeps the items already shown.
                        if (data != null && data.getList() != null) {
                            // Cleared and then refilled, so a recreated view does not show the
                            // works twice, since this list outlives the view.
                            items.clear();
                            items.addAll(data.getList());
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFail(String message, String... values) {
                    }
                }, getActivity(), "yxs2_activity_item");
        HttpFactory.getInstance().execRequest(sender);
        return view;
    }
}
