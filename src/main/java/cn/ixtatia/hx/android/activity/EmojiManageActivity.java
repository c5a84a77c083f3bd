/*
 * Shows the user's saved text emoticons in a grid and lets them add new ones or select and delete
 * existing ones. Position 0 of `emojiList` is always drawn as an add tile, and every later
 * position is an emoji string. A background thread reads the stored JSON array and passes it to
 * `handler` on the main thread, which fills the list. From then on, every adapter refresh also
 * rewrites the whole list to `AppPrefs` on a new thread. Both of those threads lock on `emojiList`
 * while touching it. `selectedItems` maps grid positions to the marker views currently showing
 * them as selected.
 */
package cn.ixtatia.hx.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixtatia.hx.AppPrefs;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.util.common.StringUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmojiManageActivity extends BaseActivity {

    /**
     * The title is set in `onResume` only when this is 0.
     */
    private int pageType = 0;

    private List<String> emojiList = new ArrayList<String>();

    private InputMethodManager inputMethodManager;
    private View addLayout, selectionLayout;

    /**
     * Set by add and delete; `finish` reports it to the caller as result code 85.
     */
    private boolean changed = false;

    /**
     * Created on the thread that constructs the activity, so `handleMessage` runs there and can
     * touch the adapter. The only message handled is what 1, carrying the list loaded by
     * `startTimer`.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Locked because `saveEmojiList` reads the list from another thread. `addAll`
                    // appends, so the loaded entries follow anything already in the list.
                    synchronized (emojiList) {
                        emojiList.addAll((List<String>) msg.obj);
                    }
                    // This refresh also triggers a save, so the loaded list is written straight
                    // back.
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emoji_manage);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        setupActionBar();
        startTimer();
    }

    @Override
    public void finish() {
        // The caller sees result code 85 only when the list was edited; otherwise no result is set
        // here.
        if (changed)
            setResult(85);
        super.finish();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    // Loads the saved emoji list in the background; falls back to the "+" entry
    private void startTimer() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // `saveEmojiList` serializes the whole list, including entry 0, so a list parsed
                // from a previous save already holds the entry for the add tile. Only an empty
                // preference or a parse failure needs the "+" fallback, which keeps position 0
                // present.
                List<String> loaded = new ArrayList<String>();
                String text = AppPrefs.getEmojiJson();
                if (!StringUtils.isEmpty(text)) {
                    try {
                        String[] list = new Gson().fromJson(text, String[].class);
                        loaded.addAll(Arrays.asList(list));
                    } catch (Exception e) {
                        loaded.add("+");
                    }

                } else {
                    loaded.add("+");
                }
                // Hands the list to the main thread as message what 1.
                handler.obtainMessage(1, loaded).sendToTarget();
            }
        }).start();
    }

    private GridView gridView;

    EmojiAdapter adapter;

    private View cancelButton, deleteButton, editLayout;

    private EditText newEmojiInput;

    private View addButton, addCancelButton;

    private void setupActionBar() {

        gridView = (GridView) findViewById(R.id.gridview);

        cancelButton = findViewById(R.id.cancle);
        deleteButton = findViewById(R.id.del);
        addLayout = findViewById(R.id.add_view);
        // The add panel starts hidden, so the cancel/delete bar is the initial mode.
        addLayout.setVisibility(View.GONE);
        newEmojiInput = (EditText) findViewById(R.id.new_emoji);
        addButton = findViewById(R.id.add);
        addCancelButton = findViewById(R.id.add_cancle);
        editLayout = findViewById(R.id.edit_view);


        // `getView` is overridden below, so the layout id passed here is not used for the grid's
        // item views.
        adapter = new EmojiAdapter(this, 1, emojiList);

        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the add tile opens the add panel only if it is not already open. Other
                // positions toggle: a second tap on the same position unmarks it and drops it from
                // the map.
                if (position == 0) {
                    if (addLayout.getVisibility() == View.GONE) {
                        setEditMode(true);
                    }
                } else {
                    if (selectedItems.containsKey(position)) {
                        selectedItems.get(position).setSelected(false);
                        selectedItems.remove(position);
                    } else {
                        View v = view.findViewById(R.id.select);
                        v.setSelected(true);
                        selectedItems.put(position, v);
                    }
                }
            }
        });

        gridView.setOnTouchListener(new View.OnTouchListener() {


            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // While the add panel is showing, every grid touch is consumed, so items cannot be
                // selected. Lifting the finger closes the panel.
                if (addLayout.getVisibility() == View.VISIBLE) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        setEditMode(false);
                    }
                    return true;
                }

                return false;
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                clearSelection();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Strings are collected first because deleting by index would shift later
                // positions.
                List<String> selectedList = new ArrayList<String>();
                for (Integer p : selectedItems.keySet()) {
                    selectedList.add(emojiList.get(p));
                    selectedItems.get(p).setSelected(false);
                }
                synchronized (emojiList) {
                    // The removal runs on the sublist from index 1, so entry 0 is never removed
                    // even if a selected string equals it. `removeAll` drops every entry equal to
                    // a selected string. For example, if "abc" sits at 2 and 5 and only 2 is
                    // selected, both go.
                    emojiList.subList(1, emojiList.size()).removeAll(selectedList);
                }
                selectedItems.clear();
                adapter.notifyDataSetChanged();
                changed = true;
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                String value = newEmojiInput.getText().toString();
                if (!StringUtils.isEmpty(value)) {
                    // The selection is cleared before inserting, because inserting at index 1
                    // shifts every later position by one. Otherwise the stored keys would point at
                    // different entries.
                    clearSelection();
                    synchronized (emojiList) {
                        // New emoji go directly after the add tile, so the newest appears first.
                        emojiList.add(1, value);
                    }
                    newEmojiInput.setText("");
                    adapter.notifyDataSetChanged();
                    changed = true;
                }
            }
        });

    }

    private void clearSelection() {
        // Unmarks each marker view before emptying the map, so no view stays highlighted.
        for (Integer p : selectedItems.keySet()) {
            selectedItems.get(p).setSelected(false);
        }
        selectedItems.clear();
    }

    /**
     * Passing true swaps the cancel/delete bar for the add panel, focuses the input, toggles the
     * soft keyboard and clears any selection. Passing false reverses this and hides the keyboard,
     * if a view still holds focus, to get a window token.
     */
    private void setEditMode(boolean edit) {
        if (edit) {
            addLayout.setVisibility(View.VISIBLE);
            editLayout.setVisibility(View.GONE);
            newEmojiInput.requestFocus();
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            clearSelection();
        } else {
            newEmojiInput.clearFocus();
            addLayout.setVisibility(View.GONE);
            editLayout.setVisibility(View.VISIBLE);
            if (getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Going back calls the overridden `finish`, so result 85 is still set when the list
        // changed.
        setBackButton(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (pageType == 0) {
            setTitleText("文字表情");
        }
    }

    /**
     * `itemText` and `selectMark` are scratch fields overwritten on each `getView` call.
     */
    class EmojiAdapter extends ArrayAdapter<String> {

        TextView itemText;
        View selectMark;

        public EmojiAdapter(Context context, int resource, List<String> objects) {
            super(context, resource, objects);
        }

        @Override
        public int getViewTypeCount() {

            // Two view types keep recycled views apart. Position 0 always receives a
            // `FrameLayout`, and other positions always receive the inflated item layout, so the
            // casts below hold.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {

            return position == 0 ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (convertView == null) {
                if (getItemViewType(position) == 0) {
                    v = new FrameLayout(getContext());
                } else {
                    v = View.inflate(getContext(), R.layout.item_emoji_manage, null);
                }
            }
            if (getItemViewType(position) == 0) {
                // A fresh `ImageView` replaces the old children on every bind.
                ImageView img = new ImageView(getContext());
                img.setImageResource(R.drawable.bqadd_ywz);
                img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                ((FrameLayout) v).removeAllViews();
                ((FrameLayout) v).addView(img);
                // `addView` without params gives the child `FrameLayout` default layout params.
                // That is why the params are read after adding, and why the cast holds; before
                // adding they would be null.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) img.getLayoutParams();
                params.height = getResources().getDimensionPixelOffset(R.dimen.emoji_manager_item_height);
                params.gravity = Gravity.CENTER;
            } else {
                itemText = (TextView) v.findViewById(R.id.content);
                selectMark = v.findViewById(R.id.select);
                // Recycling can bind a position to a different view. The stored marker for a
                // selected position is therefore replaced with this view's marker, so later
                // unselect calls reach the view on screen.
                selectMark.setSelected(selectedItems.containsKey(position));
                if (selectedItems.containsKey(position))
                    selectedItems.put(position, selectMark);
                itemText.setText(getItem(position));
            }
            return v;
        }

        /**
         * Every refresh persists the list: the initial load, each add and each delete.
         */
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            saveEmojiList();
        }


    }


    /**
     * Writes a snapshot taken under the lock as a JSON string array. `startTimer` reads the same
     * array back.
     */
    private void saveEmojiList() {
        new Thread(new Runnable() {


            @Override
            public void run() {
                synchronized (emojiList) {
                    String[] list = emojiList.toArray(new String[emojiList.size()]);
                    AppPrefs.setEmojiJson((new Gson()).toJson(list));
                }
            }
        }).start();
    }


    Map<Integer, View> selectedItems = new HashMap<Integer, View>();

}
