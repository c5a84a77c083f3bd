/*
 * Shows one topic of a subject as a chat-like row with avatar, name, time, like and reply counts,
 * title and image. The avatar and arrow sit on the right for the current user's own topics and on
 * the left otherwise. init takes the subject and topic list from SubjectDetailsUi.instance,
 * onFinishInflate wires the children, and bindTopic fills them by position. onClick routes taps to
 * liking, comments, topic and user screens, and the more menu, which calls back into the
 * SubjectActionListener methods here to share, save or report. It also starts a clone flow that
 * runs CloneTask and downloadXml before opening ZenmeNiaUi.
 */
package cn.ixtatia.hx.ui.itemview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixtatia.hx.ApplicationContext;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.dialog.ActionDialog;
import cn.ixtatia.hx.dialog.LoadingDialog;
import cn.ixtatia.hx.dialog.MoreDialog;
import cn.ixtatia.hx.listener.SubjectActionListener;
import cn.ixtatia.hx.helper.ActionApi;
import cn.ixtatia.hx.helper.BackHandler;
import cn.ixtatia.hx.helper.FileShareHelper;
import cn.ixtatia.hx.helper.ImageShareHelper;
import cn.ixtatia.hx.helper.ShareHelper;
import cn.ixtatia.hx.helper.ShareSheet;
import cn.ixtatia.hx.helper.TopicShareRequest;
import cn.ixtatia.hx.util.ActivityJumper;
import cn.ixtatia.hx.util.AppConfig;
import cn.ixtatia.hx.util.AppInfo;
import cn.ixtatia.hx.util.BitmapUtil;
import cn.ixtatia.hx.util.UserManager;
import cn.ixtatia.hx.http.bean.RequestSubject;
import cn.ixtatia.hx.http.bean.RequestUser;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestXml;
import cn.ixtatia.hx.http.bean.RequestXmlBean;
import cn.ixtatia.hx.http.bean.db.RequestTopic;
import cn.ixtatia.hx.ui.ZenmeNiaUi;
import cn.ixtatia.hx.ui.SubjectDetailsUi;
import cn.ixtatia.hx.ui.adapter.SubjectTopicAdapter;
import cn.ixtatia.hx.wxapi.WXEntryActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class SubjectDetailsItemView extends LinearLayout implements
		View.OnClickListener, SubjectActionListener {
	public String tag = "SubjectDetailsItemView";
	Context context;
	private SubjectDetailsViewHolder viewHolder;
	RequestUser user;
	private RequestSubject subject;
	/**
	 * The topic last passed through bindTopic; the like, share, save and click handlers all act on
	 * it.
	 */
	RequestTopic topic;
	SubjectTopicAdapter adapter;
	private ImageLoader imageLoader;
	private DisplayImageOptions headOptions;
	private DisplayImageOptions topicOptions;
	private Integer screenWidth;
	LoadingDialog dialog;
	private List<RequestTopic> topics;
	/**
	 * True when the subject's model id is 3; then the title goes to tcCommetTxt instead of
	 * commentTxt.
	 */
	private boolean imageMode;
	private MoreDialog moreDialog;
	/**
	 * Created on each clone click and dismissed by openZenmeNia.
	 */
	LoadingDialog progressDialog;

	public SubjectDetailsItemView(Context context) {
		super(context);
		init(context);
	}

	public SubjectDetailsItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Takes the text after the last '/', e.g. "a/b/c.xml" gives "c.xml"; with no '/', lastIndexOf
	 * returns -1 and the whole URL comes back.
	 */
	private static String getFileName(RequestXml bean) {
		int start = bean.getUrl().lastIndexOf("/") + 1;
		return bean.getUrl().substring(start, bean.getUrl().length());
	}

	/**
	 * Reads the subject and topic list from SubjectDetailsUi.instance, so that screen must exist
	 * before this view is constructed.
	 */
	private void init(Context context) {
		this.context = context;
		this.user = UserManager.getUser(this.context);
		this.subject = SubjectDetailsUi.instance.subject;
		topics = SubjectDetailsUi.instance.topicList;
		adapter = SubjectTopicAdapter.Holder.getInstance();
		imageLoader = ApplicationContext.getInstance().getImageLoader();
		headOptions = ApplicationContext.getInstance().headOptions;
		topicOptions = ApplicationContext.getInstance().topicOptions;
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		// Pixel width of the default display, later used to size topicimg.
		screenWidth = dm.widthPixels;
		//模式
		if(subject.getModel_id()==3){
			imageMode = true;
		}
	}

	public final void bindTopic(int position) {
		// A position at or past the list end changes nothing, leaving what the view last showed.
		if (position < topics.size()) {
			topic = topics.get(position);
			// Views are recycled, so the pin marker is hidden first and shown only when
			// topic_is_top is 1.
			viewHolder.isOnTopImg.setVisibility(View.GONE);
			if(topic.getTopic_is_top()==1){viewHolder.isOnTopImg.setVisibility(View.VISIBLE);}
			// For the current user's own topic the avatar moves to the right-hand userImg, and the
			// two text views swap content and style, with timeTxt holding the name and nameTxt the
			// time. Either way the name is 15 sp dark and the time 12 sp grey.
			if (user.getUserid() == topic.getTopic_user_id()) {
				viewHolder.userImg.setVisibility(View.VISIBLE);
				viewHolder.headImg.setVisibility(View.GONE);
				viewHolder.leftArrow.setVisibility(View.GONE);
				viewHolder.rightArrow.setVisibility(View.VISIBLE);
				this.imageLoader.displayImage(topic.getUser_imgurl(),viewHolder.userImg, headOptions);
				viewHolder.timeTxt.setTextSize(15);
				viewHolder.timeTxt.setTextColor(Color.parseColor("#333333"));
				viewHolder.nameTxt.setTextSize(12);
				viewHolder.nameTxt.setTextColor(Color.parseColor("#999999"));
				viewHolder.nameTxt.setText(topic.getTopic_time());
				viewHolder.timeTxt.setText(topic.getUser_name());
			} else {
				viewHolder.leftArrow.setVisibility(View.VISIBLE);
				viewHolder.rightArrow.setVisibility(View.GONE);
				viewHolder.userImg.setVisibility(View.GONE);
				viewHolder.headImg.setVisibility(View.VISIBLE);
				this.imageLoader.displayImage(topic.getUser_imgurl(),viewHolder.headImg, headOptions);
				viewHolder.nameTxt.setTextSize(15);
				viewHolder.nameTxt.setTextColor(Color.parseColor("#333333"));
				viewHolder.timeTxt.setTextSize(12);
				viewHolder.timeTxt.setTextColor(Color.parseColor("#999999"));
				viewHolder.nameTxt.setText(topic.getUser_name());
				viewHolder.timeTxt.setText(topic.getTopic_time());
			}
			// Reset to the unliked icon before checking, since a recycled row may still show the
			// liked one.
			viewHolder.zanImg.setImageResource(R.drawable.but_zan1);
			if (topic.getUser_is_click() == 1) {
				viewHolder.zanImg.setImageResource(R.drawable.but_zan2);
			}
			viewHolder.zanNum.setText(topic.getZanNum());
			viewHolder.plNum.setText(topic.getReplyNum());
			if(imageMode){
				//绑定宣言
				viewHolder.commentTxt.setVisibility(View.GONE);
				viewHolder.tcCommetTxt.setVisibility(View.VISIBLE);
				viewHolder.tcCommetTxt.setText(topic.getTopic_title());
			}else{
				viewHolder.commentTxt.setVisibility(View.VISIBLE);
				viewHolder.tcCommetTxt.setVisibility(View.GONE);
				// A title of only whitespace hides commentTxt altogether.
				if (!TextUtils.isEmpty(topic.getTopic_title().trim())) {
					viewHolder.commentTxt.setText(topic.getTopic_title());
				} else {
					viewHolder.commentTxt.setVisibility(View.GONE);
				}
			}
			this.imageLoader.displayImage(topic.getImg_url(), viewHolder.topicimg,topicOptions);
		}
	}

	@Override
	public final void loadSubject(RequestSubject topic) {
		new LoadSubjectTask(this, topic).execute();
	}

	@Override
	public final void loadSubjectPage(RequestSubject subject) {
		new LoadSubjectPageTask(this, subject).execute();
	}

	@Override
	public final void shareToTimeline() {
		// In image mode the shared image is a snapshot of the bigImg layout rather than the loaded
		// picture.
		if(subject.getModel_id()==3){
			Bitmap bitmap1 = BitmapUtil.getViewBitmap(
					viewHolder.bigImg);
			if (bitmap1 != null) {
				TopicShareRequest.getInstance(context).shareBitmap(bitmap1, topic,
						SubjectDetailsUi.instance.ssoHandler);
			}
		}else{
			// A copy with alpha is kept only when the drawable is not opaque; opaque images use
			// RGB_565 at 2 bytes per pixel instead of 4. The same choice repeats in shareToWeChat,
			// shareBitmap and saveTopicImage.
			Config config = null;
			if (viewHolder.topicimg.getDrawable().getOpacity() != PixelFormat.OPAQUE) {
				config = Bitmap.Config.ARGB_8888;
			} else {
				config = Bitmap.Config.RGB_565;
			}
			// The cast needs the loaded drawable to be a BitmapDrawable; copy with false makes an
			// immutable bitmap in the chosen config.
			Bitmap bitmap = ((BitmapDrawable) viewHolder.topicimg.getDrawable()).getBitmap().copy(config, false);
			if (bitmap != null) {
				TopicShareRequest.getInstance(context).shareDrawable(viewHolder.topicimg.getDrawable(),bitmap, topic,
						SubjectDetailsUi.instance.ssoHandler);
			}
		}
	}

	@Override
	public final void shareToWeChat() {
		Bitmap bitmap = null;
		if(subject.getModel_id()==3){
			bitmap = BitmapUtil.getViewBitmap(viewHolder.bigImg);
		}else{
			Config config = null;
			if (viewHolder.topicimg.getDrawable().getOpacity() != PixelFormat.OPAQUE) {
				config = Bitmap.Config.ARGB_8888;
			} else {
				config = Bitmap.Config.RGB_565;
			}
			bitmap = ((BitmapDrawable) viewHolder.topicimg.getDrawable()).getBitmap().copy(config, false);
		}
		if (bitmap != null) {
			ShareHelper.getInstance(context,
					WXEntryActivity.wxHelper.getApi()).shareImage(
					bitmap, topic);
		}
	}

	@Override
	public final void shareToQQ() {
		// A share flag of 1 shares a file; any other value goes through ShareSheet instead.
		if (user.getShareFlag() == 1) {
			File file = null;
			if(subject.getModel_id()==3){
				Bitmap bitmap = BitmapUtil.getViewBitmap(viewHolder.bigImg);
				// The snapshot is written to share.jpg under rootDir, then recycled, since only
				// the file is passed on.
				file = BitmapUtil.saveBitmap(bitmap, AppConfig.rootDir + "/share.jpg");
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}else{
				// Uses the file the image loader cached on disc for this URL.
				file = imageLoader.getDiscCache().get(topic.getImg_url());
			}
			FileShareHelper.init(context);
			FileShareHelper.shareFile(file);
		} else {
			ShareSheet.getInstance(context).share(topic);
		}
	}

	@Override
	public final void shareBitmap() {
		Bitmap bitmap = null;
		if(subject.getModel_id()==3){
			bitmap = BitmapUtil.getViewBitmap(viewHolder.bigImg);
		}else{
			Config config = null;
			if (viewHolder.topicimg.getDrawable().getOpacity() != PixelFormat.OPAQUE) {
				config = Bitmap.Config.ARGB_8888;
			} else {
				config = Bitmap.Config.RGB_565;
			}
			bitmap = ((BitmapDrawable) viewHolder.topicimg.getDrawable()).getBitmap().copy(config, false);
		}
		if (bitmap != null) {
			// The returned helper is discarded; the call is made for its setup with the WeChat API
			// before the static sendImage.
			ShareHelper.getInstance(context, WXEntryActivity.wxHelper.getApi());
			ShareHelper.sendImage(bitmap, topic);
		}
	}

	@Override
	public final void collectTopic() {
		ShareSheet.getInstance(context).collect(topic);
	}

	/**
	 * Blocking network and file I/O, so it must not run on the main thread. Only HTTP 200 writes a
	 * file, with a 15 s connect timeout. Any exception or other answer leaves downloaded false, so
	 * nothing opens and false is returned: CloneTask then closes the dialog and tells the user.
	 */
	public final boolean downloadXml(RequestXml item, RequestXmlBean xmlBean) {

		InputStream is = null;
		FileOutputStream fos = null;
		HttpURLConnection conn = null;
		boolean downloaded = false;
		try {
			URL url = new URL(item.getUrl());
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(15000);
			conn.connect();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				int length = conn.getContentLength();
				is = conn.getInputStream();
				// An unknown (-1) or zero length, or a missing stream, first deletes any earlier
				// file of that name.
				if ((length <= 0) || (is == null)) {
					AppConfig.deleteFile(getFileName(item));
				}
				// The file is named after the last URL segment, so two items with the same name
				// write to the same path in xmlDir.
				fos = new FileOutputStream(AppConfig.xmlDir
						+ getFileName(item));
				// Copies in 1024-byte chunks; read returns -1 at the end of the stream.
				byte[] buf = new byte[1024];
				int ch = -1;
				while ((ch = is.read(buf)) != -1) {
					fos.write(buf, 0, ch);
				}
				downloaded = true;
			}
		} catch (Exception e) {
			Log.d(tag, "出错" + e.getMessage());
			e.printStackTrace();
		} finally {
			// Runs on success and failure alike, so the streams close and the connection is
			// released either way.
			closeStreams(fos, is); 
			if (conn != null) {
				conn.disconnect();
			}
		}
		
		if(downloaded){
			List<RequestXml> list = xmlBean.getList();
			// Only the last item of the list, matched on both URL and id, opens ZenmeNiaUi;
			// earlier items return true and leave the progress dialog up.
			if(item.getUrl().equals(list.get(list.size()-1).getUrl())&&item.getId()==list.get(list.size()-1).getId()){
				openZenmeNia(xmlBean);
			}
		}
		return downloaded;
	}
	private void openZenmeNia(RequestXmlBean xmlBean){
		// Needs the progressDialog created by the clone click in onClick.
		progressDialog.dismiss();
		Intent intent = new Intent(this.context, ZenmeNiaUi.class);
		intent.putExtra("zenmenia_type", 1);
		intent.putExtra("cavas_width",xmlBean.getImgCavasWidth());
		Bundle bundle = new Bundle();
		// The cast requires the list's actual class to be Serializable, as ArrayList is; the list
		// travels with the canvas width and type 1.
		bundle.putSerializable("clone_list", (Serializable) xmlBean.getList());
		intent.putExtras(bundle);
		ActivityJumper.INSCANCE.jump(this.context, intent, 64);
	}
	private static void closeStreams(FileOutputStream out, InputStream in) {
		try {
			if (out != null) {
				// 将所有缓存内容写入存储器
				out.flush();
				out.close();
			}
			if (in != null) {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void saveTopicImage(RequestTopic bean) {
		// Branches on the bound topic's model id, not the subject's as the share methods do.
		if(topic.getModel_id()==3){
			Bitmap bitmap = BitmapUtil.getViewBitmap(viewHolder.bigImg);
			// The snapshot is saved as the topic id plus ".jpg" under imageDir and recycled once
			// written.
			File imagePath = BitmapUtil.saveBitmap(bitmap,AppConfig.imageDir
							+ topic.getTopic_id() + ".jpg");
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			ImageShareHelper.saveFile(context, topic, imagePath);
		}else{
			Config config = null;
			if (viewHolder.topicimg.getDrawable().getOpacity() != PixelFormat.OPAQUE) {
				config = Bitmap.Config.ARGB_8888;
			} else {
				config = Bitmap.Config.RGB_565;
			}
			Bitmap bitmap = ((BitmapDrawable) viewHolder.topicimg.getDrawable()).getBitmap().copy(config, false);
			if (bitmap != null) {
				// Only this branch uses the bean argument; the image-mode branch saves the bound
				// topic.
				ImageShareHelper.saveBitmap(context, viewHolder.topicimg.getDrawable(),bitmap,bean);
			}
		}
	}

	@Override
	public final void showReportDialog() {
		new ActionDialog(context, 2).show();
		// setListener is static on ActionDialog, so it is set on the class rather than on the
		// dialog just shown.
		ActionDialog.setListener(new ActionDialogListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.klBtn:
			if (!AppInfo.needLogin(context, user)) {
				// This dialog stays up until openZenmeNia dismisses it once the last XML has
				// downloaded, or CloneTask does when a layer fails or for a topic without
				// layers.
				progressDialog = new LoadingDialog(this.context, "正在克隆，稍后…");
				progressDialog.show();
				new CloneTask(this).execute();
			}
			break;
		case R.id.plBtn:
			BackHandler.init(this.context);
			// indexOf finds the bound topic in the same list bindTopic read it from.
			BackHandler.openComments(topic, topics, topics.indexOf(topic), 4, true);
			break;
		case R.id.zanBtn:
			zanClick();
			break;
		case R.id.moreBtn:
			if (SubjectDetailsUi.instance != null) {
				// The dialog gets this view as its listener, so its actions come back to the
				// SubjectActionListener methods here.
				moreDialog = new MoreDialog(context, SubjectDetailsUi.instance.subject,topic);
				moreDialog.show();
				moreDialog.setActionListener(this);
			}
			break;
		case R.id.topicimg:
			if (SubjectDetailsUi.instance != null) {
				BackHandler.init(context);
				BackHandler.openTopic(SubjectDetailsUi.instance.subject, topic, topics,
						topics.indexOf(topic));
			}
			break;
		case R.id.nameTxt:
		case R.id.headImg:
		case R.id.userImg:
			if (!AppInfo.needLogin(context, user)) {
				// This local user shadows the field, and needLogin above still checked the field.
				// Only the id and name are filled for the profile screen.
				RequestUser user = new RequestUser();
				user.setUserid(topic.getTopic_user_id());
				user.setUsername(topic.getUser_name());
				BackHandler.init(context);
				BackHandler.openUser(user);
			}
			break;
		}
	}

	private void zanClick() {
		if (!AppInfo.needLogin(context, user)) {
			// A user_is_click of 1 means the topic is already liked, so a second tap undoes it.
			if (topic.getUser_is_click() == 1) {
				cancelZan();
			} else {
				zanTopic();
			}
		}
	}

	/**
	 * The topic and list change before the request is sent, so the count updates at once;
	 * ZanCallback is registered under the same code afterwards.
	 */
	private synchronized void zanTopic() {
		// 更新界面
		topic.setUser_is_click(1);
		// "赞" stands for zero, so it becomes "1"; any other count is parsed and increased, e.g.
		// "7" gives "8".
		topic.setZanNum(topic.getZanNum().equals("赞") ? "1" : String
				.valueOf(Integer.valueOf(topic.getZanNum()).intValue() + 1));
		adapter.notifyDataSetChanged();
		// 对服务器操作
		ActionApi.request(8, context, topic.getTopic_id());
		ActionApi.setCallback(8, new ZanCallback(this));
	}

	/**
	 * Mirrors zanTopic: the flag and count drop first, then the request goes out and
	 * CancelZanCallback is registered.
	 */
	private synchronized void cancelZan() {
		// 更新界面
		topic.setUser_is_click(0);
		// Going down to zero restores "赞": "1" gives "赞" and "5" gives "4".
		topic.setZanNum(((Integer.valueOf(topic.getZanNum()).intValue()) - 1) == 0 ? "赞"
				: String.valueOf((Integer.valueOf(topic.getZanNum()).intValue() - 1)));
		adapter.notifyDataSetChanged();
		// 对服务器操作
		ActionApi.request(9, context, topic.getTopic_id());
		ActionApi.setCallback(9, new CancelZanCallback(this));
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (viewHolder == null) {
			viewHolder = new SubjectDetailsViewHolder();
			viewHolder.bigImg = (LinearLayout) findViewById(R.id.bigImg);
			viewHolder.headImg = (ImageView) findViewById(R.id.headImg);
			viewHolder.userImg = (ImageView) findViewById(R.id.userImg);
			viewHolder.isOnTopImg = (ImageView) findViewById(R.id.isOnTopImg);
			viewHolder.leftArrow = (ImageView) findViewById(R.id.leftArrow);
			viewHolder.rightArrow = (ImageView) findViewById(R.id.rightArrow);
			viewHolder.nameTxt = (TextView) findViewById(R.id.nameTxt);
			viewHolder.timeTxt = (TextView) findViewById(R.id.timeTxt);
			viewHolder.zanImg = (ImageView) findViewById(R.id.zanImg);
			viewHolder.zanNum = (TextView) findViewById(R.id.zanNum);
			viewHolder.plNum = (TextView) findViewById(R.id.plNum);
			viewHolder.commentTxt = (TextView) findViewById(R.id.commentTxt);
			viewHolder.tcCommetTxt = (TextView) findViewById(R.id.tcCommetTxt);
			viewHolder.topicimg = (ImageView) findViewById(R.id.topicimg);
			// 图片宽高为屏幕宽度减去两侧留白
			ViewGroup.LayoutParams layoutParams = viewHolder.topicimg.getLayoutParams();
			setPadding(0, AppInfo.dip2px(context, 10.0F), 0, 0);
			// E.g. a 1080 px screen with dip2px giving 234 for 78 dp yields an 846 px square.
			layoutParams.width = screenWidth - AppInfo.dip2px(context, 78.0F);
			layoutParams.height = screenWidth - AppInfo.dip2px(context, 78.0F);
			viewHolder.topicimg.setLayoutParams(layoutParams);
			viewHolder.headImg.setOnClickListener(this);
			viewHolder.userImg.setOnClickListener(this);
			viewHolder.nameTxt.setOnClickListener(this);
			viewHolder.topicimg.setOnClickListener(this);
			// These buttons are not kept in viewHolder; onClick tells them apart by id.
			findViewById(R.id.zanBtn).setOnClickListener(this);
			findViewById(R.id.plBtn).setOnClickListener(this);
			findViewById(R.id.klBtn).setOnClickListener(this);
			findViewById(R.id.moreBtn).setOnClickListener(this);
		}
	}

}
