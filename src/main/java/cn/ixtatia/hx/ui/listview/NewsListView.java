/*
 * Shows a list of RequestMessage entries as reused NewsItemView rows and routes a tap by the
 * message's flag. Flags 1 and 3 look up the stored topic in LocalStore, copy it into a
 * RequestTopic and open it through BackHandler. Flag 2 opens PersonalUi with a RequestUser built
 * from the message sender, and any other flag does nothing. A login check runs before any of these
 * branches.
 */
package cn.ixtatia.hx.ui.listview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.helper.BackHandler;
import cn.ixtatia.hx.util.ActivityJumper;
import cn.ixtatia.hx.util.AppInfo;
import cn.ixtatia.hx.util.UserManager;
import cn.ixtatia.hx.http.bean.RequestUser;
import cn.ixtatia.hx.http.bean.db.RequestMessage;
import cn.ixtatia.hx.http.bean.db.RequestMessageTopic;
import cn.ixtatia.hx.http.bean.db.RequestTopic;
import cn.ixtatia.hx.ui.PersonalUi;
import cn.ixtatia.hx.ui.itemview.NewsItemView;

import java.util.List;

import net.tsz.afinal.LocalStore;

public class NewsListView extends BaseGroupListView {

	public NewsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * A recycled row carries itself as its tag, so reading the tag gives back the same view. A new
	 * row is inflated from listview_news and tagged with itself. The cast at bind time needs that
	 * layout's root to be a NewsItemView.
	 */
	@Override
	public final View getItemView(List<?> items, int position, View converView) {
		View v = null;
		if (converView != null) {
			v = (View) converView.getTag();
		} else {
			v = inflate(context, R.layout.listview_news, null);
			v.setTag(v);
		}
		RequestMessage info = (RequestMessage) items.get(position);
		((NewsItemView) v).bind(info);
		return v;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The click position counts one row ahead of the item list, so it is lowered by one:
		// position 1 reads item 0.
		int p = position - 1;
		RequestMessage info = (RequestMessage) getItems().get(p);
		UserManager.checkLogin(context);
		switch (info.getFlag()) {
		case 1:
		case 3:
		/* 回到帖子详情界面 */
			RequestMessageTopic t_info = LocalStore.getInstance().findTopic(info.getTopic_id());
			if(t_info!=null){
			RequestTopic topicInfo = new RequestTopic();
				topicInfo.setTopic_id(t_info.getTopic_id());
				topicInfo.setTopic_user_id(t_info.getTopic_user_id());
				topicInfo.setLocal_user_id(t_info.getLocal_user_id());
				topicInfo.setTopic_username(t_info.getUser_name());
				topicInfo.setUser_imgurl(t_info.getUser_imgurl());
				topicInfo.setUser_name(t_info.getUser_name());
				topicInfo.setUser_is_click(t_info.getUser_is_click());
				topicInfo.setModel_id(t_info.getModel_id());
				topicInfo.setSubject_id(t_info.getSubject_id());
				topicInfo.setSubject_model_name(t_info.getSubject_model_name());
				topicInfo.setSubject_title(t_info.getSubject_title());
				// The title is decoded and the time formatted through AppInfo; every other field
				// is copied as it is.
				topicInfo.setTopic_title(AppInfo.decode(t_info.getTopic_title()));
				topicInfo.setTopic_click_count(t_info.getTopic_click_count());
				topicInfo.setTopic_share_count(t_info.getTopic_share_count());
				topicInfo.setTopic_reply_count(t_info.getTopic_reply_count());

				topicInfo.setTopic_is_top(t_info.getTopic_is_top());
				topicInfo.setTopic_time(AppInfo.formatTime(t_info.getTopic_time()));
				topicInfo.setUser_click_info(t_info.getUser_click_info());
				topicInfo.setImg_url(t_info.getImg_url());
				// Each count label shows the number when it is above zero and a fixed word
				// otherwise: a click count of 12 gives "12", and 0 gives the word.
				topicInfo.setZanNum(t_info.getTopic_click_count() > 0 ? t_info
						.getTopic_click_count() + "" : "赞");
				topicInfo
						.setReplyNum(t_info.getTopic_reply_count() > 0 ? t_info
								.getTopic_reply_count() + ""
								: ("评论"));
				topicInfo
						.setShareNum(t_info.getTopic_share_count() > 0 ? t_info
								.getTopic_share_count() + ""
								: ("克隆"));
				// BackHandler is initialised with this context before openTopic is called.
				BackHandler.init(context);
				BackHandler.openTopic(topicInfo, null, 0,
						5, false);
			}
			
			break;
		case 2:
			/* 前往个人信息界面 */
			Intent intent = new Intent(context, PersonalUi.class);
			RequestUser user = new RequestUser();
			user.setUserid(info.getUser_id());
			user.setUsername(info.getUsername());
			user.setUserImageUrl(info.getUserimg());
			user.setFlag(info.getFlag());
			intent.putExtra("request_user", user);
			ActivityJumper.INSCANCE.jump(context, intent);
			break;
		default:

			break;
		}
	}
}
