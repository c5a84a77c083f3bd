// Stand-in for the Douyin (TikTok China) OpenSDK, which no registry serves; the files import it under obfuscated
// names, kept here with the obfuscated members they call. k.f.c.c.a.f.c.b = BaseResp: c() = getType,
// e() = isSuccess.
package k.f.c.c.a.f.c;

public abstract class b {
    public static final int OK = 0;
    public static final int CANCEL = -2;
    public int errorCode;
    public String errorMsg;

    /** getType */
    public abstract int c();

    /** isSuccess */
    public boolean e() {
        return errorCode == OK;
    }
}
