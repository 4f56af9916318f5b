package cn.com.talvevo.ida.util.pki.crl;

import cn.com.talvevo.ida.util.pki.PKIException;

import java.util.Date;

/**
 * 此类用作存储CRL 基本信息
 *
 */
public class X509CRLInfo {
	private String signatureAlgOID;

	private String signatureAlgName;

	private String issuer;

	private Date thisUpdate;

	private Date nextUpdate;

	private byte[] signData;

	private boolean verify;

	/**
	 * 构造函数
	 *
	 * @param parser
	 *            当前解析器
	 * @throws PKIException
	 *             PKI异常
	 */
	X509CRLInfo(X509CRLStreamParser parser) throws PKIException {
		// All values are copied from the parser when the object is built, so later changes to the
		// parser do not affect this object.
		this.issuer = parser.getIssuer();
		this.signatureAlgOID = parser.getSignatureAlgOID();
		this.signatureAlgName = parser.getSignatureAlgName();
		this.thisUpdate = parser.getThisUpdate();
		this.nextUpdate = parser.getNextUpdate();
		this.signData = parser.getSignature();

		// The verification result is computed once here and stored, and isVerify returns it
		// without checking again.
		this.verify = parser.verify();
	}

	/**
	 * 获取CRL 颁发者DN 字串
	 *
	 * @return CRL 颁发者DN 字串.
	 */
	public String getIssuer() {
		return issuer;
	}

	/**
	 * 获取CRL 颁发时间
	 *
	 * @return CRL 颁发时间
	 */
	public Date getThisUpdate() {
		return thisUpdate;
	}

	/**
	 * 获取CRL 下次颁发时间
	 *
	 * @return CRL 下次颁发时间
	 */
	public Date getNextUpdate() {
		return nextUpdate;
	}

	/**
	 * 获取CRL 签名值
	 *
	 * @return CRL 签名值
	 */
	public byte[] getSignature() {
		// Returns the same array as getSignData.
		return signData;
	}

	/**
	 * 获取CRL 签名算法OID
	 *
	 * @return CRL 签名算法OID
	 */
	public String getSignatureAlgOID() {
		return signatureAlgOID;
	}

	/**
	 * 获取CRL 签名算法名称
	 *
	 * @return CRL 签名算法名称
	 */
	public String getSignatureAlgName() {
		return signatureAlgName;
	}

	/**
	 * 获取CRL 签名值
	 *
	 * @return CRL 签名值
	 */
	public byte[] getSignData() {
		return signData;
	}

	/**
	 * 验证CRL 是否有效
	 *
	 * @return true - 有效; false -无效
	 */
	public boolean isVerify() {
		return verify;
	}
}
