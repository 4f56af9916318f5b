/*
 * Holds a native address as an opaque handle with no behavior of its own. Nothing in the class
 * frees that address, and getCPtr reads it back.
 */
package com.ralvalor.lic.verify.jni;

public class SWIGTYPE_p_f_p_unsigned_char_p_unsigned_char_unsigned_char__int {
  private transient long swigCPtr;

  protected SWIGTYPE_p_f_p_unsigned_char_p_unsigned_char_unsigned_char__int(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_f_p_unsigned_char_p_unsigned_char_unsigned_char__int() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_f_p_unsigned_char_p_unsigned_char_unsigned_char__int obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
