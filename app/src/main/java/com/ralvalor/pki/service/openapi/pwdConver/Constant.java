/*
 * Holds the sizes, version and algorithm-id table that PwdUtils and the blob classes use when they
 * build an SKF enveloped key.
 */
package com.ralvalor.pki.service.openapi.pwdConver;

import java.util.HashMap;
import java.util.Map;

/**
 * SKF 加密信封转换使用的常量
 */
class Constant {

    // 非对称椭圆曲线最长的X坐标对应长度，单位：bit
    public static final int ECC_MAX_XCOORDINATE_BITS_LEN = 512;

    // 非对称椭圆曲线最长的Y坐标对应长度，单位：bit
    public static final int ECC_MAX_YCOORDINATE_BITS_LEN = 512;

    public static final long SKF_VERSION = 1L;


    // SM1算法OID值
    public static final String OID_SM1_ECB = "1.2.156.10197.1.102";
    // SM4算法OID值
    public static final String OID_SM4_ECB = "1.2.156.10197.1.104";


    /**
     * Maps a symmetric cipher OID from the envelope to the numeric id written into ulSymmAlgID;
     * other OIDs have no entry.
     */
    public static final Map<String, Long> OID_SYMM_ALG_ID = new HashMap<>();

    static {
        OID_SYMM_ALG_ID.put(OID_SM1_ECB, 0x00000101L);
        OID_SYMM_ALG_ID.put(OID_SM4_ECB, 0x00000401L);
    }
}
