/*
 * Lists essence entries. Each row shows a title, an image count, a remote image loaded through the
 * application's shared ImageLoader with its banner options, and an icon. setData replaces the
 * backing list and addData appends to it for paging, and both refresh the list view. Rows are
 * recycled through a Holder kept in the view's tag, and each image's height is set once, at
 * inflation, from the screen width.
 */
package cn.ixtatia.hx.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.bean.RequestEssenceBean;
import cn.ixtatia.hx.util.Util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class EssenceAdapter extends BaseAdapter {

	private List<RequestEssenceBean.Essence> mEssences;
	private LayoutInflater inflater;
	private Context mContext;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * W and H give the image's 71:26 width-to-height ratio used to size each row's image.
	 */
	public static final float W = 71;
	public static final float H = 26;

	/**
	 * 构造方法
	 * @param context
	 */
	public EssenceAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		imageLoader = GlobalApplication.getInstance().getImageLoader();
		options = GlobalApplication.getInstance().bannerRoundOptions;
		// Starts empty, so getCount returns 0 until data is set.
		mEssences = new ArrayList<>();
	}

	public void setData(List<RequestEssenceBean.Essence> essence) {
		// The adapter keeps its own list and copies the caller's elements into it, so it owns the
		// backing list.
		mEssences.clear();
		mEssences.addAll(essence);
		notifyDataSetChanged();
	}
	

	/**
	 * 加载更多
	 * @param essences
	 */
	public void addData(List<RequestEssenceBean.Essence> essences) {
		mEssences.addAll(essences);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mEssences.size();
	}

	@Override
	public Object getItem(int position) {
		return mEssences.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.item_essence, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.image = (ImageView) convertView.findViewById(R.id.img);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.image.getLayoutParams();
			// Keeps a 71:26 ratio against the screen width less 20 pixels. For example, a
			// 1080-pixel width gives 1060 / 71 * 26 ≈ 388.2, which is truncated to 388. This runs
			// only on inflation, and recycled rows keep the height.
			layoutParams.height = (int) ((Util.getDisplayMetrics().widthPixels - 20) / W * H);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final RequestEssenceBean.Essence item = (RequestEssenceBean.Essence) getItem(position);
		// Any isonline value of 2 gives a green title and a visible icon. Every other value
		// restores the default color and hides the icon, which also resets recycled rows.
		if (item.getIsonline() == 2) {
			holder.title.setTextColor(mContext.getResources().getColor(R.color.color_99cc33));
			holder.icon.setVisibility(View.VISIBLE);
		} else {
			holder.title.setTextColor(mContext.getResources().getColor(R.color.color_423c3b));
			holder.icon.setVisibility(View.GONE);
		}
		holder.title.setText(item.getActtitle());
		holder.count.setText(item.getNum() + "张图");
		imageLoader.displayImage(item.getImgurl(), holder.image, options);
		return convertView;
	}

	class Holder {
		TextView title;
		ImageView image;
		ImageView icon;
		TextView count;
	}
}
