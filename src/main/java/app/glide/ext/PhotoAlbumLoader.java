/*
 * Scans the device's external image store and groups existing, non-empty image files by the name
 * of their parent folder, plus one catch-all group named by a string resource. groupPhotosByFolder
 * fills and returns the photosByAlbum map. buildAlbums turns such a map into AlbumBean summaries
 * with the catch-all album first, and getAllPhotos reads the catch-all list back out of it. The
 * map and the album list are instance fields shared by these calls.
 */
package app.glide.ext;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.data.bean.AlbumBean;
import cn.ixtatia.hx.data.bean.PhotoBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoAlbumLoader {
    public static long minFileSize=1024*10;
    public Context context;
    public HashMap<String,List<PhotoBean>> photosByAlbum =new HashMap<>();
    public List<AlbumBean> albums=new ArrayList<>();
    public ArrayList<String> paths=new ArrayList<>();
    /**
     * Maps a thumbnail's IMAGE_ID, written as a decimal string, to its file path; readThumbnails
     * fills it.
     */
    public HashMap<String,String> thumbnailPaths=new HashMap<>();

    public final String allAlbumName;

    public PhotoAlbumLoader(Context context){
        this.context=context;
        // Resolved once here; it is both the key of the catch-all group and the name buildAlbums
        // compares against.
        allAlbumName=context.getString(R.string.all_picture);
    }
    public String getDefaultCatalog(){
        return allAlbumName;
    }
    private void loadThumbnails(ContentResolver cr) {
        String[] thumbColumns = {
                MediaStore.Images.Thumbnails.IMAGE_ID,
                MediaStore.Images.Thumbnails.DATA
        };
        Cursor thumbCursor = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns, null, null, null);
        readThumbnails(thumbCursor);
    }

    private void readThumbnails(Cursor cursor) {
        // A null cursor or one with no rows leaves thumbnailPaths unchanged; a later row with the
        // same image id overwrites the earlier path.
        if (cursor != null && cursor.moveToFirst()) {
            int imageIdColumn = cursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
            int dataColumn = cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);

            do {
                int imageId = cursor.getInt(imageIdColumn);
                String data = cursor.getString(dataColumn);
                thumbnailPaths.put(imageId + "", data);
            } while (cursor.moveToNext());
        }
    }
    public ArrayList<PhotoBean> getAllPhotos(Map<String,List<PhotoBean>> photos){
        // An empty map gives null rather than an empty list, and so does a non-empty map without
        // the catch-all key. The cast holds for maps from groupPhotosByFolder, which stores an
        // ArrayList under that key.
        if(photos.size()==0){
            return null;
        }
        return (ArrayList<PhotoBean>) photos.get(allAlbumName);
    }


    public String getAllAlbumName(){
        return allAlbumName;
    }

    public Map<String,List<PhotoBean>> groupPhotosByFolder(){
        ArrayList<PhotoBean> allPhotos =new ArrayList<>();
        // Put before the query so the catch-all key exists even when the cursor is null and the
        // method returns early.
        photosByAlbum.put(allAlbumName, allPhotos);
        Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        //查看ContentProvider
        ContentResolver resolver = context.getContentResolver();
        //游标初始化，查询指定类型的图片
        Cursor cursor = resolver.query(imageUri, null,
                MediaStore.Images.Media.MIME_TYPE + "=? or "
                        + MediaStore.Images.Media.MIME_TYPE + "=? or "
                        + MediaStore.Images.Media.MIME_TYPE + "=? or "
                        + MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[]{"image/jpeg", "image/gif", "image/png", "image/jpg"},
                MediaStore.Images.Media.DATE_MODIFIED+ " desc");
        if (cursor == null) {
            /**
             * 没扫描到任何图片
             */
            return photosByAlbum;
        }
        // Rows arrive with the most recently modified first, so every list keeps that order and
        // its first element is the newest photo.
        while (cursor.moveToNext()) {
            //获取图片的路径
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            if(path==null){
                continue;
            }
            String id = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            File file = new File(path);
            // Rows whose file is missing or has zero length are skipped, so they appear in no
            // group, not even the catch-all one.
            if(!file.exists()){
                continue;
            }//文件已被删除
            if(file.length()<=0){
                continue;
            }//忽略空的圖片文件
            //获取该图片的父路径名
            String dirPath = new File(path).getParentFile().getName();
            // The catch-all list put at the start is present, so each kept photo is added to it;
            // its folder group receives a separate PhotoBean instance.
            if(photosByAlbum.containsKey(allAlbumName)){
                PhotoBean photo=new PhotoBean();
                photo.setId(id);
                photo.setPath(path);
                photosByAlbum.get(allAlbumName).add(photo);
            }
            //存储对应关系
            if (!photosByAlbum.containsKey(dirPath)) {
                List<PhotoBean> data = new ArrayList<>();
                PhotoBean photo=new PhotoBean();
                photo.setId(id);
                photo.setPath(path);
                data.add(photo);
                photosByAlbum.put(dirPath, data);
            } else {
                PhotoBean photo=new PhotoBean();
                photo.setId(id);
                photo.setPath(path);
                photosByAlbum.get(dirPath).add(photo);
            }
        }
        //关闭游标
        cursor.close();
        return photosByAlbum;
    }
    public List<AlbumBean> buildAlbums(Map<String,List<PhotoBean>> allPhotos){
        // An empty map yields null; otherwise the shared albums list is returned.
        if(allPhotos.size()==0){
            return null;
        }
        for(Map.Entry<String,List<PhotoBean>> photos:allPhotos.entrySet()){
            AlbumBean album=new AlbumBean();
            String name=photos.getKey();
            List<PhotoBean> data=photos.getValue();
            album.setFolderName(name);
            if(!data.isEmpty()) {
                // For groups from groupPhotosByFolder this is the most recently modified photo,
                // used as the cover; an empty list leaves no cover but a count of 0.
                album.setTopImagePath(data.get(0).getPath());
            }
            album.setFolderCount(data.size());
            // Only the entry named exactly allAlbumName goes to index 0.
            if(allAlbumName.equals(name)) {
                // Inserting at index 0 keeps the catch-all album first whatever order the map
                // iterates in.
                albums.add(0,album);
            }else {
                albums.add(album);
            }

        }
        return albums;
    }
}
