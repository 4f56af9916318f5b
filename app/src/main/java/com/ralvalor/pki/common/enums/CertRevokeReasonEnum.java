/*
 * Lists the certificate revocation reasons, each with equal value and reason numbers, and uses the
 * dictionary code "revokeReason".
 */
package com.ralvalor.pki.common.enums;

public enum CertRevokeReasonEnum {

    /** 1.私钥 泄漏 **/
    PRIVATE_KEY_LEAKAGE(1 , 1),
    /** 3.身份 变更 **/
    IDENTITY_CHANGE(3 , 3),
    /** 5.离开 **/
    LEAVE_OFF(5 , 5),
    /** 9.权限 回收 **/
    PERMISSIONS_RECYCLE(9 , 9),
    /** 0.其他未指定 **/
    UNSPECIFIED_REASON(0 , 0);

    public final static String DIC_CODE = "revokeReason";

    public int value;
    public int reason;

    CertRevokeReasonEnum(int value , int reason) {
        this.value = value;
        this.reason = reason;
    }

    /**
     * This overloads the generated valueOf(String) with an int parameter. It returns null for an
     * unlisted value such as 2, so callers must check the result.
     */
    public static CertRevokeReasonEnum valueOf(int value) {
        for(CertRevokeReasonEnum e : CertRevokeReasonEnum.values()) {
            if(e.value == value) {
                return e;
            }
        }
        return null;
    }
}
