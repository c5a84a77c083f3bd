/*
 * Holds a canvas size, a topic or subject id and a list of RequestXml entries, beside the
 * RequestInfo fields. In the sample, each entry carries width, height, rotation, scale, degree, x,
 * y and type. All values pass through plain getters and setters.
 */
package cn.ixtatia.hx.http.bean;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestInfo;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestXml;

import java.util.List;

public class RequestXmlBean extends RequestInfo {
	/*
	 * 
	 * {"imgCavasWidth":255,"imgCavasHeight":255,"topic_id":5587,
	 * "subject_id":5587,
	 * "list":[{"width":117,"rotation":59.0612,"height":53,"scale":
	 * 0.460812,"degree":30,"x":102.038528,"y":43.261696,"type":1}]}
	 */
	private List<RequestXml> list;
	private int imgCavasHeight;// 画布大小
	private int imgCavasWidth;
	/**
	 * Both ids are primitive longs, so an unset one reads as 0. This class does not decide which
	 * of the two applies, and the sample sets both.
	 */
	private long topic_id;// 有就是评论
	private long subject_id;// 有就是主题

	public int getImgCavasHeight() {
		return imgCavasHeight;
	}

	public int getImgCavasWidth() {
		return imgCavasWidth;
	}
	public List<RequestXml> getList() {
		return list;
	}

	public long getSubject_id() {
		return subject_id;
	}

	public long getTopic_id() {
		return topic_id;
	}
	
	
	public void setImgCavasHeight(int imgCavasHeight) {
		this.imgCavasHeight = imgCavasHeight;
	}
	
	
	public void setImgCavasWidth(int imgCavasWidth) {
		this.imgCavasWidth = imgCavasWidth;
	}

	public void setList(List<RequestXml> list) {
		this.list = list;
	}

	public void setSubject_id(long subject_id) {
		this.subject_id = subject_id;
	}

	public void setTopic_id(long topic_id) {
		this.topic_id = topic_id;
	}

	

}
