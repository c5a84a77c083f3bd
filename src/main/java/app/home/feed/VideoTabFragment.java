/*
 * Tab that hosts LittleVideoFragment as a child in its container. The child is created on the
 * first lazy load and shown on later ones. A share callback is registered with YLUIConfig in
 * initViews and unregistered in onDestroy.
 */
package app.home.feed;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import cn.ixtatia.hx.R;

import com.draralio.sdk.entity.MediaInfo;
import com.draralio.sdk.ui.configs.ShareCallback;
import com.draralio.sdk.ui.configs.YLUIConfig;
import com.draralio.sdk.ui.littlevideo.LittleVideoFragment;

public class VideoTabFragment extends HomeTabFragment {
    public FrameLayout container;

    public LittleVideoFragment videoFragment;


    public static VideoTabFragment newInstance() {
        return new VideoTabFragment();
    }

    @Override
    public void initViews() {
        container = rootView.findViewById(R.id.container);

        YLUIConfig.getInstance().registerShareCallBack(shareCallback);
    }

    @Override
    public void onResumeAgain() {

    }

    @Override
    public void onLazyLoad() {
        addVideoFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_video;
    }

    private void addVideoFragment() {

        // The first call adds a new child tagged with its simple class name; later calls only show
        // the existing child.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (videoFragment == null) {
            videoFragment = LittleVideoFragment.newInstance();
            transaction.add(R.id.container, videoFragment, LittleVideoFragment.class.getSimpleName());
        } else {
            transaction.show(videoFragment);
        }
        // commitAllowingStateLoss lets the commit run even after the fragment's state is saved,
        // accepting that this change may be lost on restore.
        transaction.commitAllowingStateLoss();
    }


    public ShareCallback shareCallback = new ShareCallback() {
        @Override
        public void onShare(Context context, MediaInfo mediaInfo) {
            // sharing from the video player is ignored
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initViews.
        YLUIConfig.getInstance().unRegisterShareCallBack();
    }
}
