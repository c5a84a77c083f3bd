/*
 * An emoji menu made of a pager of emoji pages, a tab bar with one tab per group, and a dot
 * indicator. Groups are kept in groups and handed to the pager together with a column and row
 * count read from XML. The pager reports page and group changes through PagerListener, which
 * updates the dots and the selected tab and forwards emoji, delete, text and work clicks to the
 * inherited emojiconMenuListener. Tab clicks move the pager to that group.
 */
package cn.ixtatia.hx.android.widget.inputbar;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.data.bean.emoji.Emojicon;
import cn.ixtatia.hx.data.bean.emoji.EmojiconGroupEntity;

import java.util.ArrayList;
import java.util.List;

public class EmojiconMenu extends EmojiconMenuBase {
    /**
     * Used when the XML leaves the grid size unset: a grid of 7 columns by 4 rows.
     */
    private final int defaultColumns = 7;
    private final int defaultRows = 4;
    private int columns;
    private int rows;
    private EmojiconPagerView pagerView;
    private EmojiconScrollTabBar tabBar;
    private EmojiconIndicatorView indicatorView;
    private List<EmojiconGroupEntity> groups = new ArrayList<EmojiconGroupEntity>();

    public EmojiconMenu(Context context) {
        super(context);
        initView(context, null);
    }

    public EmojiconMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB) public EmojiconMenu(Context context, AttributeSet attrs,
        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.inputbar_emojicon, this);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.EmojiconMenu);
        // Attributes are read by index: index 1 is taken as columns and index 0 as rows, so the
        // order of the attributes in the EmojiconMenu styleable decides which is which.
        columns = ta.getInt(1, defaultColumns);
        rows = ta.getInt(0, defaultRows);
        ta.recycle();

        pagerView = (EmojiconPagerView) findViewById(R.id.pager_view);
        indicatorView = (EmojiconIndicatorView) findViewById(R.id.indicator_view);
        tabBar = (EmojiconScrollTabBar) findViewById(R.id.tab_bar);
    }

    public void addEmojiconGroups(List<EmojiconGroupEntity> emojiconGroups) {
        // Null or empty input returns early, leaving the pager listener unset and the pager
        // uninitialised.
        if (null == emojiconGroups || emojiconGroups.size() == 0) {
            return;
        }

        // New groups are appended to any already held, with one tab added for each, so tab i
        // matches group i.
        for (EmojiconGroupEntity group : emojiconGroups) {
            groups.add(group);
            tabBar.addTab(group.getIcon());
        }

        // The listener is attached before init so that any callback init makes is received.
        pagerView.setPagerViewListener(new PagerListener());

        // init receives the whole accumulated list, not only the groups added in this call.
        pagerView.init(groups, columns, rows);

        tabBar.setTabBarItemClickListener(new EmojiconScrollTabBar.TabBarClickListener() {

            @Override
            public void onItemClick(int index) {
                pagerView.setGroupPostion(index);
            }
        });
    }

    public void addEmojiconGroup(EmojiconGroupEntity emojiconGroup) {
        // Updates the list, then the pager, then the tab bar, keeping the three in step.
        groups.add(emojiconGroup);
        pagerView.addEmojiconGroup(emojiconGroup, true);
        tabBar.addTab(emojiconGroup.getIcon());
    }

    public void replaceEmojiconGroup(int oldGroupIndex, EmojiconGroupEntity emojiconGroup) {
        // The pager drops the old group and the list swaps in the new one at the same index before
        // the pager adds it; the tab bar is not touched, so the old tab icon stays.
        pagerView.removeEmojiconGroup(oldGroupIndex);
        this.groups.remove(oldGroupIndex);
        this.groups.add(oldGroupIndex, emojiconGroup);
        pagerView.addEmojiconGroup(emojiconGroup, true);
    }

    public void setTabBarVisibility(boolean visible) {
        if (!visible) {
            tabBar.setVisibility(View.GONE);
        } else {
            tabBar.setVisibility(View.VISIBLE);
        }
    }

    private class PagerListener implements EmojiconPagerView.PagerViewListener {

        @Override
        public void onPagerViewInit(int count, int dotCount) {
            // Creates count dots, shows only the first dotCount of them, and selects the first
            // tab.
            indicatorView.createDots(count);
            indicatorView.setVisibleDotCount(dotCount);
            tabBar.selectTab(0);
        }

        @Override
        public void onGroupPositionChanged(int oldPosition, int dotCount) {
            // Resizes the visible dots to the new group's page count and selects the tab at the
            // reported position.
            indicatorView.setVisibleDotCount(dotCount);
            tabBar.selectTab(oldPosition);
        }

        @Override
        public void onPageSwitched(int oldPosition, int newPosition) {
            // Moves the highlight between two dots without touching the others.
            indicatorView.switchDot(oldPosition, newPosition);
        }

        @Override
        public void onPageSelected(int position) {
            indicatorView.selectDot(position);
        }

        @Override
        public void onPageCountChanged(int visible) {
            indicatorView.setVisibleDotCount(visible);
        }

        @Override
        public void onDeleteClicked() {
            // Each forward below checks for a listener first, so with none set, clicks are
            // dropped.
            if (emojiconMenuListener != null) {
            	emojiconMenuListener.onDeleteClicked();
            }
        }

        @Override
        public void onEmojiconClicked(Emojicon emojicon) {
            if (emojiconMenuListener != null) {
            	emojiconMenuListener.onEmojiconClicked(emojicon);
            }
        }

        @Override
        public void onWorkClicked() {
            if (emojiconMenuListener != null) {
            	emojiconMenuListener.onWorkClicked();
            }
        }

        @Override
        public void onTextClicked() {
            if (emojiconMenuListener != null) {
            	emojiconMenuListener.onTextClicked();
            }
        }
    }
}
