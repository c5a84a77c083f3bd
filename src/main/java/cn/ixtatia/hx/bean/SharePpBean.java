package cn.ixtatia.hx.bean;

import java.io.Serializable;

/** A picture handed to the PaoPao share screen: its file and its size (0 x 0 when not known). */
public class SharePpBean implements Serializable {
    private String path;
    private int width;
    private int height;

    public SharePpBean(String path, int width, int height) {
        this.path = path;
        this.width = width;
        this.height = height;
    }

    public String getPath() {
        return path;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
