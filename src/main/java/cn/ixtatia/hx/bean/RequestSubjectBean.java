/*
 * Wraps one SubjectBean in an HttpResultVO result; subject stays null until setSubject is called.
 */
package cn.ixtatia.hx.bean;

import cn.ixtatia.hx.util.http.HttpResultVO;

public class RequestSubjectBean extends HttpResultVO {

    private SubjectBean subject;

    public SubjectBean getSubject() {
        return subject;
    }

    public void setSubject(SubjectBean subject) {
        this.subject = subject;
    }
}
