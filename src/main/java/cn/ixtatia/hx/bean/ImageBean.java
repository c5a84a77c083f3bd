package cn.ixtatia.hx.bean;

/**
 * One photo folder of the picker: its name, how many photos it holds and the path of the first.
 */
public class ImageBean {

	private String topImagePath;
	private String folderName;
	private int folderCount;

	public String getTopImagePath() {
		return topImagePath;
	}

	public void setTopImagePath(String topImagePath) {
		this.topImagePath = topImagePath;
	}

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public int getFolderCount() {
		return folderCount;
	}

	public void setFolderCount(int folderCount) {
		this.folderCount = folderCount;
	}
}
