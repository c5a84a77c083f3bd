/*
 * Shows one floor (a reply post) of a subject thread, with its list of replies, and lets the user
 * like, reply to, share, save, clone or delete that floor. onCreate needs both "floor" and
 * "subject" extras. initList then builds the list, the emoji input bar and the header, and
 * initHeadView binds the passed floor at once before calling reloadFloor. reloadFloor fetches the
 * floor again, rebinds the header and calls startTimer, whose response reaches this activity's
 * onReceive, which replaces or appends adapter rows based on the page number the server returns.
 * Every handler reads the shared floor field, which each successful reload replaces; a like
 * changes it at once and is reversed if the request fails.
 */
package cn.ixtatia.hx.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.apache.http.message.BasicNameValuePair;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.adapter.SubjectFloorReplyAdapter;
import cn.ixtatia.hx.android.widget.EmojiKeyView;
import cn.ixtatia.hx.android.widget.dialog.ConfirmDialog;
import app.ui.dialog.LoadingDialog;
import cn.ixtatia.hx.android.widget.dialog.ShareDialog;
import cn.ixtatia.hx.android.widget.pullToReRefsh.GetMoreListView;
import cn.ixtatia.hx.android.widget.pullToReRefsh.PullToRefreshView;
import cn.ixtatia.hx.bean.FloorBean;
import cn.ixtatia.hx.bean.RequestFloorBean;
import cn.ixtatia.hx.bean.RequestReplysBean;
import cn.ixtatia.hx.bean.SubjectBean;
import cn.ixtatia.hx.bean.TopicBean;
import cn.ixtatia.hx.listener.ShareListener;
import cn.ixtatia.hx.share.ShareManager;
import cn.ixtatia.hx.util.Base64;
import cn.ixtatia.hx.util.EmojiConversionUtil;
import cn.ixtatia.hx.util.FileUtil;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.common.RelativeDateFormat;
import cn.ixtatia.hx.util.common.StringUtils;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestXml;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestXmlBean;
import cn.ixtatia.hx.util.image.ImageLoader;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click listener for the header views, the send listener for the emoji bar
 * and the callback for the reply-list request; the other requests use anonymous callbacks.
 */
public class SubjectFloorDetailActivity extends BaseActivity implements View.OnClickListener, EmojiKeyView.OnSendListener, HttpCallback.HttpCallbackReturnString {

    /**
     * Set to 0 by pull-to-refresh and raised by get-more, then overwritten with the page number
     * from each reply-list response; a value of 0 there makes onReceive replace the adapter rows
     * instead of appending.
     */
    private int pageNo = 0;
    /**
     * Copied from each reply-list response and used to tell the list whether more rows can be
     * fetched.
     */
    private boolean hasNext = false;
    private int currentIndex = 0;

    private boolean loading = false;
    /**
     * Shared loader from GlobalApplication, used for the avatar and the floor image with the
     * application's display options.
     */
    private com.nostra13.universalimageloader.core.ImageLoader imageLoader;

    /**
     * Its send listener is this activity; onDestroy clears the static EmojiKeyView.instance only
     * when this field was set.
     */
    public EmojiKeyView emojiKeyView;

    private SubjectBean subject;       //父贴
    /**
     * Replaced by each successful reloadFloor response, so the click, like, share and reply
     * handlers always act on the latest copy the server returned.
     */
    private FloorBean floor;          //楼层

    private PullToRefreshView refreshView;
    private GetMoreListView listView;

    /**
     * Inflated once and added as the list's header, so the floor details scroll together with the
     * replies; the image loading view and image container are looked up from it later.
     */
    private View headerView;
    private ImageView headerImageView;
    private TextView userNameView;
    private TextView floorTimeView;
    private TextView floorDescView;
    private ImageView floorImageView;

    private ImageView zanImageView;
    private TextView zanCountView;
    private TextView replyCountView;
    private LinearLayout zanButton;
    private LinearLayout cloneButton;
    private LinearLayout replyButton;
    private TextView zanUserNameView;
    private TextView zanUserNumView;

    private LinearLayout zanUserLayout;
    private LinearLayout buttonLayout;
    private ImageView lzImageView;
    private ImageView moreButton;
    private ImageView saveImageView;

    private SubjectFloorReplyAdapter replyAdapter;

    /**
     * Built anew on each share click; most share callbacks reuse it and only change its share type
     * before sharing.
     */
    private ShareManager shareHelper;

    /**
     * Inflated again on every onResume, since setupActionBar runs there.
     */
    private View addButtonView;

    private ShareDialog shareDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both extras must be present. Otherwise the activity finishes and returns before
        // setContentView, so no view fields are assigned and onDestroy leaves the static emoji
        // instance alone.
        if (getIntent() != null && getIntent().hasExtra("floor") && getIntent().hasExtra("subject")) {
            this.floor = (FloorBean) getIntent().getSerializableExtra("floor");
            this.subject = (SubjectBean) getIntent().getSerializableExtra("subject");
        } else {
            finish();
            return;
        }

        setContentView(R.layout.actrivity_subject_floor_detail);
        imageLoader = GlobalApplication.getInstance().getImageLoader();

        // Needs the content view and the image loader set first, because it looks up views and the
        // header binding loads images.
        initList();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume, so the analytics page time covers only the period
        // the screen is in the foreground.
        MobclickAgent.onPageEnd("楼层详情页");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("楼层详情页");
        // The back button and the action bar's right button are set on every resume.
        setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setupActionBar();
    }

    private void setupActionBar() {
        // Inflated with no parent, so the view gets its layout parameters from setRightButton.
        addButtonView = LayoutInflater.from(this).inflate(R.layout.button_add, null);
        setRightButton(addButtonView, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Opens the parent subject with the same subject object, then closes this screen
                // straight away.
                Intent intent = new Intent(SubjectFloorDetailActivity.this, SubjectDetailActivity.class);
                intent.putExtra("subject", subject);
                startActivityForResult(intent, 85);
                finish();
            }
        });

        // The add-button layout is reused here with its text relabelled as the entry into the
        // post.
        TextView titleTextView = (TextView) addButtonView.findViewById(R.id.publish);
        titleTextView.setText("进贴子");
    }


    private void initList() {
        refreshView = (PullToRefreshView) findViewById(R.id.refresh_view);
        listView = (GetMoreListView) findViewById(R.id.list);

        emojiKeyView = (EmojiKeyView) findViewById(R.id.emoji_key);
        emojiKeyView.setListener(this);

        // A refresh resets the page to 0 and reloads the floor; reloadFloor then requests the
        // replies, and page 0 in that response replaces the rows.
        refreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNo = 0;
                reloadFloor();
            }
        });

        listView.setOnGetMoreListener(new GetMoreListView.OnGetMoreListener() {

            @Override
            public void onGetMore() {
                // Moves the page counter forward, then requests the reply list again through
                // startTimer.
                pageNo++;
                startTimer();
            }
        });

        listView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The static instance may already be null once onDestroy has run.
                if (EmojiKeyView.instance != null)
                    EmojiKeyView.instance.dismissPanels();
                // Returning false leaves the touch to the list, so it still scrolls after the
                // panels close.
                return false;
            }
        });

        // The adapter is built before the header exists; initHeadView then adds the header to this
        // list.
        replyAdapter = new SubjectFloorReplyAdapter(this, subject);
        listView.setAdapter(replyAdapter);

        initHeadView();

        // Shows the replies embedded in the passed floor at once, before any network response
        // arrives.
        if (floor != null)
            replyAdapter.setData(floor.getReplys());
    }

    private void initHeadView() {
        headerView = getLayoutInflater().inflate(R.layout.include_floor_headview, null);
        headerImageView = (ImageView) headerView.findViewById(R.id.header_img);
        saveImageView = (ImageView) headerView.findViewById(R.id.imageSaveView);
        userNameView = (TextView) headerView.findViewById(R.id.user_name);
        floorTimeView = (TextView) headerView.findViewById(R.id.floor_time);
        floorDescView = (TextView) headerView.findViewById(R.id.floor_desc);
        zanImageView = (ImageView) headerView.findViewById(R.id.zan_img);
        zanUserNameView = (TextView) headerView.findViewById(R.id.zan_user_name);
        zanUserNumView = (TextView) headerView.findViewById(R.id.zan_user_num);

        zanUserLayout = (LinearLayout) headerView.findViewById(R.id.zan_user_layout);


        cloneButton = (LinearLayout) headerView.findViewById(R.id.kl_btn);
        replyButton = (LinearLayout) headerView.findViewById(R.id.pl_btn);
        zanButton = (LinearLayout) headerView.findViewById(R.id.zan_btn);
        buttonLayout = (LinearLayout) headerView.findViewById(R.id.btn_layout);
        replyCountView = (TextView) headerView.findViewById(R.id.pl_num);
        zanCountView = (TextView) headerView.findViewById(R.id.zan_num);
        floorImageView = (ImageView) headerView.findViewById(R.id.floor_img);

        moreButton = (ImageView) headerView.findViewById(R.id.more_btn);
        lzImageView = (ImageView) headerView.findViewById(R.id.image_lz);

        // All of these clicks go to onClick, which chooses the action by view id.
        headerImageView.setOnClickListener(this);
        userNameView.setOnClickListener(this);
        zanButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        cloneButton.setOnClickListener(this);
        replyButton.setOnClickListener(this);
        lzImageView.setOnClickListener(this);
        floorImageView.setOnClickListener(this);
        saveImageView.setOnClickListener(this);

        listView.addHeaderView(headerView);

        // The local copy is bound first so the header is filled at once; reloadFloor then
        // refreshes it from the server.
        bindFloorData();
        reloadFloor();
    }

    //设置数据
    private void bindFloorData() {
        // With a null floor the header keeps whatever it showed before.
        if (floor != null) {
            // The title is the floor's position number followed by a suffix.
            setTitleText(floor.getFloor_count() + "楼");
            // Sizing runs before the image loads, so the image view already has its final height
            // while the picture is fetched.
            adjustFloorImageSize();
            if (!TextUtils.isEmpty(floor.getUser_name())) {
                String name = floor.getUser_name();
                userNameView.setText(name);
            }

            // The badge shows only when the floor's author is also the subject's author.
            if (isOwnFloor())
                lzImageView.setVisibility(View.VISIBLE);
            else
                lzImageView.setVisibility(View.GONE);

            imageLoader.displayImage(floor.getUser_imgurl(), headerImageView, GlobalApplication.getInstance().logoOptions);

            if (!TextUtils.isEmpty(floor.getFloor_time()))
                floorTimeView.setText(RelativeDateFormat.format(floor.getFloor_time()));

            if (!TextUtils.isEmpty(floor.getFloor_desc())) {
                floorDescView.setVisibility(View.VISIBLE);
                // Emoji codes in the text are turned into images before display.
                floorDescView.setText(EmojiConversionUtil.getInstace().getExpressionString(this, floor.getFloor_desc(), false));
            } else {
                floorDescView.setVisibility(View.GONE);
            }
            floorDescView.setLineSpacing(10, 1f);

            // With an image URL the image and its button row are shown, and the loading view is
            // hidden only when loading completes. With no URL the image container, image, buttons
            // and save icon are all hidden.
            if (!TextUtils.isEmpty(floor.getImg_url())) {
                floorImageView.setVisibility(View.VISIBLE);
                buttonLayout.setVisibility(View.VISIBLE);

                imageLoader.displayImage(floor.getImg_url(), floorImageView, GlobalApplication.getInstance().whiteOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String arg0, View arg1) {

                    }

                    @Override
                    public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {

                    }

                    @Override
                    public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                        //图片加载完成后隐藏加载视图
                        headerView.findViewById(R.id.loding_view).setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingCancelled(String arg0, View arg1) {

                    }
                });
            } else {
                headerView.findViewById(R.id.img).setVisibility(View.GONE);
                floorImageView.setVisibility(View.GONE);
                buttonLayout.setVisibility(View.GONE);
                saveImageView.setVisibility(View.GONE);
            }

            // Refreshes the like and reply counters from the same floor object on every bind.
            updateZanState();
            updateReplyCount();
        }
    }


    //当前是否是楼主
    private boolean isOwnFloor() {
        // Decides whether the lz badge is visible in bindFloorData.
        return this.subject.getSubject_user_id() == floor.getFloor_user_id();
    }

    //更新评论数量
    private void updateReplyCount() {
        // Counts below 1 show the text label instead of a number: 0 shows the label, 3 shows "3".
        replyCountView.setText(floor.getFloor_reply_count() < 1 ? "评论" : "" + floor.getFloor_reply_count());
    }

    //更新点赞状态
    private void updateZanState() {
        // Only a value of 1 counts as liked by the current user; any other value shows the unliked
        // icon.
        if (floor.getUser_is_click() == 1) {
            zanImageView.setImageResource(R.drawable.but_zan2);
        } else {
            zanImageView.setImageResource(R.drawable.but_zan1);
        }

        // Example: count 0 shows the text label and hides the liker row; 1 or 2 shows the liker
        // names with a fixed phrase; 5 shows the names with a phrase that contains 5.
        zanCountView.setText(floor.getFloor_click_count() < 1 ? "赞" : "" + floor.getFloor_click_count());
        if (floor.getFloor_click_count() > 0) {
            zanUserLayout.setVisibility(View.VISIBLE);
            zanUserNameView.setText(floor.getUser_click_info());
            if (floor.getFloor_click_count() > 2) {
                zanUserNumView.setText("等" + floor.getFloor_click_count() + "人赞过");
            } else {
                zanUserNumView.setText("赞了这个楼层");
            }
        } else {
            zanUserLayout.setVisibility(View.GONE);
        }

    }

    //根据屏幕宽度调整图片的缩放
    private void adjustFloorImageSize() {
        // Width is the screen width minus 1dp, and height keeps the image's aspect ratio. Example:
        // a 1080px screen at density 3 gives 1077; a 600x400 image gives 1077 / 600 * 400 = 718.
        // If either stored dimension is 0, the layout height is left unchanged.
        int w = Util.getDisplayMetrics().widthPixels - Util.dip2px(1f);
        ViewGroup.LayoutParams lp = floorImageView.getLayoutParams();
        lp.width = w;
        if (floor.getW() != 0 && floor.getH() != 0)
            lp.height = (int) (((float) w / floor.getW()) * floor.getH());
        floorImageView.setLayoutParams(lp);
    }

    //加载楼层回复列表
    public void startTimer() {
        // Sends a single reply-list request for the current floor. The tag array holds the action
        // name so that onReceive can recognise the response.
        List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("acname", "zenmenia_floor_reply_list"));
        nameValuePairs.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ? GlobalApplication
                .getLoginBean().getUser_id() : "2"));
        nameValuePairs.add(new BasicNameValuePair("floorid", floor.getFloor_id()));

        HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0,
                nameValuePairs, null, false, true, this, this, new String[]{"zenmenia_floor_reply_list"});
        HttpFactory.getInstance().execRequest(sender);
    }

    @Override
    public void onReceive(String result, String... tag) {
        // Only the reply-list tag is handled here; the other requests have their own callbacks.
        if ("zenmenia_floor_reply_list".equals(tag[0])) {
            // Stops the pull-to-refresh spinner, whether the request came from a refresh or from
            // get-more.
            refreshView.setRefreshing(false);

            Gson gson = new Gson();
            RequestReplysBean replysBean = gson.fromJson(result, new TypeToken<RequestReplysBean>() {
            }.getType());


            hasNext = replysBean.hasNext();
            // The server's page number replaces the local one, so the branch below follows the
            // response and not the counter raised by get-more.
            pageNo = replysBean.getPageNo();

            if (hasNext) {
                listView.setNoMore(false);
            } else {
                listView.setNoMore(true);
            }
            // Page 0 replaces all rows; any later page is appended.
            if (pageNo == 0)
                replyAdapter.setData(replysBean.getList());
            else
                replyAdapter.addData(replysBean.getList());

        }
    }

    @Override
    public void onFail(String error, String... tag) {
        // Any failed request that uses this activity as its callback only stops the spinner; the
        // rows stay as they were.
        refreshView.setRefreshing(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.floor_img:
                // Opens the full-size viewer with the floor's image URL.
                Intent intent = new Intent(this, LookImgUi.class);
                intent.putExtra("img_url", floor.getImg_url());
                startActivity(intent);
                break;
            case R.id.header_img:  //进入头像的homepage
            case R.id.user_name:
                // The avatar and the name both open the author's home page.
                Intent android = new Intent(this, HomePageActivity.class);
                android.putExtra("userId", floor.getFloor_user_id());
                startActivity(android);
                break;
            case R.id.zan_btn:
                onZanClick();
                break;
            case R.id.imageSaveView:
                // Copies the image to the album, then reports the save to the server. The
                // callbacks are empty and exceptions are not shown, so a failed report is silent.
                FileUtil.copyBitmapToAlbum(SubjectFloorDetailActivity.this, floor.getImg_url());
                List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("acname", "yxs4_pic_save"));
                nameValuePairs.add(new BasicNameValuePair("v1", ""));
                nameValuePairs.add(new BasicNameValuePair("topicid", "" + floor.getTopic_id()));
                nameValuePairs.add(new BasicNameValuePair("userid", GlobalApplication.getInstance().getLoginUserId()));
                HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(),
                        0, nameValuePairs, null, false, true, new HttpCallback.HttpCallbackReturnString() {
                    @Override
                    public void onReceive(String result, String... tag) {

                    }

                    @Override
                    public void onFail(String error, String... tag) {
                    }
                }, this, new String[]{"0"});
                sender.setShowException(false);
                HttpFactory.getInstance().execRequest(sender);
                break;
            case R.id.kl_btn:
                // Clones the topic only when the string built from its id is not empty.
                if (!StringUtils.isEmpty(floor.getTopic_id() + "")) {
                    cloneTopic(floor.getTopic_id());
                }
                break;
            case R.id.pl_btn:
                // Opens the reply box with empty reply-to values. When send later gets an empty
                // friendId, it posts friendid "0".
                EmojiKeyView.instance.replyTo("", "");
                EmojiKeyView.instance.requestCommentFocus();
                break;
            case R.id.more_btn: //分享
                // Both ids are parsed as integers, so a non-numeric subject or floor id throws
                // NumberFormatException before the dialog opens.
                String shareUrl = floor.getImg_url(false);
                int fatherId = Integer.parseInt(floor.getSubject_id());
                int chileId = Integer.parseInt(floor.getFloor_id());
                // Created before the dialog so that the share callbacks below can reuse it and
                // change only the share type.
                shareHelper = new ShareManager(this, 1, shareUrl, fatherId, chileId, 0, 0);  //实例化分享类

                shareDialog = new ShareDialog(this, R.style.dialog, floor);
                shareDialog.setFloorMode(true);
                shareDialog.show();
                shareDialog.setShareListener(new ShareListener() {

                    @Override
                    public void shareZhaWechat() {
                        // Uses its own manager with "large" replaced by "small" in the URL; for
                        // example ".../large/1.jpg" becomes ".../small/1.jpg".
                        new ShareManager(SubjectFloorDetailActivity.this, 14, floor.getImg_url(false).replace("large", "small"), floor.getTopic_id()).share();
                    }

                    @Override
                    public void shareZhaQQ() {

                        new ShareManager(SubjectFloorDetailActivity.this, 15, floor.getImg_url(false).replace("large", "small"), floor.getTopic_id()).share();
                    }

                    @Override
                    public void sharePp() {
                        // Passes the whole floor object to the share screen inside a Bundle.
                        Intent share = new Intent(SubjectFloorDetailActivity.this, SharePaoPaoActivity.class);
                        Bundle b = new Bundle();
                        b.putSerializable("data", floor);
                        share.putExtras(b);
                        startActivity(share);
                    }

                    @Override
                    public void shareWechat() {
                        shareHelper.setShareType(1);
                        shareHelper.share();
                    }

                    @Override
                    public void shareBQWechat() {
                        // Removes the file extension and appends "share.png": "x/abc.jpg" becomes
                        // "x/abcshare.png". A URL without "jpg" has ".webp" removed instead.
                        String uri = "";
                        if (floor.getImg_url(false).contains("jpg"))
                            uri = floor.getImg_url(false).replace(".jpg", "");
                        else
                            uri = floor.getImg_url(false).replace(".webp", "");


                        // This local manager hides the field, so this share does not change the
                        // type set on the shared instance.
                        ShareManager shareHelper = new ShareManager(SubjectFloorDetailActivity.this, 1, floor.getImg_url(false), Integer.parseInt(floor.getSubject_id()), Integer.parseInt(floor.getFloor_id()), 0, 0);  //实例化分享类
                        shareHelper.setImageUrl(uri + "share.png");
                        shareHelper.share();
                    }

                    @Override
                    public void sharePyq() {
                        shareHelper.setShareType(2);
                        shareHelper.share();
                    }

                    @Override
                    public void shareSina() {
                        shareHelper.setShareType(3);
                        shareHelper.share();
                    }

                    @Override
                    public void shareQQWeiBo() {
                        shareHelper.setShareType(5);
                        shareHelper.share();
                    }

                    @Override
                    public void shareQq() {
                        shareHelper.setShareType(4);
                        shareHelper.share();
                    }

                    @Override
                    public void shareBQQq() {
                        shareHelper.setShareType(8);
                        shareHelper.share();
                    }

                    @Override
                    public void shareQzone() {
                        shareHelper.setShareType(6);
                        shareHelper.share();
                    }

                    @Override
                    public void savePic(String imgUrl) {
                        // Same save and report as the save icon, but it uses the image URL the
                        // dialog passes in.
                        FileUtil.copyBitmapToAlbum(SubjectFloorDetailActivity.this, imgUrl);
                        List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
                        nameValuePairs.add(new BasicNameValuePair("acname", "yxs4_pic_save"));
                        nameValuePairs.add(new BasicNameValuePair("v1", ""));
                        nameValuePairs.add(new BasicNameValuePair("topicid", "" + floor.getTopic_id()));
                        nameValuePairs.add(new BasicNameValuePair("userid", GlobalApplication.getInstance().getLoginUserId()));
                        HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(),
                                0, nameValuePairs, null, false, true, new HttpCallback.HttpCallbackReturnString() {
                            @Override
                            public void onReceive(String result, String... tag) {

                            }

                            @Override
                            public void onFail(String error, String... tag) {
                            }
                        }, SubjectFloorDetailActivity.this, new String[]{"0"});
                        sender.setShowException(false);
                        HttpFactory.getInstance().execRequest(sender);
                    }

                    @Override
                    public void delTopic(TopicBean mTopicBean) {
                        // The dialog's topic argument is ignored; the current floor is the one
                        // deleted, after confirmation.
                        deleteFloor(floor);
                    }

                    @Override
                    public void closeme() {

                    }

                    @Override
                    public void show(TopicBean mTopicBean) {
                    }
                });

                break;
        }
    }

    /**
     * 复制集合
     */
    private void cloneTopic(String topicId) {
        // The dialog blocks the screen until the clone either opens ZenmeNiaUi or fails.
        final LoadingDialog loadingDialog = new LoadingDialog(this, R.style.dialog, "请稍后…");
        // Opened here and closed on each path below: on HTTP failure, on a missing list, on the
        // first part that fails to load, or after ZenmeNiaUi is started.
        loadingDialog.show();

        List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("acname", "yxs3_clone"));
        nameValuePairs.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ? GlobalApplication
                .getLoginBean().getUser_id() : "2"));
        nameValuePairs.add(new BasicNameValuePair("topicid", topicId));

        HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0,
                nameValuePairs, null, false, true, new HttpCallback.HttpCallbackReturnString() {
            @Override
            public void onReceive(String result, String... tag) {
                Gson gson = new Gson();
                // The response is parsed on the callback's thread; the image checks that follow
                // run on a new thread.
                final RequestXmlBean bean = gson.fromJson(result, new TypeToken<RequestXmlBean>() {
                }.getType());
                final ImageLoader loader = new ImageLoader(SubjectFloorDetailActivity.this);
                new Thread(new Runnable() {
                    public void run() {
                        // Every part of the clone is fetched here, off the main thread, only to
                        // check that it can be loaded. The first part that fails ends the whole
                        // clone, so ZenmeNiaUi is opened only when every image loaded.
                        if (bean == null || bean.getList() == null) {
                            // A missing bean or part list ends the clone with a failure tip before
                            // any image is fetched.
                            loadingDialog.dismiss();
                            Util.showTip("克隆失败", false);
                            return;
                        }
                        for (RequestXml xml : bean.getList()) {
                            Bitmap bitmap = null;
                            if (xml.getType().equals("xmlBackGroudView")) {
                                //根据全屏标记和画布宽高选择背景图的尺寸后缀
                                int bkStyle = 1;
                                if (bean.getFullscreen() == 1) {
                                    bkStyle = 0;
                                } else {
                                    if (bean.getImgCavasHeight() > bean.getImgCavasWidth())
                                        bkStyle = 2;
                                    else if (bean.getImgCavasHeight() < bean.getImgCavasWidth())
                                        bkStyle = 3;
                                    else
                                        bkStyle = 1;
                                }

                                String imgUrl = xml.getUrl();
                                // Example: fullscreen 1 adds "_b" whatever the canvas size; canvas
                                // height 800 and width 600 adds "_m"; height 600 and width 800
                                // adds "_s"; equal sides keep the URL unchanged.
                                switch (bkStyle) {
                                    case 0:
                                        imgUrl = imgUrl + "_b";
                                        break;
                                    case 1:
                                        break;
                                    case 2:
                                        imgUrl = imgUrl + "_m";
                                        break;
                                    case 3:
                                        imgUrl = imgUrl + "_s";
                                        break;
                                }

                                bitmap = loader.getBitmap(imgUrl);
                            } else {
                                // Every part other than the background is fetched by its URL as it
                                // is.
                                bitmap = loader.getBitmap(xml.getUrl());
                            }

                            // The bitmap only proves that the part loads, so it is recycled at
                            // once to free its memory.
                            if (bitmap != null) {
                                bitmap.recycle();
                                bitmap = null;
                            } else {
                                // Only parts flagged online report the failed URL and the
                                // factory's error code; the report's result is ignored and its
                                // exceptions are not shown.
                                if (xml.getIsOnline() == 1) {
                                    List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
                                    nameValuePairs.add(new BasicNameValuePair("acname", "yxs3_img_err"));
                                    nameValuePairs.add(new BasicNameValuePair("userid", GlobalApplication.getLoginUserId()));
                                    nameValuePairs.add(new BasicNameValuePair("v1", xml.getUrl()));
                                    nameValuePairs.add(new BasicNameValuePair("v2", HttpFactory.ErrorCode));

                                    HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(),
                                            0, nameValuePairs, null, false, true,
                                            new HttpCallback.HttpCallbackReturnString() {
                                                @Override
                                                public void onReceive(String result, String... tag) {

                                                }

                                                @Override
                                                public void onFail(String error, String... tag) {

                                                }
                                            }, SubjectFloorDetailActivity.this, new String[]{"1"});
                                    sender.setShowException(false);
                                    HttpFactory.getInstance().execRequest(sender);
                                }

                                // The first failed part ends the thread, so no later part is
                                // checked and ZenmeNiaUi is not opened.
                                loadingDialog.dismiss();
                                Util.showTip("克隆失败", false);
                                return;
                            }
                        }

                        // Reached only when the loop ends without returning, so every part loaded.
                        Intent clone = new Intent(SubjectFloorDetailActivity.this,
                                ZenmeNiaUi.class);
                        // ZenmeNiaUi receives the parsed clone data and the entry type values shown
                        // here.
                        clone.putExtra("enterType", 8);
                        clone.putExtra("clone", bean);
                        clone.putExtra("zenmenia_type", 1);
                        startActivity(clone);
                        // The dialog is closed only after the next screen has been started.
                        loadingDialog.dismiss();
                    }
                }).start();
            }

            @Override
            public void onFail(String error, String... tag) {
                // A failed clone request only closes the dialog and shows no tip.
                loadingDialog.dismiss();
            }
        }, this, new String[]{"0"});
        HttpFactory.getInstance().execRequest(sender);
    }


    /**
     * Runs only when requireLogin returns true and the user has not liked the floor yet, so a
     * second tap after a like does nothing.
     */
    private synchronized void onZanClick() {
        if (GlobalApplication.requireLogin(SubjectFloorDetailActivity.this) && floor.getUser_is_click() != 1) {
            sendZan();
        }
    }

    private void reloadFloor() {
        List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("acname", "fir_floor_base"));
        nameValuePairs.add(new BasicNameValuePair("userid", GlobalApplication.getLoginUserId()));
        // Uses the current floor's id, so the floor passed in the intent decides what is fetched
        // the first time.
        nameValuePairs.add(new BasicNameValuePair("floorid", floor.getFloor_id()));

        HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, nameValuePairs, null, false,
                true, new HttpCallback.HttpCallbackReturnString() {
            @Override
            public void onReceive(String result, String... tag) {

                Gson gson = new Gson();
                RequestFloorBean bean = gson.fromJson(result,
                        new TypeToken<RequestFloorBean>() {
                        }.getType());

                // The server copy replaces the floor object, so the optimistic like values from
                // sendZan give way to the server's counts and liker names.
                floor = bean.getFloor();
                bindFloorData();
                // Replies are requested only after the floor is rebound, so reply loading always
                // follows a floor reload.
                startTimer();

            }

            @Override
            public void onFail(String error, String... tag) {
                // The replies still load with the current floor, and their response stops the
                // refresh spinner.
                startTimer();
            }
        }, this, new String[]{"zenmenia_del_floor"});

        HttpFactory.getInstance().execRequest(sender);
    }

    //进行发赞
    private synchronized void sendZan() {
        // The icon, flag and count change before the request is sent. Since the count text is set
        // directly, a count of 0 shows "1" at once.
        zanImageView.setImageResource(R.drawable.but_zan2);
        floor.setUser_is_click(1);
        floor.setFloor_click_count(floor.getFloor_click_count()+1);
        zanCountView.setText(""+floor.getFloor_click_count());
        List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("acname", "zenmenia_create_floor_click"));
        nameValuePairs.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ? GlobalApplication
                .getLoginBean().getUser_id() : "2"));
        nameValuePairs.add(new BasicNameValuePair("floorid", floor.getFloor_id()));

        HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, nameValuePairs, null,
                false, true, new HttpCallback.HttpCallbackReturnString() {
            @Override
            public void onReceive(String result, String... tag) {
                // Success reloads the floor, which also rebinds the liker row and reloads the
                // replies.
                reloadFloor();
            }

            @Override
            public void onFail(String error, String... tag) {
                // Failure reverses each optimistic change: unliked icon, flag 0 and count minus
                // one.
                zanImageView.setImageResource(R.drawable.but_zan1);
                floor.setUser_is_click(0);
                floor.setFloor_click_count(floor.getFloor_click_count()-1);
                zanCountView.setText(""+floor.getFloor_click_count());
            }
        }, this, new String[]{"zenmenia_create_floor_click"});

        HttpFactory.getInstance().execRequest(sender);
    }

    //删除楼层
    private void deleteFloor(final FloorBean floorBean) {
        // The confirm dialog is shown, then its exit listener is set through a static setter; the
        // delete request is sent only from onExit.
        new ConfirmDialog(this,R.style.dialog, 21).show();
        ConfirmDialog.setExitListener(new ConfirmDialog.ExitListener() {
            @Override
            public void onExit() {
                List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("acname", "zenmenia_del_floor"));
                nameValuePairs.add(new BasicNameValuePair("userid", GlobalApplication.getLoginUserId()));
                nameValuePairs.add(new BasicNameValuePair("floorid", floorBean.getFloor_id()));

                HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, nameValuePairs, null,
                        false, true, new HttpCallback.HttpCallbackReturnString() {
                    @Override
                    public void onReceive(String result, String... tag) {
                        // After a successful delete the screen closes; a failed delete shows
                        // nothing.
                        Util.showTip("楼层已拆除！", false);
                        finish();
                    }

                    @Override
                    public void onFail(String error, String... tag) {
                    }
                }, SubjectFloorDetailActivity.this, new String[]{"zenmenia_del_floor"});

                HttpFactory.getInstance().execRequest(sender);
            }
        });
    }

    @Override
    public void send(String words, String friendId) {
        List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("acname", "zenmenia_create_floor_reply"));
        nameValuePairs.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ? GlobalApplication
                .getLoginBean().getUser_id() : "2"));
        nameValuePairs.add(new BasicNameValuePair("floorid", floor.getFloor_id()));
        // The message is sent as Base64 of the string's bytes in the platform charset.
        nameValuePairs.add(new BasicNameValuePair("msg", Base64.encodeToString(words.getBytes(), 0)));
        // An empty friendId is sent as "0".
        nameValuePairs.add(new BasicNameValuePair("friendid", StringUtils.isEmpty(friendId) ? "0" : friendId));

        HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, nameValuePairs, null,
                false, true, new HttpCallback.HttpCallbackReturnString() {
            @Override
            public void onReceive(String result, String... tag) {
                Util.showTip("回复成功", false);

                Gson gson = new Gson();
                RequestReplysBean bean = gson.fromJson(result, new TypeToken<RequestReplysBean>() {
                }.getType());


                EmojiKeyView.instance.reset();
                EmojiKeyView.instance.dismissPanels();
                EmojiKeyView.instance.reset();
                // The first reply in the response goes to the top of the adapter instead of
                // reloading the whole list.
                replyAdapter.addToTop(bean.getList().get(0));

                EmojiKeyView.instance.setCreplyingflag(false);
                // The reply count is raised locally and written as a plain number, without the
                // label used for counts below 1.
                floor.setFloor_reply_count(floor.getFloor_reply_count() + 1);
                replyCountView.setText("" + floor.getFloor_reply_count());
            }

            @Override
            public void onFail(String error, String... tag) {
                // On failure only the replying flag is cleared, so the typed text stays in the
                // bar.
                EmojiKeyView.instance.setCreplyingflag(false);
            }
        }, this, new String[]{"zenmenia_create_floor_reply"});

        // Unlike the other requests, this one uses the dialog factory, which shows a progress
        // indicator while sending.
        HttpFactory.getDialogInstance(this).execRequestShowProgress(sender);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (emojiKeyView != null) {
            // Clears the static instance so later code does not reach this activity's emoji view;
            // it is skipped when onCreate finished early and never set the field.
            EmojiKeyView.instance = null;
        }
    }

}
