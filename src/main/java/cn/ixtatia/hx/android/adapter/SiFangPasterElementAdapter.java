/*
 * Backs a grid or list of stickers or packages from whichever of five lists the caller has set,
 * loading each row's image through the shared image loader with the app's cover options. Rows for
 * the first list can be deleted after a confirm dialog, and those deletions also remove the local
 * file. Rows for the package list can be removed through a server request when delete mode is on.
 * The server's reply comes back through this adapter's own onReceive, which drops the row and
 * updates the stored JSON of the user's packages. Setters only swap references, so callers must
 * call notifyDataSetChanged themselves.
 */
package cn.ixtatia.hx.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own HTTP callback so that the package-delete request in getView can report back to
 * onReceive, which then edits siFangPkgs.
 */
public class SiFangPasterElementAdapter extends BaseAdapter implements HttpCallback.HttpCallbackReturnString {
    /**
     * The five lists are independent and no setter clears the others. Whichever non-null list
     * comes first in the checks below decides what is counted and drawn.
     */
    private List<Zenmenia> mPindas;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private List<PackageInfoBean.elelist> elelists;
    private List<RequestOnLineElement> searchele;
    private List<ToolsPkgBean.toolPkgBean> toolsPkgs, siFangPkgs;
    /**
     * Delete mode for the package list; when true, package rows show a delete icon and shake.
     */
    private boolean mShowDel = false;
    private Context mCtx;

    public SiFangPasterElementAdapter(Context context) {
        this.mCtx = context;

        // Both the image loader and the display options come from the application singleton, so
        // every row shares one loader and one cache.
        imageLoader = GlobalApplication.getInstance().getImageLoader();

        options = GlobalApplication.getInstance().coverNoRoundOptions;

    }

    /**
     * Checks the lists in the order mPindas, elelists, toolsPkgs, siFangPkgs, searchele and
     * returns the size of the first non-null one, or 0 if all are null. For example, with mPindas
     * null, elelists holding 5 items and toolsPkgs holding 9, the count is 5.
     */
    public int getCount() {
        return (mPindas == null ? (elelists == null ? (toolsPkgs == null ? (siFangPkgs == null ? (searchele == null ? 0 : searchele.size()) : siFangPkgs.size()) : toolsPkgs.size()) : elelists.size()) : mPindas.size());
    }

    public Object getItem(int arg0) {
        // Uses the same list order as getCount, so an index is always read from the list that was
        // counted; it returns null only when every list is null.
        return (mPindas == null ? (elelists == null ? (toolsPkgs == null ? (siFangPkgs == null ? (searchele == null ? null : searchele.get(arg0)) : siFangPkgs.get(arg0)) : toolsPkgs.get(arg0)) : elelists.get(arg0)) : mPindas.get(arg0));
    }

    public long getItemId(int position) {
        return position;
    }

    public void setList(List<Zenmenia> mPindas) {
        this.mPindas = mPindas;
    }

    public void setEllistList(List<PackageInfoBean.elelist> elelists2) {
        this.elelists = elelists2;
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

    public void setSiFangPkgList(List<ToolsPkgBean.toolPkgBean> siFangPkgs) {
        this.siFangPkgs = siFangPkgs;
    }

    /**
     * Branches in a different order from getCount: mPindas, elelists, searchele, toolsPkgs, then
     * siFangPkgs.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A recycled view without a ViewHolder tag is inflated again rather than cast.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(mCtx).inflate(
                    Util.displayIs480() ? R.layout.row_element_small_display_collect
                            : R.layout.row_element_collect, null);

            // Children are found by position inside the root RelativeLayout: image at 0, delete
            // icon at 1, description at 2. Both row layouts must keep that order.
            holder.mIvShow = (ImageView) ((RelativeLayout) convertView)
                    .getChildAt(0);

            holder.delIcon = (ImageView) ((RelativeLayout) convertView)
                    .getChildAt(1);
            holder.mPkgDesc = (TextView) ((RelativeLayout) convertView)
                    .getChildAt(2);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (mPindas != null) {

            final Zenmenia info = mPindas.get(position);

            if (info != null) {
                // The type-4 "backgrond_none" entry has no remote image. Any pending load on this
                // recycled view is cancelled so that it cannot overwrite the bitmap taken from
                // assets.
                if (info.getType() == 4
                        && info.getPath().equals("backgrond_none")) {
                    imageLoader.cancelDisplayTask(holder.mIvShow);
                    holder.mIvShow.setImageBitmap(AssetBitmapLoader
                            .loadFromAssets(mCtx, "backgrond_none.png"));
                } else {
                    imageLoader.displayImage(info.getImgPath(), holder.mIvShow,
                            options);
                }

                // The delete icon appears only while the static tab type is "mydown", and never
                // for the "backgrond_none" entry.
                if (DownloadTabFragment.tabType.equals("mydown")) {
                    holder.delIcon.setVisibility(View.GONE);
                    if (!info.getPath().equals("backgrond_none"))
                        holder.delIcon.setVisibility(View.VISIBLE);

                    holder.delIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ConfirmDialog dialog = new ConfirmDialog(mCtx,
                                    R.style.dialog, 18);
                            dialog.show();

                            // The exit listener is registered through a static setter after the
                            // dialog is shown. On confirm it removes this row's object, refreshes
                            // the list, then deletes the file at the item's path.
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

                // When isonline is 0 the URL comes from getImgurl(); otherwise the imgurl field is
                // read directly.
                String url = (info.getIsonline() == 0 ? info
                        .getImgurl() : info.imgurl);

                imageLoader.displayImage(url, holder.mIvShow, options,
                        new ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String arg0, View arg1) {

                            }

                            @Override
                            public void onLoadingFailed(String url,
                                                        View arg1, FailReason arg2) {
                                // report the failed load of an online element image
                                if (info.getIsonline() == 1) {
                                    List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                                    params.add(new BasicNameValuePair("acname",
                                            "yxs3_img_err"));
                                    params.add(new BasicNameValuePair("userid",
                                            GlobalApplication.getLoginUserId()));

                                    params.add(new BasicNameValuePair("v1", url));
                                    params.add(new BasicNameValuePair("v2", "" + arg2.getType()));

                                    HttpSender sender = new HttpSender(
                                            HttpFactory.getInstance()
                                                    .getHttpClient(),
                                            0, params, null,
                                            false, true, new HttpCallback.HttpCallbackReturnString() {
                                        @Override
                                        public void onReceive(String result, String... urls) {

                                        }

                                        @Override
                                        public void onFail(String result, String... urls) {

                                        }
                                    }, mCtx, "1");

                                    // Exception display is switched off for this report, since the
                                    // user did not start it.
                                    sender.setShowException(false);

                                    HttpFactory.getInstance().execRequest(
                                            sender);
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
        } else if (searchele != null) {

            final RequestOnLineElement info = searchele.get(position);
            if (info != null) {

                // Search results always show the 150-sized image URL.
                String url = info.getUrl_150();

                imageLoader.displayImage(url, holder.mIvShow, options,
                        new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String arg0, View arg1) {

                            }

                            @Override
                            public void onLoadingFailed(final String url,
                                                        View arg1, FailReason arg2) {
                                // report the failed load of an online element image
                                if (info.getIsonline() == 1) {
                                    List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                                    params.add(new BasicNameValuePair("acname",
                                            "yxs3_img_err"));
                                    params.add(new BasicNameValuePair("userid",
                                            GlobalApplication.getLoginUserId()));

                                    params.add(new BasicNameValuePair("v1", url));
                                    params.add(new BasicNameValuePair("v2", "" + arg2.getType()));

                                    HttpSender sender = new HttpSender(
                                            HttpFactory.getInstance()
                                                    .getHttpClient(),
                                            0, params, null,
                                            false, true, new HttpCallback.HttpCallbackReturnString() {
                                        @Override
                                        public void onReceive(String result, String... urls) {

                                        }

                                        @Override
                                        public void onFail(String result, String... urls) {

                                        }
                                    }, mCtx, "1");

                                    sender.setShowException(false);

                                    HttpFactory.getInstance().execRequest(
                                            sender);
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
        } else if (toolsPkgs != null) {
            final ToolsPkgBean.toolPkgBean bean = toolsPkgs.get(position);
            if (bean != null) {
                String bgUrl = bean.getPackageImageUrl();
                imageLoader.displayImage(bgUrl, holder.mIvShow, options);
                // Tool packages show their description text under the image.
                holder.mPkgDesc.setText(bean.getPackageDesc());
                holder.mPkgDesc.setVisibility(View.VISIBLE);

            }
        } else if (siFangPkgs != null) {

            // Row 0 of the package list is a fixed entry. It shows a local drawable and string
            // instead of siFangPkgs.get(0), although getItem(0) still returns that list element.
            holder.mIvShow.setBackgroundColor(Color.TRANSPARENT);

            if (position == 0) {
                // A recycled view may still have an image load or shake animation running from a
                // package row. Both are stopped before the local drawable is set so that neither
                // carries over.
                imageLoader.cancelDisplayTask(holder.mIvShow);
                holder.mIvShow.clearAnimation();
                holder.mIvShow.setImageResource(R.drawable.butt_my);
                holder.mPkgDesc
                        .setText(mCtx.getResources().getText(R.string.sf_paster));
                holder.mPkgDesc.setVisibility(View.VISIBLE);

                holder.delIcon.setVisibility(View.GONE);
            } else {
                Debug.Log(siFangPkgs.get(position).getPackageTitle());
                holder.mIvShow.setVisibility(View.VISIBLE);
                final ToolsPkgBean.toolPkgBean bean = siFangPkgs.get(position);

                if (bean != null) {
                    String bgUrl = bean.getPackageImageUrl();
                    imageLoader.displayImage(bgUrl, holder.mIvShow, options);
                    holder.mPkgDesc.setText(bean.getPackageTitle());
                    holder.mPkgDesc.setVisibility(View.VISIBLE);

                    if (mShowDel) {
                        // The position is stored on the icon and read back in onClick, so the
                        // click uses the row the icon is currently bound to.
                        holder.delIcon.setTag(position);
                        holder.delIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int pos = (Integer) v.getTag();

                                List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                                // The action name depends on isonline: 2 gives
                                // "yxs2_myaddordelgifpkg", 1 gives "yxs3_myaddordelpkg", and any
                                // other value gives "yxs2_myaddordelpkg".
                                params.add(new BasicNameValuePair(
                                        "acname",
                                        siFangPkgs.get(pos).getIsonline() == 2 ? "yxs2_myaddordelgifpkg"
                                                : siFangPkgs.get(pos)
                                                .getIsonline() == 1 ?
                                                "yxs3_myaddordelpkg"
                                                :
                                                "yxs2_myaddordelpkg"));

                                params.add(new BasicNameValuePair("packageid", siFangPkgs.get(pos).getPackageId() + ""));
                                params.add(new BasicNameValuePair("type", "0"));
                                // The row position is passed as a string in the sender's last
                                // argument; onReceive parses it from s[0] to find which package to
                                // remove.
                                HttpSender sender = new HttpSender(
                                        HttpFactory.getInstance().getHttpClient(),
                                        0, params, null,
                                        false, false, SiFangPasterElementAdapter.this, mCtx, "" + pos);
                                // Runs through the dialog instance with a progress indicator,
                                // unlike the silent error reports.
                                HttpFactory.getDialogInstance(mCtx).execRequestShowProgress(sender);


                            }
                        });

                        holder.delIcon.setVisibility(View.VISIBLE);
                        Animation mAnimation = AnimationUtils.loadAnimation(
                                mCtx, R.anim.shake_y);
                        mAnimation.reset();
                        // fillAfter keeps the shaken image at the animation's end state until
                        // clearAnimation is called when delete mode is turned off.
                        mAnimation.setFillAfter(true);
                        holder.mIvShow.startAnimation(mAnimation);

                    } else {
                        holder.delIcon.setVisibility(View.GONE);
                        holder.mIvShow.clearAnimation();
                    }
                }

            }
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView mIvShow, delIcon;
        TextView mPkgDesc;
    }

    public boolean ismShowDel() {
        return mShowDel;
    }

    /**
     * Only sets the flag; callers must call notifyDataSetChanged for the rows to show or hide
     * their delete icons.
     */
    public void setmShowDel(boolean mShowDel) {
        this.mShowDel = mShowDel;
    }

    /**
     * Handles a successful package-delete request. It reads the row index from s[0], removes that
     * package from siFangPkgs, and also removes it from the package list stored as JSON in
     * AppPrefs.
     */
    @Override
    public void onReceive(String result, String... s) {
        int pos = Integer.valueOf(s[0]);
        // The bean is read before removal because it is needed afterwards to find the same package
        // in the stored JSON list.
        ToolsPkgBean.toolPkgBean delBean = siFangPkgs.get(pos);
        siFangPkgs.remove(pos);
        String json = AppPrefs.getMyPkgJson();
        MyPkgBean myPkgBean = new Gson().fromJson(json, new TypeToken<MyPkgBean>() {

        }.getType());

        // contains and indexOf match through the bean's equals. If no match is found, the stored
        // JSON is left unchanged while the row is still removed.
        if (myPkgBean.getList().contains(delBean)) {
            myPkgBean.getList().remove(myPkgBean.getList().indexOf(delBean));

            AppPrefs.setMyPkgJson(new Gson().toJson(myPkgBean));

        }
        notifyDataSetChanged();
    }

    /**
     * A failed delete does nothing, so the row stays in the list.
     */
    @Override
    public void onFail(String result, String... message) {

    }

}
