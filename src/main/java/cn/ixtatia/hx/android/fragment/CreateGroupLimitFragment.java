package cn.ixtatia.hx.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.ixtatia.hx.util.Util;

/**
 * Shown instead of the form when the user may not make a group yet (CreateGroupActivity.startTimer):
 * what it takes.
 */
public class CreateGroupLimitFragment extends Fragment {
    public static CreateGroupLimitFragment newInstance() {
        return new CreateGroupLimitFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(getActivity());
        int pad = Util.dip2px(16);
        text.setPadding(pad, pad, pad, pad);
        text.setTextColor(0xFF333333);
        text.setBackgroundColor(0xFFFFFFFF);
        text.setText("注册满两天、作品和帖子合计至少3个、关注至少3人后才能建群");
        return text;
    }
}
