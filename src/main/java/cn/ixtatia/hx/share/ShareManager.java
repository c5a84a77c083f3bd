package cn.ixtatia.hx.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.media.UMEmoji;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;

import cn.ixtatia.hx.util.http.URLManager;

/**
 * Shares a work, a subject or an activity to a social platform through the share library.
 * Platform codes (the constructor's second argument, or setPlatform / setShareType / setChannel /
 * setMode): 1 WeChat, 2 WeChat moments, 3 Sina, 4 QQ, 5 QQ Weibo, 6 Qzone, 7 sticker to WeChat,
 * 8 sticker to QQ, 9 Sina. An image URL is shared as a picture (as a sticker for 7 and 8); a work
 * without one (several pictures, only a file path) and a subject or activity go out as a link to
 * its page, with the title, description and cover set here.
 */
public class ShareManager {
    private final Activity activity;
    private int platform;
    private String imageUrl;
    private String topicId;
    private String subjectId;
    private String path;
    private int floorId;
    private int actId;
    private String title;
    private String description;
    private String thumbUrl;
    private String userName;
    private boolean shareApp;
    private String appUrl;
    private Bitmap thumbImage;

    public ShareManager(Activity activity, int platform, String imageUrl, String topicId) {
        this.activity = activity;
        this.platform = platform;
        this.imageUrl = imageUrl;
        this.topicId = topicId;
    }

    public ShareManager(Activity activity, int platform, String imageUrl, String topicId, boolean unused) {
        this(activity, platform, imageUrl, topicId);
    }

    /** A work made of several pictures: its page is shared; path is where its picture would be kept. */
    public ShareManager(Activity activity, int platform, boolean several, String topicId, String subjectId, String path) {
        this(activity, platform, null, topicId);
        this.subjectId = subjectId;
        this.path = path;
    }

    /** A subject, a floor of it, or an activity (actId), by id. */
    public ShareManager(Activity activity, int platform, int subjectId, int floorId, int actId, int topicId) {
        this(activity, platform, null, topicId == 0 ? null : String.valueOf(topicId));
        this.subjectId = subjectId == 0 ? null : String.valueOf(subjectId);
        this.floorId = floorId;
        this.actId = actId;
    }

    public ShareManager(Activity activity, int platform, String imageUrl, int subjectId, int floorId, int actId, int topicId) {
        this(activity, platform, subjectId, floorId, actId, topicId);
        this.imageUrl = imageUrl;
    }

    /** The app itself (its download page appUrl), from the home screen's share sheet. */
    public ShareManager(boolean shareApp, Activity activity, int platform, String appUrl, String topicId, boolean unused) {
        this(activity, platform, null, topicId);
        this.shareApp = shareApp;
        this.appUrl = appUrl;
    }

    /** As the (imageUrl, subjectId, floorId, actId, topicId) form; the picture loader is the caller's. */
    public ShareManager(Activity activity, int platform, String imageUrl, Object imageLoader, int subjectId, int floorId, int actId, int topicId) {
        this(activity, platform, imageUrl, subjectId, floorId, actId, topicId);
    }

    public void setShareApp(boolean shareApp) {
        this.shareApp = shareApp;
    }

    public void setThumbImage(Bitmap thumbImage) {
        this.thumbImage = thumbImage;
    }

    public void setShareText(String userName, String unused, Handler handler) {
        this.userName = userName;
    }

    /** A picture by address; the loader is the caller's, the ids as in the constructor above. */
    public ShareManager(Activity activity, int platform, String imageUrl, cn.ixtatia.hx.util.image.ImageLoader loader,
                        int subjectId, int floorId, int actId, int topicId) {
        this(activity, platform, imageUrl, subjectId, floorId, actId, topicId);
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setShareType(int type) {
        this.platform = type;
    }

    public void setChannel(int channel) {
        this.platform = channel;
    }

    public void setMode(int mode) {
        this.platform = mode;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setContent(String content) {
        this.description = content;
    }

    public void setText(String text) {
        this.description = text;
    }

    public void setImageUrl(String url) {
        this.thumbUrl = url;
        if (imageUrl == null)
            imageUrl = url;
    }

    public void setThumbUrl(String url) {
        this.thumbUrl = url;
    }

    public void setCoverUrl(String url) {
        this.thumbUrl = url;
    }

    public void setPreviewUrl(String url) {
        this.thumbUrl = url;
    }

    public void setStaticUrl(String url) {
        this.thumbUrl = url;
    }

    public void setPngUrl(String url) {
        this.imageUrl = url;
    }

    public void setEmojiImageUrl(String url) {
        this.imageUrl = url;
    }

    public void setShareImageUrl(String url) {
        this.imageUrl = url;
    }

    public void setSharePicUrl(String url) {
        this.imageUrl = url;
    }

    public void setImgUrl(String url) {
        this.imageUrl = url;
    }

    public void setStickerUrl(String url) {
        this.imageUrl = url;
    }

    public void setEmoticonUrl(String url) {
        this.imageUrl = url;
    }

    public void setImagePath(String path) {
        this.path = path;
    }

    public void setPngPath(String path) {
        this.path = path;
    }

    /** The author's name goes with the shared page as its title. */
    public void setWatermarkInfo(String userName, String unused, Handler handler) {
        this.userName = userName;
    }

    public void setDuogeInfo(String userName, String unused, Handler handler) {
        this.userName = userName;
    }

    public void setTitleInfo(String userName, String unused, Handler handler) {
        this.userName = userName;
    }

    public void setComposeParams(String userName, String unused, Handler handler) {
        this.userName = userName;
    }

    public void setShareInfo(String userName, String unused, Handler handler) {
        this.userName = userName;
    }

    public void setUserInfo(String userName, String unused, Handler handler) {
        this.userName = userName;
    }

    /** Sina's sign-in handler; the share library signs in itself. */
    public void setSsoHandler(Object handler) {
    }

    public void setSinaHandler(Object handler) {
    }

    public void setWeiboHandler(Object handler) {
    }

    public void setWeiboHelper(Object helper) {
    }

    private static SHARE_MEDIA media(int platform) {
        switch (platform) {
            case 1:
            case 7:
                return SHARE_MEDIA.WEIXIN;
            case 2:
                return SHARE_MEDIA.WEIXIN_CIRCLE;
            case 3:
            case 9:
                return SHARE_MEDIA.SINA;
            case 4:
            case 8:
                return SHARE_MEDIA.QQ;
            case 6:
                return SHARE_MEDIA.QZONE;
            default:
                return null;
        }
    }

    /** The page of what is shared on the server, e.g. share?topicid=12. */
    private String pageUrl() {
        StringBuilder sb = new StringBuilder("share?");
        if (topicId != null)
            sb.append("topicid=").append(topicId).append('&');
        if (subjectId != null)
            sb.append("subjectid=").append(subjectId).append('&');
        if (floorId != 0)
            sb.append("floorid=").append(floorId).append('&');
        if (actId != 0)
            sb.append("actid=").append(actId).append('&');
        return URLManager.getRealUrl(sb.substring(0, sb.length() - 1));
    }

    public void share() {
        SHARE_MEDIA target = media(platform);
        // QQ Weibo (5) has no target in the share library.
        if (target == null || activity == null)
            return;
        BaseMediaObject media;
        if (path != null && new File(path).exists()) {
            media = new UMImage(activity, new File(path));
        } else if (!TextUtils.isEmpty(imageUrl) && (platform == 7 || platform == 8)) {
            media = new UMEmoji(activity, imageUrl);
        } else if (!TextUtils.isEmpty(imageUrl) && path == null && subjectId == null && floorId == 0 && actId == 0) {
            media = new UMImage(activity, imageUrl);
        } else {
            UMWeb web = new UMWeb(shareApp ? appUrl : pageUrl());
            web.setTitle(title != null ? title : userName);
            web.setDescription(description);
            String thumb = thumbUrl != null ? thumbUrl : imageUrl;
            if (thumbImage != null)
                web.setThumb(new UMImage(activity, thumbImage));
            else if (!TextUtils.isEmpty(thumb))
                web.setThumb(new UMImage(activity, thumb));
            media = web;
        }
        new ShareAction(activity).setPlatform(target).withMedia(media).share();
    }
}
