/*
 * Holds one GIF frame: its position, the delay before the next frame, its image path and the
 * material id it belongs to.
 */
package cn.ixtatia.hx.bean.gif;

public class GifFrame {
	private int postion;
	private int delayTime;
	private String imagePath;
	private int mcid;
	
	/**
	 * A delay of 0, which is also the unset default, reads as 100. Any other value, negative
	 * included, is returned as stored.
	 */
	public int getDelayTime() {
		if(delayTime==0)
			return 100;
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
	public int getMcid() {
		return mcid;
	}
	public void setMcid(int mcid) {
		this.mcid = mcid;
	}
	public int getPostion() {
		return postion;
	}
	public void setPostion(int postion) {
		this.postion = postion;
	}

}
