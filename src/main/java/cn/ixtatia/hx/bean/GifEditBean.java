/*
 * Holds the editing state of one GIF entry: page and thumbnail URIs, a thumbnail Bitmap, add-item,
 * selected and loading flags, size, background, a parcelable holder and a frame interval in
 * milliseconds. Its only logic is converting the interval to seconds; everything else is plain
 * accessors.
 */
package cn.ixtatia.hx.bean;

import android.graphics.Bitmap;

public class GifEditBean {
    private String mPageUri;
    private String mPageThumbnailUri;
    private Zenmenia mZenmenia;
    private boolean addItem = false;
    private boolean selected = false;
    private boolean loading = false;//是否加载中
    /**
     * Width and height default to 1 rather than 0. They are stored as float, but getWidth and
     * getHeight widen them to double.
     */
    private float width=1;
    private float height=1;
    /**
     * getFloatInterval divides this by 1000, so 100 gives 0.1 and 250 gives 0.25 seconds.
     */
    private int interval=100;//帧间隔默认为 100 ms
    private String mBackground;//背景
    /**
     * Starts as a fresh instance, so the getter is non-null unless the setter is passed null.
     */
    private ZenmeNiaParcelable mZenmeNiaParcelable = new ZenmeNiaParcelable();
    private Bitmap mThumbnailBitmap;

    public String getmBackground() {
        return mBackground;
    }

    public void setmBackground(String mBackground) {
        this.mBackground = mBackground;
    }

    public String getmPageUri() {
        return mPageUri;
    }

    public void setmPageUri(String mPageUri) {
        this.mPageUri = mPageUri;
    }

    public String getmPageThumbnailUri() {
        return mPageThumbnailUri;
    }

    public void setmPageThumbnailUri(String mPageThumbnailUri) {
        this.mPageThumbnailUri = mPageThumbnailUri;
    }

    public Zenmenia getmZenmenia() {
        return mZenmenia;
    }

    public void setmZenmenia(Zenmenia mZenmenia) {
        this.mZenmenia = mZenmenia;
    }

    public boolean isAddItem() {
        return addItem;
    }

    public void setAddItem(boolean addItem) {
        this.addItem = addItem;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public double getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getFloatInterval()
    {
        return interval/1000f;
    }
    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public ZenmeNiaParcelable getmZenmeNiaParcelable() {
        return mZenmeNiaParcelable;
    }

    public void setmZenmeNiaParcelable(ZenmeNiaParcelable mZenmeNiaParcelable) {
        this.mZenmeNiaParcelable = mZenmeNiaParcelable;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public Bitmap getmThumbnailBitmap() {
        return mThumbnailBitmap;
    }

    public void setmThumbnailBitmap(Bitmap mThumbnailBitmap) {
        this.mThumbnailBitmap = mThumbnailBitmap;
    }
}
