/*
 * Pairs an image path with a delay and applies no default, so an unset delay stays 0.
 */
package cn.ixtatia.hx.bean.gif;

public class GifFrames {

	private String imagePath;

	private int delayTime;

	public int getDelayTime() {
		return delayTime;
	}

	public void setDelayTime(int delayTime) {
		this.delayTime = delayTime;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
}
