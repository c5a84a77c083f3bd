/*
 * Draws and drives the on-canvas editing frame of one sticker or text element, with most of its
 * state kept in the static HSuperImageView superImage, which setHSuperImageView must set before
 * any constructor runs. Touch input flows from onTouchEvent into setCPoint for drags, or into
 * applyTransform for rotate-and-scale. Both end in layoutShape and positionView, which recompute
 * the rotated corners, the draw matrix and the view's padded bounds. onDraw then paints the border
 * and control icons at those corners and records whether the box has left the canvas, which
 * resetCPoint later uses to move it back. For online text, refreshFont snaps the font size to a
 * fixed step, and loadFontPic fetches the matching rendered image from a size-keyed cache or from
 * the server on a background task, passing it to replaceBitmap while a worker thread animates the
 * control icon through the handler.
 */
package cn.ixtatia.hx.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.activity.ZenmeNiaDialogUi;
import cn.ixtatia.hx.android.activity.ZenmeNiaGifUi;
import cn.ixtatia.hx.android.activity.ZenmeNiaTempForUser;
import cn.ixtatia.hx.android.activity.ZenmeNiaUi;
import cn.ixtatia.hx.android.widget.dialog.TextEditDialog;
import cn.ixtatia.hx.bean.PackageInfoBean;
import cn.ixtatia.hx.bean.Zenmenia;
import cn.ixtatia.hx.common.ResponseValidator;
import cn.ixtatia.hx.util.Debug;
import cn.ixtatia.hx.util.GIF.OnMcViewStateChangedListener;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.fromHx.HttpServer;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestOnLineElement;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestOnlineFontPicBean;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class ShadowHSuperImageView extends View {
	/** The shadow copy drawn over the sticker being edited, shared by the canvases (none before the first touch). */
	public static ShadowHSuperImageView shadowView;

	/**
	 * Every accessor, constructor and drawing step below dereferences this shared target, so
	 * setHSuperImageView must run before the first constructor or a NullPointerException follows.
	 * Because the field is static, every instance edits whichever element was set last.
	 */
	public static HSuperImageView superImage;
	
	/**
	 * Hiding the icons stops onDraw from painting the border and handles, and makes hitTestHandle
	 * return 0, since each of its branches requires hiddenIco to be false. ACTION_DOWN also stops
	 * arming pendingClick while icons are hidden. postInvalidate lets this be called off the main
	 * thread.
	 */
	public void setHiddenIco(boolean b){
		superImage.hiddenIco=b;
		postInvalidate();
	}
	public boolean getHiddenIco(){
		return superImage.hiddenIco;
	}
	public void setOnActionBarClickListener(Object object){
		
	}
	
	
	public static void setHSuperImageView(HSuperImageView superImage2){
		superImage=superImage2;
	}
	
	
	public int getPngPosition(){
		return superImage.pngPosition;
	}
	
	public void setPngPosition(int pngPosition){
		superImage.pngPosition=pngPosition;
	}
	
	public String getRmcid(){
		return superImage.rmcid;
	}
	
	public void setRmcid(String rmcid){
		superImage.rmcid=rmcid;
	}
	
	/**
	 * mcPosition is zero-based: onDraw's frame counter shows it plus one over mcCount, so position
	 * 2 of 5 frames reads 3/5.
	 */
	public int getMcPosition(){
		return superImage.mcPosition;
	}
	public void setMcPosition(int mcPosition){
		superImage.mcPosition=mcPosition;
	}
	public String getMcLocalPath(){
		return superImage.mcLocalPath;
	}
	
	public void setMcLocalPath(String mcLocalPath){
		superImage.mcLocalPath=mcLocalPath;
	}
	
	public int getMcCount(){
		return superImage.mcCount;
	}
	
	public void setMcCount(int mcCount){
		superImage.mcCount=mcCount;
	}
	
	/**
	 * mcOpen, together with mcorele, picks the orange border over the green one in onDraw, the
	 * tools2 icons over the tools3 icons in mode 7, and whether ACTION_UP reports changeFinish.
	 */
	public boolean getIsmcopen(){
		return superImage.mcOpen;
	}
	public void setIsmcopen(boolean ismcflag){
		superImage.mcOpen=ismcflag;
	}
	
	public void setIsCycle(boolean b){
		superImage.isCycle=b;
	}
	
	public static interface CloseButtonListener{
		
	}
	public static interface ChangeTxtIconListener{
		
	}
	public static interface ShowActionBarListener {
		
	}
	
	CloseButtonListener closeButtonListener = null;
	public static ShowActionBarListener showActionBarListener = null;
	public static void setShowActionBarListener(
			ShowActionBarListener showActionBarListener) {
		ShadowHSuperImageView.showActionBarListener = showActionBarListener;
	}
	public static ChangeTxtIconListener changeTxtIconListener = null;
	public static void setChangeTxtIconListener(
			ChangeTxtIconListener changeTxtIconListener) {
		ShadowHSuperImageView.changeTxtIconListener = changeTxtIconListener;
	}
	public static interface TouchListener{
		
	}
	
	TouchListener touchListener = null;
	
	/**
	 * No statement in this class assigns type, so getZenmenia copies 0 into Zenmenia.type unless
	 * code in the same package changes it.
	 */
	int type = 0;

	/**
	 * getZenmenia copies this into Zenmenia.realtext. onDoubleTap passes superImage.realText to
	 * the editor instead, so the two are separate values.
	 */
	public String realText = "";

	public boolean active = true;

	double lastDistance = 0.0;
	
	
	/**
	 * superImage must already be set, since the first statement after super writes its context. A
	 * null PngBitmap falls back to the yaoxs drawable, so bitmapWidth and bitmapHeight are filled
	 * on this path. initHandler creates a Handler bound to the calling thread's Looper, so the
	 * view must be built on a thread that has one, normally the main thread.
	 */
	public ShadowHSuperImageView(Context context, Bitmap PngBitmap) {
		super(context);
		superImage.context = context;
		superImage.bitmap = PngBitmap;
		if (superImage.bitmap == null) {
			Drawable drawable = context.getResources().getDrawable(R.drawable.yaoxs);
			superImage.bitmap = ((BitmapDrawable) drawable).getBitmap();
		}
		superImage.bitmapWidth = superImage.bitmap.getWidth();
		superImage.bitmapHeight = superImage.bitmap.getHeight();
		superImage.borderPaint.setAntiAlias(true);
		superImage.borderPaint.setStyle(Paint.Style.STROKE);
		loadBitmaps();
		initHandler();
	}

	/**
	 * The XML constructors leave superImage.bitmap as it was. If it is null, onDraw returns after
	 * setting the border colour, and applyTransform and replaceBitmap return at once, until a
	 * bitmap is supplied.
	 */
	public ShadowHSuperImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		superImage.context = context;
		superImage.borderPaint.setAntiAlias(true);
		superImage.borderPaint.setStyle(Paint.Style.STROKE);
		loadBitmaps();
		initHandler();
	}

	public ShadowHSuperImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		superImage.context = context;
		superImage.borderPaint.setAntiAlias(true);
		superImage.borderPaint.setStyle(Paint.Style.STROKE);
		loadBitmaps();
		initHandler();
	}

	
	
	public void setCloseButtonOnClickListenr(CloseButtonListener listener) {
		closeButtonListener = listener;
	}

	public void setTouchListener(TouchListener listener) {
		this.touchListener = listener;
	}
	/**
	 * vertical selects textType 1 in loadFontPic and decides whether the font text is rebuilt from
	 * textList before the request.
	 */
	public void setShuP(boolean b){
		superImage.vertical = b;
	}
	public ArrayList<String> getTextlistBef(){
		return superImage.textlistBef;
	}
	public void setTextlistBef(ArrayList<String> b){
		superImage.textlistBef = b;
	}
	private String name;
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	
	/**
	 * Builds a fresh Zenmenia from the current state for saving: cx and cy are copied out of
	 * centerPoint, jd takes the rotation, sfxs takes the scale ratio, and both path and imgPath
	 * take superImage.name.
	 */
	public Zenmenia getZenmenia() {
		Zenmenia zenmenia = new Zenmenia();
		
		zenmenia.mcLocalPath=superImage.mcLocalPath;
		
		// 缩放角度
		PointF cPoint = new PointF();
		cPoint.x = superImage.centerPoint.x;
		cPoint.y = superImage.centerPoint.y;
		zenmenia.cx = cPoint.x;
		zenmenia.cy = cPoint.y;
		zenmenia.realtext = realText;
		zenmenia.textinitstr = superImage.textContent;
		zenmenia.isonline =superImage.isonline;
		zenmenia.mcorele = superImage.mcorele;
		zenmenia.fpngnum=superImage.fpngnum;
		zenmenia.zipname=superImage.zipname;
		zenmenia.pngfilenames=superImage.pngfilenames;
		zenmenia.frametimes=superImage.frametimes;
		zenmenia.mcid=superImage.mcid;
		zenmenia.eletype = superImage.eletype;
		zenmenia.tabid = superImage.tabid;
		zenmenia.gifname=superImage.gifname;
		zenmenia.pngPosition=superImage.pngPosition;
		// textList is copied element by element so later line edits do not change the snapshot,
		// and a null textList would throw here. onlineFont, by contrast, is assigned by reference,
		// so later font changes show through.
		ArrayList<String> listTemp = new ArrayList<String>();
		for (String s : superImage.textList) {
			listTemp.add(s);
		}
		zenmenia.textlist = listTemp;
		zenmenia.textsize = superImage.textSize;
		zenmenia.colorv = superImage.textColor;
		zenmenia.jd = superImage.rotation;
		zenmenia.sfxs = superImage.scaleRatio;
		zenmenia.path = superImage.name;
		zenmenia.imgPath = superImage.name;
		zenmenia.isImgFlip = superImage.isImgFlip;
		zenmenia.isTextPic = superImage.isTextPic;
		zenmenia.isTextView = superImage.isTextView;
		zenmenia.type = type;

		zenmenia.isOnlineTextView = superImage.isOnlineText;
		zenmenia.onlineTextImgPath = superImage.onlineTextImgPath;
		zenmenia.onlineTextBase64 = superImage.onlineTextBase64;
		zenmenia.onlinefontplan = superImage.onlineFont;
		zenmenia.onlinetextSize = superImage.onlinetextSize;
		zenmenia.onlineFontMb = superImage.fontStroke;
		zenmenia.onlineFontHj = superImage.fontSpaceHeight;
		zenmenia.onlineFontLb = superImage.fontSpaceWidth;
		zenmenia.onlineFontPyX = superImage.shadowOffsetX;
		zenmenia.onlineFontPyY = superImage.shadowOffsetY;
		zenmenia.userid = superImage.userId;
		zenmenia.yyflag = superImage.yyFlag;
		zenmenia.mbindex = superImage.mbIndex;
		zenmenia.yycolor = superImage.yyColor;
		zenmenia.mbcolor = superImage.mbColor;
		zenmenia.transparent = superImage.transparent;
		return zenmenia;
	}
	


	/**
	 * Only eletype, name (taken from path) and the Zenmenia reference are applied; position,
	 * rotation, scale and text fields of the argument are not read here.
	 */
	public void setZenmenia(Zenmenia zenmenia) {
		superImage.eletype = zenmenia.eletype;
		superImage.name = zenmenia.path;
		superImage.zenmenia = zenmenia;
	}

	public boolean getCurrSelView() {
		return superImage.currSelView;
	}

	public void setCurrSelView(boolean currSelView) {
		superImage.currSelView = currSelView;
	}

	/**
	 * Moves the element back to the last centre onDraw saw inside the canvas, when onDraw has
	 * marked it dirty and saved such a point, except in mode 7. tempPoint is cleared at the end,
	 * so a second call before the next draw moves nothing.
	 */
	public void resetCPoint() {		
		if (ZenmeNiaUi.zenmeniaMode != 7 && superImage.isDirty && superImage.tempPoint != null) {						
			setCPoint(superImage.tempPoint);						
			postInvalidate();
		}	
		
		// applyTextStyle(true) on superImage is deferred by one second through this view's
		// handler, which initHandler must have created. The post happens whether or not the
		// element moved.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				superImage.applyTextStyle(true);
			}
		}, 1000);
		
		superImage.tempPoint = null;
	}
	/**
	 * Time of the last refreshFont call, whether it refreshed or was skipped; it throttles font
	 * refreshes.
	 */
	long lastUpdateTime = 0;

	/**
	 * Only online text is refreshed, at most once per 300 ms. The else branch also stamps
	 * lastUpdateTime, so calls arriving less than 300 ms apart keep restarting the window and are
	 * all skipped until a 300 ms pause. Non-online text only stamps it.
	 */
	public void refreshFont(boolean isLoadImg) {
		// 距上次刷新超过300ms时重新刷新字体图片
		if (superImage.isOnlineText && System.currentTimeMillis() - lastUpdateTime >= 300) {

			// Rebuilds the font text with every line followed by CR LF, so lines ab and c become
			// ab, CR LF, c, CR LF.
			if (isLoadImg) {
				String text = "";
				for (int i = 0; i < superImage.textList.size(); i++) {
					text+=superImage.textList.get(i)+"\r\n";
				}
				
				superImage.onlineFont.setFont_text(text);
				
			}
			lastUpdateTime = System.currentTimeMillis();
			// 根据缩放比例调整字体大小
			int size = (int) (superImage.onlineFont.getFont_size() * superImage.scaleRatio);
			// A refresh without loading an image quantises the current textSize instead of the
			// scaled font size.
			if (!isLoadImg) {
				size = superImage.textSize;
			}
			// Rounds the size up to the next step of 16, 30, 50, 70, 90, 110, 130, 150, 200, 250,
			// 300 or 350, with everything above 300 becoming 350. A font size of 40 at scale 1.5
			// gives 60 and so 70. Having few distinct sizes lets fontImgCache entries, keyed by
			// size, get reused.
			if (size <= 16) {
				size = 16;
			} else if (size > 16 && size <= 30) {
				size = 30;
			} else if (size > 30 && size <= 50) {
				size = 50;
			} else if (size > 50 && size <= 70) {
				size = 70;
			} else if (size > 70 && size <= 90) {
				size = 90;
			} else if (size > 90 && size <= 110) {
				size = 110;
			} else if (size > 110 && size <= 130) {
				size = 130;
			} else if (size > 130 && size <= 150) {
				size = 150;
			} else if (size > 150 && size <= 200) {
				size = 200;
			} else if (size > 200 && size <= 250) {
				size = 250;
			} else if (size > 250 && size <= 300) {
				size = 300;
			} else {
				size = 350;
			}
			// 记录字体大小变化
			superImage.textSize = size;

			// Stroke, line spacing, letter spacing and shadow offsets are stored for a reference
			// size of 50 and scaled by size / 50 in integer arithmetic: stroke 3 at size 70 gives
			// 210 / 50 = 4. A non-zero setting that truncates to 0 is raised to 1, while 0 stays
			// 0.
			int initTextSize = 50;
			int font_stroke = superImage.fontStroke;
			font_stroke = font_stroke * size / initTextSize;
			if (superImage.fontStroke == 0) {
				font_stroke = 0;
			} else if (font_stroke < 1) {
				font_stroke = 1;
			}
			superImage.onlineFont.setFont_stroke(font_stroke);

			int font_space_height = superImage.fontSpaceHeight;
			font_space_height = font_space_height * size / initTextSize;
			if (superImage.fontSpaceHeight == 0) {
				font_space_height = 0;
			} else if (font_space_height < 1) {
				font_space_height = 1;
			}
			superImage.onlineFont.setFont_space_height(font_space_height);

			// Letter spacing clamps before restoring zero rather than after, which gives the same
			// result as the other blocks.
			int font_space_width = superImage.fontSpaceWidth;
			font_space_width = font_space_width * size / initTextSize;
			if (font_space_width < 1) {
				font_space_width = 1;
			}
			if (superImage.fontSpaceWidth == 0) {
				font_space_width = 0;
			}
			Debug.Log("hxhxhx:" + size + font_space_width);
			superImage.onlineFont.setFont_space_width(font_space_width);

			int shadowOffsetX = superImage.shadowOffsetX;
			shadowOffsetX = shadowOffsetX * size / initTextSize;
			if (superImage.shadowOffsetX == 0) {
				shadowOffsetX = 0;
			} else if (shadowOffsetX < 1) {
				shadowOffsetX = 1;
			}
			superImage.onlineFont.setFont_shadow_arg2(shadowOffsetX);

			int shadowOffsetY = superImage.shadowOffsetY;
			shadowOffsetY = shadowOffsetY * size / initTextSize;
			if (superImage.shadowOffsetY == 0) {
				shadowOffsetY = 0;
			} else if (shadowOffsetY < 1) {
				shadowOffsetY = 1;
			}
			superImage.onlineFont.setFont_shadow_arg3(shadowOffsetY);
			Debug.Log("\u00e4aaaaaaaaaaaaabbb");
			// The font size is pushed and a new image fetched only when the quantised size differs
			// from the last one requested, so moves within one step cost no network call.
			// isLoadImg travels on as keepScale so the displayed size survives the bitmap swap.
			if (superImage.onlinetextSize != size) {
				superImage.onlinetextSize = size;
				superImage.onlineFont.setFont_size(size);
				Debug.Log("textttttd:" + superImage.onlineFont.getFont_size());
				superImage.onlineFont.setFontTransparent(superImage.transparent);
				Debug.Log("cccccccccccccffc" + superImage.onlineFont.getFont_text());
				loadFontPic(isLoadImg);
			}
		} else {
			lastUpdateTime = System.currentTimeMillis();
		}

	}

	/**
	 * Gets the rendered text image for the current font size: a cached entry for that size is
	 * loaded straight away, otherwise the server is asked on an AsyncTask while the loading
	 * animation runs. Clearing isLoading is what ends the animation thread; the failure, cancel,
	 * rejection and mismatch branches each do so.
	 */
	private void loadFontPic(final boolean keepScale) {

		// The image loader and its ARGB options are fetched from GlobalApplication once and kept
		// on superImage.
		if (superImage.imageLoader2 == null) {

			superImage.imageLoader2 = GlobalApplication.getInstance()
					.getImageLoader();
			superImage.loaderOptions = GlobalApplication.getInstance()
					.argbOptions;
		}

		int size_ = superImage.onlineFont.getFont_size();

		// The cache key is the font size as a string, so 70 becomes the key 70. The value is the
		// image id stored by an earlier successful request, used here as the load URI.
		if (superImage.fontImgCache.get(size_ + "") != null) {
			String localPath = (String) superImage.fontImgCache.get(size_ + "");
			superImage.onlineTextImgPath = localPath;
			superImage.imageLoader2.loadImage(localPath,
					superImage.loaderOptions,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(
								String paramString,
								View paramView, Bitmap paramBitmap) {
							// A failed decode leaves the current bitmap in place.
							if (paramBitmap == null) {
								return;
							}
							replaceBitmap(paramBitmap, keepScale);
						}
					});
		} else {
			// 读取服务器上的图片
			superImage.isLoading = true;

			// isLoading is set just before this, which the animation loop requires, since it runs
			// only while the flag is true.
			startLoadingAnimation();
			// Vertical text is requested as type 1 and keeps its existing font text when
			// textContent already contains CR LF. Otherwise, and always for horizontal type 0, the
			// text is rebuilt from textList.
			if (superImage.vertical) {
				superImage.textType = "1";
				if(!superImage.textContent.contains("\r\n")){
					String text = "";
					for (int i = 0; i < superImage.textList.size(); i++) {
						text+=superImage.textList.get(i)+"\r\n";
					}
					superImage.onlineFont.setFont_text(text);
				}
				
			} else {
				superImage.textType = "0";
				String text = "";
				for (int i = 0; i < superImage.textList.size(); i++) {
					text+=superImage.textList.get(i)+"\r\n";
				}
				superImage.onlineFont.setFont_text(text);
			}
			// The Base64 of the text actually sent is kept so the reply can be matched against it
			// below; a reply for older text fails that match and is dropped.
			superImage.onlineTextBase64 = Util.encodeBase64(superImage.onlineFont.getFont_text());
			final boolean kerp = keepScale;
			new AsyncTask<Void, Void, RequestOnlineFontPicBean>() {
				String input2 = cn.ixtatia.hx.util.http.fromHx.Util
						.encodeBase64(superImage.textContent);

				@Override
				protected RequestOnlineFontPicBean doInBackground(
						Void... params) {
					this.input2 = cn.ixtatia.hx.util.http.fromHx.Util
							.encodeBase64(superImage.textContent);
					// Runs on a background thread and reads superImage's fields directly, so it
					// sends whatever they hold when it runs, not when execute was called.
					return HttpServer.getOnlineTextPic(superImage.userId, superImage.onlineFont,superImage.textType,
							superImage.textContent,superImage.transparent);
				}

				@Override
				protected void onPostExecute(RequestOnlineFontPicBean result) {
					// onPostExecute runs on the main thread, so showTextPic may touch the view and
					// the loader.
					showTextPic(result);
				}
				protected void showTextPic(final RequestOnlineFontPicBean now) {
					super.onPostExecute(now);
					// A response failing ResponseValidator clears isLoading and changes nothing
					// else.
					if (ResponseValidator.validate(superImage.context, now)) {
						if (superImage.onlineFont != null) {
							// 只有返回的字体、颜色和文字都与当前一致时才使用该图片
							if (superImage.isTextView && superImage.onlineFont != null && Integer.valueOf(now.getFont_family()).equals(Integer.valueOf(superImage.onlineFont.getFont_family())) && now.getFont_color().equals(superImage.onlineFont.getFont_color()) && now.getFont_text_base64().equals(superImage.onlineTextBase64)) {
							// 记录该字号对应的网络文字图片
							superImage.fontImgCache.put(now.getFont_size()
									+ "", now.getId());
							// onlineTextImgPath records the id that getZenmenia saves, before the
							// image itself has loaded.
							superImage.onlineTextImgPath = now.getId();
							superImage.imageLoader2
									.loadImage(now.getId(),
											superImage.loaderOptions,
											new ImageLoadingListener() {
												@Override
												public void onLoadingStarted(
														String imageUri,
														View view) {
												}

												@Override
												public void onLoadingFailed(
														String imageUri,
														View view,
														FailReason failReason) {
													superImage.isLoading = false;
												}

												@Override
												public void onLoadingComplete(
														String imageUri,
														View view,
														Bitmap loadedImage) {
													// A result whose row is fewer bytes than the font
													// size is swapped for an empty 60 dp ARGB_4444
													// bitmap. For instance, a 10 px wide ARGB_8888 image
													// has 40 row bytes, below size 70.
													if (loadedImage.getRowBytes() < now.getFont_size()) {
														loadedImage = Bitmap.createBitmap(Util.dip2px(60), Util.dip2px(60),Bitmap.Config.ARGB_4444);
													}
													if (loadedImage != null) {
														replaceBitmap(
																loadedImage,
																kerp);
													}
													// Clearing isLoading after the swap lets the
													// animation thread exit and send message 2, which
													// restores the normal control icons.
													superImage.isLoading = false;

												}

												@Override
												public void onLoadingCancelled(
														String imageUri,
														View view) {
													superImage.isLoading = false;
												}
											});
							} else {
								superImage.isLoading = false;
							}
						}
					} else {
						superImage.isLoading = false;
					}
				}
			}.execute(new Void[] {});
		}
	}

	/**
	 * Decodes every frame icon into superImage from resources. Each constructor calls it, so
	 * constructing another view replaces the icons of the shared element.
	 */
	public void loadBitmaps() {

		superImage.deleteIcon = BitmapFactory.decodeResource(getResources(),R.drawable.edit_del);
		superImage.controlIcon = BitmapFactory.decodeResource(getResources(), R.drawable.tools_control);
		superImage.controlIcon2 = BitmapFactory.decodeResource(getResources(),R.drawable.tools_control2);
		superImage.flipIcon = BitmapFactory.decodeResource(getResources(),	R.drawable.edit_flip);
		superImage.editTwoIcon = BitmapFactory.decodeResource(getResources(), R.drawable.tools_edit_two);
		superImage.editOkIcon = BitmapFactory.decodeResource(getResources(), R.drawable.tools_editok);
		superImage.gifControlIcon1 = BitmapFactory.decodeResource(getResources(),R.drawable.tools_gifcontrol);
		superImage.gifControlIcon2 = BitmapFactory.decodeResource(getResources(),R.drawable.tools_gifcontrol2);
		superImage.gifIcon = BitmapFactory.decodeResource(getResources(), R.drawable.gif_icon_b);
		superImage.mcBgIcon = BitmapFactory.decodeResource(getResources(), R.drawable.mcbg_gif);
		
		superImage.tools2Icon1 = BitmapFactory.decodeResource(getResources(), R.drawable.tools2_control1);
		superImage.tools2Icon2 = BitmapFactory.decodeResource(getResources(), R.drawable.tools2_control2);
		superImage.tools3Icon1 = BitmapFactory.decodeResource(getResources(), R.drawable.tools3_control1);
		superImage.tools3Icon2 = BitmapFactory.decodeResource(getResources(), R.drawable.tools3_control2);
		
		// The 44 dp handle size is also the margin positionView adds on each side and the base of
		// the hit radius in hitTestHandle.
		superImage.handleWidth = Util.dip2px(44);
		superImage.handleHeight = Util.dip2px(44);

	}
	
	
	/**
	 * An empty name restores the default control icons. Otherwise the named drawable is looked up
	 * by name and put in all seven control-icon slots, so whichever slot onDraw picks shows the
	 * same loading frame.
	 */
	private void setLoading(String name) {
		if (TextUtils.isEmpty(name)) {
			superImage.controlIcon = BitmapFactory.decodeResource(getResources(), R.drawable.tools_control);
			superImage.gifControlIcon1 = BitmapFactory.decodeResource(getResources(),R.drawable.tools_gifcontrol);
			superImage.gifControlIcon2 = BitmapFactory.decodeResource(getResources(),R.drawable.tools_gifcontrol2);
			superImage.tools2Icon1 = BitmapFactory.decodeResource(getResources(), R.drawable.tools2_control1);
			superImage.tools2Icon2 = BitmapFactory.decodeResource(getResources(), R.drawable.tools2_control2);
			superImage.tools3Icon1 = BitmapFactory.decodeResource(getResources(), R.drawable.tools3_control1);
			superImage.tools3Icon2 = BitmapFactory.decodeResource(getResources(), R.drawable.tools3_control2);
		} else {
			int i = getContext().getResources().getIdentifier(name,"drawable", getContext().getPackageName());
			superImage.controlIcon = BitmapFactory.decodeResource(getResources(), i);
			superImage.gifControlIcon1 = BitmapFactory.decodeResource(getResources(), i);
			superImage.gifControlIcon2 = BitmapFactory.decodeResource(getResources(), i);
			superImage.tools2Icon1 = BitmapFactory.decodeResource(getResources(), i);
			superImage.tools2Icon2 = BitmapFactory.decodeResource(getResources(), i);
			superImage.tools3Icon1 = BitmapFactory.decodeResource(getResources(), i);
			superImage.tools3Icon2 = BitmapFactory.decodeResource(getResources(), i);
		}
		postInvalidate();
	}

	/**
	 * Created by initHandler in each constructor and used both for the delayed restyle in
	 * resetCPoint and for the loading-animation messages.
	 */
	public Handler handler;

	/**
	 * 处理子线程的handler
	 */
	@SuppressLint("HandlerLeak")
	public void initHandler() {
		// Messages are handled on the thread that created the handler: what 1 carries a drawable
		// name for the next loading frame and what 2 restores the normal icons. Other codes are
		// ignored.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) 
			{
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					String name = (String) msg.obj;
					setLoading(name);
					break;
				case 2:
					setLoading("");
					break;
				}
				
				
			}

		};
	}

	/**
	 * Starts a new thread on each call that sends a loading frame every 80 ms for as long as
	 * isLoading stays true. Each frame is a message to handler, so the icon swap and the redraw
	 * happen on the handler's thread.
	 */
	public void startLoadingAnimation() {
		Runnable loadingRunnable = new Runnable() {
			@Override
			public void run() {
				try{
					while (superImage.isLoading) {
						// The frames run loading_1 to loading_6. Resetting i to 1 at 6, followed
						// by the loop's increment, makes later rounds run 2 to 6, so the inner
						// loop never finishes on its own and only the isLoading check below ends
						// it.
						for (int i = 1; i < 7; i++) {
							String name = "loading_" + i;

							Message message1 = new Message();

							message1.what = 1;
							message1.obj = name;
							handler.sendMessage(message1);
							Thread.sleep(80);

							if (i == 6) {
								i = 1;
							}
							// Checked after each frame: once the flag drops, message 2 restores
							// the icons, and the outer while, seeing the flag false, ends the
							// thread.
							if (!superImage.isLoading) {
								handler.sendEmptyMessage(2);
								break;
							}
						}
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}

		};
		new Thread(loadingRunnable).start();
	}

	/**
	 * Places this view at the element's bounding box grown by a 44 dp margin on every side, so
	 * handle icons at the corners are not clipped. A 200 by 100 box at 50, 80 with an 88 px margin
	 * becomes 376 by 276 at -38, -8. superImage is moved to the same left and top.
	 */
	public void positionView(int width, int height, float left, float top) {
		int offsetX = Util.dip2px(44);
		int offsetY = Util.dip2px(44);
		superImage.layoutWidth = width + offsetX * 2;
		superImage.layoutHeight = height + offsetY * 2;
		superImage.layoutLeft = (int) left - offsetX;
		superImage.layoutTop = (int) top - offsetY;
		try {
			// setLeft and setTop only exist from API 11, hence the version check; any exception
			// from them is ignored so layout still runs.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				superImage.setLeft(superImage.layoutLeft);
				superImage.setTop(superImage.layoutTop);
			}
		} catch (Exception e) {
		}
		
		// layout is called directly, so the position comes from here rather than from the parent's
		// layout pass.
		layout(superImage.layoutLeft, superImage.layoutTop, superImage.layoutLeft + superImage.layoutWidth, superImage.layoutTop + superImage.layoutHeight);

		postInvalidate();
	}

	/**
	 * Copies the coordinates into centerPoint, then places the box so its centre is the new point;
	 * bounds of 100 by 60 around 200, 150 start at 150, 120.
	 */
	public void setCPoint(PointF p) {
		superImage.centerPoint.x = p.x;
		superImage.centerPoint.y = p.y;
		positionView(superImage.boundsWidth, superImage.boundsHeight, superImage.centerPoint.x - superImage.boundsWidth/ 2.0f, superImage.centerPoint.y- superImage.boundsHeight / 2.0f);
	}

	// 设置旋转角度和缩放比例
	public void applyTransform(PointF point, float rotation, float newDist) {
		// scalef is the shorter screen side. Text elements refuse any scale that would make the
		// bitmap wider or taller than twice it, and the whole call then returns without changing
		// rotation or centre: with a 1080 px side, a 600 px bitmap at 4.0 reaches 2400 and is
		// refused.
		int scalef = Math.min(GlobalApplication.getInstance().screenWidth.intValue(), GlobalApplication.getInstance().screenHeight.intValue());
		
		if (superImage.bitmap == null || superImage.bitmap.isRecycled()) {
			return;
		}
		// A NaN angle would spoil the corners and the matrix, so it is dropped before anything is
		// stored.
		if (Float.isNaN(rotation)) {
			return;
		}
		// Only angles past 360 either way are reduced, keeping the sign: 370 gives 10 and -400
		// gives -40, while 360 and -360 stay as they are.
		if (rotation > 360 || rotation < -360) {
			rotation = rotation % 360;
		}
		if(superImage.isTextView) {
			// 太大限制不加
			if(superImage.bitmap.getWidth() * newDist > scalef * 2){
				return;
			}	
			if(superImage.bitmap.getHeight() * newDist > scalef * 2){
				return;
			}
		}
		
		// centerPoint becomes the passed object itself, so later changes to that PointF move the
		// element.
		superImage.centerPoint = point;
		superImage.rotation = rotation;
		Debug.Log("newDist:newDist:" + newDist);
		// 超出0.05~5范围的缩放比例不生效
		if (!(newDist < 0.05f) && !(newDist > 5.0f)) {
			superImage.scaleRatio = newDist;
		}
		
		// Plain text is re-rendered at a new font size once the scale reaches 1.2 or more, or
		// falls to 0.8 or less while the size is at least 20. The scale is then multiplied by old
		// width over new width so the shown width stays: at scale 1.3, a 200 px bitmap redrawn at
		// 240 px leaves 1.3 × 200 / 240, about 1.08.
		if (superImage.isTextView && !superImage.isOnlineText) {
			if (superImage.scaleRatio >= 1.2) {// 放大时按更大的字号重绘文字
				Bitmap tempbitmap = superImage.createTextBitmap((int) (superImage.textSize * 1.2));
				superImage.scaleRatio = superImage.scaleRatio * superImage.bitmap.getWidth()/ tempbitmap.getWidth();
				if (superImage.bitmap != null && !superImage.bitmap.isRecycled()) {
					superImage.bitmap.recycle();
					superImage.bitmap = null;
					superImage.bitmap = tempbitmap;
				}
			} else if (superImage.scaleRatio <= 0.8 && superImage.textSize >= 20) {// 缩小时按更小的字号重绘文字
				Bitmap tempbitmap = superImage.createTextBitmap((int) (superImage.textSize* 0.8));
				superImage.scaleRatio = superImage.scaleRatio* superImage.bitmap.getWidth()/ tempbitmap.getWidth();
				if (superImage.bitmap != null && !superImage.bitmap.isRecycled()) {
					superImage.bitmap.recycle();
					superImage.bitmap = null;
					superImage.bitmap = tempbitmap;
				}
			}
			// bitmapWidth and bitmapHeight follow the bitmap, which may have just been replaced.
			superImage.bitmapWidth = superImage.bitmap.getWidth();
			superImage.bitmapHeight = superImage.bitmap.getHeight();
		}
		// Recomputes the rotated corners, bounds and offsets for the scaled bitmap; drawMatrix
		// below relies on the offsetX and offsetY it sets.
		layoutShape(	0, 0, (int) (superImage.bitmap.getWidth()
						* superImage.scaleRatio),
				(int) (superImage.bitmap.getHeight() * superImage.scaleRatio),
				superImage.rotation);

		// The matrix maps bitmap pixels into the view: scale first, mirrored when flipped, then
		// rotate about the scaled bitmap's centre, then shift by the layoutShape offset plus the
		// handle margin.
		superImage.drawMatrix = new Matrix();
		// A negative x scale mirrors the bitmap into negative x, and the translate by the scaled
		// width brings it back to 0 to width, so the later rotation still turns about the right
		// centre.
		if (superImage.isImgFlip) {
			superImage.drawMatrix.setScale(-superImage.scaleRatio, superImage.scaleRatio);
			superImage.drawMatrix.postTranslate((superImage.bitmap.getWidth() * superImage.scaleRatio), 0);
		} else {
			superImage.drawMatrix.setScale(superImage.scaleRatio,superImage.scaleRatio);
		}
		superImage.drawMatrix.postRotate(superImage.rotation % 360, (superImage.bitmap.getWidth() * superImage.scaleRatio) / 2,
				(superImage.bitmap.getHeight() * superImage.scaleRatio) / 2);
		superImage.drawMatrix.postTranslate(superImage.offsetX
				+ superImage.handleWidth, superImage.offsetY
				+ superImage.handleHeight);

		// The bounds are centred on centerPoint with integer halves, so a width of 101 uses 50.
		positionView(superImage.boundsWidth, superImage.boundsHeight,
				superImage.centerPoint.x - superImage.boundsWidth / 2, superImage.centerPoint.y
						- superImage.boundsHeight / 2);

	}
	
	/**
	 * Swaps in a new bitmap, recycling the old one, and redoes the same layout and matrix steps as
	 * applyTransform. With keepScale the scale is multiplied by old width over new width so the
	 * shown width stays: scale 1.0, old 300 px, new 150 px gives 2.0. Nothing happens while no
	 * usable bitmap exists, so this cannot supply the first one.
	 */
	public void replaceBitmap(Bitmap paramBitmap, boolean keepScale) {
		if (superImage.bitmap == null || superImage.bitmap.isRecycled()) {
			return;
		}

		// 旧图片适应新图片
		if (keepScale) {
			superImage.scaleRatio = superImage.scaleRatio
					* superImage.bitmap.getWidth() / paramBitmap.getWidth();
		}

		if (superImage.bitmap != null && !superImage.bitmap.isRecycled()) {
			superImage.bitmap.recycle();
			superImage.bitmap = null;
			superImage.bitmap = paramBitmap;
		}
		superImage.bitmapWidth = superImage.bitmap.getWidth();
		superImage.bitmapHeight = superImage.bitmap.getHeight();

		layoutShape(	0, 0, (int) (superImage.bitmap.getWidth()
						* superImage.scaleRatio),
				(int) (superImage.bitmap.getHeight() * superImage.scaleRatio),
				superImage.rotation);
		Debug.Log("TEXTTTTdd"+(int) (superImage.bitmap.getWidth()
						* superImage.scaleRatio));
		superImage.drawMatrix = new Matrix();
		if (superImage.isImgFlip) {
			superImage.drawMatrix.setScale(-superImage.scaleRatio,
					superImage.scaleRatio);
			superImage.drawMatrix.postTranslate(
					(superImage.bitmap.getWidth() * superImage.scaleRatio), 0);
		} else {
			superImage.drawMatrix.setScale(superImage.scaleRatio,
					superImage.scaleRatio);
		}
		
		superImage.drawMatrix.postRotate(superImage.rotation
				% 360, (superImage.bitmap.getWidth() * superImage.scaleRatio) / 2,
				(superImage.bitmap.getHeight() * superImage.scaleRatio) / 2);
		superImage.drawMatrix.postTranslate(superImage.offsetX
				+ superImage.handleWidth, superImage.offsetY
				+ superImage.handleHeight);
		// Both this view and superImage are invalidated so the frame and the element redraw
		// together.
		positionView(superImage.boundsWidth, superImage.boundsHeight,
				superImage.centerPoint.x - superImage.boundsWidth / 2, superImage.centerPoint.y
						- superImage.boundsHeight / 2);
		postInvalidate();
		superImage.postInvalidate();
	}

	// 将点p绕中心点c旋转alpha度，p会被平移为相对c的坐标
	public static Point rotatePoint(Point c, Point p, float alpha) {
		p.x -= c.x; // 将 坐标向量 平移至 以旋转中心为原点
		p.y -= c.y;
		// The angle of p is rebuilt from asin plus a quarter turn per quadrant, from 0 to 2π
		// measured from the positive x axis towards positive y. On screen, where y grows downward,
		// a positive alpha turns clockwise.
		double angle = 0.0;
		Point result = new Point();
		double r = Math.sqrt(p.x * p.x + p.y * p.y);
		// When p equals c there is no angle, and c itself, not a new Point, is returned.
		if (p.x != 0 || p.y != 0) {
			// 按象限求出当前角度
			if (p.x >= 0 && p.y >= 0) {
				angle = Math.asin(p.y / r);
			} else if (p.x < 0 && p.y >= 0) {
				angle = Math.asin(Math.abs(p.x) / r) + 1.5707963267948966;
			} else if (p.x < 0 && p.y < 0) {
				angle = Math.asin(Math.abs(p.y) / r) + 3.141592653589793;
			} else if (p.x >= 0 && p.y < 0) {
				angle = Math.asin(p.x / r) + 4.71238898038469;
			}
			// Adding alpha in degrees, then taking cosine and sine at radius r, gives the turned
			// point: with c at 0, 0, p at 10, 0 turned by 90 gives 0, 10.
			double rad = toRadians(toDegrees(angle) + alpha);
			result.x = (int) Math.round(Math.cos(rad) * r);
			result.y = (int) Math.round(Math.sin(rad) * r);
			result.x += c.x; // 将 坐标向量 平移至 以屏幕左上角原点
			result.y += c.y;
			c = result;
		}
		return c;
	}

	public static double toDegrees(double paramDouble) {
		return paramDouble * 180.0D / 3.141592653589793D;
	}

	public static double toRadians(double paramDouble) {
		return paramDouble * 3.141592653589793D / 180.0D;
	}

	@Override
	protected void onLayout(boolean changed, int arg0, int arg1, int arg2,
			int arg3) {
		super.onLayout(changed, arg0, arg1, arg2, arg3);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * The largest corner y, which is the lowest point of the rotated box in view coordinates.
	 */
	public int getLineBottom() {
		return Util.maxValue(superImage.cornerA.y,
				superImage.cornerB.y, superImage.cornerC.y, superImage.cornerD.y);
	}

	/**
	 * Returns the smallest of the four values, so 5, 3, 7, 1 gives 1; clampHigh below mirrors it
	 * with the largest.
	 */
	public int clampLow(int paramInt1, int paramInt2, int paramInt3,
			int paramInt4) {
		int i = paramInt2;
		if (paramInt2 >= paramInt1)
			i = paramInt1;
		if (paramInt3 < i)
			i = paramInt3;
		int j = i;
		if (paramInt4 < i)
			j = paramInt4;
		return j;
	}

	public int clampHigh(int paramInt1, int paramInt2, int paramInt3,
			int paramInt4) {
		int i = paramInt2;
		if (paramInt2 <= paramInt1)
			i = paramInt1;
		if (paramInt3 > i)
			i = paramInt3;
		int j = i;
		if (paramInt4 > i)
			j = paramInt4;
		return j;
	}

	/**
	 * Paints the border through the four rotated corners and the handle icons, chooses where the
	 * control icon goes, and updates isDirty, tempPoint and controlPoint, which resetCPoint and
	 * hitTestHandle read. It then re-positions the view.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// mcorele为1或图集已打开时用橙色边框，否则用绿色边框
		if (superImage.mcorele != 1 && !superImage.mcOpen) {
			// A rotation that is not a multiple of 90 gets the lighter shade: 45 uses it, while 90
			// and -180 do not.
			if (superImage.rotation % 90 != 0) {
				superImage.borderPaint.setARGB(255, 153, 204, 0); // 浅绿色实线
			} else {
				superImage.borderPaint.setARGB(255, 102, 153, 0); // 绿色实线
			}
		} else if (superImage.rotation % 90 != 0) {
			superImage.borderPaint.setARGB(255, 255, 204, 51); // 浅橙色实线
		} else {
			superImage.borderPaint.setARGB(255, 255, 153, 0); // 橙色实线
		}
		superImage.borderPaint.setStrokeWidth(2);
		
		
		// Without a usable bitmap, nothing but the border colour is set.
		if (superImage.bitmap == null || superImage.bitmap.isRecycled()) {
			Log.d("zenmenia-ShadowHSuperImageView", "mBitmap为空");
			return;
		}
		// controlPoint starts at handleB, which is cornerC, and the branches below move it to
		// wherever the control icon is drawn, so hitTestHandle in modes 7 and 8 follows the icon.
		superImage.controlPoint.x = superImage.handleB.x;
		superImage.controlPoint.y = superImage.handleB.y;
		
		// The draw filter turns on anti-aliasing and bitmap filtering for everything drawn below.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG));

		// 操作图标
		drawControls: {
			if (!superImage.hiddenIco) {
				canvas.drawLine(superImage.cornerA.x, superImage.cornerA.y, superImage.cornerB.x, superImage.cornerB.y, superImage.borderPaint); // 上边框
				canvas.drawLine(superImage.cornerB.x, superImage.cornerB.y, superImage.cornerC.x, superImage.cornerC.y, superImage.borderPaint); // 右边框
				canvas.drawLine(superImage.cornerC.x, superImage.cornerC.y, superImage.cornerD.x, superImage.cornerD.y, superImage.borderPaint); // 下边框
				canvas.drawLine(superImage.cornerD.x, superImage.cornerD.y, superImage.cornerA.x, superImage.cornerA.y, superImage.borderPaint); // 左边框

				// Bounds of the rotated box in view coordinates, used by the edge checks.
				int maxvalx = Util.maxValue(superImage.cornerA.x, superImage.cornerB.x, superImage.cornerC.x, superImage.cornerD.x);
				int minvalx = Util.minValue(superImage.cornerA.x, superImage.cornerB.x, superImage.cornerC.x, superImage.cornerD.x);
				int maxvaly = Util.maxValue(superImage.cornerA.y, superImage.cornerB.y, superImage.cornerC.y, superImage.cornerD.y);
				int minvaly = Util.minValue(superImage.cornerA.y, superImage.cornerB.y, superImage.cornerC.y, superImage.cornerD.y);

				// 文字编辑图标
				if (superImage.editOkIcon == null || superImage.editOkIcon.isRecycled()) {
					superImage.editOkIcon = BitmapFactory.decodeResource(getResources(), R.drawable.tools_editok);
				}
				if (superImage.editTwoIcon == null || superImage.editTwoIcon.isRecycled()) {
					superImage.editTwoIcon = BitmapFactory.decodeResource(getResources(), R.drawable.tools_edit_two);
				}

				// offset is half a 44 dp icon, used to centre icons on a point; offset3, 11 dp, is
				// the margin for the edge checks of the block below.
				int offset = Util.dip2px(44) / 2;
				int offset3 = Util.dip2px(11);
				// Text elements show the edit icon at handleA, using the ok variant while
				// isSelectable is true; both are centred using editTwoIcon's width.
				if(superImage.isTextView){
					if (superImage.isSelectable) {
						canvas.drawBitmap(superImage.editOkIcon, superImage.handleA.x
								- superImage.editTwoIcon.getWidth() / 2, superImage.handleA.y
								- superImage.editTwoIcon.getWidth() / 2, superImage.borderPaint);
					} else {
						canvas.drawBitmap(superImage.editTwoIcon, superImage.handleA.x
								- superImage.editTwoIcon.getWidth() / 2, superImage.handleA.y
								- superImage.editTwoIcon.getWidth() / 2, superImage.borderPaint);
					}
				} 

				// For mcorele 1 outside mode 7, the control icon always sits at handleB and the
				// frame counter is never drawn. isDirty marks the box as pushed past an edge, and
				// tempPoint keeps the last centre seen inside, which resetCPoint uses to move the
				// view back.
				if (superImage.mcorele == 1 && 7 != ZenmeNiaUi.zenmeniaMode) {
					canvas.drawBitmap(pressed ? superImage.controlIcon2
							: superImage.controlIcon, superImage.handleB.x - offset,
							superImage.handleB.y - offset, superImage.borderPaint);
					superImage.isDirty = false;
					// h is the container height for the three known activities and stays 0 for any
					// other context.
					int h = 0;
					if (superImage.context instanceof ZenmeNiaUi) {
						h = ((ZenmeNiaUi) superImage.context).getCanvasContainer().getHeight();
					} else if (superImage.context instanceof ZenmeNiaTempForUser) {
						h = ((ZenmeNiaTempForUser) superImage.context).canvas.getHeight();
					} else if (superImage.context instanceof ZenmeNiaDialogUi) {
						h = ((ZenmeNiaDialogUi) superImage.context).getCanvasContainer().getHeight();
					}
					// Edges are tested in the order bottom, right, top, left. The box counts as
					// past an edge once it is within 11 dp of leaving entirely; with h 1000 and
					// offset3 22, that means a box top at 978 or lower. Inside a dirty branch,
					// only an exact hit on the limit saves tempPoint.
					if (superImage.layoutTop + minvaly >= h - offset3) {// 下
						superImage.isDirty = true;
						if (superImage.layoutTop + minvaly == h - offset3) {
							superImage.tempPoint = new PointF();
							superImage.tempPoint.x = superImage.centerPoint.x;
							superImage.tempPoint.y = superImage.centerPoint.y;
						}
						break drawControls;
					}
					if (superImage.layoutLeft + minvalx >= Util.getDisplayMetrics().widthPixels - offset3) {// 右
						superImage.isDirty = true;
						if (superImage.layoutLeft + minvalx == Util.getDisplayMetrics().widthPixels - offset3) {
							superImage.tempPoint = new PointF();
							superImage.tempPoint.x = superImage.centerPoint.x;
							superImage.tempPoint.y = superImage.centerPoint.y;
						}
						break drawControls;
					}
					if (superImage.layoutTop + maxvaly <= offset3) {// 上
						superImage.isDirty = true;
						if (superImage.layoutTop + maxvaly == offset3) {
							superImage.tempPoint = new PointF();
							superImage.tempPoint.x = superImage.centerPoint.x;
							superImage.tempPoint.y = superImage.centerPoint.y;
						}
						break drawControls;
					}
					if (superImage.layoutLeft + maxvalx <= offset3) {// 左
						superImage.isDirty = true;
						if (superImage.layoutLeft + maxvalx == offset3) {
							superImage.tempPoint = new PointF();
							superImage.tempPoint.x = superImage.centerPoint.x;
							superImage.tempPoint.y = superImage.centerPoint.y;
						}
						break drawControls;
					}
					// Inside all four limits, the current centre becomes the point resetCPoint
					// returns to.
					superImage.tempPoint = new PointF();
					superImage.tempPoint.x = superImage.centerPoint.x;
					superImage.tempPoint.y = superImage.centerPoint.y;
					break drawControls;
				}

				// controlx and controly are the centre of the box's bounds, used for the control
				// icon when no corner is usable and for the GIF icon and the frame counter.
				int minX = clampLow(superImage.cornerA.x, superImage.cornerB.x, superImage.cornerC.x, superImage.cornerD.x);
				int maxX = clampHigh(superImage.cornerA.x, superImage.cornerB.x, superImage.cornerC.x, superImage.cornerD.x);
				int minY = clampLow(superImage.cornerA.y, superImage.cornerB.y, superImage.cornerC.y, superImage.cornerD.y);
				int maxY = clampHigh(superImage.cornerA.y, superImage.cornerB.y, superImage.cornerC.y, superImage.cornerD.y);
				int controlx = (maxX - minX) / 2 + minX;
				int controly = minY + (maxY - minY) / 2;
				
				// The cz values convert corners C, A, B and D to parent coordinates by adding the
				// view's layout position, so they can be tested against the container size.
				int cz1y = superImage.layoutTop + superImage.cornerC.y;
				int cz1x = superImage.layoutLeft + superImage.cornerC.x;

				int cz2y = superImage.layoutTop + superImage.cornerA.y;
				int cz2x = superImage.layoutLeft + superImage.cornerA.x;

				int cz3y = superImage.layoutTop + superImage.cornerB.y;
				int cz3x = superImage.layoutLeft + superImage.cornerB.x;

				int cz4y = superImage.layoutTop + superImage.cornerD.y;
				int cz4x = superImage.layoutLeft + superImage.cornerD.x;

				// The far limits here are the display width less half an icon for both the
				// vertical and the horizontal test. The near limits are the negative scaled height
				// or width plus half an icon: with a scaled height of 300 and an offset of 44, the
				// top test holds at layoutTop + minvaly ≤ -256. The first test that holds wins.
				superImage.isDirty = false;
				if (superImage.layoutTop + minvaly >= Util.getDisplayMetrics().widthPixels - offset) {
					superImage.isDirty = true;
					if (superImage.layoutTop + minvaly == Util.getDisplayMetrics().widthPixels - offset) {
						superImage.tempPoint = new PointF();
						superImage.tempPoint.x = superImage.centerPoint.x;
						superImage.tempPoint.y = superImage.centerPoint.y;
					}
				} else if (superImage.layoutLeft + minvalx >= Util.getDisplayMetrics().widthPixels - offset) {
					superImage.isDirty = true;
					if (superImage.layoutLeft + minvalx == Util.getDisplayMetrics().widthPixels - offset) {
						superImage.tempPoint = new PointF();
						superImage.tempPoint.x = superImage.centerPoint.x;
						superImage.tempPoint.y = superImage.centerPoint.y;
					}
				} else if (superImage.layoutTop + minvaly <= -(int) (superImage.bitmap.getHeight() * superImage.scaleRatio) + offset) {
					superImage.isDirty = true;
					if (superImage.layoutTop + minvaly == -(int) (superImage.bitmap.getHeight() * superImage.scaleRatio) + offset) {
						superImage.tempPoint = new PointF();
						superImage.tempPoint.x = superImage.centerPoint.x;
						superImage.tempPoint.y = superImage.centerPoint.y;
					}
				} else if (superImage.layoutLeft + minvalx <= -(int) (superImage.bitmap.getWidth() * superImage.scaleRatio) + offset) {
					superImage.isDirty = true;
					if (superImage.layoutLeft + minvalx == -(int) (superImage.bitmap.getWidth() * superImage.scaleRatio) + offset) {
						superImage.tempPoint = new PointF();
						superImage.tempPoint.x = superImage.centerPoint.x;
						superImage.tempPoint.y = superImage.centerPoint.y;
					}
				} else {
					superImage.tempPoint = new PointF();
					superImage.tempPoint.x = superImage.centerPoint.x;
					superImage.tempPoint.y = superImage.centerPoint.y;
				}

				// 为1时控制图标画在中心点，因为四个角都不在画布内
				int markPic = 0;
				// The control icon goes on the first corner inside the container, in the order C,
				// D, A, B, with A skipped for text elements because it carries the edit icon. With
				// no corner inside, it goes to the box centre and markPic becomes 1. Mode 7 uses
				// tools3 icons, or tools2 when mcorele is 1 or mcOpen is set, and other modes use
				// the GIF control icons. pressed picks the second icon of each pair.
				if (superImage.context instanceof ZenmeNiaUi) {
					if (cz1y < ((ZenmeNiaUi) superImage.context).getCanvasContainer().getHeight()
							&& cz1x < ((ZenmeNiaUi) superImage.context).getCanvasContainer().getWidth()
							&& cz1y > 0 && cz1x > 0) {
						Point corner = superImage.cornerC;
						if (7 == ZenmeNiaUi.zenmeniaMode) {
							if (superImage.mcorele != 1 && !superImage.mcOpen) {
								canvas.drawBitmap(pressed ? superImage.tools3Icon2 : superImage.tools3Icon1, corner.x - offset, corner.y - offset, superImage.borderPaint);
							} else {
								canvas.drawBitmap(pressed ? superImage.tools2Icon2 : superImage.tools2Icon1, corner.x - offset, corner.y - offset, superImage.borderPaint);
							}
						} else {
							canvas.drawBitmap(pressed ? superImage.gifControlIcon2 : superImage.gifControlIcon1, corner.x - offset, corner.y - offset, superImage.borderPaint);
						}
						superImage.controlPoint.x = corner.x;
						superImage.controlPoint.y = corner.y;
					} else if (cz4y < ((ZenmeNiaUi) superImage.context).getCanvasContainer().getHeight()
							&& cz4x < ((ZenmeNiaUi) superImage.context).getCanvasContainer().getWidth()
							&& cz4y > 0 && cz4x > 0) {
						Point corner = superImage.cornerD;
						if (7 == ZenmeNiaUi.zenmeniaMode) {
							if (superImage.mcorele != 1 && !superImage.mcOpen) {
								canvas.drawBitmap(pressed ? superImage.tools3Icon2 : superImage.tools3Icon1, corner.x - offset, corner.y - offset, superImage.borderPaint);
							} else {
								canvas.drawBitmap(pressed ? superImage.tools2Icon2 : superImage.tools2Icon1, corner.x - offset, corner.y - offset, superImage.borderPaint);
							}
						} else {
							canvas.drawBitmap(pressed ? superImage.gifControlIcon2 : superImage.gifControlIcon1, corner.x - offset, corner.y - offset, superImage.borderPaint);
						}
						superImage.controlPoint.x = corner.x;
						superImage.controlPoint.y = corner.y;
					} else if (cz2y < ((ZenmeNiaUi) superImage.context).getCanvasContainer().getHeight()
							&& cz2x < ((ZenmeNiaUi) superImage.context).getCanvasContainer().getWidth()
							&& cz2y > 0 && cz2x > 0 && !superImage.isTextView) {
						Point corner = superImage.cornerA;
						if (7 == ZenmeNiaUi.zenmeniaMode) {
							if (superImage.mcorele != 1 && !superImage.mcOpen) {
								canvas.drawBitmap(pressed ? superImage.tools3Icon2 : superImage.tools3Icon1, corner.x - offset, corner.y - offset, superImage.borderPaint);
							} else {
								canvas.drawBitmap(pressed ? superImage.tools2Icon2 : superImage.tools2Icon1, corner.x - offset, corner.y - offset, superImage.borderPaint);
							}
						} else {
							canvas.drawBitmap(pressed ? superImage.gifControlIcon2 : superImage.gifControlIcon1, corner.x - offset, corner.y - offset, superImage.borderPaint);
						}
						superImage.controlPoint.x = corner.x;
						superImage.controlPoint.y = corner.y;
					} else if (cz3y < ((ZenmeNiaUi) superImage.context).getCanvasContainer().getHeight()
							&& cz3x < ((ZenmeNiaUi) superImage.context).getCanvasContainer().getWidth()
							&& cz3y > 0 && cz3x > 0) {
						Point corner = superImage.cornerB;
						if (7 == ZenmeNiaUi.zenmeniaMode) {
							if (superImage.mcorele != 1 && !superImage.mcOpen) {
								canvas.drawBitmap(pressed ? superImage.tools3Icon2 : superImage.tools3Icon1, corner.x - offset, corner.y - offset, superImage.borderPaint);
							} else {
								canvas.drawBitmap(pressed ? superImage.tools2Icon2 : superImage.tools2Icon1, corner.x - offset, corner.y - offset, superImage.borderPaint);
							}
						} else {
							canvas.drawBitmap(pressed ? superImage.gifControlIcon2 : superImage.gifControlIcon1, corner.x - offset, corner.y - offset, superImage.borderPaint);
						}
						superImage.controlPoint.x = corner.x;
						superImage.controlPoint.y = corner.y;
					} else {
						if (7 == ZenmeNiaUi.zenmeniaMode) {
							if (superImage.mcorele != 1 && !superImage.mcOpen) {
								canvas.drawBitmap(pressed ? superImage.tools3Icon2 : superImage.tools3Icon1, controlx - offset, controly - offset, superImage.borderPaint);
							} else {
								canvas.drawBitmap(pressed ? superImage.tools2Icon2 : superImage.tools2Icon1, controlx - offset, controly - offset, superImage.borderPaint);
							}
						} else {
							canvas.drawBitmap(pressed ? superImage.gifControlIcon2 : superImage.gifControlIcon1, controlx - offset, controly - offset, superImage.borderPaint);
						}
						superImage.controlPoint.x = controlx;
						superImage.controlPoint.y = controly;
						markPic = 1;
					}
				} else if (superImage.context instanceof ZenmeNiaGifUi) {
					// Makes the same choice for ZenmeNiaGifUi, still reading ZenmeNiaUi's mode.
					if (cz1y < ((ZenmeNiaGifUi) superImage.context).getCanvasContainer().getHeight()
							&& cz1x < ((ZenmeNiaGifUi) superImage.context).getCanvasContainer().getWidth()
							&& cz1y > 0 && cz1x > 0) {
						Point corner = superImage.cornerC;
						if (7 == ZenmeNiaUi.zenmeniaMode) {
							if (superImage.mcorele != 1 && !superImage.mcOpen) {
								canvas.drawBitmap(pressed ? superImage.tools3Icon2 : superImage.tools3Icon1, corner.x - offset, corner.y - offset, superImage.borderPaint);
							} else {
								canvas.drawBitmap(pressed ? superImage.tools2Icon2 : superImage.tools2Icon1, corner.x - offset, corner.y - offset, superImage.borderPaint);
							}
						} else {
							canvas.drawBitmap(pressed ? superImage.gifControlIcon2 : superImage.gifControlIcon1, corner.x - offset, corner.y - offset, superImage.borderPaint);
						}
						superImage.controlPoint.x = corner.x;
						superImage.controlPoint.y = corner.y;
					} else if (cz4y < ((ZenmeNiaGifUi) superImage.context).getCanvasContainer().getHeight()
							&& cz4x < ((ZenmeNiaGifUi) superImage.context).getCanvasContainer().getWidth()
							&& cz4y > 0 && cz4x > 0) {
						Point corner = superImage.cornerD;
						if (7 == ZenmeNiaUi.zenmeniaMode) {
							if (superImage.mcorele != 1 && !superImage.mcOpen) {
								canvas.drawBitmap(pressed ? superImage.tools3Icon2 : superImage.tools3Icon1, corner.x - offset, corner.y - offset, superImage.borderPaint);
							} else {
								canvas.drawBitmap(pressed ? superImage.tools2Icon2 : superImage.tools2Icon1, corner.x - offset, corner.y - offset, superImage.borderPaint);
							}
						} else {
							canvas.drawBitmap(pressed ? superImage.gifControlIcon2 : superImage.gifControlIcon1, corner.x - offset, corner.y - offset, superImage.borderPaint);
						}
						superImage.controlPoint.x = corner.x;
						superImage.controlPoint.y = corner.y;
					} else if (cz2y < ((ZenmeNiaGifUi) superImage.context).getCanvasContainer().getHeight()
							&& cz2x < ((ZenmeNiaGifUi) superImage.context).getCanvasContainer().getWidth()
							&& cz2y > 0 && cz2x > 0 && !superImage.isTextView) {
						Point corner = superImage.cornerA;
						if (7 == ZenmeNiaUi.zenmeniaMode) {
							if (superImage.mcorele != 1 && !superImage.mcOpen) {
								canvas.drawBitmap(pressed ? superImage.tools3Icon2 : superImage.tools3Icon1, corner.x - offset, corner.y - offset, superImage.borderPaint);
							} else {
								canvas.drawBitmap(pressed ? superImage.tools2Icon2 : superImage.tools2Icon1, corner.x - offset, corner.y - offset, superImage.borderPaint);
							}
						} else {
							canvas.drawBitmap(pressed ? superImage.gifControlIcon2 : superImage.gifControlIcon1, corner.x - offset, corner.y - offset, superImage.borderPaint);
						}
						superImage.controlPoint.x = corner.x;
						superImage.controlPoint.y = corner.y;
					} else if (cz3y < ((ZenmeNiaGifUi) superImage.context).getCanvasContainer().getHeight()
							&& cz3x < ((ZenmeNiaGifUi) superImage.context).getCanvasContainer().getWidth()
							&& cz3y > 0 && cz3x > 0) {
						Point corner = superImage.cornerB;
						if (7 == ZenmeNiaUi.zenmeniaMode) {
							if (superImage.mcorele != 1 && !superImage.mcOpen) {
								canvas.drawBitmap(pressed ? superImage.tools3Icon2 : superImage.tools3Icon1, corner.x - offset, corner.y - offset, superImage.borderPaint);
							} else {
								canvas.drawBitmap(pressed ? superImage.tools2Icon2 : superImage.tools2Icon1, corner.x - offset, corner.y - offset, superImage.borderPaint);
							}
						} else {
							canvas.drawBitmap(pressed ? superImage.gifControlIcon2 : superImage.gifControlIcon1, corner.x - offset, corner.y - offset, superImage.borderPaint);
						}
						superImage.controlPoint.x = corner.x;
						superImage.controlPoint.y = corner.y;
					} else {
						if (7 == ZenmeNiaUi.zenmeniaMode) {
							if (superImage.mcorele != 1 && !superImage.mcOpen) {
								canvas.drawBitmap(pressed ? superImage.tools3Icon2 : superImage.tools3Icon1, controlx - offset, controly - offset, superImage.borderPaint);
							} else {
								canvas.drawBitmap(pressed ? superImage.tools2Icon2 : superImage.tools2Icon1, controlx - offset, controly - offset, superImage.borderPaint);
							}
						} else {
							canvas.drawBitmap(pressed ? superImage.gifControlIcon2 : superImage.gifControlIcon1, controlx - offset, controly - offset, superImage.borderPaint);
						}
						superImage.controlPoint.x = controlx;
						superImage.controlPoint.y = controly;
						markPic = 1;
					}
				}

				// This is a separate if rather than an else-if, so for ZenmeNiaDialogUi it chooses
				// the control position on its own, using the dialog's zenmeniaMode.
				if (superImage.context instanceof ZenmeNiaDialogUi) {
					if (cz1y < ((ZenmeNiaDialogUi) superImage.context).getCanvasContainer()
							.getHeight()
							&& cz1x < ((ZenmeNiaDialogUi) superImage.context).getCanvasContainer()
									.getWidth() && cz1y > 0 && cz1x > 0) {
						Point corner = superImage.cornerC;
						if (7 == ZenmeNiaDialogUi.zenmeniaMode) {
							if (superImage.mcorele != 1 && !superImage.mcOpen) {
								canvas.drawBitmap(pressed ? superImage.tools3Icon2 : superImage.tools3Icon1, corner.x - offset, corner.y - offset, superImage.borderPaint);
							} else {
								canvas.drawBitmap(pressed ? superImage.tools2Icon2 : superImage.tools2Icon1, corner.x - offset, corner.y - offset, superImage.borderPaint);
							}
						} else {
							canvas.drawBitmap(pressed ? superImage.gifControlIcon2 : superImage.gifControlIcon1, corner.x - offset, corner.y - offset, superImage.borderPaint);
						}
						superImage.controlPoint.x = corner.x;
						superImage.controlPoint.y = corner.y;
					} else if (cz4y < ((ZenmeNiaDialogUi) superImage.context).getCanvasContainer()
							.getHeight()
							&& cz4x < ((ZenmeNiaDialogUi) superImage.context).getCanvasContainer()
									.getWidth() && cz4y > 0 && cz4x > 0) {
						Point corner = superImage.cornerD;
						if (7 == ZenmeNiaDialogUi.zenmeniaMode) {
							if (superImage.mcorele != 1 && !superImage.mcOpen) {
								canvas.drawBitmap(pressed ? superImage.tools3Icon2 : superImage.tools3Icon1, corner.x - offset, corner.y - offset, superImage.borderPaint);
							} else {
								canvas.drawBitmap(pressed ? superImage.tools2Icon2 : superImage.tools2Icon1, corner.x - offset, corner.y - offset, superImage.borderPaint);
							}
						} else {
							canvas.drawBitmap(pressed ? superImage.gifControlIcon2 : superImage.gifControlIcon1, corner.x - offset, corner.y - offset, superImage.borderPaint);
						}
						superImage.controlPoint.x = corner.x;
						superImage.controlPoint.y = corner.y;
					} else if (cz2y < ((ZenmeNiaDialogUi) superImage.context).getCanvasContainer()
							.getHeight()
							&& cz2x < ((ZenmeNiaDialogUi) superImage.context).getCanvasContainer()
									.getWidth() && cz2y > 0 && cz2x > 0
							&& !superImage.isTextView) {
						Point corner = superImage.cornerA;
						if (7 == ZenmeNiaDialogUi.zenmeniaMode) {
							if (superImage.mcorele != 1 && !superImage.mcOpen) {
								canvas.drawBitmap(pressed ? superImage.tools3Icon2 : superImage.tools3Icon1, corner.x - offset, corner.y - offset, superImage.borderPaint);
							} else {
								canvas.drawBitmap(pressed ? superImage.tools2Icon2 : superImage.tools2Icon1, corner.x - offset, corner.y - offset, superImage.borderPaint);
							}
						} else {
							canvas.drawBitmap(pressed ? superImage.gifControlIcon2 : superImage.gifControlIcon1, corner.x - offset, corner.y - offset, superImage.borderPaint);
						}
						superImage.controlPoint.x = corner.x;
						superImage.controlPoint.y = corner.y;
					} else if (cz3y < ((ZenmeNiaDialogUi) superImage.context).getCanvasContainer()
							.getHeight()
							&& cz3x < ((ZenmeNiaDialogUi) superImage.context).getCanvasContainer()
									.getWidth() && cz3y > 0 && cz3x > 0) {
						Point corner = superImage.cornerB;
						if (7 == ZenmeNiaDialogUi.zenmeniaMode) {
							if (superImage.mcorele != 1 && !superImage.mcOpen) {
								canvas.drawBitmap(pressed ? superImage.tools3Icon2 : superImage.tools3Icon1, corner.x - offset, corner.y - offset, superImage.borderPaint);
							} else {
								canvas.drawBitmap(pressed ? superImage.tools2Icon2 : superImage.tools2Icon1, corner.x - offset, corner.y - offset, superImage.borderPaint);
							}
						} else {
							canvas.drawBitmap(pressed ? superImage.gifControlIcon2 : superImage.gifControlIcon1, corner.x - offset, corner.y - offset, superImage.borderPaint);
						}
						superImage.controlPoint.x = corner.x;
						superImage.controlPoint.y = corner.y;
					} else {
						if (7 == ZenmeNiaDialogUi.zenmeniaMode) {
							if (superImage.mcorele != 1 && !superImage.mcOpen) {
								canvas.drawBitmap(pressed ? superImage.tools3Icon2 : superImage.tools3Icon1, controlx - offset, controly - offset, superImage.borderPaint);
							} else {
								canvas.drawBitmap(pressed ? superImage.tools2Icon2 : superImage.tools2Icon1, controlx - offset, controly - offset, superImage.borderPaint);
							}
						} else {
							canvas.drawBitmap(pressed ? superImage.gifControlIcon2 : superImage.gifControlIcon1, controlx - offset, controly - offset, superImage.borderPaint);
						}
						markPic = 1;
						superImage.controlPoint.x = controlx;
						superImage.controlPoint.y = controly;
					}
				}

				// Mode 8 marks elements with mcorele 0 by a GIF icon at the box centre.
				if (ZenmeNiaUi.zenmeniaMode == 8 && superImage.mcorele == 0) {
					canvas.drawBitmap(superImage.gifIcon,controlx - superImage.gifIcon.getWidth() / 2, controly - superImage.gifIcon.getHeight() / 2, superImage.borderPaint);
				}
				
				// The frame counter is drawn only in mode 7 and only when the control icon sits on
				// a corner, since markPic 1 means the centre is taken.
				if (superImage.mcorele != 1 && !superImage.mcOpen) {
					if (7 == ZenmeNiaUi.zenmeniaMode && markPic == 0) {
						// 显示当前帧序号
						String ss = (superImage.mcPosition + 1) + "/" + superImage.mcCount;
						// The text width is estimated as characters times 9 dp over 2, and half of
						// that is taken off the centre. With tw at 18 px, 3/12 gives ix = 4 × 18 /
						// 2 = 36, so the text starts 18 px left of centre and 5 dp below it.
						int tw = Util.dip2px(9);
						int ix = ss.length() * tw / 2;
						canvas.drawBitmap(superImage.mcBgIcon,controlx - superImage.mcBgIcon.getWidth() / 2, controly - superImage.mcBgIcon.getHeight() / 2, superImage.borderPaint);
						Paint paint = new Paint();
						paint.setTextSize(tw);
						paint.setColor(Color.WHITE);
						canvas.drawText(ss, controlx - ix / 2, Util.dip2px(5) + controly, paint);
					}
				}
			}
		}

		// Each draw re-places the view around centerPoint, so a move made during drawing is
		// applied; positionView also posts another invalidate.
		positionView(superImage.boundsWidth, superImage.boundsHeight,
				superImage.centerPoint.x - superImage.boundsWidth / 2, superImage.centerPoint.y
						- superImage.boundsHeight / 2);
	}

	/**
	 * Rotates the rectangle's corners about its centre, measures their bounding box, and shifts
	 * them so the box starts at the handle margin. A 200 by 100 box at 90 degrees gets cornerA at
	 * 150, -50 and cornerC at 50, 150, bounds of 100 by 200, diagonals crossing at 100, 50, and
	 * offsets of -50 and 50, so cornerA ends at 100 plus margin, 0 plus margin.
	 */
	public void layoutShape(int left, int top, int right, int bottom,
			float rotation) {
		Point p1 = new Point(left, top);
		Point p2 = new Point(right, top);
		Point p3 = new Point(right, bottom);
		Point p4 = new Point(left, bottom);
		Point pc = new Point((left + right) / 2, (top + bottom) / 2);

		superImage.cornerA = rotatePoint(pc, p1, rotation);
		superImage.cornerB = rotatePoint(pc, p2, rotation);
		superImage.cornerC = rotatePoint(pc, p3, rotation);
		superImage.cornerD = rotatePoint(pc, p4, rotation);

		int maxX = superImage.cornerA.x;
		int minX = superImage.cornerA.x;
		if (superImage.cornerB.x > maxX) {
			maxX = superImage.cornerB.x;
		}
		if (superImage.cornerC.x > maxX) {
			maxX = superImage.cornerC.x;
		}
		if (superImage.cornerD.x > maxX) {
			maxX = superImage.cornerD.x;
		}
		if (superImage.cornerB.x < minX) {
			minX = superImage.cornerB.x;
		}
		if (superImage.cornerC.x < minX) {
			minX = superImage.cornerC.x;
		}
		// Width and height fold cornerD into the minimum inline; the maximum checks above already
		// include it.
		int width = maxX - (superImage.cornerD.x < minX ? superImage.cornerD.x : minX);

		int maxY = superImage.cornerA.y;
		int minY = superImage.cornerA.y;
		if (superImage.cornerB.y > maxY) {
			maxY = superImage.cornerB.y;
		}
		if (superImage.cornerC.y > maxY) {
			maxY = superImage.cornerC.y;
		}
		if (superImage.cornerD.y > maxY) {
			maxY = superImage.cornerD.y;
		}
		if (superImage.cornerB.y < minY) {
			minY = superImage.cornerB.y;
		}
		if (superImage.cornerC.y < minY) {
			minY = superImage.cornerC.y;
		}
		int height = maxY - (superImage.cornerD.y < minY ? superImage.cornerD.y : minY);

		// The diagonals D-B and A-C cross at the rotated centre; offsetX and offsetY move that
		// point to the middle of the bounds.
		Point intersectPoint = intersectPoint(superImage.cornerD, superImage.cornerB, superImage.cornerA, superImage.cornerC);
		superImage.offsetX = (width / 2 - intersectPoint.x);
		superImage.offsetY = (height / 2 - intersectPoint.y);
		superImage.cornerA.x = (superImage.cornerA.x + superImage.offsetX + superImage.handleWidth);
		superImage.cornerB.x = (superImage.cornerB.x + superImage.offsetX + superImage.handleWidth);
		superImage.cornerC.x = (superImage.cornerC.x + superImage.offsetX + superImage.handleWidth);
		superImage.cornerD.x = (superImage.cornerD.x + superImage.offsetX + superImage.handleWidth);
		superImage.cornerA.y = (superImage.cornerA.y + superImage.offsetY + superImage.handleHeight);
		superImage.cornerB.y = (superImage.cornerB.y + superImage.offsetY + superImage.handleHeight);
		superImage.cornerC.y = (superImage.cornerC.y + superImage.offsetY + superImage.handleHeight);
		superImage.cornerD.y = (superImage.cornerD.y + superImage.offsetY + superImage.handleHeight);

		// boundsWidth and boundsHeight feed positionView. The handles alias the corner objects:
		// handleA is cornerA, handleB is cornerC and handleC is cornerB, so changing one changes
		// the other.
		superImage.boundsWidth = width;
		superImage.boundsHeight = height;
		superImage.handleA = superImage.cornerA;
		superImage.handleB = superImage.cornerC;
		superImage.handleC = superImage.cornerB;
	}

	// 求直线p1p2与直线p3p4的交点
	public Point intersectPoint(Point p1, Point p2, Point p3, Point p4) {
		// Solves the crossing as p3 + t·(p4 − p3) with t = f1 / f2. In the 90-degree example, D
		// 50,-50, B 150,150, A 150,-50 and C 50,150 give f1 −20000, f2 −40000, t 0.5, and the
		// point 100, 50. Parallel lines make f2 zero, and the int casts then turn the infinite or
		// NaN results into Integer limits or 0.
		double f1;
		double f2;
		Point crossPoint = new Point(0, 0);

		f1 = (p2.y - p1.y) * (p1.x - p3.x) - (p2.x - p1.x) * (p1.y - p3.y);
		f2 = (p2.y - p1.y) * (p4.x - p3.x) - (p2.x - p1.x) * (p4.y - p3.y);

		crossPoint.x = (int) (p3.x + (p4.x - p3.x) * f1 / f2);
		crossPoint.y = (int) (f1 * (p4.y - p3.y) / f2 + p3.y);

		return crossPoint;
	}
	
	
	
	/**
	 * Down position in view coordinates; ACTION_UP hands it to onDoubleTap when the edit handle is
	 * tapped in ZenmeNiaDialogUi.
	 */
	PointF touchPoint = new PointF();
	
	// 判断触点落在哪个操作图标上：0-无，1-删除/编辑，2-控制，3-翻转
	public int hitTestHandle(int x, int y) {
		
		// Codes: 1 is edit at handleA, 2 is control, 3 is flip at handleC, and 0 is none. A hit is
		// a squared distance below handleWidth² / 10, so 88 px gives 774, a radius of about 27.8
		// px. In modes 7 and 8 the control is tested at controlPoint first and wins an overlap,
		// and there is no flip test. In other modes the control is tested at handleB.
		if (!superImage.hiddenIco && ZenmeNiaUi.zenmeniaMode == 8) {
			int d3 = (x - superImage.controlPoint.x) * (x - superImage.controlPoint.x)+ (y - superImage.controlPoint.y)* (y - superImage.controlPoint.y);
			int d4 = (x - superImage.handleA.x) * (x - superImage.handleA.x)+ (y - superImage.handleA.y)* (y - superImage.handleA.y);
			Debug.Log("kk2"+d3);
			Debug.Log(superImage.handleWidth * superImage.handleWidth);
			if (d3 < superImage.handleWidth * superImage.handleWidth / 10) {
				return 2;
			}
			if (d4 < superImage.handleWidth * superImage.handleWidth / 10) {
				return 1;
			}
		} else {
			if (!superImage.hiddenIco && ZenmeNiaUi.zenmeniaMode != 7) {
				int d1 = (x - superImage.handleA.x) * (x - superImage.handleA.x)
						+ (y - superImage.handleA.y) * (y - superImage.handleA.y);
				int d11 = (x - superImage.handleB.x) * (x - superImage.handleB.x)
						+ (y - superImage.handleB.y) * (y - superImage.handleB.y);
				int d2 = (x - superImage.handleC.x) * (x - superImage.handleC.x)
						+ (y - superImage.handleC.y) * (y - superImage.handleC.y);
				if (d1 < superImage.handleWidth * superImage.handleWidth / 10) {
					return 1;
				} else if (d11 < superImage.handleWidth * superImage.handleWidth / 10) {
					return 2;
				} else if (d2 < superImage.handleWidth * superImage.handleWidth / 10) {
					return 3;
				} else {
					return 0;
				}
			}
			
			if (!superImage.hiddenIco && ZenmeNiaUi.zenmeniaMode == 7) {
				int d3 = (x - superImage.controlPoint.x) * (x - superImage.controlPoint.x)
						+ (y - superImage.controlPoint.y) * (y - superImage.controlPoint.y);
				int d4 = (x - superImage.handleA.x) * (x - superImage.handleA.x)
						+ (y - superImage.handleA.y) * (y - superImage.handleA.y);
				Debug.Log("yy"+d3);
				Debug.Log("yy"+(superImage.handleWidth * superImage.handleWidth / 10));
				if (d3 < superImage.handleWidth * superImage.handleWidth / 10) {
					return 2;
				}
				if (d4 < superImage.handleWidth * superImage.handleWidth / 10) {
					return 1;
				}
			}
		}
		return 0;
		
		
	}

	/**
	 * Down position in view coordinates. ACTION_MOVE measures the 6 dp slop from it and ACTION_UP
	 * hit-tests it, so both rely on an earlier ACTION_DOWN.
	 */
	Point downPoint;
	/**
	 * Half-width, in degrees, of the window around each multiple of 90 within which a rotation
	 * snaps.
	 */
	public static float snapAngle=3;
	public static float snapScale=2.5f;
	/**
	 * Armed on a body touch while icons are visible and cleared by any move, so ACTION_UP can tell
	 * a tap from a drag.
	 */
	public boolean pendingClick = false;
	/**
	 * -999 means no angle is being accumulated, so ACTION_MOVE starts again from the current
	 * rotation.
	 */
	float rotateStartAngle = -999;
	public boolean touchHandled = false;

	/**
	 * Picks the pressed variant of the control icon in onDraw while the control handle is held.
	 */
	boolean pressed = false;
	boolean dragHandled = false;

	/**
	 * Scale and rotation at ACTION_DOWN; ACTION_UP compares them to tell a tap on the control icon
	 * from a drag.
	 */
	float lastScale = 0;
	float lastRotation = 0;

	/**
	 * Reused for each drag step to compute the new centre.
	 */
	public PointF dragPoint = new PointF();
	/**
	 * Down point in parent coordinates, compared with touchCurrent at release for tap detection.
	 */
	PointF gestureStart = new PointF();

	// 点击事件
	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		touchHandled = false;
		
		// Masking drops the pointer index, so second-finger events arrive as ACTION_POINTER_DOWN
		// and ACTION_POINTER_UP.
		switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			lastScale = superImage.scaleRatio;
			lastRotation = superImage.rotation;

			pressed = false;
			dragHandled = false;
			rotateStartAngle = -999;

			double[] p = new double[] { motionEvent.getX(), motionEvent.getY() };

			// The corners, in the order A, B, C, D, trace the box outline for pointInPolygon.
			double[] points = new double[] { superImage.cornerA.x, superImage.cornerA.y,
					superImage.cornerB.x, superImage.cornerB.y, superImage.cornerC.x,
					superImage.cornerC.y, superImage.cornerD.x, superImage.cornerD.y };

			// touchDown and touchCurrent are kept in parent coordinates by adding the layout
			// position, because the view itself moves during a drag and its local coordinates
			// would shift under the finger.
			superImage.touchDown.set(motionEvent.getX() + superImage.layoutLeft, motionEvent.getY() + superImage.layoutTop);
			superImage.touchCurrent.set(motionEvent.getX() + superImage.layoutLeft, motionEvent.getY() + superImage.layoutTop);
			gestureStart.set(superImage.touchDown);
			downPoint = new Point((int) motionEvent.getX(), (int) motionEvent.getY());

			Debug.Log("\u00f6ooooooooooo:"+pointInPolygon(p, points));

			touchPoint.set(motionEvent.getX(), motionEvent.getY());
			// A flip-handle hit on a text element marks the drag handled and then falls through to
			// the body branch. On other elements the same hit skips the block below, so nothing is
			// armed and touchState stays as it was.
			if (hitTestHandle((int) motionEvent.getX(), (int) motionEvent.getY()) == 3 && superImage.isTextView) {
				dragHandled = true;
			}
			if (hitTestHandle((int) motionEvent.getX(), (int) motionEvent.getY()) != 3 || superImage.isTextView) {
				if (hitTestHandle((int) motionEvent.getX(), (int) motionEvent.getY()) == 2) {
					// Mode 7 uses state 6, which a release with no change turns into the action
					// bar; other modes use state 4. ACTION_MOVE treats both as rotate-and-scale.
					if (7 != ZenmeNiaUi.zenmeniaMode) {
						superImage.touchState = 4;
					}else{
						superImage.touchState = 6;
					}
					pressed = true;

					postInvalidate();
				} else if (hitTestHandle((int) motionEvent.getX(), (int) motionEvent.getY()) == 1) {
					if(!superImage.isTextView){
						dragHandled = true;
					}
				} else {
					// A touch outside the rotated box returns false, and by Android's rules this
					// view then receives no further events of the gesture.
					if (pointInPolygon(p, points) == -1) {
						return false;
					}
					superImage.touchState = 1;
					if(!superImage.hiddenIco){
						pendingClick = true;
					}else{
						pendingClick = false;
					}
				}
			}
			
			// The listener is only told about body touches, which are state 1.
			if(superImage.touchState == 1 && superImage.touchListener!=null){
				superImage.touchListener.onTouch(superImage);
			}
			break;
		case MotionEvent.ACTION_UP:
			pressed = false;
			dragHandled = false;
			// A tap on the body of a text picture, with no move in between, opens the editor at
			// once.
			if (superImage.touchState == 1 && pendingClick && superImage.isTextPic) {
				onDoubleTap(superImage.touchDown.x, superImage.touchDown.y);
				superImage.touchState = 0;
			}
			System.out.println("松手了------");
			// changeFinish is reported on every release of an element with mcorele 0 while mcOpen
			// is off.
			if(superImage.getMcorele()==0 && !getIsmcopen() && superImage.mcViewStateListener!=null){
				superImage.mcViewStateListener.changeFinish(superImage);
			}
			Debug.Log("ssssss" + hitTestHandle(downPoint.x, downPoint.y));
			// On release after pressing the edit handle, a text element in ZenmeNiaDialogUi opens
			// the editor, and the break leaves the switch, skipping refreshFont, the action bar
			// and the touchState reset. Otherwise HSuperImageView's listener learns whether the
			// element is text.
			if (hitTestHandle(downPoint.x, downPoint.y) == 1) {
				Debug.Log(superImage.context + "+111"+superImage.isTextView);
				if (superImage.context instanceof ZenmeNiaDialogUi && superImage.isTextView) {
					onDoubleTap(touchPoint.x, touchPoint.y);
					break;
				}
				if (superImage.isTextView) {
					if (HSuperImageView.changeTxtIconListener != null) {
						HSuperImageView.changeTxtIconListener.onTextIconChanged(true);
					}
				} else {
					if (HSuperImageView.changeTxtIconListener != null) {
						HSuperImageView.changeTxtIconListener.onTextIconChanged(false);
					}
				}
			}

			if (hitTestHandle(downPoint.x, downPoint.y) == 3) {

			}
			
			//修改后 自动匹配大小
			refreshFont(true);

			// A control-icon press in mode 7 that changed neither rotation nor scale opens the
			// action bar. h is the distance from the icon's centre to the view bottom plus half
			// the icon, and the bar goes 70.5 dp left of the icon at -h: view height 400, control
			// y 300 and an 88 px icon give -144.
			if (superImage.touchState == 6
					&& lastRotation == superImage.rotation
					&& lastScale == superImage.scaleRatio) {// 不拖动
				if(HSuperImageView.showActionBarListener != null){
					int h = getHeight() - superImage.controlPoint.y + superImage.controlIcon.getHeight() / 2;
					HSuperImageView.showActionBarListener.onShowActionBar(new Point(superImage.controlPoint.x- Util.dip2px(70.5f), -h),superImage.mcorele == 0 && !superImage.mcOpen);
				}
				superImage.touchState = 0;
			}
			postInvalidate();
			// 继续执行ACTION_POINTER_UP的处理
		case MotionEvent.ACTION_POINTER_UP:
			// 双击检测
			if (superImage.touchState == 1
					&& distance(gestureStart.x, gestureStart.y, superImage.touchCurrent.x, superImage.touchCurrent.y) < 50.0) {
				// Two taps within 500 ms and 50 px of the previous tap count as a double tap. now
				// is then set to 0 so a third tap cannot pair with the second. Inside
				// ZenmeNiaDialogUi the break leaves lastClickTime, lastTouch and touchState as they
				// were.
				long now = System.currentTimeMillis();
				if (now - superImage.lastClickTime < 500
						&& distance(superImage.touchDown.x, superImage.touchDown.y, superImage.lastTouch.x, superImage.lastTouch.y) < 50.0) {
					if (superImage.context instanceof ZenmeNiaDialogUi) {
						break;
					}
					onDoubleTap(superImage.touchDown.x, superImage.touchDown.y);
					now = 0;
				}
				superImage.lastTouch.set(superImage.touchDown);
				superImage.lastClickTime = now;
			}
			// Every release ends with no gesture in progress.
			superImage.touchState = 0;
			break;
		// A second finger starts a pinch only if it lies more than 10 px from the first. In that
		// case the two positions are stored as touchDown and touchCurrent in view coordinates, and
		// the state becomes 4.
		case MotionEvent.ACTION_POINTER_DOWN:
			touchPoint.set(motionEvent.getX(), motionEvent.getY());
			if (motionEvent.getActionIndex() <= 1) {

				superImage.scale = (float) distance(motionEvent.getX(0), motionEvent.getY(0),motionEvent.getX(1), motionEvent.getY(1));
				Debug.Log("dis:" + superImage.scale);
				if (superImage.scale > 10f) {
					superImage.touchDown.set(motionEvent.getX(0), motionEvent.getY(0));
					
					superImage.touchCurrent.set(motionEvent.getX(1), motionEvent.getY(1));
					superImage.touchState = 4;
				}

			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Any move cancels a pending tap, even within the slop.
			pendingClick = false;
			int l = (int) Math.abs(downPoint.x - motionEvent.getX());
			int k = (int) Math.abs(downPoint.y - motionEvent.getY());

			// Movement under 6 dp from downPoint on both axes is ignored, so a jittery tap is not
			// treated as a drag.
			if (l > Util.dip2px(6) || k > Util.dip2px(6)) {

				// For rotate-and-scale, the scale is the finger's distance from the centre over
				// half the unscaled bitmap's diagonal. A 300 by 400 bitmap has a half-diagonal of
				// 250, so a finger 375 px away gives 1.5.
				if (superImage.touchState == 4 || superImage.touchState == 6) {
					Debug.Log("aaaaaaaaaaaaaad");
					superImage.touchCurrent.set(motionEvent.getX()+ superImage.layoutLeft, motionEvent.getY()+ superImage.layoutTop);

					float halfDiagonal = (float) Math.sqrt((superImage.bitmap.getWidth() * superImage.bitmap.getWidth()+ superImage.bitmap.getHeight()* superImage.bitmap.getHeight())/ 4.0f);
					float scale = (float) Math.sqrt((superImage.touchCurrent.x - superImage.centerPoint.x)
									* (superImage.touchCurrent.x - superImage.centerPoint.x)
									+ (superImage.touchCurrent.y - superImage.centerPoint.y)
									* (superImage.touchCurrent.y - superImage.centerPoint.y))
							/ halfDiagonal;

					// a, b and c are the sides of the triangle formed by the previous finger
					// position, the current one and the centre; with a = c = 100 and b = 100, cos
					// is 0.5 and the step is 60 degrees.
					double a = distance(	superImage.touchDown.x,
									superImage.touchDown.y,
									superImage.centerPoint.x,
									superImage.centerPoint.y);
					double b = distance(superImage.touchCurrent.x,
							superImage.touchCurrent.y, superImage.touchDown.x,
							superImage.touchDown.y);
					double c = distance(superImage.touchCurrent.x,
							superImage.touchCurrent.y, superImage.centerPoint.x,
							superImage.centerPoint.y);
					// The law of cosines gives the unsigned turn between the previous and current
					// finger positions around the centre. A cos past 1 or -1 from rounding is clamped
					// so acos does not return NaN. The branches below choose the sign from the
					// quadrants and slopes of the two positions.
					double cos = (a * a + c * c - b * b) / (a * 2 * c);
					float angle = (float) (Math.acos(cos > 1.0 ? 1.0 : cos < -1.0 ? -1.0 : cos) / Math.PI * 180.0);
					float x1 =  superImage.touchDown.x  - superImage.centerPoint.x;
					float x2 =  superImage.touchCurrent.x - superImage.centerPoint.x;
					float y1 = superImage.touchDown.y - superImage.centerPoint.y;
					float y2 = superImage.touchCurrent.y - superImage.centerPoint.y;
					if (x1 == 0) {
						if (x2 > 0 && y1 >= 0 && y2 >= 0) {
							angle = -angle;
						} else if (x2 < 0 && y1 < 0 && y2 < 0) {
							angle = -angle;
						}
					} else if (x2 == 0) {
						if (x1 < 0 && y1 >= 0 && y2 >= 0) {
							angle = -angle;
						} else if (x1 > 0 && y1 < 0 && y2 < 0) {
							angle = -angle;
						}
					} else if (x1!=0 && x2!=0 && y1 / x1 < y2 / x2) {
						if (x1 < 0f && x2 > 0f && y1 >= 0 && y2 >= 0) {
							angle = -angle;
						} else if (x2 < 0f && x1 > 0f && y1 < 0 && y2 < 0) {
							angle = -angle;
						}

					} else {
						if (!(x2 < 0f && x1 > 0f && y1 >= 0 && y2 >= 0)) {
							if (!(x2 > 0f && x1 < 0f && y1 < 0 && y2 < 0)) {
								angle = -angle;
							}

						}
					}
					
					// Advancing touchDown makes each move add only the turn since the previous
					// move.
					superImage.touchDown.x = superImage.touchCurrent.x;
					superImage.touchDown.y = superImage.touchCurrent.y;

					// The scale is clamped to 0.01 to 5, though applyTransform keeps the old scale
					// for anything below 0.05.
					if (scale <= 0.01f) {
						scale = 0.01f;
					} else if (scale >= 5.0f) {
						scale = 5.0f;
					}
					
					// rotateStartAngle accumulates the steps while the angle is inside a snap
					// window. Outside a window it is reset, so the next step starts again from the
					// applied rotation.
					if(rotateStartAngle == -999){
						rotateStartAngle = superImage.rotation + angle;
						
					}else {
						rotateStartAngle = rotateStartAngle + angle;
					}
					
					// Within snapAngle of a multiple of 90, from -360 to 360, the angle is
					// snapped, with ±360 becoming 0. From 88, a +1 step gives 89 and 90 is
					// applied; a further +5 gives 94, which is applied as is and ends the
					// accumulation.
					float testAngle = rotateStartAngle % 360;
					
					// 接近0/90/180/270度时吸附到该角度
					boolean calc = false;
					if(testAngle<0+snapAngle && testAngle > 0-snapAngle){
						testAngle = 0;
						calc = true;
					}
					if(testAngle<90+snapAngle && testAngle > 90-snapAngle){
						testAngle = 90;
						calc = true;
					}
					if(testAngle<180+snapAngle && testAngle > 180-snapAngle){
						testAngle = 180;
						calc = true;
					}
					if(testAngle<270+snapAngle && testAngle > 270-snapAngle){
						testAngle = 270;
						calc = true;
					}
					if(testAngle<360+snapAngle && testAngle > 360-snapAngle){
						testAngle = 0;
						calc = true;
					}
					if(testAngle<-90+snapAngle && testAngle > -90-snapAngle){
						testAngle = -90;
						calc = true;
					}
					if(testAngle<-180+snapAngle && testAngle > -180-snapAngle){
						testAngle = -180;
						calc = true;
					}
					if(testAngle<-270+snapAngle && testAngle > -270-snapAngle){
						testAngle = -270;
						calc = true;
					}
					if(testAngle<-360+snapAngle && testAngle > -360-snapAngle){
						testAngle = 0;
						calc = true;
					}
					
					if(calc){
						applyTransform(superImage.centerPoint, testAngle, scale);
					}else{
						rotateStartAngle = -999;
						applyTransform(superImage.centerPoint, testAngle, scale);
					}

				}

			}
			// Below the slop, nothing moves.
			if (l <= Util.dip2px(6) && k <= Util.dip2px(6)) {
				break;
			}
			// In a body drag, the centre moves by the finger's change since the previous move, in
			// parent coordinates, and both superImage and this view take the new centre. An
			// element that is not the current selection consumes the event without moving.
			if (superImage.touchState == 1) {
				if (!getCurrSelView()) {
					return true;
				}
				superImage.touchCurrent.set(motionEvent.getX()+ superImage.layoutLeft, motionEvent.getY()+ superImage.layoutTop);
				float dx = superImage.touchCurrent.x - superImage.touchDown.x;
				float dy = superImage.touchCurrent.y - superImage.touchDown.y;
				dragPoint.set(superImage.centerPoint);
				Debug.Log(dx + "+++++++++" + dy);
				dragPoint.x = dx + dragPoint.x;
				dragPoint.y = dy + dragPoint.y;
				superImage.setCPoint(dragPoint);
				setCPoint(dragPoint);
				
				superImage.touchDown.x = superImage.touchCurrent.x;
				superImage.touchDown.y = superImage.touchCurrent.y;
			}

			break;
		default:
			break;
		}

		// Every other path consumes the event, so the rest of the gesture keeps arriving.
		return true;

	}
	/**
	 * Straight-line distance in pixels, so 0,0 to 3,4 is 5.
	 */
	private double distance(float x1, float y1, float x2, float y2) {
		double distance=0;
		try{
			distance=Math.sqrt((x1-x2)*(x1-x2)+(y1-y2)*(y1-y2));
		}catch(IllegalArgumentException e){
			e.printStackTrace();
			distance=0;
		}
	    return distance;
	}
	  
	/********
	 * 
	 * @param point
	 * @param region
	 *            多边形顶点的x,y坐标
	 * @return -1 外，0 线上，1 内
	 */
	public static int pointInPolygon(double[] point, double[] region) {
		// Rejects points outside the bounding box first, then runs an even-odd ray cast in which
		// each edge spanning the point's x, and lying at a smaller y at that x, flips inside. For
		// the square 0,0 10,0 10,10 0,10 and the point 5,5, only the top edge counts, giving 1. A
		// point exactly on such an edge returns 0, and a null point or region returns -1.
		boolean inside = false;
		int num = 0;
		double maxx = 0;
		double minx = 0;
		double maxy = 0;
		double miny = 0;
		if (region != null) {
			num = region.length / 2;
			maxx = minx = region[0];
			maxy = miny = region[1];
			for (int i = 0; i < num; i++) {
				if (maxx < region[i + i]) {
					maxx = region[i + i];
				}
				if (minx > region[i + i]) {
					minx = region[i + i];
				}
				if (maxy < region[i + i + 1]) {
					maxy = region[i + i + 1];
				}
				if (miny > region[i + i + 1]) {
					miny = region[i + i + 1];
				}
			}
		}
		if (point != null) {
			if ((point[0] < minx) || (point[0] > maxx) || (point[1] < miny)
					|| (point[1] > maxy)) {// 超出包围盒范围（优化）
				return -1;
			}
		} else {
			return -1;
		}
		for (int i = 0, j = num - 1; i < num; j = i++) {
			double[] ptI = new double[2];
			double[] ptJ = new double[2];
			ptI[0] = region[i + i];
			ptI[1] = region[i + i + 1];
			ptJ[0] = region[j + j];
			ptJ[1] = region[j + j + 1];
			// One endpoint must be strictly left of the point and the other at or right of it, so
			// a vertex shared by two edges is counted once.
			if (((ptI[0] < point[0] && ptJ[0] >= point[0]) || (ptJ[0] < point[0] && ptI[0] >= point[0]))) {
				double yvalue = ptI[1] + (point[0] - ptI[0])
						/ (ptJ[0] - ptI[0]) * (ptJ[1] - ptI[1]);
				if (yvalue < point[1]) {
					inside = !inside;
				} else if (yvalue == point[1]) {
					// num doubles as the on-edge marker once the loop is left.
					num = -1;
					break;
				}
			}
		}
		return num != -1 ? (inside ? 1 : -1) : 0;
	}

	/**
	 * Opens the text editor centred on the element. Text pictures pass only their text, while text
	 * elements also pass size, colour, scale, rotation and whether the text is online. Other
	 * elements open nothing.
	 */
	public void onDoubleTap(float x, float y) {
		
		System.out.println("双击");
		if (superImage.isTextPic) {
			new TextEditDialog(superImage.context, R.style.dialog,  (int) superImage.centerPoint.x, (int) superImage.centerPoint.y,superImage.realText).show();
		} else if(superImage.isTextView){
			new TextEditDialog(superImage.context, R.style.dialog,  (int) superImage.centerPoint.x, (int) superImage.centerPoint.y,superImage.textSize, superImage.textColor,superImage.scaleRatio, superImage.rotation,superImage.realText,  superImage.isOnlineText).show();
		}
		
	}

	/*** 文字编辑方法 ***/
	public void setSFXF(float sfxf) {
		// Sets the scale while keeping the centre and rotation, so all of applyTransform's limits
		// apply, such as ignoring values outside 0.05 to 5.
		this.applyTransform(superImage.centerPoint, superImage.rotation, sfxf);

	}

	/*** 文字编辑方法 ***/

	public void setJD(float jd) {

		// The rotation is handed to superImage's applyPlacement with the current centre and scale,
		// rather than applied here as setSFXF does.
		superImage.applyPlacement(superImage.centerPoint, jd, superImage.scaleRatio);

	}

	/**
	 * Integer.valueOf throws NumberFormatException if the element type is not numeric. Without an
	 * XML id, the image URL becomes the name; otherwise slashes in the id become dashes, so a/b/c
	 * gives a-b-c.
	 */
	public void setZenmenia2(PackageInfoBean.elelist elelist) {
		superImage.eletype = Integer.valueOf(elelist.getEletype());
		if ("".equals(elelist.getXmlId()) || elelist.getXmlId() == null) {
			superImage.name = elelist.getImgurl();
		} else {
			superImage.name = elelist.getXmlId().replace("/", "-");
		}
		superImage.elelistBean = elelist;
	}

	public void setZenmenia3(RequestOnLineElement requestOnLineElement) {
		// Does the same as setZenmenia2 for online elements, naming the element by getUrl_720.
		superImage.eletype = Integer.valueOf(requestOnLineElement.getEletype());
		superImage.name = requestOnLineElement.getUrl_720();
		superImage.onlineElement = requestOnLineElement;
	}

	/**
	 * Recycles the element bitmap and five icons but keeps the references, so onDraw,
	 * applyTransform and replaceBitmap return early afterwards. onDraw decodes the two edit icons
	 * again when it next draws with a usable bitmap.
	 */
	public void clear() {
		if (superImage.bitmap != null)
			superImage.bitmap.recycle();
		if (superImage.deleteIcon != null)
			superImage.deleteIcon.recycle();
		if (superImage.controlIcon != null)
			superImage.controlIcon.recycle();
		if (superImage.flipIcon != null)
			superImage.flipIcon.recycle();
		if (superImage.editTwoIcon != null)
			superImage.editTwoIcon.recycle();
		if (superImage.editOkIcon != null)
			superImage.editOkIcon.recycle();
	}
	
	/**
	 * ACTION_UP calls this listener's changeFinish.
	 */
	public void setOnMcViewStateChangedListener(OnMcViewStateChangedListener listener){
		superImage.mcViewStateListener=listener;
	}
	
}
