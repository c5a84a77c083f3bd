/*
 * Holds three int image-size codes, 1 to 3. It also keeps the RequestPandaPackage given to its
 * constructor in a package-visible final field.
 */
package cn.ixtatia.hx.http.bean.db;

public class RequestPandaPackage$Type {
    public final static int IMAGE_TYPE_150 = 1;
    public final static int IMAGE_TYPE_480 = 2;
    public final static int IMAGE_TYPE_1080 = 3;
    final RequestPandaPackage requestPandaPackage;

    public RequestPandaPackage$Type(RequestPandaPackage requestPandaPackage) {
        this.requestPandaPackage = requestPandaPackage;
    }

}
