/*
 * Collects a nickname from a newly registered user. onCreateView fills the box with the name from
 * the "login_been" argument. The OK button sends the trimmed name through UserRepository with the
 * user's current sex and avatar, and the activity finishes when the update succeeds.
 */
package cn.ixtatia.hx.android.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.net.BaseSubscriber;
import app.net.RxSchedulers;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.bean.LoginBean;
import cn.ixtatia.hx.data.bean.base.BaseResponse;
import cn.ixtatia.hx.data.source.UserRepository;
import cn.ixtatia.hx.util.Util;

/**
 * Asks a newly registered user (argument "login_been") for a nickname and saves it with the
 * user's avatar and sex unchanged.
 */
public class SetNameFragment extends Fragment {
    public EditText nameEdit;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set_name, container, false);
        nameEdit = view.findViewById(R.id.etName);
        // Without this argument the box starts empty, and the update sends sex 0 and no avatar.
        final LoginBean user = getArguments() == null ? null : (LoginBean) getArguments().getSerializable("login_been");
        if (user != null)
            nameEdit.setText(user.getUsername());
        view.findViewById(R.id.tvOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is trimmed first, so a name of only spaces counts as empty and is
                // refused with a tip, without a request.
                String name = nameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    Util.showTip(R.string.v2_name_empty, false);
                    return;
                }
                // Sent as the current settings screen sends it: nickname, sex, avatar.
                UserRepository.INSTANCE.updateUserInfo(name, user == null ? 0 : user.getUserSex(), user == null ? null : user.getUserImageUrl())
                        .compose(RxSchedulers.applySchedulers())
                        .subscribeWith(new BaseSubscriber<BaseResponse>() {
                            @Override
                            public void onSuccess(BaseResponse response) {
                                // The activity may be gone by the time the answer arrives, and
                                // then there is nothing to close.
                                if (getActivity() != null)
                                    getActivity().finish();
                            }

                            @Override
                            public void onFailure(String code, String message) {
                                // Shows the server's message and leaves the screen open, so the
                                // user can send another name.
                                Util.showTip(message, false);
                            }
                        });
            }
        });
        return view;
    }
}
