/*
 * Common type for key-manager request packets. Each request is DER-encodable and reports one of
 * the type numbers defined here (0 apply, 1 restore, 2 revoke), so a receiver can dispatch on it.
 */
package cn.com.talvevo.ida.util.pki.protocol.km;

import cn.com.talvevo.ida.util.pki.asn1.DEREncodable;

public interface KMProtocolRequest extends DEREncodable {

    /**
     * 申请密钥协议请求包
     */
    public static final int APPLY_KEY_REQ = 0;

    /**
     * 恢复密钥协议请求包
     */
    public static final int RESTORE_KEY_REQ = 1;

    /**
     * 注销密钥协议请求包
     */
    public static final int REVOKE_KEY_REQ = 2;

    /**
     * 获取请求包类型
     * 
     * @return int 请求包相对应的类型号
     */
    public int getRequestType();
}
