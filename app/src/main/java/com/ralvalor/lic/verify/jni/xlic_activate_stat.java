/*
 * Four constants, each pairing a name with an int value for native calls. swigToEnum turns an int
 * back into its constant and throws on an unknown value, and toString returns the name.
 */
package com.ralvalor.lic.verify.jni;

public final class xlic_activate_stat {
  public final static xlic_activate_stat XLIC_STAT_INIT = new xlic_activate_stat("XLIC_STAT_INIT");
  public final static xlic_activate_stat XLIC_STAT_REG = new xlic_activate_stat("XLIC_STAT_REG");
  public final static xlic_activate_stat XLIC_STAT_ACT = new xlic_activate_stat("XLIC_STAT_ACT");
  public final static xlic_activate_stat XLIC_STAT_REJECT = new xlic_activate_stat("XLIC_STAT_REJECT");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * The fast path needs swigValues in value order. For example, 2 lands on XLIC_STAT_ACT at index
   * 2 without a scan, while -1 skips the fast path, fails the scan and throws
   * IllegalArgumentException.
   */
  public static xlic_activate_stat swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + xlic_activate_stat.class + " with value " + swigValue);
  }

  /**
   * Values come from declaration order, because swigNext is still at its default 0 when the
   * constants initialize. That gives INIT 0, REG 1, ACT 2 and REJECT 3, so inserting a constant
   * renumbers every one after it.
   */
  private xlic_activate_stat(String swigName) {
    this.swigName = swigName;
    swigValue = swigNext++;
  }

  /**
   * Setting swigNext to value+1 lets a later self-numbered constant continue counting from the
   * explicit value.
   */
  private xlic_activate_stat(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private xlic_activate_stat(String swigName, xlic_activate_stat swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  /**
   * Listing every constant at the index equal to its value is what lets swigToEnum return without
   * scanning.
   */
  private static xlic_activate_stat[] swigValues = { XLIC_STAT_INIT, XLIC_STAT_REG, XLIC_STAT_ACT, XLIC_STAT_REJECT };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
