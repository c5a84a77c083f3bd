/*
 * Shows a list of image URLs, one per row, each in a square image view loaded through the shared
 * image loader with the white options. The square's side and margins depend on whether the display
 * matches the 480 check: 68dp with a 6dp right margin there, otherwise 78dp with an extra 2dp top
 * margin.
 */
package cn.ixtatia.hx.android.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.util.Util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SinglerPkgAdapter extends BaseAdapter {
    private List<String> mStrings;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private Context mCtx;

    public SinglerPkgAdapter(Context context, List<String> mStrings) {
        this.mCtx = context;

        this.mStrings = mStrings;

        imageLoader = GlobalApplication.getInstance().getImageLoader();

        options = GlobalApplication.getInstance().whiteNoRoundOptions;
    }

    public int getCount() {
        // A null list counts as empty, so getView is not reached for a null list.
        return (mStrings == null ? 0 : mStrings.size());
    }

    public Object getItem(int arg0) {
        return (mStrings == null ? null : mStrings.get(arg0));
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mCtx).inflate(
                    R.layout.item_view_singler_pkg, null);
            holder.mIvShow = (ImageView) convertView
                    .findViewById(R.id.singlerPkgImg);
            // The cast requires the image's parent in item_view_singler_pkg to be a FrameLayout.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.mIvShow
                    .getLayoutParams();
            // Sizing is done once, when the row is first inflated; recycled rows keep the size
            // already set.
            params.gravity = Gravity.CENTER_VERTICAL;

            if (Util.displayIs480()) {
                params.width = Util.dip2px(68);
                params.setMargins(0, 0, Util.dip2px(6), 0);
            } else {
                params.width = Util.dip2px(78);
                params.setMargins(0, Util.dip2px(2), Util.dip2px(6), 0);
            }

            // Height copies the width just set, which keeps the image square, for example 78dp by
            // 78dp on larger displays.
            params.height = params.width;


            holder.mIvShow.setLayoutParams(params);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String url = mStrings.get(position);

        // Recycled views are reused as they are, and displayImage replaces whatever image the view
        // last showed.
        imageLoader.displayImage(url, holder.mIvShow, options);

        return convertView;
    }

    static class ViewHolder {
        ImageView mIvShow;

    }
}
