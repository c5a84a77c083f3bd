/*
 * Sets the shared editor statics to the dialog kind before the base editor builds its screen. When
 * the intent carries a topicId, it fetches that work's clone and lays its picture layers on the
 * canvas. The reply is parsed in the HTTP callback, and every picture is checked on a new thread.
 * The layers are then placed through a post on the canvas view.
 */
package cn.ixtatia.hx.android.activity;

import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;

import app.ui.dialog.LoadingDialog;
import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestXml;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestXmlBean;
import cn.ixtatia.hx.util.image.ImageLoader;

/** The V2 dialog-strip editor (mode 7): the picture editor's canvas for a comic dialog. */
public class ZenmeNiaDialogUi extends ZenmeNiaUi {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate reads these statics, so they must be set before super.onCreate.
        // Without a "layoutType" extra, layoutType keeps its current static value.
        mode = 7;
        zenmeniaMode = 7;
        layoutType = getIntent().getIntExtra("layoutType", layoutType);
        super.onCreate(savedInstanceState);
        // its callers (a work's 克隆) give the work's topicId: the editor opens with the work's clone
        if (getIntent().getStringExtra("topicId") != null)
            topicClone(getIntent().getStringExtra("topicId"));
    }

    /** The clone of topicId (yxs3_clone), fetched as the callers that open ZenmeNiaUi with one fetch it; every picture loaded, its layers go on the canvas. */
    private void topicClone(String topicId) {
        final LoadingDialog mProgressDialog = new LoadingDialog(this, R.style.dialog, "请稍后…");
        mProgressDialog.show();
        ArrayList<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
        values.add(new BasicNameValuePair("acname", "yxs3_clone"));
        // Without a signed-in user the request goes with the user id "2".
        values.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ? GlobalApplication.getLoginBean().getUser_id() : "2"));
        values.add(new BasicNameValuePair("topicid", topicId));
        HttpCallback.HttpCallbackReturnString callback = new HttpCallback.HttpCallbackReturnString() {

            @Override
            public void onReceive(String result, String... mark) {
                final RequestXmlBean requestXmlBean = new Gson().fromJson(result, new TypeToken<RequestXmlBean>() {
                }.getType());
                final ImageLoader mImageLoader = new ImageLoader(ZenmeNiaDialogUi.this);
                // A null bean, a null list or any url whose bitmap comes back null ends with the
                // "克隆失败" tip, and no layer is placed.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // every image must be available before the clone is laid
                        if (requestXmlBean == null || requestXmlBean.getList() == null) {
                            mProgressDialog.dismiss();
                            Util.showTip("克隆失败", false);
                            return;
                        }
                        for (RequestXml request : requestXmlBean.getList()) {
                            if (mImageLoader.getBitmap(request.getUrl()) == null) {
                                mProgressDialog.dismiss();
                                Util.showTip("克隆失败", false);
                                return;
                            }
                        }
                        // The placement is posted to the canvas view's thread, where
                        // addCloneLayers reads the canvas width to scale each layer.
                        stickerLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                // cloneTopicId is what publishWithSticker later passes to
                                // PublishActivity as "cloneTopicId".
                                cloneTopicId = (int) requestXmlBean.getTopic_id();
                                addCloneLayers(requestXmlBean);
                            }
                        });
                        // The dialog closes right after the post, before the posted layers are
                        // placed.
                        mProgressDialog.dismiss();
                    }
                }).start();
            }

            @Override
            public void onFail(String result, String... mark) {
                // A failed request only closes the dialog; no tip is shown.
                mProgressDialog.dismiss();
            }
        };
        // The fetch runs asynchronously; onCreate returns before any layer is on the canvas.
        HttpFactory.getInstance().execRequest(new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, values, null, false, true, callback, this, new String[]{"0"}));
    }

    /** The sticker canvas itself, whose layout params give the strip's size. */
    public View getCanvasView() {
        return stickerLayout;
    }
}
