/*
 * Feeds a ListView in which position 0 is a spacer row (type 8) and each position p shows bean
 * p-1, whose getType picks the layout: 1 is an image topic, 2 a topic with an image grid, 3 an ad,
 * 4 a user list and 5 a group list. Any remaining type gets the ad layout with nothing bound.
 * getView inflates a per-type holder or recovers it from the view tag, then binds inside one try
 * block and wires clicks that start activities. Ad rows send a tracking request when bound and
 * again when clicked, and ADItemClickListener then routes by gototype. getDialog animates GIF
 * download progress through the shared handler, max and isFinish fields.
 */
package cn.ixtatia.hx.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.apache.http.message.BasicNameValuePair;

import cn.ixtatia.hx.AppPrefs;
import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.activity.AuthorDetailActivity;
import cn.ixtatia.hx.android.activity.EssenceDetailActivity;
import cn.ixtatia.hx.android.activity.HomePageActivity;
import cn.ixtatia.hx.android.activity.HuaXiongTuiJian;
import cn.ixtatia.hx.android.activity.HuatiNewActivity;
import cn.ixtatia.hx.android.activity.LookImgUi;
import cn.ixtatia.hx.android.activity.PackageDetailActivity;
import cn.ixtatia.hx.android.activity.ZenmeNiaGifUi;
import cn.ixtatia.hx.android.activity.ZenmeNiaTempForUser;
import cn.ixtatia.hx.android.activity.ZenmeNiaUi;
import cn.ixtatia.hx.android.activity.ZenmeNiaWenziUi;
import cn.ixtatia.hx.android.activity.SubjectDetailActivity;
import cn.ixtatia.hx.android.activity.TieZhiPuActivity;
import cn.ixtatia.hx.android.activity.WebViewActivity;
import cn.ixtatia.hx.android.widget.NonScrollGridView;
import cn.ixtatia.hx.android.widget.NonScrollListView;
import cn.ixtatia.hx.android.widget.RoundProgressBar;
import cn.ixtatia.hx.android.widget.dialog.CustomDialog;
import cn.ixtatia.hx.bean.ADBean;
import cn.ixtatia.hx.bean.AuthorListBean;
import cn.ixtatia.hx.bean.HuaXiongTuiJianBean;
import cn.ixtatia.hx.bean.PackageInfoBean;
import cn.ixtatia.hx.data.bean.ToolsPkgBean;
import cn.ixtatia.hx.util.Debug;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.common.StringUtils;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class HuaXiongTuiJianAdapter extends BaseAdapter {

	/*
	 *  item 图片宽高比例
	 */
	public static final float W = 71.0F;
	/**
	 * W and H are the two parts of the type-1 image's aspect ratio. Both are floats, so the height
	 * formula in getView divides in floating point and truncates only at the end.
	 */
	public static final float H = 26.0F;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	/**
	 * Only a reference to the caller's list is kept, so changes to it appear after
	 * notifyDataSetChanged. getCount assumes it is non-null.
	 */
	private List<HuaXiongTuiJianBean> mPasterList;
	private final LayoutInflater mLayoutInflater;
	private Context mContext;
	/**
	 * Set only by shouGifPasterDialog. The preview dialog's button dismisses the dialog through
	 * this field, so the built dialog must be stored here before that button is tapped.
	 */
	private CustomDialog.DialogBuilder mShowSuCaiDialog;
	/**
	 * isFinish, handler and max are shared by every preview dialog built by getDialog. max holds
	 * the bytes received so far, and isFinish stops the progress runnable once the bar reports
	 * that it has finished.
	 */
	boolean isFinish=false;
	/**
	 * A Handler built with no arguments binds to the Looper of the thread that constructs the
	 * adapter. The adapter must therefore be built on a thread with a Looper, and posted runnables
	 * run on that thread.
	 */
	Handler handler=new Handler();
	int max=0;
	
	/**
	 * The context inflates every row and starts every activity launched from the click handlers,
	 * so it has to outlive the adapter's use.
	 */
	public HuaXiongTuiJianAdapter(Context context, List<HuaXiongTuiJianBean> pasterList) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		mImageLoader = GlobalApplication.getInstance().getImageLoader();
		// One placeholder drawable covers loading, an empty URI and failure alike. RGB_565 keeps
		// two bytes per pixel with no alpha, and results are cached both in memory and on disk.
		mOptions = new DisplayImageOptions.Builder()
	    .showImageOnLoading(R.drawable.zenmenia_loading)
	    .showImageForEmptyUri(R.drawable.zenmenia_loading)
	    .showImageOnFail(R.drawable.zenmenia_loading)
	    .cacheInMemory(true)
	    .bitmapConfig(Bitmap.Config.RGB_565)
	    .cacheOnDisk(true)
	    .considerExifParams(false)
	    .build();
		
		mPasterList = pasterList;
	}

	@Override
	public int getCount() {
		// One extra row for the spacer at position 0, so an empty list still yields a count of 1.
		return mPasterList.size()+1;
	}

	@Override
	public HuaXiongTuiJianBean getItem(int position) {
		// Positions are shifted by one to skip the spacer, so position 0 asks for index -1.
		return mPasterList.get(position-1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		// ListView requires every value from getItemViewType to lie between 0 and this count minus
		// one, so bean types must stay below 99. The count also fixes how many recycling pools
		// ListView keeps.
		return 99;
	}
	
	@Override
	public int getItemViewType(int position) {
		// The spacer always reports type 8, which getView maps to space_layout.
		if (position==0) {
			return 8;
		}
		// A null list or a position past its end falls back to BaseAdapter's type 0, which getView
		// handles in its default branch.
		if (mPasterList!=null&&position-1<mPasterList.size()) {
			return mPasterList.get(position-1).getType();
		}
		return super.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		HtViewHolder htHolder=null;
		PkgEleViewHolder pkgHolder=null;
		TarentoViewHolder tarentoHolder = null;
		ViewHolderAD adHolder = null;
		
		
		// Both the inflate switch and the bind switch use this value, and ListView recycles views
		// only within one type. A holder created for a type is therefore cast back only for that
		// same type.
		final int type = getItemViewType(position);
		Debug.Log("tyep:"+type);
		
		//读取 convertView 重用
		if (convertView == null || convertView.getTag() == null) {
			//此处调用 不同类型的item
			switch (type) {
			case 1:
				view = mLayoutInflater.inflate(R.layout.fragment_huaxiongtuijian_list_item1, parent, false);
				htHolder = new HtViewHolder();
				htHolder.mTitle = (TextView) view.findViewById(R.id.title);
				htHolder.mContent = (TextView) view.findViewById(R.id.content);
				htHolder.mImg=(ImageView)view.findViewById(R.id.img);
				LinearLayout.LayoutParams htLp = (LinearLayout.LayoutParams)htHolder.mImg.getLayoutParams();
				// The 20 px come off the screen width before scaling. At 1080 px wide, 1060 / 71 *
				// 26 = 388.17, cast down to 388 px. The params object is changed in place before
				// this fresh view is first laid out.
				htLp.height=(int)((Util.getDisplayMetrics().widthPixels -20)/W*H);
				htHolder.mDate=(TextView)view.findViewById(R.id.date);
				htHolder.mSee=(TextView)view.findViewById(R.id.see);
				view.setTag(htHolder);
				break;
			case 2:
				view = mLayoutInflater.inflate(R.layout.fragment_huaxiongtuijian_list_item2, parent, false);
				pkgHolder=new PkgEleViewHolder();
				pkgHolder.mTitle = (TextView) view.findViewById(R.id.title);
				pkgHolder.mGridView = (NonScrollGridView) view.findViewById(R.id.gridview);
				pkgHolder.mDate = (TextView) view.findViewById(R.id.date);
				pkgHolder.mContent = (TextView) view.findViewById(R.id.content);
				pkgHolder.mSee = (TextView) view.findViewById(R.id.see);
				view.setTag(pkgHolder);
				break;
			case 3:
				adHolder = new ViewHolderAD();
				view =  mLayoutInflater.inflate(R.layout.item_paster_ad, null);
				adHolder.adImage = (GifImageView) view.findViewById(R.id.ad_img);
				// The height from the XML layout is saved so that type-3 binding can restore it
				// when a reused row's ad has no usable size.
				adHolder.defaultHeight = adHolder.adImage.getLayoutParams().height;
				view.setTag(adHolder);				
				break;	
			case 4:
				view = mLayoutInflater.inflate(R.layout.fragment_huaxiongtuijian_list_item3, parent, false);
				tarentoHolder = new TarentoViewHolder();
				tarentoHolder.mListView = (NonScrollListView) view.findViewById(R.id.listview);
				tarentoHolder.mDate = (TextView) view.findViewById(R.id.date);
				tarentoHolder.mTitle = (TextView) view.findViewById(R.id.title);
				view.setTag(tarentoHolder);
				break;
				
			case 5:
				view = mLayoutInflater.inflate(R.layout.fragment_huaxiongtuijian_list_item4, parent, false);
				tarentoHolder = new TarentoViewHolder();
				tarentoHolder.mListView = (NonScrollListView) view.findViewById(R.id.listview);
				tarentoHolder.mDate = (TextView) view.findViewById(R.id.date);
				tarentoHolder.mTitle = (TextView) view.findViewById(R.id.title);
				view.setTag(tarentoHolder);
				break;
			case 8:
				// The spacer gets no tag, so the null-tag check above makes it inflate anew on
				// every call instead of being reused.
				view =  mLayoutInflater.inflate(R.layout.space_layout, null);
				break;
			// Unlisted types reuse the ad layout, but their holder's defaultHeight stays 0, and
			// the bind switch below does nothing for them.
			default:
				adHolder = new ViewHolderAD();
				view =  mLayoutInflater.inflate(R.layout.item_paster_ad, null);
				adHolder.adImage = (GifImageView) view.findViewById(R.id.ad_img);
				view.setTag(adHolder);				
				break;
			}
			
		} else {
			//表示有需要重用的convertView
			view = convertView;
			//取出 convertView 中的 tag
			switch(type){
			case 1:
				htHolder = (HtViewHolder) view.getTag();
				break;
			case 2:
				pkgHolder=(PkgEleViewHolder)view.getTag();
				break;
			case 3:
				adHolder = (ViewHolderAD)view.getTag();
				break;	
			case 4:
				tarentoHolder = (TarentoViewHolder)view.getTag();
				break;	
			case 5:
				tarentoHolder = (TarentoViewHolder)view.getTag();
				break;
			case 8:
				break;
			default:
				adHolder = (ViewHolderAD)view.getTag();
				break;
			}
			
		}
		try {
			// For the spacer, getItem(0) reads index -1. On a standard List this throws, the catch
			// at the end takes it, and the spacer view is returned as inflated.
			final HuaXiongTuiJianBean pasterShopBean = getItem(position);
			// A recycled view may still carry a listener from an earlier bind. Clearing it first
			// means rows of type 4, type 5 and unlisted types never keep a stale listener.
			view.setOnClickListener(null);
			//根据不同类型绑定不同数据
			switch (type) {
			case 1:
				htHolder.mTitle.setText(pasterShopBean.getName());
				mImageLoader.displayImage(pasterShopBean.getHt().getImgurl(), htHolder.mImg, mOptions);
				htHolder.mDate.setText(cn.ixtatia.hx.util.http.fromHx.Util.getDateFormat(pasterShopBean.getInputtime()));
				htHolder.mContent.setText(pasterShopBean.getHt().getActdesc());
				// The see label and the whole row start the same HuatiNewActivity with the topic
				// bean and its name, so a tap on either opens the same screen.
				htHolder.mSee.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, HuatiNewActivity.class);
						intent.putExtra("essence", pasterShopBean.getHt());
						intent.putExtra("name",pasterShopBean.getName());
						mContext.startActivity(intent);
					}
				});
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, HuatiNewActivity.class);
						intent.putExtra("essence", pasterShopBean.getHt());
						intent.putExtra("name",pasterShopBean.getName());
						mContext.startActivity(intent);
					}
				});
				
				break;
			case 2:
				//填充图谱数据
				pkgHolder.mDate.setText(cn.ixtatia.hx.util.http.fromHx.Util.getDateFormat(pasterShopBean.getInputtime()));
				pkgHolder.mTitle.setText(pasterShopBean.getName());
				pkgHolder.mContent.setText(pasterShopBean.getHt().getActdesc());
				// A new grid adapter is built on every bind, over the topic's own list.
				HuaXiongTuiJianTopicAdapter mAdapter = new HuaXiongTuiJianTopicAdapter(mContext, pasterShopBean.getHt().getList());
				pkgHolder.mGridView.setAdapter(mAdapter);
				// Every grid cell opens the same EssenceDetailActivity for the whole topic.
				// itemPosition is not passed on, so which cell was tapped makes no difference, and
				// the label and the row do the same.
				pkgHolder.mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapterView, View itemView,
							int itemPosition, long id) {
						Intent intent = new Intent(mContext,EssenceDetailActivity.class);
						intent.putExtra("essence", pasterShopBean.getHt());
						intent.putExtra("showHeader", false);
						intent.putExtra("name", pasterShopBean.getName());
						mContext.startActivity(intent);
					}
				});
				pkgHolder.mContent.setText(pasterShopBean.getHt().getActdesc());
				pkgHolder.mSee.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,EssenceDetailActivity.class);
						intent.putExtra("essence", pasterShopBean.getHt());
						intent.putExtra("showHeader", false);
						intent.putExtra("name", pasterShopBean.getName());
						mContext.startActivity(intent);
					}
				});
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,EssenceDetailActivity.class);
						intent.putExtra("essence", pasterShopBean.getHt());
						intent.putExtra("showHeader", false);
						intent.putExtra("name", pasterShopBean.getName());
						mContext.startActivity(intent);
						Debug.Log("pasterShopBean.getName()"+pasterShopBean.getName());
					}
				});

				break;
			case 3:
				// A positive height and width from the ad scale the image to the screen width
				// minus 10 dp. Otherwise the XML height saved in defaultHeight is put back, so a
				// recycled row does not keep the previous ad's height.
				if (pasterShopBean.getAd().getH()>0&&pasterShopBean.getAd().getW()>0) {
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) adHolder.adImage.getLayoutParams();
					// Integer arithmetic multiplies before it divides. At 1080 px wide and density
					// 3, 1080 - 30 = 1050, and an ad of 640 by 200 gives 1050 * 200 / 640 = 328
					// px.
					lp.height = ((int)(Util.getDisplayMetrics().widthPixels - 10*Util.getDisplayMetrics().density))*pasterShopBean.getAd().getH()/pasterShopBean.getAd().getW();
				} else {
					adHolder.adImage.getLayoutParams().height = adHolder.defaultHeight;
				}
				
				// Any URL containing .gif takes the listener path, which rebuilds an animated
				// drawable from the disk cache file. Other URLs are shown as a plain bitmap.
				if (pasterShopBean.getAd().getPicurl().contains(".gif")) {
					final ViewHolderAD finalAdHolder = adHolder;
					mImageLoader.displayImage(pasterShopBean.getAd().getPicurl(), adHolder.adImage, GlobalApplication.getInstance().bannerRoundOptions, new ImageLoadingListener() {
						
						@Override
						public void onLoadingStarted(String imageUri, View imageView) {
						}
						
						@Override
						public void onLoadingFailed(String imageUri, View imageView,
								FailReason failReason) {
						}
						
						@Override
						public void onLoadingComplete(String imageUri, View imageView,
								Bitmap loadedImage) {
							// The animated drawable is built from what mImageLoader.getDiskCache().get returns
							// for this URI. The bitmap is recycled only after the drawable is set;
							// on IOException the bitmap itself is shown and kept.
							try {
								GifDrawable gifDrawable = new GifDrawable(mImageLoader.getDiskCache().get(imageUri));
								finalAdHolder.adImage.setImageDrawable(gifDrawable);
								loadedImage.recycle();
							} catch (IOException e) {
								e.printStackTrace();
								finalAdHolder.adImage.setImageBitmap(loadedImage);
							}
						}
						
						@Override
						public void onLoadingCancelled(String imageUri, View imageView) {
						}
					});
				} else {
					// Non-GIF ads use the same banner options with no listener.
					mImageLoader.displayImage(pasterShopBean.getAd().getPicurl(), adHolder.adImage, GlobalApplication.getInstance().bannerRoundOptions);
				}
				
				// Each bind installs a new listener holding this bean's ad item, so a recycled row
				// opens its current ad and not the one it showed before.
				view.setOnClickListener(new ADItemClickListener(pasterShopBean.getAd()));
				
				// 统计广告点击
				 List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
	            params.add(new BasicNameValuePair("acname", "yxs2_ad_click"));
	            params.add(new BasicNameValuePair("v1", pasterShopBean.getAd().getAdid() + ""));
	            // This request goes out on every bind of an ad row, so scrolling the row back into
	            // view sends it again. Type 1 here and type 2 in ADItemClickListener tell a bind
	            // apart from a click.
	            params.add(new BasicNameValuePair("type", "1"));

	            // Both callbacks are empty, so the reply and any failure are ignored.
	            // setShowException(false) is set before execRequest queues the request.
	            HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0,
	                    params, null, false, true, new HttpCallback.HttpCallbackReturnString() {

	                @Override
	                public void onReceive(String res, String... extra) {
	                }

	                @Override
	                public void onFail(String errString, String... extra) {
	                }

	            }, mContext, new String[] {
	                "0"
	            });
	            sender.setShowException(false);
	            HttpFactory.getInstance().execRequest(sender);

				break;
			case 4:
				tarentoHolder.mDate.setText(cn.ixtatia.hx.util.http.fromHx.Util.getDateFormat(pasterShopBean.getInputtime()));
				tarentoHolder.mTitle.setText(pasterShopBean.getName()); 
				// Declared final so that the anonymous callback below can call getItem on it.
				final ImagePlusUserAdapter mImagePlusUserAdapter = new ImagePlusUserAdapter(mContext, true);
				// At most six users are shown. A list of nine yields subList(0, 6), which is a
				// view over the bean's first six entries, not a copy.
				mImagePlusUserAdapter.setData(pasterShopBean.getUserlist().size()>6?pasterShopBean.getUserlist().subList(0, 6):pasterShopBean.getUserlist());
				mImagePlusUserAdapter.setOnUserItemClick(new ImagePlusUserAdapter.OnUserItemClick() {
					
					@Override
					public void follow(int position) {
						// followUser takes the row from this shared field when it is called, and
						// its callback marks that row after a reply.
						mItemPosition = position;
						// Without a login, requireLogin returns false and no request is sent.
						// Passing null as source makes followUser fall back to its default action
						// name.
						if(GlobalApplication.requireLogin(mContext)){
							followUser(mImagePlusUserAdapter,mImagePlusUserAdapter.getItem(position).getUser_id(),null);
							
							}
						}
					
					@Override
					public void detail(int position) {
						mItemPosition = position;
						goDetail(mImagePlusUserAdapter.getItem(position).getUser_id());
					}
				});
				// The sub-adapter is new on each bind and carries this row's follow and detail
				// callbacks.
				tarentoHolder.mListView.setAdapter(mImagePlusUserAdapter);
				break;
			case 5:
				tarentoHolder.mDate.setText(cn.ixtatia.hx.util.http.fromHx.Util.getDateFormat(pasterShopBean.getInputtime()));
				tarentoHolder.mTitle.setText(pasterShopBean.getName()); 
				// Group rows get a fresh group adapter and no click handling here; the row
				// listener was already cleared above.
				HuaXiongTuiJianQunZuAdapter mQunZuAdapter = new HuaXiongTuiJianQunZuAdapter(mContext,false);
				mQunZuAdapter.setData(pasterShopBean.getGrouplist());
				tarentoHolder.mListView.setAdapter(mQunZuAdapter);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}
	
	/**
	 * AuthorBean is a non-static inner class, so an AuthorListBean is created only to enclose it.
	 * Only the author id is filled in before the bean goes to AuthorDetailActivity.
	 */
	private void userInfo(String id){
    	AuthorListBean.AuthorBean authorBean = new AuthorListBean().new AuthorBean();
    	authorBean.setAuthorid(id);
    	Intent intent = new Intent(mContext,AuthorDetailActivity.class);
    	intent.putExtra("author", authorBean);
    	mContext.startActivity(intent);
    }
	
	/**
	 * Shared by types 4 and 5, whose layouts both expose the listview, date and title ids.
	 */
	static class TarentoViewHolder {
		NonScrollListView mListView;
		public TextView mTitle;
		public TextView mDate;
		
	}
	
	static class PkgEleViewHolder {
		TextView mTitle,mDate,mContent,mSee;
		NonScrollGridView mGridView;
	}
	/**
	 * 单图文类型：标题、日期、图片、文字
	 */
	static class HtViewHolder {
		TextView mTitle,mDate,mContent,mSee;
		ImageView mImg;
	}
	
	/**
	 * An inner class, not a static one, so it uses the outer adapter's inflater, image loader and
	 * context. Each row shows one author: avatar, name, description, weibo line and up to three
	 * work titles.
	 */
	class TarentoAdapter extends BaseAdapter {
		List<AuthorListBean.AuthorBean> mTarento;
		
		public TarentoAdapter(List<AuthorListBean.AuthorBean> data) {
			mTarento = data;
		}
		
		@Override
		public int getCount() {
			return mTarento.size();
		}

		@Override
		public AuthorListBean.AuthorBean getItem(int position) {
			return mTarento.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TarentoViewHolder1 holder;
			/* 记录控件避免多次查找*/
			if (convertView == null) {
				holder = new TarentoViewHolder1();
				convertView = mLayoutInflater.inflate(R.layout.fragment_paster_content_list_item3_item, null);
				holder.mAvatar = (ImageView)convertView.findViewById(R.id.avatar);
				holder.mDesc = (TextView)convertView.findViewById(R.id.author_desc);
				holder.mWeibo = (TextView)convertView.findViewById(R.id.weibo);
				holder.mName = (TextView)convertView.findViewById(R.id.name);
				holder.mZuoPin = (TextView)convertView.findViewById(R.id.zuopin);
				convertView.setTag(holder);
			} else {
				holder = (TarentoViewHolder1) convertView.getTag();
			}
			// Positions map straight to mTarento, from 0 to size-1, with no spacer offset as in
			// the outer adapter.
			final AuthorListBean.AuthorBean item = getItem(position);
			if(item != null){
				mImageLoader.displayImage(item.getAuthorico(), holder.mAvatar, GlobalApplication.getInstance().logoOptions);
			}
			// Tapping the avatar opens LookImgUi with the avatar URL as img_url.
			holder.mAvatar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,LookImgUi.class);
					intent.putExtra("img_url", item.getAuthorico());
			        mContext.startActivity(intent);
				}
			});
			holder.mName.setText(item.getAuthorname());
			holder.mDesc.setText(item.getDesc());
			// The weibo line is filled only for a non-blank handle. Its click passes getOtherinfo,
			// not the handle, as the url extra to WebViewActivity.
			if(item.getSinaweibo() != null && !"".equals(item.getSinaweibo().trim())){
				holder.mWeibo.setText("微博：@" + item.getSinaweibo());
				holder.mWeibo.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, WebViewActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("url", item.getOtherinfo());
						
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					}
				});
			} else {
				holder.mWeibo.setVisibility(View.GONE);
			}
			StringBuilder sb = new StringBuilder();
			// Joins at most the first three package titles, each followed by a space, so titles A
			// and B give "A B ". An empty list leaves sb empty, and the line is hidden.
			for(int i=0;i<3;i++){
				if(i < item.getList().size()){
					sb.append(item.getList().get(i).getPackageTitle() + " ");
				}
			}
			if(sb.length() == 0){
				holder.mZuoPin.setVisibility(View.GONE);
			} else {
				holder.mZuoPin.setText("贴纸作品：" + sb);
			}
			
			return convertView;
		}

	}
	
	static class TarentoViewHolder1 {
		ImageView mAvatar,mDate;
		TextView mDesc,mWeibo,mName,mZuoPin;
	}
	
	static class ViewHolder {
		TextView mText,mText1,mText2;
		ImageView mImage,mImage1,mImage2;
	}
	
	/**
	 * Sends a follow request for userId on behalf of the logged-in user. source changes only the
	 * string array handed to the sender and falls back to zenmenia_guanzhu when null or empty.
	 */
	private void followUser(final ImagePlusUserAdapter mImagePlusUserAdapter,String userId,String source){
		// Copied into a final local now, because the reply arrives later and a later tap may
		// change the shared field before then.
		final int itemPosition = mItemPosition;
		String actName;
        if(StringUtils.isEmpty(source)){
        	actName = "zenmenia_guanzhu";
        } else {
        	actName = source;
        }
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // acname is always "zenmenia_guanzhu"; a non-empty source only changes the string passed as
        // the sender's last argument.
        params.add(new BasicNameValuePair("acname", "zenmenia_guanzhu"));
        // With no login bean, the literal "2" is sent as userid.
        params.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ? GlobalApplication.getLoginBean().getUser_id() : "2"));
        params.add(new BasicNameValuePair("friendid", userId));
        
        HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, params, null,
                false, true, new HttpCallback.HttpCallbackReturnString() {

                    @Override
                    public void onReceive(String res, String... extra) {
                    	// Any reply string counts as success: the row at itemPosition in the
                    	// sub-adapter is marked followed with 1, and the shared field returns to
                    	// -1. A failure leaves the field set.
                    	if(itemPosition != -1){
                    		mImagePlusUserAdapter.setFollow(itemPosition, 1);
                    		mItemPosition = -1;
                    	}
                    }

                    @Override
                    public void onFail(String errString, String... extra) {
                    }

                }, mContext,new String[]{actName});
        // Runs through the dialog-bound factory instance with execRequestShowProgress, unlike the
        // silent tracking requests, which use execRequest.
        HttpFactory.getDialogInstance(mContext).execRequestShowProgress(sender);
    }
	
	private void goDetail(String id){
		Intent intent = new Intent(mContext,HomePageActivity.class);
		// The cast needs the adapter to have been built with an Activity context; any other
		// Context throws ClassCastException here.
		intent.putExtra("userId", id);
		((Activity)mContext).startActivityForResult(intent, 0x47);
	}
	/**
	 * -1 means no follow is pending; the follow and detail callbacks set it to the tapped row.
	 */
	private int mItemPosition = -1;
	/**
	 * Holds the ad item of one bound row. onClick reports the click first, then dispatches on
	 * gototype to a target screen.
	 */
	class ADItemClickListener implements View.OnClickListener{
		
		private ADBean.item AD;
		
		public ADItemClickListener(ADBean.item adbean) {
			this.AD = adbean;
		}

		@Override
		public void onClick(View v) {
			// 统计广告点击
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("acname", "yxs2_ad_click"));
			params.add(new BasicNameValuePair("v1", AD.getAdid() + ""));
			// type 2 marks a click, where type 1 is sent when the row is bound.
			params.add(new BasicNameValuePair("type", "2"));

			HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, params,
					null, false, true, new HttpCallback.HttpCallbackReturnString() {

						@Override
						public void onReceive(String res, String... extra) {
						}

						@Override
						public void onFail(String errString, String... extra) {
						}

					}, mContext, new String[] { "0" });
			sender.setShowException(false);
			HttpFactory.getInstance().execRequest(sender);
            // Unknown gototype values fall to the default, so only the tracking request is sent.
            switch (AD.getGototype()) {
            // A gotourl that StringUtils.isEmpty treats as empty skips the launch. Otherwise
            // ACTION_VIEW lets the system pick a handler for the URI.
            case 0:
                // 外部url
                if (!StringUtils.isEmpty(AD.getGotourl())) {
                    Uri uri = Uri.parse(AD.getGotourl());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    mContext.startActivity(intent);
                }
                break;
            // Cases 1 and 2 declare their intents directly in the switch body, which is one shared
            // scope, so each needs its own name. Later cases wrap theirs in blocks.
            case 1:
                // 专题/活动
                Intent intent = new Intent(mContext, SubjectDetailActivity.class);
                intent.putExtra("subject_id", AD.getGotoid());
                mContext.startActivity(intent);
                break;
            case 2: 
            	//第三方作品
            	Intent intent1 = new Intent(mContext,PackageDetailActivity.class);
            	intent1.putExtra("packageId", AD.getGotoid());
            	// Here isonline comes from the ad item as a string, while cases 6 and 7 fix it to
            	// "1" and "2".
            	intent1.putExtra("isOnline", AD.getIsonline() + "");
            	intent1.putExtra("fromZenmenia", false);
            	mContext.startActivity(intent1);
            	break;
            case 3: // 作者id
            	userInfo(AD.getGotoid());
            	break;
            // Cases 4 and 10 open the same screen by essence_id; case 10 also passes showHeader
            // false.
            case 4: {
                // 图谱/图库
            	Intent intent2 = new Intent(mContext,EssenceDetailActivity.class);
    			intent2.putExtra("essence_id", AD.getGotoid());
    			mContext.startActivity(intent2);
                break;
            }
            case 5: {
                // webview
            	Intent intent2 = new Intent(mContext,WebViewActivity.class);
            	Bundle bundle2 = new Bundle();
            	bundle2.putString("url", AD.getGotourl());
            	intent2.putExtras(bundle2);
            	mContext.startActivity(intent2);
                break;
            }
            case 6: {
                // 作品详情，isOnline 为 1
            	Intent intent2 = new Intent(mContext,PackageDetailActivity.class);
            	intent2.putExtra("packageId", AD.getGotoid());
            	intent2.putExtra("isOnline", "1");
            	intent2.putExtra("fromZenmenia", false);
            	mContext.startActivity(intent2);
                break;
            }
            case 7: {
                // 作品详情，isOnline 为 2
            	Intent intent2 = new Intent(mContext,PackageDetailActivity.class);
            	intent2.putExtra("packageId", AD.getGotoid());
            	intent2.putExtra("isOnline", "2");
            	intent2.putExtra("fromZenmenia", false);
            	mContext.startActivity(intent2);
                break;
            }
            case 8: {
                // 贴纸铺
            	Intent intent3 = new Intent(mContext,TieZhiPuActivity.class);
            	mContext.startActivity(intent3);
                break;
            }
            case 9: {
                // 画熊推荐
            	Intent intent3 = new Intent(mContext,HuaXiongTuiJian.class);
            	mContext.startActivity(intent3);
                break;
            }
            case 10: {
                // 进入图谱
            	Intent intent4 = new Intent(mContext,EssenceDetailActivity.class);
            	intent4.putExtra("essence_id", AD.getGotoid());
            	intent4.putExtra("showHeader", false);
            	mContext.startActivity(intent4);
                break;
            }
            // Each tool case from 11 to 15 logs a MobclickAgent event with userType "0" when the
            // login user id equals "2" and "1" otherwise. It then starts its screen with enterType
            // 0.
            case 11: {
            	Map<String, String> map = new HashMap<String, String>();
            	map.put("userType",GlobalApplication.getLoginUserId().equals("2") ? "0" : "1");
				MobclickAgent.onEvent(mContext, "gj_jingtu", map);
                // 静图贴纸
            	Intent intent4 = new Intent(mContext,ZenmeNiaUi.class);
            	// pasterType is a static field on ZenmeNiaUi set before launch: 4 for case 11, 8 for
            	// cases 12 and 14.
            	ZenmeNiaUi.pasterType = 4;
            	intent4.putExtra("enterType", 0);
            	mContext.startActivity(intent4);
                break;
            }
            case 12: {
            	Map<String, String> map = new HashMap<String, String>();
            	map.put("userType",GlobalApplication.getLoginUserId().equals("2") ? "0" : "1");
            	MobclickAgent.onEvent(mContext, "gj_dongtu", map);
                // 动图贴纸
            	Intent intent4 = new Intent(mContext,ZenmeNiaUi.class);
            	ZenmeNiaUi.pasterType = 8;
            	intent4.putExtra("enterType", 0);
            	mContext.startActivity(intent4);
                break;
            }
            // Cases 13 and 15 leave ZenmeNiaUi.pasterType as it was before the click.
            case 13: {
            	Map<String, String> map = new HashMap<String, String>();
            	map.put("userType",GlobalApplication.getLoginUserId().equals("2") ? "0" : "1");
				MobclickAgent.onEvent(mContext, "gj_donghua", map);
                // 动画贴纸
            	Intent intent4 = new Intent(mContext,ZenmeNiaGifUi.class);
            	intent4.putExtra("enterType", 0);
            	mContext.startActivity(intent4);
                break;
            }
            case 14: {
            	
				/*
				 * 文字贴纸统计
				 */
				Map<String, String> map11 = new HashMap<String, String>();
				map11.put("userType", GlobalApplication.getLoginUserId().equals("2") ? "0" : "1");
				MobclickAgent.onEvent(mContext, "gj_wenzi", map11);

                // 文字贴纸
            	Intent intent4 = new Intent(mContext,ZenmeNiaWenziUi.class);
            	ZenmeNiaUi.pasterType = 8;
            	intent4.putExtra("enterType", 0);
            	mContext.startActivity(intent4);
                break;
            }
            case 15: {
            	
				/*
				 * 表情贴纸统计
				 */

				Map<String, String> map11 = new HashMap<String, String>();
				map11.put("userType", GlobalApplication.getLoginUserId().equals("2") ? "0" : "1");
				MobclickAgent.onEvent(mContext, "gj_biaoqing", map11);

                // 表情贴纸
            	Intent intent4 = new Intent(mContext,ZenmeNiaTempForUser.class);
            	intent4.putExtra("enterType", 0);
            	mContext.startActivity(intent4);
                break;
            }
            default:
                break;
            }

		}	
	}
	
	/**
	 * defaultHeight is filled only when a type-3 row is inflated; holders made in the default
	 * branch keep 0.
	 */
	class ViewHolderAD {
        GifImageView adImage;
        int defaultHeight;
        TextView adText;
    }
	
	/**
	 * Builds the GIF preview dialog: progress ring, error retry, source and size for online items,
	 * and a button that opens ZenmeNiaUi with this element.
	 */
	private CustomDialog.DialogBuilder getDialog(PackageInfoBean.elelist info) {
		// Inflated without a parent; the builder at the end sizes the dialog window instead.
		LinearLayout sucaiShowLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(
				R.layout.dialog_gif_sucai_show, null);
		final RoundProgressBar barLayout = (RoundProgressBar) sucaiShowLayout.findViewById(R.id.round_progress_bar);
		final LinearLayout error = (LinearLayout)sucaiShowLayout.findViewById(R.id.error);
		AnimationUtils.loadAnimation(mContext, R.anim.loding_animation);
		// Reset for each dialog, since the field is shared and an earlier dialog may have left it
		// true.
		isFinish=false;
		// Each tick moves the bar by one hundredth of its max. It reposts itself after 1 ms while
		// progress stays at or below the bytes received and no finish was reported. For example,
		// with 50000 total the max is 50000 and each step is 500, so with 12000 received it climbs
		// until it passes 12000 and then waits for the next progress update to post it again.
		final Runnable run=new Runnable() {	
					@Override
					public void run() {
							if(barLayout.getProgress()<=max){
							barLayout.setProgress(barLayout.getProgress()+barLayout.getMax()/100.0F);
			
							if(barLayout.getProgress()<=max && !isFinish){
							handler.postDelayed(this, 1);
							}
		}
					}
			};
		// Retry after a failed load: hides the error panel, shows the loading part, and repeats
		// the same load and button wiring as the first attempt further down.
		error.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				error.setVisibility(View.GONE);
				sucaiShowLayout.findViewById(R.id.loding_part).setVisibility(View.VISIBLE);
				ImageSize targetSize = new ImageSize(100,100);
				// The GIF URL replaces every .jpg in the image URL with .gif, so a.jpg becomes
				// a.gif; a URL without .jpg is used unchanged. 100 by 100 is only the decode
				// target size.
				mImageLoader.loadImage(info.getImgurl().replace(".jpg", ".gif"),targetSize, mOptions, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						// Progress 10 marks the start. onLoadingComplete reads a bar still at 10
						// or less as not yet animated.
						barLayout.setProgress(10);
						sucaiShowLayout.findViewById(R.id.loding_part).setVisibility(View.VISIBLE);
						sucaiShowLayout.findViewById(R.id.sucai_image).setVisibility(View.GONE);
						sucaiShowLayout.findViewById(R.id.sucai_image_layout).setVisibility(View.GONE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						barLayout.setProgress(10);
						// Only online items report the failed URI and the fail type to the server.
						// Every item then swaps the loading part for the error panel, whose click
						// retries.
						if (info.getIsonline()==1) {
							 List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					            params.add(new BasicNameValuePair("acname", "yxs3_img_err"));
					            params.add(new BasicNameValuePair("userid", GlobalApplication.getLoginUserId()));
					            params.add(new BasicNameValuePair("v1", imageUri));
					            params.add(new BasicNameValuePair("v2", failReason.getType() + ""));

					            HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0,
					                    params, null, false, true, new HttpCallback.HttpCallbackReturnString() {

					                @Override
					                public void onReceive(String res, String... extra) {
					                }

					                @Override
					                public void onFail(String errString, String... extra) {
					                }

					            }, mContext, new String[] {
					                "1"
					            });
					            sender.setShowException(false);
					            HttpFactory.getInstance().execRequest(sender);
						}
						sucaiShowLayout.findViewById(R.id.loding_part).setVisibility(View.GONE);
						error.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						try {
							GifDrawable gifDrawable = new GifDrawable(mImageLoader.getDiskCache().get(imageUri));
							((GifImageView) sucaiShowLayout.findViewById(R.id.sucai_image)).setImageDrawable(gifDrawable);
							loadedImage.recycle();
						} catch (IOException e) {
							e.printStackTrace();
							((GifImageView) sucaiShowLayout.findViewById(R.id.sucai_image)).setImageBitmap(loadedImage);
						}
						// If no progress update moved the bar past 10, the image is shown right
						// here. Otherwise OnProgressFinish reveals it when the bar completes.
						if (barLayout.getProgress() <= 10) {
							sucaiShowLayout.findViewById(R.id.loding_part).setVisibility(View.GONE);
							sucaiShowLayout.findViewById(R.id.sucai_image).setVisibility(View.VISIBLE);
							sucaiShowLayout.findViewById(R.id.sucai_image_layout).setVisibility(View.VISIBLE);
						}
						// Jumping to the bar's max completes it no matter how far the stepping
						// runnable had got.
						if(loadedImage!=null){
					barLayout.setProgress(barLayout.getMax());
					}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						
						
					}
				},new ImageLoadingProgressListener() {
					
					@Override
					public void onProgressUpdate(String imageUri, View view, int current, int total) {
						// The total becomes the bar's max and the current count becomes the target
						// held in max. Posting run restarts the stepping toward that target.
						barLayout.setMax(total);
						max=current;
						handler.post(run);
						
						
					}
				});
				// The switch has only a default branch, so every eletype gets the same button
				// handler.
				switch (info.getEletype()) {
				default:
					sucaiShowLayout.findViewById(R.id.user).setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									
									mShowSuCaiDialog.dismiss();
									
									Intent intent = new Intent();
									intent.putExtra("data", info);
									intent.putExtra("hideGroupRootLayout", true);
									intent.putExtra("dataPosition", 0);
									intent.putExtra("showgif", true);
									
									// The package id and online flag are saved to AppPrefs before
									// launch. matter is taken from the current pasterType before
									// that field is overwritten with 4 a few lines below.
									AppPrefs.savePackage(info.getPkgid() + "", info.getIsonline() + "");
									
									if(ZenmeNiaUi.pasterType != 8) {
										AppPrefs.putBoolean("matter",true);
									} else {
										AppPrefs.putBoolean("matter",false);
									}
									AppPrefs.putBoolean("recommend",false);
									
									ZenmeNiaUi.pasterType = 4;
									intent.putExtra("zenmenia_type", 18);
									intent.setClass(mContext, ZenmeNiaUi.class);
									intent.putExtra("enterType", 1);
									mContext.startActivity(intent);
								}
							});
					break;
				}
			
			}
		});
		// When the bar reports it has finished, isFinish stops the runnable and the image replaces
		// the loading part.
		barLayout.setOnProgressListener(new RoundProgressBar.ProgressListener() {
			@Override
			public void OnProgressFinish() {
				isFinish=true;
				sucaiShowLayout.findViewById(R.id.sucai_image).setVisibility(View.VISIBLE);
				sucaiShowLayout.findViewById(R.id.loding_part).setVisibility(View.GONE);
				sucaiShowLayout.findViewById(R.id.sucai_image_layout).setVisibility(View.VISIBLE);
			}
		});
			// Online items get a source label and an optional size line; other items skip both.
			if (info.getIsonline() == 1) {
				// 如果是在线贴纸
				try {
					sucaiShowLayout.findViewById(R.id.button_layout).setBackgroundDrawable(null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				sucaiShowLayout.findViewById(R.id.divider).setVisibility(View.GONE);
				TextView fromBtn = (TextView) sucaiShowLayout.findViewById(R.id.from);
				fromBtn.setVisibility(View.VISIBLE);
				if (!"".equals(info.getNetname())) {
					fromBtn.setText("图片来自：" + info.getNetname());
				} else {
					String temp = info.getOnlineimgurl().replace("http://", "").replace("https://", "");
					String temp1 = temp.substring(0, (temp.indexOf("/") == -1 ? temp.length() : temp.indexOf("/")));
					fromBtn.setText("图片来自：" + temp1.substring(
									(temp1.indexOf(".") == -1 ? 0 : temp1.indexOf(".") + 1), temp1.length()) 
									+ "");
				}
				// A non-numeric size throws in Long.valueOf before the count is made visible, so
				// it stays as laid out.
				if (!"".equals(info.getSize())) {
					try {
						((TextView) sucaiShowLayout.findViewById(R.id.count)).setText(Util.bytes2kb(Long.valueOf(
								info.getSize()).longValue()));
						sucaiShowLayout.findViewById(R.id.count).setVisibility(View.VISIBLE);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// The first load starts as soon as the dialog is built; its callbacks match those of
			// the retry path above.
			ImageSize targetSize = new ImageSize(100,100);
			mImageLoader.loadImage(info.getImgurl().replace(".jpg", ".gif"), targetSize, mOptions,
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							barLayout.setProgress(10);
							sucaiShowLayout.findViewById(R.id.loding_part).setVisibility(View.VISIBLE);
							sucaiShowLayout.findViewById(R.id.sucai_image).setVisibility(View.GONE);
							sucaiShowLayout.findViewById(R.id.sucai_image_layout).setVisibility(View.GONE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							barLayout.setProgress(10);
							if (info.getIsonline()==1) {
								 List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
						            params.add(new BasicNameValuePair("acname", "yxs3_img_err"));
						            params.add(new BasicNameValuePair("userid", GlobalApplication.getLoginUserId()));
						            params.add(new BasicNameValuePair("v1", imageUri));
						            params.add(new BasicNameValuePair("v2", failReason.getType() + ""));

						            HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0,
						                    params, null, false, true, new HttpCallback.HttpCallbackReturnString() {

						                @Override
						                public void onReceive(String res, String... extra) {
						                }

						                @Override
						                public void onFail(String errString, String... extra) {
						                }

						            }, mContext, new String[] {
						                "1"
						            });
						            sender.setShowException(false);
						            HttpFactory.getInstance().execRequest(sender);
							}
							sucaiShowLayout.findViewById(R.id.loding_part).setVisibility(View.GONE);
							error.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							try {
								GifDrawable gifDrawable = new GifDrawable(mImageLoader.getDiskCache().get(imageUri));
								((GifImageView) sucaiShowLayout.findViewById(R.id.sucai_image)).setImageDrawable(gifDrawable);
								loadedImage.recycle();
							} catch (IOException e) {
								e.printStackTrace();
								((GifImageView) sucaiShowLayout.findViewById(R.id.sucai_image)).setImageBitmap(loadedImage);
							}
							if (barLayout.getProgress() <= 10) {
								sucaiShowLayout.findViewById(R.id.loding_part).setVisibility(View.GONE);
								sucaiShowLayout.findViewById(R.id.sucai_image).setVisibility(View.VISIBLE);
								sucaiShowLayout.findViewById(R.id.sucai_image_layout).setVisibility(View.VISIBLE);
							}
							if(loadedImage!=null){
						barLayout.setProgress(barLayout.getMax());
						}
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							
							
						}
					},new ImageLoadingProgressListener() {
						
						@Override
						public void onProgressUpdate(String imageUri, View view, int current, int total) {
							barLayout.setMax(total);
							max=current;
							handler.post(run);
							
							
						}
					});
			// Same button wiring as in the retry path. The handler reads mShowSuCaiDialog when
			// tapped, so the dialog must have been stored by then.
			switch (info.getEletype()) {
			default:
				sucaiShowLayout.findViewById(R.id.user).setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								
								mShowSuCaiDialog.dismiss();
								
								Intent intent = new Intent();
								intent.putExtra("data", info);
								intent.putExtra("hideGroupRootLayout", true);
								intent.putExtra("dataPosition", 0);
								intent.putExtra("showgif", true);
								
								AppPrefs.savePackage(info.getPkgid() + "", info.getIsonline() + "");
								
								if(ZenmeNiaUi.pasterType != 8) {
									AppPrefs.putBoolean("matter",true);
								} else {
									AppPrefs.putBoolean("matter",false);
								}
								AppPrefs.putBoolean("recommend",false);
								
								ZenmeNiaUi.pasterType = 4;
								intent.putExtra("zenmenia_type", 18);
								intent.setClass(mContext, ZenmeNiaUi.class);
								intent.putExtra("enterType", 1);
								mContext.startActivity(intent);
								
								
							}
						});
				break;
			}
		// Util.dip2px converts the fixed width of 230 dp and height of 297 dp to pixels.
		return new CustomDialog.DialogBuilder(mContext).setView(sucaiShowLayout).setWidth(Util.dip2px(230)).setHeight(Util.dip2px(297)).build();
	}

	/**
	 * The dialog is stored in mShowSuCaiDialog before it is shown, because its button handlers
	 * dismiss it through that field.
	 */
	private void shouGifPasterDialog(final PackageInfoBean.elelist info) {
		mShowSuCaiDialog = getDialog(info);
		mShowSuCaiDialog.show();
	}
}
