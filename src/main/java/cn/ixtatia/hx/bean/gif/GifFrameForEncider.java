/*
 * Holds one frame for encoding as a Bitmap, with its delay and position. Call release once the
 * frame has been used to free the bitmap's pixels.
 */
package cn.ixtatia.hx.bean.gif;

import android.graphics.Bitmap;

public class GifFrameForEncider {
	private Bitmap image;
	private int delayTime;
	public int getPostion() {
		return postion;
	}
	public void setPostion(int postion) {
		this.postion = postion;
	}
	private int postion = 0;
	public int getDelayTime() {
		return delayTime;
	}
	public void setDelayTime(int delayTime) {
		this.delayTime = delayTime;
	}

	public Bitmap getImage() {
		return image;
	}
	public void setImage(Bitmap image) {
		this.image = image;
	}
	/**
	 * Skips a null or already recycled bitmap. After this call, getImage still returns the
	 * recycled object, which can no longer be drawn.
	 */
	public void release()
	{
		if(image!=null&&!image.isRecycled()){
			image.recycle();
		}
	}
}
