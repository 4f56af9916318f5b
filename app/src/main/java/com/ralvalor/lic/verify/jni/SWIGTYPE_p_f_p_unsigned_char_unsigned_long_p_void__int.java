/*
 * Carries one native address for passing to native calls. The constructors only store it, and the
 * no-argument constructor stores zero.
 */
package com.ralvalor.lic.verify.jni;

public class SWIGTYPE_p_f_p_unsigned_char_unsigned_long_p_void__int {
  private transient long swigCPtr;

  protected SWIGTYPE_p_f_p_unsigned_char_unsigned_long_p_void__int(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_f_p_unsigned_char_unsigned_long_p_void__int() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_f_p_unsigned_char_unsigned_long_p_void__int obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
