package cn.ixtatia.hx.wxapi;

import android.os.AsyncTask;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import cn.ixtatia.hx.http.bean.RequestXmlBean;
import cn.ixtatia.hx.util.ToastUtil;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.fromHx.Constant;
import cn.ixtatia.hx.util.http.fromHx.OpenPlatformProvider;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestXml;

/** Cloning the topic: its layer files are listed by the server, then each is downloaded; the last one opens the editor. A topic without layers opens nothing: the dialog closes with the server's word. */
class CloneTask extends AsyncTask<Void, Void, RequestXmlBean> {
	private final OpusDetailUi ui;
	/** Set when a layer did not download; the dialog then closes with the network word. */
	private boolean layerFailed;

	CloneTask(OpusDetailUi ui) {
		this.ui = ui;
	}

	@Override
	protected RequestXmlBean doInBackground(Void... params) {
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("topicid", String.valueOf(ui.topic.getTopic_id()));
			String result = new OpenPlatformProvider(Constant.INSTANCE.getIpAddress(1, Constant.getUrl(), "", "topicxml"), "topicxml").doPost(map);
			RequestXmlBean bean = new Gson().fromJson(result, RequestXmlBean.class);
			if (bean != null && Util.codeIsSucc(bean) && bean.getList() != null) {
				for (RequestXml item : bean.getList()) {
					if (!ui.downloadImage(item, bean)) {
						layerFailed = true;
					}
				}
			}
			return bean;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(RequestXmlBean bean) {
		if (bean == null || !Util.codeIsSucc(bean) || bean.getList() == null || bean.getList().isEmpty() || layerFailed) {
			ui.progressDialog.dismiss();
			ToastUtil.init(ui);
			ToastUtil.show(bean == null || layerFailed ? "网络不给力，请稍后再试" : bean.getDesc());
		}
	}
}
