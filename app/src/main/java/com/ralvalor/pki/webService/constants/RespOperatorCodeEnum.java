/*
 * Translates internal ErrorEnum error codes into RespCodeContant string codes. Each constant pairs
 * an outgoing code with the int errorCode of one ErrorEnum member. The lookup scans the constants
 * in declaration order and falls back to OTHER_UNKNOWN_ERROR.
 */
package com.ralvalor.pki.webService.constants;

import com.ralvalor.pki.common.enums.ErrorEnum;

public enum RespOperatorCodeEnum {

    CERT_STATUS_IS_REVOKED("15", ErrorEnum.CERT_STATUS_IS_REVOKED.errorCode),

    CERT_STATUS_IS_EXPIRED("16", ErrorEnum.CERT_STATUS_IS_EXPIRED.errorCode),

    CERT_STATUS_IS_ABNORMAL("18", ErrorEnum.CERT_STATUS_IS_ABNORMAL.errorCode),

    CERT_STATUS_IS_FREEZE("14", ErrorEnum.CERT_STATUS_IS_FREEZE.errorCode),

    P10_FORMAT_IS_ERROR("11", ErrorEnum.P10_FORMAT_IS_ERROR.errorCode),

    /**
     * Encryption key format errors go out as OTHER_UNKNOWN_ERROR.
     */
    ENC_KEY_FORMAT_IS_ERROR(RespCodeContant.OTHER_UNKNOWN_ERROR, ErrorEnum.ENC_KEY_FORMAT_IS_ERROR.errorCode),

    CERT_SN_IS_INVALID("24", ErrorEnum.CERT_SN_IS_INVALID.errorCode),

    CARD_TYPE_IS_INVALID("7", ErrorEnum.CARD_TYPE_IS_INVALID.errorCode),

    CARD_NUMBER_IS_INVALID("8", ErrorEnum.CARD_NUMBER_IS_INVALID.errorCode),

    CERT_IS_EXISTED("3", ErrorEnum.CERT_IS_EXISTED.errorCode),

    CERT_IS_NOT_EXISTED("4", ErrorEnum.CERT_IS_NOT_EXISTED.errorCode),

    CERT_GENERATE_ERROR("6", ErrorEnum.CERT_GENERATE_ERROR.errorCode),

    ISSUE_CERT_IS_EXCEED_LICENSE_LIMIT("23", ErrorEnum.ISSUE_CERT_IS_EXCEED_LICENSE_LIMIT.errorCode),

    LICENSE_IS_NOT_EFFECTIVE("21", ErrorEnum.LICENSE_IS_NOT_EFFECTIVE.errorCode),

    /**
     * Shares "21" with LICENSE_IS_NOT_EFFECTIVE, so the outgoing code alone cannot tell these two
     * license failures apart.
     */
    LICENSE_IS_OUT_DATE("21", ErrorEnum.LICENSE_IS_OUT_DATE.errorCode),


    ;

    public String sqy42dCode;

    public int camsCode;

    RespOperatorCodeEnum(String sqy42dCode, int camsCode) {
        this.sqy42dCode = sqy42dCode;
        this.camsCode = camsCode;
    }

    public static String getSqy42dCodeByCamsCode(ErrorEnum camsCode) {
        // A null argument or an errorCode of 0 returns OTHER_UNKNOWN_ERROR at once, without
        // scanning.
        if (null == camsCode || 0 == camsCode.errorCode) {
            return RespCodeContant.OTHER_UNKNOWN_ERROR;
        }

        // This is a linear scan, and the first constant whose camsCode matches wins. For example,
        // ErrorEnum.CERT_IS_EXISTED yields "3".
        for (RespOperatorCodeEnum respOperatorCodeEnum : RespOperatorCodeEnum.values()) {
            if (respOperatorCodeEnum.camsCode == camsCode.errorCode) {
                return respOperatorCodeEnum.sqy42dCode;
            }
        }

        return RespCodeContant.OTHER_UNKNOWN_ERROR;
    }

}
