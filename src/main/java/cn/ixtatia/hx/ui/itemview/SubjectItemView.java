/*
 * Renders one subject as a list row and reacts to taps on its author and follow labels. The
 * constructors read the current user, the login flag and the shared image loader once.
 * onFinishInflate then caches the child views in a holder and wires the two click targets. bind
 * copies the chosen subject's fields into those views, picking colors, icons and placeholders by
 * model id, and keeps that subject so onClick can act on it later. So bind must run after
 * inflation, and onClick after a bind.
 */
package cn.ixtatia.hx.ui.itemview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixtatia.hx.ApplicationContext;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.dialog.FollowDialog;
import cn.ixtatia.hx.http.bean.RequestSubject;
import cn.ixtatia.hx.http.bean.RequestUser;
import cn.ixtatia.hx.helper.BackHandler;
import cn.ixtatia.hx.ui.MySubjectUi;
import cn.ixtatia.hx.ui.manager.AccountManager;
import cn.ixtatia.hx.util.UserManager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class SubjectItemView extends LinearLayout implements View.OnClickListener
{

    public String tag = "SubjectItemView";
    Context context;
    private ImageLoader imageLoader;

    /**
     * Options for the subject thumbnail: one placeholder covers loading, an empty URI and a
     * failure, and results are cached in memory and on disk as RGB_565 bitmaps.
     */
    private DisplayImageOptions displayOptions;
    /**
     * Library default options, used only for the recommendation badge image.
     */
    private DisplayImageOptions tjDisplayOptions;

    /**
     * The subject from the last bind call; onClick reads its user id and name from here.
     */
    RequestSubject subject;// data

    /**
     * Filled once in onFinishInflate; bind dereferences it, so calling bind before inflation
     * throws NullPointerException.
     */
    private SubjectItemViewHolder holder;
    RequestUser user;
    AccountManager accountManager;
    /**
     * Read once at construction, so a later login or logout does not change how this row labels or
     * handles the follow text.
     */
    boolean loggedIn;

    public SubjectItemView(Context context)
    {
	super(context);
	init(context);
    }

    public SubjectItemView(Context context, AttributeSet attrs)
    {
	super(context, attrs);
	init(context);
    }

    /**
     * Runs from both constructors, before the children are inflated, so it sets only state that
     * needs no child views.
     */
    private void init(Context context)
    {
	this.context = context;
	if (user == null)
	{
	    user = UserManager.getUser(this.context);
	}

	accountManager = AccountManager.Holder.getInstance();
	loggedIn = accountManager.isLoggedIn();

	if (imageLoader == null)
	{
	    imageLoader = ApplicationContext.getInstance().getImageLoader();
	}
	if (displayOptions == null)
	{
	    displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ht_noimg)
		    .showImageForEmptyUri(R.drawable.ht_noimg).showImageOnFail(R.drawable.ht_noimg)
		    .cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
		    .cacheOnDisk(true).build();
	}
	if (tjDisplayOptions == null)
	{
	    tjDisplayOptions = new DisplayImageOptions.Builder().build();
	}
    }

    /**
     * An index at or past the end of the list returns without touching the view; a negative index
     * makes ArrayList.get throw.
     */
    public final void bind(ArrayList<RequestSubject> datalist, int i)
    {
	if (i >= datalist.size())
	{
	    return;
	}

	subject = datalist.get(i);

	// Model ids outside 1 to 4 change none of these views, so they keep what an earlier bind set.
	// Model 3 hides the title layout, shows tcIcon instead, and leaves barIcon as it was.
	switch ((int) subject.getModel_id())
	{
	case 1:
	    holder.type.setTextColor(Color.parseColor("#ff9900"));
	    holder.barIcon.setImageResource(R.drawable.icon_ht1);
	    holder.titleLayout.setVisibility(View.VISIBLE);
	    holder.tcIcon.setVisibility(View.INVISIBLE);
	    break;
	case 2:
	    holder.type.setTextColor(Color.parseColor("#3399ff"));
	    holder.barIcon.setImageResource(R.drawable.icon_ht2);
	    holder.titleLayout.setVisibility(View.VISIBLE);
	    holder.tcIcon.setVisibility(View.INVISIBLE);
	    break;
	case 3:
	    holder.type.setTextColor(Color.parseColor("#9933ff"));
	    holder.titleLayout.setVisibility(View.GONE);
	    holder.tcIcon.setVisibility(View.VISIBLE);
	    break;
	case 4:
	    holder.type.setTextColor(Color.parseColor("#99cc33"));
	    holder.barIcon.setImageResource(R.drawable.icon_ht4);
	    holder.titleLayout.setVisibility(View.VISIBLE);
	    holder.tcIcon.setVisibility(View.INVISIBLE);
	    break;

	default:
	    break;

	}

	// Hidden first so a row rebound from an updated subject to one that is not updated does not
	// keep the marker.
	holder.newsIcon.setVisibility(View.GONE);
	if (subject.getSubject_is_update() == 1)
	{
	    holder.newsIcon.setVisibility(View.VISIBLE);
	}

	holder.desc.setText(subject.getSubject_ctx());
	holder.title.setText(subject.getSubject_title());

	holder.type.setText(subject.getSubject_model_name());
	holder.author.setText("	@ "
		+ subject.getUser_name());
	// Only a logged-in user inside MySubjectUi sees the remove label; everyone else sees the view
	// count, e.g. a count of 12 shows "12浏览".
	if (!loggedIn)
	{
	    holder.follow.setText(subject.getSubject_scale_count() + "浏览");
	} else
	{
	    if (context instanceof MySubjectUi)
	    {
		holder.follow.setText("移除画题");
	    } else
	    {
		holder.follow.setText(subject.getSubject_scale_count() + "浏览");
	    }

	}

	// With no image URL, models 1, 2 and 4 get their own placeholder. Any other model gets the
	// default one.
	if (TextUtils.isEmpty(subject.getImg_url()))
	{
	    // Cancelling the pending load stops an earlier URL bound to this ImageView from replacing
	    // the placeholder when that load finishes.
	    imageLoader.cancelDisplayTask(holder.topicImg);
	    holder.topicImg.setImageResource(R.drawable.ht_noimg);

	    if (subject.getModel_id() == 1)
	    {
		holder.topicImg.setImageResource(R.drawable.ht_noimg_tkx);
	    } else if (subject.getModel_id() == 2)
	    {
		holder.topicImg.setImageResource(R.drawable.ht_noimg_mb);
	    } else if (subject.getModel_id() == 4)
	    {
		holder.topicImg.setImageResource(R.drawable.ht_noimg_sfh);
	    }
	} else
	{
	    // String.replace swaps every occurrence of "large" for "small", so a URL ending in
	    // large/a.jpg loads small/a.jpg instead.
	    imageLoader.displayImage(
		    subject.getImg_url().replace("large",
			    "small"), holder.topicImg, displayOptions);
	}

	// 推存
	holder.stateImg.setVisibility(View.GONE);
	// The badge is hidden above and shown only for a flagged subject, so a reused row never keeps
	// an old badge.
	if (subject.getSubject_is_tj() == 1)
	{
	    holder.stateImg.setVisibility(View.VISIBLE);
	    imageLoader.displayImage(subject.getSubject_istj_url(),
		    holder.stateImg, this.tjDisplayOptions);
	}

    }

    /**
     * The holder check makes any repeated call reuse the views already cached.
     */
    @Override
    protected void onFinishInflate()
    {
	super.onFinishInflate();

	if (holder == null)
	{
	    holder = new SubjectItemViewHolder();
	    holder.barIcon = (ImageView) findViewById(R.id.barIcon);
	    holder.topicImg = (ImageView) findViewById(R.id.topicimg);
	    holder.stateImg = (ImageView) findViewById(R.id.stateImg);

	    holder.titleLayout = (LinearLayout) findViewById(R.id.titleLayout);
	    holder.tcIcon = (ImageView) findViewById(R.id.tcIcon);
	    holder.newsIcon = (ImageView) findViewById(R.id.newsIcon);

	    holder.title = (TextView) findViewById(R.id.title);
	    holder.desc = (TextView) findViewById(R.id.desc);
	    holder.type = (TextView) findViewById(R.id.type);
	    holder.author = (TextView) findViewById(R.id.autor);
	    holder.follow = (TextView) findViewById(R.id.guanzhu);

	    // Only these two labels get this listener, so onClick sees only their ids.
	    holder.author.setOnClickListener(SubjectItemView.this);
	    holder.follow.setOnClickListener(SubjectItemView.this);

	}

    }

    /**
     * Tapping the author opens that user's page through BackHandler, initialised with this context
     * first. Tapping the follow label does something only when logged in inside MySubjectUi, where
     * it shows a FollowDialog and attaches a RemoveSubjectListener for this row; elsewhere the tap
     * is ignored.
     */
    @Override
    public void onClick(View v)
    {
	switch (v.getId())
	{
	case R.id.autor:
	    RequestUser autor = new RequestUser();
	    autor.setUserid(subject.getSubject_user_id());
	    autor.setUsername(subject.getUser_name());

	    BackHandler.init(context);

	    BackHandler.openUser(autor);

	    break;

	case R.id.guanzhu:

	    if (loggedIn)
	    {
		if (context instanceof MySubjectUi)
		{
		    synchronized (subject)
		    {
			FollowDialog dialog = new FollowDialog(
				this.context, 1);
			dialog.show();
			dialog.setListener(new RemoveSubjectListener(this));
		    }
		}
	    }

	    break;
	default:
	    break;
	}
    }

}
