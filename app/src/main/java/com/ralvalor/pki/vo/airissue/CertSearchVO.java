package com.ralvalor.pki.vo.airissue;

/**
 * 证书状态查询请求，查询按请求头中的卡号进行，请求体不带查询条件
 */
public class CertSearchVO {
}
