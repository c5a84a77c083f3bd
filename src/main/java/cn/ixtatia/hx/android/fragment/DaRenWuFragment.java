/*
 * Fetches the author list once per view creation and shows only the names, while a parallel list
 * keeps the full author beans for the tap handler. The two lists are filled in the same loop, so
 * index i in names matches index i in authors. This lets the row position pick the author sent to
 * AuthorDetailActivity.
 */
package cn.ixtatia.hx.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.activity.AuthorDetailActivity;
import cn.ixtatia.hx.bean.AuthorListBean;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;

/**
 * DaRenWuActivity's list (达人屋): the sticker authors by name; a tap opens the author's works.
 */
public class DaRenWuFragment extends Fragment {
    /**
     * Kept in the same order as names, because a tap reads this list by the row position.
     */
    private final List<AuthorListBean.AuthorBean> authors = new ArrayList<AuthorListBean.AuthorBean>();
    private final List<String> names = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_list, container, false);
        ListView listView = (ListView) view.findViewById(R.id.list_view);
        // The adapter wraps the names list itself, so the callback changes that list and then only
        // needs notifyDataSetChanged.
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(getActivity(), AuthorDetailActivity.class);
                intent.putExtra("author", authors.get(position));
                startActivity(intent);
            }
        });
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("acname", "yxs2_author_list"));
        HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, params, null, false, true,
                new HttpCallback.HttpCallbackReturnString() {
                    @Override
                    public void onReceive(String result, String... values) {
                        AuthorListBean list = new Gson().fromJson(result, AuthorListBean.class);
                        // A response that parses to null, or that has no list, keeps what is
                        // already shown.
                        if (list == null || list.getList() == null)
                            return;
                        // Both lists are cleared and refilled together to keep their indexes
                        // aligned.
                        authors.clear();
                        names.clear();
                        for (AuthorListBean.AuthorBean author : list.getList()) {
                            authors.add(author);
                            names.add(author.getAuthorname());
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(String message, String... values) {
                    }
                }, getActivity(), "yxs2_author_list");
        HttpFactory.getInstance().execRequest(sender);
        return view;
    }
}
