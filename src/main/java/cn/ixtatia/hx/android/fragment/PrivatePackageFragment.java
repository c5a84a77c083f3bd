/*
 * Shows a user's self-made stickers as a four-column image grid. onCreateView builds the grid and
 * an inline adapter over the stickers list. load() then asks yxs2_diy_list for the stickers, and
 * the callback refills the list. The user comes from MySiFangPackageActivity when that is the
 * host, else from the login.
 */
package cn.ixtatia.hx.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.android.activity.MySiFangPackageActivity;
import cn.ixtatia.hx.bean.UseredPkgBean;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;

/**
 * A user's private (私房) stickers, the ones they made (yxs2_diy_list), for the user
 * MySiFangPackageActivity names, else the logged-in one.
 */
public class PrivatePackageFragment extends Fragment {

	/**
	 * Read by the adapter on every getCount and getView, so it is only changed in place, followed
	 * by notifyDataSetChanged.
	 */
	private final List<UseredPkgBean.UseredPkg> stickers = new ArrayList<UseredPkgBean.UseredPkg>();
	private BaseAdapter adapter;

	public static PrivatePackageFragment newInstance(Bundle args) {
		PrivatePackageFragment fragment = new PrivatePackageFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		GridView grid = new GridView(getActivity());
		grid.setNumColumns(4);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return stickers.size();
			}

			@Override
			public Object getItem(int position) {
				return stickers.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled cell is always an ImageView made below, so the cast holds; a new one
				// is built only when none is passed in.
				ImageView image = (ImageView) convertView;
				if (image == null) {
					image = new ImageView(parent.getContext());
					// Each cell fills its column's width and is 72 dp high, converted to pixels;
					// FIT_CENTER keeps the whole sticker visible.
					image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dip2px(72)));
					image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				}
				GlobalApplication.getInstance().getImageLoader().displayImage(stickers.get(position).getImgurl(), image,
						GlobalApplication.getInstance().displayOptions);
				return image;
			}
		};
		grid.setAdapter(adapter);
		load();
		return grid;
	}

	private void load() {
		// Any other host falls back to the logged-in user's id.
		String userId = getActivity() instanceof MySiFangPackageActivity
				? ((MySiFangPackageActivity) getActivity()).userId : GlobalApplication.getLoginUserId();
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("acname", "yxs2_diy_list"));
		params.add(new BasicNameValuePair("userid", userId));
		HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, params, null, false, true,
				new HttpCallback.HttpCallbackReturnString() {
					@Override
					public void onReceive(String result, String... args) {
						try {
							UseredPkgBean bean = new Gson().fromJson(result, UseredPkgBean.class);
							// The list is emptied only once the answer has parsed, so an answer
							// with no list shows an empty grid, while a parse failure throws
							// before this and leaves the old stickers.
							stickers.clear();
							if (bean != null && bean.getList() != null)
								stickers.addAll(bean.getList());
							adapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(String errorMsg, String... args) {
					}
				}, getActivity(), new String[]{"yxs2_diy_list"});
		HttpFactory.getInstance().execRequest(sender);
	}
}
