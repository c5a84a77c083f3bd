/*
 * Fills the cells of one emoticon grid page from a list of Emojicon entries, choosing the cell
 * layout and height by the group type fixed at construction. getView inflates a layout only when
 * no recycled view is passed, then sets the cell height as a fraction of the pager height and
 * binds the name and image. Entries keyed by EmojiUtils.ADD_KEY and EmojiUtils.DELETE_KEY get
 * fixed icons instead of their own. getItemViewType keeps add cells, which always use the big
 * layout, apart from other cells when views are recycled.
 */
package cn.ixtatia.hx.util.emoji;

import cn.ixtatia.hx.data.bean.emoji.Emojicon;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.util.Debug;

import java.util.List;

public class EmojiconGridAdapter extends ArrayAdapter<Emojicon>
{

    /**
     * Chooses both the layout and the cell height for every position.
     */
    private Emojicon.Type emojiconType;

    public EmojiconGridAdapter(Context context, int textViewResourceId, List<Emojicon> objects, Emojicon.Type emojiconType)
    {
        super(context, textViewResourceId, objects);
        this.emojiconType = emojiconType;
    }

    @Override
    public int getViewTypeCount()
    {
        return 2;
    }

    @Override
    public int getItemViewType(int position)
    {
        // For example, in a text group the add entry at position 0 uses the big layout while the
        // others use the text layout. Returning 1 for it keeps a big cell from being handed back
        // as convertView for a text cell.
        return EmojiUtils.ADD_KEY.equals(getItem(position).getEmojiText()) ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (null == convertView)
        {
        	if(emojiconType==Emojicon.Type.BIG_EXPRESSION||EmojiUtils.ADD_KEY.equals(getItem(position).getEmojiText())){
        		 convertView = LayoutInflater.from(getContext()).inflate(R.layout.inputbar_emojicon_gridview_item_big, parent, false);
        	}else if(emojiconType == Emojicon.Type.TEXT_EXPRESSION){
  			  convertView = LayoutInflater.from(getContext()).inflate(R.layout.inputbar_emojicon_gridview_item_text, parent, false);
		  }else{
			  convertView = LayoutInflater.from(getContext()).inflate(R.layout.inputbar_emojicon_gridview_item, parent, false);
		  }
        }
        ImageView imageView;
        TextView tv;
         imageView = (ImageView) convertView.findViewById(R.id.iv_expression);
         tv = (TextView) convertView.findViewById(R.id.tv_name);
		  if(emojiconType == Emojicon.Type.TEXT_EXPRESSION){
              ViewGroup.LayoutParams lp;
              if(imageView != null){
                  lp = convertView.findViewById(R.id.item_view).getLayoutParams();
              } else {
                  lp = convertView.findViewById(R.id.item_view).getLayoutParams();
              }
              // Text and normal cells take one third of the pager height, and big cells take one
              // half. For example, a 300 px pager gives 100 px and 150 px cells.
              lp.height = (int)(getContext().getResources().getDimension(R.dimen.inputbar_chat_pager_height) / 3);
		  }else if(emojiconType == Emojicon.Type.NORMAL){
			  ViewGroup.LayoutParams lp = convertView.findViewById(R.id.item_view).getLayoutParams();
			  lp.height = (int)(getContext().getResources().getDimension(R.dimen.inputbar_chat_pager_height)/3);
		  }else if(emojiconType == Emojicon.Type.BIG_EXPRESSION){
			  ViewGroup.LayoutParams lp = convertView.findViewById(R.id.item_view).getLayoutParams();
			  lp.height = (int)(getContext().getResources().getDimension(R.dimen.inputbar_chat_pager_height)/2);
			  // The name is hidden first but shown again below whenever the entry has a name, so
			  // only nameless big entries and the add entry stay without a label.
			  tv.setVisibility(View.GONE);
		  }
            Emojicon emojicon = getItem(position);
			if (tv != null&&emojicon.getName()!=null) {
                // The view is made visible again because a recycled view may still be hidden from
                // an earlier add entry.
                tv.setVisibility(View.VISIBLE);
				tv.setText(emojicon.getName());
				Debug.Log("text : "+emojicon.getName());
			}

		  if(emojiconType != Emojicon.Type.TEXT_EXPRESSION) {
              // Assumes the non-text layouts contain iv_expression. An icon of 0 leaves whatever
              // image the view already holds.
              if(EmojiUtils.DELETE_KEY.equals(emojicon.getEmojiText())){
                  imageView.setImageResource(R.drawable.panda_del);
              }else{
                  if(emojicon.getIcon() != 0) {
                      imageView.setImageResource(emojicon.getIcon());
                  }
              }
          }
		  // The add entry in text and big groups overrides the name and image bound above, hiding
		  // the label and showing a fixed add icon.
		  if(emojiconType == Emojicon.Type.TEXT_EXPRESSION&&(EmojiUtils.ADD_KEY.equals(emojicon.getEmojiText()))){
			  if(imageView != null) imageView.setImageResource(R.drawable.bqadd_ywz);
			  if(tv != null) tv.setVisibility(View.GONE);
		  }
		  if(emojiconType == Emojicon.Type.BIG_EXPRESSION&&(EmojiUtils.ADD_KEY.equals(emojicon.getEmojiText()))){
			  if(imageView != null) imageView.setImageResource(R.drawable.bqadd_zdy);
			  if(tv != null) tv.setVisibility(View.GONE);
		  }

        return convertView;
    }

}
