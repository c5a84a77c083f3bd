package cn.ixtatia.hx.android.activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixtatia.hx.AppPrefs;
import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.widget.CustomScrollView;
import cn.ixtatia.hx.android.widget.HSuperImageView;
import cn.ixtatia.hx.android.widget.ZenmeNiaFrameLayout;
import cn.ixtatia.hx.android.widget.RoundProgressBar;
import cn.ixtatia.hx.android.widget.dialog.ColorPickerWidget;
import cn.ixtatia.hx.android.widget.dialog.CustomDialog;
import cn.ixtatia.hx.android.widget.dialog.LoadingDialog;
import cn.ixtatia.hx.bean.ZenmeNiaParcelable;
import cn.ixtatia.hx.util.Base64;
import cn.ixtatia.hx.util.Debug;
import cn.ixtatia.hx.util.GIF.GifMaker;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.common.StringUtils;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;
import cn.ixtatia.hx.util.http.fromHx.XmlBackGroudView;
import cn.ixtatia.hx.util.http.fromHx.XmlBackPhotoView;
import cn.ixtatia.hx.util.http.fromHx.XmlImageView;
import cn.ixtatia.hx.util.http.fromHx.XmlTextView;
import cn.ixtatia.hx.util.http.fromHx.XmlView;
import cn.ixtatia.hx.util.image.FileCache;
import b.a.a.j.l;
import com.umeng.analytics.MobclickAgent;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

/**
 * 拼图编辑
 *
 */
public class ZenmeNiaWenziUi extends BaseUi implements ViewPager.OnPageChangeListener, View.OnClickListener,
        ViewTreeObserver.OnPreDrawListener, AdapterView.OnItemClickListener, CustomScrollView.BottomReachedListener,
        CustomScrollView.ScrollSnapListener, HSuperImageView.TextChangeListener,
        ZenmeNiaFrameLayout.OutInClickListener, ZenmeNiaFrameLayout.SelClickListener, HttpCallback.HttpCallbackReturnString {
    private ZenmeNiaParcelable parcelable;
    private RelativeLayout dialogView;
    private GifImageView gifImageView;
    private RoundProgressBar progressBar;
    private TextView doneTextView;
    private TextView actionButton;
    private ImageView closeButton;
    private View loadingPart;
    private ColorPickerWidget progressDialog;
    // 用于异步更新页面
    public static UiHandler uiHandler;
    private LoadingDialog loadingDialog2;
    /**
     * Static, so the value is shared by every instance of this screen.
     */
    public static int mode = 1;

    // 布局样式
    public static int layoutType = 1;
    Bitmap bitmap;
    GifMaker gifMaker;
    // 待上传文件计数
    private int pendingIndex = -1;
    private String actId;
    public int currentStep = 0;
    Runnable saveSuccessRunnable = new Runnable() {
        @Override
        public void run() {
            Util.showTip("保存成功", false);
            // Dismisses only a dialog that is still showing.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    };
    int cloneTopicId = 0;
    // 关闭弹窗时是否删除生成的GIF文件
    private boolean gifStarted = true;

    /**
     * Undoes a pending overlay on failure. The view is removed from both the container and the map
     * so the two stay in step.
     */
    public class NetworkErrorRunnable implements Runnable {
        String key;

        public NetworkErrorRunnable(String key) {
            this.key = key;
        }

        @Override
        public void run() {
            if (loadingDialog3 != null) {
                loadingDialog3.dismiss();
            }

            if (overlayViews.containsKey(key)) {
                overlayContainer.removeView(overlayViews.get(key));
                overlayViews.remove(key);
            }
            Util.showTip("网络不给力T_T，呆会试试", false);

        }
    }

    int pageIndex = 0;
    ProgressBar progressBar2;
    private List<XmlView> xmlViews;
    String pendingText = "";

    //回调函数
    public interface ActionCallback {
        public void onAction();
    }

    /**
     * Holds the activity weakly so queued messages do not keep a finished screen alive. Messages
     * that arrive after it is collected are dropped. Codes: 1 adds text from an Intent, 50 shows
     * the failure dialog, 51 starts GIF making, 52 shows the GIF whose path is in obj.
     */
    public static class UiHandler extends Handler {
        private final WeakReference<ZenmeNiaWenziUi> uiRef;

        public UiHandler(ZenmeNiaWenziUi ui) {
            uiRef = new WeakReference<ZenmeNiaWenziUi>(ui);
        }

        @Override
        public void handleMessage(Message msg) {
            ZenmeNiaWenziUi ui = uiRef.get();
            if (ui != null) {
                switch (msg.what) {
                    case 1:
                        // 收到来自TXTUI的实例
                        Intent intent = msg.getData().getParcelable("txt_intent");
                        if (intent != null) {
                            ui.addTextFromIntent(intent);
                        }

                        break;
                    case 50:
                        ui.showFailDialog();
                        break;
                    case 51:
                        ui.makeGifAsync();
                        break;
                    case 52:
                        ui.showGif((String) msg.obj);
                        break;
                    default:
                        break;

                }
            }
        }

    }

    private void initDialog() {

        dialogView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_sucai_show_gif, null);
        gifImageView = (GifImageView) dialogView.findViewById(R.id.sucai_image);
        progressBar = (RoundProgressBar) dialogView.findViewById(R.id.round_progress_bar);
        loadingPart = dialogView.findViewById(R.id.loding_part);
        closeButton = (ImageView) dialogView.findViewById(R.id.close);
        doneTextView = (TextView) dialogView.findViewById(R.id.next);
        actionButton = (TextView) dialogView.findViewById(R.id.button);

        progressDialog = new CustomDialog.DialogBuilder(this).setView(dialogView)
                .setWidth(Util.dip2px(250.0F)).setHeight(Util.dip2px(317.0F)).setCancelable(false)
                .setDefaultStyle().create();

        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty tag means generation is still running, so the maker is stopped and the
                // bar is filled before closing.
                if (StringUtils.isEmpty((String) v.getTag())) {
                    progressBar.setProgress(progressBar.getMax());
                    gifMaker.stop();
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });

        doneTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final String path = (String) v.getTag();
                // Cleared before the dismiss at the end of this handler runs, so the dismiss
                // listener keeps the GIF file that is handed to PublishActivity instead of
                // deleting it.
                gifStarted = false;
                if (parcelable != null && !StringUtils.isEmpty(path)) {
                    parcelable.setGifPath(path);
                    setToolIconsDisabled();
                    Intent intent = new Intent(ZenmeNiaWenziUi.this, PublishActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("is_now_publish", true);
                    bundle.putBoolean("textZenmeNia", true);
                    bundle.putBoolean("textZenmeNia", true);
                    bundle.putInt("layout_type", layoutType);
                    bundle.putSerializable("zenmenia-ui", parcelable);
                    if (currentStep == 19) {
                        bundle.putBoolean("is_tougao", true);
                        bundle.putString("act_id", actId);
                    }
                    bundle.putInt("cloneTopicId", cloneTopicId);
                    Debug.Log("yxs5:" + cloneTopicId);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 64);
                    Map<String, String> map1 = new HashMap<String, String>();
                    map1.put("userType", GlobalApplication.getUserId().equals("2") ? "0" : "1");
                    MobclickAgent.onEvent(ZenmeNiaWenziUi.this, "next_zenmenia_dongtu_jd", map1);
                }
                progressDialog.dismiss();

            }
        });
        actionButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (StringUtils.isEmpty((String) v.getTag())) {
                    progressBar.setProgress(progressBar.getMax());
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

            }
        });

        // Every way of closing the dialog passes through here. It re-enables the ok button that
        // nextClick uses as a guard and releases the maker. The file is deleted unless Done
        // cleared gifStarted.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                doneTextView.setVisibility(View.GONE);
                resetState();
                findViewById(R.id.ok).setSelected(false);
                if (gifMaker != null) {
                    gifMaker.release();
                    if (gifStarted) {
                        gifMaker.removeFile();
                    }
                }
            }
        });

        progressDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {
                refreshFirstFrame();
                // Resource preparation runs off the main thread, and its result comes back to the
                // UI thread as message 51 or 50. uiHandler must therefore be set before the dialog
                // is shown.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = Message.obtain();
                        if (gifMaker.prapareRes()) {
                            msg.what = 51;
                        } else {
                            msg.what = 50;
                        }
                        uiHandler.sendMessage(msg);
                    }
                }).start();

            }
        });

    }

    public void showProgressDialog() {
        progressBar.setProgress(10.0F);
        // The empty tag marks the in-progress state that the close and action handlers test for.
        actionButton.setTag("");
        actionButton.setBackgroundResource(R.drawable.background_dialog_button);
        actionButton.setText("取消");
        progressDialog.setCancelable(false);
        progressDialog.show();
        loadingPart.setVisibility(View.VISIBLE);
    }





    /**
     * In mode 8 the selected state of the ok button stops a second tap from starting another GIF.
     * The state is cleared again when the dialog is dismissed.
     */
    public void nextClick(View v) {
        if (mode == 8) {
            if (!findViewById(R.id.ok).isSelected()) {
                findViewById(R.id.ok).setSelected(true);
                startGifMake();
            }
            return;
        }
        // 根据模式判断到哪里去

        switch (currentStep) {
            case 3:
            case 9:
            case 10:
            case 11:
            case 12:
            case 20:
                // A null result aborts the publish before any login check or upload.
                ZenmeNiaParcelable zenmeNiaParcelable = buildParcelable();
                if (zenmeNiaParcelable == null) {
                    return;
                }

                GlobalApplication.getInstance();
                if (GlobalApplication.requireLogin(this)) {
                    loadingDialog2 = new LoadingDialog(context, R.style.dialog, "发布中，小板凳围观(^_^)");
                    loadingDialog2.show();
                    // This list is replaced by the parcelable's views inside prepareUploads.
                    xmlViews = new ArrayList<XmlView>();
                    prepareUploads();
                }
                break;
            case 8:
            case 13:
                ZenmeNiaParcelable p1 = buildParcelable();
                if (p1 == null) {
                    return;
                }
                GlobalApplication.getInstance();
                if (!GlobalApplication.requireLogin(this)) {
                }
                break;
            default:
                ZenmeNiaParcelable zenmeNiaParcelable2 = buildParcelable();
                if (zenmeNiaParcelable2 == null) {
                    return;
                }

                setToolIconsDisabled();
                Intent intent = new Intent(this, PublishActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_now_publish", true);
                bundle.putBoolean("textZenmeNia", true);
                bundle.putInt("layout_type", layoutType);
                bundle.putSerializable("zenmenia-ui", parcelable);
                // Step 19 additionally sends the contribution flag and activity id.
                if (currentStep == 19) {
                    bundle.putBoolean("is_tougao", true);
                    bundle.putString("act_id", actId);
                }

                bundle.putInt("cloneTopicId", cloneTopicId);
                Debug.Log("yxs5:" + cloneTopicId);
                intent.putExtras(bundle);
                // Request code 64 is shared with the GIF path in the Done handler.
                startActivityForResult(intent, 64);
                Map<String, String> map1 = new HashMap<String, String>();
                map1.put("userType", GlobalApplication.getUserId().equals("2") ? "0" : "1");
                MobclickAgent.onEvent(this, "next_zenmenia_jingtu", map1);
                break;
        }
    }


    int fileCount = 0;

    int uploadedCount = 0;

    boolean published = false;

    private void uploadDiyFile(String path, String name) {
        pendingIndex += 1;
        Debug.Log("diypath:" + path + "+" + name);
        ArrayList<l> arguments = new ArrayList<l>();
        arguments.add(new l("acname", "yxs2_upload_diy"));
        // User id "2" is sent when there is no login bean.
        String userId = "2";
        if (GlobalApplication.getLoginBean() != null) {
            userId = GlobalApplication.getLoginBean().getUser_id();
        } else {
            userId = "2";
        }
        arguments.add(new l("userid", userId));
        ArrayList<l> elements = new ArrayList<l>();
        elements.add(new l("file", path));
        Debug.Log(path);
        HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(),
                2, arguments, elements, false, true, this,
                ZenmeNiaWenziUi.this, new String[]{name});
        HttpFactory.getInstance().execRequest(sender);
    }

    /**
     * 准备上传参数
     */
    private void prepareUploads() {
        // Counts queued uploads: each uploadImage or uploadDiyFile call adds one. It is reset to 0
        // here, so a value still 0 after the loop means nothing was queued.
        pendingIndex = 0;
        String backGroudName = parcelable.getBackGroundName();
        String backPhonePath = parcelable.getBackPhonePath();
        int backGroundPkgId = parcelable.getBackGroundPkgId();


        xmlViews = parcelable.getViews();
        for (int j = 0; j < xmlViews.size(); j++) {
            XmlView view = xmlViews.get(j);

            if (view instanceof XmlTextView) {
                XmlTextView textView = (XmlTextView) view;
                // An empty online path means the text image has not been uploaded yet. Its local
                // path serves as both the file and the upload key.
                if ("".equals(textView.zenmenia.getOnlineTextImgPath())) {
                    uploadImage(textView.getPath(), textView.getPath());
                } else {
                    // A non-empty online path must contain "yxs", or indexing [1] throws. The id
                    // is the text between the first "yxs" and the next one, e.g. "abcyxs123" gives
                    // "123".
                    textView.setId(textView.zenmenia.getOnlineTextImgPath().split("yxs")[1]);
                }

            }
            if (view instanceof XmlImageView && ((XmlImageView) view).getIsonline() == 1) {
                XmlImageView imageView = (XmlImageView) view;
                // Online images upload their cached file, keyed by image name.
                uploadImage(new FileCache(this).getFile(imageView.getName()).getPath(), imageView.getName());

            }
            if (view instanceof XmlImageView
                    && ((XmlImageView) view).getName().contains(".TAKEPHOTO")) {

                XmlImageView imageView = (XmlImageView) view;
                // For photos the name is itself the file path, so it is used both as the file and
                // as the key.
                uploadDiyFile(imageView.getName(), imageView.getName());
            }
        }

        // process bg
        if (backGroudName != null) {
            // The background id is whatever follows the last '/': "a/b/7" gives "7", and a name
            // with no slash is used whole.
            int pos = backGroudName.lastIndexOf("/");
            String idString = null;
            if (pos != -1) {
                idString = backGroudName.substring(pos + 1, backGroudName.length());
            } else {
                idString = backGroudName;
            }

            // The background is always declared as 1080x1080. It is appended after the loop, so it
            // comes after every layer in the XML.
            XmlBackGroudView backGroudView = new XmlBackGroudView(idString, 1080, 1080);
            backGroudView.setPkgId(backGroundPkgId);
            xmlViews.add(backGroudView);
        }

        // process phone bg
        if (backGroudName == null && backPhonePath != null || backGroudName != null
                && backPhonePath != null) {
            uploadImage(backPhonePath, "backPhonePath");
        }

        // Only when no upload was queued is the composite image requested right away.
        if (pendingIndex == 0) {
            generateImage();
        }
    }

    /**
     * 上传图片
     */
    private void uploadImage(String fileName, String key) {
        pendingIndex += 1;

        ArrayList<l> arguments = new ArrayList<l>();
        arguments.add(new l("acname", "zenmenia_uploadimg"));
        arguments.add(new l("userid", GlobalApplication.getUserId() + ""));
        ArrayList<l> elements = new ArrayList<l>();
        elements.add(new l("file", fileName));
        HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(),
                2, arguments, elements, false, true,
                this, ZenmeNiaWenziUi.this, new String[]{key});
        HttpFactory.getInstance().execRequest(sender);
    }

    private void generateImage() {
        int cavas_width = parcelable.getCanvas_width();
        int cavas_height = parcelable.getCanvas_height();
        int image_size = parcelable.getImage_style();
        // The stored key is used when present; otherwise a fixed placeholder is sent.
        String key = StringUtils.isEmpty(AppPrefs.getKey()) ? "YOUR_DEFAULT_KEY" : AppPrefs.getKey();
        String userId = GlobalApplication.getUserId() + "";
        StringBuffer sbf = new StringBuffer();
        // 文件头
        sbf.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sbf.append("<Views>");
        sbf.append("<key>").append(key).append("</key>");
        sbf.append("<cid>").append(AppPrefs.getCid()).append("</cid>");
        sbf.append("<userid>").append(userId).append("</userid>");
        sbf.append("<topicid>").append(0).append("</topicid>");
        sbf.append("<subjectid>").append(0).append("</subjectid>");
        sbf.append("<inuser>").append("YOUR_INUSER").append("</inuser>");
        sbf.append("<inpwd>").append("YOUR_INPWD").append("</inpwd>");
        sbf.append("<cavas_width>").append(cavas_width).append("</cavas_width>");
        sbf.append("<cavas_height>").append(cavas_height).append("</cavas_height>");
        sbf.append("<image_size>").append(image_size).append("</image_size>");
        // The server flag is 1 only for layout type 0 and 0 for every other layout.
        sbf.append("<fullscreen>").append(layoutType == 0 ? 1 : 0).append("</fullscreen>");
        for (int i = 0; i < xmlViews.size(); i++) {
            XmlView view = xmlViews.get(i);
            if (view instanceof XmlTextView) {
                XmlTextView textView = (XmlTextView) view;
                sbf.append("<TextView>");
                sbf.append("<id>").append(textView.getId()).append("</id>");
                sbf.append("<width>").append(textView.getWidth()).append("</width>");
                sbf.append("<height>").append(textView.getHeight()).append("</height>");
                sbf.append("<scale>").append(textView.getScale()).append("</scale>");
                sbf.append("<degree>").append(textView.getDegree()).append("</degree>");
                sbf.append("<isflip>").append(textView.getIsFlip()).append("</isflip>");
                sbf.append("<color>").append(textView.getT_color()).append("</color>");
                sbf.append("<fontsize>").append(textView.getFontsize()).append("</fontsize>");
                sbf.append("<isShuP>").append(textView.isShup() ? "1" : "0").append("</isShuP>");
                sbf.append("<mbcolor>").append(textView.getMbcolor()).append("</mbcolor>");
                sbf.append("<yycolor>").append(textView.getYycolor()).append("</yycolor>");
                sbf.append("<point_x>").append(textView.getPoint_x()).append("</point_x>");
                sbf.append("<point_y>").append(textView.getPoint_y()).append("</point_y>");

                // Falls back to the raw text when no content was set. Base64 keeps characters such
                // as '<' or '&' in user text out of the XML markup.
                String content = textView.getT_content() == null ? textView.zenmenia.realtext : textView.getT_content();
                String encodedText = Base64.encodeToString(content.getBytes(), 0);
                sbf.append("<text>").append(encodedText).append("</text>");
                sbf.append("<x>").append(textView.getX()).append("</x>");
                sbf.append("<y>").append(textView.getY()).append("</y>");
                sbf.append("<z>").append(textView.getZ()).append("</z>");
                sbf.append("</TextView>");
            }
            if (view instanceof XmlBackGroudView) {
                XmlBackGroudView backGroudView = (XmlBackGroudView) view;
                sbf.append("<BackGroudView>");
                sbf.append("<id>").append(backGroudView.getId()).append("</id>");
                sbf.append("<pkgid>").append(backGroudView.getPkgId()).append("</pkgid>");
                sbf.append("<x>").append(0).append("</x>");
                sbf.append("<y>").append(0).append("</y>");
                sbf.append("<scale>").append(1).append("</scale>");
                sbf.append("<width>").append(backGroudView.getWidth()).append("</width>");
                sbf.append("<height>").append(backGroudView.getHeight()).append("</height>");
                sbf.append("</BackGroudView>");
            }
            if (view instanceof XmlBackPhotoView) {
                XmlBackPhotoView textView2 = (XmlBackPhotoView) view;
                sbf.append("<BackPhotoView>");
                sbf.append("<id>").append(textView2.getId()).append("</id>");
                sbf.append("<x>").append(0).append("</x>");
                sbf.append("<y>").append(0).append("</y>");
                sbf.append("<scale>").append(1).append("</scale>");
                sbf.append("<width>").append(textView2.getWidth()).append("</width>");
                sbf.append("<height>").append(textView2.getHeight()).append("</height>");
                sbf.append("</BackPhotoView>");
            }
            if (view instanceof XmlImageView) {
                XmlImageView imageView = (XmlImageView) view;

                // The "diy" test comes before the online test, so a diy image is never emitted as
                // ImageOnlineView. Dashes in its id become slashes, e.g. "diy-5" gives "diy/5".
                if (imageView.getId().contains("diy")) {
                    sbf.append("<ImageDiyView>");
                    sbf.append("<id>").append(imageView.getId().replace("-", "/")).append("</id>");
                    sbf.append("<pkgid>").append(imageView.getPkgId()).append("</pkgid>");
                    sbf.append("<width>").append(imageView.getWidth()).append("</width>");
                    sbf.append("<height>").append(imageView.getHeight()).append("</height>");
                    sbf.append("<scale>").append(imageView.getScale()).append("</scale>");
                    sbf.append("<degree>").append(imageView.getDegree()).append("</degree>");
                    sbf.append("<isflip>").append(imageView.getIsFlip()).append("</isflip>");
                    sbf.append("<point_x>").append(imageView.getPoint_x()).append("</point_x>");
                    sbf.append("<point_y>").append(imageView.getPoint_y()).append("</point_y>");
                    sbf.append("<x>").append(imageView.getX()).append("</x>");
                    sbf.append("<y>").append(imageView.getY()).append("</y>");
                    sbf.append("<z>").append(imageView.getZ()).append("</z>");
                    sbf.append("</ImageDiyView>");
                } else {
                    if (imageView.getIsonline() == 1) {
                        sbf.append("<ImageOnlineView>");
                        sbf.append("<id>").append(imageView.getId()).append("</id>");
                        sbf.append("<eleid>").append(imageView.getName()).append("</eleid>");
                        sbf.append("<pkgid>").append(imageView.getPkgId()).append("</pkgid>");
                        sbf.append("<width>").append(imageView.getWidth()).append("</width>");
                        sbf.append("<height>").append(imageView.getHeight()).append("</height>");
                        sbf.append("<scale>").append(imageView.getScale()).append("</scale>");
                        sbf.append("<degree>").append(imageView.getDegree()).append("</degree>");
                        sbf.append("<isflip>").append(imageView.getIsFlip()).append("</isflip>");
                        sbf.append("<point_x>").append(imageView.getPoint_x()).append("</point_x>");
                        sbf.append("<point_y>").append(imageView.getPoint_y()).append("</point_y>");
                        sbf.append("<x>").append(imageView.getX()).append("</x>");
                        sbf.append("<y>").append(imageView.getY()).append("</y>");
                        sbf.append("<z>").append(imageView.getZ()).append("</z>");
                        sbf.append("</ImageOnlineView>");
                    } else {
                        sbf.append("<ImageView>");
                        sbf.append("<id>").append(imageView.getId()).append("</id>");
                        sbf.append("<pkgid>").append(imageView.getPkgId()).append("</pkgid>");
                        sbf.append("<width>").append(imageView.getWidth()).append("</width>");
                        sbf.append("<height>").append(imageView.getHeight()).append("</height>");
                        sbf.append("<scale>").append(imageView.getScale()).append("</scale>");
                        sbf.append("<degree>").append(imageView.getDegree()).append("</degree>");
                        sbf.append("<isflip>").append(imageView.getIsFlip()).append("</isflip>");
                        sbf.append("<point_x>").append(imageView.getPoint_x()).append("</point_x>");
                        sbf.append("<point_y>").append(imageView.getPoint_y()).append("</point_y>");
                        sbf.append("<x>").append(imageView.getX()).append("</x>");
                        sbf.append("<y>").append(imageView.getY()).append("</y>");
                        sbf.append("<z>").append(imageView.getZ()).append("</z>");
                        sbf.append("</ImageView>");
                    }
                }
            }
        }

        sbf.append("</Views>");
        ArrayList<l> nvps = new ArrayList<l>();
        nvps.add(new l("xml", sbf.toString()));
        // Sent as request type 5 under the tag "genImage", while each upload uses type 2 tagged
        // with its own key.
        HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(),
                5, nvps, null, false, true, this,
                ZenmeNiaWenziUi.this, new String[]{"genImage"});
        HttpFactory.getInstance().execRequest(sender);

    }

}
