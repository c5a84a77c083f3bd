/*
 * Turns link strings into app navigation. Relative image and site paths are resolved against
 * configured roots. Links with the view scheme are dispatched on their authority and an optional
 * numeric id query parameter, and any other scheme goes to the in-app web page. buildIntentForUrl
 * returns an Intent for the caller to start and falls back to the main screen, whereas openUrl
 * starts screens itself and does nothing for empty or incomplete links. Both parse id the same
 * way, so an unreadable id becomes 0.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.android.ui.MainActivity;
import cn.ixtatia.hx.android.ui.divine.DivineActivity;
import cn.ixtatia.hx.android.ui.post.PostDetailActivity;
import cn.ixtatia.hx.android.ui.source.StickerPkgDetailActivity;
import cn.ixtatia.hx.android.ui.subject.SubjectActivity;
import cn.ixtatia.hx.android.ui.subject.SubjectListActivity;
import cn.ixtatia.hx.android.ui.video.VideoActivity;
import cn.ixtatia.hx.android.ui.web.AppWebActivity;
import cn.ixtatia.hx.android.ui.widget.toast.CustomToast;
import cn.ixtatia.hx.data.source.PreferenceRepository;

import cmgame.sdk.core.GameSdk;

import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 主要用于外部页面H5的跳转；
 */
public class LinkRouter {

    public static String extractFileName(String text) {
        // Finds the first run of word characters, a dot and a listed extension anywhere in text;
        // for example, "a/b/clip.mp4?x=1" yields "clip.mp4". The match is not anchored, so
        // "x.mp4a" yields "x.mp4". Alternatives are tried left to right, so docx wins over doc. No
        // match returns an empty string.
        String regex = "[\\w]+[\\.](" + "avi|mpeg|3gp|mp3|mp4|wav|jpeg|gif|jpg|png|apk|exe|pdf|rar|zip|docx|doc" + ")";//各种文件名的后缀
        Pattern p = Pattern.compile(regex);
        Matcher matcher = p.matcher(text);


        if (matcher.find()) {
            return matcher.group();
        }

        return "";
    }

    /**
     * 返回一个处理后的网络图片地址
     */
    public static String toImageUrl(String url) {
        // Empty or null input yields an empty string rather than the bare root.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // contains, not startsWith: any string holding one of these scheme markers anywhere is
        // treated as complete and returned unchanged.
        if (url.contains("http://") || url.contains("https://") || url.contains("file://")) {
            return url;
        }
        // Only one leading slash is removed: root + "/img/a.png" becomes root + "img/a.png", and
        // "//a.png" keeps one slash.
        if (url.indexOf("/") == 0) {
            url = url.replaceFirst("/", "");
        }
        return PreferenceRepository.INSTANCE.getRootImageUrl() + url;
    }

    /**
     * 返回一个处理后的站内跳转地址
     */
    public static String toSiteUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (url.contains("http://") || url.contains("https://") || url.contains("file://")) {
            return url;
        }
        if (url.indexOf("/") == 0) {
            url = url.replaceFirst("/", "");
        }
        // The root comes from the hx.server system property, with a built-in default when that
        // property is unset.
        return System.getProperty("hx.server", "http://www.site.example/") + url;
    }

    /**
     * 是否为非view协议的链接
     */
    public static boolean isNotViewScheme(Uri uri) {
        // A null uri returns false, while a uri with no scheme returns true.
        return uri != null && !"view".equals(uri.getScheme());
    }

    /**
     * 构造一个与内部界面跳转的Intent
     */
    public static Intent buildIntentForUrl(String url) {
        Intent actionIntent = null;
        // typeId stays 0 when id is absent or fails to parse, and the branches below treat 0 as no
        // id.
        long typeId = 0;
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            String host = uri.getAuthority();
            // Both scheme and authority are required; a bare path or a malformed string gets the
            // main screen.
            if (TextUtils.isEmpty(host) || TextUtils.isEmpty(scheme)) {
                return new Intent(GlobalApplication.getInstance(), MainActivity.class);
            }
            Set<String> queryParameterNames = null;
            try {
                queryParameterNames = uri.getQueryParameterNames();
                // Long.parseLong throws on values such as id=abc, and the catch turns that into 0.
                if (queryParameterNames.size() > 0 && queryParameterNames.contains("id")) {
                    typeId = Long.parseLong(uri.getQueryParameter("id"));
                }
            } catch (Exception e) {
                typeId = 0;
            }
            if ("view".equals(scheme)) {
                String type;

                // An authority under the view scheme that matches no case leaves actionIntent
                // null, so this method can return null.
                switch (host) {
                    case "post":
                        type = "post";
                        if (typeId > 0) {
                            actionIntent = PostDetailActivity.createIntent(GlobalApplication.getInstance(), type, typeId);
                        } else {
                            actionIntent = new Intent(GlobalApplication.getInstance(), MainActivity.class);
                        }
                        break;
                    case "package":
                        // Unlike post, package passes typeId even when it is 0.
                        actionIntent = StickerPkgDetailActivity.createIntent(GlobalApplication.getInstance(), typeId);
                        break;
                    case "emoticon":
                        actionIntent = new Intent(GlobalApplication.getInstance(), MainActivity.class);
                        break;
                    case "video":
                        actionIntent = new Intent(GlobalApplication.getInstance(), VideoActivity.class);
                        break;
                    case "painting_subject":
                        if (typeId > 0) {
                            actionIntent = SubjectActivity.intentForSubjectId(GlobalApplication.getInstance(), typeId);
                        } else {
                            actionIntent = SubjectListActivity.newIntent(GlobalApplication.getInstance());
                        }
                        break;
                    case "divine":
                        // Only id=1 turns the draw flag on; any other id, or none, passes false.
                        actionIntent = DivineActivity.createIntent(
                                GlobalApplication.getInstance(),
                                typeId == 1
                        );
                        break;
                    case "game":
                        // The id is passed here as the raw string, not the parsed number, and is
                        // empty when absent. Any exception leaves actionIntent null.
                        try {
                            String id = "";
                            if (queryParameterNames != null && queryParameterNames.size() > 0 && queryParameterNames.contains("id")) {
                                id = uri.getQueryParameter("id");
                            }
                            actionIntent = MainActivity.createGameIntent(GlobalApplication.getInstance(), id);
                        } catch (Exception e) {
                        }
                        break;
                }
            } else {
                actionIntent = AppWebActivity.createIntent(GlobalApplication.getInstance(), url);
            }
        } else {
            // An empty or null url also gets the main screen, whereas openUrl does nothing for it.
            actionIntent = new Intent(GlobalApplication.getInstance(), MainActivity.class);
        }
        return actionIntent;
    }

    /**
     * 界面内部跳转
     * @param context
     * @param url
     */

    public static void openUrl(Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            String host = uri.getAuthority();
            // Here a missing scheme or authority simply returns without opening anything.
            if (TextUtils.isEmpty(host) || TextUtils.isEmpty(scheme)) {
                return;
            }
            long typeId = 0;
            try {
                Set<String> queryParameterNames = uri.getQueryParameterNames();
                if (queryParameterNames.size() > 0 && queryParameterNames.contains("id")) {
                    typeId = Long.parseLong(uri.getQueryParameter("id"));
                }
            } catch (Exception e) {
                typeId = 0;
            }
            if ("view".equals(scheme)) {
                String type;
                switch (host) {
                    case "post":
                        //跳转到文章详情
                        type = "post";
                        // Without a positive id no screen opens.
                        if (typeId > 0) {
                            PostDetailActivity.startByTypeAndId(context, type, typeId);
                        }
                        break;
                    case "package":
                        StickerPkgDetailActivity.startById(context, typeId);
                        break;
                    case "emoticon":
                        // emoticon is accepted but opens nothing here, while buildIntentForUrl
                        // maps it to the main screen.
                        break;
                    case "video":
                        VideoActivity.start(context);
                        break;
                    case "painting_subject":
                        if (typeId > 0) {
                            SubjectActivity.startById(context, typeId);
                        } else {
                            SubjectListActivity.start(context);
                        }
                        break;
                    case "divine":
                        DivineActivity.startWithDraw(context, typeId == 1);
                        break;
                    case "game":
                        try {
                            // The id is read raw and is null when absent. Availability is checked
                            // before starting; otherwise a failure toast is shown. Exceptions from
                            // the game SDK are caught.
                            String id = uri.getQueryParameter("id");
                            if (GameSdk.isGameAvailable(id)) {
                                GameSdk.startGame(id);
                            } else {
                                CustomToast.INSTANCE.showToast(context, "游戏启动失败！");
                            }
                        } catch (Exception e) {
                        }
                        break;
                }
            } else {
                //除了view跳转，其它的scheme看作是web连接跳转
                AppWebActivity.start(context, url);
            }
        }
    }
}
