/*
 * Tab page that animates a round progress bar and spins a center icon. On the first onCreateView
 * the layout is inflated and cached in mView. initView then starts a thread that raises progress
 * by 1 about every millisecond and pushes each value to the bar, while the icon runs the rotate
 * animation with a linear interpolator. onResume and onPause report page start and end to
 * MobclickAgent, and onResume makes the activity's back button finish it.
 */
package cn.ixtatia.hx.android.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.activity.BaseActivity;
import cn.ixtatia.hx.android.fragment.TabFragment;
import cn.ixtatia.hx.android.widget.RoundProgressBar;
import cn.ixtatia.hx.util.Util;

import com.umeng.analytics.MobclickAgent;

public class ShareFragment extends TabFragment{
	private RoundProgressBar  mRoundProgressBar;
	private ImageView mCenterIcon ;
	private View mView;
	/**
	 * Creates a new fragment on every call.
	 */
	public static ShareFragment getInstance() {
		return new ShareFragment();
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(Util.getString(R.string.share_fragment));
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(Util.getString(R.string.share_fragment));
		((BaseActivity)getActivity()).setBackButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reusing mView keeps the progress thread and animation from starting again when the view
		// is re-created.
		if(mView == null) {
			mView = inflater.inflate(R.layout.fragment_share, container, false);
			initView();
		}
		return mView;
	}
	private int progress = 0;
	private void initView() {
		mRoundProgressBar = (RoundProgressBar) mView.findViewById(R.id.round_progress_bar);
		new Thread(new Runnable() {
            @Override
            public void run() {
            	// The check runs before the increment, so the loop passes at 1000, sets 1001 and
            	// then stops.
            	while (progress <= 1000) {  
                    progress += 1;  
                    System.out.println(progress);
                    mRoundProgressBar.setProgress(progress);  
                    try {  
                        Thread.sleep(1);  
                    } catch (InterruptedException e) {  
                        e.printStackTrace();  
                    }  
                }  
            }
        }).start();
		mCenterIcon =(ImageView) mView.findViewById(R.id.center_icon);
		operatingAnim = AnimationUtils.loadAnimation(this.getActivity(),
				R.anim.rotate);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		mCenterIcon.startAnimation(operatingAnim);
	}
	private Animation operatingAnim;
}
