/*
 * Shows one post received as the intent extra "subject" and lets the user like it, open its
 * comments, share it and open its pictures in LookImgsActivity. onCreate draws the intent's copy
 * at once through bindSubject. fetchSubject then asks the server for a fresh copy, swaps it into
 * the subject field and redraws only the like and comment area through setupActionBar. The subject
 * field and the zanPending flag are shared by the tap handlers and both request callbacks. A like
 * is applied to subject before its request goes out, and either reply may arrive first, so each
 * reply checks zanPending before it adjusts the counts.
 */
package cn.ixtatia.hx.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.apache.http.message.BasicNameValuePair;

import cn.ixtatia.hx.AppPrefs;
import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.widget.dialog.CommentDialog;
import cn.ixtatia.hx.android.widget.dialog.ShareDialog;
import cn.ixtatia.hx.bean.ImgBean;
import cn.ixtatia.hx.bean.RequestSubjectBean;
import cn.ixtatia.hx.bean.SubjectBean;
import cn.ixtatia.hx.bean.TopicBean;
import cn.ixtatia.hx.listener.ShareListener;
import cn.ixtatia.hx.share.ShareManager;
import cn.ixtatia.hx.util.Debug;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.common.RelativeDateFormat;
import cn.ixtatia.hx.util.common.StringUtils;
import cn.ixtatia.hx.util.emoji.EmojiUtils;
import cn.ixtatia.hx.util.http.HttpCallback.HttpCallbackReturnString;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click listener for the avatar and the poster's name, which bindSubject
 * registers with this; every other tappable view gets an anonymous listener instead.
 */
public class PinDaoSingleActivity extends BaseActivity implements OnClickListener{
	
	/** 上下文对象 */
	private Context context;

	/**
	 * Taken from GlobalApplication in onCreate and used for every avatar and thumbnail that
	 * bindSubject loads.
	 */
	private ImageLoader imageLoader;
	/**
	 * Display options for post thumbnails only; the avatar is loaded with GlobalApplication's
	 * avatarOptions instead.
	 */
	private DisplayImageOptions displayOptions;
	
	/**
	 * Inflated once in onCreate with no parent, then handed to setRightButton on every onResume,
	 * so the same view object is reused each time the screen comes back to the front.
	 */
	private View headerView;
	/****************** 关注 start ********************/
	// 关注
	Button followButton;

	ImageView avatarImage;
	TextView nameText;
	TextView timeText;
	ImageView statusIcon;

	/****************** 推荐 start ********************/
	ImageView recommendTypeIcon;
	TextView recommendText;
	
	ImageView essenceIcon;
	TextView titleText;
	TextView contentText;
	TextView identityText;
	TextView lastUserText;
	TextView hotCountText;
	TextView lastUserLabel;
	
	LinearLayout imageContainer;
	/**
	 * findViews fills these three fields, but bindSubject declares locals with the same names
	 * inside each picture case, so the play icons it shows or hides belong to the inflated picture
	 * layout, not to these fields.
	 */
	ImageView playIcon1;
	ImageView playIcon2;

	ImageView playIcon3;


	TextView zanCountText;
	ImageView zanIcon;
	TextView commentCountText;

	/**
	 * bindSubject hides this layout together with manageIcon and deleteIcon, and no code here
	 * shows them again.
	 */
	RelativeLayout manageLayout;
	LinearLayout zanLayout;
	LinearLayout commentLayout;
	ImageView moreButton;

	ImageView manageIcon;
	ImageView deleteIcon;


	
	/**
	 * Starts as the intent's copy and is replaced by fetchSubject's reply. Listeners read the
	 * field when they fire, so after the swap they work on the server's object and no longer on
	 * the one bindSubject drew.
	 */
	private SubjectBean subject = null;

	/** True while a like request is waiting for its reply. */
	private boolean zanPending = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout has to be set before findViews, because every lookup there searches this
		// content view.
		setContentView(R.layout.activity_pindao_single);
		
		// Only a Serializable extra under the key "subject" is read; without it subject stays null
		// and the next check closes the screen.
		if(getIntent().hasExtra("subject")){			
			subject = (SubjectBean)getIntent().getSerializableExtra("subject");
		}

		if(subject == null){
			// finish() only asks for the activity to close, so the return is what keeps findViews,
			// bindSubject and fetchSubject from running with a null subject.
			finish();
			return;
		}

		// Held as a field so the anonymous listeners can build dialogs and start activities
		// without writing PinDaoSingleActivity.this each time.
		context = this;
		imageLoader = GlobalApplication.getInstance().getImageLoader();
		displayOptions = GlobalApplication.getInstance().displayOptions;

		// Has to run before bindSubject, which writes to every view field filled here; an id
		// missing from the layout would leave its field null.
		findViews();

		// Inflated with a null parent, so layout params from a container are not applied while
		// inflating; the view is put on screen later through setRightButton in onResume.
		headerView = LayoutInflater.from(this).inflate(R.layout.button_budao, null);
		
		// Draws the whole post from the intent copy, so the screen is filled before any network
		// reply arrives.
		this.bindSubject();
		
		// Runs after bindSubject because its reply only redraws the like icon, like count and
		// comment count; title, body and pictures keep the values drawn from the intent copy.
		fetchSubject();
		
	}
	
	/**
	 * Title, back button and right button are set again on every resume, not only once in
	 * onCreate.
	 */
	@Override
	public void onResume() {
		super.onResume();
		setTitleText("贴子");

		// The back button only closes this activity; no result is set for the caller.
		setBackButton(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				finish();
				
			}
		});
		// The header view inflated in onCreate becomes the right button. Its listener reads the
		// subject field at tap time, so once fetchSubject has swapped the object it uses the
		// fetched post's group id.
		setRightButton(headerView, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A group id of 0 makes the tap do nothing; any other value opens PinDaoActivity
				// with that id under the "groupId" extra.
				if(subject.getGroup_id() != 0 ){
					Intent intent = new Intent(PinDaoSingleActivity.this, cn.ixtatia.hx.android.activity.PinDaoActivity.class);
					intent.putExtra("groupId", subject.getGroup_id());
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 获取组件
	 */
	private void findViews() {
		// 关注
		followButton =  (Button)findViewById(R.id.follow);
		
		// Each lookup searches the content view set in onCreate; an id that activity_pindao_single
		// does not contain leaves its field null until bindSubject uses it.
		recommendTypeIcon = (ImageView) findViewById(R.id.tuijian_type);
		recommendText = (TextView) findViewById(R.id.tj_text);

		avatarImage = (ImageView) findViewById(R.id.head_img);
		nameText = (TextView) findViewById(R.id.name_text);
		timeText = (TextView) findViewById(R.id.time_text);

		// The base action bar has an R.id.title of its own: look in this screen's layout.
		titleText = (TextView) findViewById(R.id.base_container).findViewById(R.id.title);
		contentText = (TextView) findViewById(R.id.ctx);
		identityText = (TextView) findViewById(R.id.shenfen);

		lastUserText = (TextView) findViewById(R.id.last_user);
		hotCountText = (TextView) findViewById(R.id.hot_count);
		statusIcon = (ImageView) findViewById(R.id.subject_status);

		essenceIcon = (ImageView) findViewById(R.id.jing);

		lastUserLabel = (TextView) findViewById(R.id.last_user_text);

		zanCountText = (TextView) findViewById(R.id.zan_text);	
		
		commentCountText= (TextView) findViewById(R.id.pl_text);

		zanIcon = (ImageView) findViewById(R.id.zan_icon);
		moreButton = (ImageView) findViewById(R.id.more);
		
		// manageIcon, deleteIcon and manageLayout are looked up here only so bindSubject can hide
		// them.
		manageIcon = (ImageView) findViewById(R.id.manage);

		zanLayout = (LinearLayout) findViewById(R.id.zan_layout);
		commentLayout = (LinearLayout) findViewById(R.id.pl_layout);		

		imageContainer = (LinearLayout) findViewById(R.id.image_ll);
		
		playIcon1 = (ImageView) findViewById(R.id.play_icon1);
		playIcon2 = (ImageView) findViewById(R.id.play_icon2);
		playIcon3 = (ImageView) findViewById(R.id.play_icon3);

		manageLayout = (RelativeLayout) findViewById(R.id.manage_layout);
		deleteIcon = (ImageView) findViewById(R.id.del);
	}

	/**
	 * 设置工具栏显示内容
	 */
	private void setupActionBar() {
		// 是否已经赞
		if (subject.getSubject_is_zan() == 1) {
			// A liked post shows the filled icon and its count and has its listener removed, so a
			// second tap cannot send another like. fetchSubject's reply, the comment dialog's
			// dismiss and a failed like all call this method to redraw only this area.
			zanIcon.setImageResource(R.drawable.ty_zan2_1);
			zanCountText.setText(subject.getSubject_zan_count() + "");
			zanLayout.setOnClickListener(null);
		} else {
			Debug.Log(zanIcon);
			zanIcon.setImageResource(R.drawable.ty_zan2_0);
			// An unliked post shows no number at all, not its count. With is_zan 0 and a count of
			// 5 the text is empty, and the number only appears, as 6, after the tap.
			zanCountText.setText("");
			// A new listener object is made on each call, so a redraw after a rollback restores
			// the tap that was removed when the like was first applied.
			zanLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The like is applied to subject before the request is sent, so the count
					// shows at once. For example, 5 becomes 6 on tap, and sendZanRequest's onFail
					// sets it back to 5 and the flag back to 0. onFail then calls setupActionBar,
					// which resets the views and the listener.
					subject.setSubject_zan_count(subject.getSubject_zan_count() + 1);
					subject.setSubject_is_zan(1);
					// 执行赞请求
					sendZanRequest();

					// 操作完成后，壁面按钮显示
					zanIcon.setImageResource(R.drawable.ty_zan2_1);
					zanCountText.setText(subject.getSubject_zan_count() + "");
					zanLayout.setOnClickListener(null);
				}
			});
		}
		// The comment count is set after either branch from join_count, so a redraw shows whatever
		// value subject holds at that moment.
		commentCountText.setText(subject.getSubject_join_count()+"");
		
	}

	/**
	 * 装载帖子内容
	 */
	private void bindSubject() {
		// 隐藏删除按钮
		deleteIcon.setVisibility(View.GONE);
		// 是否已经赞
		if (subject.getSubject_is_zan() == 1) {
			// Same branching as setupActionBar, run here for the first render from the intent
			// copy; a change to how likes are drawn must be made in both places.
			zanIcon.setImageResource(R.drawable.ty_zan2_1);
			zanCountText.setText(subject.getSubject_zan_count() + "");
			zanLayout.setOnClickListener(null);
		} else {
			Debug.Log(zanIcon);
			zanIcon.setImageResource(R.drawable.ty_zan2_0);
			zanCountText.setText("");
			zanLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// This is the same optimistic update as in setupActionBar: the count and flag
					// change first, and sendZanRequest's onFail rolls them back on subject and
					// refreshes the views.
					subject.setSubject_zan_count(subject.getSubject_zan_count() + 1);
					subject.setSubject_is_zan(1);
					// 执行赞请求
					sendZanRequest();

					// 操作完成后，壁面按钮显示
					zanIcon.setImageResource(R.drawable.ty_zan2_1);
					zanCountText.setText(subject.getSubject_zan_count() + "");
					zanLayout.setOnClickListener(null);
				}
			});
		}
		commentCountText.setText(subject.getSubject_join_count()+"");
		// Tapping the comment area opens a CommentDialog; nothing on this screen changes until
		// that dialog is dismissed.
		commentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// The dialog is given the SubjectBean instance held in the field at tap time; no
				// copy is made here.
				CommentDialog pinglunDl = new CommentDialog(context, subject);

				pinglunDl.setOnDismissListener(new OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface arg0) {
						// On dismiss only the like and comment area is redrawn, reading the
						// subject field at that moment, which may by then be fetchSubject's object
						// rather than the one handed to the dialog.
						setupActionBar();
					}
				});

				pinglunDl.show();

			}
		});
		
		
		
		// Each tap on the more button builds a new ShareManager and a new ShareDialog, so changes
		// made during one share attempt do not carry into the next tap.
		moreButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The post id string is turned into an int for the manager; Integer.valueOf throws
				// NumberFormatException if it is not a plain decimal number, and that exception
				// would come out of this click.
				final ShareManager shareManager = new ShareManager((Activity) context, 1, 
						Integer.valueOf(subject.getSubject_id()), 0,0,0);
				// Title and share text both start as the post title; only the QQ Weibo callback
				// swaps the text for the post body.
				shareManager.setText(subject.getSubject_title());
				shareManager.setTitle(subject.getSubject_title());
				//如果有图片就设置图片
				if(subject.getImg_urls().size() > 0)
				shareManager.setImageUrl(subject.getImg_urls().get(0).getSmall_img_url());
				
				// The share dialog is built with the app's dialog style and setShowMore(false) is
				// applied before show() is called.
				final ShareDialog shareDialog = new ShareDialog(context, R.style.dialog);
				shareDialog.setShowMore(false);
				shareDialog.show();
				// The listener is attached after show(); each callback captures the shareManager
				// built above, so its title, text and optional image are already set when a
				// platform is picked.
				shareDialog.setShareListener(new ShareListener(){

					@Override
					public void shareWechat() {
						// Each platform callback sets a platform number on the captured manager
						// and then calls share: shareWechat uses 1, sharePyq 2, shareSina 3,
						// shareQq 4, shareQQWeiBo 5 and shareQzone 6.
						shareManager.setPlatform(1);
						shareManager.share();
						
					}

					@Override
					public void sharePyq() {
						shareManager.setPlatform(2);
						shareManager.share();
					}

					@Override
					public void shareSina() {
						shareManager.setPlatform(3);
						shareManager.share();
					}

					@Override
					public void shareQQWeiBo() {
						// Sets 5 and replaces the text with the post body before sharing. The
						// manager lives as long as this dialog, so a later choice in the same
						// dialog would share the body rather than the title.
						shareManager.setPlatform(5);
						shareManager.setText(subject.getSubject_ctx());
						shareManager.share();
					}

					@Override
					public void shareQq() {
						shareManager.setPlatform(4);
						shareManager.share();
						
					}

					@Override
					public void shareQzone() {
						shareManager.setPlatform(6);
						shareManager.share();
					}

					@Override
					public void savePic(String picPath) {
						
					}

					@Override
					public void delTopic(TopicBean tb) {
						
					}

					@Override
					public void shareBQWechat() {
						
					}

					@Override
					public void shareZhaWechat() {
						
					}

					@Override
					public void shareBQQq() {
						
					}

					@Override
					public void shareZhaQQ() {
						
					}

					@Override
					public void show(TopicBean content) {
						
					}

					@Override
					public void sharePp() {
						// Opens SharePaoPaoActivity with the whole current post in a Bundle under
						// "data"; this path does not go through the share manager.
						Intent intent = new Intent(context,SharePaoPaoActivity.class);
						Bundle b = new Bundle();
						b.putSerializable("data", subject);
						intent.putExtras(b);
						context.startActivity(intent);
						
					}

					@Override
					public void closeme() {
						
					}
				});
			}
		});

		// 关注
		followButton.setVisibility(View.GONE);
		
		// The avatar is loaded with the app's avatarOptions, not displayOptions, so it follows its
		// own display settings.
		imageLoader.displayImage(subject.getUser_imgurl(), avatarImage, GlobalApplication.getInstance().avatarOptions);

		nameText.setText(subject.getUser_name());
		// Only model id 6 shows the status icon; every other value hides it.
		switch(subject.getModel_id()){
			case 6:{
				statusIcon.setVisibility(View.VISIBLE);
				break;
			}
			default:{
				statusIcon.setVisibility(View.GONE);
				break;
			}
		}
		
		lastUserText.setText(subject.getSubject_last_user());
		// The post time is shown as the text RelativeDateFormat.format returns for subject's time
		// value.
		timeText.setText(RelativeDateFormat.format(subject.getSubject_time()));
		// is_tj chooses between the time and the recommend text: 1 keeps the time and shows the
		// essence icon, 9 swaps the time for the recommend text and hides the type icon, and any
		// other value shows the time with no essence icon.
		switch(subject.getSubject_is_tj()){
			case 1:{
				recommendText.setVisibility(View.GONE);
				timeText.setVisibility(View.VISIBLE);
				essenceIcon.setVisibility(View.VISIBLE);
				break;
			}
			// The 9 case does not touch essenceIcon, so it keeps whatever visibility the layout
			// gave it.
			case 9:{
				recommendText.setVisibility(View.VISIBLE);
				timeText.setVisibility(View.GONE);
				recommendTypeIcon.setVisibility(View.GONE);
				break;
			}
			// Any value other than 1 and 9, such as 0, ends here; recommendTypeIcon is not changed
			// on this path.
			default:{
				recommendText.setVisibility(View.GONE);
				// 显示发帖时间
				timeText.setVisibility(View.VISIBLE);
				essenceIcon.setVisibility(View.GONE);
				break;
			}
		}

		// Title and body are each hidden when StringUtils.isEmpty reports them empty, so a post
		// with only pictures shows neither text view.
		final String title = subject.getSubject_title();
		final String content = subject.getSubject_ctx();
		if (StringUtils.isEmpty(title)){
			titleText.setVisibility(View.GONE);
		} else {
			titleText.setVisibility(View.VISIBLE);
			titleText.setText(title);
		}
		
		if (StringUtils.isEmpty(content)){
			contentText.setVisibility(View.GONE);
		} else {
			contentText.setVisibility(View.VISIBLE);
			// The body goes through EmojiUtils.getEmojiText before display, while the title is set
			// as plain text.
			contentText.setText(EmojiUtils.getEmojiText(context,content));
		}
		// The hot count gets the label 热度： in front, so a count of 120 reads 热度：120.
		hotCountText.setText("热度：" + subject.getSubject_hot_count());

		// The size of the picture list picks one of nine fixed layouts; each case reads indexes 0
		// to size minus 1 with get, so the list must really hold that many items.
		List<ImgBean> images = subject.getImg_urls();
		int imgLen = images.size();
		
		// Cleared first so a second run of bindSubject would not leave the earlier picture layout
		// in the container.
		imageContainer.removeAllViews();
		// Cases 1 to 9 each inflate item_pindao_imageN for exactly N pictures; a size of 0 or
		// above 9 falls to default, which adds nothing, so such posts show no pictures.
		switch (imgLen) {
			case 1:{

				// Case 1: one picture; the layout is inflated with no parent and only added to
				// imageContainer at the end of the case.
				View v = LayoutInflater.from(context).inflate(R.layout.item_pindao_image1, null);

				final ImageView imageView1 = (ImageView) v.findViewById(R.id.topic_img1);
				// Every thumbnail tap opens LookImgsActivity with the whole picture list and the
				// tapped picture's zero-based index under "position"; for this single slot the
				// index is 0.
				imageView1.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, LookImgsActivity.class);
						// The cast works only if the list object returned by getImg_urls
						// implements Serializable; otherwise ClassCastException is thrown when the
						// thumbnail is tapped.
						intent.putExtra("imgs", (Serializable) subject.getImg_urls());
						intent.putExtra("position", 0);
						context.startActivity(intent);
						// overridePendingTransition has to come right after startActivity for the
						// two fade animations to apply to that transition; called before it, the
						// default animation would play.
						overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
				
				// The loading placeholder for this slot stays visible until its image finishes;
				// only onLoadingComplete hides it.
				final ImageView loadingView1 = (ImageView) v.findViewById(R.id.loding_view1);
				// This local shadows the playIcon1 field and refers to the icon inside the
				// inflated item layout.
				ImageView playIcon1 = (ImageView) v.findViewById(R.id.play_icon1);
				View layout1 = v.findViewById(R.id.Layout1);
				// The picture block is widened to the screen width minus Util.dip2px(20); for
				// example, a 1080-pixel screen where dip2px(20) returns 60 gives 1020 pixels. The
				// one- and two-picture layouts widen only Layout1.
				layout1.getLayoutParams().width = Util.getDisplayMetrics().widthPixels - Util.dip2px(20);
				// The test is a substring check on the middle URL, so "gif" anywhere in it, not
				// only as the file extension, shows the play icon.
				if(subject.getImg_urls().get(0).getMiddle_img_url().contains("gif")){
					playIcon1.setVisibility(View.VISIBLE);
				}else{
					playIcon1.setVisibility(View.GONE);
				}
				// Logs the first picture's middle URL through Debug.Log; only the one-picture case
				// does this.
				Debug.Log("cccccccccccccc"+subject.getImg_urls().get(0).getMiddle_img_url());
				// For a GIF the middle URL is loaded with every "gif" replaced by "jpg", so
				// .../a.gif becomes .../a.jpg; other pictures load their small URL. GIF and still
				// thumbnails therefore come from different size fields.
				imageLoader.displayImage(subject.getImg_urls().get(0).getMiddle_img_url().contains("gif")?subject.getImg_urls().get(0).getMiddle_img_url().replace("gif", "jpg"):subject.getImg_urls().get(0).getSmall_img_url(),
						imageView1,
						displayOptions, 
						new ImageLoadingListener() {
							
					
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
								// Completion hides the placeholder; a failed or cancelled load
								// leaves it visible because those callbacks have empty bodies.
								loadingView1.setVisibility(View.GONE);
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								
							}
						});
				// The inflated layout becomes part of the screen only here, after all its views
				// and listeners are set up.
				imageContainer.addView(v);
				break;
			}
			// Case 2: two pictures from item_pindao_image2; as in case 1, only Layout1 is widened.
			case 2:{
				View v = LayoutInflater.from(context).inflate(R.layout.item_pindao_image2, null);
				View layout = v.findViewById(R.id.Layout1);
				layout.getLayoutParams().width = Util.getDisplayMetrics().widthPixels - Util.dip2px(20);
				final ImageView imageView1 = (ImageView) v.findViewById(R.id.topic_img1);
				imageView1.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, LookImgsActivity.class);
						intent.putExtra("imgs", (Serializable) subject.getImg_urls());
						intent.putExtra("position", 0);
						context.startActivity(intent);
						overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
				
				final ImageView loadingView1 = (ImageView) v.findViewById(R.id.loding_view1);
				ImageView playIcon1 = (ImageView) v.findViewById(R.id.play_icon1);
				// Each slot gets its own GIF check on its own middle URL, so one post can show a
				// play icon on the first thumbnail and not on the second.
				if(subject.getImg_urls().get(0).getMiddle_img_url().contains("gif")){
					playIcon1.setVisibility(View.VISIBLE);
				}else{
					playIcon1.setVisibility(View.GONE);
				}
				imageLoader.displayImage(subject.getImg_urls().get(0).getMiddle_img_url().contains("gif")?subject.getImg_urls().get(0).getMiddle_img_url().replace("gif", "jpg"):subject.getImg_urls().get(0).getSmall_img_url(),
						imageView1,
						displayOptions, 
						new ImageLoadingListener() {
							
					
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
								loadingView1.setVisibility(View.GONE);
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								
							}
						});
				// Second slot: it reads index 1 of the list and hides loding_view2 when its image
				// completes.
				final ImageView imageView2 = (ImageView) v.findViewById(R.id.topic_img2);
				imageView2.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, LookImgsActivity.class);
						intent.putExtra("imgs", (Serializable) subject.getImg_urls());
						// Position 1 makes LookImgsActivity open on the second picture of the same
						// list.
						intent.putExtra("position", 1);
						context.startActivity(intent);
						overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
				
				final ImageView loadingView2 = (ImageView) v.findViewById(R.id.loding_view2);
				ImageView playIcon2 = (ImageView) v.findViewById(R.id.play_icon2);
				if(subject.getImg_urls().get(1).getMiddle_img_url().contains("gif")){
					playIcon2.setVisibility(View.VISIBLE);
				}else{
					playIcon2.setVisibility(View.GONE);
				}
				
				// Same URL choice as the first slot, applied to images.get(1): the renamed middle
				// URL for a GIF, the small URL otherwise.
				imageLoader.displayImage(subject.getImg_urls().get(1).getMiddle_img_url().contains("gif")?subject.getImg_urls().get(1).getMiddle_img_url().replace("gif", "jpg"):subject.getImg_urls().get(1).getSmall_img_url(), 
						imageView2, 
						displayOptions,
						new ImageLoadingListener() {
							
					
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
								// Only this slot's placeholder is hidden here; each slot has its
								// own listener, so the two pictures finish loading independently.
								loadingView2.setVisibility(View.GONE);
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								
							}
						});
				// Added only after both slots are configured.
				imageContainer.addView(v);
				break;
			}
			// Case 3: three pictures; Layout1 and Layout2 both receive the computed width.
			case 3:{
				View v = LayoutInflater.from(context).inflate(R.layout.item_pindao_image3, null);
				View layout1 = v.findViewById(R.id.Layout1);
				layout1.getLayoutParams().width = Util.getDisplayMetrics().widthPixels - Util.dip2px(20);
				View layout2 = v.findViewById(R.id.Layout2);
				// Util.getDisplayMetrics() is read again for Layout2, so both blocks end up the
				// same width as long as the display width does not change between the two reads.
				layout2.getLayoutParams().width = Util.getDisplayMetrics().widthPixels - Util.dip2px(20);
				final ImageView imageView1 = (ImageView) v.findViewById(R.id.topic_img1);
				imageView1.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, LookImgsActivity.class);
						intent.putExtra("imgs", (Serializable) subject.getImg_urls());
						intent.putExtra("position", 0);
						context.startActivity(intent);
						overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
				
				final ImageView loadingView1 = (ImageView) v.findViewById(R.id.loding_view1);
				ImageView playIcon1 = (ImageView) v.findViewById(R.id.play_icon1);
				if(subject.getImg_urls().get(0).getMiddle_img_url().contains("gif")){
					playIcon1.setVisibility(View.VISIBLE);
				}else{
					playIcon1.setVisibility(View.GONE);
				}
				imageLoader.displayImage(subject.getImg_urls().get(0).getMiddle_img_url().contains("gif")?subject.getImg_urls().get(0).getMiddle_img_url().replace("gif", "jpg"):subject.getImg_urls().get(0).getSmall_img_url(), 
						imageView1, 
						displayOptions,
						new ImageLoadingListener() {
							
					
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
								loadingView1.setVisibility(View.GONE);
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								
							}
						});
				final ImageView imageView2 = (ImageView) v.findViewById(R.id.topic_img2);
				imageView2.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, LookImgsActivity.class);
						intent.putExtra("imgs", (Serializable) subject.getImg_urls());
						intent.putExtra("position", 1);
						context.startActivity(intent);
						overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
				
				final ImageView loadingView2 = (ImageView) v.findViewById(R.id.loding_view2);
				ImageView playIcon2 = (ImageView) v.findViewById(R.id.play_icon2);
				if(subject.getImg_urls().get(1).getMiddle_img_url().contains("gif")){
					playIcon2.setVisibility(View.VISIBLE);
				}else{
					playIcon2.setVisibility(View.GONE);
				}
				
				imageLoader.displayImage(subject.getImg_urls().get(1).getMiddle_img_url().contains("gif")?subject.getImg_urls().get(1).getMiddle_img_url().replace("gif", "jpg"):subject.getImg_urls().get(1).getSmall_img_url(), 
						imageView2, 
						displayOptions,
						new ImageLoadingListener() {
							
					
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
								loadingView2.setVisibility(View.GONE);
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								
							}
						});

				// Third slot: its views are found before its click listener is set, and playIcon3
				// here is a final local, again separate from the field of that name.
				final ImageView imageView3 = (ImageView) v.findViewById(R.id.topic_img3);
				final ImageView loadingView3 = (ImageView) v.findViewById(R.id.loding_view3);
				final ImageView playIcon3 = (ImageView) v.findViewById(R.id.play_icon3);
				imageView3.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, LookImgsActivity.class);
						intent.putExtra("imgs", (Serializable) subject.getImg_urls());
						// Position 2 opens the viewer on the third picture.
						intent.putExtra("position", 2);
						context.startActivity(intent);
						overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
				if(subject.getImg_urls().get(2).getMiddle_img_url().contains("gif")){
					playIcon3.setVisibility(View.VISIBLE);
				}else{
					playIcon3.setVisibility(View.GONE);
				}
				// The third thumbnail reads index 2, so a list shorter than three items cannot
				// reach this case.
				imageLoader.displayImage(subject.getImg_urls().get(2).getMiddle_img_url().contains("gif")?subject.getImg_urls().get(2).getMiddle_img_url().replace("gif", "jpg"):subject.getImg_urls().get(2).getSmall_img_url(), 
						imageView3, 
						displayOptions,
						new ImageLoadingListener() {
							
					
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
								loadingView3.setVisibility(View.GONE);
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								
							}
						});
				// Adds the three-picture layout after all three slots are set up.
				imageContainer.addView(v);
				break;
			}
			// Case 4: four pictures; the width is set on Layout1 and Layout2 only, the same two
			// blocks as case 3.
			case 4:{
				View v = LayoutInflater.from(context).inflate(R.layout.item_pindao_image4, null);
				View layout1 = v.findViewById(R.id.Layout1);
				layout1.getLayoutParams().width = Util.getDisplayMetrics().widthPixels - Util.dip2px(20);
				View layout2 = v.findViewById(R.id.Layout2);
				layout2.getLayoutParams().width = Util.getDisplayMetrics().widthPixels - Util.dip2px(20);
				final ImageView imageView1 = (ImageView) v.findViewById(R.id.topic_img1);
				imageView1.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, LookImgsActivity.class);
						intent.putExtra("imgs", (Serializable) subject.getImg_urls());
						intent.putExtra("position", 0);
						context.startActivity(intent);
						overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
				
				final ImageView loadingView1 = (ImageView) v.findViewById(R.id.loding_view1);
				ImageView playIcon1 = (ImageView) v.findViewById(R.id.play_icon1);
				if(subject.getImg_urls().get(0).getMiddle_img_url().contains("gif")){
					playIcon1.setVisibility(View.VISIBLE);
				}else{
					playIcon1.setVisibility(View.GONE);
				}
				imageLoader.displayImage(subject.getImg_urls().get(0).getMiddle_img_url().contains("gif")?subject.getImg_urls().get(0).getMiddle_img_url().replace("gif", "jpg"):subject.getImg_urls().get(0).getSmall_img_url(), 
						imageView1, 
						displayOptions,
						new ImageLoadingListener() {
							
					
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
								loadingView1.setVisibility(View.GONE);
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								
							}
						});
				final ImageView imageView2 = (ImageView) v.findViewById(R.id.topic_img2);
				final ImageView loadingView2 = (ImageView) v.findViewById(R.id.loding_view2);
				final ImageView playIcon2 = (ImageView) v.findViewById(R.id.play_icon2);
				
				imageView2.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, LookImgsActivity.class);
						intent.putExtra("imgs", (Serializable) subject.getImg_urls());
						intent.putExtra("position", 1);
						context.startActivity(intent);
						overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
				
				if(subject.getImg_urls().get(1).getMiddle_img_url().contains("gif")){
					playIcon2.setVisibility(View.VISIBLE);
				}else{
					playIcon2.setVisibility(View.GONE);
				}
				
				imageLoader.displayImage(subject.getImg_urls().get(1).getMiddle_img_url().contains("gif")?subject.getImg_urls().get(1).getMiddle_img_url().replace("gif", "jpg"):subject.getImg_urls().get(1).getSmall_img_url(),
						imageView2, 
						displayOptions,
						new ImageLoadingListener() {
							
					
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
								loadingView2.setVisibility(View.GONE);
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								
							}
						});

				final ImageView imageView3 = (ImageView) v.findViewById(R.id.topic_img3);
				final ImageView loadingView3 = (ImageView) v.findViewById(R.id.loding_view3);
				final ImageView playIcon3 = (ImageView) v.findViewById(R.id.play_icon3);
				
				
				imageView3.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, LookImgsActivity.class);
						intent.putExtra("imgs", (Serializable) subject.getImg_urls());
						intent.putExtra("position", 2);
						context.startActivity(intent);
						overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
				
				if(subject.getImg_urls().get(2).getMiddle_img_url().contains("gif")){
					playIcon3.setVisibility(View.VISIBLE);
				}else{
					playIcon3.setVisibility(View.GONE);
				}
				
				imageLoader.displayImage(subject.getImg_urls().get(2).getMiddle_img_url().contains("gif")?subject.getImg_urls().get(2).getMiddle_img_url().replace("gif", "jpg"):subject.getImg_urls().get(2).getSmall_img_url(), 
						imageView3, 
						displayOptions,
						new ImageLoadingListener() {
							
					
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
								loadingView3.setVisibility(View.GONE);
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								
							}
						});
				// Fourth slot: it reads index 3 and uses loding_view4 and play_icon4, which in
				// this case are looked up around its click listener.
				final ImageView imageView4 = (ImageView) v.findViewById(R.id.topic_img4);
				
				final ImageView loadingView4 = (ImageView) v.findViewById(R.id.loding_view4);
				imageView4.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, LookImgsActivity.class);
						intent.putExtra("imgs", (Serializable) subject.getImg_urls());
						// Position 3 opens the viewer on the fourth picture.
						intent.putExtra("position", 3);
						context.startActivity(intent);
						overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
				final ImageView playIcon4 = (ImageView) v.findViewById(R.id.play_icon4);
				
				if(subject.getImg_urls().get(3).getMiddle_img_url().contains("gif")){
					playIcon4.setVisibility(View.VISIBLE);
				}else{
					playIcon4.setVisibility(View.GONE);
				}
				
				// Loads index 3 with the same GIF-to-jpg renaming or small-URL rule as the other
				// slots.
				imageLoader.displayImage(subject.getImg_urls().get(3).getMiddle_img_url().contains("gif")?subject.getImg_urls().get(3).getMiddle_img_url().replace("gif", "jpg"):subject.getImg_urls().get(3).getSmall_img_url(), 
						imageView4, 
						displayOptions,
						new ImageLoadingListener() {
							
					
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
								loadingView4.setVisibility(View.GONE);
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								
							}
						});
				// Adds the four-picture layout to the cleared container.
				imageContainer.addView(v);
				break;
			}
			// Case 5: five pictures; from here to case 9 three blocks, Layout1 to Layout3, receive
			// the computed width.
			case 5:{
				View v = LayoutInflater.from(context).inflate(R.layout.item_pindao_image5, null);
				View layout1 = v.findViewById(R.id.Layout1);
				layout1.getLayoutParams().width = Util.getDisplayMetrics().widthPixels - Util.dip2px(20);
				View layout2 = v.findViewById(R.id.Layout2);
				layout2.getLayoutParams().width = Util.getDisplayMetrics().widthPixels - Util.dip2px(20);
				View layout3 = v.findViewById(R.id.Layout3);
				layout3.getLayoutParams().width = Util.getDisplayMetrics().widthPixels - Util.dip2px(20);
				final ImageView imageView1 = (ImageView) v.findViewById(R.id.topic_img1);
				final ImageView loadingView1 = (ImageView) v.findViewById(R.id.loding_view1);
				ImageView playIcon1 = (ImageView) v.findViewById(R.id.play_icon1);
				// Here the first slot's GIF check runs before its click listener is attached;
				// neither step reads the other, so their order does not change the result.
				if(subject.getImg_urls().get(0).getMiddle_img_url().contains("gif")){
					playIcon1.setVisibility(View.VISIBLE);
				}else{
					playIcon1.setVisibility(View.GONE);
				}
				
				imageView1.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, LookImgsActivity.class);
						intent.putExtra("imgs", (Serializable) subject.getImg_urls());
						intent.putExtra("position", 0);
						context.startActivity(intent);
						overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
						
					}
				});
				
				
				imageLoader.displayImage(subject.getImg_urls().get(0).getMiddle_img_url().contains("gif")?subject.getImg_urls().get(0).getMiddle_img_url().replace("gif", "jpg"):subject.getImg_urls().get(0).getSmall_img_url(), 
						imageView1, 
						displayOptions,
						new ImageLoadingListener() {
							
					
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
								loadingView1.setVisibility(View.GONE);
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								
							}
						});
				final ImageView imageView2 = (ImageView) v.findViewById(R.id.topic_img2);
				final ImageView loadingView2 = (ImageView) v.findViewById(R.id.loding_view2);
				imageView2.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, LookImgsActivity.class);
						intent.putExtra("imgs", (Serializable) subject.getImg_urls());
						intent.putExtra("position", 1);
						context.startActivity(intent);
						overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
				ImageView playIcon2 = (ImageView) v.findViewById(R.id.play_icon2);
				if(subject.getImg_urls().get(1).getMiddle_img_url().contains("gif")){
					playIcon2.setVisibility(View.VISIBLE);
				}else{
					playIcon2.setVisibility(View.GONE);
				}
				
				imageLoader.displayImage(subject.getImg_urls().get(1).getMiddle_img_url().contains("gif")?subject.getImg_urls().get(1).getMiddle_img_url().replace("gif", "jpg"):subject.getImg_urls().get(1).getSmall_img_url(),
						imageView2, 
						displayOptions,
						new ImageLoadingListener() {
							
					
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
								loadingView2.setVisibility(View.GONE);
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								
							}
						});

				final ImageView imageView3 = (ImageView) v.findViewById(R.id.topic_img3);
				final ImageView loadingView3 = (ImageView) v.findViewById(R.id.loding_view3);
				final ImageView playIcon3 = (ImageView) v.findViewById(R.id.play_icon3);
				imageView3.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, LookImgsActivity.class);
						intent.putExtra("imgs", (Serializable) subject.getImg_urls());
						intent.putExtra("position", 2);
						context.startActivity(intent);
						overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
				if(subject.getImg_urls().get(2).getMiddle_img_url().contains("gif")){
					playIcon3.setVisibility(View.VISIBLE);
				}else{
					playIcon3.setVisibility(View.GONE);
				}
				
				imageLoader.displayImage(subject.getImg_urls().get(2).getMiddle_img_url().contains("gif")?subject.getImg_urls().get(2).getMiddle_img_url().replace("gif", "jpg"):subject.getImg_urls().get(2).getSmall_img_url(), 
						imageView3, 
						displayOptions,
						new ImageLoadingListener() {
							
					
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
								loadingView3.setVisibility(View.GONE);
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								
							}
						});
				final ImageView imageView4 = (ImageView) v.findViewById(R.id.topic_img4);
				final ImageView loadingView4 = (ImageView) v.findViewById(R.id.loding_view4);
				ImageView playIcon4 = (ImageView) v.findViewById(R.id.play_icon4);
				imageView4.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, LookImgsActivity.class);
						intent.putExtra("imgs", (Serializable) subject.getImg_urls());
						intent.putExtra("position", 3);
						context.startActivity(intent);
						overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
				
				if(subject.getImg_urls().get(3).getMiddle_img_url().contains("gif")){
					playIcon4.setVisibility(View.VISIBLE);
				}else{
					playIcon4.setVisibility(View.GONE);
				}
				
				imageLoader.displayImage(subject.getImg_urls().get(3).getMiddle_img_url().contains("gif")?subject.getImg_urls().get(3).getMiddle_img_url().replace("gif", "jpg"):subject.getImg_urls().get(3).getSmall_img_url(), 
						imageView4, 
						displayOptions,
						new ImageLoadingListener() {
							
					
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
								loadingView4.setVisibility(View.GONE);
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								
							}
						});
				// Fifth slot: index 4 of the list, position 4 on tap, placeholder loding_view5.
				final ImageView imageView5 = (ImageView) v.findViewById(R.id.topic_img5);
				final ImageView loadingView5 = (ImageView) v.findViewById(R.id.loding_view5);
				final ImageView playIcon5 = (ImageView) v.findViewById(R.id.play_icon5);
				imageView5.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, LookImgsActivity.class);
						intent.putExtra("imgs", (Serializable) subject.getImg_urls());
						intent.putExtra("position", 4);
						context.startActivity(intent);
						overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
				
				if(subject.getImg_urls().get(4).getMiddle_img_url().contains("gif")){
					playIcon5.setVisibility(View.VISIBLE);
				}else{
					playIcon5.setVisibility(View.GONE);
				}
				
				// Loads index 4; its placeholder clears only on completion, like every other slot.
				imageLoader.displayImage(subject.getImg_urls().get(4).getMiddle_img_url().contains("gif")?subject.getImg_urls().get(4).getMiddle_img_url().replace("gif", "jpg"):subject.getImg_urls().get(4).getSmall_img_url(), 
						imageView5, 
						displayOptions,
						new ImageLoadingListener() {
							
					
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
								loadingView5.setVisibility(View.GONE);
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								
							}
						});
				// Adds the five-picture layout.
				imageContainer.addView(v);
				break;
			}
			// Case 6: same three widened blocks as case 5, plus a sixth slot.
			case 6:{
				View v = LayoutInflater.from(context).inflate(R.layout.item_pindao_image6, null);
				View layout1 = v.findViewById(R.id.Layout1);
				layout1.getLayoutParams().width = Util.getDisplayMetrics().widthPixels - Util.dip2px(20);
				View layout2 = v.findViewById(R.id.Layout2);
				layout2.getLayoutParams().width = Util.getDisplayMetrics().widthPixels - Util.dip2px(20);
				View layout3 = v.findViewById(R.id.Layout3);
				layout3.getLayoutParams().width = Util.getDisplayMetrics().widthPixels - Util.dip2px(20);
				final ImageView imageView1 = (ImageView) v.findViewById(R.id.topic_img1);
				final ImageView loadingView1 = (ImageView) v.findViewById(R.id.loding_view1);
				imageView1.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, LookImgsActivity.class);
						intent.putExtra("imgs", (Serializable) subject.getImg_urls());
						intent.putExtra("position", 0);
						context.startActivity(intent);
						overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
				
				ImageView playIcon1 = (ImageView) v.findViewById(R.id.play_icon1);
				if(subject.getImg_urls().get(0).getMiddle_img_url().contains("gif")){
					playIcon1.setVisibility(View.VISIBLE);
				}else{
					playIcon1.setVisibility(View.GONE);
				}
				
				imageLoader.displayImage(subject.getImg_urls().get(0).getMiddle_img_url().contains("gif")?subject.getImg_urls().get(0).getMiddle_img_url().replace("gif", "jpg"):subject.getImg_urls().get(0).getSmall_img_url(), 
						imageView1, 
						displayOptions,
						new ImageLoadingListener() {
							
					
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
								loadingView1.setVisibility(View.GONE);
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								
							}
						});
				final ImageView imageView2 = (ImageView) v.findViewById(R.id.topic_img2);
				final ImageView loadingView2 = (ImageView) v.findViewById(R.id.loding_view2);
				ImageView playIcon2 = (ImageView) v.findViewById(R.id.play_icon2);
				
				imageView2.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, LookImgsActivity.class);
						intent.putExtra("imgs", (Serializable) subject.getImg_urls());
						intent.putExtra("position", 1);
						context.startActivity(intent);
						overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
				
				if(subject.getImg_urls().get(1).getMiddle_img_url().contains("gif")){
					playIcon2.setVisibility(View.VISIBLE);
				}else{
					playIcon2.setVisibility(View.GONE);
				}
				
				imageLoader.displayImage(subject.getImg_urls().get(1).getMiddle_img_url().contains("gif")?subject.getImg_urls().get(1).getMiddle_img_url().replace("gif", "jpg"):subject.getImg_urls().get(1).getSmall_img_url(), 
						imageView2, 
						displayOptions,
						new ImageLoadingListener() {
							
					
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
								loadingView2.setVisibility(View.GONE);
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								
							}
						});

				final ImageView imageView3 = (ImageView) v.findViewById(R.id.topic_img3);
				final ImageView loadingView3 = (ImageView) v.findViewById(R.id.loding_view3);
				ImageView playIcon3 = (ImageView) v.findViewById(R.id.play_icon3);
				
				if(subject.getImg_urls().get(2).getMiddle_img_url().contains("gif")){
					playIcon3.setVisibility(View.VISIBLE);
				}else{
					playIcon3.setVisibility(View.GONE);
				}
				
				imageView3.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, LookImgsActivity.class);
						intent.putExtra("imgs", (Serializable) subject.getImg_urls());
						intent.putExtra("position", 2);
						context.startActivity(intent);
						overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
				
				
				imageLoader.displayImage(subject.getImg_urls().get(2).getMiddle_img_url().contains("gif")?subject.getImg_urls().get(2).getMiddle_img_url().replace("gif", "jpg"):subject.getImg_urls().get(2).getSmall_img_url(), 
						imageView3, 
						displayOptions,
						new ImageLoadingListener() {
							
					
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
								loadingView3.setVisibility(View.GONE);
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								
							}
						});
				final ImageView imageView4 = (ImageView) v.findViewById(R.id.topic_img4);
				final ImageView loadingView4 = (ImageView) v.findViewById(R.id.loding_view4);
				ImageView playIcon4 = (ImageView) v.findViewById(R.id.play_icon4);
				
				if(subject.getImg_urls().get(3).getMiddle_img_url().contains("gif")){
					playIcon4.setVisibility(View.VISIBLE);
				}else{
					playIcon4.setVisibility(View.GONE);
				}
				
				imageView4.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, LookImgsActivity.class);
						intent.putExtra("imgs", (Serializable) subject.getImg_urls());
						intent.putExtra("position", 3);
						context.startActivity(intent);
						overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
				
				
				imageLoader.displayImage(subject.getImg_urls().get(3).getMiddle_img_url().contains("gif")?subject.getImg_urls().get(3).getMiddle_img_url().replace("gif", "jpg"):subject.getImg_urls().get(3).getSmall_img_url(), 
						imageView4, 
						displayOptions,
						new ImageLoadingListener() {
							
					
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
								loadingView4.setVisibility(View.GONE);
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								
							}
						});
				final ImageView imageView5 = (ImageView) v.findViewById(R.id.topic_img5);
				final ImageView loadingView5 = (ImageView) v.findViewById(R.id.loding_view5);
				ImageView playIcon5 = (ImageView) v.findViewById(R.id.play_icon5);
				
				if(subject.getImg_urls().get(4).getMiddle_img_url().contains("gif")){
					playIcon5.setVisibility(View.VISIBLE);
				}else{
					playIcon5.setVisibility(View.GONE);
				}
				imageView5.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, LookImgsActivity.class);
						intent.putExtra("imgs", (Serializable) subject.getImg_urls());
						intent.putExtra("position", 4);
						context.startActivity(intent);
						overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
				
				
				imageLoader.displayImage(subject.getImg_urls().get(4).getMiddle_img_url().contains("gif")?subject.getImg_urls().get(4).getMiddle_img_url().replace("gif", "jpg"):subject.getImg_urls().get(4).getSmall_img_url(), 
						imageView5, 
						displayOptions,
						new ImageLoadingListener() {
							
					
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
								loadingView5.setVisibility(View.GONE);
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								
							}
						});
				// Sixth slot reads index 5 and uses loding_view6 and play_icon6.
				final ImageView imageView6 = (ImageView) v.findViewById(R.id.topic_img6);
				final ImageView loadingView6 = (ImageView) v.findViewById(R.id.loding_view6);
				ImageView playIcon6 = (ImageView) v.findViewById(R.id.play_icon6);
				
				if(subject.getImg_urls().get(5).getMiddle_img_url().contains("gif")){
					playIcon6.setVisibility(View.VISIBLE);
				}else{
					playIcon6.setVisibility(View.GONE);
				}
				imageView6.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, LookImgsActivity.class);
						intent.putExtra("imgs", (Serializable) subject.getImg_urls());
						// Position 5 opens the viewer on the sixth picture.
						intent.putExtra("position", 5);
						context.startActivity(intent);
						overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
				
				
				// Loads index 5 with the shared URL rule.
				imageLoader.displayImage(subject.getImg_urls().get(5).getMiddle_img_url().contains("gif")?subject.getImg_urls().get(5).getMiddle_img_url().replace("gif", "jpg"):subject.getImg_urls().get(5).getSmall_img_url(), 
						imageView6, 
						displayOptions,
						new ImageLoadingListener() {
							
					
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
								loadingView6.setVisibility(View.GONE);
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								
							}
						});
				// Adds the six-picture layout.
				imageContainer.addView(v);
				break;
			}
			// Case 7: seven pictures, with Layout1 to Layout3 widened as in cases 5 and 6.
			case 7:{
				View v = LayoutInflater.from(context).inflate(R.layout.item_pindao_image7, null);
				View layout1 = v.findViewById(R.id.Layout1);
				layout1.getLayoutParams().width = Util.getDisplayMetrics().widthPixels - Util.dip2px(20);
				View layout2 = v.findViewById(R.id.Layout2);
				layout2.getLayoutParams().width = Util.getDisplayMetrics().widthPixels - Util.dip2px(20);				
				View layout3 = v.findViewById(R.id.Layout3);
				layout3.getLayoutParams().width = Util.getDisplayMetrics().widthPixels - Util.dip2px(20);
				final ImageView imageView1 = (ImageView) v.findViewById(R.id.topic_img1);
				final ImageView loadingView1 = (ImageView) v.findViewById(R.id.loding_view1);
				ImageView playIcon1 = (ImageView) v.findViewById(R.id.play_icon1);
				imageView1.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, LookImgsActivity.class);
						intent.putExtra("imgs", (Serializable) subject.getImg_urls());
						intent.putExtra("position", 0);
						context.startActivity(intent);
						overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
				
				if(subject.getImg_urls().get(0).getMiddle_img_url().contains("gif")){
					playIcon1.setVisibility(View.VISIBLE);
				}else{
					playIcon1.setVisibility(View.GONE);
				}
				
				imageLoader.displayImage(subject.getImg_urls().get(0).getMiddle_img_url().contains("gif")?subject.getImg_urls().get(0).getMiddle_img_url().replace("gif", "jpg"):subject.getImg_urls().get(0).getSmall_img_url(), 
						imageView1, 
						displayOptions,
						new ImageLoadingListener() {
							
					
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
								loadingView1.setVisibility(View.GONE);
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								
							}
						});
				final ImageView imageView2 = (ImageView) v.findViewById(R.id.topic_img2);
				imageView2.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, LookImgsActivity.class);
						intent.putExtra("imgs", (Serializable) subject.getImg_urls());
						intent.putExtra("position", 1);
						context.startActivity(intent);
						overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
				final ImageView loadingView2 = (ImageView) v.findViewById(R.id.loding_view2);
				ImageView playIcon2 = (ImageView) v.findViewById(R.id.play_icon2);
				
				if(subject.getImg_urls().get(1).getMiddle_img_url().contains("gif")){
					playIcon2.setVisibility(View.VISIBLE);
				}else{
					playIcon2.setVisibility(View.GONE);
				}
				
				imageLoader.displayImage(subject.getImg_urls().get(1).getMiddle_img_url().contains("gif")?subject.getImg_urls().get(1).getMiddle_img_url().replace("gif", "jpg"):subject.getImg_urls().get(1).getSmall_img_url(),  
						imageView2, 
						displayOptions,
						new ImageLoadingListener() {
							
					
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
								loadingView2.setVisibility(View.GONE);
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								
							}
						});

				final ImageView imageView3 = (ImageView) v.findViewById(R.id.topic_img3);
				final ImageView loadingView3 = (ImageView) v.findViewById(R.id.loding_view3);
				ImageView playIcon3 = (ImageView) v.findViewById(R.id.play_icon3);
				
				imageView3.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, LookImgsActivity.class);
						intent.putExtra("imgs", (Serializable) subject.getImg_urls());
						intent.putExtra("position", 2);
						context.startActivity(intent);
						overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
				if(subject.getImg_urls().get(2).getMiddle_img_url().contains("gif")){
					playIcon3.setVisibility(View.VISIBLE);
				}else{
					playIcon3.setVisibility(View.GONE);
				}
				
				
				imageLoader.displayImage(subject.getImg_urls().get(2).getMiddle_img_url().contains("gif")?subject.getImg_urls().get(2).getMiddle_img_url().replace("gif", "jpg"):subject.getImg_urls().get(2).getSmall_img_url(), 
						imageView3, 
						displayOptions,
						new ImageLoadingListener() {
							
					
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
								loadingView3.setVisibility(View.GONE);
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								
							}
						});
				final ImageView imageView4 = (ImageView) v.findViewById(R.id.topic_img4);
				final ImageView loadingView4 = (ImageView) v.findViewById(R.id.loding_view4);
				ImageView playIcon4 = (ImageView) v.findViewById(R.id.play_icon4);
				
				imageView4.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, LookImgsActivity.class);
						intent.putExtra("imgs", (Serializable) subject.getImg_urls());
						intent.putExtra("position", 3);
						context.startActivity(intent);
						overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
				if(subject.getImg_urls().get(3).getMiddle_img_url().contains("gif")){
					playIcon4.setVisibility(View.VISIBLE);
				}else{
					playIcon4.setVisibility(View.GONE);
				}
				
				
				imageLoader.displayImage(subject.getImg_urls().get(3).getMiddle_img_url().contains("gif")?subject.getImg_urls().get(3).getMiddle_img_url().replace("gif", "jpg"):subject.getImg_urls().get(3).getSmall_img_url(), 
						imageView4, 
						displayOptions,
						new ImageLoadingListener() {
							
					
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
								loadingView4.setVisibility(View.GONE);
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								
							}
						});
				final ImageView imageView5 = (ImageView) v.findViewById(R.id.topic_img5);
				final ImageView loadingView5 = (ImageView) v.findViewById(R.id.loding_view5);
				ImageView playIcon5 = (ImageView) v.findViewById(R.id.play_icon5);
				
				if(subject.getImg_urls().get(4).getMiddle_img_url().contains("gif")){
					playIcon5.setVisibility(View.VISIBLE);
				}else{
					playIcon5.setVisibility(View.GONE);
				}
				
				imageView5.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, LookImgsActivity.class);
						intent.putExtra("imgs", (Serializable) subject.getImg_urls());
						intent.putExtra("position", 4);
						context.startActivity(intent);
						overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
				
				
				imageLoader.displayImage(subject.getImg_urls().get(4).getMiddle_img_url().contains("gif")?subject.getImg_urls().get(4).getMiddle_img_url().replace("gif", "jpg"):subject.getImg_urls().get(4).getSmall_img_url(), 
						imageView5, 
						displayOptions,
						new ImageLoadingListener() {
							
					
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
								loadingView5.setVisibility(View.GONE);
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								
							}
						});
				final ImageView imageView6 = (ImageView) v.findViewById(R.id.topic_img6);
				final ImageView loadingView6 = (ImageView) v.findViewById(R.id.loding_view6);
				ImageView playIcon6 = (ImageView) v.findViewById(R.id.play_icon6);
				imageView6.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, LookImgsActivity.class);
						intent.putExtra("imgs", (Serializable) subject.getImg_urls());
						intent.putExtra("position", 5);
						context.startActivity(intent);
						overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
				if(subject.getImg_urls().get(5).getMiddle_img_url().contains("gif")){
					playIcon6.setVisibility(View.VISIBLE);
				}else{
					playIcon6.setVisibility(View.GONE);
				}   
				
				
				imageLoader.displayImage(subject.getImg_urls().get(5).getMiddle_img_url().contains("gif")?subject.getImg_urls().get(5).getMiddle_img_url().replace("gif", "jpg"):subject.getImg_urls().get(5).getSmall_img_url(), 
						imageView6, 
						displayOptions,
						new ImageLoadingListener() {
							
					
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
								loadingView6.setVisibility(View.GONE);
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								
							}
						});
				// Seventh slot: index 6 of the list and placeholder loding_view7.
				final ImageView imageView7 = (ImageView) v.findViewById(R.id.topic_img7);
				final ImageView loadingView7 = (ImageView) v.findViewById(R.id.loding_view7);
				ImageView playIcon7 = (ImageView) v.findViewById(R.id.play_icon7);
				imageView7.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, LookImgsActivity.class);
						intent.putExtra("imgs", (Serializable) subject.getImg_urls());
						// Position 6 opens the viewer on the seventh picture.
						intent.putExtra("position", 6);
						context.startActivity(intent);
						overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
				if(subject.getImg_urls().get(6).getMiddle_img_url().contains("gif")){
					playIcon7.setVisibility(View.VISIBLE);
				}else{
					playIcon7.setVisibility(View.GONE);
				}
				
				
				// Loads index 6; a GIF middle URL such as .../g.gif is requested as .../g.jpg.
				imageLoader.displayImage(subject.getImg_urls().get(6).getMiddle_img_url().contains("gif")?subject.getImg_urls().get(6).getMiddle_img_url().replace("gif", "jpg"):subject.getImg_urls().get(6).getSmall_img_url(), 
						imageView7, 
						displayOptions,
						new ImageLoadingListener() {
							
					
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
								loadingView7.setVisibility(View.GONE);
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								
							}
						});
				// Adds the seven-picture layout.
				imageContainer.addView(v);
				break;
			}
			// Case 8: eight pictures with the same three widened blocks.
			case 8:{
				View v = LayoutInflater.from(context).inflate(R.layout.item_pindao_image8, null);
				View layout1 = v.findViewById(R.id.Layout1);
				layout1.getLayoutParams().width = Util.getDisplayMetrics().widthPixels - Util.dip2px(20);
				View layout2 = v.findViewById(R.id.Layout2);
				layout2.getLayoutParams().width = Util.getDisplayMetrics().widthPixels - Util.dip2px(20);
				View layout3 = v.findViewById(R.id.Layout3);
				layout3.getLayoutParams().width = Util.getDisplayMetrics().widthPixels - Util.dip2px(20);
				final ImageView imageView1 = (ImageView) v.findViewById(R.id.topic_img1);
				final ImageView loadingView1 = (ImageView) v.findViewById(R.id.loding_view1);
				ImageView playIcon1 = (ImageView) v.findViewById(R.id.play_icon1);
				imageView1.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, LookImgsActivity.class);
						intent.putExtra("imgs", (Serializable) subject.getImg_urls());
						intent.putExtra("position", 0);
						context.startActivity(intent);
						overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
				
				if(subject.getImg_urls().get(0).getMiddle_img_url().contains("gif")){
					playIcon1.setVisibility(View.VISIBLE);
				}else{
					playIcon1.setVisibility(View.GONE);
				}
				
				imageLoader.displayImage(subject.getImg_urls().get(0).getMiddle_img_url().contains("gif")?subject.getImg_urls().get(0).getMiddle_img_url().replace("gif", "jpg"):subject.getImg_urls().get(0).getSmall_img_url(), 
						imageView1, 
						displayOptions,
						new ImageLoadingListener() {
							
					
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
								loadingView1.setVisibility(View.GONE);
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								
							}
						});
				final ImageView imageView2 = (ImageView) v.findViewById(R.id.topic_img2);
				final ImageView loadingView2 = (ImageView) v.findViewById(R.id.loding_view2);
				ImageView playIcon2 = (ImageView) v.findViewById(R.id.play_icon2);
				imageView2.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, LookImgsActivity.class);
						intent.putExtra("imgs", (Serializable) subject.getImg_urls());
						intent.putExtra("position", 1);
						context.startActivity(intent);
						overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});   
				
				if(subject.getImg_urls().get(1).getMiddle_img_url().contains("gif")){
					playIcon2.setVisibility(View.VISIBLE);
				}else{
					playIcon2.setVisibility(View.GONE);
				}
				
				imageLoader.displayImage(subject.getImg_urls().get(1).getMiddle_img_url().contains("gif")?subject.getImg_urls().get(1).getMiddle_img_url().replace("gif", "jpg"):subject.getImg_urls().get(1).getSmall_img_url(), 
						imageView2, 
						displayOptions,
						new ImageLoadingListener() {
							
					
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
								loadingView2.setVisibility(View.GONE);
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								
							}
						});

				final ImageView imageView3 = (ImageView) v.findViewById(R.id.topic_img3);
				final ImageView loadingView3 = (ImageView) v.findViewById(R.id.loding_view3);
				ImageView playIcon3 = (ImageView) v.findViewById(R.id.play_icon3);
				
				imageView3.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, LookImgsActivity.class);
						intent.putExtra("imgs", (Serializable) subject.getImg_urls());
						intent.putExtra("position", 2);
						context.startActivity(intent);
						overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
				
				if(subject.getImg_urls().get(2).getMiddle_img_url().contains("gif")){
					playIcon3.setVisibility(View.VISIBLE);
				}else{
					playIcon3.setVisibility(View.GONE);
				}
				
				
				imageLoader.displayImage(subject.getImg_urls().get(2).getMiddle_img_url().contains("gif")?subject.getImg_urls().get(2).getMiddle_img_url().replace("gif", "jpg"):subject.getImg_urls().get(2).getSmall_img_url(), 
						imageView3, 
						displayOptions,
						new ImageLoadingListener() {
							
					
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
								loadingView3.setVisibility(View.GONE);
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								
							}
						});
				final ImageView imageView4 = (ImageView) v.findViewById(R.id.topic_img4);
				final ImageView loadingView4 = (ImageView) v.findViewById(R.id.loding_view4);
				ImageView playIcon4 = (ImageView) v.findViewById(R.id.play_icon4);
				if(subject.getImg_urls().get(3).getMiddle_img_url().contains("gif")){
					playIcon4.setVisibility(View.VISIBLE);
				}else{
					playIcon4.setVisibility(View.GONE);
				}
				
				imageView4.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, LookImgsActivity.class);
						intent.putExtra("imgs", (Serializable) subject.getImg_urls());
						intent.putExtra("position", 3);
						context.startActivity(intent);
						overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
				
				
				imageLoader.displayImage(subject.getImg_urls().get(3).getMiddle_img_url().contains("gif")?subject.getImg_urls().get(3).getMiddle_img_url().replace("gif", "jpg"):subject.getImg_urls().get(3).getSmall_img_url(), 
						imageView4, 
						displayOptions,
						new ImageLoadingListener() {
							
					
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
								loadingView4.setVisibility(View.GONE);
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								
							}
						});
				final ImageView imageView5 = (ImageView) v.findViewById(R.id.topic_img5);
				final ImageView loadingView5 = (ImageView) v.findViewById(R.id.loding_view5);
				ImageView playIcon5 = (ImageView) v.findViewById(R.id.play_icon5);
				imageView5.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, LookImgsActivity.class);
						intent.putExtra("imgs", (Serializable) subject.getImg_urls());
						intent.putExtra("position", 4);
						context.startActivity(intent);
						overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
				if(subject.getImg_urls().get(4).getMiddle_img_url().contains("gif")){
					playIcon5.setVisibility(View.VISIBLE);
				}else{
					playIcon5.setVisibility(View.GONE);
				}
				
				
				imageLoader.displayImage(subject.getImg_urls().get(4).getMiddle_img_url().contains("gif")?subject.getImg_urls().get(4).getMiddle_img_url().replace("gif", "jpg"):subject.getImg_urls().get(4).getSmall_img_url(), 
						imageView5, 
						displayOptions,
						new ImageLoadingListener() {
							
					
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
								loadingView5.setVisibility(View.GONE);
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								
							}
						});
				final ImageView imageView6 = (ImageView) v.findViewById(R.id.topic_img6);
				final ImageView loadingView6 = (ImageView) v.findViewById(R.id.loding_view6);
				ImageView playIcon6 = (ImageView) v.findViewById(R.id.play_icon6);
				imageView6.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, LookImgsActivity.class);
						intent.putExtra("imgs", (Serializable) subject.getImg_urls());
						intent.putExtra("position", 5);
						context.startActivity(intent);
						overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
				if(subject.getImg_urls().get(5).getMiddle_img_url().contains("gif")){
					playIcon6.setVisibility(View.VISIBLE);
				}else{
					playIcon6.setVisibility(View.GONE);
				}
				
				
				imageLoader.displayImage(subject.getImg_urls().get(5).getMiddle_img_url().contains("gif")?subject.getImg_urls().get(5).getMiddle_img_url().replace("gif", "jpg"):subject.getImg_urls().get(5).getSmall_img_url(), 
						imageView6, 
						displayOptions,
						new ImageLoadingListener() {
							
					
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
								loadingView6.setVisibility(View.GONE);
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								
							}
						});
				final ImageView imageView7 = (ImageView) v.findViewById(R.id.topic_img7);
				final ImageView loadingView7 = (ImageView) v.findViewById(R.id.loding_view7);
				ImageView playIcon7 = (ImageView) v.findViewById(R.id.play_icon7);
				imageView7.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, LookImgsActivity.class);
						intent.putExtra("imgs", (Serializable) subject.getImg_urls());
						intent.putExtra("position", 6);
						context.startActivity(intent);
						overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
				if(subject.getImg_urls().get(6).getMiddle_img_url().contains("gif")){
					playIcon7.setVisibility(View.VISIBLE);
				}else{
					playIcon7.setVisibility(View.GONE);
				}
				
				
				imageLoader.displayImage(subject.getImg_urls().get(6).getMiddle_img_url().contains("gif")?subject.getImg_urls().get(6).getMiddle_img_url().replace("gif", "jpg"):subject.getImg_urls().get(6).getSmall_img_url(), 
						imageView7, 
						displayOptions,
						new ImageLoadingListener() {
							
					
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
								loadingView7.setVisibility(View.GONE);
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								
							}
						});
				// Eighth slot reads index 7 and uses loding_view8 and play_icon8.
				final ImageView imageView8 = (ImageView) v.findViewById(R.id.topic_img8);
				final ImageView loadingView8 = (ImageView) v.findViewById(R.id.loding_view8);
				ImageView playIcon8 = (ImageView) v.findViewById(R.id.play_icon8);
				imageView8.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, LookImgsActivity.class);
						intent.putExtra("imgs", (Serializable) subject.getImg_urls());
						// Position 7 opens the viewer on the eighth picture.
						intent.putExtra("position", 7);
						context.startActivity(intent);
						overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
				if(subject.getImg_urls().get(7).getMiddle_img_url().contains("gif")){
					playIcon8.setVisibility(View.VISIBLE);
				}else{
					playIcon8.setVisibility(View.GONE);
				}
				
				// Loads index 7 with the shared URL rule.
				imageLoader.displayImage(subject.getImg_urls().get(7).getMiddle_img_url().contains("gif")?subject.getImg_urls().get(7).getMiddle_img_url().replace("gif", "jpg"):subject.getImg_urls().get(7).getSmall_img_url(), 
						imageView8, 
						displayOptions,
						new ImageLoadingListener() {
							
					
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
								loadingView8.setVisibility(View.GONE);
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								
							}
						});
				// Adds the eight-picture layout.
				imageContainer.addView(v);
				break;
			}
			// Case 9: the largest layout; its nine slots read indexes 0 to 8, so the list holds
			// exactly nine items on this path.
			case 9:{
				View v = LayoutInflater.from(context).inflate(R.layout.item_pindao_image9, null);
				View layout1 = v.findViewById(R.id.Layout1);
				layout1.getLayoutParams().width = Util.getDisplayMetrics().widthPixels - Util.dip2px(20);
				View layout2 = v.findViewById(R.id.Layout2);
				layout2.getLayoutParams().width = Util.getDisplayMetrics().widthPixels - Util.dip2px(20);
				View layout3 = v.findViewById(R.id.Layout3);
				layout3.getLayoutParams().width = Util.getDisplayMetrics().widthPixels - Util.dip2px(20);
				final ImageView imageView1 = (ImageView) v.findViewById(R.id.topic_img1);
				final ImageView loadingView1 = (ImageView) v.findViewById(R.id.loding_view1);
				ImageView playIcon1 = (ImageView) v.findViewById(R.id.play_icon1);
				if(subject.getImg_urls().get(0).getMiddle_img_url().contains("gif")){
					playIcon1.setVisibility(View.VISIBLE);
				}else{
					playIcon1.setVisibility(View.GONE);
				}
				imageView1.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, LookImgsActivity.class);
						intent.putExtra("imgs", (Serializable) subject.getImg_urls());
						intent.putExtra("position", 0);
						context.startActivity(intent);
						overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
				
				
				imageLoader.displayImage(subject.getImg_urls().get(0).getMiddle_img_url().contains("gif")?subject.getImg_urls().get(0).getMiddle_img_url().replace("gif", "jpg"):subject.getImg_urls().get(0).getSmall_img_url(), 
						imageView1, 
						displayOptions,
						new ImageLoadingListener() {
							
					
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
								loadingView1.setVisibility(View.GONE);
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								
							}
						});
				final ImageView imageView2 = (ImageView) v.findViewById(R.id.topic_img2);
				final ImageView loadingView2 = (ImageView) v.findViewById(R.id.loding_view2);
				ImageView playIcon2 = (ImageView) v.findViewById(R.id.play_icon2);
				if(subject.getImg_urls().get(1).getMiddle_img_url().contains("gif")){
					playIcon2.setVisibility(View.VISIBLE);
				}else{
					playIcon2.setVisibility(View.GONE);
				}
				imageView2.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, LookImgsActivity.class);
						intent.putExtra("imgs", (Serializable) subject.getImg_urls());
						intent.putExtra("position", 1);
						context.startActivity(intent);
						overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
				
				
				imageLoader.displayImage(subject.getImg_urls().get(1).getMiddle_img_url().contains("gif")?subject.getImg_urls().get(1).getMiddle_img_url().replace("gif", "jpg"):subject.getImg_urls().get(1).getSmall_img_url(), 
						imageView2, 
						displayOptions,
						new ImageLoadingListener() {
							
					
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
								loadingView2.setVisibility(View.GONE);
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								
							}
						});

				final ImageView imageView3 = (ImageView) v.findViewById(R.id.topic_img3);
				final ImageView loadingView3 = (ImageView) v.findViewById(R.id.loding_view3);
				ImageView playIcon3 = (ImageView) v.findViewById(R.id.play_icon3);
				if(subject.getImg_urls().get(2).getMiddle_img_url().contains("gif")){
					playIcon3.setVisibility(View.VISIBLE);
				}else{
					playIcon3.setVisibility(View.GONE);
				}
				imageView3.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, LookImgsActivity.class);
						intent.putExtra("imgs", (Serializable) subject.getImg_urls());
						intent.putExtra("position", 2);
						context.startActivity(intent);
						overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
				
				
				imageLoader.displayImage(subject.getImg_urls().get(2).getMiddle_img_url().contains("gif")?subject.getImg_urls().get(2).getMiddle_img_url().replace("gif", "jpg"):subject.getImg_urls().get(2).getSmall_img_url(), 
						imageView3, 
						displayOptions,
						new ImageLoadingListener() {
							
					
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
								loadingView3.setVisibility(View.GONE);
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								
							}
						});
				final ImageView imageView4 = (ImageView) v.findViewById(R.id.topic_img4);
				final ImageView loadingView4 = (ImageView) v.findViewById(R.id.loding_view4);
				ImageView playIcon4 = (ImageView) v.findViewById(R.id.play_icon4);
				imageView4.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, LookImgsActivity.class);
						intent.putExtra("imgs", (Serializable) subject.getImg_urls());
						intent.putExtra("position", 3);
						context.startActivity(intent);
						overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
				if(subject.getImg_urls().get(3).getMiddle_img_url().contains("gif")){
					playIcon4.setVisibility(View.VISIBLE);
				}else{
					playIcon4.setVisibility(View.GONE);
				}
				
				
				imageLoader.displayImage(subject.getImg_urls().get(3).getMiddle_img_url().contains("gif")?subject.getImg_urls().get(3).getMiddle_img_url().replace("gif", "jpg"):subject.getImg_urls().get(3).getSmall_img_url(), 
						imageView4, 
						displayOptions,
						new ImageLoadingListener() {
							
					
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
								loadingView4.setVisibility(View.GONE);
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								
							}
						});
				final ImageView imageView5 = (ImageView) v.findViewById(R.id.topic_img5);
				final ImageView loadingView5 = (ImageView) v.findViewById(R.id.loding_view5);
				ImageView playIcon5 = (ImageView) v.findViewById(R.id.play_icon5);
				if(subject.getImg_urls().get(4).getMiddle_img_url().contains("gif")){
					playIcon5.setVisibility(View.VISIBLE);
				}else{
					playIcon5.setVisibility(View.GONE);
				}
				imageView5.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, LookImgsActivity.class);
						intent.putExtra("imgs", (Serializable) subject.getImg_urls());
						intent.putExtra("position", 4);
						context.startActivity(intent);
						overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
				
				
				imageLoader.displayImage(subject.getImg_urls().get(4).getMiddle_img_url().contains("gif")?subject.getImg_urls().get(4).getMiddle_img_url().replace("gif", "jpg"):subject.getImg_urls().get(4).getSmall_img_url(), 
						imageView5, 
						displayOptions,
						new ImageLoadingListener() {
							
					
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
								loadingView5.setVisibility(View.GONE);
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								
							}
						});
				final ImageView imageView6 = (ImageView) v.findViewById(R.id.topic_img6);
				final ImageView loadingView6 = (ImageView) v.findViewById(R.id.loding_view6);
				ImageView playIcon6 = (ImageView) v.findViewById(R.id.play_icon6);
				imageView6.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, LookImgsActivity.class);
						intent.putExtra("imgs", (Serializable) subject.getImg_urls());
						intent.putExtra("position", 5);
						context.startActivity(intent);
						overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
				if(subject.getImg_urls().get(5).getMiddle_img_url().contains("gif")){
					playIcon6.setVisibility(View.VISIBLE);
				}else{
					playIcon6.setVisibility(View.GONE);
				}
				
				
				imageLoader.displayImage(subject.getImg_urls().get(5).getMiddle_img_url().contains("gif")?subject.getImg_urls().get(5).getMiddle_img_url().replace("gif", "jpg"):subject.getImg_urls().get(5).getSmall_img_url(), 
						imageView6, 
						displayOptions,
						new ImageLoadingListener() {
							
					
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
								loadingView6.setVisibility(View.GONE);
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								
							}
						});
				final ImageView imageView7 = (ImageView) v.findViewById(R.id.topic_img7);
				final ImageView loadingView7 = (ImageView) v.findViewById(R.id.loding_view7);
				ImageView playIcon7 = (ImageView) v.findViewById(R.id.play_icon7);
				if(subject.getImg_urls().get(6).getMiddle_img_url().contains("gif")){
					playIcon7.setVisibility(View.VISIBLE);
				}else{
					playIcon7.setVisibility(View.GONE);
				}
				imageView7.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, LookImgsActivity.class);
						intent.putExtra("imgs", (Serializable) subject.getImg_urls());
						intent.putExtra("position", 6);
						context.startActivity(intent);
						overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
				
				
				imageLoader.displayImage(subject.getImg_urls().get(6).getMiddle_img_url().contains("gif")?subject.getImg_urls().get(6).getMiddle_img_url().replace("gif", "jpg"):subject.getImg_urls().get(6).getSmall_img_url(), 
						imageView7, 
						displayOptions,
						new ImageLoadingListener() {
							
					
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
								loadingView7.setVisibility(View.GONE);
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								
							}
						});
				final ImageView imageView8 = (ImageView) v.findViewById(R.id.topic_img8);
				final ImageView loadingView8 = (ImageView) v.findViewById(R.id.loding_view8);
				ImageView playIcon8 = (ImageView) v.findViewById(R.id.play_icon8);
				imageView8.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, LookImgsActivity.class);
						intent.putExtra("imgs", (Serializable) subject.getImg_urls());
						intent.putExtra("position", 7);
						context.startActivity(intent);
						overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
				if(subject.getImg_urls().get(7).getMiddle_img_url().contains("gif")){
					playIcon8.setVisibility(View.VISIBLE);
				}else{
					playIcon8.setVisibility(View.GONE);
				}
				
				imageLoader.displayImage(subject.getImg_urls().get(7).getMiddle_img_url().contains("gif")?subject.getImg_urls().get(7).getMiddle_img_url().replace("gif", "jpg"):subject.getImg_urls().get(7).getSmall_img_url(), 
						imageView8, 
						displayOptions,
						new ImageLoadingListener() {
							
					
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
								loadingView8.setVisibility(View.GONE);
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								
							}
						});
				
				// Ninth slot: index 8, placeholder loding_view9, play icon play_icon9.
				final ImageView imageView9 = (ImageView) v.findViewById(R.id.topic_img9);
				final ImageView loadingView9 = (ImageView) v.findViewById(R.id.loding_view9);
				ImageView playIcon9 = (ImageView) v.findViewById(R.id.play_icon9);
				imageView9.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, LookImgsActivity.class);
						intent.putExtra("imgs", (Serializable) subject.getImg_urls());
						// Position 8 opens the viewer on the last picture.
						intent.putExtra("position", 8);
						context.startActivity(intent);
						overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
				if(subject.getImg_urls().get(8).getMiddle_img_url().contains("gif")){
					playIcon9.setVisibility(View.VISIBLE);
				}else{
					playIcon9.setVisibility(View.GONE);
				}
				
				
				// Loads index 8, the last item this screen can show.
				imageLoader.displayImage(subject.getImg_urls().get(8).getMiddle_img_url().contains("gif")?subject.getImg_urls().get(8).getMiddle_img_url().replace("gif", "jpg"):subject.getImg_urls().get(8).getSmall_img_url(), 
						imageView9, 
						displayOptions,
						new ImageLoadingListener() {
							
					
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
								loadingView9.setVisibility(View.GONE);
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								
							}
						});
				// Adds the nine-picture layout.
				imageContainer.addView(v);
				break;
			}
			// Sizes of 0 or above 9 land here; imageContainer was already emptied, so it stays
			// empty.
			default:{
				break;
			}

		}
		
		
		// 认证
		identityText.setVisibility(View.GONE);
		// The avatar and the name both go to the activity's own onClick, which opens the poster's
		// home page.
		avatarImage.setOnClickListener(this);

		nameText.setOnClickListener(this);

		// The manage area and its icon are hidden here, as are deleteIcon and followButton earlier
		// in this method, so none of them are visible after bindSubject.
		manageLayout.setVisibility(View.GONE);
		manageIcon.setVisibility(View.GONE);

	}

	/**
	 * Dispatches by view id; any id not listed falls through the switch and nothing happens.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.head_img:
			case R.id.name_text:
			case R.id.tj_text:{
				// context is only ever set to this activity, so the Activity test passes; the
				// inner test skips the launch when that activity is a HomePageActivity.
				if (context instanceof Activity) {
					Activity activity = (Activity) context;
					if (!(activity instanceof HomePageActivity)) {
						Intent intent = new Intent(context, HomePageActivity.class);
						// The poster's user id is read from the subject field at tap time and
						// passed as "userId".
						intent.putExtra("userId", subject.getSubject_user_id());
						context.startActivity(intent);
					}
				}

				break;
			}

		}

	}
	
	/**
	 * 执行赞请求
	 */
	private void sendZanRequest() {
		// Returns before the pending flag is set, so with no subject no request goes out and no
		// rollback can happen later.
		if (subject == null)
			return;
		// Set before the request is built; this request's callbacks and fetchSubject's reply read
		// it to decide whether the optimistic like still needs adjusting.
		zanPending = true;

		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		// The channel from AppPrefs is sent as "v1" only when the login user id equals the string
		// "2"; any other id sends no v1 parameter.
		if ("2".equals(GlobalApplication.getLoginUserId())) {
			params.add(new BasicNameValuePair("v1", AppPrefs.getChannel()));
		}

		// Action name, post id and type "0" make up the request; the same action name is passed
		// again as the topics array at the end of the HttpSender call.
		params.add(new BasicNameValuePair("acname", "zenmenia_subject_click"));
		params.add(new BasicNameValuePair("subject_id", subject.getSubject_id()));
		params.add(new BasicNameValuePair("type", "0"));
		// userid falls back to the literal "2" when GlobalApplication has no login bean.
		params.add(new BasicNameValuePair("userid", (GlobalApplication.getLoginBean() != null ? GlobalApplication.getLoginBean().getUser_id() : "2")));

		// HttpSender is given the shared client from HttpFactory, the parameters and this
		// callback; nothing is sent until execRequest is called below.
		HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, params, null, false, true, new HttpCallbackReturnString() {

			// A successful reply only clears the pending mark, because the tap handler has already
			// updated both subject and the views.
			@Override
			public void onReceive(String body, String... topics) {
				// If fetchSubject's reply has already cleared the flag, this assignment changes
				// nothing.
				zanPending = false;
			}

			@Override
			public void onFail(String msg, String... topics) {
				// 操作失败后，恢复赞的状态
				if (zanPending) {
					// Rollback happens only while the flag is still set. For example, a tap at 5
					// shows 6, and a failure turns it back to 5. If fetchSubject already cleared
					// the flag because the server showed the like, the count stays as the server
					// sent it.
					subject.setSubject_zan_count(subject.getSubject_zan_count() - 1);
					// The count and flag are rolled back on whichever object the subject field
					// holds when the failure arrives. If fetchSubject has replaced it by then, the
					// new object carries the same pending like.
					subject.setSubject_is_zan(0);
				}
				// Cleared on both paths, so a later fetchSubject reply does not add the like a
				// second time.
				zanPending = false;
				// Redraws from subject whether or not a rollback happened; after a rollback the
				// unliked branch attaches a fresh tap listener.
				setupActionBar();
			}

		}, context, new String[]{
				"zenmenia_subject_click"
		});
		// Hands the request to HttpFactory; the callbacks above run when it completes or fails.
		HttpFactory.getInstance().execRequest(sender);

	}
	/**
	 * Asks the server for the current state of the post and swaps it into the subject field; it is
	 * called once, from onCreate, after the first render.
	 */
	private void fetchSubject() {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// Same parameter style as the like request: action name, userid with the "2" fallback, and
		// the post id.
		params.add(new BasicNameValuePair("acname","fir_subject2_base"));
		params.add(new BasicNameValuePair("userid", (GlobalApplication.getLoginBean() != null ? GlobalApplication.getLoginBean().getUser_id() : "2")));

		// subject is still the intent object when this runs, so its id picks which post the server
		// returns.
		params.add(new BasicNameValuePair("subject_id", subject.getSubject_id()));
		HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, params, null, false, true, new HttpCallbackReturnString() {

			@Override
			public void onReceive(String body, String... topics) {
				Gson g = new Gson();
				// The whole body is parsed into RequestSubjectBean with Gson, and the post itself
				// is taken from its subject member.
				RequestSubjectBean requestSubjectBean = g.fromJson(body,new TypeToken<RequestSubjectBean>(){}.getType());
				SubjectBean fetched = requestSubjectBean.getSubject();
				// Reconciles a like tapped before this reply arrived. For example, a tap at count
				// 5 shows 6 with the flag set. If the reply already says is_zan 1 with count 6,
				// the server has the like, so the flag is cleared and the reply is used as is.
				if (zanPending) {
					if (fetched.getSubject_is_zan() == 1) {
						zanPending = false;
					} else {
						// The reply does not show the like yet, so the pending one is added to it:
						// is_zan 0 with count 5 becomes 1 with count 6. The flag stays set, so a
						// later failure subtracts the like from this new object.
						fetched.setSubject_zan_count(fetched.getSubject_zan_count() + 1);
						fetched.setSubject_is_zan(1);
					}
				}
				// From here on every listener and callback works on the fetched object; this field
				// no longer refers to the intent copy.
				subject = fetched;
				// Only the like and comment area is redrawn; bindSubject is not called, so title,
				// body and pictures stay as drawn from the intent copy.
				setupActionBar();
			}

			// A failed fetch leaves subject as the intent copy and the screen as bindSubject drew
			// it.
			@Override
			public void onFail(String msg, String... topics) {

			}

		}, this, new String[]{
				"fir_subject2_base"
		});
		// Sends the fetch; its reply may come before or after the reply to a like tapped in the
		// meantime, which is why both check zanPending.
		HttpFactory.getInstance().execRequest(sender);

	}
}
