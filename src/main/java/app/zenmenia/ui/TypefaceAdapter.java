/*
 * Shows one row for each entry in FontData.fontNames, drawing it as its icon or, when the icon id
 * is 0, as its name. The row whose name equals selectedName is marked. When a listener is set,
 * tapping a row stores that name as selected, reports it through OnTypefaceSelectedListener and
 * redraws the whole list so the mark moves.
 */
package app.zenmenia.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.core.font.FontData;

import cn.ixtatia.hx.R;

/**
 * Declared over the raw ViewHolder type. onBindViewHolder casts each holder to TypefaceViewHolder,
 * which holds because onCreateViewHolder only creates that type.
 */
public class TypefaceAdapter extends RecyclerView.Adapter {

    public interface OnTypefaceSelectedListener {
        void onSelect(String typefaceName);
    }

    public OnTypefaceSelectedListener listener;
    /**
     * Starts as an empty string, so no row is marked until a name is set. It is compared with
     * equals against each font name.
     */
    public String selectedName = "";

    public static OnTypefaceSelectedListener getListener(TypefaceAdapter typefaceAdapter) {
        return typefaceAdapter.listener;
    }

    public static String getSelectedName(TypefaceAdapter typefaceAdapter) {
        return typefaceAdapter.selectedName;
    }

    /**
     * Stores the name and returns it, so one expression can both assign the name and use it.
     */
    public static String assignSelectedName(TypefaceAdapter typefaceAdapter, String selectedName) {
        typefaceAdapter.selectedName = selectedName;
        return selectedName;
    }

    public void setListener(OnTypefaceSelectedListener listener) {
        this.listener = listener;
    }

    public void setSelectedName(String selectedName) {
        this.selectedName = selectedName;
    }

    @Override
    public int getItemCount() {
        // The row count comes from fontNames. fontIcons is indexed by the same position, so it
        // must be at least as long.
        return FontData.fontNames.length;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final int icon = FontData.fontIcons[position];
        final String font = FontData.fontNames[position];
        // An icon id of 0 means there is no drawable: the image is cleared and the name is shown
        // as text. Clearing matters because a reused holder may still show another row's icon.
        if (icon == 0) {
            ((TypefaceViewHolder) holder).typefaceImage.setImageDrawable(null);
            ((TypefaceViewHolder) holder).label.setText(font);
            ((TypefaceViewHolder) holder).label.setVisibility(View.VISIBLE);
        } else {
            ((TypefaceViewHolder) holder).typefaceImage.setImageResource(icon);
            ((TypefaceViewHolder) holder).label.setVisibility(View.GONE);
        }
        // Uses INVISIBLE rather than GONE, so the row layout does not shift when the mark moves.
        if (selectedName.equals(font)) {
            ((TypefaceViewHolder) holder).selectedMark.setVisibility(View.VISIBLE);
        } else {
            ((TypefaceViewHolder) holder).selectedMark.setVisibility(View.INVISIBLE);
        }
        // Each bind sets a new listener that captures this row's position. With no listener set, a
        // tap changes nothing, not even the mark.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getListener(TypefaceAdapter.this) != null) {
                    assignSelectedName(TypefaceAdapter.this, FontData.fontNames[position]);
                    getListener(TypefaceAdapter.this).onSelect(getSelectedName(TypefaceAdapter.this));
                    // Redraws every row, so the old row loses its mark and the tapped row gains
                    // it.
                    TypefaceAdapter.this.notifyDataSetChanged();
                }
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TypefaceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_typeface, parent, false));
    }

    /**
     * Finds the image, selection mark and label views once per holder.
     */
    public class TypefaceViewHolder extends RecyclerView.ViewHolder {

        public ImageView typefaceImage;
        public ImageView selectedMark;
        public TextView label;

        public TypefaceViewHolder(@NonNull View itemView) {
            super(itemView);
            typefaceImage = itemView.findViewById(R.id.typefaceItemImg);
            selectedMark = itemView.findViewById(R.id.selected_img);
            label = itemView.findViewById(R.id.text);
        }
    }
}
