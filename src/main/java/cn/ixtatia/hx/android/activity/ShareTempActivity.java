/*
 * Shows a composed image and offers ways to share or save it, while also publishing the
 * composition to a server in the background. onCreate reads the image path, size, text and element
 * data from the launching Intent. It lays out the preview and then calls loadZenmeNiaViews. That
 * method uploads each element image that needs a server id and counts the replies in
 * pendingUploads. onReceive writes the returned ids onto the matching views, and when the count
 * reaches zero uploadPublishXml sends one XML description of every view with tag "genImage". The
 * share and save buttons each render the image on a worker thread and post a Runnable to handler,
 * so the dialog is dismissed on the main thread.
 */
package cn.ixtatia.hx.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.apache.http.message.BasicNameValuePair;

import cn.ixtatia.hx.AppPaths;
import cn.ixtatia.hx.AppPrefs;
import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.widget.RoundProgressBar.ProgressListener;
import app.ui.dialog.LoadingDialog;
import cn.ixtatia.hx.bean.PackageInfoBean;
import cn.ixtatia.hx.bean.ZenmeNiaParcelable;
import cn.ixtatia.hx.bean.UseredPkgBean;
import cn.ixtatia.hx.util.Base64;
import cn.ixtatia.hx.util.Debug;
import cn.ixtatia.hx.util.FileUtil;
import cn.ixtatia.hx.util.ObjectSaveUtil;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.common.StringUtils;
import cn.ixtatia.hx.util.http.HttpCallback.HttpCallbackReturnString;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;
import cn.ixtatia.hx.util.http.fromHx.XmlBackGroudView;
import cn.ixtatia.hx.util.http.fromHx.XmlBackPhotoView;
import cn.ixtatia.hx.util.http.fromHx.XmlImageView;
import cn.ixtatia.hx.util.http.fromHx.XmlTextView;
import cn.ixtatia.hx.util.http.fromHx.XmlView;
import cn.ixtatia.hx.util.image.BitmapUtil;
import cn.ixtatia.hx.util.image.FileCache;
import cn.ixtatia.hx.util.image.ImageLoader;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXEmojiObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the close, publish_post, tougao and save ids, and as the HTTP
 * callback for its own upload and publish requests. Those requests come back through onReceive,
 * with the request tag as msgType[0].
 */
public class ShareTempActivity extends BaseUi implements OnClickListener,
		ProgressListener, HttpCallbackReturnString {
	/**
	 * Local file of the composed image, from the "path" extra. The preview and every share or save
	 * thread decode this file again each time they run.
	 */
	private String imagePath;

	/**
	 * Canvas size from the "w" and "h" extras, or 0 when absent. adjustLayout uses it for the
	 * preview's aspect ratio, and uploadPublishXml sends it as cavas_width and cavas_height.
	 */
	private int canvasWidth;
	private int canvasHeight;
	/**
	 * Caption from the "text" extra; uploadPublishXml sends it Base64-encoded as lbqtext.
	 */
	private String text;
	private View contentPart;
	private View sharePart;

	private double scaleX = 1.0;
	private double scaleY = 1.0;
	/**
	 * Built in onCreate; weiboSsoHandler is created from it.
	 */
	protected com.sina.weibo.sdk.auth.AuthInfo weiboAuthInfo;
	public com.sina.weibo.sdk.auth.sso.SsoHandler weiboSsoHandler;

	/**
	 * Count of element uploads still waiting for a reply. It is -1 until loadZenmeNiaViews resets it
	 * to 0. Each upload adds one before it is sent, each parsed reply takes one off, and the
	 * publish XML is sent when the count returns to 0.
	 */
	private int pendingUploads = -1;
	private boolean unusedFlag = false;
	/**
	 * Sent as lbqimgid. It stays "0" until a "yxs6_uploadimg_lbq" reply carries a non-empty id.
	 */
	private String lbqImgId = "0";
	/**
	 * Keys are text paths or image names already sent in the current upload pass, so shared files
	 * are uploaded only once. loadZenmeNiaViews clears it at the start of each pass, and its
	 * values are never read.
	 */
	private HashMap<String, String> uploadedPaths = new HashMap<String, String>();
	/**
	 * The list returned by zenmeNiaData.getViews(). Reply handlers set ids on its elements, and
	 * this activity appends background entries to it.
	 */
	private List<XmlView> views;
	/**
	 * From the "topicid" extra and sent as topicid. getStringExtra returns null when that extra is
	 * missing, which replaces the "0" default.
	 */
	private String topicId = "0";
	private ZenmeNiaParcelable zenmeNiaData;

	private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	private Bitmap bitmap;
	/**
	 * Set from the "id" of a "genImage" reply or the "url" of a "yxs6_uploadimg_lbq" reply. It is
	 * returned as "imageId" by the tougao button and sent as v1 by the save button.
	 */
	private String imageUrl;
	private View mainView;
	private ImageView imageView;

	/**
	 * Every button replaces this with a new dialog. The dismiss Runnables close whichever dialog
	 * is current when they run.
	 */
	LoadingDialog progressDialog;
	boolean reserved = false;

	/**
	 * Consumes an ACTION_DOWN that lands outside the window, so super.onTouchEvent never handles
	 * that outside touch; all other events pass through.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 点击窗口外部时拦截事件
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (isTouchOutside(this, event)) {
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Event coordinates are relative to the window, so a touch counts as outside only when it is
	 * beyond the decor view's bounds by more than the window touch slop. With a width of 600 and a
	 * slop of 16, x = 610 is inside and x = 620 is outside; negative values work the same way on
	 * the left and top.
	 */
	private boolean isTouchOutside(Activity context, MotionEvent event) {
		final View root = context.getWindow().getDecorView();
		final int slop = ViewConfiguration.get(context)
				.getScaledWindowTouchSlop();
		int x = (int) event.getX();
		int y = (int) event.getY();
		return x < -slop || y < -slop || x > (root.getWidth() + slop)
				|| y > (root.getHeight() + slop);
	}

	/**
	 * Order matters here: initViews must find the views before adjustLayout sizes them. The
	 * upload-and-publish pass starts last, after every Intent extra has been read.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tempfragment_publish);
		// The SsoHandler on the next line needs this AuthInfo, so they are built in this order.
		weiboAuthInfo = new com.sina.weibo.sdk.auth.AuthInfo(
				GlobalApplication.getInstance(), "YOUR_WEIBO_APP_KEY",
				"https://api.weibo.com/oauth2/default.html",
				"email,direct_messages_read,direct_messages_write,"
						+ "friendships_groups_read,friendships_groups_write,"
						+ "statuses_to_me_read,follow_app_official_microblog,"
						+ "invitation_write");
		weiboSsoHandler = new com.sina.weibo.sdk.auth.sso.SsoHandler(this, weiboAuthInfo);

		// finish() only schedules the close, and the rest of onCreate still runs. Later steps must
		// cope with a null zenmeNiaData; loadZenmeNiaViews then does nothing.
		if (getIntent().hasExtra("zenmenia-ui")) {
			zenmeNiaData = (ZenmeNiaParcelable) getIntent().getSerializableExtra(
					"zenmenia-ui");
		} else {
			finish();
		}
		displayOptions = GlobalApplication.getInstance().coverNoRoundOptions;
		imageLoader = GlobalApplication.getInstance().getImageLoader();
		imagePath = getIntent().getStringExtra("path");
		// Both sizes default to 0, and adjustLayout then falls back to a square preview.
		canvasWidth = getIntent().getIntExtra("w", 0);
		canvasHeight = getIntent().getIntExtra("h", 0);
		text = getIntent().getStringExtra("text");
		topicId = getIntent().getStringExtra("topicid");
		// Like the earlier finish(), this only schedules the close; initViews and the rest of
		// onCreate still run with an empty path.
		if (StringUtils.isEmpty(imagePath)) {
			finish();
		}
		initViews();
		adjustLayout();
		imageLoader.displayImage("file://" + imagePath, imageView, GlobalApplication
				.getInstance().whiteNoRoundOptions);
		loadZenmeNiaViews();
	}

	/**
	 * Sizes the panel to 80% of the screen width and the preview image to 80% of that, with the
	 * height following the canvas ratio. On a 1080 px screen the panel is 864 and the image 691.2.
	 * For a 600x900 canvas the height is 691.2 / 600 * 900 = 1036.8, cast to 1036.
	 */
	private void adjustLayout() {
		DisplayMetrics dm = Util.getDisplayMetrics();
		float width = dm.widthPixels * 0.8f;
		float imageWidth = width * 0.8f;
		float height;
		int p = Util.dip2px(5);
		// A zero in either size would break the ratio, so the preview is made square instead.
		if (canvasWidth != 0 && canvasHeight != 0) {
			height = imageWidth / canvasWidth * canvasHeight;
		} else {
			height = imageWidth * 1f;
		}
		mainView.setLayoutParams(new FrameLayout.LayoutParams((int) width,
				FrameLayout.LayoutParams.MATCH_PARENT));
		contentPart.setPadding(p * 2, 0, p * 2, 0);
		// Edits the image's existing LayoutParams in place rather than setting new ones. This runs
		// in onCreate, before the first layout pass reads them.
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		params.height = (int) height;
		params.width = (int) imageWidth;
	}

	@Override
	public void onPause() {
		super.onPause();
		// User id "2" is the same value the code uses as the userid when no login bean exists.
		// Both lifecycle methods make the same check, so each page start is paired with a page end
		// of the same name.
		if ("2".equals(GlobalApplication.getLoginUserId()))
			MobclickAgent.onPageEnd("游客P表情完成页");
		else
			MobclickAgent.onPageEnd("会员P表情完成页");
	}

	@Override
	public void onResume() {
		super.onResume();
		if ("2".equals(GlobalApplication.getLoginUserId()))
			MobclickAgent.onPageStart("游客P表情完成页");
		else
			MobclickAgent.onPageStart("会员P表情完成页");
	}

	/**
	 * Binds the views that adjustLayout needs and attaches the four share/save handlers. Each
	 * handler shows a LoadingDialog on the main thread before its worker thread starts.
	 */
	private void initViews() {
		findViewById(R.id.close).setOnClickListener(this);
		// Raises the close button above the content views so it stays visible and can be tapped.
		findViewById(R.id.close).bringToFront();
		contentPart = findViewById(R.id.content_part);
		imageView = (ImageView) findViewById(R.id.image);
		sharePart = findViewById(R.id.share_part);
		mainView = findViewById(R.id.main_view);
		// Shares to QQ from a worker thread, because decoding, scaling and writing the file would
		// block the UI thread. The dialog is dismissed as soon as shareToQQ returns, not when the
		// user finishes sharing.
		findViewById(R.id.qqBtn).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				progressDialog = new LoadingDialog(ShareTempActivity.this,
						R.style.dialog, "分享到QQ…");
				progressDialog.show();
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The target size is 400 on screens at most 500 px wide and 500 on wider
						// screens; the same rule is used by the paopao and save buttons.
						Bitmap bitmap = ImageLoader.transImage(
								BitmapFactory.decodeFile(imagePath),
								Util.getDisplayMetrics().widthPixels <= 500 ? 400
										: 500);
						// Draws the scaled image onto an opaque white ARGB_8888 canvas, so
						// transparent pixels come out white in the written file.
						Bitmap output = Bitmap.createBitmap(
								bitmap.getWidth(), bitmap.getHeight(),
								Bitmap.Config.ARGB_8888);
						Canvas canvas = new Canvas(output);
						PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0,
								Paint.ANTI_ALIAS_FLAG
										| Paint.FILTER_BITMAP_FLAG);
						canvas.setDrawFilter(pfd);
						// 创建抗锯齿画笔
						final Paint paint = new Paint();
						paint.setAntiAlias(true);

						// 填充矩形
						canvas.drawARGB(0xff, 0xff, 0xff, 0xff);
						canvas.drawBitmap(bitmap, 0, 0, paint);
						FileUtil.writeImage(
								output,
								new FileCache(ShareTempActivity.this)
										.getWenziShareQQFile("shareQq")
										.getPath(), 100);
						// A statistics request whose callbacks are empty, so its result is
						// ignored. v1 is "7" here and "4" for the WeChat button, and userid falls
						// back to "2" when no one is logged in.
						List<BasicNameValuePair> paramsRing = new ArrayList<BasicNameValuePair>();
						paramsRing.add(new BasicNameValuePair("acname",
								"zenmenia_share"));
						paramsRing.add(new BasicNameValuePair(
								"userid",
								GlobalApplication.getLoginBean() != null ? GlobalApplication
										.getLoginBean().getUser_id() : "2"));
						paramsRing.add(new BasicNameValuePair("topicid", "-1"));
						paramsRing.add(new BasicNameValuePair("subject_id", "0"));
						paramsRing.add(new BasicNameValuePair("type", "1"));
						paramsRing.add(new BasicNameValuePair("msg", "1"));
						paramsRing.add(new BasicNameValuePair("v1", "7"));
						new HttpSender(HttpFactory.getInstance()
								.getHttpClient(), 0,
								paramsRing, null, false, true,
								new HttpCallbackReturnString() {
									@Override
									public void onReceive(String result,
											String... args) {
									}

									@Override
									public void onFail(String error,
											String... tag) {
									}
								}, ShareTempActivity.this, "").access();
						// 分享到QQ——分享本地图片
						Bundle params = new Bundle();
						Tencent mTencent = Tencent.createInstance(
								"YOUR_QQ_APP_ID",
								ShareTempActivity.this);

						// Asks FileCache for the same "shareQq" key used when writing, so this is
						// the path of the file just saved.
						params.putString("imageLocalUrl",
								new FileCache(ShareTempActivity.this)
										.getWenziShareQQFile("shareQq")
										.getPath());
						params.putString("appName", Util.getString(R.string.app_name));
						params.putInt("req_type", 5);
						params.putInt("cflag", 0x02);
						mTencent.shareToQQ(ShareTempActivity.this, params,
								new IUiListener() {
									@Override
									public void onCancel() {
									}

									@Override
									public void onComplete(Object obj) {

									}

									@Override
									public void onError(UiError arg0) {

									}
								});
						// Posted to handler so the dialog is dismissed on the main thread, not on
						// this worker thread.
						handler.post(dismissDialogTask);
					}
				}).start();
			}
		});
		// Sends the image as a WeChat emoji. Unlike QQ, it is scaled to a fixed 400 and written
		// without a white background.
		findViewById(R.id.wxBtn).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				progressDialog = new LoadingDialog(ShareTempActivity.this,
						R.style.dialog, "分享到微信…");
				progressDialog.show();
				new Thread(new Runnable() {
					@Override
					public void run() {
						Bitmap bitmap = ImageLoader.transImage(
								BitmapFactory.decodeFile(imagePath), 400);
						String iconPath = new FileCache(ShareTempActivity.this)
								.getWenziShareQQFile("shareWeixin").getPath();
						FileUtil.writeImage(bitmap, iconPath, 100);

						// When WeChat is missing, only a tip is shown and the dialog dismissed; no
						// statistics request or share is made.
						if (!Util.isInstallWx()) {
							handler.post(notInstalledTipTask);
						} else {
							List<BasicNameValuePair> paramsRing = new ArrayList<BasicNameValuePair>();
							paramsRing.add(new BasicNameValuePair("acname",
									"zenmenia_share"));
							paramsRing.add(new BasicNameValuePair(
									"userid",
									GlobalApplication.getLoginBean() != null ? GlobalApplication
											.getLoginBean().getUser_id() : "2"));
							paramsRing.add(new BasicNameValuePair("topicid", "-1"));
							paramsRing.add(new BasicNameValuePair("subject_id", "0"));
							paramsRing.add(new BasicNameValuePair("type", "1"));
							paramsRing.add(new BasicNameValuePair("msg", "1"));
							paramsRing.add(new BasicNameValuePair("v1", "4"));
							new HttpSender(HttpFactory.getInstance()
									.getHttpClient(), 0,
									paramsRing, null, false, true,
									new HttpCallbackReturnString() {
										@Override
										public void onReceive(String result,
												String... args) {
										}

										@Override
										public void onFail(String error,
												String... tag) {
										}
									}, ShareTempActivity.this, "").access();

							IWXAPI api = WXAPIFactory.createWXAPI(
									ShareTempActivity.this,
									"YOUR_WECHAT_APP_ID",
									true);
							api.handleIntent(getIntent(),
									new IWXAPIEventHandler() {
										@Override
										public void onReq(BaseReq arg0) {
										}

										@Override
										public void onResp(BaseResp arg0) {
										}
									});
							// 将该app注册到微信
							api.registerApp("YOUR_WECHAT_APP_ID");

							// 超过30KB时先压缩表情图和缩略图
							int isize = (int) (new File(iconPath).length() / 1024);
							if (isize > 30) {
								BitmapUtil
										.cropBitmap1(
												AppPaths.IMAGE_CACHE_DIR
														+ String.valueOf(iconPath
																.hashCode()), 2,
												iconPath);
							}
							WXEmojiObject imgObj = new WXEmojiObject(iconPath);

							// The thumbnail lives at that same hash-based base path with
							// "_thumb.png" appended.
							File f = new File(AppPaths.IMAGE_CACHE_DIR
									+ String.valueOf(iconPath.hashCode())
									+ "_thumb.png");
							// f.length() is read again at each check, so the second cropBitmap2
							// call runs only if the thumbnail is still over 30 KB after the first.
							if ((int) (f.length() / 1024) > 30) {
								BitmapUtil.cropBitmap2(
										AppPaths.IMAGE_CACHE_DIR
												+ String.valueOf(iconPath
														.hashCode()), 2);
							}
							if ((int) (f.length() / 1024) > 30) {
								BitmapUtil.cropBitmap2(
										AppPaths.IMAGE_CACHE_DIR
												+ String.valueOf(iconPath
														.hashCode()), 2);
							}
							WXMediaMessage msg = new WXMediaMessage(imgObj);
							// When the emoji file is 30 KB or less it serves as its own thumbnail.
							// Otherwise the "_thumb.png" file under IMAGE_CACHE_DIR is used, since
							// in that branch the inner test is false as well.
							msg.thumbData = readFileBytes(isize <= 30 ? iconPath
									: AppPaths.IMAGE_CACHE_DIR
											+ String.valueOf(iconPath.hashCode())
											+ (isize <= 30 ? ".png" : "_thumb.png"));
							SendMessageToWX.Req req = new SendMessageToWX.Req();
							// Gives each request a transaction id of "emoji" followed by the
							// current milliseconds.
							req.transaction = appendTimestamp("emoji");
							req.message = msg;
							// Targets a chat session rather than another WeChat scene.
							req.scene = SendMessageToWX.Req.WXSceneSession;
							api.sendReq(req);
							handler.post(dismissDialogTask);
						}
					}
				}).start();
			}
		});
		// Renders the same white-backed image as the QQ button, writes it under the "temp_pp" key
		// and passes the file path to SharePaoPaoActivity as the Serializable "data" extra.
		findViewById(R.id.ppBtn).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				progressDialog = new LoadingDialog(ShareTempActivity.this,
						R.style.dialog, "分享到泡泡…");
				progressDialog.show();
				new Thread(new Runnable() {
					@Override
					public void run() {
						Bitmap bitmap = ImageLoader.transImage(
								BitmapFactory.decodeFile(imagePath),
								Util.getDisplayMetrics().widthPixels <= 500 ? 400
										: 500);
						Bitmap output = Bitmap.createBitmap(
								bitmap.getWidth(), bitmap.getHeight(),
								Bitmap.Config.ARGB_8888);
						Canvas canvas = new Canvas(output);
						PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0,
								Paint.ANTI_ALIAS_FLAG
										| Paint.FILTER_BITMAP_FLAG);
						canvas.setDrawFilter(pfd);
						// 创建抗锯齿画笔
						final Paint paint = new Paint();
						paint.setAntiAlias(true);

						// 填充矩形
						canvas.drawARGB(0xff, 0xff, 0xff, 0xff);
						canvas.drawBitmap(bitmap, 0, 0, paint);
						String sharePicPaopao = new FileCache(
								ShareTempActivity.this).getWenziShareQQFile(
								"temp_pp").getPath();
						FileUtil.writeImage(output, sharePicPaopao, 100);
						Intent i = new Intent(ShareTempActivity.this,
								SharePaoPaoActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("data", sharePicPaopao);
						i.putExtras(bundle);
						startActivity(i);
						handler.post(dismissDialogTask);
					}
				}).start();
			}
		});

		// Sends a save statistics request first and then saves on a worker thread. When imageUrl
		// is empty, v1 is "" and topicid is "-2"; otherwise v1 is imageUrl and topicid is "".
		// Unlike the share buttons, this request takes userid from getLoginUserId and goes through
		// execRequest with exceptions hidden.
		findViewById(R.id.savePicBtn).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						List<BasicNameValuePair> paramsRing = new ArrayList<BasicNameValuePair>();
						paramsRing.add(new BasicNameValuePair(
								"acname",
								"yxs4_pic_save"));
						String image_url = "";
						String topicid = "";
						if (!TextUtils
								.isEmpty(imageUrl)) {
							image_url = imageUrl;
						}

						paramsRing.add(new BasicNameValuePair(
								"v1", image_url));
						topicid = TextUtils
								.isEmpty(imageUrl) ? "-2"
								: "";
						paramsRing.add(new BasicNameValuePair(
								"topicid", topicid));
						String userId = GlobalApplication
								.getInstance()
								.getLoginUserId();
						paramsRing.add(new BasicNameValuePair(
								"userid", userId));

						HttpSender sender = new HttpSender(
								HttpFactory
										.getInstance()
										.getHttpClient(),
								0,
								paramsRing,
								null,
								false,
								true,
								new HttpCallbackReturnString() {

									@Override
									public void onReceive(
											String result,
											String... args) {
									}

									@Override
									public void onFail(
											String error,
											String... tag) {
									}
								},
								ShareTempActivity.this.context,
								"0");
						sender.setShowException(false);
						HttpFactory.getInstance()
								.execRequest(sender);

						progressDialog = new LoadingDialog(
								ShareTempActivity.this,
								R.style.dialog, "保存本地…");
						progressDialog.show();
						// Renders the same white-backed image, writes it under the "savePicBtn"
						// key and copies it into the album. saveSuccessTipTask then shows the tip
						// and dismisses the dialog on the main thread.
						final Runnable run = new Runnable() {
							@Override
							public void run() {
								Bitmap bitmap = ImageLoader
										.transImage(
												BitmapFactory
														.decodeFile(imagePath),
												Util.getDisplayMetrics().widthPixels <= 500 ? 400
														: 500);
								Bitmap output = Bitmap
										.createBitmap(
												bitmap
														.getWidth(),
												bitmap
														.getHeight(),
												Bitmap.Config.ARGB_8888);
								Canvas canvas = new Canvas(
										output);
								PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(
										0, Paint.ANTI_ALIAS_FLAG
												| Paint.FILTER_BITMAP_FLAG);
								canvas.setDrawFilter(pfd);
								// 创建抗锯齿画笔
								final Paint paint = new Paint();
								paint.setAntiAlias(true);

								// 填充矩形
								canvas.drawARGB(0xff, 0xff, 0xff,
										0xff);
								canvas.drawBitmap(bitmap, 0, 0,
										paint);
								String sharePicPaopao = new FileCache(
										ShareTempActivity.this)
										.getWenziShareQQFile(
												"savePicBtn")
										.getPath();
								FileUtil.writeImage(output,
										sharePicPaopao, 100);

								FileUtil.copyBitmapToAlbum(
										ShareTempActivity.this,
										new File(sharePicPaopao));
								handler.post(saveSuccessTipTask);

							}

						};
						new Thread(run).start();
					}
				});
	}

	/**
	 * Returns the prefix followed by the current milliseconds, or only the milliseconds when the
	 * prefix is null.
	 */
	private String appendTimestamp(String to) {
		StringBuilder stringBuilder = new StringBuilder();
		if (to == null) {
			stringBuilder.append(System.currentTimeMillis());
			return stringBuilder.toString();
		} else {
			return stringBuilder.append(to)
					.append(System.currentTimeMillis()).toString();
		}
	}

	/**
	 * Returns null when the file cannot be opened; the exception is printed and swallowed. The
	 * buffer is sized by available() and filled with a single read.
	 */
	private byte[] readFileBytes(String localPath) {
		byte[] out = null;
		try {
			FileInputStream fis = new FileInputStream(new File(localPath));
			int available = fis.available();
			out = new byte[available];
			fis.read(out);
			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return out;
	}

	/**
	 * Required by ProgressListener; this activity does nothing when progress finishes.
	 */
	@Override
	public void OnProgressFinish() {
	}

	/**
	 * publish_post returns result code 40 and deletes the GIF when its path is non-empty. tougao
	 * is refused while publishing is true, and otherwise returns imageUrl as "imageId" with
	 * RESULT_OK. save copies the GIF when one exists and otherwise saves the bitmap.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.publish_post:
			setResult(40);
			finish();
			// The GIF file and the draft cache are cleared after finish(), which only schedules
			// the close, so this code still runs.
			if (zenmeNiaData != null && !"".equals(zenmeNiaData.getGifPath())) {
				FileUtil.deleteFile(zenmeNiaData.getGifPath());
			}
			ObjectSaveUtil.clearZenmeniaDraftCache(this);
			break;
		case R.id.close:
			finish();
			break;
		case R.id.tougao:
			if (publishing) {
				Util.showTip("发布中，请稍后...", false);
			} else {
				Intent resultData = new Intent();
				resultData.putExtra("imageId", imageUrl);
				setResult(Activity.RESULT_OK, resultData);
				finish();
			}
			break;
		case R.id.save:
			Util.showTip("保存ing", false);

			if (zenmeNiaData != null && !"".equals(zenmeNiaData.getGifPath())) {
				// The copy is named with the current milliseconds, so repeated saves never
				// overwrite one another.
				String filePath = AppPaths.SAVE_DIR + System.currentTimeMillis()
						+ ".gif";
				FileUtil.copyFile(this, zenmeNiaData.getGifPath(), filePath);
				if (scanMediaFile(filePath)) {
					Util.showTip("保存成功，哦耶！", false);
				}
			} else {
				if (saveBitmapToAlbum(bitmap)) {
					Util.showTip("保存成功，哦耶！", false);
				}
			}

			break;
		}
	}

	@Override
	public void onReceive(String result, String... msgType) {
		if (this != null) {
			// A "genImage" reply also reaches the else branch below. No view matches that tag, and
			// pendingUploads drops from 0 to -1 there, so the publish XML is not sent a second
			// time.
			if ("genImage".equals(msgType[0])) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					imageUrl = jsonObject.getString("id");

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// A "yxs6_uploadimg_lbq" reply clears publishing and starts a new upload-and-publish
			// pass with the updated lbqImgId and imageUrl.
			if ("yxs6_uploadimg_lbq".equals(msgType[0])) {
				try {
					JSONObject object = new JSONObject(result);
					String lblId = object.getString("id");
					if (!StringUtils.isEmpty(lblId)) {
						lbqImgId = lblId;
					}
					imageUrl = object.getString("url");
					publishing = false;
					loadZenmeNiaViews();
				} catch (Exception e) {
				}
			} else {
				if (this != null) {
					try {
						JSONObject json = new JSONObject(result);
						if ("backPhonePath".equals(msgType[0])) {
							String id = json.getString("id");
							// Adds a 1080x1080 photo background that carries the returned id;
							// uploadPublishXml writes it as a BackPhotoView.
							XmlBackPhotoView v = new XmlBackPhotoView(id, 1080,
									1080);
							views.add(v);
							pendingUploads--;
						} else {
							// The tag is the path or element name the upload was sent with. Every
							// view sharing that path or name gets the same id, which is why
							// loadZenmeNiaViews uploads each distinct path only once.
							String name = msgType[0];
							for (XmlView v : views) {

								if (v instanceof XmlTextView) {
									if (name.equals(((XmlTextView) v).getPath())) {
										((XmlTextView) v).setId(json
												.getString("id"));
									}
								}

								if (v instanceof XmlImageView) {
									if (name.equals(((XmlImageView) v)
											.getName())) {
										((XmlImageView) v).setId(json
												.getString("id"));
									}
								}
							}
							pendingUploads--;
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					// Checked after every reply. Each decrement sits inside the try, so a reply
					// that fails to parse leaves the count above zero, and the publish XML is not
					// sent from here. With three uploads, for example, the count goes 3, 2, 1, 0
					// and the third reply triggers the publish.
					if (pendingUploads == 0) {
						uploadPublishXml();
					}
				}
			}

		}
	}

	/**
	 * Clears publishing so the tougao button works again. pendingUploads is left unchanged, so a
	 * failed upload stops the publish XML from being sent by onReceive.
	 */
	@Override
	public void onFail(String error, String... tag) {
		publishing = false;
	}

	/**
	 * Increments pendingUploads before the request goes out, so the count already includes it when
	 * the reply arrives. The tag comes back as msgType[0] so onReceive can match views by path or
	 * name. The path is sent as the "file" field under acname zenmenia_uploadimg.
	 */
	private void uploadImage(String path, String tag) {
		pendingUploads++;
		Debug.Log("path:" + path + "+" + tag);
		List<BasicNameValuePair> paramsRing = new ArrayList<BasicNameValuePair>();
		paramsRing.add(new BasicNameValuePair("acname", "zenmenia_uploadimg"));
		paramsRing.add(new BasicNameValuePair("userid",
				GlobalApplication.getLoginBean() != null ? GlobalApplication
						.getLoginBean().getUser_id() : "2"));
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("file", path));
		Debug.Log(path);
		HttpSender sender = new HttpSender(HttpFactory.getInstance()
				.getHttpClient(), 2, paramsRing, params,
				false, true, this, this, tag);
		HttpFactory.getInstance().execRequest(sender);
	}

	/**
	 * Same counting and tag handling as uploadImage, but sent under acname yxs2_upload_diy. The
	 * reply goes through the same name-matching branch of onReceive.
	 */
	private void uploadDiyImage(String path, String tag) {
		pendingUploads++;
		Debug.Log("diypath:" + path + "+" + tag);
		List<BasicNameValuePair> paramsRing = new ArrayList<BasicNameValuePair>();
		paramsRing.add(new BasicNameValuePair("acname", "yxs2_upload_diy"));
		paramsRing.add(new BasicNameValuePair("userid",
				GlobalApplication.getLoginBean() != null ? GlobalApplication
						.getLoginBean().getUser_id() : "2"));
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("file", path));
		Debug.Log(path);
		HttpSender sender = new HttpSender(HttpFactory.getInstance()
				.getHttpClient(), 2, paramsRing, params,
				false, true, this, this, tag);
		HttpFactory.getInstance().execRequest(sender);
	}

	String previewUrl;
	/**
	 * Reset and lowered by uploadPublishXml to the smallest element margin from the nearer edge.
	 */
	int minLeft;
	int minTop;

	/**
	 * Builds the publish XML from views in list order and sends it with tag "genImage". zenmeNiaData
	 * and text must be non-null, and views must already be loaded.
	 */
	private void uploadPublishXml() {
		// Both minimums start at the screen width, minTop included, so any smaller margin found
		// below replaces them.
		minLeft = Util.getDisplayMetrics().widthPixels;
		minTop = Util.getDisplayMetrics().widthPixels;

		// Sends a separate request for the user's DIY package and does not wait for it; the XML
		// below is built at once.
		fetchUserDiyPackage();

		int imageWidth = canvasWidth;
		int imageHeight = canvasHeight;
		int imageSize = zenmeNiaData.getImage_style();
		// Falls back to a fixed key when no app key has been stored.
		String key = StringUtils.isEmpty(AppPrefs.getAppKey()) ? "YOUR_DEFAULT_KEY"
				: AppPrefs.getAppKey();
		String userId = GlobalApplication.getLoginBean() != null ? GlobalApplication
				.getLoginBean().getUser_id() : "2";
		StringBuffer buffer = new StringBuffer();
		buffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		buffer.append("<Views>");
		buffer.append("<key>").append(key).append("</key>");
		buffer.append("<lbqtext>")
				.append(Base64.encodeToString(text.getBytes(), 0))
				.append("</lbqtext>");
		buffer.append("<lbqimgid>").append(lbqImgId).append("</lbqimgid>");
		buffer.append("<cid>").append(AppPrefs.getClientId()).append("</cid>");
		buffer.append("<userid>").append(userId).append("</userid>");
		buffer.append("<topicid>").append(topicId).append("</topicid>");
		buffer.append("<subjectid>").append(0).append("</subjectid>");
		buffer.append("<inuser>").append("yxsclient").append("</inuser>");
		buffer.append("<inpwd>").append("YOUR_CLIENT_PASSWORD").append("</inpwd>");
		buffer.append("<cavas_width>").append(imageWidth)
				.append("</cavas_width>");
		buffer.append("<cavas_height>").append(imageHeight)
				.append("</cavas_height>");
		buffer.append("<image_size>").append(imageSize).append("</image_size>");
		// fullscreen is 1 when the "layout_type" extra is 0 or missing, and 0 otherwise.
		buffer.append("<fullscreen>")
				.append((getIntent().getIntExtra("layout_type", 0) == 0 ? 1 : 0))
				.append("</fullscreen>");
		Debug.Log("fullScreen"
				+ ((getIntent().getIntExtra("layout_type", 0) == 0 ? 1 : 0)));

		for (XmlView xmlView : views) {
			if (xmlView instanceof XmlTextView) {
				XmlTextView v = (XmlTextView) xmlView;
				buffer.append("<TextView>");
				// Overwritten for each text view, so after the loop it holds the value built from
				// the last text view's id.
				previewUrl = "http://img3.media.example/yxs" + v.getId();
				buffer.append("<id>").append(v.getId()).append("</id>");
				buffer.append("<width>").append(v.getWidth()).append("</width>");
				buffer.append("<height>").append(v.getHeight())
						.append("</height>");
				buffer.append("<scale>").append(v.getScale())
						.append("</scale>");
				buffer.append("<degree>").append(v.getDegree())
						.append("</degree>");
				buffer.append("<isflip>").append(v.getIsFlip())
						.append("</isflip>");
				buffer.append("<color>").append(v.getT_color())
						.append("</color>");
				Debug.Log("字号:" + v.getFontsize());
				buffer.append("<fontsize>").append(v.getFontsize())
						.append("</fontsize>");
				buffer.append("<isShuP>" + (v.isShup() ? "1" : "0"))
						.append("</isShuP>");
				buffer.append("<mbcolor>" + v.getMbcolor())
						.append("</mbcolor>");
				buffer.append("<yycolor>" + v.getYycolor()).append("</yycolor>");
				buffer.append("<point_x>").append(v.getPoint_x())
						.append("</point_x>");
				buffer.append("<point_y>").append(v.getPoint_y())
						.append("</point_y>");
				String ss = "";
				// Prefers textinitstr and drops one trailing CRLF only if text remains afterward:
				// "hi\r\n" becomes "hi", but a lone "\r\n" is kept. Without textinitstr it uses
				// t_content, or realtext when t_content is null.
				if (!TextUtils.isEmpty(v.zenmenia.textinitstr)) {
					ss = v.zenmenia.textinitstr;
					if (ss.endsWith("\r\n") && ss.length() > 2) {
						ss = ss.substring(0, ss.length() - 2);
					}
					buffer.append("<text>")
							.append(Base64.encodeToString(ss.getBytes(),
									0)).append("</text>");
				} else {
					buffer.append("<text>")
							.append(Base64.encodeToString(
									v.getT_content() == null ? v.zenmenia.realtext
											.getBytes() : v.getT_content()
											.getBytes(), 0))
							.append("</text>");
				}
				buffer.append("<x>").append(v.getX()).append("</x>");
				buffer.append("<y>").append(v.getY()).append("</y>");
				buffer.append("<z>").append(v.getZ()).append("</z>");
				buffer.append("</TextView>");

				// left and top are the element's top-left corner, taken from its centre point. On
				// a 1080 px screen, point_x 900 with width 200 gives left 800. That is past 540,
				// so the right margin 1080 - 800 - 200 = 80 is used instead. Only positive right
				// or bottom margins lower the minimum, while a left or top value lowers it even
				// when negative.
				int left = v.getPoint_x() - v.getWidth() / 2;
				int top = v.getPoint_y() - v.getHeight() / 2;

				Debug.Log("坐标:" + left + "+" + top);

				int l = 0;
				int t = 0;
				if (left > Util.getDisplayMetrics().widthPixels / 2) {
					l = Util.getDisplayMetrics().widthPixels - left
							- v.getWidth();
					if (l > 0 && l < minLeft) {
						minLeft = l;
					}
				} else {
					if (left < minLeft) {
						minLeft = left;
					}
				}

				if (top > Util.getDisplayMetrics().widthPixels / 2) {
					t = Util.getDisplayMetrics().widthPixels - top
							- v.getHeight();
					if (t > 0 && t < minTop) {
						minTop = t;
					}
				} else {
					if (top < minTop) {
						minTop = top;
					}
				}

			}
			// Backgrounds are always written at x 0, y 0 and scale 1, at the stored width and
			// height.
			if (xmlView instanceof XmlBackGroudView) {
				XmlBackGroudView l = (XmlBackGroudView) xmlView;
				buffer.append("<BackGroudView>");
				buffer.append("<id>").append(l.getId()).append("</id>");
				buffer.append("<pkgid>").append(l.getPkgId())
						.append("</pkgid>");
				buffer.append("<x>").append(0).append("</x>");
				buffer.append("<y>").append(0).append("</y>");
				buffer.append("<scale>").append(1).append("</scale>");
				buffer.append("<width>").append(l.getWidth())
						.append("</width>");
				buffer.append("<height>").append(l.getHeight())
						.append("</height>");
				buffer.append("</BackGroudView>");
			}
			if (xmlView instanceof XmlBackPhotoView) {
				XmlBackPhotoView l = (XmlBackPhotoView) xmlView;
				buffer.append("<BackPhotoView>");
				buffer.append("<id>").append(l.getId()).append("</id>");
				buffer.append("<x>").append(0).append("</x>");
				buffer.append("<y>").append(0).append("</y>");
				buffer.append("<scale>").append(1).append("</scale>");
				buffer.append("<width>").append(l.getWidth())
						.append("</width>");
				buffer.append("<height>").append(l.getHeight())
						.append("</height>");
				buffer.append("</BackPhotoView>");
			}
			// An XmlImageView is written as one of three elements, checked in this order. An id
			// containing "diy" gives an ImageDiyView, isonline 1 gives an ImageOnlineView with its
			// name as eleid, and anything else gives a plain ImageView. Its margins update minLeft
			// and minTop the same way as text views.
			if (xmlView instanceof XmlImageView) {
				XmlImageView l = (XmlImageView) xmlView;

				int left = l.getPoint_x() - l.getWidth() / 2;
				int top = l.getPoint_y() - l.getHeight() / 2;

				Debug.Log("坐标:" + left + "+" + top);

				int ll = 0;
				int tt = 0;
				if (left > Util.getDisplayMetrics().widthPixels / 2) {
					ll = Util.getDisplayMetrics().widthPixels - left
							- l.getWidth();
					Debug.Log("坐标xxxxxx:" + ll);
					if (ll > 0 && ll < minLeft) {
						minLeft = ll;
					}
				} else {
					if (left < minLeft) {
						minLeft = left;
					}
				}

				if (top > Util.getDisplayMetrics().widthPixels / 2) {
					tt = Util.getDisplayMetrics().widthPixels - top
							- l.getHeight();
					Debug.Log("坐标yyyyyyy:" + tt);
					if (tt > 0 && tt < minTop) {
						minTop = tt;
					}
				} else {
					if (top < minTop) {
						minTop = top;
					}
				}

				if (l.getId().contains("diy")) {
					buffer.append("<ImageDiyView>");
					// Each '-' in the id becomes '/', so an id "diy-12-a" is sent as "diy/12/a".
					buffer.append("<id>")
							.append(l.getId().replace("-", "/"))
							.append("</id>");
					buffer.append("<pkgid>").append(l.getPkgId())
							.append("</pkgid>");
					buffer.append("<width>").append(l.getWidth())
							.append("</width>");
					buffer.append("<height>").append(l.getHeight())
							.append("</height>");
					buffer.append("<scale>").append(l.getScale())
							.append("</scale>");
					buffer.append("<degree>").append(l.getDegree())
							.append("</degree>");
					buffer.append("<isflip>").append(l.getIsFlip())
							.append("</isflip>");
					buffer.append("<point_x>").append(l.getPoint_x())
							.append("</point_x>");
					buffer.append("<point_y>").append(l.getPoint_y())
							.append("</point_y>");
					buffer.append("<x>").append(l.getX()).append("</x>");
					buffer.append("<y>").append(l.getY()).append("</y>");
					buffer.append("<z>").append(l.getZ()).append("</z>");
					buffer.append("</ImageDiyView>");
				} else {
					if (l.getIsonline() == 1) {
						buffer.append("<ImageOnlineView>");
						buffer.append("<id>").append(l.getId())
								.append("</id>");
						buffer.append("<eleid>").append(l.getName())
								.append("</eleid>");
						buffer.append("<pkgid>").append(l.getPkgId())
								.append("</pkgid>");
						buffer.append("<width>").append(l.getWidth())
								.append("</width>");
						buffer.append("<height>").append(l.getHeight())
								.append("</height>");
						buffer.append("<scale>").append(l.getScale())
								.append("</scale>");
						buffer.append("<degree>").append(l.getDegree())
								.append("</degree>");
						buffer.append("<isflip>").append(l.getIsFlip())
								.append("</isflip>");
						buffer.append("<point_x>").append(l.getPoint_x())
								.append("</point_x>");
						buffer.append("<point_y>").append(l.getPoint_y())
								.append("</point_y>");
						buffer.append("<x>").append(l.getX()).append("</x>");
						buffer.append("<y>").append(l.getY()).append("</y>");
						buffer.append("<z>").append(l.getZ()).append("</z>");
						buffer.append("</ImageOnlineView>");
					} else {
						buffer.append("<ImageView>");
						buffer.append("<id>").append(l.getId()).append("</id>");
						buffer.append("<pkgid>").append(l.getPkgId())
								.append("</pkgid>");
						buffer.append("<width>").append(l.getWidth())
								.append("</width>");
						buffer.append("<height>").append(l.getHeight())
								.append("</height>");
						buffer.append("<scale>").append(l.getScale())
								.append("</scale>");
						buffer.append("<degree>").append(l.getDegree())
								.append("</degree>");
						buffer.append("<isflip>").append(l.getIsFlip())
								.append("</isflip>");
						buffer.append("<point_x>").append(l.getPoint_x())
								.append("</point_x>");
						buffer.append("<point_y>").append(l.getPoint_y())
								.append("</point_y>");
						buffer.append("<x>").append(l.getX()).append("</x>");
						buffer.append("<y>").append(l.getY()).append("</y>");
						buffer.append("<z>").append(l.getZ()).append("</z>");
						buffer.append("</ImageView>");
					}
				}
			}
		}

		buffer.append("</Views>");
		if (this == null) {
			return;
		}
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("xml", buffer.toString()));
		// Sent with tag "genImage", so onReceive stores the returned id in imageUrl.
		HttpSender sender = new HttpSender(HttpFactory.getInstance()
				.getHttpClient(), 6, params, null,
				false, true, this, this, "genImage");
		HttpFactory.getInstance().execRequest(sender);

	}

	String placeholder = "";

	/**
	 * Does nothing when zenmeNiaData is null. Otherwise it resets the dedup map and counter,
	 * starts one upload per distinct element file, appends the background view and publishes at
	 * once if nothing was uploaded. When uploads were sent, the reply that brings the count back
	 * to 0 triggers the publish.
	 */
	private void loadZenmeNiaViews() {
		if (zenmeNiaData != null) {
			uploadedPaths.clear();
			pendingUploads = 0;
			String backGroundName = zenmeNiaData.getBackGroundName();
			int backGroundPkgId = zenmeNiaData.getBackGroundPkgId();

			Debug.Log("!!!" + new Gson().toJson(zenmeNiaData.getViews()));

			views = zenmeNiaData.getViews();
			for (int i = 0; i < views.size(); i++) {
				XmlView xmlView = views.get(i);
				if (xmlView instanceof XmlTextView) {
					XmlTextView text = (XmlTextView) xmlView;
					// 在线文字图片直接取路径中"yxs"之后的部分作为id
					if (!"".equals(text.zenmenia.getOnlineTextImgPath())
							&& text.zenmenia.isOnlineTextView()) {
						text.setId(text.zenmenia.getOnlineTextImgPath().split(
								"yxs")[1]);
					} else {
						Debug.Log(text.getPath());
						if (!uploadedPaths.containsKey(text.getPath())) {
							uploadImage(text.getPath(), text.getPath());
							uploadedPaths.put(text.getPath(), "");
						}
					}
				}

				if (xmlView instanceof XmlImageView) {
					// Online images are uploaded from their FileCache file, and the element name
					// is used as the tag so the reply can find them.
					if (((XmlImageView) xmlView).getIsonline() == 1) {
						XmlImageView text = (XmlImageView) xmlView;
						if (!uploadedPaths.containsKey(text.getName())) {
							uploadImage(
									new FileCache(this).getFile(text.getName())
											.getPath(), text.getName());
							uploadedPaths.put(text.getName(), text.getName());
						}
					}

					// Names containing ".TAKEPHOTO" go to uploadDiyImage with the name as both
					// path and tag, without checking uploadedPaths first.
					if (((XmlImageView) xmlView).getName().contains(".TAKEPHOTO")) {
						XmlImageView text = (XmlImageView) xmlView;
						uploadDiyImage(text.getName(), text.getName());
						uploadedPaths.put(text.getName(), text.getName());
					}
				}
			}

			// Only the file name after the last '/' is kept, so "pkg/bg01.png" becomes "bg01.png".
			// It is appended after the loop, which places it last in the XML.
			if (backGroundName != null && !"".equals(backGroundName)) {
				int index = backGroundName.lastIndexOf("/");
				if (index != -1) {
					backGroundName = backGroundName.substring(index + 1,
							backGroundName.length());
				}
				XmlBackGroudView back = new XmlBackGroudView(backGroundName,
						1080, 1080);
				back.setPkgId(backGroundPkgId);
				views.add(back);
			}
			// Zero here means no upload was started, because every upload call increments the
			// counter before sending.
			if (pendingUploads == 0) {
				uploadPublishXml();
			}
		}

	}

	/**
	 * Writes the argument as a full-quality PNG named by the current milliseconds in SAVE_DIR,
	 * then broadcasts a media scan so the gallery picks it up. It returns true only when the write
	 * and broadcast finish without an exception.
	 */
	private boolean saveBitmapToAlbum(Bitmap bitmap2) {
		boolean result = false;
		if (bitmap != null) {
			String path = AppPaths.SAVE_DIR + System.currentTimeMillis()
					+ ".png";
			cn.ixtatia.hx.util.common.FileUtil.createFile(path);
			try {
				BufferedOutputStream fos = new BufferedOutputStream(
						new FileOutputStream(path));
				bitmap2.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();
				Uri uri = Uri.fromFile(new File(path));
				Intent intent2 = new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				intent2.setData(uri);
				sendBroadcast(intent2);
				result = true;
			} catch (Exception e) {
				Debug.Log("复制单个文件操作出错");
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * Only broadcasts a media scan for a file that is already written. It returns true unless
	 * building or sending the broadcast throws.
	 */
	private boolean scanMediaFile(String path) {
		boolean result = false;
		try {
			Uri uri = Uri.fromFile(new File(path));
			Intent intent2 = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			intent2.setData(uri);
			sendBroadcast(intent2);
			result = true;
		} catch (Exception e) {
			Debug.Log("复制单个文件操作出错");
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Created while the activity is constructed on the main thread, so Runnables posted from the
	 * worker threads run on the main thread, where the dialog may be touched.
	 */
	private Handler handler = new Handler();
	/**
	 * Starts true; only onFail or a "yxs6_uploadimg_lbq" reply sets it to false, and tougao checks
	 * it.
	 */
	boolean publishing = true;

	/**
	 * Checks that the dialog is showing first, so a late post after it has already closed does
	 * nothing.
	 */
	Runnable dismissDialogTask = new Runnable() {

		@Override
		public void run() {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	};

	Runnable notInstalledTipTask = new Runnable() {

		@Override
		public void run() {
			Util.showTip("未安装微信", false);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	};

	Runnable saveSuccessTipTask = new Runnable() {

		@Override
		public void run() {
			Util.showTip("保存成功", false);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	};

	/**
	 * Runs only for a logged-in user. It stores the raw reply, even when empty, and turns a
	 * non-empty reply into a cached "mydiy" package with one element and one topic per list item.
	 * The tab list holds only the first item's tab.
	 */
	public void fetchUserDiyPackage() {
		if (GlobalApplication.getLoginBean() != null) {
			List<BasicNameValuePair> paramsRing = new ArrayList<BasicNameValuePair>();
			paramsRing.add(new BasicNameValuePair("acname", "yxs2_diy_list"));
			paramsRing.add(new BasicNameValuePair("userid", GlobalApplication
					.getLoginUserId()));

			HttpSender sender = new HttpSender(HttpFactory.getInstance()
					.getHttpClient(), 0, paramsRing, null,
					false, true, new HttpCallbackReturnString() {

						@Override
						public void onReceive(String result, String... args) {
							AppPrefs.saveDiyList(result);
							if (!"".equals(result)) {
								UseredPkgBean bean = new Gson().fromJson(
										result,
										new TypeToken<UseredPkgBean>() {
										}.getType());

								PackageInfoBean data = new PackageInfoBean();
								data.setPkgid("mydiy");
								data.setPkgtitle("私房贴纸");
								data.setPkgauthor("私房贴纸");
								data.setPkgname("私房贴纸");

								for (UseredPkgBean.UseredPkg p : bean.getList()) {
									PackageInfoBean.topiclist t = data.new topiclist();
									t.setPkgid(p.getPkgid());
									t.setTopicid("0");

									PackageInfoBean.elelist e = data.new elelist();
									// This eletype is overwritten by setEletype(3) three lines
									// below, so every cached element has type 3.
									e.setEletype(p.getEletype());
									e.setImgurl(p.getImgurl());
									e.setTabid(p.getTabid());
									e.setEletype(3);
									e.setElesort(0);
									e.setXmlId(p.getImgid());
									PackageInfoBean.tablist ta = data.new tablist();
									ta.setPkgid(p.getPkgid());
									ta.setTabid(p.getTabid());
									ta.setTabname("私房贴纸");
									ta.setPicnum("0");
									ta.setTabsort("0");

									data.getElelist().add(e);

									if (data.getTablist().size() == 0) {
										data.getTablist().add(ta);
									}

									data.getTopiclist().add(t);
								}
								String cacheStr = new Gson().toJson(data);
								// The cache key is the package id followed by its isonline value.
								AppPrefs.savePackageCache(cacheStr, data.getPkgid() + data.getIsonline());
							}
						}

						@Override
						public void onFail(String error, String... tag) {

						}
					}, this, "1");
			// Errors from this background request are not shown to the user.
			sender.setShowException(false);
			HttpFactory.getInstance().execRequest(sender);
		}
	}
}
