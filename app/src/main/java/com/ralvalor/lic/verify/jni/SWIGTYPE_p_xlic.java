/*
 * Opaque handle for a native address, set in a constructor and read only through getCPtr.
 */
package com.ralvalor.lic.verify.jni;

public class SWIGTYPE_p_xlic {
  private transient long swigCPtr;

  protected SWIGTYPE_p_xlic(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_xlic() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_xlic obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
