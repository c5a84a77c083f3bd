package cn.ixtatia.hx.android.widget.likebutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The like (zan) button: its icon pops when tapped and the listener is told, with this view (and
 * so its tag). With the listener set to null a tap does nothing, so a work cannot be liked twice.
 */
public class LikeButtonView extends FrameLayout implements View.OnClickListener {

	/** The heart / thumb icon; callers switch its picture between liked and not liked. */
	public ImageView iconView;
	/** The same icon under the names other screens use. */
	public ImageView icon, likeImage, likeIcon;
	private LikeClickListener likeClickListener;

	public LikeButtonView(Context context) {
		this(context, null);
	}

	public LikeButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		iconView = new ImageView(context);
		addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		icon = likeImage = likeIcon = iconView;
		setOnClickListener(this);
	}

	public void setOnLikeButtonClick(LikeClickListener likeClickListener) {
		this.likeClickListener = likeClickListener;
	}

	@Override
	public void onClick(View v) {
		if (likeClickListener == null) {
			return;
		}
		iconView.setScaleX(1.4f);
		iconView.setScaleY(1.4f);
		iconView.animate().scaleX(1f).scaleY(1f).setDuration(300).start();
		likeClickListener.onClick(this);
	}

	public interface LikeClickListener {
		void onClick(View view);
	}
}
