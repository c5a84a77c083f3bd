package cn.ixtatia.hx.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.ixtatia.hx.R;

/**
 * First page of the older login screen. Signing in itself now goes through the current login
 * screen (android.ui.login.LoginActivity), which this page opens before closing its own screen.
 */
public class WelcomeFragment extends Fragment implements View.OnClickListener {

    public static WelcomeFragment newInstance(int loginPageState, boolean showClose) {
        WelcomeFragment fragment = new WelcomeFragment();
        Bundle args = new Bundle();
        args.putInt("login_page_state", loginPageState);
        args.putBoolean("show_close", showClose);
        fragment.setArguments(args);
        return fragment;
    }

    public static WelcomeFragment newInstanceWithImage(int loginPageState, String imageUrl, String imageId, int cloneTopicId) {
        WelcomeFragment fragment = newInstance(loginPageState, true);
        fragment.getArguments().putString("imgurl", imageUrl);
        fragment.getArguments().putString("imgid", imageId);
        fragment.getArguments().putInt("cloneTopicId", cloneTopicId);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_v2_login, container, false);
        // State 1 is the "login required" entry (GlobalApplication.requireLogin, an expired session).
        ((TextView) view.findViewById(R.id.tvTitle)).setText(getArguments() != null && getArguments().getInt("login_page_state") == 1
                ? R.string.v2_login_required : R.string.v2_login_welcome);
        view.findViewById(R.id.tvLogin).setOnClickListener(this);
        View close = view.findViewById(R.id.tvClose);
        close.setVisibility(getArguments() == null || getArguments().getBoolean("show_close", true) ? View.VISIBLE : View.GONE);
        close.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Already signed in on the current version: the older screens take that user at once.
        if (v.getId() == R.id.tvLogin && cn.ixtatia.hx.android.ui.login.LoginActivity.checkLogin(getActivity()))
            cn.ixtatia.hx.AppPrefs.saveLogin(cn.ixtatia.hx.data.source.PreferenceRepository.INSTANCE.getLoginUserInfo(),
                    cn.ixtatia.hx.data.source.PreferenceRepository.INSTANCE.getUserToken());
        if (getActivity() != null)
            getActivity().finish();
    }
}
