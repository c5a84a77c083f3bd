/*
 * Dispatches a click on a work's row by view id. The save id copies the work's image URL to the
 * album. The four share ids build a ShareManager with platform codes 1 to 4. Any other id opens
 * TopicDetailActivity with the work as a serializable extra.
 */
package cn.ixtatia.hx.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.activity.TopicDetailActivity;
import cn.ixtatia.hx.bean.TopicBean;
import cn.ixtatia.hx.share.ShareManager;
import cn.ixtatia.hx.util.FileUtil;

/**
 * The action buttons of one work's row: save the picture, share it to WeChat, moments, Weibo or
 * QQ; the others (clone, comment, more) open the work's page, which offers them.
 */
public class TopicClickListener implements View.OnClickListener {
    private final Context context;
    private final TopicBean topic;

    public TopicClickListener(Context context, TopicBean topic) {
        this.context = context;
        this.topic = topic;
    }

    /**
     * ShareManager needs an Activity, so from any other Context, such as the application context,
     * a share click does nothing.
     */
    private void share(int platform) {
        if (context instanceof Activity)
            new ShareManager((Activity) context, platform, topic.getImg_url(false), topic.getTopic_id()).share();
    }

    @Override
    public void onClick(View v) {
        // Any id not given its own case, including a newly added button, falls to default and
        // opens the detail page.
        switch (v.getId()) {
            case R.id.image_save_view:
                FileUtil.copyBitmapToAlbum(context, topic.getImg_url(false));
                break;
            // Codes follow ShareManager: 1 WeChat, 2 moments, 3 Sina, 4 QQ.
            case R.id.share_weixin:
                share(1);
                break;
            case R.id.share_pyq:
                share(2);
                break;
            case R.id.share_weibo:
                share(3);
                break;
            case R.id.share_qq:
                share(4);
                break;
            default:
                Intent intent = new Intent(context, TopicDetailActivity.class);
                Bundle bundle = new Bundle();
                // The key "topic" must match the one the detail screen reads the work back with.
                bundle.putSerializable("topic", topic);
                intent.putExtras(bundle);
                context.startActivity(intent);
                break;
        }
    }
}
