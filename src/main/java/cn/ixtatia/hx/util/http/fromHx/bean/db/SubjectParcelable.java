/*
 * A plain bean for a subject layout: its local and server ids, canvas size, padding, image style,
 * background name and path, draft strings and a list of XmlView items. It has no logic, so each
 * getter returns exactly what the matching setter stored, and the two list getters return the
 * stored list objects themselves, not copies.
 */
package cn.ixtatia.hx.util.http.fromHx.bean.db;

import cn.ixtatia.hx.util.http.fromHx.XmlView;

import java.util.List;

public class SubjectParcelable {
	private int _id;
	private long subjectid;
	/**
	 * Four int fields share one declaration; each starts at 0 until its setter runs.
	 */
	private int canvas_width, canvas_height, pading, image_style;
	private String backGroundName, backPhonePath;
	private List<String> draftStr;
	private List<XmlView> views;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public long getSubjectid() {
		return subjectid;
	}

	public void setSubjectid(long subjectid) {
		this.subjectid = subjectid;
	}

	public int getCanvas_width() {
		return canvas_width;
	}

	public void setCanvas_width(int canvas_width) {
		this.canvas_width = canvas_width;
	}

	public int getCanvas_height() {
		return canvas_height;
	}

	public void setCanvas_height(int canvas_height) {
		this.canvas_height = canvas_height;
	}

	public int getPading() {
		return pading;
	}

	public void setPading(int pading) {
		this.pading = pading;
	}

	public int getImage_style() {
		return image_style;
	}

	public void setImage_style(int image_style) {
		this.image_style = image_style;
	}

	public String getBackGroundName() {
		return backGroundName;
	}

	public void setBackGroundName(String backGroundName) {
		this.backGroundName = backGroundName;
	}

	public String getBackPhonePath() {
		return backPhonePath;
	}

	public void setBackPhonePath(String backPhonePath) {
		this.backPhonePath = backPhonePath;
	}

	public List<String> getDraftStr() {
		return draftStr;
	}

	public void setDraftStr(List<String> draftStr) {
		this.draftStr = draftStr;
	}

	public List<XmlView> getViews() {
		return views;
	}

	public void setViews(List<XmlView> views) {
		this.views = views;
	}
}
