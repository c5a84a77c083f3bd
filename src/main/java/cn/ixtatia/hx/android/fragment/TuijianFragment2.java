/*
 * Shows the first answer of fir_find_more ("v1" set to 0) as a list through
 * HuatiOrYouHuoDaTuAdapter, with no paging or refresh. The adapter is built on works before the
 * request, and the answer fills that same list in place. On failure, or when the answer has no
 * list, the list stays empty.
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

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.adapter.HuatiOrYouHuoDaTuAdapter;
import cn.ixtatia.hx.bean.HttpResultListBean;
import cn.ixtatia.hx.bean.TopicBean;
import cn.ixtatia.hx.util.NoRepetitionList;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;

/**
 * The recommended works, as large pictures with their topics (HuatiOrYouHuoDaTuAdapter).
 */
public class TuijianFragment2 extends Fragment {
    /** The position whose GIF plays by itself. */
    public int selectedIndex = 0;
    /**
     * Final and shared with the adapter, so it must be changed in place and never reassigned.
     */
    private final NoRepetitionList<TopicBean> works = new NoRepetitionList<TopicBean>();
    private HuatiOrYouHuoDaTuAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_list, container, false);
        adapter = new HuatiOrYouHuoDaTuAdapter(getActivity(), works);
        // The adapter is given this fragment, whose public selectedIndex, starting at 0, holds the
        // position whose GIF plays by itself.
        adapter.setTuijianFragment(this);
        ((ListView) view.findViewById(R.id.list_view)).setAdapter(adapter);
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("acname", "fir_find_more"));
        params.add(new BasicNameValuePair("userid", GlobalApplication.getLoginUserId()));
        params.add(new BasicNameValuePair("v1", "0"));
        HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, params, null, false, true,
                new HttpCallback.HttpCallbackReturnString() {
                    @Override
                    public void onReceive(String result, String... values) {
                        // The TypeToken keeps the generic element type, so Gson builds TopicBean
                        // items; HttpResultListBean.class alone would lose it.
                        HttpResultListBean<TopicBean> list = new Gson().fromJson(result,
                                new TypeToken<HttpResultListBean<TopicBean>>() {
                                }.getType());
                        if (list != null && list.getList() != null) {
                            // Clearing before addAll makes the answer replace the contents rather
                            // than add to them.
                            works.clear();
                            works.addAll(list.getList());
                            adapter.notifyDataSetChanged();
                        }
                    }

                    // Failure is ignored: no tip is shown, and the list keeps what it had.
                    @Override
                    public void onFail(String message, String... values) {
                    }
                }, getActivity(), "fir_find_more");
        HttpFactory.getInstance().execRequest(sender);
        return view;
    }
}
