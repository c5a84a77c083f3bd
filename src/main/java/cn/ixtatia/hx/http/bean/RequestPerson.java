package cn.ixtatia.hx.http.bean;

import java.io.Serializable;

/** One person of the V1 person lists (praise, fans, follows, visitors, search); flag is the follow state. */
public class RequestPerson implements Serializable {
	private static final long serialVersionUID = 1L;
	private long user_id;
	private String user_name;
	private String user_img;
	private String visit_time;
	private Integer flag;

	public long getUser_id() {
		return user_id;
	}
	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}
	public String getUser_name() {
		return user_name;
	}
	public String getUser_img() {
		return user_img;
	}
	public String getVisit_time() {
		return visit_time;
	}
	public Integer getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
}
