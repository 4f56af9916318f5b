/*
 * Gives indexed access to a native array through xlic_verify_wrapperJNI, with elements read and
 * written as Java short. The swigCMemOwn flag decides whether delete frees the native memory. The
 * public constructor allocates the array and owns it, while frompointer wraps an existing address
 * without owning it. delete also runs from finalize.
 */
package com.ralvalor.lic.verify.jni;

public class ucArray {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected ucArray(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(ucArray obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  /**
   * Clears the flag before the native free and zeroes the address afterwards, so a second call,
   * including one from finalize, frees nothing twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        xlic_verify_wrapperJNI.delete_ucArray(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public ucArray(int nelements) {
    this(xlic_verify_wrapperJNI.new_ucArray(nelements), true);
  }

  public short getitem(int index) {
    return xlic_verify_wrapperJNI.ucArray_getitem(swigCPtr, this, index);
  }

  public void setitem(int index, short value) {
    xlic_verify_wrapperJNI.ucArray_setitem(swigCPtr, this, index, value);
  }

  public SWIGTYPE_p_unsigned_char cast() {
    long cPtr = xlic_verify_wrapperJNI.ucArray_cast(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_unsigned_char(cPtr, false);
  }

  public static ucArray frompointer(SWIGTYPE_p_unsigned_char t) {
    long cPtr = xlic_verify_wrapperJNI.ucArray_frompointer(SWIGTYPE_p_unsigned_char.getCPtr(t));
    return (cPtr == 0) ? null : new ucArray(cPtr, false);
  }

}
