package cn.ixtatia.hx.http.bean;

/** A GIF of a V1 draft canvas: the picture's place plus the GIF's data, id and parameters, its pin and a PNG of its current frame. */
public class GifDraftImage extends PicDraftImage {
	private static final long serialVersionUID = 1L;
	private String gifData;
	private String gifId;
	private String gifParams;
	private boolean pinned;
	private String imagePath;

	public void setGifData(String gifData) {
		this.gifData = gifData;
	}

	public void setGifId(String gifId) {
		this.gifId = gifId;
	}

	public void setGifParams(String gifParams) {
		this.gifParams = gifParams;
	}

	public void setPinned(boolean pinned) {
		this.pinned = pinned;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
}
