package cn.ixtatia.hx.model;

import android.graphics.PointF;

import java.util.ArrayList;

/** What an HSuperImageView is made from and gives back (buildInfo): picture path or text, and its place on the canvas. */
public class ImageInfo {
	public PointF center;
	public float angle;
	public float scale;
	public boolean flipped;
	public boolean creating;
	public boolean textMode;
	public String text;
	public ArrayList<String> lines;
	public int fontSize;
	public int colorIndex;
	public int imageType;
	public String path;

	public String getPath() {
		return path;
	}
}
