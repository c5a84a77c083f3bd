package cn.ixtatia.hx.android.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import java.io.File;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.bean.ZenmeNiaParcelable;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.fromHx.HttpServer;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestTopicPublish;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestUploadImage;

import app.ui.dialog.LoadingDialog;

/**
 * The publish form of a finished work ("zenmenia-ui"): its picture and a title. Publishing
 * uploads the picture (the GIF when there is one, else the photo), creates the post with its file
 * name and the title, and closes with result 40, which clears the editor.
 */
public class PublishFormFragment extends Fragment {

	public static PublishFormFragment newInstance(Bundle extras) {
		PublishFormFragment fragment = new PublishFormFragment();
		fragment.setArguments(extras);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_publish_form, container, false);
		ZenmeNiaParcelable work = getArguments() == null ? null
				: (ZenmeNiaParcelable) getArguments().getSerializable("zenmenia-ui");
		final String path = work == null ? null
				: !TextUtils.isEmpty(work.getGifPath()) ? work.getGifPath() : work.getBackPhonePath();
		if (path != null)
			GlobalApplication.getInstance().getImageLoader().displayImage("file://" + path,
					(ImageView) view.findViewById(R.id.publish_thumb), GlobalApplication.getInstance().displayOptions);
		final EditText title = (EditText) view.findViewById(R.id.publish_title);
		view.findViewById(R.id.publish_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (path == null || !GlobalApplication.requireLogin(getActivity()))
					return;
				publish(path, title.getText().toString());
			}
		});
		return view;
	}

	private void publish(final String path, final String title) {
		final LoadingDialog dialog = new LoadingDialog(getActivity(), R.style.dialog, "正在发布，请稍候…");
		dialog.show();
		final long userId = Long.parseLong(GlobalApplication.getLoginUserId());
		new Thread(new Runnable() {
			@Override
			public void run() {
				RequestTopicPublish published = null;
				RequestUploadImage image = HttpServer.uploadImage(path);
				if (image != null && Util.codeIsSucc(image))
					published = HttpServer.createTopic(userId, new File(path).getName(), title, "", 0, "0", 0, 0);
				final boolean done = published != null && Util.codeIsSucc(published);
				if (getActivity() == null)
					return;
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
						Util.showTip(done ? "发布成功" : "发布失败，请稍后再试", false);
						if (done && getActivity() != null) {
							getActivity().setResult(40);
							getActivity().finish();
						}
					}
				});
			}
		}).start();
	}
}
