/*
 * Builds share actions for the social share SDK from app data: web links for posts, subjects and
 * packages, and images or emoji for post images, viewer images and local GIFs. Each method creates
 * a ShareAction on the given Activity, takes a platform from the caller or maps an int channel to
 * one, attaches one media object with a thumbnail and calls share(). All but shareBitmap and
 * shareEmoji then report through AppRepository with 201 and a value per method. Remote paths pass
 * through LinkRouter.toImageUrl before use, while local GIFs are shared from files.
 */
package app.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.data.bean.HomeItemBean;
import cn.ixtatia.hx.data.bean.PackageDetailBean;
import cn.ixtatia.hx.data.bean.PostImageBean;
import cn.ixtatia.hx.data.bean.SubjectBean;
import cn.ixtatia.hx.data.bean.zenmenia.GifLocalPathBean;
import cn.ixtatia.hx.data.source.AppRepository;

import com.github.ielse.imagewatcher.ImageBean;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMEmoji;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;

public class ShareHelper {

    /**
     * 分享图片
     */
    public static void shareBitmap(Activity context, SHARE_MEDIA media, Bitmap bitmap) {
        UMImage umImage = new UMImage(context, bitmap);
        // compressStyle is cleared on full-size images and set to SCALE on thumbnails throughout
        // this class; here the same bitmap serves as both image and thumbnail.
        umImage.compressStyle = null;
        umImage.setThumb(new UMImage(context, bitmap));
        new ShareAction(context)
                .withMedia(umImage)
                .setPlatform(media)
                .share();
    }

    /**
     * 分享动态新闻
     */
    public static void sharePost(Activity context, SHARE_MEDIA platform, HomeItemBean homeItemBean) {
        ShareAction share = new ShareAction(context);
        // The link is built from the post id, and the title is the app name string rather than any
        // text from the post.
        UMWeb web = new UMWeb("http://share.example/h5/post/" + homeItemBean.getId());
        web.setTitle(GlobalApplication.getInstance().getString(com.qq.e.R.string.app_name));
        // The description is set only for non-empty content, so an empty post leaves it unset.
        if (!TextUtils.isEmpty(homeItemBean.getContent())) {
            web.setDescription(homeItemBean.getContent());
        }

        // Only the first image's thumbnail is used; a post with a null or empty image list falls
        // back to the bundled share logo.
        if (homeItemBean.getImages() != null && homeItemBean.getImages().size() > 0) {
            web.setThumb(new UMImage(context,
                    LinkRouter.toImageUrl(homeItemBean.getImages().get(0).getThumb())));
        } else {
            web.setThumb(new UMImage(context,
                    R.drawable.share_logo));
        }
        share.setPlatform(platform).withMedia(web);
        share.share();
        // Value 1 marks post shares; the other methods pass 2, 3, 7 or 9.
        AppRepository.INSTANCE.reportWithParam(201, 1);
    }


    /**
     * 分享动态的图片
     */
    public static void sharePostImage(Activity context, int shareChannel, PostImageBean postImageBean) {
        ShareAction share = new ShareAction(context);

        // Channel 1 maps to SHARE_MEDIA.WEIXIN, 3 and 4 to SHARE_MEDIA.QQ, and any other value
        // also to WEIXIN, each branch choosing its media differently.
        switch (shareChannel) {
            case 1:
                // 微信预览图片
                UMImage imageEmoji = new UMEmoji(context, LinkRouter.toImageUrl(postImageBean.getImage()));
                imageEmoji.compressFormat = null;
                imageEmoji.compressStyle = null;
                UMImage thumbEmoji = new UMImage(context, LinkRouter.toImageUrl(postImageBean.getThumb()));
                thumbEmoji.compressStyle = UMImage.CompressStyle.SCALE;
                imageEmoji.setThumb(thumbEmoji);
                share.setPlatform(SHARE_MEDIA.WEIXIN).withMedia(imageEmoji);
                break;
            case 3:
            case 4:
                // QQ分享图片
                UMImage imageQQ;
                // A GIF is detected by ".gif" appearing anywhere in the image path; GIFs are sent
                // at full size, anything else as the thumb2 rendition, both with compression
                // settings cleared.
                if (!TextUtils.isEmpty(postImageBean.getImage()) && postImageBean.getImage().contains(".gif")) {
                    imageQQ = new UMImage(context, LinkRouter.toImageUrl(postImageBean.getImage()));
                } else {
                    imageQQ = new UMImage(context, LinkRouter.toImageUrl(postImageBean.getThumb2()));
                }
                imageQQ.compressFormat = null;
                imageQQ.compressStyle = null;
                UMImage thumbQQ = new UMImage(context, LinkRouter.toImageUrl(postImageBean.getThumb()));
                thumbQQ.compressStyle = UMImage.CompressStyle.SCALE;
                imageQQ.setThumb(thumbQQ);
                share.setPlatform(SHARE_MEDIA.QQ).withMedia(imageQQ);
                break;
            default:
                UMImage image;
                // Same GIF test as the QQ branch: GIFs become UMEmoji with compression cleared,
                // while other images use thumb2 encoded as JPEG.
                if (!TextUtils.isEmpty(postImageBean.getImage()) && postImageBean.getImage().contains(".gif")) {
                    image = new UMEmoji(context, LinkRouter.toImageUrl(postImageBean.getImage()));
                    image.compressFormat = null;
                    image.compressStyle = null;
                } else {
                    image = new UMImage(context, LinkRouter.toImageUrl(postImageBean.getThumb2()));
                    image.compressFormat = Bitmap.CompressFormat.JPEG;
                    image.compressStyle = null;
                }
                UMImage thumb = new UMImage(context, LinkRouter.toImageUrl(postImageBean.getThumb()));
                thumb.compressStyle = UMImage.CompressStyle.SCALE;
                image.setThumb(thumb);
                share.setPlatform(SHARE_MEDIA.WEIXIN).withMedia(image);
        }

        share.share();
        // Value 2, shared with shareGifLocal.
        AppRepository.INSTANCE.reportWithParam(201, 2);
    }

    /**
     * 分享大图数据
     */
    public static void shareImageWatcher(Activity context, int shareChannel, ImageBean imageBean) {
        ShareAction share = new ShareAction(context);

        switch (shareChannel) {
            case 1:
                // 微信预览图片
                UMImage imageEmoji = null;
                // The share URL is preferred when non-empty; otherwise the image URI is used.
                if (TextUtils.isEmpty(imageBean.getShareUrl())) {
                    imageEmoji = new UMEmoji(context, LinkRouter.toImageUrl(imageBean.getImageUri()));
                } else {
                    imageEmoji = new UMEmoji(context, LinkRouter.toImageUrl(imageBean.getShareUrl()));
                }
                imageEmoji.compressStyle = null;
                imageEmoji.compressFormat = null;
                UMImage thumbEmoji = new UMImage(context, LinkRouter.toImageUrl(imageBean.getThumb()));
                thumbEmoji.compressStyle = UMImage.CompressStyle.SCALE;
                imageEmoji.setThumb(thumbEmoji);
                share.setPlatform(SHARE_MEDIA.WEIXIN).withMedia(imageEmoji);
                break;
            case 3:
            case 4:
                // QQ always gets the image URI as a plain image, with no GIF test and no share
                // URL.
                UMImage imageQQ = new UMImage(context, LinkRouter.toImageUrl(imageBean.getImageUri()));
                imageQQ.compressStyle = null;
                imageQQ.compressFormat = null;
                UMImage thumbQQ = new UMImage(context, LinkRouter.toImageUrl(imageBean.getThumb()));
                thumbQQ.compressStyle = UMImage.CompressStyle.SCALE;
                imageQQ.setThumb(thumbQQ);
                share.setPlatform(SHARE_MEDIA.QQ).withMedia(imageQQ);
                break;
            default:
                UMImage image;
                // A ".gif" substring in the image URI sends it as emoji; otherwise the same URI
                // goes out encoded as JPEG.
                if (!TextUtils.isEmpty(imageBean.getImageUri()) && imageBean.getImageUri().contains(".gif")) {
                    image = new UMEmoji(context, LinkRouter.toImageUrl(imageBean.getImageUri()));
                    image.compressFormat = null;
                    image.compressStyle = null;
                } else {
                    image = new UMImage(context, LinkRouter.toImageUrl(imageBean.getImageUri()));
                    image.compressFormat = Bitmap.CompressFormat.JPEG;
                    image.compressStyle = null;
                }
                UMImage thumb = new UMImage(context, LinkRouter.toImageUrl(imageBean.getThumb()));
                thumb.compressStyle = UMImage.CompressStyle.SCALE;
                image.setThumb(thumb);
                share.setPlatform(SHARE_MEDIA.WEIXIN).withMedia(image);
        }
        share.share();
        // Value 3 marks shares from the image viewer.
        AppRepository.INSTANCE.reportWithParam(201, 3);
    }

    /**
     * 分享GIF表情
     */
    public static void shareEmoji(Activity context, GifLocalPathBean info, int shareChannel) {
        ShareAction share = new ShareAction(context);

        switch (shareChannel) {
            case 1:
                // 微信发gif表情
                UMEmoji imageEmoji = new UMEmoji(context, info.getGifPath());
                imageEmoji.setThumb(new UMImage(context, info.getThumbnailPath()));
                share.setPlatform(SHARE_MEDIA.WEIXIN).withMedia(imageEmoji);
                break;
        }
        share.share();
    }

    /**
     * 分享本地的GIF
     */
    public static void shareGifLocal(Activity context, GifLocalPathBean info, int shareChannel) {
        // Returns without sharing or reporting when info is null or either file is missing, so a
        // share never starts with an absent file.
        if (info == null) {
            return;
        }
        File fileThumb = new File(info.getThumbnailPath());
        if (!fileThumb.exists()) {
            return;
        }

        File fileGif = new File(info.getGifPath());
        if (!fileGif.exists()) {
            return;
        }

        ShareAction share = new ShareAction(context);

        switch (shareChannel) {
            case 1:
                // 微信发gif表情
                UMEmoji imageEmoji;
                if (info.isGifCache()) {
                    imageEmoji = new UMEmoji(context, fileGif);
                } else {
                    imageEmoji = new UMEmoji(context, fileGif);
                }
                imageEmoji.compressStyle = null;
                UMImage thumbEmoji = new UMImage(context, fileThumb);
                thumbEmoji.compressStyle = UMImage.CompressStyle.SCALE;
                imageEmoji.setThumb(thumbEmoji);
                share.setPlatform(SHARE_MEDIA.WEIXIN).withMedia(imageEmoji);
                break;
            case 3:
            case 4:
                // QQ发表情
                UMImage imageQQ;
                // For QQ, a cached GIF sends the GIF file itself; otherwise the thumbnail file is
                // sent as the main image.
                if (info.isGifCache()) {
                    imageQQ = new UMImage(context, fileGif);
                } else {
                    imageQQ = new UMImage(context, fileThumb);
                }
                imageQQ.compressStyle = null;
                UMImage thumbQQ = new UMImage(context, fileThumb);
                thumbQQ.compressStyle = UMImage.CompressStyle.SCALE;
                imageQQ.setThumb(thumbQQ);
                share.setPlatform(SHARE_MEDIA.QQ).withMedia(imageQQ);
                break;
            default:
                // 微信发gif表情
                UMImage imageDefault;
                // Other channels make the same choice as QQ but wrap a cached GIF as UMEmoji and
                // send to WEIXIN.
                if (info.isGifCache()) {
                    imageDefault = new UMEmoji(context, fileGif);
                    imageDefault.compressStyle = null;
                    imageDefault.compressFormat = null;
                } else {
                    imageDefault = new UMImage(context, fileThumb);
                    imageDefault.compressFormat = null;
                    imageDefault.compressStyle = null;
                }
                UMImage thumbDefault = new UMImage(context, fileThumb);
                thumbDefault.compressStyle = UMImage.CompressStyle.SCALE;
                imageDefault.setThumb(thumbDefault);
                share.setPlatform(SHARE_MEDIA.WEIXIN).withMedia(imageDefault);
        }
        share.share();
        AppRepository.INSTANCE.reportWithParam(201, 2);
    }

    /**
     * 分享专题新闻
     */
    public static void shareSubject(Activity context, SHARE_MEDIA platform, SubjectBean subjectBean) {
        ShareAction share = new ShareAction(context);
        // Subjects always use the bundled logo as thumbnail; title and the optional description
        // come from the subject.
        UMWeb web = new UMWeb("http://share.example/h5/ps/" + subjectBean.getId());
        web.setTitle(subjectBean.getPsName());
        if (!TextUtils.isEmpty(subjectBean.getPsContent())) {
            web.setDescription(subjectBean.getPsContent());
        }
        web.setThumb(new UMImage(context,
                R.drawable.share_logo));
        share.setPlatform(platform).withMedia(web);
        share.share();
        // Value 7 marks subject shares.
        AppRepository.INSTANCE.reportWithParam(201, 7);
    }

    /**
     * 分享精致集合
     */
    public static void sharePackage(Activity context, SHARE_MEDIA platform, PackageDetailBean packageDetailBean) {
        ShareAction share = new ShareAction(context);
        UMWeb web = new UMWeb("http://share.example/h5/package/" + packageDetailBean.getPkgid());
        web.setTitle(packageDetailBean.getPkgtitle());
        if (!TextUtils.isEmpty(packageDetailBean.getPkgdesc())) {
            web.setDescription(packageDetailBean.getPkgdesc());
        }
        // The package image becomes the thumbnail when its path is non-empty, else the bundled
        // logo is used.
        if (!TextUtils.isEmpty(packageDetailBean.getPkgimg())) {
            web.setThumb(new UMImage(context, LinkRouter.toImageUrl(packageDetailBean.getPkgimg())));
        } else {
            web.setThumb(new UMImage(context, R.drawable.share_logo));
        }
        share.setPlatform(platform).withMedia(web);
        share.share();
        // Value 9 marks package shares.
        AppRepository.INSTANCE.reportWithParam(201, 9);
    }

}
