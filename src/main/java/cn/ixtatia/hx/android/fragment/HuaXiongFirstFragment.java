/*
 * Shows a group's recommendations in a ListView. onCreateView inflates the shared list layout,
 * binds a HuaXiongTuiJianAdapter to the items list, and sends one yxs2_hx_tuijian request for the
 * group id that the host activity's intent carries. When the answer arrives, the callback parses
 * it with Gson, refills items in place and notifies the adapter. The adapter is therefore created
 * before the request goes out. A failed request is ignored, so the list stays as it was.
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
import cn.ixtatia.hx.android.adapter.HuaXiongTuiJianAdapter;
import cn.ixtatia.hx.bean.HttpResultListBean;
import cn.ixtatia.hx.bean.HuaXiongTuiJianBean;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;

/**
 * Tab 1 of HuaXiongTuiJian (the shop group 花熊良品铺子): what the group recommends (packages, topics, ads).
 */
public class HuaXiongFirstFragment extends Fragment {
    /**
     * The adapter is given this very list. onReceive clears and refills it rather than assigning a
     * new one.
     */
    private final List<HuaXiongTuiJianBean> items = new ArrayList<HuaXiongTuiJianBean>();
    private HuaXiongTuiJianAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_list, container, false);
        adapter = new HuaXiongTuiJianAdapter(getActivity(), items);
        ((ListView) view.findViewById(R.id.list_view)).setAdapter(adapter);
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("acname", "yxs2_hx_tuijian"));
        params.add(new BasicNameValuePair("userid", GlobalApplication.getLoginUserId()));
        // Reads the activity's "groupId" long extra, with 5 used when the intent has none, and
        // sends it as text.
        params.add(new BasicNameValuePair("groupid", getActivity().getIntent().getLongExtra("groupId", 5) + ""));
        params.add(new BasicNameValuePair("v1", "0"));
        HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, params, null, false, true,
                new HttpCallback.HttpCallbackReturnString() {
                    @Override
                    public void onReceive(String result, String... values) {
                        // The anonymous TypeToken subclass keeps the full generic type despite
                        // erasure. A class literal could not tell Gson which element type to
                        // build.
                        HttpResultListBean<HuaXiongTuiJianBean> list = new Gson().fromJson(result,
                                new TypeToken<HttpResultListBean<HuaXiongTuiJianBean>>() {
                                }.getType());
                        // Gson returns null for a null or empty body, and the answer may lack a
                        // list. Either way the items shown are kept. An empty list does clear
                        // them.
                        if (list != null && list.getList() != null) {
                            items.clear();
                            items.addAll(list.getList());
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFail(String message, String... values) {
                    }
                }, getActivity(), "yxs2_hx_tuijian");
        HttpFactory.getInstance().execRequest(sender);
        return view;
    }
}
