/*
 * Shows a full-screen, swipeable gallery of the images passed in the launching intent, with a
 * one-based "n/total" counter, an optional like panel and a share dialog. The `imgs` list is the
 * shared state: the pager adapter, the counter, the like logic and every share and save action
 * read the entry at `viewPager.getCurrentItem()`. Like state is fetched lazily per page through
 * `HttpSender` and cached on the `ImgBean`. Sharing takes one of two dialog setups, chosen by
 * whether the current image looks like a GIF: the GIF setup works from `middle_img_url`, the
 * static one from the large and small URLs.
 */
package cn.ixtatia.hx.android.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

import cn.ixtatia.hx.AppPrefs;
import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.fragment.ImgFragment;
import cn.ixtatia.hx.android.widget.dialog.ShareDialog;
import cn.ixtatia.hx.android.widget.likebutton.LikeButtonView;
import cn.ixtatia.hx.listener.ShareListener;
import cn.ixtatia.hx.bean.ImgBean;
import cn.ixtatia.hx.bean.TopicBean;
import cn.ixtatia.hx.bean.TopicRequestBean;
import cn.ixtatia.hx.share.ShareManager;
import cn.ixtatia.hx.util.Debug;
import cn.ixtatia.hx.util.FileUtil;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class LookImgsActivity extends BaseActivity {
	ViewPager viewPager;
	/**
	 * Filled from the "imgs" intent extra in `onCreate`. It must be set before the adapter is
	 * attached, because `getCount` reads `imgs.size()`. Pager indices are used directly as indices
	 * into this list.
	 */
	ArrayList<ImgBean> imgs;
	TextView countText;
	ImageView zanImage;
	ImageView shareImage;
	ImageView saveImage;
	private ShareManager shareHelper;
	private ShareDialog shareDialog;
	private com.sina.weibo.sdk.auth.AuthInfo weiboAuth;
	/**
	 * Public so that `onActivityResult` and the GIF-path `shareSina` can reach it. It is built in
	 * `onCreate` from `weiboAuth`.
	 */
	public com.sina.weibo.sdk.auth.sso.SsoHandler ssoHandler;
	LikeButtonView zanButton;
	TextView zanText;

	/**
	 * Starting page taken from the "position" intent extra, defaulting to 0. It is used only
	 * during `onCreate`.
	 */
	int position = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lookimgs);
		getSupportActionBar().hide();
		// The auth info uses the application context, a redirect URL and a comma-separated scope
		// list. The SSO handler built from it gets its results through `onActivityResult`.
		weiboAuth = new com.sina.weibo.sdk.auth.AuthInfo(
                GlobalApplication.getInstance(), "YOUR_WEIBO_APP_KEY",
                "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		ssoHandler = new com.sina.weibo.sdk.auth.sso.SsoHandler(this, weiboAuth);
		 position=	getIntent().getIntExtra("position",0);
		// `zanButton` and `zanText` are assigned only when this flag is true. Every use of them in
		// `updateZanState` sits inside an `if (showZan)` check.
		showZan=	getIntent().getBooleanExtra("showZan",false);
		if(showZan){
			findViewById(R.id.zan_layout).setVisibility(View.VISIBLE);
			zanButton= (LikeButtonView) findViewById(R.id.zan_icon);
			zanText= (TextView) findViewById(R.id.zan_text);
		}
		countText= (TextView) findViewById(R.id.count);
		zanImage= (ImageView) findViewById(R.id.zan);
		shareImage= (ImageView) findViewById(R.id.share);
		// This handler and the one on `shareImage` below are identical. The current image counts
		// as a GIF when `middle_img_url` or the GIF URL contains ".gif", or when a non-empty file
		// name contains ".gif". For example, a `middle_img_url` ending in "/x.gif" opens the
		// `startTimer` dialog, and a plain ".jpg" image opens `setupActionBar`. Only the file name
		// is checked for emptiness first.
		findViewById(R.id.share_layout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With a null or empty list a tap does nothing.
				if(imgs!=null&&imgs.size()>0) {

					if (imgs.get(viewPager.getCurrentItem()).middle_img_url.contains(".gif") || imgs.get(viewPager.getCurrentItem()).getGif_img_url().contains(".gif") || (!TextUtils.isEmpty(imgs.get(viewPager.getCurrentItem()).getFileName()) && imgs.get(viewPager.getCurrentItem()).getFileName().contains(".gif"))) {

						startTimer();
					}else{

						setupActionBar();
					}
				}
			}
		});
		saveImage= (ImageView) findViewById(R.id.save);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		shareImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(imgs!=null&&imgs.size()>0){

					if (imgs.get(viewPager.getCurrentItem()).middle_img_url.contains(".gif") || imgs.get(viewPager.getCurrentItem()).getGif_img_url().contains(".gif") || (!TextUtils.isEmpty(imgs.get(viewPager.getCurrentItem()).getFileName()) && imgs.get(viewPager.getCurrentItem()).getFileName().contains(".gif"))) {

						startTimer();
					}else{

						setupActionBar();
					}
				}
			}
		});
		// The click listeners above read `imgs` only when tapped, so assigning it after
		// registering them is enough. It must happen before `setAdapter`, which calls `getCount`.
		imgs = (ArrayList<ImgBean>) getIntent().getSerializableExtra("imgs");
        ImgPagerAdapter adapter;
            adapter = new ImgPagerAdapter(getSupportFragmentManager());


		viewPager.setAdapter(adapter);
		// The counter is one-based: starting at position 2 in a list of 5 shows "3/5".
		countText.setText((position+1)+"/"+imgs.size());
		// An out-of-range position is not applied, so the pager stays on its first page.
		if (position < imgs.size())
			viewPager.setCurrentItem(position);
		// Registered after `setCurrentItem`, so the initial jump does not reach `onPageSelected`.
		// That is why `updateZanState(position)` is called explicitly at the end of `onCreate`.
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int index) {
				// Each selected page refreshes both the one-based counter and the like panel for
				// the new index.
				countText.setText((index + 1) + "/" + imgs.size());
				updateZanState(index);

			}
		});
		updateZanState(position);
	}
	@Override
	public void finish() {
		super.finish();
		   overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
	}
	/**
	 * Creates one `ImgFragment` per entry of `imgs`. The state adapter lets pages far from the
	 * current one be destroyed and rebuilt on demand.
	 */
	public class ImgPagerAdapter extends FragmentStatePagerAdapter {
		public FragmentManager fragmentManager;
		public ImgPagerAdapter(FragmentManager fm) {
			super(fm);
			this.fragmentManager = fm;
		}

		@Override
		public Fragment getItem(int position) {
			// A position outside the list yields null instead of throwing.
			if (getCount() > 0 && position < getCount()) {
				return new ImgFragment(imgs.get(position));
			}
			return null;
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}
		@Override
		public Object instantiateItem(View container, int position) {
			// This overload only logs the requested position before deferring to the base
			// implementation.
			Debug.Log("position:"+position);

			return super.instantiateItem(container, position);
		}

		@Override
		public int getCount() {
			return imgs.size();
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			if (fragmentManager.getFragments() != null
					&& fragmentManager.getFragments().contains(this))
				fragmentManager.getFragments().remove(this);
		}

	}
	 /**
	  * Defaults to false and is overwritten from the "showZan" intent extra in `onCreate`.
	  */
	 public boolean showZan=false;
	/**
	 * Clears the count text and like listener first, so nothing from the previous page carries
	 * over. There are three cases. A loaded, clickable topic shows the un-liked icon, shows the
	 * count only when it is non-zero, and arms a one-shot listener. A loaded, non-clickable topic
	 * shows the liked icon with its count. A topic not yet loaded triggers a fetch that fills in
	 * the bean.
	 */
	private void updateZanState(int index) {
		if(showZan){
			    zanText.setText("");
			zanButton.setOnLikeButtonClick(null);
			if(imgs.get(index).getTopicBean()!=null){
				if(imgs.get(index).getTopicBean().clickableZan()){
					zanButton.iconView.setImageResource(R.drawable.ty_zan2_0);
					if(imgs.get(index).getTopicBean().getTopic_click_count()!=0){
						zanText.setText(""+imgs.get(index).getTopicBean().getTopic_click_count());
					}

					// The page index is stored on the button, and the listener reads it back
					// through `v.getTag()` rather than from a captured variable.
					zanButton.setTag(index);
					zanText.setVisibility(View.VISIBLE);
					zanButton.setOnLikeButtonClick(new LikeButtonView.LikeClickListener() {
						@Override
						public void onClick(View v) {
							// A single tap marks the topic locally with `setClick(0, 1)`, sends
							// the like to the server, switches to the liked icon and count, and
							// removes the listener so the same display cannot send a second like.
							int index= (int) v.getTag();
							imgs.get(index).getTopicBean().setClick(0, 1);
							postZanClick(index);
							zanText.setVisibility(View.VISIBLE);
							zanButton.iconView.setImageResource(R.drawable.ty_zan2_1);
							zanText.setText("" + imgs.get(index).getTopicBean().getTopic_click_count());
							zanButton.setOnLikeButtonClick(null);
						}
					});
				}else{
					zanButton.iconView.setImageResource(R.drawable.ty_zan2_1);
					zanText.setText(""+imgs.get(index).getTopicBean().getTopic_click_count());
					zanButton.setOnLikeButtonClick(null);
					zanText.setVisibility(View.VISIBLE);
				}
			}else{
				// Topic details are not loaded yet: fetch them, then update the like state
				ArrayList<BasicNameValuePair> list=new ArrayList<BasicNameValuePair>();
				list.add(new BasicNameValuePair("acname","yxs4_topic_base"));
				// Without a login bean, the user id sent is the literal "2".
				list.add(new BasicNameValuePair("userid",GlobalApplication.getLoginBean()!=null?GlobalApplication.getLoginBean().getUser_id():"2"));
				list.add(new BasicNameValuePair("subject_id","0"));
				// `index` is appended as the trailing string parameter and comes back as
				// `params[0]` in the callbacks. This ties the response to the right image even if
				// the user has swiped to another page.
				list.add(new BasicNameValuePair("topicid",imgs.get(index).getTopic_id()));
				HttpSender sender=new HttpSender(HttpFactory.getInstance().getHttpClient(),
						0,list,null,false,true, new HttpCallback.HttpCallbackReturnString() {

					@Override
					public void onReceive(String t, String... params) {
						int index=Integer.valueOf(params[0]);
						Gson gson=new Gson();
						TopicRequestBean requestBean=gson.fromJson(t,new TypeToken<TopicRequestBean>(){}.getType());
						// The fetched topic is cached on the image whatever page is showing.
						// Returning to this page later then takes the loaded-topic branch without
						// a new request.
						imgs.get(index).setTopicBean(requestBean.getTopic());
						// The views are updated only if the response's page is still the one
						// displayed. Otherwise a late reply would overwrite another page's like
						// state.
						if(index==viewPager.getCurrentItem())
							if(imgs.get(index).getTopicBean().clickableZan()){
								zanButton.iconView.setImageResource(R.drawable.ty_zan2_0);
								if(imgs.get(index).getTopicBean().getTopic_click_count()!=0){
									zanText.setText("" + imgs.get(index).getTopicBean().getTopic_click_count());
								}

								zanButton.setTag(index);
								zanText.setVisibility(View.VISIBLE);
								zanButton.setOnLikeButtonClick(new LikeButtonView.LikeClickListener() {
									@Override
									public void onClick(View v) {
										int index= (int) v.getTag();
										imgs.get(index).getTopicBean().setClick(0, 1);
										postZanClick(index);
										zanText.setVisibility(View.VISIBLE);
										zanButton.iconView.setImageResource(R.drawable.ty_zan2_1);
										zanText.setText("" + imgs.get(index).getTopicBean().getTopic_click_count());
										zanButton.setOnLikeButtonClick(null);
									}
								});
							}else{
								zanButton.iconView.setImageResource(R.drawable.ty_zan2_1);
								zanText.setText(""+imgs.get(index).getTopicBean().getTopic_click_count());
								zanButton.setOnLikeButtonClick(null);
								zanText.setVisibility(View.VISIBLE);
							}
					}

					@Override
					public void onFail(String error, String... params) {

					}
				},this,index+"");
				HttpFactory.getInstance().execRequest(sender);

			}
		}
	}
	/**
	 * Does nothing unless the index is within the list and the topic bean is loaded. When the
	 * logged-in id equals "2", the request uses the `yxs2_topic_guestclick` action and adds the
	 * guest id from `AppPrefs` as v1. Otherwise it uses `yxs2_topic_click`.
	 */
	private void postZanClick(int index) {
		if(imgs.size()>index&&imgs.get(index).getTopicBean()!=null){
			String acname="yxs2_topic_click";
			ArrayList<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
			if("2".equals(GlobalApplication.getLoginUserId())){
				acname="yxs2_topic_guestclick";
				list.add(new BasicNameValuePair("v1", AppPrefs.getGuestId()));
			}
			list.add(new BasicNameValuePair("acname", acname));
			list.add(new BasicNameValuePair("topicid", imgs.get(index).getTopicBean().getTopic_id()));
			list.add(new BasicNameValuePair("type", 0 + ""));
			list.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean()!= null ? GlobalApplication.getLoginBean().getUser_id() : "2"));
			HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, list, null,
					false, true, new HttpCallback.HttpCallbackReturnString() {

				@Override
				public void onReceive(String t, String... params) {

				}

				@Override
				public void onFail(String error, String... params) {
					// A failed request reverts the local mark with `setClick(0, 0)`. The icon and
					// text already shown are not changed here.
					imgs.get(index).getTopicBean().setClick(0, 0);
				}
			}, this, new String[] { acname });
			HttpFactory.getInstance().execRequest(sender);
		}

	}
	/**
	 * Copies the current page's `middle_img_url` into the album, then sends a
	 * `sys_hidden_qq_button` request with v1 0 and the login user id. Both callbacks are empty and
	 * `setShowException(false)` is set, so the outcome of that request is not reported to the
	 * user.
	 */
	public void savepic() {
			FileUtil.copyBitmapToAlbum(LookImgsActivity.this, imgs.get(viewPager.getCurrentItem()).middle_img_url);
			final ArrayList<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
			list.add(new BasicNameValuePair("acname", "sys_hidden_qq_button"));
			list.add(new BasicNameValuePair("v1", 0 + ""));
			GlobalApplication.getInstance();
			list.add(new BasicNameValuePair("userid", GlobalApplication.getLoginUserId()));
			DefaultHttpClient httpClient = HttpFactory.getInstance().getHttpClient();
			HttpSender sender = new HttpSender(httpClient, 0, list, null, false, true,
					new HttpCallback.HttpCallbackReturnString() {

						@Override
						public void onReceive(String t, String... params) {

						}

						@Override
						public void onFail(String error, String... params) {

						}
					}, LookImgsActivity.this,0 + "");
			sender.setShowException(false);
			HttpFactory.getInstance().execRequest(sender);
	}
	/**
	 * Share setup for GIF images. `shareHelper` starts with type 1 and the current
	 * `middle_img_url` and topic id. The dialog is flagged for both image and GIF sharing. Every
	 * listener callback reads the current page at tap time, not when the dialog was opened.
	 */
	private void startTimer() {
		shareHelper = new ShareManager(this, 1, imgs.get(viewPager.getCurrentItem()).middle_img_url,
				imgs.get(viewPager.getCurrentItem()).getTopic_id());
		shareDialog = new ShareDialog(this,R.style.dialog);
		shareDialog.setImageShare(true);
		shareDialog.setGifShare(true);

		shareDialog.show();
		shareDialog.setShareListener(new ShareListener() {
			@Override
			public void show(TopicBean bean) {
			}
			@Override
			public void shareZhaWechat() {
			}
			@Override
			public void shareZhaQQ() {
			}
			@Override
			public void sharePp() {
				Bundle bundle = new Bundle();
			    // Hands the current `middle_img_url` to `SharePaoPaoActivity` under the "data"
			    // extra.
			    bundle.putSerializable("data", imgs.get(viewPager.getCurrentItem()).middle_img_url);
			    Intent intent = new Intent(LookImgsActivity.this, SharePaoPaoActivity.class);
			    intent.putExtras(bundle);
			    LookImgsActivity.this.startActivity(intent);
			}
			@Override
			public void shareWechat() {

				// The shared `shareHelper` is reused by changing its share type before each
				// `share()` call.
				shareHelper.setShareType(1);
				shareHelper.share();

			}
			@Override
			public void shareBQWechat() {
				// Sticker shares (types 7 and 8) use separate managers whose sticker URL is the
				// small image, while the main URL stays `middle_img_url`.
				ShareManager bqManager=new ShareManager(LookImgsActivity.this,
						7, imgs.get(viewPager.getCurrentItem()).middle_img_url,
						imgs.get(viewPager.getCurrentItem()).getTopic_id());
				bqManager.setStickerUrl(imgs.get(viewPager.getCurrentItem()).getSmall_img_url());
				bqManager.share();
			}
			@Override
			public void sharePyq() {
				// On this path, the Moments-style share (type 2) and Qzone (type 6) get new
				// managers built with an extra false argument and the small image as thumbnail,
				// instead of reusing `shareHelper`.
				ShareManager pyqManager = new ShareManager(LookImgsActivity.this, 2,
						imgs.get(viewPager.getCurrentItem()).middle_img_url, imgs.get(viewPager.getCurrentItem()).getTopic_id(), false);
				pyqManager.setThumbUrl(imgs.get(viewPager.getCurrentItem()).getSmall_img_url());
				pyqManager.share();
			}
			@Override
			public void shareSina() {
				// On the GIF path this share uses type 9 and needs the SSO handler attached, which
				// `onActivityResult` later feeds. The static path uses type 3 without it.
				shareHelper.setShareType(9);
				shareHelper.setSsoHandler(ssoHandler);
				shareHelper.share();

			}
			@Override
			public void shareQQWeiBo() {
				shareHelper.setShareType(5);
				shareHelper.share();

			}
			@Override
			public void shareQq() {
				shareHelper.setShareType(4);
				shareHelper.share();

			}
			@Override
			public void shareBQQq() {
				ShareManager qqManager=new ShareManager(LookImgsActivity.this,
						8, imgs.get(viewPager.getCurrentItem()).middle_img_url,
						imgs.get(viewPager.getCurrentItem()).getTopic_id());
				qqManager.setStickerUrl(imgs.get(viewPager.getCurrentItem()).getSmall_img_url());
				qqManager.share();
			}
			@Override
			public void shareQzone() {
				ShareManager zoneManager=new ShareManager(LookImgsActivity.this,
						6, imgs.get(viewPager.getCurrentItem()).middle_img_url,
						imgs.get(viewPager.getCurrentItem()).getTopic_id(),false);
				zoneManager.setThumbUrl(imgs.get(viewPager.getCurrentItem()).getSmall_img_url());
				zoneManager.share();
			}
			@Override
			public void delTopic(TopicBean bean) {
			}
			@Override
			public void closeme() {
			}
			@Override
			public void savePic(String url) {

				// Saves through the GIF copy helper using the current page's `middle_img_url`,
				// then sends the same silent request as `savepic`.
				FileUtil.copyGifBitmapToAlbum(LookImgsActivity.this,
						imgs.get(viewPager.getCurrentItem()).middle_img_url);
				final ArrayList<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
				list.add(new BasicNameValuePair("acname", "sys_hidden_qq_button"));
				list.add(new BasicNameValuePair("v1", 0 + ""));
				GlobalApplication.getInstance();
				list.add(new BasicNameValuePair("userid", GlobalApplication.getLoginUserId()));
				DefaultHttpClient httpClient = HttpFactory.getInstance().getHttpClient();
				HttpSender sender = new HttpSender(httpClient, 0, list, null, false, true,
						new HttpCallback.HttpCallbackReturnString() {

							@Override
							public void onReceive(String t, String... params) {

							}

							@Override
							public void onFail(String error, String... params) {

							}
						}, LookImgsActivity.this, 0 + "");
				sender.setShowException(false);
				HttpFactory.getInstance().execRequest(sender);

			}
		});
	}
	/**
	 * Share setup for static images. `shareHelper` and the save action use `getLarge_img_url()`.
	 * The PaoPao and sticker shares use `getSmall_img_url()`. The dialog is flagged for image
	 * sharing only.
	 */
	private void setupActionBar() {
		shareHelper = new ShareManager(this, 1, imgs.get(viewPager.getCurrentItem()).getLarge_img_url(),
				imgs.get(viewPager.getCurrentItem()).getTopic_id());
		shareDialog = new ShareDialog(this,R.style.dialog);
		shareDialog.setImageShare(true);
		shareDialog.show();
		shareDialog.setShareListener(new ShareListener() {
			@Override
			public void show(TopicBean bean) {
			}
			@Override
			public void shareZhaWechat() {
			}
			@Override
			public void shareZhaQQ() {
			}
			@Override
			public void sharePp() {
				Bundle bundle = new Bundle();
			    bundle.putSerializable("data", imgs.get(viewPager.getCurrentItem()).getSmall_img_url());
			    Intent intent = new Intent(LookImgsActivity.this, SharePaoPaoActivity.class);
			    intent.putExtras(bundle);
			    LookImgsActivity.this.startActivity(intent);
			}
			@Override
			public void shareWechat() {
				shareHelper.setShareType(1);
				shareHelper.share();
			}
			@Override
			public void shareBQWechat() {
				String url;
				// For stickers the small image URL serves as both the share URL and the sticker
				// URL.
				url = imgs.get(viewPager.getCurrentItem()).getSmall_img_url();
				ShareManager bqManager=new ShareManager(LookImgsActivity.this,
						7, url,
						imgs.get(viewPager.getCurrentItem()).getTopic_id());
				bqManager.setStickerUrl(url);
				bqManager.share();
			}
			@Override
			public void sharePyq() {
				// Unlike the GIF path, the Moments-style and Qzone shares here just switch
				// `shareHelper` to types 2 and 6.
				shareHelper.setShareType(2);
				shareHelper.share();
			}
			@Override
			public void shareSina() {
				shareHelper.setShareType(3);
				shareHelper.share();
			}
			@Override
			public void shareQQWeiBo() {
				shareHelper.setShareType(5);
				shareHelper.share();
			}
			@Override
			public void shareQq() {
				shareHelper.setShareType(4);
				shareHelper.share();
			}
			@Override
			public void shareBQQq() {
				String url;
				url = imgs.get(viewPager.getCurrentItem()).getSmall_img_url();
				ShareManager qqManager=new ShareManager(LookImgsActivity.this,
						8, url,
						imgs.get(viewPager.getCurrentItem()).getTopic_id());
				qqManager.setStickerUrl(url);
				qqManager.share();
			}
			@Override
			public void shareQzone() {
				shareHelper.setShareType(6);
				shareHelper.share();
			}
			@Override
			public void delTopic(TopicBean bean) {
			}
			@Override
			public void closeme() {
			}

			@Override
			public void savePic(String url) {
				// Copies the large image with the plain bitmap helper, then sends the silent
				// `sys_hidden_qq_button` request.
				FileUtil.copyBitmapToAlbum(LookImgsActivity.this,
						imgs.get(viewPager.getCurrentItem()).getLarge_img_url());
				final ArrayList<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
				list.add(new BasicNameValuePair("acname", "sys_hidden_qq_button"));
				list.add(new BasicNameValuePair("v1", 0 + ""));
				GlobalApplication.getInstance();
				list.add(new BasicNameValuePair("userid", GlobalApplication.getLoginUserId()));
				DefaultHttpClient httpClient = HttpFactory.getInstance().getHttpClient();
				HttpSender sender = new HttpSender(httpClient, 0, list, null, false, true,
						new HttpCallback.HttpCallbackReturnString() {

							@Override
							public void onReceive(String t, String... params) {

							}

							@Override
							public void onFail(String error, String... params) {

							}
						}, LookImgsActivity.this, 0 + "");
				sender.setShowException(false);
				HttpFactory.getInstance().execRequest(sender);

			}
		});
    }
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // SSO 授权回调
        if (ssoHandler != null&&data!=null) {
            // The SSO handler receives the result only when an intent came back. A null `data`
            // skips it.
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

}
