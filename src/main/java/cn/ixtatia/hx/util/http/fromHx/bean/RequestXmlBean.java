/*
 * Extends RequestInfo with tool, fullscreen and canvas-size settings, two ids, and a list of
 * RequestXml items, so one object carries a whole item set together with its context. Every member
 * is a plain field with a get/set pair.
 */
package cn.ixtatia.hx.util.http.fromHx.bean;

import java.util.List;

public class RequestXmlBean extends RequestInfo{

	private int tooltype;
	private int fullscreen;
	private int imgCavasWidth;// 保存的图片宽度
	private int imgCavasHeight;// 保存的图片高度
	private long topic_id;
	private long subject_id;
	public int getTooltype() {
		return tooltype;
	}
	public void setTooltype(int tooltype) {
		this.tooltype = tooltype;
	}
	public int getFullscreen() {
		return fullscreen;
	}
	public void setFullscreen(int fullscreen) {
		this.fullscreen = fullscreen;
	}
	public int getImgCavasWidth() {
		return imgCavasWidth;
	}
	public void setImgCavasWidth(int imgCavasWidth) {
		this.imgCavasWidth = imgCavasWidth;
	}
	public int getImgCavasHeight() {
		return imgCavasHeight;
	}
	public void setImgCavasHeight(int imgCavasHeight) {
		this.imgCavasHeight = imgCavasHeight;
	}
	public long getTopic_id() {
		return topic_id;
	}
	public void setTopic_id(long topic_id) {
		this.topic_id = topic_id;
	}
	public long getSubject_id() {
		return subject_id;
	}
	public void setSubject_id(long subject_id) {
		this.subject_id = subject_id;
	}
	
	
	/**
	 * Null until setList is called. The getter hands back the same reference the setter stored, so
	 * changes made through either side show up in both.
	 */
	private List<RequestXml> list;

	public List<RequestXml> getList() {
		return list;
	}

	public void setList(List<RequestXml> list) {
		this.list = list;
	}

}
