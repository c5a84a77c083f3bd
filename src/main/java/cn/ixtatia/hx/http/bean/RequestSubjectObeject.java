/*
 * Wraps a single RequestSubject beside the inherited response fields; the subject stays null until
 * setSubject is called.
 */
package cn.ixtatia.hx.http.bean;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestInfo;

import java.io.Serializable;

public class RequestSubjectObeject extends RequestInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private RequestSubject subject;

	public RequestSubject getSubject() {
		return subject;
	}

	public void setSubject(RequestSubject subject) {
		this.subject = subject;
	}
	
}
