/*
 * Each instance is built through newInstance, which stores the topic id and the fromSubject flag
 * in the arguments. onCreateView reads the id, gives it to EvaluateAdapter and requests
 * fir_reply_list for that topic with v1 set to 0. The parsed reply list replaces the adapter's
 * data through setDate, while a failure or an answer without a list leaves it unchanged.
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

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.adapter.EvaluateAdapter;
import cn.ixtatia.hx.bean.EvaluateBean;
import cn.ixtatia.hx.bean.HttpResultListBean;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;

/**
 * One scored work's comments (补刀) in EvaluateViewPageActivity's pager, first page.
 * fromSubject tells that the pager was opened from a subject's works.
 */
public class EvaluateFragment extends Fragment {
    private EvaluateAdapter adapter;

    /**
     * The pager creates one instance per topic; onCreateView reads the arguments without a null
     * check, so this factory is the way to build the fragment.
     */
    public static EvaluateFragment newInstance(String topicId, boolean fromSubject) {
        EvaluateFragment fragment = new EvaluateFragment();
        Bundle args = new Bundle();
        args.putString("topic_id", topicId);
        args.putBoolean("from_subject", fromSubject);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_list, container, false);
        String topicId = getArguments().getString("topic_id");
        // The adapter is given the topic id as well as the rows.
        adapter = new EvaluateAdapter(getActivity(), topicId);
        ((ListView) view.findViewById(R.id.list_view)).setAdapter(adapter);
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("acname", "fir_reply_list"));
        params.add(new BasicNameValuePair("topicid", topicId));
        params.add(new BasicNameValuePair("v1", "0"));
        HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, params, null, false, true,
                new HttpCallback.HttpCallbackReturnString() {
                    @Override
                    public void onReceive(String result, String... type) {
                        // A TypeToken is needed because the generic type
                        // HttpResultListBean<EvaluateBean> is erased at runtime; a plain class
                        // literal would not tell Gson the element type.
                        HttpResultListBean<EvaluateBean> list = new Gson().fromJson(result,
                                new TypeToken<HttpResultListBean<EvaluateBean>>() {
                                }.getType());
                        if (list != null && list.getList() != null)
                            adapter.setDate(list.getList());
                    }

                    @Override
                    public void onFail(String message, String... args) {
                    }
                }, getActivity(), "fir_reply_list");
        // Runs once per view creation, with no refresh or paging here.
        HttpFactory.getInstance().execRequest(sender);
        return view;
    }
}
