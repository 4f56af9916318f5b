/*
 * Stand-in for the native licence verifier libxlic_verify_wrapper, which cannot be had here.
 * It ALWAYS REFUSES: every load of a licence (from a file, a buffer, or checked against an
 * issuer) yields no licence (NULL), so XlicLoad answers XLIC_IS_EMPTY, and an image check fails.
 * Only the natives that XlicLoad reaches have bodies; the byte-array helpers it uses to hand a
 * buffer over are real. Built by the stubs module with gcc and the JDK's JNI headers.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>

#define JNI_FN(name) Java_com_ralvalor_lic_verify_jni_xlic_1verify_1wrapperJNI_##name

/* xlic_load_from_buf(buf, len): no licence */
JNIEXPORT jlong JNICALL JNI_FN(xlic_1load_1from_1buf)(JNIEnv *env, jclass cls, jlong buf, jlong len)
{
    return 0;
}

/* xlic_load_buf_verify_issuer(buf, len, issuer): no licence */
JNIEXPORT jlong JNICALL JNI_FN(xlic_1load_1buf_1verify_1issuer)(JNIEnv *env, jclass cls, jlong buf, jlong len, jlong issuer)
{
    return 0;
}

/* unix_xlic_load_from_file(path): no licence */
JNIEXPORT jlong JNICALL JNI_FN(unix_1xlic_1load_1from_1file)(JNIEnv *env, jclass cls, jstring path)
{
    return 0;
}

/* unix_xlic_load_file_verify_issuer(path, issuer): no licence */
JNIEXPORT jlong JNICALL JNI_FN(unix_1xlic_1load_1file_1verify_1issuer)(JNIEnv *env, jclass cls, jstring path, jlong issuer)
{
    return 0;
}

/* xlic_verify(image path): the check fails */
JNIEXPORT jint JNICALL JNI_FN(xlic_1verify)(JNIEnv *env, jclass cls, jstring path)
{
    return -1;
}

/* xlic_free(lic): no licence is ever handed out, so there is nothing to free */
JNIEXPORT void JNICALL JNI_FN(xlic_1free)(JNIEnv *env, jclass cls, jlong lic)
{
}

/* uint8_t arrays used to pass a buffer to the loaders */
JNIEXPORT jlong JNICALL JNI_FN(new_1uint8Array)(JNIEnv *env, jclass cls, jint n)
{
    return (jlong)(intptr_t)calloc((size_t)n, sizeof(uint8_t));
}

JNIEXPORT void JNICALL JNI_FN(delete_1uint8Array)(JNIEnv *env, jclass cls, jlong a)
{
    free((void *)(intptr_t)a);
}

JNIEXPORT void JNICALL JNI_FN(uint8Array_1setitem)(JNIEnv *env, jclass cls, jlong a, jint i, jshort v)
{
    ((uint8_t *)(intptr_t)a)[i] = (uint8_t)v;
}

JNIEXPORT jshort JNICALL JNI_FN(uint8Array_1getitem)(JNIEnv *env, jclass cls, jlong a, jint i)
{
    return ((uint8_t *)(intptr_t)a)[i];
}
