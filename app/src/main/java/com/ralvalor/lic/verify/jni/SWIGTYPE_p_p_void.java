/*
 * Wraps a native address as a value the package can pass back to native code through getCPtr.
 */
package com.ralvalor.lic.verify.jni;

public class SWIGTYPE_p_p_void {
  private transient long swigCPtr;

  protected SWIGTYPE_p_p_void(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_p_void() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_p_void obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
