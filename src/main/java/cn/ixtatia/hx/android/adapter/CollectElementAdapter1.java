/*
 * Shows collected items as grid cells, each with an image, a delete icon and a caption, taken from
 * whichever of five lists the caller has set. getCount and getItem check the lists in the order
 * mPindas, elelists, toolsPkgs, myPkgs, searchele, while getView checks mPindas, elelists,
 * searchele, toolsPkgs, myPkgs. Images come from the shared ImageLoader, and failed loads of
 * online images are reported to the server with an HttpSender request. In delete mode on the
 * my-package list, a tap on the delete icon sends a removal request with this adapter as the
 * callback. onReceive then drops the row by index, also removes it from the package JSON saved in
 * AppPrefs, and refreshes the grid.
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

public class CollectElementAdapter1 extends BaseAdapter implements HttpCallback.HttpCallbackReturnString {
    /**
     * Collected Zenmenia entries; when non-null they are shown in place of every other list.
     */
    private List<Zenmenia> mPindas;
    private List<PackageInfoBean.elelist> elelists;
    private List<RequestOnLineElement> searchele;
    private List<ToolsPkgBean.toolPkgBean> toolsPkgs;
    private List<ToolsPkgBean.toolPkgBean> myPkgs;
    private Context mCtx;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Delete mode for the my-package list: when true, those cells show the delete icon and shake.
     */
    private boolean mShowDel = false;
    /**
     * When true, position 0 of the my-package list shows a fixed entry instead of the bean stored
     * there.
     */
    boolean isSifangGridview = false;

    public CollectElementAdapter1(Context context) {
        this.mCtx = context;
        // The loader and display options are shared application-wide objects, so every adapter
        // uses the same cache and settings.
        imageLoader = GlobalApplication.getInstance().getImageLoader();
        options = GlobalApplication.getInstance().coverNoRoundOptions;
    }

    @Override
    public int getCount() {
        // Counts the first non-null list in this order and returns 0 when all five are null.
        return mPindas == null ? (elelists == null ? (toolsPkgs == null ? (myPkgs == null ? (searchele == null ? 0 : searchele.size()) : myPkgs.size()) : toolsPkgs.size()) : elelists.size())
                : mPindas.size();
    }

    @Override
    public Object getItem(int position) {
        // Uses the same order as getCount, so the item and the count come from the same list;
        // returns null when all lists are null.
        return mPindas == null ? (elelists == null ? (toolsPkgs == null ? (myPkgs == null ? (searchele == null ? null : searchele.get(position)) : myPkgs.get(position)) : toolsPkgs.get(position)) : elelists.get(position))
                : mPindas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift whenever items are removed.
        return position;
    }

    /**
     * None of the setters calls notifyDataSetChanged, so the caller must do it after setting a
     * list.
     */
    public void setList(List<Zenmenia> mlist) {
        this.mPindas = mlist;
    }

    public void setEllistList(List<PackageInfoBean.elelist> mlist) {
        this.elelists = mlist;
    }

    public List<RequestOnLineElement> getSearchele() {
        return searchele;
    }

    public void setSearchele(List<RequestOnLineElement> searchele) {
        this.searchele = searchele;
    }

    public void settoolPkgList(List<ToolsPkgBean.toolPkgBean> toolsPkgs) {
        this.toolsPkgs = toolsPkgs;
    }

    public void setMyPkgList(List<ToolsPkgBean.toolPkgBean> myPkgs) {
        this.myPkgs = myPkgs;
    }

    public boolean isSifangGridview() {
        return isSifangGridview;
    }

    public void setIsSifangGridview(boolean isSifangGridview) {
        this.isSifangGridview = isSifangGridview;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A view is reused only if it carries a holder tag; any other view is replaced by a fresh
        // inflation.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mCtx)
                    .inflate(Util.displayIs480() ? R.layout.row_element_small_display_collect : R.layout.row_element_collect, null);
            // Children are found by index (0 image, 1 delete icon, 2 caption), so both row layouts
            // must keep this child order inside a RelativeLayout.
            holder.mIvShow = (ImageView) ((RelativeLayout) convertView).getChildAt(0);
            holder.delIcon = (ImageView) ((RelativeLayout) convertView).getChildAt(1);
            holder.mPkgDesc = (TextView) ((RelativeLayout) convertView).getChildAt(2);
            convertView.setTag(holder);
        }
        // getView tests the lists in its own order, which puts searchele ahead of toolsPkgs and
        // myPkgs.
        if (mPindas != null) {
            final Zenmenia info = mPindas.get(position);
            if (info != null) {
                // A type-4 entry whose path is "backgrond_none" shows a bundled asset image. The
                // pending load task is cancelled first, so an earlier request for this recycled
                // ImageView cannot overwrite the asset image.
                if (info.getType() == 4 && info.getPath().equals("backgrond_none")) {
                    imageLoader.cancelDisplayTask(holder.mIvShow);
                    holder.mIvShow.setImageBitmap(AssetBitmapLoader.loadFromAssets(mCtx, "backgrond_none.png"));
                } else {
                    imageLoader.displayImage(info.getImgPath(), holder.mIvShow, options);
                }
                // The delete icon is managed only while the download tab's current type is
                // "mydown".
                if (DownloadTabFragment.currentType.equals("mydown")) {
                    holder.delIcon.setVisibility(View.GONE);
                    // The "backgrond_none" placeholder never gets a visible delete icon, so it
                    // cannot be removed from here.
                    if (!info.getPath().equals("backgrond_none")) {
                        holder.delIcon.setVisibility(View.VISIBLE);
                    }
                    holder.delIcon.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ConfirmDialog dialog = new ConfirmDialog(mCtx, R.style.dialog, 18);
                            dialog.show();
                            // The exit listener is set through a static method on ConfirmDialog,
                            // so it replaces any listener registered earlier. Confirming removes
                            // that particular entry.
                            ConfirmDialog.setExitListener(new ConfirmDialog.ExitListener() {

                                @Override
                                public void onExit() {
                                    // The entry is taken out of the list and the grid is refreshed
                                    // before the file at the entry's path is deleted.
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
                // Both branches read the image URL: isonline 0 goes through the getter and any
                // other value reads the field directly.
                String imageUri = info.getIsonline() == 0 ? info.getImgurl() : info.imgurl;
                imageLoader.displayImage(imageUri, holder.mIvShow, options, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // Only online items (isonline 1) report a failed load. The report carries
                        // the action name, the logged-in user id, the failed URI and the failure
                        // type.
                        if (info.getIsonline() == 1) {
                            List post = new ArrayList<>();
                            post.add(new BasicNameValuePair("acname", "yxs3_img_err"));
                            post.add(new BasicNameValuePair("userid", GlobalApplication.getLoginUserId()));
                            post.add(new BasicNameValuePair("v1", imageUri));
                            post.add(new BasicNameValuePair("v2", failReason.getType() + ""));
                            // Both callbacks are empty and setShowException(false) follows, so the
                            // report runs silently and its result is ignored.
                            HttpSender httpsender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, post, null, false, true,
                                    new HttpCallback.HttpCallbackReturnString() {

                                        @Override
                                        public void onReceive(final String Str, String... params) {

                                        }

                                        @Override
                                        public void onFail(final String Str, String... params) {

                                        }
                                    }, mCtx, "1");
                            httpsender.setShowException(false);
                            HttpFactory.getInstance().execRequest(httpsender);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
            }
        } else if (searchele != null) {
            final RequestOnLineElement info = searchele.get(position);
            if (info != null) {
                // Search results always show their 150-size image URL.
                String imgUrl_150 = info.getUrl_150();
                imageLoader.displayImage(imgUrl_150, holder.mIvShow, options, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        if (info.getIsonline() == 1) {
                            List post = new ArrayList<>();
                            post.add(new BasicNameValuePair("acname", "yxs3_img_err"));
                            post.add(new BasicNameValuePair("userid", GlobalApplication.getLoginUserId()));
                            post.add(new BasicNameValuePair("v1", imageUri));
                            post.add(new BasicNameValuePair("v2", failReason.getType() + ""));
                            HttpSender httpsender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, post, null, false, true,
                                    new HttpCallback.HttpCallbackReturnString() {

                                        @Override
                                        public void onReceive(final String Str, String... params) {

                                        }

                                        @Override
                                        public void onFail(final String Str, String... params) {

                                        }
                                    }, mCtx, "1");
                            httpsender.setShowException(false);
                            HttpFactory.getInstance().execRequest(httpsender);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
            }
        } else if (toolsPkgs != null) {
            ToolsPkgBean.toolPkgBean bean = toolsPkgs.get(position);
            if (bean != null) {
                String url = bean.getPackageImageUrl();
                // Tool packages show their image and a description caption.
                imageLoader.displayImage(url, holder.mIvShow, options);
                holder.mPkgDesc.setText(bean.getPackageDesc());
                holder.mPkgDesc.setVisibility(View.VISIBLE);
            }
        } else if (myPkgs != null) {
            // The background and visibility are reset because a recycled view may carry state from
            // another row.
            holder.mIvShow.setBackgroundColor(0);
            holder.mIvShow.setVisibility(View.VISIBLE);
            ToolsPkgBean.toolPkgBean bean = myPkgs.get(position);
            if (bean != null) {
                // In this mode position 0 becomes a fixed entry with its own drawable and caption.
                // It never shows a delete icon or animation, whatever the bean at index 0 holds.
                if (isSifangGridview && position == 0) {
                    holder.mIvShow.setImageResource(R.drawable.butt_my);
                    holder.delIcon.setVisibility(View.GONE);
                    holder.mIvShow.clearAnimation();
                    holder.mPkgDesc.setText(mCtx.getResources().getText(R.string.sf_paster));
                    holder.mPkgDesc.setVisibility(View.VISIBLE);
                } else {
                    String url = bean.getPackageImageUrl();
                    imageLoader.displayImage(url, holder.mIvShow, options);
                    holder.mPkgDesc.setText(bean.getPackageTitle());
                    holder.mPkgDesc.setVisibility(View.VISIBLE);
                    if (mShowDel) {
                        // The position is stored on the icon so the click handler reads the index
                        // at click time, not a value captured when the listener was made.
                        holder.delIcon.setTag(position);
                        holder.delIcon.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                int index = (Integer) v.getTag();
                                List param = new ArrayList<>();
                                // The action name depends on isonline: 2 gives the gif-package
                                // action, 1 gives the yxs3 action, and any other value gives the
                                // yxs2 action. Type "0" is sent along with the package id.
                                String value = myPkgs.get(index).getIsonline() == 2 ? "yxs2_myaddordelgifpkg" : (myPkgs.get(index).getIsonline() == 1 ? "yxs3_myaddordelpkg"
                                        : "yxs2_myaddordelpkg");
                                param.add(new BasicNameValuePair("acname", value));
                                param.add(new BasicNameValuePair("packageid", myPkgs.get(index).getPackageId() + ""));
                                param.add(new BasicNameValuePair("type", "0"));
                                HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, param, null,
                                        false, false, CollectElementAdapter1.this, mCtx, index + "");
                                // Unlike the silent error report, this request runs with a
                                // progress dialog shown.
                                HttpFactory.getDialogInstance(mCtx).execRequestShowProgress(sender);
                            }
                        });
                        holder.delIcon.setVisibility(View.VISIBLE);
                        // The shake animation keeps its final state through setFillAfter; leaving
                        // delete mode clears it below.
                        Animation animation = AnimationUtils.loadAnimation(mCtx, R.anim.shake_y);
                        animation.reset();
                        animation.setFillAfter(true);
                        holder.mIvShow.startAnimation(animation);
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
     * Caches the three child views that getView fills, so a recycled row needs no new lookups.
     */
    static class ViewHolder {
        ImageView mIvShow;
        ImageView delIcon;
        TextView mPkgDesc;
    }

    public boolean ismShowDel() {
        return mShowDel;
    }

    public void setmShowDel(boolean mShowDel) {
        this.mShowDel = mShowDel;
    }

    @Override
    public void onReceive(final String Str, String... params) {
        // params[0] is the index string given to the HttpSender when the delete icon was tapped.
        // Example: a tap on row 3 sends "3", and row 3 is removed here.
        int index = Integer.valueOf(params[0]);
        ToolsPkgBean.toolPkgBean bean = myPkgs.get(index);
        myPkgs.remove(index);
        // The saved package JSON is parsed again. The bean is removed from it only if an equal
        // bean is found with List.contains, and only then is the JSON written back.
        MyPkgBean myPkgbean = new Gson().fromJson(AppPrefs.loadMyPkgJson(), new TypeToken<MyPkgBean>() {
        }.getType());
        if (myPkgbean.getList().contains(bean)) {
            myPkgbean.getList().remove(myPkgbean.getList().indexOf(bean));
            AppPrefs.setMyPkgJson(new Gson().toJson(myPkgbean));
        }
        notifyDataSetChanged();
    }

    /**
     * A failed delete request changes nothing, so the item stays in the list.
     */
    @Override
    public void onFail(final String Str, String... params) {
    }
}
