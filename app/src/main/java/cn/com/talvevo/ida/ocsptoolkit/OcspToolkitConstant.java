/*
 * Message strings for OCSP error conditions and certificate states, in Chinese and English.
 * RESPONSE_NULL_ERROR and RESPONSE_CERTSN_NOTVALID_ERROR are returned by
 * OcspResponse.getCertStatus in place of a status, so callers tell errors from states by comparing
 * against these strings.
 */
package cn.com.talvevo.ida.ocsptoolkit;

public class OcspToolkitConstant
{
  public final static String MALFORMED_REQUEST = "未正确格式化的请求";

  public final static String INTERNAL_ERROR = "内部错误";

  public final static String TRY_LATER = "请稍后再试";

  public final static String SIGREQUIRED = "需要签名";

  public final static String UNAUTHORIZED = "未授权";

  public final static String UNKOWN_ERROR = "未知错误";

  public final static String PARA_ERROR = "请传入有效的参数";

  public final static String RESPONSE_NULL_ERROR = "没有响应数据";

  public final static String RESPONSE_CERTSN_NOTVALID_ERROR = "证书序列号不合法";

  public final static String RESPONSE_GOOD_CN = "可用的";

  public final static String RESPONSE_REVOKED_CN = "已被注销或被冻结";

  public final static String RESPONSE_UNKNOWN_CN = "未知的";

  public final static String RESPONSE_GOOD_EN = "good";

  public final static String RESPONSE_REVOKED_EN = "revoked";

  public final static String RESPONSE_UNKNOWN_EN = "unknown";
}
