/*
 * Serializable pair of a numeric id and its description. The id defaults to 0 and the description
 * to null until their setters are called.
 */
package cn.ixtatia.hx.util.http.fromHx.bean;

import java.io.Serializable;

public class UserSecurityBean implements Serializable{
	
	private String security_desc;
	private long security_id;
	public String getSecurity_desc() {
		return security_desc;
	}
	public void setSecurity_desc(String security_desc) {
		this.security_desc = security_desc;
	}
	public long getSecurity_id() {
		return security_id;
	}
	public void setSecurity_id(long security_id) {
		this.security_id = security_id;
	}
}
