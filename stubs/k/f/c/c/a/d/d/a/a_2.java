// Stand-in for the Douyin (TikTok China) OpenSDK, which no registry serves; the files import it under obfuscated
// names, kept here with the obfuscated members they call. k.f.c.c.a.d.d.a.a_2 = Authorization.Request:
// h = scope, e = state.
package k.f.c.c.a.d.d.a;

public class a_2 extends k.f.c.c.a.f.c.a {
    public static final int TYPE = 1;
    /** state */
    public String e;
    /** scope */
    public String h;

    @Override
    public int c() {
        return TYPE;
    }
}
