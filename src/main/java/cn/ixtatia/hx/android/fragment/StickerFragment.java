/*
 * Shows the sticker shop's sections in a list through PasterContentAdapter. The static loadShop,
 * which StickerNavFragment and StickerRankFragment also use, first hands any answer saved in
 * AppPrefs to the listener. It then requests yxs6_pshopinfo, saves the fresh answer and hands that
 * over too, so a listener can be called twice. deliver parses the JSON with Gson and calls the
 * listener only when the parse yields a non-null list.
 */
package cn.ixtatia.hx.android.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.ixtatia.hx.android.widget.astuetz.BaseTabFragment;

import com.google.gson.Gson;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

import cn.ixtatia.hx.AppPrefs;
import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.adapter.PasterContentAdapter;
import cn.ixtatia.hx.bean.GongJvShopBean;
import cn.ixtatia.hx.bean.PasterShopBean;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;

/**
 * The sticker shop's home: its sections (stickers, packages, authors, ads) as the shop answer
 * (yxs6_pshopinfo) lists them.
 */
public class StickerFragment extends BaseTabFragment {

	/** Receives the shop's sections: first the saved answer (when there is one), then the fresh one. */
	public interface ShopListener {
		void onShop(List<PasterShopBean> sections);
	}

	/**
	 * This is the list the adapter was built on, so onShop changes it in place and notifies
	 * instead of building a new adapter.
	 */
	private final List<PasterShopBean> sections = new ArrayList<PasterShopBean>();
	private PasterContentAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView list = (ListView) inflater.inflate(R.layout.fragment_sticker_home, container, false);
		adapter = new PasterContentAdapter(getActivity(), sections);
		list.setAdapter(adapter);
		loadShop(getActivity(), new ShopListener() {
			@Override
			public void onShop(List<PasterShopBean> shop) {
				// Clearing first makes the fresh answer replace the saved one rather than being
				// appended after it.
				sections.clear();
				sections.addAll(shop);
				adapter.notifyDataSetChanged();
			}
		});
		return list;
	}

	/** The shop answer, as the tool screen (GongjuActivity) also fetches and saves it. */
	static void loadShop(Activity activity, final ShopListener listener) {
		String saved = AppPrefs.getGongjuShop();
		// The saved answer is delivered at once, before the request goes out, so the list fills
		// from it while the network call runs.
		if (!TextUtils.isEmpty(saved))
			deliver(saved, listener);
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("acname", "yxs6_pshopinfo"));
		params.add(new BasicNameValuePair("userid", GlobalApplication.getLoginUserId()));
		HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, params, null, false, true,
				new HttpCallback.HttpCallbackReturnString() {
					@Override
					public void onReceive(String str, String... tags) {
						// The answer is saved as received, before it is parsed, so the next
						// loadShop call delivers it first.
						AppPrefs.saveGongjuShop(str);
						deliver(str, listener);
					}

					// Nothing is done on failure, so the listener gets only the saved answer, or
					// nothing if none was saved.
					@Override
					public void onFail(String errorMsg, String... tags) {
					}
				}, activity, new String[]{"yxs6_pshopinfo"});
		HttpFactory.getInstance().execRequest(sender);
	}

	private static void deliver(String json, ShopListener listener) {
		try {
			GongJvShopBean shop = new Gson().fromJson(json, GongJvShopBean.class);
			// With no parsed object or no list, the listener is not called for this answer and the
			// shown sections stay as they were.
			if (shop != null && shop.getList() != null)
				listener.onShop(shop.getList());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
