/*
 * Stores a native address without owning it, so dropping the object releases nothing. getCPtr
 * returns the address, or zero for null.
 */
package com.ralvalor.lic.verify.jni;

public class SWIGTYPE_p_p_unsigned_char {
  private transient long swigCPtr;

  protected SWIGTYPE_p_p_unsigned_char(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_p_unsigned_char() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_p_unsigned_char obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
