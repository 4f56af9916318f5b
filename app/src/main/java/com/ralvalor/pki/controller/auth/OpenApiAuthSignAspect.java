/*
 * Intercepts every method marked with OpenApiAuthSign and lets the call through only when the
 * request headers carry a valid signature from a registered third-party app certificate. The sn,
 * timestamp and sign headers are read from the current request, and the timestamp must fall within
 * a configured window of the server clock. The sn then selects a cached certificate whose status
 * and expiry are checked. The expected signed text is rebuilt from sn and timestamp and verified
 * with the certificate's public key using RSA-SHA256 or SM2. Any rejection or exception is
 * returned as a failure Result in place of the method's own return value.
 */
package com.ralvalor.pki.controller.auth;

import com.ralvalor.pki.api.thirdApp.ThirdAppCertService;
import com.ralvalor.pki.common.bean.Result;
import com.ralvalor.pki.common.config.Cache;
import com.ralvalor.pki.common.enums.CertStatusEnum;
import com.ralvalor.pki.common.enums.ErrorEnum;
import com.ralvalor.pki.common.enums.KeyAlgEnum;
import com.ralvalor.pki.common.util.CertUtil;
import com.ralvalor.pki.common.vhsm.so.XdVhsmRsaCipher;
import com.ralvalor.pki.common.vhsm.so.XdVhsmSm2Cipher;
import com.ralvalor.pki.models.ThirdAppCertDO;

import java.security.cert.X509Certificate;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequestWrapper;

import org.apache.commons.lang3.StringUtils;
import org.apache.shiro.web.servlet.ShiroHttpServletRequest;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.bouncycastle.util.encoders.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 开放接口请求参数鉴权，若参数鉴权不通过，则直接拦截请求
 */
@Aspect
@Component
public class OpenApiAuthSignAspect {
	
	private Logger logger = LoggerFactory.getLogger(getClass());

	@Resource
	private ThirdAppCertService thirdAppCertService;
	
	@Value("${client.offset.time}")
	private int offsetTime;
	
	@Around("@annotation(com.ralvalor.pki.controller.auth.OpenApiAuthSign)")
	public Object authAdmin(ProceedingJoinPoint jp) {
		try {
			// 从请求头中获取鉴权参数
			ServletRequestAttributes servletRequestAttributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
			// The cast chain expects a Shiro-wrapped request; any other type throws
			// ClassCastException, which the outer catch turns into SERVER_INTERNAL_EXCEPTION.
			HttpServletRequestWrapper  requestWrapper = (HttpServletRequestWrapper) servletRequestAttributes.getRequest();
			ShiroHttpServletRequest request = (ShiroHttpServletRequest)requestWrapper;
			String sn = request.getHeader("sn");
			String timestamp = request.getHeader("timestamp");
			String sign = request.getHeader("sign");
			// signData is optional and never checked; it appears only in the verification-failure
			// log.
			String signData = request.getHeader("signData");

			// 参数校验
			if(StringUtils.isBlank(sn) || StringUtils.isBlank(timestamp) || StringUtils.isBlank(sign)){
				logger.debug("通用审计验签失败，原因：请求参数非法 [sn={},timestamp={},sign={}]",sn,timestamp,sign);
				return Result.failure(ErrorEnum.MISSING_REQUIRED_PARAMETERS);
			}

			Long serverTime = System.currentTimeMillis(); //服务器时间戳
			// A non-numeric timestamp throws NumberFormatException here, which ends in the catch
			// below.
			Long clientTime = Long.valueOf(timestamp); //客户端时间戳
			long minusTime=Math.abs(serverTime-clientTime);
			// offsetTime is in minutes; for example 5 gives 300000 ms, so a client clock up to
			// five minutes ahead or behind is accepted.
			long tmpOffsetTime=offsetTime*60*1000;
			if(minusTime>tmpOffsetTime){
				logger.debug("通用审计验签失败，原因：客户端时间与服务器时间不一致,服务器时间戳[{}],客户机时间戳[{}]",serverTime,clientTime);
				return Result.failure(ErrorEnum.CLIENT_TIME_AND_SERVER_DISACCORD);
			}

			// 通过sn从缓存中查找该证书信息
			ThirdAppCertDO thirdAppCertDO = (ThirdAppCertDO) Cache.THIRD_APP_CERT_INFO_CACHE.get(sn);
			if (null == thirdAppCertDO) {
				return Result.failure(ErrorEnum.CERT_IS_NOT_EXISTED);
			}else if(CertStatusEnum.NORMAL.value != thirdAppCertDO.getStatus()) {
				if (CertStatusEnum.REVOKE.value == thirdAppCertDO.getStatus()) {
					return Result.failure(ErrorEnum.CERT_STATUS_IS_REVOKED);
				} else if (CertStatusEnum.EXPIRE.value == thirdAppCertDO.getStatus()) {
					return Result.failure(ErrorEnum.CERT_STATUS_IS_EXPIRED);
				} else {
					return Result.failure(ErrorEnum.CERT_STATUS_IS_ABNORMAL);
				}
			}else if(thirdAppCertDO.getNotAfterTime().getTime() < System.currentTimeMillis()) {
				return Result.failure(ErrorEnum.CERT_STATUS_IS_EXPIRED);
			}
			
			//拼签名原文,校验签名
			String data = convertSignData(sn, Long.valueOf(timestamp));
			String signCertStr = thirdAppCertDO.getSignCertData();
			X509Certificate signCert = CertUtil.getCertFromBase64Str(signCertStr);
			boolean flag = false;
			// Any algorithm type other than RSA is verified as SM2.
			if (KeyAlgEnum.RSA.type==thirdAppCertDO.getPublicKeyAlg()) {
				flag = XdVhsmRsaCipher.rsaVerifySignWithSha256(sign, data, signCert.getPublicKey());
			}else {
				flag = XdVhsmSm2Cipher.sm2VerifySign(sign, data, signCert.getPublicKey());
			}

			
			if(!flag) {
				logger.debug("开放接口操作审计验签失败，原因：证书验签失败。签名原文[{}],验签原文[{}],验签sn[{}],签名值[{}]",
						signData,data,
						signCert.getSerialNumber().toString(16),
						sign);
				return Result.failure(ErrorEnum.VERIFY_OPEN_API_SIGN_FAIL);
			}

			Object[] args = jp.getArgs();
			// Proceeds with the untouched arguments, so the method's own result is returned once
			// verification passes.
			return jp.proceed(args);
		} catch (Throwable e) {
			// Catching Throwable means exceptions thrown by the intercepted method itself are also
			// logged and returned as SERVER_INTERNAL_EXCEPTION.
			logger.error("开放接口操作审计验签失败",e);
			return Result.failure(ErrorEnum.SERVER_INTERNAL_EXCEPTION);
		}
	}

	/**
	 * 拼签名原文：对sn+":"+timestamp做Base64编码
	 * @param sn
	 * @param timestamp
	 * @return
	 */
	private String convertSignData(String sn, Long timestamp) {
		// getBytes() uses the platform default charset; for example, sn "A1" and timestamp 1000
		// give the Base64 of the text "A1:1000".
		return Base64.toBase64String((sn+":"+timestamp).getBytes());
	}
}
