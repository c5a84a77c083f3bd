package cn.ixtatia.hx.android.widget.likebutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The small like button of list rows and chat messages: its icon pops when tapped and the
 * listener is told, with this view (and so its tag). With the listener set to null a tap does
 * nothing.
 */
public class SmallLikeButtonView extends FrameLayout implements View.OnClickListener {

	/** The like icon; callers switch its picture between liked and not liked. */
	public ImageView icon;
	private OnLikeButtonClickListener likeClickListener;

	public SmallLikeButtonView(Context context) {
		this(context, null);
	}

	public SmallLikeButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		icon = new ImageView(context);
		addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setOnClickListener(this);
	}

	public void setOnLikeButtonClick(OnLikeButtonClickListener likeClickListener) {
		this.likeClickListener = likeClickListener;
	}

	@Override
	public void onClick(View v) {
		if (likeClickListener == null) {
			return;
		}
		icon.setScaleX(1.3f);
		icon.setScaleY(1.3f);
		icon.animate().scaleX(1f).scaleY(1f).setDuration(250).start();
		likeClickListener.onClick(this);
	}

	public interface OnLikeButtonClickListener {
		void onClick(View view);
	}

	public interface SmallLikeClickListener extends OnLikeButtonClickListener {
	}
}
