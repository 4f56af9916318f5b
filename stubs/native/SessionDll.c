/*
 * Stand-in for the native library SessionDll that 006's JHARDLib (JCrypto device JSJY05B_LIB)
 * loads, which cannot be had here. A thin JNI layer: each native method of JHARDLib is forwarded,
 * with its arguments unchanged, to the static method of the same name and signature of the Java
 * device stand-in com.ralvalor.stub.sessiondll.SessionDll (stubs module), which holds the keys,
 * computes in software on bcprov 1.70 and answers in JHARDLib's Properties text. Built by the
 * stubs module with gcc and the JDK's JNI headers.
 */
#include <jni.h>

#define DEVICE "com/ralvalor/stub/sessiondll/SessionDll"
#define FN(name) Java_cn_com_talvevo_ida_util_pki_cipher_lib_JHARDLib_##name

/* The device class (through JHARDLib's class loader) and its static method; NULL with a Java
 * exception pending if either is missing. */
static jmethodID device(JNIEnv *env, jclass *cls, const char *name, const char *sig)
{
    *cls = (*env)->FindClass(env, DEVICE);
    if (*cls == NULL) {
        return NULL;
    }
    return (*env)->GetStaticMethodID(env, *cls, name, sig);
}

#define BYTES(name, sig, ...) { jclass c; jmethodID m = device(env, &c, name, sig); \
    return m == NULL ? NULL : (jbyteArray)(*env)->CallStaticObjectMethod(env, c, m, __VA_ARGS__); }
#define INT(name, sig, ...) { jclass c; jmethodID m = device(env, &c, name, sig); \
    return m == NULL ? -1 : (*env)->CallStaticIntMethod(env, c, m, __VA_ARGS__); }

typedef jbyteArray B;

JNIEXPORT B JNICALL FN(getVersion)(JNIEnv *env, jobject self)
{
    jclass c;
    jmethodID m = device(env, &c, "getVersion", "()[B");
    return m == NULL ? NULL : (B)(*env)->CallStaticObjectMethod(env, c, m);
}

JNIEXPORT jint JNICALL FN(p11Initialize)(JNIEnv *env, jobject self, B libPath, B tag, jint slot)
INT("p11Initialize", "([B[BI)I", libPath, tag, slot)

JNIEXPORT jint JNICALL FN(p11Finalize)(JNIEnv *env, jobject self, B tag)
INT("p11Finalize", "([B)I", tag)

JNIEXPORT B JNICALL FN(generateKey)(JNIEnv *env, jobject self, jlong mech, jint len, B tag)
BYTES("generateKey", "(JI[B)[B", mech, len, tag)

JNIEXPORT B JNICALL FN(generateKeyPair)(JNIEnv *env, jobject self, jlong mech, jint len, B tag)
BYTES("generateKeyPair", "(JI[B)[B", mech, len, tag)

JNIEXPORT B JNICALL FN(findKeyPair)(JNIEnv *env, jobject self, jlong mech, jint keyType, B pub, B pri, B tag)
BYTES("findKeyPair", "(JI[B[B[B)[B", mech, keyType, pub, pri, tag)

JNIEXPORT B JNICALL FN(updateKeyPair__J_3B_3BI_3B_3B_3B_3B)(JNIEnv *env, jobject self, jlong mech,
        B pub, B prv, jint pos, B pubLabel, B prvLabel, B id, B tag)
BYTES("updateKeyPair", "(J[B[BI[B[B[B[B)[B", mech, pub, prv, pos, pubLabel, prvLabel, id, tag)

JNIEXPORT B JNICALL FN(updateKeyPair___3B_3BJJ_3B_3B_3B)(JNIEnv *env, jobject self, B pub, B prv,
        jlong mech, jlong sysMech, B pubLabel, B prvLabel, B id)
BYTES("updateKeyPair", "([B[BJJ[B[B[B)[B", pub, prv, mech, sysMech, pubLabel, prvLabel, id)

JNIEXPORT jint JNICALL FN(DestroyKeyPair)(JNIEnv *env, jobject self, jlong mech, jint keyType, B pub, B pri, B tag)
INT("DestroyKeyPair", "(JI[B[B[B)I", mech, keyType, pub, pri, tag)

JNIEXPORT B JNICALL FN(sign)(JNIEnv *env, jobject self, jlong mech, jint keyType, B key, B data, B tag)
BYTES("sign", "(JI[B[B[B)[B", mech, keyType, key, data, tag)

JNIEXPORT B JNICALL FN(verifySign)(JNIEnv *env, jobject self, jlong mech, jint keyType, B key, B data,
        B sig, B tag)
BYTES("verifySign", "(JI[B[B[B[B)[B", mech, keyType, key, data, sig, tag)

JNIEXPORT B JNICALL FN(encrypt)(JNIEnv *env, jobject self, jlong mech, jint keyType, B key, B data, B iv, B tag)
BYTES("encrypt", "(JI[B[B[B[B)[B", mech, keyType, key, data, iv, tag)

JNIEXPORT B JNICALL FN(decrypt)(JNIEnv *env, jobject self, jlong mech, jint keyType, B key, B data, B iv, B tag)
BYTES("decrypt", "(JI[B[B[B[B)[B", mech, keyType, key, data, iv, tag)

JNIEXPORT B JNICALL FN(wrapKeyEnc)(JNIEnv *env, jobject self, B pub, B sysKey, jlong pubMech, jlong sysMech,
        B data, B iv, B tag)
BYTES("wrapKeyEnc", "([B[BJJ[B[B[B)[B", pub, sysKey, pubMech, sysMech, data, iv, tag)

JNIEXPORT B JNICALL FN(masterEncrypt)(JNIEnv *env, jobject self, jlong enc, jint type, B value, B data, B iv, B tag)
BYTES("masterEncrypt", "(JI[B[B[B[B)[B", enc, type, value, data, iv, tag)

JNIEXPORT B JNICALL FN(masterDecrypt)(JNIEnv *env, jobject self, jlong enc, jint type, B value, B data, B iv, B tag)
BYTES("masterDecrypt", "(JI[B[B[B[B)[B", enc, type, value, data, iv, tag)

JNIEXPORT B JNICALL FN(importCert)(JNIEnv *env, jobject self, B dn, B cert, B keyId, B tag)
BYTES("importCert", "([B[B[B[B)[B", dn, cert, keyId, tag)

JNIEXPORT B JNICALL FN(getCert)(JNIEnv *env, jobject self, B keyId, B tag)
BYTES("getCert", "([B[B)[B", keyId, tag)

JNIEXPORT B JNICALL FN(destroyCert)(JNIEnv *env, jobject self, B dn, B keyId, B tag)
BYTES("destroyCert", "([B[B[B)[B", dn, keyId, tag)

JNIEXPORT B JNICALL FN(destroyCerts)(JNIEnv *env, jobject self, B keyId, B tag)
BYTES("destroyCerts", "([B[B)[B", keyId, tag)

JNIEXPORT B JNICALL FN(digest)(JNIEnv *env, jobject self, jlong mech, B data, B tag)
BYTES("digest", "(J[B[B)[B", mech, data, tag)

JNIEXPORT B JNICALL FN(generateRandom)(JNIEnv *env, jobject self, jint len, B tag)
BYTES("generateRandom", "(I[B)[B", len, tag)

JNIEXPORT B JNICALL FN(encryptInit)(JNIEnv *env, jobject self, jlong mech, jint keyType, B key, B iv, B tag)
BYTES("encryptInit", "(JI[B[B[B)[B", mech, keyType, key, iv, tag)

JNIEXPORT B JNICALL FN(encryptUpdate)(JNIEnv *env, jobject self, jlong h, B data, B tag)
BYTES("encryptUpdate", "(J[B[B)[B", h, data, tag)

JNIEXPORT B JNICALL FN(encryptFinal)(JNIEnv *env, jobject self, jlong h, B tag)
BYTES("encryptFinal", "(J[B)[B", h, tag)

JNIEXPORT B JNICALL FN(decryptInit)(JNIEnv *env, jobject self, jlong mech, jint keyType, B key, B iv, B tag)
BYTES("decryptInit", "(JI[B[B[B)[B", mech, keyType, key, iv, tag)

JNIEXPORT B JNICALL FN(decryptUpdate)(JNIEnv *env, jobject self, jlong h, B data, B tag)
BYTES("decryptUpdate", "(J[B[B)[B", h, data, tag)

JNIEXPORT B JNICALL FN(decryptFinal)(JNIEnv *env, jobject self, jlong h, B tag)
BYTES("decryptFinal", "(J[B)[B", h, tag)

JNIEXPORT B JNICALL FN(SignInit)(JNIEnv *env, jobject self, jlong mech, jint keyType, B key, B reserved, B tag)
BYTES("SignInit", "(JI[B[B[B)[B", mech, keyType, key, reserved, tag)

JNIEXPORT jint JNICALL FN(SignUpdate)(JNIEnv *env, jobject self, jlong h, B data, B tag)
INT("SignUpdate", "(J[B[B)I", h, data, tag)

JNIEXPORT B JNICALL FN(SignFinal)(JNIEnv *env, jobject self, jlong h, B tag)
BYTES("SignFinal", "(J[B)[B", h, tag)

JNIEXPORT B JNICALL FN(VerifyInit)(JNIEnv *env, jobject self, jlong mech, jint keyType, B key, B reserved, B tag)
BYTES("VerifyInit", "(JI[B[B[B)[B", mech, keyType, key, reserved, tag)

JNIEXPORT jint JNICALL FN(VerifyUpdate)(JNIEnv *env, jobject self, jlong h, B data, B tag)
INT("VerifyUpdate", "(J[B[B)I", h, data, tag)

JNIEXPORT jint JNICALL FN(VerifyFinal)(JNIEnv *env, jobject self, jlong h, B sig, B tag)
INT("VerifyFinal", "(J[B[B)I", h, sig, tag)

JNIEXPORT B JNICALL FN(DigestInit)(JNIEnv *env, jobject self, jlong mech, B reserved, B tag)
BYTES("DigestInit", "(J[B[B)[B", mech, reserved, tag)

JNIEXPORT jint JNICALL FN(DigestUpdate)(JNIEnv *env, jobject self, jlong h, B data, B tag)
INT("DigestUpdate", "(J[B[B)I", h, data, tag)

JNIEXPORT B JNICALL FN(DigestFinal)(JNIEnv *env, jobject self, jlong h, B tag)
BYTES("DigestFinal", "(J[B)[B", h, tag)

JNIEXPORT B JNICALL FN(getMRTDVision)(JNIEnv *env, jobject self, B fileName, B tag)
BYTES("getMRTDVision", "([B[B)[B", fileName, tag)
