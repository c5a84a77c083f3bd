/*
 * Publishes a finished work. onCreateView shows the work's GIF or photo and a title box, and the
 * button runs publish on a background thread behind a loading dialog. publish either uploads the
 * file and creates the topic, or for a still work calls still(), which uploads each layer's
 * picture and sends the layers' XML. The UI thread then reports the outcome and, on success, hands
 * work()'s result Intent to the activity.
 */
package cn.ixtatia.hx.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.bean.TopicBean;
import cn.ixtatia.hx.bean.ZenmeNiaParcelable;
import cn.ixtatia.hx.android.activity.ZenmeNiaWenziUi;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;
import cn.ixtatia.hx.util.http.fromHx.XmlImageView;
import cn.ixtatia.hx.util.http.fromHx.XmlTextView;
import cn.ixtatia.hx.util.http.fromHx.XmlView;
import cn.ixtatia.hx.util.image.FileCache;
import cn.ixtatia.hx.util.http.fromHx.HttpServer;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestTopicPublish;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestUploadImage;
import cn.ixtatia.hx.util.http.fromHx.bean.db.RequestTopic;

import app.ui.dialog.LoadingDialog;

/**
 * The publish form of a finished work ("zenmenia-ui"): its picture and a title. Publishing
 * uploads the picture (the GIF when there is one, else the photo) and creates the post with its file
 * name and the title; a still work with neither is drawn by genImage from its layers first. It closes
 * with result 40, which clears the editor; its data carries the new work as the editor's callers read it
 * ("topic", and a one-item "topic_selected" list), and "tougao" (the act_id) for an activity's work (is_tougao).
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
		final ZenmeNiaParcelable work = getArguments() == null ? null
				: (ZenmeNiaParcelable) getArguments().getSerializable("zenmenia-ui");
		// A work with both files uses its GIF; a null path is what later sends publish down the
		// still() branch instead of a direct upload.
		final String path = work == null ? null
				: !TextUtils.isEmpty(work.getGifPath()) ? work.getGifPath() : work.getBackPhonePath();
		if (path != null)
			GlobalApplication.getInstance().getImageLoader().displayImage("file://" + path,
					(ImageView) view.findViewById(R.id.publish_thumb), GlobalApplication.getInstance().displayOptions);
		final EditText title = (EditText) view.findViewById(R.id.publish_title);
		view.findViewById(R.id.publish_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing happens without a work in the arguments, and publishing goes on only
				// when requireLogin answers true.
				if (work == null || !GlobalApplication.requireLogin(getActivity()))
					return;
				publish(path, work, title.getText().toString());
			}
		});
		return view;
	}

	private void publish(final String path, final ZenmeNiaParcelable work, final String title) {
		final LoadingDialog dialog = new LoadingDialog(getActivity(), R.style.dialog, "正在发布，请稍候…");
		dialog.show();
		final long userId = Long.parseLong(GlobalApplication.getLoginUserId());
		new Thread(new Runnable() {
			@Override
			public void run() {
				RequestTopicPublish published = null;
				RequestUploadImage image = path == null ? null : HttpServer.uploadImage(path);
				// Only a successful upload leads to a topic, named by the uploaded file's name;
				// for example, /sdcard/x/a.gif gives "a.gif".
				if (image != null && Util.codeIsSucc(image))
					published = HttpServer.createTopic(userId, new File(path).getName(), title, "", 0, "0", 0, 0);
				try {
					// The two branches exclude each other: with a path, picture stays null and
					// this block changes nothing; JSON errors from still() are caught here,
					// leaving published null.
					JSONObject picture = path == null ? still(work) : null;
					// Only this exact code counts as a drawn picture; its id and url then go to
					// createTopic.
					if (picture != null && "100000".equals(picture.optString("code")))
						published = HttpServer.createTopic(userId, picture.getString("id"), title, picture.getString("url"), 0, "0", 0, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Success needs a created topic whose code Util.codeIsSucc accepts; every other
				// outcome, including a failed upload, ends in the failure tip.
				final boolean done = published != null && Util.codeIsSucc(published);
				final Intent result = done ? work(published.getTopic()) : null;
				// Once the fragment has left its activity there is nothing to report to, so the
				// dialog and tip are skipped.
				if (getActivity() == null)
					return;
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
						Util.showTip(done ? "发布成功" : "发布失败，请稍后再试", false);
						if (done && getActivity() != null) {
							getActivity().setResult(40, result);
							getActivity().finish();
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Copies the server's topic into the TopicBean shape the callers read, turning numeric ids
	 * into strings; for example, topic id 123 becomes "123".
	 */
	private Intent work(RequestTopic topic) {
		TopicBean bean = new TopicBean();
		bean.setTopic_id(String.valueOf(topic.getTopic_id()));
		bean.setImg_url(topic.getImg_url());
		bean.setTopic_title(topic.getTopic_title());
		bean.setTopic_time(topic.getTopic_time());
		bean.setTopic_user_id(String.valueOf(topic.getTopic_user_id()));
		bean.setUser_name(topic.getUser_name());
		bean.setUser_imgurl(topic.getUser_imgurl());
		bean.setSubject_id(String.valueOf(topic.getSubject_id()));
		Intent data = new Intent().putExtra("topic", bean).putExtra("topic_selected", new ArrayList<TopicBean>(Collections.singletonList(bean)));
		// The arguments are non-null here because the work came from them; "tougao" is added only
		// when is_tougao is true.
		return getArguments().getBoolean("is_tougao") ? data.putExtra("tougao", getArguments().getString("act_id")) : data;
	}

	/**
	 * A still work carries no file: as the editor's own publish does (ZenmeNiaWenziUi.prepareUploads, generateImage),
	 * its online pictures and text pictures are uploaded, each layer takes its upload's id, and genImage draws the
	 * picture from the layers; answers genImage's {code, id, url}.
	 */
	private JSONObject still(ZenmeNiaParcelable work) throws JSONException {
		for (XmlView view : work.getViews()) {
			// An online image layer uploads its cached copy, found by its name, and a text layer
			// uploads its own picture only when its online text picture path is empty; any other
			// layer is skipped.
			String file = view instanceof XmlImageView && ((XmlImageView) view).getIsonline() == 1
					? new FileCache(GlobalApplication.getInstance()).getFile(((XmlImageView) view).getName()).getPath()
					: view instanceof XmlTextView && "".equals(view.zenmenia.getOnlineTextImgPath()) ? ((XmlTextView) view).getPath() : null;
			if (file == null)
				continue;
			List<BasicNameValuePair> form = new ArrayList<BasicNameValuePair>();
			form.add(new BasicNameValuePair("acname", "zenmenia_uploadimg"));
			form.add(new BasicNameValuePair("userid", GlobalApplication.getLoginUserId()));
			// Each upload runs synchronously, and an answer without "id" throws JSONException,
			// which stops the loop and fails the publish.
			String id = send(2, form, Collections.singletonList(new BasicNameValuePair("file", file))).getString("id");
			if (view instanceof XmlImageView)
				((XmlImageView) view).setId(id);
			else
				((XmlTextView) view).setId(id);
		}
		// The XML is built after the loop so it carries the ids just set; layout_type reads as 0
		// when absent.
		String xml = ZenmeNiaWenziUi.viewsXml(work, work.getViews(), getArguments().getInt("layout_type"));
		return send(5, new ArrayList<BasicNameValuePair>(Collections.singletonList(new BasicNameValuePair("xml", xml))), null);
	}

	private static JSONObject send(int type, List<BasicNameValuePair> params, List<BasicNameValuePair> files) throws JSONException {
		// Runs the request synchronously on the calling thread, with no callback or activity, and
		// parses the whole answer as one JSON object; a non-JSON answer throws JSONException.
		return new JSONObject(new HttpSender(HttpFactory.getInstance().getHttpClient(), type, params, files, false, true, null, null).access());
	}
}
