/*
 * Parses one page of replies, merges it into the reply adapter, then moves the paging state on for
 * the next page.
 */
package cn.ixtatia.hx.android.activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cn.ixtatia.hx.bean.EvaluateBean;
import cn.ixtatia.hx.bean.HttpResultListBean;
import cn.ixtatia.hx.util.http.HttpCallback;

/** One reply page (fir_reply_list) for EvaluateActivity: page 0 replaces the rows, later pages add. */
class ReplyListCallback implements HttpCallback.HttpCallbackReturnString {
	private final EvaluateActivity activity;
	private final int page;

	ReplyListCallback(EvaluateActivity activity, int page) {
		this.activity = activity;
		this.page = page;
	}

	@Override
	public void onReceive(String result, String... values) {
		HttpResultListBean<EvaluateBean> data = new Gson().fromJson(result,
				new TypeToken<HttpResultListBean<EvaluateBean>>() {
				}.getType());
		// An answer that cannot be parsed or has no list leaves both the rows and the paging state
		// as they were.
		if (data == null || data.getList() == null)
			return;
		if (page == 0)
			activity.replyAdapter.setDate(data.getList());
		else
			activity.replyAdapter.addData(data.getList());
		// replyPage becomes the next page to ask for, so after page 0 it is 1; replyMode takes the
		// server's hasNext flag.
		activity.replyPage = page + 1;
		activity.replyMode = data.getHasNext();
	}

	@Override
	public void onFail(String message, String... values) {
	}
}
