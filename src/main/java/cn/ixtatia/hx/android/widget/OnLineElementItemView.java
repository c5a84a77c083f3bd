/*
 * Shows one row of a sticker search list. The row holds up to four online elements as square
 * thumbnails, or a single label image in their place, and opens an element when it is tapped.
 * bindData reads keys "item1" to "item4" from a map of RequestOnLineElement values and stores each
 * element in its thumbnail's tag, so the click listeners and the asynchronous GIF callbacks can
 * find it later. A thumbnail tap goes through handleClick, which either hands the element to a
 * ZenmeNiaUi or ZenmeNiaGifUi host or builds a preview dialog whose progress ring is driven by the
 * shared handler, progress and cancelled fields. onFinishInflate must run before bindData, because
 * it creates the ViewHolder that every later method uses.
 */
package cn.ixtatia.hx.android.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.apache.http.message.BasicNameValuePair;

import cn.ixtatia.hx.AppPrefs;
import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.activity.ZenmeNiaGifUi;
import cn.ixtatia.hx.android.activity.ZenmeNiaUi;
import cn.ixtatia.hx.android.activity.SearchElementUi;
import cn.ixtatia.hx.android.adapter.ElementSearchAdapter;
import cn.ixtatia.hx.android.widget.dialog.CustomDialog;
import app.ui.dialog.LoadingDialog;
import cn.ixtatia.hx.bean.PackageInfoBean;
import cn.ixtatia.hx.util.Debug;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestOnLineElement;
import cn.ixtatia.hx.util.image.ImageLoader;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class OnLineElementItemView extends LinearLayout {
	public String logTag = "OnLineElementItemView";
	public boolean enableFlag = false;
	
	/**
	 * The map from the most recent bindData call, keyed "item1" to "item4". A key may be missing,
	 * which leaves that slot empty. bindData reads it again at its start to decide whether to skip
	 * the new data.
	 */
	private HashMap<String, Object> dataMap;
	/**
	 * Created once in onFinishInflate and null until then. bindData and both click listeners
	 * dereference it without a check, so the view must come from XML inflation before it is bound.
	 */
	private ViewHolder viewHolder;
	/**
	 * The shared Universal Image Loader from GlobalApplication. It loads thumbnails, GIF files and
	 * dialog previews, and its disk cache supplies the files that GifDrawable reads.
	 */
	private com.nostra13.universalimageloader.core.ImageLoader imageLoaderInstance;
	private DisplayImageOptions imageOptions;
	private ImageLoader imageLoader;
	/**
	 * The bottom margin item1Img had in the layout, recorded before bindData changes any margin.
	 * Slots whose mcorele is not 0 get this value back, which undoes the 11.5 dp margin a recycled
	 * view may still carry.
	 */
	private int itemDefaultBottomMargin;

	/**
	 * The element from the last accepted handleClick call. The normal preview dialog's user button
	 * and showDetailRunnable read it later, so a newer click changes what those listeners send.
	 */
	private RequestOnLineElement currentElement;
	/**
	 * Time in milliseconds of the last click handleClick accepted. It starts at 0, so the first
	 * click always passes the 1000 ms check.
	 */
	long lastClickTime;
	private Context context;
	
	/**
	 * Set by bindData. handleClick casts it to the host activity type, and the user-button
	 * listeners test it against SearchElementUi before recording a package.
	 */
	private Activity activity;
	/**
	 * Set by bindData. Play-button taps reach it through resetGif, so tapping play before the
	 * first bind would dereference null.
	 */
	ElementSearchAdapter adapter;
	
	/**
	 * Caches the child views found once in onFinishInflate. Slot n uses itemNImg for the thumbnail
	 * and playNButton for its button, for n from 1 to 4.
	 */
	static class ViewHolder {
		ImageView labelIcon;
		GifImageView item1Img, item2Img, item3Img, item4Img;
		ImageView play1Button, play2Button, play3Button, play4Button;
		TextView headerText;
		TextView headerText1;
		LinearLayout gridView;
	}
	
	public OnLineElementItemView(Context context) {
		super(context);
		init(context);
	}

	public OnLineElementItemView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		init(context);
	}

	/**
	 * Both constructors call this so the view gets the shared loader and the pasterOptions display
	 * options whichever inflation path creates it. Context is also stored here, which the click
	 * handlers use for host checks, inflation and starting activities.
	 */
	private void init(Context context) {
		this.context = context;
		imageLoaderInstance = GlobalApplication.getInstance().getImageLoader();
		imageOptions = GlobalApplication.getInstance().pasterOptions;
		imageLoader = new ImageLoader(context);
	}

	/**
	 * Runs once the XML children exist. It looks up every child, attaches the two click listeners
	 * to the four thumbnails and four play buttons, and sizes each thumbnail as a square. The null
	 * check stops a second call from rebuilding the holder or attaching the listeners again.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (viewHolder == null) {
			viewHolder = new ViewHolder();
			viewHolder.labelIcon = (ImageView) findViewById(R.id.labelIcon);
			viewHolder.item1Img = (GifImageView) findViewById(R.id.item1Img);
			viewHolder.item2Img = (GifImageView) findViewById(R.id.item2Img);
			viewHolder.item3Img = (GifImageView) findViewById(R.id.item3Img);
			viewHolder.item4Img = (GifImageView) findViewById(R.id.item4Img);

			viewHolder.play1Button = (ImageView) findViewById(R.id.play1);
			viewHolder.play2Button = (ImageView) findViewById(R.id.play2);
			viewHolder.play3Button = (ImageView) findViewById(R.id.play3);
			viewHolder.play4Button = (ImageView) findViewById(R.id.play4);

			
			viewHolder.gridView = (LinearLayout) findViewById(R.id.gridView);
			viewHolder.headerText = (TextView) findViewById(R.id.elementSearchHeaderTxt);
			viewHolder.headerText1 = (TextView) findViewById(R.id.elementSearchHeaderTxt1);
			viewHolder.item1Img.setOnClickListener(imageClickListener);
			viewHolder.item2Img.setOnClickListener(imageClickListener);
			viewHolder.item3Img.setOnClickListener(imageClickListener);
			viewHolder.item4Img.setOnClickListener(imageClickListener);

			viewHolder.play1Button.setOnClickListener(playClickListener);
			viewHolder.play2Button.setOnClickListener(playClickListener);
			viewHolder.play3Button.setOnClickListener(playClickListener);
			viewHolder.play4Button.setOnClickListener(playClickListener);
			
			// Width is a quarter of the screen after subtracting 6 dp, minus another 3 dp, and
			// height is set equal so the tile is square. Example: on a 1080 px screen where
			// dip2px(6) gives 18 and dip2px(3) gives 9, (1080 - 18) / 4 = 265 by integer division,
			// and 265 - 9 = 256 px per side.
			ViewGroup.LayoutParams params=viewHolder.item1Img.getLayoutParams();
			params.width=(GlobalApplication.getInstance().screenWidth-Util.dip2px(3*2))/4-Util.dip2px(3);
				params.height=params.width;
			viewHolder.item1Img.setLayoutParams(params);
			// The margin is read from item1Img only and reused for all four slots, so the slots
			// must share the same layout margin. The cast assumes the parent supplies
			// MarginLayoutParams.
			itemDefaultBottomMargin = ((ViewGroup.MarginLayoutParams) params).bottomMargin;
			
			ViewGroup.LayoutParams params2=viewHolder.item2Img.getLayoutParams();
			params2.width=(GlobalApplication.getInstance().screenWidth-Util.dip2px(3*2))/4-Util.dip2px(3);
			params2.height=params2.width;
			viewHolder.item2Img.setLayoutParams(params2);
			
			ViewGroup.LayoutParams params3=viewHolder.item3Img.getLayoutParams();
			params3.width=(GlobalApplication.getInstance().screenWidth-Util.dip2px(3*2))/4-Util.dip2px(3);
			params3.height=params3.width;
			viewHolder.item3Img.setLayoutParams(params3);
			
			ViewGroup.LayoutParams params4=viewHolder.item4Img.getLayoutParams();
			params4.width=(GlobalApplication.getInstance().screenWidth-Util.dip2px(3*2))/4-Util.dip2px(3);
			params4.height=params4.width;
			viewHolder.item4Img.setLayoutParams(params4);
		}
	}

	/**
	 * Binds one row. dataMap supplies the elements and dataMapOld is compared with it to detect a
	 * change in isonline. Position 0 gets the header with sumSize. Slots are filled in order 1 to
	 * 4, and the method returns early at the first element whose element_id is -1 or -2.
	 */
	public void bindData(HashMap<String, Object> dataMapOld, HashMap<String, Object> dataMap, final int position, Activity activity, int sumSize, ElementSearchAdapter adapter) {
		// When the map already held by this view has an item1 with element_id -9999, the call does
		// nothing. The view keeps its earlier map, views and adapter, and the new arguments are
		// dropped.
		if ((this.dataMap != null && this.dataMap.get("item1")!=null && ((RequestOnLineElement)this.dataMap.get("item1")).getElement_id()==-9999)) {
		} else {
			this.adapter = adapter;
			this.activity = activity;
			this.dataMap = dataMap;
			// Both header lines are hidden first, so a recycled row does not keep a header from an
			// earlier binding. Only the branches below make them visible again.
			viewHolder.headerText1.setVisibility(View.GONE);
			viewHolder.headerText.setVisibility(View.GONE);
			// This branch covers a new map without item1, and a missing old map or old item1. Only
			// position 0 with an item1 gets a header. Every isonline value from 0 to 2 shows the
			// sumSize count, and isonline 1 also shows the network notice in headerText1.
			if (this.dataMap.get("item1") == null || dataMapOld == null || dataMapOld.get("item1") == null) {
				if (this.dataMap.get("item1") != null && position == 0 && this.dataMap.get("item1") != null) {
					RequestOnLineElement req1 = (RequestOnLineElement) this.dataMap.get("item1");
					if(req1.getIsonline()==0){
						viewHolder.headerText.setText("共有" + sumSize + "个相关贴纸");
					}else if(req1.getIsonline()==1){
						viewHolder.headerText.setText("共有" + sumSize + "个相关贴纸");
						viewHolder.headerText1.setText("以下贴纸来源于网络，不能保证质量和链接有效^-^");
						viewHolder.headerText1.setVisibility(View.VISIBLE);
					}else if(req1.getIsonline()==2){
						viewHolder.headerText.setText("共有" + sumSize + "个相关贴纸");
					}
					viewHolder.headerText.setVisibility(View.VISIBLE);
				}
			} else {
				// Both maps have an item1 here, so their isonline values can be compared to tell
				// whether this row is where that value changes.
				RequestOnLineElement req1 = (RequestOnLineElement) this.dataMap.get("item1");
				RequestOnLineElement req1Old = (RequestOnLineElement) dataMapOld.get("item1");
				Debug.Log(req1.getIsonline()+"!!"+req1Old.getIsonline());
				// When isonline changes to 1 and the new item1 has mcorele 1, headerText shows the
				// network notice. On position 0 the block below runs afterwards and replaces this
				// text with the count.
				if (req1.getIsonline()!=req1Old.getIsonline() && req1.getIsonline() == 1) {// 只在某一页开始搜互联网数据时才加上提示语
					if(req1.getMcorele()==1){
						viewHolder.headerText.setText("以下贴纸来源于网络，不能保证质量和链接有效^-^");
						viewHolder.headerText.setVisibility(View.VISIBLE);
					}
				}else if(req1.getIsonline()!=req1Old.getIsonline() ){
					if(req1.getMcorele()==0){
					}
					
				}
				// On position 0 the count header is set again, after any change-notice text. For
				// isonline 1 the network notice moves to headerText1, so both lines are visible.
				if (position == 0 && this.dataMap.get("item1") != null) {
					RequestOnLineElement req2 = (RequestOnLineElement) this.dataMap.get("item1");
					if(req2.getIsonline()==0){
						viewHolder.headerText.setText("共有" + sumSize + "个相关贴纸");
					}else if(req2.getIsonline()==1){
						viewHolder.headerText.setText("共有" + sumSize + "个相关贴纸");
						viewHolder.headerText1.setText("以下贴纸来源于网络，不能保证质量和链接有效^-^");
						viewHolder.headerText1.setVisibility(View.VISIBLE);
					}else if(req2.getIsonline()==2){
					}
					viewHolder.headerText.setVisibility(View.VISIBLE);
				}
			}
			// The row is reset to grid mode before the slots are checked, because a recycled row
			// may last have been a label row with the grid hidden.
			viewHolder.labelIcon.setVisibility(View.GONE);
			viewHolder.gridView.setVisibility(View.VISIBLE);
			// An empty slot becomes INVISIBLE rather than GONE, so it keeps its space and the
			// filled tiles stay in their columns. element_id -1 shows the tab_rmtj label and -2
			// shows the tab_zxys label instead of the grid. Both return at once, so later slots
			// keep whatever they showed before.
			if (this.dataMap.get("item1") != null) {
				if(((RequestOnLineElement) this.dataMap.get("item1")).getElement_id()==-1){
					viewHolder.gridView.setVisibility(View.GONE);
					viewHolder.labelIcon.setVisibility(View.VISIBLE);
					viewHolder.labelIcon.setImageResource(R.drawable.tab_rmtj);
					return;
				}else if(((RequestOnLineElement) this.dataMap.get("item1")).getElement_id()==-2){
					viewHolder.gridView.setVisibility(View.GONE);
					viewHolder.labelIcon.setVisibility(View.VISIBLE);
					viewHolder.labelIcon.setImageResource(R.drawable.tab_zxys);
					return;
				}
				viewHolder.item1Img.setVisibility(View.VISIBLE);
				// The element goes into the tag. imageClickListener and playClickListener read it
				// back, and the GIF callback compares it by identity to tell whether the view
				// still shows the same element.
				viewHolder.item1Img.setTag(this.dataMap.get("item1"));
				// Elements with mcorele 0 get an 11.5 dp bottom margin, a visible play button, and
				// either a GIF or the static imgurl. Other elements get the default margin, the
				// url_150 thumbnail and no play button.
				if(((RequestOnLineElement) this.dataMap.get("item1")).getMcorele()==0){
					// This cast requires the thumbnail's parent to be a RelativeLayout. The margin
					// change takes effect on the next layout pass, without a setLayoutParams call.
					RelativeLayout.LayoutParams _lp = (RelativeLayout.LayoutParams) viewHolder.item1Img.getLayoutParams();
					_lp.bottomMargin = Util.dip2px(11.5f);
					// With showGif set to 1 the button shows the stop icon and the GIF address is
					// built from imgurl by replacing every ".jpg" with ".gif", so a name ending
					// "a.jpg" becomes "a.gif". loadImage does not target the view, and the
					// callback below puts the result in place.
					if(((RequestOnLineElement) this.dataMap.get("item1")).getShowGif()==1){
						viewHolder.play1Button.setImageResource(R.drawable.stop_small);
						String cachedImgurl=((RequestOnLineElement) this.dataMap.get("item1")).getImgurl();
						String url_720=cachedImgurl.replace(".jpg", ".gif");
						
						final RequestOnLineElement playing = (RequestOnLineElement) this.dataMap.get("item1");
						imageLoaderInstance.loadImage(url_720, imageOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								
							}
							@Override
							public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
								
							}
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
								// The load finishes later, so the callback checks two things
								// first. It stops if showGif has been turned off, or if the tile's
								// tag now holds a different element because the row was rebound.
								if(playing.getShowGif()!=1 || viewHolder.item1Img.getTag()!=playing){
									return;
								}
								// The GIF is opened from the loader's disk-cache file for the same
								// URI so it animates. The decoded bitmap is recycled only after
								// the GifDrawable replaces it. On IOException that still bitmap is
								// shown instead.
								try {
									
										GifDrawable gifFromFile = new  GifDrawable(imageLoaderInstance.getDiskCache()  
												.get(imageUri));  
										viewHolder.item1Img.setImageDrawable(gifFromFile);
										bitmap.recycle();

								} catch (IOException e) {
									e.printStackTrace();
									viewHolder.item1Img.setImageBitmap(bitmap);
								}
							}
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								
							}
						});
					}else{
						
						// With showGif off the play icon is shown and the static imgurl is
						// displayed straight into the tile.
						viewHolder.play1Button.setImageResource(R.drawable.play_small);
						imageLoaderInstance.displayImage(((RequestOnLineElement) this.dataMap.get("item1")).getImgurl(), viewHolder.item1Img, imageOptions);
					}
					viewHolder.play1Button.setVisibility(View.VISIBLE);
					// playClickListener reads the element from the slot's image tag, not from this
					// button tag.
					viewHolder.play1Button.setTag(this.dataMap.get("item1"));
				}else{
					((ViewGroup.MarginLayoutParams) viewHolder.item1Img.getLayoutParams()).bottomMargin = itemDefaultBottomMargin;
					imageLoaderInstance.displayImage( ((RequestOnLineElement) this.dataMap.get("item1")).getUrl_150(), viewHolder.item1Img, imageOptions);
					viewHolder.play1Button.setVisibility(View.GONE);
				}
			} else {
				viewHolder.item1Img.setVisibility(View.INVISIBLE);
			}

			// Slots 2, 3 and 4 follow slot 1 step for step, using their own image and button. A
			// change to one slot's rules must be copied to all four.
			if (this.dataMap.get("item2") != null) {
				if(((RequestOnLineElement) this.dataMap.get("item2")).getElement_id()==-1){
					viewHolder.gridView.setVisibility(View.GONE);
					viewHolder.labelIcon.setVisibility(View.VISIBLE);
					viewHolder.labelIcon.setImageResource(R.drawable.tab_rmtj);
					return;
				}else if(((RequestOnLineElement) this.dataMap.get("item2")).getElement_id()==-2){
					viewHolder.gridView.setVisibility(View.GONE);
					viewHolder.labelIcon.setVisibility(View.VISIBLE);
					viewHolder.labelIcon.setImageResource(R.drawable.tab_zxys);
					return;
				}
				viewHolder.item2Img.setVisibility(View.VISIBLE);
				
				viewHolder.item2Img.setTag(this.dataMap.get("item2"));
				// Same mcorele-0 rules as slot 1: 11.5 dp margin, play button visible, GIF or
				// static imgurl depending on showGif.
				if(((RequestOnLineElement) this.dataMap.get("item2")).getMcorele()==0){
					RelativeLayout.LayoutParams _lp = (RelativeLayout.LayoutParams) viewHolder.item2Img.getLayoutParams();
					_lp.bottomMargin = Util.dip2px(11.5f);
					if(((RequestOnLineElement) this.dataMap.get("item2")).getShowGif()==1){
						viewHolder.play2Button.setImageResource(R.drawable.stop_small);
						String cachedImgurl=((RequestOnLineElement) this.dataMap.get("item2")).getImgurl();
						String url_720=cachedImgurl.replace(".jpg", ".gif");
						final RequestOnLineElement playing = (RequestOnLineElement) this.dataMap.get("item2");
						imageLoaderInstance.loadImage(url_720, imageOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								
							}
							@Override
							public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
								
							}
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
								// Same staleness guard as slot 1, checked against item2Img's tag.
								if(playing.getShowGif()!=1 || viewHolder.item2Img.getTag()!=playing){
									return;
								}
								try {
									
									GifDrawable gifFromFile = new  GifDrawable(imageLoaderInstance.getDiskCache()  
											.get(imageUri));  
									viewHolder.item2Img.setImageDrawable(gifFromFile);
									bitmap.recycle();
									
								} catch (IOException e) {
									e.printStackTrace();
									viewHolder.item2Img.setImageBitmap(bitmap);
								}
							}
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								
							}
						});
					}else{
						imageLoaderInstance.displayImage(((RequestOnLineElement) this.dataMap.get("item2")).getImgurl(), viewHolder.item2Img, imageOptions);
						viewHolder.play2Button.setImageResource(R.drawable.play_small);
					}
					viewHolder.play2Button.setVisibility(View.VISIBLE);
					viewHolder.play2Button.setTag(this.dataMap.get("item2"));
				}else{
					((ViewGroup.MarginLayoutParams) viewHolder.item2Img.getLayoutParams()).bottomMargin = itemDefaultBottomMargin;
					imageLoaderInstance.displayImage( ((RequestOnLineElement) this.dataMap.get("item2")).getUrl_150(), viewHolder.item2Img, imageOptions);
					viewHolder.play2Button.setVisibility(View.GONE);
				}
			} else {
				viewHolder.item2Img.setVisibility(View.INVISIBLE);
			}

			// Slot 3 may still turn the row into a label row, after slots 1 and 2 have already
			// been bound.
			if (this.dataMap.get("item3") != null) {
				if(((RequestOnLineElement) this.dataMap.get("item3")).getElement_id()==-1){
					viewHolder.gridView.setVisibility(View.GONE);
					viewHolder.labelIcon.setVisibility(View.VISIBLE);
					viewHolder.labelIcon.setImageResource(R.drawable.tab_rmtj);
					return;
				}else if(((RequestOnLineElement) this.dataMap.get("item3")).getElement_id()==-2){
					viewHolder.gridView.setVisibility(View.GONE);
					viewHolder.labelIcon.setVisibility(View.VISIBLE);
					viewHolder.labelIcon.setImageResource(R.drawable.tab_zxys);
					return;
				}
				viewHolder.item3Img.setVisibility(View.VISIBLE);
				
				viewHolder.item3Img.setTag(this.dataMap.get("item3"));
				if(((RequestOnLineElement) this.dataMap.get("item3")).getMcorele()==0){
					RelativeLayout.LayoutParams _lp = (RelativeLayout.LayoutParams) viewHolder.item3Img.getLayoutParams();
					_lp.bottomMargin = Util.dip2px(11.5f);
					Debug.Log(((RequestOnLineElement) this.dataMap.get("item3")).getShowGif());
					if(((RequestOnLineElement) this.dataMap.get("item3")).getShowGif()==1){
						viewHolder.play3Button.setImageResource(R.drawable.stop_small);
						String cachedImgurl=((RequestOnLineElement) this.dataMap.get("item3")).getImgurl();
						String url_720=cachedImgurl.replace(".jpg", ".gif");
						final RequestOnLineElement playing = (RequestOnLineElement) this.dataMap.get("item3");
						imageLoaderInstance.loadImage(url_720, imageOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								
							}
							@Override
							public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
								
							}
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
								// Same staleness guard, using item3Img's tag.
								if(playing.getShowGif()!=1 || viewHolder.item3Img.getTag()!=playing){
									return;
								}
								try {
									
									GifDrawable gifFromFile = new  GifDrawable(imageLoaderInstance.getDiskCache()  
											.get(imageUri));  
									viewHolder.item3Img.setImageDrawable(gifFromFile);
									bitmap.recycle();
									
								} catch (IOException e) {
									e.printStackTrace();
									viewHolder.item3Img.setImageBitmap(bitmap);
								}
							}
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								
							}
						});
					}else{
						viewHolder.play3Button.setImageResource(R.drawable.play_small);
						imageLoaderInstance.displayImage(((RequestOnLineElement) this.dataMap.get("item3")).getImgurl(), viewHolder.item3Img, imageOptions);
					}
					viewHolder.play3Button.setVisibility(View.VISIBLE);
					viewHolder.play3Button.setTag(this.dataMap.get("item3"));
				}else{
					((ViewGroup.MarginLayoutParams) viewHolder.item3Img.getLayoutParams()).bottomMargin = itemDefaultBottomMargin;
					imageLoaderInstance.displayImage( ((RequestOnLineElement) this.dataMap.get("item3")).getUrl_150(), viewHolder.item3Img, imageOptions);
					viewHolder.play3Button.setVisibility(View.GONE);
				}
			} else {
				viewHolder.item3Img.setVisibility(View.INVISIBLE);
			}

			// Last slot. A -1 or -2 element here hides a grid whose first three tiles were already
			// bound.
			if (this.dataMap.get("item4") != null) {
				if(((RequestOnLineElement) this.dataMap.get("item4")).getElement_id()==-1){
					viewHolder.gridView.setVisibility(View.GONE);
					viewHolder.labelIcon.setVisibility(View.VISIBLE);
					viewHolder.labelIcon.setImageResource(R.drawable.tab_rmtj);
					return;
				}else if(((RequestOnLineElement) this.dataMap.get("item4")).getElement_id()==-2){
					viewHolder.gridView.setVisibility(View.GONE);
					viewHolder.labelIcon.setVisibility(View.VISIBLE);
					viewHolder.labelIcon.setImageResource(R.drawable.tab_zxys);
					return;
				}
				viewHolder.item4Img.setVisibility(View.VISIBLE);
				viewHolder.item4Img.setTag(this.dataMap.get("item4"));
				if(((RequestOnLineElement) this.dataMap.get("item4")).getMcorele()==0){
					RelativeLayout.LayoutParams _lp = (RelativeLayout.LayoutParams) viewHolder.item4Img.getLayoutParams();
					_lp.bottomMargin = Util.dip2px(11.5f);
					if(((RequestOnLineElement) this.dataMap.get("item4")).getShowGif()==1){
						viewHolder.play4Button.setImageResource(R.drawable.stop_small);
						String cachedImgurl=((RequestOnLineElement) this.dataMap.get("item4")).getImgurl();
						String url_720=cachedImgurl.replace(".jpg", ".gif");
						final RequestOnLineElement playing = (RequestOnLineElement) this.dataMap.get("item4");
						imageLoaderInstance.loadImage(url_720, imageOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								
							}
							@Override
							public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
								
							}
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
								// Same staleness guard, using item4Img's tag.
								if(playing.getShowGif()!=1 || viewHolder.item4Img.getTag()!=playing){
									return;
								}
								try {
									
									GifDrawable gifFromFile = new  GifDrawable(imageLoaderInstance.getDiskCache()  
											.get(imageUri));  
									viewHolder.item4Img.setImageDrawable(gifFromFile);
									bitmap.recycle();
									
								} catch (IOException e) {
									e.printStackTrace();
									viewHolder.item4Img.setImageBitmap(bitmap);
								}
							}
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								
							}
						});
					}else{
						imageLoaderInstance.displayImage(((RequestOnLineElement) this.dataMap.get("item4")).getImgurl(), viewHolder.item4Img, imageOptions);
						viewHolder.play4Button.setImageResource(R.drawable.play_small);
					}
					viewHolder.play4Button.setVisibility(View.VISIBLE);
					viewHolder.play4Button.setTag(this.dataMap.get("item4"));
				}else{
					((ViewGroup.MarginLayoutParams) viewHolder.item4Img.getLayoutParams()).bottomMargin = itemDefaultBottomMargin;
					// Default margin restored and url_150 shown, as in slot 1.
					imageLoaderInstance.displayImage( ((RequestOnLineElement) this.dataMap.get("item4")).getUrl_150(), viewHolder.item4Img, imageOptions);
					viewHolder.play4Button.setVisibility(View.GONE);
				}
			} else {
				viewHolder.item4Img.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Matches the clicked view's id to its slot, reads that slot's element from the image tag and
	 * passes it to handleClick. Ids other than the four thumbnails fall through to default.
	 */
	private OnClickListener imageClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.item1Img:
				RequestOnLineElement req3 = (RequestOnLineElement) viewHolder.item1Img.getTag();
				handleClick(req3);
				break;
			case R.id.item2Img:
				RequestOnLineElement req2 = (RequestOnLineElement) viewHolder.item2Img.getTag();
				handleClick(req2);
				break;
			case R.id.item3Img:
				RequestOnLineElement req4 = (RequestOnLineElement) viewHolder.item3Img.getTag();
				handleClick(req4);
				break;
			case R.id.item4Img:
				RequestOnLineElement req1 = (RequestOnLineElement) viewHolder.item4Img.getTag();
				handleClick(req1);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Matches a play-button id to its slot, reads the element from that slot's image tag and hands
	 * it to the adapter through resetGif.
	 */
	private OnClickListener playClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.play1:
				RequestOnLineElement req1 = (RequestOnLineElement) viewHolder.item1Img.getTag();
				resetGif(req1);
				break;
			case R.id.play2:
				RequestOnLineElement req2 = (RequestOnLineElement) viewHolder.item2Img.getTag();
				resetGif(req2);
				break;
			case R.id.play3:
				RequestOnLineElement req3 = (RequestOnLineElement) viewHolder.item3Img.getTag();
				resetGif(req3);
				break;
			case R.id.play4:
				RequestOnLineElement req4 = (RequestOnLineElement) viewHolder.item4Img.getTag();
				resetGif(req4);
				break;
				
			default:
				break;
			}
		}

	};
	/**
	 * 处理每一个小方格的点击事件
	 */
	private void handleClick(RequestOnLineElement req) {
		// Clicks less than 1000 ms after the last accepted one are dropped. Example: a click
		// accepted at t = 5000 ms makes a click at 5600 ms be ignored, while one at 6000 ms is
		// accepted and becomes the new lastClickTime.
		if (System.currentTimeMillis() - lastClickTime >= 1000) {
			lastClickTime = System.currentTimeMillis();
			currentElement = req;
			// The host is tested through context, but the calls go through the activity field set
			// by bindData. Inside either editor host the element is added straight away after the
			// panels are hidden. For mcorele 0 its url_720 is first overwritten with imgurl, so
			// the host receives the imgurl address.
			if (context instanceof ZenmeNiaUi) {
				if(currentElement.getMcorele()==0){
					currentElement.setUrl_720(currentElement.getImgurl());
				}
				((ZenmeNiaUi) activity).hidePanels();
				((ZenmeNiaUi) activity).addOnlineElement(currentElement);
			} else if (context instanceof ZenmeNiaGifUi) {
				if(currentElement.getMcorele()==0){
					currentElement.setUrl_720(currentElement.getImgurl());
				}
				((ZenmeNiaGifUi) activity).hidePanels();
				((ZenmeNiaGifUi) activity).addOnlineElement(currentElement);
			} else {
				// Any other host gets a preview dialog. mcorele 0 goes to showGifDialog, and other
				// elements build dialog_sucai_show here. cancelled is reset so the progress
				// runnable may keep stepping for the new dialog.
				cancelled = false;
				if(req.getMcorele()==0){
					showGifDialog(req);
				}else{
					final LinearLayout sucai_item_show = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_sucai_show,
							null);
					Debug.Log("url:" + req.getUrl_720());
					final RoundProgressBar progressBar = (RoundProgressBar) sucai_item_show.findViewById(R.id.round_progress_bar);
					final LinearLayout errorView = (LinearLayout) sucai_item_show.findViewById(R.id.error);
					AnimationUtils.loadAnimation(context, R.anim.loding_animation);
					// Only isonline 0 makes the space view visible. The network-only rows are
					// handled further down.
					if(req.getIsonline()==0){
						sucai_item_show.findViewById(R.id.space).setVisibility(View.VISIBLE);
					}
			        // Moves the ring toward the downloaded byte count, reposting itself while it
			        // is still behind and cancelled is false. Example: with max 200000 each step
			        // adds 2000, so from 10 with progress 50000 it runs 25 steps, reaches 50010
			        // and stops.
			        final Runnable progressRunnable=new Runnable( ) {  
			            public void run() {  
			                  
			                //进度条逐步追上已下载的进度，每次增加总量的1%
			                if (progressBar.getProgress() <= progress) {
			                    progressBar.setProgress(progressBar.getProgress()+progressBar.getMax() / 100.0f);
			                    if (progressBar.getProgress() <= progress && cancelled==false) {  
			            			//延迟1毫秒再执行一次
			            			handler.postDelayed(this, 1);
			                    }
			                }
			            }  
			        };
					// Tapping the error view retries the load. It hides the error, shows the
					// loading part and reloads url_720 with the same listener logic as the first
					// attempt, and it also sets the user button's listener again.
					errorView.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							errorView.setVisibility(View.GONE);
							sucai_item_show.findViewById(R.id.loding_part).setVisibility(View.VISIBLE);
					        imageLoaderInstance.displayImage(req.getUrl_720(),(ImageView) sucai_item_show.findViewById(R.id.sucai_image), GlobalApplication.getInstance().plainOptionsAlt, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
								
								@Override
								public void onLoadingStarted(String imageUri, View view) {
									progressBar.setProgress(10);
									sucai_item_show.findViewById(R.id.loding_part).setVisibility(View.VISIBLE);
									sucai_item_show.findViewById(R.id.sucai_image).setVisibility(View.GONE);
									sucai_item_show.findViewById(R.id.sucai_image_layout).setVisibility(View.GONE);
								}
								
								@Override
								public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
									// On failure the ring drops back to 10. For isonline 1 a
									// report is sent with acname, userid, the failed URI as v1 and
									// the fail type as v2. The response is not used and
									// setShowException(false) is set on the request. The error
									// view then replaces the loading part.
									progressBar.setProgress(10);
									if(req.getIsonline()==1){
										List<BasicNameValuePair> lastData = new ArrayList<BasicNameValuePair>();
										BasicNameValuePair itemData = new BasicNameValuePair("acname", "yxs3_img_err");
										lastData.add(itemData);
										itemData = new BasicNameValuePair("userid", GlobalApplication.getLoginUserId());
										lastData.add(itemData);
										itemData = new BasicNameValuePair("v1", imageUri);
										lastData.add(itemData);
										itemData = new BasicNameValuePair("v2", failReason.getType()+"");
										lastData.add(itemData);
										HttpSender httpSender = new HttpSender(HttpFactory.getInstance().getHttpClient(),
												0, lastData, null,
												false, true, new HttpCallback.HttpCallbackReturnString() {

													@Override
													public void onReceive(String data, String... params) {
														
													}

													@Override
													public void onFail(String data, String... params) {
														
													}
												}, context, new String[] { "" + 1 });
										httpSender.setShowException(false);
										HttpFactory.getInstance().execRequest(httpSender);
									}
									
									sucai_item_show.findViewById(R.id.loding_part).setVisibility(View.GONE);
									errorView.setVisibility(View.VISIBLE);
								}
								
								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
									// A ring still at 10 or below means no progress update moved
									// it, so the image is shown here. Otherwise the finish
									// listener does the same once the ring reaches its max.
									if (progressBar.getProgress() <= 10) {//防止进度条倒流  
										sucai_item_show.findViewById(R.id.loding_part).setVisibility(View.GONE);
										sucai_item_show.findViewById(R.id.sucai_image).setVisibility(View.VISIBLE);
										sucai_item_show.findViewById(R.id.sucai_image_layout).setVisibility(View.VISIBLE);
									}
									// A non-null bitmap jumps the ring to its max. A null bitmap
									// leaves it where it is.
									if (bitmap != null) {//如果图片不为空则拉动进度直到100%  
										progressBar.setProgress(progressBar.getMax());  
									} 
									
								}
								
								@Override
								public void onLoadingCancelled(String imageUri, View view) {
									
								}
							},new com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener() {  
		                          
		                        @Override  
		                        public void onProgressUpdate(String imageUri, View view, int current,  
		                                                         int total) {  
		                        	// total becomes the ring's max and current goes into the
		                        	// shared progress field. The runnable is posted on handler,
		                        	// which was created when this view was constructed and runs on
		                        	// that thread's looper.
		                        	progressBar.setMax(total);
									OnLineElementItemView.this.progress = current;
									handler.post(progressRunnable);  
		                             
		                        }  
		                    });
							// The switch has only a default branch, so every eletype gets the same
							// user-button listener.
							switch (req.getEletype()) {
							default:
								sucai_item_show.findViewById(R.id.user).setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View view) {
										// Dismisses the preview and opens ZenmeNiaUi with
										// currentElement as "data2", zenmenia_type 18, showgif
										// false and enterType 1. It sets "recommend" false, and
										// records the package with its isonline value unless the
										// host is SearchElementUi.
										popupWindow.dismiss();
										Intent canyuxuanze3 = new Intent();
										canyuxuanze3.putExtra("data2", currentElement);
										canyuxuanze3.putExtra("hideGroupRootLayout", true);
										canyuxuanze3.putExtra("dataPosition", 0);
										if (!(activity instanceof SearchElementUi)) {
											AppPrefs.recordPackage(currentElement.getPkgid()+"",
													currentElement.getIsonline()+"");
										}
										canyuxuanze3.putExtra("zenmenia_type", 18);
										AppPrefs.putBoolean("recommend",false);
										canyuxuanze3.putExtra("showgif", false);
										canyuxuanze3.setClass(context, ZenmeNiaUi.class);
										canyuxuanze3.putExtra("enterType", 1);
										context.startActivity(canyuxuanze3);
										if (dialog != null) {
											dialog.dismiss();
										}
									}
								});
								break;
							}
						}
					});
					// When the ring finishes, cancelled becomes true, which stops any pending
					// runnable chain, and the image replaces the loading part.
					progressBar.setOnProgressListener(new RoundProgressBar.ProgressListener() {

			            @Override  
			            public void OnProgressFinish() {
			            	cancelled=true;
			                sucai_item_show.findViewById(R.id.sucai_image).setVisibility(View.VISIBLE);
			                sucai_item_show.findViewById(R.id.loding_part).setVisibility(View.GONE);
			                sucai_item_show.findViewById(R.id.sucai_image_layout).setVisibility(View.VISIBLE);
			            }
			        });
					// Network elements lose the button background and divider and show a source
					// line. The line uses netname when it is not empty. Otherwise it uses
					// url_720's host without the scheme and path, and without the text up to and
					// including the first dot: a.b.c becomes b.c. A host without a dot is kept
					// whole.
					if(req.getIsonline()==1){
						sucai_item_show.findViewById(R.id.button_layout).setBackgroundDrawable(null);
						sucai_item_show.findViewById(R.id.divider).setVisibility(View.GONE);
						TextView fromText=(TextView) sucai_item_show.findViewById(R.id.from);
						fromText .setVisibility(View.VISIBLE);
						if(!"".equals(req.getNetname())){
							fromText.setText("图片来自："+req.getNetname());
						}else{
							String url=req.getUrl_720();
							url=url.replace("http://", "").replace("https://", "");
							int divider=url.indexOf("/");
							if(divider==-1){
								divider=url.length();
							}
							url=url.substring(0,divider);
							divider=url.indexOf(".");
							url=url.substring(divider==-1?0:divider+1,url.length());
							fromText.setText("图片来自："+url+"");
						}
						Debug.Log("info.getSize()");
						// Size is parsed as a Long of bytes and formatted by Util.bytes2kb. A null
						// or non-numeric size makes Long.valueOf throw, which is caught, so the
						// count view stays hidden.
						if(!"".equals(req.getSize())){
							try {
								((TextView) sucai_item_show.findViewById(R.id.count)).setText(Util
										.bytes2kb(Long.valueOf(req.getSize())));
								sucai_item_show.findViewById(R.id.count).setVisibility(View.VISIBLE);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					// First load of url_720 into the dialog image with plainOptionsAlt. Its
					// callbacks match the retry path above, so a change to one set must be made to
					// both.
					imageLoaderInstance.displayImage(req.getUrl_720(),(ImageView) sucai_item_show.findViewById(R.id.sucai_image), GlobalApplication.getInstance().plainOptionsAlt, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
						
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							progressBar.setProgress(10);
							sucai_item_show.findViewById(R.id.loding_part).setVisibility(View.VISIBLE);
							sucai_item_show.findViewById(R.id.sucai_image).setVisibility(View.GONE);
							sucai_item_show.findViewById(R.id.sucai_image_layout).setVisibility(View.GONE);
						}
						
						@Override
						public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
							progressBar.setProgress(10);
							if(req.getIsonline()==1){
								List<BasicNameValuePair> lastData = new ArrayList<BasicNameValuePair>();
								BasicNameValuePair itemData = new BasicNameValuePair("acname", "yxs3_img_err");
								lastData.add(itemData);
								itemData = new BasicNameValuePair("userid", GlobalApplication.getLoginUserId());
								lastData.add(itemData);
								itemData = new BasicNameValuePair("v1", imageUri);
								lastData.add(itemData);
								itemData = new BasicNameValuePair("v2", failReason.getType()+"");
								lastData.add(itemData);
								HttpSender httpSender = new HttpSender(HttpFactory.getInstance().getHttpClient(),
										0, lastData, null,
										false, true, new HttpCallback.HttpCallbackReturnString() {

											@Override
											public void onReceive(String data, String... params) {
												
											}

											@Override
											public void onFail(String data, String... params) {
												
											}
										}, context, new String[] { "" + 1 });
								httpSender.setShowException(false);
								HttpFactory.getInstance().execRequest(httpSender);
							}
							
							sucai_item_show.findViewById(R.id.loding_part).setVisibility(View.GONE);
							errorView.setVisibility(View.VISIBLE);
						}
						
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
							if (progressBar.getProgress() <= 10) {//防止进度条倒流  
								sucai_item_show.findViewById(R.id.loding_part).setVisibility(View.GONE);
								sucai_item_show.findViewById(R.id.sucai_image).setVisibility(View.VISIBLE);
								sucai_item_show.findViewById(R.id.sucai_image_layout).setVisibility(View.VISIBLE);
							}
							if (bitmap != null) {//如果图片不为空则拉动进度直到100%  
								progressBar.setProgress(progressBar.getMax());  
							} 
							
						}
						
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							
						}
					},new com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener() {  
                      
                        @Override  
                        public void onProgressUpdate(String imageUri, View view, int current,  
                                                         int total) {  
                        	progressBar.setMax(total);
							OnLineElementItemView.this.progress = current;
							handler.post(progressRunnable);  
                             
                        }  
                    });
					// Wired for the first load. The retry handler sets an equivalent listener
					// again on the same button.
					sucai_item_show.findViewById(R.id.user).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							// Closes the dialog, opens ZenmeNiaUi with currentElement, and records
							// the package unless the host is SearchElementUi.
							popupWindow.dismiss();
							Intent canyuxuanze3 = new Intent();
							canyuxuanze3.putExtra("data2", currentElement);
							canyuxuanze3.putExtra("hideGroupRootLayout", true);
							canyuxuanze3.putExtra("dataPosition", 0);
							if (!(activity instanceof SearchElementUi)) {
								AppPrefs.recordPackage(currentElement.getPkgid()+"",
										currentElement.getIsonline()+"");
							}
							canyuxuanze3.putExtra("zenmenia_type", 18);
							AppPrefs.putBoolean("recommend",false);
							canyuxuanze3.putExtra("showgif", false);
							canyuxuanze3.setClass(context, ZenmeNiaUi.class);
							canyuxuanze3.putExtra("enterType", 1);
							context.startActivity(canyuxuanze3);
							if (dialog != null) {
								dialog.dismiss();
							}
						}
					});
					// The dialog is built at 230 by 297 dp and shown. It is stored in popupWindow
					// before any button can be tapped, so the listeners' dismiss calls have a
					// target. A later preview replaces the stored reference.
					popupWindow=new CustomDialog.DialogBuilder(context)
					        .setView(sucai_item_show)
					        .setWidth(Util.dip2px(230)).setHeight(Util.dip2px(297)).build();
					popupWindow.show();
				}
			}
		}
	}
	/**
	 * The most recent preview dialog. The user-button listeners and showDetailRunnable dismiss
	 * whatever this holds when they run.
	 */
	private CustomDialog.DialogBuilder popupWindow;
	/**
	 * 显示gif贴纸的详情弹窗
	 */
	
	private void showGifDialog(final RequestOnLineElement req2) {
		// Shows a GIF preview for an mcorele-0 element. It first copies imgurl into url_720, so
		// the source-line host below and the receiving activity both see the image address. It
		// then loads the ".gif" version, swaps in a GifDrawable, drives the ring and wires the
		// user button.
		req2.setUrl_720(req2.getImgurl());
		final LinearLayout sucai_item_show = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_gif_sucai_show,
				null);
		final RoundProgressBar progressBar = (RoundProgressBar) sucai_item_show.findViewById(R.id.round_progress_bar);
		final LinearLayout errorView = (LinearLayout) sucai_item_show.findViewById(R.id.error);
		AnimationUtils.loadAnimation(context, R.anim.loding_animation);
		// The shared stop flag is reset so this dialog's progress chain can run even if an earlier
		// dialog had finished and set it.
		cancelled = false;
		// Same stepping rule as the runnable in handleClick: 1% of max per step, reposted after 1
		// ms while it is behind progress and cancelled is false.
		final Runnable progressRunnable = new Runnable( ) {  
			@Override  
			public void run() {  
				//进度条逐步追上已下载的进度，每次增加总量的1%
				if (progressBar.getProgress() <= progress) {
					progressBar.setProgress(progressBar.getProgress()+progressBar.getMax() / 100.0f);
					if (progressBar.getProgress() <= progress && cancelled==false) {  
						//延迟1毫秒再执行一次
						handler.postDelayed(this, 1);
					}
				}
			}  
		};
		// Retry for the GIF preview. It reloads the ".gif" address with the same callbacks as the
		// first load and sets the user button's listener again.
		errorView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				errorView.setVisibility(View.GONE);
				sucai_item_show.findViewById(R.id.loding_part).setVisibility(View.VISIBLE);
				// The 100 by 100 target size only limits the decoded bitmap used as the fallback.
				// The GifDrawable is read from the full cached file.
				ImageSize imageSize = new ImageSize(100,100);
				imageLoaderInstance.loadImage(req2.getImgurl().replace(".jpg", ".gif"),imageSize, imageOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						progressBar.setProgress(10);
						sucai_item_show.findViewById(R.id.loding_part).setVisibility(View.VISIBLE);
						sucai_item_show.findViewById(R.id.sucai_image).setVisibility(View.GONE);
						sucai_item_show.findViewById(R.id.sucai_image_layout).setVisibility(View.GONE);
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
						// Same failure handling as the normal preview: ring reset to 10, a report
						// for isonline 1, then the error view.
						progressBar.setProgress(10);
						if(req2.getIsonline()==1){
							List<BasicNameValuePair> lastData = new ArrayList<BasicNameValuePair>();
							BasicNameValuePair itemData = new BasicNameValuePair("acname", "yxs3_img_err");
							lastData.add(itemData);
							itemData = new BasicNameValuePair("userid", GlobalApplication.getLoginUserId());
							lastData.add(itemData);
							itemData = new BasicNameValuePair("v1", imageUri);
							lastData.add(itemData);
							itemData = new BasicNameValuePair("v2", failReason.getType()+"");
							lastData.add(itemData);
							HttpSender httpSender = new HttpSender(HttpFactory.getInstance().getHttpClient(),
									0, lastData, null,
									false, true, new HttpCallback.HttpCallbackReturnString() {

										@Override
										public void onReceive(String data, String... params) {
											
										}

										@Override
										public void onFail(String data, String... params) {
											
										}
									}, context, new String[] { "" + 1 });
							httpSender.setShowException(false);
							HttpFactory.getInstance().execRequest(httpSender);
						}
						
						sucai_item_show.findViewById(R.id.loding_part).setVisibility(View.GONE);
						errorView.setVisibility(View.VISIBLE);
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
						// The GIF is opened from the disk-cache file and the bitmap is recycled
						// only after that works. On IOException the still bitmap is shown. The
						// visibility and ring rules then match the normal preview.
						try {
							
								GifDrawable gifFromFile = new  GifDrawable(imageLoaderInstance.getDiskCache()  
										.get(imageUri));  
								GifImageView gif = (GifImageView) sucai_item_show.findViewById(R.id.sucai_image);
								gif.setImageDrawable(gifFromFile);  
								bitmap.recycle();

						} catch (IOException e) {
							e.printStackTrace();
							GifImageView gif = (GifImageView) sucai_item_show.findViewById(R.id.sucai_image);
							gif.setImageBitmap(bitmap);
						}
						if (progressBar.getProgress() <= 10) {//防止进度条倒流  
							sucai_item_show.findViewById(R.id.loding_part).setVisibility(View.GONE);
							sucai_item_show.findViewById(R.id.sucai_image).setVisibility(View.VISIBLE);
							sucai_item_show.findViewById(R.id.sucai_image_layout).setVisibility(View.VISIBLE);
						}
						if (bitmap != null) {//如果图片不为空则拉动进度直到100%  
							progressBar.setProgress(progressBar.getMax());  
						} 
						
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						
					}
				},new com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener() {
					
					@Override  
					public void onProgressUpdate(String imageUri, View view, int current,  
							int total) {  
						progressBar.setMax(total);
						OnLineElementItemView.this.progress = current;
						handler.post(progressRunnable);  
						
					}  
				});
				// Unlike the normal preview, this sends req2 itself as "data2" with showgif true,
				// and it also stores the "matter" flag described below.
				sucai_item_show.findViewById(R.id.user).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						popupWindow.dismiss();
						Intent canyuxuanze3 = new Intent();
						canyuxuanze3.putExtra("data2", req2);
						canyuxuanze3.putExtra("hideGroupRootLayout", true);
						canyuxuanze3.putExtra("dataPosition", 0);
						AppPrefs.putBoolean("recommend",false);
						if (!(activity instanceof SearchElementUi)) {
							AppPrefs.recordPackage(req2.getPkgid()+"",
									req2.getIsonline()+"");
						}
						// "matter" is stored as true unless ZenmeNiaUi.zenmeniaType is 8.
						if (ZenmeNiaUi.zenmeniaType
								!= 8) {
							AppPrefs.putBoolean("matter", true);
						} else {
							AppPrefs.putBoolean("matter", false);
						}
						canyuxuanze3.putExtra("zenmenia_type", 18);
						canyuxuanze3.putExtra("showgif", true);
						canyuxuanze3.setClass(context, ZenmeNiaUi.class);
						canyuxuanze3.putExtra("enterType", 1);
						context.startActivity(canyuxuanze3);
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
			}
		});
		// Reaching the ring's max sets cancelled, which stops stepping, and reveals the GIF in
		// place of the loading part.
		progressBar.setOnProgressListener(new RoundProgressBar.ProgressListener() {
			
			@Override  
			public void OnProgressFinish() {
				cancelled=true;
				sucai_item_show.findViewById(R.id.sucai_image).setVisibility(View.VISIBLE);
				sucai_item_show.findViewById(R.id.loding_part).setVisibility(View.GONE);
				sucai_item_show.findViewById(R.id.sucai_image_layout).setVisibility(View.VISIBLE);
			}
		});
		// Same source-line and size rules as the normal preview. Here the background change is
		// inside a try so a failure there does not stop the rest.
		if(req2.getIsonline()==1){
			try {
				sucai_item_show.findViewById(R.id.button_layout).setBackgroundDrawable(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			sucai_item_show.findViewById(R.id.divider).setVisibility(View.GONE);
			TextView fromText=(TextView) sucai_item_show.findViewById(R.id.from);
			fromText .setVisibility(View.VISIBLE);
			if(!"".equals(req2.getNetname())){
				fromText.setText("图片来自："+req2.getNetname());
			}else{
				String url=req2.getUrl_720();
				url=url.replace("http://", "").replace("https://", "");
				int divider=url.indexOf("/");
				if(divider==-1){
					divider=url.length();
				}
				url=url.substring(0,divider);
				divider=url.indexOf(".");
				url=url.substring(divider==-1?0:divider+1,url.length());
				fromText.setText("图片来自："+url+"");
			}
			if(!"".equals(req2.getSize())){
				try {
					((TextView) sucai_item_show.findViewById(R.id.count)).setText(Util
							.bytes2kb(Long.valueOf(req2.getSize())));
					sucai_item_show.findViewById(R.id.count).setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// First load of the ".gif" address. Its callbacks duplicate the retry path above and must
		// be kept in step with it.
		ImageSize imageSize = new ImageSize(100,100);
		imageLoaderInstance.loadImage(req2.getImgurl().replace(".jpg", ".gif"),imageSize, imageOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				progressBar.setProgress(10);
				sucai_item_show.findViewById(R.id.loding_part).setVisibility(View.VISIBLE);
				sucai_item_show.findViewById(R.id.sucai_image).setVisibility(View.GONE);
				sucai_item_show.findViewById(R.id.sucai_image_layout).setVisibility(View.GONE);
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
				// Failure resets the ring, reports isonline-1 failures with the URI and fail type,
				// and swaps in the error view.
				progressBar.setProgress(10);
				if(req2.getIsonline()==1){
					List<BasicNameValuePair> lastData = new ArrayList<BasicNameValuePair>();
					BasicNameValuePair itemData = new BasicNameValuePair("acname", "yxs3_img_err");
					lastData.add(itemData);
					itemData = new BasicNameValuePair("userid", GlobalApplication.getLoginUserId());
					lastData.add(itemData);
					itemData = new BasicNameValuePair("v1", imageUri);
					lastData.add(itemData);
					itemData = new BasicNameValuePair("v2", failReason.getType()+"");
					lastData.add(itemData);
					HttpSender httpSender = new HttpSender(HttpFactory.getInstance().getHttpClient(),
							0, lastData, null,
							false, true, new HttpCallback.HttpCallbackReturnString() {

								@Override
								public void onReceive(String data, String... params) {
									
								}

								@Override
								public void onFail(String data, String... params) {
									
								}
							}, context, new String[] { "" + 1 });
					httpSender.setShowException(false);
					HttpFactory.getInstance().execRequest(httpSender);
				}
				
				sucai_item_show.findViewById(R.id.loding_part).setVisibility(View.GONE);
				errorView.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
				// Same GIF swap as the retry path: GifDrawable from the cache file, or the still
				// bitmap on IOException.
				try {
					
						GifDrawable gifFromFile = new  GifDrawable(imageLoaderInstance.getDiskCache()  
								.get(imageUri));  
						GifImageView gif = (GifImageView) sucai_item_show.findViewById(R.id.sucai_image);
						gif.setImageDrawable(gifFromFile);  
						bitmap.recycle();

				} catch (IOException e) {
					e.printStackTrace();
					GifImageView gif = (GifImageView) sucai_item_show.findViewById(R.id.sucai_image);
					gif.setImageBitmap(bitmap);
				}
				if (progressBar.getProgress() <= 10) {//防止进度条倒流  
					sucai_item_show.findViewById(R.id.loding_part).setVisibility(View.GONE);
					sucai_item_show.findViewById(R.id.sucai_image).setVisibility(View.VISIBLE);
					sucai_item_show.findViewById(R.id.sucai_image_layout).setVisibility(View.VISIBLE);
				}
				if (bitmap != null) {//如果图片不为空则拉动进度直到100%  
					progressBar.setProgress(progressBar.getMax());  
				} 
				
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		},new com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener() {
			
			@Override  
			public void onProgressUpdate(String imageUri, View view, int current,  
					int total) {  
				// Each update resets the ring's max to the total bytes and posts another stepping
				// run toward the current count.
				progressBar.setMax(total);
				OnLineElementItemView.this.progress = current;
				handler.post(progressRunnable);  
				
			}  
		});
		// Opens ZenmeNiaUi with req2 as "data2", zenmenia_type 18, showgif true and enterType 1,
		// after dismissing the dialog. It records the package unless the host is SearchElementUi
		// and sets "matter" depending on ZenmeNiaUi.zenmeniaType.
		sucai_item_show.findViewById(R.id.user).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
				Intent canyuxuanze3 = new Intent();
				canyuxuanze3.putExtra("data2", req2);
				canyuxuanze3.putExtra("hideGroupRootLayout", true);
				canyuxuanze3.putExtra("dataPosition", 0);
				AppPrefs.putBoolean("recommend",false);
				if (!(activity instanceof SearchElementUi)) {
					AppPrefs.recordPackage(req2.getPkgid()+"",
							req2.getIsonline()+"");
				}
				if (ZenmeNiaUi.zenmeniaType
						!= 8) {
					AppPrefs.putBoolean("matter", true);
				} else {
					AppPrefs.putBoolean("matter", false);
				}
				canyuxuanze3.putExtra("zenmenia_type", 18);
				canyuxuanze3.putExtra("showgif", true);
				canyuxuanze3.setClass(context, ZenmeNiaUi.class);
				canyuxuanze3.putExtra("enterType", 1);
				context.startActivity(canyuxuanze3);
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		// Built and shown at 230 by 297 dp, the same size as the normal preview, replacing the
		// earlier popupWindow reference.
		popupWindow=new CustomDialog.DialogBuilder(context)
		.setView(sucai_item_show)
		.setWidth(Util.dip2px(230)).setHeight(Util.dip2px(297)).build();
		popupWindow.show();
	}

	
	/**
	 * elelist is an inner class, so creating elementData needs the enclosing packageInfo instance.
	 * successRunnable passes elementData to the host.
	 */
	PackageInfoBean packageInfo=new PackageInfoBean();
	PackageInfoBean.elelist elementData=packageInfo.new elelist();
	/**
	 * Casts activity to ZenmeNiaUi, so it only works when the host is that activity.
	 */
	Runnable successRunnable=new Runnable() {
		
		// After adding elementData, the loading dialog is dismissed if one is set.
		@Override
		public void run() {
			((ZenmeNiaUi) activity).hidePanels();
			((ZenmeNiaUi) activity).addPackageElement(elementData);
			if (dialog != null) {
				dialog.dismiss();
			}
		}
	};
	/**
	 * Every runnable and user-button listener checks this for null before dismissing it.
	 */
	private LoadingDialog dialog;
	/**
	 * Dismisses any loading dialog and shows a failure tip without the second flag set.
	 */
	Runnable failTipRunnable=new Runnable() {
		
		@Override
		public void run() {
			if (dialog != null) {
				dialog.dismiss();
			}
			Util.showTip("加载失败，请重试。", false);
		}
	};
	/**
	 * Dismisses the preview and opens ZenmeNiaUi with an elelist built from currentElement: sort,
	 * type, url_720 as imgurl, and pkgid. It sends this as "data" rather than "data2". The package
	 * is recorded with isonline fixed to "0" unless the host is SearchElementUi.
	 */
	Runnable showDetailRunnable=new Runnable() {
		
		@Override
		public void run() {
			popupWindow.dismiss();
			Intent canyuxuanze3 = new Intent();
			PackageInfoBean packageInfo = new PackageInfoBean();
			PackageInfoBean.elelist info = packageInfo.new elelist();
			info.setElesort(currentElement.getElement_sort());
			info.setEletype(currentElement.getEletype());
			info.setImgurl(currentElement.getUrl_720());
			info.setPkgid(currentElement.getPkgid());
			canyuxuanze3.putExtra("data", info);
			canyuxuanze3.putExtra("hideGroupRootLayout", true);
			canyuxuanze3.putExtra("dataPosition", 0);
			if (!(activity instanceof SearchElementUi)) {
				AppPrefs.recordPackage(currentElement.getPkgid()+"",
						"0");
			}
			canyuxuanze3.putExtra("zenmenia_type", 18);
			canyuxuanze3.setClass(context, ZenmeNiaUi.class);
			canyuxuanze3.putExtra("enterType", 1);
			context.startActivity(canyuxuanze3);
			if (dialog != null) {
				dialog.dismiss();
			}
		}
	};
	
	/**
	 * Shows the same tip as failTipRunnable after dismissing any loading dialog.
	 */
	Runnable retryTipRunnable=new Runnable() {
		
		@Override
		public void run() {
			if (dialog != null) {
				dialog.dismiss();
			}
			Util.showTip("加载失败，请重试。", false);
		}
	};
	/**
	 * Shared stop flag for the progress runnables. It is cleared when a preview opens and set when
	 * a ring reaches its max.
	 */
	boolean cancelled=false;
	Handler handler=new Handler();
	/**
	 * Bytes downloaded so far for the current preview. The progress listeners write it and
	 * progressRunnable reads it to decide whether to step again.
	 */
	int progress=0;
	/**
	 * Passes the element to the adapter. The adapter is set only by bindData, so this needs a
	 * bound row.
	 */
	private void resetGif(RequestOnLineElement req1) {
		adapter.resetShowGif(req1);
	}

}
