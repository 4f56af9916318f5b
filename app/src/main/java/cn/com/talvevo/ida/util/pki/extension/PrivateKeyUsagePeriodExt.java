/*
 * Represents the X.509 private key usage period extension as two optional GeneralizedTime bounds.
 * The bounds are set from Dates through the constructor or setters, or copied from a decoded
 * PrivateKeyUsagePeriod sequence. encode and getDERObject build a new PrivateKeyUsagePeriod from
 * both fields on every call. They throw PKIException only when neither bound is set. The getters
 * convert the stored times back to Date and turn a parse failure into PKIException 8184.
 */
package cn.com.talvevo.ida.util.pki.extension;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DERGeneralizedTime;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.x509.PrivateKeyUsagePeriod;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;

import java.text.ParseException;
import java.util.Date;

/**
 * 私钥使用期扩展实现类
 */
public class PrivateKeyUsagePeriodExt extends AbstractStandardExtension {
	
	/**
	 * A null field means that bound has not been set. encode passes it on to PrivateKeyUsagePeriod
	 * as null.
	 */
	private DERGeneralizedTime notBefore = null;
	private DERGeneralizedTime notAfter = null;
	public PrivateKeyUsagePeriodExt() {
		
		this.critical = false;
		this.OID = X509Extensions.PrivateKeyUsagePeriod.getId();		
	}
	
	public PrivateKeyUsagePeriodExt(Date notBefore,Date notAfter) {
		this.critical = false;
		this.OID = X509Extensions.PrivateKeyUsagePeriod.getId();
		// A null Date leaves its bound unset, so new PrivateKeyUsagePeriodExt(d, null) carries
		// only notBefore and still encodes.
		if(notBefore!=null){
			this.notBefore = new DERGeneralizedTime(notBefore);
		}
		if(notAfter!=null){
			this.notAfter = new DERGeneralizedTime(notAfter);
		}
	}
	
	public PrivateKeyUsagePeriodExt(ASN1Sequence sequence) {
		PrivateKeyUsagePeriod period = new PrivateKeyUsagePeriod(sequence);
		this.critical = false;
		this.OID = X509Extensions.PrivateKeyUsagePeriod.getId();
		
		// The decoded GeneralizedTime objects are kept as they are, without a round trip through
		// Date.
		notBefore = period.getNotBefore();
		notAfter = period.getNotAfter();
		
	}
	
	/**
	 * 返回编码后的扩展值
	 * 
	 * @return 编码后的扩展值
	 * @throws PKIException
	 *             如果编码扩展值过程中出现错误
	 */
	public byte[] encode() throws PKIException {
		// One bound is enough to encode. Only the case where both are null is refused.
		if ((notBefore==null)&&(notAfter==null)) {
			throw new PKIException("8183",
					"The data field of the extended domain is empty");
		}
		return new DEROctetString(new PrivateKeyUsagePeriod(notBefore,notAfter).getDERObject()).getOctets();
	}

	/**
	 * 返回扩展值的 DER 对象
	 * 
	 * @return 扩展值的 DER 对象
	 * @throws PKIException
	 *             如果编码扩展值过程中出现错误
	 */
	public DERObject getDERObject() throws PKIException {
		if ((notBefore==null)&&(notAfter==null)) {
			throw new PKIException("8183",
					"The data field of the extended domain is empty");
		}
		return new PrivateKeyUsagePeriod(notBefore,notAfter).getDERObject();
	}
	
	/**
	 * 返回关键性标识
	 */
	public boolean getCritical() {
		return critical;
	}
	/**
	 * 返回扩展的 OID
	 */
	public String getOID() {
		return OID;
	}

	/**
	 * 设置关键性标识
	 * 
	 * @param critical
	 *            关键性标识
	 */
	public void setCritical(boolean critical) {
		this.critical = critical;
	}

	/**
	 * 得到notBefore
	 */
	public Date getNotBefore() throws PKIException {
		// A bound that was never set returns null rather than throwing. A stored time that getDate
		// cannot parse is rethrown as code 8184.
		try {
			if(notBefore == null)
				return null;
			else
				return notBefore.getDate();
		} catch (ParseException e) {

			throw new PKIException("8184",
					"The data type of the extended domain is not supported in this method",
					e);
		}
	
	}

	public void setNotBefore(Date notBefore) {

		// A null argument is ignored, so this setter cannot clear a bound once it is set. Later
		// encodes keep the earlier value.
		if(notBefore!=null){
			this.notBefore = new DERGeneralizedTime(notBefore);
		}
	}

	/**
	 * 得到notAfter
	 */
	public Date getNotAfter() throws PKIException {
		try {
			if(notAfter == null)
				return null;
			else
				return notAfter.getDate();
		} catch (ParseException e) {

			throw new PKIException("8184",
					"The data type of the extended domain is not supported in this method",
					e);
		}
		
	}

	public void setNotAfter(Date notAfter) {
		if(notAfter!=null){
			this.notAfter = new DERGeneralizedTime(notAfter);
		}
	}
	
}
