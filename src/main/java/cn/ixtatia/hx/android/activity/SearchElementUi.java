/*
 * Runs a sticker search screen: the user types a keyword or taps a hot keyword, and matching
 * sticker packages appear in three horizontal header strips while matching elements appear in a
 * four-column list. On creation the views are wired, hot keywords are fetched in the background,
 * and a search starts at once when the intent asks for it. A search sends one HTTP request with
 * the Base64 keyword, then runs a second server search in an AsyncTask, merges both results and
 * keeps the merged bean in the application object. Packages and elements are then sorted into
 * groups by their isonline value. resultItems collects four-element row maps, and displayItems
 * hands them to a freshly built ElementSearchAdapter. The search button, the Enter key and any
 * text change clear the package strips and the row list before new results arrive.
 */
package cn.ixtatia.hx.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.apache.http.message.BasicNameValuePair;

import cn.ixtatia.hx.AppPrefs;
import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.adapter.ElementSearchAdapter;
import cn.ixtatia.hx.data.bean.ToolsPkgBean;
import cn.ixtatia.hx.data.bean.ToolsPkgBean.toolPkgBean;
import cn.ixtatia.hx.common.ResponseValidator;
import cn.ixtatia.hx.util.Base64;
import cn.ixtatia.hx.util.Debug;
import cn.ixtatia.hx.util.ListUtil;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;
import cn.ixtatia.hx.util.http.fromHx.HttpServer;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestElementSearchBean;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestElementSearchKeyBean;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestOnLineElement;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestSearchKey;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestUser;
import cn.ixtatia.hx.util.http.fromHx.bean.db.RequestPandaPackage;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView.OnHeaderClickListener;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView.OnStickyHeaderChangedListener;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView.OnStickyHeaderOffsetChangedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchElementUi extends BaseActivity implements OnKeyListener, OnItemClickListener,
        OnStickyHeaderChangedListener, OnStickyHeaderOffsetChangedListener, OnHeaderClickListener {

    /**
     * Part of the list header; shown by refreshElementList and hidden by the clear button.
     */
    private LinearLayout searchLayout;
    private LinearLayout keyListLayout;
    /**
     * Header label that shows the combined package count of the last search.
     */
    private TextView pkgNumText;
    /**
     * Holds the package strip for isonline 0; onlinePkgLayout1 takes 1 and thirdPkgLayout takes 2.
     */
    private LinearLayout onlinePkgLayout;
    /**
     * Inflated by setupActionBar, which must run before the header is added to pkgListView.
     */
    private View headerView;
    private LayoutInflater inflater;
    private LinearLayout onlinePkgLayout1;
    private LinearLayout thirdPkgLayout;
    private LinearLayout emptyView;
    private ElementSearchAdapter elementAdapter;
    /**
     * Row maps built by addElementRows, each keyed "item1" to "item4"; equal rows are added only
     * once.
     */
    private ArrayList<Object> resultItems;
    /**
     * The list instance the adapter displays, refilled from resultItems on every
     * refreshElementList.
     */
    private ArrayList<Object> displayItems;
    private ListView pkgListView;
    private ListView keyListView;
    private KeyListAdapter keyAdapter;
    /**
     * Initial keyword from the intent; copied into searchEdit before any search reads it.
     */
    private String searchContent;
    private EditText searchEdit;
    private RequestUser user;
    private ImageLoader imageLoader;
    private DisplayImageOptions imageOptions;
    /**
     * When true, onCreate starts a search straight away with the text placed in searchEdit.
     */
    private boolean isSearch;
    private SwipeRefreshLayout swipeLayout;
    private ImageView clearImg;
    /**
     * Hot keywords from loadHotKeys, shared by the key-list click handler and KeyListAdapter, both
     * of which index it with position minus one.
     */
    private List<RequestSearchKey> searchKeys;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_element);
        resultItems = new ArrayList<Object>();
        displayItems = new ArrayList<Object>();
        user = AppPrefs.getUser();
        if (user == null) {
            user = new RequestUser();
            user.setUserid(2);
        }
        this.setBackButton(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        this.setTitleText("搜索贴纸");
        inflater = LayoutInflater.from(this);
        imageLoader = GlobalApplication.getInstance().getImageLoader();
        imageOptions = GlobalApplication.getInstance().coverNoRoundOptions;
        // Both extras are read as Serializable and cast, so a caller must put a String and a
        // Boolean under these keys.
        if (getIntent().getSerializableExtra("search_content") != null) {
            searchContent = (String) getIntent().getSerializableExtra("search_content");
        }
        if (getIntent().getSerializableExtra("is_search") != null) {
            isSearch = (Boolean) getIntent().getSerializableExtra("is_search");
        }
        // Views must be wired and searchEdit filled before doSearch, which reads the keyword from
        // searchEdit.
        startTimer();
        if (isSearch) {
            doSearch();
        }
    }

    private void startTimer() {
        // Wires every view and listener, fills the edit box from searchContent, builds the list
        // header, and starts loading hot keywords.
        swipeLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipe_layout);
        swipeLayout.setColorSchemeResources(R.color.color_ffcc00);
        // The swipe layout serves only as a progress spinner; a pull gesture cannot start a
        // refresh.
        swipeLayout.setEnabled(false);
        emptyView = (LinearLayout) this.findViewById(R.id.emptyView);
        keyListLayout = (LinearLayout) this.findViewById(R.id.keyListView);
        clearImg = (ImageView) this.findViewById(R.id.clearImg);
        clearImg.setOnClickListener(clearClickListener);
        clearImg.setVisibility(View.GONE);
        searchEdit = (EditText) findViewById(R.id.serachEdt);
        searchEdit.setOnKeyListener(this);
        searchEdit.addTextChangedListener(searchTextWatcher);
        this.findViewById(R.id.sousuo).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the previous strips and rows before searching, so results are not
                // appended to an older search.
                swipeLayout.setRefreshing(true);
                Util.hideSoftInput(SearchElementUi.this, searchEdit);
                onlinePkgLayout.removeAllViews();
                onlinePkgLayout1.removeAllViews();
                thirdPkgLayout.removeAllViews();
                resultItems.clear();
                displayItems.clear();
                if (elementAdapter != null) {
                    elementAdapter.notifyDataSetChanged();
                }
                doSearch();
            }
        });
        if (!TextUtils.isEmpty(searchContent)) {
            searchEdit.setText(searchContent);
            Util.setEtCussorPosition(searchEdit);
            clearImg.setVisibility(View.VISIBLE);
        }

        pkgListView = (ListView) findViewById(R.id.list);
        pkgListView.setOnItemClickListener(this);
        pkgListView.setEmptyView(findViewById(R.id.empty));
        // Creates headerView and the header layouts; without this call addHeaderView would receive
        // null and the strip fields would stay unset.
        setupActionBar();
        pkgListView.addHeaderView(headerView);

        keyListView = (ListView) this.findViewById(R.id.lv);
        keyListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                // Position 0 is the "hot search" title row
                if (pos > 0) {
                    // A tap searches only while itemClickEnabled is true; it is cleared after
                    // every tap and set back when the search answers or fails, so quick repeated
                    // taps start at most one request.
                    if (itemClickEnabled) {
                        swipeLayout.setRefreshing(true);
                        System.out.println("MyListView-click" + searchKeys.get(pos - 1).getWord());
                        // setText fires searchTextWatcher, which hides the result list; the search
                        // result shows it again.
                        searchEdit.setText(searchKeys.get(pos - 1).getWord());
                        Util.setEtCussorPosition(searchEdit);
                        Util.hideSoftInput(SearchElementUi.this, searchEdit);
                        // Stored so restoreLastSearch can put the same keyword back into the edit
                        // box later.
                        GlobalApplication.getInstance().cachePath = searchKeys.get(pos - 1).getWord();
                        doSearch();
                    }
                    itemClickEnabled = false;
                }
            }
        });
        loadHotKeys();

    }

    // Groups the elements into rows of four for the grid adapter; the remainder forms a shorter last row
    private void addElementRows(List<RequestOnLineElement> data) {
        // Example with 10 elements: 10 / 4 gives two full rows holding indexes 0 to 3 and 4 to 7,
        // and 10 % 4 is 2, so the case 2 branch builds a last row of indexes 8 and 9.
        for (int i = 0; i < data.size() / 4; i++) {
            HashMap<String, RequestOnLineElement> id = new HashMap<String, RequestOnLineElement>();
            id.put("item1", data.get(i * 4));
            id.put("item2", data.get(i * 4 + 1));
            id.put("item3", data.get(i * 4 + 2));
            id.put("item4", data.get(i * 4 + 3));
            // HashMap equality compares contents, so a row with the same four elements already
            // present is skipped.
            if (!resultItems.contains(id)) {
                resultItems.add(id);
            }
        }
        if (data.size() % 4 != 0) {
            HashMap<String, RequestOnLineElement> id = new HashMap<String, RequestOnLineElement>();
            switch (data.size() % 4) {
            case 1:
                // With 4 or fewer elements the remainder row starts at index 0, which equals size
                // minus remainder, so both branches pick the same elements.
                if (data.size() > 4) {
                    id.put("item1", data.get(data.size() - 1));
                } else {
                    id.put("item1", data.get(0));
                }
                break;
            case 2:
                if (data.size() > 4) {
                    id.put("item1", data.get(data.size() - 2));
                    id.put("item2", data.get(data.size() - 1));
                } else {
                    id.put("item1", data.get(0));
                    id.put("item2", data.get(1));
                }
                break;
            case 3:
                if (data.size() > 4) {
                    id.put("item1", data.get(data.size() - 3));
                    id.put("item2", data.get(data.size() - 2));
                    id.put("item3", data.get(data.size() - 1));
                } else {
                    id.put("item1", data.get(0));
                    id.put("item2", data.get(1));
                    id.put("item3", data.get(2));
                }
            }
            if (!resultItems.contains(id)) {
                resultItems.add(id);
            }
        }
    }

    private void refreshElementList() {
        // Must run on the UI thread; callers invoke it from runOnUiThread blocks or from the
        // main-thread result of loadHotKeys.
        searchLayout.setVisibility(View.VISIBLE);
        // Every fill attaches the current adapter, since each result creates a new one with its
        // own counts.
        if (ListUtil.isEmpty(displayItems)) {
            displayItems.addAll(resultItems);
            elementAdapter.setList(displayItems);
            pkgListView.setAdapter(elementAdapter);
        } else {
            displayItems.clear();
            displayItems.addAll(resultItems);
            elementAdapter.setList(displayItems);
            pkgListView.setAdapter(elementAdapter);
        }
    }

    private void toggleSoftInput(final View target, final boolean show) {
        // Posted to the UI thread because callers may run this from AsyncTask callbacks; show uses
        // SHOW_FORCED, and hide uses the target's window token.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (show)
                    imm.showSoftInput(target, InputMethodManager.SHOW_FORCED);
                else
                    imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
            }
        });
    }

    private void doSearch() {
        final String key = searchEdit.getText().toString();
        // An empty box only shows a tip and sends nothing, so the spinner set by the caller stays
        // on.
        if (TextUtils.isEmpty(key)) {
            Util.showTip("输入搜索内容", false);
        } else {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("acname", "yxs2_search_gif_pkgandmc"));
            // The keyword is sent as the trimmed Base64 form of its bytes in the platform default
            // charset, with flag 0.
            params.add(new BasicNameValuePair("v1", Base64.encodeToString(key.getBytes(), 0).trim()));
            HttpSender as = new HttpSender(HttpFactory.getInstance().getHttpClient(),
                    0, params, null, false, true,
                    new HttpCallback.HttpCallbackReturnString() {
                        @Override
                        public void onReceive(final String result, final String... param) {
                            // The first response is parsed with Gson and kept as receivedBean,
                            // which is merged later with the server search result.
                            final RequestElementSearchBean receivedBean = (new Gson()).fromJson(result,
                                    new TypeToken<RequestElementSearchBean>() {
                                    }.getType());
                            // Elements from the first response are marked isonline 2, which puts
                            // them in elements1, the first group of the list.
                            for (RequestOnLineElement el : receivedBean.getElements()) {
                                el.setIsonline(2);
                            }
                            new AsyncTask<Void, Void, RequestElementSearchBean>() {
                                @Override
                                protected RequestElementSearchBean doInBackground(Void... params) {
                                    // The second search runs off the main thread; onPostExecute
                                    // then handles its result on the main thread.
                                    return searchInBackground(params);
                                }

                                @Override
                                protected void onPostExecute(final RequestElementSearchBean esBean) {
                                    showSearchResult(esBean);
                                }

                                protected RequestElementSearchBean searchInBackground(Void... params) {
                                    // Reads searchEdit's text through the captured key, so later
                                    // edits do not change this request.
                                    return HttpServer.elementSearch2(user.getUserid(), key);
                                }

                                protected void showSearchResult(
                                        final RequestElementSearchBean resultBean) {
                                    // Stops the spinner and re-enables hot-keyword taps whether or
                                    // not the result is valid.
                                    if (swipeLayout != null && swipeLayout.isRefreshing()) {
                                        swipeLayout.setRefreshing(false);
                                    }
                                    itemClickEnabled = true;
                                    toggleSoftInput(searchEdit, false);
                                    // Only a valid result changes the screen; otherwise the
                                    // previous content stays as it is.
                                    if (ResponseValidator.isValid(SearchElementUi.this, resultBean)) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // emptyView is shown first and hidden below only
                                                // when the merged element and package counts add up
                                                // to more than zero.
                                                emptyView.setVisibility(View.VISIBLE);
                                                keyListLayout.setVisibility(View.GONE);
                                                // Merge the first response into the server search result
                                                resultBean.setPackage_num(resultBean
                                                        .getPackage_num()
                                                        + receivedBean.getPackage_num());
                                                resultBean.setElement_num(resultBean
                                                        .getElement_num()
                                                        + receivedBean.getElement_num());
                                                // Merged element order is first-response elements,
                                                // then server elements; packages are server packages
                                                // followed by first-response packages.
                                                receivedBean.getElements().addAll(
                                                        resultBean.getElements());
                                                resultBean.setElements(receivedBean.getElements());
                                                resultBean.getPackages().addAll(
                                                        receivedBean.getPackages());
                                                pkgListView.setVisibility(View.VISIBLE);
                                                // Kept in the application object; restoreLastSearch
                                                // reads it as searchBeanThird.
                                                GlobalApplication.getInstance().searchBeanThird = resultBean;
                                                if (resultBean.getElement_num()
                                                        + resultBean.getPackage_num() > 0) {
                                                    emptyView.setVisibility(View.GONE);
                                                }
                                                pkgNumText.setText("搜索到"
                                                        + resultBean.getPackage_num() + "个相关贴纸包");
                                                showPackages(resultBean.getPackages());

                                                List<RequestOnLineElement> elements1 = new ArrayList<RequestOnLineElement>();
                                                List<RequestOnLineElement> elements2 = new ArrayList<RequestOnLineElement>();
                                                List<RequestOnLineElement> elements3 = new ArrayList<RequestOnLineElement>();
                                                for (RequestOnLineElement element : resultBean
                                                        .getElements()) {
                                                    // Grouping: isonline 0 goes to elements2, 1 to
                                                    // elements3, 2 to elements1, and other values are
                                                    // dropped; groups are added to the list in the order
                                                    // elements1, elements2, elements3.
                                                    if (element.getIsonline() == 0) {
                                                        elements2.add(element);
                                                    }
                                                    else if (element.getIsonline() == 1) {
                                                        elements3.add(element);
                                                    }
                                                    else if (element.getIsonline() == 2) {
                                                        elements1.add(element);
                                                    }
                                                }
                                                // With no elements at all, a single element built
                                                // with -9999 is put in elements1, so the list still
                                                // gets one row.
                                                if (resultBean.getElements().size() == 0) {
                                                    elements1.add(new RequestOnLineElement(-9999));
                                                }
                                                // A new adapter is built for every result, with the
                                                // total element count as the last argument.
                                                elementAdapter = new ElementSearchAdapter(
                                                        SearchElementUi.this, elements1.size() + 4
                                                                - elements1.size(),
                                                        elements2.size() + 4 - elements2.size(),
                                                        elements3.size() + 4 - elements3.size(),
                                                        resultBean.getElements().size());
                                                // resultItems was cleared by the caller or the text
                                                // watcher, so these rows hold only this search.
                                                addElementRows(elements1);
                                                addElementRows(elements2);
                                                addElementRows(elements3);
                                                refreshElementList();
                                            }
                                        });

                                    }
                                }

                            }.execute();
                        }

                        @Override
                        public void onFail(String responseString, String... params) {
                            // On failure only the spinner and the tap guard are reset; the lists
                            // stay as they were.
                            itemClickEnabled = true;
                            if (swipeLayout != null && swipeLayout.isRefreshing()) {
                                swipeLayout.setRefreshing(false);
                            }
                        }
                    }, SearchElementUi.this, "");
            // Hands the sender to the shared HTTP factory; the callbacks above run when it
            // answers.
            HttpFactory.getInstance().execRequest(as);

        }
    }

    private void setupActionBar() {
        // Inflated with a null parent, so the header's root layout parameters come from the list
        // it is added to.
        headerView = getLayoutInflater().inflate(R.layout.include_element_search_header, null);
        pkgNumText = (TextView) headerView.findViewById(R.id.pkgNumTxt);
        searchLayout = (LinearLayout) headerView.findViewById(R.id.searchLayout);
        onlinePkgLayout = (LinearLayout) headerView.findViewById(R.id.horiznotalSv);
        onlinePkgLayout1 = (LinearLayout) headerView.findViewById(R.id.horiznotalSv1);
        thirdPkgLayout = (LinearLayout) headerView.findViewById(R.id.horiznotalSv2);
    }

    /**
     * Adds one tappable row per package to the strip matching its isonline value, then shows only
     * the strip sections that received a row.
     */
    private void showPackages(List<RequestPandaPackage> pkgs) {
        if (pkgListView != null) {
            boolean show1 = false;
            boolean show2 = false;
            boolean show3 = false;
            for (int i = 0; i < pkgs.size(); i++) {
                RequestPandaPackage pandaPackage = pkgs.get(i);
                // Rows are inflated against onlinePkgLayout for layout parameters only, then added
                // to whichever strip fits.
                View iiView = inflater.inflate(R.layout.row_online_search_pkg, onlinePkgLayout,
                        false);
                // The package is kept as the view's tag so the shared click listener knows which
                // package was tapped.
                iiView.setTag(pandaPackage);
                iiView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RequestPandaPackage pkg = (RequestPandaPackage) v.getTag();
                        ToolsPkgBean pandaBean = new ToolsPkgBean();
                        toolPkgBean userBean = pandaBean.new toolPkgBean();
                        // The package id is turned into a string and parsed back to an Integer for
                        // isPackage, and also stored as a string in packageId.
                        userBean.setIsPackage(Integer.valueOf(pkg.getPackageId() + ""));
                        userBean.setPackageTitle(pkg.getPackageTitle());
                        userBean.setPackageAuthor(pkg.getPackageAuthor());
                        userBean.setPackageDesc(pkg.getPackageDesc());
                        userBean.setPackageImageUrl(pkg.getPackageImageUrl());
                        userBean.setPkgisfav(pkg.getPkgisfav());
                        userBean.setPkgAdImg(pkg.getPkgAdImg());
                        userBean.setPackageId(pkg.getPackageId() + "");
                        userBean.setPackageAuthorId(pkg.getPackageAuthorId() + "");
                        userBean.setIsonline(pkg.getIsonline());
                        Intent intent = new Intent(SearchElementUi.this, PackageDetailActivity.class);
                        intent.putExtra("package", userBean);
                        intent.putExtra("fromZenmenia", false);
                        startActivity(intent);
                    }
                });
                ImageView pkgImage = (ImageView) iiView.findViewById(R.id.packageImg);
                TextView pkgName = (TextView) iiView.findViewById(R.id.pkgTitle);
                imageLoader.displayImage(pandaPackage.getPackageImageUrl(), pkgImage, imageOptions);
                pkgName.setText(pandaPackage.getPackageTitle());
                Debug.Log(pandaPackage.getIsonline() + "@");
                // A package whose isonline is not 0, 1 or 2 is inflated but never added to any
                // strip.
                if (pandaPackage.getIsonline() == 0) {
                    onlinePkgLayout.addView(iiView);
                    show1 = true;
                }
                else if (pandaPackage.getIsonline() == 1) {
                    onlinePkgLayout1.addView(iiView);
                    show2 = true;
                }
                else if (pandaPackage.getIsonline() == 2) {
                    thirdPkgLayout.addView(iiView);
                    show3 = true;
                }
            }
            // Each strip's section is hidden when this call added no row to it, so a search with
            // no online packages hides that section.
            if (!show1) {
                headerView.findViewById(R.id.layout).setVisibility(View.GONE);
            }
            else {
                headerView.findViewById(R.id.layout).setVisibility(View.VISIBLE);
            }
            if (!show2) {
                headerView.findViewById(R.id.layout1).setVisibility(View.GONE);
            }
            else {
                headerView.findViewById(R.id.layout1).setVisibility(View.VISIBLE);
            }
            if (!show3) {
                headerView.findViewById(R.id.layout2).setVisibility(View.GONE);
            }
            else {
                headerView.findViewById(R.id.layout2).setVisibility(View.VISIBLE);
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId) {
        // Resets full opacity when a new header becomes sticky, undoing the fade applied while the
        // previous one was pushed off.
        header.setAlpha(1);
    }

    @SuppressLint("NewApi")
    @Override
    public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset) {
        // setAlpha needs API level 11, hence the version check.
        if (alphaFadeEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Fades the header as it is pushed up: offset 20 on a header 80 high gives 1 - 20/80 =
            // 0.75.
            float s = 1 - ((float) offset) / header.getMeasuredHeight();
            header.setAlpha(s);

        }
    }

    @Override
    public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId,
            boolean currentlySticky) {
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
    }

    /**
     * When false, sticky headers keep full opacity while being pushed off.
     */
    private boolean alphaFadeEnabled = true;
    private OnClickListener clearClickListener = new OnClickListener() {
        @Override
        public void onClick(View arg0) {
            // Acts only when the box holds text, so tapping the icon on an empty box does nothing.
            if (!TextUtils.isEmpty(searchEdit.getText().toString())) {
                emptyView.setVisibility(View.GONE);
                searchLayout.setVisibility(View.GONE);
                // Clearing the text also fires searchTextWatcher, which shows the key list and
                // hides the result list.
                searchEdit.setText("");
                onlinePkgLayout.removeAllViews();
                onlinePkgLayout1.removeAllViews();
                thirdPkgLayout.removeAllViews();
                resultItems.clear();
                displayItems.clear();
                // Drops the cached search so restoreLastSearch will not bring it back.
                GlobalApplication.getInstance().searchBeanThird = null;
                GlobalApplication.getInstance().cachePath = "";
                keyListLayout.setVisibility(View.VISIBLE);
                if (elementAdapter != null) {
                    elementAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Reacts only to the key-down of Enter, so one press starts one search and not a second
        // one on key-up.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {

            // Keeps the soft keyboard hidden for this window after Enter.
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            Util.hideSoftInput(SearchElementUi.this, searchEdit);
            onlinePkgLayout.removeAllViews();
            onlinePkgLayout1.removeAllViews();
            thirdPkgLayout.removeAllViews();
            resultItems.clear();
            displayItems.clear();
            if (elementAdapter != null) {
                elementAdapter.notifyDataSetChanged();
            }
            doSearch();

        }
        // Returns false so the edit box still gets normal key handling after the search starts.
        return false;
    }

    /**
     * Guards hot-keyword taps; see the key list click handler and the search callbacks.
     */
    boolean itemClickEnabled = true;
    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void afterTextChanged(Editable arg0) {
            clearImg.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            pkgListView.setVisibility(View.GONE);
            onlinePkgLayout.removeAllViews();
            onlinePkgLayout1.removeAllViews();
            thirdPkgLayout.removeAllViews();
            // Only resultItems is cleared here; displayItems keeps its rows until the next
            // refreshElementList.
            resultItems.clear();
            keyListLayout.setVisibility(View.VISIBLE);
            searchEdit.requestFocus();
            // The clear icon is hidden above and shown again only when text remains.
            if (arg0.length() > 0) {
                clearImg.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Fetches hot keywords in the background and, once they arrive, shows them and restores any
     * cached search.
     */
    private void loadHotKeys() {

        new AsyncTask<Void, Void, RequestElementSearchKeyBean>() {
            @Override
            protected RequestElementSearchKeyBean doInBackground(Void... params) {
                return searchInBackground(params);
            }

            @Override
            protected void onPostExecute(final RequestElementSearchKeyBean keyBean) {
                showKeySearchResult(keyBean);
            }

            protected RequestElementSearchKeyBean searchInBackground(Void... params) {
                // Runs on the AsyncTask worker thread with the current user's id.
                return HttpServer.elementSearchKey1(user.getUserid());
            }

            protected void showKeySearchResult(final RequestElementSearchKeyBean keyBean) {
                // Opens the soft keyboard whatever the result, so the user can type right away.
                toggleSoftInput(searchEdit, true);
                if (ResponseValidator.isValid(SearchElementUi.this, keyBean)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            searchKeys = keyBean.getList();
                            // A valid result with an empty list leaves the screen as is and does
                            // not restore the cached search.
                            if (searchKeys.size() > 0) {
                                emptyView.setVisibility(View.GONE);
                                keyListLayout.setVisibility(View.VISIBLE);
                                pkgListView.setVisibility(View.GONE);
                                keyAdapter = new KeyListAdapter(SearchElementUi.this);
                                keyListView.setAdapter(keyAdapter);
                                // Runs after the key list is shown, so a cached search can replace
                                // it with its results.
                                restoreLastSearch();
                            }
                        }
                    });
                }
                else {
                    // An invalid key result still tries to show the cached search.
                    restoreLastSearch();
                }
            }
        }.execute();
    }

    // Shows the previous search result kept in the application, if there is one
    private void restoreLastSearch() {
        // Both cached beans are required: packages come from searchBeanThird and elements from
        // searchBeanSecond.
        if (GlobalApplication.getInstance().searchBeanThird != null
                && GlobalApplication.getInstance().searchBeanSecond != null) {
            // This setText fires searchTextWatcher, which hides pkgListView and shows the key
            // list; the lines below must come after it to undo that.
            searchEdit.setText(GlobalApplication.getInstance().cachePath);
            keyListLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            pkgListView.setVisibility(View.VISIBLE);
            pkgNumText.setText("搜索到"
                    + GlobalApplication.getInstance().searchBeanThird.getPackage_num() + "个相关贴纸包");
            showPackages(GlobalApplication.getInstance().searchBeanThird.getPackages());
            List<RequestOnLineElement> elements1 = new ArrayList<RequestOnLineElement>();
            List<RequestOnLineElement> elements2 = new ArrayList<RequestOnLineElement>();
            List<RequestOnLineElement> elements3 = new ArrayList<RequestOnLineElement>();
            // Same grouping as a live search: isonline 2 to elements1, 0 to elements2, 1 to
            // elements3.
            for (RequestOnLineElement element : GlobalApplication.getInstance().searchBeanSecond.getElements()) {
                if (element.getIsonline() == 0) {
                    elements2.add(element);
                }
                else if (element.getIsonline() == 1) {
                    elements3.add(element);
                }
                else if (element.getIsonline() == 2) {
                    elements1.add(element);
                }
            }
            if (GlobalApplication.getInstance().searchBeanSecond.getElements().size() == 0) {
                elements1.add(new RequestOnLineElement(-9999));
            }
            elementAdapter = new ElementSearchAdapter(this, elements1.size() + 4
                    - elements1.size(), elements2.size() + 4 - elements2.size(), elements3.size()
                    + 4 - elements3.size(), GlobalApplication.getInstance().searchBeanSecond.getElements().size());
            addElementRows(elements1);
            addElementRows(elements2);
            addElementRows(elements3);
            refreshElementList();
        }
    }

    /**
     * Caches the title view of a key-list row so recycled rows skip findViewById.
     */
    public final class KeyViewHolder {
        public TextView titleText;

    }

    /**
     * Shows a title row at position 0 and one row per hot keyword after it, reading the activity's
     * searchKeys.
     */
    public class KeyListAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public KeyListAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // One extra row for the title, so keyword i sits at position i + 1.
            return searchKeys.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Items are not exposed; click handlers read searchKeys directly.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            KeyViewHolder holder;
            if (convertView == null) {
                holder = new KeyViewHolder();
                // Inflated with a null parent, so the row takes default list layout parameters.
                convertView = inflater.inflate(R.layout.itemview_search_key, null);
                holder.titleText = (TextView) convertView.findViewById(R.id.keyTitle);
                convertView.setTag(holder);
            }
            else {
                holder = (KeyViewHolder) convertView.getTag();
            }
            // Size and color are set on both branches, because a recycled view may come from the
            // other kind of row.
            if (position == 0) {
                holder.titleText.setText("热门搜索");
                holder.titleText.setTextSize(22);
                holder.titleText.setTextColor(Color.parseColor("#423c3b"));
            }
            else {
                holder.titleText.setTextSize(18);
                holder.titleText.setText(searchKeys.get(position - 1).getWord());
                holder.titleText.setTextColor(Color.parseColor("#6699ff"));
            }
            return convertView;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result from the request code 64 screen is passed straight back to this activity's
        // caller, which then closes this screen.
        if (resultCode == RESULT_OK && requestCode == 64) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
