/*
 * Maps remote image URLs to local paths inside PathUtil's image directory, keeping the URL's file
 * name; thumbnail paths get a "th" prefix on that name.
 */
package cn.ixtatia.hx.util;

import com.hyphenate.util.ImageUtils;
import com.hyphenate.util.PathUtil;

public class EaseImageUtils extends ImageUtils {
    public static String getImagePath(String remoteUrl){
        // Takes the text after the last '/'; a URL with no '/' gives index 0, so the whole URL
        // becomes the file name.
        String imageName = remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1, remoteUrl.length());
        String path = PathUtil.getInstance().getImagePath()+"/"+ imageName;
        return path;
    }

    public static String getThumbnailImagePath(String thumbRemoteUrl){
        String thumbImageName = thumbRemoteUrl.substring(thumbRemoteUrl.lastIndexOf("/") + 1, thumbRemoteUrl.length());
        String path = PathUtil.getInstance().getImagePath() + "/" + "th"+thumbImageName;
        return path;
    }

}
