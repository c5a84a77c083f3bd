/*
 * Shows the ad SDK's dislike options as a plain list and reports the one the user taps. The
 * constructor flattens the SDK's option tree into the words list once. The inner FilterAdapter
 * renders that list as centered text rows. onCreate connects the list view from the layout to the
 * adapter and to a click handler, which closes the dialog and then passes the chosen word to the
 * listener set through setListener.
 */
package app.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.ixtatia.hx.R;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;
import com.bytedance.sdk.openadsdk.dislike.TTDislikeListView;

import java.util.ArrayList;
import java.util.List;

public class DislikeCustomDialog extends TTDislikeDialogAbstract {
    /**
     * Holds only leaf options and is never null, because flattenWords returns a new list even for
     * null input.
     */
    public final List<FilterWord> words;
    public OnFilterSelectedListener listener;

    public DislikeCustomDialog(@NonNull Context context, List<FilterWord> words) {
        super(context);
        this.words = flattenWords(words);
    }

    /**
     * Works depth-first: an option with second-level options is replaced by its flattened
     * children, so [A, B{C, D}] becomes [A, C, D] and B itself is never offered. A null input
     * yields an empty list.
     */
    private List<FilterWord> flattenWords(List<FilterWord> words) {
        List<FilterWord> result = new ArrayList<>();
        if (words != null) {
            for (FilterWord filterWord : words) {
                if (filterWord.hasSecondOptions()) {
                    result.addAll(flattenWords(filterWord.getOptions()));
                } else {
                    result.add(filterWord);
                }
            }
        }
        return result;
    }

    public void setListener(OnFilterSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TTDislikeListView listview = (TTDislikeListView) findViewById(R.id.lv_dislike_custom);
        listview.setAdapter(new FilterAdapter());
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i,long l) {
                // The dialog closes on every tap. The listener, if one is set, is called
                // afterwards and receives null when the item lookup throws.
                dismiss();
                if (listener != null) {
                    FilterWord filterWord = null;
                    try {
                        filterWord = (FilterWord)adapterView.getAdapter().getItem(i);
                    } catch (Throwable e) {

                    }
                    listener.onFilterSelected(filterWord);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.dlg_dislike_custom;
    }

    @Override
    public int[] getTTDislikeListViewIds() {
        return new int[]{R.id.lv_dislike_custom};
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return null;
    }

    public interface OnFilterSelectedListener {
        void onFilterSelected(FilterWord word);
    }

    public class FilterAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return words == null ? 0 : words.size();
        }

        @Override
        public Object getItem(int position) {
            return words == null ? null : words.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row is a new TextView with 40px padding and black centered text showing the
            // word's name.
            FilterWord filterWord = (FilterWord) getItem(position);
            TextView view = new TextView(getContext());
            view.setPadding(40, 40, 40, 40);
            view.setTextColor(Color.BLACK);
            view.setGravity(Gravity.CENTER);
            view.setText(filterWord.getName());
            return view;
        }
    }
}
