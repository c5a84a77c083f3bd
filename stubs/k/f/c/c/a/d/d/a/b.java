// Stand-in for the Douyin (TikTok China) OpenSDK, which no registry serves; the files import it under obfuscated
// names, kept here with the obfuscated members they call. k.f.c.c.a.d.d.a.b = Authorization.Response:
// d = authCode.
package k.f.c.c.a.d.d.a;

public class b extends k.f.c.c.a.f.c.b {
    public static final int TYPE = 2;
    /** authCode */
    public String d;
    public String state;

    @Override
    public int c() {
        return TYPE;
    }
}
