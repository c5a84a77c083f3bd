/*
 * Handles advertisement data and links. It keeps one current ad in a static field and upserts ads
 * into the local database through the session's ad DAO. It also turns an ad's URI string into an
 * in-app screen, a market page or a generic view intent. That URI is routed by scheme first and
 * then by authority, and exceptions along the way are logged rather than thrown. emptyAdFlowable
 * supplies a Flowable that emits nothing and never terminates.
 */
package app.ad;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.ixtatia.hx.android.ui.source.StickerSubjectActivity;
import cn.ixtatia.hx.data.bean.AdBean;

import app.database.SessionManager;

import io.reactivex.BackpressureStrategy;

import app.util.AppRouter;
import app.util.DebugLog;

import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

public class AdHelper {
    /**
     * Returns whatever setCurrentAd, or a direct write to the public field, last stored; null
     * until then.
     */
    public static AdBean getCurrentAd() {
        return currentAd;
    }

    public static boolean isUrl(String url) {
        return !TextUtils.isEmpty(url)
                && (url.contains("http://") || url.contains("https://"));
    }

    public static AdBean currentAd;

    public static Flowable<AdBean> emptyAdFlowable() {
        // The subscribe body emits nothing, so subscribers get no item, no completion and no
        // error, and the BUFFER strategy never applies.
        return Flowable.create(new FlowableOnSubscribe<AdBean>() {
            @Override
            public void subscribe(FlowableEmitter<AdBean> emitter) throws Exception {
            }
        }, BackpressureStrategy.BUFFER);
    }

    public static void saveAd(AdBean adBean) {
        if (adBean != null) {
            try {
                // Upsert keyed by the ad's id: an existing row is updated, otherwise the ad is
                // inserted; database exceptions are logged and swallowed, so callers get no
                // failure signal.
                AdBean bean = SessionManager.getSession().getAdBeanDao().load(adBean.getId());
                if (bean == null) {
                    SessionManager.getSession().getAdBeanDao().insert(adBean);
                }
                else {
                    SessionManager.getSession().getAdBeanDao().update(adBean);
                }
            }catch (Exception e){
                DebugLog.logError(e.toString());
            }
        }
    }

    public static void setCurrentAd(AdBean currentAd) {
        AdHelper.currentAd = currentAd;
    }

    public static void openAdUri(Context context, String uriString) {
        if (!TextUtils.isEmpty(uriString)) {
            try {
                Uri uri = Uri.parse(uriString);
                String schema = uri.getScheme();
                // A relative string such as "foo/bar" has no scheme; returning here also keeps a
                // null scheme out of the string switch, which would throw on null.
                if (TextUtils.isEmpty(schema)) {
                    return;
                }

                String host = uri.getAuthority();

                switch (schema) {
                    case "view":
                        if ("package_collection".equals(host)) {
                            try {
                                StickerSubjectActivity.startById(context, Long.parseLong(uri.getQueryParameter("collection_id")));
                            }catch (Exception e){
                                DebugLog.logError("贴纸包主题广告解析失败！");
                            }
                        }
                        break;
                    case "market":
                        if ("details".equals(host)) {
                            // app details
                            String appId = uri.getQueryParameter("id");
                            AppRouter.openMarketDetail(context, appId, "");
                        }
                        else if ("search".equals(host)) {
                            // app search
                            String keyword = uri.getQueryParameter("q");
                            AppRouter.searchMarket(context, "", keyword);
                        }
                        break;
                    case "mqq":
                    case "weixin":
                    case "alipay":
                    case "tmall":
                    case "taobao":
                    case "sinaweibo":
                    // The named schemes and every other scheme, http and https included, share
                    // this branch; if no activity resolves the intent, startActivity throws and
                    // the outer catch logs it.
                    default:
                        // common launch
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(uri);
                        context.startActivity(intent);
                        break;
                }
            } catch (Exception ex) {
                DebugLog.logError("ad uri error");
            }
        }
    }

    public static void handleUrls(String[] urls) {
    }

}
