/*
 * Shows one subject comment as a list row: the author's avatar, loaded through the app-wide image
 * loader with the shared head options, then the author name, a formatted reply time and the
 * comment text with emoji expressions turned into spans. onFinishInflate caches the child views in
 * a holder once, and bind then fills them from the chosen list entry, so bind works only after
 * inflation from XML has finished.
 */
package cn.ixtatia.hx.ui.itemview;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixtatia.hx.ApplicationContext;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.http.bean.RequestSubjectComment;
import cn.ixtatia.hx.http.bean.RequestUser;
import cn.ixtatia.hx.util.AppInfo;
import cn.ixtatia.hx.util.EmojiConversionUtil;
import cn.ixtatia.hx.util.UserManager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CommentItemView extends LinearLayout {
	private String TAG = CommentItemView.class.getSimpleName();

	public RequestSubjectComment comment;
	Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;

	private RequestUser user;

	/**
	 * This constructor takes the loader and head options from the application singleton, and bind
	 * reads both on every call.
	 */
	public CommentItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		user = UserManager.getUser(this.context);
		imageLoader = ApplicationContext.getInstance().getImageLoader();
		displayOptions = ApplicationContext.getInstance().headOptions;
	}

	private static class ViewHolder {
		ImageView line;
		ImageView headImg;
		TextView nameTxt;
		TextView timeTxt;
		TextView commentTxt;
	}

	private ViewHolder holder;

	public final void bind(List<RequestSubjectComment> list, final int position) {
		// A position outside 0..size-1 throws IndexOutOfBoundsException; the bound entry stays
		// reachable through the public comment field.
		comment = list.get(position);

		// The divider is set visible on every bind, so a recycled row never carries another state
		// for it.
		holder.line.setVisibility(View.VISIBLE);
		imageLoader.displayImage(comment.getUserimg(), holder.headImg, displayOptions);
		holder.nameTxt.setText(comment.getUsername());
		holder.timeTxt.setText(AppInfo.formatTime(comment.getReplytime()));

		SpannableString spannableString = EmojiConversionUtil.getInstace().getExpressionString(context, comment.getContent(),
				false);
		holder.commentTxt.setText(spannableString);

	}

	protected void onFinishInflate() {
		super.onFinishInflate();
		// The null check makes the view lookups and listener hookup run only once per view.
		if (holder == null) {
			holder = new ViewHolder();
			holder.line = (ImageView) findViewById(R.id.line);
			holder.headImg = (ImageView) findViewById(R.id.headImg);
			holder.nameTxt = (TextView) findViewById(R.id.nameTxt);
			holder.timeTxt = (TextView) findViewById(R.id.timeTxt);
			holder.commentTxt = (TextView) findViewById(R.id.commentTxt);

			holder.headImg.setOnClickListener(avatarClickListener);
		}
	}

	private OnClickListener avatarClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
		}
	};
}
