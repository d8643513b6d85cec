/* Stand-in for the app's native library "native-lib". The real library holds hidden values; none is
   invented here: dynamickey() gives no key (null), so the app takes its plain-digits fallback, and
   b() reports that the library is loaded. */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_quadevio_crash_NativeCaller_dynamickey(JNIEnv *env, jclass cls) {
    return NULL;
}

JNIEXPORT jboolean JNICALL Java_com_quadevio_crash_NativeCaller_b(JNIEnv *env, jclass cls) {
    return JNI_TRUE;
}
