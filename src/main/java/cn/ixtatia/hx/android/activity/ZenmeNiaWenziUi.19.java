package cn.ixtatia.hx.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.ixtatia.hx.AppPaths;
import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.adapter.GifWenziTempAdapter;
import cn.ixtatia.hx.android.widget.CustomScrollView;
import cn.ixtatia.hx.android.widget.HSuperImageView;
import cn.ixtatia.hx.android.widget.ZenmeNiaFrameLayout;
import cn.ixtatia.hx.android.widget.RoundProgressBar;
import cn.ixtatia.hx.android.widget.dialog.LoadingDialog;
import cn.ixtatia.hx.bean.SharePpBean;
import cn.ixtatia.hx.bean.WenZiTemp;
import cn.ixtatia.hx.util.FileUtil;
import cn.ixtatia.hx.util.GIF.GifMaker;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.common.StringUtils;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;
import cn.ixtatia.hx.util.image.BitmapUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXEmojiObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ZenmeNiaWenziUi extends BaseUi implements ViewPager.e, View.OnClickListener, ViewTreeObserver.OnPreDrawListener, AdapterView.OnItemClickListener,CustomScrollView.BottomReachedListener, CustomScrollView.ScrollSnapListener,HSuperImageView.TextChangeListener,ZenmeNiaFrameLayout.OutInClickListener,ZenmeNiaFrameLayout.SelClickListener,HttpCallback.HttpCallbackReturnString {
    private EditText addGiftextEdit;
    private GifDrawable gifDrawable;
    private RoundProgressBar progressBar;
    private View loadingPart;
    private TextView tipView;
    private GifWenziTempAdapter tempAdapter;
    GifMaker gifMaker;
    private GifImageView gifImageView;
    String pendingText = "";
    Runnable saveDoneRunnable = new Runnable() {
        @Override
        public void run() {
            Util.showTip("保存成功",false);
            if(loadingDialog!=null&&loadingDialog.isShowing())
                loadingDialog.dismiss();
        }
    };
    private LoadingDialog loadingDialog;
    private int gifProgress = 1;
    public static UiHandler uiHandler;
    ProgressBar progressBar2;
    DismissCallback callback;
    private boolean canOperate = true;
    boolean actionBarShown = false;
    boolean aspectLocked = false;
    private Map<String,String> fontNameMap = new HashMap<String, String>();
    private Map<String,String> colorNameMap = new HashMap<String, String>();
    private List<WenZiTemp> templates = new ArrayList<WenZiTemp>();
    private String currentKey = "";
    private String currentGifPath = "";

    // Shows the network failure tip and removes the placeholder view of the given key.
    public class LoadFailedTask implements Runnable {
        String key;

        public LoadFailedTask(String key) {
            this.key = key;
        }

        @Override
        public void run() {
            if (waitDialog != null) {
                waitDialog.dismiss();
            }
            if (placeholderViews.containsKey(key)) {
                zenmeNiaLayout.removeView(placeholderViews.get(key));
                placeholderViews.remove(key);
            }
            Util.showTip("网络不给力T_T，呆会试试", false);
        }
    }

    // Adds the loaded online element of the given key and removes its placeholder view.
    public class OnlineElementLoadedTask implements Runnable {
        String key;

        public OnlineElementLoadedTask(String key) {
            this.key = key;
        }

        @Override
        public void run() {
            if (pendingOnlineElements.containsKey(key)) {
                addOnlineElement(pendingOnlineElements.get(key));
                pendingOnlineElements.remove(key);
            }
            if (waitDialog != null) {
                waitDialog.dismiss();
            }
            if (placeholderViews.containsKey(key)) {
                zenmeNiaLayout.removeView(placeholderViews.get(key));
                placeholderViews.remove(key);
            }
        }
    }

    // Adds the loaded package element of the given key and removes its placeholder view.
    public class PackageElementLoadedTask implements Runnable {
        String key;

        public PackageElementLoadedTask(String key) {
            this.key = key;
        }

        @Override
        public void run() {
            if (pendingPackageElements.containsKey(key)) {
                addPackageElement(pendingPackageElements.get(key));
                pendingPackageElements.remove(key);
            }
            if (waitDialog != null) {
                waitDialog.dismiss();
            }
            if (placeholderViews.containsKey(key)) {
                zenmeNiaLayout.removeView(placeholderViews.get(key));
                placeholderViews.remove(key);
            }
        }
    }

    public interface ActionListener {
        void onAction();
    }

    /**
     * The handler holds the screen only weakly, so queued messages do not keep a closed screen
     * alive. Messages that arrive after it is gone are dropped.
     */
    public static class UiHandler extends Handler {
        private final WeakReference<ZenmeNiaWenziUi> uiRef;

        public UiHandler(ZenmeNiaWenziUi ui) {
            uiRef = new WeakReference<>(ui);
        }

        @Override
        public void handleMessage(Message msg) {
            ZenmeNiaWenziUi ui = uiRef.get();
            if (ui == null) return;

            // what = 1 carries an Intent under "txt_intent", 50 shows the failure dialog, 51
            // starts GIF making, and 52 carries the GIF path in obj.
            switch (msg.what) {
                case 1:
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
                    String path = (String) msg.obj;
                    ui.showGif(path);
                    break;
            }
        }
    }

    /**
     * This puts the screen back into text-editing mode. It stops recording, clears the template
     * selection and cached path, releases the shown GIF, and unlocks operations.
     */
    private void resetState2() {
        stopGifRecording();

        currentGifPath = "";
        tempAdapter.setSelection(-1);

        if (gifDrawable != null && !gifDrawable.b()) {
            gifImageView.setImageDrawable(null);
            gifDrawable.a();
        }

        canOperate = true;

        findViewById(R.id.update_text).setVisibility(View.VISIBLE);
        findViewById(R.id.wenziclear).setVisibility(View.VISIBLE);
        tipView.setVisibility(View.GONE);
        tipView.setText(R.string.wenzi_gif_tips);
        findViewById(R.id.sucai_image_layout).setVisibility(View.GONE);
        findViewById(R.id.addgiftext_layout).setVisibility(View.VISIBLE);
    }
    private void bindListeners2(){
     addGiftextEdit.setVisibility(View.VISIBLE);
            // The hint image hides on its first touch. Returning false lets the touch continue to
            // other handlers.
            findViewById(R.id.hint_gif_image).setOnTouchListener(new View.OnTouchListener() {
       @Override
       public boolean onTouch(View v, MotionEvent event) {
        findViewById(R.id.hint_gif_image).setVisibility(View.GONE);
        return false;
       }
      });
            addGiftextEdit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Any touch on the edit box or the GIF view returns to editing. Returning
                    // false keeps normal focus and cursor handling.
                    resetState2();
                    return false;
                }
            });
            gifImageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    resetState2();
                    return false;
                }
            });
            tempAdapter.setOnItemClickListener(new GifWenziTempAdapter.OnItemClickListener() {
                @Override
                public void itemClick(int fromPosition) {
                    selectTemplate(true,fromPosition);
                }
            });
            gifMaker =  new GifMaker();
      gifMaker.setOnGifMakingListener(new GifMaker.OnGifMakingListener() {
       @Override
       public void makeFial(int fromPosition) {
    // On failure the path is cleared so sharing stays blocked. The bar is filled, operations are
    // re-enabled and the maker's file is removed.
    currentGifPath = "";
    runOnUiThread(new Runnable() {
     @Override
     public void run() {
      Util.showTip("生成失败...",false);
            progressBar.setProgress(progressBar.getMax());
      loadingPart.setVisibility(View.GONE);
      canOperate = true;
            gifMaker.removeFile();
     }
    });
       }

       @Override
       public void OnGifProgress(int progress, int total) {
        progressBar.setMax(total);
           gifProgress = progress;
         // Only the progress value is stored here. progressUpdater applies it to the bar on the
         // handler's thread.
         uiHandler.post(progressUpdater);
       }

       @Override
       public void complete(String path) {
           currentGifPath = path;
           runOnUiThread(new Runnable() {
         @Override
         public void run() {
          progressBar.setProgress(progressBar.getMax());
          loadingPart.setVisibility(View.GONE);
          try {
           if(!StringUtils.isEmpty(currentGifPath)){
            // The GIF path and its thumbnail are stored under currentKey. The WeChat share later
            // reads the thumbnail for the same key, so both maps must be filled together.
            fontNameMap.put(currentKey,currentGifPath);
            colorNameMap.put(currentKey, gifMaker.tumbImage);
            if(gifDrawable!=null&&!gifDrawable.b()){
             gifDrawable.a();
            }
            gifDrawable = new GifDrawable(new File(currentGifPath));
            gifImageView.setImageDrawable(gifDrawable);
            tipView.setText(R.string.wenzi_gif_finish_tips);
           }
          } catch (IOException e) {
           e.printStackTrace();
          }
          canOperate = true;
         }
        });
       }
      });
    }
    /**
     * Empty text shows a tip and does nothing else. With isTemplate false the layout is only
     * switched to the template picker and nothing is drawn.
     */
    private void selectTemplate(boolean isTemplate,final int fromPosition) {
        Editable etext =  addGiftextEdit.getText();
        if (etext == null||etext.length() == 0){
            Util.showTip(R.string.str_no_length, false);
            return;
        }
        if (isTemplate) {
            drawTemplate(fromPosition);
        } else {

            canOperate = true;

            findViewById(R.id.addtext_layout).setFocusableInTouchMode(false);
            findViewById(R.id.addtext_layout).setFocusable(false);
            Util.hideSoftInput(this,addGiftextEdit);
            findViewById(R.id.update_text).setVisibility(View.GONE);
            findViewById(R.id.wenziclear).setVisibility(View.GONE);
            tipView.setVisibility(View.VISIBLE);
            tipView.setText(R.string.wenzi_gif_tips);
            findViewById(R.id.sucai_image_layout).setVisibility(View.VISIBLE);

        }
    }

    private void drawTemplate(final int fromPosition) {
     // With no templates loaded, a tap does nothing.
     if(templates!=null&&templates.size()>0){

      // A second tap during generation only shows a tip. The running job is left alone.
      if(!canOperate){
       Util.showTip("图片生成中...",false);
      }else {
       // canOperate stays false while a GIF is being drawn. It goes back to true on completion, on
       // failure, on a cache hit, or in resetState2. Sharing and picking another template are
       // refused until then.
       canOperate=false;
       tempAdapter.setSelection(fromPosition);
       findViewById(R.id.update_text).setVisibility(View.GONE);findViewById(R.id.wenziclear).setVisibility(View.GONE);
                tipView.setVisibility(View.VISIBLE);
                tipView.setText(R.string.wenzi_gif_tips);
                findViewById(R.id.sucai_image_layout).setVisibility(View.VISIBLE);
                addGiftextEdit.setVisibility(View.GONE);
       // The cache key is the typed text followed by the template id. For example, text "hi" with
       // id 7 gives "hi7". The same text and template then reuse the GIF made earlier.
       currentKey = addGiftextEdit.getText().toString()+templates.get(fromPosition).getId();
       if(fontNameMap.containsKey(currentKey)){
        // A cached path is reused only while its file still exists on disk. Otherwise the GIF is
        // drawn again under the same key.
        if(!StringUtils.isEmpty(fontNameMap.get(currentKey))&& new File(fontNameMap.get(currentKey)).exists()){
         currentGifPath = fontNameMap.get(currentKey);
         loadingPart.setVisibility(View.GONE);
         tipView.setText(R.string.wenzi_gif_finish_tips);
         try {
          if(gifDrawable!=null&&!gifDrawable.b()){
           gifDrawable.a();
          }
          gifDrawable = new GifDrawable(new File(currentGifPath));
          gifImageView.setImageDrawable(gifDrawable);
         }catch (IOException e) {
          e.printStackTrace();
         }
         canOperate = true;
        }else {
         tipView.setText(R.string.wenzi_gif_loading_tips);
         loadingPart.setVisibility(View.VISIBLE);
         progressBar.setProgress(0.0F);
         // drawByCanvas runs off the main thread. Its progress, complete and failure callbacks
         // hand view updates to the main thread.
         new Thread(new Runnable() {
          @Override
          public void run() {
           gifMaker.drawByCanvas(templates.get(fromPosition), addGiftextEdit.getText().toString());
          }
         }).start();
        }
       }else{
        tipView.setText(R.string.wenzi_gif_loading_tips);
        loadingPart.setVisibility(View.VISIBLE);
        progressBar.setProgress(0.0F);
        new Thread(new Runnable() {
         @Override
         public void run() {
          gifMaker.drawByCanvas(templates.get(fromPosition), addGiftextEdit.getText().toString());
         }
        }).start();
       }
      }
     }
    }
    /**
     * Every share or save needs a finished GIF. Nothing proceeds while generation is running or
     * before a template has produced a path.
     */
    private void handleShareClick(final int id){
        if(!canOperate){
            Util.showTip("图片生成中...",false);
            return;
        }
        if(StringUtils.isEmpty(currentGifPath)){
            Util.showTip("请选择动效生成图片",false);
            return;
        }
        switch (id) {
            case R.id.savePicBtn:
             loadingDialog = new LoadingDialog(context, R.style.dialog, "保存到手机…");
             loadingDialog.show();
             ArrayList<b.a.a.j.l> param2 = new ArrayList<b.a.a.j.l>();
             param2.add(new b.a.a.j.l("acname", "yxs4_pic_save"));
             param2.add(new b.a.a.j.l("v1", ""));
             param2.add(new b.a.a.j.l("topicid", "-3"));
             String user_id2 = GlobalApplication.getInstance().getUserId();
             param2.add(new b.a.a.j.l("userid", user_id2));
             // Statistics request with empty callbacks. Its result does not affect the save.
             HttpSender httpSender3 = new HttpSender(HttpFactory
                 .getInstance().getHttpClient(), 0, param2, null, false,
                 true, new HttpCallbackReturnString() {
                 @Override
                 public void onReceive(String returnString, String... param) {

                 }

                 @Override
                 public void onFail(String failReason, String... param) {

                 }
             }, context, "0");
             httpSender3.setShowException(false);
             HttpFactory.getInstance().execRequest(httpSender3);
             // Copying to the album runs on a worker thread. The tip and dialog dismissal are
             // posted back to the main thread.
             Runnable runnable = new Runnable() {
              @Override
              public void run() {
               File targetFile = new File(currentGifPath);
               FileUtil.copyGifToAlbum(ZenmeNiaWenziUi.this, targetFile);
                          runOnUiThread(new Runnable() {
                              @Override
                              public void run() {
                                    Util.showTip("保存成功",false);
                                    if(loadingDialog!=null&&loadingDialog.isShowing())
                                        loadingDialog.dismiss();
                              }
                          });
              }
             };
            new Thread(runnable).start();
            break;
         case R.id.ppBtn:
             loadingDialog = new LoadingDialog(context, R.style.dialog, "分享到泡泡…");
             loadingDialog.show();
             // The share screen receives the GIF path in a SharePpBean under "data". The dialog is
             // closed right after the launch.
             Intent paoPao = new Intent(context, SharePaoPaoActivity.class);
             Bundle bd = new Bundle();
             bd.putSerializable(
                     "data",
                     new SharePpBean(currentGifPath, 0,
                             0));
             paoPao.putExtras(bd);
             context.startActivity(paoPao);
             if(loadingDialog!=null&&loadingDialog.isShowing())
                 loadingDialog.dismiss();
             break;
            case R.id.wxBtn:
                loadingDialog = new LoadingDialog(context, R.style.dialog, "分享到微信…");
                loadingDialog.show();
                ArrayList<b.a.a.j.l> param = new ArrayList<b.a.a.j.l>();
                param.add(new b.a.a.j.l("acname", "zenmenia_share"));
                String userID = "2";
                // The user id falls back to "2" when no user is logged in.
                if (GlobalApplication.getUser() != null) {
                    userID = GlobalApplication.getUser().getUser_id();
                }
                param.add(new b.a.a.j.l("userid", userID));
                param.add(new b.a.a.j.l("topicid", "-3"));
                param.add(new b.a.a.j.l("subject_id", "0"));
                param.add(new b.a.a.j.l("type", "1"));
                param.add(new b.a.a.j.l("msg", "1"));
                param.add(new b.a.a.j.l("v1", "7"));
                HttpSender httpSender = new HttpSender(HttpFactory.getInstance().getHttpClient(),
                        0, param, null, false, true,
                        new HttpCallback.HttpCallbackReturnString() {
                            @Override
                            public void onReceive(String returnString, String... param) {

                            }

                            @Override
                            public void onFail(String failReason, String... param) {

                            }
                        },
                        context, new String[]{""});
                HttpFactory.getInstance().execRequest(httpSender);
                String path = currentGifPath;
                IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);
                api.handleIntent(getIntent(),
                        new IWXAPIEventHandler() {
                            @Override
                            public void onResp(BaseResp baseResp) {

                            }

                            @Override
                            public void onReq(BaseReq baseReq) {

                            }
                        });
                // ptn is the stored thumbnail's size in whole KB, using integer division. A
                // 30,900-byte file gives 30 and is sent as is. A 31,744-byte file gives 31 and is
                // cropped into the cache first.
                int ptn = (int) (new File(colorNameMap.get(currentKey)).length() / 1024);
                if (ptn > 30) {
                    BitmapUtil
                            .cropBitmap1(AppPaths.CACHE_PATH
                                    + path.hashCode(), 2, colorNameMap.get(currentKey));
                }
                // The emoji object is built from the full GIF path. Only the thumbnail is
                // size-limited.
                WXEmojiObject friend = new WXEmojiObject(path);
                // shrink the thumbnail while it is over 30 KB
                int thumbKb = (int) (new File(AppPaths.CACHE_PATH
                        + String.valueOf(path.hashCode())
                        + "_thumb.png").length() / 1024);
                if (thumbKb > 30) {
                    BitmapUtil
                            .cropBitmap2(AppPaths.CACHE_PATH
                                    + path.hashCode(), 2);
                }
                // The size is measured again after the first crop. A second crop runs only if the
                // file is still over 30 KB, so there are at most two passes.
                thumbKb = (int) (new File(AppPaths.CACHE_PATH
                        + String.valueOf(path.hashCode())
                        + "_thumb.png").length() / 1024);
                if (thumbKb > 30) {
                    BitmapUtil
                            .cropBitmap2(AppPaths.CACHE_PATH
                                    + path.hashCode(), 2);
                }
                WXMediaMessage msg = new WXMediaMessage(friend);
                // With ptn over 30 the inner test is always true, so tpath is CACHE_PATH + hash +
                // "_thumb.png" (the cropped file). Otherwise it is the thumbnail stored for
                // currentKey when the GIF finished.
                String tpath = ptn > 30 ? AppPaths.CACHE_PATH + String.valueOf(path.hashCode()) + (!(ptn > 30) ? ".png" : "_thumb.png") : colorNameMap.get(currentKey);
                msg.thumbData = readFileBytes(tpath);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // A time-based transaction tag keeps each request distinct.
                req.transaction = timestampSuffix("emoji");
                req.message = msg;
                // Scene 0 is passed to the WeChat request.
                req.scene = 0;
                api.sendReq(req);
                loadingDialog.dismiss();
                break;
            case R.id.qqBtn:
                loadingDialog = new LoadingDialog(context, R.style.dialog, "分享到QQ…");
                loadingDialog.show();
                final Bundle para = new Bundle();
                Tencent qq = Tencent.createInstance("YOUR_QQ_APP_ID", context);
                para.putString("imageLocalUrl", "".equals(currentGifPath) || currentGifPath == null ? AppPaths.CACHE_PATH +
                        String.valueOf(currentGifPath.hashCode()) + ".jpg" : currentGifPath);
                para.putString("appName", Util.getString(R.string.app_name));
                // req_type 5 and cflag 2 are passed to shareToQQ as given.
                para.putInt("req_type", 5);
                para.putInt("cflag", 2);
                qq.shareToQQ(this, para, new IUiListener() {
                    @Override
                    public void onComplete(Object object) {

                    }

                    @Override
                    public void onError(UiError uiError) {
                        Util.showTip(uiError.errorMessage, false);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                // The dialog is dismissed right after shareToQQ is called, not in the listener.
                if(loadingDialog!=null&&loadingDialog.isShowing())
                    loadingDialog.dismiss();
                ArrayList<b.a.a.j.l> param3 = new ArrayList<b.a.a.j.l>();
                param3.add(new b.a.a.j.l("acname", "zenmenia_share"));
                String userID2 = "2";
                if (GlobalApplication.getUser() != null) {
                    userID2 = GlobalApplication.getUser().getUser_id();
                }
                param3.add(new b.a.a.j.l("userid", userID2));
                param3.add(new b.a.a.j.l("topicid", "-3"));
                param3.add(new b.a.a.j.l("subject_id", "0"));
                param3.add(new b.a.a.j.l("type", "1"));
                param3.add(new b.a.a.j.l("msg", "1"));
                param3.add(new b.a.a.j.l("v1", "8"));
                HttpSender httpSender2 = new HttpSender(HttpFactory
                        .getInstance().getHttpClient(), 0, param3, null,
                        false, true, new HttpCallback.HttpCallbackReturnString() {
                    @Override
                    public void onReceive(String returnString, String... param) {

                    }

                    @Override
                    public void onFail(String failReason, String... param) {

                    }
                }, context, new String[]{""});
                httpSender2.access();
                break;
            case R.id.send:
                Intent info = new Intent(context, SharePaoPaoActivity.class);
                Bundle bd2 = new Bundle();
                bd2.putSerializable(
                        "path",
                        currentGifPath);
                info.putExtras(bd2);
                // The finished GIF path is returned to the caller under "path" with RESULT_OK, and
                // the screen closes.
                setResult(Activity.RESULT_OK, info);
                finish();
                break;
        }
    }
}
