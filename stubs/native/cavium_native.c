/*
 * Stand-in for the native Cavium card driver library cavium_native that 005's JCaviumLib loads
 * (pkitool.ini JNIUse=JNI8), which cannot be had here. A thin JNI layer: each native method of
 * JCaviumLib is forwarded, with its arguments unchanged, to the static method of the same name
 * and signature of the Java card stand-in com.ralvalor.stub.cavium.CaviumCard (stubs module).
 * Built by the stubs module with gcc and the JDK's JNI headers.
 */
#include <jni.h>

#define CARD "com/ralvalor/stub/cavium/CaviumCard"
#define FN(name) Java_cn_com_talvevo_ida_util_pki_cipher_lib_JCaviumLib_##name

/* The card class (through JCaviumLib's class loader) and its static method; NULL with a Java
 * exception pending if either is missing. */
static jmethodID card(JNIEnv *env, jclass *cls, const char *name, const char *sig)
{
    *cls = (*env)->FindClass(env, CARD);
    if (*cls == NULL) {
        return NULL;
    }
    return (*env)->GetStaticMethodID(env, *cls, name, sig);
}

#define LONG(name, sig, ...) { jclass c; jmethodID m = card(env, &c, name, sig); \
    return m == NULL ? -1 : (*env)->CallStaticLongMethod(env, c, m, ##__VA_ARGS__); }

typedef jbyteArray B;

JNIEXPORT jlong JNICALL FN(nativeInitDriver)(JNIEnv *env, jobject self)
LONG("nativeInitDriver", "()J")

JNIEXPORT jlong JNICALL FN(deactivateDriver)(JNIEnv *env, jobject self)
LONG("deactivateDriver", "()J")

JNIEXPORT jdouble JNICALL FN(nativeAllocContext)(JNIEnv *env, jclass cls)
{
    jclass c;
    jmethodID m = card(env, &c, "nativeAllocContext", "()D");
    return m == NULL ? -1 : (*env)->CallStaticDoubleMethod(env, c, m);
}

JNIEXPORT jlong JNICALL FN(nativeFreeContext)(JNIEnv *env, jclass cls, jdouble context)
LONG("nativeFreeContext", "(D)J", context)

JNIEXPORT jlong JNICALL FN(nativeRSASign)(JNIEnv *env, jclass cls, jint mode, B cipher, jint clen, B mod,
        jint mlen, B indata, jint indatalen, B outdata, jintArray outdatalen)
LONG("nativeRSASign", "(I[BI[BI[BI[B[I)J", mode, cipher, clen, mod, mlen, indata, indatalen, outdata, outdatalen)

JNIEXPORT jlong JNICALL FN(nativeRSAVerify)(JNIEnv *env, jclass cls, jint mode, B cipher, jint clen, B mod,
        jint mlen, B indata, jint indatalen, B md, jint mdlen)
LONG("nativeRSAVerify", "(I[BI[BI[BI[BI)J", mode, cipher, clen, mod, mlen, indata, indatalen, md, mdlen)

JNIEXPORT jlong JNICALL FN(nativeDigestProcess)(JNIEnv *env, jobject self, B indata, jint indatalen, B outdata,
        jintArray outdatalen, jint method)
LONG("nativeDigestProcess", "([BI[B[II)J", indata, indatalen, outdata, outdatalen, method)
