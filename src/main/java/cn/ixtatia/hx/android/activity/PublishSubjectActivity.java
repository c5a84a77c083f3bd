/*
 * Builds its form in code, with no layout file: a vertical column of two inputs under the base
 * title bar, and a send button on the right. Sending checks the title, packs the fields into a
 * zenmenia_create_subject request and runs it behind a progress dialog. Only a successful answer
 * closes the screen; on failure it stays open with the typed text.
 */
package cn.ixtatia.hx.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.util.Base64;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;

/**
 * Posts a subject (帖子) to a group ("groupId", 0 for the posting group 花贴): a title and its
 * text. Posted, the screen closes with RESULT_OK, so the caller loads its list again.
 */
public class PublishSubjectActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final long groupId = getIntent().getLongExtra("groupId", 0);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // 12 dp in pixels, used for the form's padding and for the sides of the send button; at
        // density 2 it is 24 px.
        int pad = Util.dip2px(12);
        root.setPadding(pad, pad, pad, pad);
        final EditText title = new EditText(this);
        title.setHint("标题");
        final EditText content = new EditText(this);
        content.setHint("说点什么吧");
        content.setMinLines(4);
        root.addView(title);
        root.addView(content);
        setContentView(root);
        setTitleText("发帖");
        setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView send = new TextView(this);
        send.setText("发布");
        // The leading FF is full alpha, so the orange is opaque.
        send.setTextColor(0xFFFF8A00);
        send.setPadding(pad, 0, pad, 0);
        send.setGravity(android.view.Gravity.CENTER);
        setRightButton(send, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the title is required; the body may be empty, and both are trimmed before
                // sending.
                String t = title.getText().toString().trim();
                if (TextUtils.isEmpty(t)) {
                    Util.showTip("请填写标题", false);
                    return;
                }
                ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                params.add(new BasicNameValuePair("acname", "zenmenia_create_subject"));
                params.add(new BasicNameValuePair("userid", GlobalApplication.getLoginUserId()));
                params.add(new BasicNameValuePair("groupid", groupId + ""));
                // Text is sent as Base64 of getBytes(), which uses the device's default charset.
                params.add(new BasicNameValuePair("v1", Base64.encodeToString(t.getBytes(), 0)));
                params.add(new BasicNameValuePair("v2", Base64.encodeToString(content.getText().toString().trim().getBytes(), 0)));
                HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, params, null, false, true,
                        new HttpCallback.HttpCallbackReturnString() {
                            @Override
                            public void onReceive(String result, String... values) {
                                // The result must be set before finish so the caller receives
                                // RESULT_OK.
                                setResult(RESULT_OK);
                                finish();
                            }

                            // On failure the screen stays open with the typed text, and this
                            // callback shows no message of its own.
                            @Override
                            public void onFail(String message, String... values) {
                            }
                        }, PublishSubjectActivity.this, "zenmenia_create_subject");
                // The request runs through the instance bound to this activity, and a progress
                // dialog is shown until it answers.
                HttpFactory.getDialogInstance(PublishSubjectActivity.this).execRequestShowProgress(sender);
            }
        });
    }
}
