/*
 * Renders one person row in a list: avatar, name, and either a visit time or a follow-state
 * button. onFinishInflate looks up the child views once, wires the avatar and name to the item
 * listener and the button to the follow listener, and fixes the visit mode from PersonUi's page
 * type. bind then fills the views for each RequestPerson, and follow and unfollow change the bound
 * person's flag, redraw through the adapter and send the matching ActionApi request.
 */
package cn.ixtatia.hx.ui.itemview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixtatia.hx.ApplicationContext;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.helper.ActionApi;
import cn.ixtatia.hx.http.bean.RequestPerson;
import cn.ixtatia.hx.ui.PersonUi;
import cn.ixtatia.hx.ui.adapter.PersonAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PersonItemView extends LinearLayout {

	/**
	 * 是否访客记录
	 */
	private boolean visitMode=false;
	Context context;
	/**
	 * Holds the RequestPerson last passed to bind; follow and unfollow cast it back, so they need
	 * bind to have run first.
	 */
	public Object person;
	private ImageLoader imageLoader;
	private PersonViewHolder viewHolder;
	private DisplayImageOptions headOptions;
	PersonAdapter adapter;
	private View.OnClickListener followClickListener = new PersonFollowClickListener(this);
	private View.OnClickListener itemClickListener = new PersonItemClickListener(this);

	
	/**
	 * Layout inflation calls this constructor; the image loader and avatar options come from the
	 * application-wide instance.
	 */
	public PersonItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		imageLoader = ApplicationContext.getInstance().getImageLoader();
		headOptions = ApplicationContext.getInstance().headOptions;
	}

	/**
	 * Needs viewHolder, which only onFinishInflate fills, so this view must come from layout
	 * inflation.
	 */
	public final void bind(PersonAdapter adapter, RequestPerson person) {
		this.adapter = adapter;
		this.person = person;
		imageLoader.displayImage(person.getUser_img(),viewHolder.userImg, headOptions);
		viewHolder.userName.setText(person.getUser_name());
		// visitMode is set only in onFinishInflate, when PersonUi.instance exists with pageType 3,
		// and stays fixed for this view's life.
		if (visitMode) {
			if (!TextUtils.isEmpty(person.getVisit_time())) {
				viewHolder.visitTimeTxt.setText(person.getVisit_time());			 
			} else {
				viewHolder.visitTimeTxt.setText("");
			}
		} else {
			// Rows are recycled, so the button's enabled and visible state is reset before the
			// flag decides; flag 0 hides it again.
			viewHolder.stateBtn.setEnabled(true);
			viewHolder.stateBtn.setVisibility(View.VISIBLE);
			// Flags 1 and 3 share one background drawable and 2 uses another; any other value
			// keeps the text and background this recycled row last showed.
			switch (person.getFlag()) {
			case 0:
				viewHolder.stateBtn.setVisibility(View.GONE);
				break;
			case 1: // 正在关注
				viewHolder.stateBtn.setText("正在关注");
				viewHolder.stateBtn.setBackgroundResource(R.drawable.corner_round_e6e6e6);
				break;
			case 2: // 关注
				viewHolder.stateBtn.setText("关注");
				viewHolder.stateBtn.setBackgroundResource(R.drawable.corner_round_19afaf);
				break;
			case 3: // 互相关注
				viewHolder.stateBtn.setText("互相关注");
				viewHolder.stateBtn.setBackgroundResource(R.drawable.corner_round_e6e6e6);
				break;
			}
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (viewHolder == null) {
			viewHolder = new PersonViewHolder();
			viewHolder.userImg = (ImageView) findViewById(R.id.userImg);
			viewHolder.userName = (TextView) findViewById(R.id.userName);
			viewHolder.visitTimeTxt = (TextView) findViewById(R.id.visitTimeTxt);
			viewHolder.stateBtn = (Button) findViewById(R.id.tStateTxt);
			viewHolder.userImg.setOnClickListener(itemClickListener);
			viewHolder.userName.setOnClickListener(itemClickListener);
			viewHolder.stateBtn.setOnClickListener(followClickListener);
			if(PersonUi.instance!=null){
				if(PersonUi.instance.pageType==3){
					// 来访列表模式
					visitMode = true;
					/*隐藏状态btn*/
					viewHolder.stateBtn.setVisibility(View.GONE);
					/*显示来访时间*/
					viewHolder.visitTimeTxt.setVisibility(View.VISIBLE);
				}
			}
			
		}
	}

	/**
	 * The flag and list redraw change before the request is sent, so the button updates at once;
	 * FollowCallback is then registered under the same code passed to request.
	 */
	final synchronized void follow() {
		((RequestPerson) person).setFlag(1);
		adapter.notifyDataSetChanged();
		ActionApi.request(10, context, ((RequestPerson) person).getUser_id());
		ActionApi.setCallback(10, new FollowCallback(this));
	}

	/**
	 * Mirrors follow, setting flag 2 and registering UnfollowCallback under its own request code.
	 */
	final synchronized void unfollow() {
		((RequestPerson) person).setFlag(2);
		adapter.notifyDataSetChanged();
		ActionApi.request(11, context, ((RequestPerson) person).getUser_id());
		ActionApi.setCallback(11, new UnfollowCallback(this));
	}

}
