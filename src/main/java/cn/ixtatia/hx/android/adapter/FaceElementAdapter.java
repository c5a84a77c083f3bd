/*
 * A single grid adapter serves five different data sources: stickers, elements, tool packages, the
 * user's own packages and search results. The first non-null list, in the order mPindas, elelists,
 * toolsPkgs, myPkgs, searchele, decides the count, the item and how a row is drawn. Every row is
 * inflated fresh and its image is loaded through the application's ImageLoader with its paster
 * options. In delete mode, element and own-package rows shake and show a delete icon. Deleting an
 * own package sends a request whose callback is this adapter's onReceive, which drops the package
 * from the list and from the copy saved in preferences.
 */
package cn.ixtatia.hx.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import cn.ixtatia.hx.AppPrefs;
import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.fragment.DownloadTabFragment;
import cn.ixtatia.hx.android.widget.dialog.ConfirmDialog;
import cn.ixtatia.hx.bean.MyPkgBean;
import cn.ixtatia.hx.bean.PackageInfoBean.elelist;
import cn.ixtatia.hx.bean.Zenmenia;
import cn.ixtatia.hx.data.bean.ToolsPkgBean.toolPkgBean;
import cn.ixtatia.hx.image.AssetBitmapLoader;
import cn.ixtatia.hx.util.FileUtil;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.HttpCallback.HttpCallbackReturnString;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestOnLineElement;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class FaceElementAdapter extends BaseAdapter implements HttpCallbackReturnString{

	/**
	 * Of these five lists, the first non-null one, checked in the order used by getCount, is the
	 * one shown; setting a new list does not clear the others.
	 */
	private List<Zenmenia> mPindas;
	private List<elelist> elelists;
	private List<toolPkgBean> toolsPkgs;
	private List<toolPkgBean> myPkgs;
	private List<RequestOnLineElement> searchele;
	/**
	 * Turns on delete mode for element and own-package rows; it takes effect on the next redraw,
	 * because the setter does not notify.
	 */
	private boolean mShowDel = false;
	private Context mCtx;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public FaceElementAdapter(Context ctx) {
		mCtx = ctx;
		imageLoader = GlobalApplication.getInstance().getImageLoader();
		options = GlobalApplication.getInstance().pasterOptions;
	}

	@Override
	public int getCount() {
		if (mPindas != null)
			return mPindas.size();
		else if (elelists != null)
			return elelists.size();
		else if (toolsPkgs != null)
			return toolsPkgs.size();
		else if (myPkgs != null)
			return myPkgs.size();
		else if (searchele != null)
			return searchele.size();
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (mPindas != null)
			return mPindas.get(position);
		else if (elelists != null)
			return elelists.get(position);
		else if (toolsPkgs != null)
			return toolsPkgs.get(position);
		else if (myPkgs != null)
			return myPkgs.get(position);
		else if (searchele != null)
			return searchele.get(position);
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * None of these setters calls notifyDataSetChanged, so the caller has to refresh the adapter
	 * after setting a list.
	 */
	public void setList(List<Zenmenia> list){
		mPindas = list;
	}
	public void setEllistList(List<elelist> list){
		elelists = list;
	}
	public List<RequestOnLineElement> getSearchele() {
		return searchele;
	}

	public void setSearchele(List<RequestOnLineElement> searchele) {
		this.searchele = searchele;
	}

	public void settoolPkgList(List<toolPkgBean> list){
		toolsPkgs = list;
	}
	public void setMyPkgList(List<toolPkgBean> lists){
		myPkgs = lists;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = new ViewHolder();

		// convertView is ignored, so every call inflates a new row; a smaller layout is chosen
		// when Util.displayIs480 is true.
		View v = LayoutInflater.from(mCtx).inflate(
				Util.displayIs480() ? R.layout.row_element_small_display : R.layout.row_element1, null);

		// Children are found by index (0 spacer, 1 image, 2 delete icon, 3 description), so
		// reordering the layout's children breaks these casts.
		holder.mIvShow = (ImageView) ((RelativeLayout) v).getChildAt(1);
		holder.delIcon = (ImageView) ((RelativeLayout) v).getChildAt(2);
		holder.mPkgDesc = (TextView)((RelativeLayout) v).getChildAt(3);
		//添加区域左边空一格
		holder.mSpace = ((RelativeLayout) v).getChildAt(0);

		v.setTag(holder);
		// Any exception while binding is printed, and the partly bound row is still returned.
		try {
			// getView draws searchele only when toolsPkgs and myPkgs are null, matching getCount and getItem.
			if (mPindas != null) {
				final Zenmenia info = mPindas.get(position);
				if (info != null) {
					// A type-4 item whose path is "backgrond_none" is drawn from a bundled asset
					// instead of a URL.
					if(info.getType() == 4 && info.getPath().equals("backgrond_none")){
						holder.mIvShow.setImageBitmap(AssetBitmapLoader.loadBitmap(mCtx, "backgrond_none.png"));
					}else {
						imageLoader.displayImage(info.getImgPath(),
								holder.mIvShow, options);
					}
					//下载页面显示删除按钮
					if(DownloadTabFragment.sourceType.equals("mydown")){
						holder.delIcon.setVisibility(View.GONE);
						if(!info.getPath().equals("backgrond_none")){
							holder.delIcon.setVisibility(View.VISIBLE);
						}
						holder.delIcon.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								ConfirmDialog cd = new ConfirmDialog(mCtx, R.style.dialog,
										18);
								cd.show();
								ConfirmDialog.setExitListener(new ConfirmDialog.ExitListener() {

									@Override
									public void onExit() {
										// Removes the item by object, refreshes the grid, then
										// deletes the file at the item's path.
										mPindas.remove(info);
										notifyDataSetChanged();
										FileUtil.fileIsExistActionDel(info.getPath());
									}
								});
							}
						});
						
					}
				}
			} else if (elelists != null) {
				final elelist info = elelists.get(position);
				if (info != null) {
					String url = info.getIsonline() == 0 ? info.getImgurl()
							: info.imgurl;
					// In delete mode, the row's position goes into the icon tag and the image runs
					// the shake animation, with fill-after so it stays in its end state.
					if (mShowDel) {
						holder.delIcon.setTag(position);
						holder.delIcon.setVisibility(View.VISIBLE);
						Animation am = AnimationUtils.loadAnimation(mCtx,
								R.anim.shake_y);
						am.reset();
						am.setFillAfter(true);
						holder.mIvShow.startAnimation(am);
					} else {
						holder.delIcon.setVisibility(View.GONE);
						holder.mIvShow.clearAnimation();
					}
					//添加区域左边空一格
					if(position < 3){
						holder.mSpace.setVisibility(View.VISIBLE);
					}
					imageLoader.displayImage(url, holder.mIvShow,
							options, new ImageLoadingListener(){

								@Override
								public void onLoadingStarted(String imageUri,
										View view) {
									
								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {
									// Only online elements (isonline 1) report a failed load. The
									// report sends the image URI and the failure type in a request
									// whose callbacks do nothing and whose exceptions are not
									// shown.
									if(info.getIsonline() == 1) {
										//v1=素材地址&v2=错误代码
										List<BasicNameValuePair> list = new ArrayList<>();
										list.add(new BasicNameValuePair("acname", "yxs3_img_err"));
										list.add(new BasicNameValuePair("userid", GlobalApplication.getLoginUserId()));
										list.add(new BasicNameValuePair("v1", imageUri));
										list.add(new BasicNameValuePair("v2", failReason.getType() + ""));
										HttpSender sender = new HttpSender(
												HttpFactory.getInstance().getHttpClient(),
												0, list,
												null, false,
												true,
												new HttpCallbackReturnString() {
													@Override
													public void onReceive(String response, String... str) {
													}

													@Override
													public void onFail(String msg, String... str) {
													}
												},
												mCtx,"1");
										sender.setShowException(false);
										HttpFactory.getInstance().execRequest(
												sender);
									}
								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									
								}

								@Override
								public void onLoadingCancelled(String imageUri,
										View view) {
									
								}
								
							});

				}
			} else if (searchele != null && toolsPkgs == null && myPkgs == null) {
				// Search results show the 150-size image URL and nothing else.
				RequestOnLineElement info = searchele.get(position);
				if (info != null) {
					String url = info.getUrl_150();
					imageLoader.displayImage(url, holder.mIvShow, options);
				}
			} else if (toolsPkgs != null) {
				toolPkgBean info = toolsPkgs.get(position);
				if (info != null) {
					String url = info.getPackageImageUrl();
					imageLoader.displayImage(url, holder.mIvShow, options);
					holder.mPkgDesc.setText(info.getPackageDesc());
					holder.mPkgDesc.setVisibility(View.VISIBLE);
				}
			} else if (myPkgs != null){
				// Own packages get a transparent background behind the image.
				holder.mIvShow.setBackgroundColor(Color.TRANSPARENT);
				// Position 0 is always drawn as the recent-use entry with a fixed icon and label,
				// whatever myPkgs holds at index 0.
				if(position == 0){
					holder.mIvShow.setImageResource(R.drawable.butt_history);
					holder.mPkgDesc.setText("最近使用");
					holder.mPkgDesc.setVisibility(View.VISIBLE);
				}else{
					toolPkgBean info = myPkgs.get(position);
					if (info != null) {
						String url = info.getPackageImageUrl();
						imageLoader.displayImage(url, holder.mIvShow, options);
						holder.mPkgDesc.setText(info.getPackageTitle());
						holder.mPkgDesc.setVisibility(View.VISIBLE);
						if(mShowDel){
							// The position is kept in the icon tag for the click handler and also
							// passed as the request's extra argument, so onReceive knows which
							// entry to remove.
							holder.delIcon.setTag(position);
							holder.delIcon.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									int pos = (Integer) v.getTag();
									List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
									// The action name depends on getIsonline: 2 picks the GIF
									// package action, 1 the yxs3 action, and any other value the
									// yxs2 action.
									list.add(new BasicNameValuePair("acname",myPkgs.get(pos).getIsonline() == 2 ? "yxs2_myaddordelgifpkg" : myPkgs.get(pos).getIsonline() == 1 ? "yxs3_myaddordelpkg" : "yxs2_myaddordelpkg"));
									list.add(new BasicNameValuePair("packageid", "" + myPkgs.get(pos).getPackageId()));
									list.add(new BasicNameValuePair("type", "0"));//0 删除  1添加
									HttpSender sender = new HttpSender(
											HttpFactory.getInstance().getHttpClient(),
											0, list, null, false, false,
											FaceElementAdapter.this,
											mCtx,
											pos + "");
									// Runs through the dialog instance so that a progress
									// indicator is shown while the request is in flight.
									HttpFactory.getDialogInstance(mCtx).execRequestShowProgress(
											sender);
								}
							});
							holder.delIcon.setVisibility(View.VISIBLE);
							Animation am = AnimationUtils.loadAnimation(mCtx,R.anim.shake_y);
							am.reset();
							am.setFillAfter(true);
							holder.mIvShow.startAnimation(am);
						} else {
							holder.delIcon.setVisibility(View.GONE);
							holder.mIvShow.clearAnimation();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return v;

	}

	static class ViewHolder {
		ImageView mIvShow;
		ImageView delIcon;
		TextView mPkgDesc;
		//添加区域左边空一格
		View mSpace;
	};

	public boolean ismShowDel() {
		return mShowDel;
	}

	public void setmShowDel(boolean mShowDel) {
		this.mShowDel = mShowDel;
	}

	@Override
	public void onReceive(String msg, String... args) {
		// args[0] is the position string given when the request was built; for example, "3"
		// removes myPkgs index 3.
		int pos = Integer.valueOf(args[0]);
		toolPkgBean tpb = myPkgs.get(pos);
		myPkgs.remove(pos);
		// The saved package list is parsed from preferences. The matching entry, found by equals,
		// is removed and the list is written back only if it was present.
		MyPkgBean mpb = new Gson().fromJson(AppPrefs.getMyPkgs(),
				new TypeToken<MyPkgBean>() {
				}.getType());
		if(mpb.getList().contains(tpb)){
			mpb.getList().remove(mpb.getList().indexOf(tpb));
			AppPrefs.saveMyPkgs(new Gson().toJson(mpb));
		}
		notifyDataSetChanged();
	}

	/**
	 * A failed delete request leaves the list and the saved preferences unchanged.
	 */
	@Override
	public void onFail(String msg, String... str) {
		
	}

}
