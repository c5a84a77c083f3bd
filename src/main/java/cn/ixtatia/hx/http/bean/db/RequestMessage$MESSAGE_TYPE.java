/*
 * Holds three int message-type codes, 1 to 3. It also keeps the RequestMessage passed to its
 * constructor in a package-visible final field.
 */
package cn.ixtatia.hx.http.bean.db;

public class RequestMessage$MESSAGE_TYPE {
    public final static int TYPE_ZAN = 1;
    public final static int TYPE_GUANZ = 2;
    public final static int TYPE_PINGL = 3;

    final RequestMessage requestMessage;

    public RequestMessage$MESSAGE_TYPE(RequestMessage requestMessage) {
        this.requestMessage = requestMessage;
    }

}
