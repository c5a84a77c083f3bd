package cn.ixtatia.hx.android.fragment;

/**
 * Phone-number page of the older login screen: the same hand-over to the current login screen as
 * WelcomeFragment, which signs in by phone and verification code.
 */
public class PhoneLoginFragment extends WelcomeFragment {

    public static PhoneLoginFragment newInstance(String imageUrl, String imageId, int cloneTopicId) {
        PhoneLoginFragment fragment = new PhoneLoginFragment();
        fragment.setArguments(WelcomeFragment.newInstanceWithImage(0, imageUrl, imageId, cloneTopicId).getArguments());
        return fragment;
    }
}
