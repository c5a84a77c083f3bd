/*
 * Holds one image's height and width plus small, middle and large URL variants, tagged with the
 * topic_id it belongs to. Each field has a plain getter and setter; nothing checks the sizes or
 * URLs, and a new instance holds zeros and nulls until they are set.
 */
package cn.ixtatia.hx.util.http.fromHx.bean;

import java.io.Serializable;

/**
 * 图片地址
 */
public class RequestNewImg implements Serializable {

	/**
	 * 图片高
	 */
	private long img_height;
	/**
	 * 图片宽
	 */
	private long img_width;
	/**
	 * 中图地址
	 */
	private String middle_img_url;
	/**
	 * 大图地址
	 */
	private String large_img_url;
	/**
	 * 小图地址
	 */
	private String small_img_url;
	/**
	 * 话题id
	 */
	private long topic_id;

	/**
	 * Dimensions are long and unchecked, so zero or negative values pass through unchanged.
	 */
	public long getImg_height() {
		return img_height;
	}

	public void setImg_height(long img_height) {
		this.img_height = img_height;
	}

	public long getImg_width() {
		return img_width;
	}

	public void setImg_width(long img_width) {
		this.img_width = img_width;
	}

	public String getMiddle_img_url() {
		return middle_img_url;
	}

	public void setMiddle_img_url(String middle_img_url) {
		this.middle_img_url = middle_img_url;
	}

	public String getLarge_img_url() {
		return large_img_url;
	}

	public void setLarge_img_url(String large_img_url) {
		this.large_img_url = large_img_url;
	}

	public String getSmall_img_url() {
		return small_img_url;
	}

	public void setSmall_img_url(String small_img_url) {
		this.small_img_url = small_img_url;
	}

	public long getTopic_id() {
		return topic_id;
	}

	public void setTopic_id(long topic_id) {
		this.topic_id = topic_id;
	}

}
