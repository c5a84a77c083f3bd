/*
 * Shows one large image full screen in a zoomable view, with an action bar for sharing it, saving
 * it and opening the ZenmeNia screen or GifDialog for its topic. The image comes from the ImgBean
 * extra's large URL or, without one, from the "img_url" extra. When the ImgBean carries a real
 * topic id, onCreate requests that topic over HTTP and stores the response in the topic field.
 * Every click handler reads that field at click time, so topic actions only work once a topic came
 * in the "topic" extra or the response has arrived. onResume and onPause bracket the page for
 * analytics.
 */
package cn.ixtatia.hx.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.apache.http.message.BasicNameValuePair;

import cn.ixtatia.hx.AppPrefs;
import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.widget.ScaleImageView;
import cn.ixtatia.hx.android.widget.dialog.GifDialog;
import app.ui.dialog.LoadingDialog;
import cn.ixtatia.hx.android.widget.dialog.ShareDialog;
import cn.ixtatia.hx.listener.ShareListener;
import cn.ixtatia.hx.bean.ImgBean;
import cn.ixtatia.hx.bean.TopicBean;
import cn.ixtatia.hx.bean.TopicRequestBean;
import cn.ixtatia.hx.share.ShareManager;
import cn.ixtatia.hx.util.FileUtil;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LookImgUi extends BaseUi implements View.OnClickListener {
	private ImageView zenmeniaButton;
	private View commentButton;
	/**
	 * Set from the "topic" extra, then replaced by the topic request's response if one is sent.
	 * While it is null, the share and kl_btn clicks do nothing.
	 */
	private TopicBean topic;
	private ImgBean img;
	/**
	 * Resolved in onCreate and read again by savepic. When it is null, no image is loaded and
	 * saving gets a null path.
	 */
	private String imageUrl;
	private ScaleImageView imageView;
	
	private Handler handler;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	/**
	 * Rebuilt on every click that has a topic. The weixin and qq cases reuse that instance and do
	 * not build their own.
	 */
	private ShareManager shareHelper;
	private ShareDialog shareDialog;
	private LoadingDialog progressDialog;
	
	private TextView commentCountView;

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("图片详情页");// 统计页面
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("图片详情页");  
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageLoader = GlobalApplication.getInstance().getImageLoader();
		displayOptions =  GlobalApplication.getInstance().plainOptions;
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_look_img_ui);
		imageView = new ScaleImageView(this);
		
		zenmeniaButton = (ImageView) findViewById(R.id.kl_btn);
		commentButton = findViewById(R.id.pl_btn);

		commentCountView = (TextView) findViewById(R.id.pl_btn_count);

		moreButton = (ImageView) findViewById(R.id.share_more);
		qqButton = (ImageView) findViewById(R.id.share_qq);
		pyqButton = (ImageView) findViewById(R.id.share_pyq);
		weiboButton = (ImageView) findViewById(R.id.share_weibo);
		weixinButton = (ImageView) findViewById(R.id.share_weixin);

		// Both extras are optional. Each is read only when present, so either field can stay null.
		if(getIntent()!=null&&getIntent().getExtras()!=null&&getIntent().getExtras().containsKey("topic")){
			topic = (TopicBean) getIntent().getExtras().getSerializable("topic");
		}
		if(getIntent()!=null&&getIntent().getExtras()!=null&&getIntent().getExtras().containsKey("imgb")){
			img = (ImgBean) getIntent().getExtras().getSerializable("imgb");
		}
		
		// An empty or "0" topic id means the image has no topic. Unless a topic came in the extra,
		// the action bar is then hidden and only the save button is offered.
		if(img != null && !TextUtils.isEmpty(img.getTopic_id()) && !"0".equals(img.getTopic_id())){
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("acname", "yxs4_topic_base"));
			// A user id of "2" is sent when no one is logged in. The click reports use the same
			// guest value.
			params.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ?GlobalApplication.getLoginBean().getUser_id():"2"));
			params.add(new BasicNameValuePair("subject_id", "0"));
			params.add(new BasicNameValuePair("topicid", img.getTopic_id()));
			
			HttpSender httpSender = new HttpSender(
					HttpFactory.getInstance().getHttpClient(), 
					0,
					params, 
	                null, 
	                false,
	                true,
	                new HttpCallback.HttpCallbackReturnString() {
	                    // Runs when the response arrives, after onCreate has returned, and
	                    // replaces any topic that came in the extra.
	                    public void onReceive(String result, String... exData)  {
	                    	TopicRequestBean topicHomeDataBean = new Gson().fromJson(result, new TypeToken<TopicRequestBean>(){}.getType());
	                    	topic = topicHomeDataBean.getTopic();
	                    }
						@Override
						public void onFail(String result, String... exData) {
						}
	                }, 
	                this,  "0");
			HttpFactory.getDialogInstance(this).execRequestShowProgress(httpSender);
			
		}else if(topic == null){
			findViewById(R.id.action_bar1).setVisibility(View.GONE);
			findViewById(R.id.savePicBtn).setVisibility(View.VISIBLE);
		}

		// When neither extra is present, no click listeners are installed, so the action buttons
		// stay inert.
		if (topic == null && img == null) {
			findViewById(R.id.action_bar1).setVisibility(View.GONE);
			findViewById(R.id.savePicBtn).setVisibility(View.VISIBLE);
		} else {
			zenmeniaButton.setOnClickListener(this);
			commentButton.setOnClickListener(this);

			moreButton.setOnClickListener(this);
			weixinButton.setOnClickListener(this);
			pyqButton.setOnClickListener(this);
			weiboButton.setOnClickListener(this);
			qqButton.setOnClickListener(this);
			moreButton.setOnClickListener(this);
		}

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		imageView.setLayoutParams(layoutParams);
		ViewGroup main = (ViewGroup) findViewById(R.id.lookPicView);
		imageView.setClickable(true);
		// Index 0 places the image view ahead of the children declared in the layout.
		main.addView(imageView, 0);

		if (img != null)
			imageUrl = img.getLarge_img_url();
		else
			imageUrl = (String) getIntent().getSerializableExtra("img_url");

		
		handler = new Handler();

		// Without a URL, nothing is loaded and the image never gets the tap-to-close listener.
		if(imageUrl==null||imageView==null)return;
		imageLoader.displayImage(imageUrl, imageView,
				displayOptions, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// Tap-to-close is attached only after the bitmap has loaded. Until then,
						// tapping the image does not close the screen.
						imageView.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								finish();
							}
						});
						imageView.setOnClickListener(new ScaleImageView.ClickListener() {
							@Override
							public void onClick() {
								finish();
							}
						});
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
		
		
	}

	/**
	 * Copies the image at imageUrl into the album through FileUtil, then sends a fire-and-forget
	 * report. The topic id is added only when a topic is known. The response is ignored and
	 * request exceptions are not shown.
	 */
	public void savepic(View view){
		FileUtil.copyBitmapToAlbum(context,imageUrl);
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("acname", "sys_hidden_qq_button"));
		params.add(new BasicNameValuePair("v1", "0"));
		if(topic!=null){
			String topic_id = topic.getTopic_id() ;
			params.add(new BasicNameValuePair("topicid", topic_id));
		}
		params.add(new BasicNameValuePair("userid", GlobalApplication.getLoginUserId()));
		
		HttpSender httpSender = new HttpSender(
				HttpFactory.getInstance().getHttpClient(), 
				0,
                params, 
                null, 
                false,
                true,
                new HttpCallback.HttpCallbackReturnString() {
                    public void onReceive(String result, String... exData)  {
                    }
					@Override
					public void onFail(String result, String... exData) {
					}
                }, 
                context,
                "0");
		httpSender.setShowException(false);
		HttpFactory.getInstance().execRequest(httpSender);
	}
	
	@Override
	public boolean onKeyDown(int i, KeyEvent keyevent) {
		// Key code 4 is the back key. finish followed by a zero transition closes the screen
		// without an exit animation.
		if (i == 4) {
			finish();
			
	        LookImgUi.this.overridePendingTransition(0, 0);
		}
		// Returning false reports every key as unhandled, including back after it has finished the
		// activity.
		return false;
	}
	
	ImageView qqButton;
	ImageView weiboButton;
	ImageView moreButton;
	ImageView pyqButton;
	ImageView weixinButton;

	@Override
	public void onClick(View v) {
		// Uses the plain image URL, not the gif URL. The weixin and qq cases share with this
		// instance.
		if (topic != null) {
			shareHelper = new ShareManager(this, 1, topic.getImg_url(false), topic.getTopic_id());
		}
		switch (v.getId()) {
		case R.id.image_save_view:

			savepic(findViewById(R.id.image_save_view));
			break;
		// The comment button saves the picture the same way the save view does.
		case R.id.pl_btn:

			savepic(findViewById(R.id.pl_btn));
			break;
		case R.id.kl_btn:

			if (topic != null) {
				if(topic.isGif()){
					// A tooltype of 8 opens the ZenmeNia screen in gif mode instead of GifDialog.
					// Both paths send the same click report.
					if(topic.getTooltype() != 8){
						// 动图统计事件
					    Map<String,String> map = new HashMap<String, String>();  
						// A user id of "2" is reported as "0", any other id as "1".
						map.put("userType", GlobalApplication.getLoginUserId().equals("2") ? "0" : "1");
						MobclickAgent.onEvent(context, "dong_tu_guan_fj", map);
						
						GifDialog dialog = new GifDialog(context,topic);
						dialog.show();
						
						if(topic!=null){
							String acname = "yxs2_topic_gtclick";

							ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
							// Guests get a different action name plus their guest id as v1. The
							// chosen action name is also passed as the sender's final argument.
							if("2".equals(GlobalApplication.getLoginUserId())){
								acname = "yxs2_topic_gtguestclick";
								params.add(new BasicNameValuePair("v1", AppPrefs.getGuestId()));
							}
							params.add(new BasicNameValuePair("acname", acname));
							params.add(new BasicNameValuePair("topicid", topic.getTopic_id()));
							params.add(new BasicNameValuePair("type", 0+""));
							params.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ?GlobalApplication.getLoginBean().getUser_id():"2"));
							
							HttpSender httpSender = new HttpSender(
									HttpFactory.getInstance().getHttpClient(), 
									0,
									params, 
					                null, 
					                false,
					                true,
					                new HttpCallback.HttpCallbackReturnString() {
					                    public void onReceive(String result, String... exData)  {
					                    }
										@Override
										public void onFail(String result, String... exData) {
										}
					                }, 
					                context,
					                acname);
							httpSender.setShowException(false);
							HttpFactory.getInstance().execRequest(httpSender);
						}
					}else{
						// The checks run in order and the last match wins. W=400, H=300 gives 2.
						// W=H=300 gives 3, since 300*4/3 is 400 and 400-300 is not under 10.
						// W=300, H=400 gives 400-400=0, so 1. Integer division applies: W=100
						// gives 133.
						int layoutType = 0;
						if(topic.getW()>topic.getH()){
							layoutType = 2;
						}
						if(topic.getW()==topic.getH()){
							layoutType = 3;
						}
						if(Math.abs(topic.getW()*4/3-topic.getH())<10){
							layoutType = 1;
						}
						
						Intent intent = new Intent(context,ZenmeNiaDialogUi.class);
						intent.putExtra("zenmenia_type",1);
						intent.putExtra("topicId",topic.getTopic_id() + "");
						intent.putExtra("layoutType",layoutType);
						// Gif mode also passes the gif plan URL. openZenmenia sends neither of these
						// extras.
						intent.putExtra("gif", true);
						intent.putExtra("gifPlan", topic.getGif_planurl());
						intent.putExtra("preImgUrl",topic.getSmallImgUrl(true));
						intent.putExtra("enterType", 6);  // from look pic ui
						context.startActivity(intent);
						((Activity)context).overridePendingTransition(0,0);
						
						if(topic!=null){
							String acname = "yxs2_topic_gtclick";

							ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
							if("2".equals(GlobalApplication.getLoginUserId())){
								acname = "yxs2_topic_gtguestclick";
								params.add(new BasicNameValuePair("v1", AppPrefs.getGuestId()));
							}
							params.add(new BasicNameValuePair("acname", acname));
							params.add(new BasicNameValuePair("topicid", topic.getTopic_id()));
							params.add(new BasicNameValuePair("type", 0+""));
							params.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ?GlobalApplication.getLoginBean().getUser_id():"2"));
							
							HttpSender httpSender = new HttpSender(
									HttpFactory.getInstance().getHttpClient(), 
									0,
									params, 
					                null, 
					                false,
					                true,
					                new HttpCallback.HttpCallbackReturnString() {
					                    public void onReceive(String result, String... exData)  {
					                    }
										@Override
										public void onFail(String result, String... exData) {
										}
					                }, 
					                context,
					                acname);
							httpSender.setShowException(false);
							HttpFactory.getInstance().execRequest(httpSender);
						}
					}
					 
				}else{
					openZenmenia();
				}
			}
			break;
		case R.id.share_pyq:
			if(topic != null){
				// Moments sharing uses the gif URL for gif topics and the plain image URL
				// otherwise.
				String url = topic.isGif()?topic.getImg_gifurl():topic.getImg_url(false);
				shareHelper = new ShareManager(this,
						 1,url,topic.getTopic_id());
				shareHelper.setShareType(8);
				shareHelper.share();
			}
			
			break;
		case R.id.share_weixin:
			if(topic != null){
				// Relies on the ShareManager built at the top of onClick, which exists here
				// because topic is non-null.
				shareHelper.setShareType(1);
				shareHelper.share();
			}
			break;
		case R.id.share_qq:
			if(topic != null){
				shareHelper.setShareType(4);
				shareHelper.share();
			}
			break;
		case R.id.share_weibo:
			if(topic != null){
				String webUrl;
				String imgUrl;
				if(topic.isGif()){
					webUrl = topic.getImg_gifurl();
					imgUrl = topic.getImg_url(false);
				}else{
					// Every ".jpg" occurrence is removed before the suffix is appended. For
					// example, ".../a.jpg" becomes ".../ashare.png" and ".../ashare.gif".
					imgUrl = topic.getImg_url(false).replace(".jpg", "")+"share.png";
					webUrl = topic.getImg_url(false).replace(".jpg", "")+"share.gif";
				}
				// Weibo sharing uses share type 7 with a separate image URL, the same pair of
				// calls as shareBQWechat.
				ShareManager sh = new ShareManager(this, 7, webUrl, topic.getTopic_id());
				sh.setImgUrl(imgUrl);
				sh.share();
			}
			break;
		case R.id.share_more:
			if(topic != null)
				showShareDialog();
			break;

		default:
			break;
		}

	}

	/**
	 * 分享对话框
	 */
	private void showShareDialog() {
		// Called only from the share_more case after a null check, so topic is non-null here.
		// shareHelper is rebuilt so that the listener callbacks below share the plain image URL.
		shareHelper = new ShareManager(this, 1, topic.getImg_url(false), topic.getTopic_id());
		shareDialog = new ShareDialog(this, R.style.dialog, topic,false);
		shareDialog.setShowSave(true);
		shareDialog.show();
		// The listener is attached after show(). Each share callback sets a type on shareHelper
		// and shares; the three non-share callbacks do nothing.
		shareDialog.setShareListener(new ShareListener() {
			@Override
			public void closeme() {

			}

			@Override
			public void show(TopicBean bean2) {

			}


			@Override
			public void delTopic(TopicBean bean) {
				
			}

			@Override
			public void shareSina() {
				shareHelper.setShareType(3);
				shareHelper.share();
			}

			@Override
			public void shareQzone() {
				shareHelper.setShareType(6);
				shareHelper.share();
			}
			@Override
			public void shareWechat() {
				shareHelper.setShareType(1);
				shareHelper.share();
			}

			@Override
			public void sharePyq() {
				shareHelper.setShareType(2);
				shareHelper.share();
			}

			@Override
			public void shareQq() {
				shareHelper.setShareType(4);
				shareHelper.share();
			}

			@Override
			public void shareQQWeiBo() {
				shareHelper.setShareType(5);
				shareHelper.share();
			}

			@Override
			public void savePic(String path) {
				// Saves the path the dialog supplies, which may differ from imageUrl.
				FileUtil.copyBitmapToAlbum(LookImgUi.this,path);
			}

			@Override
			public void shareBQWechat() {
				String imgUrl = null;
				String webUrl = null;
				// The test is whether "jpg" appears anywhere in the URL. Otherwise ".webp" is
				// stripped; for example, "x/b.webp" gives "x/bshare.gif" and "x/bshare.png".
				if(topic.getImg_url().contains("jpg")){					
					imgUrl = topic.getImg_url().replace(".jpg", "");
					webUrl = topic.getImg_url().replace(".jpg", "");
				}else{
					imgUrl = topic.getImg_url().replace(".webp", "");
					webUrl = topic.getImg_url().replace(".webp", "");
				}
				ShareManager sh = new ShareManager(LookImgUi.this, 7, webUrl+"share.gif", topic.getTopic_id());
				sh.setImgUrl(imgUrl+"share.png");
				sh.share();
			}

			@Override
			public void shareBQQq() {
				shareHelper.setShareType(8);
				shareHelper.share();
			}

			@Override
			public void sharePp() {
				// Passes the whole topic as the "data" extra to SharePaoPaoActivity.
				Bundle bundle = new Bundle();
		      	bundle.putSerializable("data", topic);
		        Intent intent = new Intent(LookImgUi.this,SharePaoPaoActivity.class);
		        intent.putExtras(bundle);
		        LookImgUi.this.startActivity(intent);
			}

			@Override
			public void shareZhaWechat() {
				// Types 14 and 15 share the small image URL. Both depend on context being this
				// Activity for the cast to succeed.
				new ShareManager((Activity) context, 14, topic.getSmallImgUrl(),topic.getTopic_id())
				.share();
			}

			@Override
			public void shareZhaQQ() {
				new ShareManager((Activity) context, 15, topic.getSmallImgUrl(),topic.getTopic_id())
				.share();
			}
		});

	}

	/**
	 * Dismisses progressDialog, so it must have been assigned and shown before this runs.
	 */
	Runnable savePicDone = new Runnable() {
		public void run() {
			// Any NullPointerException from a never-assigned progressDialog would surface on
			// whatever thread runs this Runnable.
			progressDialog.dismiss();
			Util.showTip(R.string.tip_save_pic_, false);
		}
	};

	/**
	 * Picks the layout type with the same rules as the gif branch, then opens the ZenmeNia screen
	 * without the gif extras.
	 */
	private void openZenmenia(){
		// Requires a non-null topic, which the kl_btn case checks before calling here.
		int layoutType = 0;
		if(topic.getW()>topic.getH()){
			layoutType = 2;
		}
		if(topic.getW()==topic.getH()){
			layoutType = 3;
		}
		if(Math.abs(topic.getW()*4/3-topic.getH())<10){
			layoutType = 1;
		}
		
		Intent intent = new Intent(context,ZenmeNiaDialogUi.class);
		intent.putExtra("zenmenia_type",1);
		intent.putExtra("topicId",topic.getTopic_id() + "");
		intent.putExtra("layoutType",layoutType);
		// Without the "gif" and "gifPlan" extras, ZenmeNiaDialogUi receives only the topic id,
		// layout type and preview image URL.
		intent.putExtra("preImgUrl",topic.getSmallImgUrl(true));
		// The same enterType value 6 marks entry from this screen in both the gif and non-gif
		// launches.
		intent.putExtra("enterType", 6);  // from look pic ui
		context.startActivity(intent);
		((Activity)context).overridePendingTransition(0,0);
		
	}


}
