/*
 * Shows the information page for one group or channel, starting from a GroupBean passed in the
 * launching intent and then refreshing it from the server. onCreate reads the extras and works out
 * avatar slot sizes; initViews binds the views, sizes the avatar slots through layoutAvatars and
 * draws everything through refreshUi. Each onResume sends a yxs6_group_info request, and onReceive
 * tells replies apart by comparing extras[0] with the action name each request passes to
 * HttpSender. That reply replaces groupInfo and fills groupDetail before redrawing. Toggle, enter
 * and leave clicks send other requests whose replies update the flags in groupInfo, set a result
 * or finish the page.
 */
package cn.ixtatia.hx.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.apache.http.message.BasicNameValuePair;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.widget.circleimage.CircleImageView;
import cn.ixtatia.hx.bean.GroupBean;
import cn.ixtatia.hx.bean.GroupDetailBean;
import cn.ixtatia.hx.bean.GroupMemberBean;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 群信息页面
 */
public class GroupInfoActivity extends BaseActivity implements
		View.OnClickListener, HttpCallback.HttpCallbackReturnString {
	private CircleImageView groupAvatar;
	private TextView groupIdText;// 群id
	private TextView typeName;// 群或频道
	private TextView enterButton;// 关注
	private ImageView ownerAvatar;// 群主
	private TextView ownerName;// 群主
	private TextView descriptionText;
	private ImageView typeIcon;
	private View editTab;
	private ImageView gl1Avatar;// 管理
	private ImageView gl2Avatar;// 管理
	private ImageView gl3Avatar;// 管理
	private ImageView gl4Avatar;// 管理
	private ImageView gl5Avatar;// 管理
	private ImageView qcy1Avatar;// 全部群员
	private ImageView qcy2Avatar;// 全部群员
	private ImageView qcy3Avatar;// 全部群员
	private ImageView qcy4Avatar;// 全部群员
	private ImageView qcy5Avatar;// 全部群员
	private ImageLoader imageLoader;
	/**
	 * Pixel size of each avatar slot. It is computed in onCreate before initViews, because
	 * layoutAvatars reads it when the views are bound.
	 */
	private float avatarSize = 0;
	private float avatarMargin = 0;
	/**
	 * Starts as the bean from the intent, then is replaced by the edit screen's result in
	 * onActivityResult and by the server copy in onReceive. Every draw and request reads the
	 * current value.
	 */
	private GroupBean groupInfo;
	/**
	 * Stays null until the first yxs6_group_info reply arrives, so the member-list clicks do
	 * nothing before then.
	 */
	private GroupDetailBean groupDetail;
	private ToggleButton jinyanToggle;
	private Bundle extras;
	private ImageView layoutOut;
	/**
	 * When true, the enter button is forced visible and the owner section and leave button are
	 * hidden.
	 */
	private boolean justShow = false;
	/**
	 * Read from the "right" extra. A value above 0 shows the tab_jinyan row for types 0 and 1, and
	 * a value above 1 hides the leave button.
	 */
	private int rightLevel = 0;// 权限等级
	private ImageView copyIdButton;
	/**
	 * Captured once in initViews after justShow is applied and before refreshUi can hide the
	 * button. Later refreshUi calls restore this value instead of reading back a GONE they set
	 * themselves.
	 */
	private int enterVisibility;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_info);
		extras = getIntent().getExtras();
		// Without extras or a "group_info" entry the page closes before any view is bound, since
		// every later step reads groupInfo.
		if (extras == null) {
			finish();
			return;
		}
		if (extras.get("group_info") == null) {
			finish();
			return;
		}
		// The extra must hold a GroupBean; any other type fails this cast.
		groupInfo = (GroupBean) extras.get("group_info");
		justShow = extras.getBoolean("group_info_just_show", false);

		rightLevel = getIntent().getIntExtra("right", 0);

		imageLoader = GlobalApplication.getInstance().getImageLoader();
		// Width left for the avatar row once the title column and the right arrow are taken out.
		// It is split into five equal slots, one per avatar.
		float adjustWidth = Util.getDisplayMetrics().widthPixels
				- (getResources().getDimension(
						R.dimen.group_info_title_width) + getResources()
						.getDimension(R.dimen.group_info_right_arrow_width));
		// Example: adjustWidth 720 gives slots of 144. If the tab height is 120 and dip2px(10) is
		// 30, then avatarSize is 90 and avatarMargin is (144-90)/2 = 27, so each slot is still 144
		// wide. When slots are narrower than the tab height, the avatar is the slot minus 10dp
		// with 5dp on each side.
		if (adjustWidth / 5 > getResources().getDimension(
				R.dimen.group_info_tab_height)) {
			avatarSize = (int) getResources().getDimension(
					R.dimen.group_info_tab_height);
			avatarSize -= Util.dip2px(10);
			avatarMargin = (adjustWidth / 5 - avatarSize) / 2;
		} else {
			avatarSize = (int) (adjustWidth / 5);
			avatarSize -= Util.dip2px(10);
			avatarMargin = Util.dip2px(5);
		}
		// Must run after the size calculation above, because layoutAvatars applies avatarSize and
		// avatarMargin.
		initViews();
	}

	private void initViews() {
		groupAvatar = (CircleImageView) findViewById(R.id.group_avatar);
		groupIdText = (TextView) findViewById(R.id.group_id);
		copyIdButton = (ImageView) findViewById(R.id.copy_id);
		ownerAvatar = (ImageView) findViewById(R.id.tab_qz_avatar);
		ownerName = (TextView) findViewById(R.id.tab_qz_name);

		descriptionText = (TextView) findViewById(R.id.tab_description_text);
		typeIcon = (ImageView) findViewById(R.id.tab_type_icon);
		typeName = (TextView) findViewById(R.id.tab_type_name);
		// Sized here, before refreshUi and before any member reply can load images into these
		// slots.
		layoutAvatars();
		groupAvatar.setBorderWidth(Util.dip2px(2.0f));
		groupAvatar.setBorderColor(Color.WHITE);
		editTab = findViewById(R.id.tab_edit);
		editTab.setOnClickListener(this);
		jinyanToggle = (ToggleButton) findViewById(R.id.jinyan);
		jinyanToggle.setOnClickListener(this);
		layoutOut = (ImageView) findViewById(R.id.layout_out);
		layoutOut.setOnClickListener(this);
		enterButton = (TextView) findViewById(R.id.enter);
		enterButton.setOnClickListener(this);
		if (justShow) {
			enterButton.setVisibility(View.VISIBLE);
		}
		enterVisibility = enterButton.getVisibility();
		findViewById(R.id.tab_qcy).setOnClickListener(this);
		findViewById(R.id.tab_qz).setOnClickListener(this);
		refreshUi();
	}

	private void refreshUi() {
		// 隐藏分享
		findViewById(R.id.tab_share).setVisibility(View.GONE);
		// For types 1 and 6 the toggle shows pkgflag, and for other types it shows sendmsgflag. In
		// both cases it is checked when the flag is 0.
		if (groupInfo.getGroup_type() == 1
				|| groupInfo.getGroup_type() == 6) {
			jinyanToggle.setChecked(groupInfo.getPkgflag() == 0);
		} else {
			jinyanToggle.setChecked(groupInfo.getSendmsgflag() == 0);
		}
		String userId = GlobalApplication.getLoginUserId();
		// The id "2" is the same id the requests send when getLoginBean() is null. For that id,
		// for justShow, and when sys_or_user is 0, both the owner section and the leave button are
		// hidden.
		if (userId.equals("2") || justShow
				|| groupInfo.getSys_or_user() == 0) {
			findViewById(R.id.layout_qz).setVisibility(View.GONE);
			findViewById(R.id.layout_out).setVisibility(View.GONE);
		} else {
			// The owner id is compared as a string. The owner gets the owner section and never the
			// leave button, while every other member gets the reverse.
			if (userId.equals(groupInfo.getGroup_ownerid() + "")) {
				findViewById(R.id.layout_qz).setVisibility(View.VISIBLE);
				if (groupInfo.getGroup_type() == 1
						|| groupInfo.getGroup_type() == 6) {
					TextView jinyanTextView = (TextView) ((ViewGroup) findViewById(R.id.tab_jy))
							.getChildAt(0);
					jinyanTextView.setText("贴纸栏目");
					jinyanTextView = (TextView) findViewById(R.id.jinyan_text);
					jinyanTextView.setText("贴纸栏目的显示开关");
				}
				findViewById(R.id.layout_out).setVisibility(View.GONE);
			} else {
				findViewById(R.id.layout_qz).setVisibility(View.GONE);
				findViewById(R.id.layout_out).setVisibility(View.VISIBLE);
			}
		}
		// The logo load is posted to the view's queue, so it runs on the UI thread after the
		// current pass rather than right away.
		groupAvatar.post(new Runnable() {

			@Override
			public void run() {
				imageLoader.displayImage(groupInfo.getLogo(), groupAvatar,
						GlobalApplication.getInstance().defaultLogoOptions);
			}
		});

		groupIdText.setText(groupInfo.getPpid() + "");
		copyIdButton.setOnClickListener(this);
		groupIdText.setOnClickListener(this);
		descriptionText.setText(groupInfo.getGroup_info());
		int groupType = groupInfo.getGroup_type();
		// Only types 0, 1, 2 and 6 have a case here. Any other type keeps whatever text, icon and
		// enter state the views already had.
		switch (groupType) {
		case 0:
		case 2:
			String num = String.format(
					getResources().getString(R.string.tab_num_count),
					groupInfo.getGroup_usernum(), groupInfo.getGroup_max());
			typeName.setText(num);
			typeIcon.setImageDrawable(getResources().getDrawable(
					R.drawable.mpicon_qz));
			enterButton.setBackgroundResource(R.drawable.background_33aaff);
			if (groupInfo.getGzflag() == 1) {
				enterButton.setText("进入群");
				enterButton.setVisibility(enterVisibility);
			} else {
				enterButton.setVisibility(View.GONE);
			}
			layoutOut.setImageResource(R.drawable.paopao_tuichu);
			break;
		case 1:
		case 6:
			// 频道，将群主变为频道主
			TextView item = (TextView) ((ViewGroup) findViewById(R.id.tab_qz))
					.getChildAt(0);
			item.setText("频道主");

			item = (TextView) ((ViewGroup) findViewById(R.id.tab_share))
					.getChildAt(0);
			item.setText("分享频道");

			typeName.setText("频道");
			typeIcon.setImageDrawable(getResources().getDrawable(
					R.drawable.mpicon_pd));
			enterButton.setBackgroundResource(R.drawable.background_99cc66);
			if (groupInfo.getGzflag() == 1) {
				enterButton.setText("进入频道");
				enterButton.setVisibility(enterVisibility);
			} else {
				enterButton.setText("关注频道");
				enterButton.setVisibility(View.GONE);
			}
			layoutOut.setImageResource(R.drawable.paopao_quxiao);
			break;
		}
		// Types 0 and 1 overwrite the typeName text set in the switch above, so type 0 never shows
		// the member count and type 1 never shows "频道".
		if (groupType == 0) {
			// 聊天室，隐藏更多成员
			findViewById(R.id.id_layout).setVisibility(View.INVISIBLE);
			findViewById(R.id.tab_qcy_line).setVisibility(View.GONE);
			findViewById(R.id.tab_qcy).setVisibility(View.GONE);
			if (rightLevel > 0) {
				findViewById(R.id.tab_jinyan).setVisibility(View.VISIBLE);
				findViewById(R.id.tab_jinyan).setOnClickListener(this);
			} else {
				findViewById(R.id.tab_jinyan).setVisibility(View.GONE);
			}

			String chatBroom = getResources().getString(
					R.string.tab_num_count_chat_room);
			typeName.setText(chatBroom);
		} else if (groupType == 1) {
			// 隐藏更多成员
			findViewById(R.id.id_layout).setVisibility(View.INVISIBLE);
			findViewById(R.id.tab_qcy_line).setVisibility(View.GONE);
			findViewById(R.id.tab_qcy).setVisibility(View.GONE);

			if (rightLevel > 0) {
				findViewById(R.id.tab_jinyan).setVisibility(View.VISIBLE);
				findViewById(R.id.tab_jinyan).setOnClickListener(this);
			} else {
				findViewById(R.id.tab_jinyan).setVisibility(View.GONE);
			}

			typeName.setText("花贴");
		} else {// 其他类型隐藏禁言
			findViewById(R.id.tab_jinyan).setVisibility(View.GONE);
			findViewById(R.id.tab_jinyan_line).setVisibility(View.GONE);
		}
		// The owner avatar and name come from the same bean, so they follow each refresh of
		// groupInfo.
		imageLoader.displayImage(groupInfo.getUser_imgurl(), ownerAvatar,
				GlobalApplication.getInstance().logoOptions);
		groupAvatar.setOnClickListener(this);
		ownerName.setText(groupInfo.getUser_name());
		// Each check below overrides the one before it, but none shows a button hidden above. The
		// final visibility therefore comes from the follow flag, and types 0 and 1 always hide the button.
		boolean outAllowed = layoutOut.getVisibility() == View.VISIBLE;
		if (rightLevel > 1) {
			layoutOut.setVisibility(View.GONE);
		} else {
			layoutOut.setVisibility(outAllowed ? View.VISIBLE : View.GONE);
		}
		// 非关注
		if (groupInfo.getGzflag() == 0) {
			layoutOut.setVisibility(View.GONE);
		} else {
			layoutOut.setVisibility(outAllowed ? View.VISIBLE : View.GONE);
		}

		if (groupInfo.getGroup_type() == 0
				|| groupInfo.getGroup_type() == 1) {
			layoutOut.setVisibility(View.GONE);
		}
	}

	/**
	 * A single LayoutParams instance is shared by all ten avatar views, so any change to it
	 * affects every slot at once.
	 */
	private void layoutAvatars() {

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				(int) avatarSize, (int) avatarSize);
		layoutParams.setMargins((int) avatarMargin, 0, (int) avatarMargin, 0);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;

		gl1Avatar = (ImageView) findViewById(R.id.gl1);
		gl2Avatar = (ImageView) findViewById(R.id.gl2);
		gl3Avatar = (ImageView) findViewById(R.id.gl3);
		gl4Avatar = (ImageView) findViewById(R.id.gl4);
		gl5Avatar = (ImageView) findViewById(R.id.gl5);

		qcy1Avatar = (ImageView) findViewById(R.id.qcy1);
		qcy2Avatar = (ImageView) findViewById(R.id.qcy2);
		qcy3Avatar = (ImageView) findViewById(R.id.qcy3);
		qcy4Avatar = (ImageView) findViewById(R.id.qcy4);
		qcy5Avatar = (ImageView) findViewById(R.id.qcy5);

		gl1Avatar.setLayoutParams(layoutParams);
		gl2Avatar.setLayoutParams(layoutParams);
		gl3Avatar.setLayoutParams(layoutParams);
		gl4Avatar.setLayoutParams(layoutParams);
		gl5Avatar.setLayoutParams(layoutParams);
		qcy1Avatar.setLayoutParams(layoutParams);
		qcy2Avatar.setLayoutParams(layoutParams);
		qcy3Avatar.setLayoutParams(layoutParams);
		qcy4Avatar.setLayoutParams(layoutParams);
		qcy5Avatar.setLayoutParams(layoutParams);
	}

	/**
	 * Fills member slots qcy1 to qcy5 from list entries 1 to 5. Admin slot glK shows entry K only
	 * when that entry's user_right is 1, and is hidden otherwise. Admins are not packed to the
	 * left: with four entries where only entry 2 is an admin, gl1 is hidden, gl2 shows, and gl3 is
	 * hidden.
	 */
	private void showMembers() {
		// Entry 0 of the list is never drawn, because members start at index 1. A list of zero
		// entries leaves every slot as laid out.
		if (groupDetail.getList().size() == 0) {
			return;
		}
		List<GroupMemberBean> groupMembers = groupDetail.getList();
		// Cases 1 to 5 cover lists with 0 to 4 members after entry 0. Any slot past the member
		// count is hidden, and longer lists draw only entries 1 to 5.
		switch (groupMembers.size()) {
		// 1，2，3，4，5，>5
		case 1:// 全部为空
			qcy1Avatar.setVisibility(View.INVISIBLE);
			qcy2Avatar.setVisibility(View.INVISIBLE);
			qcy3Avatar.setVisibility(View.INVISIBLE);
			qcy4Avatar.setVisibility(View.INVISIBLE);
			qcy5Avatar.setVisibility(View.INVISIBLE);

			gl1Avatar.setVisibility(View.INVISIBLE);
			gl2Avatar.setVisibility(View.INVISIBLE);
			gl3Avatar.setVisibility(View.INVISIBLE);
			gl4Avatar.setVisibility(View.INVISIBLE);
			gl5Avatar.setVisibility(View.INVISIBLE);
			break;
		case 2:
			imageLoader.displayImage(groupMembers.get(1).getUser_imgurl(), qcy1Avatar,
					GlobalApplication.getInstance().logoOptions);
			qcy2Avatar.setVisibility(View.INVISIBLE);
			qcy3Avatar.setVisibility(View.INVISIBLE);
			qcy4Avatar.setVisibility(View.INVISIBLE);
			qcy5Avatar.setVisibility(View.INVISIBLE);
			if (groupMembers.get(1).getUser_right() == 1) {
				imageLoader.displayImage(groupMembers.get(1).getUser_imgurl(), gl1Avatar,
						GlobalApplication.getInstance().logoOptions);
			} else {
				gl1Avatar.setVisibility(View.INVISIBLE);
			}
			gl2Avatar.setVisibility(View.INVISIBLE);
			gl3Avatar.setVisibility(View.INVISIBLE);
			gl4Avatar.setVisibility(View.INVISIBLE);
			gl5Avatar.setVisibility(View.INVISIBLE);
			break;
		case 3:
			imageLoader.displayImage(groupMembers.get(1).getUser_imgurl(), qcy1Avatar,
					GlobalApplication.getInstance().logoOptions);
			imageLoader.displayImage(groupMembers.get(2).getUser_imgurl(), qcy2Avatar,
					GlobalApplication.getInstance().logoOptions);
			qcy3Avatar.setVisibility(View.INVISIBLE);
			qcy4Avatar.setVisibility(View.INVISIBLE);
			qcy5Avatar.setVisibility(View.INVISIBLE);
			if (groupMembers.get(1).getUser_right() == 1) {
				imageLoader.displayImage(groupMembers.get(1).getUser_imgurl(), gl1Avatar,
						GlobalApplication.getInstance().logoOptions);
			} else {
				gl1Avatar.setVisibility(View.INVISIBLE);
			}
			if (groupMembers.get(2).getUser_right() == 1) {
				imageLoader.displayImage(groupMembers.get(2).getUser_imgurl(), gl2Avatar,
						GlobalApplication.getInstance().logoOptions);
			} else {
				gl2Avatar.setVisibility(View.INVISIBLE);
			}
			gl3Avatar.setVisibility(View.INVISIBLE);
			gl4Avatar.setVisibility(View.INVISIBLE);
			gl5Avatar.setVisibility(View.INVISIBLE);
			break;
		case 4:
			imageLoader.displayImage(groupMembers.get(1).getUser_imgurl(), qcy1Avatar,
					GlobalApplication.getInstance().logoOptions);
			imageLoader.displayImage(groupMembers.get(2).getUser_imgurl(), qcy2Avatar,
					GlobalApplication.getInstance().logoOptions);
			imageLoader.displayImage(groupMembers.get(3).getUser_imgurl(), qcy3Avatar,
					GlobalApplication.getInstance().logoOptions);
			qcy4Avatar.setVisibility(View.INVISIBLE);
			qcy5Avatar.setVisibility(View.INVISIBLE);
			if (groupMembers.get(1).getUser_right() == 1) {
				imageLoader.displayImage(groupMembers.get(1).getUser_imgurl(), gl1Avatar,
						GlobalApplication.getInstance().logoOptions);
			} else {
				gl1Avatar.setVisibility(View.INVISIBLE);
			}
			if (groupMembers.get(2).getUser_right() == 1) {
				imageLoader.displayImage(groupMembers.get(2).getUser_imgurl(), gl2Avatar,
						GlobalApplication.getInstance().logoOptions);
			} else {
				gl2Avatar.setVisibility(View.INVISIBLE);
			}
			if (groupMembers.get(3).getUser_right() == 1) {
				imageLoader.displayImage(groupMembers.get(3).getUser_imgurl(), gl3Avatar,
						GlobalApplication.getInstance().logoOptions);
			} else {
				gl3Avatar.setVisibility(View.INVISIBLE);
			}
			gl4Avatar.setVisibility(View.INVISIBLE);
			gl5Avatar.setVisibility(View.INVISIBLE);
			break;
		case 5:
			imageLoader.displayImage(groupMembers.get(1).getUser_imgurl(), qcy1Avatar,
					GlobalApplication.getInstance().logoOptions);
			imageLoader.displayImage(groupMembers.get(2).getUser_imgurl(), qcy2Avatar,
					GlobalApplication.getInstance().logoOptions);
			imageLoader.displayImage(groupMembers.get(3).getUser_imgurl(), qcy3Avatar,
					GlobalApplication.getInstance().logoOptions);
			imageLoader.displayImage(groupMembers.get(4).getUser_imgurl(), qcy4Avatar,
					GlobalApplication.getInstance().logoOptions);
			if (groupMembers.get(1).getUser_right() == 1) {
				imageLoader.displayImage(groupMembers.get(1).getUser_imgurl(), gl1Avatar,
						GlobalApplication.getInstance().logoOptions);
			} else {
				gl1Avatar.setVisibility(View.INVISIBLE);
			}
			if (groupMembers.get(2).getUser_right() == 1) {
				imageLoader.displayImage(groupMembers.get(2).getUser_imgurl(), gl2Avatar,
						GlobalApplication.getInstance().logoOptions);
			} else {
				gl2Avatar.setVisibility(View.INVISIBLE);
			}
			if (groupMembers.get(3).getUser_right() == 1) {
				imageLoader.displayImage(groupMembers.get(3).getUser_imgurl(), gl3Avatar,
						GlobalApplication.getInstance().logoOptions);
			} else {
				gl3Avatar.setVisibility(View.INVISIBLE);
			}
			if (groupMembers.get(4).getUser_right() == 1) {
				imageLoader.displayImage(groupMembers.get(4).getUser_imgurl(), gl4Avatar,
						GlobalApplication.getInstance().logoOptions);
			} else {
				gl4Avatar.setVisibility(View.INVISIBLE);
			}
			gl5Avatar.setVisibility(View.INVISIBLE);
			break;
		// Six or more entries. Entries beyond index 5 are not drawn.
		default:
			imageLoader.displayImage(groupMembers.get(1).getUser_imgurl(), qcy1Avatar,
					GlobalApplication.getInstance().logoOptions);
			imageLoader.displayImage(groupMembers.get(2).getUser_imgurl(), qcy2Avatar,
					GlobalApplication.getInstance().logoOptions);
			imageLoader.displayImage(groupMembers.get(3).getUser_imgurl(), qcy3Avatar,
					GlobalApplication.getInstance().logoOptions);
			imageLoader.displayImage(groupMembers.get(4).getUser_imgurl(), qcy4Avatar,
					GlobalApplication.getInstance().logoOptions);
			imageLoader.displayImage(groupMembers.get(5).getUser_imgurl(), qcy5Avatar,
					GlobalApplication.getInstance().logoOptions);

			if (groupMembers.get(1).getUser_right() == 1) {
				imageLoader.displayImage(groupMembers.get(1).getUser_imgurl(), gl1Avatar,
						GlobalApplication.getInstance().logoOptions);
			} else {
				gl1Avatar.setVisibility(View.INVISIBLE);
			}
			if (groupMembers.get(2).getUser_right() == 1) {
				imageLoader.displayImage(groupMembers.get(2).getUser_imgurl(), gl2Avatar,
						GlobalApplication.getInstance().logoOptions);
			} else {
				gl2Avatar.setVisibility(View.INVISIBLE);
			}
			if (groupMembers.get(3).getUser_right() == 1) {
				imageLoader.displayImage(groupMembers.get(3).getUser_imgurl(), gl3Avatar,
						GlobalApplication.getInstance().logoOptions);
			} else {
				gl3Avatar.setVisibility(View.INVISIBLE);
			}
			if (groupMembers.get(4).getUser_right() == 1) {
				imageLoader.displayImage(groupMembers.get(4).getUser_imgurl(), gl4Avatar,
						GlobalApplication.getInstance().logoOptions);
			} else {
				gl4Avatar.setVisibility(View.INVISIBLE);
			}
			if (groupMembers.get(5).getUser_right() == 1) {
				imageLoader.displayImage(groupMembers.get(5).getUser_imgurl(), gl5Avatar,
						GlobalApplication.getInstance().logoOptions);
			} else {
				gl5Avatar.setVisibility(View.INVISIBLE);
			}
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only sets the title when groupInfo is set. startTimer below reads groupInfo without that
		// check.
		if (groupInfo != null) {
			setTitleText(groupInfo.getGroup_name());
		}
		setBackButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Sends a fresh yxs6_group_info request on every resume, so returning from another screen
		// reloads the details and members.
		startTimer();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode 35 carrying "group_info" is the reply expected from the edit screen started
		// with request code 34. requestCode itself is not checked, so any screen returning 35 with
		// that extra replaces groupInfo.
		if (resultCode == 35 && data.getExtras() != null
				&& data.getExtras().containsKey("group_info")) {
			groupInfo = (GroupBean) data.getExtras().get("group_info");
			if (groupInfo != null) {
				setTitleText(groupInfo.getGroup_name());
				refreshUi();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.copy_id:
		case R.id.group_id:
			// The id copied is ppid, the same value shown in groupIdText, not group_id.
			Util.copy(groupInfo.getPpid() + "", this);
			Util.showTip("复制成功！", false);
			break;
		case R.id.enter:
			// A followed group opens PinDaoActivity for types other than 0 and 2, and ChatActivity
			// for types 0 and 2. Both paths close this page. A group that is not followed sends a
			// follow request instead.
			if (groupInfo.getGzflag() == 1) {
				if (groupInfo.getGroup_type() != 0
						&& groupInfo.getGroup_type() != 2) {
					Intent intent = new Intent(GroupInfoActivity.this,
							PinDaoActivity.class);
					intent.putExtra("groupId", groupInfo.getGroup_id());
					intent.putExtra("group", groupInfo);
					startActivity(intent);
					finish();
				} else {
					Intent intent = new Intent(this, ChatActivity.class);
					// 给bundle设置所需要的数据
					Bundle data = new Bundle();
					data.putSerializable("group_info", groupInfo);

					intent.putExtras(data);
					startActivity(intent);
					finish();
				}
			} else {
				requestFollow(true);
			}
			break;
		case R.id.group_avatar:
			Intent intent = new Intent(this, LookImgUi.class);
			intent.putExtra("img_url", groupInfo.getLogo());
			startActivity(intent);
			break;
		case R.id.jinyan:
			if (groupInfo.getGroup_type() == 1
					|| groupInfo.getGroup_type() == 6) {
				// By the time onClick runs, the click has already flipped isChecked, so the new
				// state is what gets sent.
				requestGroupPkg(((ToggleButton) v).isChecked());
			} else
				requestGroupLock(((ToggleButton) v).isChecked());
			break;
		case R.id.tab_qcy:
		case R.id.tab_jinyan:
			// 成员列表
			if (groupDetail != null) {
				Intent jyIntent = new Intent(this, GroupUserListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("group_users",
						(Serializable) groupDetail.getList());
				bundle.putSerializable("group_info", groupInfo);
				jyIntent.putExtras(bundle);
				startActivity(jyIntent);
			}
			break;
		case R.id.tab_edit:
			Intent editIntent = new Intent(this, CreateGroupActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("group_info", groupInfo);
			editIntent.putExtras(bundle);
			// Request code 34 pairs with the result code 35 handled in onActivityResult.
			startActivityForResult(editIntent, 34);
			break;
		case R.id.layout_out:
			// Types 0 and 2 leave the group through the yxs6_outuser_group request. Other types
			// unfollow, and setResult(8) is set at once, before the server replies.
			if (groupInfo.getGroup_type() == 0
					|| groupInfo.getGroup_type() == 2) {
				setupActionBar();
			} else {
				requestFollow(false);
				setResult(8);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sends one yxs6_group_info request with the login user id, or "2" without a login bean, and
	 * the group id. The reply is parsed in onReceive.
	 */
	public void startTimer() {
		List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("acname", "yxs6_group_info"));
		nameValuePairs.add(new BasicNameValuePair("userid",
				GlobalApplication.getLoginBean() != null ? GlobalApplication.getLoginBean()
						.getUser_id() : "2"));
		nameValuePairs.add(new BasicNameValuePair("groupid", groupInfo.getGroup_id()
				+ ""));

		HttpSender sender = new HttpSender(HttpFactory.getInstance()
				.getHttpClient(), 0, nameValuePairs, null,
				false, true, this, this, new String[] { "yxs6_group_info" });
		HttpFactory.getInstance().execRequest(sender);
	}

	/**
	 * v1 is "1" when the toggle is checked. On success, onReceive stores sendmsgflag 0 for that
	 * same checked state.
	 */
	public void requestGroupLock(boolean isFlag) {
		List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("acname", "yxs6_setoc_grouplock"));
		nameValuePairs.add(new BasicNameValuePair("userid",
				GlobalApplication.getLoginBean() != null ? GlobalApplication.getLoginBean()
						.getUser_id() : "2"));
		nameValuePairs.add(new BasicNameValuePair("groupid", groupInfo.getGroup_id()
				+ ""));
		nameValuePairs.add(new BasicNameValuePair("v1", isFlag ? "1" : "0"));

		HttpSender sender = new HttpSender(HttpFactory.getInstance()
				.getHttpClient(), 0, nameValuePairs, null,
				false, true, this, this, new String[] { "yxs6_setoc_grouplock" });
		HttpFactory.getInstance().execRequest(sender);
	}

	/**
	 * v1 is the inverse of the toggle: checked sends "0". This matches the pkgflag value onReceive
	 * stores on success.
	 */
	public void requestGroupPkg(boolean isFlag) {
		List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("acname", "yxs6_setoc_grouppkg"));
		nameValuePairs.add(new BasicNameValuePair("userid",
				GlobalApplication.getLoginBean() != null ? GlobalApplication.getLoginBean()
						.getUser_id() : "2"));
		nameValuePairs.add(new BasicNameValuePair("groupid", groupInfo.getGroup_id()
				+ ""));
		nameValuePairs.add(new BasicNameValuePair("v1", !isFlag ? "1" : "0"));

		HttpSender sender = new HttpSender(HttpFactory.getInstance()
				.getHttpClient(), 0, nameValuePairs, null,
				false, true, this, this, new String[] { "yxs6_setoc_grouppkg" });
		HttpFactory.getInstance().execRequest(sender);

	}

	/**
	 * Sends the leave request for types 0 and 2 through the dialog instance, which shows a
	 * progress indicator while it runs. The reply removes the group, broadcasts the change and
	 * closes the page.
	 */
	public void setupActionBar() {
		List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("acname", "yxs6_outuser_group"));
		nameValuePairs.add(new BasicNameValuePair("userid",
				GlobalApplication.getLoginBean() != null ? GlobalApplication.getLoginBean()
						.getUser_id() : "2"));
		nameValuePairs.add(new BasicNameValuePair("groupid", groupInfo.getGroup_id()
				+ ""));

		HttpSender sender = new HttpSender(HttpFactory.getInstance()
				.getHttpClient(), 0, nameValuePairs, null,
				false, true, this, this, new String[] { "yxs6_outuser_group" });
		HttpFactory.getDialogInstance(this).execRequestShowProgress(sender);
	}

	/**
	 * Nothing is sent unless requireLogin returns true. isFlag true follows with v1 "1", and false
	 * unfollows with v1 "0".
	 */
	private void requestFollow(boolean isFlag) {
		if (GlobalApplication.requireLogin(this)) {
			if (!isFlag) {
				// For an unfollow, the leave button is hidden right away rather than waiting for
				// the reply.
				layoutOut.setVisibility(View.GONE);
			}
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("acname", "yxs6_gz_group"));
			nameValuePairs
					.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ? GlobalApplication
							.getLoginBean().getUser_id() : "2"));
			nameValuePairs.add(new BasicNameValuePair("groupid", groupInfo
					.getGroup_id() + ""));
			nameValuePairs.add(new BasicNameValuePair("v1", isFlag ? "1" : "0"));

			HttpSender sender = new HttpSender(HttpFactory.getInstance()
					.getHttpClient(), 0, nameValuePairs, null,
					false, true, this, this, new String[] { "yxs6_gz_group" });
			HttpFactory.getDialogInstance(this).execRequestShowProgress(sender);
		}
	}

	@Override
	public void onReceive(String message, String... extras) {
		if ("yxs6_group_info".equals(extras[0])) {
			Gson gson = new Gson();
			// The whole reply is read as a GroupDetailBean. Its groupinfo replaces the bean from
			// the intent, so flags passed in by the caller are dropped here.
			groupDetail = gson.fromJson(message,
					new TypeToken<GroupDetailBean>() {
					}.getType());
			groupInfo = groupDetail.getGroupinfo();
			refreshUi();
			showMembers();
		} else if ("yxs6_outuser_group".equals(extras[0])) {
			// Removal from the shared group list runs on a new thread, which locks
			// GroupActivity.groups. The broadcast and finish() do not wait for that thread.
			new Thread(new Runnable() {

				@Override
				public void run() {
					synchronized (GroupActivity.groups) {
						GroupActivity.removeGroup(groupInfo);
					}
				}
			}).start();
			Intent intent = new Intent("groupinfo_change_action");
			intent.putExtra("leave_group", true);
			sendBroadcast(intent);
			finish();
		} else if ("yxs6_setoc_grouplock".equals(extras[0])) {
			// The stored flag comes from the toggle's current state rather than from the reply
			// body.
			groupInfo.setSendmsgflag(!jinyanToggle.isChecked() ? 1 : 0);
		} else if ("yxs6_setoc_grouppkg".equals(extras[0])) {
			groupInfo.setPkgflag(!jinyanToggle.isChecked() ? 1 : 0);
			// Result 10 when the toggle is checked and 9 when it is not, leaving the last
			// confirmed state for the caller.
			setResult(jinyanToggle.isChecked() ? 10 : 9);
		} else if ("yxs6_gz_group".equals(extras[0])) {
			// The reply body is not read. The local follow flag is flipped instead: 1 becomes 0
			// and the group is removed from the list, 0 becomes 1 and it is inserted. refreshUi
			// then redraws the enter and leave buttons.
			if (groupInfo.getGzflag() == 1) {
				groupInfo.setGzflag(0);
				refreshUi();
				new Thread(new Runnable() {

					@Override
					public void run() {
						synchronized (GroupActivity.groups) {
							GroupActivity.removeGroup(groupInfo);
						}
					}
				}).start();
			} else {
				groupInfo.setGzflag(1);
				refreshUi();
				new Thread(new Runnable() {

					@Override
					public void run() {
						synchronized (GroupActivity.groups) {
							GroupActivity.insertGroup(groupInfo);
						}
					}
				}).start();
			}
		}
	}

	@Override
	public void onFail(String message, String... extras) {
		// 请求错误处理
		if ("yxs6_setoc_grouplock".equals(extras[0])
				|| "yxs6_setoc_grouppkg".equals(extras[0])) {
			// Only mute and sticker failures are handled: the toggle flips back to match the flag
			// stored before the click. Failures of other requests leave the screen as it is.
			jinyanToggle.setChecked(!jinyanToggle.isChecked() ? true : false);
		}
	}
}
