/*
 * Runs a screen that reviews one topic at a time. It requests a batch of topics, shows the head of
 * the topics list as a sized preview image, and lets the user skip, recommend or report it; each
 * of these advances to the next topic and sends a view record. Replies to the list and report
 * requests come back through onReceive, which dispatches on the tag string given to HttpSender.
 * GIF topics first show a still image and download the animation only when the play icon is
 * tapped; a handler-posted runnable steps a round progress bar during the download. Sharing opens
 * a ShareDialog whose callbacks either reconfigure the shared shareHelper or build a one-off
 * ShareManager; for multi-image topics, saving stitches every image into one PNG on a worker
 * thread.
 */
package cn.ixtatia.hx.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;

import org.apache.http.message.BasicNameValuePair;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.widget.RoundProgressBar;
import cn.ixtatia.hx.android.widget.dialog.ConfirmDialog;
import app.ui.dialog.LoadingDialog;
import cn.ixtatia.hx.android.widget.dialog.ShareDialog;
import cn.ixtatia.hx.bean.RecommendTopics;
import cn.ixtatia.hx.bean.TopicBean;
import cn.ixtatia.hx.bean.TopicRequestBean;
import cn.ixtatia.hx.listener.ShareListener;
import cn.ixtatia.hx.share.ShareManager;
import cn.ixtatia.hx.util.Debug;
import cn.ixtatia.hx.util.FileUtil;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.HttpCallback.HttpCallbackReturnString;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 精品推荐页面
 */
public class RecommendActivity extends BaseActivity implements OnClickListener, HttpCallbackReturnString {

	private View imagePart;
	private View morePart;
	private GifImageView gifImage;
	private View playIcon;
	private View loadingPart;
	private RoundProgressBar progressBar;
	private View loadingView;
	private View duotuView;
	private View reportView;
	private View shareView;
	private Button notRecommendButton;
	private Button recommendButton;
	private ImageLoader imageLoader;

	private LoadingDialog loadingDialog;

	/**
	 * Queue of fetched topics. Index 0 is treated as the topic on screen, so showNextTopic drops
	 * it before showing the new head. It is public and mutable, and onDestroy clears it.
	 */
	public List<TopicBean> topics = new ArrayList<TopicBean>();

	/**
	 * Null until the first list reply is shown. onClick ignores every button while it is null, and
	 * the request builders below dereference it without checking.
	 */
	private TopicBean currentTopic = null;

	/**
	 * Aspect ratio w/h of the current topic, which showTopic uses to widen the image frame;
	 * heightRatio is the inverse.
	 */
	private double widthRatio = 1;
	private double heightRatio = 1;

	/**
	 * Latest downloaded amount reported by the GIF loader's progress listener; progressRunnable
	 * keeps stepping the bar until it passes this value.
	 */
	private int progressTarget = 0;
	/**
	 * Moves the bar toward progressTarget in steps of one hundredth of the maximum and re-posts
	 * itself every millisecond. Example: with max 2000 and target 500, progress climbs 10, 30, 50
	 * … 490, 510, then stops until the next progress update posts the runnable again.
	 */
	Runnable progressRunnable = new Runnable() {

		@Override
		public void run() {
			if (progressBar.getProgress() <= progressTarget) {
				Debug.Log("progress : " + progressBar.getProgress());
				progressBar.setProgress(progressBar.getProgress() + progressBar.getMax() / 100f);
				// The target is checked again after the increment, so the chain ends as soon as a
				// step overshoots. The max check stops re-posting once the bar is full.
				if (progressBar.getProgress() <= progressTarget) {
					if (progressBar.getProgress() < progressBar.getMax()) {
						handler.postDelayed(this, 1);
					}
				}
			}
		}
	};
	/**
	 * Created with the activity on the main thread, so runnables posted here run on the UI thread,
	 * including those posted from the save worker thread.
	 */
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_recommend);

		// Shared loader from the application object; playGif also reads its disk cache directly to
		// build the GifDrawable.
		imageLoader = GlobalApplication.getInstance().getImageLoader();

		// Views must be bound before loadTopicList, because the list reply leads to showTopic,
		// which touches imagePart, playIcon and gifImage.
		startTimer();
		loadTopicList();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Title, back button and the manager button are applied on every resume; setupActionBar
		// re-reads the login bean each time.
		setTitleRes(R.string.recommend);
		setBackButton(new OnClickListener() {
			@Override
			public void onClick(View paramView) {
				finish();
			}
		});
		setupActionBar();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		topics.clear();
	}

	/**
	 * Only looks up this screen's views and registers the activity as click listener for report,
	 * share, skip and recommend. The play icon gets its listener later in showTopic, and only for
	 * GIF topics.
	 */
	private void startTimer() {
		imagePart = findViewById(R.id.image_part);
		morePart = findViewById(R.id.more_part);
		gifImage = (GifImageView) findViewById(R.id.img);
		playIcon = findViewById(R.id.play_icon);
		loadingPart = findViewById(R.id.loding_part);
		progressBar = (RoundProgressBar) findViewById(R.id.round_progress_bar);
		loadingView = findViewById(R.id.loding_view);
		duotuView = findViewById(R.id.duotu);

		reportView = findViewById(R.id.report);
		shareView = findViewById(R.id.share);
		notRecommendButton = (Button) findViewById(R.id.not_recommend);
		recommendButton = (Button) findViewById(R.id.recommend);

		reportView.setOnClickListener(this);
		shareView.setOnClickListener(this);
		notRecommendButton.setOnClickListener(this);
		recommendButton.setOnClickListener(this);
	}

	/**
	 * Sizes the frame to a 250 dp image height scaled by the topic's aspect ratio, plus 30 dp on
	 * each axis, then loads the static image. Example: w 400 and h 200 give a widthRatio of 2.0,
	 * so the width is dip2px(250)*2 + dip2px(30) and the height is dip2px(250) + dip2px(30).
	 */
	private void showTopic(final TopicBean topic) {
		widthRatio = (double) topic.getW() / (double) topic.getH();
		heightRatio = (double) topic.getH() / (double) topic.getW();
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imagePart.getLayoutParams();
		layoutParams.width = (int) (Util.dip2px(250) * widthRatio + Util.dip2px(30));
		layoutParams.height = Util.dip2px(250) + Util.dip2px(30);

		// Only GIF topics get the play icon and its click handler; bringToFront raises the icon in
		// its parent's drawing order above the image.
		if (topic.isGif()) {
			playIcon.setVisibility(View.VISIBLE);
			playIcon.bringToFront();
			playIcon.setOnClickListener(this);
		} else {
			playIcon.setVisibility(View.GONE);
		}

		// Uses the application's whiteNoRoundOptions. Only completion hides loadingView; on
		// failure or cancel it stays visible.
		imageLoader.displayImage(topic.getImg_url(), gifImage, GlobalApplication.getInstance().whiteNoRoundOptions, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String arg0, View arg1) {
			}

			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {

			}

			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
				loadingView.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingCancelled(String arg0, View arg1) {
			}
		});
	}

	/**
	 * Shows the loading overlay at progress 10, hides the play icon and loads the animated URL
	 * into the same view. The progress callbacks feed progressRunnable, and the bar's finish
	 * callback hides the overlay.
	 */
	private void playGif(final TopicBean topic) {
		loadingPart.setVisibility(View.VISIBLE);
		loadingPart.bringToFront();
		progressBar.setProgress(10f);
		playIcon.setVisibility(View.GONE);

		imageLoader.displayImage(topic.getImg_gifurl(), gifImage, GlobalApplication.getInstance().plainOptionsSecond, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String arg0, View arg1) {
			}

			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
				// Failure and cancel both fill the bar and hide the overlay directly; the play
				// icon stays hidden.
				progressBar.setProgress(progressBar.getMax());
				loadingPart.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingComplete(String uri, View arg1, Bitmap bitmap) {
				try {
					// The animation is decoded from the file the loader wrote to its disk cache
					// for this URI, because the Bitmap argument is a single still frame. If that
					// file cannot be read, the catch falls back to showing the still bitmap.
					GifDrawable gifDrawable = new GifDrawable(imageLoader.getDiskCache().get(uri));

					gifImage.setImageDrawable(gifDrawable);

					playIcon.setVisibility(View.GONE);
					progressBar.setVisibility(View.GONE);
				} catch (IOException e) {
					e.printStackTrace();

					gifImage.setImageBitmap(bitmap);
				}

				// A non-null bitmap pushes the bar to its maximum, the same value that failure and
				// cancel set.
				if (bitmap != null) {
					progressBar.setProgress(progressBar.getMax());
				}
			}

			@Override
			public void onLoadingCancelled(String arg0, View arg1) {
				progressBar.setProgress(progressBar.getMax());
				loadingPart.setVisibility(View.GONE);
			}
		}, new ImageLoadingProgressListener() {
			@Override
			public void onProgressUpdate(String imageUri, View view, int current, int total) {
				// The total becomes the bar's maximum and the amount received becomes the target,
				// so from the first update on the bar's scale follows the download.
				progressBar.setMax(total);
				progressTarget = current;
				handler.post(progressRunnable);
			}
		});

		// Registered after displayImage has been called; the listener only hides the overlay and
		// does not bring back the play icon.
		progressBar.setOnProgressListener(new RoundProgressBar.ProgressListener() {

			@Override
			public void OnProgressFinish() {
				loadingPart.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Adds a right-hand button that opens RecommendManagerActivity, and only when a login bean
	 * exists and getUserIsMgr() returns exactly 1.
	 */
	private void setupActionBar() {
		if (null != GlobalApplication.getLoginBean()) {
			int isMgr = GlobalApplication.getLoginBean().getUserIsMgr();
			if (isMgr == 1) {
				View v = LayoutInflater.from(this).inflate(R.layout.button_add, null);
				setRightButton(v, new OnClickListener() {
					@Override
					public void onClick(View v) {
						RecommendManagerActivity.start(v.getContext());
					}
				});
			}
		}
	}

	/**
	 * Sends the id of the topic on screen as v1, or "0" before any topic has been shown. The tag
	 * lets onReceive recognise the reply, and this activity goes in the callback position, where
	 * the view and recommend requests pass null.
	 */
	private void loadTopicList() {
		String topicId = (currentTopic == null ? "0" : currentTopic.getTopic_id());
		ArrayList<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
		values.add(new BasicNameValuePair("acname", "yxs7_mainchecklist"));
		// Without a login bean the userid falls back to the fixed "2"; most request builders here
		// use the same fallback.
		values.add(new BasicNameValuePair("userid", (null != GlobalApplication.getLoginBean() ? GlobalApplication.getLoginBean().getUser_id() : "2")));
		values.add(new BasicNameValuePair("v1", topicId));
		HttpSender httpSender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, values, null, false, true, this, this, new String[] { "yxs7_mainchecklist" });
		HttpFactory.getInstance().execRequest(httpSender);
	}

	/**
	 * Set once the first view record is sent and never cleared.
	 */
	private boolean topicViewRecorded = false;

	private void recordTopicView() {
		// Sends when there is a current topic or no record has gone out yet. onClick only calls
		// this after its own null check, so the condition holds on every call and v1 is the topic
		// showNextTopic just made current, or the same topic when a reload was requested instead.
		if (null != currentTopic || !topicViewRecorded) {
			ArrayList<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
			values.add(new BasicNameValuePair("acname", "yxs7_mainchecklook"));
			values.add(new BasicNameValuePair("userid", (null != GlobalApplication.getLoginBean() ? GlobalApplication.getLoginBean().getUser_id() : "2")));
			values.add(new BasicNameValuePair("v1", currentTopic.getTopic_id() + ""));
			HttpSender httpSender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, values, null, false, true, null, this, new String[] { "yxs7_mainchecklook" });
			HttpFactory.getInstance().execRequest(httpSender);

			topicViewRecorded = true;
		}
	}

	/**
	 * Reads currentTopic, so onClick calls it before showNextTopic replaces the topic. It goes
	 * through getDialogInstance(this).execRequestShowProgress rather than the plain execRequest
	 * that the list and view requests use.
	 */
	private void recommendTopic() {
		ArrayList<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
		values.add(new BasicNameValuePair("acname", "yxs2_topic_click"));
		values.add(new BasicNameValuePair("userid", (null != GlobalApplication.getLoginBean() ? GlobalApplication.getLoginBean().getUser_id() : "2")));
		values.add(new BasicNameValuePair("topicid", currentTopic.getTopic_id() + ""));
		values.add(new BasicNameValuePair("type", "99"));
		HttpSender httpSender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, values, null, false, true, null, this, new String[] { "yxs2_topic_click" });
		HttpFactory.getDialogInstance(this).execRequestShowProgress(httpSender);
	}

	/**
	 * Follows the same ordering as recommendTopic. Unlike it, this request passes this as
	 * callback, and its tag makes onReceive show the success tip.
	 */
	private void reportTopic() {
		ArrayList<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
		values.add(new BasicNameValuePair("acname", "zenmenia_report"));
		values.add(new BasicNameValuePair("userid", (null != GlobalApplication.getLoginBean() ? GlobalApplication.getLoginBean().getUser_id() : "2")));
		values.add(new BasicNameValuePair("v1", "99"));
		values.add(new BasicNameValuePair("subject_id", "0"));
		values.add(new BasicNameValuePair("floorid", "0"));
		values.add(new BasicNameValuePair("topicid", currentTopic.getTopic_id() + ""));
		HttpSender httpSender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, values, null, false, true, this, this, new String[] { "zenmenia_report" });
		HttpFactory.getDialogInstance(this).execRequestShowProgress(httpSender);
	}

	/**
	 * Advances by dropping index 0 and showing the new head, so the list needs at least two
	 * topics; with one or none it requests more instead, and the list reply calls back here.
	 * Example: [A, B, C] becomes [B, C] with B shown, and a first reply of [A, B, C] added to the
	 * empty list is shown the same way, starting at B.
	 */
	private void showNextTopic() {
		if (null == topics || topics.size() <= 1) {
			loadTopicList();
		} else {
			topics.remove(0);
			currentTopic = topics.get(0);
			showTopic(currentTopic);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Every button, including share and play, only shows a tip until the first topic has been
		// shown.
		if (null == currentTopic) {
			Util.showTip("数据加载中请稍后...", false);
			return;
		}
		switch (id) {
		// For skip, recommend and report, showNextTopic runs before recordTopicView, so the view
		// record names the newly shown topic. Recommend and report send their own request first,
		// while the old topic is still current.
		case R.id.not_recommend:
			showNextTopic();
			recordTopicView();
			break;
		case R.id.play_icon:
			playGif(currentTopic);
			break;
		case R.id.recommend:
			recommendTopic();
			showNextTopic();
			recordTopicView();
			break;
		case R.id.report:
			reportTopic();
			showNextTopic();
			recordTopicView();
			break;
		case R.id.share:
			if (currentTopic.isGif()) {
				shareGif();
			} else {
				shareImage();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * shareHelper is rebuilt by each share action and shared by most dialog callbacks; each
	 * callback that uses it calls setChannel immediately before share.
	 */
	private ShareDialog shareDialog;
	private ShareManager shareHelper;

	@Override
	public void onReceive(String result, String... extra) {
		if (isFinishing()) {
			return;
		}
		if ("yxs7_mainchecklist".equals(extra[0])) {
			Gson gson = new Gson();
			RecommendTopics recommendTopics = gson.fromJson(result, new TypeToken<RecommendTopics>() {
			}.getType());
			if (null != recommendTopics.getTopics() && recommendTopics.getTopics().size() > 0) {
				topics.addAll(recommendTopics.getTopics());
				showNextTopic();
			}
		} else if ("zenmenia_report".equals(extra[0])) {
			Util.showTip("举报成功", false);
		}
	}

	@Override
	public void onFail(String result, String... extra) {
		if (isFinishing()) {
			return;
		}
	}

	private void shareGif() {
		// The default manager uses channel 1 and the animated URL; the dialog is opened in GIF
		// mode, and its listener is attached after show.
		shareHelper = new ShareManager(this, 1, currentTopic.getImg_gifurl(), currentTopic.getTopic_id());

		shareDialog = new ShareDialog(this, R.style.dialog, currentTopic);
		shareDialog.setGifMode(true);
		shareDialog.show();
		shareDialog.setShareListener(new ShareListener() {
			@Override
			public void shareBQWechat() {
				String newUrl;
				if (currentTopic.getImg_url().contains("jpg")) {
					newUrl = currentTopic.getImg_url().replace(".jpg", "");
				} else {
					newUrl = currentTopic.getImg_url().replace(".webp", "");
				}
				// Builds a one-off manager on channel 7 with the animated URL and uses the static
				// image from getImg_url(false) as thumbnail.
				ShareManager shareHelper1 = new ShareManager(RecommendActivity.this, 7, currentTopic.getImg_gifurl(), currentTopic.getTopic_id());
				shareHelper1.setThumbUrl(currentTopic.getImg_url(false));
				shareHelper1.share();
			}

			@Override
			public void shareBQQq() {
				// Reuses shareHelper, so the animated URL set in shareGif is what gets shared;
				// only the channel changes.
				shareHelper.setChannel(8);
				shareHelper.share();
			}

			@Override
			public void shareQq() {
				shareHelper.setChannel(4);
				shareHelper.share();
			}

			@Override
			public void shareSina() {
				// Channel 9 is used here in GIF mode; shareImage uses 3 for the same callback.
				shareHelper.setChannel(9);
				shareHelper.share();
			}

			@Override
			public void shareQQWeiBo() {
				shareHelper.setChannel(5);
				shareHelper.share();
			}

			@Override
			public void shareQzone() {
				// A separate manager, built with an extra false argument, shares the animated URL
				// with the still image set as its image URL; shareHelper is left unchanged.
				// sharePyq below does the same on channel 2.
				ShareManager shareHelper1 = new ShareManager(RecommendActivity.this, 6, currentTopic.getImg_gifurl(), currentTopic.getTopic_id(), false);
				shareHelper1.setImageUrl(currentTopic.getImg_url(false));
				shareHelper1.share();
			}

			@Override
			public void sharePp() {
				// Hands the whole current topic to SharePaoPaoActivity as a Serializable extra
				// under "data".
				Intent intent = new Intent(RecommendActivity.this, SharePaoPaoActivity.class);

				Bundle bundle = new Bundle();
				bundle.putSerializable("data", currentTopic);
				intent.putExtras(bundle);

				startActivity(intent);
			}

			@Override
			public void shareWechat() {
				shareHelper.setChannel(1);
				shareHelper.share();
			}

			@Override
			public void sharePyq() {
				ShareManager shareHelper1 = new ShareManager(RecommendActivity.this, 2, currentTopic.getImg_gifurl(), currentTopic.getTopic_id(), false);
				shareHelper1.setImageUrl(currentTopic.getImg_url(false));
				shareHelper1.share();
			}

			@Override
			public void shareZhaWechat() {
			}

			@Override
			public void shareZhaQQ() {
			}

			@Override
			public void savePic(String filePath) {
				// Copies the file the dialog passes in to the album, then sends a save record. The
				// request carries its own empty callback and the tag "0", which onReceive's
				// dispatch does not match. Its userid comes from getLoginUserId rather than the
				// "2" fallback.
				FileUtil.copyBitmapToAlbum(RecommendActivity.this, filePath);
				ArrayList<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
				values.add(new BasicNameValuePair("acname", "yxs4_pic_save"));
				values.add(new BasicNameValuePair("v1", ""));
				values.add(new BasicNameValuePair("topicid", currentTopic.getTopic_id() + ""));
				values.add(new BasicNameValuePair("userid", GlobalApplication.getInstance().getLoginUserId()));
				HttpSender httpSender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, values, null, false, true, new HttpCallbackReturnString() {

					@Override
					public void onReceive(String paramString, String... paramVarArgs) {
					}

					@Override
					public void onFail(String paramString, String... paramVarArgs) {
					}
				}, RecommendActivity.this, new String[] { "0" });
				httpSender.setShowException(false);
				HttpFactory.getInstance().execRequest(httpSender);
			}

			@Override
			public void delTopic(TopicBean topic) {
				// Shows ConfirmDialog with the argument 20 and installs an empty exit listener
				// through ConfirmDialog's static setter; the topic argument is not used.
				new ConfirmDialog(RecommendActivity.this, R.style.dialog, 20).show();
				ConfirmDialog.setExitListener(new ConfirmDialog.ExitListener() {

					@Override
					public void onExit() {
					}
				});
			}

			@Override
			public void closeme() {

			}

			@Override
			public void show(TopicBean topic) {
				// Acts on currentTopic rather than the topic argument. On success it sets
				// topic_is_show to "0" locally, matching the flag "0" sent in the request.
				ArrayList<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
				values.add(new BasicNameValuePair("acname", "zenmenia_chgtopic"));
				values.add(new BasicNameValuePair("userid", (null != GlobalApplication.getLoginBean() ? GlobalApplication.getLoginBean().getUser_id() : "2")));
				values.add(new BasicNameValuePair("topicid", currentTopic.getTopic_id()));
				values.add(new BasicNameValuePair("flag", "0"));
				HttpSender httpSender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, values, null, false, true, new HttpCallbackReturnString() {

					@Override
					public void onReceive(String result, String... extra) {
						Util.showTip("已转公开", false);

						currentTopic.setTopic_is_show("0");
					}

					@Override
					public void onFail(String result, String... extra) {

					}
				}, RecommendActivity.this, new String[] { "zenmenia_chgtopic" });
				HttpFactory.getDialogInstance(RecommendActivity.this).execRequestShowProgress(httpSender);
			}
		});
	}

	private void shareImage() {
		// Topics with a topicnum of 1 or less are shared as a single image; larger counts switch
		// the dialog to text mode, where saving builds a stitched image.
		if (currentTopic.getTopicnum() <= 1) {
			shareHelper = new ShareManager(this, 1, currentTopic.getImg_url(false), currentTopic.getTopic_id());

			shareDialog = new ShareDialog(this, R.style.dialog, currentTopic);
			shareDialog.setImageMode(true);
			shareDialog.show();
			shareDialog.setShareListener(new ShareListener() {
				@Override
				public void shareBQWechat() {
					String newUrl;
					// Strips the extension: a URL ending in /p/123.jpg becomes /p/123, so the GIF
					// shared is /p/123share.gif with /p/123share.png as thumbnail. A URL that
					// contains "jpg" but not ".jpg", or that has neither extension, passes through
					// unchanged before the suffix is added.
					if (currentTopic.getImg_url().contains("jpg")) {
						newUrl = currentTopic.getImg_url().replace(".jpg", "");
					} else {
						newUrl = currentTopic.getImg_url().replace(".webp", "");
					}
					ShareManager shareHelper1 = new ShareManager(RecommendActivity.this, 7, newUrl + "share.gif", currentTopic.getTopic_id());
					shareHelper1.setThumbUrl(newUrl + "share.png");
					shareHelper1.share();
				}

				@Override
				public void shareBQQq() {
					shareHelper.setChannel(8);
					shareHelper.share();
				}

				@Override
				public void shareQq() {
					shareHelper.setChannel(4);
					shareHelper.share();
				}

				@Override
				public void shareSina() {
					// Channel 3 here, against 9 in GIF mode.
					shareHelper.setChannel(3);
					shareHelper.share();
				}

				@Override
				public void shareQQWeiBo() {
					shareHelper.setChannel(5);
					shareHelper.share();
				}

				@Override
				public void shareQzone() {
					shareHelper.setChannel(6);
					shareHelper.share();
				}

				@Override
				public void sharePp() {
					Intent intent = new Intent(RecommendActivity.this, SharePaoPaoActivity.class);

					Bundle bundle = new Bundle();
					bundle.putSerializable("data", currentTopic);
					intent.putExtras(bundle);

					startActivity(intent);
				}

				@Override
				public void shareWechat() {
					shareHelper.setChannel(1);
					shareHelper.share();
				}

				@Override
				public void sharePyq() {
					shareHelper.setChannel(2);
					shareHelper.share();
				}

				@Override
				public void shareZhaWechat() {
					// These two callbacks are empty in GIF and text mode. Here they share
					// getSmallImgUrl() on channels 14 and 15 through fresh managers.
					new ShareManager(RecommendActivity.this, 14, currentTopic.getSmallImgUrl(), currentTopic.getTopic_id()).share();
				}

				@Override
				public void shareZhaQQ() {
					new ShareManager(RecommendActivity.this, 15, currentTopic.getSmallImgUrl(), currentTopic.getTopic_id()).share();
				}

				@Override
				public void savePic(String filePath) {
					FileUtil.copyBitmapToAlbum(RecommendActivity.this, filePath);
					ArrayList<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
					values.add(new BasicNameValuePair("acname", "yxs4_pic_save"));
					values.add(new BasicNameValuePair("v1", ""));
					values.add(new BasicNameValuePair("topicid", currentTopic.getTopic_id() + ""));
					values.add(new BasicNameValuePair("userid", GlobalApplication.getInstance().getLoginUserId()));
					HttpSender httpSender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, values, null, false, true, new HttpCallbackReturnString() {

						@Override
						public void onReceive(String paramString, String... paramVarArgs) {
						}

						@Override
						public void onFail(String paramString, String... paramVarArgs) {
						}
					}, RecommendActivity.this, new String[] { "0" });
					httpSender.setShowException(false);
					HttpFactory.getInstance().execRequest(httpSender);
				}

				@Override
				public void delTopic(TopicBean topic) {
					new ConfirmDialog(RecommendActivity.this, R.style.dialog, 20).show();
					ConfirmDialog.setExitListener(new ConfirmDialog.ExitListener() {

						@Override
						public void onExit() {
						}
					});
				}

				@Override
				public void closeme() {

				}

				@Override
				public void show(TopicBean topic) {
					ArrayList<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
					values.add(new BasicNameValuePair("acname", "zenmenia_chgtopic"));
					values.add(new BasicNameValuePair("userid", (null != GlobalApplication.getLoginBean() ? GlobalApplication.getLoginBean().getUser_id() : "2")));
					values.add(new BasicNameValuePair("topicid", currentTopic.getTopic_id()));
					values.add(new BasicNameValuePair("flag", "0"));
					HttpSender httpSender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, values, null, false, true, new HttpCallbackReturnString() {

						@Override
						public void onReceive(String result, String... extra) {
							Util.showTip("已转公开", false);
							currentTopic.setTopic_is_show("0");
						}

						@Override
						public void onFail(String result, String... extra) {

						}
					}, RecommendActivity.this, new String[] { "zenmenia_chgtopic" });
					HttpFactory.getDialogInstance(RecommendActivity.this).execRequestShowProgress(httpSender);
				}
			});
		} else {
			// The multi-image manager takes the topic and subject ids plus a fresh PNG path built
			// from FileUtil.DEFAULT_DATE_SAVE and the current time in milliseconds; the author
			// name is set as share text.
			shareHelper = new ShareManager(this, 1, true, currentTopic.getTopic_id(), currentTopic.getSubject_id(), FileUtil.DEFAULT_DATE_SAVE + System.currentTimeMillis() + ".png");
			shareHelper.setShareText(currentTopic.getUser_name(), null, null);
			shareDialog = new ShareDialog(this, R.style.dialog, currentTopic);
			shareDialog.setTextMode(true);
			shareDialog.show();
			shareDialog.setShareListener(new ShareListener() {
				@Override
				public void shareBQWechat() {
					String newUrl;
					if (currentTopic.getImg_url().contains("jpg")) {
						newUrl = currentTopic.getImg_url().replace(".jpg", "");
					} else {
						newUrl = currentTopic.getImg_url().replace(".webp", "");
					}

					ShareManager shareHelper1 = new ShareManager(RecommendActivity.this, 7, newUrl + "share.gif", currentTopic.getTopic_id());
					shareHelper1.setThumbUrl(newUrl + "share.png");
					shareHelper1.share();
				}

				@Override
				public void shareBQQq() {
					shareHelper.setChannel(8);
					shareHelper.share();
				}

				@Override
				public void shareQq() {
					shareHelper.setChannel(4);
					shareHelper.share();
				}

				@Override
				public void shareSina() {
					shareHelper.setChannel(3);
					shareHelper.share();
				}

				@Override
				public void shareQQWeiBo() {
					shareHelper.setChannel(5);
					shareHelper.share();
				}

				@Override
				public void shareQzone() {
					shareHelper.setChannel(6);
					shareHelper.share();
				}

				@Override
				public void sharePp() {
					Intent intent = new Intent(RecommendActivity.this, SharePaoPaoActivity.class);

					Bundle bundle = new Bundle();
					bundle.putSerializable("data", currentTopic);
					intent.putExtras(bundle);

					startActivity(intent);
				}

				@Override
				public void shareWechat() {
					shareHelper.setChannel(1);
					shareHelper.share();
				}

				@Override
				public void sharePyq() {
					shareHelper.setChannel(2);
					shareHelper.share();
				}

				@Override
				public void shareZhaWechat() {
				}

				@Override
				public void shareZhaQQ() {
				}

				@Override
				public void savePic(String filePath) {
					// The loading dialog shown here is dismissed on each reported outcome: a
					// failed request, no loadable images, or the end of the save.
					loadingDialog = new LoadingDialog(RecommendActivity.this, R.style.dialog, "正在保存图片(^_^)");
					loadingDialog.show();

					ArrayList<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
					values.add(new BasicNameValuePair("acname", "yxs4_topic_base"));
					values.add(new BasicNameValuePair("userid", (null != GlobalApplication.getLoginBean() ? GlobalApplication.getLoginBean().getUser_id() : "2")));
					values.add(new BasicNameValuePair("subject_id", currentTopic.getSubject_id()));
					values.add(new BasicNameValuePair("topicid", currentTopic.getTopic_id()));
					HttpSender httpSender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, values, null, false, true, new HttpCallbackReturnString() {

						@Override
						public void onReceive(String result, String... extra) {
							Gson gson = new Gson();
							// The reply's main topic goes first and its other topics follow, which
							// fixes the top-to-bottom order of the stitched image.
							final TopicRequestBean requestBean = gson.fromJson(result, new TypeToken<TopicRequestBean>() {
							}.getType());

							final ArrayList<TopicBean> topicBeans = new ArrayList<TopicBean>();
							topicBeans.add(requestBean.getTopic());
							topicBeans.addAll(requestBean.getOthertopics());

							// If the dialog was dismissed before the reply arrived, no image is
							// built.
							if (loadingDialog.isShowing()) {

								// Stitch all topic images vertically, add a footer with the author name and save as PNG
								new Thread(new Runnable() {
									@Override
									public void run() {
										// Runs off the main thread because loadImageSync blocks
										// while it downloads and decodes. Images that fail to load
										// are skipped rather than ending the save.
										ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
										for (TopicBean topicBean : topicBeans) {
											Bitmap bimap = GlobalApplication.getInstance().getImageLoader().loadImageSync(topicBean.getImg_url());
											if (null != bimap) {
												bitmaps.add(bimap);
											}
										}
										// With no image loaded there is nothing to size the canvas
										// from, so failure is reported on the UI thread and the
										// thread stops.
										if (bitmaps.isEmpty()) {
											handler.post(new Runnable() {
												@Override
												public void run() {
													loadingDialog.dismiss();
													Util.showTip("保存失败", false);
												}
											});
											return;
										}

										// The canvas width comes from the last bitmap, and the
										// height is the sum of all heights plus a 60-pixel footer.
										// Example: 600×400 and 600×300 give 600×760, with the
										// footer starting at y=700; a narrower image leaves an
										// empty strip on the right and a wider one is clipped.
										int width = 0;
										int allHeight = 0;
										for (Bitmap bitmap : bitmaps) {
											allHeight += bitmap.getHeight();
											width = bitmap.getWidth();
										}
										Bitmap resultBitmap = Bitmap.createBitmap(width, allHeight + 60, Config.ARGB_8888);
										Canvas canvas = new Canvas(resultBitmap);

										// currentY ends at the top of the footer, and all footer
										// drawing below is offset from it.
										int currentY = 0;
										for (Bitmap bitmap : bitmaps) {
											if (null != bitmap) {
												canvas.drawBitmap(bitmap, 0, currentY, null);
											}
											currentY += bitmap.getHeight();
										}

										Bitmap watermark = BitmapFactory.decodeResource(RecommendActivity.this.getResources(), R.drawable.watermark1);
										Paint paint = new Paint();
										paint.setAntiAlias(true);
										paint.setColor(RecommendActivity.this.getResources().getColor(R.color.black));
										// With currentY at 700, the 1-pixel black rule covers y
										// 700 to 701 and the color_ffcc00 band fills 701 to 760.
										// The watermark is drawn from 10 pixels above the footer,
										// so it overlaps the last image.
										canvas.drawRect(0, currentY + 0, width, currentY + 1, paint);
										paint.setColor(RecommendActivity.this.getResources().getColor(R.color.color_ffcc00));
										canvas.drawRect(0, currentY + 1, width, currentY + 60, paint);
										canvas.drawBitmap(watermark, 0, currentY - 10, null);

										paint.setTextSize(30);
										paint.setColor(RecommendActivity.this.getResources().getColor(R.color.color_423e3b));
										String text = "@" + currentTopic.getUser_name();
										// Right-aligns the author text: it starts its measured
										// length (Util.getTextLength at size 30) plus 30 pixels in
										// from the right edge, with the baseline 41 pixels into
										// the footer.
										canvas.drawText(text, width - (Util.getTextLength(text, 30) + 30), currentY + 41, paint);
										canvas.save(Canvas.ALL_SAVE_FLAG);
										canvas.restore();

										int w = resultBitmap.getWidth();
										int h = resultBitmap.getHeight();
										// Scales the image to a width of 500 pixels and keeps the
										// aspect ratio, so 600×760 becomes about 500×633; narrower
										// images are enlarged. Passing true to createBitmap
										// filters the scaled pixels.
										float scale = (float) 500 / w;
										Matrix matrix = new Matrix();
										matrix.postScale(scale, scale);
										Bitmap resizeBmp = Bitmap.createBitmap(resultBitmap, 0, 0, w, h, matrix, true);

										// A field written here on the worker thread and read by
										// the runnable posted to handler. It is reset to null on
										// any open, compress or write failure, which selects the
										// failure tip.
										savedImagePath = FileUtil.DEFAULT_DATE_SAVE + System.currentTimeMillis() + ".png";
										FileOutputStream out = null;
										try {
											out = new FileOutputStream(savedImagePath);
										} catch (FileNotFoundException e) {
											e.printStackTrace();
											savedImagePath = null;
										}
										if (out != null) {
											try {
												if (!resizeBmp.compress(Bitmap.CompressFormat.PNG, 100, out)) savedImagePath = null;
												out.flush();
												out.close();
											} catch (IOException e) {
												savedImagePath = null;
											}
										}

										// Only the source bitmaps are recycled; resultBitmap and
										// resizeBmp are not.
										for (Bitmap bitmap : bitmaps) {
											if (null != bitmap && !bitmap.isRecycled()) {
												bitmap.recycle();
											}
										}

										// Back on the UI thread the dialog is dismissed, and a PNG
										// that was written is copied to the album.
										handler.post(new Runnable() {
											@Override
											public void run() {
												loadingDialog.dismiss();
												if (null != savedImagePath) {
													FileUtil.copyBitmapToAlbum(RecommendActivity.this, savedImagePath);
													Util.showTip("保存成功", false);
												} else {
													Util.showTip("保存失败", false);
												}
											}
										});
									}
								}).start();

							}
						}

						@Override
						public void onFail(String result, String... extra) {
							// A failed request only dismisses the dialog, with no tip.
							loadingDialog.dismiss();
						}
					}, RecommendActivity.this, new String[] { "0" });
					HttpFactory.getInstance().execRequest(httpSender);

				}

				@Override
				public void delTopic(TopicBean topic) {
					new ConfirmDialog(RecommendActivity.this, R.style.dialog, 20).show();
					ConfirmDialog.setExitListener(new ConfirmDialog.ExitListener() {

						@Override
						public void onExit() {

						}
					});
				}

				@Override
				public void closeme() {

				}

				@Override
				public void show(TopicBean topic) {
					ArrayList<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
					values.add(new BasicNameValuePair("acname", "zenmenia_chgtopic"));
					values.add(new BasicNameValuePair("userid", (null != GlobalApplication.getLoginBean() ? GlobalApplication.getLoginBean().getUser_id() : "2")));
					values.add(new BasicNameValuePair("topicid", currentTopic.getTopic_id()));
					values.add(new BasicNameValuePair("flag", "0"));
					HttpSender httpSender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, values, null, false, true, new HttpCallbackReturnString() {

						@Override
						public void onReceive(String result, String... extra) {
							Util.showTip("已转公开", false);
							currentTopic.setTopic_is_show("0");
						}

						@Override
						public void onFail(String result, String... extra) {

						}
					}, RecommendActivity.this, new String[] { "zenmenia_chgtopic" });
					HttpFactory.getDialogInstance(RecommendActivity.this).execRequestShowProgress(httpSender);
				}
			});
		}
	}

	/**
	 * Path of the last stitched PNG, or null after a failed save.
	 */
	String savedImagePath;

	/**
	 * Starts this screen only when GlobalApplication.requireLogin returns true for the given
	 * context; otherwise nothing is started here.
	 */
	public static void launch(Context context) {
		if (GlobalApplication.requireLogin(context)) {
			Intent intent = new Intent(context, RecommendActivity.class);
			context.startActivity(intent);
		}
	}
}
