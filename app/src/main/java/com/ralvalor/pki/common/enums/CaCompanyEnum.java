/*
 * Lists the CA vendors by string code and display name; only code "1" is defined.
 */
package com.ralvalor.pki.common.enums;

/**
 * CA厂商枚举
 */
public enum CaCompanyEnum {

    XDJA("1","信大捷安CA")
    ;

    public String code;
    public String value;

    CaCompanyEnum(String code, String value){
        this.code = code;
        this.value = value;
    }
}
