/*
 * Declares the Java side of a native binding: a static initializer loads the xlic_verify_wrapper
 * library, and the rest of the class is static native method declarations. Wrapper classes such as
 * ucArray call these with the address kept in their swigCPtr field. When an address comes back,
 * those wrappers turn zero into null and otherwise wrap the value in a handle object. The class
 * itself keeps no Java state.
 */
package com.ralvalor.lic.verify.jni;

public class xlic_verify_wrapperJNI {
  static {
    // Catching the error keeps class initialization from failing. The class still loads and the
    // message goes to standard error, but each native method then throws UnsatisfiedLinkError when
    // called. Without the catch, the first use would throw ExceptionInInitializerError, and later
    // uses would throw NoClassDefFoundError.
    try {
      // Takes the bare library name. The platform maps it to a file name, such as
      // libxlic_verify_wrapper.so on Android or Linux, and searches its library path.
      System.loadLibrary("xlic_verify_wrapper");
    } catch (UnsatisfiedLinkError e) {
      System.err.println("Failed to load native library xlic_verify_wrapper\n" + e);
    }
  }

  /**
   * Each declaration binds by JNI naming to a function in the loaded library. Changing a
   * parameter's type or order without the matching native change breaks the call, because the
   * native side reads its arguments by position and type.
   */
  public final static native void xlic_free(long jarg1);
  public final static native int xlic_sign_by_issuer(long jarg1, long jarg2);
  public final static native long xlic_xcf_fopen_w(String jarg1);
  public final static native long xlic_load_from_buf(long jarg1, long jarg2);
  public final static native long xlic_load_buf_verify_issuer(long jarg1, long jarg2, long jarg3);
  public final static native long xlic_xcf_fopen_r(String jarg1);
  public final static native int xlic_xcf_read_fn(long jarg1, long jarg2, long jarg3);
  public final static native void xlic_xcf_fclose(long jarg1);
  public final static native long xlic_load_from_file(long jarg1, long jarg2);
  public final static native long xlic_load_file_verify_issuer(long jarg1, long jarg2, long jarg3);
  public final static native int xlic_set_token(long jarg1, long jarg2, long jarg3);
  public final static native String xlic_get_host(long jarg1);
  public final static native int xlic_get_port(long jarg1);
  /**
   * Mixes eight arguments of three kinds, with a BigInteger seventh and a boolean last. All of
   * them must stay in this order to line up with the native function.
   */
  public final static native int xlic_activate(long jarg1, long jarg2, long jarg3, long jarg4, long jarg5, long jarg6, java.math.BigInteger jarg7, boolean jarg8);
  public final static native int xlic_deactivate(long jarg1, long jarg2, long jarg3, long jarg4, long jarg5);
  /**
   * Takes an int and a String among long arguments. The int and String cross as Java values rather
   * than addresses.
   */
  public final static native int xlic_activate_resp(long jarg1, long jarg2, int jarg3, String jarg4, java.math.BigInteger jarg5, java.math.BigInteger jarg6, long jarg7, long jarg8);
  public final static native long xlic_handle_reg(long jarg1, long jarg2);
  public final static native String xlic_handle_act(long jarg1, long jarg2, long jarg3, long jarg4, long jarg5);
  public final static native int xlic_verify(String jarg1);
  public final static native String xlic_get_product_name(long jarg1);
  public final static native String xlic_get_product_model(long jarg1);
  public final static native String xlic_get_product_owner(long jarg1);
  public final static native String xlic_get_product_oem(long jarg1);
  public final static native String xlic_get_product_broker(long jarg1);
  /**
   * These four return BigInteger, which has no fixed width, instead of a Java long.
   */
  public final static native java.math.BigInteger xlic_get_valid_start(long jarg1);
  public final static native java.math.BigInteger xlic_get_valid_end(long jarg1);
  public final static native java.math.BigInteger xlic_get_support_start(long jarg1);
  public final static native java.math.BigInteger xlic_get_support_end(long jarg1);
  public final static native int xlic_get_anchor_dev_sn(long jarg1, long jarg2, long jarg3);
  public final static native int xlic_get_anchor_media_sn(long jarg1, long jarg2, long jarg3);
  public final static native int xlic_get_anchor_user_id(long jarg1, long jarg2, long jarg3);
  public final static native int xlic_get_anchor_customer_id(long jarg1, long jarg2, long jarg3);
  public final static native int xlic_get_anchor_reg_id(long jarg1, long jarg2, long jarg3);
  /**
   * In this group the second argument is a Java String, and the last one or two are long values
   * passed through unchanged.
   */
  public final static native int xlic_get_elu8(long jarg1, String jarg2, long jarg3);
  public final static native int xlic_get_elu16(long jarg1, String jarg2, long jarg3);
  public final static native int xlic_get_elu32(long jarg1, String jarg2, long jarg3);
  public final static native int xlic_get_elu64(long jarg1, String jarg2, long jarg3);
  public final static native int xlic_get_elstr(long jarg1, String jarg2, long jarg3);
  public final static native int xlic_get_elbin(long jarg1, String jarg2, long jarg3, long jarg4);
  public final static native String xlic_keygen(String jarg1);
  public final static native String xlic_change_passwd(String jarg1, String jarg2, String jarg3);
  public final static native String xlic_keygen_ex(String jarg1, long jarg2);
  public final static native String xlic_pubkey_export(String jarg1, String jarg2);
  public final static native int xlic_dump_as_jsonstr(long jarg1, long jarg2, long jarg3);
  public final static native int xlic_sign_with_key(long jarg1, long jarg2, long jarg3, String jarg4, String jarg5);
  public final static native int xlic_sign_risk(long jarg1, long jarg2, long jarg3);
  public final static native int xlic_crypto_keypair(long jarg1, long jarg2);
  public final static native int xlic_crypto_keypair_b64(long jarg1, long jarg2);
  /**
   * Takes two Java Strings and returns nothing; the native side receives them as converted
   * strings.
   */
  public final static native void xlic_crypto_keypair_b64_free(String jarg1, String jarg2);
  public final static native long xlic_get_pubkey(long jarg1);
  public final static native int xlic_sign_verify(long jarg1, long jarg2, long jarg3, long jarg4);
  public final static native int xlic_pubkey_verify(long jarg1, long jarg2, long jarg3, long jarg4);
  public final static native int xlic_trace(String jarg1, int jarg2, String jarg3);
  public final static native void xlic_trace_dump(long jarg1, long jarg2);
  public final static native String xlic_trace_log();
  public final static native int xlic_b64_encode(long jarg1, long jarg2, long jarg3, long jarg4);
  public final static native int xlic_b64_decode(long jarg1, long jarg2, long jarg3);
  /**
   * These two take a String first rather than a long.
   */
  public final static native long unix_xlic_load_from_file(String jarg1);
  public final static native long unix_xlic_load_file_verify_issuer(String jarg1, long jarg2);
  public final static native long charP_p_to_char_p(long jarg1);
  /**
   * Each array kind below has four entries: new_ returns an address, delete_ frees it, and getitem
   * and setitem take that address plus an index.
   */
  public final static native long new_uint8Array(int jarg1);
  public final static native void delete_uint8Array(long jarg1);
  public final static native short uint8Array_getitem(long jarg1, int jarg2);
  public final static native void uint8Array_setitem(long jarg1, int jarg2, short jarg3);
  public final static native long new_uint16Array(int jarg1);
  public final static native void delete_uint16Array(long jarg1);
  public final static native int uint16Array_getitem(long jarg1, int jarg2);
  public final static native void uint16Array_setitem(long jarg1, int jarg2, int jarg3);
  public final static native long new_uint32Array(int jarg1);
  public final static native void delete_uint32Array(long jarg1);
  public final static native long uint32Array_getitem(long jarg1, int jarg2);
  public final static native void uint32Array_setitem(long jarg1, int jarg2, long jarg3);
  public final static native long new_uint64Array(int jarg1);
  public final static native void delete_uint64Array(long jarg1);
  /**
   * Elements of this array kind come back and go in as BigInteger rather than a primitive.
   */
  public final static native java.math.BigInteger uint64Array_getitem(long jarg1, int jarg2);
  public final static native void uint64Array_setitem(long jarg1, int jarg2, java.math.BigInteger jarg3);
  public final static native long new_sizeTArray(int jarg1);
  public final static native void delete_sizeTArray(long jarg1);
  public final static native long sizeTArray_getitem(long jarg1, int jarg2);
  public final static native void sizeTArray_setitem(long jarg1, int jarg2, long jarg3);
  /**
   * ucArray calls this from its public constructor and marks the result as owned. Only
   * delete_ucArray, reached through ucArray.delete, gives that memory back.
   */
  public final static native long new_ucArray(int jarg1);
  public final static native void delete_ucArray(long jarg1);
  /**
   * ucArray passes itself as the second argument, so the wrapper stays referenced until the native
   * call returns and finalize cannot run delete on it mid-call.
   */
  public final static native short ucArray_getitem(long jarg1, ucArray jarg2, int jarg3);
  public final static native void ucArray_setitem(long jarg1, ucArray jarg2, int jarg3, short jarg4);
  /**
   * ucArray.cast wraps a non-zero result in a handle and maps zero to null.
   */
  public final static native long ucArray_cast(long jarg1, ucArray jarg2);
  /**
   * ucArray.frompointer wraps a non-zero result without ownership, so deleting that wrapper never
   * reaches delete_ucArray.
   */
  public final static native long ucArray_frompointer(long jarg1);
  /**
   * The charp group exchanges Java String and char values instead of long addresses.
   */
  public final static native String new_charp();
  public final static native String copy_charp(char jarg1);
  public final static native void delete_charp(String jarg1);
  public final static native void charp_assign(String jarg1, char jarg2);
  public final static native char charp_value(String jarg1);
  /**
   * Each new_ or copy_ entry in these pointer groups has a delete_ entry declared beside it, plus
   * assign and value accessors that take the same long.
   */
  public final static native long new_charp_p();
  public final static native long copy_charp_p(String jarg1);
  public final static native void delete_charp_p(long jarg1);
  public final static native void charp_p_assign(long jarg1, String jarg2);
  public final static native String charp_p_value(long jarg1);
  public final static native long new_uint8p_p();
  public final static native long copy_uint8p_p(long jarg1);
  public final static native void delete_uint8p_p(long jarg1);
  public final static native void uint8p_p_assign(long jarg1, long jarg2);
  public final static native long uint8p_p_value(long jarg1);
  public final static native long new_voidp_p();
  public final static native long copy_voidp_p(long jarg1);
  public final static native void delete_voidp_p(long jarg1);
  public final static native void voidp_p_assign(long jarg1, long jarg2);
  public final static native long voidp_p_value(long jarg1);
  public final static native long void_p_to_uint8_t_p(long jarg1);
  /**
   * Returns a Java String built by the native side from the given long.
   */
  public final static native String void_p_to_char_p(long jarg1);
}
