/*
 * Lays every group's emojicons out as GridView pages in a single ViewPager, so page positions run
 * through the groups in order. init builds all pages and reports the largest group page count;
 * addEmojiconGroup appends one group's pages later. The page change listener turns a global page
 * index back into a group and a page within it, using groupPages, which must stay in step with the
 * adapter's pages. Taps on grid cells go to the same PagerViewListener and are split between the
 * delete cell and ordinary emojicons.
 */
package cn.ixtatia.hx.android.widget.inputbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import cn.ixtatia.hx.data.bean.emoji.EmojiUtils;
import cn.ixtatia.hx.data.bean.emoji.Emojicon;
import cn.ixtatia.hx.data.bean.emoji.EmojiconGridAdapter;
import cn.ixtatia.hx.data.bean.emoji.EmojiconGroupEntity;
import cn.ixtatia.hx.data.bean.emoji.EmojiconPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of emojicon grids: every group is cut into pages (columns x rows cells for small emoji,
 * the last cell of a page deleting; 4 x 2 for big and text expressions), all groups in one pager.
 * It tells its listener when the pages of a group or the group itself change.
 */
public class EmojiconPagerView extends ViewPager {

	private static final int BIG_COLUMNS = 4;
	private static final int BIG_ROWS = 2;

	private List<EmojiconGroupEntity> groupEntities;
	/**
	 * One list of grid pages per group, in group order; sums of their sizes map group positions to
	 * pager positions.
	 */
	private List<List<View>> groupPages = new ArrayList<List<View>>();
	private EmojiconPagerAdapter pagerAdapter;
	private int columns;
	private int rows;
	/**
	 * Largest page count of any group; it is reported on init and again whenever a new group
	 * exceeds it.
	 */
	private int maxPageCount;
	/**
	 * Last selected global page, used to tell a swipe within a group from a move into another
	 * group.
	 */
	private int previousPagerPosition;
	private PagerViewListener pagerViewListener;

	public EmojiconPagerView(Context context) {
		super(context);
	}

	public EmojiconPagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(List<EmojiconGroupEntity> emojiconGroupList, int columns, int rows) {
		groupEntities = emojiconGroupList;
		this.columns = columns;
		this.rows = rows;
		// Rebuilt from scratch, so a second init drops all earlier pages.
		groupPages = new ArrayList<List<View>>();
		maxPageCount = 0;
		for (EmojiconGroupEntity group : groupEntities) {
			List<View> pages = getGroupGridViews(group);
			maxPageCount = Math.max(pages.size(), maxPageCount);
			groupPages.add(pages);
		}
		pagerAdapter = new EmojiconPagerAdapter(groupPages);
		setAdapter(pagerAdapter);
		setOnPageChangeListener(new EmojiPagerChangeListener());
		previousPagerPosition = 0;
		// The listener must be set before init to receive this call; the second value is 0 when
		// there are no groups.
		if (pagerViewListener != null) {
			pagerViewListener.onPagerViewInit(maxPageCount, groupPages.isEmpty() ? 0 : groupPages.get(0).size());
		}
	}

	public void setPagerViewListener(PagerViewListener listener) {
		pagerViewListener = listener;
	}

	/** show the first page of the group at position */
	public void setGroupPostion(int position) {
		if (getAdapter() != null && position >= 0 && position < groupPages.size()) {
			int count = 0;
			// Sums the pages of the groups before it: with groups of 3, 2 and 4 pages, position 2
			// starts at page 5.
			for (int i = 0; i < position; i++) {
				count += groupPages.get(i).size();
			}
			setCurrentItem(count);
		}
	}

	/** add a group's pages at the end (the caller has already added it to the shared group list) */
	public void addEmojiconGroup(EmojiconGroupEntity groupEntity, boolean notifyDataChange) {
		List<View> pages = getGroupGridViews(groupEntity);
		groupPages.add(pages);
		// Only a larger count is reported; an equal or smaller one leaves maxPageCount and the
		// listener untouched.
		if (pages.size() > maxPageCount) {
			maxPageCount = pages.size();
			if (pagerViewListener != null) {
				pagerViewListener.onPageCountChanged(maxPageCount);
			}
		}
		if (pagerAdapter != null) {
			// resetView runs on every addition, but notifyDataSetChanged runs only when asked, so
			// several additions can share one notification.
			pagerAdapter.resetView();
			if (notifyDataChange) {
				pagerAdapter.notifyDataSetChanged();
			}
		}
	}

	/** remove the pages of the group at position */
	public void removeEmojiconGroup(int position) {
		if (pagerAdapter != null && position >= 0 && position < groupPages.size()) {
			// The range is checked against groupPages, and the removal itself is left to the
			// adapter.
			pagerAdapter.remove(position);
		}
	}

	private List<View> getGroupGridViews(EmojiconGroupEntity group) {
		// A group without a type is laid out as small emoji.
		Emojicon.Type type = group.getType() == null ? Emojicon.Type.NORMAL : group.getType();
		boolean normal = type == Emojicon.Type.NORMAL;
		int gridColumns = normal ? columns : BIG_COLUMNS;
		// Small emoji reserve one cell per page for delete, so 7 columns by 3 rows hold 20
		// emojicons plus delete; big ones fill all 8 cells.
		int size = normal ? columns * rows - 1 : BIG_COLUMNS * BIG_ROWS;
		List<Emojicon> all = group.getEmojiconList();
		List<View> pages = new ArrayList<View>();
		// With 45 small emoji and a size of 20, pages start at 0, 20 and 40, and the last one
		// holds 5 plus delete. An empty group yields no pages.
		for (int start = 0; start < all.size(); start += size) {
			// Copied out of subList so that adding the delete cell leaves the group's own list
			// unchanged.
			List<Emojicon> cells = new ArrayList<Emojicon>(all.subList(start, Math.min(all.size(), start + size)));
			if (normal) {
				// Appended after the page's emojicons, so on a short last page the delete cell
				// directly follows them rather than sitting in the final grid cell.
				cells.add(new Emojicon(0, EmojiUtils.DELETE_KEY, Emojicon.Type.NORMAL));
			}
			GridView grid = new GridView(getContext());
			grid.setNumColumns(gridColumns);
			// Final so the click handler reads the tapped cell from this page's own adapter.
			final EmojiconGridAdapter adapter = new EmojiconGridAdapter(getContext(), 1, cells, type);
			grid.setAdapter(adapter);
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Emojicon emojicon = adapter.getItem(position);
					if (pagerViewListener == null) {
						return;
					}
					// The delete cell is recognised by its text, not by its position on the page.
					if (EmojiUtils.DELETE_KEY.equals(emojicon.getEmojiText())) {
						pagerViewListener.onDeleteClicked();
					} else {
						pagerViewListener.onEmojiconClicked(emojicon);
					}
				}
			});
			pages.add(grid);
		}
		return pages;
	}

	private class EmojiPagerChangeListener extends SimpleOnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			int endSize = 0;
			int groupPosition = 0;
			for (List<View> pages : groupPages) {
				int groupPageSize = pages.size();
				// Adds up page counts group by group until reaching the group containing position:
				// with groups of 3 and 2 pages, position 4 is group 1, page 1.
				if (endSize + groupPageSize > position) {
					if (pagerViewListener != null) {
						// If the previous page lay outside this group's range, the group change
						// and the page within it are reported; otherwise the move within the group
						// is reported.
						if (previousPagerPosition < endSize || previousPagerPosition >= endSize + groupPageSize) {
							// came from another group
							pagerViewListener.onGroupPositionChanged(groupPosition, groupPageSize);
							pagerViewListener.onPageSelected(position - endSize);
						} else {
							pagerViewListener.onPageSwitched(previousPagerPosition - endSize, position - endSize);
						}
					}
					break;
				}
				groupPosition++;
				endSize += groupPageSize;
			}
			// Updated even without a listener so the next selection compares against the real last
			// page.
			previousPagerPosition = position;
		}
	}

	public interface PagerViewListener {

		void onPagerViewInit(int groupMaxPageSize, int firstGroupPageSize);

		void onGroupPositionChanged(int groupPosition, int pagerSizeOfGroup);

		void onPageSwitched(int oldPosition, int newPosition);

		void onPageSelected(int position);

		void onPageCountChanged(int maxPageSize);

		void onDeleteClicked();

		void onEmojiconClicked(Emojicon emojicon);

		void onWorkClicked();

		void onTextClicked();
	}
}
