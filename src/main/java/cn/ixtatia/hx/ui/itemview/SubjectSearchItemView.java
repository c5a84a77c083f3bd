/*
 * Shows one search result row and marks where the current search keyword appears. bind reads the
 * keyword from the SearchManager singleton, highlights its first occurrence in the title and in
 * the description through AppInfo.highlight, and fills the type, author and click-count labels.
 * The holder is built in onFinishInflate, so bind must come after inflation; no click listener is
 * registered here.
 */
package cn.ixtatia.hx.ui.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.http.bean.RequestSubject;
import cn.ixtatia.hx.http.bean.RequestUser;
import cn.ixtatia.hx.ui.manager.SearchManager;
import cn.ixtatia.hx.util.AppInfo;
import cn.ixtatia.hx.util.UserManager;

import java.util.ArrayList;

/**
 * 搜索条目
 *
 */
public class SubjectSearchItemView extends LinearLayout implements View.OnClickListener
{
    public String tag = "SubjectItemView";
    private Context context;
    private SearchItemViewHolder holder;
    private RequestSubject subject;// data
    private RequestUser user;
    private SearchManager searchManager;

    /**
     * Start and exclusive end of the match being highlighted; both are reused, first for the title
     * and then for the description.
     */
    private int matchStart;
    private int matchEnd;

    public SubjectSearchItemView(Context context)
    {
	super(context);
	this.init(context);
    }

    public SubjectSearchItemView(Context context, AttributeSet attrs)
    {
	super(context, attrs);
	this.init(context);
    }

    private void init(Context context)
    {
	this.context = context;
	user = UserManager.getUser(this.context);

	searchManager = SearchManager.Holder.getInstance();
    }

    /**
     * An index at or past the list size returns with the row unchanged; a negative one makes
     * ArrayList.get throw.
     */
    public final void bind(ArrayList<RequestSubject> datalist, int i)
    {
	if (i >= datalist.size())
	{
	    return;
	}

	subject = datalist.get(i);

	// 标题字体颜色

	matchStart = 0;
	matchEnd = 0;
	// Only the first occurrence is marked, since indexOf returns the lowest index. For title
	// "abcKEYx" and keyword "KEY" the range is 3 to 6. An empty keyword is always contained and
	// gives 0 to 0; a null keyword makes contains throw.
	if (subject.getSubject_title().contains(
		searchManager.getKeyword()))
	{
	    matchStart = subject.getSubject_title().indexOf(
		    searchManager.getKeyword());
	    matchEnd = matchStart
		    + searchManager.getKeyword().length();
	    Log.d(tag, "索引：开始" + matchStart + "结束："
		    + matchEnd);

	    AppInfo.highlight(holder.title,
		    subject.getSubject_title(), "#F55d25",
		    matchStart, matchEnd);

	} else
	{
	    holder.title.setText(subject.getSubject_title());
	}

	// 描述

	if (subject.getSubject_ctx().contains(
		searchManager.getKeyword()))
	{
	    // Same rule as for the title, with the range recomputed against the description text.
	    matchStart = subject.getSubject_ctx().indexOf(
		    searchManager.getKeyword());
	    matchEnd = matchStart
		    + searchManager.getKeyword().length();
	    Log.d(tag, "索引：开始" + matchStart + "结束："
		    + matchEnd);

	    AppInfo.highlight(holder.desc,
		    subject.getSubject_ctx(), "#F55d25",
		    matchStart, matchEnd);
	} else
	{
	    holder.desc.setText(subject.getSubject_ctx());
	}

	// The model name is followed by tab-separated "By", and the user name goes in its own label.
	holder.type.setText(subject.getSubject_model_name() + "	By	");
	holder.author.setText(subject.getUser_name());
	// Click count followed by a suffix, e.g. 7 shows "7关注".
	holder.follow.setText(subject.getSubject_click_count() + "关注");

    }

    @Override
    protected void onFinishInflate()
    {
	super.onFinishInflate();

	if (holder == null)
	{
	    holder = new SearchItemViewHolder();
	    holder.title = (TextView) findViewById(R.id.title);
	    holder.desc = (TextView) findViewById(R.id.desc);
	    holder.type = (TextView) findViewById(R.id.type);
	    holder.author = (TextView) findViewById(R.id.autor);
	    holder.follow = (TextView) findViewById(R.id.guanzhu);
	}
    }

    /**
     * Only the default branch exists, so every click that reaches here is ignored.
     */
    @Override
    public void onClick(View v)
    {
	switch (v.getId())
	{

	default:
	    break;
	}
    }
}
