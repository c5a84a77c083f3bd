/*
 * Stand-in (small working replacement) for the native GIF encoder library "gifflen" (libgifflen.so), which
 * cn.ixtatia.hx.util.GIF.GifMaker loads with System.loadLibrary("gifflen") and calls through three JNI methods.
 * The library ships with no registry package. This file does the same job: Init opens the file and writes the
 * GIF89a header (looping forever), AddFrame quantizes one frame of ARGB pixels to a fixed 252-colour palette
 * (6 red x 7 green x 6 blue levels; the real library builds a NeuQuant palette from numColors and quality,
 * which are not used here) and writes it LZW-compressed with its delay in 1/100 s, Close writes the trailer.
 * One encoder at a time, as in the real library. Build: gcc -shared -fPIC -O2 -I$JAVA_HOME/include
 * -I$JAVA_HOME/include/linux gifflen.c -o libgifflen.so, on the JVM's java.library.path.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <stdlib.h>

static FILE *out = NULL;
static int gw, gh, gdelay;
static unsigned char *idx = NULL;

static void put16(int v) { fputc(v & 0xFF, out); fputc((v >> 8) & 0xFF, out); }

/* LZW bit output in 255-byte sub-blocks */
static unsigned char blk[256];
static int blen;
static unsigned long acc;
static int nbits;

static void flush_blk(void) {
    if (blen > 0) { fputc(blen, out); fwrite(blk, 1, blen, out); blen = 0; }
}
static void put_code(int code, int size) {
    acc |= (unsigned long) code << nbits;
    nbits += size;
    while (nbits >= 8) {
        blk[blen++] = acc & 0xFF;
        acc >>= 8; nbits -= 8;
        if (blen == 255) flush_blk();
    }
}

#define HSIZE 8191
static int hkey[HSIZE], hcode[HSIZE];

static void lzw(const unsigned char *p, int n) {
    const int clear = 256, eoi = 257;
    int size = 9, next = 258, prefix, i;
    blen = 0; acc = 0; nbits = 0;
    fputc(8, out);
    memset(hkey, -1, sizeof(hkey));
    put_code(clear, size);
    prefix = p[0];
    for (i = 1; i < n; i++) {
        int c = p[i], key = (prefix << 8) | c, h = key % HSIZE;
        while (hkey[h] != -1 && hkey[h] != key) h = (h + 1) % HSIZE;
        if (hkey[h] == key) { prefix = hcode[h]; continue; }
        put_code(prefix, size);
        if (next < 4096) {
            hkey[h] = key; hcode[h] = next++;
            if (next > (1 << size) && size < 12) size++;
        } else {
            put_code(clear, size);
            memset(hkey, -1, sizeof(hkey));
            size = 9; next = 258;
        }
        prefix = c;
    }
    put_code(prefix, size);
    put_code(eoi, size);
    if (nbits > 0) { blk[blen++] = acc & 0xFF; acc = 0; nbits = 0; }
    flush_blk();
    fputc(0, out);
}

JNIEXPORT jint JNICALL Java_cn_ixtatia_hx_util_GIF_GifMaker_Init(JNIEnv *env, jobject self, jstring path,
        jint width, jint height, jint numColors, jint quality, jint frameDelay) {
    const char *name;
    int i;
    if (out != NULL || width <= 0 || height <= 0 || path == NULL) return -1;
    name = (*env)->GetStringUTFChars(env, path, NULL);
    out = fopen(name, "wb");
    (*env)->ReleaseStringUTFChars(env, path, name);
    if (out == NULL) return -2;
    idx = (unsigned char *) malloc((size_t) width * height);
    if (idx == NULL) { fclose(out); out = NULL; return -3; }
    gw = width; gh = height; gdelay = frameDelay;
    fwrite("GIF89a", 1, 6, out);
    put16(gw); put16(gh);
    fputc(0xF7, out); fputc(0, out); fputc(0, out);     /* global table of 256 entries */
    for (i = 0; i < 256; i++) {
        int r = 0, g = 0, b = 0;
        if (i < 252) { r = (i / 42) * 255 / 5; g = (i / 6 % 7) * 255 / 6; b = (i % 6) * 255 / 5; }
        fputc(r, out); fputc(g, out); fputc(b, out);
    }
    fputc(0x21, out); fputc(0xFF, out); fputc(11, out); fwrite("NETSCAPE2.0", 1, 11, out);
    fputc(3, out); fputc(1, out); put16(0); fputc(0, out);  /* loop forever */
    return 0;
}

JNIEXPORT jint JNICALL Java_cn_ixtatia_hx_util_GIF_GifMaker_AddFrame(JNIEnv *env, jobject self, jintArray data,
        jint delay) {
    jint *px;
    int i, n = gw * gh;
    if (out == NULL || data == NULL || (*env)->GetArrayLength(env, data) < n) return -1;
    px = (*env)->GetIntArrayElements(env, data, NULL);
    for (i = 0; i < n; i++) {
        unsigned int c = (unsigned int) px[i];
        int r = (c >> 16) & 0xFF, g = (c >> 8) & 0xFF, b = c & 0xFF;
        idx[i] = (unsigned char) (((r * 5 + 127) / 255) * 42 + ((g * 6 + 127) / 255) * 6 + (b * 5 + 127) / 255);
    }
    (*env)->ReleaseIntArrayElements(env, data, px, JNI_ABORT);
    fputc(0x21, out); fputc(0xF9, out); fputc(4, out); fputc(0, out);
    put16(delay >= 0 ? delay : gdelay); fputc(0, out); fputc(0, out);
    fputc(0x2C, out); put16(0); put16(0); put16(gw); put16(gh); fputc(0, out);
    lzw(idx, n);
    return 0;
}

JNIEXPORT void JNICALL Java_cn_ixtatia_hx_util_GIF_GifMaker_Close(JNIEnv *env, jobject self) {
    if (out == NULL) return;
    fputc(0x3B, out);
    fclose(out);
    out = NULL;
    free(idx);
    idx = NULL;
}
