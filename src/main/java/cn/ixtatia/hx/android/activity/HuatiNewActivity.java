/*
 * Shows one activity's topic feed and lets the user submit an entry to it. The activity is
 * identified either by a serialized essence or by a bare id string. Page loads go out with
 * startTimer (page 0) and setupActionBar (next page). onReceive rebuilds or extends the shared
 * topics list, adds synthetic rows marked by model_id, and reports to the registered DataListener.
 * The publish dialog opens a picker or editor for a result. The returned topic is confirmed in a
 * SubmitDialog and posted as a join request, whose response comes back through the same onReceive.
 */
package cn.ixtatia.hx.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import org.apache.http.message.BasicNameValuePair;

import cn.ixtatia.hx.AppPrefs;
import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.fragment.TopicListFragment;
import cn.ixtatia.hx.android.widget.dialog.ImageMenuDialog;
import cn.ixtatia.hx.android.widget.dialog.ShareDialog;
import cn.ixtatia.hx.android.widget.dialog.SubmitDialog;
import cn.ixtatia.hx.listener.ShareListener;
import cn.ixtatia.hx.bean.RequestEssenceBean;
import cn.ixtatia.hx.bean.RequestEssenceDetailBean;
import cn.ixtatia.hx.bean.TopicBean;
import cn.ixtatia.hx.share.ShareManager;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class HuatiNewActivity extends BaseActivity implements HttpCallback.HttpCallbackReturnString {

    public com.sina.weibo.sdk.auth.sso.SsoHandler shareAuth;
    /**
     * Rows for the list: server topics plus synthetic rows, -999 for the header, -888 for the
     * footer and -777 for the marker inserted by insertTopMarker.
     */
    public List<TopicBean> topics = new ArrayList<TopicBean>();

    public RequestEssenceBean.Essence essence;
    public String actId;

    /**
     * Current page; startTimer resets it to 0, setupActionBar increments it, and each successful
     * response overwrites it with the server's page number.
     */
    public int pageNo = 0;
    public boolean hasNext = true;

    private SubmitDialog submitDialog;
    private ImageMenuDialog publishDialog;
    private DataListener listener;
    /**
     * Topic returned by the picker or editor, consumed by showSubmitDialog.
     */
    private TopicBean selectedTopic;
    private View shareButton;

    TopicListFragment topicFragment;
    private com.sina.weibo.sdk.auth.AuthInfo mAuthInfo;

    private FrameLayout contentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An essence extra wins over essence_id; with only the id, essence stays null until the
        // first page response supplies it, so title and share stay inactive. Without either extra
        // the activity is finished.
        if (getIntent().hasExtra("essence")) {
            essence = (RequestEssenceBean.Essence) getIntent().getSerializableExtra("essence");
            actId = essence.getActid();
        } else if (getIntent().hasExtra("essence_id")) {
            actId = getIntent().getStringExtra("essence_id");
        } else {
            finish();
        }

        setContentView(R.layout.activity_essence_detail);

        mAuthInfo = new com.sina.weibo.sdk.auth.AuthInfo(GlobalApplication.getInstance(), "YOUR_WEIBO_APP_KEY",
                "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        shareAuth = new com.sina.weibo.sdk.auth.sso.SsoHandler(this, mAuthInfo);

        // Adds the header row only when essence came in the intent; the first page response clears
        // the list and adds the header again.
        insertHeader();
        // setupViews runs before setupPublishDialog, but publishDialog is only used from a later
        // click, so it is set by then; shareButton is also created here before onResume uses it.
        setupViews();
        setupPublishDialog();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 70 comes from onSelectWork and 72 from onCreateNew and onSelectTemplate.
        // Either way only the first topic of the returned list is kept.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 70:
                    // For code 70 the extra is read without a check, so a result without
                    // topic_selected would fail here; code 72 checks first.
                    selectedTopic = ((List<TopicBean>) data.getSerializableExtra("topic_selected")).get(0);
                    showSubmitDialog();
                    break;

                case 72:
                    if (data.hasExtra("topic_selected")) {
                        selectedTopic = ((List<TopicBean>) data.getSerializableExtra("topic_selected")).get(0);
                        showSubmitDialog();
                    }
                    break;
            }
        }
    }

    @Override
    protected void onTitleClick() {
        // Tapping the title lets the listener stop a running load.
        if (listener != null) {
            listener.cancelLoad();
        }
    }

    /**
     * Without a selected topic only a tip is shown and no request is made. On submit the join
     * request is tagged yxs6_activity_join, which onReceive uses to close the dialog and notify
     * the listener.
     */
    private void showSubmitDialog() {
        if (selectedTopic != null) {
            submitDialog = new SubmitDialog(this, selectedTopic);
            submitDialog.show();

            submitDialog.setListener(new SubmitDialog.TopicDialogListener() {
                @Override
                public void onCancel() {
                    submitDialog.dismiss();
                }
                @Override
                public void onSubmit() {
                    ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                    params.add(new BasicNameValuePair("acname", "yxs6_activity_join"));
                    params.add(new BasicNameValuePair("userid", GlobalApplication.getLoginUserId()));
                    params.add(new BasicNameValuePair("v1", essence.getActid()));
                    // A topic id of "0" means the entry has no server id yet. Its desc is then
                    // sent as topicid with type 1; otherwise the real id is sent with type 0.
                    if ("0".equals(selectedTopic.getTopic_id())) {
                        params.add(new BasicNameValuePair("topicid", selectedTopic.getDesc()));
                        params.add(new BasicNameValuePair("type", "1"));
                    } else {
                        params.add(new BasicNameValuePair("topicid", selectedTopic.getTopic_id()));
                        params.add(new BasicNameValuePair("type", "0"));
                    }
                    HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, params, null, false, true, HuatiNewActivity.this, HuatiNewActivity.this, new String[]{"yxs6_activity_join"});
                    HttpFactory.getInstance().execRequest(sender);
                }
            });
        }else{
            Util.showTip("投稿失败！",false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Buttons are attached on every resume, so each return to the activity rebinds them.
        setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        if (null != essence) {
            setTitleText("#" + essence.getActtitle() + "#");
        }

        setRightButton(shareButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the essence is known, sharing does nothing.
                if (essence == null) {
                    return;
                }
                // actId must be a decimal integer string, or Integer.valueOf throws
                // NumberFormatException. One ShareManager is built per tap and reused by each
                // platform callback, which only changes its platform code before sharing.
                final ShareManager shareManager = new ShareManager(HuatiNewActivity.this, 1,0,0, Integer.valueOf(actId).intValue(),0);
                shareManager.setTitle(essence.getActtitle());
                shareManager.setDescription(essence.getActdesc());
                shareManager.setImageUrl(essence.getImgurl());

                ShareDialog shareDialog = new ShareDialog(HuatiNewActivity.this,  R.style.dialog);
                shareDialog.showExtraOptions(false);
                shareDialog.showToolOptions(false);
                shareDialog.show();
                shareDialog.setShareListener(new ShareListener() {
                    @Override
                    public void shareWechat() {
                        shareManager.setPlatform(1);
                        shareManager.share();
                    }
                    @Override
                    public void sharePyq() {
                        shareManager.setPlatform(2);
                        shareManager.share();
                    }
                    @Override
                    public void shareSina() {
                        shareManager.setPlatform(3);
                        shareManager.share();
                    }
                    @Override
                    public void shareQQWeiBo() {
                        shareManager.setPlatform(5);
                        shareManager.share();
                    }

                    @Override
                    public void shareQq() {
                        shareManager.setPlatform(4);
                        shareManager.share();
                    }
                    @Override
                    public void shareBQQq() {
                        shareManager.setPlatform(8);
                        shareManager.share();
                    }
                    @Override
                    public void shareQzone() {
                        shareManager.setPlatform(6);
                        shareManager.share();
                    }

                    @Override
                    public void savePic(String fileName) {

                    }

                    @Override
                    public void sharePp() {

                    }

                    @Override
                    public void show(TopicBean mOwner) {

                    }

                    @Override
                    public void delTopic(TopicBean mOwner) {

                    }

                    @Override
                    public void shareZhaQQ() {

                    }

                    @Override
                    public void shareZhaWechat() {

                    }

                    @Override
                    public void shareBQWechat() {
                        String checkUrl = essence.getImgurl();
                        // Builds the share image URL from the cover URL by removing ".jpg" when
                        // the URL contains "jpg", else ".webp", then appending "share.png". For
                        // example, ".../cover.jpg" becomes ".../covershare.png".
                        String shareUrl =(checkUrl.contains("jpg"))?essence.getImgurl().replace(".jpg", ""):essence.getImgurl().replace(".webp", "");
                        // A separate manager is used so the title, description and image set on
                        // the outer one are not carried into this picture share.
                        final ShareManager shareManager2 = new ShareManager(HuatiNewActivity.this, 1, 0, 0, Integer.valueOf(actId).intValue(),0);
                        shareManager2.setSharePicUrl(shareUrl + "share.png");   //分享的图片
                        shareManager2.share();
                    }
                    @Override
                    public void closeme() {
                    }
                });
            }
        });

    }

    private void setupViews() {
        findViewById(R.id.tougao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publishDialog.show();
            }
        });

        shareButton = LayoutInflater.from(this).inflate(R.layout.button_share, null);
        contentLayout = (FrameLayout) findViewById(R.id.content);
        ((RelativeLayout.LayoutParams) contentLayout.getLayoutParams()).setMargins(0, 0, 0, Util.dip2px(49.0F));

        topicFragment = new TopicListFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.content, topicFragment).commit();
    }

    /**
     * Loads page 0. Its response clears and rebuilds the list; userid falls back to "2" when
     * nobody is logged in.
     */
    public void startTimer() {
        pageNo = 0;

        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("acname", "yxs6_activity_item"));
        params.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ? GlobalApplication.getLoginBean().getUser_id() : "2"));
        params.add(new BasicNameValuePair("v1", "" + pageNo));
        params.add(new BasicNameValuePair("v2", actId));
        // The response is routed by the tag yxs2_activity_item, which onReceive and onFail match,
        // not by the acname sent.
        HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, params, null, false, true, this, this, new String[]{"yxs2_activity_item"});
        HttpFactory.getInstance().execRequest(sender);
    }

    /**
     * Requests the next page only while the last response said more exist. Results are inserted
     * before the footer rather than replacing the list.
     */
    public void setupActionBar() {
        if (hasNext) {
            pageNo++;

            ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("acname", "yxs6_activity_item"));
            params.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ? GlobalApplication.getLoginBean().getUser_id() : "2"));
            params.add(new BasicNameValuePair("v1", "" + pageNo));
            params.add(new BasicNameValuePair("v2", actId));
            HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, params, null, false, true, this, this, new String[]{"yxs2_activity_item"});
            HttpFactory.getInstance().execRequest(sender);
        }
    }

    private void setupPublishDialog() {
        // Menu behind the submit button. Each option starts an activity for a result that
        // onActivityResult turns into a submit dialog.
        publishDialog = new ImageMenuDialog(this, R.style.dialog, false, true);

        publishDialog.setListener(new ImageMenuDialog.ImageMenuListener()

                        {
                            @Override
                            public void onSelectWork() {
                                if (essence == null) {
                                    return;
                                }
                                Intent intent = new Intent(HuatiNewActivity.this, MyWorksActicity.class);
                                // Lets the user pick a single existing work; GIF works are offered
                                // only when isonline is 2.
                                intent.putExtra("topic_select_count", 1);
                                if(essence.getIsonline()== 2 )
                                        intent.putExtra("showgif",true);
                                startActivityForResult(intent, 70);
                            }
                            @Override
                            public void onCreateNew() {
                                if (essence == null) {
                                    return;
                                }
                                Intent intent;

                                // With isonline 2, ZenmeNia mode 1 opens the GIF editor and any other
                                // mode the plain one. Otherwise GIF is turned off.
                                if(essence.getIsonline()== 2 )
                                {
                                    int design = AppPrefs.getZenmeNiaMode();
                                    switch (design) {
                                        case 0x1:
                                            intent = new Intent(HuatiNewActivity.this, ZenmeNiaGifUi.class);
                                            break;
                                        default:
                                            intent = new Intent(HuatiNewActivity.this, ZenmeNiaUi.class);
                                            break;
                                    }
                                    intent.putExtra("enterType", 7);
                                    intent.putExtra("showgif",true);

                                }
                                else
                                {
                                    intent = new Intent(HuatiNewActivity.this, ZenmeNiaUi.class);
                                    intent.putExtra("enterType", 7);
                                    intent.putExtra("showgif",false);
                                }
                                intent.putExtra("hideGroupRootLayout", false);
                                intent.putExtra("packageId", ""+essence.getPkgid());
                                intent.putExtra("isOnline",""+essence.getIsonline());
                                intent.putExtra("position", 0);
                                intent.putExtra("zenmenia_type", 19);
                                intent.putExtra("act_id",essence.getActid());

                                // Preference flags are written before launch so the editor reads
                                // them when it starts.
                                AppPrefs.putBoolean("refreshpkg", true);
                                AppPrefs.putBoolean("matter", false);
                                AppPrefs.putBoolean("recommend", false);

                                startActivityForResult(intent, 72);
                            }

                            @Override
                            public void onSecondaryOption() {
                            }

                            @Override
                            public void onExtraOption() {

                            }

                            @Override
                            public void onSelectTemplate() {
                                // Opens the template screen with the same zenmenia_type and
                                // request code as the editor, so its result takes the same path.
                                Intent intent = new Intent(HuatiNewActivity.this, ZenmeNiaTempForUser.class);
                                intent.putExtra("zenmenia_type", 19);
                                startActivityForResult(intent, 72);
                            }
                        }

        );
    }

    @Override
    public void onReceive(String response, String... tags) {
        // Responses are told apart by the first tag given to HttpSender.
        if ("yxs2_activity_item".equals(tags[0])) {
            List<TopicBean> tempTopics;
            Gson gson = new Gson();
            RequestEssenceDetailBean data = gson.fromJson(response, new TypeToken<RequestEssenceDetailBean>() {
            }.getType());
            if (null != data) {
                // hasNext and pageNo come from the server, so a repeated or out-of-order page
                // response can move pageNo back.
                hasNext = data.hasNext();
                pageNo = data.getPageNo();
                // Page 0 replaces everything. The essence is updated from actinfo, the fragment is
                // reset, and the list is rebuilt in a fixed order: server rows, marker, header,
                // footer.
                if (pageNo == 0) {
                    essence = data.getActinfo();
                    if (topicFragment != null) {
                        topicFragment.resetList();
                    }
                    setTitleText("#" + essence.getActtitle() + "#");

                    topics.clear();
                    tempTopics = data.getList();
                    topics.addAll(tempTopics);

                    // The marker check runs before the header is added, so index 16 refers to the
                    // server rows alone; after insertHeader the marker sits at index 17.
                    insertTopMarker();
                    insertHeader();
                    appendFooter();

                    if (null != listener) {
                        // Called on success too, carrying the number of leading pinned rows. With
                        // a header and two pinned topics it gets 3.
                        listener.onLoadError(countTopTopics());
                    }
                } else {
                    // When the list has more than one row, its last row is the footer, so new rows
                    // go just before it. Otherwise they are simply appended.
                    if (topics.size() > 1) {
                        topics.addAll(topics.size() - 1, data.getList());
                    } else {
                        topics.addAll(data.getList());
                    }
                }
                // Every successful page response ends with onLoaded, on page 0 after onLoadError.
                if (null != listener) {
                    listener.onLoaded();
                }
            }
        } else if ("yxs6_activity_join".equals(tags[0])) {
            // A join response closes the submit dialog only if it is still showing, then notifies
            // the listener and shows a tip.
            if (null != submitDialog && submitDialog.isShowing()) {
                submitDialog.dismiss();
            }
            if(listener != null)
                listener.onJoined();

            Util.showTip("发图成功!", false);

        }
    }

    /**
     * Counts rows from the top while each is pinned or is the header, stopping at the first that
     * is neither. For [header, pinned, normal, pinned] it returns 2.
     */
    private int countTopTopics() {
        int count = 0;
        for (int i = 0, size = topics.size(); i < size; i++) {
            TopicBean tempBean = topics.get(i);
            if (tempBean.getTopic_is_top() == 1 | tempBean.getModel_id() == -999) {
                ++count;
            } else {
                break;
            }
        }
        return count;
    }

    private void insertTopMarker() {
        // Needs at least 17 rows. When the 17th row (index 16) is pinned, a pinned marker row is
        // inserted before it, pushing it to index 17.
        if (topics.size() >= 17 && topics.get(16).getTopic_is_top() == 1){
            TopicBean tempBean = new TopicBean();
            tempBean.setTopic_is_top(1);
            tempBean.setModel_id(-777);
            topics.add(16, tempBean);
        }
    }

    private void appendFooter() {
        // The footer is a bare row whose only set field is its model_id.
        TopicBean topicBean = new TopicBean();
        topicBean.setModel_id(-888);
        topics.add(topicBean);
    }

    /**
     * Builds the header row from the essence and puts it first, flagged as pinned so
     * countTopTopics includes it. Nothing is added while essence is null.
     */
    private void insertHeader() {
        if (null != essence) {
            TopicBean topicBean = new TopicBean();
            topicBean.setModel_id(-999);
            topicBean.setTopic_id(essence.getActid());
            topicBean.setUser_imgurl(essence.getUserimg());
            topicBean.setUser_name(essence.getUsername());
            topicBean.setTopic_user_id(essence.getUserid());
            topicBean.setTopic_title(essence.getActtitle());
            topicBean.setSubject_title(essence.getActdesc());
            topicBean.setTopic_click_count(essence.getLooknum());
            topicBean.setTopic_click_count1(essence.getNum());
            topicBean.setTopic_is_top(1);
            topics.add(0, topicBean);
        }
    }

    @Override
    public void onFail(String response, String... tags) {
        // A failed first page reports zero pinned rows as an error, and a failed later page just
        // ends the load. Failed join requests give no callback.
        if ("yxs2_activity_item".equals(tags[0])) {
            if (pageNo == 0) {
                if (null != listener) {
                    listener.onLoadError(0);
                }
            } else {
                if (null != listener) {
                    listener.onLoaded();
                }
            }
        }
    }

    /**
     * Only one listener is held; a later call replaces the earlier one.
     */
    public void setListener(DataListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for the list screen. onLoadError receives the pinned-row count on success and 0 on
     * a failed first page.
     */
    public interface DataListener {
        public void onLoadError(int topCount);

        public void onLoaded();

        //发图成功
        public void onJoined();
    	public void cancelLoad();
    }
}
