/*
 * Renders one reply inside a topic's reply list, with a special case for spacer entries. The
 * two-argument constructor loads the current user, the reply helper singleton, the shared image
 * loader and the head options. onFinishInflate caches the child views. bind then either fills the
 * avatar, name, time, emoji-converted text and divider from the reply, or, when the content equals
 * the fixed placeholder marker, hides the reply block and leaves only an invisible spacer image.
 * bind needs inflation to have finished, and a null reply leaves every view as it was.
 */
package cn.ixtatia.hx.ui.itemview;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixtatia.hx.ApplicationContext;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.http.bean.RequestUser;
import cn.ixtatia.hx.http.bean.db.RequestReply;
import cn.ixtatia.hx.ui.adapter.ReplyItemHelper;
import cn.ixtatia.hx.util.AppInfo;
import cn.ixtatia.hx.util.EmojiConversionUtil;
import cn.ixtatia.hx.util.UserManager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CommentTopicItemView extends LinearLayout {
	public RequestReply reply;

	private String TAG = CommentTopicItemView.class.getSimpleName();


	Context context;
	RequestUser user;
	
	private ImageLoader imageLoader;
	private DisplayImageOptions headOptions;
	private ReplyItemHelper itemHelper;
	

	public CommentTopicItemView(Context context) {
		super(context);
	}

	/**
	 * Only this constructor fills context, user, helper, loader and options; bind reads the
	 * loader, options and context, so rows must be inflated through it.
	 */
	public CommentTopicItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		user = UserManager.getUser(this.context);
		itemHelper = ReplyItemHelper.Holder.get();
		
		imageLoader = ApplicationContext.getInstance().getImageLoader();
		headOptions = ApplicationContext.getInstance().headOptions;

	}

	public CommentTopicItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	private static class ViewHolder {
		ImageView line;
		ImageView jlView;
		LinearLayout replyView;
		ImageView headImg;
		TextView nameTxt;
		TextView timeTxt;
		TextView commentTxt;

	}
	private ViewHolder holder;

	/**
	 * The list is used only to test whether position is the last index; the reply itself is passed
	 * separately and may be null.
	 */
	public final void bind(List<RequestReply> list, RequestReply reply,
			int position) {
		this.reply = reply;
		if (this.reply != null) {
			// Both visibilities are reset first, so a recycled row that last showed a spacer
			// becomes a normal reply again.
			holder.replyView.setVisibility(View.VISIBLE);
			holder.jlView.setVisibility(View.GONE);

			//占位回复，仅用作间距
			if(!TextUtils.isEmpty(this.reply.getContent()) && this.reply.getContent().equals("*充*当*间*距*傻叉*")){
				// INVISIBLE keeps the spacer image's layout space while GONE drops the whole reply
				// block, so the row shows only as a gap.
				holder.replyView.setVisibility(View.GONE);
				holder.jlView.setVisibility(View.INVISIBLE);
			}else{
				imageLoader.displayImage(this.reply.getUserimg(), holder.headImg,
						headOptions);
				holder.nameTxt.setText(reply.getUsername());
				holder.timeTxt.setText(AppInfo
						.formatTime(reply.getReplytime()));
				// The divider shows under every reply except the last: with a list of 3, position
				// 2 hides it and positions 0 and 1 keep it.
				holder.line.setVisibility(View.VISIBLE);
				if (position == list.size() - 1) {
					holder.line.setVisibility(View.GONE);
				}
				SpannableString spannableString = EmojiConversionUtil.getInstace().getExpressionString(context,
						this.reply.getContent(), false);
				holder.commentTxt.setText(spannableString);
			}
			
		}

	}
	
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (holder == null) {
			holder = new ViewHolder();
			holder.line = (ImageView) findViewById(R.id.line);
			holder.jlView = (ImageView) findViewById(R.id.jlView);
			holder.replyView = (LinearLayout) findViewById(R.id.replyView);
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
