package cn.ixtatia.hx.android.fragment;

import android.os.Bundle;

/**
 * CreateGroupActivity's form opened for an existing group ("group_info"): it changes that group.
 */
public class CreateGroupFragment extends CreateGroupMainFragment {
    public static CreateGroupFragment newInstance(Bundle bundle) {
        CreateGroupFragment fragment = new CreateGroupFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
