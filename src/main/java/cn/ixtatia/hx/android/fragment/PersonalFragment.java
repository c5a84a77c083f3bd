/*
 * Shows the logged-in user's profile header. onCreateView finds the four views and requests
 * my_other_userinfo for the login user id. The callback then fills in the name, the fan and follow
 * counts and the head image. The views are fields because the callback writes to them after
 * onCreateView has returned.
 */
package cn.ixtatia.hx.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.bean.LoginBean;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;

/**
 * PersonalActivity's page: the logged-in user's head image, name, fans and follows
 * (my_other_userinfo), as HomePageFragment shows another user.
 */
public class PersonalFragment extends Fragment {
	private ImageView headImg;
	private TextView name;
	private TextView fans;
	private TextView follows;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home_page, container, false);
		headImg = (ImageView) view.findViewById(R.id.head_img);
		name = (TextView) view.findViewById(R.id.name);
		fans = (TextView) view.findViewById(R.id.fans_count);
		follows = (TextView) view.findViewById(R.id.follow_count);
		ArrayList<BasicNameValuePair> args = new ArrayList<BasicNameValuePair>();
		args.add(new BasicNameValuePair("acname", "my_other_userinfo"));
		// No arguments are read, so the user shown is always the one logged in.
		args.add(new BasicNameValuePair("userid", GlobalApplication.getLoginUserId()));
		HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, args, null, false, true,
				new HttpCallback.HttpCallbackReturnString() {
					@Override
					public void onReceive(String resultData, String... params) {
						LoginBean user = new Gson().fromJson(resultData, LoginBean.class);
						// Stops when the answer does not parse to a user or the fragment has left
						// its activity, so nothing is written to views that are gone.
						if (user == null || getActivity() == null)
							return;
						name.setText(user.getUsername());
						// Each count follows a fixed label; for example, 12 fans shows as "粉丝 12".
						fans.setText("粉丝 " + user.getUserFansNum());
						follows.setText("关注 " + user.getUserGuanZhuNum());
						GlobalApplication.getInstance().getImageLoader().displayImage(user.getUserImageUrl(), headImg,
								GlobalApplication.getInstance().logoOptions);
					}

					@Override
					public void onFail(String errMsg, String... params) {
					}
				}, getActivity(), "");
		HttpFactory.getInstance().execRequest(sender);
		return view;
	}
}
