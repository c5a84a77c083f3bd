/*
 * Holds the cell views of either row layout so getView can rebind a recycled row without searching
 * for its views again; each row fills only its own layout's fields.
 */
package cn.ixtatia.hx.android.adapter.GIF;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ViewHolder {
    ImageView mIvShow;
    TextView mPkgDesc;
    ImageView mIvShow1;
    TextView mPkgDesc1;
    ImageView mIvShow2;
    TextView mPkgDesc2;
    ImageView mIvShow3;
    TextView mPkgDesc3;
    RelativeLayout layout2;
    ImageView mPkgIcon;
    TextView mPkgName;
    ImageView mPkgFav;
    TextView mPkgAuthor;
    TextView mPkgDescs;
    ImageView mDelIcon;
    TextView package_desc;
    LinearLayout title;

}
