/*
 * Identifies the CA service vendor by a string code, "1" to "4", with a note on each, and resolves
 * a code back to its constant. getCaManufacturerEnumByCode throws a ServiceException that carries
 * the code for unknown input.
 */
package com.ralvalor.pki.common.enums;

import com.ralvalor.pki.common.exception.ServiceException;

import java.text.MessageFormat;

/**
 * 厂商服务类型枚举
 */

public enum CaManufacturerEnum {

    /**
     * 吉大
     */
    JIT("4", "吉大CA"),
    /**
     * 信大
     */
    XDJA("3", "信大捷安CA"),
    /**
     * 格尔
     */
    KOAL("2", "格尔CA"),
    /**
     * 自己作为CA
     */
    ONE_SELF("1", "自己作为CA");

    public String code;
    public String notes;

    public String getCode() {
        return code;
    }

    /**
     * The setters change a shared enum constant, so a new code or note is seen by every later
     * caller, including getCaManufacturerEnumByCode.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    CaManufacturerEnum(String code, String notes) {
        this.code = code;
        this.notes = notes;
    }

    /**
     * Calls getCode().equals(code), so a null code matches no constant and ends in the
     * ServiceException instead of a NullPointerException.
     */
    public static CaManufacturerEnum getCaManufacturerEnumByCode(String code) {
        for (CaManufacturerEnum manufacturerEnum :
                CaManufacturerEnum.values()) {
            if (manufacturerEnum.getCode().equals(code)) {
                return manufacturerEnum;
            }
        }
        throw new ServiceException(MessageFormat.format("未知的CA类型：{0}", code));
    }
}
