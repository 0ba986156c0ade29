/*
 * Stand-in: the app's native library "native" (loaded by com.netease.briritec.utils.NativeUtils),
 * which is not part of this source tree. Built as libnative.so for the JVM that runs the app:
 *   gcc -shared -fPIC -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" -o <dir>/libnative.so stubs/native/native.c
 * and found through -Djava.library.path=<dir>.
 * - getSecretKey(): the body key shared with the backend stand-in: the system property backend.key
 *   (default "stand-in-key"), the same setting the backend reads.
 * - getNativeAPI(...): the request signature header: this stand-in's own digest (FNV-1a, hex) of
 *   the url, query, device hash, seed and body it is given; the backend stand-in does not check it.
 * - init(), patch_JPEG_HDEC_IfSupport(): nothing to do on the JVM. triggerNativeCrash(): aborts.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <stdint.h>

static uint64_t fnv(uint64_t h, JNIEnv *env, jstring s) {
    if (s == NULL) return h;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    for (const unsigned char *p = (const unsigned char *) c; *p; p++) {
        h ^= *p;
        h *= 1099511628211ULL;
    }
    (*env)->ReleaseStringUTFChars(env, s, c);
    return h ^ 0x1f;
}

JNIEXPORT void JNICALL Java_com_netease_briritec_utils_NativeUtils_init(JNIEnv *env, jobject self) {
}

JNIEXPORT jstring JNICALL Java_com_netease_briritec_utils_NativeUtils_getNativeAPI(JNIEnv *env, jobject self,
        jstring domain, jstring path, jstring sign, jstring seed, jstring client) {
    uint64_t h = 1469598103934665603ULL;
    h = fnv(h, env, domain);
    h = fnv(h, env, path);
    h = fnv(h, env, sign);
    h = fnv(h, env, seed);
    h = fnv(h, env, client);
    char out[17];
    snprintf(out, sizeof out, "%016llx", (unsigned long long) h);
    return (*env)->NewStringUTF(env, out);
}

JNIEXPORT jstring JNICALL Java_com_netease_briritec_utils_NativeUtils_getSecretKey(JNIEnv *env, jobject self) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallStaticObjectMethod(env, system, get,
            (*env)->NewStringUTF(env, "backend.key"), (*env)->NewStringUTF(env, "stand-in-key"));
}

JNIEXPORT void JNICALL Java_com_netease_briritec_utils_NativeUtils_triggerNativeCrash(JNIEnv *env, jobject self) {
    abort();
}

JNIEXPORT void JNICALL Java_com_netease_briritec_utils_NativeUtils_patch_1JPEG_1HDEC_1IfSupport(JNIEnv *env, jobject self) {
}
