/*
 * Common type for key-manager response packets. Each response is DER-encodable and reports a type
 * number. Apply, restore and revoke use the same numbers as the matching requests, and 3 marks an
 * error reply.
 */
package cn.com.talvevo.ida.util.pki.protocol.km;

import cn.com.talvevo.ida.util.pki.asn1.DEREncodable;

public interface KMProtocolRespond extends DEREncodable {
    /**
     * 申请密钥协议返回包
     */
    public static final int APPLY_KEY_RESPOND = 0;

    /**
     * 恢复密钥协议返回包
     */
    public static final int RESTORE_KEY_RESPOND = 1;

    /**
     * 注销密钥协议返回包
     */
    public static final int REVOKE_KEY_RESPOND = 2;

    /**
     * 错误包返回
     */
    public static final int ERROR_PKG_RESPOND = 3;

    /**
     * 获取返回包类型
     * 
     * @return int 类型
     */
    public int getRespondType();
}
