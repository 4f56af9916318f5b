/*
 * Numbers certificate request types from 1 to 7 and resolves an int back to its constant.
 */
package com.ralvalor.pki.common.enums;

public enum CertReqTypeEnum {

    BASE_64_CERT(1),
    CERT_DN(2),
    TF_CARD(3),
    USB_KEY(4),
    SIM_CARD(5),
    PCI_CARD(6),
    CERT_CHAIN(7);

    public int type;

    CertReqTypeEnum(int type) {
        this.type = type;
    }

    /**
     * Unknown types throw a RuntimeException whose message includes the type.
     */
    public static CertReqTypeEnum get(int type) {
        for (CertReqTypeEnum reqEnum : CertReqTypeEnum.values()) {
            if (reqEnum.type == type) {
                return reqEnum;
            }
        }
        throw new RuntimeException("不支持的请求类型" + type);
    }
}
