/*
 * Opaque handle for a native address. ucArray.cast returns one of these and ucArray.frompointer
 * accepts one back, and the handle itself never frees what it points at.
 */
package com.ralvalor.lic.verify.jni;

public class SWIGTYPE_p_unsigned_char {
  private transient long swigCPtr;

  protected SWIGTYPE_p_unsigned_char(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_unsigned_char() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_unsigned_char obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
