/*
 * Renders one grid cell per Emoji from the inherited list, reusing inflated cells through a
 * ViewHolder kept in the view's tag. Each cell takes one of three looks: the panda_del entry shows
 * its image with no background, an entry with an empty character shows nothing, and any other
 * entry shows its image over the cell's original background.
 */
package cn.ixtatia.hx.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.bean.Emoji;

import com.common.adapter.BaseListAdapter;

public class EmojiGvAdapter extends BaseListAdapter<Emoji>{

	private LayoutInflater inflater;
	
	public EmojiGvAdapter(Context context) {
		super(context);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.gridview_emoji, null);
			holder.emojiImg = (ImageView)convertView.findViewById(R.id.emojiImg);
			// Kept so a recycled cell that had its background cleared can get it back when it
			// later shows a normal emoji.
			holder.background = convertView.getBackground();
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		Emoji emoji = mList.get(position);
		// The delete check comes first, so the delete entry still shows even if its character is
		// empty.
		if(emoji.getId() == R.drawable.panda_del){
			convertView.setBackgroundDrawable(null);
			holder.emojiImg.setImageResource(emoji.getId());
		}else{
			if(TextUtils.isEmpty(emoji.getCharacter())){
				convertView.setBackgroundDrawable(null);
				holder.emojiImg.setImageDrawable(null);
			}else{
				convertView.setBackgroundDrawable(holder.background);
				holder.emojiImg.setTag(emoji);
				holder.emojiImg.setImageResource(emoji.getId());
			}
		}
		return convertView;
	}
	
	class ViewHolder{
		public ImageView emojiImg;
		public android.graphics.drawable.Drawable background;
	}

}
