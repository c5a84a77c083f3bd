/*
 * Queries the device's MediaStore for JPEG and PNG images, newest-modified first, and groups their
 * paths by an all-pictures label and by parent folder name. getImages fills the shared mGroupMap,
 * which callers then pass to subGroupOfImage for one summary per group (cover path and count) or
 * to getAllPath for the combined list. The map and lists are instance fields that calls add to
 * rather than reset. A private pair of methods collects thumbnail paths keyed by image id into
 * thumbnailList.
 */
package cn.ixtatia.hx.util.image;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.bean.ImageBean;
import cn.ixtatia.hx.data.bean.PhotoBean;
import cn.ixtatia.hx.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Describe:遍历手机内存所有图片
 */

public class ImageScanner {

    private Context mContext;// 上下文
    /**
     * Each kept image is stored twice, under the all-pictures label and under its parent folder's
     * name, so same-named folders in different directories share one list.
     */
    public HashMap<String, List<PhotoBean>> mGroupMap = new HashMap<String, List<PhotoBean>>();// 按文件夹名存放
    public List<ImageBean> list = new ArrayList<ImageBean>();
    public ArrayList<String> imagePath = new ArrayList<>();

    private static long FILE_LENGTH_LIMIT = 1024 * 10;// 限制显示文件的大小

    public ImageScanner(Context mContext) {
        this.mContext = mContext;
    }

    /***
     * 返回存有所有图像地址的集合
     */
    public Map<String, List<PhotoBean>> getImages() {

        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver mContentResolver = mContext.getContentResolver();

        // 根据图片类型查询条件
        String selection = MediaStore.Images.Media.MIME_TYPE + "=? or "
                + MediaStore.Images.Media.MIME_TYPE + "=?";
        // 查询数据
        Cursor mCursor = mContentResolver.query(mImageUri, null, selection, new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED + " desc");

        // When the query returns no cursor, the map is returned unchanged, which is empty on a
        // first call.
        if (mCursor == null)
            return mGroupMap;

        while (mCursor.moveToNext()) {
            // 获取图片的路径
            String path = mCursor.getString(mCursor
                    .getColumnIndex(MediaStore.Images.Media.DATA));
            // Rows without a file path cannot be checked on disk or grouped, so they are skipped.
            if (path==null) {
                continue;
            }
            String id = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media._ID));
            // 跳过不存在或为空的文件
            File pFile = new File(path);
            if (!pFile.exists() || pFile.length() <= 0)
                continue;
            //加入全部集合
            String file = new File(path).getParentFile().getName();
            // The first kept image creates the all-pictures list and later ones append, so each
            // list keeps the query's newest-first order.
            if (!mGroupMap.containsKey(Util.getString(R.string.all_picture))) {
                List<PhotoBean> chileList = new ArrayList<PhotoBean>();
                PhotoBean mImageBean = new PhotoBean();
                mImageBean.setId(id);
                mImageBean.setPath(path);
                chileList.add(mImageBean);
                mGroupMap.put(Util.getString(R.string.all_picture), chileList);
            } else {
                PhotoBean mImageBean = new PhotoBean();
                mImageBean.setId(id);
                mImageBean.setPath(path);
                mGroupMap.get(Util.getString(R.string.all_picture)).add(mImageBean);
            }

            //每个文件夹

            if (!mGroupMap.containsKey(file)) {
                // Same create-or-append step keyed by folder name; a path ending in
                // /DCIM/Camera/a.jpg is grouped under Camera.
                List<PhotoBean> chileList = new ArrayList<PhotoBean>();
                PhotoBean mImageBean = new PhotoBean();
                mImageBean.setId(id);
                mImageBean.setPath(path);
                chileList.add(mImageBean);
                mGroupMap.put(file, chileList);
            } else {
                PhotoBean mImageBean = new PhotoBean();
                mImageBean.setId(id);
                mImageBean.setPath(path);
                mGroupMap.get(file).add(mImageBean);
            }
        }
        // The cursor is closed only after the loop finishes normally.
        mCursor.close();
        return mGroupMap;
    }

    public List<ImageBean> subGroupOfImage(Map<String, List<PhotoBean>> mGroupMap) {
        // An empty map yields null rather than an empty list, so callers must check for null.
        if (mGroupMap.size() == 0) {
            return null;
        }
        for (Map.Entry<String, List<PhotoBean>> entry : mGroupMap.entrySet()) {
            ImageBean mImageBean = new ImageBean();
            String key = entry.getKey();
            List<PhotoBean> value = entry.getValue();
            mImageBean.setFolderName(key);
            // For maps built by getImages every list has at least one entry, so get(0) is the
            // group's most recently modified image.
            mImageBean.setTopImagePath(value.get(0).getPath());// 设置文件夹封面图片的路径
            mImageBean.setFolderCount(value.size()); // 设置该文件夹内的数量
            // The group whose key equals the all-pictures label is inserted at index 0 so
            // it comes first, because HashMap iteration order is otherwise unspecified.
            if (Util.getString(R.string.all_picture).equals(key)) {
                list.add(0, mImageBean);

            } else {

                list.add(mImageBean);
            }
        }
        return list;
    }

    public ArrayList<PhotoBean> getAllPath(Map<String, List<PhotoBean>> mGroupMap) {
        if (mGroupMap.size() == 0) {
            return null;
        }

        // This returns the stored list itself, or null if there is no all-pictures entry; the cast
        // holds for maps from getImages, which only stores ArrayLists.
        ArrayList<PhotoBean> list = (ArrayList<PhotoBean>) mGroupMap.get(Util.getString(R.string.all_picture));

        return list;
    }

    /**
     * Maps an image id, as a decimal string, to its thumbnail file path.
     */
    HashMap<String, String> thumbnailList = new HashMap<String, String>();

    /****
     * 获取缩略图
     */
    private void getThumbnail(ContentResolver cr) {
        String[] projection = new String[]{MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA};
        Cursor cursor = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null);
        getThumbnailColumnData(cursor);
    }

    private void getThumbnailColumnData(Cursor cur) {
        // moveToFirst is false for an empty result, which skips the do-while that would otherwise
        // read a missing row.
        if (cur != null && cur.moveToFirst()) {
            int image_idColumn = cur.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
            int dataColumn = cur.getColumnIndex(MediaStore.Images.Thumbnails.DATA);

            do {
                // Get the field values
                int imageID = cur.getInt(image_idColumn);
                String imagePath = cur.getString(dataColumn);
                // A later row with the same image id replaces the earlier thumbnail path.
                thumbnailList.put("" + imageID, imagePath);
            } while (cur.moveToNext());
        }
    }
}
