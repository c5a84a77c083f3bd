/*
 * Builds the share sheet's rows at show() time from the flag fields, anchors the sheet to the
 * bottom of the window, and routes each row's index through pick to one ShareListener call. Five
 * channel rows always come first and a grey cancel row always comes last. The group-send, save,
 * view and delete rows depend on flags. The many setters only write those flags or the gif and
 * floor fields, so they take effect at the next show(). The topic or floor given to a constructor
 * supplies the picture address used for saving.
 */
package cn.ixtatia.hx.android.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixtatia.hx.bean.FloorBean;
import cn.ixtatia.hx.bean.TopicBean;
import cn.ixtatia.hx.listener.ShareListener;
import cn.ixtatia.hx.util.Util;

/**
 * The older screens' share sheet: a row per share channel, then the extra rows its setters turn on
 * (save the picture, show/recommend, delete). A tap tells the share listener and closes the sheet.
 * The rows are built when the sheet is shown, so setters called before show() count.
 */
public class ShareDialog extends Dialog {
	private ShareListener shareListener;
	private TopicBean topic;
	private FloorBean floor;
	/**
	 * Flags read by show(); showRecommend and showMore both turn on the same single view row.
	 */
	private boolean showDelete, showSave, showRecommend, showZha, showMore, showReport;
	/**
	 * gif makes saving use the topic's moving-picture address instead of its still one.
	 */
	private boolean gif, floorMode;

	public ShareDialog(Context context, int theme) {
		super(context, theme);
	}

	public ShareDialog(Context context, int theme, TopicBean topic) {
		super(context, theme);
		this.topic = topic;
	}

	public ShareDialog(Context context, int theme, FloorBean floor) {
		super(context, theme);
		this.floor = floor;
		this.floorMode = true;
	}

	public ShareDialog(Context context, int theme, TopicBean topic, boolean gif) {
		super(context, theme);
		this.topic = topic;
		this.gif = gif;
	}

	public void setShareListener(ShareListener shareListener) {
		this.shareListener = shareListener;
	}

	@Override
	public void show() {
		// A fresh layout replaces the content on every show(), so showing again after changing a
		// flag rebuilds the rows.
		LinearLayout root = new LinearLayout(getContext());
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xFFFFFFFF);
		root.setMinimumWidth(Util.dip2px(280));
		row(root, "微信好友", 1);
		row(root, "朋友圈", 2);
		row(root, "QQ好友", 3);
		row(root, "QQ空间", 4);
		row(root, "新浪微博", 5);
		if (showZha) {
			row(root, "微信炸群", 6);
			row(root, "QQ炸群", 7);
		}
		if (showSave) {
			row(root, "保存图片", 8);
		}
		if (showRecommend || showMore) {
			row(root, "查看", 9);
		}
		if (showDelete) {
			row(root, "删除", 10);
		}
		row(root, "取消", 0);
		setContentView(root);
		// Gravity is set on the window before super.show() so the sheet opens at the bottom.
		getWindow().setGravity(Gravity.BOTTOM);
		super.show();
	}

	private void row(LinearLayout root, String text, final int which) {
		TextView item = new TextView(getContext());
		item.setText(text);
		item.setTextSize(16);
		// Index 0 is the cancel row and gets the lighter colour.
		item.setTextColor(which == 0 ? 0xFF999999 : 0xFF333333);
		item.setGravity(Gravity.CENTER);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismiss runs before pick, so the sheet closes even when no listener is set.
				dismiss();
				pick(which);
			}
		});
		root.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.dip2px(48)));
	}

	/** Tells the listener which row was tapped (0 is cancel: only closeme). */
	void pick(int which) {
		if (shareListener == null) {
			return;
		}
		switch (which) {
		case 1: shareListener.shareWechat(); break;
		case 2: shareListener.sharePyq(); break;
		case 3: shareListener.shareQq(); break;
		case 4: shareListener.shareQzone(); break;
		case 5: shareListener.shareSina(); break;
		case 6: shareListener.shareZhaWechat(); break;
		case 7: shareListener.shareZhaQQ(); break;
		// Topic takes precedence over floor. A topic gives its gif or still address depending on
		// gif. Without a topic, a floor gives its gif address. With neither, the listener receives
		// null.
		case 8: shareListener.savePic(topic != null ? (gif ? topic.getImg_gifurl() : topic.getImg_url()) : floor != null ? floor.getImggifurl() : null); break;
		// Both the view and delete rows pass topic, which is null when the floor or plain
		// constructor was used.
		case 9: shareListener.show(topic); break;
		case 10: shareListener.delTopic(topic); break;
		default: shareListener.closeme(); break;
		}
	}

	public void setShowDelete(boolean show) { showDelete = show; }
	public void setShowSave(boolean show) { showSave = show; }
	public void setShowRecommend(boolean show) { showRecommend = show; }
	public void setShowZha(boolean show) { showZha = show; }
	public void setShowMore(boolean show) { showMore = show; }
	public void setShowReport(boolean show) { showReport = show; }
	public void setShowExtraItems(boolean show) { showMore = show; }
	public void showExtraOptions(boolean show) { showMore = show; }
	public void setExtraOptionsVisible(boolean show) { showMore = show; }
	public void showToolOptions(boolean show) { showSave = show; }
	public void setGif(boolean gif) { this.gif = gif; }
	public void setGifMode(boolean gif) { this.gif = gif; }
	public void setGifShare(boolean gif) { this.gif = gif; }
	public void setDisplayGif(boolean gif) { this.gif = gif; }
	/**
	 * Turning image mode on clears gif; turning it off keeps gif as it was, because false-negated
	 * && gif leaves gif unchanged.
	 */
	public void setImageMode(boolean image) { this.gif = !image && gif; }
	public void setImageShare(boolean image) { this.gif = !image && gif; }
	public void setSingleImage(boolean single) { }
	public void setSingleShare(boolean single) { }
	public void setMultiShare(boolean multi) { }
	public void setTextMode(boolean text) { }
	/**
	 * Edit mode and owner mode both only switch the delete row.
	 */
	public void setEditMode(boolean edit) { showDelete = edit; }
	public void setOwnerMode(boolean owner) { showDelete = owner; }
	public void setFloorMode(boolean floorMode) { this.floorMode = floorMode; }
	public void setShareAppMode(boolean app) { }
	/**
	 * The cancelable and outside-touch settings act on the dialog at once, not at show().
	 */
	public void setCancelableByUser(boolean cancelable) { setCancelable(cancelable); }
	public void setCloseOnOutsideTouch(boolean close) { setCanceledOnTouchOutside(close); }
}
