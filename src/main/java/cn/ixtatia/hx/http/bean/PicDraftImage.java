/*
 * A write-only bean: each setter stores one value of a draft picture's placement, and no method
 * here reads them back. GifDraftImage adds its GIF fields on top, and both are Serializable
 * through DraftImage, with each class redeclaring serialVersionUID.
 */
package cn.ixtatia.hx.http.bean;

/** A picture of a V1 draft canvas: its file name, size and place (layer 0 is the bottom; rotate 1 = mirrored). */
public class PicDraftImage extends DraftImage {
	/**
	 * Changing this value makes instances serialized under the old one fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String fileName;
	private int scalePicWidth;
	private int scalePicHeight;
	private float angle;
	private float scale;
	private int centerX;
	private int centerY;
	private float dynamicCenterX;
	private float dynamicCenterY;
	private int width;
	private int height;
	private int layer;
	private int rotate;

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setScalePicWidth(int scalePicWidth) {
		this.scalePicWidth = scalePicWidth;
	}

	public void setScalePicHeight(int scalePicHeight) {
		this.scalePicHeight = scalePicHeight;
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public void setCenterX(int centerX) {
		this.centerX = centerX;
	}

	public void setCenterY(int centerY) {
		this.centerY = centerY;
	}

	public void setDynamicCenterX(float dynamicCenterX) {
		this.dynamicCenterX = dynamicCenterX;
	}

	public void setDynamicCenterY(float dynamicCenterY) {
		this.dynamicCenterY = dynamicCenterY;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * No setter checks ranges, so negative or duplicate layers and any rotate value, not only 0 or
	 * 1, are stored as given.
	 */
	public void setLayer(int layer) {
		this.layer = layer;
	}

	public void setRotate(int rotate) {
		this.rotate = rotate;
	}
}
