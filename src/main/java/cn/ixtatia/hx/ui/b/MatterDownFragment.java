/*
 * Builds a plain ListView of the titles of the packages LocalStore reports as downloaded. packages
 * and the adapter's titles are filled in the same order, so a tap position indexes straight into
 * packages. Each view creation replaces the static handler, and any message to it reloads the
 * list, whatever the message holds. pageListener is static, so it is shared by every instance.
 */
package cn.ixtatia.hx.ui.b;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import cn.ixtatia.hx.http.bean.db.RequestPandaPackage;
import net.tsz.afinal.LocalStore;

/**
 * The packages the user downloaded. A message to handler (a download finished, the download
 * screen closed) reloads them; a tap tells the page listener.
 */
public class MatterDownFragment extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * Replaced each time a view is created and set to null in onDestroyView, so senders must check
	 * for null first.
	 */
	public static Handler handler;
	/**
	 * Static: the last listener set serves every instance.
	 */
	private static MatterPageListener pageListener;
	private final List<RequestPandaPackage> packages = new ArrayList<RequestPandaPackage>();
	private ArrayAdapter<String> adapter;

	public static void setPageListener(MatterPageListener listener) {
		pageListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView list = new ListView(inflater.getContext());
		// Holds only titles; position i here is packages.get(i) because load fills both lists in
		// the same order.
		adapter = new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		// Runs on the main looper so load changes the adapter on the UI thread; the message itself
		// is ignored.
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				load();
			}
		};
		load();
		return list;
	}

	private void load() {
		packages.clear();
		// The LocalStore query runs on the calling thread, which is the main thread both here and
		// from the handler.
		packages.addAll(LocalStore.getInstance().findDownloadedPackages());
		adapter.clear();
		for (RequestPandaPackage p : packages) {
			adapter.add(p.getPackageTitle());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (pageListener != null) {
			// There is no header, so position is the index into packages.
			pageListener.onPackageSelected(packages.get(position));
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		handler = null;
	}
}
