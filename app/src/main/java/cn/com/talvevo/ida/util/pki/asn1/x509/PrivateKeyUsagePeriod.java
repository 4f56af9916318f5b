/*
 * Carries the optional start and end of a private key's usage period. It converts this to and from
 * a SEQUENCE of implicitly tagged GeneralizedTime values. getInstance accepts this type, a
 * sequence, or an extension whose value it unwraps first. toASN1Object writes back only the bounds
 * that are set.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.ASN1TaggedObject;
import cn.com.talvevo.ida.util.pki.asn1.DERGeneralizedTime;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.DERTaggedObject;

import java.util.Enumeration;

/**
 * 私钥使用期（RFC 3280）：
 * PrivateKeyUsagePeriod ::= SEQUENCE { notBefore [0] GeneralizedTime OPTIONAL,
 * notAfter [1] GeneralizedTime OPTIONAL }。本类取代 asn1 模块中 BouncyCastle 的同名类（已从重定位的
 * jar 中移除），成员与其一致，另有公开的构造函数。
 */
public class PrivateKeyUsagePeriod extends ASN1Encodable {
	private DERGeneralizedTime notBefore;
	private DERGeneralizedTime notAfter;

	public static PrivateKeyUsagePeriod getInstance(Object obj) {
		if (obj instanceof PrivateKeyUsagePeriod) {
			return (PrivateKeyUsagePeriod) obj;
		}
		if (obj instanceof ASN1Sequence) {
			return new PrivateKeyUsagePeriod((ASN1Sequence) obj);
		}
		// The unwrapped value goes back through getInstance, so it must itself be a sequence.
		if (obj instanceof X509Extension) {
			return getInstance(X509Extension.convertValueToObject((X509Extension) obj));
		}
		// Unlike the other factories here, a null argument reaches this line and is rejected
		// rather than returned.
		throw new IllegalArgumentException("unknown object in getInstance: " + obj);
	}

	public PrivateKeyUsagePeriod(ASN1Sequence seq) {
		Enumeration e = seq.getObjects();
		while (e.hasMoreElements()) {
			// Each element is cast straight to a tagged object, so an untagged element fails with
			// ClassCastException. Tags other than 0 and 1 are skipped without error.
			ASN1TaggedObject tagged = (ASN1TaggedObject) e.nextElement();
			if (tagged.getTagNo() == 0) {
				notBefore = DERGeneralizedTime.getInstance(tagged, false);
			} else if (tagged.getTagNo() == 1) {
				notAfter = DERGeneralizedTime.getInstance(tagged, false);
			}
		}
	}

	public PrivateKeyUsagePeriod(DERGeneralizedTime notBefore, DERGeneralizedTime notAfter) {
		this.notBefore = notBefore;
		this.notAfter = notAfter;
	}

	public DERGeneralizedTime getNotBefore() {
		return notBefore;
	}

	public DERGeneralizedTime getNotAfter() {
		return notAfter;
	}

	/**
	 * With neither bound set, the result is an empty SEQUENCE.
	 */
	public DERObject toASN1Object() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		if (notBefore != null) {
			v.add(new DERTaggedObject(false, 0, notBefore));
		}
		if (notAfter != null) {
			v.add(new DERTaggedObject(false, 1, notAfter));
		}
		return new DERSequence(v);
	}
}
