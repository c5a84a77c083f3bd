/*
 * Detail screen for one "essence" item, identified by `actId`, which hosts `EssenceFragment` in
 * the content frame and offers share and submit (tougao) actions. The item arrives either as a
 * serialized intent extra or is fetched by `loadDetail`. `onReceive` then stores it and calls
 * `updateLayout`. Submitting runs from the tougao button to a works picker (request 70), to a
 * `SubmitDialog` built in `onActivityResult`, to `joinTopic`, and finally to `onReceive`. The
 * publish menu and result code 328 both open the editor activity with request 72. Weibo login
 * callbacks are forwarded to `weiboHandler` from `onActivityResult`.
 */
package cn.ixtatia.hx.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.apache.http.message.BasicNameValuePair;

import cn.ixtatia.hx.AppPrefs;
import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.fragment.EssenceFragment;
import cn.ixtatia.hx.android.widget.dialog.ImageMenuDialog;
import cn.ixtatia.hx.android.widget.dialog.ShareDialog;
import cn.ixtatia.hx.android.widget.dialog.SubmitDialog;
import cn.ixtatia.hx.bean.RequestEssenceBean;
import cn.ixtatia.hx.bean.RequestEssenceDetailBean;
import cn.ixtatia.hx.bean.TopicBean;
import cn.ixtatia.hx.listener.ShareListener;
import cn.ixtatia.hx.share.ShareManager;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class EssenceDetailActivity extends BaseActivity implements View.OnClickListener,
        HttpCallback.HttpCallbackReturnString {

    /**
     * Stays null until `onReceive` fills it when the activity is opened with only "essence_id".
     * Share, tougao and editor paths all read it.
     */
    public RequestEssenceBean.Essence essence;
    public String actId;

    LinearLayout shareLayout, tougaoLayout;

    public FrameLayout contentLayout;

    private ImageMenuDialog publishDialog;

    private int state = 0;

    String activityName = "";
    private AuthInfo weiboAuthInfo;
    public SsoHandler weiboHandler;
    public boolean ready = true;
    /**
     * Overwritten in `setupActionBar` from the "showHeader" extra, default true. It decides
     * whether the action bar shows and which title is used.
     */
    public boolean showHeader = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A full "essence" extra takes priority over "essence_id". Having neither calls `finish`.
        if (getIntent().hasExtra("essence")) {
            essence = (RequestEssenceBean.Essence) getIntent().getSerializableExtra("essence");
            actId = essence.getActid();
        } else if (getIntent().hasExtra("essence_id")) {
            actId = getIntent().getStringExtra("essence_id");
        } else {
            finish();
        }
        if (getIntent().hasExtra("name")) {
            activityName = getIntent().getStringExtra("name");
        }
        setContentView(R.layout.activity_essence_detail);
        weiboAuthInfo = new AuthInfo(
                GlobalApplication.getInstance(), "YOUR_WEIBO_APP_KEY",
                "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        weiboHandler = new SsoHandler(this, weiboAuthInfo);

        // `startTimer` runs `setupActionBar`, which reads `showHeader` from the intent. That has
        // to happen before the next line uses it for `actionLayout` visibility.
        startTimer();
        actionLayout = (LinearLayout) findViewById(R.id.action_layout);
        actionLayout.setVisibility(showHeader ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page name matches the one started in `onResume`, so the analytics start/end calls pair
        // up.
        MobclickAgent.onPageEnd("画题详细页");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("画题详细页");
        setBackButton(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Back first pops the fragment back stack, and only closes the activity once the
                // stack is empty.
                if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
                    getSupportFragmentManager().popBackStack();
                } else {
                    finish();
                }
            }
        });

        if (!showHeader) {
            setTitleText("推荐拼贴");
        } else
            setTitleText("画题详情");
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // `RESULT_OK` results branch on the request code; result code 328 opens the editor
        // instead.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 70: {
                    // Request 70 comes from the works picker. Only the first selected topic is
                    // used, so the returned list must not be empty.
                    List<TopicBean> selectedTopicList = (List<TopicBean>) data.getSerializableExtra("topic_selected");
                    selectedTopic = selectedTopicList.get(0);
                    if (selectedTopic != null) {
                        topicDialog = new SubmitDialog(this, selectedTopic);
                        topicDialog.show();
                        topicDialog.setSubmitListener(new SubmitDialog.SubmitListener() {


                            @Override
                            public void onSubmit() {
                                joinTopic();
                            }


                            @Override
                            public void onCancel() {
                                topicDialog.dismiss();
                            }
                        });
                    }
                    break;
                }

                default: {
                    // Any other request code is handled only when the returned data carries a
                    // single "topic" extra, which gets the same submit dialog.
                    if (data.hasExtra("topic")) {
                        TopicBean topicBean = (TopicBean) data.getSerializableExtra("topic");
                        selectedTopic = topicBean;
                        if (selectedTopic != null) {
                            topicDialog = new SubmitDialog(this, selectedTopic);
                            topicDialog.show();

                            topicDialog.setSubmitListener(new SubmitDialog.SubmitListener() {


                                @Override
                                public void onSubmit() {
                                    joinTopic();
                                }


                                @Override
                                public void onCancel() {
                                    topicDialog.dismiss();
                                }
                            });
                        }
                    }
                    break;
                }
            }

        } else if (resultCode == 328) {

            Intent intent;

            // With isonline 2 the editor gets showgif true. ZenmeNiaGifUi is chosen only for mode 1;
            // every other mode falls back to ZenmeNiaUi.
            if (essence.getIsonline() == 2) {
                int showGif = AppPrefs.getZenmeNiaMode();
                switch (showGif) {
                    case 0:
                        intent = new Intent(this, ZenmeNiaUi.class);
                        break;
                    case 1:
                        intent = new Intent(this, ZenmeNiaGifUi.class);
                        break;
                    default:
                        intent = new Intent(this, ZenmeNiaUi.class);
                        break;
                }

                intent.putExtra("enterType", 7);
                intent.putExtra("showgif", true);
            } else {
                intent = new Intent(this, ZenmeNiaUi.class);
                intent.putExtra("enterType", 7);
                intent.putExtra("showgif", false);
            }
            intent.putExtra("hideGroupRootLayout", false);
            // The package id and online flag are passed as strings built by concatenation.
            intent.putExtra("packageId", "" + essence.getPkgid());
            intent.putExtra("isOnline", "" + essence.getIsonline());
            intent.putExtra("position", 0);
            intent.putExtra("zenmenia_type", 19);
            intent.putExtra("act_id", essence.getActid());
            // These three preference flags are written before the editor starts.
            AppPrefs.setBoolean("refreshpkg", true);

            AppPrefs.setBoolean("matter", false);

            AppPrefs.setBoolean("recommend", false);

            startActivityForResult(intent, 72);
        }
        // Every result with data is also offered to the Weibo SSO handler, including those handled
        // above.
        if (weiboHandler != null && data != null)
            weiboHandler.authorizeCallBack(requestCode, resultCode, data);
    }

    private void startTimer() {
        contentLayout = (FrameLayout) findViewById(R.id.content);
        setupActionBar();
        // `replace` puts one `EssenceFragment` into the content frame.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, new EssenceFragment()).commit();
        // The detail is fetched only when no item came in the intent.
        if (essence == null) {
            loadDetail();
        }
    }

    private LinearLayout actionLayout;

    private void setupActionBar() {

        shareLayout = (LinearLayout) findViewById(R.id.share);

        tougaoLayout = (LinearLayout) findViewById(R.id.tougao);

        publishDialog = new ImageMenuDialog(this, R.style.dialog, false);
        // Picking from works opens the picker with request 70 and a limit of one topic. That leads
        // to the same submit dialog as the tougao button.
        publishDialog.setMenuListener(new ImageMenuDialog.MenuListener() {


            @Override
            public void onPickFromWorks() {
                Intent intent = new Intent(EssenceDetailActivity.this, MyWorksActicity.class);
                intent.putExtra("topic_select_count", 1);


                if (essence.getIsonline() == 2) {

                    intent.putExtra("showgif", true);
                }


                startActivityForResult(intent, 70);
            }


            @Override
            public void onCreateNew() {
                // Builds the same editor intent as the result code 328 branch in
                // `onActivityResult`, with the same class choice by mode and the same extras.
                Intent intent;

                if (essence.getIsonline() == 2) {
                    int showGif = AppPrefs.getZenmeNiaMode();
                    switch (showGif)
                    {
                        case 0:
                            intent = new Intent(EssenceDetailActivity.this, ZenmeNiaUi.class);
                            break;
                        case 1:
                            intent = new Intent(EssenceDetailActivity.this, ZenmeNiaGifUi.class);
                            break;
                        default:
                            intent = new Intent(EssenceDetailActivity.this, ZenmeNiaUi.class);
                            break;
                    }

                    intent.putExtra("enterType", 7);
                    intent.putExtra("showgif", true);
                } else {
                    intent = new Intent(EssenceDetailActivity.this, ZenmeNiaUi.class);
                    intent.putExtra("enterType", 7);
                    intent.putExtra("showgif", false);
                }
                intent.putExtra("hideGroupRootLayout", false);
                intent.putExtra("packageId", "" + essence.getPkgid());
                intent.putExtra("isOnline", "" + essence.getIsonline());
                intent.putExtra("position", 0);
                intent.putExtra("zenmenia_type", 19);
                intent.putExtra("act_id", essence.getActid());
                AppPrefs.setBoolean("refreshpkg", true);

                AppPrefs.setBoolean("matter", false);

                AppPrefs.setBoolean("recommend", false);

                startActivityForResult(intent, 72);
            }


            @Override
            public void onMenuCancel() {

            }


            @Override
            public void onTertiaryAction() {

            }


            @Override
            public void onSecondaryAction() {

            }
        });
        // Read here rather than in `onCreate`, so it is set by the time `onCreate` applies it.
        showHeader = getIntent().getBooleanExtra("showHeader", true);
        // Without an item yet, `onReceive` calls `updateLayout` after loading.
        if (essence != null)
            updateLayout();
    }

    private void updateLayout() {
        shareLayout.setOnClickListener(this);
        // Without the header, the action bar is hidden and the content frame's margins are zeroed,
        // so the fragment fills the space.
        if (!showHeader) {
            findViewById(R.id.action_layout).setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
        } else {
            // The tougao button shows only when `getIsjoin` is non-zero; for example, 0 hides it.
            if (essence.getIsjoin() == 0) {
                tougaoLayout.setVisibility(View.GONE);
            } else
                tougaoLayout.setVisibility(View.VISIBLE);
        }
        tougaoLayout.setOnClickListener(this);
    }

    private void loadDetail() {
        ArrayList<BasicNameValuePair> nameValuePairList = new ArrayList<BasicNameValuePair>();
        nameValuePairList.add(new BasicNameValuePair("acname", "yxs2_activity_item"));
        // When no one is logged in, "2" is sent as the user id.
        nameValuePairList.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ? GlobalApplication.getLoginBean().getUser_id() : "2"));
        nameValuePairList.add(new BasicNameValuePair("v1", "0"));
        nameValuePairList.add(new BasicNameValuePair("v2", actId));
        final HttpSender sender = new HttpSender(HttpFactory.getInstance()
                .getHttpClient(), 0, nameValuePairList,
                null, false, true, this, this, new String[]{"yxs2_activity_item"});
        HttpFactory.getInstance().execRequest(sender);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share: {
                // `Integer.valueOf` throws `NumberFormatException` if `actId` is not numeric.
                // Title, description and image come from `essence`, which must already be loaded.
                final ShareManager shareManager = new ShareManager(this, 1, 0, 0, Integer.valueOf(actId), 0);

                shareManager.setTitle(essence.getActtitle());
                shareManager.setDescription(essence.getActdesc());
                shareManager.setImageUrl(essence.getImgurl());

                ShareDialog dialog = new ShareDialog(this, R.style.dialog);

                dialog.setShowSave(false);
                dialog.setShowDelete(false);

                dialog.show();
                dialog.setShareListener(new ShareListener() {


                    @Override
                    public void shareWechat() {
                        // Each share callback sets a platform code on the shared manager and then
                        // shares.
                        shareManager.setPlatform(1);
                        shareManager.share();
                    }


                    @Override
                    public void shareSina() {
                        shareManager.setPlatform(3);
                        shareManager.share();
                    }


                    @Override
                    public void sharePyq() {
                        shareManager.setPlatform(2);
                        shareManager.share();
                    }


                    @Override
                    public void shareQzone() {
                        shareManager.setPlatform(6);
                        shareManager.share();
                    }


                    @Override
                    public void shareZhaWechat() {

                    }


                    @Override
                    public void shareZhaQQ() {

                    }


                    @Override
                    public void shareQq() {
                        shareManager.setPlatform(4);
                        shareManager.share();
                    }


                    @Override
                    public void show(TopicBean t) {
                    }


                    @Override
                    public void closeme() {
                    }


                    @Override
                    public void delTopic(TopicBean t) {
                    }


                    @Override
                    public void shareQQWeiBo() {

                        shareManager.setPlatform(5);
                        shareManager.share();
                    }

                    @Override
                    public void savePic(String url) {

                    }

                    @Override
                    public void sharePp() {

                    }

                    @Override
                    public void shareBQWechat() {
                        String shareUrl;

                        // Strips the extension and appends "share.png". For example, "a/b.jpg"
                        // becomes "a/bshare.png" and "a/c.webp" becomes "a/cshare.png". It uses a
                        // separate manager, with no platform set, and an emoji image URL.
                        if (essence.getImgurl().contains("jpg"))
                            shareUrl = essence.getImgurl().replace(".jpg", "");
                        else
                            shareUrl = essence.getImgurl().replace(".webp", "");
                        final ShareManager shareManager = new ShareManager(EssenceDetailActivity.this, 1, 0, 0, Integer.valueOf(actId), 0);
                        shareManager.setEmojiImageUrl(shareUrl + "share.png");
                        shareManager.share();
                    }

                    @Override
                    public void shareBQQq() {
                        shareManager.setPlatform(8);
                        shareManager.share();
                    }
                });
            }
            break;
            case R.id.tougao: {
                // Only a logged-in user reaches the picker. The item itself is passed along, and
                // request 70 leads to the submit dialog in `onActivityResult`.
                if (GlobalApplication.requireLogin(this))

                {
                    Intent intent = new Intent(this, MyWorksActicity.class);
                    intent.putExtra("topic_select_count", 1);

                    if (essence.getIsonline() == 2)
                        intent.putExtra("showgif", true);
                    intent.putExtra("essence", essence);
                    startActivityForResult(intent, 70);
                }
            }
            break;
        }
    }

    private SubmitDialog topicDialog;

    /**
     * Set in `onActivityResult` and read by `joinTopic`, which sends its topic id.
     */
    private TopicBean selectedTopic;

    private void joinTopic() {

        ArrayList<BasicNameValuePair> nameValuePairList = new ArrayList<BasicNameValuePair>();
        nameValuePairList.add(new BasicNameValuePair("acname", "yxs2_activity_join"));
        nameValuePairList.add(new BasicNameValuePair("userid", GlobalApplication.getLoginUserId()));
        // Reads the id from `essence` rather than `actId`, so the item must be loaded before
        // submitting.
        nameValuePairList.add(new BasicNameValuePair("v1", essence.getActid()));
        nameValuePairList.add(new BasicNameValuePair("topicid", selectedTopic.getTopic_id()));
        final HttpSender sender = new HttpSender(HttpFactory.getInstance()
                .getHttpClient(), 0, nameValuePairList,
                null, false, true, this, this, new String[]{"yxs2_activity_join"});
        HttpFactory.getInstance().execRequest(sender);
    }


    @Override
    public void onReceive(String result, String... tag) {
        // Responses are routed by the tag given to each `HttpSender`. Item detail replaces
        // `essence` and refreshes the buttons; a join result closes the submit dialog and shows a
        // tip.
        if ("yxs2_activity_item".equals(tag[0])) {
            Gson gson = new Gson();
            RequestEssenceDetailBean bean = gson.fromJson(result, new TypeToken<RequestEssenceDetailBean>() {
            }.getType());
            essence = bean.getActinfo();
            updateLayout();
        } else if ("yxs2_activity_join".equals(tag[0])) {
            topicDialog.dismiss();
            Util.showTip("投稿成功，等待审核", false);
        }
    }

    @Override
    public void onFail(String result, String... tag) {

    }


    @Override
    public void finish() {
        super.finish();
    }
}
