/*
 * Binds search results to a sticky-header list, where each entry in mList is a HashMap whose
 * "item1" to "item4" keys hold RequestOnLineElement objects for one row. getView hands the current
 * row map and the previous one to an OnLineElementItemView, which does the real drawing. A list
 * holding a single element whose id is -9999 is drawn as an empty view. resetShowGif switches one
 * element's GIF flag across all rows and then refreshes the list.
 */
package cn.ixtatia.hx.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.widget.OnLineElementItemView;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestOnLineElement;

import com.common.adapter.BaseListAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import java.util.HashMap;

public class ElementSearchAdapter extends BaseListAdapter<Object> implements
		SectionIndexer, StickyListHeadersAdapter {

	/**
	 * Section letters
	 */
	private Character[] mSectionLetters;
	/**
	 * Layout Inflater
	 */
	private LayoutInflater mInflater;
	private String TAG = "ElementSearchAdapter";
	/**
	 * mElementNum is the count shown in the header text; the other counts are only stored, and
	 * total is passed on to each item view.
	 */
	private int mElementNum;
	private int mElementNum1;
	private int mElementNum2;
	private int total;
	private boolean pandaflag = false;

	public ElementSearchAdapter(Context context, int elementnum,
			boolean pandaflag) {
		super(context);
		mElementNum = elementnum;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// pandaflag is copied to every item view's enableFlag in getView; the other constructors
		// leave it false.
		this.pandaflag = pandaflag;
	}

	public ElementSearchAdapter(Context context, int elementnum, int elementnum1,
			int total) {
		super(context);
		mElementNum = elementnum;
		mElementNum1 = elementnum1;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.total = total;
	}

	public ElementSearchAdapter(Context context, int elementnum2,
			int elementnum, int elementnum1, int total) {
		super(context);
		mElementNum2 = elementnum2;
		mElementNum = elementnum;
		mElementNum1 = elementnum1;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.total = total;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;

		// An entry that is itself an element is checked first, so a lone -9999 entry returns a
		// blank view before any cast to HashMap.
		if (mList.get(position) instanceof RequestOnLineElement) {
			if (mList.size() == 1
					&& (((RequestOnLineElement) mList.get(position))
							.getElement_id() == -9999)) {
				view = new View(mContext);
				return view;
			}
		}

		// The inflated view is tagged with itself, so a recycled view with a tag is reused and one
		// without a tag is inflated again.
		if (convertView == null || convertView.getTag() == null) {
			view = mInflater.inflate(R.layout.itemview_online_element, null);
			view.setTag(view);
		} else {
			view = (View) convertView.getTag();
		}
		HashMap<String, Object> item1;
		HashMap<String, Object> item2;

		// item1 is this row's map and item2 is the previous row's, which is null for position 0,
		// so the item view can compare neighbouring rows.
		item1 = (HashMap<String, Object>) mList.get(position);
		if (position == 0) {
			if (item1.get("item1") instanceof RequestOnLineElement) {
				// A single-row list whose "item1" element has id -9999 is also drawn as a blank
				// view.
				if (mList.size() == 1
						&& (((RequestOnLineElement) item1.get("item1"))
								.getElement_id() == -9999)) {
					view = new View(mContext);
					return view;
				}
			}
			item2 = null;
		} else {
			item2 = (HashMap<String, Object>) mList.get(position - 1);
		}

		((OnLineElementItemView) view).bindData(item2, item1, position,
				(Activity) mContext, total, this);
		((OnLineElementItemView) view).enableFlag = pandaflag;

		return view;
	}

	class ViewHolder {
	}

	class HeaderViewHolder {
		TextView elementSearchHeaderTxt;
	}

	/**
	 * There is one section only, so every position maps to section 0 and back.
	 */
	@Override
	public int getPositionForSection(int section) {
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public Object[] getSections() {
		return mSectionLetters;
	}

	HeaderViewHolder holder;

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = mInflater.inflate(
					R.layout.include_element_search_guding_header, parent,
					false);
			holder.elementSearchHeaderTxt = (TextView) convertView
					.findViewById(R.id.elementSearchHeaderTxt);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}
		// The header is always hidden, although its text is still filled with the count; since
		// getHeaderId always returns 0, all rows share one header.
		convertView.setVisibility(View.GONE);
		holder.elementSearchHeaderTxt.setText("搜索到" + mElementNum + "个相关元素");
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		return 0;
	}

	/**
	 * Only the section letters are reset; mList is left as it is.
	 */
	public void clear() {
		mSectionLetters = new Character[0];
		notifyDataSetChanged();
	}

	public void resetShowGif(RequestOnLineElement info) {
		// In each row, the slot whose imgurl equals info's and whose flag is 0 is set to 1, and
		// every other element slot is set to 0. So clicking a stopped element starts it and stops
		// all others, while clicking a playing element stops everything.
		for (int i = 0; i < mList.size(); i++) {
			@SuppressWarnings("unchecked")
			HashMap<String, Object> item = (HashMap<String, Object>) mList
					.get(i);
			if (item.get("item1") != null
					&& item.get("item1") instanceof RequestOnLineElement) {
				if (((RequestOnLineElement) item.get("item1")).getImgurl() != null
						&& ((RequestOnLineElement) item.get("item1")).getImgurl()
								.equals(info.getImgurl())
						&& ((RequestOnLineElement) item.get("item1"))
								.getShowGif() == 0) {
					((RequestOnLineElement) item.get("item1")).setShowGif(1);
				} else {
					((RequestOnLineElement) item.get("item1")).setShowGif(0);
				}
			}
			
			if (item.get("item2") != null
					&& item.get("item2") instanceof RequestOnLineElement) {
				if (((RequestOnLineElement) item.get("item2")).getImgurl() != null
						&& ((RequestOnLineElement) item.get("item2")).getImgurl()
								.equals(info.getImgurl())
						&& ((RequestOnLineElement) item.get("item2"))
								.getShowGif() == 0) {
					((RequestOnLineElement) item.get("item2")).setShowGif(1);
				} else {
					((RequestOnLineElement) item.get("item2")).setShowGif(0);
				}
			}
			
			if (item.get("item3") != null
					&& item.get("item3") instanceof RequestOnLineElement) {
				if (((RequestOnLineElement) item.get("item3")).getImgurl() != null
						&& ((RequestOnLineElement) item.get("item3")).getImgurl()
								.equals(info.getImgurl())
						&& ((RequestOnLineElement) item.get("item3"))
								.getShowGif() == 0) {
					((RequestOnLineElement) item.get("item3")).setShowGif(1);
				} else {
					((RequestOnLineElement) item.get("item3")).setShowGif(0);
				}
			}
			
			if (item.get("item4") != null
					&& item.get("item4") instanceof RequestOnLineElement) {
				if (((RequestOnLineElement) item.get("item4")).getImgurl() != null
						&& ((RequestOnLineElement) item.get("item4")).getImgurl()
								.equals(info.getImgurl())
						&& ((RequestOnLineElement) item.get("item4"))
								.getShowGif() == 0) {
					((RequestOnLineElement) item.get("item4")).setShowGif(1);
				} else {
					((RequestOnLineElement) item.get("item4")).setShowGif(0);
				}
			}
			
		}
		notifyDataSetChanged();
	}
}
