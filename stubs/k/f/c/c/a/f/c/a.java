// Stand-in for the Douyin (TikTok China) OpenSDK, which no registry serves; the files import it under obfuscated
// names, kept here with the obfuscated members they call. k.f.c.c.a.f.c.a = BaseReq.
package k.f.c.c.a.f.c;

public abstract class a {
    /** getType */
    public abstract int c();
}
