/*
 * Shows one notification message: sender avatar and name, a time, a text line and, when the
 * message refers to a topic, that topic's image. bind picks a default text from the message flag,
 * then lets non-empty content replace it, and loads both images through the shared loader with
 * separate option sets. onFinishInflate caches the views once and attaches one click listener to
 * the avatar, name and topic image; bind needs it to have run.
 */
package cn.ixtatia.hx.ui.itemview;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixtatia.hx.ApplicationContext;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.http.bean.db.RequestMessage;
import cn.ixtatia.hx.util.AppInfo;
import cn.ixtatia.hx.util.EmojiConversionUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class NewsItemView extends LinearLayout {
	public RequestMessage message;
	Context context;
	ImageLoader imageLoader;
	
	private DisplayImageOptions headOptions;
	private DisplayImageOptions topicOptions;

	public NewsItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		imageLoader = ApplicationContext.getInstance().getImageLoader();
		headOptions = ApplicationContext.getInstance().headOptions;
		// Topic thumbnails use their own placeholder for loading, empty URI and failure, with
		// memory and disk caching and RGB_565.
		topicOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.zenmenia_loading_net)
				.showImageForEmptyUri(R.drawable.zenmenia_loading_net)
				.showImageOnFail(R.drawable.zenmenia_loading_net).cacheInMemory(true).considerExifParams(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	private static class ViewHolder {
		ImageView headImg;
		ImageView topicImg;
		TextView nameTxt;
		TextView commentTxt;
		TextView timeTxt;
	}

	private ViewHolder holder;
	
	public final void bind(RequestMessage message){
		this.message = message;
		// Made visible up front, because flag 2 or a missing topic hides it and a recycled row
		// would keep that state.
		holder.topicImg.setVisibility(View.VISIBLE);
		// Flags other than 1 and 2 set no default text; only the content further down writes the
		// line then.
		switch (this.message.getFlag()) {
		//说明图片被赞了
		case 1:
			holder.commentTxt.setText("赞了你的作品");
			break;
		//说明用户被关注了
		case 2:
			holder.topicImg.setVisibility(View.GONE);
			holder.commentTxt.setText("关注你喽，希望多出好作品哦。");
			break;
		default:
			break;
		}
		// Name, content and time are each written only when non-empty, and non-empty content
		// overrides the flag text set above.
		if(!TextUtils.isEmpty(this.message.getUsername())){
			holder.nameTxt.setText(this.message.getUsername());
		}
		if(!TextUtils.isEmpty(this.message.getContent())){
			SpannableString spannableString = EmojiConversionUtil.getInstace().getExpressionString(context, this.message.getContent(), false);
			holder.commentTxt.setText(spannableString);
		}
		if(!TextUtils.isEmpty(this.message.getInputtime())){
			holder.timeTxt.setText(AppInfo.formatTime(this.message.getInputtime()));
		}
		// The avatar is requested on every bind, whatever the flag.
		imageLoader.displayImage(this.message.getUserimg(), holder.headImg, headOptions);
		// With no topic, the topic image is hidden.
		if(this.message.getTopic() != null){
			imageLoader.displayImage(this.message.getTopic().getImg_url(), holder.topicImg, topicOptions);
		} else {
			// Cancelling first keeps a load started by an earlier binding of this recycled view
			// from filling the hidden image.
			imageLoader.cancelDisplayTask(holder.topicImg);
			holder.topicImg.setVisibility(View.GONE);
		}
	}

	protected void onFinishInflate() {
		super.onFinishInflate();
		if (holder == null) {
			holder = new ViewHolder();
			holder.headImg = (ImageView) findViewById(R.id.headImg);
			holder.topicImg = (ImageView) findViewById(R.id.topicImg);
			holder.nameTxt = (TextView) findViewById(R.id.nameTxt);
			holder.commentTxt = (TextView) findViewById(R.id.commentTxt);
			holder.timeTxt = (TextView) findViewById(R.id.pTimeTxt);
			holder.headImg.setOnClickListener(clickListener);
			holder.nameTxt.setOnClickListener(clickListener);
			holder.topicImg.setOnClickListener(clickListener);
		}
	}
	
	private OnClickListener clickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
		}
	};
}
