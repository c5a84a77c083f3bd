/*
 * Backs an image grid with whichever of five lists is set: downloaded Zenmenia items, online
 * elelist elements, tool packages, the user's own packages or search results. getView inflates a
 * new row for each call, finds its children by index and binds the chosen list's entry. When
 * mShowDel is on, rows show a delete icon and play an animation. Deleting one of the user's
 * packages sends an HTTP request with this adapter as callback, and onReceive then drops the entry
 * from myPkgs and from the package JSON kept by UserManager.
 */
package cn.ixtatia.hx.android.adapter.GIF;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.config.AppConfig;
import cn.ixtatia.hx.android.widget.dialog.ConfirmDialog;
import cn.ixtatia.hx.android.widget.dialog.DialogExitCallback;
import cn.ixtatia.hx.image.AssetBitmapLoader;
import cn.ixtatia.hx.bean.MyPkgBean;
import cn.ixtatia.hx.bean.PackageInfoBean.elelist;
import cn.ixtatia.hx.bean.Zenmenia;
import cn.ixtatia.hx.data.bean.ToolsPkgBean.toolPkgBean;
import cn.ixtatia.hx.util.UserManager;
import cn.ixtatia.hx.util.FileUtil;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.HttpCallback.HttpCallbackReturnString;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestOnLineElement;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import org.apache.http.message.BasicNameValuePair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ElementAdapter extends BaseAdapter implements HttpCallbackReturnString{
	Context mCtx;
    private boolean mShowDel = false;
	/**
	 * The first non-null list in the order mPindas, elelists, toolsPkgs, myPkgs, searchele is the
	 * one counted and drawn, so a later source appears only once the lists ahead of it are set
	 * back to null.
	 */
	List<Zenmenia> mPindas;
	List<toolPkgBean> myPkgs;
	private List<elelist> elelists;
	private List<toolPkgBean> toolsPkgs;
	private List<RequestOnLineElement> searchele;
	private ImageLoader imageLoader;
	private DisplayImageOptions options ;
	
	public ElementAdapter(Context ctx){
		this.mCtx=ctx;
		 imageLoader = GlobalApplication.getInstance().getImageLoader();
		 options = GlobalApplication.getInstance().displayOptions;
	}
	
	@Override
	public int getCount() {
		// For example, with mPindas and elelists null, toolsPkgs holding 5 items and myPkgs
		// holding 8, the count is 5; with all five lists null it is 0.
		return mPindas == null ? (elelists == null ? (toolsPkgs == null ? 
				(myPkgs == null ? (searchele == null ? 0 : searchele.size()) 
				: myPkgs.size()) 
				: toolsPkgs.size()):elelists.size()):mPindas.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Uses the same priority as getCount, so position n maps to the list being drawn; it
		// returns null only when every list is null.
		return mPindas == null ? (elelists == null ? (toolsPkgs == null ? (myPkgs == null ? (searchele == null ? null: searchele.get(arg0)):(Serializable)myPkgs.get(arg0)) :(Serializable)toolsPkgs.get(arg0)):(Serializable) elelists.get(arg0)):(Serializable)mPindas.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * The list is kept by reference, so the delete flows below remove entries from the caller's
	 * own list object.
	 */
	public void setList(List<Zenmenia> list){
		this.mPindas = list;
	}
	
	public void setEllistList(List<elelist> list){
		this.elelists = list;
	}
	public List<RequestOnLineElement> getSearchele() {
		return searchele;
	}

	public void setSearchele(List<RequestOnLineElement> searchele) {
		this.searchele = searchele;
	}

	/**
	 * 设置素材包数据
	 * */
	public void settoolPkgList(List<toolPkgBean> list){
		this.toolsPkgs = list;
	}
	/**
	 * 设置我的素材包数据
	 * */
	public void setMyPkgList(List<toolPkgBean> list){
		this.myPkgs = list;
	}
	
	@Override
	public View getView(final int arg0, View arg1, ViewGroup arg2) {
		final ElementAdapterViewHolder holder = new ElementAdapterViewHolder();
		// A fresh row is inflated on every call and the recycled view arg1 is not reused; the 480
		// layout is used when Util.displayIs480() is true.
		View itemView = LayoutInflater.from(mCtx).inflate(Util.displayIs480()?R.layout.item_element_grid_480:R.layout.item_element_grid, null);
		// Children are read by index, so both layouts must keep spacer (0), image (1), delete icon
		// (2) and description (3) in that order, or these casts fail.
		holder.mIvShow = (ImageView) ((RelativeLayout)itemView).getChildAt(1);
		holder.delIcon = (ImageView) ((RelativeLayout)itemView).getChildAt(2);
		holder.mPkgDesc = (TextView) ((RelativeLayout)itemView).getChildAt(3);
		holder.mSpace = ((RelativeLayout)itemView).getChildAt(0);
		itemView.setTag(holder);
		// Any exception thrown while binding is swallowed, and the partly bound row is still
		// returned.
		try{
		if(mPindas!=null){    //我下载的 点呆图
			final Zenmenia zenmenia = mPindas.get(arg0);
			if(zenmenia != null){
				// A type 4 item whose path is the literal backgrond_none shows a bundled asset
				// bitmap instead of going through the image loader.
				if(zenmenia.getType()==4 && zenmenia.getPath().equals("backgrond_none")){
					holder.mIvShow.setImageBitmap(AssetBitmapLoader.loadBitmap(mCtx, "backgrond_none.png"));
				}else{
					imageLoader.displayImage(zenmenia.getImgPath(), holder.mIvShow, options);
				} 
				
				if(AppConfig.mode.equals("mydown")){
					holder.delIcon.setVisibility(View.GONE);
					
					if(!zenmenia.getPath().equals("backgrond_none")){
						holder.delIcon.setVisibility(View.VISIBLE);
					}
					holder.delIcon.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							ConfirmDialog dialog = new ConfirmDialog(mCtx,R.style.dialog,18);
							dialog.show();
							ConfirmDialog.setExitCallback(new DialogExitCallback() {
								
								@Override
								public void onExit() {
									// On confirm, the item is removed by equality, the grid is
									// refreshed, and FileUtil is then given its path to delete.
									mPindas.remove(zenmenia);
									ElementAdapter.this.notifyDataSetChanged();
									FileUtil.fileIsExistActionDel(zenmenia.getPath());
								}
							});
							
						}
					});	
				}
				 
			}
		}else if(elelists != null){   //在线元素
			final elelist ele = elelists.get(arg0);
			if(ele != null){
				String  url = ele.getImgurl();
				if(mShowDel){
					holder.delIcon.setTag(arg0);
					holder.delIcon.setVisibility(View.VISIBLE);
					Animation animation = AnimationUtils.loadAnimation(mCtx, R.anim.out_of_line);
		            animation.reset();
		            // reset restarts the loaded animation and fillAfter keeps the image in its end
		            // state; clearAnimation in the else branch undoes this when edit mode is off.
		            animation.setFillAfter(true);
		            holder.mIvShow.startAnimation(animation);
				}else{					
					holder.delIcon.setVisibility(View.GONE);
					holder.mIvShow.clearAnimation();
				}
				// Only positions 0 to 3 turn the spacer visible; later rows keep the layout's
				// default.
				if(arg0<4){
					holder.mSpace.setVisibility(View.VISIBLE);
				}
				imageLoader.displayImage(url, holder.mIvShow, options);
			}
		} else if(searchele != null && toolsPkgs == null && myPkgs == null){  //在线搜索元素
			RequestOnLineElement ele = searchele.get(arg0);
			if(ele != null){
				String  url = ele.getUrl_150();
				imageLoader.displayImage(url, holder.mIvShow, options);
			}
		}else if(toolsPkgs != null){       //素材包数据
			toolPkgBean bean = toolsPkgs.get(arg0);
			if(bean != null){
				String  url = bean.getPackageImageUrl();
				String  desc = bean.getPackageDesc();
				imageLoader.displayImage(url, holder.mIvShow, options);
				holder.mPkgDesc.setText(desc);
				holder.mPkgDesc.setVisibility(View.VISIBLE);
			}
		}else if(myPkgs != null){   //我的素材包
			holder.mIvShow.setBackgroundColor(0);
			// Position 0 is always a fixed recently-used tile, so the entry at myPkgs index 0 is
			// never drawn and package rows start at index 1.
			if(arg0==0){ //最近使用的
				holder.mIvShow.setImageResource(R.drawable.phoid_bt_fx_zjsy_autogen);
				holder.mPkgDesc.setText("最近使用");
				holder.mPkgDesc.setVisibility(View.VISIBLE);
				
			}else{  
				toolPkgBean bean = myPkgs.get(arg0);
				if(bean != null){
					String  url = bean.getPackageImageUrl();
					String  desc = bean.getPackageTitle();
					imageLoader.displayImage(url, holder.mIvShow, options);
					holder.mPkgDesc.setText(desc);
					holder.mPkgDesc.setVisibility(View.VISIBLE);
					
					if(mShowDel){
						holder.delIcon.setTag(arg0);						
						
						//如果删除图标被点击
						holder.delIcon.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								int pos = (Integer) v.getTag();

								List paramters = new ArrayList();

								// For example, a package with isonline 1 and id 42 sends acname
								// yxs3_myaddordelpkg, packageid 42 and type 0; any other isonline
								// value selects yxs2_myaddordelpkg.
								paramters.add(new BasicNameValuePair("acname", myPkgs
										.get(pos).getIsonline() == 1 ? "yxs3_myaddordelpkg"
										: "yxs2_myaddordelpkg"));
								paramters.add(new BasicNameValuePair("packageid", myPkgs
										.get(pos).getPackageId() + ""));
								paramters.add(new BasicNameValuePair("type", "0"));
				  
								// The position string is the request tag, and onReceive parses it
								// back to find which entry to remove.
								HttpSender sender = new HttpSender(HttpFactory
										.getInstance().getHttpClient(),
										0, paramters, null,
										false, false, ElementAdapter.this,
										mCtx,pos+"");
		
								// 执行异步请求，请求过程中显示等待条
								HttpFactory.getDialogInstance(mCtx)
										.execRequestShowProgress(sender);
							}
						});
						holder.delIcon.setVisibility(View.VISIBLE);
						Animation animation = AnimationUtils.loadAnimation(mCtx, R.anim.out_of_line);
			            animation.reset();
			            animation.setFillAfter(true);
			            holder.mIvShow.startAnimation(animation);
					}else{					
						holder.delIcon.setVisibility(View.GONE);
						holder.mIvShow.clearAnimation();
					}
				}
			}
			
		}
		}catch(Exception e){
		}
		return itemView;
	}
	public boolean ismShowDel() {
		return mShowDel;
	}

	public void setmShowDel(boolean mShowDel) {
		 this.mShowDel = mShowDel;
	}

	@Override
	public void onReceive(String result, String... tag) {
		int pos =Integer.valueOf(tag[0]);
		toolPkgBean bean = myPkgs.get(pos);
		// pos is a primitive int, so remove(int) drops the entry by index, not by equality.
		myPkgs.remove(pos);
		
		// 我的素材包信息写入本地
		MyPkgBean local = (MyPkgBean) new Gson().fromJson(
				UserManager.getMyPkgJson(), new TypeToken<MyPkgBean>() {
				}.getType());
		// The stored JSON is parsed, the package is removed by equals and the JSON is written
		// back; if the package is not in the stored list, nothing is saved.
		if(local.getList().contains(bean)){
			local.getList().remove(local.getList().indexOf(bean));
			UserManager.saveMyPkgJson(new Gson().toJson(local));
		}
		
		this.notifyDataSetChanged();
	}

	/**
	 * A failed request leaves the package in both myPkgs and the stored JSON.
	 */
	@Override
	public void onFail(String errorString, String... tag) {
		
	}
}
