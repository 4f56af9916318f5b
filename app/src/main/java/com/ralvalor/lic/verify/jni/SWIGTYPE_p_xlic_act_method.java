/*
 * Wraps a native address without owning it; getCPtr is the only way to read it, and it returns
 * zero for null.
 */
package com.ralvalor.lic.verify.jni;

public class SWIGTYPE_p_xlic_act_method {
  private transient long swigCPtr;

  protected SWIGTYPE_p_xlic_act_method(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_xlic_act_method() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_xlic_act_method obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
