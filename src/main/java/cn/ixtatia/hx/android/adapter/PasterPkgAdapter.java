/*
 * Shows one of five lists as grid cells: Zenmenia items, package elements, search results, tool
 * packages or the user's own packages. The list used is the first non-null one, but the order
 * differs by method. getCount and getItem check mPindas, elelists, toolsPkgs, myPkgs, then
 * searchele. getView checks searchele before toolsPkgs and myPkgs. Element rows can play a GIF
 * preview through a play button; the play state lives in each element's showGif flag and in
 * LastObject. In delete mode, removing one of the user's packages sends an HTTP request with this
 * adapter as callback, and onReceive then drops the row and the package from the JSON kept in
 * AppPrefs.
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

/**
 * Implements HttpCallbackReturnString so the delete requests built in getView report back to
 * onReceive or onFail on this same instance.
 */
public class PasterPkgAdapter extends BaseAdapter implements
        HttpCallback.HttpCallbackReturnString {

    private Context mCtx;
    /**
     * The user's packages; row 0 is always drawn as the fixed recent-use entry, so the item stored
     * at index 0 is never shown.
     */
    private List<ToolsPkgBean.toolPkgBean> myPkgs;
    /**
     * Besides supplying rows, a non-null value here makes getView inflate the package row layouts
     * instead of the paster ones, whichever list is actually bound.
     */
    private List<ToolsPkgBean.toolPkgBean> toolsPkgs;
    private List<Zenmenia> mPindas;
    /**
     * Each element's showGif flag is 1 while its GIF preview plays; getView reads it to restore
     * playback when a row view is rebuilt.
     */
    private List<PackageInfoBean.elelist> elelists;
    private List<RequestOnLineElement> searchele;
    /**
     * Also turns on the shake animation for element and my-package rows; getView reads it, so a
     * change shows only once rows are redrawn.
     */
    private boolean mShowDel = false;// 是否显示删除按钮，true：显示

    private ImageLoader imageLoader;
    /**
     * Starts as cover1Options and is switched to pasterOptions by setEllistList; no other method
     * switches it back.
     */
    private DisplayImageOptions options;

    public PasterPkgAdapter(Context pContext) {
        this.mCtx = pContext;
        imageLoader = GlobalApplication.getInstance().getImageLoader();
        options = GlobalApplication.getInstance().cover1Options;
    }

    @Override
    public int getCount() {
        // Returns the size of the first non-null list in the order mPindas, elelists, toolsPkgs,
        // myPkgs, searchele, or 0 when all are null. Example: with mPindas null, 8 elements and 20
        // tool packages set, the count is 8.
        return (mPindas == null ? (elelists == null ? (toolsPkgs == null ? (myPkgs == null ? (searchele == null ? 0 : searchele.size()) : myPkgs.size()) : toolsPkgs.size()) : elelists.size()) : mPindas.size());
    }

    @Override
    public Object getItem(int position) {
        // Uses the same priority as getCount and returns null only when every list is null; an
        // out-of-range position throws from List.get.
        return (mPindas == null ? (elelists == null ? (toolsPkgs == null ? (myPkgs == null ? (searchele == null ? null : searchele.get(position)) : (Serializable) myPkgs.get(position)) : (Serializable) toolsPkgs.get(position)) : (Serializable) elelists.get(position)) : (Serializable) mPindas.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * None of the setters call notifyDataSetChanged or clear the other lists, so a list set
     * earlier with higher priority keeps taking precedence.
     */
    public void setList(List<Zenmenia> list) {
        this.mPindas = list;
    }

    public void setEllistList(List<PackageInfoBean.elelist> list) {
        // Element thumbnails use pasterOptions, and this adapter keeps them for all later rows.
        this.options = GlobalApplication.getInstance().pasterOptions;
        this.elelists = list;
    }

    public List<RequestOnLineElement> getSearchele() {
        return searchele;
    }

    public void setSearchele(List<RequestOnLineElement> searchele) {
        this.searchele = searchele;
    }

    public void settoolPkgList(List<ToolsPkgBean.toolPkgBean> list) {
        this.toolsPkgs = list;
    }

    public void setMyPkgList(List<ToolsPkgBean.toolPkgBean> list) {
        this.myPkgs = list;
    }

    /**
     * Filled by child index rather than by id: 0 spacer, 1 image, 2 delete icon, 3 description, 4
     * newIcon, 5 tuiIcon, 6 play button, so every row layout must keep its children in that order.
     */
    static class ViewHolder {
        GifImageView mIvShow;
        ImageView delIcon;
        ImageView newIcon;
        ImageView tuiIcon;
        ImageView mPlay;
        TextView mPkgDesc;
        View mSpace;
    }

    /**
     * Holds {list position, GifImageView, play icon} from the last play click, so the next click
     * can reset that row's icon and still image.
     */
    Object[] LastObject;
    long mLastTime = 0;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored: each call inflates a fresh row and builds a new holder, so no
        // state carries over from a recycled view.
        ViewHolder holder = new ViewHolder();
        View view;
        // when it is tools pkg,use row_element1_pkg
        if (toolsPkgs != null) {
            view = LayoutInflater.from(mCtx).inflate(
                    Util.displayIs480() ? R.layout.row_element_small_display_pkg
                            : R.layout.row_element1_pkg, null
            );
        } else {
            view = LayoutInflater.from(mCtx).inflate(
                    Util.displayIs480() ? R.layout.row_element_small_display_paster
                            : R.layout.row_element1_paster, null
            );
        }
        // Assumes the root of all four row layouts is a RelativeLayout; a cast failure here
        // happens before the try and is not caught.
        holder.mIvShow = (GifImageView) ((RelativeLayout) view).getChildAt(1);
        holder.delIcon = (ImageView) ((RelativeLayout) view).getChildAt(2);
        holder.newIcon = (ImageView) ((RelativeLayout) view).getChildAt(4);
        holder.tuiIcon = (ImageView) ((RelativeLayout) view).getChildAt(5);
        holder.mPkgDesc = (TextView) ((RelativeLayout) view).getChildAt(3);
        holder.mSpace = ((RelativeLayout) view).getChildAt(0);
        holder.mPlay = (ImageView) ((RelativeLayout) view).getChildAt(6);
        view.setTag(holder);
        // Any exception while binding is only printed, and the partly bound row is still returned.
        try {
            if (mPindas != null) {
                final Zenmenia info = mPindas.get(position);
                if (info != null) {
                    // Type 4 with path "backgrond_none" is the built-in no-background entry, drawn
                    // from an asset instead of through the image loader.
                    if (info.getType() == 4
                            && info.getPath().equals("backgrond_none")) {
                        holder.mIvShow.setImageBitmap(AssetBitmapLoader
                                .loadBitmap(mCtx, "backgrond_none.png"));
                    } else {
                        imageLoader.displayImage(info.getImgPath(),
                                holder.mIvShow, options);
                    }
                    // Delete icons appear only on the "mydown" download tab, and never for the
                    // built-in no-background entry.
                    if (DownloadTabFragment.downloadType.equals("mydown")) {
                        holder.delIcon.setVisibility(View.GONE);
                        if (!info.getPath().equals("backgrond_none"))
                            holder.delIcon.setVisibility(View.VISIBLE);
                        holder.delIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ConfirmDialog dia = new ConfirmDialog(mCtx,
                                        R.style.dialog,
                                        18);
                                dia.show();
                                // The exit listener is set through a static method after the
                                // dialog is shown; on confirm, the item is removed by object, so
                                // index shifts do not matter, and then its file is deleted.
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
            } else if (elelists != null) {
                final PackageInfoBean.elelist info = elelists.get(position);
                if (info != null) {
                    String imgPathString;
                    if (info.getIsonline() == 0) {
                        imgPathString = info.getImgurl();
                    } else {
                        imgPathString = info.imgurl;
                    }
                    // In delete mode the row's position is stored on the icon, and setFillAfter
                    // keeps the last frame of the shake; clearAnimation stops it when delete mode
                    // is off.
                    if (mShowDel) {
                        holder.delIcon.setTag(position);
                        holder.delIcon.setVisibility(View.VISIBLE);
                        Animation shake = AnimationUtils.loadAnimation(mCtx,
                                R.anim.shake_y);
                        shake.reset();
                        shake.setFillAfter(true);
                        holder.mIvShow.startAnimation(shake);
                    } else {
                        holder.delIcon.setVisibility(View.GONE);
                        holder.mIvShow.clearAnimation();
                    }
                    // getMcorele() == 0 marks an element with a GIF preview: the image gets an
                    // 11.5dp bottom margin and the play button is shown.
                    if (info.getMcorele() == 0) {
                        RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) holder.mIvShow
                                .getLayoutParams();
                        para.bottomMargin = Util.dip2px(11.5f);
                        holder.mPlay.setVisibility(View.VISIBLE);
                        // The tag lets one listener know which row and which image view were
                        // clicked without relying on the holder.
                        holder.mPlay.setTag(new Object[]{position,
                                holder.mIvShow});
                        holder.mPlay.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(final View v) {
                                Debug.Log("你点击了play");
                                // First undoes the last play: its icon goes back to play and its
                                // still image reloads, and its flag is cleared only if it was
                                // another row. Then it toggles this row and records it in
                                // LastObject.
                                final Object[] obj = (Object[]) v.getTag();
                                int temPostion = (Integer) obj[0];
                                final GifImageView ivShow = (GifImageView) obj[1];
                                if (LastObject != null) {
                                    int listPosition = (Integer) LastObject[0];
                                    GifImageView iv = (GifImageView) LastObject[1];
                                    ImageView temIcon = (ImageView) LastObject[2];
                                    final PackageInfoBean.elelist tem = elelists
                                            .get(listPosition);
                                    if (listPosition != temPostion) {
                                        elelists.get(listPosition).setShowGif(0);
                                    }
                                    temIcon.setImageResource(R.drawable.play_small);
                                    imageLoader.displayImage(tem.imgurl, iv,
                                            PasterPkgAdapter.this.options);
                                }
                                final PackageInfoBean.elelist listitem = elelists
                                        .get(temPostion);
                                if (listitem.getShowGif() == 0) {
                                    // Clearing every flag before setting this one allows only one
                                    // element to play at a time.
                                    for (PackageInfoBean.elelist item : elelists) {
                                        item.setShowGif(0);
                                    }
                                    elelists.get(temPostion).setShowGif(1);
                                    // The GIF URL is the still URL with every ".jpg" replaced,
                                    // e.g. "a/b.jpg" becomes "a/b.gif".
                                    String urlString = listitem.imgurl.replace(
                                            ".jpg", ".gif");
                                    imageLoader.loadImage(urlString, options,
                                            new ImageLoadingListener() {

                                                @Override
                                                public void onLoadingStarted(
                                                        String arg0, View arg1) {

                                                }

                                                @Override
                                                public void onLoadingFailed(
                                                        String arg0,
                                                        View arg1, FailReason arg2) {

                                                }

                                                @Override
                                                public void onLoadingComplete(
                                                        String str, View url,
                                                        Bitmap bitmap) {
                                                    // If the user stopped this row or started another
                                                    // before the load finished, the flag is no longer 1
                                                    // and the result is dropped.
                                                    if (listitem.getShowGif() != 1) {
                                                        return;
                                                    }
                                                    try {
                                                        // The drawable is built from what
                                                        // imageLoader.getDiskCache().get(str) returns for the GIF URL.
                                                        // The loaded bitmap is recycled once the drawable is
                                                        // set, and is shown as-is when the GifDrawable
                                                        // cannot be built.
                                                        GifDrawable gifDrawable = new GifDrawable(
                                                                imageLoader
                                                                        .getDiskCache()
                                                                        .get(str));
                                                        ivShow.setImageDrawable(gifDrawable);
                                                        bitmap.recycle();
                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                        ivShow.setImageBitmap(bitmap);
                                                    }
                                                }

                                                @Override
                                                public void onLoadingCancelled(
                                                        String arg0, View arg1) {

                                                }
                                            }
                                    );
                                    ((ImageView) v)
                                            .setImageResource(R.drawable.stop_small);
                                } else {
                                    elelists.get(temPostion).setShowGif(0);
                                    ((ImageView) v)
                                            .setImageResource(R.drawable.play_small);
                                    imageLoader.displayImage(listitem.imgurl,
                                            ivShow,
                                            PasterPkgAdapter.this.options);
                                }
                                // Recorded after the toggle, so the next click treats this row,
                                // now playing or stopped, as the previous one.
                                LastObject = new Object[]{temPostion, ivShow,
                                        v};
                            }
                        });
                        // The still image is shown first, and the GIF replaces it once it loads.
                        imageLoader.displayImage(imgPathString,
                                holder.mIvShow,
                                options);
                        // A row rebuilt while its flag is 1, for example after
                        // notifyDataSetChanged, restarts the GIF load so playback resumes.
                        if (info.getShowGif() == 1) {
                            String urlString = imgPathString.replace(".jpg",
                                    ".gif");
                            imageLoader.loadImage(urlString, options,
                                    new ImageLoadingListener() {

                                        @Override
                                        public void onLoadingStarted(
                                                String arg0, View arg1) {

                                        }

                                        @Override
                                        public void onLoadingFailed(
                                                String arg0, View arg1,
                                                FailReason arg2) {

                                        }

                                        @Override
                                        public void onLoadingComplete(
                                                String str, View url,
                                                Bitmap bitmap) {
                                            // Same guard as the click path: the result is ignored
                                            // if playback was stopped while loading.
                                            if (info.getShowGif() != 1) {
                                                return;
                                            }
                                            try {
                                                // Builds the GifDrawable from the disk-cache file
                                                // for the GIF URL; on IOException the decoded bitmap
                                                // is shown instead.
                                                GifDrawable gifDrawable = new GifDrawable(
                                                        imageLoader
                                                                .getDiskCache()
                                                                .get(str));
                                                holder.mIvShow
                                                        .setImageDrawable(gifDrawable);
                                                bitmap.recycle();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                                holder.mIvShow
                                                        .setImageBitmap(bitmap);
                                            }

                                            // The stop icon is set after the load completes, in
                                            // both the GIF and the fallback case.
                                            holder.mPlay
                                                    .setImageResource(R.drawable.stop_small);
                                        }

                                        @Override
                                        public void onLoadingCancelled(
                                                String arg0, View arg1) {

                                        }
                                    }
                            );
                        } else {
                            holder.mPlay.setImageResource(R.drawable.play_small);
                        }
                    } else {
                        // Elements with no GIF hide the play button and keep the layout's default
                        // margin.
                        holder.mPlay.setVisibility(View.GONE);
                        imageLoader.displayImage(imgPathString,
                                holder.mIvShow,
                                options);
                    }
                }
            } else if (searchele != null) {
                RequestOnLineElement search = searchele.get(position);
                if (search != null) {
                    // Search results show only the 150 thumbnail, with no delete or play controls.
                    String imgPathString = search.getUrl_150();
                    imageLoader.displayImage(imgPathString, holder.mIvShow,
                            options);
                }

            } else if (toolsPkgs != null) {
                final ToolsPkgBean.toolPkgBean info = toolsPkgs.get(position);
                if (info != null) {
                    String imgPathString = info.getPackageImageUrl();
                    imageLoader.displayImage(imgPathString, holder.mIvShow,
                            options);
                    holder.mPkgDesc.setText(info.getPackageTitle());
                    holder.mPkgDesc.setVisibility(View.VISIBLE);
                    // Both badges are hidden first, then status 1 shows newIcon and status 2 shows
                    // tuiIcon; any other value shows neither.
                    holder.newIcon.setVisibility(View.GONE);
                    holder.tuiIcon.setVisibility(View.GONE);
                    if (info.getPkgStatus() == 1) {
                        holder.newIcon.setVisibility(View.VISIBLE);
                    } else if (info.getPkgStatus() == 2) {
                        holder.tuiIcon.setVisibility(View.VISIBLE);
                    }
                }
            } else if (myPkgs != null) {
                // mIvShow add bk for pkg package
                holder.mIvShow.setBackgroundColor(0);
                // end for pkg package
                if (position == 0) {
                    // Position 0 is always the history entry with a fixed label, whatever myPkgs
                    // holds there; getCount still counts that item.
                    holder.mIvShow.setImageResource(R.drawable.butt_history);
                    holder.mPkgDesc.setText("最近使用");
                    holder.mPkgDesc.setVisibility(View.VISIBLE);
                } else {
                    final ToolsPkgBean.toolPkgBean info = myPkgs.get(position);
                    if (info != null) {
                        String imgPathString = info.getPackageImageUrl();
                        imageLoader.displayImage(imgPathString,
                                holder.mIvShow,
                                options);
                        holder.mPkgDesc.setText(info.getPackageTitle());
                        holder.mPkgDesc.setVisibility(View.VISIBLE);
                        if (mShowDel) {
                            holder.delIcon.setTag(position);
                            holder.delIcon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The position is read from the tag at click time and sent
                                    // along with the request so onReceive knows which row to drop.
                                    int postion = (Integer) v.getTag();
                                    List nvps = new ArrayList();
                                    // isonline picks the action name: 2 gives
                                    // yxs2_myaddordelgifpkg, 1 gives yxs3_myaddordelpkg, and any
                                    // other value gives yxs2_myaddordelpkg.
                                    if (myPkgs.get(postion).getIsonline() == 2) {
                                        nvps.add(new BasicNameValuePair(
                                                "acname",
                                                "yxs2_myaddordelgifpkg"
                                        ));
                                    } else if (myPkgs.get(postion).getIsonline() == 1) {
                                        nvps.add(new BasicNameValuePair(
                                                "acname",
                                                "yxs3_myaddordelpkg"
                                        ));
                                    } else {
                                        nvps.add(new BasicNameValuePair(
                                                "acname",
                                                "yxs2_myaddordelpkg"
                                        ));
                                    }
                                    nvps.add(new BasicNameValuePair("packageid",
                                            myPkgs.get(postion).getPackageId()
                                                    + ""));
                                    nvps.add(new BasicNameValuePair("type", 0
                                            + ""));
                                    HttpSender request = null;
                                    // This adapter is passed as the callback, and the String array
                                    // with the row position comes back as pArg0 in onReceive.
                                    request = new HttpSender(
                                            HttpFactory.getInstance()
                                                    .getHttpClient(),
                                            0,
                                            nvps,
                                            null,
                                            false,
                                            false,
                                            PasterPkgAdapter.this,
                                            mCtx,
                                            new String[]{postion + ""}
                                    );
                                    // The request runs through the dialog instance, which shows a
                                    // progress indicator while it is pending.
                                    HttpFactory.getDialogInstance(mCtx)
                                            .execRequestShowProgress(
                                                    request
                                            );
                                }
                            });
                            holder.delIcon.setVisibility(View.VISIBLE);
                            Animation shake = AnimationUtils.loadAnimation(
                                    mCtx,
                                    R.anim.shake_y
                            );
                            shake.reset();
                            shake.setFillAfter(true);
                            holder.mIvShow.startAnimation(shake);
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
        return view;
    }

    public boolean ismShowDel() {
        return mShowDel;
    }

    public void setmShowDel(boolean mShowDel) {
        this.mShowDel = mShowDel;
    }

    @Override
    public void onReceive(String pV, String... pArg0) {
        // pArg0[0] is the position string attached when the request was built; the response text
        // pV is not read.
        int pos = Integer.valueOf(pArg0[0]);
        // The item is fetched before removal so it can still be matched in the stored JSON.
        ToolsPkgBean.toolPkgBean info = myPkgs.get(pos);
        myPkgs.remove(pos);
        // The package is removed from the saved MyPkgBean only if contains finds it through
        // toolPkgBean equality; otherwise the preference is left as it is.
        MyPkgBean mypkg = new Gson().fromJson(AppPrefs.getMyPkgJson(),
                new TypeToken<MyPkgBean>() {
                }.getType());
        if (mypkg.getList().contains(info)) {
            mypkg.getList().remove(mypkg.getList().indexOf(info));
            String myPkgJson = new Gson().toJson(mypkg);
            AppPrefs.setMyPkgJson(myPkgJson);
        }
        // Refreshes the grid so the removed row disappears.
        notifyDataSetChanged();
    }

    /**
     * On failure nothing changes: the row stays and the preference is untouched.
     */
    @Override
    public void onFail(String pV, String... pArg0) {
    }
}
