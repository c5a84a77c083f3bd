/*
 * Binds one of five lists into grid tiles, picking the branch by the first non-null list and
 * loading images through the application's shared ImageLoader. Two branches let entries be
 * deleted. Downloaded items go after a confirm dialog. Packages in delete mode go through a server
 * request whose success calls back into onReceive, which removes the package from the bound list
 * and from the JSON stored in AppPrefs. Exceptions during binding are not caught here and reach
 * the caller.
 */
package cn.ixtatia.hx.android.adapter;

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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class ElementAdapterDiy extends BaseAdapter implements HttpCallback.HttpCallbackReturnString {

    private Context mCtx;
    private List<RequestOnLineElement> searchele;
    private List<PackageInfoBean.elelist> elelists;
    private List<Zenmenia> mPindas;
    private List<ToolsPkgBean.toolPkgBean> toolsPkgs;
    private List<ToolsPkgBean.toolPkgBean> myPkgs;
    /**
     * Delete mode for the elelists and myPkgs branches; getView reads it while binding, so only
     * rows bound after a change reflect it.
     */
    private boolean mShowDel = false;

    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public ElementAdapterDiy(Context ctx) {
        super();
        mCtx = ctx;

        // Taken from the application singleton once, so all tiles share one loader and one set of
        // display options.
        imageLoader = GlobalApplication.getInstance().getImageLoader();
        options = GlobalApplication.getInstance().pasterOptions;
    }

    @Override
    public int getCount() {
        // Lists are checked in a fixed order: with mPindas of 2 and toolsPkgs of 8 both set the
        // count is 2, and with all null it is 0.
        return mPindas == null ? (elelists == null ? (toolsPkgs == null ? (myPkgs == null ? (searchele == null ? 0 : searchele.size()) : myPkgs.size()) : toolsPkgs.size()) : elelists.size()) : mPindas.size();
    }

    @Override
    public Object getItem(int position) {
        // Uses the same order as getCount so that positions index the counted list; it returns
        // null when every list is null.
        return mPindas == null ? (elelists == null ? (toolsPkgs == null ? (myPkgs == null ? (searchele == null ? null : searchele.get(position)) : myPkgs.get(position)) : toolsPkgs.get(position)) : elelists.get(position)) : mPindas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Stores the caller's list itself, so deletions below change that list; nothing redraws until
     * notifyDataSetChanged.
     */
    public void setList(List<Zenmenia> pindas) {
        mPindas = pindas;
    }

    public void setEllistList(List<PackageInfoBean.elelist> pindas) {
        elelists = pindas;
    }

    public List<RequestOnLineElement> getSearchele() {
        return searchele;
    }

    public void setSearchele(List<RequestOnLineElement> searchele) {
        this.searchele = searchele;
    }

    public void settoolPkgList(List<ToolsPkgBean.toolPkgBean> pindas) {
        toolsPkgs = pindas;
    }

    /**
     * Index 0 of this list is never drawn, because position 0 shows a fixed recent-use tile
     * instead.
     */
    public void setMyPkgList(List<ToolsPkgBean.toolPkgBean> pkgs) {
        myPkgs = pkgs;
    }

    static class ViewHolder {
        ImageView mIvShow;
        ImageView delIcon;
        TextView mPkgDesc;
        View mSpace;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = new ViewHolder();

        // Each layout needs a RelativeLayout root with spacer, image, delete icon and description
        // as children 0 to 3, because the casts below use these indices.
        View v = LayoutInflater.from(mCtx).inflate(Util.displayIs480() ? R.layout.row_element_small_display_diy : R.layout.roe_element1_diy, null);
        vh.mIvShow = (ImageView) ((RelativeLayout) v).getChildAt(1);
        vh.delIcon = (ImageView) ((RelativeLayout) v).getChildAt(2);
        vh.mPkgDesc = (TextView) ((RelativeLayout) v).getChildAt(3);
        vh.mSpace = ((RelativeLayout) v).getChildAt(0);
        v.setTag(vh);
        if (mPindas != null) {
            final Zenmenia info = mPindas.get(position);
            if (info != null) {
                // A type-4 item whose path is exactly backgrond_none uses a bundled asset image
                // instead of a remote one.
                if (info.getType() == 4 && info.getPath().equals("backgrond_none")) {
                    vh.mIvShow.setImageBitmap(AssetBitmapLoader.loadBitmap(mCtx, "backgrond_none.png"));
                } else {

                    imageLoader.displayImage(info.getImgPath(), vh.mIvShow, options);
                }
                // The delete icon appears only while DownloadTabFragment.tabType equals mydown,
                // and stays hidden for the backgrond_none item.
                if (DownloadTabFragment.tabType.equals("mydown")) {
                    vh.delIcon.setVisibility(View.GONE);
                    if (!info.getPath().equals("backgrond_none")) {
                        vh.delIcon.setVisibility(View.VISIBLE);
                    }
                    vh.delIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The exit listener is set statically after show; onExit removes this
                            // item object, refreshes the grid and then deletes the file at its
                            // path.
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
                // Takes the URL from getImgurl whatever the isonline value, and no failure
                // listener is attached to the load.
                String imgUrl = info.getImgurl();
                if (mShowDel) {
                    vh.delIcon.setTag(position);
                    vh.delIcon.setVisibility(View.VISIBLE);
                    // reset restarts the shake on each bind, and setFillAfter holds the end
                    // transform; clearAnimation in the else branch stops it when delete mode is
                    // off.
                    Animation shake = AnimationUtils.loadAnimation(mCtx, R.anim.shake_y);
                    shake.reset();
                    shake.setFillAfter(true);
                    vh.mIvShow.startAnimation(shake);
                } else {
                    vh.delIcon.setVisibility(View.GONE);
                    vh.mIvShow.clearAnimation();
                }
                // Only positions 0 to 3 make the spacer visible.
                if (position < 4) {
                    vh.mSpace.setVisibility(View.VISIBLE);
                }
                imageLoader.displayImage(imgUrl, vh.mIvShow, options);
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
            // Color 0 is transparent and clears any previous background.
            vh.mIvShow.setBackgroundColor(0);
            // Position 0 is always the fixed recent-use tile with a bundled icon; packages begin
            // at position 1.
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
                        // The tag carries the position into the click and then into the request as
                        // its last argument, which returns as args[0] in onReceive; position 2
                        // tags the request 2.
                        vh.delIcon.setTag(position);
                        vh.delIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int p = (Integer) v.getTag();
                                List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                                // isonline 2 picks the gif package action, 1 the yxs3 action, and
                                // any other value the yxs2 action.
                                params.add(new BasicNameValuePair("acname", myPkgs.get(p).getIsonline() == 2 ? "yxs2_myaddordelgifpkg" : (myPkgs.get(p).getIsonline() == 1 ? "yxs3_myaddordelpkg" : "yxs2_myaddordelpkg")));
                                params.add(new BasicNameValuePair("packageid", myPkgs.get(p).getPackageId() + ""));
                                params.add(new BasicNameValuePair("type", "0"));
                                HttpSender requestSender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, params, null,
                                        false, false, ElementAdapterDiy.this, mCtx, p + "");

                                // Sent with a progress display through the dialog factory
                                // instance; the outcome arrives in onReceive or onFail.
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
