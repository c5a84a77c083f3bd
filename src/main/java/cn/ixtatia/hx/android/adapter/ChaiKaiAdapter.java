/*
 * Backs an Android list or grid with one of four lists of items, and getCount, getItem and getView
 * all check them in the same fixed order: Zenmenia items, then elelist elements, then tool
 * packages, then the user's own packages. getView builds a fresh row for each position and fills
 * it from whichever list is set. Elelist rows with a play button switch between a static image and
 * an animated GIF, and LastObject remembers the last clicked row so it can be reset on the next
 * click. In delete mode, own-package rows send a removal request, and onReceive then drops the
 * item from the list and from the package JSON stored in AppPrefs.
 */
package cn.ixtatia.hx.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.apache.http.message.BasicNameValuePair;

import cn.ixtatia.hx.AppPrefs;
import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.fragment.DownloadTabFragment;
import cn.ixtatia.hx.android.widget.dialog.ConfirmDialog;
import cn.ixtatia.hx.bean.MyPkgBean;
import cn.ixtatia.hx.bean.PackageInfoBean;
import cn.ixtatia.hx.bean.Zenmenia;
import cn.ixtatia.hx.data.bean.ToolsPkgBean;
import cn.ixtatia.hx.image.AssetBitmapLoader;
import cn.ixtatia.hx.util.Debug;
import cn.ixtatia.hx.util.FileUtil;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ChaiKaiAdapter extends BaseAdapter implements HttpCallback.HttpCallbackReturnString{
	/**
	 * Set by each play click to {position, GifImageView, play ImageView}. The next click uses it
	 * to put that row back to its play icon and static image before toggling the new one.
	 */
	Object[] LastObject;
	private List<Zenmenia> mPindas;
	private List<PackageInfoBean.elelist> elelists;
	private List<ToolsPkgBean.toolPkgBean> toolsPkgs;
	private List<ToolsPkgBean.toolPkgBean> myPkgs;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private Context mCtx;
    private boolean mShowDel = false;
    
    /**
     * When 1, the top spacer of elelist rows is set to 252dp; any other value keeps the layout's
     * own height.
     */
    int mPkgIsOnline;
    
    int lastPosition = -1;
    
    /**
     * When true, the top spacer is hidden even for the first four elelist rows.
     */
    boolean isDialog = false;
	public ChaiKaiAdapter(Context ctx){
		this.mCtx = ctx;
		imageLoader=GlobalApplication.getInstance().getImageLoader();
		options=GlobalApplication.getInstance().pasterOptions;
	}

	@Override
	public int getCount() {
		// The first non-null list wins, so if both mPindas and elelists are set, only mPindas is
		// counted. Returns 0 when all four are null.
		return mPindas == null ? elelists==null?(toolsPkgs==null? (myPkgs == null? 0 : myPkgs.size()): toolsPkgs.size()):elelists.size() : mPindas.size();
	}

	@Override
	public Object getItem(int i) {
		// Uses the same priority as getCount, so a position always refers to the list being
		// counted. Returns null only when every list is null.
		return mPindas == null ? elelists == null ? toolsPkgs==null? (myPkgs == null? null : myPkgs.get(i)): (Serializable)toolsPkgs.get(i) : (Serializable)elelists.get(i) : (Serializable)mPindas.get(i);
	}
	
	@Override
	public long getItemId(int i) {
		// The position serves as the id, so ids are not stable when items are removed.
		return i;
	}
	
	/**
	 * None of the setters call notifyDataSetChanged, so the caller must. A higher-priority list
	 * left non-null hides any list set after it.
	 */
	public void setList(List<Zenmenia> pindas){
		mPindas = pindas;
	}
	public void setEllistList(List<PackageInfoBean.elelist> pindas){
		elelists= pindas;
	}
	public void settoolPkgList(List<ToolsPkgBean.toolPkgBean> pindas){
		toolsPkgs= pindas;
	}
	public void setMyPkgList(List<ToolsPkgBean.toolPkgBean> pindas){
		myPkgs= pindas;
	}
	public  boolean isDialog() {
		return isDialog;
	}
	public  void setIsDialog(boolean isDialog) {
		this.isDialog = isDialog;
	}

	@Override
	public View getView(final int i, View v, ViewGroup p) {

		final ViewHolder holder = new ViewHolder();
		
		// Inflates a new row on every call and ignores the recycled view v, so no row state
		// carries over between positions. The layout depends on Util.displayIs480.
		View convertView = LayoutInflater.from(mCtx).inflate(Util.displayIs480() ? R.layout.row_element_small_display1_caikai:R.layout.row_sucai_element_caikai, null);
		holder.mIvShow = (GifImageView)((RelativeLayout)convertView).findViewById(R.id.pic);
		// These children are found by index (1 delete icon, 2 description, 3 bottom space), so
		// they depend on the child order in both row layouts.
		holder.delIcon = (ImageView)((RelativeLayout)convertView).getChildAt(1);
		holder.mPkgDesc = (TextView)((RelativeLayout)convertView).getChildAt(2);
		holder.mSpace = ((RelativeLayout)convertView).getChildAt(3);
		holder.play=(ImageView) ((RelativeLayout)convertView).findViewById(R.id.play);
		holder.mTopSpace=convertView.findViewById(R.id.top_space);
		holder.bg= (ImageView) convertView.findViewById(R.id.img1);
		convertView.setTag(holder);
		
		if(mPindas != null){
			final Zenmenia info = mPindas.get(i);
			if (info != null) {
				// A type-4 entry whose path is "backgrond_none" shows a bundled asset instead of a
				// network image.
				if (info.getType()==4 && info.getPath().equals("backgrond_none")) {
					holder.mIvShow.setImageBitmap(AssetBitmapLoader.loadBitmap(mCtx, "backgrond_none.png"));
				} else {
					imageLoader.displayImage(info.getImgPath(), holder.mIvShow, options);
				}
				
				// Only the "mydown" tab gets a delete icon, and never on the "backgrond_none"
				// entry.
				if(DownloadTabFragment.currentTab.equals("mydown")){
					
					holder.delIcon.setVisibility(View.GONE);
					if(!info.getPath().equals("backgrond_none")){
						holder.delIcon.setVisibility(View.VISIBLE);
					}
					
					
					holder.delIcon.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							
							// The exit listener is registered through a static setter after the
							// dialog is shown. On confirm, it removes the item, refreshes the list
							// and deletes the file at the item's path.
							new ConfirmDialog(mCtx, R.style.dialog, 18).show();
							
							ConfirmDialog.setExitListener(new ConfirmDialog.ExitListener() {
								@Override
								public void onExit() {
									mPindas.remove(info);
									notifyDataSetChanged();
									
									FileUtil.fileIsExistActionDel(info.getPath());
								}
							});
							
						}
					});
				}
				
			}
		}else if (elelists != null) {
			final PackageInfoBean.elelist info = elelists.get(i);
			if (info != null) {
		        // No else branch is needed because each row is freshly inflated with the layout's
		        // default height.
		        if(mPkgIsOnline==1){
		        	holder.mTopSpace.getLayoutParams().height=Util.dip2px(252);
		        }
		        // The first four rows get a top spacer, for example positions 0 to 3 in a normal
		        // list, but none at all when isDialog is set.
		        if(i < 4 && !isDialog){
		        	holder.mTopSpace.setVisibility(View.VISIBLE);
		        }else{
		        	holder.mTopSpace.setVisibility(View.GONE);
		        }
		        String url;
		        // Offline elements read the URL through the getter; online ones read the imgurl
		        // field directly.
		        if(info.getIsonline()==0){
		        	url = info.getImgurl();
		        }else{
		        	url = info.imgurl;
		        }
		        // When mcorele is 0 the element has an animated version, so it gets a play button.
		        if(info.getMcorele()==0){
			    	holder.play.setVisibility(View.VISIBLE);
			    }else{
			    	holder.play.setVisibility(View.GONE);
			    }
		        // Only the last row shows the bottom space. For example, with 10 elements only
		        // position 9 shows it.
		        if (i == this.getCount() - 1) 
		        	holder.mSpace.setVisibility(View.VISIBLE);
				else 
					holder.mSpace.setVisibility(View.GONE);
				
				if(info.getMcorele()==0){
					// The tag carries the position and the image view so the shared listener can
					// find its row when clicked.
					holder.play.setTag(new Object[] {i,holder.mIvShow} );
					
					holder.play.setOnClickListener(new View.OnClickListener() {
					    
						@Override
						public void onClick(final View v) {

							Debug.Log("你点击了play");
							 Object[] obj=(Object[]) v.getTag();
							 final int index=(Integer)obj[0];
							 final GifImageView view1=(GifImageView) obj[1];
							 
							// restore the previously playing item to its static image
							if(LastObject!=null){
								final int lastindex=(Integer) LastObject[0];
								GifImageView lastView=(GifImageView) LastObject[1];
								ImageView playLastview=(ImageView) LastObject[2];
								PackageInfoBean.elelist zenmeniaLast = elelists.get(lastindex);
								// When the same row is clicked again, its flag is kept, so the
								// toggle below sees it as playing and stops it.
								if(lastindex != index){
									elelists.get(lastindex).setShowGif(0);
								}
								
								// The previous row always gets its play icon and static image
								// back, even when it is the row being clicked.
								playLastview.setImageResource(R.drawable.play_small);
								 
								imageLoader.displayImage(zenmeniaLast.imgurl,
										 lastView, options);
							}
							 
								   PackageInfoBean.elelist zenmenia = elelists.get(index);
						        	if(zenmenia.getShowGif()==0){
						    			
						        		// Clearing every flag first means at most one element is
						        		// marked as playing.
						        		for(PackageInfoBean.elelist element : elelists){
						        			element.setShowGif(0);
						        		}

										elelists.get(index).setShowGif(1);
										String url = zenmenia.imgurl;
										
										// The GIF URL comes from swapping the extension, for
										// example ".../a.jpg" becomes ".../a.gif". A URL without
										// ".jpg" is loaded unchanged.
										url = url.replace(".jpg", ".gif");
										imageLoader.loadImage(url,options,new ImageLoadingListener() {
											
											@Override
											public void onLoadingStarted(String arg0, View arg1) {
												
												
											}
											
											@Override
											public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
												
											}
											
											@Override
											public void onLoadingComplete(String imageUri, View view,
													Bitmap loadedImage) {
												// If the row was stopped, or another row started
												// before the load finished, the late result is
												// dropped.
												if(zenmenia.getShowGif()!=1){
													return;
												}
												try {
													// The decoded Bitmap holds a single frame, so the
													// GIF is rebuilt from the disk-cache file. If that
													// throws IOException, the static bitmap is shown
													// instead.
													GifDrawable gifDrawable = new GifDrawable(imageLoader.getDiskCache().get(imageUri));
													view1.setImageDrawable(gifDrawable);
													loadedImage.recycle();
												} catch (IOException e) {
													e.printStackTrace();
													view1.setImageBitmap(loadedImage);
												} 
												
											}
											
											@Override
											public void onLoadingCancelled(String arg0, View arg1) {
												
											}
										});
										
						    			((ImageView) v).setImageResource(R.drawable.stop_small);
						    			
						    		  }else{
						    			elelists.get(index).setShowGif(0);
						    			((ImageView) v).setImageResource(R.drawable.play_small);
						    			imageLoader.displayImage(zenmenia.imgurl,
												 view1, options);
						    	   }
						    	   // Remembers this row so the next click can reset it.
						    	   LastObject= new Object[]{index,view1,v};
					      
					    }
					});
					
					((RelativeLayout.LayoutParams) holder.mIvShow.getLayoutParams()).bottomMargin=Util.dip2px(Util.displayIs480() ? 23 : 11.5f);
					((RelativeLayout.LayoutParams) holder.bg.getLayoutParams()).bottomMargin=Util.dip2px(Util.displayIs480() ? 23 : 11.5f);
				    // A row rebound while its flag is 1, for example after a refresh, reloads the
				    // GIF and shows the stop icon again.
				    if(info.getShowGif()==1){
				    	String gifUrl = url.replace(".jpg", ".gif");
				    	
				    	 imageLoader.loadImage(gifUrl,options,new ImageLoadingListener() {
								
								@Override
								public void onLoadingStarted(String arg0, View arg1) {
									
									
								}
								
								@Override
								public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
									
								}
								
								@Override
								public void onLoadingComplete(String imageUri, View arg1,
										Bitmap loadedImage) {
									if(info.getShowGif()!=1){
										return;
									}
									try {
										GifDrawable gifDrawable = new GifDrawable(imageLoader.getDiskCache().get(imageUri));
										holder.mIvShow.setImageDrawable(gifDrawable);
										loadedImage.recycle();
									} catch (IOException e) {
										e.printStackTrace();
										holder.mIvShow.setImageBitmap(loadedImage);
									} 
									 holder.play.setImageResource(R.drawable.stop_small);
									
								}
								
								@Override
								public void onLoadingCancelled(String arg0, View arg1) {
									
								}
							});
				    	
					}else{
						 
						holder.play.setImageResource(R.drawable.play_small);
						imageLoader.displayImage(url, holder.mIvShow, options,new ImageLoadingListener() {
							
							@Override
							public void onLoadingStarted(String arg0, View arg1) {
								
							}
							
							@Override
							public void onLoadingFailed(String arg0, View arg1,
									FailReason arg2) {
								
							}
							
							@Override
							public void onLoadingComplete(String arg0, View arg1,
									Bitmap arg2) {
								
							}
							
							@Override
							public void onLoadingCancelled(String arg0, View arg1) {
								
							}
						});
						
					}
				}else{
					//其他为静态
					imageLoader.displayImage(url, holder.mIvShow, options,new ImageLoadingListener() {
						
						@Override
						public void onLoadingStarted(String arg0, View arg1) {
							
						}
						
						@Override
						public void onLoadingFailed(String url, View arg1, FailReason reason) {
							// Only online elements report a failed load. The request sends the URL
							// and failure type, hides exceptions and ignores the response.
							if(info.getIsonline()==1){
								List<BasicNameValuePair> vars = new ArrayList<BasicNameValuePair>();
								vars.add(new BasicNameValuePair("acname","yxs3_img_err"));
								vars.add(new BasicNameValuePair("userid", GlobalApplication.getLoginUserId()));
								vars.add(new BasicNameValuePair("v1", url));
								vars.add(new BasicNameValuePair("v2", ""+reason.getType()));
								HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, vars, null,false, true, new HttpCallback.HttpCallbackReturnString() {
									
									@Override
									public void onReceive(String resp, String... param) {
										
									}
									
									@Override
									public void onFail(String error, String... param) {
										
									}
								}, mCtx, "1");
								sender.setShowException(false);
								HttpFactory.getInstance().execRequest(sender);
							}
						}
						
						@Override
						public void onLoadingComplete(String arg0, View arg1,
								Bitmap arg2) {
						}
						
						@Override
						public void onLoadingCancelled(String arg0, View arg1) {
							
						}
					});
				}
			}
			
		}else if(toolsPkgs != null){
			ToolsPkgBean.toolPkgBean info = toolsPkgs.get(i);
			if(info != null){
				String url = info.getPackageImageUrl();
				imageLoader.displayImage(url, holder.mIvShow, options);
				holder.mPkgDesc.setText(info.getPackageDesc());
				holder.mPkgDesc.setVisibility(View.VISIBLE);
			}
		} else if(myPkgs != null) {
			// In this mode position 0 is the "recently used" entry, so the item stored at index 0
			// of myPkgs is never drawn.
			holder.mIvShow.setBackgroundColor(android.graphics.Color.TRANSPARENT);
			
			// the first slot is the "recently used" entry
			if(i == 0){
				holder.mIvShow.setImageResource(R.drawable.butt_history);
			    holder.mPkgDesc.setText("最近使用");
			    holder.mPkgDesc.setVisibility(View.VISIBLE);
			}else{
				 ToolsPkgBean.toolPkgBean info = myPkgs.get(i);
					if(info != null){
						String url = info.getPackageImageUrl();
						imageLoader.displayImage(url, holder.mIvShow, options);
					    holder.mPkgDesc.setText(info.getPackageTitle());
					    holder.mPkgDesc.setVisibility(View.VISIBLE);
					    if (mShowDel) {
	                        // The position is tagged so the click handler knows which package to
	                        // remove.
	                        holder.delIcon.setTag(i);
	                        holder.delIcon.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									int id = (Integer) v.getTag();
									List<BasicNameValuePair> vars = new ArrayList<BasicNameValuePair>();
									// The action name depends on isonline: 2 picks the GIF package
									// action, 1 the yxs3 action, and anything else the yxs2
									// action. Type "0" is sent with the package id.
									vars.add(new BasicNameValuePair("acname",myPkgs.get(id).getIsonline()==2? "yxs2_myaddordelgifpkg" : (myPkgs.get(id).getIsonline()==1?"yxs3_myaddordelpkg":"yxs2_myaddordelpkg")));
									vars.add(new BasicNameValuePair("packageid", myPkgs.get(id).getPackageId()+""));
									vars.add(new BasicNameValuePair("type","0"));
									
									// The position is passed as the callback parameter, and
									// onReceive reads it back as param[0].
									HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, vars, null,false, false, ChaiKaiAdapter.this, mCtx, id+"");
									HttpFactory.getDialogInstance(mCtx).execRequestShowProgress(sender);
								}
							});
	                        
	                        holder.delIcon.setVisibility(View.VISIBLE);
	                        // While delete mode is on, the image shakes and keeps its final frame;
	                        // otherwise the animation is cleared.
	                        Animation shakeAnim = AnimationUtils.loadAnimation(mCtx, R.anim.shake_y);
	                        shakeAnim.reset();
	                        shakeAnim.setFillAfter(true);
	                        holder.mIvShow.startAnimation(shakeAnim);
						} else {
	                        holder.delIcon.setVisibility(View.GONE);
	                        holder.mIvShow.clearAnimation();
	                    }
					}

			}
			
		}
			
		return convertView;
	}
	/**
	 * mShowDel switches own-package rows into delete mode; the caller must refresh the list for
	 * rows to change.
	 */
	public boolean ismShowDel() {
		return mShowDel;
	}
	public void setmShowDel(boolean mShowDel) {
		this.mShowDel = mShowDel;
	}

	@Override
	public void onReceive(String resp, String... param) {
		// param[0] is the position string given to HttpSender, so removal is by position in myPkgs
		// as it was when clicked.
		int id = Integer.valueOf(param[0]);
		ToolsPkgBean.toolPkgBean info = myPkgs.get(id);
		myPkgs.remove(id);
		Gson gson = new Gson();
		// The stored entry is found with contains and indexOf, so it matches through toolPkgBean's
		// equals. The JSON is saved again only when a match is removed.
		MyPkgBean ppb = gson.fromJson(AppPrefs.getMyPkgJson(), new TypeToken<MyPkgBean>(){}.getType());
		if(ppb.getList().contains(info)){
			ppb.getList().remove(ppb.getList().indexOf(info));
			String json = gson.toJson(ppb);
			AppPrefs.setMyPkgJson(json);
		}
		notifyDataSetChanged();
	}

	@Override
	public void onFail(String error, String... param) {
		
	}
	
	/**
	 * A holder is created and set as the tag for each row, but getView never reads it back.
	 */
	static class ViewHolder{
		GifImageView mIvShow;
		TextView mPkgDesc;
		ImageView delIcon;
		ImageView play;
		ImageView bg;
		View mSpace;
		View mTopSpace;
	}

    /**
     * Must be set before rows are drawn for the 252dp spacer height to apply.
     */
    public void setPkgIsOnline(int mPkgIsOnline) {
    	this.mPkgIsOnline = mPkgIsOnline;
    }
}
