/*
 * Grid adapter that turns Emojicon items into cells for one emoji page. Each cell's layout and
 * height depend on the adapter's emojiconType. getItemViewType gives "add_key" items their own
 * view type, so a recycled cell only ever came from an item of the same kind. getView inflates a
 * layout only when there is no convertView; after that it always resizes the cell and fills in its
 * name and icon. The "add_key" placeholder is handled last, so its add image and hidden name
 * override the earlier steps.
 */
package cn.ixtatia.hx.data.bean.emoji;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.data.bean.emoji.Emojicon.Type;

import java.util.List;

public class EmojiconGridAdapter extends ArrayAdapter<Emojicon> {

	/**
	 * Applies to every item in this adapter; the Type of each single Emojicon is not checked.
	 */
	public Type emojiconType;

	public EmojiconGridAdapter(Context context, int textViewResourceId, List<Emojicon> objects, Type emojiconType) {
		super(context, textViewResourceId, objects);
		this.emojiconType = emojiconType;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types: 0 for normal items and 1 for the "add_key" placeholder, matching
		// getItemViewType.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return "add_key".equals(getItem(position).getEmojiText()) ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		// The layout is chosen only when a new view is inflated. A recycled convertView keeps the
		// layout it was first inflated with.
		if (v == null) {
			// "add_key" uses the big layout for any emojiconType, so a text group's add button
			// gets an image cell.
			if(emojiconType == Type.BIG_EXPRESSION || "add_key".equals(getItem(position).getEmojiText())){
				v = LayoutInflater.from(getContext()).inflate(R.layout.inputbar_emojicon_gridview_item_big, parent, false);
			} else {
				if(emojiconType == Type.TEXT_EXPRESSION) {
					v = LayoutInflater.from(getContext()).inflate(R.layout.inputbar_emojicon_gridview_item_text, parent, false);
				} else {
					v = LayoutInflater.from(getContext()).inflate(R.layout.inputbar_emojicon_gridview_item, parent, false);
				}
			}
		}

			ImageView iv_icon = (ImageView) v.findViewById(R.id.iv_expression);
			TextView txt_name = (TextView) v.findViewById(R.id.tv_name);
			// Cell height is a fraction of the pager height: one third for text and normal cells,
			// one half for big ones. For example, a 300px pager gives 100px and 150px cells.
			if (emojiconType == Type.TEXT_EXPRESSION) {
				(iv_icon != null ? v.findViewById(R.id.item_view).getLayoutParams() : v.findViewById(R.id.item_view).getLayoutParams())
						.height = (int) (getContext().getResources().getDimension(R.dimen.inputbar_chat_pager_height) / 3);
			} else if (emojiconType == Type.NORMAL) {
				v.findViewById(R.id.item_view).getLayoutParams().height = (int) (getContext().getResources().getDimension(R.dimen.inputbar_chat_pager_height) / 3);
			} else if (emojiconType == Type.BIG_EXPRESSION) {
				v.findViewById(R.id.item_view).getLayoutParams().height = (int) (getContext().getResources().getDimension(R.dimen.inputbar_chat_pager_height) / 2);
				// Big cells hide the name first; the next block shows it again whenever the item
				// has a name.
				txt_name.setVisibility(View.GONE);
			}
			final Emojicon emojicon = getItem(position);
			if (txt_name != null && emojicon.getName() != null) {
				txt_name.setVisibility(View.VISIBLE);
				txt_name.setText(emojicon.getName());
			}

			// Text groups show names only, so only the other types set an icon. An icon of 0
			// leaves the ImageView's current image unchanged.
			if (emojiconType != Type.TEXT_EXPRESSION) {
				if("del_emoji".equals(emojicon.getEmojiText())) {
					iv_icon.setImageResource(R.drawable.e080);
				} else {
					if (emojicon.getIcon() != 0) {
						iv_icon.setImageResource(emojicon.getIcon());
					}
				}
			}
			// Runs after the name step, so the add placeholder never shows its name text.
			if (emojiconType == Type.TEXT_EXPRESSION && "add_key".equals(emojicon.getEmojiText())) {
				if (iv_icon != null) {
					iv_icon.setImageResource(R.drawable.bqadd_ywz);
				}
				if (txt_name != null) {
					txt_name.setVisibility(View.GONE);
				}
			}

			if (emojiconType == Type.BIG_EXPRESSION && "add_key".equals(emojicon.getEmojiText())) {
				if (iv_icon != null) {
					iv_icon.setImageResource(R.drawable.bqadd_zdy);
				}
				if (txt_name != null) {
					txt_name.setVisibility(View.GONE);
				}
			}

		return v;
	}
}
