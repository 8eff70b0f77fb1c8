/*
 * Stand-in for the native renmera-lib that com.renmera.secure.RenmeraSecure loads.
 * It hides nothing and decodes nothing: JNI entry points that do no hidden work.
 * - nativeSignature: adds no header; LKSign then puts the Java signature (signJava) as lk-sign.
 */
#include <jni.h>

JNIEXPORT void JNICALL
Java_com_renmera_secure_RenmeraSecure_nativeSignature(JNIEnv *env, jclass clazz, jobject params, jstring data) {
    (void) env; (void) clazz; (void) params; (void) data;
}
