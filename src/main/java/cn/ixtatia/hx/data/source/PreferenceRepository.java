/*
 * Holds process-wide app state in one enum singleton, mostly in static fields, and mirrors much of
 * it into PreferenceLocalDataSource so it survives restarts. buildPreferenceHelper must run first:
 * it sets up the local store and then loads the token, user, device id, search words, message
 * flags, splash ad type, home tabs and the saved draw into memory. Setters update the in-memory
 * value at once. Plain values are written to storage on the calling thread, while JSON beans are
 * serialized and written on an RxJava background thread. Some getters load from storage lazily,
 * and others only return what was last set. Zenmenia cache and package storage slots are keyed by
 * an int type, and reads use the current zenmeniaType.
 */
package cn.ixtatia.hx.data.source;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.ixtatia.hx.data.bean.AdConfigBean;
import cn.ixtatia.hx.data.bean.AlmanacBean;
import cn.ixtatia.hx.data.bean.DrawBean;
import cn.ixtatia.hx.data.bean.HomeTabBean;
import cn.ixtatia.hx.data.bean.PackageBean;
import cn.ixtatia.hx.data.bean.PackageDetailBean;
import cn.ixtatia.hx.data.bean.SearchBean;
import cn.ixtatia.hx.data.bean.zenmenia.ZenmeniaCacheBean;
import cn.ixtatia.hx.data.bean.zenmenia.ZenmeniaGifProCacheBean;
import cn.ixtatia.hx.data.bean.zenmenia.UserInfoBean;
import cn.ixtatia.hx.data.source.local.PreferenceLocalDataSource;

import com.alibaba.fastjson.JSON;

import app.database.SessionManager;
import app.zenmenia.render.StickerView;
import app.core.base.util.DeviceUtils;
import app.util.ScreenUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import me.jessyan.retrofiturlmanager.RetrofitUrlManager;

/**
 * Single-constant enum used as a singleton; because most state is static, every caller shares one
 * copy across the process.
 */
public enum PreferenceRepository {
    INSTANCE;


    /**
     * Empty means not yet loaded; getRootImageUrl fills it on first use.
     */
    public static String rootImageUrl = "";
    /**
     * getRootUrl reloads this from storage on each call; setRootUrl compares against it to skip a
     * repeated update.
     */
    public static String rootUrl = "";
    /**
     * Selects the storage slot read by getCacheString and getPkgCacheStr; getZenmeniaTypeEleormc
     * maps it to 0 or 1.
     */
    public static int zenmeniaType = 0;
    public static int zenmeniaLayoutType = 1;
    public static List<StickerView.StickerBuilder> productionCache = null;
    public static ZenmeniaGifProCacheBean gifProCacheBean = null;
    public static PackageDetailBean zenmeniaUsePkg = null;
    public static PackageBean selectedPkg = null;
    public static int zenmeniaTabSelection = 0;
    /**
     * Null until getSearchWordsList loads it. Newest word first, capped at 100 entries by
     * setSearchWords.
     */
    public static List<SearchBean> searchWordsList = null;
    public static int screenWidth = 0;
    /**
     * isUserLogin needs both this and a non-empty userToken.
     */
    public static UserInfoBean loginUserInfo = null;
    public static String userToken = "";
    public static String deviceId = "";
    public static boolean newFollow = false;
    public static boolean newMessage = false;
    public static int messageLoadTime = 60; //轮询加载消息的时间间隔
    public static Long defaultElePkg;
    /**
     * The chained assignment sets defaultElePkg to 0L first, so both fields start at 0L rather
     * than null.
     */
    public static Long defaultMcPkg = defaultElePkg = 0L;
    public static String starWords = "";
    public static long subjectElePkgId = 0;
    public static long subjectId = 0;
    public static String udpAddress = System.getProperty("hx.server") == null ? "203.0.113.10" : java.net.URI.create(System.getProperty("hx.server")).getHost();
    public static int udpPort = 12800;

    public static AdConfigBean adConfig = null;
    public static DrawBean draw = null;

    /**
     * Each of these starts at 3; only lastSplashAd is persisted and restored at startup.
     */
    public static int lastSplashAd = 3;
    public static int lastPublishAd = 3;
    public static int lastSubjectAd = 3;
    public static int lastDetailAd = 3;
    public static int lastDivineAd = 3;

    /**
     * Zero means not yet read; the getters then load the value from storage.
     */
    public static long mHomeFollowRefreshTime = 0;
    public static long mHomeRecommendRefreshTime = 0;

    /**
     * Instance field on the singleton. initBaseTab seeds two fixed tabs, and addHomeTab appends
     * the rest after them.
     */
    public List<HomeTabBean> mHomeTabList=new ArrayList<>();
    public AlmanacBean mAlmanacBean=null;

    public AlmanacBean getAlmanacBean() {
        return mAlmanacBean;
    }

    /**
     * prepareShichen runs on every non-null bean as it is set, so getAlmanacBean returns a
     * prepared bean; null clears it.
     */
    public void setAlmanacBean(AlmanacBean bean) {
        this.mAlmanacBean=bean;
        if(mAlmanacBean!=null) {
            mAlmanacBean.prepareShichen();
        }
    }

    public int getLastDivineAd() {
        return lastDivineAd;
    }

    /**
     * Writes the static field through the instance; kept in memory only, unlike the splash value.
     */
    public void setLastDivineAd(int lastDivineAd) {
        this.lastDivineAd = lastDivineAd;
    }

    /**
     * Appends only when the list holds exactly the two base tabs, so server tabs are added once. A
     * second call finds more than two entries and adds nothing, and null data is ignored.
     */
    public void addHomeTab(List<HomeTabBean> data){
        if(data!=null){
            if(mHomeTabList.size()==2){
                mHomeTabList.addAll(data);
            }
        }
    }

    public List<HomeTabBean> getHomeTabList() {
        return mHomeTabList;
    }

    public int getLastPublishAd() {
        return lastPublishAd;
    }

    public void setLastPublishAd(int lastPublishAd) {
        this.lastPublishAd = lastPublishAd;
    }

    public int getLastSubjectAd() {
        return lastSubjectAd;
    }

    public void setLastSubjectAd(int lastSubjectAd) {
        this.lastSubjectAd = lastSubjectAd;
    }

    public int getLastDetailAd() {
        return lastDetailAd;
    }

    public void setLastDetailAd(int lastDetailAd) {
        this.lastDetailAd = lastDetailAd;
    }

    public int getLastSplashAd() {
        return lastSplashAd;
    }

    /**
     * Also persisted, so buildPreferenceHelper restores it on the next launch.
     */
    public void setLastSplashAd(int lastSplashAd) {
        this.lastSplashAd = lastSplashAd;
        PreferenceLocalDataSource.INSTANCE.setKeyLastSplashAdType(lastSplashAd);
    }

    /**
     * These plan getters all return null until setAdConfig has stored a config.
     */
    public AdConfigBean.AdPlanBean getPublishPlan(){
        if(adConfig!=null){
            return adConfig.getPublishFlow();
        }
        return null;
    }

    public AdConfigBean.AdPlanBean getSplashPlan(){
        if(adConfig!=null){
            return adConfig.getScreen();
        }
        return null;
    }

    public AdConfigBean.AdPlanBean getIndexPlan(){
        if(adConfig!=null){
            return adConfig.getIndexFlow();
        }
        return null;
    }

    public AdConfigBean.AdPlanBean getDetailPlan(){
        if(adConfig!=null){
            return adConfig.getDetailFlow();
        }
        return null;
    }

    public AdConfigBean.AdPlanBean getPkgPlan(){
        if(adConfig!=null){
            return adConfig.getPkgFlow();
        }
        return null;
    }

    /**
     * Order matters: the local data source must be built before any read, and userToken must be
     * loaded before prepareUserInfo, which parses the stored user only when a token exists. Each
     * call appends the base tabs again.
     */
    public void buildPreferenceHelper(Context context) {
        PreferenceLocalDataSource.INSTANCE.buildPreferenceHelper(context);
        screenWidth = ScreenUtils.getDisplayMetrics2(context).widthPixels;
        userToken = PreferenceLocalDataSource.INSTANCE.getUserToken();
        prepareUserInfo();
        getDeviceId();
        //搜索的关键字提早加载
        getSearchWordsList();
        //是否有新的关注消息
        newFollow = PreferenceLocalDataSource.INSTANCE.getKeyHomeNewMessage();
        //是否有新的聊天消息
        newMessage = PreferenceLocalDataSource.INSTANCE.getKeyNewMessage();
        //加载消息的间隔
        messageLoadTime = PreferenceLocalDataSource.INSTANCE.getMessageLoadTime();
        lastSplashAd = PreferenceLocalDataSource.INSTANCE.getKeyLastSplashAdType();
        //标签列表初始化
        initBaseTab();
        initDrawInfo();
    }

    public void initBaseTab() {
        HomeTabBean follow = new HomeTabBean();
        follow.setId(-2);
        follow.setName("关注");
        follow.setH5("view://follow");

        mHomeTabList.add(follow);
        HomeTabBean recommend = new HomeTabBean();
        recommend.setId(-2);
        recommend.setName("推荐");
        recommend.setH5("view://recommend");
        mHomeTabList.add(recommend);
    }

    /**
     * The stored JSON is parsed on an io thread, so draw may still be null right after
     * buildPreferenceHelper returns. getDraw later checks the draw's date.
     */
    public void initDrawInfo(){
        String drawInfo = PreferenceLocalDataSource.INSTANCE.getDivineDrawInfo();
        if(!TextUtils.isEmpty(drawInfo)) {
            Observable.just(drawInfo)
                    .subscribeOn(Schedulers.io())
                    .doOnNext(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            setDraw(JSON.parseObject(drawInfo,DrawBean.class));
                        }
                    }).subscribe();
        }
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    /**
     * Memory changes at once. A null user clears storage synchronously, while a non-null user is
     * serialized and written on an io thread, so storage can lag briefly.
     */
    public void setUserInfo(UserInfoBean userInfo) {
        loginUserInfo = userInfo;
        //更新本地缓存数据
        if (userInfo == null) {
            PreferenceLocalDataSource.INSTANCE.setUserInfo("");
        } else {
            Observable.just(userInfo)
                    .subscribeOn(Schedulers.io())
                    .map(new Function<UserInfoBean, String>() {
                        @Override
                        public String apply(UserInfoBean userInfoBean) throws Exception {
                            return JSON.toJSONString(userInfoBean);
                        }
                    })
                    .subscribe(new DisposableObserver<String>() {
                        @Override
                        public void onNext(String str) {
                            PreferenceLocalDataSource.INSTANCE.setUserInfo(str);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    public UserInfoBean getLoginUserInfo() {
        return loginUserInfo;
    }

    /**
     * Logged in only when a user bean is loaded and the token is non-empty.
     */
    public boolean isUserLogin() {
        return loginUserInfo != null && !TextUtils.isEmpty(userToken);
    }


    /**
     * Turns a null token into "", so callers never receive null.
     */
    public String getUserToken() {
        if (userToken == null) {
            userToken = "";
        }
        return userToken;
    }

    /**
     * Assigns the static field and persists it synchronously; loginOut passes "".
     */
    public void setUserToken(String userToken) {
        this.userToken = userToken;
        PreferenceLocalDataSource.INSTANCE.setUserToken(this.userToken);
    }

    /**
     * The stored user is parsed only when a token is present; with no token, loginUserInfo keeps
     * its current value.
     */
    public void prepareUserInfo() {
        String strUser = PreferenceLocalDataSource.INSTANCE.getUserInfo();
        if (!TextUtils.isEmpty(userToken)) {
            loginUserInfo = JSON.parseObject(strUser, UserInfoBean.class);
        }
    }

    /**
     * Clears the user, then the token, both in memory and in storage, and the older screens' user.
     * It then deletes every row of both chat tables, for all conversations, not just one.
     */
    public void loginOut() {
        setUserInfo(null);
        setUserToken("");
        cn.ixtatia.hx.AppPrefs.clearLoginState();
        //清空用户的聊天记录
        SessionManager.getSession().getMessageDbBeanDao().deleteAll();
        SessionManager.getSession().getMessageItemBeanDao().deleteAll();
    }

    public ZenmeniaGifProCacheBean getGifProCacheBean() {
        return gifProCacheBean;
    }

    /**
     * Memory is replaced at once. Null clears storage slot cacheType synchronously; otherwise the
     * JSON is written on a new thread. This uses the same setZenmeniaCache slots as
     * saveZenmeniaCache, so the last save for a given int wins.
     */
    public void saveZenmeniaGifCache(ZenmeniaGifProCacheBean cache, final int cacheType) {
        gifProCacheBean = cache;
        if (cache == null) {
            PreferenceLocalDataSource.INSTANCE.setZenmeniaCache(cacheType, "");
        } else {
            Observable.just(cache)
                    .subscribeOn(Schedulers.newThread())
                    .map(new Function<ZenmeniaGifProCacheBean, String>() {
                        @Override
                        public String apply(ZenmeniaGifProCacheBean zenmeniaGifProCacheBean) throws Exception {
                            return JSON.toJSONString(zenmeniaGifProCacheBean);
                        }
                    }).observeOn(Schedulers.newThread())
                    .subscribe(new DisposableObserver<String>() {
                        @Override
                        public void onNext(String cache) {
                            PreferenceLocalDataSource.INSTANCE.setZenmeniaCache(cacheType, cache);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Unlike saveZenmeniaGifCache, nothing is kept in memory. Only the storage slot keyed by editType
     * changes.
     */
    public void saveZenmeniaCache(ZenmeniaCacheBean cache, final int editType) {
        if(cache==null){
            PreferenceLocalDataSource.INSTANCE.setZenmeniaCache(editType, "");
            return;
        }
        Observable.just(cache)
                .subscribeOn(Schedulers.newThread())
                .map(new Function<ZenmeniaCacheBean, String>() {
                    @Override
                    public String apply(ZenmeniaCacheBean zenmeniaCacheBean) throws Exception {
                        return JSON.toJSONString(zenmeniaCacheBean);
                    }
                }).observeOn(Schedulers.newThread())
                .subscribe(new DisposableObserver<String>() {
                    @Override
                    public void onNext(String cache) {
                        PreferenceLocalDataSource.INSTANCE.setZenmeniaCache(editType, cache);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Reads the slot of the current zenmeniaType. It finds a saved cache only if zenmeniaType matches
     * the editType it was saved with.
     */
    public String getCacheString() {
        //读取已经存储的缓存
        return PreferenceLocalDataSource.INSTANCE.getZenmeniaCache(zenmeniaType);
    }

    public String getPkgCacheStr() {
        return PreferenceLocalDataSource.INSTANCE.getPkgCache(zenmeniaType);
    }

    /**
     * Null empties slot editType synchronously; a bean is serialized and written on a new thread.
     * getPkgCacheStr reads the slot of the current zenmeniaType.
     */
    public void setPkgCache(PackageDetailBean pkgBean, final int editType) {
        if(pkgBean!=null) {
            Observable.just(pkgBean)
                    .subscribeOn(Schedulers.newThread())
                    .map(new Function<PackageDetailBean, String>() {
                        @Override
                        public String apply(PackageDetailBean s) throws Exception {
                            return JSON.toJSONString(s);
                        }
                    }).observeOn(Schedulers.newThread())
                    .subscribe(new DisposableObserver<String>() {
                        @Override
                        public void onNext(String s) {
                            if (!isDisposed()) {
                                PreferenceLocalDataSource.INSTANCE.setPkgCache(editType, s);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }else {

            PreferenceLocalDataSource.INSTANCE.setPkgCache(editType, "");
        }
    }

    /**
     * The zenmeniaType parameter shadows the static field and only selects the storage slot; the
     * field itself is not changed. With commit false the package is kept in memory only.
     */
    public void setZenmeniaUserPkg(PackageDetailBean bean, final int zenmeniaType, boolean commit) {
        // With commit true and a null bean, setPkgCache empties the slot.
        zenmeniaUsePkg = bean;
        if(commit){
            setPkgCache(bean,zenmeniaType);
        }
    }


    public PackageDetailBean getZenmeniaUsePkg() {
        return zenmeniaUsePkg;
    }

    public List<StickerView.StickerBuilder> getProductionCache() {
        return productionCache;
    }

    /**
     * Keeps the caller's list reference itself, so later changes to that list show here.
     */
    public void setProductionCache(List<StickerView.StickerBuilder> viewList) {
        productionCache = viewList;
    }

    public int getZenmeniaType() {
        return zenmeniaType;
    }

    public void setZenmeniaType(int zenmeniaType) {
        PreferenceRepository.zenmeniaType = zenmeniaType;
    }

    public int getZenmeniaLayoutType() {
        return zenmeniaLayoutType;
    }

    public void setZenmeniaLayoutType(int zenmeniaLayoutType) {
        PreferenceRepository.zenmeniaLayoutType = zenmeniaLayoutType;
    }

    /**
     * Types 1 and 2 give 0; any other value, for example 0 or 3, gives 1.
     */
    public int getZenmeniaTypeEleormc() {
        if (zenmeniaType == 1 || zenmeniaType == 2) {
            return 0;
        } else {
            return 1;
        }
    }

    public int getZenmeniaTabSelection() {
        return zenmeniaTabSelection;
    }

    public void setZenmeniaTabSelection(int zenmeniaTabSelection) {
        PreferenceRepository.zenmeniaTabSelection = zenmeniaTabSelection;
    }

    public PackageBean getSelectedPkg() {
        return selectedPkg;
    }

    /**
     * Assigns the static field; memory only.
     */
    public void setSelectedPkg(PackageBean selectedPkg) {
        this.selectedPkg = selectedPkg;
    }

    /**
     * Loads once from storage; an empty store gives a new empty list, so this never returns null.
     * The shared mutable list is returned, not a copy.
     */
    public List<SearchBean> getSearchWordsList() {
        if (searchWordsList == null) {
            String searchWords = PreferenceLocalDataSource.INSTANCE.getKeySearchWords();
            if (!TextUtils.isEmpty(searchWords)) {
                searchWordsList = JSON.parseArray(searchWords, SearchBean.class);
            } else {
                searchWordsList = new ArrayList<>();
            }
        }
        return PreferenceRepository.searchWordsList;
    }

    /**
     * Raw list that is null before getSearchWordsList has run; it does not trigger a load.
     */
    public static List getCachedSearchWords() {
        return searchWordsList;
    }

    public void setSearchWords(String word) {
        SearchBean bean = new SearchBean();
        bean.setSearchName(word);
        setSearchWords(bean);
    }

    /**
     * Does nothing before the list is loaded. A word equal to an existing entry under
     * SearchBean.equals is removed first, so it moves to the front. With 100 entries, the last one
     * is dropped before inserting at index 0, so the size stays at 100.
     */
    public void setSearchWords(SearchBean word) {
        //更新缓存
        if (searchWordsList != null) {
            if (searchWordsList.contains(word)) {
                searchWordsList.remove(word);
            }
            if (searchWordsList.size() >= 100) {
                searchWordsList.remove(searchWordsList.size() - 1);
            }
            searchWordsList.add(0, word);
            // Persists a copy of the list taken at the time of this call, so later changes to the
            // shared list do not affect the io task.
            Observable.just((List<SearchBean>) new ArrayList<>(searchWordsList)).subscribeOn(Schedulers.io())
                    .doOnNext(new Consumer<List<SearchBean>>() {
                        @Override
                        public void accept(List<SearchBean> search) throws Exception {
                            PreferenceLocalDataSource.INSTANCE.setKeySearchWords(JSON.toJSONString(search));
                        }
                    }).subscribe();

        }
    }

    /**
     * Requires the list to be loaded, which buildPreferenceHelper does. The list is cleared in
     * place, so holders of it see it empty, and storage is cleared synchronously.
     */
    public void cleanSearchWords() {
        searchWordsList.clear();
        PreferenceLocalDataSource.INSTANCE.setKeySearchWords("");
    }

    /**
     * Tries memory, then storage, then a fresh id from DeviceUtils that setDeviceId persists. If
     * DeviceUtils returns an empty id, deviceId stays empty and the next call tries again.
     */
    public String getDeviceId() {
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = PreferenceLocalDataSource.INSTANCE.getDeviceId();
            if (TextUtils.isEmpty(deviceId)) {
                setDeviceId(DeviceUtils.getDeviceId());
            }
        }
        return deviceId;
    }

    /**
     * An empty id is ignored and the previous id is kept.
     */
    public void setDeviceId(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        deviceId = id;
        PreferenceLocalDataSource.INSTANCE.setDeviceId(id);
    }

    public boolean hasNewFollow() {
        return newFollow;
    }

    /**
     * Stored under the home new-message key and restored in buildPreferenceHelper.
     */
    public void setHasNewFollow(boolean hasFollow) {
        newFollow = hasFollow;
        PreferenceLocalDataSource.INSTANCE.setKeyHomeNewMessage(newFollow);
    }

    public boolean hasMessage() {
        return newMessage;
    }

    public void setHasNewMessage(boolean hasMessage) {
        newMessage = hasMessage;
        PreferenceLocalDataSource.INSTANCE.setKeyNewMessage(newMessage);
    }

    public int getMessageLoadTime() {
        return messageLoadTime;
    }

    /**
     * Persisted and restored as messageLoadTime at startup.
     */
    public void setMessageTime(int messageTime) {
        messageLoadTime = messageTime;
        PreferenceLocalDataSource.INSTANCE.setMessageLoadTime(messageLoadTime);
    }

    public Long getDefaultElePkg() {
        return defaultElePkg;
    }

    public void setDefaultElePkg(Long defaultElePkg) {
        PreferenceRepository.defaultElePkg = defaultElePkg;
    }

    public Long getDefaultMcPkg() {
        return defaultMcPkg;
    }

    /**
     * Assigns the static field; memory only.
     */
    public void setDefaultMcPkg(Long defaultMcPkg) {
        this.defaultMcPkg = defaultMcPkg;
    }

    /**
     * An equal URL returns early, so Retrofit is not pointed at it again. A new URL becomes
     * Retrofit's global domain and is stored.
     */
    public void setRootUrl(String url) {
        if (!url.equals(rootUrl)) {
            rootUrl = url;
        }else {
            return;
        }
        RetrofitUrlManager.getInstance().setGlobalDomain(rootUrl);
        PreferenceLocalDataSource.INSTANCE.setRootUrl(url);
    }

    /**
     * Reads storage on every call and overwrites rootUrl. It falls back to the hx.server property,
     * then to a default. It does not change the Retrofit domain.
     */
    public String getRootUrl() {
        String url = PreferenceLocalDataSource.INSTANCE.getRootUrl();
        if (TextUtils.isEmpty(url)) {
            rootUrl = System.getProperty("hx.server", "http://api.sticker.example/");
        } else {
            rootUrl = url;
        }
        return rootUrl;
    }

    /**
     * Resolved once: storage first, then the same hx.server property as getRootUrl, then a
     * default. setRootImageUrl later replaces the cached value.
     */
    public String getRootImageUrl() {
        if (TextUtils.isEmpty(rootImageUrl)) {
            String url = PreferenceLocalDataSource.INSTANCE.getRootImageUrl();
            if (TextUtils.isEmpty(url)) {
                rootImageUrl = System.getProperty("hx.server", "https://cdn.sticker.example");
            } else {
                rootImageUrl = url;
            }
        }
        return rootImageUrl;
    }

    /**
     * 记录远程的根url
     *
     * @param url
     */
    public void setRootImageUrl(String url) {
        rootImageUrl = url;
        PreferenceLocalDataSource.INSTANCE.setRootImageUrl(rootImageUrl);
    }

    public String getStarWords() {
        return starWords;
    }

    public void setStarWords(String starWords) {
        this.starWords = starWords;
    }

    public long getSubjectElePkgId() {
        return subjectElePkgId;
    }

    public void setSubjectElePkgId(long subjectElePkgId) {
        this.subjectElePkgId = subjectElePkgId;
    }

    public long getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(long subjectId) {
        this.subjectId = subjectId;
    }

    public String getUdpAddress() {
        return udpAddress;
    }

    /**
     * Assigns the static field in memory only, replacing the value chosen when the class was
     * initialized.
     */
    public void setUdpAddress(String udpAddress) {
        this.udpAddress = udpAddress;
    }

    public int getUdpPort() {
        return udpPort;
    }

    public void setUdpPort(int udpPort) {
        this.udpPort = udpPort;
    }

    /**
     * Memory only; the plan getters read it.
     */
    public void setAdConfig(AdConfigBean config) {
        this.adConfig = config;
    }

    /**
     * A draw counts only on the day it was drawn. Otherwise storage is cleared and null is
     * returned, but the in-memory draw stays, so each later call checks it again.
     */
    public DrawBean getDraw() {
        if(draw!=null){
            return validateDraw(draw);
        }
        return null;
    }

    /**
     * Compares day keys in the default time zone. A draw stamped at 23:50 and checked at 00:10 the
     * next day gives different keys, so the method returns null.
     */
    private DrawBean validateDraw(@NonNull DrawBean draw) {
        Date today = new Date();
        long drawTime = draw.getDrawDate();
        Date drawDate = new Date(drawTime);
        String drawString = formatDateKey(drawDate);
        String todayString = formatDateKey(today);
        if(todayString.equals(drawString)){
            return draw;
        }else{
            PreferenceLocalDataSource.INSTANCE.setDivineDrawInfo("");
        }
        return null;
    }

    /**
     * A new formatter on each call, because SimpleDateFormat is not thread-safe. It yields an
     * 8-digit year-month-day key.
     */
    private String formatDateKey(Date date){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        return simpleDateFormat.format(date);
    }

    /**
     * Static and memory only. initDrawInfo uses it for a parsed draw, so the saved drawDate is
     * kept rather than restamped.
     */
    public static DrawBean setDraw(DrawBean draw) {
        PreferenceRepository.draw = draw;
        return draw;
    }

    /**
     * Stamps the caller's bean with the current time, so getDraw treats it as today's draw. The
     * JSON is then persisted on an io thread.
     */
    public void setDrawBean(DrawBean bean) {
        bean.setDrawDate(System.currentTimeMillis());
        draw = bean;
        Observable.just(bean).subscribeOn(Schedulers.io())
                .doOnNext(new Consumer<DrawBean>() {
                    @Override
                    public void accept(DrawBean drawBean) throws Exception {
                        PreferenceLocalDataSource.INSTANCE.setDivineDrawInfo(JSON.toJSONString(drawBean));
                    }
                }).subscribe();
    }

    /**
     * While the value is 0, each call reads storage, so a stored 0 is re-read every time.
     */
    public long getHomeFollowRefreshTime() {
        if(mHomeFollowRefreshTime==0){
            mHomeFollowRefreshTime=PreferenceLocalDataSource.INSTANCE.getHomeFollowRefreshTime();
        }
        return mHomeFollowRefreshTime;
    }

    public long getHomeRecommendRefreshTime() {
        if(mHomeRecommendRefreshTime==0){
            mHomeRecommendRefreshTime=PreferenceLocalDataSource.INSTANCE.getHomeRecommendRefreshTime();
        }
        return mHomeRecommendRefreshTime;
    }

    /**
     * Memory and storage are both updated synchronously.
     */
    public void setHomeFollowRefreshTime(long refresh) {
        mHomeFollowRefreshTime = refresh;
        PreferenceLocalDataSource.INSTANCE.setHomeFollowRefreshTime(
                mHomeFollowRefreshTime);
    }

    public void setHomeRecommendRefreshTime(long refresh) {
        mHomeRecommendRefreshTime = refresh;
        PreferenceLocalDataSource.INSTANCE.setHomeRecommendRefreshTime(
                mHomeRecommendRefreshTime);
    }

}
