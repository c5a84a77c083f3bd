/*
 * BaseAdapter that shows each URL as a square, center-cropped ImageView built in code. The picture
 * is loaded through the app-wide image loader with its topicOptions. The URL list is held by
 * reference, not copied, and item ids are positions.
 */
package cn.ixtatia.hx.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import cn.ixtatia.hx.ApplicationContext;
import cn.ixtatia.hx.util.AppInfo;

/** A strip of a package's element pictures (by URL). */
public class PackageAdapter extends BaseAdapter {
	private final Context context;
	private final List<String> urls;

	public PackageAdapter(Context context, List<String> urls) {
		this.context = context;
		this.urls = urls;
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public Object getItem(int position) {
		return urls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView view = (ImageView) convertView;
		// A view is built only when none is recycled. A recycled one already has its 64 dp size
		// and crop scale type.
		if (view == null) {
			view = new ImageView(context);
			int size = AppInfo.dip2px(context, 64);
			// AbsListView.LayoutParams are used because the view's parent is a list-type
			// AdapterView.
			view.setLayoutParams(new AbsListView.LayoutParams(size, size));
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		// displayImage runs on every bind, recycled or not, so a reused view is pointed at the new
		// position's URL.
		ApplicationContext.getInstance().getImageLoader().displayImage(urls.get(position), view, ApplicationContext.getInstance().topicOptions);
		return view;
	}
}
