/*
 * Builds the group form in code rather than from a layout and, on submit, posts its two fields to
 * the server. Whether it creates or edits is decided once, by whether the arguments carry a
 * GroupBean under "group_info". That choice sets the prefilled text, the button label, the request
 * name and whether a group id is sent. Only a successful answer closes the host activity; a failed
 * one leaves the form open as typed.
 */
package cn.ixtatia.hx.android.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.bean.GroupBean;
import cn.ixtatia.hx.util.Base64;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;

/**
 * CreateGroupActivity's form: the group's name and introduction, sent to make a new group; with a
 * "group_info" group in the arguments the same form changes that group. Done, the screen closes.
 */
public class CreateGroupMainFragment extends Fragment {
    public static CreateGroupMainFragment newInstance(Bundle bundle) {
        CreateGroupMainFragment fragment = new CreateGroupMainFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Null arguments and a missing key both mean create mode.
        final GroupBean group = getArguments() == null ? null : (GroupBean) getArguments().getSerializable("group_info");
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        int pad = Util.dip2px(12);
        root.setPadding(pad, pad, pad, pad);
        final EditText name = new EditText(getActivity());
        name.setHint("群名称");
        final EditText info = new EditText(getActivity());
        info.setHint("群简介");
        if (group != null) {
            name.setText(group.getGroup_name());
            info.setText(group.getGroup_info());
        }
        root.addView(name);
        root.addView(info);
        TextView submit = new TextView(getActivity());
        // The label tells the user which mode the form is in.
        submit.setText(group == null ? "创建" : "保存");
        submit.setTextColor(0xFFFF8A00);
        submit.setPadding(pad, pad, pad, pad);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the name is required, and whitespace alone counts as empty; an empty
                // introduction is sent as it is.
                if (TextUtils.isEmpty(name.getText().toString().trim())) {
                    Util.showTip("请填写群名称", false);
                    return;
                }
                ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                params.add(new BasicNameValuePair("acname", group == null ? "yxs6_create_group" : "yxs6_edit_group"));
                params.add(new BasicNameValuePair("userid", GlobalApplication.getLoginUserId()));
                // Sent only in edit mode, so the server knows which group to change.
                if (group != null)
                    params.add(new BasicNameValuePair("groupid", group.getGroup_id() + ""));
                // Both fields are trimmed, then turned into bytes with the platform default
                // charset and Base64-encoded before sending.
                params.add(new BasicNameValuePair("v1", Base64.encodeToString(name.getText().toString().trim().getBytes(), 0)));
                params.add(new BasicNameValuePair("v2", Base64.encodeToString(info.getText().toString().trim().getBytes(), 0)));
                HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, params, null, false, true,
                        new HttpCallback.HttpCallbackReturnString() {
                            @Override
                            public void onReceive(String result, String... values) {
                                // The answer may come after the user has left, so the activity is
                                // only finished while the fragment is still attached.
                                if (getActivity() != null)
                                    getActivity().finish();
                            }

                            @Override
                            public void onFail(String message, String... values) {
                            }
                        }, getActivity(), "");
                // Sent through HttpFactory's dialog instance for this activity with
                // execRequestShowProgress, not through the shared instance's execRequest used by
                // the lists.
                HttpFactory.getDialogInstance(getActivity()).execRequestShowProgress(sender);
            }
        });
        root.addView(submit);
        return root;
    }
}
