/*
 * Prepares parsed comment beans for display and builds the styled text of a reply. commentBean and
 * userCommentBean first split the lucky tag out of the content. They then give each image a type,
 * size a lone image to the target width, pad a four-image list to six with placeholders and set
 * the bean's item type. Both change the bean and its image list in place. prepareLucky wraps text
 * in a pair of LUCKY_TAG markers, and the prepareLuckyResult overloads take the text between such
 * markers back out.
 */
package cn.ixtatia.hx.data.bean;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import app.home.feed.HomeListFragment;

import java.util.ArrayList;
import java.util.List;

public class DataHelper {
    /**
     * The marker goes on both sides of the lucky text, so prepareLucky("cat") gives
     * "<lucky>cat<lucky>". It holds no regex metacharacters, so the replaceAll calls below remove
     * it as plain text.
     */
    public static final String LUCKY_TAG = "<lucky>";

    /**
     * Call this once per bean after parsing. prepareLuckyResult runs first so the content is
     * already split, then the images are typed and laid out. destWidth is used only by
     * fitImageSize in the single-image case.
     */
    public static void commentBean(CommentBean commentBean, float destWidth) {
        prepareLuckyResult(commentBean);

        List<PostImageBean> images = commentBean.getImages();
        // A null list is replaced only in this local variable, so the bean keeps null images but
        // still gets item type 1.
        if (null == images) {
            images = new ArrayList<>();
        }
        // Both checks run in this order, so an image that is both long and a GIF ends up with type
        // 3.
        for (PostImageBean bean : images) {
            if (HomeListFragment.isLongImage(bean))
                bean.setType(2);
            if (HomeListFragment.isGif(bean))
                bean.setType(3);
        }

        if (images.size() == 0) {
            commentBean.setLocalItemType(1);
        } else if (images.size() == 1) {
            commentBean.setLocalItemType(1);
            HomeListFragment.fitImageSize(images.get(0), destWidth);
        } else {
            // 四张图时插入两个空占位，使其排成两行两列
            if (images.size() == 4) {
                PostImageBean placeholderFirst = new PostImageBean();
                PostImageBean placeholderSecond = new PostImageBean();
                // Each index is counted after the earlier insert: [a,b,c,d] becomes [a,b,p,c,d]
                // and then [a,b,p,c,d,p], six items. This changes the bean's own list, so a second
                // call sees six items and adds no more placeholders.
                images.add(2, placeholderFirst);
                images.add(5, placeholderSecond);
            }
            commentBean.setLocalItemType(2);
        }

    }

    /**
     * Builds "nickname：content" with the name part in one colour and the content in another; the
     * reply's user and content must be non-null. With nickname "Ann" and content "hi", the first
     * span covers 0–4 (the name plus the full-width colon) and the second covers 4–6.
     */
    public static SpannableString getReplyString(ReplyBean replyBean) {
        String regionString = replyBean.getUser().getNickname() + "：";
        String contentString = replyBean.getContent();
        SpannableString finalStr = new SpannableString(regionString + contentString);
        finalStr.setSpan(new ForegroundColorSpan(Color.parseColor("#067AFE")), 0,
                regionString.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        finalStr.setSpan(
                new ForegroundColorSpan(Color.parseColor("#888888")),
                regionString.length(),
                regionString.length() + contentString.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return finalStr;
    }


    /**
     * Returns "" for null or empty input rather than a pair of tags with nothing between them.
     */
    public static String prepareLucky(String rawContent) {
        if (!TextUtils.isEmpty(rawContent))
            return LUCKY_TAG + rawContent + LUCKY_TAG;

        return "";
    }

    /**
     * Acts only when the content contains the tag; otherwise content and luckyResult stay as they
     * are. After a first call the tags are gone, so a repeat call changes nothing.
     */
    public static void prepareLuckyResult(CommentBean commentBean) {
        if (!TextUtils.isEmpty(commentBean.getContent()) &&
                commentBean.getContent().contains(LUCKY_TAG)) {
            String originContent = commentBean.getContent();
            // 标签前的部分为正文，标签内的部分为抽中结果
            String prefix = originContent.substring(0, originContent.indexOf(LUCKY_TAG));
            // For "hi<lucky>cat<lucky>" the prefix is "hi", this step leaves "<lucky>cat<lucky>",
            // and removing every tag gives "cat". Text after the closing tag is kept too, so
            // "hi<lucky>cat<lucky>!" yields "cat!".
            originContent = originContent.substring(prefix.length());
            originContent = originContent.replaceAll(LUCKY_TAG, "");
            // The result is the extracted text in quotes after a fixed label, and the content is
            // cut back to the prefix.
            String luckyResult = "抓到\"" + originContent + "\"";
            commentBean.setContent(prefix);
            commentBean.setLuckyResult(luckyResult);

        }
    }


    /**
     * Runs the same steps as commentBean but on the self content and self images of a
     * UserCommentBean. Call it only once, because its prepareLuckyResult clears the lucky result
     * when run again.
     */
    public static void userCommentBean(UserCommentBean userCommentBean, float destWidth) {
        prepareLuckyResult(userCommentBean);

        List<PostImageBean> images = userCommentBean.getSelfImages();
        if (null == images) {
            images = new ArrayList<>();
        }
        for (PostImageBean bean : images) {
            if (HomeListFragment.isLongImage(bean))
                bean.setType(2);
            if (HomeListFragment.isGif(bean))
                bean.setType(3);
        }

        if (images.size() == 0) {
            userCommentBean.setLocalItemType(1);
        } else if (images.size() == 1) {
            userCommentBean.setLocalItemType(1);
            HomeListFragment.fitImageSize(images.get(0), destWidth);
        } else {
            // 四张图时插入两个空占位，使其排成两行两列
            if (images.size() == 4) {
                PostImageBean placeholderFirst = new PostImageBean();
                PostImageBean placeholderSecond = new PostImageBean();
                images.add(2, placeholderFirst);
                images.add(5, placeholderSecond);
            }
            userCommentBean.setLocalItemType(2);
        }

    }

    /**
     * Unlike the CommentBean version, this always writes luckyResult and uses "" when neither text
     * has the tag. Self content is checked first and origin content second, so when both carry a
     * tag the origin result overwrites the self one. A first call removes the tags, so a repeat
     * call resets the result to "".
     */
    public static void prepareLuckyResult(UserCommentBean userCommentBean) {
        String luckyResult = "";
        if (!TextUtils.isEmpty(userCommentBean.getSelfContent()) &&
                userCommentBean.getSelfContent().contains(LUCKY_TAG)) {
            String originContent = userCommentBean.getSelfContent();
            String prefix = originContent.substring(0, originContent.indexOf(LUCKY_TAG));
            originContent = originContent.substring(prefix.length());
            originContent = originContent.replaceAll(LUCKY_TAG, "");
            luckyResult = "抓到\"" + originContent + "\"";
            userCommentBean.setSelfContent(prefix);
        }

        if (!TextUtils.isEmpty(userCommentBean.getOriginContent()) &&
                userCommentBean.getOriginContent().contains(LUCKY_TAG)) {
            String originContent = userCommentBean.getOriginContent();
            String prefix = originContent.substring(0, originContent.indexOf(LUCKY_TAG));
            originContent = originContent.substring(prefix.length());
            originContent = originContent.replaceAll(LUCKY_TAG, "");
            luckyResult = "抓到\"" + originContent + "\"";
            userCommentBean.setOriginContent(prefix);
        }

        userCommentBean.setLuckyResult(luckyResult);
    }
}
