/*
 * Stand-in for the mini-game SDK's native library "native-gamesdk" (libnative-gamesdk.so), which
 * gamesdk.request.AccountManager loads with System.loadLibrary("native-gamesdk") when it is first used.
 * The library ships with no registry package. The code in the tree declares no native method, so
 * the library has nothing to provide: it only has to load. Build: gcc -shared -fPIC -O2
 * -I$JAVA_HOME/include -I$JAVA_HOME/include/linux native-gamesdk.c -o libnative-gamesdk.so, on the
 * JVM's java.library.path (beside libgifflen.so).
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    return JNI_VERSION_1_6;
}
