/*
 * Runs a keyword search screen with two result tabs: tab 1 shows matching topics as images in a
 * three-column staggered grid that loads more pages, and tab 2 shows other matches in a single
 * list sorted newest first. A search starts from the search button or the Enter key. Either one
 * stores the typed text in keyword, clears both result lists and sends a page-0 request for the
 * current tab only; a tab button fetches page 0 for its own tab only when that tab's list is still
 * empty. Every request passes tag strings that come back to onReceive or onFail: refresh or
 * loadMore, the tab type and, for loadMore, the keyword. These tags are compared with the current
 * state so that replies for another tab, or for an older keyword in the loadMore case, are
 * dropped. Tapping a thumbnail stores that topic in selectedTopics and opens a dialog whose share,
 * save and title buttons act on it.
 */
package cn.ixtatia.hx.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.apache.http.message.BasicNameValuePair;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.bean.GlobalSearchBean;
import cn.ixtatia.hx.bean.GlobalSearchOtherBean;
import cn.ixtatia.hx.bean.TopicBean;
import cn.ixtatia.hx.android.widget.dialog.CustomDialog;
import cn.ixtatia.hx.share.ShareManager;
import cn.ixtatia.hx.util.Base64;
import cn.ixtatia.hx.util.FileUtil;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.HttpCallback.HttpCallbackReturnString;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GlobalSearchActivity extends BaseActivity implements OnKeyListener, HttpCallbackReturnString {

    EditText searchEdit;
    RecyclerView topicList, otherList;
    SwipeRefreshLayout refreshLayout;
    /**
     * tabType selects the visible tab, 1 for the topic grid and 2 for the other-results list, and
     * is also sent as the type parameter. topicPageNo holds the page number the server last
     * reported for topics, so the next page asked for is topicPageNo + 1.
     */
    int tabType = 1, topicPageNo = 0, otherPageNo = 0;
    /**
     * Both are cleared on each new search; a tab button only fetches when its list is empty and
     * its flag is false.
     */
    boolean topicRequested = false, otherRequested = false;
    /**
     * Comes from hasNext() in each topic response; it gates setupActionBar and decides whether the
     * grid footer shows a spinner or the end state.
     */
    boolean hasMoreTopics = true;
    boolean initialized = false;
    /**
     * Set true when a near-end scroll calls setupActionBar and cleared by a loadMore response, a
     * loadMore failure or a new search, so repeated scroll events in between do not call
     * setupActionBar again.
     */
    boolean loadingMore = false;
    LinearLayout emptyView;
    TopicAdapter topicAdapter;
    OtherResultAdapter otherAdapter;
    /**
     * The text captured at the last search; the tab buttons, pull-to-refresh and paging reuse it
     * instead of reading the edit box, so typing without searching does not change what they ask
     * for.
     */
    String keyword;
    /**
     * Kept as a field because the scroll listener queries it for visible positions and item
     * counts.
     */
    StaggeredGridLayoutManager mLayoutManager;
    ImageView clearButton;
    DisplayImageOptions displayOptions;
    ImageLoader imageLoader;
    /**
     * Runs after every edit: the clear button is hidden and shown again only when text remains,
     * and the empty-results view is hidden so the no-results state does not stay up while the user
     * types.
     */
    private TextWatcher awesomeTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            clearButton.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            searchEdit.requestFocus();
            if (s.length() > 0) {
                clearButton.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * setContentView must come first because initService already looks up the back button in this
     * layout; initService also builds the dialog and image loader that the topic adapter uses
     * later when binding.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_global_search);
        initService();
        hideToolbar();
        initViews();
    }

    /**
     * Built once in initService around dialogView and reused for every thumbnail tap.
     */
    CustomDialog.DialogBuilder customDialog;
    ShareManager shareHelper;
    FrameLayout dialogView;
    /**
     * Set when a thumbnail is tapped and read by the qqBtn handler.
     */
    String imageUrl, topicId;
    /**
     * Holds at most the one topic last tapped, because the thumbnail click clears it before
     * adding. The share, save and title handlers read index 0, which is filled because the dialog
     * is only shown from that click.
     */
    List<TopicBean> selectedTopics = new ArrayList<TopicBean>();


    /**
     * Inflates the topic dialog, wires its buttons, builds the dialog at a height of 290 dp, and
     * takes the shared image loader and display options from the application.
     */
    private void initService() {
        dialogView = (FrameLayout) LayoutInflater.from(this)
                .inflate(R.layout.dialog_global_search, null);

        dialogView.findViewById(R.id.close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (customDialog != null) {
                    customDialog.dismiss();
                }
            }
        });
        // Shares with the imageUrl and topicId captured on the last thumbnail tap; a new
        // ShareManager is stored in shareHelper on every press.
        dialogView.findViewById(R.id.qqBtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                shareHelper = new ShareManager(GlobalSearchActivity.this, 1, imageUrl, topicId);
                shareHelper.setMode(8);
                shareHelper.share();
            }
        });

        dialogView.findViewById(R.id.wxBtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Builds a share image URL by dropping the extension and appending share.png, so
                // a/b.jpg and a/b.webp both become a/bshare.png. A URL containing neither jpg nor
                // .webp just gets share.png appended, because the replace in the else branch finds
                // nothing.
                String bmpUrl = "";
                if (selectedTopics.get(0).getImg_url().contains("jpg")) {
                    bmpUrl = selectedTopics.get(0).getImg_url().replace(".jpg", "") + "share.png";
                } else {
                    bmpUrl = selectedTopics.get(0).getImg_url().replace(".webp", "") + "share.png";
                }
                // The derived URL and the topic id go to the constructor, and the full image URL
                // from getImg_url(false) is set separately before sharing.
                ShareManager tempshareHelper = new ShareManager(GlobalSearchActivity.this, 7, bmpUrl, selectedTopics.get(0).getTopic_id());
                tempshareHelper.setImageUrl(selectedTopics.get(0).getImg_url(false));
                tempshareHelper.share();
            }
        });
        dialogView.findViewById(R.id.savePicBtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Copies the full image into the album, then reports the save to the server with
                // acname yxs4_pic_save plus the topic and user ids. The callback ignores both
                // success and failure, and setShowException(false) is set on the sender.
                FileUtil.copyBitmapToAlbum(GlobalSearchActivity.this, selectedTopics.get(0).getImg_url(false));
                List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                params.add(new BasicNameValuePair("acname", "yxs4_pic_save"));
                params.add(new BasicNameValuePair("v1", ""));
                params.add(new BasicNameValuePair("topicid", selectedTopics.get(0).getTopic_id() + ""));
                params.add(new BasicNameValuePair("userid", GlobalApplication.getLoginUserId()));
                HttpSender hs = new HttpSender(HttpFactory.getInstance()
                        .getHttpClient(), 0, params, null, false, true, new HttpCallbackReturnString() {
                    @Override
                    public void onReceive(String rspString, String... strings) {

                    }

                    @Override
                    public void onFail(String rspString, String... strings) {

                    }
                }, GlobalSearchActivity.this, "0");
                hs.setShowException(false);
                HttpFactory.getInstance()
                        .execRequest(hs);
            }
        });
        // Opens TopicDetailsActivity with the whole selectedTopics list under the key topic; the
        // list is an ArrayList, so the Serializable cast holds.
        dialogView.findViewById(R.id.title).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(GlobalSearchActivity.this,
                        TopicDetailsActivity.class);
                Bundle b = new Bundle();
                b.putSerializable("topic", (Serializable) selectedTopics);
                intent.putExtras(b);
                startActivity(intent);
            }
        });

        // Util.dip2px converts 290 dp to pixels for the dialog height.
        customDialog = new CustomDialog.DialogBuilder(this).setView(dialogView).setHeight(Util.dip2px(290.0F)).build();
        imageLoader = GlobalApplication.getInstance().getImageLoader();
        displayOptions = GlobalApplication.getInstance().whiteNoRoundOptions;
        findViewById(R.id.back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    /**
     * Looks up the views and wires the search triggers, clear button, pull-to-refresh and both tab
     * buttons. It then gives the topic list a three-column staggered grid with a paging scroll
     * listener and the other list a linear layout.
     */
    private void initViews() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        clearButton = (ImageView) findViewById(R.id.clearImg);
        topicList = (RecyclerView) findViewById(R.id.list);
        otherList = (RecyclerView) findViewById(R.id.list2);
        searchEdit = (EditText) findViewById(R.id.serachEdt);
        emptyView = (LinearLayout) findViewById(R.id.emptyView);
        // Pressing Enter in the edit box runs the search through onKey.
        searchEdit.setOnKeyListener(this);
        searchEdit.setFocusableInTouchMode(true);
        searchEdit.addTextChangedListener(awesomeTextWatcher);
        // 搜索
        findViewById(R.id.sousuo).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Hides the soft keyboard before searching so it does not cover the results.
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                Util.hideSoftInput(GlobalSearchActivity.this, searchEdit);
                startTimer();
            }
        });
        // 将光标移动到文字结尾
        Util.setEtCussorPosition(searchEdit);
        // 清除输入框的内容
        clearButton.setOnClickListener(clearClickListener);
        clearButton.setVisibility(View.GONE);
        refreshLayout.setColorSchemeResources(R.color.color_ffcc00);
        // Pull-to-refresh resends page 0 for the current tab with the stored keyword. With no
        // keyword it shows a tip and stops the spinner at once so the indicator does not stay on.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (TextUtils.isEmpty(keyword)) {
                    Util.showTip("输入搜索内容", false);
                    refreshLayout.setRefreshing(false);
                    return;
                }
                // Parameters shared by every search call here: acname names the action, userid
                // falls back to 2 without a login bean, v2 is the page number with 0 for the first
                // page, type is the tab, and v1 is the keyword encoded with the project's Base64
                // helper and trimmed so no trailing whitespace from the encoding is sent.
                List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                params.add(new BasicNameValuePair("acname", "yxs7_search"));
                params.add(new BasicNameValuePair(
                        "userid",
                        GlobalApplication.getLoginBean() != null ? GlobalApplication
                                .getLoginBean().getUser_id() : "2"));
                params.add(new BasicNameValuePair("v2", "0"));
                params.add(new BasicNameValuePair("type", tabType + ""));
                params.add(new BasicNameValuePair("v1", Base64.encodeToString(
                        keyword.getBytes(), 0).trim()));
                // The trailing strings, refresh and the tab type, come back as args in onReceive
                // and onFail, which use them to tell this reply apart from others.
                HttpSender hs = new HttpSender(HttpFactory.getInstance()
                        .getHttpClient(), 0, params,
                        null, false, true, GlobalSearchActivity.this,
                        GlobalSearchActivity.this, "refresh", tabType + "");
                HttpFactory.getInstance().execRequest(hs);
            }
        });
        findViewById(R.id.button1).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switching tabs needs an earlier search, because keyword is only set in
                // startTimer.
                if (TextUtils.isEmpty(keyword)) {
                    Util.showTip("输入搜索内容", false);
                    refreshLayout.setRefreshing(false);
                    return;
                }
                // Marks tab 1 as selected: its indicator shows, tab 2's indicator hides, and the
                // label colours swap between the darker and lighter grey.
                emptyView.setVisibility(View.GONE);
                findViewById(R.id.view1).setVisibility(View.VISIBLE);
                findViewById(R.id.view2).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.textview1)).setTextColor(Color
                        .parseColor("#7a7a7a"));
                ((TextView) findViewById(R.id.textview2)).setTextColor(Color
                        .parseColor("#c3c3c3"));
                tabType = 1;
                refreshLayout.setRefreshing(false);
                otherList.setVisibility(View.GONE);
                topicList.setVisibility(View.VISIBLE);
                // Fetches page 0 only when the topic list is empty and not yet requested;
                // otherwise the topics kept from the last search are just redrawn, so switching
                // back and forth does not repeat requests.
                if (topics.size() == 0 && !topicRequested) {
                    refreshLayout.setRefreshing(true);
                    List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                    params.add(new BasicNameValuePair("acname", "yxs7_search"));
                    params.add(new BasicNameValuePair(
                            "userid",
                            GlobalApplication.getLoginBean() != null ? GlobalApplication
                                    .getLoginBean().getUser_id() : "2"));
                    params.add(new BasicNameValuePair("v2", "0"));
                    params.add(new BasicNameValuePair("type", tabType + ""));
                    params.add(new BasicNameValuePair("v1", Base64.encodeToString(
                            keyword.getBytes(), 0).trim()));
                    HttpSender hs = new HttpSender(HttpFactory.getInstance()
                            .getHttpClient(), 0,
                            params, null, false, true, GlobalSearchActivity.this,
                            GlobalSearchActivity.this, "refresh", tabType + "");
                    HttpFactory.getInstance().execRequest(hs);
                } else {
                    topicAdapter.notifyDataSetChanged();
                }
            }
        });
        findViewById(R.id.button2).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Works like the tab 1 button but for tab 2: tabType becomes 2, the list replaces
                // the grid, and page 0 of other results is requested only when otherItems is
                // empty.
                if (TextUtils.isEmpty(keyword)) {
                    Util.showTip("输入搜索内容", false);
                    refreshLayout.setRefreshing(false);
                    return;
                }
                ((TextView) findViewById(R.id.textview2)).setTextColor(Color
                        .parseColor("#7a7a7a"));
                ((TextView) findViewById(R.id.textview1)).setTextColor(Color
                        .parseColor("#c3c3c3"));
                emptyView.setVisibility(View.GONE);
                findViewById(R.id.view1).setVisibility(View.GONE);
                findViewById(R.id.view2).setVisibility(View.VISIBLE);
                tabType = 2;
                topicList.setVisibility(View.GONE);
                otherList.setVisibility(View.VISIBLE);
                refreshLayout.setRefreshing(false);
                if (otherItems.size() == 0 && !otherRequested) {
                    refreshLayout.setRefreshing(true);
                    List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                    params.add(new BasicNameValuePair("acname", "yxs7_search"));
                    params.add(new BasicNameValuePair(
                            "userid",
                            GlobalApplication.getLoginBean() != null ? GlobalApplication
                                    .getLoginBean().getUser_id() : "2"));
                    params.add(new BasicNameValuePair("v2", "0"));
                    params.add(new BasicNameValuePair("type", tabType + ""));
                    params.add(new BasicNameValuePair("v1", Base64.encodeToString(
                            keyword.getBytes(), 0).trim()));
                    HttpSender hs = new HttpSender(HttpFactory.getInstance()
                            .getHttpClient(), 0,
                            params, null, false, true, GlobalSearchActivity.this,
                            GlobalSearchActivity.this, "refresh", tabType + "");
                    HttpFactory.getInstance().execRequest(hs);
                } else {
                    otherAdapter.notifyDataSetChanged();
                }
            }
        });
        topicAdapter = new TopicAdapter();
        otherAdapter = new OtherResultAdapter();
        // Three spans in a vertical grid; the scroll listener below and the footer's setFullSpan
        // both depend on this layout manager.
        mLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        topicList.setLayoutManager(mLayoutManager);
        topicList.setAdapter(topicAdapter);
        otherList.setLayoutManager(new LinearLayoutManager(this));
        otherList.setAdapter(otherAdapter);
        topicList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Sized to the span count of 3. Only element 0 of the last positions is used, so
                // only the first column decides when to page.
                int[] lastPositions = new int[3];
                int[] firstPositions = new int[3];

                int lastVisibleItem = mLayoutManager.findLastVisibleItemPositions(lastPositions)[0];
                int firstVisibleItem = mLayoutManager.findFirstVisibleItemPositions(firstPositions)[0];
                int topItem = mLayoutManager.getItemCount();
                int pagesize = mLayoutManager.getChildCount();
                // 接近列表末尾且向下滚动时加载下一页
                if (lastVisibleItem >= topItem - 13 && dy > 0) {
                    // loadingMore stays true until a loadMore reply or failure arrives, so further
                    // scroll events in the meantime do nothing.
                    if (!loadingMore) {
                        setupActionBar();
                        loadingMore = true;
                    }
                }
            }
        });
    }

    /**
     * Starts a new search from the edit box text. It reveals the tab bar, stores the text in
     * keyword, resets paging and request flags, and empties both result lists so old results
     * disappear at once. It then asks for page 0 of the current tab only; the other tab loads when
     * its button is pressed. Empty text shows a tip and returns before any list is touched, though
     * the tab bar is already visible by then.
     */
    public void startTimer() {
        findViewById(R.id.remind).setVisibility(View.GONE);
        findViewById(R.id.tab).setVisibility(View.VISIBLE);
        keyword = searchEdit.getText().toString();
        if (TextUtils.isEmpty(keyword)) {
            Util.showTip("输入搜索内容", false);
            return;
        }
        // Reset so that grid paging can trigger again for the new keyword.
        loadingMore = false;
        refreshLayout.setRefreshing(false);
        topics.clear();
        otherItems.clear();
        topicRequested = false;
        otherRequested = false;
        topicAdapter.notifyDataSetChanged();
        otherAdapter.notifyDataSetChanged();
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("acname", "yxs7_search"));
        params.add(new BasicNameValuePair("userid",
                GlobalApplication.getLoginBean() != null ? GlobalApplication
                        .getLoginBean().getUser_id() : "2"));
        params.add(new BasicNameValuePair("v2", "0"));
        params.add(new BasicNameValuePair("type", tabType + ""));
        params.add(new BasicNameValuePair("v1", Base64.encodeToString(
                keyword.getBytes(), 0).trim()));
        HttpSender hs = new HttpSender(HttpFactory.getInstance()
                .getHttpClient(), 0, params, null,
                false, true, GlobalSearchActivity.this,
                GlobalSearchActivity.this, "refresh", tabType + "");
        HttpFactory.getInstance().execRequest(hs);
        // The spinner is turned on after the request is queued; onReceive and onFail turn it off.
        refreshLayout.setRefreshing(true);
    }

    /**
     * Requests the next topic page, but only when tab 1 is active and the last reply reported more
     * pages. The page is topicPageNo + 1, so after page 0 it asks for 1. The current keyword
     * travels as a third tag so onReceive can drop a page that belongs to an earlier search.
     */
    public void setupActionBar() {
        if (tabType == 1 && hasMoreTopics) {
            int page = tabType == 1 ? topicPageNo + 1 : otherPageNo + 1;
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("acname", "yxs7_search"));
            params.add(new BasicNameValuePair(
                    "userid",
                    GlobalApplication.getLoginBean() != null ? GlobalApplication
                            .getLoginBean().getUser_id() : "2"));
            params.add(new BasicNameValuePair("v2", page + ""));
            params.add(new BasicNameValuePair("type", tabType + ""));
            params.add(new BasicNameValuePair("v1", Base64.encodeToString(
                    keyword.getBytes(), 0).trim()));
            HttpSender hs = new HttpSender(HttpFactory.getInstance()
                    .getHttpClient(), 0, params, null,
                    false, true, GlobalSearchActivity.this,
                    GlobalSearchActivity.this, "loadMore", tabType + "", keyword);
            HttpFactory.getInstance().execRequest(hs);
        }
    }

    /**
     * Emptying the text fires the TextWatcher, which hides this button again; nothing happens when
     * the box is already empty.
     */
    private OnClickListener clearClickListener = new OnClickListener() {

        @Override
        public void onClick(View paramView) {
            if (!TextUtils.isEmpty(searchEdit.getText().toString())) {
                emptyView.setVisibility(View.GONE);
                searchEdit.setText("");
            }

        }
    };

    /**
     * Enter on key-down starts the search, while the key-up of the same press does not, so one
     * press searches once. It returns false in every case, so the event is not consumed and still
     * reaches the EditText's own handling.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            Util.hideSoftInput(GlobalSearchActivity.this, searchEdit);
            startTimer();
            return false;
        }
        return false;
    }

    /**
     * Stops the spinner first for every reply. args[0] tells a page-0 refresh from a loadMore. A
     * refresh is applied only if args[1] still equals tabType, and a loadMore only if both the tab
     * and the keyword in args[2] still match, so replies arriving after a tab switch are ignored.
     */
    @Override
    public void onReceive(String rspString, String... args) {
        refreshLayout.setRefreshing(false);
        if ("refresh".equals(args[0])) {
            if ((tabType + "").equals(args[1])) {
                // Gson parses the reply into a GlobalSearchBean for either tab.
                GlobalSearchBean result = new Gson().fromJson(rspString, new TypeToken<GlobalSearchBean>() {
                }.getType());
                if (tabType == 1) {
                    // A refresh replaces the topics, records the paging state and scrolls the grid
                    // back to the top, showing the empty view when nothing matched.
                    hasMoreTopics = result.hasNext();
                    topicPageNo = result.getPageNo();
                    topics.clear();
                    topics.addAll(result.getTopics());
                    if (topics.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                    topicAdapter.notifyDataSetChanged();
                    topicList.scrollToPosition(0);
                    otherList.setVisibility(View.GONE);
                    topicList.setVisibility(View.VISIBLE);
                } else {
                    // Tab 2 results merge three arrays from the reply (hts, subjects and yhs) into
                    // one list, which TimeComparator sorts before the list is redrawn.
                    otherItems.clear();
                    otherItems.addAll(result.getHts());
                    otherItems.addAll(result.getSubjects());
                    otherItems.addAll(result.getYhs());
                    if (otherItems.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                    TimeComparator mTimeComparator = new TimeComparator();
                    Collections.sort(otherItems, mTimeComparator);
                    otherList.scrollToPosition(0);
                    otherAdapter.notifyDataSetChanged();
                    topicList.setVisibility(View.GONE);
                    otherList.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Cleared for every loadMore reply, even one that is ignored, so a reply for an old
            // keyword does not block paging.
            loadingMore = false;
            if ((tabType + "").equals(args[1]) && keyword.equals(args[2])) {
                GlobalSearchBean result = new Gson().fromJson(rspString, new TypeToken<GlobalSearchBean>() {
                }.getType());
                // Appends the new page to the topics and updates hasMoreTopics and topicPageNo;
                // the grid keeps its scroll position.
                if (tabType == 1) {
                    hasMoreTopics = result.hasNext();
                    topicPageNo = result.getPageNo();
                    topics.addAll(result.getTopics());
                    topicAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Stops the spinner. A failed loadMore also clears loadingMore so the next near-end scroll can
     * ask for the same page again, since topicPageNo was not advanced.
     */
    @Override
    public void onFail(String rspString, String... args) {
        refreshLayout.setRefreshing(false);
        if ("loadMore".equals(args[0])) {
            loadingMore = false;
        }
    }


    /**
     * Data for the topic grid, replaced by refresh replies and extended by loadMore; its size also
     * marks the footer position in TopicAdapter.
     */
    List<TopicBean> topics = new ArrayList<TopicBean>();
    /**
     * Merged tab 2 results; as with topics, its size is the footer position in OtherResultAdapter.
     */
    List<GlobalSearchOtherBean> otherItems = new ArrayList<GlobalSearchOtherBean>();


    /**
     * Sorts in descending order of getTime() by comparing the second item with the first, so for
     * times 5 and 9 the item with 9 goes first. It uses a raw Comparator and casts each argument,
     * so it only fits lists of GlobalSearchOtherBean.
     */
    public class TimeComparator implements Comparator {

        @Override
        public int compare(Object object1, Object object2) {
            GlobalSearchOtherBean user1 = (GlobalSearchOtherBean) object1;
            GlobalSearchOtherBean user2 = (GlobalSearchOtherBean) object2;
            return user2.getTime().compareTo(user1.getTime());
        }

    }

    /**
     * Shows each topic's small image in the grid, plus one footer after the last topic.
     * getItemViewType returns 0 for topics and 1 for the footer, and newHolder and ViewHolder use
     * the same numbers to pick the layout and the views to look up.
     */
    class TopicAdapter extends RecyclerView.Adapter<ViewHolder> {
        //此方法返回每一项的类型，用来对不同的Item View做区分
        @Override
        public int getItemViewType(int position) {
            //此处我们通过判断position是否等于原来的data的大小，来确定加载哪个layout
            if (position == topics.size()) {
                return 1;
            }
            return 0;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return newHolder(parent, viewType);
        }

        public ViewHolder newHolder(ViewGroup parent, int viewType) {
            ViewHolder holder = null;
            switch (viewType) {
                case 0:
                    holder = new ViewHolder(LayoutInflater.from(GlobalSearchActivity.this)
                            .inflate(R.layout.item_global_search1, parent, false), viewType);
                    break;
                default:
                    holder = new ViewHolder(LayoutInflater.from(GlobalSearchActivity.this)
                            .inflate(R.layout.item_global_search_footer_view, parent, false), viewType);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // Footer binding: when no pages remain, it hides the loading spinner and text and
            // shows the no-more text only past 12 topics, leaving it INVISIBLE otherwise so it
            // keeps its space; while more pages remain, it shows the loading text and spinner.
            if (position == topics.size()) {
                try {
                    if (!hasMoreTopics){
                        holder.loadMoreText.setVisibility(View.GONE);
                        holder.loadMoreProgress.setVisibility(View.GONE);
                        if (topics.size() > 12) {
                            holder.noMoreText.setVisibility(View.VISIBLE);
                        } else {
                            holder.noMoreText.setVisibility(View.INVISIBLE);
                        }
                    }else{
                        holder.loadMoreProgress.setVisibility(View.VISIBLE);
                        holder.loadMoreText.setVisibility(View.VISIBLE);
                        holder.loadMoreText.setText(R.string.cube_views_load_more_loading);
                        holder.noMoreText.setVisibility(View.GONE);
                    }
                    // setFullSpan stretches the footer across all three columns instead of one;
                    // any exception while binding the footer is printed and binding goes on.
                    StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                    layoutParams.setFullSpan(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Loads the small image of the topic at this position through the shared image
                // loader.
                imageLoader.displayImage(topics.get(position).getSmallImgUrl(), holder.imageView, displayOptions);

                // A tap hands this topic to the dialog: the dialog image, imageUrl, topicId and
                // selectedTopics are all set before the dialog opens, so its buttons act on this
                // topic. The click reads topics at the position captured when the row was bound.
                holder.imageView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        imageLoader.displayImage(topics.get(position).getSmallImgUrl(), ((ImageView) dialogView.findViewById(R.id.image)), displayOptions);
                        imageUrl = topics.get(position).getSmallImgUrl(false);
                        topicId = topics.get(position).getTopic_id();
                        selectedTopics.clear();
                        selectedTopics.add(topics.get(position));
                        customDialog.show();
                    }
                });
            }
        }

        /**
         * Example: 5 topics give 6 items with the footer at position 5, while an empty list gives
         * 0, so no footer shows when there are no results.
         */
        @Override
        public int getItemCount() {
            //很好理解，就是在原来的基础上+1
            return topics.size() > 0 ? topics.size() + 1 : topics.size();
        }

    }

    /**
     * Lists tab 2 results as a type label and a title, with a footer at the end. getItemViewType
     * returns 2 for rows and 1 for the footer, matching the layouts in newHolder and the views
     * ViewHolder looks up.
     */
    class OtherResultAdapter extends RecyclerView.Adapter<ViewHolder> {
        //此方法返回每一项的类型，用来对不同的Item View做区分
        @Override
        public int getItemViewType(int position) {
            //此处我们通过判断position是否等于原来的data的大小，来确定加载哪个layout
            if (position == otherItems.size()) {
                return 1;
            }
            return 2;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return newHolder(parent, viewType);
        }

        public ViewHolder newHolder(ViewGroup parent, int viewType) {
            ViewHolder holder = null;
            switch (viewType) {
                case 1:
                    holder = new ViewHolder(LayoutInflater.from(GlobalSearchActivity.this)
                            .inflate(R.layout.item_global_search_footer_view, parent, false), viewType);
                    break;
                default:
                    holder = new ViewHolder(LayoutInflater.from(GlobalSearchActivity.this)
                            .inflate(R.layout.item_global_search2, parent, false), viewType);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // This tab does not page, so the footer always shows the end state, with the no-more
            // text only past 9 items. otherList uses a LinearLayoutManager, so the instanceof
            // check is false here and no span is set.
            if (position == otherItems.size()) {
                try {
                    holder.loadMoreText.setVisibility(View.GONE);
                    holder.loadMoreProgress.setVisibility(View.GONE);
                    if (otherItems.size() > 9) {
                        holder.noMoreText.setVisibility(View.VISIBLE);
                    } else {
                        holder.noMoreText.setVisibility(View.INVISIBLE);
                    }
                    if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                        layoutParams.setFullSpan(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // getType picks the label, where the title comes from and which screen a tap
                // opens. The row position is stored as the view tag and read back on click to
                // index otherItems.
                switch (otherItems.get(position).getType()) {
                    case 0:
                        holder.typeText.setText("[帖子]");
                        if ("".equals(otherItems.get(position).getSubject_title())) {
                            holder.titleText.setText(otherItems.get(position).getSubject_ctx());//没有标题用内容代替
                        } else {
                            holder.titleText.setText(otherItems.get(position).getSubject_title());
                        }
                        holder.itemView.setTag(position);
                        holder.itemView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                int tag = (Integer) arg0.getTag();
                                // Opens SubjectDetailActivity for this subject id and waits for a
                                // result.
                                Intent intent = new Intent(GlobalSearchActivity.this, SubjectDetailActivity.class);
                                intent.putExtra("subject_id", otherItems.get(tag).getSubject_id());
                                startActivityForResult(intent, 85);
                            }
                        });
                        break;
                    // Types 1 and 2 both take their title from getHt(); type 1 passes the whole
                    // getHt() object to HuatiNewActivity, while type 2 passes only its actid to
                    // EssenceDetailActivity with showHeader false.
                    case 1:
                        holder.typeText.setText("[话题]");
                        holder.titleText.setText(otherItems.get(position).getHt().getActtitle());
                        holder.itemView.setTag(position);
                        holder.itemView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                int tag = (Integer) arg0.getTag();
                                Intent intent = new Intent(GlobalSearchActivity.this,
                                        HuatiNewActivity.class);
                                intent.putExtra("essence", otherItems.get(tag).getHt());
                                startActivity(intent);
                            }
                        });
                        break;
                    case 2:
                        holder.typeText.setText("[有货]");
                        holder.titleText.setText(otherItems.get(position).getHt().getActtitle());
                        holder.itemView.setTag(position);
                        holder.itemView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                int tag = (Integer) arg0.getTag();
                                Bundle b = new Bundle();
                                Intent intent = new Intent(GlobalSearchActivity.this,
                                        EssenceDetailActivity.class);
                                intent.putExtra("essence_id",
                                        otherItems.get(tag).getHt().getActid());
                                intent.putExtra("showHeader", false);
                                startActivity(intent);
                            }
                        });
                        break;
                    // Any other type value leaves the row as it was before this bind.
                    default:
                        break;
                }
            }
        }

        /**
         * Same rule as in TopicAdapter: one extra footer item only when there are results.
         */
        @Override
        public int getItemCount() {
            //很好理解，就是在原来的基础上+1
            return otherItems.size() > 0 ? otherItems.size() + 1 : otherItems.size();
        }

    }

    /**
     * One holder class serves both adapters. The type passed in decides which views are looked up:
     * 1 for the footer, 2 for an other-results row and anything else for a topic image. The fields
     * for the other layouts stay null.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        //TopicAdapter
        ImageView imageView;
        //footer
        TextView loadMoreText;
        ProgressBar loadMoreProgress;
        TextView noMoreText;

        //OtherAdapter
        TextView typeText;
        TextView titleText;

        public ViewHolder(View itemView, int type) {
            super(itemView);
            if (type == 1) {
                loadMoreText = (TextView) itemView.findViewById(R.id.cube_views_load_more_default_footer_text_view);
                loadMoreProgress = (ProgressBar) itemView.findViewById(R.id.ptr_classic_header_rotate_view_progressbar);
                noMoreText = (TextView) itemView.findViewById(R.id.no_more_text);
            } else if (type == 2) {
                typeText = (TextView) itemView.findViewById(R.id.type);
                titleText = (TextView) itemView.findViewById(R.id.title);
            } else {
                imageView = (ImageView) itemView.findViewById(R.id.img);
            }
        }
    }

}
