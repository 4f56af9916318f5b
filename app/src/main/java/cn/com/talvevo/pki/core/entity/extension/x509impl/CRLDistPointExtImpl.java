/*
 * Builds the DER encoding of a CRL distribution points extension. The constructor fixes the
 * extension OID, and callers store an array of DisPoint through the setter. derEncode then turns
 * each entry into a DistributionPoint, wraps them all in a CRLDistPoint and returns the octets of
 * a DEROctetString built from that object.
 */
package cn.com.talvevo.pki.core.entity.extension.x509impl;

import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.x509.CRLDistPoint;
import cn.com.talvevo.ida.util.pki.asn1.x509.DistributionPoint;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;
import cn.com.talvevo.pki.core.entity.extension.AbstractExten;
import cn.com.talvevo.pki.core.entity.extension.DerCodeException;

/**
 * CRL 分发点（CRLDistributionPoints）扩展项，由 DisPoint 列表编码
 */
public class CRLDistPointExtImpl extends AbstractExten {

	private static final long serialVersionUID = 1L;

	private DisPoint[] disPoints = null;

	public CRLDistPointExtImpl() {
		super.setOID(X509Extensions.CRLDistributionPoints.getId());
	}

	public void setDistributionPointExts(DisPoint[] disPoints) {
		this.disPoints = disPoints;
	}

	public DisPoint[] getDistributionPointExts() {
		return disPoints;
	}

	public byte[] derEncode() {
		// A null array and an empty array both throw DerCodeException, so an extension with no
		// points is never encoded.
		if (disPoints == null || disPoints.length == 0) {
			throw new DerCodeException("The distribution points is null!");
		}
		DistributionPoint[] dp = new DistributionPoint[disPoints.length];
		for (int i = 0; i < disPoints.length; i++) {
			// Each DisPoint converts itself, keeping the array's order; a null element throws
			// NullPointerException here.
			dp[i] = disPoints[i].encode();
		}
		return new DEROctetString(new CRLDistPoint(dp).getDERObject()).getOctets();
	}
}
