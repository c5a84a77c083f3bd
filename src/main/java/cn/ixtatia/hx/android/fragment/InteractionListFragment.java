/*
 * Lists groups the user can join, in a RecyclerView built in code. newInstance stores a type;
 * onCreateView passes that type both to the GroupMoreAdapter and to the server as v1, and sends
 * one yxs6_more_group_list request. The string callback parses a GroupBean list, refills groups in
 * place and notifies the adapter. The adapter is set up before the request is sent so the callback
 * has something to notify. Failed requests are ignored.
 */
package cn.ixtatia.hx.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.android.adapter.GroupMoreAdapter;
import cn.ixtatia.hx.android.widget.astuetz.BaseTabFragment;
import cn.ixtatia.hx.bean.GroupBean;
import cn.ixtatia.hx.bean.HttpResultListBean;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;

/**
 * One tab of GroupMoreActivity: the groups to join, type 1 the hot ones, 2 the newest.
 */
public class InteractionListFragment extends BaseTabFragment {
    /**
     * Handed to the adapter. Answers are copied into this list rather than replacing it.
     */
    private final List<GroupBean> groups = new ArrayList<GroupBean>();
    private GroupMoreAdapter adapter;

    /**
     * The type goes into the arguments so that it survives re-creation of the fragment.
     */
    public static InteractionListFragment newInstance(int type) {
        InteractionListFragment fragment = new InteractionListFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getInt gives 0 when no "type" was stored, such as for a fragment made without
        // newInstance that still has an empty argument bundle.
        int type = getArguments().getInt("type");
        RecyclerView list = new RecyclerView(getActivity());
        // A RecyclerView lays out no rows without a layout manager, so a vertical
        // LinearLayoutManager is set before the adapter.
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new GroupMoreAdapter(getActivity(), groups, type);
        list.setAdapter(adapter);
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("acname", "yxs6_more_group_list"));
        params.add(new BasicNameValuePair("userid", GlobalApplication.getLoginUserId()));
        // The tab's type is sent as v1, so for example type 2 asks for "2". Unlike the group tabs,
        // no group id is sent.
        params.add(new BasicNameValuePair("v1", type + ""));
        HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, params, null, false, true,
                new HttpCallback.HttpCallbackReturnString() {
                    @Override
                    public void onReceive(String result, String... values) {
                        // The TypeToken keeps the GroupBean element type, which Gson needs for a
                        // generic list.
                        HttpResultListBean<GroupBean> list = new Gson().fromJson(result,
                                new TypeToken<HttpResultListBean<GroupBean>>() {
                                }.getType());
                        // When parsing yields null or the answer has no list, the current groups
                        // are kept. An empty list clears them.
                        if (list != null && list.getList() != null) {
                            groups.clear();
                            groups.addAll(list.getList());
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFail(String message, String... values) {
                    }
                }, getActivity(), "yxs6_more_group_list");
        HttpFactory.getInstance().execRequest(sender);
        return list;
    }
}
