/*
 * Defines the string response codes returned to web-service callers, numbered from "0" to "29".
 * Each is a compile-time String constant. RespOperatorCodeEnum maps internal ErrorEnum codes onto
 * some of these values, and the other helpers put them into WebServiceException.
 */
package com.ralvalor.pki.webService.constants;

/**
 * The class holds no state. Codes are compared as strings, so "1" and "01" are different codes.
 */
public class RespCodeContant {

    public final static String NO_OPERATE_POWER="0";             //无操作权限
    public final static String OPERATE_SUCCESS="1";				//操作成功
    public final static String OPERATE_FAILED="2";				//操作失败（原因）
    public final static String CERT_IS_EXIST="3";				//证书已经存在
    public final static String CERT_IS_NOT_EXIST="4";			//证书不存在
    public final static String NOT_SUPPORT_CA_TYPE="5";			//不支持该CA类型
    public final static String CA_ERROR="6";				    //证书生成失败（CA错误）
    public final static String CARD_TYPE_ERROR="7";				//非法证件类型
    public final static String CARD_NO_BLANK="8";				//证件号码为空
    public final static String OPERATOR_IS_BLANK="9";			//操作员为空
    /**
     * Thrown by WsUtil.buildPublicKey when either the RSA or the SM2 key string fails to parse.
     */
    public final static String PUBLIC_KEY_ERROR="10";			//公钥（P10）格式错误
    public final static String P10_ERROR="11";                  //P10证书解析错误
    public final static String P7B_RESOLVE_CERT_ERROR="12";			//P7b证书解析失败
    public final static String DATABASE_ERROR="13";				//数据库操作错误
    public final static String CERT_IS_FROZEND="14";			//证书已冻结
    public final static String CERT_IS_REVOKED="15";			//证书已吊销
    public final static String CERT_IS_EXPIRED="16";			//证书已过期
    public final static String CERT_STATUS_NORMAL="17";			//证书状态正常
    public final static String NOT_VALID_CERT_STATUS_NORMAL="18";			//无效的证书状态
    /**
     * Thrown by WsUtil.checkVersion for any version other than "2.0" or "3.0", including null.
     */
    public final static String INTERFACE_VERSION_ERROR="19";			//接口版本错误
    public final static String LICENSE_FILE_NOT_EXIST="20";
    public final static String LICENSE_VALIDITY_ERROR="21";			//License文件校验错误
    public final static String LICENSE_OTHER_ERROR="22";
    public final static String LICENSE_LIMITS_COUNTS_EXCEED="23";			//签发数目超过最大限额
    /**
     * This is the fallback code in two cases: an ErrorEnum with no mapping in
     * RespOperatorCodeEnum, and an algorithm string WebServiceRsaAlgTypeEnum does not recognise.
     */
    public final static String OTHER_UNKNOWN_ERROR="24";			//其他未知错误
    public final static String CA_CERT_NOT_EXIST="25";				//CA证书不存在
    public final static String RA_SERVER_EXCEPTION = "26";  //RA服务端异常!
    public final static String NOT_USE_HTTPS = "27";  //RA服务配置HTTPS才能操作！
    public final static String DEVICE_NAME_CERT_NOT_MATCH = "28";  // 请使用匹配证书和设备类型进行操作
    public final static String CA_NOT_INITED = "29"; // ca未初始化
}
