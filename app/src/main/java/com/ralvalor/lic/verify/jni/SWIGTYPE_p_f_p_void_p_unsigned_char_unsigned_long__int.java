/*
 * Keeps a native address for native calls to receive. Only the address is kept from the
 * constructor arguments, and nothing here frees it.
 */
package com.ralvalor.lic.verify.jni;

public class SWIGTYPE_p_f_p_void_p_unsigned_char_unsigned_long__int {
  private transient long swigCPtr;

  protected SWIGTYPE_p_f_p_void_p_unsigned_char_unsigned_long__int(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_f_p_void_p_unsigned_char_unsigned_long__int() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_f_p_void_p_unsigned_char_unsigned_long__int obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
