/*
 * Exposes a native license library to Java as static methods. Each method turns opaque pointer
 * wrappers into raw addresses with getCPtr, calls the native method of the same name on
 * xlic_verify_wrapperJNI, and hands the result back. Native addresses come back wrapped in opaque
 * types, and a zero address becomes null, so callers check for null before further use. Loading
 * calls create license handles that the getter, signing and activation calls then read, and
 * xlic_free takes those handles back. The array and pointer-cell helpers near the end allocate
 * native storage that the out-parameter methods write into, and the matching delete call releases
 * it.
 */
package com.ralvalor.lic.verify.jni;

import java.math.BigInteger;

/**
 * Has only static members, and each one forwards its arguments in the same order to the same-named
 * native method. The Java signatures therefore mirror the native ones, and any new method here
 * needs a native counterpart.
 */
public class xlic_verify_wrapper {
  /**
   * The wrapper object is not cleared here, so do not pass the same handle to any other method
   * after this call.
   */
  public static void xlic_free(SWIGTYPE_p_xlic lic) {
    xlic_verify_wrapperJNI.xlic_free(SWIGTYPE_p_xlic.getCPtr(lic));
  }

  /**
   * Returns the native int status unchanged; both handles go across as addresses, so both should
   * come from load calls that returned non-null.
   */
  public static int xlic_sign_by_issuer(SWIGTYPE_p_xlic lic, SWIGTYPE_p_xlic issuer) {
    return xlic_verify_wrapperJNI.xlic_sign_by_issuer(SWIGTYPE_p_xlic.getCPtr(lic), SWIGTYPE_p_xlic.getCPtr(issuer));
  }

  /**
   * Returns an opaque stream handle opened natively from path; xlic_xcf_fclose and the
   * stream-taking loaders and activation calls accept this same handle type.
   */
  public static SWIGTYPE_p_void xlic_xcf_fopen_w(String path) {
    long cPtr = xlic_verify_wrapperJNI.xlic_xcf_fopen_w(path);
    // A zero address becomes null and any nonzero address is wrapped as is; every handle-returning
    // method in this class uses this same check.
    return (cPtr == 0) ? null : new SWIGTYPE_p_void(cPtr, false);
  }

  /**
   * Builds a license handle from len bytes at buf, which is usually filled through new_uint8Array
   * and uint8Array_setitem; a null result is how a failed load reaches Java.
   */
  public static SWIGTYPE_p_xlic xlic_load_from_buf(SWIGTYPE_p_unsigned_char buf, long len) {
    long cPtr = xlic_verify_wrapperJNI.xlic_load_from_buf(SWIGTYPE_p_unsigned_char.getCPtr(buf), len);
    return (cPtr == 0) ? null : new SWIGTYPE_p_xlic(cPtr, false);
  }

  /**
   * Takes the same input as xlic_load_from_buf plus an issuer handle; from the return value alone,
   * a null caused by the buffer cannot be told apart from one caused by the issuer.
   */
  public static SWIGTYPE_p_xlic xlic_load_buf_verify_issuer(SWIGTYPE_p_unsigned_char buf, long len, SWIGTYPE_p_xlic issuer) {
    long cPtr = xlic_verify_wrapperJNI.xlic_load_buf_verify_issuer(SWIGTYPE_p_unsigned_char.getCPtr(buf), len, SWIGTYPE_p_xlic.getCPtr(issuer));
    return (cPtr == 0) ? null : new SWIGTYPE_p_xlic(cPtr, false);
  }

  public static SWIGTYPE_p_void xlic_xcf_fopen_r(String path) {
    long cPtr = xlic_verify_wrapperJNI.xlic_xcf_fopen_r(path);
    return (cPtr == 0) ? null : new SWIGTYPE_p_void(cPtr, false);
  }

  /**
   * Returns the native int result unchanged; its parameters follow the same buffer, length, stream
   * order as the read-callback type that the file loaders take.
   */
  public static int xlic_xcf_read_fn(SWIGTYPE_p_unsigned_char buf, long len, SWIGTYPE_p_void stream) {
    return xlic_verify_wrapperJNI.xlic_xcf_read_fn(SWIGTYPE_p_unsigned_char.getCPtr(buf), len, SWIGTYPE_p_void.getCPtr(stream));
  }

  /**
   * Takes a handle from xlic_xcf_fopen_r or xlic_xcf_fopen_w; like xlic_free, it leaves the Java
   * wrapper intact, so do not reuse that wrapper afterwards.
   */
  public static void xlic_xcf_fclose(SWIGTYPE_p_void stream) {
    xlic_verify_wrapperJNI.xlic_xcf_fclose(SWIGTYPE_p_void.getCPtr(stream));
  }

  /**
   * fread_fn is a native function address held in its opaque type, not a Java callback; stream is
   * passed alongside it as a separate address.
   */
  public static SWIGTYPE_p_xlic xlic_load_from_file(SWIGTYPE_p_f_p_unsigned_char_unsigned_long_p_void__int fread_fn, SWIGTYPE_p_void stream) {
    long cPtr = xlic_verify_wrapperJNI.xlic_load_from_file(SWIGTYPE_p_f_p_unsigned_char_unsigned_long_p_void__int.getCPtr(fread_fn), SWIGTYPE_p_void.getCPtr(stream));
    return (cPtr == 0) ? null : new SWIGTYPE_p_xlic(cPtr, false);
  }

  /**
   * Combines the callback-based loading of xlic_load_from_file with an issuer handle, and maps a
   * zero address to null the same way.
   */
  public static SWIGTYPE_p_xlic xlic_load_file_verify_issuer(SWIGTYPE_p_f_p_unsigned_char_unsigned_long_p_void__int fread_fn, SWIGTYPE_p_void stream, SWIGTYPE_p_xlic issuer) {
    long cPtr = xlic_verify_wrapperJNI.xlic_load_file_verify_issuer(SWIGTYPE_p_f_p_unsigned_char_unsigned_long_p_void__int.getCPtr(fread_fn), SWIGTYPE_p_void.getCPtr(stream), SWIGTYPE_p_xlic.getCPtr(issuer));
    return (cPtr == 0) ? null : new SWIGTYPE_p_xlic(cPtr, false);
  }

  /**
   * token is the address of len bytes; for example, a new_uint8Array(32) buffer goes with len 32,
   * and the native int status is returned unchanged.
   */
  public static int xlic_set_token(SWIGTYPE_p_void ctx, SWIGTYPE_p_unsigned_char token, long len) {
    return xlic_verify_wrapperJNI.xlic_set_token(SWIGTYPE_p_void.getCPtr(ctx), SWIGTYPE_p_unsigned_char.getCPtr(token), len);
  }

  /**
   * xlic_get_host and xlic_get_port take only the context address, so they read whatever state
   * that native context already holds.
   */
  public static String xlic_get_host(SWIGTYPE_p_void ctx) {
    return xlic_verify_wrapperJNI.xlic_get_host(SWIGTYPE_p_void.getCPtr(ctx));
  }

  public static int xlic_get_port(SWIGTYPE_p_void ctx) {
    return xlic_verify_wrapperJNI.xlic_get_port(SWIGTYPE_p_void.getCPtr(ctx));
  }

  /**
   * Passes every callback and the stream as raw addresses. now is a BigInteger, so a 64-bit
   * unsigned time value fits, and async is forwarded unchanged; which callbacks run, and when, is
   * decided natively.
   */
  public static int xlic_activate(SWIGTYPE_p_xlic lic, SWIGTYPE_p_f_p_unsigned_char_unsigned_long_p_void__int token_write, SWIGTYPE_p_f_p_unsigned_char_unsigned_long_p_void__int token_read, SWIGTYPE_p_void stream, SWIGTYPE_p_f_p_void_p_unsigned_char_unsigned_long__int reg, SWIGTYPE_p_f_p_void_p_unsigned_char_unsigned_long__int act, BigInteger now, boolean async) {
    return xlic_verify_wrapperJNI.xlic_activate(SWIGTYPE_p_xlic.getCPtr(lic), SWIGTYPE_p_f_p_unsigned_char_unsigned_long_p_void__int.getCPtr(token_write), SWIGTYPE_p_f_p_unsigned_char_unsigned_long_p_void__int.getCPtr(token_read), SWIGTYPE_p_void.getCPtr(stream), SWIGTYPE_p_f_p_void_p_unsigned_char_unsigned_long__int.getCPtr(reg), SWIGTYPE_p_f_p_void_p_unsigned_char_unsigned_long__int.getCPtr(act), now, async);
  }

  /**
   * Uses the same token_write, token_read and stream arguments as xlic_activate, with a single
   * request callback in place of reg and act.
   */
  public static int xlic_deactivate(SWIGTYPE_p_xlic lic, SWIGTYPE_p_f_p_unsigned_char_unsigned_long_p_void__int token_write, SWIGTYPE_p_f_p_unsigned_char_unsigned_long_p_void__int token_read, SWIGTYPE_p_void stream, SWIGTYPE_p_f_p_void_p_unsigned_char_unsigned_long__int req) {
    return xlic_verify_wrapperJNI.xlic_deactivate(SWIGTYPE_p_xlic.getCPtr(lic), SWIGTYPE_p_f_p_unsigned_char_unsigned_long_p_void__int.getCPtr(token_write), SWIGTYPE_p_f_p_unsigned_char_unsigned_long_p_void__int.getCPtr(token_read), SWIGTYPE_p_void.getCPtr(stream), SWIGTYPE_p_f_p_void_p_unsigned_char_unsigned_long__int.getCPtr(req));
  }

  /**
   * stage.swigValue() runs before the native call, so a null stage throws NullPointerException in
   * Java. len is a size cell, for example from new_sizeTArray(1), so the native side can read or
   * write a length through it.
   */
  public static int xlic_activate_resp(SWIGTYPE_p_unsigned_char obuf, SWIGTYPE_p_unsigned_long len, xlic_activate_stat stage, String token, BigInteger now, BigInteger lifetime, SWIGTYPE_p_unsigned_char pk, SWIGTYPE_p_xlic reg) {
    return xlic_verify_wrapperJNI.xlic_activate_resp(SWIGTYPE_p_unsigned_char.getCPtr(obuf), SWIGTYPE_p_unsigned_long.getCPtr(len), stage.swigValue(), token, now, lifetime, SWIGTYPE_p_unsigned_char.getCPtr(pk), SWIGTYPE_p_xlic.getCPtr(reg));
  }

  /**
   * Returns a new license handle built from len bytes of data, or null on a zero address;
   * xlic_free takes it like any other license handle.
   */
  public static SWIGTYPE_p_xlic xlic_handle_reg(SWIGTYPE_p_unsigned_char data, long len) {
    long cPtr = xlic_verify_wrapperJNI.xlic_handle_reg(SWIGTYPE_p_unsigned_char.getCPtr(data), len);
    return (cPtr == 0) ? null : new SWIGTYPE_p_xlic(cPtr, false);
  }

  /**
   * Returns the native string result; meth is an opaque pointer, so anything written into it stays
   * in native memory.
   */
  public static String xlic_handle_act(SWIGTYPE_p_void ctx, SWIGTYPE_p_unsigned_char data, long len, SWIGTYPE_p_xlic_act_method meth, SWIGTYPE_p_unsigned_char pk) {
    return xlic_verify_wrapperJNI.xlic_handle_act(SWIGTYPE_p_void.getCPtr(ctx), SWIGTYPE_p_unsigned_char.getCPtr(data), len, SWIGTYPE_p_xlic_act_method.getCPtr(meth), SWIGTYPE_p_unsigned_char.getCPtr(pk));
  }

  /**
   * Takes only a path and returns the native int result, so this call leaves no handle for the
   * caller to free.
   */
  public static int xlic_verify(String path) {
    return xlic_verify_wrapperJNI.xlic_verify(path);
  }

  /**
   * The product getters through xlic_get_product_broker each read a string from a loaded handle
   * that has not yet been passed to xlic_free.
   */
  public static String xlic_get_product_name(SWIGTYPE_p_xlic lic) {
    return xlic_verify_wrapperJNI.xlic_get_product_name(SWIGTYPE_p_xlic.getCPtr(lic));
  }

  public static String xlic_get_product_model(SWIGTYPE_p_xlic lic) {
    return xlic_verify_wrapperJNI.xlic_get_product_model(SWIGTYPE_p_xlic.getCPtr(lic));
  }

  public static String xlic_get_product_owner(SWIGTYPE_p_xlic lic) {
    return xlic_verify_wrapperJNI.xlic_get_product_owner(SWIGTYPE_p_xlic.getCPtr(lic));
  }

  public static String xlic_get_product_oem(SWIGTYPE_p_xlic lic) {
    return xlic_verify_wrapperJNI.xlic_get_product_oem(SWIGTYPE_p_xlic.getCPtr(lic));
  }

  public static String xlic_get_product_broker(SWIGTYPE_p_xlic lic) {
    return xlic_verify_wrapperJNI.xlic_get_product_broker(SWIGTYPE_p_xlic.getCPtr(lic));
  }

  /**
   * The date getters through xlic_get_support_end return BigInteger so that unsigned 64-bit values
   * above Long.MAX_VALUE (9223372036854775807) keep their value; compare them with compareTo, not
   * ==.
   */
  public static BigInteger xlic_get_valid_start(SWIGTYPE_p_xlic lic) {
    return xlic_verify_wrapperJNI.xlic_get_valid_start(SWIGTYPE_p_xlic.getCPtr(lic));
  }

  public static BigInteger xlic_get_valid_end(SWIGTYPE_p_xlic lic) {
    return xlic_verify_wrapperJNI.xlic_get_valid_end(SWIGTYPE_p_xlic.getCPtr(lic));
  }

  public static BigInteger xlic_get_support_start(SWIGTYPE_p_xlic lic) {
    return xlic_verify_wrapperJNI.xlic_get_support_start(SWIGTYPE_p_xlic.getCPtr(lic));
  }

  public static BigInteger xlic_get_support_end(SWIGTYPE_p_xlic lic) {
    return xlic_verify_wrapperJNI.xlic_get_support_end(SWIGTYPE_p_xlic.getCPtr(lic));
  }

  /**
   * The anchor getters through xlic_get_anchor_reg_id follow one pattern. sn is a cell from
   * new_uint8p_p() that receives a byte address, which uint8p_p_value reads back. len is one
   * unsigned byte from new_uint8Array(1), so uint8Array_getitem(len, 0) yields a length from 0 to
   * 255.
   */
  public static int xlic_get_anchor_dev_sn(SWIGTYPE_p_xlic lic, SWIGTYPE_p_p_unsigned_char sn, SWIGTYPE_p_unsigned_char len) {
    return xlic_verify_wrapperJNI.xlic_get_anchor_dev_sn(SWIGTYPE_p_xlic.getCPtr(lic), SWIGTYPE_p_p_unsigned_char.getCPtr(sn), SWIGTYPE_p_unsigned_char.getCPtr(len));
  }

  public static int xlic_get_anchor_media_sn(SWIGTYPE_p_xlic lic, SWIGTYPE_p_p_unsigned_char sn, SWIGTYPE_p_unsigned_char len) {
    return xlic_verify_wrapperJNI.xlic_get_anchor_media_sn(SWIGTYPE_p_xlic.getCPtr(lic), SWIGTYPE_p_p_unsigned_char.getCPtr(sn), SWIGTYPE_p_unsigned_char.getCPtr(len));
  }

  public static int xlic_get_anchor_user_id(SWIGTYPE_p_xlic lic, SWIGTYPE_p_p_unsigned_char id, SWIGTYPE_p_unsigned_char len) {
    return xlic_verify_wrapperJNI.xlic_get_anchor_user_id(SWIGTYPE_p_xlic.getCPtr(lic), SWIGTYPE_p_p_unsigned_char.getCPtr(id), SWIGTYPE_p_unsigned_char.getCPtr(len));
  }

  public static int xlic_get_anchor_customer_id(SWIGTYPE_p_xlic lic, SWIGTYPE_p_p_unsigned_char id, SWIGTYPE_p_unsigned_char len) {
    return xlic_verify_wrapperJNI.xlic_get_anchor_customer_id(SWIGTYPE_p_xlic.getCPtr(lic), SWIGTYPE_p_p_unsigned_char.getCPtr(id), SWIGTYPE_p_unsigned_char.getCPtr(len));
  }

  public static int xlic_get_anchor_reg_id(SWIGTYPE_p_xlic lic, SWIGTYPE_p_p_unsigned_char id, SWIGTYPE_p_unsigned_char len) {
    return xlic_verify_wrapperJNI.xlic_get_anchor_reg_id(SWIGTYPE_p_xlic.getCPtr(lic), SWIGTYPE_p_p_unsigned_char.getCPtr(id), SWIGTYPE_p_unsigned_char.getCPtr(len));
  }

  /**
   * new_uint8Array(1) supplies the cell, and uint8Array_getitem(value, 0) returns the result as a
   * short, since 255 does not fit in a Java byte, whose maximum is 127.
   */
  public static int xlic_get_elu8(SWIGTYPE_p_xlic lic, String key, SWIGTYPE_p_unsigned_char value) {
    return xlic_verify_wrapperJNI.xlic_get_elu8(SWIGTYPE_p_xlic.getCPtr(lic), key, SWIGTYPE_p_unsigned_char.getCPtr(value));
  }

  /**
   * new_uint16Array(1) supplies the cell; its getter returns int because 65535 exceeds the Java
   * short maximum of 32767.
   */
  public static int xlic_get_elu16(SWIGTYPE_p_xlic lic, String key, SWIGTYPE_p_unsigned_short value) {
    return xlic_verify_wrapperJNI.xlic_get_elu16(SWIGTYPE_p_xlic.getCPtr(lic), key, SWIGTYPE_p_unsigned_short.getCPtr(value));
  }

  /**
   * new_uint32Array(1) supplies the cell; its getter returns long because 4294967295 exceeds
   * Integer.MAX_VALUE, 2147483647.
   */
  public static int xlic_get_elu32(SWIGTYPE_p_xlic lic, String key, SWIGTYPE_p_unsigned_int value) {
    return xlic_verify_wrapperJNI.xlic_get_elu32(SWIGTYPE_p_xlic.getCPtr(lic), key, SWIGTYPE_p_unsigned_int.getCPtr(value));
  }

  /**
   * new_uint64Array(1) supplies the cell; its getter returns BigInteger because no primitive Java
   * type holds 18446744073709551615.
   */
  public static int xlic_get_elu64(SWIGTYPE_p_xlic lic, String key, SWIGTYPE_p_unsigned_long_long value) {
    return xlic_verify_wrapperJNI.xlic_get_elu64(SWIGTYPE_p_xlic.getCPtr(lic), key, SWIGTYPE_p_unsigned_long_long.getCPtr(value));
  }

  /**
   * value is a char pointer cell from new_charp_p; after the call, read it back as a String with
   * charp_p_value.
   */
  public static int xlic_get_elstr(SWIGTYPE_p_xlic lic, String key, SWIGTYPE_p_p_char value) {
    return xlic_verify_wrapperJNI.xlic_get_elstr(SWIGTYPE_p_xlic.getCPtr(lic), key, SWIGTYPE_p_p_char.getCPtr(value));
  }

  /**
   * Has two out-parameters: value, for example from new_voidp_p(), receives a data address, and
   * vlen, for example from new_uint32Array(1), receives its length. Read the bytes with
   * voidp_p_value, then void_p_to_uint8_t_p, then uint8Array_getitem for indexes 0 to length minus
   * 1.
   */
  public static int xlic_get_elbin(SWIGTYPE_p_xlic lic, String key, SWIGTYPE_p_p_void value, SWIGTYPE_p_unsigned_int vlen) {
    return xlic_verify_wrapperJNI.xlic_get_elbin(SWIGTYPE_p_xlic.getCPtr(lic), key, SWIGTYPE_p_p_void.getCPtr(value), SWIGTYPE_p_unsigned_int.getCPtr(vlen));
  }

  /**
   * Key-management calls take and return keys as Java strings; xlic_change_passwd takes the
   * existing ekey together with both passwords and returns the native string result.
   */
  public static String xlic_keygen(String password) {
    return xlic_verify_wrapperJNI.xlic_keygen(password);
  }

  public static String xlic_change_passwd(String old_passwd, String new_passwd, String ekey) {
    return xlic_verify_wrapperJNI.xlic_change_passwd(old_passwd, new_passwd, ekey);
  }

  /**
   * Same as xlic_keygen except that an extra license handle is passed as libctx.
   */
  public static String xlic_keygen_ex(String password, SWIGTYPE_p_xlic libctx) {
    return xlic_verify_wrapperJNI.xlic_keygen_ex(password, SWIGTYPE_p_xlic.getCPtr(libctx));
  }

  public static String xlic_pubkey_export(String sec, String password) {
    return xlic_verify_wrapperJNI.xlic_pubkey_export(sec, password);
  }

  /**
   * buf receives the output and len is a size cell, for example from new_sizeTArray(1), read back
   * with sizeTArray_getitem(len, 0). Only addresses cross the boundary, so the caller sizes buf
   * before the call.
   */
  public static int xlic_dump_as_jsonstr(SWIGTYPE_p_unsigned_char buf, SWIGTYPE_p_unsigned_long len, SWIGTYPE_p_xlic lic) {
    return xlic_verify_wrapperJNI.xlic_dump_as_jsonstr(SWIGTYPE_p_unsigned_char.getCPtr(buf), SWIGTYPE_p_unsigned_long.getCPtr(len), SWIGTYPE_p_xlic.getCPtr(lic));
  }

  /**
   * sig is a caller-allocated byte buffer passed by address, so its size must cover what the
   * native signer writes; tbs_len gives the byte count at tbs.
   */
  public static int xlic_sign_with_key(SWIGTYPE_p_unsigned_char tbs, long tbs_len, SWIGTYPE_p_unsigned_char sig, String ekey, String password) {
    return xlic_verify_wrapperJNI.xlic_sign_with_key(SWIGTYPE_p_unsigned_char.getCPtr(tbs), tbs_len, SWIGTYPE_p_unsigned_char.getCPtr(sig), ekey, password);
  }

  /**
   * Same buffer layout as xlic_sign_with_key, but without the key and password arguments.
   */
  public static int xlic_sign_risk(SWIGTYPE_p_unsigned_char tbs, long tbs_len, SWIGTYPE_p_unsigned_char sig) {
    return xlic_verify_wrapperJNI.xlic_sign_risk(SWIGTYPE_p_unsigned_char.getCPtr(tbs), tbs_len, SWIGTYPE_p_unsigned_char.getCPtr(sig));
  }

  /**
   * pk and sk are caller-allocated byte buffers, for example from new_uint8Array, filled natively;
   * xlic_crypto_keypair_b64 fills two char pointer cells instead.
   */
  public static int xlic_crypto_keypair(SWIGTYPE_p_unsigned_char pk, SWIGTYPE_p_unsigned_char sk) {
    return xlic_verify_wrapperJNI.xlic_crypto_keypair(SWIGTYPE_p_unsigned_char.getCPtr(pk), SWIGTYPE_p_unsigned_char.getCPtr(sk));
  }

  /**
   * pk and sk are cells from new_charp_p that are read with charp_p_value;
   * xlic_crypto_keypair_b64_free takes the pair as Strings.
   */
  public static int xlic_crypto_keypair_b64(SWIGTYPE_p_p_char pk, SWIGTYPE_p_p_char sk) {
    return xlic_verify_wrapperJNI.xlic_crypto_keypair_b64(SWIGTYPE_p_p_char.getCPtr(pk), SWIGTYPE_p_p_char.getCPtr(sk));
  }

  public static void xlic_crypto_keypair_b64_free(String pk, String sk) {
    xlic_verify_wrapperJNI.xlic_crypto_keypair_b64_free(pk, sk);
  }

  /**
   * Returns a native address rather than a Java array, or null on zero; read the key bytes through
   * it with uint8Array_getitem.
   */
  public static SWIGTYPE_p_unsigned_char xlic_get_pubkey(SWIGTYPE_p_xlic lic) {
    long cPtr = xlic_verify_wrapperJNI.xlic_get_pubkey(SWIGTYPE_p_xlic.getCPtr(lic));
    return (cPtr == 0) ? null : new SWIGTYPE_p_unsigned_char(cPtr, false);
  }

  /**
   * Checks sig over mlen bytes at m using the handle; xlic_pubkey_verify takes a raw key buffer pk
   * instead, such as the result of xlic_get_pubkey, and both return the native int.
   */
  public static int xlic_sign_verify(SWIGTYPE_p_xlic lic, SWIGTYPE_p_unsigned_char sig, SWIGTYPE_p_unsigned_char m, long mlen) {
    return xlic_verify_wrapperJNI.xlic_sign_verify(SWIGTYPE_p_xlic.getCPtr(lic), SWIGTYPE_p_unsigned_char.getCPtr(sig), SWIGTYPE_p_unsigned_char.getCPtr(m), mlen);
  }

  public static int xlic_pubkey_verify(SWIGTYPE_p_unsigned_char pk, SWIGTYPE_p_unsigned_char sig, SWIGTYPE_p_unsigned_char m, long mlen) {
    return xlic_verify_wrapperJNI.xlic_pubkey_verify(SWIGTYPE_p_unsigned_char.getCPtr(pk), SWIGTYPE_p_unsigned_char.getCPtr(sig), SWIGTYPE_p_unsigned_char.getCPtr(m), mlen);
  }

  /**
   * format crosses as a single String, so no variable arguments reach the native side; file and
   * line are forwarded as given.
   */
  public static int xlic_trace(String file, int line, String format) {
    return xlic_verify_wrapperJNI.xlic_trace(file, line, format);
  }

  /**
   * fp and print_fn are native addresses; this class has no way to build the print-function type
   * from Java.
   */
  public static void xlic_trace_dump(SWIGTYPE_p_void fp, SWIGTYPE_p_f_p_void_p_q_const__char_v_______int print_fn) {
    xlic_verify_wrapperJNI.xlic_trace_dump(SWIGTYPE_p_void.getCPtr(fp), SWIGTYPE_p_f_p_void_p_q_const__char_v_______int.getCPtr(print_fn));
  }

  /**
   * Returns the native trace text as a Java String, with no handle for the caller to release.
   */
  public static String xlic_trace_log() {
    return xlic_verify_wrapperJNI.xlic_trace_log();
  }

  /**
   * Both buffers are untyped addresses; src_len and dest_len give the byte counts at src and dest,
   * and the native int is returned unchanged.
   */
  public static int xlic_b64_encode(SWIGTYPE_p_void src, long src_len, SWIGTYPE_p_void dest, long dest_len) {
    return xlic_verify_wrapperJNI.xlic_b64_encode(SWIGTYPE_p_void.getCPtr(src), src_len, SWIGTYPE_p_void.getCPtr(dest), dest_len);
  }

  /**
   * src carries no length here, so its end is determined natively, while dest_len gives the room
   * at dest.
   */
  public static int xlic_b64_decode(SWIGTYPE_p_void src, SWIGTYPE_p_void dest, long dest_len) {
    return xlic_verify_wrapperJNI.xlic_b64_decode(SWIGTYPE_p_void.getCPtr(src), SWIGTYPE_p_void.getCPtr(dest), dest_len);
  }

  /**
   * Path-based loader that opens the file natively, so it needs no stream or read callback; a zero
   * address becomes null.
   */
  public static SWIGTYPE_p_xlic unix_xlic_load_from_file(String path) {
    long cPtr = xlic_verify_wrapperJNI.unix_xlic_load_from_file(path);
    return (cPtr == 0) ? null : new SWIGTYPE_p_xlic(cPtr, false);
  }

  /**
   * Path-based counterpart of xlic_load_file_verify_issuer; a null result covers any native
   * failure to load or match the issuer.
   */
  public static SWIGTYPE_p_xlic unix_xlic_load_file_verify_issuer(String path, SWIGTYPE_p_xlic issuer) {
    long cPtr = xlic_verify_wrapperJNI.unix_xlic_load_file_verify_issuer(path, SWIGTYPE_p_xlic.getCPtr(issuer));
    return (cPtr == 0) ? null : new SWIGTYPE_p_xlic(cPtr, false);
  }

  /**
   * Reads the address held in a char pointer cell and returns it untyped, so void_p_to_uint8_t_p
   * can then expose a string output as raw bytes.
   */
  public static SWIGTYPE_p_void charP_p_to_char_p(SWIGTYPE_p_p_char ptr) {
    long cPtr = xlic_verify_wrapperJNI.charP_p_to_char_p(SWIGTYPE_p_p_char.getCPtr(ptr));
    return (cPtr == 0) ? null : new SWIGTYPE_p_void(cPtr, false);
  }

  /**
   * In the array helpers, new_*Array(n) allocates n native elements, getitem and setitem take a
   * zero-based index with no Java-side check, and delete_*Array releases the block; for example,
   * new_uint8Array(4) has indexes 0 to 3.
   */
  public static SWIGTYPE_p_unsigned_char new_uint8Array(int nelements) {
    long cPtr = xlic_verify_wrapperJNI.new_uint8Array(nelements);
    return (cPtr == 0) ? null : new SWIGTYPE_p_unsigned_char(cPtr, false);
  }

  /**
   * Takes only arrays from new_uint8Array, not addresses returned by xlic_get_pubkey or
   * void_p_to_uint8_t_p.
   */
  public static void delete_uint8Array(SWIGTYPE_p_unsigned_char ary) {
    xlic_verify_wrapperJNI.delete_uint8Array(SWIGTYPE_p_unsigned_char.getCPtr(ary));
  }

  /**
   * Byte values come back as a short from 0 to 255; setitem also takes a short, so 200 goes in as
   * (short) 200, because a byte cast would turn it into -56.
   */
  public static short uint8Array_getitem(SWIGTYPE_p_unsigned_char ary, int index) {
    return xlic_verify_wrapperJNI.uint8Array_getitem(SWIGTYPE_p_unsigned_char.getCPtr(ary), index);
  }

  public static void uint8Array_setitem(SWIGTYPE_p_unsigned_char ary, int index, short value) {
    xlic_verify_wrapperJNI.uint8Array_setitem(SWIGTYPE_p_unsigned_char.getCPtr(ary), index, value);
  }

  public static SWIGTYPE_p_unsigned_short new_uint16Array(int nelements) {
    long cPtr = xlic_verify_wrapperJNI.new_uint16Array(nelements);
    return (cPtr == 0) ? null : new SWIGTYPE_p_unsigned_short(cPtr, false);
  }

  public static void delete_uint16Array(SWIGTYPE_p_unsigned_short ary) {
    xlic_verify_wrapperJNI.delete_uint16Array(SWIGTYPE_p_unsigned_short.getCPtr(ary));
  }

  /**
   * Unsigned 16-bit elements are carried in an int, from 0 to 65535.
   */
  public static int uint16Array_getitem(SWIGTYPE_p_unsigned_short ary, int index) {
    return xlic_verify_wrapperJNI.uint16Array_getitem(SWIGTYPE_p_unsigned_short.getCPtr(ary), index);
  }

  public static void uint16Array_setitem(SWIGTYPE_p_unsigned_short ary, int index, int value) {
    xlic_verify_wrapperJNI.uint16Array_setitem(SWIGTYPE_p_unsigned_short.getCPtr(ary), index, value);
  }

  public static SWIGTYPE_p_unsigned_int new_uint32Array(int nelements) {
    long cPtr = xlic_verify_wrapperJNI.new_uint32Array(nelements);
    return (cPtr == 0) ? null : new SWIGTYPE_p_unsigned_int(cPtr, false);
  }

  public static void delete_uint32Array(SWIGTYPE_p_unsigned_int ary) {
    xlic_verify_wrapperJNI.delete_uint32Array(SWIGTYPE_p_unsigned_int.getCPtr(ary));
  }

  /**
   * Unsigned 32-bit elements are carried in a long, from 0 to 4294967295.
   */
  public static long uint32Array_getitem(SWIGTYPE_p_unsigned_int ary, int index) {
    return xlic_verify_wrapperJNI.uint32Array_getitem(SWIGTYPE_p_unsigned_int.getCPtr(ary), index);
  }

  public static void uint32Array_setitem(SWIGTYPE_p_unsigned_int ary, int index, long value) {
    xlic_verify_wrapperJNI.uint32Array_setitem(SWIGTYPE_p_unsigned_int.getCPtr(ary), index, value);
  }

  public static SWIGTYPE_p_unsigned_long_long new_uint64Array(int nelements) {
    long cPtr = xlic_verify_wrapperJNI.new_uint64Array(nelements);
    return (cPtr == 0) ? null : new SWIGTYPE_p_unsigned_long_long(cPtr, false);
  }

  public static void delete_uint64Array(SWIGTYPE_p_unsigned_long_long ary) {
    xlic_verify_wrapperJNI.delete_uint64Array(SWIGTYPE_p_unsigned_long_long.getCPtr(ary));
  }

  /**
   * Elements are unsigned 64-bit values; setitem needs a BigInteger even for small values, for
   * example BigInteger.valueOf(10).
   */
  public static BigInteger uint64Array_getitem(SWIGTYPE_p_unsigned_long_long ary, int index) {
    return xlic_verify_wrapperJNI.uint64Array_getitem(SWIGTYPE_p_unsigned_long_long.getCPtr(ary), index);
  }

  public static void uint64Array_setitem(SWIGTYPE_p_unsigned_long_long ary, int index, BigInteger value) {
    xlic_verify_wrapperJNI.uint64Array_setitem(SWIGTYPE_p_unsigned_long_long.getCPtr(ary), index, value);
  }

  /**
   * Size cells from here feed the length out-parameters of xlic_dump_as_jsonstr and
   * xlic_activate_resp; their values are carried in a long.
   */
  public static SWIGTYPE_p_unsigned_long new_sizeTArray(int nelements) {
    long cPtr = xlic_verify_wrapperJNI.new_sizeTArray(nelements);
    return (cPtr == 0) ? null : new SWIGTYPE_p_unsigned_long(cPtr, false);
  }

  public static void delete_sizeTArray(SWIGTYPE_p_unsigned_long ary) {
    xlic_verify_wrapperJNI.delete_sizeTArray(SWIGTYPE_p_unsigned_long.getCPtr(ary));
  }

  public static long sizeTArray_getitem(SWIGTYPE_p_unsigned_long ary, int index) {
    return xlic_verify_wrapperJNI.sizeTArray_getitem(SWIGTYPE_p_unsigned_long.getCPtr(ary), index);
  }

  public static void sizeTArray_setitem(SWIGTYPE_p_unsigned_long ary, int index, long value) {
    xlic_verify_wrapperJNI.sizeTArray_setitem(SWIGTYPE_p_unsigned_long.getCPtr(ary), index, value);
  }

  /**
   * The charp helpers pass values as Java Strings rather than opaque handles, so their results
   * cannot be given to the methods above that take SWIGTYPE_p_p_char.
   */
  public static String new_charp() {
    return xlic_verify_wrapperJNI.new_charp();
  }

  public static String copy_charp(char value) {
    return xlic_verify_wrapperJNI.copy_charp(value);
  }

  public static void delete_charp(String obj) {
    xlic_verify_wrapperJNI.delete_charp(obj);
  }

  public static void charp_assign(String obj, char value) {
    xlic_verify_wrapperJNI.charp_assign(obj, value);
  }

  public static char charp_value(String obj) {
    return xlic_verify_wrapperJNI.charp_value(obj);
  }

  /**
   * Pointer-to-string cell: new_charp_p allocates an empty cell, copy_charp_p allocates one
   * holding value, charp_p_assign replaces it, charp_p_value reads it, and delete_charp_p releases
   * it.
   */
  public static SWIGTYPE_p_p_char new_charp_p() {
    long cPtr = xlic_verify_wrapperJNI.new_charp_p();
    return (cPtr == 0) ? null : new SWIGTYPE_p_p_char(cPtr, false);
  }

  public static SWIGTYPE_p_p_char copy_charp_p(String value) {
    long cPtr = xlic_verify_wrapperJNI.copy_charp_p(value);
    return (cPtr == 0) ? null : new SWIGTYPE_p_p_char(cPtr, false);
  }

  public static void delete_charp_p(SWIGTYPE_p_p_char obj) {
    xlic_verify_wrapperJNI.delete_charp_p(SWIGTYPE_p_p_char.getCPtr(obj));
  }

  public static void charp_p_assign(SWIGTYPE_p_p_char obj, String value) {
    xlic_verify_wrapperJNI.charp_p_assign(SWIGTYPE_p_p_char.getCPtr(obj), value);
  }

  public static String charp_p_value(SWIGTYPE_p_p_char obj) {
    return xlic_verify_wrapperJNI.charp_p_value(SWIGTYPE_p_p_char.getCPtr(obj));
  }

  /**
   * Same cell pattern for byte pointers; the anchor getters write into these cells, and
   * uint8p_p_value reads them back.
   */
  public static SWIGTYPE_p_p_unsigned_char new_uint8p_p() {
    long cPtr = xlic_verify_wrapperJNI.new_uint8p_p();
    return (cPtr == 0) ? null : new SWIGTYPE_p_p_unsigned_char(cPtr, false);
  }

  public static SWIGTYPE_p_p_unsigned_char copy_uint8p_p(SWIGTYPE_p_unsigned_char value) {
    long cPtr = xlic_verify_wrapperJNI.copy_uint8p_p(SWIGTYPE_p_unsigned_char.getCPtr(value));
    return (cPtr == 0) ? null : new SWIGTYPE_p_p_unsigned_char(cPtr, false);
  }

  public static void delete_uint8p_p(SWIGTYPE_p_p_unsigned_char obj) {
    xlic_verify_wrapperJNI.delete_uint8p_p(SWIGTYPE_p_p_unsigned_char.getCPtr(obj));
  }

  public static void uint8p_p_assign(SWIGTYPE_p_p_unsigned_char obj, SWIGTYPE_p_unsigned_char value) {
    xlic_verify_wrapperJNI.uint8p_p_assign(SWIGTYPE_p_p_unsigned_char.getCPtr(obj), SWIGTYPE_p_unsigned_char.getCPtr(value));
  }

  public static SWIGTYPE_p_unsigned_char uint8p_p_value(SWIGTYPE_p_p_unsigned_char obj) {
    long cPtr = xlic_verify_wrapperJNI.uint8p_p_value(SWIGTYPE_p_p_unsigned_char.getCPtr(obj));
    return (cPtr == 0) ? null : new SWIGTYPE_p_unsigned_char(cPtr, false);
  }

  /**
   * Same cell pattern for untyped pointers; xlic_get_elbin writes into these cells, and
   * voidp_p_value reads them back.
   */
  public static SWIGTYPE_p_p_void new_voidp_p() {
    long cPtr = xlic_verify_wrapperJNI.new_voidp_p();
    return (cPtr == 0) ? null : new SWIGTYPE_p_p_void(cPtr, false);
  }

  public static SWIGTYPE_p_p_void copy_voidp_p(SWIGTYPE_p_void value) {
    long cPtr = xlic_verify_wrapperJNI.copy_voidp_p(SWIGTYPE_p_void.getCPtr(value));
    return (cPtr == 0) ? null : new SWIGTYPE_p_p_void(cPtr, false);
  }

  public static void delete_voidp_p(SWIGTYPE_p_p_void obj) {
    xlic_verify_wrapperJNI.delete_voidp_p(SWIGTYPE_p_p_void.getCPtr(obj));
  }

  public static void voidp_p_assign(SWIGTYPE_p_p_void obj, SWIGTYPE_p_void value) {
    xlic_verify_wrapperJNI.voidp_p_assign(SWIGTYPE_p_p_void.getCPtr(obj), SWIGTYPE_p_void.getCPtr(value));
  }

  public static SWIGTYPE_p_void voidp_p_value(SWIGTYPE_p_p_void obj) {
    long cPtr = xlic_verify_wrapperJNI.voidp_p_value(SWIGTYPE_p_p_void.getCPtr(obj));
    return (cPtr == 0) ? null : new SWIGTYPE_p_void(cPtr, false);
  }

  /**
   * Reinterprets an untyped address as bytes so that uint8Array_getitem can index it; a zero
   * address gives null.
   */
  public static SWIGTYPE_p_unsigned_char void_p_to_uint8_t_p(SWIGTYPE_p_void x) {
    long cPtr = xlic_verify_wrapperJNI.void_p_to_uint8_t_p(SWIGTYPE_p_void.getCPtr(x));
    return (cPtr == 0) ? null : new SWIGTYPE_p_unsigned_char(cPtr, false);
  }

  /**
   * Reads the untyped address as a C string and returns it as a Java String.
   */
  public static String void_p_to_char_p(SWIGTYPE_p_void x) {
    return xlic_verify_wrapperJNI.void_p_to_char_p(SWIGTYPE_p_void.getCPtr(x));
  }

}
