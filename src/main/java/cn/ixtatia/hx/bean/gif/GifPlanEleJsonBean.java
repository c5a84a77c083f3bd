package cn.ixtatia.hx.bean.gif;

import java.io.Serializable;

/**
 * One element (picture or text) placed on a gif frame of a saved plan.
 */
public class GifPlanEleJsonBean implements Serializable {
	private String name;
	private int mcid;
	private int type;
	/**
	 * 1 在线素材, name is then the full url
	 */
	private int isonline;
	private boolean isonlinetext;
	private int isFlip;
	private int fontsize;
	private float point_x, point_y;
	/**
	 * 中心点
	 */
	private float c_x, c_y;
	private float degree;
	private float scale;

	public String getName() {
		return name;
	}
	public int getMcid() {
		return mcid;
	}
	public int getType() {
		return type;
	}
	public int isonline() {
		return isonline;
	}
	public boolean isonlinetext() {
		return isonlinetext;
	}
	public int getIsFlip() {
		return isFlip;
	}
	public int getFontsize() {
		return fontsize;
	}
	public float getPoint_x() {
		return point_x;
	}
	public float getPoint_y() {
		return point_y;
	}
	public float getC_x() {
		return c_x;
	}
	public float getC_y() {
		return c_y;
	}
	public float getDegree() {
		return degree;
	}
	public float getScale() {
		return scale;
	}
}
