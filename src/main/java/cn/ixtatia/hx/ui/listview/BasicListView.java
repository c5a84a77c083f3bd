/*
 * A ListView with a pull-to-refresh header hidden above its first row. init inflates the header,
 * measures it and hides it with a top padding of minus its height. While pullEnabled is set,
 * onTouchEvent moves a four-state machine (DONE, PULL, RELEASE, LOADING) from the finger's
 * vertical travel, and updateHeader redraws the arrow, text and progress for each state. onScroll
 * supplies the first visible position that decides whether a pull may start, and setItems installs
 * a new ItemAdapter over the given list.
 */
package cn.ixtatia.hx.ui.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.ixtatia.hx.R;

import java.util.Date;
import java.util.List;

public class BasicListView extends ListView implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{
    public Context context; // 上下文
    private ItemAdapter itemAdapter; // 适配器

    /**
     * Created in each constructor before init runs.
     */
    private TouchHandler touchHandler; // 触摸处理器
    private LayoutInflater inflater;
    private LinearLayout headerLayout; // 头部布局
    private TextView tipsView; // 提示文本
    private TextView lastUpdatedView;
    private ImageView arrowView;
    private ProgressBar progressView;
    private RotateAnimation flipUpAnimation;
    private RotateAnimation flipDownAnimation;
    private int headerWidth;
    private int headerHeight;

    /**
     * Y of the touch where the current pull began; finger travel is measured from it.
     */
    private int startY;
    private int firstVisiblePosition;
    private int state;
    private boolean pullEnabled; // 是否启用下拉刷新
    List<?> items;
    /**
     * True from the event that first finds the list at its top until the finger is lifted.
     */
    private boolean pullStarted;
    /**
     * Set on entering RELEASE so that a later return to PULL plays the arrow's flip-back animation
     * once.
     */
    private boolean refreshPending;

    private RefreshListener refreshListener;

    // 下拉刷新状态
    private static final int DONE = 3;
    private static final int LOADING = 2;
    private static final int PULL = 1;
    private static final int RELEASE = 0;

    public BasicListView(Context context)
    {
	super(context);
	touchHandler = new PullTouchHandler(this);
	init(context);
    }

    public BasicListView(Context context, AttributeSet attrs)
    {
	super(context, attrs);
	touchHandler = new PullTouchHandler(this);
	init(context);
    }

    /**
     * 初始化
     * 
     * @param context
     */
    private void init(Context context)
    {
	this.context = context;
	this.setCacheColorHint(context.getResources().getColor(R.color.transparent));
	inflater = LayoutInflater.from(context);
	// Inflated with no parent, so it has no layout params and measureView falls back to fill width
	// and wrap height.
	headerLayout = (LinearLayout) inflater.inflate(R.layout.head, null);

	arrowView = ((ImageView) headerLayout.findViewById(R.id.head_arrowImageView));
	arrowView.setMinimumWidth(70);
	arrowView.setMinimumHeight(50);
	progressView = ((ProgressBar) headerLayout.findViewById(R.id.head_progressBar));
	tipsView = ((TextView) headerLayout.findViewById(R.id.head_tipsTextView));
	lastUpdatedView = ((TextView) headerLayout.findViewById(R.id.head_lastUpdatedTextView));
	measureView(headerLayout);
	headerHeight = headerLayout.getMeasuredHeight();
	headerWidth = headerLayout.getMeasuredWidth();
	// A top padding of minus the measured height keeps the whole header above the list, e.g. -60
	// for a 60-pixel header.
	headerLayout.setPadding(0, -1 * headerHeight, 0, 0);
	headerLayout.invalidate();
	Log.i("size", "width:" + headerWidth + " height:" + headerHeight);
	// Added as a header row that cannot be selected, so it takes adapter position 0.
	this.addHeaderView(headerLayout, null, false);
	this.setOnScrollListener(this);

	// Turns the arrow 180 degrees about its centre in 250 ms; fillAfter keeps it turned once
	// finished.
	flipUpAnimation = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
		RotateAnimation.RELATIVE_TO_SELF, 0.5f);
	flipUpAnimation.setInterpolator(new LinearInterpolator());
	flipUpAnimation.setDuration(250);
	flipUpAnimation.setFillAfter(true);
	flipDownAnimation = new RotateAnimation(180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
		RotateAnimation.RELATIVE_TO_SELF, 0.5f);
	flipDownAnimation.setInterpolator(new LinearInterpolator());
	flipDownAnimation.setDuration(200);
	flipDownAnimation.setFillAfter(true);
	state = DONE;
	pullEnabled = false;
	setOnItemClickListener(this);
	setOnItemLongClickListener(this);
    }

    /**
     * 计算headerView的width以及height
     * 
     * @param v
     */
    private void measureView(View v)
    {
	// The parent spec of 0 is UNSPECIFIED with size 0, so no parent width limit applies. A
	// positive fixed height is measured EXACTLY; wrap, match or zero height is UNSPECIFIED, giving
	// the header's natural height.
	ViewGroup.LayoutParams p = v.getLayoutParams();
	if (p == null)
	{
	    p = new ViewGroup.LayoutParams(
		    ViewGroup.LayoutParams.FILL_PARENT,
		    ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
	int lpHeight = p.height;
	int childHeightSpec;
	if (lpHeight > 0)
	{
	    childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
		    MeasureSpec.EXACTLY);
	} else
	{
	    childHeightSpec = MeasureSpec.makeMeasureSpec(0,
		    MeasureSpec.UNSPECIFIED);
	}
	v.measure(childWidthSpec, childHeightSpec);
    }

    private void updateHeader()
    {

	// PULL flips the arrow back only when refreshPending shows it came from RELEASE. LOADING opens
	// the header fully with zero padding and shows the progress bar; DONE hides it again and
	// resets the arrow image.
	switch (state)
	{
	case RELEASE:
	    this.progressView.setVisibility(View.GONE);
	    this.tipsView.setVisibility(View.VISIBLE);
	    this.lastUpdatedView.setVisibility(View.VISIBLE);
	    this.arrowView.clearAnimation();
	    this.arrowView.startAnimation(flipUpAnimation);
	    this.tipsView.setText("松开刷新");
	    Log.v("BasicListView", "当前状态，松开刷新");
	    break;

	case PULL:
	    this.progressView.setVisibility(View.GONE);
	    this.tipsView.setVisibility(View.VISIBLE);
	    this.lastUpdatedView.setVisibility(View.VISIBLE);
	    this.arrowView.clearAnimation();

	    // 是否 下落中的 刷新状态
	    if (refreshPending)
	    {
		refreshPending = false;
		this.arrowView.clearAnimation();
		this.arrowView.startAnimation(flipDownAnimation);
	    }

	    this.tipsView.setText("下拉刷新");
	    Log.v("BasicListView", "当前状态，下拉刷新");
	    break;

	case LOADING:
	    this.headerLayout.setPadding(0, 0, 0, 0);
	    this.progressView.setVisibility(View.VISIBLE);
	    this.arrowView.clearAnimation();
	    this.tipsView.setText("正在刷新...");
	    this.lastUpdatedView.setVisibility(View.VISIBLE);
	    Log.v("BasicListView", "当前状态,正在刷新...");
	    break;

	case DONE:
	    this.headerLayout.setPadding(0, -1 * headerHeight, 0, 0);
	    this.progressView.setVisibility(View.GONE);
	    this.arrowView.clearAnimation();
	    this.arrowView.setImageResource(R.drawable.arrow);
	    this.tipsView.setText("下拉刷新");
	    this.lastUpdatedView.setVisibility(View.VISIBLE);
	    Log.v("BasicListView", "当前状态，done");
	    break;
	}

    }

    /**
     * Returns the convertView passed in, unchanged.
     */
    public View getItemView(List<?> list, int position, View convertView)
    {
	return convertView;
    }

    /**
     * 获取数据列表
     */
    public final List getItems()
    {
	return this.items;
    }

    /**
     * 设置数据列表
     */
    public final void setItems(List<?> list)
    {
	// A null list is ignored and keeps the current items and adapter. Each non-null call builds a
	// fresh ItemAdapter and stamps the last-updated label with the current time.
	if (list != null)
	{

	    this.lastUpdatedView.setText("最近更新:" + new Date().toLocaleString());
	    this.items = list; // 绑定数据集

	    this.itemAdapter = new ItemAdapter(this, context); // 创建适配器

	    ItemAdapter adapter = this.itemAdapter;

	    this.lastUpdatedView.setText("最近更新:" + new Date().toLocaleString());

	    super.setAdapter(adapter); // 设置为当前适配器

	}

    }

    @Override
    public ListAdapter getAdapter()
    {
	// This is the ItemAdapter from setItems, null before the first call, rather than the
	// header-wrapping adapter ListView keeps.
	return this.itemAdapter;
    }

    // 记录第一个可见条目的位置
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
	    int visibleItemCount, int totalItemCount)
    {
	// Position 0 is the refresh header, so a pull may start only while that row is in view.
	this.firstVisiblePosition = firstVisibleItem;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
	// Gesture state is tracked only while pullEnabled is set, which init clears; the event always
	// reaches super afterwards, so normal scrolling still happens.
	if (pullEnabled)
	{
	    switch (event.getAction())
	    {
	    case MotionEvent.ACTION_DOWN:
		if (firstVisiblePosition == 0)
		{
		    // The start point is taken once per gesture, on the first down seen at the top.
		    if (!pullStarted)
		    {
			pullStarted = true;
			startY = (int) event.getY();
			Log.v("BasicListView", "在down时候记录当前位置");
		    }
		}
		break;

	    case MotionEvent.ACTION_UP:

		// On lift, PULL collapses to DONE and RELEASE goes to LOADING, keeping the header open;
		// LOADING is left as is. The gesture flags reset either way.
		if (state != LOADING)
		{
		    if (state == PULL)
		    {
			state = DONE;
			updateHeader();
			Log.v("BasicListView", "由下拉刷新状态，到done状态");
		    }
		    if (state == RELEASE)
		    {
			state = LOADING;
			updateHeader();
			if (refreshListener != null)
			{
			    RefreshListener listener = this.refreshListener;
			}
			Log.v("BasicListView", "由松开刷新状态，到done状态");
		    }
		}
		pullStarted = false;
		refreshPending = false;

		break;

	    case MotionEvent.ACTION_MOVE:

		int tempY = (int) event.getY(); // 获取事件Y

		// A gesture that began below the top takes its start point from the first move after the
		// list reaches the top.
		if (!pullStarted && firstVisiblePosition == 0)
		{
		    Log.v("BasicListView", "在move时候记录下位置");
		    pullStarted = true;

		    startY = tempY;
		}

		// The three state checks are separate ifs, so a change made by one block is seen by the
		// next within the same move.
		if (state != LOADING && pullStarted)
		{
		    if (state == RELEASE)
		    {
			// Keeps the list at its top while the header is being dragged.
			setSelection(0);
			// From RELEASE, dragging back under the threshold returns to PULL, and moving back to
			// or above the start point ends in DONE.
			if (((tempY - startY) / 3 < headerHeight)
				&& (tempY - startY) > 0)
			{
			    state = PULL;
			    updateHeader();
			    Log.v("BasicListView", "由松开刷新状态转变到下拉刷新状态");
			} else if (tempY - startY <= 0)
			{
			    state = DONE;
			    updateHeader();
			    Log.v("BasicListView", "由松开刷新状态转变到done状态");
			}
			headerLayout.setPadding(0, -1 * headerHeight + (tempY - startY) / 3,
				0, 0);

		    }
		    if (state == PULL)
		    {
			setSelection(0);
			// The header follows a third of the finger's travel, using integer division. With a
			// 60-pixel header and startY 100, tempY 250 gives 150/3 = 50, so it stays PULL with
			// padding -10; tempY 300 gives 66, which reaches RELEASE with padding +6.
			if ((tempY - startY) / 3 >= headerHeight)
			{
			    state = RELEASE;
			    refreshPending = true;
			    updateHeader();
			    Log.v("BasicListView", "由done或者下拉刷新状态转变到松开刷新");
			} else if (tempY - startY <= 0)
			{
			    state = DONE;
			    updateHeader();
			    Log.v("BasicListView", "由DOne或者下拉刷新状态转变到done状态");
			}
			headerLayout.setPadding(0, -1 * headerHeight + (tempY - startY) / 3,
				0, 0);
		    }

		    if (state == DONE)
		    {
			// Any downward travel starts a pull; the header padding is first set on the next move
			// event.
			if (tempY - startY > 0)
			{
			    state = PULL;
			    updateHeader();
			}
		    }
		}
		break;
	    }

	}
	return super.onTouchEvent(event);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
	    long id)
    {
	// Returning false leaves long clicks unconsumed.
	return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {

    }
}
