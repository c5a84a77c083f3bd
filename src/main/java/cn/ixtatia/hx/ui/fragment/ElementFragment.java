package cn.ixtatia.hx.ui.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.ui.base.BaseFragment;
import cn.ixtatia.hx.R;

/** The elements tab: the sticker packages to download (a PackageListFragment); a tab tap (tabHandler 1) loads it again. */
public class ElementFragment extends BaseFragment {
	public static Handler tabHandler;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_v1_container;
	}

	@Override
	public void initViews() {
		tabHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				onLazyLoad();
			}
		};
	}

	@Override
	public void onLazyLoad() {
		getChildFragmentManager().beginTransaction().replace(R.id.v1Container, new PackageListFragment()).commitAllowingStateLoss();
	}

	/** Back on the tab: the list stays as it was. */
	@Override
	public void onResumeAgain() {
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		tabHandler = null;
	}
}
