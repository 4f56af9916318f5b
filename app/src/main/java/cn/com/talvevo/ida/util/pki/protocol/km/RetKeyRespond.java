/*
 * Returned-key response that shares AbstractRetKeyRespond's layout and parsing, and differs from
 * RestoreKeyRespond only in its response type.
 */
package cn.com.talvevo.ida.util.pki.protocol.km;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.SignedAndEnvelopedData;
import cn.com.talvevo.ida.util.pki.asn1.x509.SubjectPublicKeyInfo;

import java.math.BigInteger;

public class RetKeyRespond
    extends AbstractRetKeyRespond
{

    public RetKeyRespond(BigInteger userCertNo, SubjectPublicKeyInfo retPubKey, SignedAndEnvelopedData retPriKey)
    {
        super(userCertNo, retPubKey, retPriKey);
    }

    public RetKeyRespond(ASN1Sequence aSeq)
    {
        super(aSeq);
    }

	public int getRespondType() {
		// Type 0 is the tag KSRespond maps back to RetKeyRespond.
		return 0;
	}

}
