/*
 * Publishes an editor work when a client binds. onBind copies the work and its details from the
 * Intent extras into fields, starts a thread that runs publish, and returns a PublishBinder at
 * once. publish uploads the files one after another and then asks the server to create the topic,
 * turning any failure into false. A Runnable posted to the main looper then shows a toast and
 * passes the result to the static callback, so only the last listener given to setCallback hears
 * it.
 */
package cn.ixtatia.hx.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.ixtatia.hx.http.bean.RequestUser;
import cn.ixtatia.hx.http.model.ZenmeniaElement;
import cn.ixtatia.hx.model.zenmenia.ZenmeniaUiData;
import cn.ixtatia.hx.util.ToastUtil;
import cn.ixtatia.hx.util.UserManager;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.fromHx.Constant;
import cn.ixtatia.hx.util.http.fromHx.OpenPlatformProvider;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestTopicPublish;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestUploadImage;

public class PublishTopicService extends Service {
    /**
     * Static, so it is shared by all instances and outlives any one binding; it is called on the
     * main thread and may be null, in which case only the toast shows.
     */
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

    /**
     * Publishes a work of the editor: its layers' pictures, its cover and its data file (the layers' places)
     * are uploaded, then the topic is made (zenmenia_createtopic) from the cover, the title and the data file,
     * in the subject when subjectId is not 0. False when the user is not signed in or a step fails.
     */
    public static boolean publish(Context context, ZenmeniaUiData work, String title, long subjectId) {
        RequestUser user = UserManager.getUser(context);
        try {
            // Upload order is each layer's picture in element order, then the cover, then the data
            // file when there is one; a work with two layers and a data file makes four uploads.
            List<String> files = new ArrayList<String>();
            for (ZenmeniaElement element : work.getElements()) {
                files.add(element.getPath());
            }
            files.add(work.getCoverPath());
            if (work.getDataPath() != null) {
                files.add(work.getDataPath());
            }
            // Uploads run one at a time and the first failure returns false, so later files are
            // not sent; the user id check sits in the loop, so it is tested after each upload
            // returns.
            for (String file : files) {
                RequestUploadImage image = new Gson().fromJson(
                        new OpenPlatformProvider(Constant.INSTANCE.getIpAddress(3, "", Constant.INSTANCE.getImageUrl(), "zenmenia_uploadimg"), "zenmenia_uploadimg")
                                .upload(new HashMap<String, String>(), Collections.singletonMap("file", file)), RequestUploadImage.class);
                if (user.getUserid() == 0 || image == null || !Util.codeIsSucc(image)) {
                    return false;
                }
            }
            Map<String, String> params = new HashMap<String, String>();
            params.put("userid", String.valueOf(user.getUserid()));
            // Only the cover's file name is sent, without its folders: /a/b/cover.png becomes
            // cover.png.
            params.put("imgid", new File(work.getCoverPath()).getName());
            // A null title is sent as an empty string; any other title is Base64-encoded by
            // Util.encodeBase64.
            params.put("v1", title == null ? "" : Util.encodeBase64(title));
            params.put("subject_id", String.valueOf(subjectId));
            // With no data file the data parameter is an empty string, and a subjectId of 0 is
            // sent as the text 0.
            params.put("data", work.getDataPath() == null ? "" : new File(work.getDataPath()).getName());
            RequestTopicPublish published = new Gson().fromJson(new OpenPlatformProvider(Constant.INSTANCE.getIpAddress(1, Constant.getUrl(), "", "zenmenia_createtopic"), "zenmenia_createtopic")
                    .doPost(params), RequestTopicPublish.class);
            return published != null && Util.codeIsSucc(published);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Android calls onBind only for the first bind with a given Intent, extras not compared,
        // while the service lives; later clients get the same binder and no new publish starts.
        uiInfo = (ZenmeniaUiData) arg0.getSerializableExtra("zenmenia-ui");

        title = arg0.getStringExtra("title");
        flag = arg0.getStringExtra("flag");
        subjectId = Long.valueOf(arg0.getLongExtra("subject_id", 0));
        subjectImgUrl = arg0.getStringExtra("subject_imgurl");
        isClone = Boolean.valueOf(arg0.getBooleanExtra("is_clone", false));
        isZhizMode = Boolean.valueOf(arg0.getBooleanExtra("is_zhiz", false));

        // the work is published in the background; the bound screen hears the end through callback
        new Thread() {
            @Override
            public void run() {
                final boolean done = publish(PublishTopicService.this, uiInfo, title, subjectId);
                // The toast and the callback are posted to the main looper, since the publishing
                // thread is not the UI thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.init(PublishTopicService.this);
                        ToastUtil.show(done ? "发布成功" : "发布失败，请稍后再试");
                        if (callback != null) {
                            callback.onPublished(done);
                        }
                    }
                });
            }
        }.start();
        // Returned at once, before publishing ends; the outcome arrives only through callback.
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
