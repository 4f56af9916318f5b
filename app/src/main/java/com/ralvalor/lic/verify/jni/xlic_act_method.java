/*
 * Fixed set of two constants that pair a name with an int value for exchange with native calls.
 * swigToEnum maps an int back to its constant, and toString gives the name.
 */
package com.ralvalor.lic.verify.jni;

public final class xlic_act_method {
  public final static xlic_act_method XLIC_ACTIVATE = new xlic_act_method("XLIC_ACTIVATE");
  public final static xlic_act_method XLIC_DEACTIVATE = new xlic_act_method("XLIC_DEACTIVATE");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * Tries the array slot whose index equals the value, then scans every entry. For example, 1 hits
   * XLIC_DEACTIVATE at index 1 directly, while 5 matches nothing and throws
   * IllegalArgumentException.
   */
  public static xlic_act_method swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + xlic_act_method.class + " with value " + swigValue);
  }

  /**
   * Constants numbered here follow declaration order. swigNext still holds its default 0 while
   * they initialize, so XLIC_ACTIVATE gets 0 and XLIC_DEACTIVATE gets 1.
   */
  private xlic_act_method(String swigName) {
    this.swigName = swigName;
    swigValue = swigNext++;
  }

  private xlic_act_method(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private xlic_act_method(String swigName, xlic_act_method swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private static xlic_act_method[] swigValues = { XLIC_ACTIVATE, XLIC_DEACTIVATE };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
