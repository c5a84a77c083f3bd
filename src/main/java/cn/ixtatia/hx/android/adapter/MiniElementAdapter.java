/*
 * Supplies rows for five kinds of content from whichever list has been set: local downloaded
 * items, package elements, online search results, tool packages and the user's own packages.
 * getCount and getItem use the first non-null list in one order. getView checks the lists in a
 * slightly different order, and for each row it uses the shared mDiy and mGif flags to choose a
 * GIF, DIY or plain layout. GIF rows show a static thumbnail and a play button, and the button
 * switches one row into animation by loading the .gif through the image loader's disk cache.
 * Deleting one of the user's packages sends an HTTP request, and its callback, onReceive, removes
 * the entry from the list and from the JSON cached in AppPrefs.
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
import cn.ixtatia.hx.util.http.fromHx.bean.RequestOnLineElement;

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

public class MiniElementAdapter extends BaseAdapter implements HttpCallback.HttpCallbackReturnString {
    private Context mCtx;
    /**
     * Local items. This list takes precedence over every other list in getCount, getItem and
     * getView.
     */
    private List<Zenmenia> mPindas;
    /**
     * Package elements. The image URL and mcorele of their items decide the layout flags.
     */
    private List<PackageInfoBean.elelist> elelists;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private List<ToolsPkgBean.toolPkgBean> toolsPkgs;
    private List<ToolsPkgBean.toolPkgBean> myPkgs;
    /**
     * When true, rows of myPkgs after the first show a delete icon and shake. It only affects rows
     * drawn by later getView calls.
     */
    private boolean mShowDel = false;
    /**
     * Layout flags shared between calls. The setters and notifyDataSetChanged set them from the
     * first item, and getView sets them again for each row. mGif selects the layout that has a
     * play button.
     */
    boolean mDiy = false;
    boolean mGif = false;
    private List<RequestOnLineElement> searchele;

    /**
     * The image loader and display options come from the application singleton, so the loader's
     * memory and disk caches are shared with the rest of the app.
     */
    public MiniElementAdapter(Context ctx) {
        mCtx = ctx;
        imageLoader = GlobalApplication.getInstance().getImageLoader();
        options = GlobalApplication.getInstance().pasterOptions;
    }

    @Override
    public int getCount() {
        // Returns the size of the first non-null list in the order mPindas, elelists, toolsPkgs,
        // myPkgs, searchele, or 0 if all are null. For example, if mPindas is null and elelists
        // holds 12 items, the count is 12 even when searchele is also set.
        return mPindas == null ? elelists == null ?
                toolsPkgs == null ? myPkgs == null ? searchele == null?0: searchele.size() : myPkgs.size() : toolsPkgs.size() : elelists.size() : mPindas.size();
    }

    @Override
    public Object getItem(int position) {
        // Uses the same precedence as getCount and returns null when no list is set.
        return mPindas == null ? elelists == null ? toolsPkgs == null ? myPkgs == null ? searchele == null?null: searchele.get(position) : (Serializable) myPkgs.get(position) : (Serializable) toolsPkgs.get(position) : (Serializable) elelists.get(position) : (Serializable) mPindas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when items are removed.
        return position;
    }

    /**
     * Only stores the reference. Callers must call notifyDataSetChanged themselves to redraw.
     */
    public void setList(List<Zenmenia> pindas) {
        this.mPindas = pindas;
    }
    /**
     * Expects a non-null list. If the first item's URL contains "diy", mDiy is set. Otherwise, if
     * its mcorele is 0, mGif is set. These two branches leave the other flag unchanged, and only
     * the last branch clears both.
     */
    public void setEllistList(List<PackageInfoBean.elelist> pindas) {
        this.elelists = pindas;
        if(pindas.size()>0 &&pindas.get(0).getImgurl().contains("diy")){
                mDiy = true;
        }else if (pindas.size()>0 && pindas.get(0).getMcorele() == 0){// gif
            mGif = true;
        } else {
            mDiy = false;
            mGif = false;
        }
    }
    public List<RequestOnLineElement> getSearchele() {
        return searchele;
    }

    public void setSearchele(List<RequestOnLineElement> searchele) {
        this.searchele = searchele;
    }
    /**
     * Tool packages. Each row shows the package image and its description.
     */
    public void settoolPkgList(List<ToolsPkgBean.toolPkgBean> toolsPkgs){
        this.toolsPkgs = toolsPkgs;
    }
    /**
     * Index 0 of this list is drawn as the fixed recently-used entry, so the element stored there
     * is never displayed.
     */
    public void setMyPkgList(List<ToolsPkgBean.toolPkgBean> myPkgs){
        this.myPkgs = myPkgs;
    }
    @Override
    public void notifyDataSetChanged() {
        // Observers are notified first. The flags are then recomputed from the first element of
        // elelists, or of searchele when elelists is null. For search results a null image URL
        // falls through to the mcorele check.
        super.notifyDataSetChanged();
        if (elelists != null){
            if(elelists != null && elelists.size()>0 && elelists.get(0).getImgurl().contains("diy")){
                    mDiy = true;
            }else if (elelists != null && elelists.size()>0 && elelists.get(0).getMcorele() == 0){// gif
                mGif = true;
            } else {
                mDiy = false;
                mGif = false;
            }
        }else if(searchele!= null){
            if(searchele != null && searchele.size()>0 && searchele.get(0).getImgurl() != null && searchele.get(0).getImgurl().contains("diy")){
                mDiy = true;
            }else if (searchele != null && searchele.size()>0 && searchele.get(0).getMcorele() == 0){// gif
                mGif = true;
            } else {
                mDiy = false;
                mGif = false;
            }
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The flags are recomputed from this row's own item, and both are assigned in every branch
        // so that a value left by the previous row cannot leak into this one. When the rows come
        // from mPindas, toolsPkgs or myPkgs, the flags keep their earlier values.
        if (elelists != null){
            if(elelists != null && elelists.size()>0 && elelists.get(position).getImgurl().contains("diy")){
                    mDiy = true;
                    mGif = false;
            }else if (elelists != null && elelists.size()>0 && elelists.get(position).getMcorele() == 0){//gif
                mGif = true;
                mDiy = false;
            } else {
                    mDiy = false;
                    mGif = false;
            }
        }else if(searchele!= null){
            if(searchele != null && searchele.size()>0 && searchele.get(position).getImgurl() != null && searchele.get(position).getImgurl().contains("diy")){
                mDiy = true;
                mGif = false;
            }else if (searchele != null && searchele.size()>0 && searchele.get(position).getMcorele() == 0){// gif
                mGif = true;
                mDiy = false;
            } else {
                mDiy = false;
                mGif = false;
            }
        }
        // A new holder and a new row view are created on every call and convertView is not reused.
        // As a result, listeners, visibility and animations from an earlier row never carry over.
        final ViewHolder holder = new ViewHolder();
        if (mGif) {
            // Util.displayIs480 picks the layout variant for small displays.
            convertView = LayoutInflater.from(mCtx)
                    .inflate(Util.displayIs480() ? R.layout.row_gif_element_samll_display1 :
                                    R.layout.row_gif_mini_element1,
                            null);
            // Children are read by index, so the GIF layouts must keep the order image, delete
            // icon, description, play button.
            holder.mGifIvShow = (GifImageView) ((RelativeLayout) convertView).getChildAt(0);
            holder.delIcon = (ImageView) ((RelativeLayout) convertView).getChildAt(1);
            holder.mPkgDesc = (TextView) ((RelativeLayout) convertView).getChildAt(2);
            holder.mPlay = (ImageView) ((RelativeLayout) convertView).getChildAt(3);
            convertView.setTag(holder);
        } else {
            if (mDiy) {
                convertView = LayoutInflater.from(mCtx).inflate(Util.displayIs480() ? R.layout.row_element_small_display1_diy : R.layout.row_mini_element1_diy, null);
            } else {
                convertView = LayoutInflater.from(mCtx).inflate(Util.displayIs480() ? R.layout.row_element_small_display_minielement : R.layout.row_mini_element1, null);
            }
            // In the plain and DIY layouts, mGifIvShow and mPlay stay null, so only mIvShow,
            // delIcon and mPkgDesc are usable.
            holder.mIvShow = (ImageView) ((RelativeLayout) convertView).getChildAt(0);
            holder.delIcon = (ImageView) ((RelativeLayout) convertView).getChildAt(1);
            holder.mPkgDesc = (TextView) ((RelativeLayout) convertView).getChildAt(2);
            convertView.setTag(holder);
        }


        if(mPindas != null) {

            final Zenmenia info = mPindas.get(position);
            if (info != null) {
                // A type 4 item with the path "backgrond_none" is a placeholder, and it is drawn
                // from a bundled asset instead of through the image loader.
                if (info.getType() == 4 && info.getPath().equals("backgrond_none")) {
                    holder.mIvShow.setImageBitmap(AssetBitmapLoader.loadFromAssets(mCtx, "backgrond_none.png"));
                } else {
                    imageLoader.displayImage(info.getImgPath(), holder.mIvShow, options);
                }
                // DownloadTabFragment.tabType is a static field. Delete icons appear only on the
                // "mydown" tab and never on the placeholder.
                if (DownloadTabFragment.tabType.equals("mydown")) {
                    //下载列表，显示删除按钮
                    holder.delIcon.setVisibility(View.GONE);
                    if (!info.getPath().equals("backgrond_none")) {
                        holder.delIcon.setVisibility(View.VISIBLE);
                    }
                    holder.delIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog is shown, and then a listener is set on the ConfirmDialog
                            // class, replacing any listener set before. On confirm, onExit removes
                            // the captured item, refreshes the list and deletes the file at the
                            // item's path.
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

        }else if (elelists !=null){
            PackageInfoBean.elelist info = this.elelists.get(position);
            if (info != null ) {
                String imgUrl = "";
                // When isonline is 0 the URL comes from getImgurl(); otherwise it is read directly
                // from the imgurl field.
                if(info.getIsonline()==0){
                    imgUrl = info.getImgurl();
                }else{
                    imgUrl = info.imgurl;
                }
                if(mGif){
                    // A static element drawn with the GIF layout has nothing to play, so its
                    // button is hidden.
                    if (info.getMcorele() == 1){
                        holder.mPlay.setVisibility(View.GONE);
                    }else{
                        // The position is stored on the button so the shared click logic knows
                        // which item was tapped.
                        holder.mPlay.setTag(position);
                        holder.mPlay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int pos = (int) v.getTag();
                                // This toggle keeps at most one playing item. If rows 0 to 3 exist
                                // and row 2 is playing, tapping row 1 resets all four to 0 and
                                // sets row 1 to 1. Tapping row 1 again sets it back to 0. The
                                // refresh then redraws every row.
                                if(MiniElementAdapter.this.elelists.get(pos).getShowGif()==0) {
                                    for (PackageInfoBean.elelist bean : MiniElementAdapter.this.elelists) {
                                        bean.setShowGif(0);
                                    }
                                    MiniElementAdapter.this.elelists.get(pos).setShowGif(1);
                                }else{
                                     MiniElementAdapter.this.elelists.get(pos).setShowGif(0);
                                }
                                MiniElementAdapter.this.notifyDataSetChanged();

                            }
                        });
                    }


                    // The static thumbnail is shown first and the button starts with the play
                    // icon. Only the row whose showGif is 1 then starts loading the animated file.
                    imageLoader.displayImage(imgUrl, holder.mGifIvShow, options);
                    holder.mPlay.setImageResource(R.drawable.play_small);
                    if(info.getShowGif() == 1) {
                        // The GIF is expected at the same URL with ".jpg" replaced by ".gif", so
                        // "x/a.jpg" becomes "x/a.gif". A URL without ".jpg" is loaded unchanged.
                        String url = imgUrl.replace(".jpg", ".gif");
                        imageLoader.loadImage(url,options, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                // Loading is asynchronous. The flag is checked again so that a row
                                // switched off, or replaced by another tap, before the load
                                // finished does not start animating.
                                if (info.getShowGif() != 1) {
                                    return;
                                }
                                try {
                                    // The loader decodes only a single bitmap. The cached file is
                                    // read from the disk cache to build a GifDrawable that plays
                                    // every frame, and the now-unused bitmap is then recycled. If
                                    // reading the file fails, the static bitmap is shown instead.
                                    GifDrawable gifDrawable =
                                            new GifDrawable(imageLoader.getDiskCache().get(imageUri));
                                    holder.mGifIvShow.setImageDrawable(gifDrawable);
                                    loadedImage.recycle();
                                }catch (IOException e){
                                    e.printStackTrace();
                                    holder.mGifIvShow.setImageBitmap(loadedImage);
                                }
                                // The stop icon marks the row as playing. The next tap on it sets
                                // showGif to 0 and redraws the row with the play icon.
                                holder.mPlay.setImageResource(R.drawable.stop_small);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }
                        });
                    }
                }else{
                    imageLoader.displayImage(imgUrl, holder.mIvShow, options);
                }

            }
        }else if(searchele != null){
            RequestOnLineElement info = this.searchele.get(position);
            if (info != null) {
                String imgUrl = "";
                // For search results, GIF items use imgurl and static items use the 150-pixel URL.
                if(info.getMcorele()==0){ //gif
                    imgUrl = info.getImgurl();
                }else{//静态
                    imgUrl = info.getUrl_150();
                }
                Debug.Log("holder.mPlay:"+mGif + info.getMcorele());
                if(mGif){
                    if (info.getMcorele() == 1){
                        holder.mPlay.setVisibility(View.GONE);
                    }else{
                        // The button is made visible explicitly here, unlike in the elelists
                        // branch, where it keeps the layout's default visibility.
                        holder.mPlay.setVisibility(View.VISIBLE);
                        holder.mPlay.setTag(position);
                        holder.mPlay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int pos = (int) v.getTag();
                                if(MiniElementAdapter.this.searchele.get(pos).getShowGif()==0) {
                                    for (RequestOnLineElement requestOnLineElement : MiniElementAdapter.this.searchele) {
                                        requestOnLineElement.setShowGif(0);
                                    }
                                    MiniElementAdapter.this.searchele.get(pos).setShowGif(1);
                                }else{
                                    MiniElementAdapter.this.searchele.get(pos).setShowGif(0);
                                }
                                MiniElementAdapter.this.notifyDataSetChanged();

                            }
                        });
                    }

                    imageLoader.displayImage(imgUrl, holder.mGifIvShow, options);
                    holder.mPlay.setImageResource(R.drawable.play_small); //初始状态 带gif标示
                    if(info.getShowGif() == 1) {
                        String url = imgUrl.replace(".jpg", ".gif");
                        imageLoader.loadImage(url,options, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                if (info.getShowGif() != 1) {
                                    return;
                                }
                                try {
                                    GifDrawable gifDrawable =
                                            new GifDrawable(imageLoader.getDiskCache().get(imageUri));
                                    holder.mGifIvShow.setImageDrawable(gifDrawable);
                                    loadedImage.recycle();
                                }catch (IOException e){
                                    e.printStackTrace();
                                    holder.mGifIvShow.setImageBitmap(loadedImage);
                                }
                                holder.mPlay.setImageResource(R.drawable.stop_small);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }
                        });
                    }
                }else{
                    imageLoader.displayImage(imgUrl, holder.mIvShow, options);
                }

            }
        }else if (toolsPkgs!= null){
            // Tool package rows show the package image and description, and they never show a
            // delete icon or animation.
            ToolsPkgBean.toolPkgBean info = toolsPkgs.get(position);
            if (info !=null){
                String url = info.getPackageImageUrl();
                imageLoader.displayImage(url, holder.mIvShow, options);
                holder.mPkgDesc.setText(info.getPackageDesc());
                holder.mPkgDesc.setVisibility(View.VISIBLE);
            }
        }else if(myPkgs != null){
            // Clears any background color so that the icon is drawn on a transparent cell.
            holder.mIvShow.setBackgroundColor(0);

            // Position 0 is always the fixed recently-used entry with the history icon. It has no
            // delete button and is never removed through this adapter.
            if (position == 0 ){
                holder.mIvShow.setImageResource(R.drawable.butt_history);
                holder.mPkgDesc.setText("最近使用");
                holder.mPkgDesc.setVisibility(View.VISIBLE);
            }else{
                ToolsPkgBean.toolPkgBean bean = myPkgs.get(position);
                if(bean!=null){
                    String url =  (bean).getPackageImageUrl();

                    imageLoader.displayImage(url, holder.mIvShow, options);
                    holder.mPkgDesc.setText(bean.getPackageTitle());
                    holder.mPkgDesc.setVisibility(View.VISIBLE);

                    // In delete mode, every package row gets a click handler on its icon and
                    // starts shaking.
                    if (mShowDel) {
                        holder.delIcon.setTag(position);
                        holder.delIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int pos = (int) v.getTag();
                                List<BasicNameValuePair> pairs = new ArrayList<>();

                                // The action name depends on isonline: 2 selects the GIF package
                                // action, 1 selects the yxs3 action, and any other value selects
                                // the yxs2 action. The package id identifies what to remove.
                                pairs.add(new BasicNameValuePair("acname",myPkgs.get(pos).getIsonline()==2?"yxs2_myaddordelgifpkg":myPkgs.get(pos).getIsonline()==1?"yxs3_myaddordelpkg":"yxs2_myaddordelpkg"));
                                pairs.add(new BasicNameValuePair("packageid", myPkgs.get(pos).getPackageId() + ""));
                                pairs.add(new BasicNameValuePair("type", "0"));
                                // This adapter is the callback. The tapped position is passed as
                                // an extra parameter so that onReceive gets it back as params[0].
                                HttpSender sender = new HttpSender(HttpFactory.getInstance()
                                        .getHttpClient(),
                                        0, pairs, null, false, false, MiniElementAdapter.this, mCtx, new String[]{pos + ""});
                                // The request runs through the dialog-backed factory, which shows
                                // a progress indicator while it is in flight.
                                HttpFactory.getDialogInstance(mCtx).execRequestShowProgress(sender);
                            }
                        });
                        holder.delIcon.setVisibility(View.VISIBLE);
                        // fillAfter keeps the icon at the animation's final transform after the
                        // shake ends.
                        Animation anim = AnimationUtils.loadAnimation(mCtx, R.anim.shake_y);
                        anim.reset();
                        anim.setFillAfter(true);
                        holder.mIvShow.startAnimation(anim);
                    } else {
                        holder.delIcon.setVisibility(View.GONE);
                        // Stops any shake when delete mode is off.
                        holder.mIvShow.clearAnimation();
                    }
                }
            }
        }
        return convertView;
    }

    /**
     * Whether the delete icons of my packages are shown.
     */
    public boolean ismShowDel() {
        return mShowDel;
    }

    public void setmShowDel(boolean mShowDel) {
        this.mShowDel = mShowDel;
    }

    static class ViewHolder {
        ImageView mIvShow;
        ImageView delIcon;
        TextView mPkgDesc;
        GifImageView mGifIvShow;
        ImageView mPlay;
    }

    @Override
    public void onReceive(String result, String... params) {
        // params[0] is the position string sent with the delete request. The item at that index is
        // removed from myPkgs and then matched in the cached copy.
        int position = Integer.valueOf(params[0]);
        ToolsPkgBean.toolPkgBean  info = myPkgs.get(position);
        myPkgs.remove(position);
        /**
         * delete myPkg from current page and local cache
         */
        String json = AppPrefs.getMyPkgJson();
        // The cached JSON is parsed, and the removed package is found with contains and indexOf,
        // which rely on toolPkgBean's equals. The cache is rewritten only when a match is found.
        MyPkgBean myPkgBean = (MyPkgBean) new Gson().fromJson(json, new TypeToken<MyPkgBean>() {
        }.getType());
        if(myPkgBean.getList().contains(info)){
            int infoposition = myPkgBean.getList().indexOf(info);
            myPkgBean.getList().remove(infoposition);
            AppPrefs.setMyPkgJson(new Gson().toJson(myPkgBean));
        }
        // Redraws the grid so that the removed package disappears.
        notifyDataSetChanged();
    }

    @Override
    public void onFail(String result, String... params) {

    }
}
