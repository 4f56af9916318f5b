/*
 * Holds a castecode string for the JIT_CasteCode extension and encodes it through JITCasteCode
 * into the DER bytes used as the extension value. The string comes from the constructor or from
 * SetCasteCode, and each call replaces the last.
 */
package cn.com.talvevo.ida.util.pki.extension;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.x509.JITCasteCode;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;

/**
 * CasteCode证书扩展对象。
 *
 */
public class CasteCodeExt extends AbstractStandardExtension {
	/**
	 * CasteCode类型
	 */
	private String castecode = null;

	/**
	 * CasteCodeExt构造器。
	 */
	public CasteCodeExt() {
		this.OID = X509Extensions.JIT_CasteCode.getId();
		this.critical = false;
	}

	/**
	 * CasteCodeExt构造器。
	 * 
	 * @param ret
	 *            提供的CasteCode类型String
	 */
	public CasteCodeExt(String ret) {
		this.OID = X509Extensions.JIT_CasteCode.getId();
		this.critical = false;
		castecode = ret;
	}

	/**
	 * 设置CasteCode
	 * 
	 * @param ret
	 *            String
	 */
	public void SetCasteCode(String ret) {
		castecode = ret;
	}

	/**
	 * CasteCode的二进制编码。
	 * 
	 * @throws PKIException
	 *             castecode为空
	 * @return byte[] 二进制值
	 */
	public byte[] encode() throws PKIException {
		// Only null is rejected, with code 8183; any other string passes on to JITCasteCode. The
		// default constructor leaves the value null, so SetCasteCode must be called first in that
		// case.
		if (castecode == null) {
			throw new PKIException("8183", "扩展域的数据项为空");
		}
		JITCasteCode ret = new JITCasteCode(castecode);
		DEROctetString value = new DEROctetString(ret.getDERObject());
		byte[] encodeData = null;
		encodeData = value.getOctets();
		return encodeData;
	}

	/**
	 * 取得Extension 是否是关键扩展。
	 * 
	 * @return boolean
	 */
	public boolean getCritical() {
		return this.critical;
	}

	/**
	 * 返回Extension的OID
	 * 
	 * @return String
	 */
	public String getOID() {
		return this.OID;
	}

	/**
	 * 设置Extension 是否是关键扩展。
	 * 
	 * @param critical
	 *            boolean
	 */
	public void setCritical(boolean critical) {
		this.critical = critical;
	}

}
