/*
 * Tool entry screen with two image buttons that open the same ZenmeNia screen in different modes.
 * Each button writes its mode value to the shared preference repository before the start call, so
 * the value is stored before the screen is launched.
 */
package app.ui.tool;

import android.view.View;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.zenmenia.ZenmeNiaActivity;
import cn.ixtatia.hx.data.source.PreferenceRepository;

import app.ui.base.BaseFragment;

/**
 * Entry screen with two buttons that open the same ZenmeNia screen in different modes.
 */
public class ToolFragment extends BaseFragment implements View.OnClickListener {
    public static ToolFragment newInstance() {
        return new ToolFragment();
    }

    @Override
    public void initViews() {
        // Both buttons share this fragment as their listener, and onClick tells them apart by view
        // id.
        rootView.findViewById(R.id.ivToolJT).setOnClickListener(this);
        rootView.findViewById(R.id.ivToolDT).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The DT button stores 1 and the JT button stores 0. Any other id falls through with no
        // action.
        switch (v.getId()) {
            case R.id.ivToolDT:
                PreferenceRepository.INSTANCE.setZenmeniaType(1);
                ZenmeNiaActivity.start(getContext());
                break;
            case R.id.ivToolJT:
                PreferenceRepository.INSTANCE.setZenmeniaType(0);
                ZenmeNiaActivity.start(getContext());
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tool;
    }

    @Override
    public void onLazyLoad() {

    }

    @Override
    public void onResumeAgain() {

    }
}
