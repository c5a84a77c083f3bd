package cn.ixtatia.hx.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import cn.ixtatia.hx.AppPrefs;
import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.widget.CustomScrollView;
import cn.ixtatia.hx.android.widget.HSuperImageView;
import cn.ixtatia.hx.android.widget.ZenmeNiaFrameLayout;
import cn.ixtatia.hx.android.widget.ZenmeNiaLayoutFragmentLayout;
import cn.ixtatia.hx.bean.PackageInfoBean;
import cn.ixtatia.hx.bean.Zenmenia;
import cn.ixtatia.hx.util.Debug;
import cn.ixtatia.hx.util.PopupWindowBuilder;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.fromHx.XmlView;

public class ZenmeNiaWenziUi extends BaseUi implements ViewPager.OnPageChangeListener, View.OnClickListener,
		ViewTreeObserver.OnPreDrawListener, AdapterView.OnItemClickListener, CustomScrollView.BottomReachedListener,
		CustomScrollView.ScrollSnapListener, HSuperImageView.TextChangeListener,
		ZenmeNiaFrameLayout.OutInClickListener, ZenmeNiaFrameLayout.SelClickListener, HttpCallback.HttpCallbackReturnString {

	private ImageView phoneBgImage;
	private ImageView addPhotoButton;
	private ZenmeNiaFrameLayout canvasLayout;
	private EditText textInput;
	private ZenmeNiaLayoutFragmentLayout layoutFragment;

	private boolean isEditing;
	boolean enabled = true;

	int pageIndex = 0; // 前一个的长度
	String pendingText = "";
	int currentIndex; // 当前行度

	public boolean isModified = false;
	public int currentStep = 0;
	public int tabIndex = 0;
	public List<PackageInfoBean.tablist> tabList = new ArrayList<>();

	public ViewPager viewPager;
	public LinearLayout tabContainer;
	private int canvasHeightDp = 175;
	public interface DismissCallback {
		void onDismiss2();
	}

	public interface ActionCallback {
		void onAction();
	}

	Runnable saveSuccessRunnable = new Runnable() {
		@Override
		public void run() {
			Util.showTip("保存成功", false);
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
	};

	RelativeLayout rootLayout;
	HSuperImageView previewImage2;

	private HSuperImageView getCurrentImage() {
		return previewImage2;
	}

	public void reset() {
	}

	private void applyTypeface(String defaultLanguage) {
	}

	private void applyFont(String defaultLanguage, int Type) {
	}

	private boolean isLayoutEmpty() {
		// Both image tags must be Booleans; a null or other tag throws here.
		return !(((Boolean) phoneBgImage.getTag()).booleanValue()
				|| ((Boolean) addPhotoButton.getTag()).booleanValue() || canvasLayout.getChildCount() > 0);
	}


	private List<XmlView> xmlViews;
	private void setMaterialMode(boolean isUserMade) {
	}

	boolean aspectLocked = false;
	private int cartoonType = 0;

	public static int layoutType = 1;

	public static UiHandler uiHandler;

	public static class UiHandler extends Handler {
		private final WeakReference<ZenmeNiaWenziUi> uiRef;

		public UiHandler(ZenmeNiaWenziUi uiImpl) {
			uiRef = new WeakReference<ZenmeNiaWenziUi>(uiImpl);
		}

		@Override
		public void handleMessage(Message msg) {
			// The handler holds the activity only weakly, so a message that arrives after the
			// activity is collected is dropped. what 1 carries an Intent under "txt_intent", and
			// what 52 carries a path in obj.
			final ZenmeNiaWenziUi uiImpl = uiRef.get();
			if (uiImpl != null) {
				switch (msg.what) {

				case 1:// 处理文字
					Intent addTextIntent = (Intent) msg.getData().getParcelable("txt_intent");
					if (addTextIntent != null) {
						uiImpl.addTextFromIntent(addTextIntent);
					}

					break;
				case 50:

					uiImpl.setupActionBar();

					break;

				case 51:
					uiImpl.startTimer();

					break;
				case 52:
					String path = (String) msg.obj;
					uiImpl.showGif(path);
					break;

				default:
					break;
				}
			}
		}
	}

	private void initHandler() {
		uiHandler = new UiHandler(this);
	}

	private int scaleLevel = 6;
	private float baseScale = 0.0f;

	private boolean canSend = true;

	/**
	 * Long text (over 8 characters) is fitted by measuring: textSize starts at the current pixel
	 * size and drops by 1 px until the wrapped height is below 90% of the canvas height, with wrap
	 * width 90% of the screen. It is then capped at one eighth of that width, so a line holds at
	 * least about 8 characters. For example, on a 1080 px screen the cap is 972 / 8 = 121.5 px.
	 */
	private void adjustTextSize() {
		int textSize = 0;
		boolean wait = true;
		int measuredHeight;
		List<String> itemStrings = new ArrayList<String>();
		if (textInput.getText().length() > 8) {
			textSize = (int) textInput.getTextSize();
			Debug.Log("textSize:+++++" + textSize);
			// 测量出当前size的textView的高度
			while (wait) {

				measuredHeight = measureTextHeight(textInput.getText().toString(), textSize,
						(int) (GlobalApplication.getInstance().screenWidth * 0.9));
				// 如果太高的话，继续-1
				if (measuredHeight > Util.dip2px(canvasHeightDp) * 0.9) {
					// 说明太高
					textSize -= 1;
				}
				if (measuredHeight < Util.dip2px(canvasHeightDp) * 0.9) {
					// 说明太小
					wait = false;
				}
			}
			if (Util.px2dp(textSize) > Util.px2dp((float) (GlobalApplication.getInstance().screenWidth * 0.9 / 8))) {
				textInput.setTextSize(Util.px2dp((float) (GlobalApplication.getInstance().screenWidth * 0.9)) / 8);
			} else {
				textInput.setTextSize(Util.px2dp(textSize));
			}
		} else {
			// Short text is sized per line in dp. String.split drops trailing empty strings, so a
			// final newline is added back as an empty line.
			String s = textInput.getText().toString();
			String[] itemStringss = s.split("\n");
			for (String ss : itemStringss) {
				itemStrings.add(ss);
			}

			if (textInput.getText().toString().endsWith("\n")) {
				itemStrings.add("");
			}
			int maxTextWidth = Util.px2dp((float) (GlobalApplication.getInstance().screenWidth * 0.9));
			int maxTextHeight = (int) (canvasHeightDp * 0.8);
			int maxHeightTextSize = maxTextHeight / (itemStrings.size() == 0 ? 1 : itemStrings.size());
			
			// Worked numbers for a 324 dp width and the 175 dp canvas: the height limit is 140,
			// the floor is 40, and "你好" gives 324 / 2 = 162, capped to 140. An empty line counts
			// as length 1 so the division never hits zero.
			int minTextSize = maxTextWidth / 8; // 最小字体大小，宽度的八分之一
			if (itemStrings.size() == 1) {
				textSize = maxTextWidth
						/ (itemStrings.get(0).length() == 0 ? 1 : itemStrings.get(0).length());
				if (textSize < minTextSize) {
					textSize = minTextSize;
				}
				if (textSize > maxHeightTextSize) {
					textSize = maxHeightTextSize;
				}

			} else if (itemStrings.size() > 1) { // 多行文字还要考虑行间距
				try {
					maxTextHeight = maxTextHeight - (itemStrings.size() - 1) * Util.dip2px(5.0F); // 去除掉行间距
				} catch (Exception e) {
				}

				maxHeightTextSize = maxTextHeight / (itemStrings.size() == 0 ? 1 : itemStrings.size());
				// The longest line decides the size, because the smallest width-based value wins.
				// The result is then capped by the height share per line.
				for (String string : itemStrings) {
					int bl = maxTextWidth / (string.length() == 0 ? 1 : string.length());
					if (textSize == 0 || textSize > bl) {
						textSize = bl;
					}
				}
				if (textSize > maxHeightTextSize) {
					textSize = maxHeightTextSize;
				}
			}
			textInput.setTextSize(textSize);
		}

	}

	/**
	 * Measures text in a throwaway TextView. The width is AT_MOST maxWidth so the text wraps, and
	 * the height is UNSPECIFIED so the full wrapped height comes back. The size is given in px and
	 * converted before setTextSize.
	 */
	private int measureTextHeight(String text, int textSize, int maxWidth) {
		TextView textView = new TextView(this);
		textView.setText(text);
		textView.setTextSize(Util.px2dp(textSize));
		textView.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		Debug.Log(text+"+++++"+Util.px2dp(textSize));
		return textView.getMeasuredHeight();
	}

	// 按输入框宽度把文字拆成多行
	private ArrayList<String> splitTextToLines(Editable tfText) {
		ArrayList<String> list = new ArrayList<String>();
		TextPaint paint = textInput.getPaint();
		// One CJK character's width is averaged over three. currentIndex becomes a chars-per-line
		// estimate minus one, for example ceil(600 / 40 - 1) = 14. This call also overwrites the
		// field.
		float each = paint.measureText("中国人") / 3f;
		float TextViewLength = textInput.getMeasuredWidth();
		currentIndex = (int) Math.ceil(TextViewLength / each - 1);
		if (tfText != null) {
			String content = tfText.toString();
			Debug.Log("内容:" + content);
			// Only the first 500 characters are split into lines.
			if (content.length() > 500) {
				content = content.substring(0, 500);
			}
			if (!TextUtils.isEmpty(content)) {

				String[] expContent = content.split("\n");
				int expContentLength = expContent.length;
				for (int i = 0; i < expContentLength; i++) {
					String tmp = expContent[i];
					float tmpLength = paint.measureText(tmp);
					Debug.Log(tmp + "comeccccffffdddd:" + tmpLength + ">" + TextViewLength);
					if (tmpLength > TextViewLength) {
						Debug.Log(tmp + "comeccccffff:" + tmp.length() + ">" + currentIndex);
						// A paragraph wider than the box but with no more characters than the
						// estimate is split once: characters are trimmed from the end until the
						// head fits, and the rest becomes the second line.
						if (tmp.length() <= currentIndex) { // 没超过一行的字数， 但是超过了1行的宽度
							for (int j = 1; j < tmp.length(); j++) {
								String returnTmp = tmp.substring(0, tmp.length() - j);
								if ((paint.measureText(returnTmp)) <= TextViewLength) {
									list.add(returnTmp);
									list.add(tmp.substring(tmp.length() - j));
									break;
								}
							}
						} else { // 如果本行的长度高于一行的定义长度
							Debug.Log(tmp + "comecccc:" + (paint.measureText(tmp)) + ">" + TextViewLength);
							// For longer paragraphs, each pass starts from the estimated prefix.
							// If it is too wide the prefix shrinks; if it is too narrow it grows
							// until it reaches the width, and one character less is kept. The
							// remainder is then processed again.
							while ((paint.measureText(tmp)) > TextViewLength) {

								String returnTmp = tmp.substring(0, currentIndex); // 缓存当前行的一部分，并计算它的长度
								float returnTmplength = (paint.measureText(returnTmp)); // 计算得到的缓存段的长度

								if (returnTmplength > TextViewLength) {
									for (int k = 1; k < currentIndex; k++) {
										String returnTmp2 = tmp.substring(0, currentIndex - k);

										if ((paint.measureText(returnTmp2)) <= TextViewLength) {
											list.add(returnTmp2);
											tmp = tmp.substring(currentIndex - k);

											break;
										}
									}
								} else if (returnTmplength < TextViewLength) { // 小於，測試
									for (int k = 1; k < 100; k++) {
										if (currentIndex + k <= tmp.length()) {
											if ((paint.measureText(tmp.substring(0,
													currentIndex + k))) >= TextViewLength) {
												list.add(tmp.substring(0, currentIndex + k - 1));
												tmp = tmp.substring(k + currentIndex - 1);
												break;
											}
										} else {
											System.out.println("逻辑出现错误。");
										}
									}
								} else {
									// 正好相等...
									list.add(returnTmp);
									tmp = tmp.substring(currentIndex);

								}
							}
							if ((tmp.length()) > 0) {
								list.add(tmp);
							}
						}
					} else {
						list.add(tmp);
					}
				}
			}
		}
		return list;
	}

	public void showText(View v) {
		if (!canSend) {
			selectTemplate(false, 0);
			return;
		}

		Editable editable = textInput.getText();
		if (editable == null || editable.length() == 0) {
			Util.showTip(R.string.str_no_length, false);
			return;
		}
		findViewById(R.id.addtext_layout).setFocusableInTouchMode(false);
		findViewById(R.id.addtext_layout).setFocusable(false);

		Util.hideSoftInput(ZenmeNiaWenziUi.this, textInput);

		// If the text matches what the current image already shows, the views are restored and the
		// callback fires without re-adding the text.
		if (getCurrentImage() != null) {
			if (editable.toString().equals(getCurrentImage().realText)) {
				canvasLayout.setVisibility(View.VISIBLE);
				rootLayout.setVisibility(View.VISIBLE);
				textInput.setVisibility(View.GONE); // 隐藏文字输入
				findViewById(R.id.wenziclear).setVisibility(View.GONE);
				if (callback != null) {
					callback.onDismiss2();
				}
				return;
			}
		
			
		}
		float each = textInput.getPaint().measureText("中国人") / 3f;
		float TextViewLength = (float) textInput.getMeasuredWidth() - textInput.getPaddingLeft() * 2; // 计算每行的长度
		Debug.Log("new Teee111" + "每行的长度:" + TextViewLength);
		currentIndex = (int) Math.ceil(TextViewLength / each - 1);
		if (editable != null) {
			String content = editable.toString();
			if (content.length() > 500) {
				content = content.substring(0, 500);
			}
			Debug.Log("new Teee2333" + "每行的长度:");
			if (!TextUtils.isEmpty(content)) {

				Intent addTextIntent = new Intent();

				Debug.Log("new Teee233111");

				// Missing image values fall back to position 0, black, scale 1 and no rotation.
				// The new text is applied later through uiHandler (what 1), not directly.
				addTextIntent.putExtra("add_text", splitTextToLines(editable));
				addTextIntent.putExtra("cx", getCurrentImage() != null ? getCurrentImage().centerPoint.x : 0f);
				addTextIntent.putExtra("cy", getCurrentImage() != null ? getCurrentImage().centerPoint.y : 0f);
				addTextIntent.putExtra("fontsize", getCurrentImage() != null ? getCurrentImage().textSize : 0);
				addTextIntent.putExtra("colorv", getCurrentImage() != null ? getCurrentImage().textColor : "#000000");
				addTextIntent.putExtra("fontsfxs", getCurrentImage() != null ? getCurrentImage().scaleRatio : 1f);
				addTextIntent.putExtra("fontjd", getCurrentImage() != null ? getCurrentImage().rotation : 0f);
				addTextIntent.putExtra("isOnlineTextView", getCurrentImage() != null ? getCurrentImage().isOnlineText : false);
				addTextIntent.putExtra("realtext", editable.toString());

				Debug.Log("editable.toString()" + editable.toString());

				Message message2 = Message.obtain(uiHandler);
				message2.what = 1;
				Bundle data2 = new Bundle();

				data2.putParcelable("txt_intent", addTextIntent);
				message2.setData(data2);
				message2.sendToTarget();

			}
		}

	}

	public class NetworkErrorRunnable implements Runnable {

		String key;

		public NetworkErrorRunnable(String key) {
			super();
			this.key = key;
		}

		@Override
		public void run() {
			if (loadingDialog3 != null) {
				loadingDialog3.dismiss();
			}
			// The overlay for this key is removed only if it is still registered.
			if (overlayViews.containsKey(key)) {
				overlayContainer.removeView(overlayViews.get(key));
				overlayViews.remove(key);
			}

			Util.showTip("网络不给力T_T，呆会试试", false);
		}

	}

	public static int nextViewId = 1000;

	/**
	 * 添加指定贴图到canvasLayout
	 */
	private void addSticker(Zenmenia Zenmenia, HSuperImageView stickerView) {
		updateFpngNum(0);
		// Types 2 and 3 are marked as text pictures.
		if (Zenmenia.getType() == 3 || Integer.valueOf(Zenmenia.getType()) == 2) {
			stickerView.isTextPic = true;
		}
		// nextViewId is static, so ids keep growing from 1000 across every instance of this
		// screen.
		stickerView.setId(nextViewId);
		stickerView.setName(Zenmenia.getPath());
		stickerView.setZenmenia(Zenmenia);
		nextViewId++;
		canvasLayout.setViewSelected(stickerView, true);
		canvasLayout.addView(stickerView);
		layoutFragment.setTouchView(stickerView);

		stickerView.setHiddenIco(false);
		stickerView.setCloseButtonOnClickListenr(new HSuperImageView.CloseButtonListener() {});
		stickerView.setTouchListener(new HSuperImageView.TouchListener() {

			@Override
			public void onTouch(HSuperImageView v) {

				canvasLayout.setViewSelected(stickerView, true);
				canvasLayout.selectView(stickerView);
				layoutFragment.markSelection(stickerView, true);
				layoutFragment.selectView(stickerView);
				stickerView.setOnActionBarClickListener(ZenmeNiaWenziUi.this);
			}
		});
	}

	public void typefaceOK(View v) {

		canvasLayout.selectView((View) null);
		layoutFragment.selectView((View) null);
		updateSelectionState(false);
        onViewSelected(canvasLayout.getCurrSelView());
		isEditing = false;
	}

	

	public void toolsDelClick(View v) {
		if (getCurrentImage() != null) {

			HSuperImageView imageView = getCurrentImage();

			if (imageView != null) {
				// The bitmap is released and both touch-view references are cleared before the
				// view is removed, so nothing keeps pointing at it.
				imageView.releaseBitmap();
				canvasLayout.setTouchView(null);
				layoutFragment.setTouchView(null);
				canvasLayout.removeView(imageView);
				updateSelectionState(canvasLayout.hasCurrSelView());

			}
			// 删除时显示下划操作框一次（仅限于显示）
			if (layoutType == 0 && findViewById(R.id.actionbar1).getVisibility() == View.GONE) {

				findViewById(R.id.actionbar1).setAnimation(
						AnimationUtils.loadAnimation(ZenmeNiaWenziUi.this, R.anim.anim_slide_down_in));
				findViewById(R.id.actionbar1).setVisibility(View.VISIBLE);
				findViewById(R.id.actionbar1).bringToFront();

				findViewById(R.id.bottomActionbar).setAnimation(
						AnimationUtils.loadAnimation(ZenmeNiaWenziUi.this, R.anim.anim_slide_up_in));
				findViewById(R.id.bottomActionbar).setVisibility(View.VISIBLE);
				findViewById(R.id.bottomActionbar).bringToFront();

				findViewById(R.id.bottomActionbar2).setAnimation(
						AnimationUtils.loadAnimation(ZenmeNiaWenziUi.this, R.anim.anim_slide_down_out));
				findViewById(R.id.bottomActionbar2).setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void finish() {
		// The draft is saved before the activity finishes. The (0, 0) transition turns off the
		// exit animation.
		saveDraft();
		super.finish();
		overridePendingTransition(0, 0);
	}

	/**
	 * 照片
	 */
	public void tphotoClick(View v) {
		// The popup is not built again while it is showing.
		if (!popupBuilder.isShowing()) {
			popupBuilder.build(v);

		}
	}

	
	PopupWindowBuilder popupBuilder;
	DismissCallback callback;

	public void pickPhotoDefault() {
		cartoonType = 0;
		Intent intent = new Intent(ZenmeNiaWenziUi.this, PhotoSelectActivity.class);
		intent.putExtra("cropType", cartoonType);
		// Request code 41 means an uncropped pick and 50 a cropped one.
		startActivityForResult(intent, cartoonType == 0 ? 41 : 50);
		overridePendingTransition(R.anim.anim_slide_up_in, R.anim.anim_slide_down_out);
		AppPrefs.setEditFlag(false);
		// Called on the UI thread, runOnUiThread runs saveDraft right away, before the picker is
		// shown.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				saveDraft();

			}
		});
	}

	public void pickPhotoCropped() {
		cartoonType = 1;
		Intent intent = new Intent(ZenmeNiaWenziUi.this, PhotoSelectActivity.class);
		intent.putExtra("cropType", cartoonType);
		startActivityForResult(intent, cartoonType == 0 ? 41 : 50);
		overridePendingTransition(R.anim.anim_slide_up_in, R.anim.anim_slide_down_out);
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				saveDraft();

			}
		});

	}

	public void sucaiClick(View v) {
		setMaterialMode(GlobalApplication.getInstance().isReady());
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				saveDraft();

			}
		});
	}

	public void switchMode(View v) {
		// At step 19 the caller gets result 328. Otherwise the GIF editor is opened. finish() also
		// saves the draft.
		if (currentStep == 19) {
			setResult(328, new Intent());
		} else {
			Intent intent = new Intent(ZenmeNiaWenziUi.this, ZenmeNiaGifUi.class);
			intent.putExtra("enterType", 0);
			startActivity(intent);
			overridePendingTransition(R.anim.anim_slide_up_in, R.anim.anim_stop);
		}

		AppPrefs.setPinMode(1);

		Util.showTip("启动角虫模式，翻滚吧小宇宙^_^", false);
		finish();

	}

	private void bindListeners() {

		textInput.setVisibility(View.VISIBLE);
		textInput.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				findViewById(R.id.hint_image).setVisibility(View.GONE);
				// Returning false lets the EditText still take the touch.
				return false;

			}
		});

		textInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// pageIndex holds the length before the edit, so enabled turns false only when the
				// edit shortened the text.
				enabled = textInput.getText().length() >= pageIndex;

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				pageIndex = textInput.getText().length();

			}

			@Override
			public void afterTextChanged(Editable s) {

				textInput.setCursorVisible(true);
				// The text is resized after every edit.
				adjustTextSize();

			}
		});
		findViewById(R.id.jia).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 加号
				if (getCurrentImage() != null && scaleLevel <= 5) {
					scaleLevel++;
					float mubiao = baseScale - (baseScale / 10) * (6 - scaleLevel);
					float yuanshi = getCurrentImage().scaleRatio * getCurrentImage().bitmap.getWidth();
					Debug.Log(baseScale + "mubiao" + mubiao + "///" + yuanshi);
					getCurrentImage().setSFXF(mubiao * getCurrentImage().scaleRatio / yuanshi);
				}
			}
		});
		findViewById(R.id.jian).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 减号
				if (getCurrentImage() != null && scaleLevel > 1) {
					scaleLevel--;
					float mubiao2 = baseScale - (baseScale / 10) * (6 - scaleLevel);
					float yuanshi2 = getCurrentImage().scaleRatio * getCurrentImage().bitmap.getWidth();
					Debug.Log(baseScale + "mubiao" + mubiao2 + "///" + yuanshi2);
					getCurrentImage().setSFXF(mubiao2 * getCurrentImage().scaleRatio / yuanshi2);
					Debug.Log("?" + getCurrentImage().scaleRatio);
				}
			}
		});

	}

}
