/*
 * A View that shows one movable element, either a picture or a rendered block of text, and places
 * it on its parent by a center point, a rotation and a scale. Each constructor gets a bitmap,
 * falling back to a bundled drawable when loading fails. It then calls loadBitmaps for the handle
 * margins and initHandler for the loading animation, and places the element through
 * applyPlacement. applyPlacement calls computeRotatedBounds to find the rotated corners, rebuilds
 * drawMatrix and positions the view with layoutAt around centerPoint. onTouchEvent turns a drag
 * inside the rotated outline into a move of centerPoint, and a drag on the lower-right handle into
 * a new scale and an angle that snaps to multiples of 90 degrees; getZenmenia writes the state
 * back out. Text is drawn locally by createTextBitmap or, for online text, requested per font size
 * by loadOnlineText, cached in fontImgCache and swapped in through replaceBitmap.
 */
package cn.ixtatia.hx.android.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import cn.ixtatia.hx.AppState;
import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.activity.ZenmeNiaDialogUi;
import cn.ixtatia.hx.android.activity.ZenmeNiaGifUi;
import cn.ixtatia.hx.android.activity.ZenmeNiaTempForUser;
import cn.ixtatia.hx.android.activity.ZenmeNiaUi;
import cn.ixtatia.hx.android.activity.ZenmeNiaWenziUi;
import cn.ixtatia.hx.android.widget.dialog.TextEditDialog;
import cn.ixtatia.hx.bean.PackageInfoBean;
import cn.ixtatia.hx.bean.Zenmenia;
import cn.ixtatia.hx.bean.gif.GifPlanEleJsonBean;
import cn.ixtatia.hx.common.ResponseValidator;
import cn.ixtatia.hx.util.Debug;
import cn.ixtatia.hx.util.FileUtil;
import cn.ixtatia.hx.util.GIF.OnMcViewStateChangedListener;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.fromHx.HttpServer;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestOnLineElement;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestOnlineFont;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestOnlineFontPicBean;
import cn.ixtatia.hx.util.image.ImageLoader;


import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 元素控件
 */
@SuppressLint("NewApi")
public class HSuperImageView extends View implements DialogInterface.OnDismissListener, cn.ixtatia.hx.util.GIF.GifMaker.McFrames {
	/**
	 * Static, so every instance shares one value. onTouchEvent snaps the angle when it is strictly
	 * within this many degrees of 0, ±90, ±180, ±270 or ±360; with 3, an accumulated angle of 88.5
	 * becomes 90, while 93 stays 93.
	 */
	public static float snapAngle = 3f;// 旋转吸附角度，在这个范围内认为要旋转到目标角度
	public static float defaultScale = 2.5f;
	public Bitmap bitmap; // 旋转的图片
	/**
	 * Written only by computeRotatedBounds. The view itself is these sizes plus handleWidth or
	 * handleHeight on each side (see layoutAt).
	 */
	public int boundsWidth, boundsHeight;// 四个点组成的外包矩形的宽，高
	/**
	 * After computeRotatedBounds these are the same Point objects as cornerA, cornerC and cornerB,
	 * in view-local coordinates that already include the handle margin. hitTest measures touch
	 * distances against them.
	 */
	public Point handleA, handleB, handleC;// 用来标记控制杆的三个点，A为左上，B为右下，C为右上
	/**
	 * Copied from handleB only in onDraw when the view is a tempFace and showBorder is set, so it
	 * stays at (0,0) until such a draw. hitTest in modes 7 and 8 and the action bar on ACTION_UP
	 * read it.
	 */
	public Point controlPoint = new Point();// 控制点位置
	public Point cornerA, cornerB, cornerC, cornerD;// A为左上，B为右上，C为右下，D为左下
	/**
	 * Rebuilt from scratch by updateTransform, applyPlacement and replaceBitmap. Each rebuild
	 * applies the scale (with negative x when isImgFlip), then a rotation about the scaled
	 * bitmap's middle, then a shift by offsetX/offsetY plus the handle margin.
	 */
	public Matrix drawMatrix = new Matrix();
	public Matrix matrix = new Matrix();
	/**
	 * Written by layoutAt. layoutLeft/layoutTop are added to MotionEvent coordinates in
	 * onTouchEvent, which turns view-local touches into the parent coordinates that centerPoint
	 * uses.
	 */
	public int layoutWidth, layoutHeight;// 包围盒子的边框宽高
	public int layoutLeft, layoutTop;// 包围盒子的边框距离左，上的大小
	public Context context;
	public String tag = "HSuperImageView";
	/**
	 * The scale applied to the bitmap. It stays 0.5 until a placement call sets it; applyPlacement
	 * only accepts values from 0.05 to 5 outside ZenmeNiaWenziUi.
	 */
	public float scaleRatio = 0.5f;
	/**
	 * Set in computeRotatedBounds so that the rotated corners, whose coordinates can be negative,
	 * shift into the box that starts at the handle margin.
	 */
	public int offsetX, offsetY;// 图片经过变换后的偏移位置

	public final int kind = 7;
	/**
	 * 0 draws local text at alpha 255 and any other value at alpha 77. The value is also sent with
	 * online-text requests and saved by getZenmenia.
	 */
	public int transparent = 0;

	/**
	 * Maps a font size written as a string (e.g. "70") to the image address the server returned
	 * for that size. Every style setter clears it, so an entry only ever belongs to the current
	 * style and text.
	 */
	public HashMap fontImgCache = new HashMap();
	/**
	 * Set on ACTION_DOWN for a drag while the icons are shown, and cleared by every ACTION_MOVE.
	 * So ACTION_UP sees it true only for a tap without movement.
	 */
	public boolean dragging;
	public boolean touchedDrag;
	/**
	 * -999 is the marker for "no rotation gesture in progress". onTouchEvent starts from rotation
	 * plus the first step, then adds each further step while snapped.
	 */
	float rotationBase = -999f;// 记录默认角度
	/**
	 * Set when ACTION_DOWN hits the resize handle and cleared on the next down or up.
	 */
	boolean pressed;
	public boolean isUrlPic = false;
	public boolean isVisible = true;

	public HSuperImageView(Context context, Bitmap bitmap) {
		super(context);
		this.context = context;
		this.bitmap = bitmap;
		// A null bitmap is replaced by the bundled drawable, so bitmapWidth and bitmapHeight below
		// always come from a real bitmap.
		if (this.bitmap == null)
			this.bitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.yaoxs)).getBitmap();
		bitmapWidth = this.bitmap.getWidth();
		bitmapHeight = this.bitmap.getHeight();
		borderPaint = new Paint();
		borderPaint.setAntiAlias(true);
		borderPaint.setStyle(Paint.Style.STROKE);
		// loadBitmaps sets handleWidth/handleHeight, which later placement calls use as margins.
		// initHandler creates the loadingHandler that startLoadingAnimation posts to.
		loadBitmaps();
		initHandler();
	}

	/**
	 * Same as the previous constructor but without initHandler, so loadingHandler stays null for
	 * views created this way.
	 */
	@SuppressLint("NewApi")
	public HSuperImageView(Context context, Bitmap bitmap, boolean tempFace) {
		super(context);
		this.context = context;
		this.bitmap = bitmap;
		if (this.bitmap == null)
			this.bitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.yaoxs)).getBitmap();
		bitmapWidth = this.bitmap.getWidth();
		bitmapHeight = this.bitmap.getHeight();
		borderPaint = new Paint();
		borderPaint.setAntiAlias(true);
		borderPaint.setStyle(Paint.Style.STROKE);
		loadBitmaps();
	}

	/**
	 * Layout-inflation constructors leave bitmap null. applyPlacement, updateTransform and
	 * replaceBitmap then do nothing, and onDraw only logs, until a bitmap is assigned.
	 */
	public HSuperImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		borderPaint = new Paint();
		borderPaint.setAntiAlias(true);
		borderPaint.setStyle(Paint.Style.STROKE);
		loadBitmaps();
		initHandler();
	}

	public HSuperImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		borderPaint = new Paint();
		borderPaint.setAntiAlias(true);
		borderPaint.setStyle(Paint.Style.STROKE);
		loadBitmaps();
		initHandler();
	}

	/**
	 * Restores an element from a Zenmenia. The order matters: loadBitmaps must run before
	 * applyPlacement for the handle margins, and isImgFlip must be set first because the matrix
	 * reads it.
	 */
	public HSuperImageView(Context context, Zenmenia zenmenia) {
		super(context);
		// For picture elements this value is replaced again from zenmenia.eletype further down;
		// only text elements keep zenmenia.type.
		eletype = zenmenia.type;
		if (zenmenia.isTextView) {
			realText = zenmenia.realtext;
			this.context = context;
			textSize = zenmenia.textsize;
			textList = zenmenia.textlist;
			textContent = zenmenia.textinitstr;
			// A null initial string becomes empty, so loadOnlineText can iterate textContent and
			// getZenmenia can save it.
			if (textContent == null) {
				textContent = "";
			}
			textColor = zenmenia.colorv;
			Debug.Log("gif11:" + textContent);
			isTextView = true;
			borderPaint = new Paint();
			borderPaint.setAntiAlias(true);
			// Online text is restored from the image the server rendered earlier. It tries the
			// local copy through ImageLoader first, then a synchronous load by the universal image
			// loader, which blocks this constructor until it finishes, and finally the bundled
			// transparent drawable.
			if (zenmenia.isOnlineTextView) {
				onlinetextSize = 0;
				fontImgCache.clear();
				isOnlineText = zenmenia.isOnlineTextView;
				onlineTextImgPath = zenmenia.onlineTextImgPath;
				onlineTextBase64 = zenmenia.onlineTextBase64;
				onlineFont = zenmenia.onlinefontplan;
				// A separate copy of the plan, so later setters on this view leave zenmenia's object
				// unchanged.
				onlineFont = new RequestOnlineFont();
				onlineFont.setId(zenmenia.onlinefontplan.getId());
				onlineFont.setFont_cap(zenmenia.onlinefontplan.getFont_cap());
				onlineFont.setFont_color(zenmenia.onlinefontplan.getFont_color());
				onlineFont.setFont_family(zenmenia.onlinefontplan.getFont_family());
				onlineFont.setFont_join(zenmenia.onlinefontplan.getFont_join());
				onlineFont.setFont_shadow_arg0(zenmenia.onlinefontplan.getFont_shadow_arg0());
				onlineFont.setFont_shadow_arg1(zenmenia.onlinefontplan.getFont_shadow_arg1());
				onlineFont.setFont_shadow_arg2(zenmenia.onlinefontplan.getFont_shadow_arg2());
				onlineFont.setFont_shadow_arg3(zenmenia.onlinefontplan.getFont_shadow_arg3());
				onlineFont.setFont_shadow_color(zenmenia.onlinefontplan.getFont_shadow_color());
				onlineFont.setFont_size(zenmenia.onlinefontplan.getFont_size());
				onlineFont.setFont_space_height(zenmenia.onlinefontplan.getFont_space_height());
				onlineFont.setFont_space_width(zenmenia.onlinefontplan.getFont_space_width());
				onlineFont.setFont_stroke(zenmenia.onlinefontplan.getFont_stroke());
				onlineFont.setFont_stroke_color(zenmenia.onlinefontplan.getFont_stroke_color());
				onlineFont.setFont_text(zenmenia.onlinefontplan.getFont_text());
				onlineFont.setFont_weight(zenmenia.onlinefontplan.getFont_weight());
				onlineFont.setFontTransparent(zenmenia.onlinefontplan.getFontTransparent());
				Debug.Log("字体大小size::::::" + onlineFont.getFont_size());
				// These are the unscaled style values. applyTextStyle later multiplies them by
				// fontSize/50 into onlineFont, so they must be restored before any regeneration.
				transparent = zenmenia.transparent;
				fontStroke = zenmenia.onlineFontMb;
				fontSpaceHeight = zenmenia.onlineFontHj;
				fontSpaceWidth = zenmenia.onlineFontLb;
				shadowOffsetX = zenmenia.onlineFontPyX;
				shadowOffsetY = zenmenia.onlineFontPyY;
				mbIndex = zenmenia.mbindex;
				yyFlag = zenmenia.yyflag;
				// For online text the color comes from the copied font plan and replaces the
				// colorv value read above.
				textColor = onlineFont.getFont_color();
				userId = Integer.valueOf(GlobalApplication.getLoginUserId()).intValue();
				// The universal image loader and its ARGB options are fetched lazily;
				// loadOnlineText repeats the same check, so either path may run first.
				if (imageLoader2 == null) {
					imageLoader2 = GlobalApplication.getInstance().getImageLoader();
					GlobalApplication.getInstance();
					loaderOptions = GlobalApplication.getInstance().argbOptions;
				}
				bitmap = new ImageLoader(getContext()).getLocalBitamp(onlineTextImgPath);
				if (bitmap == null) {
					Debug.Log("没有获取到图片！！！");
					bitmap = imageLoader2.loadImageSync(onlineTextImgPath, loaderOptions);
				}
				if (bitmap == null) {
					bitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.trans)).getBitmap();
				}
				bitmapWidth = bitmap.getWidth();
				bitmapHeight = bitmap.getHeight();
				loadBitmaps();
				initHandler();
				isImgFlip = zenmenia.isImgFlip;
				isTextPic = zenmenia.isTextPic;
				PointF point = new PointF();
				point.x = zenmenia.cx;
				point.y = zenmenia.cy;
				// Online text from this constructor is always placed at scale 0.4; zenmenia.sfxs is
				// not used.
				applyPlacement(point, zenmenia.jd, 0.4f);
			} else {
				// Local text also restores yyColor and mbColor. All of these fields must be set
				// before createTextBitmap runs, because it reads mbIndex, fontStroke, yyFlag, the
				// shadow offsets and transparent while drawing.
				transparent = zenmenia.transparent;
				fontStroke = zenmenia.onlineFontMb;
				fontSpaceHeight = zenmenia.onlineFontHj;
				fontSpaceWidth = zenmenia.onlineFontLb;
				shadowOffsetX = zenmenia.onlineFontPyX;
				shadowOffsetY = zenmenia.onlineFontPyY;
				mbIndex = zenmenia.mbindex;
				yyFlag = zenmenia.yyflag;
				yyColor = zenmenia.yycolor;
				mbColor = zenmenia.mbcolor;
				Debug.Log(realText + "textsize:" + textSize);
				// createTextBitmap also stores textSize and returns null if drawing throws; its
				// result becomes the element bitmap here.
				bitmap = createTextBitmap(textSize);
				bitmapWidth = bitmap.getWidth();
				bitmapHeight = bitmap.getHeight();
				loadBitmaps();
				initHandler();
				isImgFlip = zenmenia.isImgFlip;
				isTextPic = zenmenia.isTextPic;
				PointF point = new PointF();
				point.x = zenmenia.cx;
				point.y = zenmenia.cy;
				applyPlacement(point, zenmenia.jd, zenmenia.sfxs);
			}
		} else {
			isTextView = false;
			this.context = context;
			if (imageLoader == null) {
				imageLoader = new ImageLoader(this.context);
			}
			// mcorele 0 marks a frame-set element. Its first frame is the first comma-separated
			// name in pngfilenames under FileUtil.DEFAULT_DATE_GIF_PNG, or mcLocalPath when the
			// shared static ZenmeNiaUi.mode is 7.
			if (zenmenia.mcorele == 0) {
				if (ZenmeNiaUi.mode == 7) {
					bitmap = BitmapFactory.decodeFile(zenmenia.getMcLocalPath());
				} else {
					bitmap = BitmapFactory.decodeFile(FileUtil.DEFAULT_DATE_GIF_PNG + zenmenia.pngfilenames.split(",")[0]);
				}
			} else if (zenmenia.isonline == 1) {
				// Online elements use the stored path unchanged.
				bitmap = imageLoader.getLocalBitmap(zenmenia.getImgPath());
			} else {
				// Other paths are rewritten before lookup. A path containing "diy" gets the fixed
				// prefix and has every '-' turned into '/' (e.g. "a-b" becomes prefix + "a/b"),
				// while any other path has "/150" replaced by "/720".
				bitmap = imageLoader.getLocalBitmap(zenmenia.getImgPath().contains("diy")
						? "http://images.example/yxs" + zenmenia.getImgPath().replace("-", "/")
						: zenmenia.getImgPath().replace("/150", "/720"));
			}
			if (bitmap == null) {
				bitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.yaoxs)).getBitmap();
			}
			bitmapWidth = bitmap.getWidth();
			bitmapHeight = bitmap.getHeight();
			borderPaint = new Paint();
			borderPaint.setAntiAlias(true);
			borderPaint.setStyle(Paint.Style.STROKE);
			loadBitmaps();
			initHandler();
			isImgFlip = zenmenia.isImgFlip;
			isTextPic = zenmenia.isTextPic;
			isonline = zenmenia.isonline;
			mcorele = zenmenia.mcorele;
			fpngnum = zenmenia.fpngnum;
			zipname = zenmenia.zipname;
			pngfilenames = zenmenia.pngfilenames;
			frametimes = zenmenia.frametimes;
			mcid = zenmenia.mcid;
			// The frame-set and catalog fields are copied after placement-independent setup. They
			// only feed getZenmenia and the frame helpers, so their position relative to
			// applyPlacement does not matter.
			eletype = zenmenia.eletype;
			tabid = zenmenia.tabid;
			gifname = zenmenia.gifname;
			PointF point = new PointF();
			point.x = zenmenia.cx;
			point.y = zenmenia.cy;
			applyPlacement(point, zenmenia.jd, zenmenia.sfxs);
		}
		Debug.Log(zenmenia.getPath());
		// name later becomes both path and imgPath in getZenmenia, so the saved element points
		// back at the same source.
		setName(zenmenia.getPath());
	}

	/**
	 * Same as the Zenmenia constructor, except online text is placed at sf instead of 0.4.
	 */
	public HSuperImageView(Context context, Zenmenia zenmenia, float sf) {
		super(context);
		eletype = zenmenia.type;
		if (zenmenia.isTextView) {
			realText = zenmenia.realtext;
			this.context = context;
			textSize = zenmenia.textsize;
			textList = zenmenia.textlist;
			textContent = zenmenia.textinitstr;
			if (textContent == null) {
				textContent = "";
			}
			textColor = zenmenia.colorv;
			Debug.Log("gif11:" + textContent);
			isTextView = true;
			borderPaint = new Paint();
			borderPaint.setAntiAlias(true);
			if (zenmenia.isOnlineTextView) {
				onlinetextSize = 0;
				fontImgCache.clear();
				isOnlineText = zenmenia.isOnlineTextView;
				onlineTextImgPath = zenmenia.onlineTextImgPath;
				onlineTextBase64 = zenmenia.onlineTextBase64;
				onlineFont = zenmenia.onlinefontplan;
				onlineFont = new RequestOnlineFont();
				onlineFont.setId(zenmenia.onlinefontplan.getId());
				onlineFont.setFont_cap(zenmenia.onlinefontplan.getFont_cap());
				onlineFont.setFont_color(zenmenia.onlinefontplan.getFont_color());
				onlineFont.setFont_family(zenmenia.onlinefontplan.getFont_family());
				onlineFont.setFont_join(zenmenia.onlinefontplan.getFont_join());
				onlineFont.setFont_shadow_arg0(zenmenia.onlinefontplan.getFont_shadow_arg0());
				onlineFont.setFont_shadow_arg1(zenmenia.onlinefontplan.getFont_shadow_arg1());
				onlineFont.setFont_shadow_arg2(zenmenia.onlinefontplan.getFont_shadow_arg2());
				onlineFont.setFont_shadow_arg3(zenmenia.onlinefontplan.getFont_shadow_arg3());
				onlineFont.setFont_shadow_color(zenmenia.onlinefontplan.getFont_shadow_color());
				onlineFont.setFont_size(zenmenia.onlinefontplan.getFont_size());
				onlineFont.setFont_space_height(zenmenia.onlinefontplan.getFont_space_height());
				onlineFont.setFont_space_width(zenmenia.onlinefontplan.getFont_space_width());
				onlineFont.setFont_stroke(zenmenia.onlinefontplan.getFont_stroke());
				onlineFont.setFont_stroke_color(zenmenia.onlinefontplan.getFont_stroke_color());
				onlineFont.setFont_text(zenmenia.onlinefontplan.getFont_text());
				onlineFont.setFont_weight(zenmenia.onlinefontplan.getFont_weight());
				onlineFont.setFontTransparent(zenmenia.onlinefontplan.getFontTransparent());
				Debug.Log("字体大小size::::::" + onlineFont.getFont_size());
				transparent = zenmenia.transparent;
				fontStroke = zenmenia.onlineFontMb;
				fontSpaceHeight = zenmenia.onlineFontHj;
				fontSpaceWidth = zenmenia.onlineFontLb;
				shadowOffsetX = zenmenia.onlineFontPyX;
				shadowOffsetY = zenmenia.onlineFontPyY;
				mbIndex = zenmenia.mbindex;
				yyFlag = zenmenia.yyflag;
				textColor = onlineFont.getFont_color();
				userId = Integer.valueOf(GlobalApplication.getLoginUserId()).intValue();
				if (imageLoader2 == null) {
					imageLoader2 = GlobalApplication.getInstance().getImageLoader();
					GlobalApplication.getInstance();
					loaderOptions = GlobalApplication.getInstance().argbOptions;
				}
				bitmap = new ImageLoader(getContext()).getLocalBitamp(onlineTextImgPath);
				if (bitmap == null) {
					Debug.Log("没有获取到图片！！！");
					bitmap = imageLoader2.loadImageSync(onlineTextImgPath, loaderOptions);
				}
				if (bitmap == null) {
					bitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.trans)).getBitmap();
				}
				bitmapWidth = bitmap.getWidth();
				bitmapHeight = bitmap.getHeight();
				loadBitmaps();
				initHandler();
				isImgFlip = zenmenia.isImgFlip;
				isTextPic = zenmenia.isTextPic;
				PointF point = new PointF();
				point.x = zenmenia.cx;
				point.y = zenmenia.cy;
				// The only difference from the two-argument constructor: the caller's sf is used
				// for online text, still subject to applyPlacement's scale range check.
				applyPlacement(point, zenmenia.jd, sf);
			} else {
				transparent = zenmenia.transparent;
				fontStroke = zenmenia.onlineFontMb;
				fontSpaceHeight = zenmenia.onlineFontHj;
				fontSpaceWidth = zenmenia.onlineFontLb;
				shadowOffsetX = zenmenia.onlineFontPyX;
				shadowOffsetY = zenmenia.onlineFontPyY;
				mbIndex = zenmenia.mbindex;
				yyFlag = zenmenia.yyflag;
				yyColor = zenmenia.yycolor;
				mbColor = zenmenia.mbcolor;
				Debug.Log(realText + "textsize:" + textSize);
				bitmap = createTextBitmap(textSize);
				bitmapWidth = bitmap.getWidth();
				bitmapHeight = bitmap.getHeight();
				loadBitmaps();
				initHandler();
				isImgFlip = zenmenia.isImgFlip;
				isTextPic = zenmenia.isTextPic;
				PointF point = new PointF();
				point.x = zenmenia.cx;
				point.y = zenmenia.cy;
				applyPlacement(point, zenmenia.jd, zenmenia.sfxs);
			}
		} else {
			isTextView = false;
			this.context = context;
			if (imageLoader == null) {
				imageLoader = new ImageLoader(this.context);
			}
			if (zenmenia.mcorele == 0) {
				if (ZenmeNiaUi.mode == 7) {
					bitmap = BitmapFactory.decodeFile(zenmenia.getMcLocalPath());
				} else {
					bitmap = BitmapFactory.decodeFile(FileUtil.DEFAULT_DATE_GIF_PNG + zenmenia.pngfilenames.split(",")[0]);
				}
			} else if (zenmenia.isonline == 1) {
				bitmap = imageLoader.getLocalBitmap(zenmenia.getImgPath());
			} else {
				bitmap = imageLoader.getLocalBitmap(zenmenia.getImgPath().contains("diy")
						? "http://images.example/yxs" + zenmenia.getImgPath().replace("-", "/")
						: zenmenia.getImgPath().replace("/150", "/720"));
			}
			if (bitmap == null) {
				bitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.yaoxs)).getBitmap();
			}
			bitmapWidth = bitmap.getWidth();
			bitmapHeight = bitmap.getHeight();
			borderPaint = new Paint();
			borderPaint.setAntiAlias(true);
			borderPaint.setStyle(Paint.Style.STROKE);
			loadBitmaps();
			initHandler();
			isImgFlip = zenmenia.isImgFlip;
			isTextPic = zenmenia.isTextPic;
			isonline = zenmenia.isonline;
			mcorele = zenmenia.mcorele;
			fpngnum = zenmenia.fpngnum;
			zipname = zenmenia.zipname;
			pngfilenames = zenmenia.pngfilenames;
			frametimes = zenmenia.frametimes;
			mcid = zenmenia.mcid;
			eletype = zenmenia.eletype;
			tabid = zenmenia.tabid;
			gifname = zenmenia.gifname;
			PointF point = new PointF();
			point.x = zenmenia.cx;
			point.y = zenmenia.cy;
			applyPlacement(point, zenmenia.jd, zenmenia.sfxs);
		}
		Debug.Log(zenmenia.getPath());
		setName(zenmenia.getPath());
	}

	public HSuperImageView(Context context, GifPlanEleJsonBean bean) {
		super(context);
		isTextView = false;
		this.context = context;
		if (imageLoader == null) {
			imageLoader = new ImageLoader(this.context);
		}
		String url;
		// Unlike the Zenmenia constructors, a name containing "diy" is rewritten even for online
		// elements, because that check comes before the isonline test.
		if (bean.getName().contains("diy")) {
			url = "http://images.example/yxs" + bean.getName().replace("-", "/");
		} else if (bean.isonline() == 1) {
			url = bean.getName();
		} else {
			url = bean.getName().replace("/150", "/720");
		}
		Debug.Log("url" + url);
		// One fixed address is read from the bundled asset hx.png instead of the image cache. The
		// stream is closed in finally, and an IOException leaves bitmap null, so the fallback
		// drawable below applies.
		if ("http://images.example/yxs/android/720/haxiong_js_007".equals(url)) {
			try {
				InputStream in = getResources().getAssets().open("hx.png");
				try {
					bitmap = BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			bitmap = imageLoader.getLocalBitmap(url);
		}
		if (bitmap == null) {
			bitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.yaoxs)).getBitmap();
		}
		bitmapWidth = bitmap.getWidth();
		bitmapHeight = bitmap.getHeight();
		borderPaint = new Paint();
		borderPaint.setAntiAlias(true);
		borderPaint.setStyle(Paint.Style.STROKE);
		loadBitmaps();
		initHandler();
		// The bean stores the flip as an int, and only 1 counts as flipped.
		isImgFlip = bean.getIsFlip() == 1;
		isTextPic = bean.isonlinetext();
		isonline = bean.isonline();
		mcid = bean.getMcid();
		eletype = bean.getType();
		PointF point = new PointF();
		point.x = bean.getPoint_x();
		point.y = bean.getPoint_y();
		// applyPlacement is followed by updateTransform with the same values. updateTransform has
		// no 0.05..5 check, so a bean scale of 6 is ignored by the first call and then applied by
		// the second.
		applyPlacement(point, bean.getDegree(), bean.getScale());
		updateTransform(point, bean.getDegree(), bean.getScale());
		setName(bean.getName());
	}

	/**
	 * Like the Zenmenia constructor, but for text the size, center and scale come from bean. Images
	 * still use zenmenia's position and scale.
	 */
	public HSuperImageView(Context context, GifPlanEleJsonBean bean, Zenmenia zenmenia) {
		super(context);
		eletype = zenmenia.type;
		if (zenmenia.isTextView) {
			realText = zenmenia.realtext;
			this.context = context;
			// Here the text size comes from the bean rather than zenmenia.textsize, and so do the
			// center (C_x/C_y) and the scale further down.
			textSize = bean.getFontsize();
			textList = zenmenia.textlist;
			textContent = zenmenia.textinitstr;
			if (textContent == null) {
				textContent = "";
			}
			textColor = zenmenia.colorv;
			Debug.Log("gif11:" + bean.getC_x());
			isTextView = true;
			borderPaint = new Paint();
			borderPaint.setAntiAlias(true);
			if (zenmenia.isOnlineTextView) {
				onlinetextSize = 0;
				fontImgCache.clear();
				isOnlineText = zenmenia.isOnlineTextView;
				onlineTextImgPath = zenmenia.onlineTextImgPath;
				onlineTextBase64 = zenmenia.onlineTextBase64;
				onlineFont = zenmenia.onlinefontplan;
				onlineFont = new RequestOnlineFont();
				onlineFont.setId(zenmenia.onlinefontplan.getId());
				onlineFont.setFont_cap(zenmenia.onlinefontplan.getFont_cap());
				onlineFont.setFont_color(zenmenia.onlinefontplan.getFont_color());
				onlineFont.setFont_family(zenmenia.onlinefontplan.getFont_family());
				onlineFont.setFont_join(zenmenia.onlinefontplan.getFont_join());
				onlineFont.setFont_shadow_arg0(zenmenia.onlinefontplan.getFont_shadow_arg0());
				onlineFont.setFont_shadow_arg1(zenmenia.onlinefontplan.getFont_shadow_arg1());
				onlineFont.setFont_shadow_arg2(zenmenia.onlinefontplan.getFont_shadow_arg2());
				onlineFont.setFont_shadow_arg3(zenmenia.onlinefontplan.getFont_shadow_arg3());
				onlineFont.setFont_shadow_color(zenmenia.onlinefontplan.getFont_shadow_color());
				onlineFont.setFont_size(zenmenia.onlinefontplan.getFont_size());
				onlineFont.setFont_space_height(zenmenia.onlinefontplan.getFont_space_height());
				onlineFont.setFont_space_width(zenmenia.onlinefontplan.getFont_space_width());
				onlineFont.setFont_stroke(zenmenia.onlinefontplan.getFont_stroke());
				onlineFont.setFont_stroke_color(zenmenia.onlinefontplan.getFont_stroke_color());
				onlineFont.setFont_text(zenmenia.onlinefontplan.getFont_text());
				onlineFont.setFont_weight(zenmenia.onlinefontplan.getFont_weight());
				onlineFont.setFontTransparent(zenmenia.onlinefontplan.getFontTransparent());
				Debug.Log("字体大小size::::::" + onlineFont.getFont_size());
				transparent = zenmenia.transparent;
				fontStroke = zenmenia.onlineFontMb;
				fontSpaceHeight = zenmenia.onlineFontHj;
				fontSpaceWidth = zenmenia.onlineFontLb;
				shadowOffsetX = zenmenia.onlineFontPyX;
				shadowOffsetY = zenmenia.onlineFontPyY;
				mbIndex = zenmenia.mbindex;
				yyFlag = zenmenia.yyflag;
				textColor = onlineFont.getFont_color();
				userId = Integer.valueOf(GlobalApplication.getLoginUserId()).intValue();
				if (imageLoader2 == null) {
					imageLoader2 = GlobalApplication.getInstance().getImageLoader();
					GlobalApplication.getInstance();
					loaderOptions = GlobalApplication.getInstance().argbOptions;
				}
				// One fixed image address is served from the bundled asset hxz.png. A read failure
				// leaves bitmap null, and the transparent drawable below takes over.
				if ("http://203.0.113.10/yxs/font-gen/20151120/1448013865786_480.png".equals(onlineTextImgPath)) {
					try {
						InputStream in = getResources().getAssets().open("hxz.png");
						try {
							bitmap = BitmapFactory.decodeStream(in);
						} finally {
							in.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					bitmap = new ImageLoader(getContext()).getLocalBitamp(onlineTextImgPath);
					if (bitmap == null) {
						Debug.Log("没有获取到图片！！！");
						bitmap = imageLoader2.loadImageSync(onlineTextImgPath, loaderOptions);
					}
				}
				if (bitmap == null) {
					bitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.trans)).getBitmap();
				}
				bitmapWidth = bitmap.getWidth();
				bitmapHeight = bitmap.getHeight();
				loadBitmaps();
				initHandler();
				isImgFlip = zenmenia.isImgFlip;
				isTextPic = zenmenia.isTextPic;
				PointF point = new PointF();
				point.x = bean.getC_x();
				point.y = bean.getC_y();
				applyPlacement(point, zenmenia.jd, bean.getScale());
			} else {
				transparent = zenmenia.transparent;
				fontStroke = zenmenia.onlineFontMb;
				fontSpaceHeight = zenmenia.onlineFontHj;
				fontSpaceWidth = zenmenia.onlineFontLb;
				shadowOffsetX = zenmenia.onlineFontPyX;
				shadowOffsetY = zenmenia.onlineFontPyY;
				mbIndex = zenmenia.mbindex;
				yyFlag = zenmenia.yyflag;
				yyColor = zenmenia.yycolor;
				mbColor = zenmenia.mbcolor;
				bitmap = createTextBitmap(textSize);
				bitmapWidth = bitmap.getWidth();
				bitmapHeight = bitmap.getHeight();
				loadBitmaps();
				initHandler();
				isImgFlip = zenmenia.isImgFlip;
				isTextPic = zenmenia.isTextPic;
				PointF point = new PointF();
				point.x = bean.getC_x();
				point.y = bean.getC_y();
				applyPlacement(point, zenmenia.jd, bean.getScale());
			}
		} else {
			isTextView = false;
			this.context = context;
			if (imageLoader == null) {
				imageLoader = new ImageLoader(this.context);
			}
			if (zenmenia.mcorele == 0) {
				if (ZenmeNiaUi.mode == 7) {
					bitmap = BitmapFactory.decodeFile(zenmenia.getMcLocalPath());
				} else {
					bitmap = BitmapFactory.decodeFile(FileUtil.DEFAULT_DATE_GIF_PNG + zenmenia.pngfilenames.split(",")[0]);
				}
			} else if (zenmenia.isonline == 1) {
				bitmap = imageLoader.getLocalBitmap(zenmenia.getImgPath());
			} else {
				bitmap = imageLoader.getLocalBitmap(zenmenia.getImgPath().contains("diy")
						? "http://images.example/yxs" + zenmenia.getImgPath().replace("-", "/")
						: zenmenia.getImgPath().replace("/150", "/720"));
			}
			if (bitmap == null) {
				bitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.yaoxs)).getBitmap();
			}
			bitmapWidth = bitmap.getWidth();
			bitmapHeight = bitmap.getHeight();
			borderPaint = new Paint();
			borderPaint.setAntiAlias(true);
			borderPaint.setStyle(Paint.Style.STROKE);
			loadBitmaps();
			initHandler();
			isImgFlip = zenmenia.isImgFlip;
			isTextPic = zenmenia.isTextPic;
			isonline = zenmenia.isonline;
			mcorele = zenmenia.mcorele;
			fpngnum = zenmenia.fpngnum;
			zipname = zenmenia.zipname;
			pngfilenames = zenmenia.pngfilenames;
			frametimes = zenmenia.frametimes;
			mcid = zenmenia.mcid;
			eletype = zenmenia.eletype;
			tabid = zenmenia.tabid;
			gifname = zenmenia.gifname;
			PointF point = new PointF();
			point.x = zenmenia.cx;
			point.y = zenmenia.cy;
			applyPlacement(point, zenmenia.jd, zenmenia.sfxs);
		}
		Debug.Log(zenmenia.getPath());
		setName(zenmenia.getPath());
	}

	public int getPkgId() {
		return pkgId;
	}

	public void setPkgId(int pkgId) {
		this.pkgId = pkgId;
	}

	public long getLocal_user_id() {
		return local_user_id;
	}

	public void setLocal_user_id(long local_user_id) {
		this.local_user_id = local_user_id;
	}

	public int get_id() {
		return id;
	}

	public void set_id(int id) {
		this.id = id;
	}

	public String getGifname() {
		return gifname;
	}

	public void setGifname(String gifname) {
		this.gifname = gifname;
	}

	public int getTabid() {
		return tabid;
	}

	public void setTabid(int tabid) {
		this.tabid = tabid;
	}

	public int getEletype() {
		return eletype;
	}

	public void setEletype(int eletype) {
		this.eletype = eletype;
	}

	public int getMcid() {
		return mcid;
	}

	public void setMcid(int mcid) {
		this.mcid = mcid;
	}

	public String getFrametimes() {
		return frametimes;
	}

	public void setFrametimes(String frametimes) {
		this.frametimes = frametimes;
	}

	public int getFpngnum() {
		return fpngnum;
	}

	public void setFpngnum(int fpngnum) {
		this.fpngnum = fpngnum;
		Debug.Log("动图搜索的帧数" + fpngnum);
	}

	public String getZipname() {
		return zipname;
	}

	public void setZipname(String zipname) {
		this.zipname = zipname;
	}

	public String getPngfilenames() {
		return pngfilenames;
	}

	public void setPngfilenames(String pngfilenames) {
		this.pngfilenames = pngfilenames;
	}

	public int getMcorele() {
		return mcorele;
	}

	/** Frame pictures of a frame-set element (mcorele 0, names in pngfilenames); 1 for others. */
	public int getPngFrameCount() {
		// For example, mcorele 0 with "a.png,b.png,c.png" gives 3. A null or empty list, or any
		// mcorele other than 0, gives 1.
		return mcorele == 0 && pngfilenames != null && pngfilenames.length() > 0 ? pngfilenames.split(",").length : 1;
	}

	/**
	 * Swaps the shown frame to pngfilenames[index mod count]; index 5 with 3 frames decodes the
	 * third name. The previous bitmap is neither recycled nor re-measured, and drawMatrix is not
	 * rebuilt, so the new frame is drawn with the old frame's geometry and needs an invalidate by
	 * the caller. It returns false and keeps the old frame when decoding fails, and returns true
	 * without any change for single-frame elements.
	 */
	public boolean showPngFrame(int index) {
		if (getPngFrameCount() == 1) {
			return true;
		}
		Bitmap frame = BitmapFactory.decodeFile(FileUtil.DEFAULT_DATE_GIF_PNG + pngfilenames.split(",")[index % getPngFrameCount()]);
		if (frame != null) {
			bitmap = frame;
		}
		return frame != null;
	}

	public void setMcorele(int mcorele) {
		this.mcorele = mcorele;
	}

	public int getIsonline() {
		return isonline;
	}

	public void setIsonline(int isonline) {
		this.isonline = isonline;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * While true, hitTest reports no handle, and a drag started on the element leaves dragging
	 * false.
	 */
	public boolean hiddenIco = false;

	public void setHiddenIco(boolean hidden) {
		hiddenIco = hidden;
		postInvalidate();
	}

	public boolean getHiddenIco() {
		return hiddenIco;
	}

	public void setOnActionBarClickListener(Object listener) {
	}

	// 动画的位置
	public int pngPosition = 0;

	public int getPngPosition() {
		return pngPosition;
	}

	public void setPngPosition(int pngPosition) {
		this.pngPosition = pngPosition;
	}

	public String rmcid = "ele";

	public String getRmcid() {
		return rmcid;
	}

	public void setRmcid(String rmcid) {
		this.rmcid = rmcid;
	}

	public int getMcPosition() {
		return mcPosition;
	}

	public void setMcPosition(int mcPosition) {
		this.mcPosition = mcPosition;
	}

	public int mcPosition = 0;
	public String mcLocalPath;

	public String getMcLocalPath() {
		return mcLocalPath;
	}

	public void setMcLocalPath(String mcLocalPath) {
		this.mcLocalPath = mcLocalPath;
	}

	public int mcCount = 0;

	public int getMcCount() {
		return mcCount;
	}

	public void setMcCount(int mcCount) {
		this.mcCount = mcCount;
	}

	/**
	 * An open frame-set (mcOpen) is bordered like a plain element in onDraw. ACTION_UP only
	 * reports changeFinish for a frame-set that is not open.
	 */
	public boolean mcOpen = false;

	public boolean isMcOpen() {
		return mcOpen;
	}

	public void setIsmcopen(boolean ismcopen) {
		this.mcOpen = ismcopen;
	}

	// 动图中转循环
	public boolean isCycle = false;

	public boolean isCycle() {
		return isCycle;
	}

	public void setIsCycle(boolean isCycle) {
		this.isCycle = isCycle;
	}

	@Override
	public void onDismiss(DialogInterface arg0) {
		// 让其之后的界面恢复全屏
		try {
			// Restores fullscreen system-UI flags after the text edit dialog closes. Android 4.4
			// and later get the immersive-sticky set, versions above 4.0 and below 4.4 get the
			// low-profile set, and 4.0 and older get nothing. The cast assumes the context is an
			// Activity; any exception, including a failed cast, is caught and printed.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				int flag;

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					flag = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
				} else {
					flag = View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
							| View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
				}
				((Activity) context).getWindow().getDecorView().setSystemUiVisibility(flag);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 拍照元素添加
	private boolean tempFace = false;

	/**
	 * Backs the private tempFace flag. In ZenmeNiaTempForUser only views with it set take touches,
	 * and onDraw draws the outline and updates controlPoint only for them.
	 */
	public boolean isTempFace() {
		return tempFace;
	}

	public void setTempFace(boolean tempFace) {
		this.tempFace = tempFace;
	}

	// 操作方式
	/*
	 * 0-无操作 1-移动 4、6-旋转缩放
	 */
	public int touchState = 0;

	// 点击前的点
	public PointF touchDown = new PointF();
	// 移动过程中的当前点
	public PointF touchCurrent = new PointF();
	public PointF pointC = new PointF();
	// 保存点击时的点为了双击
	public PointF lastTouch = new PointF();
	// 保存上一次点击的时间，为了实现双击
	public long lastClickTime = 0;
	public double angle = 0;
	public float scale = 1;
	// 边框画笔
	public final Paint borderPaint;
	/**
	 * Static, so all instances share the last listener set. ACTION_UP calls it with isTextView
	 * when the touch ends on handle 1.
	 */
	public static TextChangeListener changeTxtIconListener;

	public interface TextChangeListener {
		public void onTextIconChanged(boolean istxt);
	}

	public static void setChangeTxtIconListener(TextChangeListener listener) {
		changeTxtIconListener = listener;
	}

	/**
	 * Static like the text listener. It is called on ACTION_UP after a mode-7 resize (touchState
	 * 6) with a point relative to the view's bottom.
	 */
	public static ActionBarListener showActionBarListener;

	public interface ActionBarListener {
		public void onShowActionBar(Point center, boolean isTieTu);
	}

	public static void setShowActionBarListener(ActionBarListener listener) {
		showActionBarListener = listener;
	}

	CloseButtonListener closeButtonListener = null;

	public interface CloseButtonListener {

	}

	public void setCloseButtonOnClickListenr(CloseButtonListener closeButtonListener) {
		this.closeButtonListener = closeButtonListener;
	}

	/**
	 * Called on ACTION_DOWN only when the touch starts a drag (touchState 1). In
	 * ZenmeNiaTempForUser it fires only for tempFace views.
	 */
	TouchListener touchListener = null;

	public interface TouchListener {
		public void onTouch(HSuperImageView view);
	}

	public void setTouchListener(TouchListener listener) {
		this.touchListener = listener;
	}

	/**
	 * Every icon is decoded in loadBitmaps; clear() recycles only some of them.
	 */
	public Bitmap deleteIcon;// 删除图片

	public Bitmap controlIcon;// 控制图片
	public Bitmap controlIcon2;

	public Bitmap tools2Icon1;

	public Bitmap tools2Icon2;
	public Bitmap tools3Icon1;
	public Bitmap tools3Icon2;
	public Bitmap flipIcon;// 翻转图片

	public Bitmap editTwoIcon;

	public Bitmap editOkIcon;
	public Bitmap tiezhiDelIcon0, tiezhiDelIcon1, tiezhiGifDelIcon0, tiezhiGifDelIcon1;
	public Bitmap gifControlIcon1;
	public Bitmap gifControlIcon2;

	public Bitmap gifIcon;// 动图标志图片
	public Bitmap mcBgIcon;// 动图背景图片

	public int pkgId;
	public long local_user_id;
	public int id;
	public String gifname;
	public int tabid;
	int eletype = 0; // 元素的类型
	public int mcid = 0;
	public String frametimes;
	public int fpngnum = 0;
	public String zipname;
	public String pngfilenames;
	/**
	 * 1 is the default for a plain element; 0 marks a frame-set whose frames are listed in
	 * pngfilenames.
	 */
	public int mcorele = 1;
	public int isonline = 0;
	/**
	 * When true, each character of a line is drawn on its own at a fixed pitch (lianzi) with a
	 * tighter row height, and loadOnlineText sends each character as its own line with textType
	 * "1".
	 */
	public boolean vertical;
	/** Set while the sticker's text is being edited in the text panel: its edit handle shows the OK icon. */
	public boolean isSelectable = false;

	public boolean isVertical() {
		return vertical;
	}

	/**
	 * Sets vertical without re-rendering; setTextList is the setter that redraws.
	 */
	public void setShuP(boolean vertical) {
		this.vertical = vertical;
	}

	// 文字竖排之前的字体集合
	public ArrayList<String> textlistBef;

	public ArrayList<String> getTextlistBef() {
		return textlistBef;
	}

	public void setTextlistBef(ArrayList<String> textlistBef) {
		this.textlistBef = textlistBef;
	}

	/**
	 * Builds a local text element. Lines are joined with "\r\n" after each line when there is more
	 * than one, so ["ab","cd"] gives "ab\r\ncd\r\n", while a single line is kept as is. No
	 * placement happens here, so centerPoint stays (0,0) and scaleRatio 0.5 until the caller
	 * places the view.
	 */
	public HSuperImageView(Context ctx, ArrayList<String> textList, int size, String colorStr, String realText) {
		super(ctx);

		this.realText = realText;

		Debug.Log("textcontent" + this.realText);
		context = ctx;
		textSize = size;
		this.textList = textList;
		textContent = "";
		if (this.textList.size() == 1) {
			textContent = this.textList.get(0);
		} else {
			for (int i = 0; i < this.textList.size(); i++) {
				String tempText = this.textList.get(i);
				textContent = textContent + tempText + "\r\n";
			}
		}
		textColor = colorStr;
		isTextView = true;
		bitmap = createTextBitmap(size);
		bitmapWidth = bitmap.getWidth();
		bitmapHeight = bitmap.getHeight();
		borderPaint = new Paint();
		borderPaint.setAntiAlias(true);
		loadBitmaps();
		initHandler();
	}

	/**
	 * Reads "#RRGGBB" by character positions 1-2, 3-4 and 5-6 and always returns an opaque color;
	 * "#FF8800" gives rgb(255,136,0). Characters after position 6 are ignored. Null, anything
	 * shorter than 7 characters, or non-hex digits give black, because parseHex's exception is
	 * swallowed.
	 */
	public static int parseColor(String colorStr) {
		int color = Color.BLACK;
		try {
			if (colorStr != null && colorStr.length() >= 7) {
				color = Color.rgb(parseHex(colorStr, 1, 3), parseHex(colorStr, 3, 5), parseHex(colorStr, 5, 7));
			}
		} catch (Exception e) {
		}
		return color;
	}

	/**
	 * end is exclusive, so (s,1,3) reads two characters. Integer.valueOf with radix 16 throws
	 * NumberFormatException on non-hex input.
	 */
	public static Integer parseHex(String string, int start, int end) {
		String hex = string.substring(start, end);
		return Integer.valueOf(hex, 16);
	}

	/**
	 * For local text this is a dp size passed to dpToPx. For online text applyTextStyle replaces
	 * it with the bucketed server font size, and applyOnlineFont converts between the two by the
	 * screen density.
	 */
	public int textSize = 20;
	public ArrayList<String> textList = new ArrayList<String>();
	public String textContent = "";
	public String textColor = "#000000";
	/**
	 * A private copy per view, made in the constructors and applyOnlineFont. getZenmenia hands out
	 * this same object, though, not a copy.
	 */
	public RequestOnlineFont onlineFont;
	public String realText = "";
	/**
	 * -1 or 0 draws no outline. In createTextBitmap, 1 draws the outline with the color 0x08000000
	 * and any other positive value with white; setStroke chooses among -1, 1 and 2.
	 */
	public int mbIndex = -1; // 模板
	/**
	 * 1 turns on the local text shadow. setShadow sets it when the shadow color string has at
	 * least 7 characters.
	 */
	public int yyFlag = 0; // 是否有阴影
	/**
	 * Stored unscaled. Both renderers and applyTextStyle scale it by size/50, with a minimum of 1
	 * unless it is 0.
	 */
	public int fontStroke; // 加边的外框大小
	public int fontSpaceWidth;
	public int fontSpaceHeight;
	public int shadowOffsetX; // 阴影的x偏移
	public int shadowOffsetY; // 阴影的y偏移
	/**
	 * Only stored and saved for local text; createTextBitmap picks the outline color from mbIndex,
	 * not from this string.
	 */
	public String mbColor = "0";
	public String yyColor = "0";

	/**
	 * Renders textList into a new transparent ARGB bitmap and also stores size as textSize. At
	 * most 15 lines and 30 characters per line are used. The width is the widest line plus
	 * padding, and line i has its baseline at (i+1)*bmpH. Any exception is caught and null is
	 * returned.
	 */
	public Bitmap createTextBitmap(int size) {
		Debug.Log("textsizezmmm111:" + size);
		textSize = size;
		Bitmap bitmap = null;
		try {
			Paint paint = new Paint();
			Rect bounds = new Rect();
			paint.setColor(parseColor(textColor));
			Debug.Log("textsizezmmm:" + size);
			paint.setTextSize(dpToPx(context, size));// px
			Debug.Log("textsizezm:" + paint.getTextSize());
			// Ten 'h' glyphs are measured and divided by 10 (kuandu) to get a per-character width.
			// It is used for leading and trailing spaces, which the bounds of a trimmed run would
			// not cover.
			paint.getTextBounds("hhhhhhhhhhh", 0, 10, bounds);
			int kuandu = bounds.width() / 10;
			paint.getTextBounds("中国豆", 0, 3, bounds);
			paint.setAntiAlias(true);
			// The row height comes from three CJK glyphs plus 5dp, or 3dp when vertical. Every
			// line gets this height regardless of its own glyphs.
			int bmpH = bounds.height() + dpToPx(context, 5);
			// Worked example at density 2 with size 50: three glyphs 100px wide give 33 + 40*50/50
			// = 73px between characters. The integer division drops fractions.
			int lianzi = bounds.width() / 3 + (dpToPx(context, 20) * textSize / 50); // 竖排时字之间相距多大
			if( vertical ){
				bmpH = bounds.height() + dpToPx(context, 3);
			}
			int bmpW = 0;
			int k = 0;
			// 先计算文本总共有多少行
			for (int i = 0; i < textList.size() && i < 15; i++) {
				// k counts the rows actually drawn, at most 15, and sets the bitmap height below.
				k++;
				String str = textList.get(i);
				if (str.length() > 30)
					str = str.substring(0, 30);
				if( vertical ){ // 如果是竖排 最大宽度就为竖排里字符数*字符之间相距多大
					if( str.length() * lianzi >  bmpW  ){
						bmpW = str.length() * lianzi;
					}
				} else {
					// A horizontal line's width is its glyph bounds plus kuandu for every
					// whitespace character trimmed from its ends; e.g. "  ab" adds 2*kuandu.
					paint.getTextBounds(str, 0, str.length(), bounds);
					// 文本两端空格的数目
					int tempK = str.length() - str.trim().length();
					Debug.Log("kuandu:" + (bounds.width() + tempK * kuandu));
					if (bounds.width() + tempK * kuandu > bmpW)
						bmpW = bounds.width() + tempK * kuandu;
				}
			}
			// 如果只输入了一个字，该字符可能是中文，因此应该增加一个字符宽度
			if (textList.size() == 1 && textList.get(0).length() == 1)
				bmpW += dpToPx(context, (textSize * 15 / 30));
			else
				bmpW += dpToPx(context, (textSize * 6 / 30));
			// Smaller text gets relatively more room: size 15 gives ratioX 2, so 24dp of right
			// padding and a 14dp left margin. Size 30 or more gives 1, so 12dp and 7dp.
			float ratioX = 30f / textSize;
			ratioX = Math.max(1f, ratioX);
			bmpW += dpToPx(context, 12 * ratioX); // 留一定间隔，否则会显示残缺
			Debug.Log("bmpW" + bmpW);
			// The height is rows*bmpH plus size*6/30 dp (integer division) plus 10dp, leaving room
			// below the last baseline for descenders.
			bitmap = Bitmap.createBitmap(bmpW, k * bmpH + dpToPx(context, (textSize * 6 / 30)) + dpToPx(context, 10), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawColor(Color.TRANSPARENT);
			for (int i = 0; i < textList.size() && i < 15; i++) {
				String str = textList.get(i);
				if (str.length() > 30)
					str = str.substring(0, 30);
				// With an outline, each line is drawn twice: first with a FILL_AND_STROKE paint of
				// width fontStroke*size/50 (at least 1, or 0 when fontStroke is 0), then with the
				// fill paint in textColor on top. E.g. fontStroke 4 at size 30 gives a 2.4px
				// stroke.
				if (mbIndex > 0) {
					int tempStroke = fontStroke;
					float mb = (float) tempStroke * textSize / 50f;
					mb = mb < 1 ? 1 : mb;
					if (fontStroke == 0) {
						mb = 0;
					}
					Paint pt = new Paint();
					pt.setAntiAlias(true);
					pt.setTextSize(dpToPx(context, textSize));
					pt.setStyle(Paint.Style.FILL_AND_STROKE);
					if (mbIndex == 1) {
						pt.setColor(0x08000000);
					} else {
						pt.setColor(Color.WHITE);
					}
					pt.setStrokeWidth(mb);
					// The shadow offset scales like the stroke. shadowOffsetX 10 at size 30 gives
					// 6px, and any nonzero result below 1 is raised to 1. The blur radius is 1 and
					// the color is 0x21000000.
					if (yyFlag == 1) { // 如果设置了阴影
						float shadowX = (float) shadowOffsetX * textSize / 50f;
						shadowX = shadowX < 1 ? 1 : shadowX;
						if (shadowOffsetX == 0)
							shadowX = 0;
						pt.setShadowLayer(1, shadowX, shadowX, 0x21000000);
					}
					pt.setAlpha(transparent==0?255:77);

					if( vertical ){
						for( int k1 = 0; k1< str.length(); k1++){
							canvas.drawText(str.substring(k1,  k1 + 1), dpToPx(context, 7 * ratioX)+k1*lianzi, (i + 1) * bmpH, pt);
						}
						
					} else {
						Debug.Log(dpToPx(context, 7 * ratioX) + "++++" + str + "+++" + bmpW);
						canvas.drawText(str, dpToPx(context, 7 * ratioX), (i + 1) * bmpH, pt);
					}
					// A new fill paint is used so the stroke width and shadow set on pt do not
					// carry over to the text body.
					paint = new Paint();
					paint.setColor(parseColor(textColor));
					paint.setAntiAlias(true);
					paint.setTextSize(dpToPx(context, textSize));
					paint.setStyle(Paint.Style.FILL);
					paint.setAlpha(transparent==0?255:77);
					if( vertical ){
						for( int k2 = 0; k2< str.length(); k2++){
							canvas.drawText(str.substring(k2,  k2 + 1), dpToPx(context, 7 * ratioX)+k2*lianzi, (i + 1) * bmpH, paint);
						}
					} else {
						canvas.drawText(str, dpToPx(context, 7 * ratioX), (i + 1) * bmpH, paint);
					}
				} else {
					if (yyFlag == 1) {
						// Unlike the outline branch, this offset uses integer division:
						// shadowOffsetX 3 at size 10 gives 30/50 = 0, which is then raised to 1
						// because the offset is nonzero.
						int tempShadowX = shadowOffsetX*textSize / 50;
						float shadowX = tempShadowX;
						shadowX = shadowX < 1 ? 1 : shadowX;
						if (shadowOffsetX == 0)
							shadowX = 0;
						paint.setShadowLayer(1, shadowX, shadowX, 0x21000000);
					}
					paint.setAlpha(transparent==0?255:77);
					if( vertical ){
						for( int k3 = 0; k3< str.length(); k3++){
							canvas.drawText(str.substring(k3,  k3 + 1), dpToPx(context, 7 * ratioX)+k3*lianzi, (i + 1) * bmpH, paint);
						}
					} else {
						Debug.Log(dpToPx(context, 7 * ratioX) + "++++1111111111" + str + "+++" + bmpW);
						canvas.drawText(str, dpToPx(context, 7 * ratioX), (i + 1) * bmpH, paint);
					}
					Debug.Log("kuandu" + str);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Same layout and drawing as createTextBitmap, but measured and drawn entirely at size, and
	 * textSize is left unchanged. In the plain horizontal case each baseline sits 5px lower.
	 */
	public Bitmap createScaledTextBitmap(int size) {
		Debug.Log("textsizezmmm111:" + size);
		Bitmap bitmap = null;
		try {
			Paint paint = new Paint();
			Rect bounds = new Rect();
			paint.setColor(parseColor(textColor));
			Debug.Log("textsizezmmm:" + size);
			paint.setTextSize(dpToPx(context, size));// px
			Debug.Log("textsizezm:" + paint.getTextSize());
			paint.getTextBounds("hhhhhhhhhhh", 0, 10, bounds);
			int kuandu = bounds.width() / 10;
			paint.getTextBounds("中国豆", 0, 3, bounds);
			paint.setAntiAlias(true);
			int bmpH = bounds.height() + dpToPx(context, 5);
			int lianzi = bounds.width() / 3 + (dpToPx(context, 20) * size / 50); // 竖排时字之间相距多大
			if (vertical) {
				bmpH = bounds.height() + dpToPx(context, 3);
			}
			int bmpW = 0;
			int k = 0;
			// 先计算文本总共有多少行
			for (int i = 0; i < textList.size() && i < 15; i++) {
				k++;
				String str = textList.get(i);
				if (str.length() > 30) {
					str = str.substring(0, 30);
				}
				if (vertical) { // 如果是竖排 最大宽度就为竖排里字符数*字符之间相距多大
					if (str.length() * lianzi > bmpW) {
						bmpW = str.length() * lianzi;
					}
				} else {

					paint.getTextBounds(str, 0, str.length(), bounds);
					// 文本两端空格的数目
					int tempK = str.length() - str.trim().length();
					Debug.Log("kuandu:" + (bounds.width() + tempK * kuandu));
					if (bounds.width() + tempK * kuandu > bmpW) {
						bmpW = bounds.width() + tempK * kuandu;
					}
				}
			}
			// 如果只输入了一个字，该字符可能是中文，因此应该增加一个字符宽度
			if (textList.size() == 1 && textList.get(0).length() == 1) {
				bmpW += dpToPx(context, (size * 15 / 30));
			} else {
				bmpW += dpToPx(context, (size * 6 / 30));
			}
			float ratioX = 30f / size;
			ratioX = Math.max(1f, ratioX);
			bmpW += dpToPx(context, 12 * ratioX); // 留一定间隔，否则会显示残缺
			Debug.Log("bmpW" + bmpW);
			bitmap = Bitmap.createBitmap(bmpW, k * bmpH
					+ dpToPx(context, (size * 6 / 30)) + dpToPx(context, 10),
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawColor(Color.TRANSPARENT);
			for (int i = 0; i < textList.size() && i < 15; i++) {
				String str = textList.get(i);
				if (str.length() > 30)
					str = str.substring(0, 30);
				if (mbIndex > 0) {
					int tempStroke = fontStroke;
					float mb = (float) tempStroke * size / 50f;
					mb = mb < 1 ? 1 : mb;
					if (fontStroke == 0) {
						mb = 0;
					}
					Paint pt = new Paint();
					pt.setAntiAlias(true);
					pt.setTextSize(dpToPx(context, size));
					pt.setStyle(Paint.Style.FILL_AND_STROKE);
					if (mbIndex == 1) {
						pt.setColor(0x08000000);
					} else {
						pt.setColor(Color.WHITE);
					}
					pt.setStrokeWidth(mb);
					if (yyFlag == 1) { // 如果设置了阴影
						float shadowX = (float) shadowOffsetX * size / 50f;
						shadowX = shadowX < 1 ? 1 : shadowX;
						if (shadowOffsetX == 0) {
							shadowX = 0;
						}
						pt.setShadowLayer(1, shadowX, shadowX, 0x21000000);
					}
					pt.setAlpha(transparent == 0 ? 255 : 77);
					if (vertical) {
						for (int k1 = 0; k1 < str.length(); k1++) {
							canvas.drawText(str.substring(k1, k1 + 1), dpToPx(
									context, 7 * ratioX)
									+ k1 * lianzi, (i + 1) * bmpH, pt);
						}
					} else {
						Debug.Log(dpToPx(context, 7 * ratioX) + "++++" + str
								+ "+++" + bmpW);
						canvas.drawText(str, dpToPx(context, 7 * ratioX),
								(i + 1) * bmpH, pt);
					}
					paint = new Paint();
					paint.setColor(parseColor(textColor));
					paint.setAntiAlias(true);
					paint.setTextSize(dpToPx(context, size));
					paint.setStyle(Paint.Style.FILL);
					paint.setAlpha(transparent == 0 ? 255 : 77);
					if (vertical) {
						for (int k2 = 0; k2 < str.length(); k2++) {
							canvas.drawText(str.substring(k2, k2 + 1), dpToPx(
									context, 7 * ratioX)
									+ k2 * lianzi, (i + 1) * bmpH, paint);
						}
					} else {
						Debug.Log(dpToPx(context, 7 * ratioX) + "++++22222222"
								+ str + "+++" + bmpW);
						canvas.drawText(str, dpToPx(context, 7 * ratioX),
								(i + 1) * bmpH, paint);
					}
				} else {
					if (yyFlag == 1) {
						int tempShadowX = shadowOffsetX * size / 50;
						float shadowX = tempShadowX;
						shadowX = shadowX < 1 ? 1 : shadowX;
						if (shadowOffsetX == 0) {
							shadowX = 0;
						}
						paint.setShadowLayer(1, shadowX, shadowX, 0x21000000);
					}
					paint.setAlpha(transparent == 0 ? 255 : 77);
					if (vertical) {
						for (int k3 = 0; k3 < str.length(); k3++) {
							canvas.drawText(str.substring(k3, k3 + 1), dpToPx(
									context, 7 * ratioX)
									+ k3 * lianzi, (i + 1) * bmpH, paint);
						}
					} else {
						Debug.Log(dpToPx(context, 7 * ratioX)
								+ "++++11111111111" + str + "+++" + bmpW + "+++"
								+ (i + 1) * bmpH + "ff" + (i + 2) * bmpH);
						// The 5px shift only happens in this branch, so outlined or vertical text
						// has the same baselines as in createTextBitmap.
						canvas.drawText(str, dpToPx(context, 7 * ratioX),
								(i + 1) * bmpH + 5, paint);
					}
					Debug.Log("kuandu" + str);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public int bitmapWidth, bitmapHeight;

	/**
	 * Rounds by adding 0.5 and truncating. At density 2, 7dp gives 14px; at density 1.5, 5dp gives
	 * 7.5 + 0.5 = 8px.
	 */
	public static int dpToPx(Context context, float dp) {
		// 首先获得设备的密度
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (scale * dp + 0.5f);
	}

	/**
	 * When true, drawMatrix mirrors the bitmap horizontally and shifts it back by its scaled
	 * width, so the mirror stays in the same box.
	 */
	public boolean isImgFlip = false;

	/**
	 * 加载控制图标
	 */
	public void loadBitmaps() {
		// Every constructor that calls this decodes a fresh set of icons, so each view owns its
		// own copies.
		deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.edit_del);
		controlIcon = BitmapFactory.decodeResource(getResources(), R.drawable.tools_control);
		controlIcon2 = BitmapFactory.decodeResource(getResources(), R.drawable.tools_control2);
		tiezhiDelIcon0 = BitmapFactory.decodeResource(getResources(), R.drawable.tiezhi_del_0);
		tiezhiDelIcon1 = BitmapFactory.decodeResource(getResources(), R.drawable.tiezhi_del_1);
		tiezhiGifDelIcon0 = BitmapFactory.decodeResource(getResources(), R.drawable.tiezhigif_del_0);
		tiezhiGifDelIcon1 = BitmapFactory.decodeResource(getResources(), R.drawable.tiezhigif_del_1);
		flipIcon = BitmapFactory.decodeResource(getResources(), R.drawable.edit_flip);
		editTwoIcon = BitmapFactory.decodeResource(getResources(), R.drawable.tools_edit_two);
		editOkIcon = BitmapFactory.decodeResource(getResources(), R.drawable.tools_editok);
		gifControlIcon1 = BitmapFactory.decodeResource(getResources(), R.drawable.tools_gifcontrol);
		gifControlIcon2 = BitmapFactory.decodeResource(getResources(), R.drawable.tools_gifcontrol2);

		gifIcon = BitmapFactory.decodeResource(getResources(), R.drawable.gif_icon_b);
		mcBgIcon = BitmapFactory.decodeResource(getResources(), R.drawable.mcbg_gif);
		tools2Icon1 = BitmapFactory.decodeResource(getResources(), R.drawable.tools2_control1);
		tools2Icon2 = BitmapFactory.decodeResource(getResources(), R.drawable.tools2_control2);
		tools3Icon1 = BitmapFactory.decodeResource(getResources(), R.drawable.tools3_control1);
		tools3Icon2 = BitmapFactory.decodeResource(getResources(), R.drawable.tools3_control2);

		// The 44dp margin is reserved on every side of the element. It also sets the hit radius in
		// hitTest: the squared distance must be below handleWidth²/10, i.e. about 13.9dp.
		handleWidth = Util.dip2px(44);
		handleHeight = Util.dip2px(44);
	}

	public boolean isDirty = false;
	public int handleWidth = 0, handleHeight = 0;
	public boolean isTextView = false;
	public PointF tempPoint = new PointF();
	// 元素的中心点，被拖动的是这个点，其他点根据这个点来算得
	public PointF centerPoint = new PointF();
	// 元素的旋转角度
	public float rotation;

	/**
	 * 根据旋转角度计算新的外包矩形
	 */
	public void computeRotatedBounds(int left, int top, int right, int bottom, float degree) {
		// 1.变换后确定新的bounds
		Point LT = new Point(left, top);
		// The corners are built in the element's unrotated box, from (0,0) to (right,bottom), with
		// the box's middle as the pivot.
		Point RT = new Point(right, top);
		Point RB = new Point(right, bottom);
		Point LB = new Point(left, bottom);
		Point center = new Point((left + right) / 2, (top + bottom) / 2);

		// rotatePoint shifts its second argument in place, so these four Points are discarded
		// afterwards and only the returned ones are kept.
		cornerA = rotatePoint(center, LT, degree);
		cornerB = rotatePoint(center, RT, degree);
		cornerC = rotatePoint(center, RB, degree);
		cornerD = rotatePoint(center, LB, degree);

		// The bounding box of the four rotated corners gives newWidth and newHeight.
		int xmin = cornerA.x;
		int xmax = cornerA.x;
		if (cornerB.x > xmax) {
			xmax = cornerB.x;
		}
		if (cornerC.x > xmax) {
			xmax = cornerC.x;
		}
		if (cornerD.x > xmax) {
			xmax = cornerD.x;
		}

		if (cornerB.x < xmin) {
			xmin = cornerB.x;
		}
		if (cornerC.x < xmin) {
			xmin = cornerC.x;
		}
		if (cornerD.x < xmin) {
			xmin = cornerD.x;
		}
		int newWidth = xmax - xmin;

		int ymin = cornerA.y;
		int ymax = cornerA.y;
		if (cornerB.y > ymax) {
			ymax = cornerB.y;
		}
		if (cornerC.y > ymax) {
			ymax = cornerC.y;
		}
		if (cornerD.y > ymax) {
			ymax = cornerD.y;
		}

		if (cornerB.y < ymin) {
			ymin = cornerB.y;
		}
		if (cornerC.y < ymin) {
			ymin = cornerC.y;
		}
		if (cornerD.y < ymin) {
			ymin = cornerD.y;
		}
		int newHeight = ymax - ymin;

		// 1.1确定旋转后四个点的中心对应原先的位置
		Point interPoint = computeIntersection(cornerD, cornerB, cornerA, cornerC);
		// Example: a 100x50 box rotated 90 degrees has corners at (75,-25), (75,75), (25,75) and
		// (25,-25), so the box is 50x100. The diagonals meet at (50,25), which gives offsetX =
		// 25-50 = -25 and offsetY = 50-25 = 25. After the shift cornerA is (50,0) plus the handle
		// margin.
		offsetX = newWidth / 2 - interPoint.x;
		offsetY = newHeight / 2 - interPoint.y;
		// 1.2平移四个点
		cornerA.x = cornerA.x + offsetX + handleWidth;
		cornerB.x = cornerB.x + offsetX + handleWidth;
		cornerC.x = cornerC.x + offsetX + handleWidth;
		cornerD.x = cornerD.x + offsetX + handleWidth;
		cornerA.y = cornerA.y + offsetY + handleHeight;
		cornerB.y = cornerB.y + offsetY + handleHeight;
		cornerC.y = cornerC.y + offsetY + handleHeight;
		cornerD.y = cornerD.y + offsetY + handleHeight;
		// 2.外包盒子的宽高
		boundsWidth = newWidth;
		boundsHeight = newHeight;
		// 2.1重新确定3个控制杆的位置
		handleA = cornerA;
		// The handles are aliases, not copies, so any later change to a corner moves its handle
		// too.
		handleB = cornerC;
		handleC = cornerB;
	}

	/**
	 * 计算直线ab与直线cd的交点
	 */
	public Point computeIntersection(Point a, Point b, Point c, Point d) {
		// Intersects line a-b with line c-d. s/t is the fraction along c→d where the two meet. For
		// a=(0,10), b=(10,0), c=(0,0), d=(10,10), s = -100 and t = -200, giving (5,5). The result
		// is truncated to int.
		Point p = new Point(0, 0);

		double s, t;

		s = (b.y - a.y) * (a.x - c.x) - (b.x - a.x) * (a.y - c.y);
		t = (b.y - a.y) * (d.x - c.x) - (b.x - a.x) * (d.y - c.y);

		p.x = (int) (c.x + (d.x - c.x) * s / t);
		p.y = (int) (s * (d.y - c.y) / t + c.y);

		return p;
	}

	public static double radToDeg(double rad_angle) {
		return 180 * rad_angle / Math.PI;
	}

	/* Convert degrees to radians */
	public static double degToRad(double deg_angle) {
		return Math.PI * deg_angle / 180;
	}

	/**
	 * Rotates ptNew about ptOrg by angleOffset degrees and returns a new Point rounded to whole
	 * pixels. ptNew itself is left shifted by -ptOrg. Because y grows downward, a positive angle
	 * turns clockwise on screen: (10,0) about (0,0) by 90 gives (0,10).
	 */
	public static Point rotatePoint(Point ptOrg, Point ptNew, float angleOffset) {
		// 1. 将所求点平移到原始原点，即减去中心点
		// 2. 求解该点转过后的角度，以及半径
		// 3. 求解新点
		// 4. 将新点平移回去
		ptNew.x -= ptOrg.x;
		ptNew.y -= ptOrg.y;
		double curAngle;
		Point tempPoint = new Point();
		double radius;
		radius = Math.sqrt(ptNew.x * ptNew.x + ptNew.y * ptNew.y);
		// A point equal to the pivot returns ptOrg itself, not a copy.
		if (ptNew.x == 0 && ptNew.y == 0) {
			tempPoint = ptOrg;
			return tempPoint;
		}
		// The angle is found per quadrant with asin of the absolute coordinate, giving a value in
		// 0..2π. Points exactly on an axis fall into whichever branch tests >= 0 first.
		if (ptNew.x >= 0 && ptNew.y >= 0) {
			// 第一象限
			curAngle = Math.asin(ptNew.y / radius);
		} else if (ptNew.x < 0 && ptNew.y >= 0) {
			// 第二象限
			curAngle = Math.PI / 2 + Math.asin(Math.abs(ptNew.x) / radius);
		} else if (ptNew.x < 0 && ptNew.y < 0) {
			// 第三象限
			curAngle = Math.PI + Math.asin(Math.abs(ptNew.y) / radius);
		} else{
			// 第四象限
			curAngle = Math.PI * 3 / 2 + Math.asin(ptNew.x / radius);
		}
		// The radius is kept and only the angle changes, so distances from the pivot survive the
		// rotation, up to rounding.
		curAngle = degToRad(radToDeg(curAngle) + angleOffset);
		tempPoint.x = (int) (Math.round(radius * Math.cos(curAngle)));
		tempPoint.y = (int) (Math.round(radius * Math.sin(curAngle)));

		tempPoint.x += ptOrg.x;
		tempPoint.y += ptOrg.y;

		return tempPoint;
	}

	/**
	 * 放置在相应位置
	 */
	public void layoutAt(int boundsWidth, int boundsHeight, float x, float y) {
		// 1.确定当前的layout位置及大小
		int layouWidth = 2 * handleWidth + boundsWidth;
		// (x,y) is the top-left of the rotated bounds in parent coordinates. The view spans from
		// there minus the margin to there plus the bounds plus the margin: bounds 200x100, margin
		// 88px and (300,400) give (212,312)-(588,588).
		int layouHeight = 2 * handleHeight + boundsHeight;
		int left = (int) x - handleWidth;
		int top = (int) y - handleHeight;
		// 2.设置位置
		layoutWidth = layouWidth;
		layoutHeight = layouHeight;
		layoutLeft = left;
		layoutTop = top;
		try {
			// setLeft/setTop exist only on newer API levels; failures are ignored, and layout
			// below sets the same edges anyway.
			if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
				setLeft(layoutLeft);
				setTop(layoutTop);
			}
		} catch (Exception e) {

		}
		Debug.Log("setCpoin@@@" + layoutLeft + "+" + layoutTop + "+" + (layoutLeft + layoutWidth) + "+" + (layoutTop + layoutHeight));
		// onDraw also calls layoutAt on every draw, so a drag that only changed centerPoint is
		// turned into a new view position there.
		layout(layoutLeft, layoutTop, layoutLeft + layoutWidth, layoutTop + layoutHeight);// 重新放置位置

	}

	/**
	 * 设置center点，即贴图中间的点
	 */
	public void setCPoint(PointF point) {
		// The values are copied into the existing centerPoint, which is not replaced. Only the
		// position changes; drawMatrix and the bounds stay as they were.
		centerPoint.x = point.x;
		centerPoint.y = point.y;
		layoutAt(boundsWidth, boundsHeight, centerPoint.x - boundsWidth / 2f, centerPoint.y - boundsHeight / 2f);
	}

	/**
	 * 按位置、角度、缩放比例重新放置并刷新
	 */
	public void updateTransform(PointF point, float rot, float sf) {
		// Unlike applyPlacement, this accepts any scale and does not check for a NaN angle or
		// re-render text. It stores the caller's PointF as centerPoint and ends with a
		// postInvalidate.
		if (bitmap != null) {
			Debug.Log(isTextView + "sf:" + sf + "sf" + bitmap.getWidth());
			centerPoint = point;
			rotation = rot;
			scaleRatio = sf;

			int right = (int) (bitmap.getWidth() * scaleRatio);
			int bottom = (int) (bitmap.getHeight() * scaleRatio);
			// 根据bounds和旋转角度确定旋转后的四个角，重新确定boundsWidth, boundsHeight
			computeRotatedBounds(0, 0, right, bottom, rot);
			drawMatrix = new Matrix();
			if (isImgFlip) {
				drawMatrix.setScale(-sf, sf);
				drawMatrix.postTranslate(bitmap.getWidth() * sf, 0);
			} else {
				drawMatrix.setScale(sf, sf);
			}
			drawMatrix.postRotate(rot % 360, bitmap.getWidth() * sf / 2, bitmap.getHeight() * sf / 2);
			drawMatrix.postTranslate(offsetX + handleWidth, offsetY + handleHeight);// 要加上offsetX,offsetY
			layoutAt(boundsWidth, boundsHeight, centerPoint.x - boundsWidth / 2f, centerPoint.y - boundsHeight / 2f);
			postInvalidate();
		}
	}

	/**
	 * 隐藏控制图标后按位置、角度、缩放比例放置
	 */
	public void placeElement(PointF point, float rot, float sf) {
		hiddenIco = true;
		updateTransform(point, rot, sf);
	}

	/**
	 * 把图片按point所在的位置放置，缩放比例为sf，旋转角度为rot
	 */
	public void applyPlacement(PointF point, float rot, float sf) {
		// The smaller screen side limits how large text may become in the check below.
		int mMinScale = Math.min(GlobalApplication.getInstance().screenWidth, GlobalApplication.getInstance().screenHeight);
		Debug.Log("gifxxx:"+point.x);
		// A missing or recycled bitmap, or a NaN angle, makes the whole call do nothing. A NaN
		// angle arises in onTouchEvent when the finger sits exactly on the center.
		if (bitmap != null && !bitmap.isRecycled()&&!Float.isNaN(rot)) {
			Debug.Log("jds:" + rot);

			// Only angles beyond ±360 are reduced, and the sign is kept: 450 gives 90 and -400
			// gives -40, while 360 itself stays 360.
			if (rot > 360f || rot < -360f) {
				rot %= 360;
			}
			// Text whose scaled width or height would exceed twice the smaller screen side is not
			// placed at all, so position, angle and scale all stay. E.g. a 1200px-wide bitmap at
			// sf 2 against a 1080px screen gives 2400 > 2160.
			if (isTextView && bitmap.getWidth() * sf > mMinScale * 2 || isTextView && bitmap.getHeight() * sf > mMinScale * 2) {
			} else {
				Debug.Log("cpoint");
				// The caller's PointF object becomes centerPoint, so later drags, which change
				// centerPoint.x/y in place, also change that caller's object.
				centerPoint = point;
				rotation = rot;
				// In ZenmeNiaWenziUi any scale is accepted. Elsewhere a scale outside 0.05..5 is
				// ignored, while position and angle still change.
				if (context instanceof ZenmeNiaWenziUi) {
					scaleRatio = sf;
				} else {
					if (sf < 0.05f || sf > 5f) {
					} else {
						scaleRatio = sf;
					}
				}
				// Local text is redrawn at a new font size instead of being stretched far. At
				// scale 1.2 or more it is rendered at 1.2 times the size, and the scale is reduced
				// to keep the on-screen width: textSize 20 and scale 1.5 on a 200px bitmap give
				// size 24, about 240px, and scale 1.25. textSize keeps the new value, so repeated
				// zooming grows the font step by step.
				if (isTextView && !isOnlineText && !(context instanceof ZenmeNiaWenziUi)) {
					if (scaleRatio >= 1.2) {
						Bitmap bitmap2 = createTextBitmap((int) (textSize * 1.2));
						scaleRatio = scaleRatio * bitmap.getWidth() / bitmap2.getWidth();
						if (bitmap != null && !bitmap.isRecycled()) {
							bitmap.recycle();
							bitmap = null;
							bitmap = bitmap2;
						}
					} else if (scaleRatio <= 0.8 && textSize >= 20) {
						// Shrinking works the same way at scale 0.8 or less, but only while
						// textSize is at least 20, which sets a floor on the re-render steps. The
						// old bitmap is recycled once the new one exists.
						Bitmap bitmap2 = createTextBitmap((int) (textSize * 0.8));
						scaleRatio = scaleRatio * bitmap.getWidth() / bitmap2.getWidth();
						if (bitmap != null && !bitmap.isRecycled()) {
							bitmap.recycle();
							bitmap = null;
							bitmap = bitmap2;
						}
					}
					bitmapWidth = bitmap.getWidth();
					bitmapHeight = bitmap.getHeight();
				}
				int right = (int) (bitmap.getWidth() * scaleRatio);
				int bottom = (int) (bitmap.getHeight() * scaleRatio);
				// 根据bounds和旋转角度确定旋转后的四个角，重新确定boundsWidth, boundsHeight
				computeRotatedBounds(0, 0, right, bottom, rotation);
				drawMatrix = new Matrix();
				if (isImgFlip) {
					drawMatrix.setScale(-scaleRatio, scaleRatio);
					drawMatrix.postTranslate(bitmap.getWidth() * scaleRatio, 0);
				} else {
					drawMatrix.setScale(scaleRatio, scaleRatio);
				}
				Debug.Log("sffffffffffffffaxzs" + scaleRatio);
				drawMatrix.postRotate(rotation % 360, bitmap.getWidth() * scaleRatio / 2, bitmap.getHeight() * scaleRatio / 2);
				drawMatrix.postTranslate(offsetX + handleWidth, offsetY + handleHeight);
				layoutAt(boundsWidth, boundsHeight, centerPoint.x - boundsWidth / 2, centerPoint.y - boundsHeight / 2);
			}
		}
	}

	/**
	 * 用新的图代替现有的图片
	 * 
	 * @param scale 是否自动按比例缩放
	 */
	public void replaceBitmap(Bitmap newBitmap, boolean scale) {
		// Nothing happens, and newBitmap is dropped, if the current bitmap is missing or recycled.
		if (bitmap != null && !bitmap.isRecycled()) {
			Debug.Log("@@@@@@@" + scaleRatio);
			Debug.Log("bizhi:" + (float) bitmap.getWidth() + "+" + newBitmap.getWidth());
			if (scale) {
				// This keeps the on-screen width: an old 300px bitmap at 0.5 replaced by a 600px
				// one gives 0.25. With scale false the ratio stays, so the element grows or
				// shrinks with the new bitmap.
				scaleRatio = scaleRatio * bitmap.getWidth() / newBitmap.getWidth();
			}
			// The old bitmap is recycled before the swap, so callers must not keep drawing it.
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
				bitmap = null;
				bitmap = newBitmap;
			}
			bitmapWidth = bitmap.getWidth();
			bitmapHeight = bitmap.getHeight();
			Debug.Log("@@@@@@@" + bitmapHeight + "+" + bitmapWidth);
			int right = (int) (bitmap.getWidth() * scaleRatio);
			int bottom = (int) (bitmap.getHeight() * scaleRatio);
			// 根据bounds和旋转角度确定旋转后的四个角，重新确定boundsWidth, boundsHeight
			computeRotatedBounds(0, 0, right, bottom, rotation);
			drawMatrix = new Matrix();
			if (isImgFlip) {
				drawMatrix.setScale(-scaleRatio, scaleRatio);
				drawMatrix.postTranslate(bitmap.getWidth() * scaleRatio, 0);
			} else {
				drawMatrix.setScale(scaleRatio, scaleRatio);
			}
			Debug.Log("@@@@@@@" + scaleRatio);
			drawMatrix.postRotate(rotation % 360, bitmap.getWidth() * scaleRatio / 2, bitmap.getHeight() * scaleRatio / 2);
			drawMatrix.postTranslate(offsetX + handleWidth, offsetY + handleHeight);// 要加上offsetX,offsetY
			layoutAt(boundsWidth, boundsHeight, centerPoint.x - boundsWidth / 2, centerPoint.y - boundsHeight / 2);
			postInvalidate();

			// The static shadow view, if any, is repainted so it shows the new bitmap.
			if(ShadowHSuperImageView.shadowView!=null)
				ShadowHSuperImageView.shadowView.postInvalidate();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * The corners are in view-local coordinates and include the handle margin, not in parent
	 * coordinates.
	 */
	public int getLineBottom() {
		int lineBottom = Util.maxValue(cornerA.y, cornerB.y, cornerC.y, cornerD.y);
		return lineBottom;
	}


	/**
	 * Only affects tempFace views, whose outline onDraw draws just while this is true.
	 */
	private boolean showBorder = true;

	public void setShowBorder(boolean show) {
		showBorder = show;
		invalidate();
	}

	/**
	 * 画view，主要进行图片的位置变换和画边框线
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// The outline color depends on two things: plain elements and open frame-sets use the
		// first RGB pair, closed frame-sets the second. Within each pair, the first value is used
		// when rotation is not a multiple of 90. Alpha is 255, so using the same paint for
		// drawBitmap does not fade the image.
		if (mcorele == 1 || mcOpen) {
			if (rotation % 90 != 0) {
				borderPaint.setARGB(255, 255, 204, 51);
			} else {
				borderPaint.setARGB(255, 255, 153, 0);
			}

		} else {
			if (rotation % 90 != 0) {
				borderPaint.setARGB(255, 153, 204, 0);
			} else {
				borderPaint.setARGB(255, 102, 153, 0);
			}
		}

		borderPaint.setStrokeWidth(2);
		if (bitmap != null && !bitmap.isRecycled()) {
			// Sets bitmap filtering and anti-aliasing for every bitmap drawn on this canvas, which
			// smooths scaled and rotated elements.
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			canvas.drawBitmap(bitmap, drawMatrix, borderPaint);
			// Only here does controlPoint follow handleB, so the handle hit tests in modes 7 and 8
			// depend on a tempFace view having been drawn with showBorder.
			if (isTempFace() && showBorder) {
				controlPoint.x = handleB.x;
				controlPoint.y = handleB.y;
				// 以下是画边框的
				canvas.drawLine(cornerA.x, cornerA.y, cornerB.x, cornerB.y, borderPaint);
				canvas.drawLine(cornerB.x, cornerB.y, cornerC.x, cornerC.y, borderPaint);
				canvas.drawLine(cornerC.x, cornerC.y, cornerD.x, cornerD.y, borderPaint);
				canvas.drawLine(cornerD.x, cornerD.y, cornerA.x, cornerA.y, borderPaint);
			}
			Debug.Log(centerPoint + "cpoint");
			Debug.Log(boundsWidth + "+" + boundsHeight + "+" + (centerPoint.x - boundsWidth) / 2f + "+" + (centerPoint.y - boundsHeight / 2));
			// Re-lays out the view on every draw from the current centerPoint, which is how drags
			// become visible moves.
			layoutAt(boundsWidth, boundsHeight, centerPoint.x - boundsWidth / 2, centerPoint.y - boundsHeight / 2);
		} else {
			Log.d("zenmenia-HSuperImageView", "mBitmap为空");
		}
	}

	/**
	 * 判断是否点中了控制杆
	 * 
	 * @return 0-没点中，1-点中删除，2-点中控制杆，3-点中右上控制杆
	 */
	public int hitTest(int x, int y) {
		// With the icons shown, ZenmeNiaUi.mode chooses the handle set. Modes 8 and 7 test the
		// resize handle at controlPoint before the delete handle at handleA, so a touch near both
		// counts as 2; all other modes test A, then B, then C. Hidden icons always give 0.
		if (!hiddenIco && ZenmeNiaUi.mode == 8) {
			// In ZenmeNiaGifUi modes 2 and 3, the touch is shifted back by an eighth of the screen
			// width along x or y before testing.
			if (getContext() instanceof ZenmeNiaGifUi) {
				if (ZenmeNiaGifUi.mode == 2) {
					x = x - (Util.getDisplayMetrics().widthPixels / 8);
				} else if (ZenmeNiaGifUi.mode == 3) {
					y = y - (Util.getDisplayMetrics().widthPixels / 8);
				}
			}
			// All distances are compared squared in integers, so no square root is needed. At
			// density 3 the handle is 132px and the limit is 17424/10 = 1742, a radius of about
			// 41.7px.
			int aSquare = (x - handleA.x) * (x - handleA.x) + (y - handleA.y) * (y - handleA.y);
			int cSquare = (x - controlPoint.x) * (x - controlPoint.x) + (y - controlPoint.y) * (y - controlPoint.y);
			Debug.Log("kk2" + handleWidth * handleWidth);
			Debug.Log("kk2" + cSquare);

			if (cSquare < (handleWidth * handleWidth / 10)) {
				return 2;
			}

			if (aSquare < (handleWidth * handleWidth / 10))
				return 1;

		} else if (!hiddenIco && ZenmeNiaUi.mode != 7) {
			// 平方和公式
			int aSquare = (x - handleA.x) * (x - handleA.x) + (y - handleA.y) * (y - handleA.y);
			// The order A, B, C decides overlaps: a touch within range of both A and B returns 1.
			int bSquare = (x - handleB.x) * (x - handleB.x) + (y - handleB.y) * (y - handleB.y);
			int cSquare = (x - handleC.x) * (x - handleC.x) + (y - handleC.y) * (y - handleC.y);

			if (aSquare < (handleWidth * handleWidth / 10))
				return 1;
			if (bSquare < (handleWidth * handleWidth / 10))
				return 2;
			if (cSquare < (handleWidth * handleWidth / 10))
				return 3;
		} else if (!hiddenIco && ZenmeNiaUi.mode == 7) {
			// Same as mode 8 but without the ZenmeNiaGifUi shift.
			Debug.Log("bbd:" + x + "+" + y);
			Debug.Log("bbd" + controlPoint.x + "+" + controlPoint.y);
			// 平方和公式
			int aSquare = (x - handleA.x) * (x - handleA.x) + (y - handleA.y) * (y - handleA.y);
			int cSquare = (x - controlPoint.x) * (x - controlPoint.x) + (y - controlPoint.y) * (y - controlPoint.y);
			Debug.Log("bbd:" + handleWidth * handleWidth);
			Debug.Log("bbd:" + cSquare);
			if (cSquare < (handleWidth * handleWidth / 10)) {
				return 2;
			}
			if (aSquare < (handleWidth * handleWidth / 10))
				return 1;

		}
		return 0;
	}

	/**
	 * 判断某个坐标点是否在这个view上
	 */
	public boolean isPointInside(double x, double y) {
		// The corners go in the A, B, C, D order, which walks around the rotated rectangle, so the
		// polygon test sees a simple quadrilateral. A point on an edge counts as inside.
		double polygonPoints[] = new double[] { cornerA.x, cornerA.y, cornerB.x, cornerB.y, cornerC.x, cornerC.y, cornerD.x, cornerD.y };
		double point[] = new double[] { x, y };
		int res = pointInPolygon(point, polygonPoints);
		return res != -1;
	}

	/**
	 * 射线法判断点与多边形的关系
	 * 
	 * @return -1 在多边形外部，0 在边上，1 在内部
	 */
	public static int pointInPolygon(double[] point, double[] polygon) {
		// polygon is a flat x,y,x,y... array. A null polygon leaves all bounds at 0, so any point
		// fails or finds no crossings and is reported outside.
		double maxX = 0, minX = 0, maxY = 0, minY = 0;
		int count = 0;
		double s;// 交点的y坐标
		if (polygon != null) {
			count = polygon.length / 2;// 点的个数
			maxX = minX = polygon[0];
			maxY = minY = polygon[1];
			for (int i = 0; i < count; i++) {
				if (maxX < polygon[2 * i])
					maxX = polygon[2 * i];
				if (minX > polygon[2 * i])
					minX = polygon[2 * i];
				if (maxY < polygon[2 * i + 1])
					maxY = polygon[2 * i + 1];
				if (minY > polygon[2 * i + 1])
					minY = polygon[2 * i + 1];
			}
		}
		int crossings = 0;
		// The bounding-box test is a fast reject before the edge loop.
		if (point != null) { // 判断点是否在多边形的外包矩形内
			if (point[0] < minX || point[0] > maxX || point[1] < minY || point[1] > maxY)
				return -1;
			// j trails i by one vertex, so every edge, including the closing one from the last
			// vertex back to the first, is visited once.
			for (int i = 0, j = count - 1; i < count; j = i++) {
				double[] point1 = new double[2], point2 = new double[2];
				point1[0] = polygon[2 * i];
				point1[1] = polygon[2 * i + 1];
				point2[0] = polygon[2 * j];
				point2[1] = polygon[2 * j + 1];
				// An edge counts when it straddles the point's x (one end strictly left, the other
				// at or right). s is that edge's y at the point's x, and crossings above the point
				// (smaller y) are counted. For the square (0,0),(10,0),(10,10),(0,10) and the
				// point (5,5), only the top edge counts, so the count is 1 and the point is
				// inside.
				if ((point1[0] < point[0] && point2[0] >= point[0]) || (point2[0] < point[0] && point1[0] >= point[0])) {
					s = point1[1] + (point[0] - point1[0]) / (point2[0] - point1[0]) * (point2[1] - point1[1]);
					if (s < point[1]) {
						crossings++;
					} else if (s == point[1]) {// 点在多边形的边上
						crossings = -1;
						break;
					}
				}
			}
		}
		// An odd count means inside. An exact hit on an edge stops the loop and gives 0.
		if (crossings == -1)
			return 0;
		else if (crossings % 2 == 0)
			return -1;
		else
			return 1;
	}

	public void clear() {
		// The element bitmap of online text is left alone here; the other listed bitmaps are
		// recycled, so the view must not be drawn with them afterwards.
		if (bitmap != null && !isOnlineText) {
			bitmap.recycle();
		}
		if (deleteIcon != null) {
			deleteIcon.recycle();
		}
		if (controlIcon != null) {
			controlIcon.recycle();
		}
		if (flipIcon != null) {
			flipIcon.recycle();
		}
		if (editTwoIcon != null) {
			editTwoIcon.recycle();
		}
		if (editOkIcon != null) {
			editOkIcon.recycle();
		}
	}

	public void toggleFlip() {
		if (isImgFlip) {
			isImgFlip = false;
		} else {
			isImgFlip = true;
		}
		Debug.Log("00ff");
		// The current centerPoint object, rotation and scale are reapplied through
		// updateTransform, so the flip redraws at once without the applyPlacement range checks.
		updateTransform(centerPoint, rotation, scaleRatio);
	}

	/**
	 * After this, the placement methods and replaceBitmap do nothing and onDraw only logs, until a
	 * new bitmap is assigned.
	 */
	public void recycleBitmap() {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
		touchState = 0;
	}

	public String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Zenmenia zenmenia;

	/**
	 * Builds a new Zenmenia from the live state; the local variable hides the zenmenia field,
	 * which this method does not change. The position is copied by value.
	 */
	public Zenmenia getZenmenia() {
		Debug.Log("new Zenmenia");
		Zenmenia zenmenia = new Zenmenia();
		zenmenia.mcLocalPath = mcLocalPath;
		PointF point = new PointF();
		point.x = centerPoint.x;
		point.y = centerPoint.y;
		zenmenia.cx = point.x;
		zenmenia.cy = point.y;
		zenmenia.realtext = realText;
		zenmenia.textinitstr = textContent;
		zenmenia.isonline = isonline;
		zenmenia.mcorele = mcorele;
		zenmenia.fpngnum = fpngnum;
		zenmenia.zipname = zipname;
		zenmenia.pngfilenames = pngfilenames;
		zenmenia.frametimes = frametimes;
		zenmenia.mcid = mcid;
		zenmenia.eletype = eletype;
		zenmenia.tabid = tabid;
		zenmenia.gifname = gifname;
		zenmenia.pngPosition = pngPosition;
		// textList is copied into a new list, so later edits to this view's list do not change the
		// saved lines.
		ArrayList<String> textlist = new ArrayList<String>();
		for (String text : this.textList) {
			textlist.add(text);
		}
		zenmenia.textlist = textlist;
		zenmenia.textsize = textSize;
		zenmenia.colorv = textColor;
		zenmenia.jd = rotation;
		zenmenia.sfxs = this.scaleRatio;
		zenmenia.path = this.name;
		zenmenia.imgPath = this.name;
		zenmenia.isImgFlip = this.isImgFlip;
		zenmenia.isTextPic = this.isTextPic;
		zenmenia.isTextView = this.isTextView;
		zenmenia.type = this.eletype;
		zenmenia.isOnlineTextView = this.isOnlineText;
		zenmenia.onlineTextImgPath = this.onlineTextImgPath;
		zenmenia.onlineTextBase64 = this.onlineTextBase64;
		// The font plan is passed as the same object, not copied. Later style setters on this view
		// therefore also change what a saved Zenmenia holds, until a constructor copies it back.
		zenmenia.onlinefontplan = this.onlineFont;
		zenmenia.onlinetextSize = this.onlinetextSize;
		zenmenia.onlineFontMb = fontStroke;
		zenmenia.onlineFontHj = fontSpaceHeight;
		zenmenia.onlineFontLb = fontSpaceWidth;
		zenmenia.onlineFontPyX = shadowOffsetX;
		zenmenia.onlineFontPyY = shadowOffsetY;
		zenmenia.userid = userId;
		zenmenia.yyflag = yyFlag;
		zenmenia.mbindex = mbIndex;
		zenmenia.yycolor = yyColor;
		zenmenia.mbcolor = mbColor;
		zenmenia.transparent = transparent;
		return zenmenia;
	}

	/**
	 * Only the type, name and reference are recorded; the bitmap and placement are not reloaded.
	 */
	public void setZenmenia(Zenmenia zenmenia) {
		eletype = zenmenia.type;
		name = zenmenia.path;
		this.zenmenia = zenmenia;
	}

	/**
	 * 是否为当前选中的元素
	 */
	public boolean currSelView;

	/** Whether the sticker moves along when its screen scrolls the canvas; off while the screen scrolls to show it. */
	public boolean followScroll = true;

	/** Set once the sticker has been moved on its canvas. */
	public boolean changed = false;

	/**
	 * Only stores the flag; nothing in this class reads it.
	 */
	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	/** A double tap on a text sticker opens its text editor. */
	public void handleDoubleTap(float x, float y) {
		if (isTextPic || isTextView) {
			showTextEditDialog();
		}
	}

	public boolean isCurrSelView() {
		return currSelView;
	}

	public void setCurrSelView(boolean currSelView) {
		this.currSelView = currSelView;
	}

	Point downPoint;// 按下时的点击点，而不是中心点

	/**
	 * 处理触摸操作 (旋转角度接近90度倍数时吸附)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false lets the event reach views underneath. That happens when the touch lands
		// outside the element, or when this view ignores touches.
		boolean flag = true;
		// In ZenmeNiaTempForUser only views flagged tempFace react. All others return false so the
		// event passes on.
		if (!(context instanceof ZenmeNiaTempForUser) || tempFace) {
			// touchedDrag is cleared at every event of a touching view.
			touchedDrag = false;
			// Masking strips the pointer index, so secondary-finger events reach the POINTER
			// cases.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				pressed = false;
				System.out.println("这是点击-----------");
				// A new gesture always starts its rotation from the current rotation field.
				rotationBase = -999;
				double[] datas = { event.getX(), event.getY() };
				double[] datas2 = { cornerA.x, cornerA.y, cornerB.x, cornerB.y, cornerC.x, cornerC.y, cornerD.x, cornerD.y };
				// touchDown and touchCurrent are kept in parent coordinates, so they can be
				// compared with centerPoint.
				touchDown.set(event.getX() + layoutLeft, event.getY() + layoutTop);// 用来获取位置
				touchCurrent.set(event.getX() + layoutLeft, event.getY() + layoutTop);// 用来获取位置
				Debug.Log("isaction" + hitTest((int) event.getX(), (int) event.getY()));

				downPoint = new Point((int) event.getX(), (int) event.getY());

				// hitTest: 1.删除 2.旋转缩放 3.右上控制杆
				if (hitTest((int) event.getX(), (int) event.getY()) != 3 || isTextView) {
					// hitTest runs again for each check. Handle 2 starts a resize: touchState 4,
					// or 6 in mode 7. Handle 1 does nothing here. Handle 3 on a picture skips this
					// block, so touchState keeps its previous value. Anything else is a drag if it
					// lands inside the rotated outline.
					if (hitTest((int) event.getX(), (int) event.getY()) == 2) {
						if (ZenmeNiaUi.mode != 7) {
							touchState = 4;
						} else {
							touchState = 6;
						}
						Debug.Log("点中了 放大缩小");
						pressed = true;
						postInvalidate();
					} else if (hitTest((int) event.getX(), (int) event.getY()) != 1) {
						// The datas2 array repeats the corners in polygon order; a touch in the
						// view's margin but outside the rotated outline returns false.
						if (pointInPolygon(datas, datas2) == -1) {
							flag = false;
							return flag;
						} else {
							touchState = 1; // 设置状态为拖动
							if (!hiddenIco) {
								dragging = true;
							} else {
								dragging = false;
							}
						}
					}
				}
				// The listener only hears about drags, not about handle touches.
				if (touchState == 1 && touchListener != null) {
					if (context instanceof ZenmeNiaTempForUser) {
						if (tempFace) {
							touchListener.onTouch(this);
						}
					} else {
						touchListener.onTouch(this);
					}

				}
				break;
			// There is no break at the end of this case, so ACTION_UP continues into the
			// ACTION_POINTER_UP tap check and the touchState reset below.
			case MotionEvent.ACTION_UP:
				pressed = false;
				Debug.Log(touchState == 1);
				// dragging is still true only if no ACTION_MOVE arrived, so this handles a plain
				// tap on a text picture.
				if (touchState == 1 && dragging && isTextPic) {
					onPositionChanged(touchDown.x, touchDown.y);
					touchState = 0;
				}
				System.out.println("松手了------");
				// A closed frame-set reports the end of the gesture to its state listener.
				if (mcorele == 0 && !isMcOpen()) {
					if(mcViewStateListener!=null){
						mcViewStateListener.changeFinish(this);
					}
				}
				// Every lift re-applies the online text style with the current scale. A new image
				// is requested only when the bucketed font size changed.
				applyTextStyle(true);
				
				// A lift over handle 1 tells the shared listener whether the element is text. In
				// ZenmeNiaDialogUi it also counts as a text tap.
				if (hitTest((int) event.getX(), (int) event.getY()) == 1) {
					Debug.Log(context + "+111" + isTextView);
					if (context instanceof ZenmeNiaDialogUi && isTextView) {
						onPositionChanged(touchDown.x, touchDown.y);
						touchState = 0;
					}
					if (isTextView) {// 文字
						if (changeTxtIconListener != null)
							changeTxtIconListener.onTextIconChanged(true);
					} else {
						if (changeTxtIconListener != null)
							changeTxtIconListener.onTextIconChanged(false);
					}
				}

				if (touchState == 6) {
					if (showActionBarListener != null) {
						// The action bar point sits 70.5dp left of controlPoint. Its y is the
						// negative distance from the view's bottom up to controlPoint, minus half
						// the control icon's height.
						int y = getHeight() - controlPoint.y + controlIcon.getHeight() / 2;
						int distancePadding = (int) (Util.dip2px(65) * scaleRatio);

						showActionBarListener.onShowActionBar(new Point(controlPoint.x - Util.dip2px(70.5f), -y),
								mcorele == 0 && !mcOpen);
					}
					touchState = 0;
				}

				postInvalidate();
			// Both a last-finger lift (through the fall-through) and a secondary-finger lift end
			// here with touchState reset to 0.
			case MotionEvent.ACTION_POINTER_UP:
				if (touchState == 1) {
					// The tap test compares touchDown with touchCurrent against 50 px. A second
					// tap within 500 ms and 50 px of the previous one counts as a double tap; in
					// ZenmeNiaDialogUi every tap does. Setting clickTime to 0 makes a third quick tap
					// start a new pair.
					if (distance(touchDown.x, touchDown.y, touchCurrent.x, touchCurrent.y) < 50) {
						long clickTime = System.currentTimeMillis();
						if (context instanceof ZenmeNiaDialogUi || clickTime - lastClickTime < 500 && distance(touchDown.x, touchDown.y, lastTouch.x, lastTouch.y) < 50) {
							// 双击
							onPositionChanged(touchDown.x, touchDown.y);
							clickTime = 0;
						}
						lastTouch.set(touchDown.x, touchDown.y);
						lastClickTime = clickTime; // 设置上次按下时间
					}
				}
				// Resetting here means ACTION_MOVE no longer moves or resizes after any finger
				// lifts.
				touchState = 0;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				Debug.Log("dis:++++ACTION_POINTER_DOWN");
				break;
			// Any movement clears dragging, so ACTION_UP treats the gesture as a drag rather than
			// a tap.
			case MotionEvent.ACTION_MOVE:
				dragging = false;
				// Both distances are measured from downPoint, which stays fixed for the whole
				// gesture. Once the finger has been more than 6dp away, every later move passes
				// the threshold.
				int moveX = (int) Math.abs(downPoint.x - event.getX());
				int moveY = (int) Math.abs(downPoint.y - event.getY());
				// By operator precedence this reads (moved && touchState == 4) || touchState == 6,
				// so a mode-7 resize reacts even before the 6dp threshold is passed.
				if ((moveX > Util.dip2px(6) || moveY > Util.dip2px(6)) && touchState == 4 || touchState == 6) {// 旋转缩放
					touchCurrent.set(event.getX() + layoutLeft, event.getY() + layoutTop);

					// r is half the unscaled bitmap diagonal, and the scale is the finger's
					// distance from the center divided by it. A 300x400 bitmap gives r = 250, so a
					// finger 125px from the center gives scale 0.5. The scale is absolute, not a
					// step.
					float r = (float) Math.sqrt(((bitmap.getWidth() * bitmap.getWidth()) + (bitmap.getHeight() * bitmap.getHeight())) / 4f);
					float currentR = (float) Math.sqrt((touchCurrent.x - centerPoint.x) * (touchCurrent.x - centerPoint.x)
							+ (touchCurrent.y - centerPoint.y) * (touchCurrent.y - centerPoint.y));
					float scale = currentR / r;

					// The law of cosines gives the angle at the center between the previous and
					// current finger positions. The cosine is clamped to [-1,1] because rounding
					// can push it slightly outside.
					double a = distance(touchDown.x, touchDown.y, centerPoint.x, centerPoint.y);
					double b = distance(touchCurrent.x, touchCurrent.y, touchDown.x, touchDown.y);
					double c2 = distance(touchCurrent.x, touchCurrent.y, centerPoint.x, centerPoint.y);

					// 余弦定理求转过的角度
					double jiao = (a * a + c2 * c2 - b * b) / (2 * a * c2);
					double jiaocos;
					if (jiao > 1)
						jiaocos = 1;
					else if (jiao < -1)
						jiaocos = -1;
					else
						jiaocos = jiao;
					// acos gives 0..180 degrees without a direction. The branches below compare
					// the slopes and quadrants of the two finger vectors to choose the sign.
					float c = (float) (Math.acos(jiaocos) / Math.PI * 180);
					float x31, y31, x32, y32;
					x31 = touchDown.x - centerPoint.x;
					x32 = touchCurrent.x - centerPoint.x;
					y31 = touchDown.y - centerPoint.y;
					y32 = touchCurrent.y - centerPoint.y;// x31,y31 down; x32,y32 current

					if (x31 == 0) {
						if (x32 > 0 && y31 >= 0 && y32 >= 0) {
							c = -c;
						} else if (x32 < 0 && y31 < 0 && y32 < 0) {
							c = -c;
						}
					} else if (x32 == 0) {
						if (x31 < 0 && y31 >= 0 && y32 >= 0) {
							c = -c;
						} else if (x31 > 0 && y31 < 0 && y32 < 0) {
							c = -c;
						}
					} else if (y31 / x31 < y32 / x32) {
						if (x31 < 0 && x32 > 0 && y31 >= 0 && y32 >= 0) {
							c = -c;
						} else if (x32 < 0 && x31 > 0 && y31 < 0 && y32 < 0) {
							c = -c;
						}
					} else if (!(x32 < 0 && x31 > 0 && y31 >= 0 && y32 >= 0)
							&& !(x32 > 0 && x31 < 0 && y31 < 0 && y32 < 0)) {
						c = -c;
					}
					// Advancing touchDown makes the next move measure its angle from this
					// position, so c is always a step.
					touchDown.x = touchCurrent.x;
					touchDown.y = touchCurrent.y;
					// The scale is clamped to 0.01..5. Outside ZenmeNiaWenziUi, applyPlacement still
					// ignores values below 0.05, so a scale of 0.01..0.05 keeps the previous scale
					// there.
					if (scale <= 0.01f) {
						scale = 0.01f;
					} else if (scale >= 5f) {
						scale = 5f;
					}
					// rotationBase is built only from these steps after the first move, so the
					// rotation feels smooth while snapped.
					if (rotationBase == -999f) {
						rotationBase = rotation + c;
					} else {
						rotationBase += c;
					}
					float fixedAngle = rotationBase;
					// The remainder keeps the sign: -370 gives -10, so the snap checks below cover
					// both the positive and negative multiples.
					fixedAngle = fixedAngle %= 360.0f;
					boolean hit = false;
					// The bounds are exclusive on both sides; with snapAngle 3, 87.5 snaps to 90,
					// while 87 and 93 do not.
					if (fixedAngle < 0.0f + snapAngle && fixedAngle > 0.0f - snapAngle) {
						fixedAngle = 0.0f;
						hit = true;
					}
					if (fixedAngle < 90.0f + snapAngle && fixedAngle > 90.0f - snapAngle) {
						fixedAngle = 90.0f;
						hit = true;
					}
					if (fixedAngle < 180.0f + snapAngle && fixedAngle > 180.0f - snapAngle) {
						fixedAngle = 180.0f;
						hit = true;
					}
					if (fixedAngle < 270.0f + snapAngle && fixedAngle > 270.0f - snapAngle) {
						fixedAngle = 270.0f;
						hit = true;
					}
					if (fixedAngle < 360.0f + snapAngle && fixedAngle > 360.0f - snapAngle) {
						fixedAngle = 0.0f;
						hit = true;
					}
					if (fixedAngle < -90.0f + snapAngle && fixedAngle > -90.0f - snapAngle) {
						fixedAngle = -90.0f;
						hit = true;
					}
					if (fixedAngle < -180.0f + snapAngle && fixedAngle > -180.0f - snapAngle) {
						fixedAngle = -180.0f;
						hit = true;
					}
					if (fixedAngle < -270.0f + snapAngle && fixedAngle > -270.0f - snapAngle) {
						fixedAngle = -270.0f;
						hit = true;
					}
					if (fixedAngle < -360.0f + snapAngle && fixedAngle > -360.0f - snapAngle) {
						fixedAngle = 0.0f;
						hit = true;
					}
					// On a snap the drawn angle stays at the multiple of 90, but rotationBase
					// keeps accumulating. The finger therefore has to
					// travel out of the window to leave it. Without a snap, rotationBase is reset,
					// and the next move restarts from rotation, which applyPlacement has just set
					// to fixedAngle.
					if (hit) {
						// Both branches place the element the same way; only the handling of
						// rotationBase differs, as the comment above describes.
						applyPlacement(centerPoint, fixedAngle, scale);
					} else {
						rotationBase = -999;
						applyPlacement(centerPoint, fixedAngle, scale);
					}
				}

				// A drag moves only the selected view, and only after the 6dp threshold. Movement
				// is incremental from the last position. The new position shows up when onDraw
				// calls layoutAt.
				if (moveX > Util.dip2px(6) || moveY > Util.dip2px(6)) {// 超过阈值才算移动
					if (touchState == 1) {// 设置移动

						// true consumes the event, so an unselected view swallows the move without
						// moving.
						if (!isCurrSelView())
							return true;
						touchCurrent.set(event.getX() + layoutLeft, event.getY() + layoutTop); // 用来获取位置

						float dx = touchCurrent.x - touchDown.x;
						float dy = touchCurrent.y - touchDown.y;
						centerPoint.x = centerPoint.x + dx;
						centerPoint.y = centerPoint.y + dy;

						touchDown.x = touchCurrent.x;
						touchDown.y = touchCurrent.y; // 重新获得当前位置
					}
				}
				break;
			}
		} else {
			flag = false;
		}
		return flag;

	}

	/**
	 * Euclidean distance, worked out in float before the square root.
	 */
	public double distance(float x1, float y1, float x2, float y2) {
		float x = x1 - x2;
		float y = y1 - y2;

		return Math.sqrt(x * x + y * y);
	}

	public boolean isTextPic = false;

	public void onPositionChanged(float x, float y) {
	}

	/**
	 * Decides whether every style setter asks the server for a new image (true) or redraws locally
	 * through createTextBitmap (false).
	 */
	public boolean isOnlineText = false;
	public String onlineTextImgPath = "";
	public String onlineTextBase64 = "";
	/**
	 * Sent with each online request: "1" when vertical, "0" otherwise.
	 */
	public String textType = "0";

	/**
	 * The dialog gets the text's current center, size, color, scale and angle. This view is its
	 * dismiss listener, so closing it runs onDismiss and restores fullscreen.
	 */
	public void showTextEditDialog() {
		Debug.Log("textcontent222" + realText);
		TextEditDialog textEdit = new TextEditDialog(context, R.style.dialog, (int) centerPoint.x, (int) (centerPoint.y),
				textSize, textColor, scaleRatio, rotation, realText, isOnlineText);
		textEdit.setOnDismissListener(this);
		textEdit.show();
	}

	/**
	 * Goes through applyPlacement, so the 0.05..5 range (outside ZenmeNiaWenziUi) and text
	 * re-rendering apply.
	 */
	public void setSFXF(float sfxs) {
		Debug.Log("sfxs" + sfxs);
		applyPlacement(centerPoint, rotation, sfxs);
	}

	/**
	 * Like setSFXF this goes through applyPlacement, so it may be ignored for oversized text and
	 * reduces angles beyond ±360.
	 */
	public void setJD(float jd) {
		applyPlacement(centerPoint, jd, scaleRatio);
	}

	public PackageInfoBean.elelist elelistBean;

	public void setZenmenia2(PackageInfoBean.elelist elelist) {
		eletype = Integer.valueOf(elelist.getEletype());
		// A non-empty xmlId becomes the name with each '/' turned into '-'; otherwise the image
		// URL is used as is.
		name = elelist.getXmlId() != null && !"".equals(elelist.getXmlId()) ? elelist.getXmlId().replace("/", "-") : elelist.getImgurl();
		this.elelistBean = elelist;
	}

	public RequestOnLineElement onlineElement;

	/**
	 * Records the catalog bean and uses its 720 URL as the name; the bitmap is not reloaded.
	 */
	public void setZenmenia3(RequestOnLineElement bean) {
		eletype = Integer.valueOf(bean.getEletype());
		name = bean.getUrl_720();
		this.onlineElement = bean;
	}

	public OnMcViewStateChangedListener mcViewStateListener;

	public void setOnMcViewStateChangedListener(OnMcViewStateChangedListener listener) {
		this.mcViewStateListener = listener;
	}

	public long userId;

	public ImageLoader imageLoader;
	public com.nostra13.universalimageloader.core.ImageLoader imageLoader2;
	public com.nostra13.universalimageloader.core.DisplayImageOptions loaderOptions;
	public int onlinetextSize;

	/**
	 * Switches the text between local and server rendering. textSize changes units on the way: t
	 * is the pixel count of 1dp, so at density 3 a local size of 20 becomes 60 online, and going
	 * back divides by 3.
	 */
	public void applyOnlineFont(boolean isOnlineFont, RequestOnlineFont onlineFont, long userId, boolean templete) {
		this.userId = userId;
		int t = (int) (dpToPx(context, 1) + 0.5f);
		if (isOnlineText) {
			if (!isOnlineFont) {
				textSize = textSize / t;
			}
		} else {
			if (isOnlineFont) {
				textSize = t * textSize;
			}
		}
		// Going online copies the plan's stroke, spacing and shadow offsets into the unscaled
		// fields, then builds a private copy of the plan. With templete false the current
		// textColor wins over the plan's color.
		if (isOnlineFont) {
			isOnlineText = true;
			onlinetextSize = 0;
			fontImgCache.clear();
			if (templete) {
				textColor = onlineFont.getFont_color();
			}
			fontStroke = onlineFont.getFont_stroke();
			fontSpaceHeight = onlineFont.getFont_space_height();
			fontSpaceWidth = onlineFont.getFont_space_width();
			shadowOffsetX = onlineFont.getFont_shadow_arg2();
			shadowOffsetY = onlineFont.getFont_shadow_arg3();

			this.onlineFont = new RequestOnlineFont();
			this.onlineFont.setId(onlineFont.getId());
			this.onlineFont.setFont_cap(onlineFont.getFont_cap());
			this.onlineFont.setFont_color(textColor);
			this.onlineFont.setFont_family(onlineFont.getFont_family());
			this.onlineFont.setFont_join(onlineFont.getFont_join());
			this.onlineFont.setFont_shadow_arg0(onlineFont.getFont_shadow_arg0());
			this.onlineFont.setFont_shadow_arg1(onlineFont.getFont_shadow_arg1());
			this.onlineFont.setFont_shadow_arg2(onlineFont.getFont_shadow_arg2());
			this.onlineFont.setFont_shadow_arg3(onlineFont.getFont_shadow_arg3());
			this.onlineFont.setFont_shadow_color(onlineFont.getFont_shadow_color());
			this.onlineFont.setFont_size(onlineFont.getFont_size());
			this.onlineFont.setFont_space_height(onlineFont.getFont_space_height());
			this.onlineFont.setFont_space_width(onlineFont.getFont_space_width());
			this.onlineFont.setFont_stroke(onlineFont.getFont_stroke());
			this.onlineFont.setFont_stroke_color(onlineFont.getFont_stroke_color());
			this.onlineFont.setFont_weight(onlineFont.getFont_weight());
			// The font text is the lines joined with "\r\n" after each when there is more than
			// one. loadOnlineText rewrites it from textContent before each request.
			String textStrContent = "";
			if (textList.size() == 1) {
				textStrContent = textList.get(0);
			} else {
				for (int i = 0; i < textList.size(); i++) {
					String texStr = textList.get(i);
					textStrContent = textStrContent + texStr + "\r\n";
				}
			}
			this.onlineFont.setFont_text(textStrContent);
			applyTextStyle(true);
		} else {
			// Going local redraws at the current textSize and keeps the on-screen width through
			// replaceBitmap's scale adjustment.
			isOnlineText = false;
			Bitmap tempBitmap = createTextBitmap(textSize);
			replaceBitmap(tempBitmap, true);
		}
	}

	/**
	 * Online text is regenerated with the new color (applyTextStyle, scale folded in); local text
	 * is redrawn and keeps its on-screen width.
	 */
	public void setTextColor(String color) {
		if (isOnlineText) {
			if (onlineTextListener != null)
				onlineTextListener.onTextStart();
			isOnlineText = true;
			onlinetextSize = 0;
			fontImgCache.clear();
			textColor = color;
			onlineFont.setFont_color(textColor);
			onlineFont.setId(-1);
			applyTextStyle(true);
		} else {
			isOnlineText = false;
			textColor = color;
			replaceBitmap(createTextBitmap(textSize), true);
		}
		postInvalidate();
	}

	/**
	 * For text already online only the font family changes. Otherwise the view switches to online
	 * rendering with applyOnlineFont, keeping its current color.
	 */
	public void setOnlineFont(RequestOnlineFont onlineFont, long userId) {
		this.userId = userId;
		if (onlineTextListener != null)
			onlineTextListener.onTextStart();
		if (isOnlineText) {
			isOnlineText = true;
			onlinetextSize = 0;
			fontImgCache.clear();
			this.onlineFont.setFont_family(onlineFont.getFont_family());
			this.onlineFont.setId(-1);
			applyTextStyle(true);
		} else {
			applyOnlineFont(true, onlineFont, userId, false);
			this.onlineFont.setId(-1);
		}
	}

	/**
	 * Called after a server-rendered image has finished loading and has been swapped in.
	 */
	public static interface OnlineTextEndListener {
		public void onTextEnd();
	}

	OnlineTextEndListener onlineTextEndListener;

	public OnlineTextEndListener getGetOnlineTextEndListener() {
		return onlineTextEndListener;
	}

	public void setGetOnlineTextEndListener(OnlineTextEndListener getOnlineTextEndListener) {
		this.onlineTextEndListener = getOnlineTextEndListener;
	}

	/**
	 * onTextStart is called at each regeneration. loadOnlineText calls onTextFailed at the end of
	 * every attempt, including after a completed load, so it marks the end of loading whatever the
	 * outcome.
	 */
	public static interface OnlineTextListener {
		public void onTextFailed();

		public void onTextStart();
	}

	OnlineTextListener onlineTextListener;

	public OnlineTextListener getGetOnlineTextListener() {
		return onlineTextListener;
	}

	public void setGetOnlineTextListener(OnlineTextListener getOnlineTextListener) {
		this.onlineTextListener = getOnlineTextListener;
	}

	/**
	 * list holds the lines to show, textContent the raw text kept as realText, and realtextlist
	 * the lines joined into this.textContent, which loadOnlineText sends to the server.
	 */
	public void setTextContent(String textContent, ArrayList<String> list, ArrayList<String> realtextlist, long userId) {
		this.userId = userId;
		this.textList = list;
		realText = textContent;
		Debug.Log("sssfff" + list.size());
		this.textContent = "";
		if (realtextlist.size() == 1) {
			this.textContent = realtextlist.get(0);
		} else {
			for (int i = 0; i < realtextlist.size(); i++) {
				String tempText = realtextlist.get(i);
				this.textContent = this.textContent + tempText + "\r\n";
			}
		}
		// Online text is regenerated without folding the scale into the font size (false), because
		// only the words changed. Local text is redrawn with the scale adjusted to keep the width.
		if (isOnlineText) {
			isOnlineText = true;
			onlinetextSize = 0;
			fontImgCache.clear();
			this.textList = list;
			this.realText = textContent;
			String textStrContent = "";
			if (textList.size() == 1) {
				textStrContent = textList.get(0);
			} else {
				for (int i = 0; i < textList.size(); i++) {
					String texStr = textList.get(i);
					textStrContent = textStrContent + texStr + "\r\n";
				}
			}
			onlineFont.setFont_text(textStrContent);
			Debug.Log("textttt:" + textStrContent);
			applyTextStyle(false);
		} else {
			Bitmap tempBitmap = createTextBitmap(textSize);
			replaceBitmap(tempBitmap, true);
		}
		postInvalidate();
	}

	/**
	 * Online text sends the stroke color and the unscaled width to the server. Locally, an empty
	 * or short color removes the outline, "#000000" in any case selects mbIndex 1 and anything
	 * else 2. Only a non-empty color is stored in mbColor.
	 */
	public void setStroke(String color, int stroke) {
		if (isOnlineText) {
			isOnlineText = true;
			onlinetextSize = 0;
			fontImgCache.clear();
			this.onlineFont.setFont_stroke_color(color);
			this.fontStroke = stroke;
			onlineFont.setId(-1);
			applyTextStyle(true);
		} else {
			this.fontStroke = stroke;
			if (color.equals("") || color.length() < 7) {
				this.mbIndex = -1;
			} else if (color.equalsIgnoreCase("#000000")) {
				this.mbIndex = 1;
			} else {
				this.mbIndex = 2;
			}
			replaceBitmap(createTextBitmap(textSize), true);
			if (!"".equals(color)) {
				mbColor = color;
			}
		}
		postInvalidate();
	}

	/**
	 * Regenerates the text with the new transparency, online or local, keeping the on-screen
	 * width.
	 */
	public void setTransparent(int transparent) {
		if (isOnlineText) {
			isOnlineText = true;
			onlinetextSize = 0;
			fontImgCache.clear();
			this.transparent = transparent;
			applyTextStyle(true);
		} else {
			this.transparent = transparent;
			replaceBitmap(createTextBitmap(textSize), true);
		}
		postInvalidate();
	}

	/**
	 * Online text sends color, offsets and blur. Locally only the offsets and the on/off flag take
	 * effect: a color of 7 or more characters turns the shadow on, and drawing uses
	 * createTextBitmap's fixed shadow color and radius.
	 */
	public void setShadow(String color, int x, int y, int blur) {
		if (isOnlineText) {
			isOnlineText = true;
			onlinetextSize = 0;
			fontImgCache.clear();
			onlineFont.setFont_shadow_color(color);
			this.shadowOffsetX = x;
			this.shadowOffsetY = y;
			onlineFont.setFont_shadow_arg0(blur);
			onlineFont.setId(-1);
			applyTextStyle(true);
		} else {
			this.shadowOffsetX = x;
			this.shadowOffsetY = y;
			if (color.equals("") || color.length() < 7) {
				this.yyFlag = 0;
			} else {
				this.yyFlag = 1;
			}
			replaceBitmap(createTextBitmap(textSize), true);
		}
		postInvalidate();
	}

	/**
	 * The new lines and orientation are applied. Locally the bitmap is swapped with scale false,
	 * so scaleRatio stays and the element changes size with the new text.
	 */
	public void setTextList(boolean tempVertical, ArrayList<String> list) {
		if (isOnlineText) {
			isOnlineText = true;
			onlinetextSize = 0;
			fontImgCache.clear();
			this.textList = list;
			String textStrContent = "";
			if (textList.size() == 1) {
				textStrContent = textList.get(0);
			} else {
				for (int i = 0; i < textList.size(); i++) {
					String texStr = textList.get(i);
					textStrContent = textStrContent + texStr + "\r\n";
				}
			}
			onlineFont.setFont_text(textStrContent);
			this.vertical = tempVertical;
			applyTextStyle(false);
		} else {
			this.vertical = tempVertical;
			textList = list;
			replaceBitmap(createTextBitmap(textSize), false);
		}
		postInvalidate();
	}

	// 在线文字：按当前大小换算字号及各项参数后重新生成
	public void applyTextStyle(boolean needChangeScale) {
		// Only online text is affected, and the actual size and parameter computation runs only
		// when the context is ZenmeNiaWenziUi.
		if (isOnlineText) {
			if (onlineTextListener != null)
				onlineTextListener.onTextStart();
			if (ShadowHSuperImageView.shadowView != null) {
				ShadowHSuperImageView.shadowView.refreshFont(needChangeScale);
			}
			if (context instanceof ZenmeNiaWenziUi) {
				Debug.Log("textttt:" + onlineFont.getFont_size());
				int temptextSize = 0;
				// The requested size is textSize times the scale (when asked), truncated, then
				// rounded up to the next step of 16, 30, 50, 70, 90, 110, 130, 150, 200, 250 or
				// 300, or 350 beyond. Example: 40 at scale 1.6 gives 64, which becomes 70. With
				// the scale folded in, replaceBitmap later shrinks scaleRatio so the element keeps
				// its width.
				temptextSize = (int) (textSize * (needChangeScale ? scaleRatio : 1));
				if (temptextSize <= 16) {
					temptextSize = 16;
				}else if( temptextSize <=30){
					temptextSize = 30;
				} 
				else if (temptextSize <= 50) {
					temptextSize = 50;
				} else if (temptextSize <= 70) {
					temptextSize = 70;
				} else if (temptextSize <= 90) {
					temptextSize = 90;
				} else if (temptextSize <= 110) {
					temptextSize = 110;
				} else if (temptextSize <= 130) {
					temptextSize = 130;
				} else if (temptextSize <= 150) {
					temptextSize = 150;
				} else if (temptextSize <= 200) {
					temptextSize = 200;
				} else if (temptextSize <= 250) {
					temptextSize = 250;
				} else if (temptextSize <= 300) {
					temptextSize = 300;
				} else {
					temptextSize = 350;
				}
				textSize = temptextSize;
				// 加边、行间、字间距、阴影偏移按字号等比扩大（以50为基准），非零时最小为1

				int tempStroke = fontStroke;
				// Integer arithmetic: fontStroke 3 at size 16 gives 48/50 = 0, which becomes 1
				// because the stroke is nonzero. Spacing and shadow offsets below follow the same
				// rule.
				tempStroke = tempStroke * temptextSize / 50;
				tempStroke = tempStroke < 1 ? 1 : tempStroke;
				if (fontStroke == 0) {
					tempStroke = 0;
				}
				onlineFont.setFont_stroke(tempStroke);

				// 文字行间
				int tempSpaceHeight = fontSpaceHeight;
				tempSpaceHeight = tempSpaceHeight * temptextSize / 50;
				tempSpaceHeight = tempSpaceHeight < 1 ? 1 : tempSpaceHeight;
				if (fontSpaceHeight == 0) {
					tempSpaceHeight = 0;
				}
				onlineFont.setFont_space_height(tempSpaceHeight);

				// 文字间距
				int tempSpaceWidth = fontSpaceWidth;
				tempSpaceWidth = tempSpaceWidth * temptextSize / 50;
				tempSpaceWidth = tempSpaceWidth < 1 ? 1 : tempSpaceWidth;
				if (fontSpaceWidth == 0) {
					tempSpaceWidth = 0;
				}
				Debug.Log("hxhxhx:" + temptextSize + tempSpaceWidth);
				onlineFont.setFont_space_width(tempSpaceWidth);

				// 阴影
				int tempShadowOffsetX = shadowOffsetX;
				tempShadowOffsetX = tempShadowOffsetX * temptextSize / 50;
				tempShadowOffsetX = tempShadowOffsetX < 1 ? 1 : tempShadowOffsetX;
				if (shadowOffsetX == 0) {
					tempShadowOffsetX = 0;
				}
				onlineFont.setFont_shadow_arg2(tempShadowOffsetX);

				// 阴影
				int tempShadowOffsetY = shadowOffsetY;
				tempShadowOffsetY = tempShadowOffsetY * temptextSize / 50;
				tempShadowOffsetY = tempShadowOffsetY < 1 ? 1 : tempShadowOffsetY;
				if (shadowOffsetY == 0) {
					tempShadowOffsetY = 0;
				}
				onlineFont.setFont_shadow_arg3(tempShadowOffsetY);

				Debug.Log("äaaaaaaaaaaaabbb");
				// A request is made only when the bucket changed. Every style setter resets
				// onlinetextSize to 0 to force one even at the same size.
				if( onlinetextSize != temptextSize){
					onlinetextSize = temptextSize;
					onlineFont.setFont_size(temptextSize);
					Debug.Log("textttttd:" + onlineFont.getFont_size());
					onlineFont.setFontTransparent(transparent);
					loadOnlineText(needChangeScale);
				}
			}
		}
	}

	/**
	 * Loads the server-rendered image for the current font size, on a background task. A cached
	 * size reuses the stored address with an asynchronous image load and returns before the
	 * loading animation or any listener runs. Otherwise the text is sent to the server, the reply
	 * is checked against the current style, cached by size and loaded.
	 */
	public void loadOnlineText(final boolean needChangeScale) {
		if (imageLoader2 == null) {
			imageLoader2 = GlobalApplication.getInstance().getImageLoader();
			loaderOptions = GlobalApplication.getInstance().argbOptions;
		}

		int tfontSize = onlineFont.getFont_size();
		// Keys are the font size as a string, matching what applyResult stores from the response.
		if (fontImgCache.get("" + tfontSize) != null) {
			onlineTextImgPath = (String) fontImgCache.get("" + tfontSize);
			imageLoader2.loadImage(onlineTextImgPath, loaderOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
					if (bitmap != null) {
						replaceBitmap(bitmap, needChangeScale);
					}
				}

			});
			return;
		}
		// isLoading must be true before the animation thread starts, or that thread exits at once.
		isLoading = true;
		startLoadingAnimation();
		// Vertical text sends each character as its own line: "ab" becomes "a\r\nb\r\n". Every
		// character of textContent counts, including the \r and \n of a multi-line join.
		if (vertical) {
			textType = "1";
			String textStrContent = "";
			for (int i = 0; i < textContent.length(); i++) {
				String text = "" + textContent.charAt(i);
				textStrContent = textStrContent + text + "\r\n";
			}
			Debug.Log("hxhffffffffffffxhx:" + textStrContent);
			onlineFont.setFont_text(textStrContent);

		} else {
			textType = "0";
			onlineFont.setFont_text(textContent);
		}

		// The Base64 of the exact text sent is kept, so the reply can be matched to the request.
		onlineTextBase64 = Util.encodeBase64(onlineFont.getFont_text());
		// The server call runs in doInBackground, off the UI thread; the reply is handled in
		// onPostExecute on the UI thread.
		new AsyncTask<Void, Void, RequestOnlineFontPicBean>() {
			@Override
			protected RequestOnlineFontPicBean doInBackground(Void... arg0) {
				return getPic();
			}

			protected RequestOnlineFontPicBean getPic() {
				return HttpServer.getOnlineTextPic(userId, onlineFont, textType, textContent, transparent);
			}

			@Override
			protected void onPostExecute(RequestOnlineFontPicBean requestOnlineFontPicBean) {
				applyResult(requestOnlineFontPicBean);
			}

			protected void applyResult(final RequestOnlineFontPicBean requestOnlineFontPicBean) {
				super.onPostExecute(requestOnlineFontPicBean);
				// A reply is used only if it passes validation and its font family (compared as
				// integers), color and Base64 text equal the current plan. A reply that no longer
				// matches, because the style changed meanwhile, is dropped as a failure.
				if (ResponseValidator.validate(context, requestOnlineFontPicBean)) {
					if (Integer.valueOf(requestOnlineFontPicBean.getFont_family()).equals(Integer.valueOf(onlineFont.getFont_family()))
							&& requestOnlineFontPicBean.getFont_color().equals(onlineFont.getFont_color())
							&& requestOnlineFontPicBean.getFont_text_base64().equals(onlineTextBase64)) {
						// The cache maps the size the server reports to the returned image
						// address, which also becomes onlineTextImgPath for getZenmenia.
						fontImgCache.put("" + requestOnlineFontPicBean.getFont_size(), requestOnlineFontPicBean.getId());
						onlineTextImgPath = requestOnlineFontPicBean.getId();

						imageLoader2.loadImage(requestOnlineFontPicBean.getId(), loaderOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {

							@Override
							public void onLoadingStarted(String arg0, View arg1) {

							}

							@Override
							public void onLoadingFailed(String arg0, View arg1, com.nostra13.universalimageloader.core.assist.FailReason arg2) {
								isLoading = false;
								if (onlineTextListener != null)
									onlineTextListener.onTextFailed();
							}

							@Override
							public void onLoadingComplete(String arg0, View arg1, Bitmap bitmap) {
								Debug.Log("获取了图片:" + bitmap.getRowBytes());
								// An image whose row byte count is below the requested font size
								// is replaced by a blank 60dp ARGB_4444 square.
								if (bitmap.getRowBytes() < requestOnlineFontPicBean.getFont_size()) {
									bitmap = Bitmap.createBitmap(Util.dip2px(60), Util.dip2px(60), Bitmap.Config.ARGB_4444);
								}
								if (bitmap != null) {
									replaceBitmap(bitmap, needChangeScale);
								}
								isLoading = false;
								// On completion isLoading is cleared, which stops the animation
								// thread, and both listeners are told.
								if (onlineTextListener != null)
									onlineTextListener.onTextFailed();
								if (onlineTextEndListener != null)
									onlineTextEndListener.onTextEnd();
							}

							@Override
							public void onLoadingCancelled(String arg0, View arg1) {
								isLoading = false;
								if (onlineTextListener != null)
									onlineTextListener.onTextFailed();
							}
						});

					} else {
						isLoading = false;
						if (onlineTextListener != null)
							onlineTextListener.onTextFailed();
					}
				} else {
					isLoading = false;
					if (onlineTextListener != null)
						onlineTextListener.onTextFailed();
				}
			}
		}.execute();

	}

	/**
	 * Volatile because the animation thread reads it while the UI thread writes it.
	 */
	public volatile boolean isLoading;
	public Handler loadingHandler;

	@SuppressLint("HandlerLeak")
	public void initHandler() {
		// The no-argument Handler binds to the Looper of the thread that creates the view. Message
		// 1 carries a drawable name for the control icon, and message 2 restores the default icon.
		loadingHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					String iconName = (String) msg.obj;
					setLoading(iconName);
					break;
				case 2:
					setLoading("");
					break;
				default:
					break;
				}
			}
		};
	}

	public void setLoading(String iconName) {
		if (TextUtils.isEmpty(iconName)) {
			controlIcon = BitmapFactory.decodeResource(getResources(), R.drawable.tools_control);
		} else {
			// The drawable is looked up by name in this app's package; a name like "loading_3"
			// must match a drawable resource.
			int id = getContext().getResources().getIdentifier(iconName, "drawable", getContext().getPackageName());
			controlIcon = BitmapFactory.decodeResource(getResources(), id);
		}
		postInvalidate();
	}

	/**
	 * Cycles the control icon through loading_1..loading_6 every 80 ms on a new thread until
	 * isLoading turns false. After the first pass, i is set to 1 and then incremented at once, so
	 * later passes show 2..6. Each icon is posted to loadingHandler.
	 * loadingHandler from initHandler must exist.
	 */
	public void startLoadingAnimation() {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					// If loading already finished before the thread ran, nothing is posted.
					if (isLoading) {
						for (int i = 1; i < 7; i++) {
							String iconName = "loading_" + i;
							Message msg = new Message();
							msg.what = 1;
							msg.obj = iconName;
							loadingHandler.sendMessage(msg);
							Thread.sleep(80);
							if (i == 6) {
								// 切换到加载的第一个图片
								i = 1;
							}
							// The stop check runs after each 80 ms frame, so the default icon
							// returns within one frame of isLoading turning false.
							if (!isLoading) {
								loadingHandler.sendEmptyMessage(2);
								break;
							}
						}
					}
				} catch (Exception e) {
					// An exception, such as an interrupt during sleep, ends the thread without
					// posting message 2, so the last loading icon stays.
					e.printStackTrace();
				}
			}
		};
		Thread loadThread = new Thread(runnable);
		loadThread.start();
	}
}
