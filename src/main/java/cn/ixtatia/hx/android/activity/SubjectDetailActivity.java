/*
 * Shows one forum post (a "subject") with its header, its like controls and a paged list of reply
 * floors. It lets the user reply with text and an optional image, like, share, report, publish or
 * delete the post. Pull-to-refresh resets pageNo and calls loadSubjectDetail, whose response in
 * onReceive rebinds the header through bindSubject and then calls loadFloors; load-more increments
 * pageNo and calls loadFloors alone. Most requests pass the activity as callback, so their results
 * reach onReceive or onFail, which dispatch on the first tag, a string equal to the request's
 * acname. Replies with a locally cropped image run on a worker thread and return to the main
 * thread through handler and replyDoneTask.
 */
package cn.ixtatia.hx.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.apache.http.message.BasicNameValuePair;

import cn.ixtatia.hx.AppPrefs;
import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.adapter.NewSubjectFloorAdapter;
import cn.ixtatia.hx.android.adapter.SubjectHeaderImgAdapter;
import cn.ixtatia.hx.android.widget.EmojiReplyView;
import cn.ixtatia.hx.android.widget.NonScrollListView;
import cn.ixtatia.hx.android.widget.PtrHuaXiong.LoadMoreContainer;
import cn.ixtatia.hx.android.widget.PtrHuaXiong.LoadMoreHandler;
import cn.ixtatia.hx.android.widget.PtrHuaXiong.LoadMoreListViewContainer;
import cn.ixtatia.hx.android.widget.PtrHuaXiong.PtrHuaXiongFrameLayout;
import cn.ixtatia.hx.android.widget.dialog.ConfirmDialog;
import app.ui.dialog.LoadingDialog;
import cn.ixtatia.hx.android.widget.dialog.MorePopupMenu;
import cn.ixtatia.hx.android.widget.dialog.ShareDialog;
import cn.ixtatia.hx.android.widget.likebutton.LikeButtonView;
import cn.ixtatia.hx.bean.ImgBean;
import cn.ixtatia.hx.bean.RequestFloorsBean;
import cn.ixtatia.hx.bean.RequestSubjectBean;
import cn.ixtatia.hx.bean.SubjectBean;
import cn.ixtatia.hx.bean.TopicBean;
import cn.ixtatia.hx.listener.ShareListener;
import cn.ixtatia.hx.share.ShareManager;
import cn.ixtatia.hx.util.Base64;
import cn.ixtatia.hx.util.Debug;
import cn.ixtatia.hx.util.EmojiConversionUtil;
import cn.ixtatia.hx.util.FileUtil;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.common.RelativeDateFormat;
import cn.ixtatia.hx.util.common.StringUtils;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;
import cn.ixtatia.hx.bean.RequestFloorBean;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the reply view's and the popup menu's listener interfaces, so EmojiReplyView and
 * MorePopupMenu call back into the methods further down; it is also the HttpCallback for most of
 * its own requests.
 */
public class SubjectDetailActivity extends BaseActivity implements View.OnClickListener,
        View.OnTouchListener, EmojiReplyView.AddTopicListener,
        EmojiReplyView.ReplySubmitListener, MorePopupMenu.MorePopupListener, HttpCallback.HttpCallbackReturnString {

    private PtrHuaXiongFrameLayout refreshLayout;
    private LoadMoreListViewContainer loadMoreContainer;
    private ListView listView;
    /**
     * Zero-based floor page index: reset to 0 on refresh, incremented before each load-more, then
     * overwritten by the page number the server returns.
     */
    private int pageNo = 0;
    private LinearLayout replyEntryLayout;
    /**
     * Taken from the last floors response; decides whether a newly posted floor is appended
     * locally when sortOrder is 0.
     */
    private boolean hasMoreFloors = false;

    // +++++++++++ Header view
    private View headerView;
    /**
     * Empty until onCreate reads it from the intent; sent as subject_id by every request in this
     * class.
     */
    private String subjectId = "";
    private NewSubjectFloorAdapter floorAdapter;
    private ImageView headerImage, deleteButton;
    private TextView userNameText, timeText, titleText, contentText, zanCountText, lastZanText, titleHuaText;
    private NonScrollListView imageList;
    private LinearLayout subjectZanLayout, lockLayout, replyTrigger;
    private LikeButtonView likeButton;
    private RelativeLayout zanClickLayout;
    private EmojiReplyView replyView;


    private TextView zanText;
    private TextView replyCountText;
    /**
     * Starts as the intent's copy, or a bare bean holding only the id, and is replaced by the
     * server's copy on each base response; finish returns it to the caller.
     */
    public SubjectBean subject;
    /**
     * Both flip between 0 and 1; loadFloors sends them as v2 and type, and MorePopupMenu receives
     * them each time it is built.
     */
    public int sortOrder = 0, typeFilter = 0;
    private View moreButtonView;
    private MorePopupMenu moreMenu;
    private ImageLoader imageLoader;

    /**
     * Not reassigned anywhere in this class, so finish clears the shared floorList every time.
     */
    private boolean clearCacheOnFinish = true;

    /**
     * Set only after a successful delete, so that finish keeps result code 82 instead of writing
     * 99.
     */
    boolean deleted = false;

    LoadingDialog imageDialog;
    /**
     * Path of the image returned by the photo picker; the worker thread clears it once the image
     * has been shrunk.
     */
    String cropImagePath;
    /**
     * Topic or image attached to the next reply; flag -1 marks a locally cropped image whose file
     * path is kept in user_name.
     */
    private TopicBean selectedTopic;
    LoadingDialog waitDialog;
    /**
     * Created in onCreate on the main thread, so runnables posted to it from worker threads run on
     * the main thread.
     */
    Handler handler;
    /**
     * Written by the reply worker thread and read by replyDoneTask; reset to null at the start of
     * each upload.
     */
    RequestFloorBean replyResult;


    /**
     * Runs on the main thread, posted by the reply worker thread in onReplySubmit. A null
     * replyResult means the upload or floor request gave no parsed result, so only the dialog is
     * closed. Otherwise this mirrors the "zenmenia_create_floor" branch of onReceive.
     */
    Runnable replyDoneTask = new Runnable(){
        public void run(){
            if(replyResult == null){
                waitDialog.dismiss();
            }else {
                waitDialog.dismiss();
                Util.showTip("干的漂亮！再来一发↖(▔▽▔)↗",false);
                EmojiReplyView.instance.resetInput();
                EmojiReplyView.instance.clearTopic();
                EmojiReplyView.instance.hideFacePanel();
                // 帖子评论
                subject.setSubject_join_count(subject.getSubject_join_count() + 1);
                EmojiReplyView.instance.closeFacePanel();

                // With sortOrder 0 the new floor goes at the end, but only when hasMoreFloors is
                // false, meaning the last page is already shown; otherwise it is left for paging
                // to bring in. With sortOrder 1 it is put first and the list scrolls to the top.
                if(sortOrder == 0){
                	if(!hasMoreFloors) {
	                    floorAdapter.addOne(replyResult.getFloor(), floorAdapter.getCount());
	                    listView.setSelection(floorAdapter.getCount() - 1);
                	}
                }else {
                    floorAdapter.addOne(replyResult.getFloor(), 0);
                    listView.setSelection(0);
                }
                EmojiReplyView.instance.setCreplyingflag(false); //这里将回复的flag置为false
                Intent intent = new Intent();
                intent.putExtra("reply_time",RelativeDateFormat.getTimeString());
                setResult(87,intent);
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_detail_v2);

        // Three entry modes: an id only, giving a bare bean that the first refresh fills in; a
        // full serialized subject; or neither, which closes the screen.
        if(getIntent().hasExtra("subject_id")) {
            subjectId = getIntent().getStringExtra("subject_id");
            subject = new SubjectBean();
            subject.setSubject_id(subjectId);
            // An empty image list lets bindSubject build the header image adapter before any
            // server data arrives.
            subject.setImg_urls(new ArrayList<ImgBean>());
        }else if(getIntent().hasExtra("subject")) {
            subject = (SubjectBean) getIntent().getSerializableExtra("subject");
            subjectId = subject.getSubject_id();
        }else {
            finish();
        }
        // Must be set before initViews, because bindSubject, reached from initViews, uses it for
        // the avatar.
        imageLoader = GlobalApplication.getInstance().getImageLoader();
        initViews();

        // The dialogs and handler are used only by later reply and image callbacks, so creating
        // them after initViews is enough.
        imageDialog = new LoadingDialog(this, R.style.dialog, "图片处理中...");
        waitDialog = new LoadingDialog(this, R.style.dialog, "请稍后...");
        handler = new Handler();
    }
	
	 public void onPause()   
	 {   
	  super.onPause();   
	  // Page end and page start are reported under the same page name, bracketing the time the
	  // screen is visible.
	  MobclickAgent.onPageEnd("贴子详细页");    
	 }   
	 public void onResume()
	  {   
	  super.onResume();
	  // Runs on every resume, so the back handler, the title and the right-hand more button are
	  // set up again each time the screen returns.
	  MobclickAgent.onPageStart("贴子详细页");  
	  
      // Back button handler (white arrow)
      setBackButton(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              finish();
          }
      });

      // Title
      setTitleText("贴子详细");

      // -- more button on the right
      setupMoreButton();
	 }

	 
	/**
	 * Returns the current subject to the caller with code 99 unless the post was deleted. Because
	 * setResult replaces any earlier result, a previous 87 from a reply or 81 from publishing is
	 * overwritten here; only the delete path, which sets deleted first, keeps its 82.
	 */
	@Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("subject",subject);
        if(!deleted)
            setResult(99, intent);
        super.finish();
        // Clears the app-wide floorList after super.finish; onActivityResult for request 86 reads
        // the same list.
        if(clearCacheOnFinish) {
            GlobalApplication.getInstance().floorList.clear();
        }
    }

    /**
     * Inflates a new button on each call. The popup itself is rebuilt on every tap, so it sees the
     * current subject, sortOrder and typeFilter.
     */
    private void setupMoreButton() {
    	moreButtonView = getLayoutInflater().inflate(R.layout.button_subject_more,null);
        setRightButton(moreButtonView, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moreMenu = new MorePopupMenu(SubjectDetailActivity.this,subject,sortOrder,typeFilter);
                if(GlobalApplication.getLoginBean() != null){
                    // Admin items appear for the post's author or for a user whose manager flag is
                    // 1; the outer check keeps them away from logged-out users.
                    if(GlobalApplication.getLoginUserId().equals(subject.getSubject_user_id()) || ((GlobalApplication.getLoginBean() != null) && (GlobalApplication.getLoginBean().getUserIsMgr() == 1))){
                        moreMenu.addAdminItems();
                    }
                }
                moreMenu.setMorePopupListener(SubjectDetailActivity.this);

                moreMenu.buildItems();

                moreMenu.showAsDropDown(view);
            }
        });
    }


    private void initViews() {

        // Pull down to refresh new content
        refreshLayout = (PtrHuaXiongFrameLayout) findViewById(R.id.refresh_view);
        // 刷新显示的文案
        refreshLayout.getHeader().setLastUpdateTimeRelateObject(this);
        // Load more content
        loadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
        loadMoreContainer.reset();

        // The list
        listView = (ListView) findViewById(R.id.list);
        likeButton=(LikeButtonView)findViewById(R.id.zan_icon);
        zanText=(TextView)findViewById(R.id.zan_text);
        replyCountText=(TextView)findViewById(R.id.pl_text);
        replyEntryLayout = (LinearLayout) findViewById(R.id.pl);
        replyTrigger= (LinearLayout) findViewById(R.id.pl_layout);
        zanClickLayout= (RelativeLayout) findViewById(R.id.zan_layout);
        replyTrigger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status 3 blocks replying; any other status swaps the entry bar for the inline
                // editor and focuses its input.
                if(subject.getSubject_status() == 3){
                    Util.showTip("贴子已锁，不能评论", false);
                }else {
                    replyEntryLayout.setVisibility(View.GONE);
                    replyView.setVisibility(View.VISIBLE);
                    replyView.focusInput();
                }
            }
        });
        lockLayout = (LinearLayout) findViewById(R.id.lock_layout);
        // Reply view
        replyView = (EmojiReplyView) findViewById(R.id.emoji_layout);
        replyView.setAddTopicListener(this);
        replyView.setListener(this);
        replyView.setCreplyingflag(false);

        // Header view (the image, title, description, etc)
        initHeaderView();

        // 下拉刷新设置
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pulling starts a refresh only when the list itself can be pulled down, that is,
                // when it is scrolled to the top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh always starts from page 0 and reloads the base subject first; floors
                // follow from onReceive.
                pageNo = 0;
                loadSubjectDetail();
            }
        });

        // Load more
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // pageNo is bumped before the request; onReceive then takes the server's page
                // number as the new value.
                pageNo++;
                loadFloors();
            }
        });

        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (EmojiReplyView.instance != null)
                    EmojiReplyView.instance.hideFacePanel();
                // Returning false leaves the touch for the list, so it still scrolls.
                return false;
            }
        });

        floorAdapter = new NewSubjectFloorAdapter(this);
        listView.setAdapter(floorAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // 楼层点击不做处理
            }
        });
         // Posted to the view's queue, so the first refresh starts after setup instead of during
         // onCreate.
         refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh(true);
            }
        });
    }

    private void initHeaderView() {
        headerView = getLayoutInflater().inflate(R.layout.include_subject_details_headview_v2,null);
        headerImage = (ImageView) headerView.findViewById(R.id.header_img);
        userNameText=(TextView) headerView.findViewById(R.id.user_name);

        timeText=(TextView) headerView.findViewById(R.id.subject_time);
        deleteButton=(ImageView)headerView.findViewById(R.id.subject_del_btn);
        deleteButton.setVisibility(View.GONE);

        titleText=(TextView)headerView.findViewById(R.id.subject_title);
        titleHuaText=(TextView)headerView.findViewById(R.id.subject_title_kong);
        contentText=(TextView)headerView.findViewById(R.id.subject_ctx);
        imageList=(NonScrollListView)headerView.findViewById(R.id.listview);

        subjectZanLayout = (LinearLayout)headerView.findViewById(R.id.subject_zan_layout);
        lastZanText=(TextView)headerView.findViewById(R.id.subject_last_zan);
        zanCountText=(TextView)headerView.findViewById(R.id.subject_zan_num);

        // Opens the list of users who liked the post, keyed by the subject id; onReceive sets the
        // same listener again after each base load.
        subjectZanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SubjectDetailActivity.this, UserListActiviy.class);
                intent.putExtra("type",1);
                intent.putExtra("topicId", subject.getSubject_id());
                startActivity(intent);
                Debug.Log("mSubjectBean.getSubject_id()" + subject.getSubject_id());
            }
        });
        // Avatar and name taps go to the activity's onClick, which opens the author's home page.
        headerImage.setOnClickListener(this);
        userNameText.setOnClickListener(this);
        headerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (EmojiReplyView.instance != null)
                    EmojiReplyView.instance.hideFacePanel();
                return false;
            }
        });
        // A spacer 10 pixels tall, added below as the list footer.
        View view = new View(this);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 10);
        view.setLayoutParams(params);
        // Header and footer view
        listView.addHeaderView(headerView);
        listView.addFooterView(view);
        
        // Any scroll-state change collapses the inline reply editor back to the entry bar.
        loadMoreContainer.setOnScrollListener(new AbsListView.OnScrollListener() {
          @Override
          public void onScrollStateChanged(AbsListView absListView, int i) {
              replyEntryLayout.setVisibility(View.VISIBLE);
              replyView.setVisibility(View.GONE);
          }

          @Override
          public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

          }
      });

        // The first bind uses whatever subject came in the intent; onReceive binds again with the
        // server copy.
        bindSubject();
    }
    
    /**
     * Called from initHeaderView and again after each base response. Name and time are only
     * written when the new values are non-empty, so an id-only bean leaves the layout's defaults
     * in place.
     */
    private void bindSubject() {
        if(subject != null) {
            if(!TextUtils.isEmpty(subject.getUser_name())) {
                userNameText.setText(subject.getUser_name());
            }
            imageLoader.displayImage(subject.getUser_imgurl(), headerImage, GlobalApplication.getInstance().logoOptions);
            if(!TextUtils.isEmpty(subject.getSubject_time())) {
                timeText.setText(RelativeDateFormat.format(subject.getSubject_time()));
            }
            if(!TextUtils.isEmpty(subject.getSubject_title())) {
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(subject.getSubject_title());
            }else {
                titleText.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(subject.getSubject_ctx())) {
                contentText.setVisibility(View.VISIBLE);
                SpannableString spannableString = EmojiConversionUtil.getInstace()
                        .getExpressionString(this,
                                subject.getSubject_ctx(), false);
                contentText.setText(spannableString);
                // The placeholder title view is hidden only when body text exists; otherwise its
                // visibility is left as it is.
                titleHuaText.setVisibility(View.GONE);
            }else {
                contentText.setVisibility(View.GONE);
            }

            // A new adapter is built on each bind, so the header images follow the latest
            // subject's list.
            SubjectHeaderImgAdapter simpleAdapter = new SubjectHeaderImgAdapter(this, subject.getImg_urls());
            imageList.setAdapter(simpleAdapter);
            imageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                    Intent intent = new Intent(SubjectDetailActivity.this, LookImgsActivity.class);
                    // The full image list and the tapped index are passed, so the viewer opens at
                    // that image.
                    intent.putExtra("imgs", (Serializable) subject.getImg_urls());
                    intent.putExtra("position", i);
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
                }
            });

            bindZanState();

            // Status 1 shows a tip and closes the screen; 3 and 4 hide the reply editor and the
            // lock layout.
            if(subject.getSubject_status() == 1){
                Util.showTip("此画题被黑洞吸走了！Orz",false);
                finish();
            }else if(subject.getSubject_status() == 3|| subject.getSubject_status() == 4){//用户隐藏了或被锁了，隐藏回复
                findViewById(R.id.emoji_layout).setVisibility(View.GONE);
                lockLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Drives both the header like summary and the bottom like button from subject. For example,
     * count 5 gives "等5人赞过", count 1 or 2 gives "赞了这个作品" next to the click info, and count 0 hides
     * the summary.
     */
    private void bindZanState(){

        // 参与赞的人数
        if(subject.getSubject_zan_count() > 0) {
            subjectZanLayout.setVisibility(View.VISIBLE);
            lastZanText.setText(subject.getUser_click_info());
            if(subject.getSubject_zan_count()>2){
                zanCountText.setText("等"+subject.getSubject_zan_count() + "人赞过");
            }else{
                zanCountText.setText("赞了这个作品");
            }

        } else {
            subjectZanLayout.setVisibility(View.GONE);
        }

        // Already liked: filled icon, count shown, and both click handlers removed so the like
        // cannot be sent again from here.
        if(subject.getSubject_is_zan() == 1) {
            likeButton.iconView.setImageResource(R.drawable.ty_zan2_1);
            zanText.setText(""+subject.getSubject_zan_count());
            likeButton.setOnLikeButtonClick(null);
            zanClickLayout.setOnClickListener(null);
        } else {
            likeButton.iconView.setImageResource(R.drawable.ty_zan2_0);
            // An unliked post with no likes shows an empty label rather than 0.
            if(subject.getSubject_zan_count()==0)
                zanText.setText("");
            else
                zanText.setText(""+subject.getSubject_zan_count());
            likeButton.setOnLikeButtonClick(new LikeButtonView.LikeClickListener() {
                @Override
                public void onClick(View view) {
                    // Goes through only when requireLogin returns true. Count, flag and UI change
                    // before the request is sent, and postZan's own onFail takes the count and
                    // flag back.
                    if(GlobalApplication.requireLogin(SubjectDetailActivity.this)) {
                        subject.setSubject_zan_count(subject.getSubject_zan_count() + 1);
                        subject.setSubject_is_zan(1);
                        postZan();
                        likeButton.iconView.setImageResource((R.drawable.ty_zan2_1));
                        zanText.setText("" + subject.getSubject_zan_count());
                        likeButton.setOnLikeButtonClick(null);
                        zanClickLayout.setOnClickListener(null);
                    }
                }
            });
            zanClickLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The larger layout forwards its taps to the like button, so either area runs
                    // the same listener.
                    likeButton.onClick(likeButton);
                }
            });
        }
        replyCountText.setText(""+ subject.getSubject_join_count());

    }
    /**
     * 赞
     */
    private void postZan() {
        if(subject != null) {
            ArrayList<BasicNameValuePair> headers = new ArrayList<BasicNameValuePair>();
            // The device id is sent as v1 only when the login user id equals "2", the same value
            // the userid parameter falls back to when there is no login bean.
            if("2".equals(GlobalApplication.getLoginUserId())){
                headers.add(new BasicNameValuePair("v1", AppPrefs.getDeviceId()));
            }
            headers.add(new BasicNameValuePair("acname",
                    "zenmenia_subject_click"));
            headers.add(new BasicNameValuePair("subject_id", subject.getSubject_id()));
            headers.add(new BasicNameValuePair("type", "0"));
            headers.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ? GlobalApplication.getLoginBean().getUser_id() : "2"));
            // This request gets its own callback instead of the activity: success is ignored, and
            // failure reverts the count and flag raised by the caller.
            HttpSender httpsende = new HttpSender(HttpFactory.getInstance()
                    .getHttpClient(), 0, headers,
                    null, false, true, new HttpCallback.HttpCallbackReturnString() {
                @Override
                public void onReceive(String data, String... tag) {

                }

                @Override
                public void onFail(String data, String... tag) {
                    subject.setSubject_zan_count(subject.getSubject_zan_count()-1);
                    subject.setSubject_is_zan(0);
                }
            },this,new String[]{"zenmenia_subject_click"});
            HttpFactory.getInstance().execRequest(httpsende);
        }
    }

    /**
     * Requests one page of floors, with pageNo as v1, the sort order as v2 and the filter as type;
     * the response arrives in onReceive under tag fir_subject2_detail.
     */
    private void loadFloors() {

        ArrayList<BasicNameValuePair> headers = new ArrayList<BasicNameValuePair>();
        headers.add(new BasicNameValuePair("acname",
                "fir_subject2_detail"));
        headers.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ? GlobalApplication.getLoginBean().getUser_id() : "2"));
        headers.add(new BasicNameValuePair("subject_id", subjectId));
        headers.add(new BasicNameValuePair("v1", "" + pageNo));
        headers.add(new BasicNameValuePair("v2", "" + sortOrder));
        headers.add(new BasicNameValuePair("type", ""+typeFilter));
        HttpSender httpsende = new HttpSender(HttpFactory.getInstance()
                .getHttpClient(), 0, headers,
                null, false, true, this,this,new String[]{"fir_subject2_detail"});
        HttpFactory.getInstance().execRequest(httpsende);

    }
	/**
	 * Fetches the subject itself; its onReceive branch chains into loadFloors, so on a refresh the
	 * floors request is sent only after the base response.
	 */
	private void loadSubjectDetail() {
        ArrayList<BasicNameValuePair> headers = new ArrayList<BasicNameValuePair>();
        headers.add(new BasicNameValuePair("acname",
                "fir_subject2_base"));
        headers.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ? GlobalApplication.getLoginBean().getUser_id() : "2"));
        headers.add(new BasicNameValuePair("subject_id", subjectId));
        HttpSender httpsende = new HttpSender(HttpFactory.getInstance()
                .getHttpClient(), 0, headers,
                null, false, true, this,this,new String[]{"fir_subject2_base"});
        HttpFactory.getInstance().execRequest(httpsende);
	}

    private void openHomePage(String userId) {
        Intent intentHomePage = new Intent(SubjectDetailActivity.this,
                HomePageActivity.class);
        intentHomePage.putExtra("userId", userId);
        startActivity(intentHomePage);
    }

    @Override
    public void onClick(View v) {
        // Handles avatar and name taps; the delete case asks for confirmation through
        // ConfirmDialog before deleteSubject runs.
        switch (v.getId()){
            case R.id.header_img:
            case R.id.user_name:
                if(!StringUtils.isEmpty(subject.getSubject_user_id())) {
                    openHomePage(subject.getSubject_user_id());
                }
                break;
        	case R.id.subject_del_btn:

                new ConfirmDialog(this, R.style.dialog, 20).show();
                ConfirmDialog.setExitListener(new ConfirmDialog.ExitListener() {
                    @Override
                    public void onExit() {
                        deleteSubject();
                    }
                });

                break;

        }

    }

    /**
     * Runs through the dialog instance with a progress display; success lands in onReceive, which
     * sets code 82 and closes the screen.
     */
    private void deleteSubject(){
        // 删除贴子
        ArrayList<BasicNameValuePair> headers = new ArrayList<BasicNameValuePair>();
        headers.add(new BasicNameValuePair("acname",
                "zenmenia_del_subject"));
        headers.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ? GlobalApplication.getLoginBean().getUser_id() : "2"));
        headers.add(new BasicNameValuePair("subject_id", subjectId));
        HttpSender httpsende = new HttpSender(HttpFactory.getInstance()
                .getHttpClient(), 0, headers,
                null, false, true, this,this,new String[]{"zenmenia_del_subject"});
        HttpFactory.getDialogInstance(this).execRequestShowProgress(httpsende);
    

    }
    @Override
	public void onReceive(String data, String...tag) {
        // Replaces subject with the server's copy and hands it to the adapter before rebinding, so
        // adapter and header show the same data.
        if("fir_subject2_base".equals(tag[0])){
            RequestSubjectBean subjectBean = new Gson().fromJson(data,new TypeToken<RequestSubjectBean>(){}.getType());
            subject = subjectBean.getSubject();
            floorAdapter.setSubject(subject);

            subjectZanLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(SubjectDetailActivity.this, UserListActiviy.class);
                    intent.putExtra("type",1);
                    intent.putExtra("topicId", subject.getSubject_id());
                    startActivity(intent);
                    Debug.Log("mSubjectBean.getSubject_id()" + subject.getSubject_id());
                }
            });
            // Rebinding rebuilds the header, including the image adapter and like state, from the
            // fresh copy.
            bindSubject();
            //加载楼层信息
            loadFloors();
            
        }else if("fir_subject2_detail".equals(tag[0])){
        	RequestFloorsBean floorsBean = new Gson().fromJson(data,new TypeToken<RequestFloorsBean>(){}.getType());
            // 加载楼层
            hasMoreFloors = floorsBean.hasNext();
            pageNo = floorsBean.getPageNo();
            if (refreshLayout != null && refreshLayout.isRefreshing()) {
                // The pull-to-refresh spinner stops here, once floors arrive, because a refresh
                // spans both the base and the floors request.
                refreshLayout.refreshComplete();
            }
            loadMoreContainer.loadMoreFinish(floorsBean.getList()
                    .isEmpty(), hasMoreFloors);
        	
    		Debug.Log(floorsBean.getList().isEmpty()+"++"+ hasMoreFloors);
            // 新加数据
            if (pageNo == 0) {
            	floorAdapter.setData(floorsBean.getList());
            } else {
            	floorAdapter.addData(floorsBean.getList());
            }

        }else if("zenmenia_report".equals(tag[0])){
            Util.showTip("举报成功",false);

        }else if("zenmenia_create_floor".equals(tag[0])){
            // Parses the created floor and then follows the same steps as replyDoneTask.
            RequestFloorBean floorBean= new Gson().fromJson(data,new TypeToken<RequestFloorBean>(){}.getType());
            Util.showTip("干的漂亮！再来一发↖(▔▽▔)↗",false);
            EmojiReplyView.instance.resetInput();
            EmojiReplyView.instance.clearTopic();
            EmojiReplyView.instance.hideFacePanel();
            subject.setSubject_join_count(subject.getSubject_join_count()+1);
            EmojiReplyView.instance.closeFacePanel();
            // Same placement rule as in replyDoneTask.
            if(sortOrder == 0){
            	if(!hasMoreFloors) {
            		floorAdapter.addOne(floorBean.getFloor(), floorAdapter.getCount());
            		listView.setSelection(floorAdapter.getCount() - 1);
            	}
            }else {
                floorAdapter.addOne(floorBean.getFloor(), 0);
                listView.setSelection(0);
            }
            EmojiReplyView.instance.setCreplyingflag(false); //这里将回复的flag置为false
            Intent intent = new Intent();
            intent.putExtra("reply_time",RelativeDateFormat.getTimeString());
            setResult(87, intent);
        }else if("zenmenia_del_subject".equals(tag[0])){
            // Sets 82 and flags deleted before finish, which then keeps 82 instead of writing 99.
            setResult(82);
            Util.showTip("目标已摧毁！",false);
            deleted = true;
            finish();

        }else if("yxs2_chgsubject".equals(tag[0])){
            // After a successful publish the local copy gets model id 5 and the result code
            // becomes 81.
            subject.setModel_id(5);
            setResult(81);
            Util.showTip("已公开",false);
        }
    }

    @Override
	public void onFail(String data, String...tag) {
        // Any failure ends a running pull-to-refresh, so a failed base or floors request does not
        // leave the spinner going.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }
        // The like flag and the count bumped by likeSubject are both taken back here.
        if("zenmenia_subject_click".equals(tag[0])) {
            subject.setSubject_is_zan(0);
            subject.setSubject_zan_count(subject.getSubject_zan_count()-1);
        }else if ("zenmenia_create_floor".equals(tag[0])) {
            // Checked because onDestroy clears the static instance, and a failure can arrive after
            // that.
            if(EmojiReplyView.instance!=null){
                EmojiReplyView.instance.setCreplyingflag(false); //这里将回复的flag置为false
            }
        }
	}



    /**
     * onAddTopic and startTimer both use request code 70, and onActivityResult reads the first
     * entry of topic_selected from either.
     */
    @Override
    public void onAddTopic() {
        Intent topicintent = new Intent(this, ZenmeNiaUi.class);
        topicintent.putExtra("enterType", 8);
        topicintent.putExtra("zenmenia_type", 10);
        startActivityForResult(topicintent, 70);
    }

    @Override
    public void startTimer() {
        Intent i = new Intent(this,MyWorksActicity.class);
        // Asks the picker for a single selection.
        i.putExtra("topic_select_count",1);
        startActivityForResult(i,70);
    }

    /**
     * Launches the photo picker with request 69; the cropped path comes back as the cropImagePath
     * extra.
     */
    @Override
    public void setupActionBar() {
        Intent i = new Intent(this,PhotoSelectActivity.class);
        startActivityForResult(i,69);
    }

    /**
     * With the attachment dropped, the next submit sends an empty imgurl.
     */
    @Override
    public void onReplyImageRemoved() {
        selectedTopic = null;
    }

    /**
     * Two paths. A locally cropped image (flag -1) is uploaded on a worker thread and the floor is
     * created there, with the outcome shown by replyDoneTask. Otherwise the floor is created at
     * once through the progress dialog, with imgurl taken from the attached topic's URL or left
     * empty.
     */
    @Override
    public void onReplySubmit(final String content, String attach_data) {

        String imgUrl = "";
        if(selectedTopic != null) {
            if(selectedTopic.getFlag() == -1){
                waitDialog.show();
                new Thread(new Runnable(){
                    public void run(){
                        // Cleared first, so a failed upload does not re-add the previous reply's
                        // floor.
                        replyResult = null;
                        // 发贴图片处理
                        ArrayList<BasicNameValuePair> headers = new ArrayList<BasicNameValuePair>();
                        headers.add(new BasicNameValuePair("acname", "zenmenia_uploadimg_large"));
                        headers.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ? GlobalApplication.getLoginBean().getUser_id() : "2"));
                        ArrayList<BasicNameValuePair> upFileList = new ArrayList<BasicNameValuePair>();
                        // The shrunk image's file path, stored in user_name by onActivityResult.
                        upFileList.add(new BasicNameValuePair("file", selectedTopic.getUser_name()));
                        // The result of access() is parsed right away, so the upload finishes on
                        // this thread before the floor request; it must be JSON with an id field.
                        String bsResult=new HttpSender(HttpFactory.getInstance().getHttpClient(), 2, headers, upFileList,false,true,new HttpCallback.HttpCallbackReturnString() {
                            @Override
                            public void onReceive(String data, String... tag) {

                            }

                            @Override
                            public void onFail(String data, String... tag) {

                            }
                        },SubjectDetailActivity.this, new String[]{""}).access();
                        try {
                            JSONObject jsonObject = new JSONObject(bsResult);
                            // The uploaded image's id becomes the imgurl of the floor request.
                            String imgUrl=jsonObject.getString("id");
                            // 发贴回复
                            ArrayList<BasicNameValuePair> floorParams = new ArrayList<BasicNameValuePair>();
                            floorParams.add(new BasicNameValuePair("acname", "zenmenia_create_floor"));
                            floorParams.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ? GlobalApplication.getLoginBean().getUser_id() : "2"));
                            floorParams.add(new BasicNameValuePair("subject_id", subjectId));
                            // Content is Base64-encoded from its bytes in the platform default
                            // charset and sent as v1.
                            floorParams.add(new BasicNameValuePair("v1", Base64.encodeToString(content.getBytes(), 0)));
                            floorParams.add(new BasicNameValuePair("imgurl", imgUrl));
                            HttpSender httpsender = new HttpSender(HttpFactory
                                    .getInstance().getHttpClient(),
                                    0, floorParams, null, false,
                                    true, SubjectDetailActivity.this, SubjectDetailActivity.this,new String[]{"zenmenia_create_floor"});
                            // Only a parsed response leaves replyResult non-null, which
                            // replyDoneTask uses to choose between dismiss-only and the full
                            // success path.
                            replyResult= new Gson().fromJson(httpsender.access(),new TypeToken<RequestFloorBean>(){}.getType());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }finally{
                            // Posted in finally, so the wait dialog is dismissed on the main
                            // thread whether or not the JSON step threw.
                            handler.post(replyDoneTask);
                        }
                    }
                }).start();

                return;
            }
            // For a remote topic image, keeps the path from the slash after "yxs" onward:
            // indexOf("/yxs/") + 4 points at that slash, so ".../yxs/a/b.jpg" becomes "/a/b.jpg".
            // A URL without "http" leaves imgurl empty.
            if(selectedTopic.getImg_url().indexOf("http") != -1) {
                imgUrl = selectedTopic.getImg_url().substring(selectedTopic.getImg_url().indexOf("/yxs/")+4, selectedTopic.getImg_url().length());
            }
        }
        ArrayList<BasicNameValuePair> headers = new ArrayList<BasicNameValuePair>();
        headers.add(new BasicNameValuePair("acname", "zenmenia_create_floor"));
        headers.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ? GlobalApplication.getLoginBean().getUser_id() : "2"));
        headers.add(new BasicNameValuePair("subject_id", subjectId));
        headers.add(new BasicNameValuePair("v1", Base64.encodeToString(content.getBytes(), 0)));
        headers.add(new BasicNameValuePair("imgurl", imgUrl));
        HttpSender httpsender = new HttpSender(HttpFactory
                .getInstance().getHttpClient(),
                0, headers, null, false,
                true, this, this,new String[]{"zenmenia_create_floor"});
        // Sent with a progress display; the result reaches onReceive or onFail under tag
        // zenmenia_create_floor.
        HttpFactory.getDialogInstance(this).execRequestShowProgress(httpsender);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 69 comes back from the photo picker; nothing happens if the cropped file no
        // longer exists.
        if (requestCode == 69 && data != null && data.getExtras() != null
                && data.getExtras().containsKey("cropImagePath")) {
            cropImagePath = data.getStringExtra("cropImagePath");

            File tempFileBig = new File(cropImagePath);
            if (!tempFileBig.exists()) {
                return;
            }
            imageDialog.show();

            // Shrinking runs off the main thread; the file goes under the post-image folder with a
            // name made from the current time to the second.
            new Thread(){
                public void run(){
                    Date date = new Date();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                    String sendPath = simpleDateFormat.format(date) + ".jpg";
                    File sendFile = new File(FileUtil.DEFAULT_DATE_IMAGE_TAKEPHOTO_POST, sendPath);
                    String sendDir = sendFile.toString();
                    FileUtil.bigImageToSmallImage(cropImagePath,sendDir);
                    TopicBean item = new TopicBean();
                    item.setImg_url("file:///mnt/sdcard/"+sendDir.substring(sendDir.indexOf("cn.ixtatia.hx")));
                    item.setUser_name(sendDir);
                    item.setFlag(-1);
                    selectedTopic=item;
                    cropImagePath = "";
                    // The attachment is shown on the main thread by updateTopicTask, which also
                    // closes the image dialog.
                    handler.post(updateTopicTask);
                }
            }.start();
        }
        // Request 70 attaches only the first topic of topic_selected and opens the face panel.
        if(resultCode == RESULT_OK && requestCode == 70) {
            List<TopicBean> topicList = (List<TopicBean>) data.getSerializableExtra("topic_selected");
            replyView.showTopic(topicList.get(0));
            replyView.showFacePanel();
            selectedTopic = topicList.get(0);
        }
        // Request 86 reloads the floors from the app-wide floorList, whatever the result code.
        if(requestCode == 86) {
            floorAdapter.setData(GlobalApplication.getInstance().floorList);
        }
    }

    /**
     * Runs on the main thread after the image worker; shows the new attachment and ends the
     * progress dialog.
     */
    Runnable updateTopicTask = new Runnable(){
        public void run(){
            replyView.showTopic(selectedTopic);
            replyView.showFacePanel();
            imageDialog.dismiss();
        }
    };

    @Override
    public void publishSubject() {
        // Sends yxs2_chgsubject; success in onReceive sets model id 5 and result 81.
        ArrayList<BasicNameValuePair> headers = new ArrayList<BasicNameValuePair>();
        headers.add(new BasicNameValuePair("acname",
                "yxs2_chgsubject"));
        headers.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ? GlobalApplication.getLoginBean().getUser_id() : "2"));
        headers.add(new BasicNameValuePair("subject_id", subjectId));
        HttpSender httpsende = new HttpSender(HttpFactory.getInstance()
                .getHttpClient(), 0, headers,
                null, false, true, this,this,new String[]{"yxs2_chgsubject"});
        HttpFactory.getInstance().execRequest(httpsende);

    }

    @Override
    public void likeSubject() {
        // Already liked: nothing is sent.
        if(subject.getSubject_is_zan() == 1) {
            return;
        }
        // Flag, count, icon and handlers change before the request is sent.
        subject.setSubject_is_zan(1);
        subject.setSubject_zan_count(subject.getSubject_zan_count()+1);
        likeButton.iconView.setImageResource(R.drawable.ty_zan2_1);
        zanText.setText(""+subject.getSubject_zan_count());
        likeButton.setOnLikeButtonClick(null);
        zanClickLayout.setOnClickListener(null);
        subjectZanLayout.setVisibility(View.VISIBLE);
        // Summary text depends on the new count. 1 gives "你"; 2 puts "你、" before the click info;
        // above 2 keeps only the click info before its first "、", so count 3 with "A、B" gives
        // "你、A" and "等3人赞了".
        if(subject.getSubject_zan_count() == 1) {
            lastZanText.setText("你");
            zanCountText.setText("赞了这个作品");
        }else if(subject.getSubject_zan_count() == 2) {
            StringBuffer clickInfoText=new StringBuffer();
            clickInfoText.append("你").append("、").append(subject.getUser_click_info());
            lastZanText.setText(clickInfoText.toString());
            zanCountText.setText("赞了这个作品");
        }else if(subject.getSubject_zan_count() > 2) {
            StringBuffer clickInfoText=new StringBuffer();
            clickInfoText.append("你").append("、").append(subject.getUser_click_info().substring(0,subject.getUser_click_info().indexOf("、")));
            lastZanText.setText(clickInfoText.toString());
            zanCountText.setText("等"+subject.getSubject_zan_count() + "人赞了");
        } else {
            // A count of zero or less after the increment hides the summary.
            subjectZanLayout.setVisibility(View.GONE);
        }

        // Unlike postZan, this request passes the activity as callback.
        ArrayList<BasicNameValuePair> headers = new ArrayList<BasicNameValuePair>();
        headers.add(new BasicNameValuePair("acname",
                "zenmenia_subject_click"));
        headers.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ? GlobalApplication.getLoginBean().getUser_id() : "2"));
        headers.add(new BasicNameValuePair("subject_id", subjectId));
        HttpSender httpsende = new HttpSender(HttpFactory.getInstance()
                .getHttpClient(), 0, headers,
                null, false, true, this,this,new String[]{"zenmenia_subject_click"});
        HttpFactory.getInstance().execRequest(httpsende);


    }

    @Override
    public void shareSubject() {
        // The subject id is parsed as an integer here, so a non-numeric id throws
        // NumberFormatException.
        final ShareManager shareManager = new ShareManager(SubjectDetailActivity.this, 1, Integer.valueOf(subjectId),0,0, 0);
        // Title and description both come from the subject title; only shareQQWeiBo replaces the
        // title with the body text.
        shareManager.setTitle(subject.getSubject_title()); // 设置分享的标题
        shareManager.setDescription(subject.getSubject_title()); // 设置分享的内容
        
        // The first image's small URL becomes the share image when any images exist.
        if (subject.getImg_urls().size() > 0){
            // 分享图片
            shareManager.setImageUrl(subject.getImg_urls().get(0).getSmall_img_url());
        }

        // 显示分享界面
        ShareDialog shareDialog = new ShareDialog(this,R.style.dialog);// 绑定style
        shareDialog.setCanceledOnTouchOutside(false);
        shareDialog.show();
        shareDialog.setShareListener(new ShareListener() {
            @Override
            public void shareBQQq() {

            }

            @Override
            public void sharePyq() {
                // Each platform callback sets its platform code on the shared manager and then
                // shares; the empty callbacks do nothing.
                shareManager.setPlatform(2);
                shareManager.share();
            }

            @Override
            public void shareQzone() {
                shareManager.setPlatform(6);
                shareManager.share();
            }

            @Override
            public void savePic(String shareImgUrl) {

            }

            @Override
            public void shareSina() {
                shareManager.setPlatform(3);
                shareManager.share();
            }

            @Override
            public void shareWechat() {
                shareManager.setPlatform(1);
                shareManager.share();
            }

            @Override
            public void sharePp() {
                // Sends the whole subject bean as the "data" extra.
                Intent intent = new Intent(SubjectDetailActivity.this, SharePaoPaoActivity.class);
                Bundle bundle=new Bundle();
                bundle.putSerializable("data", subject);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void shareQq() {
                shareManager.setPlatform(4);
                shareManager.share();
            }

            @Override
            public void shareZhaQQ() {

            }

            @Override
            public void shareBQWechat() {

            }

            @Override
            public void delTopic(TopicBean topic) {
            }

            @Override
            public void closeme() {

            }

            @Override
            public void shareQQWeiBo() {
                shareManager.setPlatform(5);
                shareManager.setTitle(subject.getSubject_ctx());
                shareManager.share();
            }

            @Override
            public void shareZhaWechat() {

            }

            @Override
            public void show(TopicBean topicBean) {

            }
        });

    }

    @Override
    public void toggleSortOrder() {
        // Flips between 0 and 1 and posts an auto refresh, which resets pageNo to 0 and reloads
        // the subject and the first page in the new order.
        sortOrder = sortOrder == 0? 1 : 0;
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh(true);
            }
        });
    }

    @Override
    public void toggleTypeFilter() {
        // Same refresh cycle as toggleSortOrder, for the type filter.
        typeFilter = typeFilter == 0? 1 : 0;
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh(true);
            }
        });
    }

    @Override
    public void reportSubject() {
        ArrayList<BasicNameValuePair> headers = new ArrayList<BasicNameValuePair>();
        headers.add(new BasicNameValuePair("acname",
                "zenmenia_report"));
        headers.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ? GlobalApplication.getLoginBean().getUser_id() : "2"));
        headers.add(new BasicNameValuePair("subject_id", subjectId));
        // Reports the subject itself, with floorid and topicid both sent as "0"; success shows a
        // tip from onReceive.
        headers.add(new BasicNameValuePair("floorid", "0"));
        headers.add(new BasicNameValuePair("topicid", "0"));
        HttpSender httpsende = new HttpSender(HttpFactory.getInstance()
                .getHttpClient(), 0, headers,
                null, false, true, this,this,new String[]{"zenmenia_report"});
        HttpFactory.getInstance().execRequest(httpsende);


    }

    @Override
    public void confirmDelete() {
        // Same confirmation as the delete case in onClick; the listener is registered through
        // ConfirmDialog's static setter after show.
        new ConfirmDialog(this, R.style.dialog, 20).show();
        ConfirmDialog.setExitListener(new ConfirmDialog.ExitListener() {
            @Override
            public void onExit() {
                deleteSubject();
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Never consumes the event.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(replyView!= null){
            // Clears the static EmojiReplyView.instance, which other methods here check or use, so
            // it does not outlive this activity's view.
            EmojiReplyView.instance = null;
        }
    }
}
