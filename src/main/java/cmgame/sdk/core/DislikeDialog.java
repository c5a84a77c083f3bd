/*
 * Custom dislike dialog for the ad SDK. The constructor flattens the filter-word tree into a
 * single list. onCreate binds that list to the SDK's dislike list view through an inner adapter. A
 * tap dismisses the dialog and then hands the chosen word to the listener set with setListener.
 * The list-view id returned to the superclass must match the id onCreate looks up, since both name
 * the same view.
 */
package cmgame.sdk.core;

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

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;
import com.bytedance.sdk.openadsdk.dislike.TTDislikeListView;

import java.util.ArrayList;
import java.util.List;

public class DislikeDialog extends TTDislikeDialogAbstract {

    /**
     * Optional; when null, a tap only dismisses the dialog.
     */
    private OnWordSelectedListener listener;
    private final List<FilterWord> filterWords;

    public DislikeDialog(@NonNull Context context, List<FilterWord> filterWords) {
        super(context);
        // Flattening happens once here, so nested options appear as plain rows and the adapter
        // never sees a parent word.
        this.filterWords = flattenWords(filterWords);
    }

    public interface OnWordSelectedListener {
        void onWordSelected(FilterWord filterWord);
    }

    public void setListener(OnWordSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.cmgame_sdk_dialog_dislike_custom;
    }

    @Override
    public int[] getTTDislikeListViewIds() {
        return new int[]{R.id.cmgame_sdk_lv_dislike_custom};
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TTDislikeListView listView = findViewById(R.id.cmgame_sdk_lv_dislike_custom);
        listView.setAdapter(new WordAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed before the listener runs, so it closes whatever the
                // listener does.
                DislikeDialog.this.dismiss();

                if (listener != null) {
                    FilterWord word = null;
                    try {
                        // Any failure in the lookup or cast leaves word null instead of breaking
                        // the click handler; the listener then receives null.
                        word = (FilterWord) parent.getAdapter().getItem(position);
                    } catch (Throwable ignored) {
                    }
                    listener.onWordSelected(word);
                }
            }
        });
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return null;
    }

    private class WordAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // flattenWords always returns a list, so filterWords is non-null after construction
            // and these checks only matter if that changes.
            return filterWords == null ? 0 : filterWords.size();
        }

        @Override
        public Object getItem(int position) {
            return filterWords == null ? null : filterWords.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // 自定义选项的展示效果
            TextView tv = new TextView(getContext());
            // A new TextView is built for every row and convertView is not reused.
            tv.setPadding(40, 40, 40, 40);
            tv.setTextColor(Color.BLACK);
            tv.setGravity(Gravity.CENTER);

            FilterWord word = (FilterWord) getItem(position);
            // A row with no word falls back to a fixed label.
            tv.setText(word != null ? word.getName() : "不喜欢");
            return tv;
        }
    }

    /**
     * Depth-first recursion replaces any word that has second-level options with its leaf options,
     * keeping their order. For example, [A, B{B1, B2}, C] becomes [A, B1, B2, C]. A null input
     * gives an empty list, never null.
     */
    private List<FilterWord> flattenWords(List<FilterWord> filterWords) {
        List<FilterWord> result = new ArrayList<>();
        if (filterWords != null) {
            for (FilterWord word : filterWords) {
                if (word.hasSecondOptions()) {
                    result.addAll(flattenWords(word.getOptions()));
                } else {
                    result.add(word);
                }
            }
        }
        return result;
    }
}
