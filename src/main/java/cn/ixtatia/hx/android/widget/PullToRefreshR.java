/*
 * Turns a horizontal RecyclerView into the refreshable child of PullToRefreshBase.
 * createRefreshableView builds the list and keeps its LinearLayoutManager, and the two readiness
 * checks use that manager. A pull from the start is allowed when the first item sits at its padded
 * left edge. A pull from the end is allowed when the last adapter item is visible and, for more
 * than four items, its right edge meets the padded screen width.
 */
package cn.ixtatia.hx.android.widget;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import cn.ixtatia.hx.util.Debug;
import cn.ixtatia.hx.util.Util;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class PullToRefreshR extends PullToRefreshBase{

	private LinearLayoutManager layoutManager;
	/**
	 * Pixel offset the first item's left edge must equal to allow a pull from the start; it is
	 * also subtracted from the expected right edge at the end.
	 */
	int itemPading=Util.dip2px(0);
	int itemWidth=0;
	int contentWidth=0;
	@Override
	protected View createRefreshableView(Context paramContext, AttributeSet paramAttributeSet) {
		return createRecyclerView(paramContext, paramAttributeSet);
	}

	public PullToRefreshR(Context context) {
		super(context);
	}


	public PullToRefreshR(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshR(Context context, Mode  mode) {
		super(context, mode);
	}

	public PullToRefreshR(Context context, Mode  mode, AnimationStyle  style) {
		super(context, mode, style);
	}				

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.HORIZONTAL;
	}
	/**
	 * Also sets the layoutManager field that both readiness checks read, so it must run before
	 * either check.
	 */
	protected RecyclerView createRecyclerView(Context context, AttributeSet attrs) {
		FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		RecyclerView listView = new RecyclerView(context);
		layoutManager = new LinearLayoutManager(context);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		listView.setLayoutManager(layoutManager);
		listView.setLayoutParams(localLayoutParams);

		// getId() is below 1 both for View.NO_ID (-1) and for 0, so a view with no usable id gets
		// id 1.
		if (listView.getId() < 1){
			listView.setId(1);
		}
		setIsZhenView(true);
		mHeaderLayout.hideAllViews();
		mFooterLayout.hideAllViews();
		return listView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		boolean re=false;;
		int firsttop=0;
		if(layoutManager.getChildAt(layoutManager.findFirstVisibleItemPosition())!=null){
			firsttop=layoutManager.getChildAt(layoutManager.findFirstVisibleItemPosition()).getLeft();

		}
		// True only when position findFirstVisibleItemPosition() is 0 and its view's left edge sits exactly at itemPading.
		// With no view found, firsttop stays 0, so this needs itemPading of 0.
		if(firsttop==itemPading&&layoutManager.findFirstVisibleItemPosition()==0){
			re=true;
		}	
		return re;
	}
	public int getItemPading() {
		return itemPading;
	}
	public void setItemPading(int itemPading) {
		this.itemPading = itemPading;
	}

	public int getItemWidth() {
		return itemWidth;
	}
	public void setItemWidth(int itemWidth) {
		this.itemWidth = itemWidth;
	}
	@Override
	protected boolean isReadyForPullEnd() {

		// Recomputed on every call, so a value given to setItemWidth is overwritten here. Example:
		// 1080px wide screen gives itemWidth 270, and 3 items give contentWidth 810.
		itemWidth=Util.getDisplayMetrics().widthPixels/4;
		if(((RecyclerView) getRefreshableView()).getAdapter().getItemCount()<4)
		{
			contentWidth=itemWidth*((RecyclerView) getRefreshableView()).getAdapter().getItemCount();
		}else
		{
			contentWidth=Util.getDisplayMetrics().widthPixels;
		}
		boolean re=false;;
		// Fallback right edge when the last visible position has no view.
		int firsttop=Util.getDisplayMetrics().widthPixels-itemPading;
		if(layoutManager.findViewByPosition(layoutManager.findLastVisibleItemPosition())!=null){
			firsttop=layoutManager.findViewByPosition(layoutManager.findLastVisibleItemPosition()).getRight();

		}	
		Debug.Log("prr:"+firsttop+"+"+contentWidth);
		// With four or fewer items the right-edge test is skipped, and only the findLastVisibleItemPosition() position is
		// compared with the last index.
		if(((RecyclerView) getRefreshableView()).getAdapter().getItemCount()<=4||firsttop==contentWidth-itemPading){
			re=layoutManager.findLastVisibleItemPosition()==((RecyclerView) getRefreshableView()).getAdapter().getItemCount()-1;
		}		
		return re;
	}

}
