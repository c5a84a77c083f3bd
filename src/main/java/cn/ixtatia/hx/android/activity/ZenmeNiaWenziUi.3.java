package cn.ixtatia.hx.android.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.o;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.widget.CustomScrollView;
import cn.ixtatia.hx.android.widget.HSuperImageView;
import cn.ixtatia.hx.android.widget.ZenmeNiaFrameLayout;
import cn.ixtatia.hx.android.widget.dialog.LoadingDialog;
import cn.ixtatia.hx.bean.RequestTopicBean;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;
import cn.ixtatia.hx.util.http.fromHx.XmlBackPhotoView;
import cn.ixtatia.hx.util.http.fromHx.XmlImageView;
import cn.ixtatia.hx.util.http.fromHx.XmlTextView;
import cn.ixtatia.hx.util.http.fromHx.XmlView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ZenmeNiaWenziUi extends BaseUi implements ViewPager.OnPageChangeListener,
        View.OnClickListener, ViewTreeObserver.OnPreDrawListener, AdapterView.OnItemClickListener,
        CustomScrollView.BottomReachedListener,
        CustomScrollView.ScrollSnapListener, HSuperImageView.TextChangeListener,
        ZenmeNiaFrameLayout.OutInClickListener, ZenmeNiaFrameLayout.SelClickListener,
        HttpCallback.HttpCallbackReturnString {

    RelativeLayout rootLayout;

    private ZenmeNiaFrameLayout canvasLayout;

    private boolean isEditing;

    private EditText textInput;

    private List<XmlView> xmlViews;

    private LoadingDialog loadingDialog2;

    private ImageView backgroundImage;

    // number of uploads still awaited before the image is generated, -1 when idle
    private int pendingIndex = -1;
    public static UiHandler uiHandler;
    public ViewPager viewPager;

    public LinearLayout tabContainer;
    public int currentStep = 0;
    boolean published = false;
    public static int mode = 1;
    public static int layoutType = 1;

    String pendingText = "";
    String currentText = "";

    Runnable saveSuccessRunnable = new Runnable() {
        @Override
        public void run() {
            Util.showTip("\u4fdd\u5b58\u6210\u529f", false);
            // The dialog is dismissed only while it is showing, so posting this runnable after it
            // has closed does nothing to it.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    };

    @Override
    public void onViewSelected(HSuperImageView view) {

        // The main bars come back only in layout type 0, and only if the top bar is currently
        // hidden.
        if (layoutType == 0 && findViewById(R.id.actionbar1).getVisibility() == View.GONE) {
        findViewById(R.id.actionbar1).setAnimation(AnimationUtils.loadAnimation(
                            this, R.anim.anim_slide_down_in));
                    findViewById(R.id.actionbar1).setVisibility(View.VISIBLE);
                    findViewById(R.id.actionbar1).bringToFront();

                    findViewById(R.id.bottomActionbar).setAnimation(AnimationUtils.loadAnimation(this,
                            R.anim.anim_slide_up_in));
                    findViewById(R.id.bottomActionbar).setVisibility(View.VISIBLE);
                    findViewById(R.id.bottomActionbar).bringToFront();
        }

        isEditing = false;
        updateToolbarVisibility(false);
        // When a panel animation is pending, the canvas scrolls back from panelHeight to 0 through
        // the handler. The lower bar is hidden without its slide-out animation so the two
        // movements do not overlap.
        if (animPending) {
            animPending = false;
            int height2 = panelHeight;
            FrameScrollAnimator animator = new FrameScrollAnimator(height2,
                    0, 0, 0);
            uiHandler.post(animator);

            findViewById(R.id.bottomActionbar2).clearAnimation();
            findViewById(R.id.bottomActionbar2).setVisibility(View.GONE);
        } else {
            findViewById(R.id.bottomActionbar2).setAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.anim_slide_down_out));
            findViewById(R.id.bottomActionbar2).setVisibility(View.GONE);
        }
    }

    @Override
    public void onTouchUp(long time) {
        // Only a touch-up with time 0 changes the bars. Any other value leaves the layout as it
        // is.
        if (0 == time) {
            // In layout type 0, the top and bottom bars give way to the secondary bar. If the top
            // bar is already hidden, the secondary bar is just brought up when it is not visible.
            if (layoutType == 0 && findViewById(R.id.actionbar1).getVisibility() == View.VISIBLE) {
            findViewById(R.id.actionbar1).setAnimation(AnimationUtils.loadAnimation(
                    this, R.anim.anim_slide_up_out));
            findViewById(R.id.actionbar1).setVisibility(View.GONE);

            findViewById(R.id.bottomActionbar).setAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.anim_slide_down_out));
            findViewById(R.id.bottomActionbar).setVisibility(View.GONE);


            findViewById(R.id.bottomActionbar2).setAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.anim_slide_up_in));
            findViewById(R.id.bottomActionbar2).setVisibility(View.VISIBLE);
            findViewById(R.id.bottomActionbar2).bringToFront();
            } else if (layoutType == 0 && findViewById(R.id.bottomActionbar2).getVisibility() != View.VISIBLE) {
                findViewById(R.id.bottomActionbar2).setAnimation(AnimationUtils.loadAnimation(this,
                        R.anim.anim_slide_up_in));
                findViewById(R.id.bottomActionbar2).setVisibility(View.VISIBLE);
                findViewById(R.id.bottomActionbar2).bringToFront();
            }

            updateToolbarVisibility(false);

        }

    }

    @Override
    public void onEmptyClick() {
        // With an image selected, a click on empty canvas toggles between the main bars and the
        // secondary bar. Without one, it only toggles the main bars and always hides the secondary
        // bar.
        if (null != getCurrentImage()) {
            if (layoutType == 0 && findViewById(R.id.actionbar1).getVisibility() == View.GONE) {
            findViewById(R.id.actionbar1).setAnimation(AnimationUtils.loadAnimation(
                    this, R.anim.anim_slide_down_in));
            findViewById(R.id.actionbar1).setVisibility(View.VISIBLE);
            findViewById(R.id.actionbar1).bringToFront();

            findViewById(R.id.bottomActionbar).setAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.anim_slide_up_in));
            findViewById(R.id.bottomActionbar).setVisibility(View.VISIBLE);
                findViewById(R.id.bottomActionbar).bringToFront();

                findViewById(R.id.bottomActionbar2).setAnimation(AnimationUtils.loadAnimation(this,
                        R.anim.anim_slide_down_out));
                findViewById(R.id.bottomActionbar2).setVisibility(View.GONE);
            } else {
                findViewById(R.id.actionbar1).setAnimation(AnimationUtils.loadAnimation(
                        this, R.anim.anim_slide_up_out));
                findViewById(R.id.actionbar1).setVisibility(View.GONE);

                findViewById(R.id.bottomActionbar).setAnimation(AnimationUtils.loadAnimation(this,
                        R.anim.anim_slide_down_out));
                findViewById(R.id.bottomActionbar).setVisibility(View.GONE);

                findViewById(R.id.bottomActionbar2).setVisibility(View.GONE);
            }
        } else {
            if (layoutType == 0 && findViewById(R.id.actionbar1).getVisibility() == View.GONE) {
            findViewById(R.id.actionbar1).setAnimation(AnimationUtils.loadAnimation(
                    this, R.anim.anim_slide_down_in));
            findViewById(R.id.actionbar1).setVisibility(View.VISIBLE);
            findViewById(R.id.actionbar1).bringToFront();

            findViewById(R.id.bottomActionbar).setAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.anim_slide_up_in));
            findViewById(R.id.bottomActionbar).setVisibility(View.VISIBLE);
                findViewById(R.id.bottomActionbar).bringToFront();
                findViewById(R.id.bottomActionbar2).setVisibility(View.GONE);
            } else if (layoutType == 0 && findViewById(R.id.actionbar1).getVisibility() == View.VISIBLE)   {
                findViewById(R.id.actionbar1).setAnimation(AnimationUtils.loadAnimation(
                        this, R.anim.anim_slide_up_out));
                findViewById(R.id.actionbar1).setVisibility(View.GONE);

                findViewById(R.id.bottomActionbar).setAnimation(AnimationUtils.loadAnimation(this,
                        R.anim.anim_slide_down_out));
                findViewById(R.id.bottomActionbar).setVisibility(View.GONE);

                findViewById(R.id.bottomActionbar2).setVisibility(View.GONE);
            }
        }
        updateToolbarVisibility(false);
    }

    @Override
    public void onReceive(String body, String... extArgs) {
        // The first extra argument is the tag the request was sent with, and it picks the branch,
        // so every request routed here must pass at least one tag. "genImage" carries the
        // generated picture, "backPhonePath" a background upload, and any other tag is the path or
        // name of an uploaded text or image view.
        if ("genImage".equals(extArgs[0])) {
            try {
                JSONObject jsonObject = new JSONObject(body);
                createTopic(jsonObject.getString("id"),
                        jsonObject.getString("url"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("yxs2_createtopic".equals(extArgs[0])) {
            Gson gson = new Gson();
            RequestTopicBean topicBean = gson.fromJson(body,
                    new TypeToken<RequestTopicBean>() {
                    }.getType());
            int step = currentStep;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(body);
                if ("backPhonePath".equals(extArgs[0])) {
                    // The background is recorded at a fixed 1080 by 1080 size, whatever the
                    // picture's real dimensions.
                    XmlView xmlView = new XmlBackPhotoView(
                            jsonObject.getString("id"), 1080, 1080);
                    xmlViews.add(xmlView);
                    pendingIndex--;
                } else {
                    // For ordinary uploads the tag is matched against each text view's path and
                    // each image view's name. Every match takes the returned id, so two views
                    // sharing a path or name both get it.
                    String pathName = extArgs[0];
                    for (XmlView xmlView : xmlViews) {
                        if (xmlView instanceof XmlTextView) {
                            if (pathName.equals(((XmlTextView) xmlView)
                                    .getPath())) {
                                ((XmlTextView) xmlView).setId(jsonObject
                                        .getString("id"));
                            }
                        } else if (xmlView instanceof XmlImageView) {
                            if (pathName.equals(((XmlImageView) xmlView)
                                    .getName())) {
                                ((XmlImageView) xmlView).setId(jsonObject
                                        .getString("id"));
                            }
                        }
                    }
                    pendingIndex--;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Each upload reply lowers pendingIndex by one. When the count hits 0, it is reset to
            // -1 before generateImage runs, so a stray late reply cannot start generation a second
            // time. A reply body that fails to parse skips the decrement and leaves the count
            // where it was.
            if (pendingIndex == 0) {
                pendingIndex = -1;
                generateImage();
            }
        }
    }

    @Override
    public void onFail(String body, String... extArgs) {

        loadingDialog2.dismiss();

    }

    /**
     * body is the generated image id and body1 its URL, taken from the "genImage" reply. Both
     * branches send the same topic request and differ only in v2.
     */
    private void createTopic(String body, String body1) {
        // At step 20 the request goes out with v2 "1". Its reply is then used to add a subtopic
        // under the new topic id, carrying pendingText and currentText, and only that second reply
        // comes back here tagged "yxs2_createtopic".
        if (currentStep == 20) {
            List<b.a.a.j.l> params = new ArrayList<b.a.a.j.l>();
            params.add(new b.a.a.j.l("acname", "yxs2_createtopic"));
            params.add(new b.a.a.j.l("userid", GlobalApplication
                    .getUserId()));
            params.add(new b.a.a.j.l("v1", ""));
            params.add(new b.a.a.j.l("imgid", body));
            params.add(new b.a.a.j.l("imgurl", body1));
            params.add(new b.a.a.j.l("subject_id", "0"));
            params.add(new b.a.a.j.l("flag", "0"));
            params.add(new b.a.a.j.l("v2", "1"));
            params.add(new b.a.a.j.l("type", "1"));
            params.add(new b.a.a.j.l("tooltype", mode + ""));
            HttpSender sender = new HttpSender(HttpFactory.getInstance()
                    .getHttpClient(), 0, params, null,
                    false, true, new HttpCallback.HttpCallbackReturnString() {
                @Override
                public void onReceive(String body, String... extArgs) {
                    Gson gson = new Gson();
                    RequestTopicBean topicBean = gson.fromJson(body,
                            new TypeToken<RequestTopicBean>() {
                            }.getType());
                    List<b.a.a.j.l> params = new ArrayList<b.a.a.j.l>();
                    params.add(new b.a.a.j.l("acname", "yxs4_add_subtopic"));
                    params.add(new b.a.a.j.l("userid", GlobalApplication
                            .getUserId()));
                    // This fails if the reply has no topic, because getTopic() is dereferenced
                    // straight away.
                    params.add(new b.a.a.j.l("v1", topicBean.getTopic()
                            .getTopic_id()));
                    params.add(new b.a.a.j.l("topicid", pendingText));
                    params.add(new b.a.a.j.l("v2", currentText));
                    HttpSender sender = new HttpSender(HttpFactory
                            .getInstance().getHttpClient(),
                            0, params, null, false, true,
                            ZenmeNiaWenziUi.this, ZenmeNiaWenziUi.this, new String[]{"yxs2_createtopic"});
                    HttpFactory.getInstance().execRequest(sender);

                }

                @Override
                public void onFail(String body, String... extArgs) {

                }
            }, this, new String[]{"yxs2_createtopic"});
            HttpFactory.getInstance().execRequest(sender);
        } else {
            List<b.a.a.j.l> params = new ArrayList<b.a.a.j.l>();
            params.add(new b.a.a.j.l("acname", "yxs2_createtopic"));
            params.add(new b.a.a.j.l("userid", GlobalApplication
                    .getUserId()));
            params.add(new b.a.a.j.l("v1", ""));
            params.add(new b.a.a.j.l("imgid", body));
            params.add(new b.a.a.j.l("imgurl", body1));
            params.add(new b.a.a.j.l("subject_id", "0"));
            params.add(new b.a.a.j.l("flag", "0"));
            params.add(new b.a.a.j.l("v2", "0"));
            params.add(new b.a.a.j.l("type", "1"));
            params.add(new b.a.a.j.l("tooltype", mode + ""));
            HttpSender sender = new HttpSender(HttpFactory.getInstance()
                    .getHttpClient(), 0, params, null,
                    false, true, this, this, new String[]{"yxs2_createtopic"});
            HttpFactory.getInstance().execRequest(sender);
        }
    }

    boolean enabled = true;
    int pageIndex = 0;

    public void showTextEditor() {
        // The editor opens only when an image is selected and the input is not already showing.
        // The visibility check keeps repeated taps from stacking extra TextWatchers on the same
        // field.
        if (null == getCurrentImage() || textInput.getVisibility() == View.VISIBLE)
            return;
        canvasLayout.setVisibility(View.GONE);
        rootLayout.setVisibility(View.GONE);
        textInput.setVisibility(View.VISIBLE);
        findViewById(R.id.wenziclear).setVisibility(View.VISIBLE);
        textInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // The length before the edit is recorded, so onTextChanged can tell a deletion
                // from an insertion. For example, going from 5 to 4 characters sets enabled to
                // false, and going from 5 to 6 sets it to true.
                pageIndex = textInput.getText().length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                enabled = !(textInput.getText().length() < pageIndex);
            }

            @Override
            public void afterTextChanged(Editable s) {
                textInput.setCursorVisible(true);
                adjustTextSize();
            }

        });
        // The text is set after the watcher is attached, so the watcher also fires for the initial
        // text and adjustTextSize sizes it once.
        textInput.setText(getCurrentImage().text);
        Util.showSoftInput(this, textInput);
        Editable etext = textInput.getText();
        // This puts the cursor after the last character so typing appends to the existing text.
        Selection.setSelection(etext, etext.length());
    }


    boolean animPending = false;
    /**
     * This is 170 dp converted to pixels once, when the activity object is built.
     */
    private int panelHeight = Util.dip2px(170.0F);

    public class NetworkFailRunnable implements Runnable {
        String key;

        public NetworkFailRunnable(String key) {
            this.key = key;
        }

        @Override
        public void run() {
            if (loadingDialog3 != null) {
                loadingDialog3.dismiss();
            }
            // The overlay for this key is removed only if it is still registered. The map entry
            // goes with the view, so a second run for the same key does nothing.
            if (overlayViews.containsKey(key)) {
                overlayContainer.removeView(overlayViews.get(key));
                overlayViews.remove(key);
            }
            Util.showTip("\u7f51\u7edc\u4e0d\u7ed9\u529bT_T\uff0c\u5446\u4f1a\u8bd5\u8bd5", false);
        }
    }

    public interface DismissCallback {

        void onDismiss2();

    }

    public interface ActionCallback {
        void onAction();
    }

    public class TabPagerAdapter extends o {
        private final String[] tabTitles = {"\u89d2\u8272", "\u9053\u5177", "\u5bf9\u767d", "\u80cc\u666f"};

        public TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles and page count both come from tabList, so the two always agree.
            return tabList.get(position).getTabname();
        }

        @Override
        public int getCount() {
            return tabList.size();
        }

        @Override
        public Fragment getItem(int position) {
            // A new fragment is built for every position, so pages share no state through this
            // adapter.
            return new cn.ixtatia.hx.android.fragment.TabFragment();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }
    }

    /**
     * The activity is held weakly, so queued messages do not keep a finished activity in memory.
     * Messages that arrive after it is collected are dropped.
     */
    public static class UiHandler extends Handler {

        private final WeakReference<ZenmeNiaWenziUi> uiRef;

        public UiHandler(ZenmeNiaWenziUi mWenziUi) {
            uiRef = new WeakReference<ZenmeNiaWenziUi>(mWenziUi);
        }

        @Override
        public void handleMessage(Message msg) {

            final ZenmeNiaWenziUi ui = uiRef.get();
            if (ui == null) {
                return;
            }

            switch (msg.what) {
                case 1: {
                    // Message 1 must carry a parcelable under "txt_intent". Without it the message
                    // is ignored.
                    Intent intent = msg.getData().getParcelable("txt_intent");
                    if (intent == null) {
                        return;
                    }
                    ui.addTextFromIntent(intent);
                }
                break;
                case 50:
                    ui.showFailDialog();
                    break;
                case 51:
                    ui.makeGifAsync();
                    break;
                case 52: {
                    // Message 52 carries the GIF path as a String in obj.
                    String path = (String) msg.obj;
                    ui.showGif(path);
                }
                break;
                default:
                    break;
            }
        }
    }

}
