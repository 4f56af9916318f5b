/*
 * Opaque wrapper around a native address, which is stored at construction and read back only
 * through getCPtr.
 */
package com.ralvalor.lic.verify.jni;

public class SWIGTYPE_p_f_p_void_p_q_const__char_v_______int {
  private transient long swigCPtr;

  protected SWIGTYPE_p_f_p_void_p_q_const__char_v_______int(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_f_p_void_p_q_const__char_v_______int() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_f_p_void_p_q_const__char_v_______int obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
