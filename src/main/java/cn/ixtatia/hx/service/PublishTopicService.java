package cn.ixtatia.hx.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.ixtatia.hx.model.zenmenia.ZenmeniaUiData;

public class PublishTopicService extends Service {
    public static PublishCallback callback;
    public static String TAG = PublishTopicService.class.getSimpleName();

    boolean isClone;
    boolean isZhizMode;
    String subjectImgUrl;
    long subjectId;
    String title;
    ZenmeniaUiData uiInfo;
    private String flag;

    public static void setCallback(PublishCallback callback) {
        PublishTopicService.callback = callback;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        uiInfo = (ZenmeniaUiData) arg0.getSerializableExtra("zenmenia-ui");

        title = arg0.getStringExtra("title");
        flag = arg0.getStringExtra("flag");
        subjectId = Long.valueOf(arg0.getLongExtra("subject_id", 0));
        subjectImgUrl = arg0.getStringExtra("subject_imgurl");
        isClone = Boolean.valueOf(arg0.getBooleanExtra("is_clone", false));
        isZhizMode = Boolean.valueOf(arg0.getBooleanExtra("is_zhiz", false));

        return new PublishBinder(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

}
