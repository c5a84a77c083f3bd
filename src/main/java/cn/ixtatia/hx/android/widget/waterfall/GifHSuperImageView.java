/*
 * A draggable sticker view for an image editor. It holds one bitmap, which is either a picture or
 * text (drawn locally or fetched as a rendered image from a server), and draws it through a matrix
 * with scale, rotation and a horizontal mirror, framed by a border and corner handles.
 * updateTransform and setBitmap are the central path: computeCorners rotates the bitmap rectangle
 * and sets the bounding size and offsets, the matrix is rebuilt from those values, and layoutAt
 * sizes the view to that box plus one icon margin on every side. A touch either drags the centre
 * or, on the bottom-right handle, rotates and scales with snapping near right angles. For online
 * text, updateFontSize rounds the size to a fixed step and caches one image URL per step, while a
 * background thread animates the control handle until the picture arrives.
 */
package cn.ixtatia.hx.android.widget.waterfall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.android.widget.dialog.TextEditDialog;
import cn.ixtatia.hx.bean.PackageInfoBean;
import cn.ixtatia.hx.bean.Zenmenia;
import cn.ixtatia.hx.common.ResponseValidator;
import cn.ixtatia.hx.util.Debug;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.fromHx.HttpServer;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestOnLineElement;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestOnlineFont;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestOnlineFontPicBean;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 操作控件图片
 */

@SuppressLint("NewApi")
public class GifHSuperImageView extends View {

	/**
	 * Stroke paint for the outline; it is also passed as the paint when the content bitmap and the
	 * icons are drawn, and onDraw sets its colour before each draw.
	 */
	private final Paint borderPaint;
	/**
	 * The content being shown. setBitmap and updateTransform recycle it before swapping in a new
	 * one, and mBitmapWidth/mBitmapHeight are refreshed after each swap.
	 */
	public Bitmap mBitmap;
	public int mBitmapWidth, mBitmapHeight;
	private String logTag = "HSuperImageView";

	// for package
	private int packageId;

	public int getPkgId() {
		return packageId;
	}

	public void setPkgId(int packageId) {
		this.packageId = packageId;
	}

	private long local_user_id;

	public long getLocal_user_id() {
		return local_user_id;
	}

	public void setLocal_user_id(long local_user_id) {
		this.local_user_id = local_user_id;
	}

	private int _id;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public boolean vertical;

	/**
	 * Corners of the rotated content in view coordinates, already shifted by offsetX/offsetY and
	 * one icon margin. They are null until computeCorners first runs, and onDraw, hitHandle and
	 * onTouchEvent all read them.
	 */
	Point cornerTopLeft, cornerBottomLeft, cornerTopRight, cornerBottomRight;;

	public Bitmap deleteIcon, controlIcon, flipIcon, editIcon, okIcon;

	/**
	 * Taken from the delete icon's size by loadIcons; it is the margin added on each side of the
	 * content box, and it sets the handle hit radius.
	 */
	public int iconWidth = 0, iconHeight = 0;

	/**
	 * These point at the same Point objects as the corners: delete is the top-left corner, rotate
	 * is the bottom-right corner and flip is the top-right corner.
	 */
	Point deleteHandlePoint, rotateHandlePoint, flipHandlePoint;

	/**
	 * Set by computeCorners so that the rotated bounding box starts at zero before the icon margin
	 * is added.
	 */
	public int offsetX, offsetY;

	/**
	 * Maps bitmap pixels to view pixels. It is rebuilt from scratch on each transform rather than
	 * edited in place.
	 */
	public Matrix drawMatrix = new Matrix();
	public Matrix spareMatrix = new Matrix();

	/**
	 * 0 means idle, 1 means dragging the body and 4 means rotating and scaling through the
	 * bottom-right handle. It is set back to 0 whenever onTouchEvent runs to its end.
	 */
	int touchMode = 0;

	/**
	 * Touch points are kept in parent coordinates (event position plus viewLeft/viewTop) so they
	 * can be compared with centerPoint. touchDownPoint advances with every move, while
	 * gestureStartPoint keeps the first press.
	 */
	PointF touchDownPoint = new PointF();
	PointF touchCurrentPoint = new PointF(); 
	PointF anchorPoint = new PointF(); 
	PointF lastTapPoint = new PointF();
	PointF gestureStartPoint = new PointF();

	long lastTapTime = 0;

	double savedDistance = 0;

	float scaleFactor = 1;

	/**
	 * Degrees. updateTransform reduces only values outside ±360, so the stored angle stays
	 * strictly between -360 and 360.
	 */
	public float rotation;

	private boolean hiddenIco = false;

	/**
	 * When true, the border and handles are not drawn and hitHandle reports no handle.
	 */
	public void setHiddenIco(boolean x) {
		hiddenIco = x;
		postInvalidate();
	}

	public boolean getHiddenIco() {
		return hiddenIco;
	}

	// save size
	public int boundsWidth, boundsHeight, viewWidth, viewHeight, viewLeft,
			viewTop;

	public ArrayList<String> textlistBef;

	/**
	 * When true, the matrix mirrors the content horizontally before rotating it.
	 */
	public boolean flipped = false;

	/**
	 * Chooses which icon sits on the top-left handle of a text view: the ok icon when true, the
	 * edit icon when false.
	 */
	public boolean editConfirmed = false;

	public int textSize = 20;

	public boolean active = true;

	public void setOnActionBarClickListener(Object l) {
	}

	public static interface ChangeTxtIconListener {
		void onTextIconChanged(boolean isTurnText);
	}

	/**
	 * Static, so every instance shares a single listener and the last one set wins. It is called
	 * when a touch is lifted over the top-left handle.
	 */
	public static ChangeTxtIconListener changeTxtIconListener;

	public static void setChangeTxtIconListener(ChangeTxtIconListener l) {
		changeTxtIconListener = l;
	}

	public interface CloseButtonListener {
	}

	CloseButtonListener closeButtonListener = null;

	public void setCloseButtonOnClickListenr(CloseButtonListener l) {
		closeButtonListener = l;
	}

	/**
	 * 修改onClickListener,添加点击事件
	 * @param click
	 */
	public void setTouchListener(TouchListener click) {
		touchListener = click;
	}

	/**
	 * 点击事件
	 */
	public interface TouchListener {
		void onTouchDown(GifHSuperImageView v);
	}

	/**
	 * Told only when a press lands inside the sticker and starts a drag (touchMode 1).
	 */
	TouchListener touchListener = null;

	public boolean isVertical() {
		return vertical;
	}

	/**
	 * Sets vertical, which changes how createTextBitmap lays out lines and which mode is sent with
	 * online text requests.
	 */
	public void setShuP(boolean b) {
		this.vertical = b;
	}

	public ArrayList<String> getTextlistBef() {
		return textlistBef;
	}

	public void setTextlistBef(ArrayList<String> string) {
		this.textlistBef = string;
	}

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	private Zenmenia zenmenia;

	public Zenmenia getZenmenia() {
		// Builds a fresh snapshot of the saved state from the live fields; the stored zenmenia
		// reference is not used here.
		Zenmenia zenmeniaTemp = new Zenmenia();
		PointF centerPoint2 = new PointF();
		centerPoint2.x = centerPoint.x;
		centerPoint2.y = centerPoint.y;

		zenmeniaTemp.cx = centerPoint2.x;
		zenmeniaTemp.cy = centerPoint2.y;

		zenmeniaTemp.realtext = realText;

		
		zenmeniaTemp.textinitstr = initialText;

		ArrayList<String> str = new ArrayList<String>();
		// The lines are copied into a new list so that later edits to textList do not change the
		// snapshot.
		Iterator<String> it = textList.iterator();
		while (it.hasNext()) {
			String s = it.next();
			str.add(s);
		}

		zenmeniaTemp.textlist = str;
		zenmeniaTemp.textsize = textSize;
		zenmeniaTemp.colorv = textColor;

		zenmeniaTemp.jd = rotation;
		zenmeniaTemp.sfxs = scale;

		// path and imgPath both get name, which setZenmenia, setZenmenia2 or setZenmenia3 fill
		// from the element source.
		zenmeniaTemp.path = name;

		zenmeniaTemp.imgPath = name;
		zenmeniaTemp.isImgFlip = flipped;
		zenmeniaTemp.isTextPic = isTextPic;
		zenmeniaTemp.isTextView = textView;
		zenmeniaTemp.type = type;

		zenmeniaTemp.isOnlineTextView = onlineTextView;
		zenmeniaTemp.onlineTextImgPath = onlineTextImgPath;
		zenmeniaTemp.onlineTextBase64 = onlineTextBase64;

		zenmeniaTemp.onlinefontplan = onlineFont;

		zenmeniaTemp.onlinetextSize = onlinetextSize;
		zenmeniaTemp.onlineFontMb = onlineFontMb;
		zenmeniaTemp.onlineFontHj = onlineFontHj;
		zenmeniaTemp.onlineFontLb = onlineFontLb;
		zenmeniaTemp.onlineFontPyX = onlineFontPyX;
		zenmeniaTemp.onlineFontPyY = onlineFontPyY;

		zenmeniaTemp.userid = userid;

		zenmeniaTemp.yyflag = yyFlag;
		zenmeniaTemp.mbindex = mbindex;
		zenmeniaTemp.yycolor = yc;
		zenmeniaTemp.mbcolor = mc;
		zenmeniaTemp.transparent = transparent;

		return zenmeniaTemp;
	}

	// 打开软件初始化数据
	public void setZenmenia(Zenmenia zenmenia) {
		// Only type, name and the reference are taken here; the Zenmenia constructor copies the
		// remaining fields itself.
		type = zenmenia.type;

		name = zenmenia.path;

		this.zenmenia = zenmenia;
	}

	private boolean currSelView;

	public boolean isCurrSelView() {
		return currSelView;
	}

	public void setCurrSelView(boolean currSelView) {
		this.currSelView = currSelView;
	}

	/**
	 * Reads a "#RRGGBB" string by character positions 1 to 6. Null or shorter input, or a non-hex
	 * digit, yields opaque black. Example: "#FF8800" gives r 255, g 136, b 0.
	 */
	public static int parseColor(String color) {
		int c = 0xff000000;
		try {
			if (color != null && color.length() >= 7) {
				int r = parseHexPair(color, 1, 3);
				int g = parseHexPair(color, 3, 5);
				int b = parseHexPair(color, 5, 7);
				c = Color.rgb(r, g, b);
			}
		} catch (Exception e) {
		}
		return c;
	}

	/**
	 * Parses base 16; a bad digit throws NumberFormatException, which parseColor catches.
	 */
	private static Integer parseHexPair(String color, int start, int end) {
		return Integer.valueOf(color.substring(start, end), 16);
	}

	/**
	 * True for text stickers (local or online); it turns on the edit icon, the size cap in
	 * updateTransform and text re-rendering.
	 */
	public boolean textView = false;
	public String realText = "";

	/** 输入文本 */
	public ArrayList<String> textList = new ArrayList<String>();

	/** 是否是文本贴图 */
	public boolean isTextPic = false;

	/**
	 * Element type copied from the source element; it is only stored and saved.
	 */
	int type = 0;

	/**
	 * Online text is rendered by the server as an image; local text is drawn by createTextBitmap.
	 */
	public boolean onlineTextView = false;

	public String onlineTextImgPath = "";
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * The size bucket last requested from the server. Zero forces a new request, because
	 * updateFontSize never produces a bucket below 16.
	 */
	public int onlinetextSize;
	/**
	 * Volatile because the animation thread polls it while UI-thread callbacks clear it.
	 */
	private volatile boolean isLoading;
	/**
	 * Outline, line spacing, letter spacing and shadow offsets are stored for size 50 and scaled
	 * by updateFontSize and createTextBitmap.
	 */
	public int onlineFontMb;
	public int onlineFontHj;
	public int onlineFontLb;
	public int onlineFontPyX;
	public int onlineFontPyY;
	public RequestOnlineFont onlineFont;
	/**
	 * Maps a font size, as a decimal string, to the image URL the server returned for that size.
	 */
	public HashMap onlineTextCache = new HashMap();
	public String onlineTextBase64 = "";
	/**
	 * Sent with each online text request: "1" when vertical, "0" otherwise.
	 */
	public String onlineTextMode = "0";
	public String initialText = "";
	public String textColor = "#000000";
	public long userid;
	/**
	 * A value above 0 turns on the outline pass in createTextBitmap: 1 uses a fixed dark colour
	 * and any other positive value uses white.
	 */
	public int mbindex = -1;
	public String yc = "0", mc = "0";
	public int yyFlag = 0, transparent = 0;

	/**
	 * Built in the constructor on the thread that creates the view; the animation thread posts
	 * frame names through it.
	 */
	private Handler myHandler;

	public void updateFontSize(boolean keepScale) {
		// Runs only for online text with a font plan. With keepScale the on-screen size
		// textSize*scale is used; without it, textSize alone is used.
		if (onlineTextView && onlineFont != null) {
			int fontSize = (int) (textSize * scale);
			if (!keepScale) {
				fontSize = textSize;
			}
			// Rounds up to the next fixed step, with a floor of 16 and a ceiling of 350. Example:
			// textSize 40 at scale 1.5 gives 60, which becomes 70; 10 becomes 16; 400 becomes 350.
			if (fontSize > 16) {
				if (fontSize <= 30) {
					fontSize = 30;
				} else if (fontSize <= 50) {
					fontSize = 50;
				} else if (fontSize <= 70) {
					fontSize = 70;
				} else if (fontSize <= 90) {
					fontSize = 90;
				} else if (fontSize <= 110) {
					fontSize = 110;
				} else if (fontSize <= 130) {
					fontSize = 130;
				} else if (fontSize <= 150) {
					fontSize = 150;
				} else if (fontSize <= 200) {
					fontSize = 200;
				} else if (fontSize <= 250) {
					fontSize = 250;
				} else if (fontSize <= 300) {
					fontSize = 300;
				} else {
					fontSize = 350;
				}

			} else {
				fontSize = 16;
			}

			// textSize now holds the bucket, so repeated calls settle on the same step.
			textSize = fontSize;

			// Each spacing value is its size-50 setting scaled to the bucket, forced to at least 1
			// when the setting is nonzero. Example: onlineFontMb 1 at size 30 gives 30/50 = 0,
			// which is raised to 1; at 110 it gives 2.
			int font_stroke = onlineFontMb * fontSize / 50;
			if (onlineFontMb != 0) {
				if (font_stroke < 1) {
					font_stroke = 1;
				}
			} else {
				font_stroke = 0;
			}
			onlineFont.setFont_stroke(font_stroke);

			int font_space_height = onlineFontHj * fontSize / 50;
			if (onlineFontHj != 0) {
				if (font_space_height < 1) {
					font_space_height = 1;
				}
			} else {
				font_space_height = 0;
			}
			onlineFont.setFont_space_height(font_space_height);

			int font_space_width = onlineFontLb * fontSize / 50;
			if (onlineFontLb != 0) {
				if (font_space_width < 1) {
					font_space_width = 1;
				}
			} else {
				font_space_width = 0;
			}
			onlineFont.setFont_space_width(font_space_width);

			int font_shadow_arg2 = onlineFontPyX * fontSize / 50;
			if (onlineFontPyX != 0) {
				if (font_shadow_arg2 < 1) {
					font_shadow_arg2 = 1;
				}
			} else {
				font_shadow_arg2 = 0;
			}
			onlineFont.setFont_shadow_arg2(font_shadow_arg2);

			int font_shadow_arg3 = onlineFontPyY * fontSize / 50;
			if (onlineFontPyY != 0) {
				if (font_shadow_arg3 < 1) {
					font_shadow_arg3 = 1;
				}
			} else {
				font_shadow_arg3 = 0;
			}
			onlineFont.setFont_shadow_arg3(font_shadow_arg3);

			// A new picture is requested only when the bucket changes, so small scale changes
			// inside one step cost nothing.
			if (this.onlinetextSize != fontSize) {
				this.onlinetextSize = fontSize;
				onlineFont.setFont_size(fontSize);
				onlineFont.setFontTransparent(transparent);
				loadOnlineText(keepScale);
			}
		}
	}

	/**
	 * Fetches the picture for onlineFont's current size, from the cache when possible, and hands
	 * it to setBitmap. The image loader and options are taken from the application on first use.
	 */
	private void loadOnlineText(final boolean keepScale) {
		if (imageLoader == null) {
			imageLoader = GlobalApplication.getInstance().getImageLoader();
			options = GlobalApplication.getInstance().argbOptions;
		}
		int orginSize = onlineFont.getFont_size();

		// Cache hit: the image is loaded again by URL, with no spinner and no change to isLoading.
		if (onlineTextCache.get(orginSize + "") != null) {
			onlineTextImgPath = (String) onlineTextCache.get(orginSize + "");
			imageLoader.loadImage(onlineTextImgPath, options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							if (loadedImage != null) {
								setBitmap(loadedImage, keepScale);
							}
						}
					});
		} else {
			// Starting the spinner after isLoading is set matters, because the animation thread
			// stops as soon as it reads false.
			isLoading = true;
			startLoadingAnimation();
			// Horizontal text sends initialText as the font text; vertical text keeps whatever
			// text the font plan already holds.
			if (vertical) {
				onlineTextMode = "1";
			} else {
				onlineTextMode = "0";
				onlineFont.setFont_text(this.initialText);
			}
			// The encoded text is kept so the response can be checked against what was asked.
			onlineTextBase64 = Util
					.encodeBase64(onlineFont.getFont_text());
			new AsyncTask<Void, Integer, RequestOnlineFontPicBean>() {
				@Override
				protected RequestOnlineFontPicBean doInBackground(
						Void... params) {
					// Runs on a background thread; the network call must not touch the view.
					RequestOnlineFontPicBean result = HttpServer
							.getOnlineTextPic(userid, onlineFont,
									onlineTextMode, initialText, transparent); 
					return result;
				}

				@Override
				protected void onPostExecute(
						final RequestOnlineFontPicBean result) {
					super.onPostExecute(result);
					// An invalid response stops the spinner and leaves the current picture in
					// place.
					if (!ResponseValidator.isValid(context, result)) {
						isLoading = false;
						return;
					}

					final String imgurl = result.getId();
					// The result is used only when its font family, colour and encoded text still
					// match the current request, so an answer to an older request is dropped.
					if ((Integer.valueOf(result.getFont_family())
							.equals(Integer.valueOf(onlineFont.getFont_family())))
							&& (result.getFont_color().equals(onlineFont
									.getFont_color()))
							&& (result.getFont_text_base64()
									.equals(onlineTextBase64))) {
						// Cached under the size the server reports, which is what later cache
						// lookups use.
						onlineTextCache.put(result.getFont_size() + "", imgurl);
						onlineTextImgPath = imgurl;
						imageLoader.loadImage(imgurl, options,
								new ImageLoadingListener() {
									@Override
									public void onLoadingStarted(String imageUri,
											View view) {
									}

									@Override
									public void onLoadingFailed(String imageUri,
											View view, FailReason failReason) {
										isLoading = false;
									}

									@Override
									public void onLoadingComplete(
											String imageUri, View view,
											Bitmap loadedImage) {
										Debug.Log(loadedImage.getRowBytes());
										// An image whose row bytes are fewer than the font size is
										// replaced with an empty 60dp square.
										if (loadedImage.getRowBytes() < result
												.getFont_size()) {
											loadedImage = Bitmap.createBitmap(
													Util.dip2px(60),
													Util.dip2px(60),
													Config.ARGB_4444);
										}
										if (loadedImage != null) {
											setBitmap(loadedImage, keepScale);
										}
										isLoading = false;
									}

									@Override
									public void onLoadingCancelled(
											String imageUri, View view) {
										isLoading = false;
									}
								});

					} else {
						isLoading = false;
						return;
					}
				} 
			}.execute();
		}
	}

	/** 创建文本贴图 */
	public Bitmap createTextBitmap(int textSize) {
		// Renders textList into a transparent ARGB_8888 bitmap sized to fit it, and stores the
		// given size in textSize. Any exception is printed, and whatever bitmap exists so far,
		// possibly null, is returned.
		this.textSize = textSize;
		Bitmap output = null;
		try {
			Paint paint = new Paint();
			Rect bounds = new Rect();

			paint.setColor(parseColor(textColor));
			paint.setTextSize(dp2px(context, textSize));
			// The average width of one Latin letter, measured over ten characters; it is added for
			// each space that trim removes from a line.
			paint.getTextBounds("hhhhhhhhhhh", 0, 10, bounds);
			int oneWordW = bounds.width() / 10;
			// The height of three CJK characters sets the line pitch sw (height plus 5dp, or 3dp
			// when vertical). charWidth is the step per character in vertical layout: one glyph
			// width plus 20dp scaled by textSize/50.
			paint.getTextBounds("中国豆", 0, 3, bounds);
			paint.setAntiAlias(true);
			int sw = bounds.height() + dp2px(context, 5);
			int charWidth = bounds.width() / 3 + dp2px(context, 20) * textSize / 50;
			if (vertical) {
				sw = bounds.height() + dp2px(context, 3);
			}
			// At most 15 lines are measured and drawn, each cut to 30 characters, and the same
			// limits apply again in the drawing loop so the size matches.
			int lineCount = 0, myw = 0;
			// 最多15行
			for (int j = 0; j < textList.size() && j < 15; j++) {
				lineCount++;
				String s = textList.get(j);
				if (s.length() > 30) {
					s = s.substring(0, 30);
				}

				if (vertical) {
					if (s.length() * charWidth > myw) {
						myw = s.length() * charWidth;
					}
				} else {
				Rect rect = new Rect();
				paint.getTextBounds(s, 0, s.length(), rect);
				// n counts leading and trailing whitespace, so that a padded line keeps its width.
				int n = s.length() - s.trim().length();
				if (rect.width() + n * oneWordW > myw) {
					myw = n * oneWordW + rect.width();
					}
				}
			}

			// Integer division happens before dp conversion: textSize 20 gives 6*20/30 = 4dp of
			// padding. A single one-character line gets 15*20/30 = 10dp instead.
			int w = dp2px(context, 6 * textSize / 30) + myw;

			if (textList.size() == 1 && textList.get(0).length() == 1) { // 只有一个字时单独处理
			w = dp2px(context, 15 * textSize / 30) + myw;
			}

			// Grows the side padding for small text. Example: textSize 20 gives 1.5, so the text
			// starts 10.5dp in and the width gains 21dp; at 30 or more the factor stays 1.
			float supportUnder15Scale = Math.max(1, 30f / textSize);

			
				// Height is the number of lines times sw, plus padding. An empty textList still
				// yields a small blank bitmap of padding only.
				output = Bitmap.createBitmap(w + dp2px(context, 14 * supportUnder15Scale),
						lineCount * sw + dp2px(context, 6 * textSize / 30)
								+ dp2px(context, 10), Config.ARGB_8888);

			Canvas canvas = new Canvas(output);
			// Clears to fully transparent so that only the glyphs show.
			canvas.drawColor(0);

			Paint paint1;
			for (int j = 0; j < textList.size() && j < 15; j++) {
					String s = textList.get(j);
					if (s.length() > 30)
						s = s.substring(0, 30);

					// Outline mode draws each line twice: first a filled and stroked pass in the
					// outline colour, then the text colour on top.
					if (this.mbindex > 0) {
						int mb = this.onlineFontMb;
						// Stroke width is the size-50 setting scaled to textSize, at least 1 when
						// set and 0 when unset. Example: onlineFontMb 3 at size 20 gives 1.2.
						float outerStrokeW = (float) mb * textSize / 50.0f;
						if (outerStrokeW < 1) {
							outerStrokeW = 1;
						}
						if (mb == 0) {
							outerStrokeW = 0;
						}
						paint1 = new Paint();
						paint1.setAntiAlias(true);
						paint1.setTextSize(dp2px(context, textSize));
						paint1.setStyle(Style.FILL_AND_STROKE); 
						if (mbindex == 1) {
							int color = 0x8000000;
							paint1.setColor(color);
						} else {
							int color = Color.WHITE;
							paint1.setColor(color);
						}
						paint1.setStrokeWidth(outerStrokeW);
						if (yyFlag == 1) {
							int yyType = this.onlineFontPyX;
							float shadowRa = (float) yyType * textSize / 50.0f;
							if (shadowRa < 1) {
								shadowRa = 1;
							}
							if (yyType == 0) {
								shadowRa = 0;
							}
							
							// A shadow with blur 1, offset equally in x and y by the scaled
							// onlineFontPyX, in a fixed translucent dark colour.
							paint1.setShadowLayer(1, shadowRa, shadowRa,
									0x21000000);
						}

						// Any nonzero transparent value draws at alpha 77 of 255 instead of fully
						// opaque.
						paint1.setAlpha(transparent == 0 ? 255 : 77);

						// Vertical mode places each character separately, charWidth apart along x;
						// each line's baseline is at (j+1)*sw.
						if (vertical) {
							for (int i = 0; i < s.length(); i++) {
								canvas.drawText(s.substring(i, i + 1),
										dp2px(context, 7 * supportUnder15Scale)
												+ i * charWidth, (j + 1) * sw,
										paint1);
							}
						} else {
							canvas.drawText(s, dp2px(context,
									7 * supportUnder15Scale), (j + 1) * sw,
									paint1);
						}

						// The fill pass uses the same positions as the outline pass, so the
						// outline shows only around the glyph edges.
						Paint paint2 = new Paint();
						paint2.setColor(parseColor(textColor));
						paint2.setAntiAlias(true);
						paint2.setTextSize(dp2px(context, textSize));
						paint2.setStyle(Style.FILL);
						paint2.setAlpha(transparent == 0 ? 255 : 77);

						if (vertical) {
							for (int i = 0; i < s.length(); i++) {
								canvas.drawText(s.substring(i, i + 1),
										dp2px(context, 7 * supportUnder15Scale)
												+ i * charWidth, (j + 1) * sw,
										paint2);
							}
						} else {
							canvas.drawText(s, dp2px(context,
									7 * supportUnder15Scale), (j + 1) * sw,
									paint2);
						}

					} else {
						// Without an outline, the measuring paint draws the text directly; its
						// shadow offset is integer here, so it rounds down before the floor of 1
						// applies.
						if (yyFlag == 1) {
							int yyType = this.onlineFontPyX;
							int shadowRa = yyType * textSize / 50;
							if (shadowRa < 1) {
								shadowRa = 1;
							}
							if (yyType == 0) {
								shadowRa = 0;
							}
							paint.setShadowLayer(1, shadowRa, shadowRa,
									0x21000000);
						}
						paint.setAlpha(transparent == 0 ? 255 : 77);
						if (vertical) {
							for (int i = 0; i < s.length(); i++) {
								canvas.drawText(s.substring(i, i + 1),
										dp2px(context, 7 * supportUnder15Scale)
												+ i * charWidth, (j + 1) * sw,
										paint);
							}
						} else {
							canvas.drawText(s, dp2px(context,
									7 * supportUnder15Scale), (j + 1) * sw,
									paint);
						}
					}
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}

		return output;
	}

	/**
	 * Initial display scale, so a new bitmap first appears at half its pixel size.
	 */
	public float scale = 0.5f;

	/**
	 * Decodes the handle bitmaps; iconWidth and iconHeight come from the delete icon, so all
	 * layout margins depend on that resource.
	 */
	public void loadIcons() {
		deleteIcon = BitmapFactory.decodeResource(getResources(),
				cn.ixtatia.hx.R.drawable.edit_del); 
		controlIcon = BitmapFactory.decodeResource(getResources(),
				cn.ixtatia.hx.R.drawable.control);
		flipIcon = BitmapFactory.decodeResource(getResources(),
				cn.ixtatia.hx.R.drawable.edit_flip);
		editIcon = BitmapFactory.decodeResource(getResources(),
				cn.ixtatia.hx.R.drawable.tools_edit_two);
		okIcon = BitmapFactory.decodeResource(getResources(),
				cn.ixtatia.hx.R.drawable.tools_editok);
		iconWidth = deleteIcon.getWidth();
		iconHeight = deleteIcon.getHeight();
	}

	private Context context;

	public void setContext(Context c) {
		this.context = c;

	}

	@SuppressLint("HandlerLeak")
	private void initHandler() {
		this.myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					setLoading((String) msg.obj);
					break;
				case 2:
					setLoading(""); // 结束
					break;
				}
			}
		};
	}

	/**
	 * An empty name restores the control icon. Otherwise the drawable is looked up by name in the
	 * app package, and the view is redrawn afterwards.
	 */
	private void setLoading(String str) {
		if (TextUtils.isEmpty(str)) {
			controlIcon = BitmapFactory.decodeResource(getResources(),
					cn.ixtatia.hx.R.drawable.control);
		} else {
			int imgResId = 0;
			imgResId = getContext().getResources().getIdentifier(str,
					"drawable", getContext().getPackageName());  
			controlIcon = BitmapFactory.decodeResource(getResources(),
					imgResId);
		}

		postInvalidate();
	}

	/**
	 * Starts a new thread that posts "loading_N" frame names every 80 ms while isLoading stays
	 * true, then posts the end message once it reads false.
	 */
	public void startLoadingAnimation() {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					if (isLoading) {
						for (int i = 1; i < 7; i++) {
							String str = "loading_" + i;
							Message msg = new Message();
							msg.what = 1;
							msg.obj = str;
							myHandler.sendMessage(msg);
							Thread.sleep(80);
							// Resetting i keeps the loop from ever reaching its bound, so the
							// thread ends only through the isLoading check below.
							if (i==6) {
								i=1;
							}
							if (!isLoading) {
								myHandler.sendEmptyMessage(2);
								return;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		new Thread(runnable).start();

	}

	/**
	 * Each constructor must load the icons before any layout, because iconWidth and iconHeight
	 * feed into layoutAt and computeCorners.
	 */
	public GifHSuperImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		borderPaint = new Paint();
		borderPaint.setAntiAlias(true);
		borderPaint.setStyle(Paint.Style.STROKE);
		loadIcons();
		initHandler();
	}

	public GifHSuperImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		borderPaint = new Paint();
		borderPaint.setAntiAlias(true);
		borderPaint.setStyle(Paint.Style.STROKE);
		loadIcons();
		initHandler();
	}

	public void layoutAt(int w, int h, float x, float y) {
		// Places the view so the content box of w by h at (x, y) has one icon margin on each side.
		// Example: w 200, h 100, icons 40x40, at (50, 60) gives a 280x180 view at left 10, top 20.
		int newWidth = w + iconWidth * 2;
		int neWheight = h + iconHeight * 2;
		int newLeft = (int) x - iconWidth;
		int newTop = (int) y - iconHeight;
		viewWidth = newWidth;
		viewHeight = neWheight;
		viewLeft = newLeft;
		viewTop = newTop;

		try {
			// setLeft/setTop exist from API 11 on; layout is called either way, which sets the
			// final frame.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				setLeft(viewLeft);
				setTop(viewTop);
			}
		} catch (Exception e) {
		}

		this.layout(viewLeft, viewTop, viewLeft + viewWidth, viewTop
				+ viewHeight);
	}

	public PointF centerPoint = new PointF();

	public void setCPoint(PointF cp) {
		// Copies the values, so the caller's PointF is not kept, and moves the view around the new
		// centre with the current bounds.
		centerPoint.x = cp.x;
		centerPoint.y = cp.y;
		layoutAt(this.boundsWidth, this.boundsHeight, centerPoint.x
				- this.boundsWidth / 2.0f, centerPoint.y - this.boundsHeight
				/ 2.0f);
	}

	/**
	 * 更新scale,rotation,文字贴图宽高不能大于屏幕短边的2倍
	 * 
	 * @param cp
	 *            中心点
	 * @param ro
	 *            旋转
	 * @param sc
	 *            缩放
	 */
	public void updateTransform(PointF cp, float ro, float sc) {
		// Sets centre, rotation and scale, then rebuilds the corners, matrix and layout. It does
		// nothing without a live bitmap or with a NaN angle.
		int minSize = Math.min(GlobalApplication.getInstance().screenWidth,
				GlobalApplication.getInstance().screenHeight);
		if (mBitmap == null || mBitmap.isRecycled() || Float.isNaN(ro)) {
			return;
		}
		// Only angles beyond ±360 are reduced; 400 becomes 40 and -370 becomes -10.
		if (ro > 360 || ro < -360) {
			ro = ro % 360;
		}
		// Text may not grow past twice the screen's shorter side in either direction; such a
		// request is dropped entirely, centre and angle included.
		if (this.textView) {
			if ((this.mBitmap.getWidth() * sc > minSize * 2)
					|| (this.mBitmap.getHeight() * sc > minSize * 2)) {
				return;
			}
		}
		Debug.Log("cpoint");
		centerPoint = cp;
		rotation = ro;
		// A scale outside 0.05 to 4 is ignored, but the new centre and angle still apply.
		if (sc < 0.05f || sc > 4.0f) {
		} else {
			this.scale = sc;
		}
		// Local text is drawn again at 1.2x or 0.8x the font size when scale crosses those marks,
		// so glyphs stay sharp; the shrink step needs textSize of at least 20.
		if (this.textView && !this.onlineTextView) {
				if (scale >= 1.2) {
					Bitmap bitmap = createTextBitmap((int) (textSize * 1.2));
					// Scale is corrected so the on-screen width stays the same. Example: width 200
					// at scale 1.25 redrawn at 236 pixels wide gives 1.25*200/236, about 1.06.
					float newScale = scale * mBitmap.getWidth()
							/ bitmap.getWidth();
					scale = newScale;
					if (mBitmap != null && !mBitmap.isRecycled()) {
						mBitmap.recycle();
						mBitmap = null;
						mBitmap = bitmap;
					}
				} else if (scale <= 0.8 && textSize >= 20) {
					Bitmap bitmap = createTextBitmap((int) (textSize * 0.8));
					float newScale = scale * mBitmap.getWidth()
							/ bitmap.getWidth();
					scale = newScale;
					if (mBitmap != null && !mBitmap.isRecycled()) {
						mBitmap.recycle();
						mBitmap = null;
						mBitmap = bitmap;
					}
				}
				mBitmapWidth = mBitmap.getWidth();
				mBitmapHeight = mBitmap.getHeight();
		}
		// computeCorners must run before the matrix and layout are built, because it sets offsetX,
		// offsetY, boundsWidth and boundsHeight, which they use.
		computeCorners(0, 0, (int) (this.mBitmap.getWidth() * scale),
				(int) (this.mBitmap.getHeight() * scale), this.rotation);

		drawMatrix = new Matrix();
		if (flipped) {
			// Mirroring uses a negative x scale, then shifts right by the scaled width so the
			// content stays inside the box.
			drawMatrix.setScale(-scale, scale);
			drawMatrix.postTranslate(this.mBitmap.getWidth() * scale, 0);
		} else {
			drawMatrix.setScale(scale, scale);
		}
		// Rotates about the centre of the scaled bitmap, then moves by the offsets and icon margin
		// to match the corners.
		drawMatrix.postRotate(rotation % 360, this.mBitmap.getWidth() * scale
				/ 2.0f, this.mBitmap.getHeight() * scale / 2.0f);
		drawMatrix.postTranslate(offsetX + iconWidth, offsetY + iconHeight);
		layoutAt(this.boundsWidth, this.boundsHeight, centerPoint.x
				- this.boundsWidth / 2, centerPoint.y - this.boundsHeight / 2);
	}

	private void setBitmap(Bitmap mBitmap2, boolean keepScale) {
		// Swaps in a new bitmap and rebuilds corners, matrix and layout exactly as updateTransform
		// does. Nothing happens when there is no live current bitmap.
		if (mBitmap == null || mBitmap.isRecycled()) {
			return;
		}
		if (keepScale) {
			// With keepScale, the on-screen width is kept. Example: the old bitmap is 200 wide at
			// scale 1 and the new one is 400, so scale becomes 0.5. Without it, the displayed size
			// follows the new bitmap's pixels.
			float newScale = scale * mBitmap.getWidth() / mBitmap2.getWidth();
			scale = newScale;
		}
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
			mBitmap = null;
			mBitmap = mBitmap2;
		}
		mBitmapWidth = mBitmap.getWidth();
		mBitmapHeight = mBitmap.getHeight();
		computeCorners(0, 0, (int) (this.mBitmap.getWidth() * scale),
				(int) (this.mBitmap.getHeight() * scale), this.rotation);
		drawMatrix = new Matrix();
		if (flipped) {
			drawMatrix.setScale(-scale, scale);
			drawMatrix.postTranslate(this.mBitmap.getWidth() * scale, 0);
		} else {
			drawMatrix.setScale(scale, scale);
		}
		drawMatrix.postRotate(rotation % 360, this.mBitmap.getWidth() * scale
				/ 2.0f, this.mBitmap.getHeight() * scale / 2.0f);
		drawMatrix.postTranslate(offsetX + iconWidth, offsetY + iconHeight);
		layoutAt(this.boundsWidth, this.boundsHeight, centerPoint.x
				- this.boundsWidth / 2, centerPoint.y - this.boundsHeight / 2);
		this.postInvalidate();
	}

	/** 旋转 */
	public static Point rotatePoint(Point pO, Point pR, float angle) {
		// Rotates pR about pO by angle degrees, rounding to whole pixels. pR is changed in place
		// to hold the offset from pO.
		pR.x = pR.x - pO.x;
		pR.y = pR.y - pO.y;
		double a = 0;
		Point newPoint = pO;
		double r = Math.sqrt(pR.x * pR.x + pR.y * pR.y);
		// A point on the centre returns pO itself, not a copy, so changing the result also changes
		// pO.
		if (pR.x == 0 && pR.y == 0) {

		} else {
			// Finds the polar angle from 0 to 2π by quadrant. Example: offset (-1, 0) gives
			// asin(1)+π/2 = π.
			if (pR.x >= 0 && pR.y >= 0)
				a = Math.asin(pR.y / r);
			else if (pR.x < 0 && pR.y >= 0)
				a = Math.asin(Math.abs(pR.x) / r) + (Math.PI / 2);
			else if (pR.x < 0 && pR.y < 0)
				a = Math.asin(Math.abs(pR.y) / r) + Math.PI;
			else if (pR.x >= 0 && pR.y < 0)
				a = Math.asin(pR.x / r) + 3 * (Math.PI / 2);

			// In screen coordinates, where y grows downward, a positive angle turns clockwise.
			// Example: centre (0,0), point (10,0), angle 90 gives (0,10).
			a = toDegrees(a);
			a += angle;
			a = toRadians(a);
			newPoint = new Point();

			newPoint.x = (int) Math.round(Math.cos(a) * (r));
			newPoint.y = (int) Math.round(Math.sin(a) * (r));
			newPoint.x += pO.x;
			newPoint.y += pO.y;
		}
		return newPoint;
	}

	public static double toDegrees(double b) {
		return b * 180 / Math.PI;
	}

	public static double toRadians(double b) {
		return b * Math.PI / 180;
	}

	/**
	 * Intersects the line through the first pair with the line through the second pair, as the
	 * second pair's start plus a ratio of cross products along it. Parallel lines make the divisor
	 * zero.
	 */
	public Point intersectLines(Point diag1near, Point diag1far,
			Point diag2near, Point diag2far) {
		Point m = new Point(0, 0);

		double line1YInterceptFactor = (diag1far.y - diag1near.y)
				* (diag1near.x - diag2near.x) - (diag1far.x - diag1near.x)
				* (diag1near.y - diag2near.y);
		double line2YInterceptFactor = (diag1far.y - diag1near.y)
				* (diag2far.x - diag2near.x) - (diag1far.x - diag1near.x)
				* (diag2far.y - diag2near.y);

		m.x = (int) ((diag2far.x - diag2near.x) * line1YInterceptFactor
				/ line2YInterceptFactor + diag2near.x);
		m.y = (int) ((diag2far.y - diag2near.y) * line1YInterceptFactor
				/ line2YInterceptFactor + diag2near.y);

		return m;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		Debug.Log("top:" + top + "bottom:" + bottom);
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	// 判断最底部
	public int getLineBottom() {
		// The lowest corner's y, in this view's coordinates.
		return Util.maxValue(cornerTopLeft.y, cornerTopRight.y,
				cornerBottomRight.y, cornerBottomLeft.y);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// These extremes and the checks below only feed log output; they do not change what is
		// drawn.
		int maxX = Util.maxValue(cornerTopLeft.x, cornerTopRight.x,
				cornerBottomRight.x, cornerBottomLeft.x);
		int minX = Util.minValue(cornerTopLeft.x, cornerTopRight.x,
				cornerBottomRight.x, cornerBottomLeft.x);
		int maxY = Util.maxValue(cornerTopLeft.y, cornerTopRight.y,
				cornerBottomRight.y, cornerBottomLeft.y);
		int minY = Util.minValue(cornerTopLeft.y, cornerTopRight.y,
				cornerBottomRight.y, cornerBottomLeft.y);

		Debug.Log(viewWidth);
		Debug.Log(viewHeight);
		Debug.Log(viewLeft);
		Debug.Log(viewTop);
		if (Math.abs(minX + viewLeft) > (viewWidth * 2 / 3)) {
			Debug.Log("过头了");
		}

		if (viewLeft + (viewWidth * 1 / 3) > Util.getDisplayMetrics().widthPixels) {
			Debug.Log("过头了");
		}

		// A lighter border at angles that are not multiples of 90 and a deeper orange at right
		// angles show when rotation is square.
		if (rotation % 90 != 0) {
			borderPaint.setARGB(255, 255, 204, 51);
		} else {
			borderPaint.setARGB(255, 255, 153, 0);
		}

		borderPaint.setStrokeWidth(2);

		// Drawing needs corners from computeCorners, which updateTransform or setBitmap call; a
		// missing or recycled bitmap only logs.
		if (mBitmap == null || mBitmap.isRecycled()) {
			Log.d("zenmenia-HSuperImageView", "mBitmap为空");
		} else {
			canvas.drawBitmap(mBitmap, drawMatrix, borderPaint);
			if (!hiddenIco) {
				canvas.drawLine(cornerTopLeft.x, cornerTopLeft.y,
						cornerTopRight.x, cornerTopRight.y, borderPaint);// 顶部边框
				canvas.drawLine(cornerTopRight.x, cornerTopRight.y,
						cornerBottomRight.x, cornerBottomRight.y, borderPaint);// 右侧边框
				canvas.drawLine(cornerBottomRight.x, cornerBottomRight.y,
						cornerBottomLeft.x, cornerBottomLeft.y, borderPaint);// 底部边框
				canvas.drawLine(cornerBottomLeft.x, cornerBottomLeft.y,
						cornerTopLeft.x, cornerTopLeft.y, borderPaint);// 左侧边框
				// The control icon is drawn 2/7 of the delete icon's width up and left of its
				// corner, not fully centred on it.
				int halfHandleWidth = deleteIcon.getWidth() * 2 / 7;

				if (this.textView) {
					// Text views show the edit icon, or the ok icon once editConfirmed is set,
					// centred on the top-left corner.
					if (editConfirmed) {
						canvas.drawBitmap(okIcon, deleteHandlePoint.x
								- editIcon.getWidth() / 2, deleteHandlePoint.y
								- editIcon.getWidth()
								/ 2, borderPaint);
					} else {
						canvas.drawBitmap(editIcon, deleteHandlePoint.x
								- editIcon.getWidth() / 2, deleteHandlePoint.y
								- editIcon.getWidth()
								/ 2, borderPaint);
					}
				}

				canvas.drawBitmap(controlIcon, rotateHandlePoint.x
						- halfHandleWidth, rotateHandlePoint.y - halfHandleWidth,
						borderPaint);
			}
			// Dragging changes only centerPoint; this call moves the view to that centre each time
			// it is drawn.
			layoutAt(this.boundsWidth, this.boundsHeight, centerPoint.x
					- this.boundsWidth / 2, centerPoint.y - this.boundsHeight
					/ 2);

		}
	}

	/**
	 * Rotates the rectangle's corners about its centre and keeps their bounding box size. Example:
	 * 200x100 at 90 degrees gives a 100x200 box, offsetX 50-100 = -50 and offsetY 100-50 = 50.
	 */
	public void computeCorners(int l, int t, int r, int b, float rotation) {

		// 定义出图片的四角所在坐标
		Point p1 = new Point(l, t);
		Point p2 = new Point(r, t);
		Point p3 = new Point(r, b);
		Point p4 = new Point(l, b);
		Point centrePoint = new Point((l + r) / 2, (t + b) / 2);

		// 把四角坐标绕中心旋转
		p1 = rotatePoint(centrePoint, p1, rotation);
		p2 = rotatePoint(centrePoint, p2, rotation);
		p3 = rotatePoint(centrePoint, p3, rotation);
		p4 = rotatePoint(centrePoint, p4, rotation);

		int minX = p1.x;
		int maxX = p1.x;
		int minY = p1.y;
		int maxY = p1.y;

		// 找出图片坐标最大点和最小点
		if (p2.x > maxX) {
			maxX = p2.x;
		}
		if (p3.x > maxX) {
			maxX = p3.x;
		}
		if (p4.x > maxX) {
			maxX = p4.x;
		}

		if (p2.x < minX) {
			minX = p2.x;
		}
		if (p3.x < minX) {
			minX = p3.x;
		}
		if (p4.x < minX) {
			minX = p4.x;
		}

		if (p2.y > maxY) {
			maxY = p2.y;
		}
		if (p3.y > maxY) {
			maxY = p3.y;
		}
		if (p4.y > maxY) {
			maxY = p4.y;
		}

		if (p2.y < minY) {
			minY = p2.y;
		}
		if (p3.y < minY) {
			minY = p3.y;
		}
		if (p4.y < minY) {
			minY = p4.y;
		}

		int w = maxX - minX;
		int h = maxY - minY;

		// 找出坐标原点在旋转后的坐标点

		Point newZeroPoint = intersectLines(p4, p2, p1, p3);

		// The intersection of the diagonals is the rotated centre; subtracting it from half the
		// box size shifts the box so its top-left is at zero.
		offsetX = w / 2 - newZeroPoint.x;
		offsetY = h / 2 - newZeroPoint.y;

		// The icon margin is added last, so the corners match the matrix, which translates by the
		// same offset plus iconWidth and iconHeight.
		p1.x += offsetX + iconWidth;
		p2.x += offsetX + iconWidth;
		p3.x += offsetX + iconWidth;
		p4.x += offsetX + iconWidth;

		p1.y += offsetY + iconHeight;
		p2.y += offsetY + iconHeight;
		p3.y += offsetY + iconHeight;
		p4.y += offsetY + iconHeight;

		cornerTopLeft = p1;
		cornerTopRight = p2;
		cornerBottomRight = p3;
		cornerBottomLeft = p4;

		// The box size feeds layoutAt. The handle points share these Point objects, so the handles
		// follow each corner update.
		this.boundsWidth = w;
		this.boundsHeight = h;

		// 设定变形手柄的实际位置

		deleteHandlePoint = cornerTopLeft;
		rotateHandlePoint = cornerBottomRight;
		flipHandlePoint = cornerTopRight;

	}

	public int hitHandle(int x, int y) {
		// Returns 1 for the delete handle, 2 for rotate, 3 for flip and 0 for none, checked in
		// that order, so delete wins where handles overlap.
		if (hiddenIco) {
			return 0;
		}

		int dp = (x - deleteHandlePoint.x) * (x - deleteHandlePoint.x)
				+ (y - deleteHandlePoint.y) * (y - deleteHandlePoint.y); // 距离的平方
		int rp = (x - rotateHandlePoint.x) * (x - rotateHandlePoint.x)
				+ (y - rotateHandlePoint.y) * (y - rotateHandlePoint.y);
		int fp = (x - flipHandlePoint.x) * (x - flipHandlePoint.x)
				+ (y - flipHandlePoint.y) * (y - flipHandlePoint.y);
		// Compares squared distances with no square root. Example: a 40-pixel icon gives 1600*3/5
		// = 960, a radius of about 31 pixels.
		int iw2 = iconWidth * iconWidth * 3 / 5;

		if (dp < iw2)
			return 1;
		if (rp < iw2)
			return 2;
		if (fp < iw2)
			return 3;
		return 0;
	}

	/** 此贴图是否被击中 */
	public boolean containsPoint(double x, double y) {
		// Points exactly on the outline count as inside, as pointInPolygon returns 0 for them and
		// only -1 means outside.
		double[] touchPoint = new double[] { x, y };
		double[] corners = new double[] { cornerTopLeft.x, cornerTopLeft.y,
				cornerTopRight.x, cornerTopRight.y, cornerBottomRight.x,
				cornerBottomRight.y, cornerBottomLeft.x, cornerBottomLeft.y };
		boolean isContains;

		if (pointInPolygon(touchPoint, corners) == -1) {
			isContains = false;
		} else {
			return true;
		}

		return isContains;
	}

	public boolean moved = false;

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction() & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_DOWN:
			// Clears the snap accumulator so each rotation gesture starts from the current
			// rotation.
			pendingAngle = -999;
			double[] touchPoint = new double[] { event.getX(), event.getY() };
			double[] corners = new double[] { cornerTopLeft.x, cornerTopLeft.y,
					cornerTopRight.x, cornerTopRight.y, cornerBottomRight.x,
					cornerBottomRight.y, cornerBottomLeft.x, cornerBottomLeft.y };

			// Converted to parent coordinates so they can be compared with centerPoint, which is
			// in the same space.
			touchDownPoint.set(event.getX() + viewLeft, event.getY() + viewTop);
			gestureStartPoint.set(touchDownPoint);
			touchCurrentPoint.set(event.getX() + viewLeft, event.getY()
					+ viewTop);

			// The flip handle is skipped for pictures; text views let it fall through to the body
			// test. A touch on the delete handle keeps the current touchMode.
			if (hitHandle((int) event.getX(), (int) event.getY()) != 3
					|| textView) {
				if (hitHandle((int) event.getX(), (int) event.getY()) == 2) {
					touchMode = 4;
				} else if (hitHandle((int) event.getX(), (int) event.getY()) != 1) {
					// Returning false outside the outline leaves the event to views underneath.
					if (pointInPolygon(touchPoint, corners) == -1) {
						return false;
					}
					touchMode = 1;
					// moved marks a press that has not moved yet; a hidden-handle sticker never
					// counts as tapped.
					if (!hiddenIco)
						moved = true;
					else {
						moved = false;
					}
				}
			}

			if (touchMode == 1) { // 选中贴图
				if (touchListener != null) {
					touchListener.onTouchDown(GifHSuperImageView.this);
				}
			}

			return true;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_DOWN:
			// A press and release with no move between them (moved stays true) on a text picture
			// opens the edit dialog directly.
			if (touchMode == 1 && moved && isTextPic) {
				showEditDialog(touchDownPoint.x, touchDownPoint.y);
				touchMode = 0; 
			}

			System.out.println("松手了------");
			// Asks for online text at the size bucket the finished gesture reached; it does
			// nothing for other stickers or when the bucket is unchanged.
			updateFontSize(true);

			// Lifting over the top-left handle tells the shared listener whether this sticker is
			// text.
			if (hitHandle((int) event.getX(), (int) event.getY()) == 1) {
				if (changeTxtIconListener != null) {
					changeTxtIconListener.onTextIconChanged(textView);
				}
			}
			break;

		case MotionEvent.ACTION_MOVE:

			// Any move cancels the direct-tap edit above.
			moved = false;
			if (touchMode == 4) {

				touchCurrentPoint.set(event.getX() + viewLeft, event.getY()
						+ viewTop);

				// The scale is the distance from centre to finger divided by half the bitmap's
				// unscaled diagonal. Example: a 300x400 bitmap gives 250, so a finger 500 pixels
				// away means scale 2.
				float sf = (float) Math
						.sqrt((mBitmap.getWidth() * mBitmap.getWidth() + mBitmap
								.getHeight() * mBitmap.getHeight()) / 4.0f);
				sf = (float) Math.sqrt((touchCurrentPoint.x - centerPoint.x)
						* (touchCurrentPoint.x - centerPoint.x)
						+ (touchCurrentPoint.y - centerPoint.y)
						* (touchCurrentPoint.y - centerPoint.y)) / sf;

				// These are the three sides of the triangle formed by centre, previous touch and
				// current touch; the angle at the centre comes from them.
				double tsh = distance(touchDownPoint.x, touchDownPoint.y,
						centerPoint.x, centerPoint.y);

				double bianc = distance(touchCurrentPoint.x,
						touchCurrentPoint.y, touchDownPoint.x,
						touchDownPoint.y);

				double oppc = distance(touchCurrentPoint.x,
						touchCurrentPoint.y, centerPoint.x, centerPoint.y);

				// 余弦定理求两次触点相对中心的夹角
				double last = (tsh * tsh + oppc * oppc - bianc * bianc)
						/ (2 * tsh * oppc);

				// Rounding can push the cosine slightly past 1 or -1, and acos would then return NaN. A
				// NaN angle makes updateTransform return without applying the move.
				if (last > 1) {
					last = 1;
				} else if (last < -1) {
					last = -1;
				}

				double degree = Math.acos(last);

				float angle = (float) (degree / Math.PI * 180);

				float pointD = touchDownPoint.x - centerPoint.x;

				float pointC = touchCurrentPoint.x - centerPoint.x;

				float pointDy = touchDownPoint.y - centerPoint.y;

				float pointCy = touchCurrentPoint.y - centerPoint.y;

				// acos only gives a size from 0 to 180, so the direction is chosen from the two
				// touch offsets, using the slopes when neither offset is vertical.
				if (pointD == 0) {
					if (pointC > 0 && pointDy >= 0 && pointCy >= 0)
						angle = -angle;
					else if (pointC < 0 && pointDy < 0 && pointCy < 0)
						angle = -angle;

				} else if (pointC == 0) {

					if (pointD < 0 && pointDy >= 0 && pointCy >= 0)
						angle = -angle;
					else if (pointD > 0 && pointDy < 0 && pointCy < 0)
						angle = -angle;

				} else {
						float k1 = pointDy / pointD;
						float k2 = pointCy / pointC;
						if (k1 < k2) {
							if (pointD < 0 && pointC > 0 && pointDy >= 0
									&& pointCy >= 0)
								angle = -angle;
							else if (pointC < 0 && pointD > 0 && pointDy < 0
									&& pointCy < 0)
								angle = -angle;

						} else {
							if (pointC < 0 && pointD > 0 && pointDy >= 0
									&& pointCy >= 0)
								;
							else if (pointC > 0 && pointD < 0 && pointDy < 0
									&& pointCy < 0)
								;
							else
								angle = -angle;

						}
				}
				// The previous point advances so each move adds only the angle since the last
				// event.
				touchDownPoint.x = touchCurrentPoint.x;
				touchDownPoint.y = touchCurrentPoint.y;

				// 缩放范围
				if (sf <= 0.01f) {
					sf = 0.01f;
				} else if (sf >= 4.f) {
					sf = 4.f;
				}

				// The raw angle keeps adding up across snapped moves. Example: rotation 88 plus 1
				// gives 89, which snaps to 90; another 1 gives raw 90; another 4 gives 94, which
				// is out of range, so it applies and the accumulator resets.
				if (pendingAngle == -999) {
					pendingAngle = rotation + angle;
				} else {
					pendingAngle += angle;
				}

				float xf;
				float z = pendingAngle % 360;

				boolean xfFlag = false;

				if (z < 0 + angleSnapTolerance
						&& z > 0 - angleSnapTolerance) {
					z = 0;
					xfFlag = true;
				}

				if (z < 90 + angleSnapTolerance
						&& z > 90 - angleSnapTolerance) {
					z = 90;
					xfFlag = true;
				}

				if (z < 180 + angleSnapTolerance
						&& z > 180 - angleSnapTolerance) {
					z = 180;
					xfFlag = true;
				}

				if (z < 270 + angleSnapTolerance
						&& z > 270 - angleSnapTolerance) {
					z = 270;
					xfFlag = true;
				}

				if (z < 360 + angleSnapTolerance
						&& z > 360 - angleSnapTolerance) {
					z = 0;
					xfFlag = true;
				}

				if (z < -90 + angleSnapTolerance
						&& z > -90 - angleSnapTolerance) {
					z = -90;
					xfFlag = true;
				}

				if (z < -180 + angleSnapTolerance
						&& z > -180 - angleSnapTolerance) {
					z = -180;
					xfFlag = true;
				}

				if (z < -270 + angleSnapTolerance
						&& z > -270 - angleSnapTolerance) {
					z = -270;
					xfFlag = true;
				}

				if (z < -360 + angleSnapTolerance
						&& z > -360 - angleSnapTolerance) {
					z = 0;
					xfFlag = true;
				}

				xf = z;
				Debug.Log("xfFlag:" + xfFlag);

				Debug.Log("sf:" + sf);
				// Both branches apply the angle; only an unsnapped angle clears the accumulator,
				// so the next move starts again from rotation.
				if (xfFlag) {
					updateTransform(centerPoint, xf, sf);
				} else {
					pendingAngle = -999;
					updateTransform(centerPoint, xf, sf);
				}

			}

			if (touchMode == 1) {

				// Only the selected sticker may be dragged; others take the event without moving.
				if (!isCurrSelView()) {
					return true;
				}
				touchCurrentPoint.set(event.getX() + viewLeft, event.getY()
						+ viewTop);

				float deltaX = touchCurrentPoint.x - touchDownPoint.x;
				float deltaY = touchCurrentPoint.y - touchDownPoint.y;

				// Only the centre changes here; onDraw repositions the view through layoutAt.
				centerPoint.x += deltaX;
				centerPoint.y += deltaY;

				touchDownPoint.x = touchCurrentPoint.x;
				touchDownPoint.y = touchCurrentPoint.y;
			}
			return true;

		case MotionEvent.ACTION_POINTER_UP:
			// Falls through to the double-tap check and the touchMode reset below.
			break;

		default:
			return true;
		}

		// 双击编辑文字
		if (touchMode == 1
				&& distance(gestureStartPoint.x, gestureStartPoint.y,
						touchCurrentPoint.x, touchCurrentPoint.y) < 50) {
			// A tap is a release within 50 pixels of the press; a second tap within 500 ms and 50
			// pixels of the first opens the editor.
			long now = System.currentTimeMillis();
			if ((now - lastTapTime) < 500
					&& distance(touchDownPoint.x, touchDownPoint.y,
							lastTapPoint.x, lastTapPoint.y) < 50) {
				showEditDialog(touchDownPoint.x, touchDownPoint.y);
				// Storing 0 as the last tap time stops a third tap from counting as another double
				// tap.
				now = 0;
			}
			lastTapPoint.set(touchDownPoint);
			lastTapTime = now;
		}

		touchMode = 0;

		return true;
	}

	private double distance(float startx, float starty, float endx, float endy) {
		float x = startx - endx;
		float y = starty - endy;
		return Math.sqrt((x * x + y * y) * 1.0);
	}

	/**
	 * -999 is a sentinel meaning no snapped angle is being carried; it is set on each press and
	 * after every unsnapped move.
	 */
	private float pendingAngle = -999;
	/**
	 * Degrees on either side of 0, ±90, ±180, ±270 and ±360 within which the rotation snaps.
	 */
	public static float angleSnapTolerance = 3; // 震荡偏移
	public static float scaleSnapTolerance = 2.5f; // 缩放偏移

	/**
	 * Rounds half up. Example: density 2 and 10.5dp give 21.5, which becomes 21 pixels.
	 */
	public static int dp2px(Context pContext, float pDpValue) {
		final float scale = pContext.getResources().getDisplayMetrics().density;
		return (int) (pDpValue * scale + 0.5f);
	}

	/**
	 * 判断点与多边形的位置关系
	 * 
	 * @param point
	 *            点坐标
	 * @param region
	 *            多边形顶点坐标构成的数组
	 * @return 1:在图形内;0:在图形上;-1:在图形外
	 */
	public static int pointInPolygon(double[] point, double[] region) {

		// Returns -1 outside, 0 on an edge and 1 inside, counting edges that span the point's x
		// and pass above it (smaller y). Example: square (0,0)-(10,10) and point (5,5): only the
		// top edge counts, so 1 means inside.
		int vertexCount = 0;
		double swMax = 0;
		double swMin = 0;
		double htMax = 0;
		double htMin = 0;

		if (region != null) {
			vertexCount = region.length / 2;
			// 用第一个顶点来初始化
			swMin = region[0];
			htMin = region[1];
			htMax = htMin;
			swMax = swMin;

			for (int vc = 0; vc < vertexCount; vc++) {
				if (swMax < region[vc + vc]) {
					swMax = region[vc + vc];
				}
				if (swMin > region[vc + vc]) {
					swMin = region[vc + vc];
				}
				if (htMax < region[(vc + vc) + 1]) {
					htMax = region[(vc + vc) + 1];
				}
				if (htMin > region[(vc + vc) + 1]) {
					htMin = region[(vc + vc) + 1];
				}
			}
		}

		int intersections;

		if (point != null) {
			// A quick bounding-box test rejects far points before any edge is examined.
			if (point[0] < swMin || point[0] > swMax || point[1] < htMin
					|| point[1] > htMax) {
				return -1;
			}

			int upVertex = 0;
			int downVertex = vertexCount - 1;
			intersections = 0;
			// downVertex starts at the last vertex, so each edge pairs a vertex with the one
			// before it and the polygon closes.
			for (; upVertex < vertexCount; downVertex = upVertex++) {
				double[] upContrastPoint = new double[2];
				double[] downContrastPoint = new double[2];
				upContrastPoint[0] = region[upVertex + upVertex];
				upContrastPoint[1] = region[(upVertex + upVertex) + 1];
				downContrastPoint[0] = region[downVertex + downVertex];
				downContrastPoint[1] = region[(downVertex + downVertex) + 1];

				// 边跨过点的横坐标时才计算交点
				if (((upContrastPoint[0] < point[0]) && (downContrastPoint[0] >= point[0]))
						|| ((downContrastPoint[0] < point[0]) && (upContrastPoint[0] >= point[0]))) {
					double scale = (downContrastPoint[0] - upContrastPoint[0]);
					double angle = ((point[0] - upContrastPoint[0])) / scale;
					// 边在该横坐标处的纵坐标
					double anglePoint = ((upContrastPoint[1] + (angle * (downContrastPoint[1] - upContrastPoint[1]))));

					// The strict test on one end and non-strict on the other counts a vertex where
					// two edges meet once, not twice.
					if (anglePoint < point[1]) {
						intersections++;
					}
					// 点在边上
					else if (anglePoint == point[1]) {
						intersections = -1;
						break;
					}

				}

			}
		} else {
			intersections = 0;
		}

		// An even count means outside, an odd count inside; a null point counts 0 and so reads as
		// outside.
		if (intersections != -1) {
			if ((intersections % 2 == 0)) { // 偶数在多边形外
				return -1;
			} else // 奇数在多边形内
			{
				return 1;
			}
		} else {
			return 0;
		}

	}

	/**
	 * A text picture opens a blank editor at the centre; a text view opens it with its current
	 * size, colour, scale, rotation and text. The two coordinates passed in are not read.
	 */
	public void showEditDialog(float moveSum, float moveSum2) {
		System.out.println("双击");
		if (isTextPic) {
			new TextEditDialog(context, cn.ixtatia.hx.R.style.dialog,
					(int) centerPoint.x, (int) centerPoint.y, "").show();
		} else if (textView) {
			new TextEditDialog(context, cn.ixtatia.hx.R.style.dialog,
					(int) centerPoint.x, (int) centerPoint.y, textSize,
					textColor, scale, rotation, realText, onlineTextView)
					.show();
		}

	}

	/**
	 * 设置模型压缩的是大小
	 * 
	 * @param sfxs
	 */
	public void setSFXF(float sfxs) {
		// Keeps the current centre and angle; a scale outside 0.05 to 4 is ignored by
		// updateTransform.
		updateTransform(centerPoint, rotation, sfxs);
	}

	/**
	 * 设置模型角度
	 * 
	 * @param jd
	 */
	public void setJD(float jd) {
		// Keeps the current centre and scale.
		updateTransform(centerPoint, jd, scale);
	}

	/** 成员 */
	public PackageInfoBean.elelist elementInfo;

    /**
     * Names the sticker by its XML id with each "/" turned into "-" (so "a/b" becomes "a-b"), or
     * by the image URL when the id is empty or null. The type string must parse as an integer.
     */
    public void setZenmenia2(PackageInfoBean.elelist ele) {
        type = Integer.valueOf(ele.getEletype());
        name = !"".equals(ele.getXmlId()) && ele.getXmlId() != null ? ele.getXmlId().replace("/", "-") : ele.getImgurl();
        this.elementInfo = ele;
    }

	public RequestOnLineElement onlineElement;

	public void setZenmenia3(RequestOnLineElement ele) {
		// Names the sticker by its 720 image URL; the type string must parse as an integer.
		type = Integer.valueOf(ele.getEletype());

		name = ele.getUrl_720();

		this.onlineElement = ele;
	}

	/**
	 * Recycles the content and every icon. After this the view must not be drawn, as drawing a
	 * recycled Bitmap throws.
	 */
	public void clear() {
		if (mBitmap != null) {
			mBitmap.recycle();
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
		if (editIcon != null) {
			editIcon.recycle();
		}
		if (okIcon != null) {
			okIcon.recycle();
		}
	}


	/** Flags the GIF editor keeps: a background ("_db_") sticker, a locked one, and a text view whose style panel is open. */
	public boolean isDb, isLocked, showPanel;

	public GifHSuperImageView(Context context, Bitmap bitmap) {
		// Wraps an existing bitmap; corners and matrix are set up only when updateTransform or
		// setBitmap is first called.
		this(context, (AttributeSet) null);
		mBitmap = bitmap;
		mBitmapWidth = bitmap.getWidth();
		mBitmapHeight = bitmap.getHeight();
	}

	/** Local text from lines; size in dp. */
	public GifHSuperImageView(Context context, ArrayList<String> textList, int size, String color, String realText) {
		// The list is kept, not copied, so later changes by the caller show up on the next redraw.
		this(context, (AttributeSet) null);
		this.textList = textList;
		this.realText = realText;
		this.initialText = realText;
		this.textColor = color;
		this.textView = true;
		mBitmap = createTextBitmap(size);
		mBitmapWidth = mBitmap.getWidth();
		mBitmapHeight = mBitmap.getHeight();
	}

	/** Rebuilds a saved element: text is drawn again from its lines and style (online text is requested again), a picture is read from the local copy of its imgPath. */
	public GifHSuperImageView(Context context, Zenmenia z) {
		// The style fields must be set before createTextBitmap runs, because it reads outline,
		// shadow, alpha and colour from them.
		this(context, (AttributeSet) null);
		setZenmenia(z);
		flipped = z.isImgFlip;
		yyFlag = z.yyflag;
		mbindex = z.mbindex;
		yc = z.yycolor;
		mc = z.mbcolor;
		transparent = z.transparent;
		userid = z.userid;
		if (z.isTextView) {
			textView = true;
			textList = z.textlist == null ? new ArrayList<String>() : z.textlist;
			realText = z.realtext;
			initialText = z.textinitstr == null ? "" : z.textinitstr;
			textColor = z.colorv;
			onlineTextView = z.isOnlineTextView;
			onlineFont = z.onlinefontplan;
			onlineFontMb = z.onlineFontMb;
			onlineFontHj = z.onlineFontHj;
			onlineFontLb = z.onlineFontLb;
			onlineFontPyX = z.onlineFontPyX;
			onlineFontPyY = z.onlineFontPyY;
			mBitmap = createTextBitmap(z.textsize);
		} else {
			// Pictures come from the local image loader by imgPath.
			mBitmap = new cn.ixtatia.hx.util.image.ImageLoader(context).getLocalBitamp(z.imgPath);
		}
		// When nothing could be loaded, the delete icon stands in so the bitmap is never null.
		if (mBitmap == null) {
			mBitmap = BitmapFactory.decodeResource(getResources(), cn.ixtatia.hx.R.drawable.edit_del);
		}
		mBitmapWidth = mBitmap.getWidth();
		mBitmapHeight = mBitmap.getHeight();
		// Setting onlinetextSize to 0 forces updateFontSize to request the server picture, which
		// then replaces the locally drawn one.
		if (onlineTextView && onlineFont != null) {
			onlinetextSize = 0;
			updateFontSize(true);
		}
	}

	/** New text for this view: lines to draw, the lines as typed (textlistBef) and the editing user. */
	public void updateText(String realText, ArrayList<String> lines, ArrayList<String> typedLines, long userId) {
		// Online text also puts the new text into the font plan, so the next request uses it.
		this.realText = realText;
		this.initialText = realText;
		this.textList = lines;
		this.textlistBef = typedLines;
		this.userid = userId;
		if (onlineFont != null) {
			onlineFont.setFont_text(realText);
		}
		refreshText();
	}

	/** Outline: "#000000" black (mbindex 1), any other colour white (2), "" none; width is given at size 50. */
	public void setStyle(String color, int width) {
		// An outline index above 0 turns on the outline pass in createTextBitmap; the colour goes
		// to the font plan for online text.
		boolean none = TextUtils.isEmpty(color);
		mc = none ? "0" : color;
		mbindex = none ? 0 : ("#000000".equals(color) ? 1 : 2);
		onlineFontMb = none ? 0 : width;
		if (onlineFont != null) {
			onlineFont.setFont_stroke_color(color);
		}
		refreshText();
	}

	/** Shadow of colour ("" none), offset (dx, dy) at size 50 and blur radius. */
	public void setShadow(String color, int dx, int dy, int radius) {
		// For local text only the x offset is used, and it is applied to both axes.
		boolean none = TextUtils.isEmpty(color);
		yc = none ? "0" : color;
		yyFlag = none ? 0 : 1;
		onlineFontPyX = none ? 0 : dx;
		onlineFontPyY = none ? 0 : dy;
		if (onlineFont != null) {
			onlineFont.setFont_shadow_color(color);
			onlineFont.setFont_shadow_arg0(none ? 0 : radius);
		}
		refreshText();
	}

	/** 0 opaque, anything else drawn see-through. */
	public void setTransparencyLevel(int level) {
		// The level is used for local alpha and sent with online requests.
		transparent = level;
		if (onlineFont != null) {
			onlineFont.setFontTransparent(level);
		}
		refreshText();
	}

	/** Draws the text again after a change: online text asks for a new picture, local text is drawn here. */
	public void refreshText() {
		// Clearing the cache is needed because cached pictures were made with the old style; a
		// zero onlinetextSize forces a new request. Local text keeps its on-screen width through
		// setBitmap.
		if (onlineTextView && onlineFont != null) {
			onlinetextSize = 0;
			onlineTextCache.clear();
			updateFontSize(true);
		} else if (textView) {
			setBitmap(createTextBitmap(textSize), true);
		}
	}
}
