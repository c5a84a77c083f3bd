/*
 * Plain holder for one folder's name, item count and cover image path, with no JSON mapping or
 * base class, read and written through public fields or accessors.
 */
package cn.ixtatia.hx.data.bean;

public class AlbumBean {
    public String folderName;
    public int folderCount;
    public String topImagePath;

    public int getFolderCount() {
        return folderCount;
    }

    public String getFolderName() {
        return folderName;
    }

    public String getTopImagePath() {
        return topImagePath;
    }

    public void setFolderCount(int folderCount) {
        this.folderCount = folderCount;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setTopImagePath(String topImagePath) {
        this.topImagePath = topImagePath;
    }
}
