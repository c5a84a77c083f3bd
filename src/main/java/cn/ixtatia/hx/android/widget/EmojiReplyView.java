/*
 * Bottom reply bar for a post: a text field, a send button, a face panel with emoji and
 * text-expression groups, and an attachment area that can show one picked image. Clicks go through
 * onClick to submitReply, switchTab, the panel toggles or the AddTopicListener callbacks, and
 * every text edit goes through afterTextChanged to updateSendButton. A submission hands the
 * cleaned text and the replyTo uid to ReplySubmitListener, guarded by the static replying flag,
 * which the host resets through setCreplyingflag. onFinishInflate binds every view field, so it
 * must run before any other method that touches views.
 */
package cn.ixtatia.hx.android.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.activity.SubjectDetailActivity;
import cn.ixtatia.hx.android.adapter.EmojiGvAdapter;
import cn.ixtatia.hx.android.widget.inputbar.EmojiconMenu;
import cn.ixtatia.hx.android.widget.inputbar.EmojiconMenuBase;
import cn.ixtatia.hx.bean.Emoji;
import cn.ixtatia.hx.bean.TopicBean;
import cn.ixtatia.hx.util.Debug;
import cn.ixtatia.hx.util.EmojiConversionUtil;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.common.StringUtils;
import cn.ixtatia.hx.util.emoji.EmojiUtils;
import cn.ixtatia.hx.data.bean.emoji.Emojicon;
import cn.ixtatia.hx.data.bean.emoji.EmojiconGroupEntity;
import cn.ixtatia.hx.data.bean.emoji.NewEmojiconDatas;
import cn.ixtatia.hx.util.emoji.YanWenZiGroupData;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 帖子问词回复-表情面板
 */
public class EmojiReplyView extends LinearLayout implements TextWatcher,
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Face panel container; its visibility decides which icon faceToggleBtn shows and which branch
	 * the faceBtn click takes.
	 */
	private LinearLayout emojiReplyLayout;
	private LinearLayout inputLayout;
	private LinearLayout pthtLayout;
	private LinearLayout pthtChooseLayout;
	/**
	 * Shown only while an image is attached (showTopic); its visibility is read as "has image" by
	 * afterTextChanged and submitReply, so blank text can still be sent with an image.
	 */
	private RelativeLayout replyLayout;
	private RelativeLayout faceChooseLayout;
	private EmojiconMenu emojiconMenu;
	private ImageView pthtTabBtn;
	private ImageView faceTabBtn;
	private ImageView addPtBtn;
	private ImageView myWorksBtn;
	private ImageView commUseBtn;
	private ImageView replyImg;
	private ImageView replyImgDel;
	/**
	 * Exactly one of these is shown by showTopic, chosen by the TopicBean flag; switchTab checks
	 * them to decide whether the attachment area should come back after the face tab closes.
	 */
	private ImageView redDotZp,redDotXc;
	private ImageView sendBtn;
	private ImageView faceToggleBtn;
	private ImageView redDot;
	private EditText commentEt;

	private AddTopicListener addTopicListener;

	private List<List<Emoji>> emojiLists;

	private List<EmojiGvAdapter> emojiAdapters;

	private int tabIndex = 0;

	private Context context;

	private Handler handler;

	private InputMethodManager inputMethodManager;

	public ReplySubmitListener listener;
	private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
	/**
	 * Static, so it is shared by every instance; set true on submit and, while true, submitReply
	 * sends nothing until setCreplyingflag(false) or a new view is constructed.
	 */
	static boolean replying=false;
	public void setCreplyingflag(boolean paramreplying){
		replying=paramreplying;
	}
	/**
	 * Overwritten by each constructor, so it refers to the most recently created view.
	 */
	public static EmojiReplyView instance;
	public EmojiReplyView(Context context) {
		super(context);
		instance=this;
		this.context = context;
		// A no-argument Handler binds to the constructing thread's Looper; initViews posts to it
		// when the context is not an Activity.
		handler = new Handler();
		inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imageLoader = GlobalApplication.getInstance().getImageLoader();
		replying=false;
	}

	public EmojiReplyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		instance=this;
		this.context = context;
		handler = new Handler();
		inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imageLoader = GlobalApplication.getInstance().getImageLoader();
		replying=false;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// initViews must come first because resetPanels dereferences the layouts it binds.
		emojiLists = EmojiConversionUtil.getInstace().emojiLists;
		initViews();
		initPlaceholder();
		resetPanels();

	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent();
		switch (v.getId()) {
		case R.id.btn:
			submitReply();
			break;
		case R.id.ptht_tab_btn:
			switchTab(v.getId());
			break;
		case R.id.face_tab_btn:
			switchTab(v.getId());
			break;
		case R.id.faceBtn:
			// When the face panel is hidden this opens it; otherwise it hides it and calls
			// startReply with empty strings, which leaves replyTo untouched and only closes panels
			// and toggles the keyboard.
			if (emojiReplyLayout.getVisibility() == View.GONE) {
				toggleFacePanel();
			} else {
				hideFacePanel();
				startReply("", "");
				focusInput();
			}
			break;
		case R.id.reply_img_del:
			clearTopic();
			break;
		case R.id.add_pt_btn:
			if (addTopicListener != null) {
				addTopicListener.onAddTopic();
			}
			break;
		case R.id.my_works_btn:
			if (addTopicListener != null) {
				addTopicListener.startTimer();
			}
			break;
		case R.id.comm_use_btn:
			if (addTopicListener != null) {
				addTopicListener.setupActionBar();
			}
			;
			break;
		default:
			break;
		}
	}

	/**
	 * 若表情面板已打开则关闭
	 * 
	 * @return 原状态
	 */
	public boolean closeFacePanel() {
		// Unlike hideFacePanel, this also hides faceChooseLayout and resets the face tab icon; the
		// return value tells the caller whether anything was actually closed.
		if (emojiReplyLayout.getVisibility() == View.VISIBLE) {
			emojiReplyLayout.setVisibility(View.GONE);
			faceToggleBtn.setImageResource(R.drawable.reply_addimg_on);
			faceTabBtn.setImageResource(R.drawable.add_bq0);
			faceChooseLayout.setVisibility(View.GONE);
			return true;
		} else {
			return false;
		}
	}

	public void setCommentEdtHint(String hint) {
		commentEt.setHint(hint);
	}

	public void resetInput() {
		Util.hideSoftInput(context, sendBtn);
		commentEt.setText("");
		commentEt.setHint(R.string.hint_add_reply);
		// Clearing replyTo keeps the next submission from being addressed to the previously chosen
		// user.
		replyTo = "";
	}

	public void focusInput() {
		commentEt.requestFocus();
		commentEt.setFocusable(true);
		commentEt.setFocusableInTouchMode(true);
	}

	private String replyTo = "";

	/**
	 * 开始回复某人
	 * 
	 * @param name
	 * @param uid
	 */
	public void startReply(String name, String uid) {
		closeFacePanel();
		// A non-empty name alone still sets replyTo to the uid, so startReply("Ann", "") shows the
		// hint "@Ann：" but submits with an empty target.
		if (!TextUtils.isEmpty(name) || !TextUtils.isEmpty(uid)) {
			replyTo = uid;
			commentEt.setHint("@" + name + "：");
			Util.showSoftInput(context, commentEt);
			Util.setEtCussorPosition(commentEt);
		}
		// Runs for every call, including empty arguments, and toggles the keyboard state rather
		// than forcing it shown or hidden.
		inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Same steps as startReply.
	 */
	public void startReplyTo(String name, String uid) {
		closeFacePanel();
		if (!TextUtils.isEmpty(name) || !TextUtils.isEmpty(uid)) {
			replyTo = uid;
			commentEt.setHint("@" + name + "：");
			Util.showSoftInput(context, commentEt);
			Util.setEtCussorPosition(commentEt);
		}
		inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public void toggleFacePanel() {
		// The context must be an Activity here because of the cast; showFacePanel has the same
		// requirement, while hideFacePanel passes the plain context.
		Util.hideSoftInput((Activity) context, faceToggleBtn);
		if (emojiReplyLayout.getVisibility() == View.VISIBLE) {
			emojiReplyLayout.setVisibility(View.GONE);
			faceToggleBtn.setImageResource(R.drawable.reply_addimg_on);
		} else {
			emojiReplyLayout.setVisibility(View.VISIBLE);
			faceToggleBtn.setImageResource(R.drawable.reply_addimg_off);
		}
	}

	public void showFacePanel() {
		Util.hideSoftInput((Activity) context, faceToggleBtn);
		if (emojiReplyLayout.getVisibility() != View.VISIBLE) {
			emojiReplyLayout.setVisibility(View.VISIBLE);
			faceToggleBtn.setImageResource(R.drawable.reply_addimg_off);
		}
	}

	public void hideFacePanel() {
		Util.hideSoftInput(context, faceToggleBtn);
		if (emojiReplyLayout.getVisibility() == View.VISIBLE) {
			emojiReplyLayout.setVisibility(View.GONE);
			faceToggleBtn.setImageResource(R.drawable.reply_addimg_on);
		}
	}

	/**
	 * Shows the picked image in place of the attachment chooser and turns the send button on even
	 * when the text is empty.
	 */
	public void showTopic(TopicBean b) {
		Debug.Log("!!!!!!!!!!!!!1"+ new Gson().toJson(b));
		pthtChooseLayout.setVisibility(View.GONE);
		replyLayout.setVisibility(View.VISIBLE);
		imageLoader.displayImage(b.getSmallImgUrl(), replyImg, GlobalApplication.getInstance().whiteNoRoundOptions);
		replyImgDel.setVisibility(View.VISIBLE);
		// A flag of -1 shows redDotXc; any other value shows redDotZp.
		if(b.getFlag()==-1){
			redDotXc.setVisibility(View.VISIBLE);
			redDotZp.setVisibility(View.GONE);
		}else{
			redDotXc.setVisibility(View.GONE);
			redDotZp.setVisibility(View.VISIBLE);
		}
		updateSendButton(true);
	}

	/**
	 * Restores the chooser, notifies the listener and recomputes the send button, which stays on
	 * if non-blank text remains.
	 */
	public void clearTopic() {
		pthtChooseLayout.setVisibility(View.VISIBLE);
		replyLayout.setVisibility(View.GONE);
		replyImg.setImageResource(0);
		replyImgDel.setVisibility(View.GONE);
		if(null!=redDotXc&& null!=redDotZp){
			redDotXc.setVisibility(View.GONE);
			redDotZp.setVisibility(View.GONE);
		}
		redDot.setVisibility(View.GONE);
		if (addTopicListener != null) {
			addTopicListener.onReplyImageRemoved();
		}
		updateSendButton(false);
	}

	/***********************************************/
	/* ============ 初始化视图方法 ============= */
	/***********************************************/

	/**
	 * 初始化视图
	 */
	private void initViews() {
		emojiReplyLayout = (LinearLayout) findViewById(R.id.emoji_reply_layout);
		pthtChooseLayout = (LinearLayout) findViewById(R.id.ptht_choose_layout);
		inputLayout = (LinearLayout) findViewById(R.id.input_layout);
		pthtLayout = (LinearLayout) findViewById(R.id.ptht_layout);
		pthtTabBtn = (ImageView) findViewById(R.id.ptht_tab_btn);
		faceTabBtn = (ImageView) findViewById(R.id.face_tab_btn);
		redDot = (ImageView) findViewById(R.id.red_dot);
		replyLayout = (RelativeLayout) findViewById(R.id.reply_layout);
		faceChooseLayout = (RelativeLayout) findViewById(R.id.facechoose_layout);
		emojiconMenu = (EmojiconMenu) findViewById(R.id.emojicon_menu);
		// The layout may omit the emoji menu, so everything that depends on it is wired only when
		// it exists.
		if(null!=emojiconMenu){			
			List<EmojiconGroupEntity> emojiconGroupList = new ArrayList<EmojiconGroupEntity>();
			// The first group is built from NewEmojiconDatas with e001 as its tab icon; the
			// YanWenZi group is added after it, so it appears second.
			emojiconGroupList.add(new EmojiconGroupEntity(R.drawable.e001, Arrays.asList(NewEmojiconDatas.getData())));
			emojiconMenu.addEmojiconGroups(emojiconGroupList);
			emojiconMenu.addEmojiconGroup(YanWenZiGroupData.getData());
			emojiconMenu.setEmojiconMenuListener(new EmojiconMenuBase.EmojiconMenuListener() {
				
				@Override
				public void onWorkClicked() {
				}
				
				@Override
				public void onTextClicked() {
				}
				
				@Override
				public void onEmojiconClicked(Emojicon emojicon) {
					String content = commentEt.getText().toString();
					// Big expressions insert nothing here; text expressions insert their name
					// as-is, and any other type is converted to display text by EmojiUtils first.
					if (emojicon.getType() != Emojicon.Type.BIG_EXPRESSION) {
						if (emojicon.getType() == Emojicon.Type.TEXT_EXPRESSION) {
							if (emojicon.getName() != null) {
								String emojiContent = emojicon.getName();
								int cursor = commentEt.getSelectionStart();
								// With the cursor at or past the end the text is appended;
								// otherwise it is inserted at the cursor, so typed text after the
								// cursor stays in place.
								if (cursor >= content.length()) {
									commentEt.append(emojiContent);
								} else {
									commentEt.getText().insert(cursor, emojiContent);
								}
							}
						} else {
							CharSequence emojiContent = EmojiUtils.getEmojiText(context, emojicon.getEmojiText());
							if (!TextUtils.isEmpty(emojiContent)) {
								int cursor = commentEt.getSelectionStart();
								if (cursor >= content.length()) {
									commentEt.append(emojiContent);
								} else {
									commentEt.getText().insert(cursor, emojiContent);
								}
							}
							// The cursor is repositioned only after a non-text emoji insertion.
							Util.setEtCussorPosition(commentEt);
						}
					}
				}
				
				@Override
				public void onDeleteClicked() {
					int selection = commentEt.getSelectionStart();
					String text = commentEt.getText().toString();
					if (selection > 0) {
						// 光标前是表情时整体删除 "[...]"
						if("]".equals(text.substring(selection - 1, selection))){
							// lastIndexOf searches backwards from the ']' position. For
							// "hi[smile]" with the cursor at 9, '[' is found at 2 and delete(2, 9)
							// leaves "hi"; with no '[' before it, only the ']' is removed below.
							int end = text.lastIndexOf("[", selection - 1);
							if (end >= 0) {
								commentEt.getText().delete(end, selection);
								return ;
							}
						}
						commentEt.getText().delete(selection - 1, selection);
					}
				}				
			});
		}
		
		
		addPtBtn = (ImageView) findViewById(R.id.add_pt_btn);
		myWorksBtn = (ImageView) findViewById(R.id.my_works_btn);
		commUseBtn = (ImageView) findViewById(R.id.comm_use_btn);
		addPtBtn.setOnClickListener(this);
		myWorksBtn.setOnClickListener(this);
		commUseBtn.setOnClickListener(this);

		replyImg = (ImageView) findViewById(R.id.reply_img);
		replyImgDel = (ImageView) findViewById(R.id.reply_img_del);
		redDotZp = (ImageView) findViewById(R.id.red_dot_zp);
		redDotXc = (ImageView) findViewById(R.id.red_dot_xc);
		replyImgDel.setOnClickListener(this);

		commentEt = (EditText) findViewById(R.id.comment_et);
		commentEt.addTextChangedListener(this);
		sendBtn = (ImageView) findViewById(R.id.btn);
		sendBtn.setOnClickListener(this);
		faceToggleBtn = (ImageView) findViewById(R.id.faceBtn);
		faceToggleBtn.setOnClickListener(this);
		pthtTabBtn.setOnClickListener(this);
		faceTabBtn.setOnClickListener(this);

		// Returning false lets the EditText still handle the touch (cursor placement, keyboard).
		// The panels are only collapsed when requireLogin passes.
		commentEt.setOnTouchListener(new OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// 点击到编辑框了，就收起表情面板
					if(GlobalApplication.requireLogin(context)){						
						startReply("", "");
						focusInput();
					}					
				}

				return false;
			}
		});
		// Waits 500 ms on a background thread and then makes the field focusable again; view
		// changes must happen on the main thread, so the work is posted through runOnUiThread or
		// the constructor's handler.
		new Thread() {
		    @Override
		    public void run() {
		        super.run();
		        try {
		            Thread.sleep(500);

					if(context instanceof Activity){						
						((Activity)context).runOnUiThread(new Runnable(){
							@Override
							public void run(){
								commentEt.setFocusable(true);
								commentEt.setFocusableInTouchMode(true);
							}
						});
					}
					else
						handler.post(new Runnable() {
							public void run() {
								commentEt.setFocusable(true);
								commentEt.setFocusableInTouchMode(true);
							}
						});
		        } catch (InterruptedException e) {
		            e.printStackTrace();
		        }

		    }
		}.start();
	}

	private void initPlaceholder() {
	}

	/**
	 * Initial state: only the attachment chooser is visible, and the face and ptht panels and the
	 * attachment preview are hidden.
	 */
	private void resetPanels() {
		emojiReplyLayout.setVisibility(View.GONE);
		pthtLayout.setVisibility(View.GONE);
		pthtChooseLayout.setVisibility(View.VISIBLE);
		replyLayout.setVisibility(View.GONE);
		faceChooseLayout.setVisibility(View.GONE);
	}

	private void switchTab(int id) {
		// tab_btn is hidden by any tab click, and nothing in this class shows it again.
		findViewById(R.id.tab_btn).setVisibility(View.GONE);
		switch (id) {
		case R.id.ptht_tab_btn:
			// Acts only while pthtLayout is hidden, so a second click on this tab leaves the
			// panels as they are.
			if (pthtLayout.getVisibility() != View.VISIBLE) {
				pthtLayout.setVisibility(View.VISIBLE);
				faceChooseLayout.setVisibility(View.GONE);
				emojiReplyLayout.setVisibility(View.GONE);
				pthtTabBtn.setBackgroundResource(R.drawable.reply_tab_1_1);
				faceTabBtn.setImageResource(R.drawable.add_bq0);
			}
			break;
		case R.id.face_tab_btn:
			// The face tab toggles faceChooseLayout; both branches leave emojiReplyLayout visible.
			if (faceChooseLayout.getVisibility() == View.VISIBLE) {
				faceChooseLayout.setVisibility(View.GONE);
				// In SubjectDetailActivity, closing the chooser brings the attachment preview back
				// only if a red dot shows that an image is attached.
				if (context instanceof SubjectDetailActivity) {
					emojiReplyLayout.setVisibility(View.VISIBLE);
					if (redDotXc.getVisibility() != View.GONE || redDotZp.getVisibility() != View.GONE) {
						replyLayout.setVisibility(View.VISIBLE);			
					}
				} else {
					emojiReplyLayout.setVisibility(View.VISIBLE);
				}
				pthtTabBtn.setBackgroundResource(R.drawable.reply_tab_1_1);
				faceTabBtn.setImageResource(R.drawable.add_bq0);
			} else {
				pthtLayout.setVisibility(View.GONE);
				// Opening the face chooser hides the keyboard, and in SubjectDetailActivity it
				// also hides the attachment preview so the two do not share the space.
				Util.hideSoftInput(context, faceToggleBtn);
				if (context instanceof SubjectDetailActivity) {
					emojiReplyLayout.setVisibility(View.VISIBLE);
					replyLayout.setVisibility(View.GONE);
				} else {
					emojiReplyLayout.setVisibility(View.VISIBLE);
				}
				faceChooseLayout.setVisibility(View.VISIBLE);
				pthtTabBtn.setBackgroundResource(R.drawable.reply_tab_1_0);
				faceTabBtn.setImageResource(R.drawable.add_bq1);

			}
			break;
		}
	}

	/***********************************************/
	/* ============ 回复评论相关方法 ============= */
	/***********************************************/

	/**
	 * 设置回复评论的监听器
	 * 
	 * @param listener
	 */
	public void setListener(ReplySubmitListener listener) {
		this.listener = listener;
	}

	/**
	 * 执行提交回复
	 */
	public void submitReply() {
		// Nothing happens unless requireLogin passes.
		if(GlobalApplication.requireLogin(context)){
			String text = commentEt.getText().toString();
			// Blank or whitespace-only text is rejected only when no image is attached; with an
			// image the send goes ahead with empty text.
			if ((TextUtils.isEmpty(text) ||
					TextUtils.isEmpty(StringUtils.replaceBlank(text)))
					&& replyLayout.getVisibility()==View.GONE) {
				Util.showTip("不能输入空白内容",false);
				return;
			}
			// The limit is checked on the raw text before replaceBlank1, in UTF-16 chars, so 126
			// chars are rejected even if cleaning would shorten them.
			if(text.length() > 125){
				Util.showTip("评论字数不可超过125个字",false);
				return;
			}
			String t = StringUtils.replaceBlank1(text);	
			// The flag is set before the listener runs, so a repeated tap while a reply is pending
			// does nothing.
			if(!replying){	
				replying=true;
				if (null != listener) {
					listener.onReplySubmit(t, replyTo);
				}
			}							
		}		
	}

	/**
	 * Callbacks fired by the three attachment buttons in onClick, and by clearTopic for
	 * onReplyImageRemoved.
	 */
	public interface AddTopicListener {
		public void onAddTopic();
		
		public void startTimer();
		
		public void setupActionBar();

		public void onReplyImageRemoved();
	}

	/**
	 * 问词添加的监听器
	 * 
	 * @param listener
	 */
	public void setAddTopicListener(AddTopicListener listener) {
		this.addTopicListener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String content = commentEt.getText().toString();		
		Emoji item = emojiAdapters.get(tabIndex).getItem(position);		
		// The panda_del grid item deletes with the same bracket rule as onDeleteClicked: a whole
		// "[...]" token, or one char.
		if (item.getId() == R.drawable.panda_del) {
			int index = commentEt.getSelectionStart();
			String text = commentEt.getText().toString();
			if (index > 0) {
				// 光标前是表情时整体删除 "[...]"
				if("]".equals(text.substring(index - 1, index))){
					int end = text.lastIndexOf("[", index - 1);
					if (end >= 0) {
						commentEt.getText().delete(end, index);
						return ;
					}
				}
				commentEt.getText().delete(index - 1, index);
			}
		}
		if (!TextUtils.isEmpty(item.getCharacter())) {
			int cursor = commentEt.getSelectionStart();
			Util.setEtCussorPosition(commentEt);

		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		Log.d("", s.toString());
	}

	@Override
	public void afterTextChanged(Editable s) {
		// An attached image shown in replyLayout keeps the send button enabled after any edit.
		updateSendButton(replyLayout.getVisibility() == View.VISIBLE);
	}

	/**
	 * The button is on when an image is attached or the trimmed text is non-empty; "  " with no
	 * image turns it off.
	 */
	private void updateSendButton(boolean containImage) {
		if (containImage || !TextUtils.isEmpty(commentEt.getText().toString().trim())) {
			sendBtn.setImageResource(R.drawable.reply_send_on);
		} else {
			sendBtn.setImageResource(R.drawable.reply_send_off);
		}
	}

	/**
	 * 回复评论的监听器接口
	 */
	public interface ReplySubmitListener {
		/**
		 * token receives replyTo, the uid of the user being answered, or an empty string after
		 * resetInput or when no reply target was set.
		 */
		public void onReplySubmit(String text, String token);
	}

}
