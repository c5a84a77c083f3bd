/*
 * Fills one ViewPager with grid pages built from emoji groups. setEmojiconGroups replaces the
 * stored groups, builds every group's pages with createGroupPages, and hands the page lists to a
 * new EmojiconPagerAdapter. Each grid has its own adapter and click listener, which forward taps
 * to the listener inherited from EmojiconMenu2. The pager is created once in initView with a fixed
 * height, and every call to setEmojiconGroups rebuilds all pages.
 */
package cn.ixtatia.hx.android.ui.widget.input;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import app.chat.input.EmojiconMenu2;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.data.bean.emoji.EmojiUtils;
import cn.ixtatia.hx.data.bean.emoji.Emojicon;
import cn.ixtatia.hx.data.bean.emoji.EmojiconGridAdapter;
import cn.ixtatia.hx.data.bean.emoji.EmojiconGroupEntity;
import cn.ixtatia.hx.data.bean.emoji.EmojiconPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Emoji menu: every group is cut into pages of grid cells (7 x 3 for small emoji, the last cell
 * of a page deleting, 4 x 2 for big and text expressions), all shown in one pager. A tap on an
 * emoji reports onEmojiSelected, a tap on the delete cell onEmojiTabClick.
 */
public class EmojiconMenu extends EmojiconMenu2 {

    public ViewPager pager;
    /**
     * Kept in step with the pager: it is cleared and refilled in setEmojiconGroups.
     */
    public List<EmojiconGroupEntity> groups = new ArrayList<>();

    public EmojiconMenu(Context context) {
        super(context);
        initView(context);
    }

    public EmojiconMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        pager = new ViewPager(context);
        // The id lets the framework save and restore the pager's state.
        pager.setId(R.id.pager_view);
        addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) getResources().getDimension(R.dimen.inputbar_chat_pager_height)));
    }

    /** The tab bar is not shown by this menu, so there is nothing to hide. */
    public void setTabBarVisibility(boolean visible) {
    }

    /**
     * Does the same as setEmojiconGroups; a null list throws in addAll.
     */
    public void init(List<EmojiconGroupEntity> groupEntities) {
        setEmojiconGroups(groupEntities);
    }

    public void setEmojiconGroups(List<EmojiconGroupEntity> groupEntities) {
        groups.clear();
        groups.addAll(groupEntities);
        List<List<View>> views = new ArrayList<>();
        for (EmojiconGroupEntity group : groups) {
            views.add(createGroupPages(group));
        }
        pager.setAdapter(new EmojiconPagerAdapter(views));
    }

    private List<View> createGroupPages(EmojiconGroupEntity group) {
        // A group without a type is treated as small emoji.
        Emojicon.Type type = group.getType() == null ? Emojicon.Type.NORMAL : group.getType();
        boolean normal = type == Emojicon.Type.NORMAL;
        int columns = normal ? 7 : 4;
        // Example: small emoji use 7 x 3 = 21 cells, that is 20 emoji plus the delete cell, while
        // big ones take 4 x 2 = 8 emoji per page. A group of 45 small emoji gives pages of 20, 20
        // and 5, each with a delete cell.
        int size = normal ? columns * 3 - 1 : columns * 2;
        List<Emojicon> all = group.getEmojiconList();
        List<View> pages = new ArrayList<>();
        // An empty group adds no pages at all.
        for (int start = 0; start < all.size(); start += size) {
            // Copied because subList is a view of the group's list; adding the delete cell to the
            // copy leaves the group unchanged.
            List<Emojicon> cells = new ArrayList<>(all.subList(start, Math.min(all.size(), start + size)));
            if (normal) {
                // The delete cell comes right after the emoji, so on a short last page it follows
                // the last emoji rather than sitting in the last slot.
                cells.add(new Emojicon(0, EmojiUtils.DELETE_KEY, Emojicon.Type.NORMAL));
            }
            GridView grid = new GridView(getContext());
            grid.setNumColumns(columns);
            final EmojiconGridAdapter adapter = new EmojiconGridAdapter(getContext(), 1, cells, type);
            grid.setAdapter(adapter);
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The final adapter of this page is read, so each page resolves positions
                    // against its own cells.
                    Emojicon emojicon = adapter.getItem(position);
                    // Taps are ignored until a listener is set.
                    if (listener == null) return;
                    // The delete cell is recognised by its text, not by its position.
                    if (EmojiUtils.DELETE_KEY.equals(emojicon.getEmojiText())) {
                        listener.onEmojiTabClick();
                    } else {
                        listener.onEmojiSelected(emojicon);
                    }
                }
            });
            pages.add(grid);
        }
        return pages;
    }
}
