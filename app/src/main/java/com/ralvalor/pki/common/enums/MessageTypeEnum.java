/*
 * Identifies socket message types by the numeric first byte of a message; ids 5 and 6 are not
 * defined. get does a linear scan over the constants.
 */
package com.ralvalor.pki.common.enums;

/**
 * socket消息类型，消息首字节
 */
public enum MessageTypeEnum {
    CERT_QUERY_REQ(1),
    CERT_QUERY_RESP(2),
    CERT_VERIFY_REQ(3),
    CERT_VERIFY_RESP(4),
    GET_CRL_REQ(7),
    // 0x08: the CRL response type of CrlRespVo
    GET_CRL_RESP(8);

    public int id;

    MessageTypeEnum(int id) {
        this.id = id;
    }

    /**
     * Returns null instead of throwing for an unknown id such as 5, so callers must check. A first
     * byte read as a signed byte, e.g. -120 for 0x88, also matches nothing.
     */
    public static MessageTypeEnum get(int id) {
        for (MessageTypeEnum messageTypeEnum : MessageTypeEnum.values()) {
            if (messageTypeEnum.id == id) {
                return messageTypeEnum;
            }
        }
        return null;
    }
}
