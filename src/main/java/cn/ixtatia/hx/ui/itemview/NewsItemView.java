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
import cn.ixtatia.hx.util.EmotionParser;

import com.e.a.b.d_2;
import com.e.a.b.e_2;
import com.e.a.b.f_2;

/**
 * Row for one notification message, with an avatar, a name, a text, a time and an optional topic
 * image.
 */
public class NewsItemView extends LinearLayout {
	public RequestMessage message;
	Context context;
	f_2 imageLoader;
	
	private d_2 headOptions;
	private d_2 topicOptions;

	public NewsItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		imageLoader = ApplicationContext.getInstance().getImageLoader();
		headOptions = ApplicationContext.getInstance().headOptions;
		topicOptions = new e_2().a(R.drawable.zenmenia_loading_net)
				.b(R.drawable.zenmenia_loading_net)
				.c(R.drawable.zenmenia_loading_net).a().a(true)
				.b().a(Bitmap.Config.RGB_565).d();
	}

	private static class ViewHolder {
		ImageView headImg;
		ImageView topicImg;
		TextView nameTxt;
		TextView commentTxt;
		TextView timeTxt;
	}

	private ViewHolder holder;
	
	/**
	 * Flags 1 and 2 set a fixed text, and a non-empty content replaces it afterwards. An empty
	 * username, content or time leaves the old text in place, which on a reused row belongs to
	 * another message.
	 */
	public final void bind(RequestMessage message){
		this.message = message;
		// topicImg is made visible again first because flag 2 hides it and the row may be reused.
		holder.topicImg.setVisibility(View.VISIBLE);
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
		if(!TextUtils.isEmpty(this.message.getUsername())){
			holder.nameTxt.setText(this.message.getUsername());
		}
		if(!TextUtils.isEmpty(this.message.getContent())){
			SpannableString spannableString = EmotionParser.getInstance().parse(context, this.message.getContent(), false);
			holder.commentTxt.setText(spannableString);
		}
		if(!TextUtils.isEmpty(this.message.getInputtime())){
			holder.timeTxt.setText(AppInfo.formatTime(this.message.getInputtime()));
		}
		imageLoader.a(this.message.getUserimg(), holder.headImg, headOptions);
		// With no topic, the topic image keeps whatever it showed before.
		if(this.message.getTopic() != null){
			imageLoader.a(this.message.getTopic().getImg_url(), holder.topicImg, topicOptions);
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
			// The time text uses the view id pTimeTxt.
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
