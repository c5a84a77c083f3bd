/*
 * Loads the packages the server offers in the background, marks as downloaded each one that
 * LocalStore finds under its id with 1, and shows them through the shared PackageListAdapter. The
 * adapter holds packages by reference, so filling that list in place and notifying redraws it. The
 * static handler takes message 1 with a package in obj and marks every entry with the same id as
 * downloaded. A tap opens NetPkgDetailUi with the package as an extra.
 */
package cn.ixtatia.hx.ui.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.ixtatia.hx.http.bean.db.RequestPandaPackage;
import cn.ixtatia.hx.ui.NetPkgDetailUi;
import cn.ixtatia.hx.ui.adapter.PackageListAdapter;
import cn.ixtatia.hx.util.http.fromHx.Constant;
import cn.ixtatia.hx.util.http.fromHx.OpenPlatformProvider;
import net.tsz.afinal.LocalStore;

/**
 * The packages the server offers, marked downloaded where they are stored so. A tap opens the
 * package; message 1 from handler (with the package) marks a package downloaded elsewhere.
 */
public class PackageListFragment extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * Replaced on every view creation and set to null in onDestroyView; senders must check for
	 * null.
	 */
	public static Handler handler;
	private final ArrayList<RequestPandaPackage> packages = new ArrayList<RequestPandaPackage>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView list = new ListView(inflater.getContext());
		// The one adapter shows this list (empty until loaded), not the last screen's, whose rows a tap here would miss.
		PackageListAdapter.Holder.get().setPackages(packages);
		list.setAdapter(PackageListAdapter.Holder.get());
		list.setOnItemClickListener(this);
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Other message codes are ignored.
				if (msg.what != 1) {
					return;
				}
				// obj must hold a RequestPandaPackage, or the cast throws.
				RequestPandaPackage done = (RequestPandaPackage) msg.obj;
				// Every entry with the same id is marked, duplicates included.
				for (RequestPandaPackage p : packages) {
					if (p.getPackageId() == done.getPackageId()) {
						p.setIsDown(1);
					}
				}
				// This redraws this list because onCreateView gave the shared adapter this list.
				PackageListAdapter.Holder.get().notifyDataSetChanged();
			}
		};
		load();
		return list;
	}

	private void load() {
		new AsyncTask<Void, Void, List<RequestPandaPackage>>() {
			@Override
			protected List<RequestPandaPackage> doInBackground(Void... params) {
				try {
					Map<String, String> map = new HashMap<String, String>();
					// The request carries no parameters.
					String result = new OpenPlatformProvider(Constant.INSTANCE.getIpAddress(1, Constant.getUrl(), "", "packagelist"), "packagelist").doPost(map);
					List<RequestPandaPackage> list = new Gson().fromJson(result, new TypeToken<List<RequestPandaPackage>>() {}.getType());
					if (list != null) {
						for (RequestPandaPackage p : list) {
							// LocalStore is queried for each package on the background thread,
							// before the list reaches the UI.
							if (LocalStore.getInstance().findPackage(p.getPackageId(), 1) != null) {
								p.setIsDown(1);
							}
						}
					}
					return list;
				} catch (Exception e) {
					// On failure the shown list stays unchanged.
					return null;
				}
			}

			@Override
			protected void onPostExecute(List<RequestPandaPackage> result) {
				if (result == null || !isAdded()) {
					return;
				}
				// The list is refilled in place rather than replaced, so the reference the adapter
				// holds stays this list; setPackages then redraws.
				packages.clear();
				packages.addAll(result);
				PackageListAdapter.Holder.get().setPackages(packages);
			}
		}.execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), NetPkgDetailUi.class);
		// There is no header, so position indexes packages directly.
		intent.putExtra("request_panda_package", packages.get(position));
		startActivity(intent);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		handler = null;
	}
}
