/*
 * Builds one user list for FensiActivity from its arguments: "type" chooses between the fans
 * request (0) and the follows request (any other value), and "userId" names whose list it is. The
 * ImagePlusUserAdapter rows offer two actions through OnUserItemClick. follow sends
 * zenmenia_guanzhu for the signed-in user and the row's user, and detail opens that user's
 * HomePageActivity. The list is fetched once per view creation and replaced as a whole when the
 * answer parses.
 */
package cn.ixtatia.hx.android.fragment;

import android.content.Intent;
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
import cn.ixtatia.hx.android.activity.HomePageActivity;
import cn.ixtatia.hx.android.adapter.ImagePlusUserAdapter;
import cn.ixtatia.hx.bean.HttpResultListBean;
import cn.ixtatia.hx.bean.UserBean;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;

/**
 * FensiActivity's list: the fans (type 0) or the follows (type 1) of the user userId.
 */
public class FensiFragment extends Fragment {
    private ImagePlusUserAdapter adapter;

    /**
     * The bundle must carry "type" and "userId" as ints; onCreateView reads both without a null
     * check on the arguments.
     */
    public static FensiFragment newInstance(Bundle bundle) {
        FensiFragment fragment = new FensiFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_list, container, false);
        adapter = new ImagePlusUserAdapter(getActivity());
        ((ListView) view.findViewById(R.id.list_view)).setAdapter(adapter);
        // As SearchUserActivity: 戳TA follows the row's user (signed in only) and marks the row followed
        // once the server answers; a name or avatar opens the user's page.
        adapter.setOnUserItemClick(new ImagePlusUserAdapter.OnUserItemClick() {
            @Override
            public void follow(final int position) {
                // When requireLogin returns false, the follow stops here, before any request is
                // built.
                if (!GlobalApplication.requireLogin(getActivity())) return;
                ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                params.add(new BasicNameValuePair("acname", "zenmenia_guanzhu"));
                // The follower is the signed-in user from the login bean, and the friend is the
                // user in the tapped row.
                params.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean().getUser_id()));
                params.add(new BasicNameValuePair("friendid", adapter.getItem(position).getUser_id()));
                HttpFactory.getInstance().execRequest(new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, params, null,
                        false, true, new HttpCallback.HttpCallbackReturnString() {
                            @Override
                            public void onReceive(String result, String... values) {
                                // Any answer that reaches onReceive marks the row as followed; the
                                // body is not inspected.
                                adapter.setFollow(position, 1);
                            }

                            @Override
                            public void onFail(String message, String... values) {
                            }
                        }, getActivity(), "zenmenia_guanzhu"));
            }

            @Override
            public void detail(int position) {
                startActivity(new Intent(getActivity(), HomePageActivity.class).putExtra("userId", adapter.getItem(position).getUser_id()));
            }
        });
        int type = getArguments().getInt("type");
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // Only 0 picks the fans list; 1 or any other value asks for the follows.
        params.add(new BasicNameValuePair("acname", type == 0 ? "yxs6_fans_list" : "yxs6_gz_list"));
        // Stored as an int in the arguments and sent as its decimal string, so 42 becomes "42".
        params.add(new BasicNameValuePair("userid", getArguments().getInt("userId") + ""));
        params.add(new BasicNameValuePair("v1", "0"));
        HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, params, null, false, true,
                new HttpCallback.HttpCallbackReturnString() {
                    @Override
                    public void onReceive(String result, String... values) {
                        HttpResultListBean<UserBean> list = new Gson().fromJson(result,
                                new TypeToken<HttpResultListBean<UserBean>>() {
                                }.getType());
                        // Without a list in the answer, the adapter keeps what it had.
                        if (list != null && list.getList() != null)
                            adapter.setData(list.getList());
                    }

                    @Override
                    public void onFail(String message, String... values) {
                    }
                }, getActivity(), "");
        HttpFactory.getInstance().execRequest(sender);
        return view;
    }
}
