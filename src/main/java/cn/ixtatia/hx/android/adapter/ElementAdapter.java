/*
 * Feeds a grid with image tiles from whichever one of five lists the caller has set, and one
 * getView branches on the first non-null list. Images load through the application's shared
 * ImageLoader and display options, which the constructor reads once. Two lists support deletion.
 * Downloaded items are removed locally after a confirm dialog. Package tiles in delete mode send a
 * server request, and its success callback, onReceive, removes the package from the list and from
 * the JSON stored in AppPrefs. Failed image loads of online elements are reported to the server
 * without any visible error.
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

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter that shows one of five lists. Count and items come from the first non-null list in
 * the order mPindas, elelists, toolsPkgs, myPkgs, searchele. Callers should leave the unused lists
 * null.
 */
public class ElementAdapter extends BaseAdapter implements HttpCallback.HttpCallbackReturnString {

    private Context mCtx;
    private List<RequestOnLineElement> searchele;
    private List<PackageInfoBean.elelist> elelists;
    private List<Zenmenia> mPindas;
    private List<ToolsPkgBean.toolPkgBean> toolsPkgs;
    private List<ToolsPkgBean.toolPkgBean> myPkgs;
    /**
     * Delete mode for the elelists and myPkgs branches: it shows the delete icon and shakes the
     * image. getView reads it while binding, so a change shows only on rows bound after it.
     */
    private boolean mShowDel = false;

    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public ElementAdapter(Context ctx) {
        super();
        this.mCtx = ctx;

        // Both come from the application singleton at construction, so every tile shares one
        // loader and one set of display options.
        imageLoader = GlobalApplication.getInstance().getImageLoader();
        options = GlobalApplication.getInstance().pasterOptions;
    }

    @Override
    public int getCount() {
        // With elelists of 6 items and searchele of 10 both set, elelists wins and the count is 6;
        // with every list null the count is 0.
        return mPindas == null ? (elelists == null ? (toolsPkgs == null ? (myPkgs == null ? (searchele == null ? 0 : searchele.size()) : myPkgs.size()) : toolsPkgs.size()) : elelists.size()) : mPindas.size();
    }

    @Override
    public Object getItem(int position) {
        // Follows the same order as getCount so that a position indexes the list that was counted;
        // with every list null it returns null.
        return mPindas == null ? (elelists == null ? (toolsPkgs == null ? (myPkgs == null ? (searchele == null ? null : searchele.get(position)) : myPkgs.get(position)) : toolsPkgs.get(position)) : elelists.get(position)) : mPindas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Only the reference is stored, so later removals on delete change the caller's own list;
     * nothing redraws until notifyDataSetChanged runs.
     */
    public void setList(List<Zenmenia> pindas) {
        this.mPindas = pindas;
    }

    public void setEllistList(List<PackageInfoBean.elelist> pindas) {
        this.elelists = pindas;
    }

    public List<RequestOnLineElement> getSearchele() {
        return searchele;
    }

    public void setSearchele(List<RequestOnLineElement> searchele) {
        this.searchele = searchele;
    }

    public void settoolPkgList(List<ToolsPkgBean.toolPkgBean> pindas) {
        this.toolsPkgs = pindas;
    }

    /**
     * On screen, index 0 of this list is replaced by a fixed recent-use tile, so element 0 is
     * never drawn.
     */
    public void setMyPkgList(List<ToolsPkgBean.toolPkgBean> pkgs) {
        myPkgs = pkgs;
    }

    /**
     * Holds the row's four children; it is set as the row's tag, but getView builds a new holder
     * on every call.
     */
    static class ViewHolder {
        ImageView mIvShow;
        ImageView delIcon;
        TextView mPkgDesc;
        View mSpace;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = new ViewHolder();

        // Both layouts need a RelativeLayout root whose children are, in order, spacer, image,
        // delete icon and description, because the casts below rely on these indices.
        View v = LayoutInflater.from(mCtx).inflate(Util.displayIs480() ? R.layout.row_element_small_display : R.layout.row_element1, null);
        vh.mIvShow = (ImageView) ((RelativeLayout) v).getChildAt(1);
        vh.delIcon = (ImageView) ((RelativeLayout) v).getChildAt(2);
        vh.mPkgDesc = (TextView) ((RelativeLayout) v).getChildAt(3);
        vh.mSpace = ((RelativeLayout) v).getChildAt(0);
        v.setTag(vh);
        // Any exception while binding is caught and ignored, so the row is still returned,
        // possibly without image or text.
        try {
            if (mPindas != null) {
                final Zenmenia info = mPindas.get(position);
                if (info != null) {
                    // A type-4 item whose path is the literal backgrond_none is drawn from a
                    // bundled asset instead of a remote image.
                    if (info.getType() == 4 && info.getPath().equals("backgrond_none")) {
                        vh.mIvShow.setImageBitmap(AssetBitmapLoader.loadBitmap(mCtx, "backgrond_none.png"));
                    } else {

                        imageLoader.displayImage(info.getImgPath(), vh.mIvShow, options);
                    }
                    // The delete icon is shown only while the download tab's static tabType equals
                    // mydown, and never for the backgrond_none item.
                    if (DownloadTabFragment.tabType.equals("mydown")) {
                        vh.delIcon.setVisibility(View.GONE);
                        if (!info.getPath().equals("backgrond_none")) {
                            vh.delIcon.setVisibility(View.VISIBLE);
                        }
                        vh.delIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The exit listener is set statically on ConfirmDialog after the
                                // dialog is shown; onExit removes this exact item object,
                                // refreshes the grid, then deletes the file at its path.
                                ConfirmDialog cd = new ConfirmDialog(mCtx, R.style.dialog, 18);
                                cd.show();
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
                    // An isonline value of 0 takes the URL from getImgurl; any other value reads
                    // the imgurl field directly.
                    String imgUrl = info.getIsonline() == 0 ? info.getImgurl() : info.imgurl;
                    if (mShowDel) {
                        vh.delIcon.setTag(position);
                        vh.delIcon.setVisibility(View.VISIBLE);
                        // reset restarts the shake each time the row is bound, and setFillAfter
                        // keeps the final transform; the else branch clears it so that leaving
                        // delete mode stops the motion.
                        Animation shake = AnimationUtils.loadAnimation(mCtx, R.anim.shake_y);
                        shake.reset();
                        shake.setFillAfter(true);
                        vh.mIvShow.startAnimation(shake);
                    } else {
                        vh.delIcon.setVisibility(View.GONE);
                        vh.mIvShow.clearAnimation();
                    }
                    // Only positions 0 to 3 make the spacer visible; other rows keep the layout's
                    // default visibility.
                    if (position < 4) {
                        vh.mSpace.setVisibility(View.VISIBLE);
                    }
                    imageLoader.displayImage(imgUrl, vh.mIvShow, options, new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String arg0, View arg1) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View arg1, FailReason failReason) {
                            // Only online elements (isonline == 1) are reported. v2 carries
                            // failReason.getType() as text. The response callback does nothing, and
                            // setShowException(false) keeps a failed report silent.
                            if (info.getIsonline() == 1) {
                                // report the failed image load of an online element to the server
                                List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                                params.add(new BasicNameValuePair("acname", "yxs3_img_err"));
                                params.add(new BasicNameValuePair("userid", GlobalApplication.getLoginUserId()));
                                params.add(new BasicNameValuePair("v1", imageUri));
                                params.add(new BasicNameValuePair("v2", failReason.getType() + ""));

                                // Sent through the plain factory instance rather than the dialog
                                // instance used for deletes, so no progress UI appears.
                                HttpSender requestSender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, params,
                                        null, false, true, new HttpCallback.HttpCallbackReturnString() {
                                    @Override
                                    public void onReceive(String response, String... args) {
                                    }

                                    @Override
                                    public void onFail(String error, String... args) {
                                    }
                                }, mCtx, "1");
                                requestSender.setShowException(false);
                                HttpFactory.getInstance().execRequest(requestSender);
                            }
                        }

                        @Override
                        public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                        }

                        @Override
                        public void onLoadingCancelled(String arg0, View arg1) {
                        }
                    });
                }
            } else if (searchele != null && toolsPkgs == null && myPkgs == null) {
                RequestOnLineElement ele = searchele.get(position);
                if (ele != null) {
                    String imgUrl = ele.getUrl_150();
                    imageLoader.displayImage(imgUrl, vh.mIvShow, options);
                }
            } else if (toolsPkgs != null) {
                final ToolsPkgBean.toolPkgBean info = toolsPkgs.get(position);
                if (info != null) {

                    String imgUrl = info.getPackageImageUrl();
                    imageLoader.displayImage(imgUrl, vh.mIvShow, options);

                    vh.mPkgDesc.setText(info.getPackageDesc());
                    vh.mPkgDesc.setVisibility(View.VISIBLE);
                }
            } else if (myPkgs != null) {
                // Color 0 is fully transparent and clears any background before the tile is drawn.
                vh.mIvShow.setBackgroundColor(0);
                // Position 0 always shows the fixed recent-use tile with a bundled icon; real
                // packages start at position 1.
                if (position == 0) {
                    vh.mIvShow.setImageResource(R.drawable.butt_history);
                    vh.mPkgDesc.setText("最近使用");
                    vh.mPkgDesc.setVisibility(View.VISIBLE);
                } else {
                    final ToolsPkgBean.toolPkgBean info = myPkgs.get(position);
                    if (info != null) {

                        String imgUrl = info.getPackageImageUrl();
                        imageLoader.displayImage(imgUrl, vh.mIvShow, options);

                        vh.mPkgDesc.setText(info.getPackageTitle());
                        vh.mPkgDesc.setVisibility(View.VISIBLE);
                        if (mShowDel) {
                            // The position travels in the icon's tag and then as the request's
                            // trailing argument, which returns as args[0] in onReceive; tapping
                            // position 3 sends a request tagged 3, and onReceive removes myPkgs
                            // index 3.
                            vh.delIcon.setTag(position);
                            vh.delIcon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    int p = (Integer) v.getTag();
                                    List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                                    // The action name depends on isonline: 2 picks the gif package
                                    // action, 1 the yxs3 action, and anything else the yxs2
                                    // action; type 0 goes with the package id.
                                    params.add(new BasicNameValuePair("acname", myPkgs.get(p).getIsonline() == 2 ? "yxs2_myaddordelgifpkg" : (myPkgs.get(p).getIsonline() == 1 ? "yxs3_myaddordelpkg" : "yxs2_myaddordelpkg")));
                                    params.add(new BasicNameValuePair("packageid", myPkgs.get(p).getPackageId() + ""));
                                    params.add(new BasicNameValuePair("type", "0"));
                                    HttpSender requestSender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, params, null,
                                            false, false, ElementAdapter.this, mCtx, p + "");

                                    // Sent through the dialog factory instance with a progress
                                    // display; the result arrives in this adapter's onReceive or
                                    // onFail.
                                    HttpFactory.getDialogInstance(mCtx).execRequestShowProgress(requestSender);
                                }
                            });
                            vh.delIcon.setVisibility(View.VISIBLE);
                            Animation shake = AnimationUtils.loadAnimation(mCtx, R.anim.shake_y);
                            shake.reset();
                            shake.setFillAfter(true);
                            vh.mIvShow.startAnimation(shake);
                        } else {
                            vh.delIcon.setVisibility(View.GONE);
                            vh.mIvShow.clearAnimation();
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return v;
    }

    public boolean ismShowDel() {
        return mShowDel;
    }

    public void setmShowDel(boolean mShowDel) {
        this.mShowDel = mShowDel;
    }

    @Override
    public void onReceive(String response, String... args) {
        // 删除自己套盒，刷新数组
        int currPos = Integer.valueOf(args[0]);
        ToolsPkgBean.toolPkgBean currPkg = myPkgs.get(currPos);
        myPkgs.remove(currPos);
        Gson gson = new Gson();
        // The stored JSON is parsed anew on each call, and after a match the whole object is
        // serialized back.
        MyPkgBean mypkgBean = gson.fromJson(AppPrefs.getMyPkgJson(), new TypeToken<MyPkgBean>() {
        }.getType());
        if (mypkgBean.getList().contains(currPkg)) {
            int cutPos = mypkgBean.getList().indexOf(currPkg);
            mypkgBean.getList().remove(cutPos);
            AppPrefs.setMyPkgJson(gson.toJson(mypkgBean));
        }

        notifyDataSetChanged();
    }

    @Override
    public void onFail(String error, String... args) {
    }
}
