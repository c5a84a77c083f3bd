/*
 * Implements a comment input bar that pairs an EditText with a paged emoji panel and a send
 * button. After inflation, the emoji lists are read, child views are bound, and a ViewPager is
 * built whose grid pages sit between one blank page on each side; the panel then starts hidden.
 * Tapping a grid cell inserts or deletes emoji text at the cursor, and the face button switches
 * between the keyboard and the panel. submit checks the text and passes it, with the current reply
 * target, to the static listener, while the static sending flag blocks repeat sends until
 * setCreplyingflag clears it.
 */
package cn.ixtatia.hx.android.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import androidx.viewpager.widget.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.adapter.EmojiGvAdapter;
import cn.ixtatia.hx.android.adapter.ViewPagerAdapter;
import cn.ixtatia.hx.bean.Emoji;
import cn.ixtatia.hx.util.EmojiConversionUtil;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.common.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class EmojiKeyView extends LinearLayout implements TextWatcher,
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Each constructor assigns it, so it holds the most recently constructed view.
	 */
	public static EmojiKeyView instance;

	public interface OnSendListener {
		public void send(String content, String mReceiverId);
	}

	private ImageView faceBtn, sendBtn;
	private Context context;
	private RelativeLayout faceLayout;
	private ViewPager viewPager; // 用来放表情页布局
	private LinearLayout pointLayout; // 容纳页数下标的布局
	public EditText commentEditText; // 评论输入框
	private List<EmojiGvAdapter> adapters;
	private List<List<Emoji>> emojiLists;
	private ArrayList<ImageView> dots;
	private ArrayList<View> pageViews;
	/**
	 * Index into adapters, one less than the ViewPager position because position 0 is a blank
	 * page; for example, position 2 maps to adapter 1.
	 */
	private int currentPage = 0;
	/**
	 * Passed to the listener on send; only replyTo with a non-empty hint changes it, and reset
	 * empties it.
	 */
	private String replyToId = "";
	/**
	 * Shared by every instance; submit sets it true, and only setCreplyingflag or a new
	 * constructor clears it, so later submits send nothing until then.
	 */
	static boolean sending = false;
	/**
	 * Static, so whichever instance calls submit reports to this one listener.
	 */
	public static OnSendListener listener;

	public static void setListener(OnSendListener listener) {
		EmojiKeyView.listener = listener;
	}

	private InputMethodManager inputMethodManager;

	public EmojiKeyView(Context context) {
		super(context);
		instance = this;
		this.context = context;
		inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		sending = false;
	}

	public EmojiKeyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		instance = this;
		this.context = context;
		inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		sending = false;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Must run before initViews and setupPager, because buildPages and buildDots iterate these
		// lists.
		emojiLists = EmojiConversionUtil.getInstace().emojiLists;
		initViews();
		setupPager();
		hideFaceLayout();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 提交
		case R.id.btn:
			submit();
			break;
		case R.id.faceBtn:
			// When the panel is hidden this shows it; otherwise replyTo with an empty hint hides
			// the panel, toggles the keyboard and restores the emoji icon.
			if (faceLayout.getVisibility() == View.GONE)
				toggleFacePanel();
			else {
				replyTo("", "");
				requestCommentFocus();
			}
			break;
		}
	}

	/**
	 * 隐藏表情面板
	 */
	public boolean hideFaceLayoutIfVisible() {
		if (faceLayout.getVisibility() == View.VISIBLE) {
			faceLayout.setVisibility(View.GONE);
			return true;
		}
		return false;
	}

	/**
	 * 设置评论框提示
	 */
	public void setCommentEdtHint(String hintStr) {
		commentEditText.setHint(hintStr);
	}

	public void reset() {
		Util.hideSoftInput(context, sendBtn);
		commentEditText.setText("");
		commentEditText.setHint(R.string.hint_add_reply);
		replyToId = "";
	}

	public void requestCommentFocus() {
		this.commentEditText.requestFocus();
		this.commentEditText.setFocusable(true);
		this.commentEditText.setFocusableInTouchMode(true);
	}

	/**
	 * With an empty hint only the panel, keyboard and icon change, and replyToId keeps its earlier
	 * value.
	 */
	public void replyTo(String hintStr, String theReplyToId) {
		hideFaceLayoutIfVisible();
		if (!TextUtils.isEmpty(hintStr)) {
			replyToId = theReplyToId;
			commentEditText.setHint("@" + hintStr + "：");
			Util.showSoftInput(context, commentEditText);
			Util.setEtCussorPosition(commentEditText);
		}
		// This toggles, so whether the keyboard ends up shown depends on its current state.
		inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);
		faceBtn.setImageResource(R.drawable.pl_biaoqing);
	}

	/**
	 * 表情面板
	 */
	public void toggleFacePanel() {
		// Casts context to Activity, so the view must be created with an Activity context;
		// initViews and buildPages rely on the same cast.
		Util.hideSoftInput((Activity) context, faceBtn);
		// The keyboard icon is set whichever way the visibility then flips.
		faceBtn.setImageResource(R.drawable.pl_jianpan);
		if (faceLayout.getVisibility() == View.VISIBLE) {
			faceLayout.setVisibility(View.GONE);
		} else {
			faceLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 关闭键盘和表情面板
	 */
	public void dismissPanels() {
		Util.hideSoftInput((Activity) context, faceBtn);
		if (faceLayout.getVisibility() == View.VISIBLE) {
			faceLayout.setVisibility(View.GONE);
		}
	}

	private void initViews() {
		faceLayout = (RelativeLayout) findViewById(R.id.facechoose_layout);
		viewPager = (ViewPager) findViewById(R.id.vp_contains);
		pointLayout = (LinearLayout) findViewById(R.id.pointLl);
		commentEditText = (EditText) findViewById(R.id.comment_et);

		commentEditText.addTextChangedListener(this);
		sendBtn = (ImageView) findViewById(R.id.btn);
		sendBtn.setOnClickListener(this);
		faceBtn = (ImageView) findViewById(R.id.faceBtn);
		faceBtn.setOnClickListener(this);
		// On ACTION_DOWN the panel closes and the icon resets; returning false lets the EditText
		// still handle the touch to place the cursor.
		commentEditText.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					replyTo("", "");
				}
				return false;
			}
		});

		// Waits 500 ms off the UI thread, then re-enables focus on the UI thread; an interrupt
		// only prints the stack trace.
		new Thread() {
			public void run() {
				super.run();
				try {
					Thread.sleep(500);
					((Activity) EmojiKeyView.this.context)
							.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									commentEditText.setFocusable(true);
									commentEditText.setFocusableInTouchMode(true);
								}
							});
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Pages are a blank view, one GridView per emoji list, then another blank view; three lists
	 * give five pages.
	 */
	private void buildPages() {
		pageViews = new ArrayList<View>();
		View nullView1 = new View(context);
		// 设置空白页
		nullView1.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView1);
		adapters = new ArrayList<EmojiGvAdapter>();
		for (int i = 0; i < emojiLists.size(); i++) {
			GridView view = new GridView(context);
			view.setVerticalScrollBarEnabled(false);
			EmojiGvAdapter adapter = new EmojiGvAdapter((Activity) context);
			adapter.setList((ArrayList<Emoji>) emojiLists.get(i));
			view.setAdapter(adapter);
			adapters.add(adapter);
			view.setOnItemClickListener(this);
			view.setNumColumns(5);
			view.setBackgroundColor(Color.TRANSPARENT);
			view.setHorizontalSpacing(1);

			// Vertical spacing depends on the screen: 12 for a 480 display, 23 for a height of
			// 1280 pixels, 28 otherwise.
			if (Util.displayIs480()) {
				view.setVerticalSpacing(12);
			} else if (Util.getDisplayMetrics().heightPixels == 1280) {
				view.setVerticalSpacing(23);
			} else {
				view.setVerticalSpacing(28);
			}
			view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			view.setCacheColorHint(0);
			view.setPadding(5, 0, 5, 0);
			view.setSelector(new ColorDrawable(Color.TRANSPARENT));
			view.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT));
			view.setGravity(Gravity.CENTER);
			pageViews.add(view);
		}
		View nullView2 = new View(context);
		nullView2.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView2);
	}

	/**
	 * Builds one dot per page, blanks included: three lists give five dots, the first and last
	 * hidden and dot 1 selected; with a single list every dot is hidden.
	 */
	private void buildDots() {
		dots = new ArrayList<ImageView>();
		pointLayout.setVisibility(View.VISIBLE);
		for (int i = 0; i < pageViews.size(); i++) {
			ImageView iv = new ImageView(context);
			iv.setBackgroundResource(R.drawable.icon_dot_2);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			params.leftMargin = 10;
			params.rightMargin = 10;
			pointLayout.addView(iv, params);
			if (i == 0 || i == pageViews.size() - 1) {
				iv.setVisibility(View.GONE);
			}
			if (i == 1) {
				iv.setBackgroundResource(R.drawable.icon_dot_1);
			}
			if (emojiLists.size() == 1) {
				iv.setVisibility(View.GONE);
			}
			dots.add(iv);
		}
	}

	private void setupPager() {
		// Builds only when no adapter is set, so a second call does nothing.
		if (viewPager.getAdapter() == null) {
			buildPages();
			buildDots();
			ViewPagerAdapter vpa = new ViewPagerAdapter(pageViews);
			viewPager.setAdapter(vpa);
			// Position 1 is the first grid page, which matches currentPage 0.
			viewPager.setCurrentItem(1);
			currentPage = 0;
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int arg0) {
					currentPage = arg0 - 1;
					selectDot(arg0);
					// Landing on a blank page bounces back, from 0 to 1 or from the last position
					// to the one before it; that setCurrentItem fires onPageSelected again, which
					// recomputes currentPage.
					if (arg0 == dots.size() - 1 || arg0 == 0) {
						if (arg0 == 0) {
							viewPager.setCurrentItem(arg0 + 1); // 滑到页卡
							dots.get(1).setBackgroundResource(
									R.drawable.icon_dot_1);
						} else {
							viewPager.setCurrentItem(arg0 - 1);
							dots.get(arg0 - 1).setBackgroundResource(
									R.drawable.icon_dot_1);
						}
					}
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});
		}
	}

	private void hideFaceLayout() {
		this.faceLayout.setVisibility(View.GONE);
	}

	public void setCreplyingflag(boolean sending) {
		EmojiKeyView.sending = sending;
	}

	public void submit() {
		// If requireLogin returns false, nothing is checked or sent.
		if (!GlobalApplication.requireLogin(context))
			return;
		String commentContent = commentEditText.getText().toString();
		// Rejects empty text and text that is empty after replaceBlank.
		if (TextUtils.isEmpty(commentContent)
				|| TextUtils.isEmpty(StringUtils.replaceBlank(commentContent))) {
			Util.showTip("\u8bf7\u8f93\u5165\u5185\u5bb9", false);
			return;
		}
		// The 125 limit counts characters of the raw text, emoji code text included, before
		// replaceBlank1 runs.
		if (commentContent.length() > 125) {
			Util.showTip("\u8bc4\u8bba\u5b57\u6570\u4e0d\u53ef\u8d85\u8fc7125\u4e2a\u5b57", false);
			return;
		}
		commentContent = StringUtils.replaceBlank1(commentContent);
		if (!sending) {
			sending = true;
			if (listener != null)
				listener.send(commentContent, replyToId);
		}
	}

	public void selectDot(int cur) {
		// Starts at 1, so dot 0 is never restyled; a cur outside 1 to size-1 leaves every dot at
		// icon_dot_2.
		for (int i = 1; i < dots.size(); i++) {
			if (cur == i) {
				dots.get(i)
						.setBackgroundResource(R.drawable.icon_dot_1);
			} else {
				dots.get(i)
						.setBackgroundResource(R.drawable.icon_dot_2);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int pos, long arg3) {
		String str = commentEditText.getText().toString();
		// currentPage picks the grid on screen, and pos indexes within that grid.
		Emoji emoji = adapters.get(currentPage).getItem(pos);
		if (emoji.getId() == R.drawable.panda_del) { // 如果点击了删除图标
			int selection = commentEditText.getSelectionStart();
			String text = commentEditText.getText().toString();
			// A cursor at 0 has nothing before it, so nothing is deleted.
			if (selection > 0) {
				// When the cursor sits right after a "]" and a "[" comes before it, everything from
				// that "[" up to the cursor is removed in one step.
				if ("]".equals(text.substring(selection - 1, selection))) {
					// For "hi[smile]" with the cursor at 9, the char at 8 is "]", the last "[" at
					// or before index 8 is at 2, and deleting 2 to 9 leaves "hi".
					int start = text.lastIndexOf("[", selection - 1);
					if (start >= 0) {
						commentEditText.getText().delete(start, selection);
						return;
					}
				}
				// Otherwise only the single char before the cursor is removed.
				commentEditText.getText().delete(selection - 1, selection);
			}
		}
		if (!TextUtils.isEmpty(emoji.getCharacter())) {
			int selection = commentEditText.getSelectionStart();
			// A cursor at or past the end appends the face; otherwise it is spliced in at the
			// cursor.
			if (selection >= str.length()) { // 直接把表情放在后面即可
				StringBuffer sb = new StringBuffer();
				if (!TextUtils.isEmpty(str)) {
					sb.append(str);
				}
				// Tab pairs wrap the face text, and every "\t\t" is stripped before
				// getExpressionString builds spans; the result replaces the whole text.
				sb.append("\t\t")
						.append(EmojiConversionUtil
								.getInstace()
								.addFace(getContext(), emoji.getId(),
										emoji.getCharacter())).append("\t\t");
				SpannableString spannableString = EmojiConversionUtil
						.getInstace().getExpressionString(context,
								sb.toString().replaceAll("\t\t", ""), true);
				commentEditText.setText(spannableString);
			} else {
				StringBuffer sb = new StringBuffer();
				sb.append(str.subSequence(0, selection)).append("\t\t")
						.append(EmojiConversionUtil
								.getInstace()
								.addFace(getContext(), emoji.getId(),
										emoji.getCharacter())).append("\t\t")
						.append(str.subSequence(selection, str.length()));
				SpannableString spannableString = EmojiConversionUtil
						.getInstace().getExpressionString(context,
								sb.toString().replaceAll("\t\t", ""), true);
				commentEditText.setText(spannableString);
			}
			// setText resets the cursor, so Util.setEtCussorPosition places it again afterwards.
			Util.setEtCussorPosition(commentEditText);
		}
	}

	@Override
	public void afterTextChanged(Editable arg0) {

	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {

	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		// Logs the full text on every change, with an empty tag.
		Log.d("", arg0.toString());
	}
}
