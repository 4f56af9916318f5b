/*
 * An on/off flag stored as an int: OFF is 0 and ON is 1.
 */
package com.ralvalor.pki.common.enums;

public enum SwitchEnum {
    OFF(0),
    ON(1),
    ;

    public int value;

    SwitchEnum(int value) {
        this.value = value;
    }
}
