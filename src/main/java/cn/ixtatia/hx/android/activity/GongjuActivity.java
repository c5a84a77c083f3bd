/*
 * Shows a tools screen built around a horizontal pager of sticker packages, plus buttons that log
 * an analytics event and then open editor or sticker-shop screens. Package data comes from a
 * "yxs6_pshopinfo" request. The JSON is parsed into GongJvShopBean and its entries are sorted by
 * sort value, then startUpdateCheck flattens them into toolList with a "search" entry first and a
 * "more" entry last. ToolAdapter turns toolList into pages: page 0 is a search card and each later
 * page holds four consecutive entries, while buildDots and updateDots keep one indicator dot per
 * page in step with scrolling. The raw response is cached in AppPrefs, so onCreate can draw from
 * the cache while refreshing it, and onNewIntent refetches and redraws directly. After new data
 * arrives, startUpdateCheck must run before adapter.notifyDataSetChanged() and buildDots(),
 * because both read toolList.
 */
package cn.ixtatia.hx.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.apache.http.message.BasicNameValuePair;

import cn.ixtatia.hx.AppPrefs;
import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.widget.astuetz.BaseTabFragment;
import cn.ixtatia.hx.android.widget.recyclerviewpager.RecyclerViewPager;
import cn.ixtatia.hx.bean.GongJvShopBean;
import cn.ixtatia.hx.bean.PasterShopBean;
import cn.ixtatia.hx.data.bean.ToolsPkgBean;
import cn.ixtatia.hx.data.bean.ToolsPkgBean.toolPkgBean;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.HttpCallback.HttpCallbackReturnString;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GongjuActivity extends MainActivity implements HttpCallbackReturnString {
    private int tabIndex = 0;
    private List<BaseTabFragment> tabList = new ArrayList<>() ;
	/**
	 * Flat list behind every page. startUpdateCheck puts a "search" entry at index 0 and a "more"
	 * entry at the end, with all shop packages between them. The adapter, getItemCount, buildDots
	 * and the slot click handlers all index into it.
	 */
	private List<toolPkgBean> toolList = new ArrayList<>();
    private RecyclerViewPager viewPager;
    /**
     * Parsed and sorted shop response. startUpdateCheck reads it, so it must be set before that
     * call.
     */
    GongJvShopBean shopBean;
    /**
     * Shared by the five tool click handlers in initViews, so a tap on any one of them blocks all
     * five for the next 1000 ms.
     */
    long lastClickTime = 0;
    private LinearLayoutManager layoutManager;
    /**
     * One dot per adapter page, created by buildDots and recoloured by updateDots. It stays null
     * until buildDots runs with more than one toolList entry.
     */
    private ArrayList<ImageView> pointDots;
    private LinearLayout pointLayout;

    @Override
    protected void onNewIntent(Intent intent) {
        // Assigned before super.onNewIntent, so the inherited handler already runs with the value
        // 2.
        currentTab = 2;
        super.onNewIntent(intent ) ;
        {
            // Taken before the refresh so that buildDots, which runs when the new response
            // arrives, highlights the page that was on screen. Because each adapter position is a
            // page, this position doubles as a dot index.
            selectedDot = layoutManager.findFirstCompletelyVisibleItemPosition();

            ArrayList<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
            postParams.add(new BasicNameValuePair("acname", "yxs6_pshopinfo"));
            // When no login bean exists, the literal "2" is sent as userid. The analytics handlers
            // below compare getLoginUserId() against this same value.
            postParams.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean()!=null?GlobalApplication.getLoginBean().getUser_id():"2"));

            HttpSender httpSender = new HttpSender(
                    HttpFactory.getInstance().getHttpClient(), 0, postParams,
                    null, false, true, new HttpCallbackReturnString() {
                @Override
                public void onReceive(String str, String... cookieStr) {
                    // Parsing, sorting, caching, rebuilding toolList, notifying the adapter and
                    // rebuilding dots happen in this order, because each later step reads what the
                    // earlier one produced. onFail is empty, so on failure the current pages and
                    // dots stay as they were.
                    shopBean = new Gson().fromJson(str, new TypeToken<GongJvShopBean>() {
                    }.getType());
                    PasterSortComparator comparator = new PasterSortComparator();
                    Collections.sort(shopBean.getList(), comparator);
                    AppPrefs.saveGongjuShop(str);
                    startUpdateCheck();
                    adapter.notifyDataSetChanged();
                    buildDots();
                }

                @Override
                public void onFail(String errorMsg, String... cookieStr) {
                }
            }, this, new String[]{"zenmenia_topic_reply"});
            HttpFactory.getInstance().execRequest(httpSender);
        }
    }

    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
		// Only delegates. Results from PackageDetailActivity, launched with request code 0, get no
		// handling here beyond the superclass.
		super.onActivityResult(requestCode, resultCode, data);
	}

	GongjuActivity.ToolAdapter adapter;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_gongju);
		getSupportActionBar().hide();

		// initViews creates adapter, layoutManager and pointLayout. The code below, including the
		// cached branch that calls adapter.notifyDataSetChanged() synchronously, depends on them
		// already existing.
		initViews();
        // Four buttons route to jingtu, dongtu, sifang and manju. Each of those logs an event and
        // opens TieZhiPuActivity with its own "type" value.
        findViewById(R.id.wan_biaoqing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jingtu(v);
            }
        });
        findViewById(R.id.tie_zhaopian).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dongtu(v);
            }
        });
        findViewById(R.id.zuo_manju).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sifang(v);
            }
        });
        findViewById(R.id.jieri).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manju(v);
            }
        });
        // The raw response string saved by earlier requests. An empty string means nothing has
        // been cached yet.
        final String gongjv = AppPrefs.getGongjuShop();
        if (!"".equals(gongjv)) {

            // Cached branch: the screen is drawn right away from the cached string, and this
            // request only refreshes the cache. New data therefore reaches the pages only when the
            // screen is next built or when onNewIntent refetches.
            ArrayList<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
            postParams.add(new BasicNameValuePair("acname", "yxs6_pshopinfo"));
            postParams.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean()!=null?GlobalApplication.getLoginBean().getUser_id():"2"));

            HttpSender httpSender = new HttpSender(
                    HttpFactory.getInstance().getHttpClient(), 0, postParams,
                    null, false, true, new HttpCallbackReturnString() {
                @Override
                public void onReceive(String str, String... cookieStr) {
                    // Saves the response without touching shopBean or the adapter.
                    AppPrefs.saveGongjuShop(str);
                }

                @Override
                public void onFail(String errorMsg, String... cookieStr) {
                }
            }, this, new String[]{"zenmenia_topic_reply"});
            HttpFactory.getInstance().execRequest(httpSender);

            // The cached string is the raw saved response, so it is sorted with
            // PasterSortComparator after parsing.
            shopBean = new Gson().fromJson(gongjv, new TypeToken<GongJvShopBean>() {
            }.getType());
            Collections.sort(shopBean.getList(), new PasterSortComparator());
            // Runs the same sequence as the network callbacks (sort, rebuild toolList, notify,
            // build dots), but on the cached data and synchronously inside onCreate.
            startUpdateCheck();
            adapter.notifyDataSetChanged();
            buildDots();
        } else {
            // No cache: the pager stays empty (getItemCount returns 0 while toolList is empty)
            // until this response arrives. A failed request leaves it empty, because onFail does
            // nothing.
            ArrayList<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
            postParams.add(new BasicNameValuePair("acname", "yxs6_pshopinfo"));
            postParams.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ? GlobalApplication.getLoginBean().getUser_id() : "2"));

            HttpSender httpSender = new HttpSender(
                    HttpFactory.getInstance().getHttpClient(), 0, postParams,
                    null, false, true, new HttpCallbackReturnString() {
                @Override
                public void onReceive(String str, String... cookieStr) {
                    shopBean = new Gson().fromJson(str, new TypeToken<GongJvShopBean>() {
                    }.getType());
                    PasterSortComparator comparator = new PasterSortComparator();
                    Collections.sort(shopBean.getList(), comparator);
                    AppPrefs.saveGongjuShop(str);
                    startUpdateCheck();
                    adapter.notifyDataSetChanged();
                    buildDots();
                }

                @Override
                public void onFail(String errorMsg, String... cookieStr) {
                }
            }, this, new String[]{"zenmenia_topic_reply"});
            HttpFactory.getInstance().execRequest(httpSender);

        }

    }
    @Override
    public void onResume() {
        super.onResume();
        // Every resume jumps to page 1, the first package page, skipping the search card at page
        // 0.
        viewPager.scrollToPosition(1);
    }

	private void initViews() {
        // One third of the screen width. It is applied below as the width of the wenzi and temp
        // tool views.
        int screenW = Util.getDisplayMetrics().widthPixels / 3;
        viewPager = (RecyclerViewPager) findViewById(R.id.list);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        viewPager.setLayoutManager(layoutManager);
        // Right padding of one sixteenth of the screen width, set on the pager itself.
        viewPager.setPadding(0, 0, Util.getDisplayMetrics().widthPixels / 16, 0);
        adapter = new ToolAdapter();
        // Stable ids come from getItemId, which returns position + 100.
        adapter.setHasStableIds(true);
        viewPager.setAdapter(adapter);

        pointLayout = (LinearLayout) findViewById(R.id.pointLl);
        viewPager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The dots are recoloured on every scroll callback, not only when scrolling
                // settles, so the highlight follows the first fully visible page as it changes.
                updateDots();
            }
        });

        findViewById(R.id.tool_image_jingtu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Simple debounce: a tap counts only when more than 1000 ms have passed since the
                // last accepted tap on any of the five tool views. For example, taps at t = 0 and
                // t = 800 ms give one launch, and a third tap at t = 1200 ms launches again.
                if (System.currentTimeMillis() - lastClickTime > 1000) {
                    lastClickTime = System.currentTimeMillis();
                    Map<String, String> event = new HashMap<String, String>();
                    // userType is "0" when the logged-in id equals "2" (the value used when there
                    // is no login bean) and "1" otherwise.
                    event.put("userType", GlobalApplication.getLoginUserId().equals("2") ? "0" : "1");
                    MobclickAgent.onEvent(GongjuActivity.this, "gj_jingtu", event);

                    Intent intent = new Intent(GongjuActivity.this, ZenmeNiaUi.class);
                    // zenmeniaMode is a static field, not an intent extra. The value stays set after
                    // this launch until something else assigns it.
                    ZenmeNiaUi.zenmeniaMode = 4;
                    intent.putExtra("enterType", 0);
                    startActivity(intent);
                }
            }
        });
        findViewById(R.id.tool_image_dongtu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - lastClickTime > 1000) {
                    lastClickTime = System.currentTimeMillis();

                    Map<String, String> event = new HashMap<String, String>();
                    event.put("userType", GlobalApplication.getLoginUserId().equals("2") ? "0" : "1");
                    MobclickAgent.onEvent(GongjuActivity.this, "gj_dongtu", event);

                    Intent intent = new Intent(GongjuActivity.this, ZenmeNiaUi.class);
                    // Same launch as the jingtu handler, but with mode 8 instead of 4.
                    ZenmeNiaUi.zenmeniaMode = 8;
                    intent.putExtra("enterType", 0);
                    startActivity(intent);
                }
            }
        });
        findViewById(R.id.tool_image_donghua).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - lastClickTime > 1000) {
                    lastClickTime = System.currentTimeMillis();

                    Map<String, String> event = new HashMap<String, String>();
                    event.put("userType", GlobalApplication.getLoginUserId().equals("2") ? "0" : "1");
                    MobclickAgent.onEvent(GongjuActivity.this, "gj_donghua", event);

                    // zenmeniaMode is not assigned here, so ZenmeNiaGifUi starts with whatever
                    // value the static field last held.
                    Intent intent = new Intent(GongjuActivity.this, ZenmeNiaGifUi.class);
                    intent.putExtra("enterType", 0);
                    startActivity(intent);
                }
            }
        });

        View toolWenzi = findViewById(R.id.tool_wenzi) ;
        toolWenzi.getLayoutParams().width = screenW ;
        toolWenzi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - lastClickTime > 1000) {
                    lastClickTime = System.currentTimeMillis();
                    Map<String, String> event = new HashMap<String, String>();
                    event.put("userType", GlobalApplication.getLoginUserId().equals("2") ? "0" : "1");
                    MobclickAgent.onEvent(GongjuActivity.this, "gj_wenzi", event);
                    Intent intent = new Intent(GongjuActivity.this, ZenmeNiaWenziUi.class);
                    // Launches ZenmeNiaWenziUi, but sets the static mode on ZenmeNiaUi, as the
                    // dongtu handler does.
                    ZenmeNiaUi.zenmeniaMode = 8;
                    intent.putExtra("enterType", 0);
                    startActivity(intent);
                }
            }
        });
        View toolTemp = findViewById(R.id.tool_temp) ;
        toolTemp.getLayoutParams().width = screenW ;

        toolTemp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - lastClickTime > 1000) {
                    lastClickTime = System.currentTimeMillis();
                    Map<String, String> event = new HashMap<String, String>();
                    event.put("userType", GlobalApplication.getLoginUserId().equals("2") ? "0" : "1");
                    MobclickAgent.onEvent(GongjuActivity.this, "gj_biaoqing", event);
                    Intent intent = new Intent(GongjuActivity.this, ZenmeNiaTempForUser.class);
                    intent.putExtra("enterType", 0);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Turns the value from layoutManager.findFirstCompletelyVisibleItemPosition() into a page index. The result is currentPosition / 4, plus one when
     * currentPosition % 4 is 2 or 3, or when currentPosition % 4 is 1 and currentPosition is the last toolList index. Example: currentPosition = 6 gives 1
     * + 1 = 2. currentPosition = 5 gives 1, unless toolList has exactly 6 entries, in which case it gives 2.
     */
    private int computePageIndex() {
        final int currentPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        // When no item is fully visible, the layout manager returns RecyclerView.NO_POSITION (-1).
        // Java gives -1 / 4 = 0 and -1 % 4 = -1, so control reaches the last branch. The result is
        // then 0 unless toolList is empty.
        int pageindex = currentPosition / 4;
        final int mod = currentPosition % 4;
        if (mod >= 2) {
            pageindex +=1;
        } else if (mod == 0) {

        } else {
            if (currentPosition == toolList.size() - 1) {
                pageindex+=1;
            }
        }
        return pageindex;
    }
    /**
     * Dot c is drawn selected only when c equals the value from layoutManager.findFirstCompletelyVisibleItemPosition(). Dot 0 uses the
     * dot_ss drawables, and all other dots use dot_0 and dot_1.
     */
    private void updateDots() {
        // Each adapter position is one page, so this position is compared directly with dot
        // indices. A value of -1 (nothing fully visible) matches no dot, and every dot is then
        // drawn unselected.
        final int currentPostion = layoutManager.findFirstCompletelyVisibleItemPosition();
        for (int c = 0; c < pointDots.size(); c++) {
            if (c == 0) {
                if (c == currentPostion) {
                    pointDots.get(c).setBackgroundResource(R.drawable.dot_ss1);
                } else {
                    pointDots.get(c).setBackgroundResource(R.drawable.dot_ss0);
                }
            } else {
                if (c == currentPostion) {
                    pointDots.get(c).setBackgroundResource(R.drawable.dot_1);
                } else {
                    pointDots.get(c).setBackgroundResource(R.drawable.dot_0);
                }
            }
        }
    }

    /**
     * Orders shop entries by ascending getSort(). For example, sort values 3, 1, 2 become 1, 2, 3.
     * Collections.sort is stable, so entries with equal values keep their response order. The raw
     * Comparator casts each element, so the sorted list must hold only PasterShopBean objects.
     */
    public class PasterSortComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            PasterShopBean a = (PasterShopBean) lhs;
            PasterShopBean b = (PasterShopBean) rhs;
            // Equal sort values return 0.
            if (b.getSort() > a.getSort()) {
                return -1;
            } else if (a.getSort() > b.getSort()) {
                return 1;
            } else {
                return 0;
            }
        }
    }
    private void startUpdateCheck() {
        // Cleared first so that repeated calls from onNewIntent or later responses rebuild the
        // list instead of appending to it.
        toolList.clear();
        {
            // A sentinel with packageId "search" at index 0. The adapter reserves page 0 for it
            // and starts package pages at index 1. The inner class needs an outer ToolsPkgBean
            // instance, so one is created just for this.
            toolPkgBean temp = new ToolsPkgBean().new toolPkgBean();
            temp.setPackageId("search");
            toolList.add(temp);
        }

		final int size = shopBean.getList().size();
		// Entries are appended in sorted order, each contributing all of its pkglist. For example,
		// two entries with 3 and 2 packages give toolList indices 1 to 5.
		for (int c = 0; c < size; ++c) {
			toolList.addAll(shopBean.getList().get(c).getPkglist());
		}
        {
            // A sentinel with packageId "more", always last. Its slot shows a fixed label and icon
            // and opens TieZhiPuActivity.
            toolPkgBean temp = new ToolsPkgBean().new toolPkgBean();
            temp.setPackageId("more");
            toolList.add(temp);
        }

	}

    /**
     * Logs "tz_jingtu" with userType, then opens TieZhiPuActivity with type 2. The "more" slots in
     * the pager open the same screen with the same type.
     */
    public void jingtu(View v) {
        Map<String, String> event = new HashMap<String, String>();
        event.put("userType", GlobalApplication.getLoginUserId().equals("2") ? "0" : "1");
        MobclickAgent.onEvent(this, "tz_jingtu", event);

        Intent intent = new Intent(this, TieZhiPuActivity.class);
        intent.putExtra("type", 2);
        startActivity(intent);
    }

    /**
     * Logs "tz_dongtu", then opens TieZhiPuActivity with type 4.
     */
    public void dongtu(View v) {
        Map<String, String> event = new HashMap<String, String>();
        event.put("userType", GlobalApplication.getLoginUserId().equals("2") ? "0" : "1");
        MobclickAgent.onEvent(this, "tz_dongtu", event);

        Intent intent = new Intent(this, TieZhiPuActivity.class);
        intent.putExtra("type", 4);
        startActivity(intent);
    }

    /**
     * Logs "tz_sifang", then opens TieZhiPuActivity with type 5.
     */
    public void sifang(View v) {
        Map<String, String> event = new HashMap<String, String>();
        event.put("userType", GlobalApplication.getLoginUserId().equals("2") ? "0" : "1");
        MobclickAgent.onEvent(this, "tz_sifang", event);

        Intent intent = new Intent(this, TieZhiPuActivity.class);
        intent.putExtra("type", 5);
        startActivity(intent);
    }

    /**
     * Logs "tz_manju", then opens TieZhiPuActivity with type 6.
     */
    public void manju(View v) {
        Map<String, String> event = new HashMap<String, String>();
        event.put("userType", GlobalApplication.getLoginUserId().equals("2") ? "0" : "1");
        MobclickAgent.onEvent(this, "tz_manju", event);
        Intent intent = new Intent(this, TieZhiPuActivity.class);
        intent.putExtra("type", 6);
        startActivity(intent);
    }



    /**
     * The activity's own callback methods do nothing. Every request in this class reports through
     * its own anonymous callback.
     */
    @Override
    public void onReceive(String str, String... cookieStr) {

    }

    @Override
    public void onFail(String errorMsg, String... cookieStr) {

    }

    Handler handler = new Handler();
	/**
	 * Adapter whose items are pages, not single packages. Its item count, view types and bound
	 * slots are all derived from toolList.
	 */
	public class ToolAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		@Override
        public int getItemViewType(int position) {
            // The page position is used directly as a toolList index. startUpdateCheck puts
            // "search" only at index 0, so page 0 gets type 0 and later pages, whose index points
            // at a package or at "more", get type 1.
            if ("search".equals(toolList.get(position).getPackageId())) {
                return 0;
            }
            return 1;
        }
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            RecyclerView.ViewHolder v = null;
            View view;
            // Type 0 inflates the search card, and any other type inflates the four-slot page
            // layout.
            switch (i) {
                case 0:
                    view = LayoutInflater.from(GongjuActivity.this).inflate(
                            R.layout.activity_gongju_search, null);
                    v =new SearchViewHolder(view) ;

                    break;
                default:
                    view = LayoutInflater.from(GongjuActivity.this).inflate(
                            R.layout.activity_gongju_gridview_item24, null);
                    v =new ToolViewHolder(view) ;
                    break;

            }

            return v ;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
            switch (getItemViewType(position)) {
                case 0:
                    ((SearchViewHolder) vh).searchView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(GongjuActivity.this, SearchElementUi.class);
                            intent.putExtra("type", -2);
                            startActivity(intent);
                        }
                    });
                    break;
                default:
                    // each page after the search page shows four packages
                    position -= 1;
                    // Page p covers toolList indices (p - 1) * 4 + 1 up to, but not including, (p
                    // - 1) * 4 + 5. For example, page 1 covers 1 to 4 and page 2 covers 5 to 8,
                    // because index 0 is the search entry.
                    position = position * 4 + 1;
                    int max = position + 4;
                    ToolViewHolder page = (ToolViewHolder) vh;
                    // All four slots are hidden before binding, so a recycled holder cannot keep
                    // showing items from another page. A slot is made visible only when an entry
                    // exists for it.
                    page.mainView1.setVisibility(View.INVISIBLE);
                    page.mainView2.setVisibility(View.INVISIBLE);
                    page.mainView3.setVisibility(View.INVISIBLE);
                    page.mainView4.setVisibility(View.INVISIBLE);
                    for (; position < max; ++position) {
                        ToolViewHolder holder = ((ToolViewHolder) vh);
                        // The index modulo 4 picks the slot. Remainders 1, 2 and 3 map to slots 1,
                        // 2 and 3, and remainder 0 maps to slot 4. Indices at or beyond
                        // toolList.size() are skipped, so their slot views stay hidden.
                        switch (position % 4) {
                            case 0:
                                if (toolList.size() > position) {
                                    // The "more" entry gets a fixed title and drawable instead of
                                    // the package image. Its click opens the sticker shop with
                                    // type 2, not package details.
                                    if ("more".equals(toolList.get(position).getPackageId())) {
                                        holder.mainView4.setVisibility(View.VISIBLE);
                                        holder.title4.setText("更多贴纸");
                                        holder.image4.setImageResource(R.drawable.ann_tzp2);
                                        holder.image4.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(GongjuActivity.this, TieZhiPuActivity.class);
                                                intent.putExtra("type", 2);
                                                startActivity(intent);
                                            }
                                        });
                                        // This break leaves only the inner switch, so the package
                                        // binding below is skipped and the for loop moves on to
                                        // the next index.
                                        break;
                                    }
                                    holder.mainView4.setVisibility(View.VISIBLE);
                                    // Titles longer than four characters are cut to their first
                                    // four characters plus "...". For example, a six-character
                                    // title shows its first four characters followed by "...", and
                                    // a title of four or fewer shows in full.
                                    holder.title4.setText(toolList.get(position).getPackageTitle().length() > 4 ? toolList.get(position).getPackageTitle().substring(0, 4) + "..." : toolList.get(position).getPackageTitle());
                                    GlobalApplication.getInstance().getImageLoader()
                                            .displayImage(toolList.get(position).getPackageImageUrl(), holder.image4, GlobalApplication.getInstance().coverNoRoundOptions);
                                    // The tag stores the toolList index, so the shared click
                                    // handler can look up the package when it is tapped.
                                    holder.image4.setTag(position);
                                    holder.image4.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The index is read back from the tag at click time,
                                            // so the package is taken from toolList as it is at
                                            // the moment of the tap.
                                            final toolPkgBean selBean = toolList.get((Integer) v.getTag());
                                            Intent intent = new Intent(GongjuActivity.this, PackageDetailActivity.class);
                                            intent.putExtra("package", selBean);
                                            intent.putExtra("fromZenmenia", false);
                                            // Request code 0. onActivityResult only passes the
                                            // result to the superclass.
                                            startActivityForResult(intent, 0);
                                        }
                                    });
                                }
                                break;
                            // Remainder 1 is the first slot of a page. The "more" and package
                            // handling matches the slot-4 case, but targets mainView1, title1 and
                            // image1.
                            case 1:
                                if (toolList.size() > position) {
                                    if ("more".equals(toolList.get(position).getPackageId())) {
                                        holder.mainView1.setVisibility(View.VISIBLE);
                                        holder.title1.setText("更多贴纸");
                                        holder.image1.setImageResource(R.drawable.ann_tzp2);
                                        holder.image1.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(GongjuActivity.this, TieZhiPuActivity.class);
                                                intent.putExtra("type", 2);
                                                startActivity(intent);
                                            }
                                        });
                                        break;
                                    }
                                    holder.mainView1.setVisibility(View.VISIBLE);
                                    holder.title1.setText(toolList.get(position).getPackageTitle().length() > 4 ? toolList.get(position).getPackageTitle().substring(0, 4) + "..." : toolList.get(position).getPackageTitle());
                                    GlobalApplication.getInstance().getImageLoader()
                                            .displayImage(toolList.get(position).getPackageImageUrl(), holder.image1, GlobalApplication.getInstance().coverNoRoundOptions);
                                    holder.image1.setTag(position);
                                    holder.image1.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            final toolPkgBean selBean = toolList.get((Integer) v.getTag());
                                            Intent intent = new Intent(GongjuActivity.this, PackageDetailActivity.class);
                                            intent.putExtra("package", selBean);
                                            intent.putExtra("fromZenmenia", false);
                                            startActivityForResult(intent, 0);
                                        }
                                    });
                                }
                                break;
                            // Remainder 2 fills the second slot, the same way as the other cases.
                            case 2:
                                if (toolList.size() > position) {
                                    if ("more".equals(toolList.get(position).getPackageId())) {
                                        holder.mainView2.setVisibility(View.VISIBLE);
                                        holder.title2.setText("更多贴纸");
                                        holder.image2.setImageResource(R.drawable.ann_tzp2);
                                        holder.image2.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(GongjuActivity.this, TieZhiPuActivity.class);
                                                intent.putExtra("type", 2);
                                                startActivity(intent);
                                            }
                                        });
                                        break;
                                    }
                                    holder.mainView2.setVisibility(View.VISIBLE);
                                    holder.title2.setText(toolList.get(position).getPackageTitle().length() > 4 ? toolList.get(position).getPackageTitle().substring(0, 4) + "..." : toolList.get(position).getPackageTitle());
                                    GlobalApplication.getInstance().getImageLoader()
                                            .displayImage(toolList.get(position).getPackageImageUrl(), holder.image2, GlobalApplication.getInstance().coverNoRoundOptions);
                                    holder.image2.setTag(position);
                                    holder.image2.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            final toolPkgBean selBean = toolList.get((Integer) v.getTag());
                                            Intent intent = new Intent(GongjuActivity.this, PackageDetailActivity.class);
                                            intent.putExtra("package", selBean);
                                            intent.putExtra("fromZenmenia", false);
                                            startActivityForResult(intent, 0);
                                        }
                                    });
                                }
                                break;
                            // Remainder 3 fills the third slot, the same way as the other cases.
                            case 3:
                                if (toolList.size() > position) {
                                    if ("more".equals(toolList.get(position).getPackageId())) {
                                        holder.mainView3.setVisibility(View.VISIBLE);
                                        holder.title3.setText("更多贴纸");
                                        holder.image3.setImageResource(R.drawable.ann_tzp2);
                                        holder.image3.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(GongjuActivity.this, TieZhiPuActivity.class);
                                                intent.putExtra("type", 2);
                                                startActivity(intent);
                                            }
                                        });
                                        break;
                                    }
                                    holder.mainView3.setVisibility(View.VISIBLE);
                                    holder.title3.setText(toolList.get(position).getPackageTitle().length() > 4 ? toolList.get(position).getPackageTitle().substring(0, 4) + "..." : toolList.get(position).getPackageTitle());
                                    GlobalApplication.getInstance().getImageLoader()
                                            .displayImage(toolList.get(position).getPackageImageUrl(), holder.image3, GlobalApplication.getInstance().coverNoRoundOptions);
                                    holder.image3.setTag(position);
                                    holder.image3.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            final toolPkgBean selBean = toolList.get((Integer) v.getTag());
                                            Intent intent = new Intent(GongjuActivity.this, PackageDetailActivity.class);
                                            intent.putExtra("package", selBean);
                                            intent.putExtra("fromZenmenia", false);
                                            startActivityForResult(intent, 0);
                                        }
                                    });
                                }
                                break;
                        }
                    }
                    break;
            }
        }

        @Override
		public int getItemCount() {
            // No pages until startUpdateCheck has filled toolList, so the pager is blank before
            // any data is parsed.
            if (GongjuActivity.this.toolList.size() == 0) {
                return 0;
            }
			// With n = size - 1 (everything after the search entry), there is one search page plus
			// ceil(n / 4) package pages. For example, size 6 gives n = 5, so 1 + 1 + 1 = 3 pages.
			// Size 5 gives n = 4, so 1 + 1 = 2 pages. Size 2 (no packages) gives n = 1 and 2
			// pages, the second holding only "more".
			final int size = (GongjuActivity.this.toolList.size()-1) % 4 == 0 ? 1 + (GongjuActivity.this.toolList.size()-1) / 4 : 1 + (GongjuActivity.this.toolList.size()-1) / 4 + 1;
			return size;
		}

        @Override
        public long getItemId(int position) {
			// Ids depend only on position, offset by 100. Together with setHasStableIds(true) in
			// initViews, page p always reports id p + 100.
			return position + 100;
		}

		/**
		 * Holds the four slots of one page. Slot k is mainViewk, shown or hidden as a whole, plus
		 * titlek and imagek, and slot 4 takes the indices with remainder 0.
		 */
		public class ToolViewHolder extends RecyclerView.ViewHolder {
            View mainView1;
            View mainView2;
            View mainView3;
            View mainView4;
            TextView title1;
            ImageView image1;
            TextView title2;
            ImageView image2;
            TextView title3;
            ImageView image3;
            TextView title4;
            ImageView image4;

            public ToolViewHolder(final View view) {
                super(view);
                mainView1 = view.findViewById(R.id.main_view1);
                mainView2 = view.findViewById(R.id.main_view2);
                mainView3 = view.findViewById(R.id.main_view3);
                mainView4 = view.findViewById(R.id.main_view4);
                title1 = (TextView) view.findViewById(R.id.tool_title1);
                image1 = (ImageView) view.findViewById(R.id.tool_image1);
                title2 = (TextView) view.findViewById(R.id.tool_title2);
                image2 = (ImageView) view.findViewById(R.id.tool_image2);
                title3 = (TextView) view.findViewById(R.id.tool_title3);
                image3 = (ImageView) view.findViewById(R.id.tool_image3);
                title4 = (TextView) view.findViewById(R.id.tool_title4);
                image4 = (ImageView) view.findViewById(R.id.tool_image4);
            }
        }

        /**
         * Holds the search card. Only searchView gets a click listener, in onBindViewHolder.
         */
        public class SearchViewHolder extends RecyclerView.ViewHolder {
            View mainView;
            View searchView;

            public SearchViewHolder(final View view) {
                super(view);
                mainView = view.findViewById(R.id.main_view);
                searchView = view.findViewById(R.id.search);
            }
        }
	}

    private void buildDots() {
        // With only one entry there is nothing to page through, so the dot row is left as it was
        // and pointDots keeps its previous value.
        if (toolList.size() == 1) {
            return;
        }
        // A new list each time. pointLayout is emptied, so calling this again after a refresh
        // replaces the dots instead of adding to them.
        pointDots = new ArrayList<ImageView>();
        pointLayout.setVisibility(android.view.View.VISIBLE);
        pointLayout.removeAllViews();
        // The same count as getItemCount, so there is exactly one dot per page. For example, size
        // 6 gives pageSize 5, 5 % 4 = 1, and 5 / 4 + 2 = 3 dots.
        int pageSize = toolList.size() - 1;
        int count = 0;
        if (pageSize % 4 == 0) {
            count = pageSize / 4 + 1;
        } else {
            count = pageSize / 4 + 2;
        }
        for (int c = 0; c < count; c++) {
            ImageView dotIv = new ImageView(this);
            // Every dot starts with its selected drawable, and the check below swaps it for the
            // unselected one unless its index equals selectedDot.
            dotIv.setBackgroundResource(c == 0 ? R.drawable.dot_ss1
                    : R.drawable.dot_1);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            // Margins are raw pixels, while the size of the later dots is converted from dp.
            param.leftMargin = 6;
            param.rightMargin = 6;
            // Dots after the first are fixed at 7 dp square. The first dot, with its dot_ss
            // drawables, keeps WRAP_CONTENT.
            if (c != 0) {
                param.width = Util.dip2px( 7 ) ;
                param.height = Util.dip2px( 7 ) ;
            }
            pointLayout.addView(dotIv, param);
            // selectedDot is 0 until onNewIntent records the visible page. After onCreate the
            // first dot is highlighted, and after onNewIntent the page that was on screen before
            // the refresh is highlighted.
            if (c != selectedDot) {
                dotIv.setBackgroundResource(c == 0 ? R.drawable.dot_ss0
                        : R.drawable.dot_0);
            }
            pointDots.add(dotIv);
        }
    }
    /**
     * The page index to highlight when dots are rebuilt. It is set only in onNewIntent.
     */
    int selectedDot = 0;
	@Override
	public void onClick(View v) {
		super.onClick( v ) ;
		switch( v.getId() ) {
		case R.id.left_iv:
			Intent intent = new Intent( this , PackageActivity.class ) ;
			intent.putExtra("type", -1 ) ;
			startActivity(intent);
			break;
		case R.id.right_iv:
			intent = new Intent( this , SearchElementUi.class ) ;
			intent.putExtra("type", -2 ) ;
			startActivity(intent);
			break;
		}
	}

}
